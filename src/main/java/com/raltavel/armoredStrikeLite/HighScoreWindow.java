/*
 * Leaderboard panel that reads up to 25 records from a stream and builds a rank label, a level
 * badge position, a name label and a score label for each. It then draws one page of five rows
 * over the base panel. loadRecords must run before drawing, because drawNumber reads the label
 * arrays at pageIndex through pageIndex + 4. showPlayerRecord must also run, since it sets the
 * record label and clears the spinner flag that hides the table. Scores for STAT_SLOT_4 are stored
 * in tenths and shown as percentages.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.TextLabel2;

import java.io.DataInputStream;
import java.io.IOException;

public class HighScoreWindow extends RequestStatusPanel
{
    public static final com.raltavel.RSL.TextStyle TITLE_FONT2;
    public static final com.raltavel.RSL.TextStyle LABEL_FONT;
    public static final com.raltavel.RSL.TextStyle SUBTEXT_FONT;
    public static final com.raltavel.RSL.TextStyle HEADER_FONT;

    public static final int STAT_SLOT_0 = 0;
    public static final int STAT_SLOT_1 = 1;
    public static final int STAT_SLOT_2 = 2;
    public static final int STAT_SLOT_3 = 3;
    public static final int STAT_SLOT_4 = 4;
    public static final int STAT_SLOT_5 = 5;
    public static final int STAT_SLOT_6 = 6;
    public static final int STAT_SLOT_7 = 7;
    public static final int STAT_SLOT_8 = 8;
    public static final int STAT_SLOT_9 = 9;
    public static final int STAT_SLOT_10 = 10;
    public static final int STAT_SLOT_11 = 11;
    public static final int STAT_SLOT_12 = 12;
    public static final int STAT_SLOT_13 = 13;

    public static final int MAX_RECORDS = 25;
    public static final int PAGE_SIZE = 5;
    public static final int ROW_WIDTH = AppUtils.dpToPx(175);

    static
    {
        TITLE_FONT2 = new com.raltavel.RSL.TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 22);
        LABEL_FONT = new com.raltavel.RSL.TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 13);
        SUBTEXT_FONT = new com.raltavel.RSL.TextStyle(Typeface.SANS_SERIF, Typeface.ITALIC, 13);
        HEADER_FONT = new com.raltavel.RSL.TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 13);

        pageIndex = 0;
    }

    /**
     * A row is tall enough for the largest of a title line, three badge cells, or a name line plus
     * a score line. When wantsAds() is false, a fifth of the ad height is added.
     */
    public static final int TABLE_HEIGHT =
            Math.max(
                    Math.max(
                            TITLE_FONT2.getLineHeight(),
                            ExperienceTracker.getCellHeight() * 3),
                    LABEL_FONT.getLineHeight() + SUBTEXT_FONT.getLineHeight())
                    + (RSLMainApp.app.wantsAds() ? 0 : RSLAdView.getAdHeight() / 5);

    TextLabel2 recordLabel;
    TextLabel2[] rankLabels = new TextLabel2[MAX_RECORDS];
    TextLabel2[] nameLabels = new TextLabel2[MAX_RECORDS];
    TextLabel2[] scoreLabels = new TextLabel2[MAX_RECORDS];

    int[] barTypes = new int[MAX_RECORDS];
    /**
     * Starts as empty arrays; loadRecords replaces each entry with badge digits, or with {0} for
     * an empty slot.
     */
    int[][] barData = new int[MAX_RECORDS][0];
    Point[] barPoints = new Point[MAX_RECORDS];

    /**
     * Static, so every instance shares it. It is a row index rather than a page number, because
     * drawNumber draws rows pageIndex to pageIndex + 4.
     */
    public static int pageIndex;

    public HighScoreWindow(String s)
    {
        super(s);
    }

    @Override
    public void onSizeChanged(int w, int h)
    {
        super.onSizeChanged(w, h);
    }

    public void loadRecords(DataInputStream in, int stat) throws IOException
    {
        String[] names = new String[MAX_RECORDS];
        int[] scores = new int[MAX_RECORDS];

        // Stream layout: a record count, then for each record a skipped UTF string, the name as
        // UTF, an experience int and a score int. Only the first MAX_RECORDS records are read,
        // even if count is larger.
        int count = in.readInt();

        for (int i = 0; i < MAX_RECORDS; i++)
        {
            if (i >= count)
            {
                //empty slot
                names[i] = null;
                barData[i] = new int[]{0};
                scores[i] = 0;
                barTypes[i] = 0;
            }
            else
            {
                //the first string of each record is skipped
                in.readUTF();

                names[i] = in.readUTF();

                barTypes[i] = 3;
                barData[i] = ExperienceTracker.splitDigits(
                        ExperienceTracker.levelForExperience(in.readInt()), barTypes[i]);

                scores[i] = in.readInt();
            }
        }

        // The second pass lays each row out left to right: rank, then badge, then name and score
        // in the remaining width.
        int startX = outerRect.left + 3;
        int startY = -1;

        boolean emptyRecord = false;

        for (int i = 0; i < names.length; i++)
        {
            // Every fifth row restarts at the top of the panel, so all pages use the same area;
            // rows 0, 5, 10 and so on share one y.
            if (i % PAGE_SIZE == 0)
            {
                startY = outerRect.top + 5;
            }

            if (names[i] == null)
            {
                // The flag is never cleared once a null name is seen, so that row and every later
                // row show "No Record" with no badge, name or score.
                emptyRecord = true;
            }

            String name = (i + 1) + ")";

            if (emptyRecord)
            {
                name += " No Record ";
            }

            rankLabels[i] = new TextLabel2(name, startX, startY, panelWidth, startY + TABLE_HEIGHT, 1, TITLE_FONT2);

            // The measured rank text pushes the badge and name right, so a wider rank such as
            // "10)" shifts the rest of the row.
            startX += 3 + TITLE_FONT2.measure((CharSequence) name);

            //if record is empty, don't even try to put a level--graphic at all:
            if (emptyRecord)
            {
                barPoints[i] = null;
            }
            else
            {
                barPoints[i] = new Point(
                        Align.alignAxis(startX, panelWidth, ExperienceTracker.getIconWidth(), 1, 0),
                        Align.alignVertical(startY, startY + TABLE_HEIGHT,
                                barData[i].length * ExperienceTracker.getCellHeight(), 0, 0)
                );

                startX += ExperienceTracker.getIconWidth() + 3;
            }

            if (emptyRecord)
            {
                nameLabels[i] = null;
            }
            else
            {
                // The name is ellipsized to fit between startX and 3 pixels inside the panel's
                // right edge.
                name = GraphicsUtils.ellipsize(names[i], LABEL_FONT, outerRect.right - 3 - startX);

                nameLabels[i] = new TextLabel2(name, startX, startY, panelWidth, startY + TABLE_HEIGHT,
                        1, 0,
                        LABEL_FONT.getAscent(),
                        LABEL_FONT);
            }

            if (emptyRecord)
            {
                scoreLabels[i] = null;
            }
            else
            {
                String value = "" + scores[i];

                if (stat == STAT_SLOT_4)
                {
                    // For example, a stored 875 shows as 87.5%.
                    value = ((float) scores[i] / 10) + "%";
                }

                scoreLabels[i] = new TextLabel2(value, startX, startY, panelWidth, startY + TABLE_HEIGHT,
                        1, 0,
                        SUBTEXT_FONT.getDescent(),
                        SUBTEXT_FONT);
            }

            // Moves down one row height plus a 5-pixel gap and returns x to the left margin.
            startY = startY + TABLE_HEIGHT + 5;
            startX = outerRect.left + 3;
        }
    }

    public void showPlayerRecord(int value, int stat)
    {
        // Applies the same tenths-to-percent rule as the table, so 875 in STAT_SLOT_4 reads "Your
        // Record: 87.5%".
        String recordString = "Your Record: "+(stat == STAT_SLOT_4 ? value/10f + "%" : value+"");
        recordLabel = new TextLabel2(recordString, outerRect, 8, HEADER_FONT);
        showSpinner = false;
    }

    @Override
    public void drawNumber(Canvas g, int x, int y, boolean pointerPressed, boolean pointerInside, Paint paint)
    {
        // The table and record label are drawn only after showPlayerRecord clears the spinner
        // flag; the base panel is drawn in both cases.
        if (!showSpinner)
        {
            for (int i = pageIndex; i < pageIndex + PAGE_SIZE; i++)
            {
                rankLabels[i].drawWithColor(g, Color.WHITE);

                if (barPoints[i] != null)
                    ExperienceTracker.drawBadges(g, paint,
                            barPoints[i].x, barPoints[i].y,
                            barData[i], barTypes[i], 0);

                if (nameLabels[i] != null)
                {
                    nameLabels[i].drawWithColor(g, Color.WHITE);
                }
                if (scoreLabels[i] != null)
                    scoreLabels[i].drawWithColor(g, Color.LTGRAY);
            }

            recordLabel.drawWithColor(g, Color.WHITE);
        }

        super.drawNumber(g, x, y, pointerPressed, pointerInside, paint);
    }
}
