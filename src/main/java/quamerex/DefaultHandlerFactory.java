package quamerex;

import app.layout.StyleTable;

public class DefaultHandlerFactory implements HandlerFactory {

    @Override
    public BaseTagHandler create(StyleTable styles, Transcoder transcoder) {
        return new BaseTagHandler(styles, transcoder);
    }
}
