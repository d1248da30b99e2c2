package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Reads the app's strings, string arrays and bitmaps. Text arguments are put in place of the
 * markers ^0, ^1 ... of a string. Bitmaps are read at their own size, not scaled to the screen
 * density.
 */
public class ResourceLoader
{
	/**
	 * Needs RSLMainApp.app to be set. Resources throws NotFoundException for an id that names no
	 * string, such as a field still at 0.
	 */
	public static String getString(int id)
	{
		return RSLMainApp.app.getResources().getString(id);
	}

	public static String getString(int id, String... args)
	{
		return format(getString(id), args);
	}

	public static String[] getStringArray(int id)
	{
		return RSLMainApp.app.getResources().getStringArray(id);
	}

	/**
	 * Puts args[i] in place of each ^i marker.
	 */
	public static String format(String format, String... args)
	{
		String result = format;
		// Goes from the highest index down so that ^1 does not eat the start of ^10. With eleven
		// args, replacing ^1 first would turn ^10 into args[1] followed by "0".
		for (int i = args.length - 1; i >= 0; i--)
		{
			result = result.replace("^" + i, args[i]);
		}
		return result;
	}

	/**
	 * Replaces text by pairs: each replacements[2k] by replacements[2k + 1].
	 */
	public static String replace(String text, String[] replacements)
	{
		String result = text;
		// Pairs run in order, so a later pair also sees text an earlier one put in. An odd last
		// element has no partner and is skipped.
		for (int i = 0; i + 1 < replacements.length; i += 2)
		{
			result = result.replace(replacements[i], replacements[i + 1]);
		}
		return result;
	}

	/**
	 * The words of a text: the first one, and the rest as the second part.
	 */
	public static String[] getStringParts(String text)
	{
		// Splits at the first space only: "a b c" gives "a" and "b c". With no space the second
		// part is empty.
		int space = text.indexOf(' ');
		if (space < 0)
		{
			return new String[] { text, "" };
		}
		return new String[] { text.substring(0, space), text.substring(space + 1) };
	}

	public static Bitmap loadBitmap(int id)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false keeps the file's pixel size. Otherwise Android scales density-specific
		// drawables to the screen density.
		options.inScaled = false;
		return BitmapFactory.decodeResource(RSLMainApp.app.getResources(), id, options);
	}

	public static Bitmap loadScaledBitmap(int id, float scale)
	{
		Bitmap bitmap = loadBitmap(id);
		// Scale 1 returns the loaded bitmap itself, not a copy.
		if (scale == 1f)
		{
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		// createScaledBitmap can hand back the same bitmap when the size does not change, for
		// example 20 px at 1.01 rounds to 20. Recycling it then would spoil the result.
		if (scaled != bitmap)
		{
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * The ids of a numbered resource sequence in the given R class: name_01, name_02 ... name_10 (or name_010)
	 * ... as long as they exist.
	 */
	public static int[] getResourceIds(Class rClass, String name)
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; ; i++)
		{
			try
			{
				Field field;
				try
				{
					// %02d pads to two digits: name_01 .. name_09, then name_10. The fallback
					// makes name_010 for i = 10.
					field = rClass.getField(String.format("%s_%02d", name, i));
				}
				catch (NoSuchFieldException e)
				{
					field = rClass.getField(name + "_0" + i); // a few sequences go on as _010
				}
				ids.add(field.getInt(null));
			}
			catch (Exception e)
			{
				break;
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = ids.get(i);
		}
		return result;
	}

	public static Bitmap[] loadBitmapSequence(Class rClass, String name)
	{
		int[] ids = getResourceIds(rClass, name);
		Bitmap[] bitmaps = new Bitmap[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			bitmaps[i] = loadBitmap(ids[i]);
		}
		return bitmaps;
	}
}
