package com.raltavel.RSL;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.raltavel.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The program's settings, kept in the SharedPreferences file named by the subclass. Subclasses
 * read their values in loadSettings and write them in saveSettings; a value equal to its default
 * is not stored. Objects are stored serialized.
 */
public abstract class AppSettings
{
	/**
	 * The settings in use (the last one made).
	 */
	public static AppSettings instance;

	/**
	 * Set until the first game has been offered the first-game prompt.
	 */
	public static boolean firstGamePrompt = true;

	/**
	 * Opened once here; every read and the immediate writes in saveObject and removeObject go to
	 * this file.
	 */
	private final SharedPreferences prefs;
	private boolean loaded = false;

	/**
	 * Makes this the shared instance. Nothing is read until loadSettings or validate runs.
	 */
	public AppSettings(Bundle inState, String settingsPrefsKey)
	{
		prefs = RSLMainApp.app.getSharedPreferences(settingsPrefsKey, 0);
		instance = this;
	}

	public void loadSettings()
	{
		firstGamePrompt = getSetting("firstGamePrompt", true);
		// Set after reading, so validate does not read the file a second time.
		loaded = true;
	}

	public void saveSettings(SharedPreferences.Editor prefs)
	{
		putSetting(prefs, "firstGamePrompt", firstGamePrompt, true);
	}

	/**
	 * Loads the settings if that has not been done yet.
	 */
	public void validate()
	{
		if (!loaded)
		{
			loadSettings();
		}
	}

	public void save()
	{
		// All writes go to one editor, and commit writes them together on the calling thread
		// before it returns.
		SharedPreferences.Editor editor = prefs.edit();
		saveSettings(editor);
		editor.commit();
	}

	//-------------------------------------------------------------------------------//
	//  Reading
	//-------------------------------------------------------------------------------//

	public int getSetting(String key, int defValue)
	{
		return prefs.getInt(key, defValue);
	}

	public long getSetting(String key, long defValue)
	{
		return prefs.getLong(key, defValue);
	}

	public boolean getSetting(String key, boolean defValue)
	{
		return prefs.getBoolean(key, defValue);
	}

	public String getSetting(String key, String defValue)
	{
		return prefs.getString(key, defValue);
	}

	public Object getSetting(String key, Object defValue)
	{
		// Objects are stored as Base64 text of Java-serialized bytes, which is the form saveObject
		// writes.
		String text = prefs.getString(key, null);
		if (text == null)
		{
			return defValue;
		}
		try
		{
			// The Base64 flags must match the ones saveObject encodes with.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			Object value = in.readObject();
			in.close();
			return value;
		}
		catch (Exception e)
		{
			// Any failure, such as bad text or a class that no longer reads back, gives defValue
			// instead of throwing.
			Log.print(e);
			return defValue;
		}
	}

	/**
	 * The stored object, or defValue when none is stored or it is not of the given class.
	 */
	public Object getObject(String key, Object defValue, Class type)
	{
		Object value = getSetting(key, defValue);
		// isInstance is false for null, so a stored null also gives defValue.
		return type.isInstance(value) ? value : defValue;
	}

	public boolean[] getBooleanArray(String key, boolean[] defValue)
	{
		// The cast holds because getObject returns only a boolean[] or defValue.
		return (boolean[]) getObject(key, defValue, boolean[].class);
	}

	//-------------------------------------------------------------------------------//
	//  Writing
	//-------------------------------------------------------------------------------//

	public void putSetting(SharedPreferences.Editor editor, String key, int value, int defValue)
	{
		// Storing the default removes the key. A later change of the default then reaches every
		// user who never changed the value.
		if (value == defValue)
			editor.remove(key);
		else
			editor.putInt(key, value);
	}

	public void putSetting(SharedPreferences.Editor editor, String key, long value, long defValue)
	{
		if (value == defValue)
			editor.remove(key);
		else
			editor.putLong(key, value);
	}

	public void putSetting(SharedPreferences.Editor editor, String key, boolean value, boolean defValue)
	{
		if (value == defValue)
			editor.remove(key);
		else
			editor.putBoolean(key, value);
	}

	public void putSetting(SharedPreferences.Editor editor, String key, String value, String defValue)
	{
		// A null value is removed rather than stored, so reading it back gives defValue.
		if (value == null || value.equals(defValue))
			editor.remove(key);
		else
			editor.putString(key, value);
	}

	/**
	 * Stores the object at once.
	 */
	public void saveObject(String key, Object value)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// Written at once with commit, not through the editor passed to saveSettings.
			prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		}
		catch (Exception e)
		{
			// On failure, for example a value that is not serializable, nothing is written and the
			// old stored value stays.
			Log.print(e);
		}
	}

	public void putBooleanArray(String key, boolean[] value)
	{
		saveObject(key, value);
	}

	/**
	 * Removes the stored value, through the given editor or, when it is null, at once.
	 */
	public void removeObject(String key, SharedPreferences.Editor editor)
	{
		if (editor != null)
		{
			// Through an editor, the removal takes effect only when that editor is committed.
			editor.remove(key);
		}
		else
		{
			prefs.edit().remove(key).commit();
		}
	}
}
