/*
 * Plain mutable x and y pair that Box.getPositionAt returns.
 */
package app.layout;

public class Position
{
    public Position()
    {
    }

    public Position(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    public int offsetX;
    public int offsetY;
}
