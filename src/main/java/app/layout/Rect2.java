/*
 * Axis-aligned integer rectangle kept as four edges, with width and height derived from them;
 * constructors and setSize turn a size into edges, and moveTo shifts the edges while keeping that
 * size.
 */
package app.layout;

public class Rect2 {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect2() {
    }

    public Rect2(int xpos, int ypos, int width, int height) {
        left = xpos;
        top = ypos;
        right = xpos + width;
        bottom = ypos + height;
    }

    public Rect2(Rect2 other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }

    public Position getTopLeft() {
        return new Position(left, top);
    }

    public Position getTopRight() {
        return new Position(right, top);
    }

    public Position getBottomRight() {
        return new Position(right, bottom);
    }

    public int getHeight() {
        return bottom - top;
    }

    public int getWidth() {
        return right - left;
    }

    public void setSize(int width, int height) {
        right = left + width;
        bottom = top + height;
    }

    /**
     * Size is read before left and top change; read afterwards, getWidth would mix the new left
     * with the old right.
     */
    public void moveTo(int xpos, int ypos) {
        int width = getWidth();
        int height = getHeight();
        left = xpos;
        top = ypos;
        right = xpos + width;
        bottom = ypos + height;

    }
    /**
     * Edges are inclusive, so a point lying exactly on right or bottom counts as inside.
     */
    public boolean contains(int x_pos, int y_pos) {
        return x_pos >= left && x_pos <= right && y_pos >= top && y_pos <= bottom;
    }

    /**
     * A box lying wholly beyond any edge gives an all-zero rectangle, while boxes that only touch
     * give zero width or height. For (0,0)-(10,10) against 5,5,20,20 the result is (5,5)-(10,10).
     */
    public Rect2 intersect(int left1, int top1, int right1, int bottom1) {
        if (this.left > right1) { // nothing to intersect
            return new Rect2();
        }
        if (this.top > bottom1) {
            return new Rect2();
        }
        if (this.right < left1) {
            return new Rect2();
        }
        if (this.bottom < top1) {
            return new Rect2();
        }
        int left = left1 > this.left ? left1 : this.left;
        int right = right1 < this.right ? right1 : this.right;
        int top = top1 > this.top ? top1 : this.top;
        int bottom = bottom1 < this.bottom ? bottom1 : this.bottom;
        return new Rect2(left, top, right - left, bottom - top);
    }
}
