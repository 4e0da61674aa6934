/*
 * Box for an image element. The image is looked up once through renderer.findFont with the
 * element's attribute 4 and then cached. layout sizes the box from the image's pixel size times a
 * scale. paintSelf draws the Box decoration and the image, then extra marking when the renderer
 * has an active frame and this box's offset lies in its range. Children are not laid out, and
 * subtreeSize is the element's own length.
 */
package app.layout;

import android.graphics.Point;
import util.LongHolder;

public class ImageBox extends Box
{
    protected ImageBox(HtmlNode element)
    {
        super(element);
        cachedImage = null;
    }

    public static ImageBox createImage(HtmlNode element)
    {
        return new ImageBox(element);
    }

    void paintSelf(Rect2 visible, DiacriticRenderer renderer, Point mousePos, Point linkPos)
    {
        super.paintSelf(visible, renderer, mousePos, linkPos);
        renderer.drawSprite(getInnerX(), getInnerY(), loadImage(renderer), widthScale);

        if (!renderer.isFrameActive())
            return;
        // Marking applies only when getLeadingOffset is at least getSelectionOffset() and below
        // totalFrameSize(). Bits 4, 1 and 2 of getDefaultHeight() then select, in that order, a
        // stroked rectangle, a second draw of the image over it, and a line along each of the four
        // edges.
        int offs = getLeadingOffset();

        if ((offs < renderer.getSelectionOffset()) || (offs >= renderer.totalFrameSize()))
            return;

        TextStyle style = new TextStyle();
        computeStyle(style, 0x600, renderer);
        int lineIndex = renderer.getDefaultHeight();
        long colors = renderer.measureTextLong(style.backgroundColor, style.foregroundColor);

        if ((lineIndex & 4) != 0)
        {
            renderer.setBackground(colors);
            renderer.setClip(colors);
            renderer.strokeRect(left, top, right, bottom);
        }

        if ((lineIndex & 1) != 0)
        {
            renderer.drawSprite(getInnerX(), getInnerY(), loadImage(renderer), widthScale);
        }

        if ((lineIndex & 2) != 0)
        {
            renderer.setBackground(colors);
            renderer.fillRect(left, top, right, top);
            renderer.fillRect(left, bottom, right, bottom);
            renderer.fillRect(left, top, left, bottom);
            renderer.fillRect(right, top, right, bottom);
        }
    }

    /**
     * presentMask bit 0x40000 sets heightScale to dpi * borderWidth / 10, computed in integers,
     * divided by the image height; dpi 3, borderWidth 40 and height 60 give 12/60 = 0.2. Bit
     * 0x80000 does the same for width with borderStyle, and a scale set for one axis only is
     * copied to the other. With neither bit and renderer.isClipped(), the image only shrinks to
     * fit the inner width and never grows; inner width 100 and image width 200 give 0.5.
     */
    public boolean layout(DiacriticRenderer renderer)
    {
        prepareStyle(renderer);
        DocImage imgObj = loadImage(renderer);
        boolean stretch = false;

        if (imgObj != null)
        {
            stretch = renderer.isClipped();
            widthScale = 1.0F;
            heightScale = 1.0F;
            TextStyle style = element.getStyle();

            if (style != null)
            {
                if ((style.presentMask & 0x40000) != 0)
                {
                    heightScale = dpi * style.borderWidth / 10;
                    heightScale = heightScale / (float) imgObj.getHeight();
                    stretch = false;

                    if ((style.presentMask & 0x80000) == 0)
                        widthScale = heightScale;
                }

                if ((style.presentMask & 0x80000) != 0)
                {
                    widthScale = dpi * style.borderStyle / 10;
                    widthScale = widthScale / (float) imgObj.getWidth();
                    stretch = false;

                    if ((style.presentMask & 0x40000) == 0)
                        heightScale = widthScale;
                }
            }

            if (stretch)
            {
                int size = getInnerWidth();
                if (size < imgObj.getWidth())
                {
                    widthScale = (float) size / (float) imgObj.getWidth();
                    heightScale = widthScale;
                }
            }

            // Both inner sizes come from widthScale and are rounded to nearest by adding 0.5
            // before truncating; 0.5 times 75 gives 38.
            setInnerHeight((int) (widthScale * (float) imgObj.getHeight() + 0.5D));
            setInnerWidth((int) (widthScale * (float) imgObj.getWidth() + 0.5D));
        }
        else
        {
            // Without an image the box keeps only its insets.
            setInnerHeight(0);
            setInnerWidth(0);
        }

        subtreeSize = element.getLength();
        return true;
    }

    /**
     * Only a non-null result is cached, so a missing attribute or a lookup that throws leaves
     * null, and the lookup runs again on the next call.
     */
    DocImage loadImage(DiacriticRenderer renderer)
    {
        if (cachedImage != null)
            return cachedImage;
        String url = element.getAttribute(4);

        if (url != null)
            try
            {
                cachedImage = renderer.findFont(url);
            }
            catch (Exception ignored) { }

        return cachedImage;
    }

    /**
     * Adds the image's unscaled width to both bounds, on top of what Box counts for the children
     * and insets.
     */
    public void measureWidths(DiacriticRenderer renderer, LongHolder minimum, LongHolder maximum)
    {
        super.measureWidths(renderer, minimum, maximum);
        int imageWidth = 0;
        if (loadImage(renderer) != null)
            imageWidth = loadImage(renderer).getWidth();
        minimum.value += imageWidth;
        maximum.value += imageWidth;
    }

    /**
     * Drops the cached image so that the next loadImage looks it up again.
     */
    public void reset()
    {
        cachedImage = null;
    }

    DocImage cachedImage;
    /**
     * Set by layout; paintSelf passes widthScale to drawSprite.
     */
    float widthScale;
    float heightScale;
}
