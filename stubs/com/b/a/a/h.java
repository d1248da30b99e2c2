// Stand-in for the licensing library's callback interface (com.b.a.a.h): a() allow, b() don't
// allow, a(h.a) application error. Only the members LicenseChecker implements.
package com.b.a.a;

public interface h
{
	enum a
	{
	}

	void a();

	void a(a applicationErrorCode);

	void b();
}
