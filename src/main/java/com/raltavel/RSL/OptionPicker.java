package com.raltavel.RSL;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

//============================================================================
//  class OptionPicker
//
//  A drop-down choice of a setup form, one per player slot.
//============================================================================
public class OptionPicker extends Spinner {

	/**
	 * Only the constructor that layout inflation calls, so a picker is made from a layout.
	 */
	public OptionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
