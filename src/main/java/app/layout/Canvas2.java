package app.layout;

/**
 * The surface a document is measured and painted on (TextEditor hands it to
 * its DiacriticRenderer). Colours are 0xRRGGBB.
 */
public interface Canvas2 {

    void beginPaint();

    void endPaint();

    /** select the font: face, size step, style bits, extra size */
    void setBounds(int face, int size, int style, int extra);

    int measureChars(char[] text, int offset, int length);

    int charWidth(char ch);

    /** colour of the selection highlight over text of colour 'text' on 'back' */
    long measureLong(long text, long back);

    /** colour of selected text of colour 'text' on 'back' */
    long computeSpan(long text, long back);

    int getLineHeight();

    int getBaseline();

    /** how a selection is shown: 1 draw the text again, 2 frame it, 4 fill it */
    int getDefaultHeight();

    void drawText(char[] text, int offset, int length, int x, int y);

    /** fill x0..x1, y0..y1 (inclusive) with the brush colour */
    void fillRect(int x0, int y0, int x1, int y1);

    /** fill with the brush colour, outline with the border colour */
    void strokeRect(int x0, int y0, int x1, int y1);

    void clipRect(int x0, int y0, int x1, int y1);

    void clearRect(int x0, int y0, int x1, int y1);

    /** brush colour */
    void setBackground(long color);

    /** text colour */
    void setPenColor(long color);

    /** border colour */
    void setClip(long color);

    void plot(int x, int y);

    void drawSprite(int x, int y, DocImage image, float scale);

    void setScale(float scale);

    /** true when the canvas draws combining marks itself */
    boolean isSimple();

    /** true when pictures are stretched to the wrap width */
    boolean isClipped();

    boolean isReady();

    void moveCaret(int x, int y, int height);
}
