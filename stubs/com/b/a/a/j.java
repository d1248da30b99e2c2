// Stand-in for the licensing library's obfuscator (com.b.a.a.j), built from a salt, the package
// name and the device id. This stand-in keeps the text as it is, tagged with the key so that a
// value stored under another key is refused, as the library refuses it.
package com.b.a.a;

public class j implements g
{
	private final String prefix;

	public j(byte[] salt, String applicationId, String deviceId)
	{
		// Salt ignored here; the library derives its AES key from it.
		prefix = applicationId + deviceId;
	}

	public String a(String original, String key)
	{
		return original == null ? null : prefix + key + ":" + original;
	}

	public String b(String obfuscated, String key)
	{
		String tag = prefix + key + ":";
		if (obfuscated == null || !obfuscated.startsWith(tag))
		{
			throw new IllegalArgumentException("Value was not stored under " + key);
		}
		return obfuscated.substring(tag.length());
	}
}
