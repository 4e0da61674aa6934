package quamerex;

import app.layout.StyleTable;

/**
 * Makes the handler that builds the document of one article.
 */
public interface HandlerFactory {

    BaseTagHandler create(StyleTable styles, Transcoder transcoder);
}
