/*
 * Lays out a markup string into a list of positioned TextLabel2 runs and draws them onto a Canvas;
 * parenthesized tags such as (br), (centerjustify), (fontcolor=...), (font=name,style,size) and
 * (widthPct=...) change position and style. parse splits the input on ( ) = and /, walks a
 * three-state machine over the tokens, and collects plain text in pendingText. Opening a tag and
 * reaching the end of input both call flushText, which wraps the pending text with
 * TextPaint.breakText, emits runs at the cursor and calls newLine between lines. Cursor,
 * alignment, colors, font, line height and padding live in fields these methods share, so a tag
 * affects only the text that follows it. draw and getBottomY read what the last parse produced.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.raltavel.RSL.TextStyle;
import com.raltavel.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * A builder can be reused: each parse clears the runs and resets the cursor, font and colors.
 * Padding set by a widthPct tag is not reset, so it carries into later parses.
 */
public class TextBuilder {
	// Parser states
	private static final int 	TEXT		= 0;
	private static final int	IN_TAG		= 1;
	private static final int	IN_VALUE	= 2;

	/**
	 * These values are indices into TAG_NAMES, because lookupTag returns the array position of a
	 * matching name. They must stay in the same order as that array.
	 */
	private static final int 	TAG_BR								= 0;
	private static final int	TAG_LEFT							= 1;
	private static final int	TAG_RIGHT							= 2;
	private static final int	TAG_CENTER							= 3;
	private static final int	TAG_COLOR							= 4;
    private static final int	TAG_OUTLINE							= 5;
	private static final int	TAG_FONT							= 6;
	private static final int 	TAG_IMG								= 7;
	private static final int 	TAG_IMG_MULT						= 8;
    private static final int	TAG_WIDTH_PCT						= 9;
	
	/**
	 * This is one past the last tag index, so no case in either tag switch matches it. lookupTag
	 * returns it for any name that is not in the table.
	 */
	private static final int 	TAG_UNKNOWN = 10;

    /**
     * The registry is static, so it is shared by every builder. It stays null until the first
     * registerTypeface call, which is why each lookup checks for null first.
     */
    private static HashMap<String, Typeface> fontRegistry;
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";

    /**
     * These are parallel arrays: parseStyle matches a name case-insensitively and returns the
     * value at the same index. createFont ORs the values, so "bold|italic" yields 1|2 = 3, which
     * is Typeface.BOLD_ITALIC.
     */
    public static String [] STYLE_NAMES = { "none", "bold", "italic" };
    public static int [] STYLE_VALUES = {  0, 1, 2 };

    //@formatter:off
    private static final String [] TAG_NAMES = { 
        "br", 
        "leftjustify", 
        "rightjustify", 
        "centerjustify", 
        "fontcolor", 
        "fontoutlinecolor", 
        "font", 
        "img", 
        "img_mult", 
        "widthPct" 
    };
    //@formatter:on

    // Alignment values: 1 = left, 2 = right, 3 = center
    private static HashMap<String, Integer> alignByName = new HashMap<String, Integer>();
    static {
        // These codes are the same alignment numbers that flushText and newLine switch on. Only
        // the widthPct tag's second item is looked up here; an unknown name makes get return null
        // and intValue throw, which ends parsing through the catch in parse.
        alignByName.put("left", 1);
        alignByName.put("right", 2);
        alignByName.put("center", 3);
    }

	/**
	 * parse treats "/" as an escape for the next token, so "/(" and "/)" come out as literal
	 * parentheses.
	 */
	private static String ESCAPED_OPEN 	= "/" + OPEN_PAREN;
	private static String ESCAPED_CLOSE = "/" + CLOSE_PAREN;

    // The text that needs to be parsed
    private String 		text;

    // The pixel width to fit text into 	
    private int 		width;
    
    // Full pixel width for size determination.
    private int			fullWidth;
    
    // cursorX = Current position of the cursor horizontally in pixels
    private int			cursorX;

    // widestX = Furthest the cursor reached on an earlier line
    private int			widestX;

    // cursorY = Current position of the cursor vertically in pixels
    private int			cursorY;

    // alignment = current alignment
    private int 		alignment;
    
    // Font used, default is DEFAULT, style is NORMAL
    private TextStyle	font;

    // color of the font
    private int			color;

    private boolean		modified;

    // Tag currently being processed
    private int 		tagIndex;

    // runs 	= The list of text sections that make up the text-box. 
    ArrayList<TextLabel2> runs = new ArrayList<TextLabel2>();

    private Paint paint = new Paint();
    
    /**
     * textPaint measures and breaks every segment. Font tags apply their typeface and size to it
     * through TextStyle.applyTo, and its ascent and descent drive lineHeight, cursorY and bottomY.
     */
    private TextPaint textPaint = new TextPaint();

    // Outline Color used in rendering
    private int outlineColor = Color.MAGENTA;

    // Text collected but not yet laid out
    private String pendingText = "";

    // Amount of leftside padding, zero by default
    protected int paddingLeft 	= 0;
    
    /**
     * Together with paddingLeft, this is set by the widthPct tag. Left-aligned wrapping stops at
     * width - paddingRight, and newLine starts right-aligned lines there.
     */
    protected int paddingRight 	= 0;
    
    // Amount of top padding
    protected int paddingTop 	= 0;
    
    // Amount of bottom padding
    protected int paddingBottom = 0;
    
    /**
     * newLine advances cursorY by this amount and then recomputes it from textPaint, so each
     * line's step uses the height measured when that line began or changed font.
     */
    private float lineHeight	= 0.0f;

    // Number of runs laid out before the current line began
    private int lineStartRuns = 0;

    // Characters after which a line may be broken
    private final String	breakChars = ";";
	
	/**
	 * This starts from paddingTop at construction, which is still zero at that point. parse then
	 * sets it to the first baseline plus the descent, moves it down with every new line and adds
	 * paddingBottom at the end.
	 */
	private int				bottomY	= paddingTop;

    // Create a new text builder, not automatically parsed...
    public	TextBuilder() { 
	}

    // Create a new text builder and parse the given text at the given width
    public TextBuilder(int wrapWidth, String inString) {
        // The height that parse returns is discarded here; callers read it back through
        // getBottomY.
        parse(wrapWidth, inString);
    }

    /**
     * Returns the index of the first character at or after pos that is a space or control
     * character (<= ' '), or the text length if there is none. For example, "abc def" with pos 1
     * returns 3.
     */
    private int nextSpace(int pos) {
        int endPos = pendingText.length();
        while (pos < pendingText.length()) {
            if (pendingText.charAt(pos++) <= ' ') {
                endPos = pos - 1;
                break;
            }
        }
        return endPos;
    }

    /**
     * The count is relative to segStart, and callers add it to pos to get an absolute end index. A
     * width of -1 means no wrapping, and the whole text length is returned, so the caller's loop
     * exits on its first pass.
     */
    private int fitCount (TextPaint textPaint, String pendingText, int segStart, int maxWidth) {
        if (width == -1) return pendingText.length();
        return textPaint.breakText(pendingText.toCharArray(), segStart, pendingText.length() - segStart, maxWidth, null);
    }

    /**
     * Here end is a length, not an end index: start 4 and end 3 copy characters 4 to 6. The run
     * stores the builder's current color, outline color and font rather than the paint.
     */
    private void addRun (TextPaint textPaint, int x, int y, String pendingText, int start, int end) {
        TextLabel2 run = new TextLabel2(pendingText.substring(start, start + end), x, y, color, outlineColor, font);
        runs.add(run);
    }

    /**
     * Later font tags that use this name take the registered typeface, restyled with
     * Typeface.create, instead of a system family lookup. Registering the same name again replaces
     * the entry.
     */
    public static void registerTypeface (String name, Typeface typeface) {
        if (fontRegistry == null) {
            fontRegistry = new HashMap<String, Typeface>();
        }
        fontRegistry.put(name, typeface);
    }
	// Replaces parens with escapes
	public static String escape(String tempText) {
		// This prepares literal text for parse, so parentheses are not read as tags. For example,
		// "a(b)" becomes "a/(b/)".
		return (tempText.replace(OPEN_PAREN, ESCAPED_OPEN).replace(CLOSE_PAREN, ESCAPED_CLOSE)); 
	}

    /**
     * flushText runs before every tag and at the end of parsing, so each color, font or alignment
     * change applies only to text collected after it. With nothing pending, the cursor does not
     * move.
     */
    private void flushText () {
        if (pendingText.length() == 0) return;

        int pendingTextWidth = Math.round(textPaint.measureText(pendingText));
        textPaint.setColor(color);

        switch (alignment) {
        case 1: // left
            {
                int segStart = 0;
                int pos = 0;
                while (true) {
                    // Room left on the line is the width minus right padding minus the cursor position.
                    int count = fitCount(textPaint, pendingText, segStart, width - paddingRight - cursorX);
                    pos += count;
                    if (pos >= pendingText.length()) {
                        break;
                    }

                    // The scan walks back from the overflow point. On whitespace it steps one past
                    // it, so the space ends the current line's run. On a break character it stops
                    // at that character, which then starts the next line. Example: "hello world"
                    // with 8 characters fitting gives pos 8; the scan reaches the space at 5, so
                    // count is 6 and the line is "hello ".
                    for (count = pos; count > 0; count--) {
                        char c = pendingText.charAt(count);
                        if (c <= ' ') {
                            count++;
                            break;
                        }
                        if (breakChars.indexOf(c) != -1) {
                            break;
                        }
                    }
                    // When the scan lands on segStart there is no break point inside the segment,
                    // so the word cannot be split. The remaining text is ellipsized to the room
                    // left on the line, and pos jumps to the next whitespace so that wrapping
                    // resumes after the word.
                    if (count == segStart) {
                        pos = nextSpace(pos);
                        runs.add(new TextLabel2(
                            TextUtils.ellipsize(pendingText.substring(count), textPaint, width - cursorX,
                                TextUtils.TruncateAt.END).toString(), cursorX,
                            cursorY, textPaint));
                    } else {
                        addRun(textPaint, cursorX, cursorY, pendingText, segStart, count - segStart);
                        pos = count;
                    }

                    // Every emitted line is followed by newLine, which moves the cursor back to
                    // the left padding. The next segment starts where this one ended.
                    newLine();
                    segStart = pos;
                }

                // The last segment fits on the current line. The cursor advances past it, so text
                // flushed after a later tag continues on the same line.
                int segWidth = Math.round(textPaint.measureText(pendingText.substring(segStart, pos)));
                addRun(textPaint, cursorX, cursorY, pendingText, segStart, pos - segStart);
                cursorX += segWidth;
                break;
            }
        case 2: // right
            {
                // Right alignment treats cursorX as the right edge of the next run. Each run's
                // width is subtracted before it is placed, and the room available is the distance
                // from the cursor to paddingLeft.
                int segStart = 0;
                int pos = 0;
                while (true) {
                    int count = fitCount(textPaint, pendingText, segStart, cursorX - paddingLeft); // TODO
                                                                                                   // shouldn't
                                                                                                   // be
                                                                                                   // paddingLeft
                    pos += count;
                    if (pos >= pendingText.length()) {
                        break;
                    }

                    for (count = pos; count > 0; count--) {
                        char c = pendingText.charAt(count);
                        if (c <= ' ') {
                            count++;
                            break;
                        }
                        if (breakChars.indexOf(c) != -1) {
                            break;
                        }
                    }
                    if (count == segStart || count < 0) {
                        pos = nextSpace(pos);
                        count = count < 0 ? 0 : count;
                        // The width expression reduces to cursorX, the room to the left of the
                        // cursor. The truncated text is then measured and placed so that it ends
                        // at the cursor.
                        String text = TextUtils.ellipsize(pendingText.substring(count), textPaint, width - (width - cursorX),
                            TextUtils.TruncateAt.END).toString();
                        TextPaint ellipsizedPaint = textPaint;
                        int ellipsizedWidth = Math.round(ellipsizedPaint.measureText(text));
                        cursorX -= ellipsizedWidth;
                        runs.add(new TextLabel2(text, cursorX, cursorY, textPaint));
                    } else {
                        int segWidth = Math.round(textPaint.measureText(pendingText.substring(segStart, count)));
                        cursorX -= segWidth;
                        addRun(textPaint, cursorX, cursorY, pendingText, segStart, count - segStart);
                        pos = count;
                    }

                    newLine();
                    segStart = pos;
                }

                int segWidth = Math.round(textPaint.measureText(pendingText.substring(segStart, pos)));
                cursorX -= segWidth;
                addRun(textPaint, cursorX, cursorY, pendingText, segStart, pos - segStart);
                break;
            }
        case 3: // center
            {
                // Each centered line gets x = (availableWidth - segWidth) / 2 + paddingLeft. With
                // a width of 200, no padding and an 80-pixel segment, x is 60.
                int availableWidth = (width - paddingLeft - paddingRight);
                int segStart = 0;
                int pos = 0;
                while (true) {
                    int count = fitCount(textPaint, pendingText, segStart, availableWidth);
                    pos += count;
                    if (pos >= pendingText.length()) {
                        break;
                    }

                    // Unlike the other two cases, this scan runs down to index 0 and can end at -1
                    // when no break point exists before pos. That is why count < 0 is also treated
                    // as an unsplittable word below.
                    for (count = pos; count >= 0; count--) {
                        char c = pendingText.charAt(count);
                        if (c <= ' ') {
                            count++;
                            break;
                        }
                        if (breakChars.indexOf(c) != -1) {
                            break;
                        }
                    }
                    if (count == segStart || count < 0) {
                        pos = nextSpace(pos);
                        count = count < 0 ? 0 : count;
                        String text = TextUtils.ellipsize(pendingText.substring(count), textPaint, width - cursorX,
                            TextUtils.TruncateAt.END).toString();
                        // segStart is reused here as scratch space, first for the ellipsized width
                        // and then for its centered x. It is reset to pos after newLine.
                        segStart = Math.round(textPaint.measureText(text));
                        segStart = (availableWidth - segStart) / 2 + paddingLeft;
                        cursorX = segStart;
                        runs.add(new TextLabel2(text, cursorX, cursorY, textPaint));
                    } else {
                        int segWidth = Math.round(textPaint.measureText(pendingText.substring(segStart, count)));
                        cursorX = (availableWidth - segWidth) / 2 + paddingLeft;
                        addRun(textPaint, cursorX, cursorY, pendingText, segStart, count - segStart);
                        pos = count;
                    }

                    newLine();
                    segStart = pos;
                }

                int segWidth = Math.round(textPaint.measureText(pendingText.substring(segStart, pos)));
                cursorX = (availableWidth - segWidth) / 2 + paddingLeft;
                addRun(textPaint, cursorX, cursorY, pendingText, segStart, pos - segStart);
                break;
            }
        }
        // Clearing the buffer keeps text that is already laid out from being emitted again by the
        // next flush.
        pendingText = "";
    }

    /**
     * Text accumulates across escaped tokens, so an escaped parenthesis does not split the
     * surrounding text into separate runs.
     */
    private void appendText (String text) {
        pendingText += text;
    }

    /**
     * The match ignores case, so "FontColor" returns 4. Any other name returns TAG_UNKNOWN.
     */
    private int lookupTag (String input) {
        for (int i = 0; i < TAG_NAMES.length; i++) {
            if (input.equalsIgnoreCase(TAG_NAMES[i])) {
                return i;
            }
        }
        return TAG_UNKNOWN;
    }

    /**
     * widestX is updated before the cursor resets, so getWidth can report the longest line. The
     * step down uses the current lineHeight, which is then recomputed from textPaint, for example
     * as round(11.1) + round(2.9) = 14. lineStartRuns records the run count so the font tag can
     * tell whether the new line has any runs yet.
     */
    private void newLine () {
        widestX = Math.max(widestX, cursorX);
        cursorY += lineHeight;
        lineStartRuns = runs.size();
        // Ascent is negative in TextPaint, so it is negated to get the height above the baseline.
        lineHeight = Math.round(-textPaint.ascent()) + Math.round(textPaint.descent());
        bottomY = cursorY + Math.round(textPaint.descent());
        
        switch (alignment) {
        	case 1: // left
        		cursorX = paddingLeft;
        		break;
        	
        	case 3: // center
                cursorX = (width - paddingRight - paddingLeft) / 2 + paddingLeft;
        		break;
        	
        	case 2: // right
                cursorX = width - paddingRight;
        		break;
        }
    }

    /**
     * After a parse with a wrap width of -1, this returns the measured width rather than -1.
     */
    public int getWidth () {
        return width;
    }

    // Parse given text string at given width, this will override any existing
    // text/settings and force a reparse at the new width
    public int parse (int wrapWidth, String inString) {
        // The run list is cleared first, because every earlier run belongs to the previous input.
        runs.clear();
        lineStartRuns = 0;

        // An exception from a bad color, a bad number or an unknown alignment name ends token
        // processing. Runs built so far are kept, but the final flush and the bottom padding are
        // skipped.
        try {
            // Initial tag unknown, left alignment, default style
            tagIndex = TAG_UNKNOWN;
            // tokenIndex is the state used for the current token. Delimiters only set
            // nextTokenIndex, which takes effect at the end of the iteration, so a delimiter is
            // itself handled under the old state.
            int tokenIndex = TEXT;
            int nextTokenIndex = TEXT;

            alignment = 1;

            Typeface baseFont = Typeface.defaultFromStyle(Typeface.NORMAL);
            font = new TextStyle(baseFont, Typeface.NORMAL, 12);
            // This starting height comes from textPaint's current settings, because the default
            // TextStyle created above is not applied to the paint.
            lineHeight = -textPaint.ascent() + textPaint.descent();

            color = Color.BLACK;
            outlineColor = Color.WHITE;

            modified = false;

            width = wrapWidth;
            fullWidth = width;
            text = inString;

            cursorX = paddingLeft;
            widestX = 0;
            // cursorY is a baseline, not a top edge. With paddingTop 4, ascent -11 and descent 3,
            // the first baseline is 15 and bottomY is 18.
            cursorY = paddingTop + Math.round(-textPaint.ascent());
            bottomY = cursorY + Math.round(textPaint.descent());

            textPaint.setSubpixelText(true);
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.BLACK);

            // Because delimiters are returned as tokens, "(fontcolor=#FF0000)Hi" yields "(",
            // "fontcolor", "=", "#FF0000", ")", "Hi".
            StringTokenizer t = new StringTokenizer(text, "()=/", true);

            boolean escaped = false;

            while (t.hasMoreTokens()) {
                String token = t.nextToken();

                // An escape applies only to the next token. continue skips the reset at the bottom
                // of the loop, so the flag survives until that token is handled.
                if (token.equals("/")) {
                    escaped = true;
                    continue;
                }

                // Check for tag move switch
                if (!escaped && token.equals(OPEN_PAREN)) {
                    // Pending text is laid out with the current style before the tag can change
                    // it.
                    flushText();
                    nextTokenIndex = IN_TAG;
                } else if (!escaped && token.equals(CLOSE_PAREN)) {
                    nextTokenIndex = TEXT;
                } else if (token.equals("=") && tokenIndex == IN_TAG) {
                    nextTokenIndex = IN_VALUE;
                }

                // End of switch checks then straight text
                else if (tokenIndex == TEXT) {
                    String printToken = token;

                    // Keep the escape slash unless it escaped a paren
                    if (escaped && !(token.equals(OPEN_PAREN) || token.equals(CLOSE_PAREN))) {
                        printToken = "/" + printToken;
                    }

                    appendText(printToken);
                } 

                // If we're not processing text, we have to be a tag...
                else if (tokenIndex == IN_TAG) {
                    // Tags such as br and the alignments act on their name right away. Value tags
                    // only record tagIndex here, and the IN_VALUE branch reads it when the value
                    // token arrives.
                    tagIndex = lookupTag(token);

                    switch (tagIndex) {
                    // Simple BR tag
                    case TAG_BR:
                        newLine();
                        break;
                    
                    // Simple left justify
                    case TAG_LEFT:
                    	if (alignment != 1) {
                            cursorX = paddingLeft;
                            alignment = 1;
                        }
                        break;

                    // Right justify...
                    case TAG_RIGHT:
                    	if (alignment != 2) {
                    		if (width == -1) {
                        		Log.print("ERROR - TextBuilder - Can't RIGHT justify without specified width!!!");
                        		// Returning -1 leaves the runs built before this tag in place and
                        		// skips the final flush.
                        		return -1;
                        	}
                            cursorX = width - paddingRight;
                            alignment = 2;
                        }
                        break;

                    // Center alignment
                    case TAG_CENTER:
                    	if (alignment != 3) {
                    		if (width == -1) {
                        		Log.print("ERROR - TextBuilder - Can't CENTER justify without specified width!!!");
                        		return -1;
                        	}
                            cursorX = width / 2 + paddingLeft - paddingRight;
                            alignment = 3;
                    	}
                        break;

                    // Image String
                    case TAG_IMG:
                        break;

                    // Image Multiplier
                    case TAG_IMG_MULT:
                        break;

                    case TAG_COLOR:
                    case TAG_FONT:
                    case TAG_OUTLINE:
                    	break;
                    	
                    case TAG_WIDTH_PCT:
                        break;

                    // Unknown or UNPROCESSABLE tag type
                    default:
                        break;
                    }
                } 

                // Value for current tag
                else if (tokenIndex == IN_VALUE) {
                    switch (tagIndex) {
                    // Set color for the following text
                    case TAG_COLOR:
                        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and named
                        // colors. Anything else throws, which ends parsing through the catch.
                        color = Color.parseColor(token);
                        break;

                    case TAG_OUTLINE:
                        outlineColor = Color.parseColor(token);
                        break;

                    case TAG_FONT: {
              
                    	// Store previous line info for comparison later
                    	int prevDescent = Math.round(-textPaint.ascent() + textPaint.descent());
                
                		// - Process either simple name (standard font style) (font=name)
                		// - Process multi-level font name (font=name,style,size)
                    	
                    	// New font
                    	TextPaint newFont = this.textPaint;
                    	
                    	StringTokenizer tokens = new StringTokenizer(token, ",", false);
                    	
                    	// Reset outline color to magenta
                    	outlineColor = Color.MAGENTA;
                    	
                    	// Number of descrete items specified in this tag...
                    	int itemCount = tokens.countTokens();
                    	
                    	// With a single item, the value is a font name only: the current style and
                    	// size are kept, and only the typeface changes.
                    	if (itemCount == 1) {
                    		// Get current font style
                    		int fontStyle = newFont.getTypeface() != null ? newFont.getTypeface().getStyle() : Typeface.NORMAL;
                    		
                    		// lookup based on custom font, otherwise just use the style
            				if (fontRegistry != null && fontRegistry.containsKey(token)) {
                    			Typeface newTypeface = Typeface.create(fontRegistry.get(token), fontStyle);
                    			font = new TextStyle(newTypeface, fontStyle, Math.round(font.size));
                    		} else {
                    			font = new TextStyle(Typeface.create(token, fontStyle), fontStyle, Math.round(font.size));
                    		}
                    		
                    		font.applyTo(newFont);
                    	} else if (itemCount > 0) {
                    		// With two or more items, the value reads name, style, then an
                    		// optional size. A missing size defaults to 12.
                    		int fontSize = 12;
                    		
                    		String fontName = tokens.nextToken();
                    		String fontStyleString = tokens.nextToken();

                    		if (itemCount > 2) {
                    			fontSize = Integer.parseInt(tokens.nextToken());
                    		}
                    		
                			font = createFont(newFont, fontName, fontStyleString, fontSize);
                    	}

                        // If we're at the begining of the text line, force new units
                    	if (cursorY == paddingTop + -newFont.ascent()) {
                    		cursorY = paddingTop + Math.round(-textPaint.ascent());
                    	}

            			lineHeight = Math.round(-textPaint.ascent() + textPaint.descent());
            			
            			int fontHeight = Math.round(lineHeight);
            			
            			// Only adjust precision point if this is the first segment of text, or if hte new font height is larger than it used to be
            			if (runs.size() == lineStartRuns || fontHeight > prevDescent) {
            				cursorY += (fontHeight - prevDescent);
            				bottomY += (fontHeight - prevDescent);
            			}
                    	
                	}
                    	break;

                    // Simple percentage: Process float for full size, Float,Token for alignment...
                    case TAG_WIDTH_PCT:
                    	// The value is a fraction of fullWidth, optionally followed by an
                    	// alignment name. Example: fullWidth 400 and "0.5,center" gives widthPx
                    	// 200 and 100 pixels of padding on each side; "0.5" alone gives
                    	// paddingRight 200.
                    	StringTokenizer tokens = new StringTokenizer(token, ",", false);
                    	
                    	int itemCount = tokens.countTokens();
                    	
                    	float widthPct = Float.parseFloat(tokens.nextToken());
                    	int widthPx = Math.round(fullWidth * widthPct);
                    	
                    	int align = 1;
                    	
                    	if (itemCount > 1) {
                        	String alignString = tokens.nextToken();
                        	align = (int)alignByName.get(alignString).intValue();
                    	}

        				// cursorX is not moved here. The new padding affects the next wrap
        				// calculation and the cursor position set by the next newLine.
        				switch (align) {
        					// left
        					case 1:
        						paddingLeft = 0;
        						paddingRight = fullWidth - widthPx;
        						Log.print("LEFT");
        						break;
        				
        					// right
        					case 2:
        						paddingLeft = fullWidth - widthPx;
        						paddingRight = 0;
                	        	Log.print("RIGHT");
        						break;
        				
        					// center
        					case 3:
        						paddingLeft = (fullWidth - widthPx) / 2;
        						paddingRight = (fullWidth - widthPx) / 2;
            					Log.print("CENTER");
        						break;
        				}
                        
    					break;
                    }
                }

                // Reset escape state
                escaped = false;
                // The state chosen by this token's delimiter takes effect for the next token.
                tokenIndex = nextTokenIndex;
            }
            
            // This lays out any text left after the last tag.
            flushText();
            
			// Bottom padding is added only once, after the final line.
			bottomY += paddingBottom;
        } catch (Exception e) {
            Log.print("Error,  printing debug stack trace, everything is probably fine");
            Log.printStackTrace(e);
        }

        // cursorX is included so that the last line, which never went through newLine, also counts
        // toward the width.
        if (width == -1) {
            // An unwrapped parse reports the width of its widest line.
            width = Math.max(widestX, cursorX) + paddingRight;
        }
        // The result is the height of the laid-out text, padding included. getBottomY returns the
        // same value later.
        return bottomY;
    }

    /**
     * An unknown name is logged and yields 0, so it adds no style bits when createFont ORs the
     * results.
     */
    public int parseStyle(String value) {
    	for (int i = 0; i < STYLE_NAMES.length; i++) {
    		if (value.equalsIgnoreCase(STYLE_NAMES[i])) {
    			return STYLE_VALUES[i];
    		}
    	}
    	
    	Log.print("ERROR:  Unknown font style " + value);
    	return 0;
    }

    /**
     * Style names are split on "|" and ORed together. The typeface comes from the registry when
     * the name is registered and from the system family otherwise. applyTo updates targetPaint,
     * and callers rely on that for the new ascent and descent.
     */
    public TextStyle createFont(TextPaint targetPaint, String fontName, String fontStyleString, int fontSize) {
    	int fontStyle = 0;
    	StringTokenizer styleTokens = new StringTokenizer(fontStyleString, "|"); 
    	while(styleTokens.hasMoreTokens()) {
    		int styleVal = parseStyle(styleTokens.nextToken());

    		fontStyle |= styleVal;
    	}

		TextStyle font;
		// lookup based on custom font, otherwise just use the style
		if (fontRegistry != null && fontRegistry.containsKey(fontName)) {
			Typeface newTypeface = Typeface.create(fontRegistry.get(fontName), fontStyle);
			font = new TextStyle(newTypeface, fontStyle, fontSize);
		} else {
			Typeface newTypeface = Typeface.create(fontName, fontStyle);
			font = new TextStyle(newTypeface, fontStyle, fontSize);
		}

		font.applyTo(targetPaint);
		return font;
    }

    /**
     * Runs hold positions relative to the builder's own origin, so the canvas is translated to x,
     * y. save and restore return the caller's canvas transform unchanged afterwards.
     */
    public void draw (Canvas canvas, int x, int y) {
        canvas.save();
        canvas.translate(x, y);
        if (runs != null && !runs.isEmpty()) {
            for (int s = 0; s < runs.size(); s++) {
                TextLabel2 textSegment = runs.get(s);
                textSegment.draw(canvas);
            }
        }
        canvas.restore();
    }

	/**
	 * This is the value the last parse returned, or zero before any parse.
	 */
	public int getBottomY() {
		return bottomY;
	}
}
