package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.GraphicsUtils;

/**
 * The shooter's controls while a LaunchWindow shell is out: each step's prompt is shown to the
 * player, and the aiming panel is off while the shell is being placed and on again once it is
 * released.
 */
class LaunchController {
	public boolean aiming;
	private boolean controlsEnabled = true;

	public void startShot() {
		aiming = true;
	}

	public void setPrompt(String prompt) {
		GraphicsUtils.showToast(prompt, false);
	}

	public void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
	}

	/**
	 * The HUD panel shows only while aiming with controls on; otherwise it hides at once, without
	 * sliding out.
	 */
	public void updateControls() {
		if (aiming && controlsEnabled) SubsystemRegistry.scoreboardHud.show();
		else SubsystemRegistry.scoreboardHud.hide(false);
	}
}
