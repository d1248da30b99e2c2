package com.raltavel.RSL;

import android.text.InputFilter;
import android.text.Spanned;

//============================================================================
//  class NameCharacterFilter
//
//  Input filter for player names: keeps letters, digits, spaces, '-', '_'
//  and '.', and drops every other character typed or pasted.
//============================================================================
public class NameCharacterFilter implements InputFilter {

	/**
	 * Only source's start..end range, the text being inserted, is checked; dest is not looked at.
	 */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			// isLetterOrDigit takes letters and digits of any script, not only ASCII.
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.') {
				kept.append(c);
			}
		}
		// null keeps the source as it is.
		return kept.length() == end - start ? null : kept;
	}
}
