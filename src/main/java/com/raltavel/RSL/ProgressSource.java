package com.raltavel.RSL;

//============================================================================
//  interface ProgressSource
//
//  Progress of a long job (such as loading) between a minimum and maximum.
//============================================================================
public interface ProgressSource {

	/**
	 * The interface sets no range rule; each implementation decides whether to clamp.
	 */
	int getProgress();

	void setProgress(int progress);

	int getMinValue();

	void setMinValue(int minValue);

	int getMaxValue();

	void setMaxValue(int maxValue);

	/** One more step done. */
	void advance();
}
