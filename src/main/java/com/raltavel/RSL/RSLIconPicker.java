package com.raltavel.RSL;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

//============================================================================
//  class RSLIconPicker
//
//  A button that shows one of its icons; each tap steps to the next one.
//  The value is the index of the icon shown.
//============================================================================
public class RSLIconPicker extends ImageButton implements View.OnClickListener {

	private final ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	private int value;

	public RSLIconPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * The first icon added is shown and sets the value to 0.
	 */
	public void addIcon(Bitmap icon) {
		icons.add(icon);
		if (icons.size() == 1) {
			setValue(0);
		}
	}

	public int getValue() {
		return value;
	}

	/**
	 * value must index an added icon, 0 to the icon count minus one.
	 */
	public void setValue(int value) {
		this.value = value;
		setImageBitmap(icons.get(value));
	}

	public void onClick(View view) {
		// Wraps around, e.g. with 3 icons, a tap at 2 goes to 0. At least one icon is needed.
		setValue((value + 1) % icons.size());
	}

	/**
	 * The picker chooses in place and starts no activity, so no result is ever its own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
