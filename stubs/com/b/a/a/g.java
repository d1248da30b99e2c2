// Stand-in for the licensing library's obfuscator interface (com.b.a.a.g), which hides the stored
// licence answers. Only the members the program's files use.
package com.b.a.a;

public interface g
{
	String a(String original, String key);

	String b(String obfuscated, String key);
}
