// Stand-in for the licensing library's obfuscated preferences (com.b.a.a.l): a(key, value) puts,
// b(key, default) gets, a() commits. Only the members LicensePolicy calls.
package com.b.a.a;

import android.content.SharedPreferences;

public class l
{
	private final SharedPreferences preferences;
	private final g obfuscator;
	private SharedPreferences.Editor editor;

	public l(SharedPreferences preferences, g obfuscator)
	{
		this.preferences = preferences;
		this.obfuscator = obfuscator;
	}

	public void a(String key, String value)
	{
		if (editor == null)
		{
			editor = preferences.edit();
		}
		editor.putString(key, obfuscator.a(value, key));
	}

	public String b(String key, String defValue)
	{
		String value = preferences.getString(key, null);
		if (value == null)
		{
			return defValue;
		}
		try
		{
			return obfuscator.b(value, key);
		}
		catch (IllegalArgumentException e)
		{
			return defValue;
		}
	}

	public void a()
	{
		if (editor != null)
		{
			editor.commit();
			editor = null;
		}
	}
}
