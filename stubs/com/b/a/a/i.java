// Stand-in for the licensing library's policy interface (com.b.a.a.i): a(answer, data) takes the
// market's answer, a() says whether access is allowed. Only the members LicensePolicy implements.
package com.b.a.a;

public interface i
{
	enum a
	{
		LICENSED,
		NOT_LICENSED,
		RETRY
	}

	void a(a response, k data);

	boolean a();
}
