/*
 * Holds the game's shared layout and drawing constants as static fields: pixel sizes and gaps,
 * rectangles built with GraphicsUtils, text styles, frame and index sequences, and
 * per-explosion-type tables. There are no methods. Everything is created once when the class
 * initializes, in textual order, so a field derived from another must stay below it. Most fields
 * are final, but several are plain static fields that any code can reassign, which changes the
 * value for every reader. The static final int fields with literal values are compile-time
 * constants that Java copies into the classes using them, so changing one needs those classes
 * recompiled.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Rect;
import android.graphics.Typeface;

import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.TextStyle;

public class UiLayout {

	public static final int buttonMargin = 62;
	
	public static final int rowSpacing = 9;

	/**
	 * Has no initializer, so it is null until some code assigns it, and any read before then gets
	 * null.
	 */
	public static Rect screenRect;
	
	/**
	 * These are independent pixel and millisecond values. Pairs that hold equal numbers, such as
	 * LIST_PAD and LIST_PAD_ALT or GAP_SMALL and GAP_SMALL_ALT, are still separate constants, so
	 * changing one leaves the other as it is.
	 */
	public static final int SLOT_WIDTH_WIDE = 152;
	public static final int SLOT_GAP = 10;
	public static final int PANEL_HEIGHT_TALL = 220;
	public static final int HEADER_HEIGHT=40;
	public static final int SMALL_PAD=5;
	public static final int ICON_SIZE=24;
	public static final int SIDE_WIDTH=80;
	public static final int INNER_PAD=6;
	public static final int TIMEOUT_SHORT = 5000;
	public static final int TIMEOUT_MEDIUM = 8000;
	public static final int TIMEOUT_MID = 6000;
	public static final int LIST_PAD = 8;
	public static final int LIST_PAD_ALT = 8;
	public static final int COUNT_SMALL = 3;
	public static final int COUNT_MID = 5;
	public static final int MEDIUM_WIDTH = 150;
	public static final int WIDTH_WIDE = 320;
	public static final int BORDER_THIN = 2;
	public static final int BORDER_THICK = 4;
	public static final int LINE_HEIGHT = 13;
	public static final int GAP_SMALL = 6;
	public static final int MID_HEIGHT = 130;
	public static final int GAP_SMALL_ALT = 6;
	public static final int BAR_HEIGHT=25;
	public static final int STEP = 3;
	public static final int ROW_PAD = 9;
	public static final int HALF_WIDTH = 100;
	public static final int GAP_LARGE = 10;
	public static final int GAP_TINY = 4;
	public static final int SPACING_SIX = 6;
	public static final int SPACING_THREE = 3;
	public static final int SPACING_EIGHT = 8;
	public static final int SIDE_PANEL_WIDTH = 110;
	public static final int SIDE_PANEL_HEIGHT = 44;
	public static final int ICON_PAD = 4;
	public static final int HEIGHT_WIDE = 240;
	public static final int HALF_HEIGHT = 34;
	

  /**
   * Not final and protected, so code in this package or in a subclass can change the size every
   * reader sees.
   */
  protected static int defaultSize = 40;
  
  
	/**
	 * An android.graphics.Rect has public mutable fields, so a caller that edits one of these
	 * shared rectangles changes it for every other user of that field.
	 */
	public static final Rect bannerRect = GraphicsUtils.makeRect(0,0,96,48);
	public static final Rect smallIconRect = GraphicsUtils.makeRect(0,0,16,17);
	public static final Rect iconRect = GraphicsUtils.makeRect(0,0,32,32);
	public static final Rect squareRect = GraphicsUtils.makeRect(0,0,52,52);
	public static final Rect portraitRect = GraphicsUtils.makeRect(0,0,99,95);
	public static final Rect narrowRect = GraphicsUtils.makeRect(0,0,33,64);
	public static final Rect tallRect = GraphicsUtils.makeRect(0,0,66,122);
	public static final Rect largeRect = GraphicsUtils.makeRect(0,0,102,165);
	public static final Rect xlRect = GraphicsUtils.makeRect(0,0,164,197);
	public static final Rect badgeRect = GraphicsUtils.makeRect(0,0,24,22);
	public static final Rect tinyRect = GraphicsUtils.makeRect(0,0,8,14);
	public static final Rect pipRect = GraphicsUtils.makeRect(0,0,10,18);
	public static final Rect markerRect = GraphicsUtils.makeRect(0,0,12,23);
	public static final Rect dotRect = GraphicsUtils.makeRect(0,0,6,6);
	public static final Rect smallDotRect = GraphicsUtils.makeRect(0,0,8,8);
	public static final Rect dotRectLarge = GraphicsUtils.makeRect(0,0,10,10);
	public static final Rect dotRectXL = GraphicsUtils.makeRect(0,0,12,12);
	public static final Rect squareSmallRect = GraphicsUtils.makeRect(0,0,11,12);
	public static final Rect wideArrowRect = GraphicsUtils.makeRect(0,0,17,10);
	public static final Rect iconRect16 = GraphicsUtils.makeRect(0,0,16,15);
	public static final Rect cellRect = GraphicsUtils.makeRect(0,0,16,16);
	/**
	 * Has the same arguments as cellRect but is a separate field, and stays at 16 by 16 even if
	 * cellRect is reassigned elsewhere.
	 */
	public static final Rect cellRectAlt = GraphicsUtils.makeRect(0,0,16,16);
	public static final Rect stripRect = GraphicsUtils.makeRect(0,0,17,8);
	public static final Rect buttonRect = GraphicsUtils.makeRect(0,0,22,16);
	public static final Rect tinyWideRect = GraphicsUtils.makeRect(0,0,11,8);
	public static final Rect compactRect = GraphicsUtils.makeRect(0,0,13,9);
	public static final Rect mediumSmallRect = GraphicsUtils.makeRect(0,0,14,10);
	public static final Rect flatRect = GraphicsUtils.makeRect(0,0,16,8);
	public static final Rect flatRectAlt = GraphicsUtils.makeRect(0,0,16,8);
	public static final Rect barRect = GraphicsUtils.makeRect(0,0,27,5);
	public static final Rect cardRect = GraphicsUtils.makeRect(0,0,86,135);
	public static final Rect slotRect = GraphicsUtils.makeRect(0,0,18,39);
	public static final Rect wideSlotRect = GraphicsUtils.makeRect(0,0,34,43);
	public static final Rect slotRectAlt = GraphicsUtils.makeRect(0,0,18,39);
	public static final Rect panelRect = GraphicsUtils.makeRect(0,0,158,81);
	public static final Rect plateRect = GraphicsUtils.makeRect(0,0,106,43);
	public static final Rect thumbRect = GraphicsUtils.makeRect(0,0,73,62);

	
		
	/**
	 * The array references are final but their elements are not, so storing into an entry replaces
	 * that shared rectangle for all readers.
	 */
	public static final Rect[] frameRects = GraphicsUtils.makeRectRow(0,0,39,41,7);
	public static final Rect[] barRects = GraphicsUtils.makeRectRow(0,0,45,9,6);
	public static final Rect[] dotRects = GraphicsUtils.makeRectRow(0,0,7,7,3);
	public static final Rect[] lineRects = GraphicsUtils.makeRectRow(0,0,15,3,3);
	public static final Rect[] iconRects = GraphicsUtils.makeRectRow(0,0,18,18,8);
	
	/**
	 * Each TextStyle is built with new, so fields with identical arguments, such as bodyStyle,
	 * bodyStyleAlt and bodyStyleSmall, are still distinct objects that can be changed
	 * independently.
	 */
	public static final TextStyle titleStyle = new TextStyle(Typeface.SANS_SERIF,129,32);
	public static final TextStyle headerStyle = new TextStyle(Typeface.SANS_SERIF,129,28);
	public static final TextStyle subtitleStyle = new TextStyle(Typeface.SANS_SERIF,3,28);
	
	/**
	 * These counts are not final and can be reassigned at run time, so code that reads them gets
	 * whatever value was last stored.
	 */
	public static int cellCountA = 7;
	public static int cellCountB = 5;
	public static int cellCountC = 3;
	public static int cellCountD = 3;
	public static int cellCountE = 7;
	public static int cellCountF = 5;
	public static int gridColumns = 3;
	public static int gridRows = 3;
	
	public static final Rect labelRect = GraphicsUtils.makeRect(0,0,26,12);
	public static final TextStyle captionStyle = new TextStyle(Typeface.SANS_SERIF,129,10);
	public static final TextStyle labelStyle = new TextStyle(Typeface.SANS_SERIF,129,16);
	public static final TextStyle bodyStyle = new TextStyle(Typeface.SANS_SERIF,129,13);
	public static final TextStyle bodyStyleAlt = new TextStyle(Typeface.SANS_SERIF,129,13);
	public static final TextStyle bodyStyleSmall = new TextStyle(Typeface.SANS_SERIF,129,13);
	public static final TextStyle sectionStyle = new TextStyle(Typeface.SANS_SERIF,129,18);
	public static final TextStyle bigTitleStyle = new TextStyle(Typeface.SANS_SERIF,129,36);
	public static final TextStyle boldStyle = new TextStyle(Typeface.SANS_SERIF,1,34);
	public static final TextStyle tinyStyle = new TextStyle(Typeface.SANS_SERIF,128,10);
	public static final TextStyle heading2Style = new TextStyle(Typeface.SANS_SERIF,129,26);

	
	public static final Rect iconRect66 = GraphicsUtils.makeRect(0,0,66,69);
	public static final TextStyle subheadingStyle = new TextStyle(Typeface.SANS_SERIF,129,22);
	public static final TextStyle hintStyle = new TextStyle(Typeface.SANS_SERIF,128,16);
	public static final TextStyle itemStyle = new TextStyle(Typeface.SANS_SERIF,129,18);
	/**
	 * Refers to the same object as itemStyle rather than a copy, so a change made through either
	 * name shows through both.
	 */
	public static final TextStyle defaultItemStyle = itemStyle;
	public static final TextStyle menuTitleStyle = new TextStyle(Typeface.SANS_SERIF,129,26);
	public static final TextStyle buttonStyle = new TextStyle(Typeface.SANS_SERIF,129,18);
	public static final TextStyle smallButtonStyle = new TextStyle(Typeface.SANS_SERIF,129,16);
	public static final TextStyle scoreStyle = new TextStyle(Typeface.SANS_SERIF,129,22);
	/**
	 * Must stay below smallButtonStyle, because a static initializer may not read a field declared
	 * after it. If that style's line height is L, this value is L + 6 and labelLineHeightLarge is
	 * L + 16.
	 */
	public static final int labelLineHeight = smallButtonStyle.getLineHeight()+6;
	public static final int labelLineHeightLarge = labelLineHeight+10;
	/**
	 * Not final, so any code can swap in another style for every later reader.
	 */
	public static TextStyle defaultTextStyle = new TextStyle(Typeface.SANS_SERIF,129,14);
	public static final TextStyle compactStyle = new TextStyle(Typeface.SANS_SERIF,129,15);
	public static final TextStyle listStyle = new TextStyle(Typeface.SANS_SERIF,129,20);
	public static final TextStyle listStyleAlt = new TextStyle(Typeface.SANS_SERIF,129,20);
	public static final TextStyle listStyleSecond = new TextStyle(Typeface.SANS_SERIF,129,20);
	public static final TextStyle listStyleSmall = new TextStyle(Typeface.SANS_SERIF,129,16);
	/**
	 * Uses the Rect constructor, which takes left, top, right and bottom, so this spans 480 by 272
	 * from the origin.
	 */
	public static final Rect fullScreenRect = new Rect(0,0,480,272);
	public static final Rect offsetRect = GraphicsUtils.makeRect(-8,-26,17,26);

	/**
	 * Both arrays have 17 entries and are not final, so their contents can be changed or replaced
	 * at run time.
	 */
	public static int[] frameWidths = new int[] {5,5,5,5,7,7,6,8,5,5,5,5,5,5,5,6,6};
	public static int[] frameOffsets = new int[] {8,18,28,38,12,28,44,120,0,0,0,28,18,18,18,4,4};
	public static final int[] singleGroup = new int[] {0};
	public static final int[] tripleGroupA = new int[] {1,2,3};
	public static final int[] tripleGroupB = new int[] {4,5,6};
	/**
	 * Entries may repeat, so this sequence visits 7 and 8 twice before ending on 9.
	 */
	public static final int[] fiveGroup = new int[] {7,8,7,8,9};
	/**
	 * Together these two sequences cover 0 to 10 once each, the same range as coinFrames, and both
	 * can be reassigned because they are not final.
	 */
	public static int[] quadGroup = new int[] {0,1,2,3};
	public static int[] septGroup = new int[] {4,5,6,7,8,9,10};
	/**
	 * Together with singleGroupB, these split 0 to 6 into runs of three, three and one, the same
	 * frames that ORIGIN lists.
	 */
	public static final int[] tripleGroupC = new int[] {0,1,2};
	public static final int[] tripleGroupD = new int[] {3,4,5};
	public static final int[] singleGroupB = new int[] {6};

	
	public static final TextStyle captionLargeStyle = new TextStyle(Typeface.SANS_SERIF,129,24);
	public static final TextStyle bodyLargeStyle = new TextStyle(Typeface.SANS_SERIF,129,18);
	public static final TextStyle mediumStyle = new TextStyle(Typeface.SANS_SERIF,129,20);
	/**
	 * Copies slotRect's size and moves it right by two slot widths: left = 0 + 2 * 18 = 36, with
	 * width 18 and height 39. It must stay below slotRect.
	 */
	public static final Rect shiftedSlotRect = GraphicsUtils.makeRect(slotRect.left + 2 * slotRect.width(), slotRect.top, slotRect.width(), slotRect.height());
	protected static final TextStyle emphasisStyle = new TextStyle(Typeface.SANS_SERIF,1,22);
	

	// Sprite frames of a tree: 0 to 2 standing by damage, FRAME_NORMAL felled, from FRAME_BURNING on
	// burning; ORIGIN lists them in order for a tree sprite.
	public static final int FRAME_NORMAL = 3;
	public static final int FRAME_BURNING = 4;
	public static final int[] ORIGIN = new int[] {0,1,2,3,4,5,6};
	/**
	 * Frame order of the falling paratrooper.
	 */
	public static final int[] coinFrames = new int[] {0,1,2,3,4,5,6,7,8,9,10};

	/**
	 * Per explosion type, indexed like Explosion.damageTable: the crater radius and the number of
	 * cells in the type's sprite strip.
	 */
	public static final int[] explosionRadius = new int[] {10,16,22,30,12,24,30,60,4,4,4,16,8,12,16,14,6};
	/**
	 * These three tables share one index and have 17 entries each, so a new explosion type needs
	 * an entry in each of them. Index 7 is the only type with more than one cell (3), and it also
	 * has the largest radius, 60.
	 */
	public static final int[] explosionFrames = new int[] {1,1,1,1,1,1,1,3,1,1,1,1,1,1,1,1,1};
	/**
	 * Spacing of trail particles, by explosion type.
	 */
	public static final int[] stepTable = new int[] {3,4,5,6,3,5,6,8,2,2,2,4,2,3,4,3,2};
	public static final int scatterRange = 10;
	public static final int shotRadius = 4;

	/**
	 * These names refer to the same Rect objects as iconRect, bannerRect, portraitRect and
	 * squareRect. ICON_RECT and spriteLayout are both iconRect, so an edit through one shows
	 * through all of them.
	 */
	public static final Rect ICON_RECT = iconRect;
	public static final Rect bomberBounds = bannerRect;
	public static final Rect layoutRect = portraitRect;
	public static final Rect iconSize = squareRect;
	public static final Rect spriteLayout = iconRect;
	/**
	 * The eight arrow cells of the indicator sheet, indexed by the Unit.SLOT_ constants.
	 */
	public static final Rect[] indicatorRects = GraphicsUtils.makeRectRow(0,0,16,16,8);

	public static final int margin = 4;
	public static final int marginX = 6;
	public static final int marginY = 6;
	public static final int marginLeft = 8;
	public static final int marginTop = 8;
	public static final int padding = 4;
	public static final int framePadding = 2;
	public static final int textPadding = 3;
	public static final int iconPadding = 4;
	public static final int iconMargin = 4;
	public static final int iconGap = 4;
	public static final int panelMargin = 6;
	public static final int spacing = 4;
	public static final int gap = 2;
	public static final int gapX = 4;
	public static final int gapY = 4;
	public static final int rowGap = 4;
	public static final int topInset = 2;
	public static final int bottomInset = 2;
	public static final int labelOffsetX = 4;
	public static final int knobHeight = 12;
	public static final int alignMode = 0;
	// Prompts of a LaunchWindow shot: placed on the ground, released, stopped.
	public static final String placedPrompt = "Placed";
	public static final String releasedPrompt = "Released";
	public static final String stoppedPrompt = "Stopped";

	/**
	 * textFont, priceFont and cardStyle have the same arguments, as do valueFont and valueStyle,
	 * but each is its own object.
	 */
	public static final TextStyle textFont = new TextStyle(Typeface.SANS_SERIF,129,14);
	public static final TextStyle valueFont = new TextStyle(Typeface.SANS_SERIF,129,16);
	public static final TextStyle valueStyle = new TextStyle(Typeface.SANS_SERIF,129,16);
	public static final TextStyle menuFont = new TextStyle(Typeface.SANS_SERIF,129,20);
	public static final TextStyle priceFont = new TextStyle(Typeface.SANS_SERIF,129,14);
	public static final TextStyle promotionFont = new TextStyle(Typeface.SANS_SERIF,129,18);
	public static final TextStyle badgeFont = new TextStyle(Typeface.SANS_SERIF,129,12);
	public static final TextStyle cardStyle = new TextStyle(Typeface.SANS_SERIF,129,14);
	public static final TextStyle countStyle = new TextStyle(Typeface.SANS_SERIF,129,12);
	public static final TextStyle nameStyle = new TextStyle(Typeface.SANS_SERIF,129,13);
	public static final TextStyle slotStyle = new TextStyle(Typeface.SANS_SERIF,129,12);
	public static final TextStyle emptyStyle = new TextStyle(Typeface.SANS_SERIF,128,14);
	public static final TextStyle gravityStyle = new TextStyle(Typeface.SANS_SERIF,129,12);
	public static final TextStyle moneyCaptionStyle = new TextStyle(Typeface.SANS_SERIF,129,14);
	public static final TextStyle rangeStyle = new TextStyle(Typeface.SANS_SERIF,129,12);
	public static final TextStyle hudBar = new TextStyle(Typeface.SANS_SERIF,129,16);
}
