/*
 * Lays out a small markup language onto an ARGB bitmap. Plain text is word-wrapped within margins,
 * and parenthesised tags such as (br), (centerjustify), (fontcolor=...), (font=name,style,size)
 * and (img=...) change alignment or paint, or insert images. All state is static, so one render
 * runs at a time and each pass begins by resetting it. render drives renderInternal, which
 * tokenises the content, buffers text in pendingText and hands it to flushText whenever a tag
 * opens or input ends. flushText, drawBitmap and drawBitmapRow all advance a shared cursor and
 * call newLine, which tracks contentBottom; without a height, a measuring pass on a 1x1 bitmap
 * finds the height before the real pass.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.raltavel.util.Log;

import java.util.StringTokenizer;

/**
 * Renders text to a bitmap.
 */
public class BitmapTextRenderer
{
    // Tag delimiters
    private static final String openParen = "("; //$NON-NLS-1$
    private static final String closeParen = ")"; //$NON-NLS-1$

    /**
     * Style bits are combined with OR in createTypeface; the values 1 and 2 match Android's
     * Typeface.BOLD and Typeface.ITALIC, so "bold|italic" yields 3, bold italic.
     */
    private static final int STYLE_NONE = 0;
    private static final int STYLE_BOLD = 1 << 0;
    private static final int STYLE_ITALIC = 1 << 1;

    /**
     * Tag ids are positions in TAG_NAMES, which is what tagIndex returns; TAG_UNKNOWN equals the
     * array length, so an unmatched name matches no real case.
     */
    private static final int TAG_BR = 0;
    private static final int TAG_LEFT_JUSTIFY = 1;
    private static final int TAG_RIGHT_JUSTIFY = 2;
    private static final int TAG_CENTER_JUSTIFY = 3;
    private static final int TAG_FONT_COLOR = 4;
    private static final int TAG_FONT_OUTLINE_COLOR = 5;
    private static final int TAG_FONT = 6;
    private static final int TAG_IMG = 7;
    private static final int TAG_IMG_MULT = 8;
    private static final int TAG_UNKNOWN = 9;

    // Private data member
    private static Bitmap buffer;
    private static String text;
    private static int width;
    private static int height;
    /**
     * cursorX is where the next run starts for left alignment and where it ends for right
     * alignment; cursorY is the baseline of the current line, not its top.
     */
    private static int cursorX;
    private static int cursorY;
    /**
     * 1 is left, 2 is right and 3 is centered; every switch on it handles only these three values.
     */
    private static int alignment;
    private static Typeface typeface;
    private static int fontColor;
    private static int outlineColor;
    private static boolean underline;
    /**
     * Holds the tag name read before '=', so the value token that follows knows which tag it
     * belongs to.
     */
    private static int currentTag;

    /**
     * Besides whitespace, these are the characters at which a wrapped line may end; the break char
     * itself begins the next line.
     */
    private static final String BREAK_CHARS = ";"; //$NON-NLS-1$

    /**
     * Shared drawing objects reused by every render; the canvas is pointed at the new buffer on
     * each pass.
     */
    private static Canvas canvas = new Canvas();
    private static Paint paint = new Paint();
    private static TextPaint textPaint = new TextPaint();

    /**
     * Returns how many chars of t, starting at index from, fit within maxWidth pixels, as measured
     * by Paint.breakText with the paint's current typeface and size.
     */
    private static int countFittingChars(TextPaint p, String t, int from, int maxWidth)
    {
        return p.breakText(t.toCharArray(), from, t.length() - from, maxWidth, null);
    }

    /**
     * Text gathered between tags; flushText draws it and clears it.
     */
    private static String pendingText = ""; //$NON-NLS-1$

    /**
     * Margins and spacing are in pixels; lineSpacing is added only once, below the last line, when
     * contentHeight is computed.
     */
    protected static int marginLeft = 5;
    protected static int marginRight = 5;
    protected static int marginTop = 5;
    protected static int lineSpacing = 5;
    /**
     * Height of the current line, which images taller than the text can grow; newLine adds it to
     * cursorY.
     */
    private static float lineHeight = 0;
    /**
     * Lowest y reached by content so far; it starts at the top margin and sets both the measured
     * height and the clip used in simple rendering.
     */
    private static int contentBottom = marginTop;
    /**
     * When true, layout runs in full but nothing is drawn and the buffer is 1x1.
     */
    private static boolean measureOnly = false;
    /**
     * Height found by the last pass; render passes it to the second pass as the bitmap height.
     */
    private static int contentHeight = 0;

    /**
     * Resolves the image names in img and img_mult tags; it must be set before content with those
     * tags is rendered.
     */
    public static BitmapCache bitmapSource = null;
    /**
     * Read between tokens and before returning; when true, the render returns null at the next
     * check. It is volatile, so a change made on another thread is seen.
     */
    private static volatile boolean cancelled = false;

    /**
     * Parallel arrays: the name at index i maps to the flag at index i.
     */
    public static String[] FONT_STYLE_NAMES = new String[] { "none", //$NON-NLS-1$
            "bold", "italic" }; //$NON-NLS-1$ //$NON-NLS-2$
    public static int[] FONT_STYLE_FLAGS = new int[] { STYLE_NONE, STYLE_BOLD,
            STYLE_ITALIC };

    /**
     * The lookup ignores case, so "Bold" gives STYLE_BOLD; an unknown name is logged and treated
     * as no style rather than failing.
     */
    public static int parseFontStyle(String name)
    {
        for (int i = 0; i < FONT_STYLE_NAMES.length; ++i)
        {
            if (name.equalsIgnoreCase(FONT_STYLE_NAMES[i]))
            {
                return FONT_STYLE_FLAGS[i];
            }
        }
        Log.print("ERROR:  Unknown font style " + name); //$NON-NLS-1$
        return STYLE_NONE;
    }

    /**
     * Ordered to match the TAG_ constants, since tagIndex returns the array position as the tag
     * id.
     */
    private static final String[] TAG_NAMES = new String[] {
            "br", "leftjustify", "rightjustify", "centerjustify", "fontcolor", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "fontoutlinecolor", "font", "img", "img_mult" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Renders a bitmap of the specified text content using the given specs.
     *
     * @param w		Width of bitmap to render
     * @param h		Height of bitmap to render
     * @param content	Text content to render
     * @param isSimpleRendering	True to clip the bitmap to the rendered content
     * @param defaultColor	Color of the paint used to draw images
     *
     * @return		Rendered bitmap, or null
     */
    private static Bitmap renderInternal(int w, int h, String content, boolean isSimpleRendering, int defaultColor, int pass, int lastPass, TextCallback cb)
    {
        try
        {
            if (cancelled)
                return null;
            // The reset must come before the cursor is placed, because the baseline depends on the
            // typeface resetState puts on textPaint; text size is not reset, so a size set by an
            // earlier font tag carries over.
            resetState();
            width = w;
            height = h;
            text = content;
            cursorX = marginLeft;
            // cursorY is a baseline: with a margin of 5 and an ascent of 12, the first baseline is
            // at 17, so the tops of the glyphs sit on the margin.
            cursorY = marginTop + Math.round(-textPaint.ascent());
            // The previous buffer is recycled first, so a bitmap returned by an earlier call can
            // no longer be drawn once another render starts.
            releaseBuffer();
            if (measureOnly)
            {
                // A measuring pass draws nothing, so a 1x1 bitmap is enough to give the canvas a
                // target.
                buffer = Bitmap
                        .createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            else
            {
                System.gc();
                buffer = Bitmap.createBitmap(width,
                        height, Bitmap.Config.ARGB_8888);
                System.gc();
            }
            canvas.setBitmap(buffer);

            textPaint.setSubpixelText(true);
            textPaint.setAntiAlias(true);
            int c = Color.BLACK;
            textPaint.setColor(c);
            // paint is used only for images; text uses textPaint, whose color is set to fontColor
            // at each flush.
            paint.setColor(defaultColor);

            if (cancelled)
                return null;
            // Delimiters come back as tokens, so '(' ')' '=' '/' drive the parser; tag values
            // therefore cannot contain these characters.
            StringTokenizer tokenizer = new StringTokenizer(text, "()=/", //$NON-NLS-1$
                    true);
            // state 0 reads text, state 1 reads a tag name after '(', and state 2 reads a tag
            // value after '='.
            int state = 0;
            boolean escaped = false;
            while (tokenizer.hasMoreTokens())
            {
                if (cancelled)
                    return null;
                String token = tokenizer.nextToken();
                // '/' escapes only the next token; an escaped paren skips both tag branches and is
                // appended as literal text.
                if (token.equals("/")) //$NON-NLS-1$
                {
                    escaped = true;
                    continue;
                }
                else if (!escaped && token.equals(openParen))
                {
                    // Text gathered so far is drawn before the tag acts, so alignment, color and
                    // font changes apply only to the text that follows the tag.
                    state = 1;
                    flushText();
                }
                else if (!escaped && token.equals(closeParen))
                {
                    state = 0;
                }
                else if (token.equals("=") && state == 1) //$NON-NLS-1$
                {
                    // '=' has meaning only after a tag name; in text it falls through and is kept
                    // as ordinary text.
                    state = 2;
                }
                else if (state == 0)
                {
                    // An escaped token that is not a paren keeps its slash, so "a/b" renders as
                    // "a/b" while "/(" renders as "(".
                    if (escaped && !token.equals(openParen)
                            && !token.equals(closeParen))
                    {
                        token = "/" + token; //$NON-NLS-1$
                    }
                    appendText(token);
                }
                // Parsing tag, before equals sign
                else if (state == 1)
                {
                    // Tags without a value act at once; tags that take a value do nothing until
                    // the token after '='.
                    currentTag = tagIndex(token);
                    switch (currentTag)
                    {
                    case TAG_BR:
                        newLine();
                        break;
                    case TAG_LEFT_JUSTIFY:
                        // The cursor moves only when the alignment actually changes, so repeating
                        // the same justify tag keeps the current position on the line.
                        if (alignment != 1)
                        {
                            cursorX = marginLeft;
                            alignment = 1;
                        }
                        break;
                    case TAG_RIGHT_JUSTIFY:
                        if (alignment != 2)
                        {
                            cursorX = width - marginRight;
                            alignment = 2;
                        }
                        break;
                    case TAG_CENTER_JUSTIFY:
                        if (alignment != 3)
                        {
                            cursorX = width / 2 + marginLeft
                                    - marginRight;
                            alignment = 3;
                        }
                        break;
                    case TAG_FONT_COLOR:
                    case TAG_FONT_OUTLINE_COLOR:
                    case TAG_FONT:
                    case TAG_IMG:
                    case TAG_IMG_MULT:
                        break;
                    default:
                    }
                }
                // Parsing tag, after the equals sign
                else if (state == 2)
                {
                    // Tag is already set
                    switch (currentTag)
                    {
                    case TAG_FONT_COLOR:
                        // Color.parseColor throws on a color string it does not know, which ends
                        // the whole render in the catch below with a null result.
                        fontColor = Color.parseColor(token);
                        break;

                    case TAG_FONT_OUTLINE_COLOR:
                        outlineColor = Color.parseColor(token);
                        break;
                    case TAG_FONT: {
                        // p aliases textPaint, so the ascent is read here, before createTypeface
                        // may change the size.
                        TextPaint p = textPaint;
                        int oldAscent = Math.round(-p.ascent());

                        StringTokenizer tok = new StringTokenizer(token,
                                ",", false); //$NON-NLS-1$
                        int n = tok.countTokens();
                        // A single value only changes the typeface and keeps the current style. It
                        // is stored in the typeface field and applied to textPaint.
                        if (n == 1)
                        {
                            typeface = Typeface.create(token,
                                    textPaint.getTypeface().getStyle());
                            textPaint.setTypeface(typeface);
                        }
                        else if (n > 0)
                        {
                            // Two or more values are read as name, style list and optional size,
                            // with '|' between style names and a size of 12 when none is given,
                            // e.g. "serif,bold|italic,18".
                            String fontName = tok.nextToken();
                            String fontStyle = tok.nextToken();

                            int fontSize = 12;
                            if (n > 2)
                            {
                                String fontSizeStr = tok.nextToken();
                                // A size that is not a number throws and ends the render with null
                                // through the catch.
                                fontSize = Integer.parseInt(fontSizeStr);
                            }
                            typeface = createTypeface(p, fontName,
                                    fontStyle, fontSize);
                        }
                        // If we were at the top of the buffer, reset
                        if (cursorY == marginTop + oldAscent)
                            cursorY = marginTop + Math.round(-textPaint.ascent());
                        // Reset line height
                        lineHeight = Math.round(-textPaint.ascent() + textPaint.descent());
                        break;
                    }
                    case TAG_IMG: {
                        // A null from the cache is logged and the tag is skipped without moving
                        // the cursor.
                        Bitmap bmp = bitmapSource.getBitmap(token);
                        if (bmp == null)
                        {
                            Log.print(("Cannot get BMP with name |") + token + "|"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        else
                        {
                            drawBitmap(bmp);
                        }
                        break;
                    }
                    case TAG_IMG_MULT: {
                        StringTokenizer tok = new StringTokenizer(token,
                                " \t+,"); //$NON-NLS-1$
                        // Names may be separated by spaces, tabs, '+' or commas; slots for names
                        // that fail to load stay null, and drawBitmapRow skips them.
                        Bitmap[] bmp = new Bitmap[tok.countTokens()];

                        int i = 0;
                        while (tok.hasMoreTokens())
                        {
                            bmp[i] = bitmapSource.getBitmap(tok.nextToken());
                            if (bmp[i] == null)
                            {
                                Log.print(("Cannot get BMP with name |") + token + "|"); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            ++i;
                        }
                        drawBitmapRow(bmp);
                        break;
                    }
                    }
                }

                // The escape lasts for one token only.
                escaped = false;
            }

            // Flush any remaining text and return
            flushText();
            // Simple rendering clips to the content height and reports it; otherwise the whole w x
            // h buffer is returned as it is.
            if (isSimpleRendering)
            {
                // The reported height includes lineSpacing below the last line: a contentBottom of
                // 80 with spacing 5 gives 85. The non-simple branch computes the same value.
                contentBottom += lineSpacing;
                contentHeight = contentBottom;
                // A measuring pass exists only to set contentHeight, so its bitmap is not
                // returned.
                if (measureOnly)
                    return null;
                else if (contentBottom <= height)
                {
                    Rect clip = new Rect(0, 0, width, contentBottom);
                    // clipRect limits later drawing on the shared canvas; the bitmap itself keeps
                    // its full height.
                    canvas.clipRect(clip);
                }
                else
                {
                    // Content taller than the buffer is logged, and the bitmap is returned
                    // unclipped with the overflow cut off.
                    Log.print("ERROR:  Content bitmap is too small, needs height of " + contentBottom + ". It is currently at " + height);
                    return buffer;
                }
            }
            else
            {
                contentHeight = contentBottom + lineSpacing;
                return buffer;
            }

            if (cancelled)
                return null;

            return buffer;
        }
        catch (Exception t)
        {
            // Rendering errors are logged and yield no bitmap
            Log.print("Error,  printing debug stack trace, everything is probably fine"); //$NON-NLS-1$
            Log.printStackTrace(t);
            return null;
        }
    }
    private static Bitmap renderPass(int w, int h, String content, boolean isSimpleRendering, int pass, int lastPass, TextCallback cb)
    {
        // The paint color only affects images, which this measuring pass never draws.
        return renderInternal(w, h, content, isSimpleRendering, Color.GREEN, pass, lastPass, cb);
    }

    public static Bitmap render(int w, int h, String content, boolean isSimpleRendering, int defaultColor, TextCallback cb)
    {
        // Clears flags left by a previous call, so a cancel raised before this point is discarded.
        cancelled = false;
        measureOnly = false;
        contentHeight = 0;
        // Without a positive height, a measuring pass finds the content height first
        if (h <= 0)
        {
            measureOnly = true;
            // The measuring pass lays out on a 1x1 bitmap and leaves contentHeight set; its return
            // value is ignored.
            renderPass(w, h, content, isSimpleRendering, 1, 2, cb);
            measureOnly = false;
            // If the measuring pass failed or was cancelled, contentHeight stays 0,
            // Bitmap.createBitmap throws on the zero height, and the result is null.
            return renderInternal(w, contentHeight, content, isSimpleRendering, defaultColor, 2, 2, cb);
        }
        else
        {
            return renderInternal(w, h, content, isSimpleRendering, defaultColor, 1, 1, cb);
        }
    }
    public static Bitmap renderDefault(int w, int h, String content, boolean isSimpleRendering, TextCallback cb)
    { 
        return render(w, h, content, isSimpleRendering, Color.GREEN, cb);
    }

    /**
     * Style names are separated by '|' and OR-ed together. The size and typeface are set on the
     * given paint, which is how font tags change textPaint, and the typeface is also returned.
     */
    public static Typeface createTypeface(TextPaint paint, String fontName,
            String styleList, int size)
    {
        StringTokenizer styles = new StringTokenizer(styleList, "|"); //$NON-NLS-1$
        int f = 0;
        while (styles.hasMoreTokens())
        {
            f |= parseFontStyle(styles.nextToken());
        }
        Typeface tf = Typeface.create(fontName, f);
        paint.setTextSize(size);
        paint.setTypeface(tf);
        return tf;
    }

    /**
     * Does nothing to the buffer when there is none; after recycling, the bitmap from the last
     * render cannot be drawn.
     */
    public static void releaseBuffer()
    {
        if (buffer != null)
        {
            buffer.recycle();
            buffer = null;
        }
        System.gc();
    }

    private static void drawBitmap(Bitmap bmp)
    {
        // newCursorX is where the cursor goes after the image; it is computed after any wrap, so
        // it uses the new line's x.
        int newCursorX = 0;
        switch (alignment)
        {
        case 1: // left justified
            // Left: wraps when the image is wider than the room that is left, then advances past
            // the image plus one space width.
            if (bmp.getWidth() > width - marginLeft - marginRight
                    - cursorX)
            {
                newLine();
            }
            newCursorX = cursorX
                    + bmp.getWidth()
                    + Math.round(textPaint
                            .measureText(" ")); //$NON-NLS-1$
            break;
        case 2: // right justified
            // Right: images are laid from right to left, so the cursor moves left by the image
            // width plus a space before drawing and stays there.
            if (bmp.getWidth() > cursorX - marginLeft)
            {
                newLine();
            }
            newCursorX = cursorX
                    - (bmp.getWidth() + Math.round(textPaint
                            .measureText(" "))); //$NON-NLS-1$
            cursorX -= bmp.getWidth()
                    + Math.round(textPaint.measureText(" ")); //$NON-NLS-1$
            break;
        case 3: // centered
            // Centered: the image is placed in the middle of the content area and the cursor stays
            // at its left edge; with width 200, margins of 5 and a 40 pixel image, x is 190 / 2 -
            // 20 + 5 = 80.
            cursorX = (width - marginRight - marginLeft) / 2
                    - bmp.getWidth() / 2 + marginLeft;

            newCursorX = cursorX;

            break;
        }

        // Draw the image
        if (!measureOnly)
            canvas.drawBitmap(bmp, cursorX, cursorY
                    - Math.round(-textPaint.ascent())
                    + Math.round(textPaint.descent()), paint);
        // Reset wordwrap and line height variables
        lineHeight = Math.max(lineHeight,
                Math.max(
                        Math.round(-textPaint.ascent())
                                + Math.round(textPaint.descent()),
                        bmp.getHeight() + Math.round(textPaint.descent())));
        // The image top is the line top plus the descent: with baseline 17, ascent 12 and descent
        // 3 it is drawn at y 8, and a 20 pixel image gives contentBottom 28 and lineHeight 23.
        contentBottom = Math.max(cursorY - Math.round(-textPaint.ascent())
                + Math.round(textPaint.descent()) + bmp.getHeight(),
                contentBottom);
        cursorX = newCursorX;
    }
    private static void drawTextRun(Canvas c, TextPaint p, int x, int y, String text, int from, int length)
    {
        // Draws chars from through from + length - 1 of text with the baseline at y.
        c.drawText(text, from, from + length, x, y, p);
    }
    private static void drawBitmapRow(Bitmap[] bmp)
    {
        int newCursorX = 0;
        // Counts every slot, null slots included.
        final int imgWidth = bmp.length;
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < bmp.length; ++i)
        {
            if (bmp[i] == null)
                continue;
            // Sums the widths with one space after each image, then removes the last space: 10 and
            // 20 pixel images with a 4 pixel space total 34. The int compound assignment truncates
            // fractions of the space width.
            totalWidth += bmp[i].getWidth() + textPaint.measureText(" "); //$NON-NLS-1$
            maxHeight = bmp[i].getHeight() > maxHeight ? bmp[i]
                    .getHeight() : maxHeight;
        }
        totalWidth -= textPaint.measureText(" "); //$NON-NLS-1$
        // Wrapping and cursor moves follow drawBitmap, using the whole row's width in place of one
        // image's width.
        switch (alignment)
        {
        case 1: // left justified
            if (totalWidth > width - marginLeft - marginRight
                    - cursorX)
            {
                newLine();
            }
            newCursorX = cursorX + totalWidth
                    + Math.round(textPaint
                            .measureText(" ")); //$NON-NLS-1$
            break;
        case 2: // right justified
            if (totalWidth > cursorX - marginLeft)
            {
                newLine();
            }
            newCursorX = (int) (cursorX - (totalWidth + textPaint
                    .measureText(" "))); //$NON-NLS-1$
            cursorX -= totalWidth + textPaint.measureText(" "); //$NON-NLS-1$
            break;
        case 3: // centered
            cursorX = (width - marginRight - marginLeft) / 2
                    - totalWidth / 2 + marginLeft;
            newCursorX = cursorX;
            break;
        }

        // Draw the image strip
        int currentX = cursorX;
        // Images are drawn from left to right starting at cursorX, even for right alignment, where
        // cursorX was first moved left by the row width.
        for (int i = 0; i < imgWidth; ++i)
        {
            if (bmp[i] == null)
                continue;
            if (!measureOnly)
                canvas.drawBitmap(bmp[i], currentX, cursorY
                        - Math.round(-textPaint.ascent())
                        + Math.round(textPaint.descent()), paint);
            currentX += bmp[i].getWidth() + textPaint.measureText(" "); //$NON-NLS-1$
        }
        // Reset wordwrap and line height variables
        lineHeight = Math.max(lineHeight,
                Math.max(
                        Math.round(-textPaint.ascent())
                                + Math.round(textPaint.descent()),
                        maxHeight + Math.round(textPaint.descent())));
        // contentBottom and lineHeight use the tallest image in the row.
        contentBottom = Math.max(cursorY - Math.round(-textPaint.ascent())
                + Math.round(textPaint.descent()) + maxHeight, contentBottom);
        cursorX = newCursorX;
    }

    /**
     * Resets the rendering state to default.
     */
    private static void resetState()
    {
        // Each pass starts left-justified, in the default typeface, with black text, and with
        // contentBottom back at the top margin.
        currentTag = TAG_UNKNOWN;
        alignment = 1;
        typeface = Typeface.defaultFromStyle(STYLE_NONE);
        textPaint.setTypeface(typeface);
        // An empty first line takes the text height of the reset font.
        lineHeight = -textPaint.ascent() + textPaint.descent();
        fontColor = Color.BLACK;
        outlineColor = Color.WHITE;
        underline = false;
        contentBottom = marginTop;
    }

    private static void appendText(String str)
    {
        pendingText += str;
    }

    private static int tagIndex(String tagType)
    {
        // Case is ignored, so (BR) and (br) match; unknown names give TAG_UNKNOWN and are ignored.
        for (int i = 0; i < TAG_NAMES.length; ++i)
        {
            if (tagType.equalsIgnoreCase(TAG_NAMES[i]))
            {
                return i;
            }
        }
        return TAG_UNKNOWN;
    }

    private static void flushText()
    {
        // An empty buffer returns at once, so tags that follow one another draw nothing and leave
        // the cursor alone.
        if (pendingText.length() == 0)
            return;

        Math.round(textPaint.measureText(pendingText));

        // The color applies to this whole buffered run, since tags split the text into runs.
        textPaint.setColor(fontColor);

        switch (alignment)
        {
        case 1: { // left justified
            int n = 0;
            int from = 0;
            int to = 0;
            do
            {
                // Each pass finds how many chars fit in the room left on the current line, then
                // pulls the end back to a break point.
                n = countFittingChars(textPaint, pendingText, from, width
                        - marginLeft - marginRight - cursorX);
                to += n;
                // The rest fits on this line, so the loop exits and it is drawn as the final run
                // without a newline.
                if (to >= pendingText.length())
                {
                    break;
                }

                // Shift to a line break position
                while (to > 0)
                {
                    // Scanning back from the first char that did not fit, a space or control char
                    // is kept at the end of this line and a ';' begins the next one. For example,
                    // "hello world" with room for 8 chars gives to 8 ('r'), steps back to the
                    // space at 5 and ends the line at 6, "hello "; "world" then fits on the next
                    // line.
                    char ch = pendingText.charAt(to);
                    if (ch <= 0x20)
                    {
                        ++to;
                        break;
                    }
                    else if (BREAK_CHARS.indexOf(ch) != -1)
                    {
                        break;
                    }
                    --to;
                }
                // With no break point after from, a line still at the left margin is split at what
                // fits (at least one char), so the loop advances; elsewhere an empty run is drawn
                // and newLine moves the word to a new line.
                if (to <= from && cursorX == marginLeft)
                    to = from + Math.max(n, 1);

                // Paint the missive
                if (!measureOnly)
                    drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText,
                        from, to - from);
                // Insert newline
                newLine();
                from = to;
            }
            while (to < pendingText.length());
            // The final run stays on the current line and cursorX moves past it, so text after the
            // next tag continues right after it.
            n = Math.round(textPaint.measureText(pendingText.substring(from, to)));
            // Paint the final missive
            if (!measureOnly)
                drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText,
                    from, to - from);
            cursorX += n;
            break;
        }
        case 2: { // right justified
            int n = 0;
            int from = 0;
            int to = 0;
            do
            {
                // Room for right-justified text runs from the left margin to the cursor, which
                // marks the right end of the line.
                n = countFittingChars(textPaint, pendingText, from, cursorX - marginLeft);
                to += n;
                if (to >= pendingText.length())
                {
                    break;
                }

                // Shift to a line break position
                while (to > 0)
                {
                    char ch = pendingText.charAt(to);
                    if (ch <= 0x20)
                    {
                        ++to;
                        break;
                    }
                    else if (BREAK_CHARS.indexOf(ch) != -1)
                    {
                        break;
                    }
                    --to;
                }
                // A forced split happens only when the line is still empty, that is, when the
                // cursor is at the right margin.
                if (to <= from && cursorX == width - marginRight)
                    to = from + Math.max(n, 1);
                // Paint the missive
                n = Math.round(textPaint.measureText(pendingText.substring(from, to)));

                // The cursor steps left by the run's width and the run is drawn there, so it ends
                // where the cursor was.
                cursorX -= n;

                if (!measureOnly)
                    drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText,
                        from, to - from);

                // Insert newline
                newLine();
                from = to;
            }
            while (to < pendingText.length());

            // The final run ends at the cursor, and cursorX is left at its start, so later
            // right-justified text goes to its left.
            n = Math.round(textPaint.measureText(pendingText.substring(from, to)));
            // Paint the final missive
            cursorX -= n;

            if (!measureOnly)
                drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText,
                    from, to - from);

            break;
        }
        case 3: { // centered
            int n = 0;
            int from = 0;
            int to = 0;
            do
            {
                // Centered lines may use the full content width whatever the cursor position.
                n = countFittingChars(textPaint, pendingText, from, width
                        - marginLeft - marginRight);
                to += n;
                if (to >= pendingText.length())
                {
                    break;
                }

                // Shift to a line break position
                while (to > 0)
                {
                    char ch = pendingText.charAt(to);
                    if (ch <= 0x20)
                    {
                        ++to;
                        break;
                    }
                    else if (BREAK_CHARS.indexOf(ch) != -1)
                    {
                        break;
                    }
                    --to;
                }
                // Any line with no break point is split, since each centered line starts from the
                // middle of the content area.
                if (to <= from)
                    to = from + Math.max(n, 1);
                // Paint the missive
                n = Math.round(textPaint.measureText(pendingText.substring(from, to)));

                // Each line is centered on its own width: a content width of 190 and a 50 pixel
                // run give x = (190 - 50) / 2 + 5 = 75.
                cursorX = ((width - marginRight - marginLeft - n) / 2)
                        + marginLeft;

                if (!measureOnly)
                    drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText,
                        from, to - from);

                // Insert newline
                newLine();
                from = to;
            } while (to < pendingText.length());

            n = Math.round(textPaint.measureText(pendingText.substring(from, to)));
            // Paint the final missive
            cursorX = ((width - marginRight - marginLeft - n) / 2)
                    + marginLeft;

            if (!measureOnly)
                drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText,
                    from, to - from);
            break;
        }
        }
        // Cleared after drawing, so the next tag starts a new run.
        pendingText = ""; //$NON-NLS-1$
    }

    private static void newLine()
    {
        // Adds the current line's height, which may include a tall image, then resets it to the
        // text height for the new line.
        cursorY += lineHeight;
        lineHeight = Math.round(-textPaint.ascent())
                + Math.round(textPaint.descent());
        // Set rather than maxed; the new line's descent lies below any earlier image, because
        // lineHeight already covered that image's height.
        contentBottom = cursorY + Math.round(textPaint.descent());
        switch (alignment)
        {
        case 1: // left justified
            cursorX = marginLeft;
            break;
        case 2: // right justified
            cursorX = width - marginRight;
            break;
        case 3: // centered
            // The centered cursor rests in the middle of the content area; flushText centers each
            // run on its own width.
            cursorX = (width - marginRight - marginLeft) / 2 + marginLeft;
            break;
        }
    }
}
