package app.layout;

/**
 * Hands the layout the pictures a document names (img src).
 */
public interface FontProvider {

    DocImage getImage(String source);
}
