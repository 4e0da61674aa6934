package geometry;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/** Matrix helpers of the video view: fitting, mapping and moving rectangles and points. */
public final class MatrixUtils
{
    /** @return the matrix that maps {@code from} onto {@code to} */
    public static Matrix rectToRect(RectF from, RectF to)
    {
        Matrix m = new Matrix();
        m.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
        return m;
    }

    /** @return the rectangle of a {@code width} x {@code height} content that covers {@code space}, centred */
    public static RectF fitRect(RectF space, float width, float height)
    {
        if (width <= 0 || height <= 0)
            return new RectF(space);
        float scale = Math.max(space.width() / width, space.height() / height);
        float w = width * scale, h = height * scale;
        return new RectF(space.centerX() - w / 2, space.centerY() - h / 2, space.centerX() + w / 2, space.centerY() + h / 2);
    }

    /** @return {@code first} followed by {@code second} */
    public static Matrix concat(Matrix first, Matrix second)
    {
        Matrix m = new Matrix(first);
        m.postConcat(second);
        return m;
    }

    public static PointF mapPoint(PointF point, Matrix matrix)
    {
        float[] p = {point.x, point.y};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** @return the translation that moves ({@code fromX}, {@code fromY}) to ({@code toX}, {@code toY}) */
    public static Matrix translate(float fromX, float fromY, float toX, float toY)
    {
        Matrix m = new Matrix();
        m.setTranslate(toX - fromX, toY - fromY);
        return m;
    }
}
