package com.raltavel.RSL;

//============================================================================
//  class TextItem
//
//  A labelled piece of text and how the label sits against the text.
//============================================================================
public class TextItem {

	public enum Layout { BESIDE, ABOVE }

	/**
	 * The fields are final, so a changed label or layout needs a new item.
	 */
	protected final String label;
	protected final String text;
	protected final Layout layout;

	public TextItem(String label, String text, Layout layout) {
		this.label = label;
		this.text = text;
		this.layout = layout;
	}
}
