/*
 * Holds a frame animation together with a flag, a count and a float value, all set once by the
 * constructor.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.FrameAnimation;

public class TargetInfo {
	FrameAnimation unit;
	boolean flag;
	int count;
	float value;
	
	public TargetInfo(FrameAnimation unit, boolean flag, int count,
			float value) {
		this.unit = unit;
		this.flag = flag;
		this.count = count;
		this.value = value;
	}
	
}
