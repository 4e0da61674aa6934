/*
 * Box for a list item that reserves a marker column to the left of its children and paints a
 * bullet or a number in it. countItems gives the nesting depth as the number of type-8 elements on
 * the parent chain. layout and measureWidths reserve depth + 1 marker widths. The ordinal comes
 * from the parent's Box.layout and is shown as ordinal + 1.
 */
package app.layout;

import android.graphics.Point;
import app.debug.Debug;
import util.LongHolder;

public class ListItemBox extends Box
{
    protected ListItemBox(HtmlNode element)
    {
        super(element);
    }

    public static ListItemBox createListItem(HtmlNode e)
    {
        return new ListItemBox(e);
    }

    void paintSelf(Rect2 visible, DiacriticRenderer renderer, Point mousePos, Point linkPos)
    {
        super.paintSelf(visible, renderer, mousePos, linkPos);
        TextStyle style = new TextStyle();
        computeStyle(style, 0x192D0, renderer);
        Debug.assertTrue((style.presentMask & 0x200) != 0);

        renderer.setPenColor(style.backgroundColor);
        renderer.setBounds(style.marginLeft, style.alignment, style.styleBits, style.marginRight);
        int i1 = getInnerX();
        int j1 = getInnerY();
        int headWidth = measureMarker(renderer);
        // The marker sits after depth marker widths: with depth 2 and a marker width of 10 it
        // starts at inner x + 20, while the children start at + 30. Its text row is inner y plus
        // the renderer's height minus its baseline.
        i1 += headWidth * countItems();
        j1 += renderer.getHeight() - renderer.getBaseline();

        if (style.option8000 == 0)
        {
            renderer.drawText(BULLET_TEMPLATE, 0, BULLET_TEMPLATE.length, i1, j1);
        }
        else
        {
            StringBuffer text = new StringBuffer(NUMBER_TEMPLATE.length);
            text.append(1 + ordinal);
            text = text.append(". ");
            char as[] = new char[text.length()];
            text.getChars(0, text.length() - 1, as, 0);
            // Numbers are right-aligned in the marker column by moving left by the width of the
            // text drawn.
            i1 += headWidth - renderer.measureText(as, 0, as.length);
            renderer.drawText(as, 0, as.length, i1, j1);
        }
    }

    /**
     * measureWidths runs first to get the minimum width. If the inner width plus this box's own
     * insets falls short of it, the inner width grows to the minimum minus the insets; inner 50,
     * insets 10 and minimum 80 give 70. Children are then stacked as in Box.layout, shifted right
     * and narrowed by the marker column.
     */
    public boolean layout(DiacriticRenderer renderer)
    {
        prepareStyle(renderer);
        LongHolder minimum = new LongHolder(0L);
        LongHolder totalWidth = new LongHolder(0L);
        measureWidths(renderer, minimum, totalWidth);
        int count = countItems();
        // one marker width per nesting level plus one
        int headWidth = (count + 1) * measureMarker(renderer);
        int maxWidth = getInnerWidth();
        long totMax = maxWidth + getMinimumWidth(renderer);
        long totMin = minimum.value;

        if (totMax < totMin)
        {
            maxWidth = (int) (totMin - getMinimumWidth(renderer));
        }

        int height = 0;
        Box child = getFirstChild();
        subtreeSize = getElement().getLength();
        int i2 = getInnerX();
        int j2 = getInnerY();

        for (; child != null; child = child.getNextSibling())
        {
            child.setPosition(i2 + headWidth, j2 + height);
            child.setExtent(maxWidth - headWidth, child.getHeight());

            if (!child.layout(renderer))
                return false;

            height += child.getHeight();

            if (maxWidth < headWidth + child.getWidth())
                maxWidth = headWidth + child.getWidth();

            subtreeSize += child.getSubtreeSize();
        }

        setInnerWidth(maxWidth);
        setInnerHeight(height);
        return true;
    }

    /**
     * Counts type-8 elements from this element up to the top, this element included.
     */
    int countItems()
    {
        HtmlNode node = getElement();
        int count = 0;

        while (node != null)
        {
            if (node.getType() == 8)
                count++;
            node = node.getParent();
        }

        return count;
    }

    /**
     * A number's width is measured from the zero-filled template, not the real number. Every
     * ordinal below 100 gets the width of two digits plus the period and space, below 1000 three
     * digits, and five digits above that.
     */
    int measureMarker(DiacriticRenderer renderer)
    {
        TextStyle style = new TextStyle();
        computeStyle(style, 0x190D0, renderer);
        renderer.setBounds(style.marginLeft, style.alignment, style.styleBits, style.marginRight);

        if (style.option8000 == 0)
        {
            return renderer.measureText(BULLET_TEMPLATE, 0, BULLET_TEMPLATE.length);
        }
        else
        {
            int offset;

            if (ordinal < 100)
                offset = 3;

            else if (ordinal < 1000)
                offset = 2;

            else
                offset = 0;
            return renderer.measureText(NUMBER_TEMPLATE, offset, NUMBER_TEMPLATE.length - offset);
        }
    }

    public void setOrdinal(int n)
    {
        // Zero-based; Box.layout sets it from the count of earlier type-9 siblings.
        ordinal = n;
    }

    /**
     * Adds the full marker column, depth + 1 marker widths, to both bounds.
     */
    public void measureWidths(DiacriticRenderer renderer, LongHolder minimum, LongHolder maximum)
    {
        super.measureWidths(renderer, minimum, maximum);
        long markerSize = countItems() + 1;
        markerSize *= measureMarker(renderer);
        minimum.value += markerSize;
        maximum.value += markerSize;
    }

    int ordinal;

    /**
     * measureMarker measures slices of this template, and its length sets the starting capacity of
     * the buffer for the drawn number.
     */
    static final char NUMBER_TEMPLATE[] =
    {
        '0', '0', '0', '0', '0', '.', ' '
    };

    static final char BULLET_TEMPLATE[] =
    {
        '\u2022', ' '
    };
}
