/*
 * A TextItem subclass whose only constructor is private, so other classes cannot create one.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.TextItem;

public class MatchUpTextItem extends TextItem {

	private MatchUpTextItem(String label, String text, TextItem.Layout layout) {
		super(label, text, layout);
	}
}
