/*
 * Measures and draws text for an editor view. When the canvas is not simple, it handles combining
 * diacritical marks (U+0300..U+036F) itself; otherwise it passes text straight to the canvas. Text
 * calls split a char range at each mark: plain runs go to the canvas, and each mark takes no
 * width. Each mark is plotted pixel by pixel over the preceding character, using a per-mark layout
 * method that picks a glyph and an offset. Drawing calls shift document coordinates by the
 * editor's viewport position minus its scroll position. beginPaint and endPaint bracket painting
 * through the shared painted flag, and the other methods forward to the canvas or read the
 * editor's selection and wrap width.
 */
package app.layout;

import app.debug.Debug;

public class DiacriticRenderer {
    /**
     * Each glyph row is one value read from bit 0x80 downward, one bit per column, so a glyph is
     * at most eight columns wide; the offsets that place each glyph come from the layout methods
     * below.
     */
    public static final Glyph GRAVE = new Glyph(2, 2, new short[]{0x80, 0x40});
    public static final Glyph ACUTE = new Glyph(2, 2, new short[]{0x40, 0x80});
    public static final Glyph TILDE = new Glyph(6, 2, new short[]{0x64, 0x98});
    public static final Glyph MACRON = new Glyph(6, 1, new short[]{0xFC});
    public static final Glyph BREVE = new Glyph(6, 3, new short[]{0x48, 0x48, 0x30});
    public static final Glyph DOT_ABOVE = new Glyph(1, 1, new short[]{0x80});
    public static final Glyph DIAERESIS = new Glyph(4, 1, new short[]{0x90});
    public static final Glyph RING = new Glyph(6, 3, new short[]{0x30, 0x48, 0x30});
    public static final Glyph CARON = new Glyph(5, 3, new short[]{0x88, 0x50, 0x20});
    public static final Glyph DOT_BELOW = new Glyph(1, 1, new short[]{0x80});
    public static final Glyph CEDILLA = new Glyph(6, 4, new short[]{0x20, 0x70, 0x08, 0x70});
    public static final Glyph OGONEK = new Glyph(6, 4, new short[]{0x20, 0x40, 0x48, 0x30});
    public static final Glyph STROKE = new Glyph(6, 1, new short[]{0xFC});

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean enabled;
    /**
     * Kept in step with the canvas by setScale, so getScale needs no canvas call; starts at 1.
     */
    float scale;

    Canvas2 canvas;
    TextEditor document;
    /**
     * True between a beginPaint that returned true and the matching endPaint.
     */
    boolean painted;
    /**
     * May be null, in which case findFont returns null.
     */
    FontProvider fontProvider;

    public DiacriticRenderer(final Canvas2 renderContext, final TextEditor textComponent,
                             final FontProvider fontProvider) {
        this.scale = 1;
        this.canvas = renderContext;
        this.document = textComponent;
        this.painted = false;
        this.fontProvider = fontProvider;
    }
    
    /**
     * Computes a*b/10 rounded half up for non-negative products, e.g. 7 and 3 give (21+5)/10 = 2,
     * while 5 and 5 give (25+5)/10 = 3.
     */
    public static int multiplyRound(int a, int b) {
        return (a * b + 5) / 10;
    }
    
    // Index of the first combining mark (U+0300..U+036F) at or after offset, or the array length.
    static int indexOfMark(char[] s, int offset) {
        // The scan runs to the end of the whole array, not to the end of the caller's range, so
        // callers compare the result with their own range end.
        int length = s.length;
        for (int i = offset; i < length; ++i) {
            char ch = s[i];
            if (ch >= '\u0300' && ch <= '\u036F') {
                return i;
            }
        }
        return length;
    }

    public DocImage findFont(final String name) {
        if (fontProvider != null) {
            return fontProvider.getImage(name);
        }
        return null;
    }

    public long measureTextLong(long string, long font) {
        return canvas.measureLong(string, font);
    }

    public int getDefaultHeight() {
        return canvas.getDefaultHeight();
    }

    public long computeSpan(long maxSpan, long string) {
        return canvas.computeSpan(maxSpan, string);
    }

    boolean isReady() {
        return canvas.isReady();
    }

    public void endPaint() {
        // Must follow a beginPaint that returned true; clearing the flag lets the next beginPaint
        // start a new paint.
        Debug.assertTrue(painted);
        canvas.endPaint();
        this.painted = false;
    }

    public void setClip(long clip) {
        canvas.setClip(clip);
    }

    public void setBackground(long color) {
        canvas.setBackground(color);
    }
    public void setPenColor(long color) {
        canvas.setPenColor(color);
    }

    void setScale(float scale) {
        this.scale = scale;
        canvas.setScale(scale);
    }

    public boolean isClipped() {
        return canvas.isClipped();
    }

    float getScale() {
        return scale;
    }

    /**
     * kern is the start offset and type the char count. The method sums the widths of the runs
     * between marks, so each mark in range adds nothing. For example, with "a", U+0301, "b" and
     * kern 0, type 3, the loop measures (0,1), skips index 1, and the final call measures (2,1).
     */
    public int measureText(char[] left, int kern, int type) {
        // A simple canvas measures the whole range, marks included, in one call.
        if (canvas.isSimple()) {
            return canvas.measureChars(left, kern, type);
        }
        int i = indexOfMark(left, kern);
        int tag = kern;
        int type2 = 0;
        // combining marks take no width of their own
        while (i < kern + type) {
            type2 += canvas.measureChars(left, tag, i - tag);
            // Restart just after the mark so the next run begins past it.
            i = indexOfMark(left, tag = i + 1);
        }
        // The tail run from the last mark, or from the start, to the range end; it is empty when
        // the range ends on a mark.
        return type2 + canvas.measureChars(left, tag, kern + type - tag);
    }

    public void setBounds(int top, int left, int bottom, int right) {
        canvas.setBounds(top, left, bottom, right);
    }

    boolean isFrameActive() {
        return document.getSelectionLength() != 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    int totalFrameSize() {
        // Index just past the selection's end, e.g. start 4 and length 3 give 7.
        return document.getSelectionStart() + document.getSelectionLength();
    }

    boolean isShrinkToFit() {
        return document.wrapWidth != 0;
    }

    int getSelectionOffset() {
        return document.getSelectionStart();
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public void setFontProvider(FontProvider bg) {
        fontProvider = bg;
    }

    /**
     * Returns false without touching the canvas when painting is already under way, so nested
     * calls do not start the canvas twice; only a true result should be matched by endPaint.
     */
    public boolean beginPaint() {
        if (painted) {
            return false;
        }
        canvas.beginPaint();
        painted = true;
        return true;
    }

    public int charWidth(char ch) {
        return canvas.charWidth(ch);
    }
    
    public TextStyle getRenderState() {
        return document.getStyle();
    }

    /**
     * Plots each set bit of each row. The mask starts at 128 and halves per column, so bit 0x80 is
     * the pixel at x, and y grows by one per row. rows must not exceed data.length.
     */
    void drawGlyph(int x, int y, Glyph diacritic) {
        for (int j = 0; j < diacritic.rows; ++j) {
            int k = x;
            int l = 128;
            for (int col = 0; col < diacritic.columns; ++col) {
                if ((diacritic.data[j] & l) != 0) {
                    canvas.plot(k, y);
                }
                ++k;
                l >>= 1;
            }
            ++y;
        }
    }

    void drawMark(int x, int y, char ch) {
        // The line height minus the baseline is the distance most layout methods use for marks
        // drawn above; cedilla and ogonek use 0 and dot below uses 2, whatever the metrics.
        int lineHeight = canvas.getLineHeight() - canvas.getBaseline();
        Position pos = new Position();
        Glyph glyph;
        switch (ch) {
            // Marks in the combining range that have no case here are not drawn, though
            // measureText and drawText still give them no width.
            default: {
                Debug.assertTrue(false);
                return;
            }

            case '\u0300': {
                glyph = layoutGrave(lineHeight, pos);
                break;
            }

            case '\u0301': {
                glyph = layoutAcute(lineHeight, pos);
                break;
            }

            case '\u0303': {
                glyph = layoutTilde(lineHeight, pos);
                break;
            }

            case '\u0304': {
                glyph = layoutMacron(lineHeight, pos);
                break;
            }

            case '\u0306': {
                glyph = layoutBreve(lineHeight, pos);
                break;
            }

            case '\u0307': {
                glyph = layoutDotAbove(lineHeight, pos);
                break;
            }

            case '\u0308': {
                glyph = layoutDiaeresis(lineHeight, pos);
                break;
            }

            case '\u030A': {
                glyph = layoutRing(lineHeight, pos);
                break;
            }

            case '\u030C': {
                glyph = layoutCaron(lineHeight, pos);
                break;
            }

            case '\u0323': {
                glyph = layoutDotBelow(lineHeight, pos);
                break;
            }

            case '\u0327': {
                glyph = layoutCedilla(lineHeight, pos);
                break;
            }

            case '\u0328': {
                glyph = layoutOgonek(lineHeight, pos);
                break;
            }

            // Last case, so the missing break does not fall into another case.
            case '\u0335': {
                glyph = layoutStroke(lineHeight, pos);
            }
        }
        // Layout offsets are relative to the point the caller gives, which drawText places half a
        // base-character width back from the end of the preceding run.
        drawGlyph(x + pos.offsetX, y + pos.offsetY, glyph);
    }

    public void drawSprite(int x, int y, DocImage img, float transform) {
        if (img != null) {
            // Shifts from document to canvas coordinates, e.g. viewport x 10 and scroll x 30 give
            // dx = -20; a null image draws nothing.
            int dx = document.getViewportX() - document.getScrollX();
            int dy = document.getViewportY() - document.getScrollY();
            canvas.drawSprite(x + dx, y + dy, img, transform);
        }
    }

    public void fillRect(int x0, int y0, int x1, int y1) {
        // Both corners get the same document-to-canvas shift as drawSprite.
        int dx = document.getViewportX() - document.getScrollX();
        int dy = document.getViewportY() - document.getScrollY();
        canvas.fillRect(x0 + dx, y0 + dy, x1 + dx, y1 + dy);
    }

    public void strokeRect(int x0, int y0, int x1, int y1) {
        int dx = document.getViewportX() - document.getScrollX();
        int dy = document.getViewportY() - document.getScrollY();
        canvas.strokeRect(x0 + dx, y0 + dy, x1 + dx, y1 + dy);
    }

    /**
     * kern is the start offset, type the char count, and tag and type2 the document x and y; a
     * null array draws nothing.
     */
    public void drawText(char[] left, int kern, int type, int tag, int type2) {
        int prev;
        if (left == null) {
            return;
        }
        int tx2 = document.getViewportX() - document.getScrollX();
        int ty2 = document.getViewportY() - document.getScrollY();
        // A simple canvas draws the whole range, marks included, as ordinary text.
        if (canvas.isSimple()) {
            canvas.drawText(left, kern, type, tag + tx2, type2 + ty2);
            return;
        }
        int kern2 = indexOfMark(left, kern);
        int newLen = kern;
        // draw each run of plain text, then the combining mark centred over the preceding character
        while (kern2 < kern + type) {
            canvas.drawText(left, newLen, kern2 - newLen, tag + tx2, type2 + ty2);
            // Advance the pen past the run just drawn; marks never advance it.
            tx2 += canvas.measureChars(left, newLen, kern2 - newLen);
            // A mark at the start of a run has no base character in this range, e.g. the first
            // char or a second mark in a row, so after the failed assertion a third of the line
            // height is used as the base width.
            if (kern2 != newLen) {
                prev = canvas.charWidth(left[kern2 - 1]);
            } else {
                Debug.assertTrue(false);
                prev = canvas.getLineHeight() / 3;
            }
            // Centres the mark by stepping back half the base width rounded up, e.g. a base width
            // of 7 gives (7+1)/2 = 4 pixels back from the run end.
            drawMark(tag + tx2 - (prev + 1) / 2, ty2 + type2, left[kern2]);
            kern2 = indexOfMark(left, newLen = kern2 + 1);
        }
        // Draws the text after the last mark, or the whole range when it has none.
        canvas.drawText(left, newLen, kern + type - newLen, tag + tx2, type2 + ty2);
    }

    public int getBaseline() {
        return canvas.getBaseline();
    }

    public int getHeight() {
        return canvas.getLineHeight();
    }

    /**
     * Layout methods take the vertical distance as x and write the glyph's offset into y. offsetY
     * = -x moves the glyph back x rows, and most offsetX values are minus half the glyph width,
     * e.g. -3 for six columns.
     */
    Glyph layoutAcute(int x, Position y) {
        y.offsetX = 0;
        y.offsetY = -x;
        return ACUTE;
    }

    Glyph layoutStroke(int x, Position y) {
        y.offsetX = -3;
        // Sits at half the distance, e.g. 9 gives -4 with integer division.
        y.offsetY = -(x / 2);
        return STROKE;
    }

    Glyph layoutBreve(int x, Position y) {
        y.offsetX = -3;
        y.offsetY = -x;
        return BREVE;
    }

    Glyph layoutCedilla(int x, Position y) {
        y.offsetX = -3;
        y.offsetY = 0;
        return CEDILLA;
    }

    Glyph layoutGrave(int x, Position y) {
        y.offsetX = -1;
        y.offsetY = -x;
        return GRAVE;
    }

    Glyph layoutCaron(int x, Position y) {
        y.offsetX = -2;
        y.offsetY = -x;
        return CARON;
    }

    Glyph layoutMacron(int x, Position y) {
        y.offsetX = -3;
        y.offsetY = -x;
        return MACRON;
    }

    Glyph layoutOgonek(int x, Position y) {
        y.offsetX = -3;
        y.offsetY = 0;
        return OGONEK;
    }

    Glyph layoutDotAbove(int x, Position y) {
        y.offsetX = 0;
        y.offsetY = -x;
        return DOT_ABOVE;
    }

    Glyph layoutRing(int x, Position y) {
        y.offsetX = -3;
        y.offsetY = -x;
        return RING;
    }

    Glyph layoutTilde(int x, Position y) {
        y.offsetX = -3;
        y.offsetY = -x;
        return TILDE;
    }

    Glyph layoutDiaeresis(int x, Position y) {
        y.offsetX = -2;
        y.offsetY = -x;
        return DIAERESIS;
    }

    /**
     * Fixed two rows past the given point, independent of the line metrics.
     */
    Glyph layoutDotBelow(int x, Position y) {
        y.offsetX = 0;
        y.offsetY = 2;
        return DOT_BELOW;
    }

    /**
     * Holds a size and a pixel array: columns must be 8 or fewer for drawGlyph's mask, and data
     * needs one entry per row.
     */
    static final class Glyph {
        public final int columns;
        public final int rows;
        public final short[] data;

        Glyph(int cols, int mb, short[] pixels) {
            columns = cols;
            rows = mb;
            data = pixels;
        }
    }
}
