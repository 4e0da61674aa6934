/*
 * Lays out, paints and hit-tests a tree of boxes built over HtmlNode elements. Each box holds its
 * four edges, its parent, sibling and child links, and the content length of its whole subtree. A
 * caller runs layout from the root, which places each child at the parent's inner origin, stacks
 * the children top to bottom and sizes the parent to fit. The subtreeSize values written there
 * feed the offset lookups getBoxAt, getElementAt, getPositionAt and getLeadingOffset. Inner
 * geometry is the outer rectangle minus style insets chosen by presentMask bits 2, 8 and 16384,
 * scaled by the dpi that prepareStyle takes from the renderer.
 */
package app.layout;

import android.graphics.Point;
import app.debug.Debug;
import locale.BidiUtil;
import util.LongHolder;

/**
 * ImageBox and ListItemBox extend this class and override layout, paintSelf and measureWidths.
 */
public class Box
{
    /**
     * All four edges start at 0, so a new box has no size until setPosition and setExtent run, and
     * dpi stays 0 until prepareStyle runs.
     */
    protected Box(HtmlNode element)
    {
        this.element = element;
        bottom = 0;
        right = 0;
        top = 0;
        left = 0;
        dpi = 0;
    }

    /**
     * Returns the element after this one in a depth-first walk of the HtmlNode tree: its first
     * child if it has one, else the next sibling of the element or of its nearest ancestor that
     * has one. Reaching upperLimit ends the walk with null, so a null limit lets the walk run
     * until it climbs past the top.
     */
    public static HtmlNode findNextNode(HtmlNode element, HtmlNode upperLimit)
    {
        HtmlNode retval = null;

        if (element.getFirstChild() == null)
        {
            while (element != upperLimit)
            {
                if (element.getNextSibling() != null)
                {
                    element = element.getNextSibling();
                    break;
                }

                element = element.getParent();
            }
        }
        else
        {
            element = element.getFirstChild();
        }

        if (element != upperLimit)
            retval = element;
        return retval;
    }

    /**
     * True when the box's element has type 13; the two overlap searches stop descending at such a
     * child.
     */
    static boolean isLineBreak(Box box)
    {
        return (box.getElement() != null) && (box.getElement().getType() == 13);
    }

    public static Box create(HtmlNode element)
    {
        return new Box(element);
    }

    /**
     * Element styles for the masked fields are applied first, and the renderer's current state is
     * then merged in under the same mask.
     */
    public static void applyStyle(HtmlNode element, TextStyle dest, int styleMask, DiacriticRenderer inherit)
    {
        element.applyStyles(dest, styleMask);
        dest.mergeFrom(inherit.getRenderState(), styleMask);
    }

    /**
     * Preorder successor in the box tree: the first child, otherwise the next sibling of this box
     * or of the closest ancestor that has one, and null after the last box. The climb is not
     * bounded by any subtree.
     */
    public Box getNextNode()
    {
        Box result = null;

        if (getFirstChild() != null)
            result = getFirstChild();
        else
            for (result = this; result != null; result = result.getParent())
                if (result.getNextSibling() != null)
                {
                    result = result.getNextSibling();
                    break;
                }

        return result;
    }

    public Box getNextSibling()
    {
        return nextSibling;
    }

    public Box getParent()
    {
        return parent;
    }

    public Box getPreviousSibling()
    {
        return prevSibling;
    }

    /** the box before this one in document order (the reverse of getNextNode) */
    public Box findPreviousLine()
    {
        // Descends from the previous sibling to its deepest last child; with no previous sibling,
        // the parent itself comes before this box.
        Box result = getPreviousSibling();

        if (result == null)
            return getParent();
        while (result.getLastChild() != null)
            result = result.getLastChild();
        return result;
    }

    /**
     * Draws only this box's own decoration: border strips when presentMask bit 8 is set, then a
     * fill of the area inside them when bit 1024 is set. The starting rectangle is the outer edges
     * moved in by the scaled lineSpacing on the left, indentRest on top, indentFirst on the right
     * and spaceBefore at the bottom.
     */
    void paintSelf(Rect2 visible, DiacriticRenderer renderer, Point mousePos, Point linkPos)
    {
        TextStyle style = element.getStyle();

        if (style != null)
        {
             int k = left;
             int k1 = top;
             int l = right;
             int i1 = bottom;
             int j1 = k + scaleValue(style.lineSpacing);
             int k1a = k1 + scaleValue(style.indentRest);
             int l1 = l - scaleValue(style.indentFirst);
             int i2 = i1 - scaleValue(style.spaceBefore);
             long col;

             // Strip widths are not scaled: italicFlag on the left, underlineFlag on the right,
             // strikeFlag on top and smallCapsFlag at the bottom. For example, left 10, scaled
             // lineSpacing 4 and italicFlag 2 give a left strip from x 14 to 16 and a fill that
             // starts at 16.
             if ((style.presentMask & 8) != 0)
             {
                 renderer.setBackground(style.fontFamilyBits);
                 renderer.setClip(style.fontFamilyBits);
                 // the left and right edges only narrow the area after all four borders are drawn
                 int innerLeft = j1;
                 int innerRight = l1;

                 if (style.italicFlag != 0)
                 {
                     innerLeft = j1 + style.italicFlag;
                     renderer.strokeRect(j1, k1a, innerLeft, i2);
                 }

                 if (style.underlineFlag != 0)
                 {
                     innerRight = l1 - style.underlineFlag;
                     renderer.strokeRect(innerRight, k1a, l1, i2);
                 }

                 if (style.strikeFlag != 0)
                 {
                     renderer.strokeRect(j1, k1a, l1, k1a + style.strikeFlag);
                     // Moving the top edge down at once keeps the later fill off this strip.
                     k1a += style.strikeFlag;
                 }

                 if (style.smallCapsFlag != 0)
                 {
                     renderer.strokeRect(j1, i2 - style.smallCapsFlag, l1, i2);
                     i2 -= style.smallCapsFlag;
                 }

                 j1 = innerLeft;
                 l1 = innerRight;
             }

             // The fill colour is foregroundColor passed through BidiUtil.mapColor with the
             // renderer's enabled flag, and the fill is clipped to visible.
             if ((style.presentMask & 1024) != 0)
             {
                 col = BidiUtil.mapColor(renderer.isEnabled(), style.foregroundColor);
                 renderer.setBackground(col);
                 renderer.setClip(col);
                 Rect2 dst = visible.intersect(j1, k1a, l1, i2);
                 renderer.strokeRect(dst.left, dst.top, dst.right, dst.bottom);
             }
        }
    }

    /**
     * Stacks the children top to bottom at the inner origin. Each child is offered the full inner
     * width and keeps its previous height until its own layout resizes it. Example: inner y 5 and
     * child heights 20 and 30 put the children at y 5 and 25 and give an inner height of 50. The
     * inner width grows to fit the widest child.
     */
    public boolean layout(DiacriticRenderer renderer)
    {
        // Must run before the inner geometry is read, because the getInner methods scale insets by
        // the dpi that it stores.
        prepareStyle(renderer);
        int ordinal = 0;
        Box child = firstChild;
        int height = 0;
        int width = getInnerWidth();
        int maxWidth = width;
        int i1 = getInnerX();
        int j1 = getInnerY();
        // subtreeSize ends as this element's length plus the subtreeSize of every child.
        subtreeSize = getElement().getLength();

        for (; child != null; child = child.nextSibling)
        {
            child.setPosition(i1, j1 + height);
            child.setExtent(width, child.getHeight());

            // Only children of type 9 are numbered, as 0, 1, 2 in order, and other children are
            // skipped. The cast relies on BoxTreeBuilder making a ListItemBox for each type-9
            // element.
            if (child.getElement().getType() == 9)
            {
                ((ListItemBox) child).setOrdinal(ordinal);
                ordinal++;
            }

            // A failing child stops the whole layout at once: later children keep their old
            // positions and this box's size is not updated.
            if (!child.layout(renderer))
                return false;

            height += child.getHeight();

            if (maxWidth < child.getWidth())
                maxWidth = child.getWidth();

            subtreeSize += child.getSubtreeSize();
        }

        // setInnerWidth keeps the current height and setInnerHeight keeps the current width, so
        // either order gives the same final extent.
        setInnerWidth(maxWidth);
        setInnerHeight(height);
        return true;
    }

    /**
     * Adds back what getInnerHeight removes, for each presentMask bit that is set. The top insets
     * are scaled indentRest, strikeFlag and scaled padLeft; the bottom insets are scaled
     * spaceBefore, smallCapsFlag and scaled padRight. The width is kept.
     */
    public void setInnerHeight(int innerYSize)
    {
        TextStyle style = element.getStyle();

        if (style != null)
        {
            if ((style.presentMask & 2) != 0)
            {
                innerYSize += scaleValue(style.indentRest);
                innerYSize += scaleValue(style.spaceBefore);
            }

            if ((style.presentMask & 8) != 0)
            {
                // The border terms are not scaled and are asserted to be at most 3.
                Debug.assertTrue(style.strikeFlag <= 3);
                Debug.assertTrue(style.smallCapsFlag <= 3);
                innerYSize += style.strikeFlag;
                innerYSize += style.smallCapsFlag;
            }

            if ((style.presentMask & 16384) != 0)
            {
                innerYSize += scaleValue(style.padLeft);
                innerYSize += scaleValue(style.padRight);
            }
        }

        setExtent(getWidth(), innerYSize);
    }

    /**
     * Adds the left insets (scaled lineSpacing, italicFlag, scaled padTop) and the right insets
     * (scaled indentFirst, underlineFlag, scaled padBottom) to the given inner width, mirroring
     * getInnerWidth, and keeps the current height.
     */
    public void setInnerWidth(int innerXSize)
    {
        TextStyle style = element.getStyle();

        if (style != null)
        {
            if ((style.presentMask & 2) != 0)
            {
                innerXSize += scaleValue(style.lineSpacing);
                innerXSize += scaleValue(style.indentFirst);
            }

            if ((style.presentMask & 8) != 0)
            {
                Debug.assertTrue(style.italicFlag <= 3);
                Debug.assertTrue(style.underlineFlag <= 3);
                innerXSize += style.italicFlag;
                innerXSize += style.underlineFlag;
            }

            if ((style.presentMask & 16384) != 0)
            {
                innerXSize += scaleValue(style.padTop);
                innerXSize += scaleValue(style.padBottom);
            }
        }

        setExtent(innerXSize, getHeight());
    }

    /**
     * Width and height are read before the move so that the size is kept; right and bottom are
     * absolute and would otherwise stay where they were.
     */
    public void setPosition(int x, int y)
    {
        int w = getWidth();
        int h = getHeight();
        left = x;
        top = y;
        setExtent(w, h);
    }

    /**
     * right and bottom are derived from the current left and top.
     */
    public void setExtent(int width, int height)
    {
        right = left + width;
        bottom = top + height;
    }

    /**
     * Walks backward for the nearest box that overlaps this one horizontally and ends at or above
     * this box's top; shared edges do not count as overlap. Each previous sibling is descended
     * through last children, stopping at a leaf or above a type-13 last child, and that box is
     * tested. With no previous sibling the walk climbs to the parent without testing it. Example:
     * this box spans x 10 to 50 with top 35, and a candidate spanning 40 to 80 with bottom 30 is
     * returned.
     */
    public Box findPreviousOverlapping()
    {
        Box box = this;

        do
        {
            if (box.getPreviousSibling() != null)
            {
                for (box = box.getPreviousSibling(); (box.getLastChild() != null) && !isLineBreak(box.getLastChild()); box = box.getLastChild());

                if ((box.right > left) && (right > box.left) && (box.bottom <= top))
                    return box;
            }
            else
            {
                box = box.getParent();
            }
        }
        while (box != null);

        return null;
    }

    /**
     * Outer height minus the vertical insets that setInnerHeight adds, clamped to 0; a height of
     * 10 with 12 of insets gives 0, not -2.
     */
    public int getInnerHeight()
    {
        int ret = getHeight();
        TextStyle style = element.getStyle();

        if (style != null)
        {
            if ((style.presentMask & 2) != 0)
            {
                ret -= scaleValue(style.indentRest);
                ret -= scaleValue(style.spaceBefore);
            }

            if ((style.presentMask & 8) != 0)
            {
                Debug.assertTrue(style.strikeFlag <= 3);
                Debug.assertTrue(style.smallCapsFlag <= 3);
                ret -= style.strikeFlag;
                ret -= style.smallCapsFlag;
            }

            if ((style.presentMask & 16384) != 0)
            {
                ret -= scaleValue(style.padLeft);
                ret -= scaleValue(style.padRight);
            }
        }

        if (ret < 0)
            ret = 0;
        return ret;
    }

    /**
     * The left edge moves right by the left-side insets only; getInnerWidth also removes the
     * right-side ones.
     */
    public int getInnerX()
    {
        int ret = left;
        TextStyle style = element.getStyle();

        if (style != null)
        {
            if ((style.presentMask & 2) != 0)
            {
                ret += scaleValue(style.lineSpacing);
            }

            if ((style.presentMask & 8) != 0)
            {
                Debug.assertTrue(style.italicFlag <= 3);
                ret += style.italicFlag;
            }

            if ((style.presentMask & 16384) != 0)
            {
                ret += scaleValue(style.padTop);
            }
        }

        return ret;
    }

    /**
     * The top edge moves down by the top-side insets: scaled indentRest, strikeFlag and scaled
     * padLeft.
     */
    public int getInnerY()
    {
        int ret = top;
        TextStyle style = element.getStyle();

        if (style != null)
        {
            if ((style.presentMask & 2) != 0)
            {
                ret += scaleValue(style.indentRest);
            }

            if ((style.presentMask & 8) != 0)
            {
                Debug.assertTrue(style.strikeFlag <= 3);
                ret += style.strikeFlag;
            }

            if ((style.presentMask & 16384) != 0)
            {
                ret += scaleValue(style.padLeft);
            }
        }

        return ret;
    }

    /**
     * Outer width minus the horizontal insets of both sides, clamped to 0; layout gives this to
     * each child as its starting width.
     */
    public int getInnerWidth()
    {
        int ret = getWidth();
        TextStyle style = element.getStyle();

        if (style != null)
        {
            if ((style.presentMask & 2) != 0)
            {
                ret -= scaleValue(style.lineSpacing);
                ret -= scaleValue(style.indentFirst);
            }

            if ((style.presentMask & 8) != 0)
            {
                Debug.assertTrue(style.italicFlag <= 3);
                Debug.assertTrue(style.underlineFlag <= 3);
                ret -= style.italicFlag;
                ret -= style.underlineFlag;
            }

            if ((style.presentMask & 16384) != 0)
            {
                ret -= scaleValue(style.padTop);
                ret -= scaleValue(style.padBottom);
            }
        }

        if (ret < 0)
            ret = 0;
        return ret;
    }

    public int getHeight()
    {
        return bottom - top;
    }

    public int getWidth()
    {
        return right - left;
    }

    /**
     * Links child as the new last child in constant time. The child must not already have a
     * parent, which is asserted.
     */
    public void appendChild(Box child)
    {
        Debug.assertTrue(child.parent == null);
        child.parent = this;

        if (firstChild == null)
            firstChild = child;
        else
        {
            child.prevSibling = lastChild;
            child.prevSibling.nextSibling = child;
        }

        lastChild = child;
    }

    /**
     * Content offset of this box from the start of the tree. It adds the offset inside the parent
     * to the parent's own leading offset, recursing up to the root, which is 0. It reads
     * subtreeSize, so layout must have run first.
     */
    public int getLeadingOffset()
    {
        int ret = 0;
        Box parent = getParent();

        if (parent == null)
        {
            return 0;
        }

        // The do loop can run because this box is one of the parent's children, so the parent has
        // at least one child.
        int sum = 0;
        Box sibling = parent.getFirstChild();

        do
        {
            sum += sibling.getSubtreeSize();
            sibling = sibling.getNextSibling();
        }
        while (sibling != null);

        // When the children's sizes add up to the parent's whole subtreeSize, nothing is left over
        // for the parent's own element, and the sizes of the earlier siblings alone give the
        // offset. Otherwise the HtmlNode sequence from the parent's element up to this box's
        // element is walked, adding each length, which also counts the parent's own element.
        if (parent.getSubtreeSize() == sum)
        {
            Box n;

            for (n = parent.getFirstChild(); n != this; n = n.getNextSibling())
            {
                ret += n.getSubtreeSize();
            }
        }
        else
        {
            HtmlNode e = parent.getElement();

            for (; e != getElement(); e = e.nextNode())
                ret += e.getLength();
        }

        ret += parent.getLeadingOffset();
        return ret;
    }

    /**
     * Computes the style fields under mask 0x110D0 and passes four of them to renderer.setBounds.
     * It then stores renderer.getHeight() in dpi, which every scaleValue call multiplies by.
     */
    void prepareStyle(DiacriticRenderer renderer)
    {
        TextStyle style = new TextStyle();
        computeStyle(style, 0x110D0, renderer);
        renderer.setBounds(style.marginLeft, style.alignment, style.styleBits, style.marginRight);
        dpi = renderer.getHeight();
    }

    /**
     * Sum of this box's own horizontal insets, the same terms that setInnerWidth adds, returned as
     * a long clamped at 0. It calls prepareStyle first so that the scale is current.
     */
    protected long getMinimumWidth(DiacriticRenderer renderer)
    {
        long ret = 0L;

        prepareStyle(renderer);
        TextStyle style = element.getStyle();

        if (style != null)
        {
            if ((style.presentMask & 0x2) != 0)
            {
                ret += scaleValue(style.lineSpacing);
                ret += scaleValue(style.indentFirst);
            }

            if ((style.presentMask & 0x8) != 0)
            {
                Debug.assertTrue(style.italicFlag <= 3);
                ret += (long)(style.italicFlag);
                Debug.assertTrue(style.underlineFlag <= 3);
                ret += (long)(style.underlineFlag);
            }

            if ((style.presentMask & 0x4000) != 0)
            {
                ret += scaleValue(style.padTop);
                ret += scaleValue(style.padBottom);
            }
        }

        if (ret < 0L)
            ret = 0L;
        return ret;
    }

    /**
     * Children stack vertically, so the result takes the largest child minimum and the largest
     * child maximum, not their sums, then adds this box's horizontal insets to both. Example:
     * child minimums 30 and 50 with 8 of insets give 58. Both holders are zeroed first, so a box
     * with no children reports only its insets.
     */
    public void measureWidths(DiacriticRenderer renderer, LongHolder minimum, LongHolder maximum)
    {
        prepareStyle(renderer);
        minimum.value = 0L;
        maximum.value = 0L;
        Box child = firstChild;
        LongHolder tempMinimum = new LongHolder();
        LongHolder tempMaximum = new LongHolder();

        while (child != null)
        {
            child.measureWidths(renderer, tempMinimum, tempMaximum);

            if (minimum.value < tempMinimum.value)
                minimum.value = tempMinimum.value;

            if (maximum.value < tempMaximum.value)
                maximum.value = tempMaximum.value;
            child = child.getNextSibling();
        }

        long minimumWidth = getMinimumWidth(renderer);
        minimum.value += minimumWidth;
        maximum.value += minimumWidth;
    }

    public HtmlNode getElement()
    {
        return element;
    }

    public int getSubtreeSize()
    {
        return subtreeSize;
    }

    /**
     * With ignorePadding, a point outside the inner rectangle (edges inclusive) misses and the
     * method returns null. The search then goes into the first child, in sibling order, whose
     * outer bounds contain the point, and that child's answer is final even when it is null. A
     * point in no child hits this box at offset 0.
     */
    public Box hitTest(DiacriticRenderer renderer, int x, int y, HitResult hit, boolean ignorePadding)
    {
        if (ignorePadding
            && ((x < getInnerX())
                || (x > getInnerX() + getInnerWidth())
                || (y < getInnerY())
                || (y > getInnerY() + getInnerHeight())))

        {
            return null;
        }

        for (Box child = getFirstChild(); child != null; child = child.getNextSibling())
            if (child.contains(x, y))
            {
                return child.hitTest(renderer, x, y, hit, ignorePadding);
            }

        hit.element = getElement();
        hit.offset = 0;
        return this;
    }

    /**
     * Clips the visible rectangle to this box and stops when nothing is left, so a box outside
     * visible skips its whole subtree. Children get the clipped rectangle and are painted after
     * this box in sibling order, so later ones draw over earlier ones.
     */
    public void paint(Rect2 visible, DiacriticRenderer renderer, Point mousePos, Point linkFollow)
    {
        Box child = firstChild;
        Rect2 dst = visible.intersect(left, top, right, bottom);

        if ((dst.getWidth() == 0) || (dst.getHeight() == 0))
            return;
        paintSelf(dst, renderer, mousePos, linkFollow);

        while (child != null)
        {
            child.paint(dst, renderer, mousePos, linkFollow);
            child = child.nextSibling;
        }
    }

    public int scaleValue(int value)
    {
        return DiacriticRenderer.multiplyRound(value, dpi);
    }

    /**
     * Element of the box that follows this box's subtree in preorder, which is the next sibling of
     * this box or of its nearest ancestor that has one; null at the end. getElementAt uses it as
     * the stop point of its element walk.
     */
    public HtmlNode getNextElement()
    {
        Box box;

        for (box = this; box != null; box = box.getParent())
            if (box.getNextSibling() != null)
                return box.getNextSibling().element;

        return null;
    }

    public Box getFirstChild()
    {
        return firstChild;
    }

    /**
     * Unlinks the whole subtree, depth first. The next sibling is read before recursing because
     * the child's reset clears its nextSibling.
     */
    public void reset()
    {
        Box next;

        for (Box child = firstChild; child != null; child = next)
        {
            next = child.nextSibling;
            child.reset();
        }

        parent = null;
        firstChild = null;
        lastChild = null;
        prevSibling = null;
        nextSibling = null;
        element = null;
    }

    /**
     * Maps a content offset inside this subtree to an HtmlNode and an offset within that node.
     * Elements from the found box's element onward are walked, subtracting their lengths until the
     * offset fits. Example: an offset of 7 with element lengths 3 and 5 gives the second element
     * and dstOffset 4. When it returns null, dstOffset is left untouched.
     */
    public HtmlNode getElementAt(int offset, LongHolder dstOffset)
    {
        HtmlNode element = null;
        HtmlNode upperLimit = getNextElement();
        LongHolder tempOffset = new LongHolder(offset);
        Box box = getBoxAt(offset, tempOffset);
        if (box == null)
            return null;

        offset = (int) tempOffset.value;
        element = box.getElement();

        while (element != null)
        {
            if (offset < element.getLength())
            {
                dstOffset.value = offset;
                break;
            }

            offset -= element.getLength();
            element = findNextNode(element, upperLimit);
        }

        return element;
    }

    /**
     * The offset is relative to the start of this subtree, and an offset at or past subtreeSize
     * returns null. This element's own length comes first, then each child's subtree. Example: own
     * length 2, child sizes 4 and 6, offset 7: 7-2=5, which is past the first child, so the second
     * child is searched at offset 1. A leaf, or an offset left over after the children, returns
     * this box with the remaining offset.
     */
    public Box getBoxAt(int offset, LongHolder dstOffset)
    {
        if (getSubtreeSize() <= offset)
            return null;
        Box child = getFirstChild();

        if (child != null)
        {
            int ownLength = getElement().getLength();

            if (offset < ownLength)
            {
                dstOffset.value = offset;
                return this;
            }

            offset -= ownLength;
        }

        while (child != null)
        {
            if (offset < child.getSubtreeSize())
            {
                return child.getBoxAt(offset, dstOffset);
            }

            offset -= child.getSubtreeSize();
            child = child.getNextSibling();
        }

        dstOffset.value = offset;
        return this;
    }

    /**
     * Finds the deepest box that contains y, edges inclusive. It scans this box and its following
     * siblings, then goes into the children of the first match. A y on the shared edge of two
     * stacked boxes goes to the earlier box, and null means no box at the first level spans y.
     */
    public Box findBoxAtY(int y)
    {
        Box retval = null;
        Box n = this;

        while (n != null)
        {
            if ((n.top <= y) && (y <= n.bottom))
            {
                retval = n;
                n = n.getFirstChild();
            }
            else
            {
                n = n.getNextSibling();
            }
        }

        return retval;
    }

    /**
     * A leaf, or an offset that falls in the elements before the first child's element, gives the
     * top-left corner. Otherwise the child holding the offset answers, and an offset past all
     * children gives the bottom-right corner of the inner area.
     */
    public Position getPositionAt(DiacriticRenderer renderer, int offset)
    {
        Box child = getFirstChild();

        if (child == null)
            return new Position(left, top);

        for (HtmlNode e = getElement(); e != child.getElement(); e = e.nextNode())
        {
            if (offset < e.getLength())
            {
                return new Position(left, top);
            }
            else
            {
                offset -= e.getLength();
            }
        }

        while (child != null)
        {
            if (child.getSubtreeSize() > offset)
            {
                return child.getPositionAt(renderer, offset);
            }

            offset -= child.getSubtreeSize();
            child = child.getNextSibling();
        }

        return new Position(getInnerX() + getInnerWidth(), getInnerY() + getInnerHeight());
    }

    /**
     * Same as applyStyle, but for this box's own element.
     */
    public void computeStyle(TextStyle dest, int styleMask, DiacriticRenderer inherit)
    {
        element.applyStyles(dest, styleMask);
        dest.mergeFrom(inherit.getRenderState(), styleMask);
    }

    /**
     * Inclusive on every edge, so a point on a boundary shared by two boxes lies inside both, and
     * hitTest then picks the earlier sibling.
     */
    public boolean contains(int x, int y)
    {
        return (left <= x) && (x <= right) && (top <= y) && (y <= bottom);
    }

    public Box getLastChild()
    {
        return lastChild;
    }

    public int getBaseOffset()
    {
        return 0;
    }

    /**
     * A plain Box asserts here; the inner height is returned only if the assertion does not stop
     * execution.
     */
    public int getIntrinsicHeight(int ascent)
    {
        Debug.assertTrue(false);
        return getInnerHeight();
    }

    public int getIntrinsicWidth(int ascent)
    {
        Debug.assertTrue(false);
        return getSubtreeSize();
    }

    /**
     * Forward mirror of findPreviousOverlapping. It descends next siblings through first children,
     * stopping at a leaf or above a type-13 first child, and returns the first box that overlaps
     * horizontally and starts at or below this box's bottom.
     */
    public Box findNextOverlapping()
    {
        Box box = this;

        do
        {
            if (box.getNextSibling() != null)
            {
                for (box = box.getNextSibling(); (box.getFirstChild() != null) && !isLineBreak(box.getFirstChild()); box = box.getFirstChild());

                if ((box.right > left) && (right > box.left) && (bottom <= box.top))
                    return box;
            }
            else
            {
                box = box.getParent();
            }
        }
        while (box != null);

        return null;
    }

    /**
     * reset sets it to null.
     */
    HtmlNode element;
    /**
     * Absolute edges; width is right - left and height is bottom - top.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    Box parent;
    Box firstChild;
    Box lastChild;
    Box prevSibling;
    Box nextSibling;
    /**
     * Written by layout; the offset lookups depend on it.
     */
    int subtreeSize;
    /**
     * Multiplier for scaleValue, taken from renderer.getHeight() in prepareStyle.
     */
    int dpi;

    /**
     * hitTest fills this with the element of the hit box; the base Box always reports offset 0.
     */
    public static class HitResult
    {
        HtmlNode element;
        int offset;
    }
}
