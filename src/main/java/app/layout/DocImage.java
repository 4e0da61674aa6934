package app.layout;

/**
 * A picture placed in a document (ImageBox); its size in pixels.
 */
public interface DocImage {

    int getWidth();

    int getHeight();
}
