/*
 * Summary panel for the local match-up user. On each size change it fetches that user, takes its
 * state as an ExperienceTracker and scales the tracker's icon to half the panel width. It also
 * builds text with the name, level, points and experience for the next level, showing dashes in
 * the lite version. Drawing shows the scaled tracker centered at the top, the text below it, then
 * the base panel.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.RSLMainApp;

public class MatchSummaryWindow extends RequestStatusPanel
{
    ExperienceTracker statsTable;
    com.raltavel.rslMatchUp.MatchUser matchUpData;
    private final com.raltavel.RSL.ui.TextBuilder summaryText = new com.raltavel.RSL.ui.TextBuilder();
    public static final int PANEL_WIDTH = AppUtils.dpToPx(150);
    float barScale;
    
    public MatchSummaryWindow(String s)
    {
        super(s);
    }
    
    @Override
    public int getFillColor() {
        return Color.WHITE;
    }

    @Override
    public int getFillAlpha() 
    {
        return 100;
    }
    
    @Override
    public void onSizeChanged(int w, int h)
    {
        super.onSizeChanged(w,h);
        matchUpData = com.raltavel.rslMatchUp.MatchUpManager.getInstance().localUser;
        statsTable = (ExperienceTracker) matchUpData.state;

        // For example, a 300-pixel panel and a 50-pixel icon give a scale of 3.0, so the icon
        // spans 150 pixels.
        barScale = panelWidth*0.5f / ExperienceTracker.getIconWidth();

        summaryText.parse(panelWidth - 6,
                com.raltavel.RSL.ResourceLoader.getString(
                    R.string.match_summary,
                    new String[]{
                        matchUpData.username,
                        "" + (RSLMainApp.app.isLiteVersion() ? "-" :  statsTable.getLevel()),
                        "" + (RSLMainApp.app.isLiteVersion() ? "-" :  statsTable.getPoints()),
                        "" + (RSLMainApp.app.isLiteVersion() ? "-" :  ExperienceTracker.experienceForLevel(statsTable.getLevel() + 1)),
                        "TODO"
                    }
                )
        );

        showSpinner = false;
    }

    @Override
    public void drawNumber(Canvas g, int x, int y, boolean pressed, boolean focused, Paint c)
    {
        int tableY = outerRect.top + 5;

        g.save();
        // The restore below undoes the translation and scale, so the text and base panel draw
        // unscaled.
        g.translate((panelWidth-(int)(ExperienceTracker.getIconWidth()*barScale))/2, tableY);
        g.scale(barScale,barScale);
        statsTable.draw(g,c,0,0);
        g.restore();

        // The text starts 5 pixels below the tracker's scaled height and is centered within x.
        summaryText.draw(g, (x - summaryText.getWidth()) / 2, tableY + (int) (statsTable.getTotalHeight() * barScale) + 5);

        super.drawNumber(g, x, y, pressed, focused, c);
    }
}
