/*
 * Breaks a run of document nodes into wrapped lines, then paints them, hit-tests them and maps
 * text offsets to points in them. layout walks the nodes from this box's element up to
 * getNextElement and stores one LineInfo per line in the shared lines vector. paintSelf, hitTest,
 * getPositionAt and the intrinsic getters all read that vector, so layout has to run before any of
 * them. Each of those methods builds a TextLayout around a RunDrawer (DecorationPainter,
 * HitTester, RectFinder or CursorUpdater), gives the drawer the layout's cursor, and replays a
 * range of lines so the drawer reacts run by run. measureWidths separately derives minimum and
 * maximum widths from word segments, and emergencyBroken is passed negated into every TextLayout.
 */
package app.layout;

import android.content.res.Resources;
import android.graphics.Point;

import app.debug.Debug;
import locale.BidiUtil;
import util.LongHolder;
import text.RunCursor;
import text.TextLayout;

import java.util.Vector;

public class WrappedTextBox extends Box {
    public static WrappedTextBox create5(HtmlNode node) {
        return new WrappedTextBox(node);
    }

    @Override
    void paintSelf(Rect2 clip, DiacriticRenderer canvas, Point linkTopLeft, Point linkBottomRight) {
        // The inherited painting runs only when the element has type 2; the text lines below are
        // painted for any type.
        if (getElement() != null && getElement().getType() == 2) {
            super.paintSelf(clip, canvas, linkTopLeft, linkBottomRight);
        }
        int baseOffset = getBaseOffset();
        // With no laid-out lines there is nothing to draw.
        if (baseOffset == 0) {
            return;
        }
        LongHolder startUnused = new LongHolder();
        LongHolder length = new LongHolder();
        // The painter gets the start of the range and its length, computed as total minus start:
        // start 3 and total 10 give a length of 7. When no frame is active both values equal the
        // subtree size, so the length is 0 and the painter skips highlighting.
        computeOffsets(canvas, startUnused, length);
        int myStart = (int) startUnused.value;
        int myLength = (int) length.value;
        HtmlNode owningBlock = getElement();
        // The painter stops its background search at this node: the element itself if it has type
        // 2, otherwise its parent.
        if (owningBlock.getType() != 2) {
            owningBlock = owningBlock.getParent();
        }
        DecorationPainter decorationPainter = new DecorationPainter(myStart, myLength - myStart, canvas, owningBlock);
        TextLayout layout = new TextLayout(this, canvas, decorationPainter, !emergencyBroken);
        // The cursor must be set before any drawing, because drawRun reads it for every run.
        decorationPainter.setCursor(layout.getCursor());
        int y = getInnerY();
        int firstLine;
        for (firstLine = 0; firstLine < baseOffset; ++firstLine) {
            int height = ((LineInfo) lines.elementAt(firstLine)).start;
            if (y + height > clip.top) {
                break;
            }
            y += height;
        }
        // the line that crosses the bottom edge is drawn too
        int lineCount = 0;
        // Counts the lines from firstLine until the running bottom reaches clip.bottom.
        for (int l = firstLine; l < baseOffset; ++l) {
            y += ((LineInfo) lines.elementAt(l)).start;
            ++lineCount;
            if (y >= clip.bottom) {
                break;
            }
        }
        // firstLine equals the line count only when every line lies above the clip.
        if (firstLine < baseOffset) {
            layout.drawLines(firstLine, lineCount, linkTopLeft, linkBottomRight);
        }
    }

    @Override
    public boolean layout(DiacriticRenderer dc) {
        prepareStyle(dc);
        // Lines are rebuilt from scratch on each layout; the vector is reused when it already
        // exists.
        if (lines != null) {
            lines.removeAllElements();
        } else {
            this.lines = new Vector();
        }
        // subtreeSize is recomputed as the sum of the lengths of every node visited.
        subtreeSize = 0;
        HtmlNode end = getNextElement();
        HtmlNode current = this.element;
        LineInfo currentLine = new LineInfo();
        LineInfo breakpointLine = new LineInfo();
        TextStyle tmpStyle = new TextStyle();
        // The first node's style is read once: presentMask bit 1 supplies a scaled indent for the
        // first line, and bit 0x800 supplies a weight that later scales every line height.
        applyStyle(current, tmpStyle, 2049, dc);
        int indent = 0;
        if ((tmpStyle.presentMask & 1) != 0) {
            indent = scaleValue(tmpStyle.fontSize);
        }
        // firstIndent keeps the original indent, because indent is zeroed after the first wrap but
        // the first line's width must still include it.
        int firstIndent = indent;
        int fontWeight = 0;
        if ((tmpStyle.presentMask & 0x800) != 0) {
            fontWeight = tmpStyle.weight;
        }
        // doScripts is passed to markBreaks and is true unless option20000 equals 1.
        boolean doScripts = (1 != tmpStyle.option20000);
        int maxLineWidth = getInnerWidth();
        while (current != null) {
            subtreeSize += current.getLength();
            if (current.getLength() != 0) {
                // Each non-empty node may enlarge the current line. leftInset holds the largest
                // part below the baseline seen so far, and start holds that plus the largest part
                // above it. For example, with start 12 and leftInset 3, a node with baseline 10,
                // bottom 4 and aid 0 first raises start to 13 and leftInset to 4; then 10 exceeds
                // 13-4, so start becomes 14.
                int aid = TextLayout.computeIndent(current, dc);
                tmpStyle.reset();
                applyStyle(current, tmpStyle, 69840, dc);
                dc.setBounds(tmpStyle.marginLeft, tmpStyle.alignment, tmpStyle.styleBits, tmpStyle.marginRight);
                int baseline = dc.getBaseline();
                int bottom = dc.getHeight() - dc.getBaseline();
                bottom -= aid;
                baseline += aid;
                if (bottom > 0 && bottom > currentLine.leftInset) {
                    currentLine.start += bottom - currentLine.leftInset;
                    currentLine.leftInset = bottom;
                }
                if (baseline > 0 && baseline > currentLine.start - currentLine.leftInset) {
                    Debug.assertTrue(currentLine.start >= currentLine.leftInset);
                    currentLine.start += baseline - (currentLine.start - currentLine.leftInset);
                }
            }

            // The next node is found before the current one is handled, since the branches below
            // do not change the walk.
            HtmlNode next = Box.findNextNode(current, end);
            // A node of type 10 ends the line: its length counts toward the closing line, the new
            // line starts at the renderer's current height, and the saved breakpoint is cleared.
            if (current.getType() == 10) {
                currentLine.length += current.getLength();
                lines.addElement(currentLine);
                currentLine = new LineInfo();
                currentLine.length = 0;
                currentLine.width = 0;
                currentLine.start = dc.getHeight();
                currentLine.leftInset = dc.getHeight() - dc.getBaseline();
                breakpointLine.length = 0;
                breakpointLine.width = 0;
            } else if (findBox(current) != null) {
                Debug.assertTrue(current.getType() == 13);
                Box cbox = findBox(current);
                cbox.setExtent(getInnerWidth(), getInnerHeight());
                if (!cbox.layout(dc)) {
                    return false;
                }
                // A non-empty line that cannot also hold the box is pushed whole, so the box
                // starts the next line.
                if (currentLine.length != 0 && (currentLine.width + cbox.getWidth() > maxLineWidth - indent)) {
                    breakpointLine.copyFrom(currentLine);
                    lines.addElement(breakpointLine);
                    breakpointLine = new LineInfo();
                    currentLine.length = 0;
                    currentLine.width = 0;
                    currentLine.start = dc.getHeight();
                    currentLine.leftInset = dc.getHeight() - dc.getBaseline();
                }
                // A box taller than leftInset grows the line height by the difference, and
                // leftInset becomes the box height.
                if (cbox.getHeight() > currentLine.leftInset) {
                    currentLine.start += cbox.getHeight() - currentLine.leftInset;
                    currentLine.leftInset = cbox.getHeight();
                }
                currentLine.length += current.getLength();
                currentLine.width += cbox.getWidth();
                // The snapshot taken after the box lets a later wrap break right after it.
                breakpointLine.copyFrom(currentLine);
            } else if (current.getType() == 1 && current.getText() != null) {
                char[] chars = current.getText();
                int charLength = chars.length;
                markBreaks(doScripts, chars, 0, charLength);
                int current_offset = 0;
                do {
                    int breakpos = findBreakPoint(chars, current_offset);
                    int length = charLength - current_offset;
                    if (breakpos != -1) {
                        length = breakpos - current_offset;
                    }
                    int charCount = fitChars(dc, chars, current_offset, length, currentLine, maxLineWidth - indent);
                    // When a segment does not fit and no breakpoint has been recorded on this
                    // line, the line breaks where the fitting stopped. On an empty line of zero
                    // width, the one-character fit passes its first check, so the line always
                    // holds at least one character.
                    if (charCount != length) {
                        if (breakpointLine.length == 0) {
                            if (currentLine.length == 0) {
                                charCount = fitChars(dc, chars, current_offset, 1, currentLine,
                                        dc.measureText(chars, current_offset, 1));
                            }
                            breakpointLine.copyFrom(currentLine);
                        }
                        // The pushed line ends at the breakpoint. currentLine keeps only what
                        // follows it, and the unfitted rest of the segment is retried on the new
                        // line without the indent.
                        lines.addElement(breakpointLine);
                        currentLine.length -= breakpointLine.length;
                        currentLine.width -= breakpointLine.width;
                        currentLine.start = dc.getHeight();
                        currentLine.leftInset = dc.getHeight() - dc.getBaseline();
                        breakpointLine = new LineInfo();
                        current_offset += charCount;
                        indent = 0;
                    } else {
                        // A segment that fits whole moves on to its breakpoint and records it as
                        // the next place to wrap.
                        if (breakpos != -1) {
                            current_offset = breakpos;
                            breakpointLine.copyFrom(currentLine);
                        } else {
                            current_offset = charLength;
                        }
                    }
                } while (current_offset < charLength);
            } else {
                // Other node types add their length but no width.
                currentLine.length += current.getLength();
            }
            current = next;
        }
        // A trailing line is kept if it has characters or a non-zero height.
        if (currentLine.length != 0 || currentLine.start != 0) {
            lines.addElement(currentLine);
        }

        int layoutWidth = getInnerWidth();
        int totalHeight = 0;
        for (int i = 0; i < lines.size(); ++i) {
            LineInfo line = (LineInfo) lines.elementAt(i);
            // Weight 1 scales each height by 1.5 (for example, 10 + (10>>1) = 15), and weight 2
            // doubles it.
            switch (fontWeight) {
                case 1:
                    line.start += line.start >> 1;
                    break;
                case 2:
                    line.start <<= 1;
                    break;
                default:
                    break;
            }
            totalHeight += line.start;
            // The inner width grows to fit the widest line; only the first line adds firstIndent.
            if (line.width + firstIndent > layoutWidth) {
                layoutWidth = line.width + firstIndent;
            }
            firstIndent = 0;
        }
        setInnerWidth(layoutWidth);
        setInnerHeight(totalHeight);
        // When there are child boxes, all lines are replayed with a CursorUpdater to place each
        // box at its run.
        if (getFirstChild() != null) {
            CursorUpdater cu = new CursorUpdater(this);
            TextLayout ld = new TextLayout(this, dc, cu, !emergencyBroken);
            cu.setCursor(ld.getCursor());
            ld.drawRange(0, lines.size());
        }

        return true;
    }

    /**
     * Once a direction change is found, emergencyBroken stays true; nothing in this class clears
     * it.
     */
    void markBreaks(boolean doScripts, char[] chars, int offset, int length) {
        if (emergencyBroken) {
            return;
        }
        if (TextLayout.hasDirectionChange(doScripts, chars, offset, length)) {
            emergencyBroken = true;
        }
    }

    int fitChars(DiacriticRenderer dc, char[] text, int offset, int length, LineInfo output, int leftLimit) {
        int w;
        // Fast path: the whole span fits in the remaining width and is added in one step.
        if ((w = dc.measureText(text, offset, length)) + output.width <= leftLimit) {
            output.width += w;
            output.length += length;
            return length;
        }
        int end = offset + length;
        int i;
        // Otherwise characters are added one at a time until the next one would reach the limit. A
        // unit in the surrogate range counts as two when more than one unit is being fitted. For
        // example, with a limit of 50, a width of 40 and 4-pixel characters, 44 and 48 are
        // accepted, 52 stops the loop, and the method returns 2.
        for (i = offset; i < end; ) {
            int increment = 1;
            if (length > 1 && text[i] >= 0xD800 && text[i] <= 0xDFFF) {
                increment = 2;
            }
            w = dc.measureText(text, i, increment);
            if (output.width + w >= leftLimit) {
                break;
            }
            output.width += w;
            output.length += increment;
            i += increment;
        }
        return i - offset;
    }

    /**
     * Scans the child boxes in order for the one whose element is n, and returns null if none
     * matches.
     */
    public Box findBox(HtmlNode n) {
        Box cbox = getFirstChild();
        while (cbox != null && cbox.getElement() != n) {
            cbox = cbox.getNextSibling();
        }
        return cbox;
    }

    /**
     * Returns the position after a possible breakpoint.
     *
     * @param chars		The array of characters
     * @param offset	Offset to start the search from
     */
    int findBreakPoint(char[] chars, int offset) {
        // Returns the index after the first space, or the index of the first character that
        // follows a run of ':' or U+3001 characters, or -1 if there is neither. For example, "ab
        // cd" gives 3, "ab:cd" gives 3 and "abc" gives -1.
        int length = chars.length;
        boolean breakAfark = false;
        while (offset < length) {
            char c = chars[offset];
            if (c == ' ') {
                return offset + 1;
            }
            if (c == ':' || c == 0x3001) {
                breakAfark = true;
            } else if (breakAfark) {
                return offset;
            }
            ++offset;
        }
        return -1;
    }

    // Narrows the active frame range to this box; falls back to the whole subtree when it
    // does not apply.
    void computeOffsets(DiacriticRenderer dc, LongHolder startOffset, LongHolder totalOffset) {
        if (!dc.isFrameActive()) {
            startOffset.value = getSubtreeSize();
            totalOffset.value = getSubtreeSize();
            return;
        }
        // size accumulates the offset of this box's start within the frame. It adds the subtree
        // sizes of earlier siblings and, at each parent, the lengths of the nodes from the
        // parent's element up to the current ancestor's element.
        startOffset.value = dc.getSelectionOffset();
        totalOffset.value = dc.totalFrameSize();
        int size = 0;
        Box ancestor = this;
        search:
        while (true) {
            if (ancestor.getPreviousSibling() != null) {
                ancestor = ancestor.getPreviousSibling();
                size += ancestor.getSubtreeSize();
                // Once size passes the frame total, the loop stops and falls back to the subtree
                // size.
                if (size > totalOffset.value) {
                    break;
                }
            } else {
                if (ancestor.getParent() != null) {
                    HtmlNode hNode = ancestor.getParent().getElement();
                    while (hNode != ancestor.getElement()) {
                        size += hNode.getLength();
                        hNode = hNode.nextNode();
                        if (size > totalOffset.value) {
                            break search;
                        }
                    }
                }
                ancestor = ancestor.getParent();
                if (ancestor == null) {
                    // At the root, both values become relative to this box. For example, a
                    // selection offset of 15, a total of 40 and a size of 10 give a start of 5 and
                    // a total of 30, and the start is clamped at 0.
                    startOffset.value = (size < startOffset.value) ? (startOffset.value - size) : 0;
                    totalOffset.value -= size;
                    return;
                }
            }
        }
        startOffset.value = getSubtreeSize();
        totalOffset.value = getSubtreeSize();
    }

	void onAttach(HtmlNode element) {
	}

    @Override
    public void measureWidths(DiacriticRenderer dc, LongHolder minWidth, LongHolder maxWidth) {
        prepareStyle(dc);
        // The inherited widths come first, and this method adds the text widths to them.
        super.measureWidths(dc, minWidth, maxWidth);
        HtmlNode end = getNextElement();
        HtmlNode current = element;
        int widest = 0;
        int total = 0;
        int minAddon = 0;

        TextStyle tmpStyle = new TextStyle();
        applyStyle(current, tmpStyle, 1, dc);
        // An indent counts toward both the widest piece and the total.
        if ((tmpStyle.presentMask & 1) != 0 && tmpStyle.fontSize > 0) {
            widest = scaleValue(tmpStyle.fontSize);
            total = widest;
        }

        // widest tracks the widest piece that cannot be broken, and total sums all pieces.
        // minAddon carries text with no breakpoint into the next text node, so a word split across
        // nodes counts as one piece. Block nodes flush minAddon.
        while (current != null) {
            if (current.getType() == 1) {
                tmpStyle.reset();
                applyStyle(current, tmpStyle, 69840, dc);
                dc.setBounds(tmpStyle.marginLeft, tmpStyle.alignment, tmpStyle.styleBits, tmpStyle.marginRight);
                char[] chars = current.getText();
                int length = current.getLength();
                int offset = 0;
                while (length != 0) {
                    int breakPos = findBreakPoint(chars, offset);
                    if (breakPos == -1) {
                        minAddon += dc.measureText(chars, offset, length);
                        break;
                    }
                    // The measured piece includes its trailing space. For example, with 5-pixel
                    // characters, "ab cd" gives the piece "ab " at 15 wide and leaves minAddon at
                    // 10, so the minimum is 15 and the maximum is 25.
                    int wordWidth = minAddon + dc.measureText(chars, offset, breakPos - offset);
                    if (widest < wordWidth) {
                        widest = wordWidth;
                    }
                    total += wordWidth;
                    minAddon = 0;
                    length -= breakPos - offset;
                    offset = breakPos;
                }
            } else if (current.isBlock()) {
                if (widest < minAddon) {
                    widest = minAddon;
                }
                total += minAddon;
                minAddon = 0;
            }
            current = Box.findNextNode(current, end);
        }

        int minResult = widest < minAddon ? minAddon : widest;
        int maxResult = total + minAddon;
        minWidth.value += (long) minResult;
        maxWidth.value += (long) maxResult;
    }

    @Override
    public Box hitTest(DiacriticRenderer dc, int absmx, int absmy, HitResult output, boolean reverse) {
        // In reverse mode, points outside the inner rectangle miss at once.
        if (reverse) {
            if (absmx < getInnerX() || absmx > getInnerX() + getInnerWidth() ||
                    absmy < getInnerY() || absmy > getInnerY() + getInnerHeight()) {
                return null;
            }
        }
        Box box = getFirstChild();
        while (box != null) {
            // A child box that contains the point handles the test itself.
            if (box.contains(absmx, absmy)) {
                return box.hitTest(dc, absmx, absmy, output, reverse);
            }
            box = box.getNextSibling();
        }
        int offset = getBaseOffset();
        // A box with no lines reports its element at offset 0.
        if (offset == 0) {
            Debug.assertTrue(getSubtreeSize() == 0);
            output.element = getElement();
            output.offset = 0;
            return this;
        }
        int startLine;
        // Picks the first line whose bottom reaches the point, or the last line when the point is
        // below the box.
        if (getInnerY() + getInnerHeight() >= absmy) {
            int y = getInnerY();
            for (startLine = 0; startLine < getBaseOffset(); ++startLine) {
                y += ((LineInfo) lines.elementAt(startLine)).start;
                if (y >= absmy) {
                    break;
                }
            }
        } else {
            startLine = getBaseOffset() - 1;
        }

        HitTester tester = new HitTester(dc, absmx, absmy, reverse);
        TextLayout ld = new TextLayout(this, dc, tester, !emergencyBroken);
        tester.setCursor(ld.getCursor());
        // Only the chosen line is replayed, with the HitTester measuring each run.
        ld.drawRange(startLine, 1);
        if (tester.isFound()) {
            output.element = tester.getBox();
            output.offset = tester.getOffset();
            return this;
        }
        if (reverse) {
            return null;
        } else {
            int line = 0;
            RunCursor cursor = new RunCursor();
            cursor.reset(getElement(), null);
            while (line <= startLine) {
                cursor.advance(getIntrinsicWidth(line));
                ++line;
            }
            output.element = cursor.getCurrent();
            output.offset = cursor.getOffset();
            return this;
        }
    }

    @Override
    public void reset() {
    }

    static class HitTester implements TextLayout.RunDrawer {
        public HitTester(DiacriticRenderer dc, int mx, int my, boolean reverse) {
            this.targetX = mx;
            this.reverse = reverse;
            this.canvas = dc;
        }

        @Override
        public void drawRun(TextStyle style, Rect2 wholeLine, int y0, char[] chars, int offset, int length,
                            boolean direction, Point linkTopLeft, Point linkBottomRight) {
            // Only the first hit counts; later runs are ignored.
            if (found) {
                return;
            }
            // In reverse mode, a run that lies wholly on the far side of the point is skipped.
            if (reverse) {
                if (direction) {
                    if (targetX < wholeLine.left) {
                        return;
                    }
                } else {
                    if (targetX > wholeLine.right) {
                        return;
                    }
                }
            }
            if (chars == null) {
                return;
            }
            int w;
            // Shrinks the measured prefix while the point is still inside it, and each step
            // records the last character of the prefix. For example, with 10-pixel characters,
            // left 0, targetX 25 and length 5: prefixes of 50, 40 and 30 contain the point, and 20
            // does not, so the hit offset is 2, the character spanning 20 to 30. Right-to-left
            // runs measure from the right edge instead.
            while (length > 0) {
                w = canvas.measureText(chars, offset, length);
                if (direction) {
                    if (targetX > wholeLine.left + w) {
                        return;
                    }
                } else {
                    if (targetX < wholeLine.right - w) {
                        return;
                    }
                }
                --length;
                found = true;
                hitOffset = cursor.getOffset() + length;
                hitBox = cursor.getCurrent();
            }
        }

        public HtmlNode getBox() {
            return hitBox;
        }

        public int getOffset() {
            return hitOffset;
        }

        boolean isFound() {
            return found;
        }

        public void setCursor(RunCursor moreCursor) {
            this.cursor = moreCursor;
        }

        RunCursor cursor;
        boolean found;
        int hitOffset;
        HtmlNode hitBox;
        DiacriticRenderer canvas;
        boolean reverse;
        int targetX;

        {
            // found starts false, so isFound is false until a run contains the point.
            found = false;
        }
    }

    @Override
    public Box getBoxAt(int offset, LongHolder startOffset) {
        // The offset is returned unchanged with this box, since its text is not split further into
        // boxes.
        Debug.assertTrue(offset <= getSubtreeSize());
        startOffset.value = offset;
        return this;
    }

    @Override
    public Position getPositionAt(DiacriticRenderer dc, int offset) {
        // Offsets at or past the end map to the bottom-right corner of the inner area.
        Position result = new Position(getInnerX() + getInnerWidth(), getInnerY() + getInnerHeight());
        if (offset >= getSubtreeSize()) {
            return result;
        }
        RectFinder finder = new RectFinder(offset, dc);
        TextLayout layout = new TextLayout(this, dc, finder, !emergencyBroken);
        finder.setCursor(layout.getCursor());
        // The offset is reduced by each skipped line's length only to choose the line; the finder
        // keeps the original offset.
        for (int i = 0; i < getBaseOffset(); ++i) {
            int lineLength = ((LineInfo) lines.elementAt(i)).length;
            if (lineLength <= offset) {
                offset -= lineLength;
                continue;
            }
            layout.drawRange(i, 1);
            finder.copyTo(result);
            break;
        }

        return result;
    }

    WrappedTextBox(HtmlNode me) {
        super(me);
    }

    @Override
    public int getBaseOffset() {
        // The number of wrapped lines, which is 0 before the first layout.
        return (lines == null) ? 0 : lines.size();
    }

    @Override
    public int getIntrinsicHeight(int n) {
        Debug.assertTrue(n < getBaseOffset());
        return ((LineInfo) lines.elementAt(n)).start;
    }

    @Override
    public int getIntrinsicWidth(int n) {
        Debug.assertTrue(n < getBaseOffset());
        // Returns the line's character count, not its pixel width; hitTest relies on this to
        // advance the cursor.
        return ((LineInfo) lines.elementAt(n)).length;
    }

    /**
     * LineInfo entries in display order, filled by layout and read by every query method.
     */
    public Vector lines;

    // Draws a text run with its background, decorations and the highlighted range.
    static class DecorationPainter implements TextLayout.RunDrawer {
        public DecorationPainter(int myStart, int myLength, DiacriticRenderer dc, HtmlNode owningBlock) {
            startX = myStart;
            length = myLength;
            canvas = dc;
            endBox = owningBlock;
        }

        @Override
        public void drawRun(TextStyle style, Rect2 wholeLine, int y0, char[] chars, int offset, int length,
                            boolean direction, Point linkTopLeft, Point linkBottomRight) {
            // Fills the line with the nearest ancestor background first, so the text and
            // decorations are drawn over it.
            fillBetween(wholeLine.left, wholeLine.top, wholeLine.right, wholeLine.bottom);
            int x = wholeLine.left;
            y0 += wholeLine.top;
            // The mapped color is written back into the style before being used as the pen color
            // for the text.
            style.backgroundColor = BidiUtil.mapColor(canvas.isEnabled(), style.backgroundColor);
            canvas.setPenColor(style.backgroundColor);
            canvas.drawText(chars, offset, length, x, y0);

            int y;
            // Decoration 1 draws one row plus one extra row per whole unit of display density,
            // which is truncated by the int cast: a density of 2 draws rows y, y+1 and y+2.
            if (hasDecoration(1)) {
                y = y0 + getThickness(1);
                canvas.fillRect(wholeLine.left, y, wholeLine.right, y);
                int density = (int) Resources.getSystem().getDisplayMetrics().density;
                for (int i = 0; i < density; i++) {
                    canvas.fillRect(wholeLine.left, y+i+1, wholeLine.right, y+i+1);
                }
            }
            if (hasDecoration(2)) {
                y = y0 + getThickness(2);
                canvas.fillRect(wholeLine.left, y, wholeLine.right, y);
            }
            if (hasDecoration(4)) {
                y = y0 + getThickness(4);
                canvas.fillRect(wholeLine.left, y, wholeLine.right, y);
            }
            // Everything below draws the highlighted range, which is skipped when it is empty.
            if (this.length == 0) {
                return;
            }
            // The range [startX, startX+length) is clipped to this run's span. For example, the
            // range 5 to 15 and a run at 12 of length 6 give 12 to 15, so iOffset is 0 and iLength
            // is 3.
            int interestLeft = startX;
            int interestRight = startX + this.length;
            if (interestRight > cursor.getPosition() + length) {
                interestRight = cursor.getPosition() + length;
            }
            if (interestLeft < cursor.getPosition()) {
                interestLeft = cursor.getPosition();
            }
            if (interestLeft >= interestRight) {
                return;
            }
            if (interestLeft < cursor.getPosition() || interestLeft >= cursor.getPosition() + length) {
                return;
            }
            int iOffset = interestLeft;
            int iLength = interestRight - iOffset;
            iOffset -= cursor.getPosition();
            int ix = wholeLine.left;
            y = wholeLine.top;
            int iWidth = 0;
            if (chars != null && iLength > 0) {
                iWidth = canvas.measureText(chars, offset + iOffset, iLength);
                // In left-to-right runs, x is the width of the characters before the highlight. In
                // right-to-left runs, the rectangle is mirrored from the right edge.
                if (direction) {
                    ix += canvas.measureText(chars, offset, iOffset + 1) - canvas.charWidth(chars[offset + iOffset]);
                } else {
                    ix = wholeLine.right - iWidth - canvas.measureText(chars, offset, iOffset + 1) +
                            canvas.charWidth(chars[offset + iOffset]);
                }
            }
            long oldBackground = canvas.computeSpan(style.backgroundColor, style.foregroundColor);
            long highlight = canvas.measureTextLong(style.backgroundColor, style.foregroundColor);
            // Bit 4 of the renderer value fills the highlight rectangle and records the link
            // corners. Bit 2 on its own draws an outline. Bit 1 redraws the highlighted text in
            // the computed color.
            int type = canvas.getDefaultHeight();
            if ((type & 4) != 0) {
                canvas.setClip(highlight);
                if ((type & 2) != 0) {
                    canvas.setBackground(highlight);
                } else {
                    canvas.setBackground(style.foregroundColor);
                }
                canvas.strokeRect(ix, y, ix + iWidth, y + wholeLine.getHeight());
                if (linkTopLeft != null) {
                    // The top-left corner is set only while it is still 0, so the first
                    // highlighted run keeps it, while the bottom-right corner is overwritten by
                    // each run.
                    if (linkTopLeft.x == 0) {
                        linkTopLeft.x = ix;
                    }
                    if (linkTopLeft.y == 0) {
                        linkTopLeft.y = y + wholeLine.getHeight();
                    }
                }
                if (linkBottomRight != null) {
                    linkBottomRight.x = ix + iWidth;
                    linkBottomRight.y = y + wholeLine.getHeight();
                }
            } else if ((type & 2) != 0) {
                canvas.setBackground(highlight);
                canvas.fillRect(ix - 1, y, ix + iWidth + 1, y);
                canvas.fillRect(ix - 1, y + wholeLine.getHeight(), ix + iWidth + 1, y + wholeLine.getHeight());
                // The side edges are drawn only on the runs that hold the start and the end of the
                // range, so a range spanning several runs forms one outline.
                if (cursor.getPosition() <= startX) {
                    canvas.fillRect(ix - 1, y, ix - 1, y + wholeLine.getHeight() + 1);
                }
                if (cursor.getPosition() + length >= startX + this.length) {
                    canvas.fillRect(ix + iWidth, y, ix + iWidth, y + wholeLine.getHeight() + 1);
                }
            }
            if ((type & 1) != 0 && chars != null) {
                canvas.setPenColor(oldBackground);
                canvas.drawText(chars, offset + iOffset, iLength, ix, y0);
            }
        }

        int getThickness(int abbr) {
            switch (abbr) {
                case 1:
                    // Case 1 gives 1 when the baseline is below 2, and otherwise 2. Case 4 is a
                    // third of case 2's offset, truncated toward zero.
                    if (canvas.getBaseline() < 2) {
                        return 1;
                    } else {
                        return 2;
                    }
                case 2:
                    return canvas.getBaseline() - canvas.getHeight();
                case 4:
                    return (canvas.getBaseline() - canvas.getHeight()) / 3;
                default:
                    return 0;
            }
        }

        void fillBetween(int left, int top, int right, int bottom) {
            // A zero-width span paints nothing.
            if (left == right) {
                return;
            }
            HtmlNode current = cursor.getCurrent();
            // Walks up from the cursor's node, stopping before endBox, and fills the span once
            // with the nearest style whose presentMask has bit 0x400, using its foregroundColor.
            while (current != null && current != endBox) {
                TextStyle style = current.getStyle();
                if (style == null || (style.presentMask & 0x400) == 0) {
                    current = current.getParent();
                    continue;
                }
                canvas.setBackground(style.foregroundColor);
                canvas.setClip(style.foregroundColor);
                canvas.strokeRect(left, top, right, bottom);
                break;
            }
        }

        public void setCursor(RunCursor moreCursor) {
            this.cursor = moreCursor;
        }

        boolean hasDecoration(int what) {
            // Walks all ancestors up to the root. On a match it also sets the background color
            // from the styles applied with mask 512, and the fillRect calls that follow depend on
            // that side effect.
            HtmlNode current = cursor.getCurrent();
            while (current != null) {
                TextStyle style = current.getStyle();
                if (style != null && (style.presentMask & 0x2000) != 0 && (style.colorBits & what) != 0) {
                    TextStyle backStyle = new TextStyle();
                    current.applyStyles(backStyle, 512);
                    canvas.setBackground(backStyle.backgroundColor);
                    return true;
                }
                current = current.getParent();
            }
            return false;
        }

        RunCursor cursor;
        int startX;
        int length;
        DiacriticRenderer canvas;
        HtmlNode endBox;
    }

    static class RectFinder implements TextLayout.RunDrawer {
        public RectFinder(int position, DiacriticRenderer dc) {
            canvas = dc;
            targetOffset = position;
            done = false;
        }

        @Override
        public void drawRun(TextStyle style, Rect2 wholeLine, int y0, char[] chars, int offset, int length,
                            boolean direction, Point linkTopLeft, Point linkBottomRight) {
            if (done) {
                return;
            }
            // The first run whose end reaches the target offset is used, and done keeps later runs
            // from overwriting it.
            if (cursor.getPosition() + length < targetOffset) {
                return;
            }
            done = true;
            left = wholeLine.left;
            top = wholeLine.top;
            // top is the line top plus the run's baseline y0, adjusted by the renderer's baseline
            // minus its height.
            top += y0;
            top += canvas.getBaseline();
            top -= canvas.getHeight();
            // When the run starts at or after the target, left stays at the run's left edge.
            // Otherwise y0 is reused as the count of characters before the target: a run at
            // position 10 and a target of 13 measure 3 characters.
            if (cursor.getPosition() >= targetOffset) {
                return;
            }
            y0 = targetOffset - cursor.getPosition();
            if (chars != null) {
                left += canvas.measureText(chars, offset, y0);
            }
        }

        public boolean copyTo(Position out) {
            out.offsetX = left;
            out.offsetY = top;
            // Returns whether a run was found; when none was, out receives the zero initial
            // values.
            return done;
        }

        public void setCursor(RunCursor moreCursor) {
            this.cursor = moreCursor;
        }

        RunCursor cursor;
        int targetOffset;
        DiacriticRenderer canvas;
        int left;
        int top;
        boolean done;
    }

    private static class CursorUpdater implements TextLayout.RunDrawer {
        public CursorUpdater(WrappedTextBox parent) {
            block = parent;
            cursor = null;
        }

        @Override
        public void drawRun(TextStyle style, Rect2 wholeLine, int y0, char[] chars, int offset, int length,
                            boolean direction, Point linkTopLeft, Point linkBottomRight) {
            applyOffset(wholeLine.getTopLeft(), y0);
        }

        /**
         * Places the box owned by the cursor's node at the run's left edge, with its bottom on the
         * baseline, so y is the line top plus y0 minus the box height.
         */
        public void applyOffset(Position p, int y0) {
            Debug.assertTrue(cursor != null);
            Box cbox = block.findBox(cursor.getCurrent());
            if (cbox != null) {
                int y = p.offsetY + y0 - cbox.getHeight();
                cbox.setPosition(p.offsetX, y);
            }
        }

        public void setCursor(RunCursor moreCursor) {
            this.cursor = moreCursor;
        }

        RunCursor cursor;
        WrappedTextBox block;
    }

    /**
     * When true, every TextLayout built here receives false for its last argument.
     */
    boolean emergencyBroken = false;

    /**
     * start is the line height, width is its pixel width, length is its character count, and
     * leftInset is the largest part below the baseline; copyFrom snapshots all four for the wrap
     * point.
     */
    public static class LineInfo {
        public int start;
        public int width;
        public int length;
        public int leftInset;

        public void copyFrom(LineInfo info) {
            start = info.start;
            width = info.width;
            length = info.length;
            leftInset = info.leftInset;
        }
    }
}
