// Stand-in for the licensing library's checker (com.b.a.a.f), which asks the market whether this
// device holds a licence. Only the members LicenseChecker calls. This stand-in never reaches a
// market: every check is answered NOT_LICENSED, through the policy and then the callback, as the
// library does for an unlicensed user.
package com.b.a.a;

import android.content.Context;

public class f
{
	private final i policy;

	public f(Context context, i policy, String publicKey)
	{
		this.policy = policy;
	}

	/**
	 * Answers at once on the caller's thread, unlike the library's background callback.
	 */
	public synchronized void a(h callback)
	{
		policy.a(i.a.NOT_LICENSED, null);
		if (policy.a())
		{
			callback.a();
		}
		else
		{
			callback.b();
		}
	}
}
