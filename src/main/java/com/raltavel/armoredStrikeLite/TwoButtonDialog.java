/*
 * Sliding panel with two touch buttons: the first shows the current weapon's icon and opens the
 * radar HUD, and the second shows a title string and fires the current player's shot. handleTouch
 * forwards events to the buttons, whose click listener is this dialog, and onClick routes by
 * region. The button rectangles are static, so every constructor call recomputes them for all
 * instances, and drawContent reads them too.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import com.raltavel.RSL.Align;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TouchRegion;

class TwoButtonDialog extends SlidingWidget implements TouchRegion.ClickListener, TouchRegion.ReleaseListener, TouchRegion.TouchListener {
    private static final int FIRST_SELECTED = 0;
    private static final int SECOND_SELECTED = 1;
    private static final int NO_SELECTION = -1;
    public static Rect firstButtonBounds;
    public static Rect secondButtonBounds;
    private static final String titleText = ResourceLoader.getString(R.string.L);
    private TouchRegion[] buttons;
    private TouchRegion firstButton;
    private TouchRegion secondButton;
    private int pressedIndex = NO_SELECTION;

    public TwoButtonDialog(){
        super(4);
        // Sized to the weapon icon plus padding on each side, placed at the margins.
        firstButtonBounds = GraphicsUtils.makeRect(UiLayout.marginX,
                UiLayout.marginY,
                WeaponType.iconWidth + UiLayout.padding * 2,
                WeaponType.iconHeight + UiLayout.padding * 2);
        // Sized to the title text plus padding, and placed by Align.alignRect relative to the
        // first button.
        secondButtonBounds = Align.alignRect(
                firstButtonBounds,
                UiLayout.buttonStyle.measure((CharSequence) titleText) + UiLayout.padding * 2,
                UiLayout.buttonStyle.getLineHeight() + UiLayout.padding * 6,
                520, 0, UiLayout.marginY
        );
        // Covers from the origin to the first button's right edge and the second button's bottom,
        // each plus a margin.
        this.bounds = GraphicsUtils.makeRect(
                0, 0, firstButtonBounds.right + UiLayout.marginX, secondButtonBounds.bottom + UiLayout.marginY
        );
        this.buttons = new TouchRegion[]{
                (this.firstButton = new TouchRegion(firstButtonBounds, this.bounds)),
                (this.secondButton = new TouchRegion(secondButtonBounds, this.bounds))
        };
        this.firstButton.setClickListener((TouchRegion.ClickListener) this);
        this.secondButton.setClickListener((TouchRegion.ClickListener) this);
    }

    @Override
    public void update() {
    }

    @Override
    public void updateSlide() {
        super.updateSlide();
    }

    @Override
    public void drawContent(Canvas g, Paint s) {
        // The shared Paint's stroke width is set to 1 for the bevels and restored afterwards, so
        // later drawing keeps its own width.
        int oldBorder = (int) s.getStrokeWidth();
        s.setStrokeWidth(1.0f);
        drawBevel(g, s, firstButtonBounds, firstButton.isPressed());
        drawBevel(g, s, secondButtonBounds, secondButton.isPressed());
        s.setStrokeWidth((float) oldBorder);
        // The icon follows the current player's selected weapon at draw time.
        Align.drawAlignedBitmapInRect(
                g,
                WeaponType.weaponTypes[GameManager.currentPlayer.selectedWeapon.index].icon,
                firstButtonBounds, 0, s
        );
        s.setAntiAlias(true);
        int baseLine = UiLayout.buttonStyle.getLineHeight() / 2 - 1;
        UiLayout.buttonStyle.applyTo(s);
        // The text color depends on Preferences.betterPerformance.
        Align.drawAlignedText(g, titleText, -1, Preferences.betterPerformance ? -65281 : Color.BLACK, secondButtonBounds, 0, 0, baseLine, s);
    }

    public boolean handleTouch(MotionEvent event) {
        int touchX = Math.round(event.getX());
        int touchY = Math.round(event.getY());
        if (!isShown()) {
            return false;
        }
        if (GameManager.currentPlayer != null) {
            // stop at the first button that consumes the event
            for (int index = 0; index < this.buttons.length && !this.buttons[index].onTouch(event); ++index) {
            }
        }
        // Reports the touch as handled whenever it lies inside the panel, whether or not a button
        // consumed it; with no current player the buttons see nothing.
        return containsPoint(touchX, touchY);
    }

    @Override
    public void onClick(TouchRegion region) {
        if (region == this.firstButton) {
            SubsystemRegistry.radarHud.show();
            SubsystemRegistry.minimapHud.hide(true);
            SubsystemRegistry.scoreboardHud.hide(true);
        } else if (region == this.secondButton) {
            // Ignored while the radar HUD is shown.
            if (!SubsystemRegistry.radarHud.isHidden()) {
                return;
            }
            this.restartMatch();
        }
    }

    public void restartMatch() {
        // Fires immediately, then hides the minimap and scoreboard; the match HUD appears only
        // while ArmoredStrike.rslMatchUp reports a match.
        GameManager.currentPlayer.fireNow();
        SubsystemRegistry.minimapHud.hide(true);
        SubsystemRegistry.scoreboardHud.hide(true);
        if (ArmoredStrike.rslMatchUp.inMatch()) {
            SubsystemRegistry.rslMatchHud.show();
        }
    }

    @Override
    public void onReleased(TouchRegion region) {
    }

    @Override
    public void onTouch(TouchRegion region, TouchRegion.TouchAction action, MotionEvent event) {

    }
}
