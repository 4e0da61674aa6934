/*
 * Lays out an HTML table as a grid of cell boxes, shrinking it to fit when asked. The constructor
 * runs computeGrid, which counts rows and the widest row, including cells carried down by row
 * spans. Only when some cell spans does it build a cell map, which childAt uses to turn a grid
 * slot into the box of the cell that owns it. layout sizes columns one at a time from the cells'
 * min and max widths, then sizes rows from the heights that result. If the table is too wide, it
 * lays out again at a smaller renderer scale, and that scale is reapplied around hit testing,
 * painting and position lookup.
 */
package app.layout;

import android.graphics.Point;
import app.debug.Debug;
import util.LongHolder;

public class TableBox extends Box {

    /**
     * Factor applied on top of the renderer scale; it stays 1.0 unless shrinking took place during
     * the last layout.
     */
    float scale;
    /**
     * Row-major grid of rowCount*columnCount slots, allocated only when some cell spans; otherwise
     * it stays null and grid slots map straight to cell order.
     */
    Cell[] cells;
    int rowCount;
    int columnCount;

    /**
     * Owner of one grid slot: the table row and the index of the cell node within that row. The
     * values rowCount and columnCount mark a slot that no cell has claimed.
     */
    class Cell {
        int row;
        int column;
    }

    public static TableBox create4(HtmlNode elem) {
        return new TableBox(elem);
    }

    /**
     * The grid is computed once here from the element's children; layout does not recompute it.
     */
    TableBox(HtmlNode node) {
        super(node);
        scale = 1.0f;
        rowCount = 0;
        columnCount = 0;
        computeGrid();
    }

    /**
     * Reads a span attribute as a decimal integer, treating a missing value or any non-digit as 1,
     * e.g. "12" gives 1*10+2 = 12 and "2a" gives 1.
     */
    static int parseSpan(String s) {
        if (s == null)
            return 1;
        int len = s.length();
        int res = 0;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int d = c - '0';
            if (d < 0 || d > 9)
                return 1;
            res = res * 10 + d;
            // spans larger than the HTML limit are clamped to it
            if (res > 1000)
                return 1000;
        }
        return res;
    }

    @Override
    public boolean layout(DiacriticRenderer dr) {
        // Resets any earlier shrink factor so each layout starts from natural widths.
        scale = 1.0f;
        return layoutTable(dr, dr.isShrinkToFit());
    }

    /**
     * Takes the largest min and max width of the column's cells as its result, writing them back
     * into the same holders that each cell writes to during measuring. A cell merged with its left
     * neighbour is skipped, so a spanning cell counts only in its first column. A column with no
     * cells yields 0 and 0.
     */
    void measureColumn(final int i, DiacriticRenderer dr, LongHolder minWidth, LongHolder maxWidth) {
        long min = 0;
        long max = 0;
        for (int j = 0; j < rowCount; j++) {
            if (isMergedWithLeft(j, i))
                continue;
            Box box = childAt(j, i);
            if (box == null)
                continue;
            // the cell writes its widths into the holders; keep the column maximum
            box.measureWidths(dr, minWidth, maxWidth);
            // The holders are overwritten on every call to measureWidths, so the running maxima
            // are kept in locals.
            if (min < minWidth.value)
                min = minWidth.value;
            if (max < maxWidth.value)
                max = maxWidth.value;
        }
        minWidth.value = min;
        maxWidth.value = max;
    }

    /**
     * Height of row j is the tallest cell in it, skipping slots merged with the one above so a
     * row-spanning cell counts only in its top row.
     */
    int rowExtent(final int j)
    {
        int ext = 0;
        for (int i = 0; i < columnCount; i++) {
            if (isMergedWithAbove(j, i))
                continue;
            Box box = childAt(j, i);
            if (box == null)
                continue;
            if (ext < box.getHeight())
                ext = box.getHeight();
        }
        return ext;
    }

    /**
     * Turns grid slot (j, i) into a box. When a cell map exists, j becomes the owning row and i
     * the cell's index within that row, and a slot still holding the unclaimed marker gives null.
     * It then finds the j-th row node and returns the i-th cell box whose node is a child of that
     * row.
     */
    Box childAt(int j, int i) {
        if (cells != null) {
            Cell cell = cells[j*columnCount + i];
            i = cell.column;
            if (i >= columnCount)
                return null;
            j = cell.row;
            if (j >= rowCount)
                return null;
        }
        HtmlNode rowNode = getElement().getFirstChild();
        while (rowNode != null) {
            // 5: table row node
            if (rowNode.getType() != 5) {
                rowNode = rowNode.getNextSibling();
                continue;
            }
            if (j == 0)
                break;
            j--;
            rowNode = rowNode.getNextSibling();
        }
        if (rowNode == null)
            return null;
        // search layout box
        Box box = getFirstChild();
        while (box != null) {
            HtmlNode node = box.getElement();
            // 6: table cell node
            if (node != null && node.getParent() == rowNode && node.getType() == 6) {
                if (i == 0)
                    return box;
                i--;
            }
            box = box.getNextSibling();
        }
        return null;
    }

    /**
     * Requires cells to be allocated with rowCount*columnCount slots. Every slot is first marked
     * unclaimed, then each cell claims a rectangle starting at the first free slot in its row.
     */
    void buildCells() {
        for (int j = 0; j < rowCount; j++)
            for (int i = 0; i < columnCount; i++) {
                Cell cell = new Cell();
                cells[j*columnCount + i] = cell;
                cell.row = rowCount;
                cell.column = columnCount;
            }
        HtmlNode rowNode = getElement().getFirstChild();
        int row = 0;
        while (rowNode != null) {
            if (rowNode.getType() == 5) {
                Debug.assertTrue(row < rowCount);
                HtmlNode cellNode = rowNode.getFirstChild();
                int j = 0;
                int column = 0;
                while (cellNode != null) {
                    if (cellNode.getType() == 6) {
                        Debug.assertTrue(column < columnCount);
                        // Skips slots already claimed by row spans coming down from earlier rows.
                        while (cells[row*columnCount + j].column < columnCount)
                            j++;
                        int rspan = parseSpan(cellNode.getAttribute(6));
                        int vspan = parseSpan(cellNode.getAttribute(5));
                        for (int k = 0; k < vspan; k++) {
                            Debug.assertTrue(cells[row*columnCount + j+k].column == columnCount);
                            for (int l = 0; l < rspan; l++) {
                                // k walks the columns from attribute 5 and l walks the rows from
                                // attribute 6, so the cell covers a block of vspan columns by
                                // rspan rows.
                                int ndx = (row + l)*columnCount + j + k;
                                // A row span that runs past the last row would index past the
                                // array, so such slots are dropped.
                                if (ndx < cells.length) {
                                    cells[ndx].column = column;
                                    cells[ndx].row = row;
                                }
                            }
                        }
                        j += vspan;
                        column++;
                    }
                    cellNode = cellNode.getNextSibling();
                }
                row++;
            }
            rowNode = rowNode.getNextSibling();
        }
    }

    /**
     * Sets rowCount to the number of row nodes and columnCount to the largest per-row sum of
     * column spans. That sum includes spans carried into later rows by row-spanning cells.
     * Example: row 0 has a cell with row span 2 and one plain cell, and row 1 has one plain cell;
     * the counters become 2 and 1+1 = 2, so there are 2 columns.
     */
    void computeGrid()
    {
        rowCount = 0;
        columnCount = 0;
        HtmlNode rowNode = getElement().getFirstChild();
        while (rowNode != null) {
            if (rowNode.getType() == 5)
                rowCount++;
            rowNode = rowNode.getNextSibling();
        }
        int[] colCounters = new int[rowCount];
        for (int j = 0; j < rowCount; j++)
            colCounters[j] = 0;
        boolean hasSpan = false;
        rowNode = getElement().getFirstChild();
        int row = 0;
        while (rowNode != null) {
            if (rowNode.getType() == 5) {
                HtmlNode cellNode = rowNode.getFirstChild();
                while (cellNode != null) {
                    if (cellNode.getType() == 6) {
                        int rspan = parseSpan(cellNode.getAttribute(6));
                        // Clamps the row span to the rows that remain, so the counter updates
                        // below stay inside colCounters.
                        if (row + rspan > rowCount)
                            rspan = rowCount - row;
                        for (int j = 1; j < rspan; j++)
                            colCounters[row + j] += parseSpan(cellNode.getAttribute(5));
                        int vspan = parseSpan(cellNode.getAttribute(5));
                        colCounters[row] += vspan;
                        if (vspan > 1 || rspan > 1)
                            hasSpan = true;
                    }
                    cellNode = cellNode.getNextSibling();
                }
                if (columnCount < colCounters[row])
                    columnCount = colCounters[row];
                row++;
            }
            rowNode = rowNode.getNextSibling();
        }
        if (hasSpan) {
            // complex grid layout requires cell vector and map row/column to HTML nodes
            cells = new Cell[rowCount*columnCount];
            buildCells();
        }
    }

    /**
     * Gives column i its width. A plain slot is placed at left and sized to width. For a slot
     * merged with its left neighbour, the box keeps its position and grows by width, so a spanning
     * cell ends up as wide as all its columns. It returns false as soon as any cell layout fails.
     */
    boolean layoutColumn(DiacriticRenderer dr, final int i, int left, int width) {
        for (int j = 0; j < rowCount; j++) {
            Box box = childAt(j, i);
            if (box == null)
                continue;
            int x = 0, y;
            if (isMergedWithLeft(j, i))
            {
                x = box.getWidth() + width;
                y = x;
            }
            else
            {
                box.setPosition(left, 0);
                y = width;
            }
            box.setExtent(y, 0);
            if (!box.layout(dr))
                return false;
        }
        return true;
    }

    /**
     * Places each cell of row j at the row top and keeps the x set by layoutColumn; a slot merged
     * with the one above grows by height instead. The extent is set after layout so the row height
     * overrides the cell's own. The loop stops at the first slot with no box.
     */
    boolean layoutRow(DiacriticRenderer dr, final int j, int top, int height)
    {
        for (int i = 0; i < columnCount; i++) {
            Box box = childAt(j, i);
            if (box == null)
                break;
            int w = box.getWidth();
            int h = box.getHeight();
            int y;
            if (isMergedWithAbove(j, i))
            {
                y = h + height;
            }
            else
            {
                box.setPosition(box.left, top);
                y = height;
            }
            if (!box.layout(dr))
                return false;
            subtreeSize += box.getSubtreeSize();
            box.setExtent(w, y);
        }
        return true;
    }

    /**
     * Non-cell children are stacked first, then columns are sized, then rows. Column layout has to
     * come first because rowExtent reads the heights it produces.
     */
    boolean layoutTable(DiacriticRenderer dr, boolean shrink) {
        prepareStyle(dr);
        Box box = getFirstChild();
        int top = getInnerY();
        int left = getInnerX();
        int width = getInnerWidth();
        // stack the non-cell children vertically
        int height = 0;
        subtreeSize = getElement().getLength();
        int maxWidth = width;
        while (box != null) {
            if (box.getElement() == null || box.getElement().getType() == 6) {
                box = box.getNextSibling();
                continue;
            }
            box.setPosition(left, top + height);
            box.setExtent(width, 0);
            if (!box.layout(dr))
                return false;
            height += box.getHeight();
            if (maxWidth < box.getWidth())
                maxWidth = box.getWidth();
            subtreeSize += box.getSubtreeSize();
            box = box.getNextSibling();
        }
        // table layout
        int width2 = width;
        // With more than one column, no column may exceed two thirds of the width, e.g. width 600
        // limits each column to 400.
        if (columnCount > 1)
            width2 = width * 2 / 3;
        int x = 0;
        LongHolder minWidth = new LongHolder();
        LongHolder maxWidth2 = new LongHolder();
        for (int i = 0; i < columnCount; i++) {
            measureColumn(i, dr, minWidth, maxWidth2);
            // auto width
            if (minWidth.value > (long)width2)
                minWidth.value = width2;
            // The column takes its max width capped at the limit, but never less than its min
            // width. Example: min 150, max 500 and limit 400 give 400.
            long colWidth = maxWidth2.value;
            if (colWidth > (long)width2)
                colWidth = width2;
            if (colWidth < minWidth.value)
                colWidth = minWidth.value;
            if (!layoutColumn(dr, i, left+x, (int) colWidth))
                return false;
            x += colWidth;
        }
        // Example: width 600, total 900 and 3 columns give space (3+1)*6 = 24 and scale 600/924,
        // about 0.65.
        if (shrink && x > width) {
            // scale table
            float prevScale = dr.getScale();
            int space = (columnCount + 1) * (2 * 3);
            scale = (float) width / (float) (x + space);
            dr.setScale(prevScale * scale);
            setInnerWidth((int)((float)width * scale));
            // The nested call uses the reduced renderer scale and sets the final inner size
            // itself; shrink is false so it runs only once.
            if (!layoutTable(dr, false))
                return false;
            dr.setScale(prevScale);
            return true;
        }
        for (int j = 0; j < rowCount; j++) {
            int h = rowExtent(j);
            if (!layoutRow(dr, j, top+height, h))
                return false;
            height += h;
        }
        setInnerWidth(x);
        setInnerHeight(height);
        return true;
    }

    /**
     * True when slot (j, i) and slot (j, i-1) are owned by the same cell; it is always false
     * without a cell map or in the first column.
     */
    boolean isMergedWithLeft(int j, int i)
    {
        if (cells == null)
            return false;
        if (i == 0)
            return false;
        Cell cell1 = cells[j*columnCount + i];
        Cell cell2 = cells[j*columnCount + i - 1];
        return cell1.column == cell2.column && cell1.row == cell2.row;
    }

    /**
     * True when slot (j, i) and slot (j-1, i) are owned by the same cell; it is always false
     * without a cell map or in the first row.
     */
    boolean isMergedWithAbove(int j, int i)
    {
        if (cells == null)
            return false;
        if (j == 0)
            return false;
        Cell cell1 = cells[j*columnCount + i];
        Cell cell2 = cells[(j - 1)*columnCount + i];
        return cell1.column == cell2.column && cell1.row == cell2.row;
    }

    @Override
    public Box hitTest(DiacriticRenderer dr, int x, int y, HitResult res, boolean inside) {
        if (scale == 1.0)
            return super.hitTest(dr, x, y, res, inside);
        float prevScale = dr.getScale();
        dr.setScale(prevScale * scale);
        Box hitRes = super.hitTest(dr, x, y, res, inside);
        dr.setScale(prevScale);
        return hitRes;
    }

    @Override
    public void paint(Rect2 invalidRect, DiacriticRenderer dr, Point offset, Point absOffset) {
        if (scale == 1.0) {
            super.paint(invalidRect, dr, offset, absOffset);
            return;
        }
        float prevScale = dr.getScale();
        dr.setScale(prevScale * scale);
        super.paint(invalidRect, dr, offset, absOffset);
        dr.setScale(prevScale);
    }

    @Override
    public Position getPositionAt(DiacriticRenderer dr, int coord) {
        if (scale == 1.0)
            return super.getPositionAt(dr, coord);
        float prevScale = dr.getScale();
        dr.setScale(prevScale * scale);
        Position pos = super.getPositionAt(dr, coord);
        dr.setScale(prevScale);
        return pos;
    }

}
