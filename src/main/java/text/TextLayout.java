/*
 * Draws the wrapped lines of a WrappedTextBox as alternating left-to-right and right-to-left runs,
 * handing each piece to a RunDrawer. One RunCursor, reset only in the constructor, is shared by
 * every draw method and moves forward as characters are drawn. Lines must therefore be laid out in
 * order, and drawLines advances it over skipped lines. scanRun splits a line into runs,
 * measureSpan finds their widths on a separate cursor, and drawForward and drawBackward emit the
 * pieces node by node.
 */
package text;

import android.graphics.Point;

import app.debug.Debug;
import app.layout.Box;
import app.layout.DiacriticRenderer;
import app.layout.HtmlNode;
import app.layout.Rect2;
import app.layout.TextStyle;
import app.layout.WrappedTextBox;

public class TextLayout
{
    public interface RunDrawer
    {
        /**
         * ltr is true for pieces from drawForward and false for those from drawBackward; for
         * non-text nodes text is null, offset and length are 0, and the rect has width 0.
         */
        void drawRun (TextStyle state,
                      Rect2 r,
                      int indentation,
                      char[] text,
                      int offset,
                      int length,
                      boolean ltr,
                      Point sel1, Point sel2);
    }
    
    WrappedTextBox source;
    DiacriticRenderer canvas;
    RunDrawer callback;
    RunCursor cursor;
    TextStyle paragraph;
    /**
     * When true, scanRun never splits, so each line is drawn as a single run in the direction its
     * loop starts with.
     */
    boolean passThrough;
    Rect2 cachedRect = null; 
    // used for passing the current rect to the callback
    TextStyle scratchState = null;
    // as above, a state object that is passed again and again to 
    // the callback
    
    public TextLayout (WrappedTextBox source, 
                       DiacriticRenderer canvas, RunDrawer callback, 
                       boolean passThrough)
    {
        this.source = source;
        this.canvas = canvas;
        this.callback = callback;
        this.passThrough = passThrough;
        
        cursor = new RunCursor ();
        // An empty cursor is accepted only when the source has no subtree.
        Debug.assertTrue (cursor.reset (source.getElement(), source.getNextElement ()) 
                        || source.getSubtreeSize () == 0);
        paragraph = new TextStyle ();
        Box.applyStyle (source.getElement(), paragraph, 133125, canvas);
    }
    
    /**
     * Sums an offset over n and all its ancestors: each style with bit 0x20 present and decoration
     * 1 adds half the canvas height below the baseline, rounded up, and decoration 2 subtracts it.
     * Example: height 20 and baseline 15 give (20 - 15 + 1) / 2 = 3. Because it calls setBounds,
     * the canvas keeps the last style measured.
     */
    public static int computeIndent (HtmlNode n, DiacriticRenderer canvas)
    {
        int indent;
        TextStyle tmp;
        int decoration;
        
        indent = 0;
        while (n != null) {
            tmp = n.getStyle();
            if (tmp != null && (tmp.presentMask & 0x20) != 0) {
                decoration = tmp.decoration;
                tmp = new TextStyle ();
                switch (decoration) {
                    case 0 :
                        break;
                    case 1 :
                        tmp.reset ();
                        n.applyStyles (tmp, 69840);
                        canvas.setBounds (tmp.marginLeft, tmp.alignment, 
                                          tmp.styleBits, tmp.marginRight);
                        indent += (canvas.getHeight () - canvas.getBaseline () + 1) / 2;
                        break;
                    case 2 :
                        tmp.reset ();
                        n.applyStyles (tmp, 69840);
                        canvas.setBounds (tmp.marginLeft, tmp.alignment, 
                                          tmp.styleBits, tmp.marginRight);
                        indent -= (canvas.getHeight () - canvas.getBaseline () + 1) / 2;
                        break;
                    default:
                        Debug.assertTrue (false);
                }
            }
            n = n.getParent ();
        }
        
        return indent;
    }
    
    /**
     * Returns true at the first non-neutral character in the range whose direction differs from
     * foreground; neutral characters never count.
     */
    public static boolean hasDirectionChange (boolean foreground, char[] text, int offset, int length)
    {
        for (int i = offset; i < offset + length; ++i)
            if (!isNeutralChar (text[i]) && (isLtrChar (text[i]) != foreground))
                return true;
        
        return false;
    }
    
    public static boolean isLtrChar (char c)
    {
        // Characters in the Hebrew, Arabic, Syriac, Thaana and NKo blocks count as right-to-left,
        // and every other character counts as left-to-right; callers here filter out neutral
        // characters first.
        return (c < '\u0600' || c > '\u06FF')
            && (c < '\u0590' || c > '\u05FF') 
            && (c < '\u07C0' || c > '\u07FF')
            && (c < '\u0700' || c > '\u074F')
            && (c < '\u0780' || c > '\u07BF');
    }
    
    static boolean isNeutralChar (char c)
    {
        // characters below 'A' and square brackets take no direction
        return c < 'A' || (c == '[') || (c == ']');
    }
    
    /**
     * Width in pixels of the next length characters after the main cursor, measured on a copy so
     * the main cursor stays put. Text nodes are measured with their merged style; other nodes add
     * their box width, or nothing when source has no box. length must not exceed the characters
     * left.
     */
    int measureSpan (int length)
    {
        RunCursor measurement;
        TextStyle tmp;
        int totalLength;
        HtmlNode node;
        int offset, range;
        Box box;
        
        totalLength = 0;
        measurement = new RunCursor ();
        measurement.reset (cursor.getCurrent(), null);
        measurement.advance (cursor.getOffset());
        while (length > 0) {
            node = measurement.getCurrent();
            offset = measurement.getOffset();
            range = node.getLength() - offset;
            if (range > length)
                range = length;
            
            if (node.getType() == 1) {
                tmp = new TextStyle ();
                node.applyStyles (tmp, 1048575);
                tmp.mergeFrom (canvas.getRenderState (), 69840);
                canvas.setBounds (tmp.marginLeft, tmp.alignment, tmp.styleBits, tmp.marginRight);
                totalLength += canvas.measureText (node.getText(), offset, range);    
            }
            else {
                box = source.findBox (node);
                if (box != null)
                    totalLength += box.getWidth();
            }
            length -= range;
            measurement.advance (range); 
        }
        
        return totalLength;
    }
    
    /**
     * Returns one shared rectangle updated in place, so a RunDrawer must not keep the rect it is
     * given beyond the call.
     */
    Rect2 getRect (int left, int top, int width, int height)
    {
        if (cachedRect == null)
            cachedRect = new Rect2 (left, top, width, height);
        else {
            cachedRect.moveTo (left, top);
            cachedRect.setSize (width, height);
        }
        return cachedRect;
    }
    
    /**
     * Likewise one shared style object, reset before each use.
     */
    TextStyle getScratch ()
    {
        if (scratchState == null)
            scratchState = new TextStyle ();
        scratchState.reset ();
        return scratchState;
    }
    
    /**
     * Counts how many characters from the cursor, at most rep, belong to a run of direction
     * needMatch, where true means left-to-right. Neutral characters and non-text nodes never end a
     * run. At the first character of the other direction, a run in the paragraph's direction keeps
     * the neutral characters before it (returns i); a run against it stops after its last matching
     * character (lastMatch). Example: in a left-to-right paragraph, scanning right-to-left over
     * two Hebrew letters, a space, then 'C' gives lastMatch 2, so the space goes to the next run.
     */
    int scanRun (boolean needMatch, int rep)
    {
        if (passThrough)
            return rep;
        HtmlNode node;
        int i;
        char[] text;
        RunCursor iter;
        boolean paraMatch;
        int globalPos;
        int lastMatch;
        
        lastMatch = 0;
        globalPos = 0;
        iter = new RunCursor ();
        iter.reset (cursor.getCurrent(), null);
        iter.advance (cursor.getOffset());
        paraMatch = paragraph.option20000 == 0;
        for (i = 0; i < rep; ++i) {
            node = iter.getCurrent();
            Debug.assertTrue (node != null);
            if (node.getType() == 1) {
                text = node.getText();
                if (!isNeutralChar (text[iter.getOffset()])) {
                    if (isLtrChar (text[iter.getOffset()]) != needMatch) {
                        // a run of the other direction starts here
                        if (needMatch == paraMatch)
                            return i;
                        return lastMatch;
                    }
                    lastMatch = globalPos + 1;
                }
            }
            iter.advance (1);
            ++globalPos;
        }

        return globalPos;
    }
    
    public RunCursor getCursor ()
    {
        return cursor;
    }
    
    /**
     * Emits length characters from the cursor left to right starting at x, one piece per node,
     * adding each width to x and advancing the cursor. Text pieces get indentation plus
     * computeIndent; a non-text node gets a zero-width rect at x and the plain indentation, while
     * x still moves by its box width.
     */
    void drawForward (int length, int indentation, int x, int y, int height, Point sel1, Point sel2)
    {
        HtmlNode node;
        int range, computedIndent;
        int offset;
        int width;
        TextStyle state;
        Rect2 r;
        
        while (length > 0) {
            node = cursor.getCurrent();
            offset = cursor.getOffset();
            range = node.getLength() - offset;
            if (range > length)
                range = length;
                
            state = getScratch ();
            node.applyStyles (state, 1048575);
            state.mergeFrom (canvas.getRenderState (), 1048575);
            width = 0;
            if (node.getType() == 1) {
                computedIndent = indentation + computeIndent (node, canvas);
                canvas.setBounds (state.marginLeft, state.alignment, 
                                  state.styleBits, state.marginRight);
                width = canvas.measureText (node.getText(), offset, range);
                r = getRect (x, y, width, height);
                callback.drawRun (state, r, computedIndent, node.getText(), offset, range, 
                         true, sel1, sel2);
            }
            else if (node.getLength() > 0) {
                Box box = source.findBox (node);
                
                if (box == null)
                    width = 0;
                else
                    width = box.getWidth();
                    
                r = getRect (x, y, 0, height);
                callback.drawRun (state, r, indentation, null, 0, 0, 
                         true, sel1, sel2);
            }
            
            x += width;
            cursor.advance (range);
            length -= range;
        }
    }
    
    /**
     * Mirror of drawForward: x is the right edge, and each piece's width is subtracted before
     * drawing, so the cursor's first characters land rightmost. Each piece gets a new Rect2 rather
     * than the shared one.
     */
    void drawBackward (int length, int indentation, int x, int y, int height, Point sel1, Point sel2)
    {
        HtmlNode node;
        int range, computedIndent, boxWidth;
        int offset;
        int width;
        TextStyle state;
        Rect2 r;
        Box box;
        
        while (length > 0) {
            node = cursor.getCurrent();
            offset = cursor.getOffset();
            range = node.getLength() - offset;
            if (range > length)
                range = length;
                
            state = getScratch ();
            node.applyStyles (state, 1048575);
            state.mergeFrom (canvas.getRenderState (), 1048575);
            if (node.getType() == 1) {
                computedIndent = indentation + computeIndent (node, canvas);
                canvas.setBounds (state.marginLeft, state.alignment, 
                                  state.styleBits, state.marginRight);
                width = canvas.measureText (node.getText(), offset, range);
                x -= width;
                r = new Rect2 (x, y, width, height);
                callback.drawRun (state, r, computedIndent, node.getText (), offset, range, 
                         false, sel1, sel2);
            }
            else if (node.getLength() > 0) {
                box = source.findBox (node);
                if (box == null)
                    boxWidth = 0;
                else
                    boxWidth = box.getWidth();

                x -= boxWidth;
                r = new Rect2 (x, y, 0, height);
                callback.drawRun (state, r, indentation, null, 0, 0, 
                     false, sel1, sel2);
            }
            
            cursor.advance (range);
            length -= range;
        }
    }
    
    void layoutLine (int x, int y, WrappedTextBox.LineInfo info, boolean forceIndent,
                    Point sel1, Point sel2)
    {
        int startOffset;
        TextStyle state;
        int lineHeight, lineWidth;
        
        startOffset = info.start;
        state = paragraph;
        lineWidth = info.width;

        // The first-line indent is the paragraph font size scaled by source; it narrows the line,
        // and shifts x unless option20000 is 1.
        if (forceIndent) {
            int firstIndent = source.scaleValue (state.fontSize);
            lineWidth -= firstIndent;
            if (state.option20000 != 1)
                x += firstIndent;
        }
        
        // tabStop 1 shifts x by the free width and 2 by half of it; other non-zero values shift
        // only when option20000 is 1. Example: inner width 300, line width 200 and tabStop 2 give
        // x += 50.
        switch (state.tabStop) {
            case 0:
                // do nothing
                break;
            case 1:
                x += source.getInnerWidth() - lineWidth;
                break;
            case 2:
                x += (source.getInnerWidth() - lineWidth) / 2;
                break;
            default:
                if (state.option20000 == 1)
                    x += source.getInnerWidth() - lineWidth;
        }
        
        // The height handed to the drawer is info.start scaled by weight when bit 0x800 is
        // present: weight 1 keeps two thirds (30 becomes 20), weight 2 keeps half (15), any other
        // keeps it all.
        if ((state.presentMask & 0x800) != 0) {
            switch (state.weight) {
                case 1 :
                    lineHeight = 2 * startOffset / 3;
                    break;
                case 2 :
                    lineHeight = startOffset >> 1;
                    break;
                default :
                    lineHeight = startOffset;
            }                  
        }
        else {
            Debug.assertTrue (false);
            lineHeight = 2 * startOffset / 3;
        }
        
        int rep = info.length;
        int width, extraWidth;
        
        // then, layout the line
        if (state.option20000 == 0) {
            while (rep > 0) {
                width = scanRun (true, rep);
                if (width < rep)
                    extraWidth = measureSpan (width);
                else 
                    extraWidth = 0;
                drawForward (width, info.leftInset, x, y, lineHeight, sel1, sel2);
                rep -= width;
                width = scanRun (false, rep);
                x += extraWidth + measureSpan (width);
                drawBackward (width, info.leftInset, x, y, lineHeight, sel1, sel2);
                rep -= width;
            }
        }
        else {
            Debug.assertTrue (state.option20000 == 1);
            // Mirror loop: a backward run is drawn leftward from x, then x moves left by that
            // run's width plus the next forward run's width, and the forward run is drawn
            // rightward from there.
            while (rep > 0) {
                width = scanRun (false, rep);
                if (width < rep)
                    extraWidth = measureSpan (width);
                else
                    extraWidth = 0;
                drawBackward (width, info.leftInset, x, y, lineHeight, sel1, sel2);
                rep -= width;
                width = scanRun (true, rep);
                x -= extraWidth + measureSpan (width);
                drawForward (width, info.leftInset, x, y, lineHeight, sel1, sel2);
                rep -= width;
            }
        }
    }
    
    /**
     * Draws limit lines starting at line offset, with no selection points.
     */
    public void drawRange (int offset, int limit)
    {
        drawLines (offset, limit, null, null);
    }
    
    public void drawLines (int offset, int limit, Point sel1, Point sel2)
    {
        int i;
        WrappedTextBox.LineInfo info;
        int x, y;
        
        Debug.assertTrue (offset < source.getBaseOffset());
        limit += offset;
        Debug.assertTrue (limit <= source.getBaseOffset());
        
        x = source.getInnerX();
        y = source.getInnerY();
        for (i = 0; i < limit; ++i) {
            info = (WrappedTextBox.LineInfo) source.lines.elementAt (i);
            if (i >= offset)
                layoutLine (x, y, info, i == 0, sel1, sel2);
            else
                cursor.advance (info.length);
            y += info.start;
        }
    }
}
