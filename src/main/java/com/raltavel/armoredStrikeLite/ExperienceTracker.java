package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.UserState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A match-up user's experience: points, the level they give and the rank insignia drawn for it.
 * A level is shown as three stacked cells, each holding a base-6 digit of the level as that many
 * chevrons, so levels run from 0 to MAX_LEVEL.
 */
public class ExperienceTracker extends UserState
{
	/**
	 * The largest level, 125, splits into the cells 3, 2, 5, because 3*36 + 2*6 + 5 = 125.
	 */
	public static final int MAX_LEVEL = 125;
	public static final int DIGIT_BASE = 6;
	public static final int DIGIT_COUNT = 3;
	/**
	 * Experience for level n is XP_STEP * n * (n + 1) / 2, so each level costs XP_STEP more than
	 * the one before.
	 */
	public static final int XP_STEP = 500;
	private static final int CELL_WIDTH = 24;
	private static final int CELL_HEIGHT = 8;
	private static final int[] STYLE_COLORS = {0xffc0c0c0, 0xffd4af37, 0xff40a0ff, 0xffe0e0e0};

	private int points;
	/**
	 * This starts as the checksum of 0 to match the initial points. It is rebuilt on every write
	 * to points, here and in readFrom.
	 */
	public int pointsChecksum = checksumOf(0);
	/**
	 * Counts the stats saves reported to the server; matched against the local stats' stamp.
	 */
	public int savedFlags;
	/**
	 * Milestone flags in the AchievementManager.countTiers layout.
	 */
	public int badgeMask;

	public static int checksumOf(int value)
	{
		return ~(value * 7919 + 104729);
	}

	public static int experienceForLevel(int level)
	{
		// For example, level 3 needs 500*3*4/2 = 3000. Level 125 needs 3,937,500, well inside the
		// int range.
		return XP_STEP * level * (level + 1) / 2;
	}

	public static int levelForExperience(int experience)
	{
		// This search takes at most MAX_LEVEL steps. Below 500 experience the level is 0, and from
		// 3,937,500 upward it stays at MAX_LEVEL.
		int level = 0;
		while (level < MAX_LEVEL && experienceForLevel(level + 1) <= experience)
			level++;
		return level;
	}

	/**
	 * Splits a level into its insignia cells, most significant first. The style does not change
	 * the cells; drawBadges colours by it.
	 */
	public static int[] splitDigits(int level, int style)
	{
		int[] cells = new int[DIGIT_COUNT];
		// Out-of-range levels are clamped to 0..MAX_LEVEL before splitting.
		int value = Math.max(0, Math.min(MAX_LEVEL, level));
		for (int i = DIGIT_COUNT - 1; i >= 0; i--)
		{
			cells[i] = value % DIGIT_BASE;
			value /= DIGIT_BASE;
		}
		return cells;
	}

	public static void drawBadges(Canvas canvas, Paint paint, int x, int y, int[] cells, int style, int spacing)
	{
		int color = paint.getColor();
		for (int i = 0; i < cells.length; i++)
		{
			// Cells stack downward. Each dark rect is 7 tall in an 8-high slot, so cells keep a
			// 1-pixel gap even at spacing 0.
			int top = y + i * (CELL_HEIGHT + spacing);
			paint.setColor(Color.DKGRAY);
			canvas.drawRect(x, top, x + CELL_WIDTH, top + CELL_HEIGHT - 1, paint);
			// An unknown style, including a negative team index, falls back to the first colour.
			paint.setColor(style >= 0 && style < STYLE_COLORS.length ? STYLE_COLORS[style] : STYLE_COLORS[0]);
			// Each chevron slot is 24 / 5 = 4 wide, so five chevrons end at x + 19 of the 24-wide
			// cell.
			int w = CELL_WIDTH / (DIGIT_BASE - 1);
			for (int c = 0; c < cells[i]; c++)
				canvas.drawRect(x + c * w + 1, top + 2, x + (c + 1) * w - 1, top + CELL_HEIGHT - 3, paint);
		}
		paint.setColor(color);
	}

	public static int getCellWidth()
	{
		return CELL_WIDTH;
	}

	public static int getCellHeight()
	{
		return CELL_HEIGHT;
	}

	public static int getDigitWidth()
	{
		return CELL_WIDTH;
	}

	public static int getDigitHeight()
	{
		return CELL_HEIGHT;
	}

	public static int getIconWidth()
	{
		return CELL_WIDTH;
	}

	public static int getDisplayWidth()
	{
		return CELL_WIDTH;
	}

	public int getPoints()
	{
		return points;
	}

	public int getLevel()
	{
		return levelForExperience(points);
	}

	public int getTotalHeight()
	{
		// This is the height at spacing 0, the spacing draw uses: 3 * 8 = 24.
		return DIGIT_COUNT * CELL_HEIGHT;
	}

	/**
	 * Adds the experience; a gain that reaches a new level shows the promotion over the unit.
	 */
	public void addExperience(int delta, Unit unit)
	{
		int oldLevel = getLevel();
		// Points never go below 0. A level-up effect is queued only when unit is not null.
		points = Math.max(0, points + delta);
		pointsChecksum = checksumOf(points);
		if (getLevel() > oldLevel && unit != null)
			GameManager.pendingEvents.add(new PromotionEffect(unit, unit.colorIndex));
	}

	/**
	 * Sends the owner's user data to the other players of the match.
	 */
	public void sendAim(Unit owner)
	{
		owner.sendUserData(false);
	}

	/**
	 * Keeps the larger of the offline and the online experience in the local settings.
	 */
	public void save()
	{
		// The saved value only rises here. It never drops, even when points are lower.
		GameSettings.experienceOffline = Math.max(GameSettings.experienceOffline, points);
		RSLMainApp.settings.save();
	}

	public void draw(Canvas canvas, Paint paint, int x, int y)
	{
		drawBadges(canvas, paint, x, y, splitDigits(getLevel(), user == null ? 0 : user.teamIndex), user == null ? 0 : user.teamIndex, 0);
	}

	@Override
	public void readFrom(DataInputStream data) throws IOException
	{
		// readFrom and writeTo must keep the same order of three ints. The checksum is not sent;
		// it is rebuilt from the points read.
		points = data.readInt();
		pointsChecksum = checksumOf(points);
		savedFlags = data.readInt();
		badgeMask = data.readInt();
	}

	@Override
	public void writeTo(DataOutputStream data) throws IOException
	{
		data.writeInt(points);
		data.writeInt(savedFlags);
		data.writeInt(badgeMask);
	}
}
