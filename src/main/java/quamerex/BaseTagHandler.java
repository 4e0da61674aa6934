package quamerex;

import app.layout.HtmlNode;
import app.layout.SegmentDecoder;
import app.layout.SegmentHandler;
import app.layout.StyleTable;
import app.layout.TextStyle;

/**
 * Builds the document of an article: a container segment whose id is a node type is an element,
 * value segment 1 is text, value segments 0x20 + n set attribute n of the element (0 = class),
 * styled from the dictionary's style sheet as "tag" or "tag.class".
 */
public class BaseTagHandler implements SegmentHandler {

    private static final SegmentDecoder.SegmentType TEXT = new SegmentDecoder.SegmentType(1, SegmentDecoder.SegmentType.VALUE);

    private final StyleTable styles;
    private final Transcoder transcoder;
    private HtmlNode root;
    private HtmlNode current;

    public BaseTagHandler(StyleTable styles, Transcoder transcoder) {
        this.styles = styles;
        this.transcoder = transcoder;
    }

    public void startTag(int type) {
        current = current == null ? (root = HtmlNode.create(type)) : current.addChild(type);
        String name = current.getTagName();
        if (name != null && styles != null)
            current.setStyle(styles.get(name));
    }

    public void endTag(int type) {
        current = current.getParent();
    }

    public void addAttribute(int slot, byte[] data, int offset, int length) {
        String value = transcoder.decode(data, offset, length);
        current.setAttribute(slot, value);
        if (slot == 0 && styles != null) {
            TextStyle style = styles.get(current.getTagName() + "." + value.toLowerCase());
            if (style != null)
                current.setStyle(style);
        }
    }

    public void appendText(String text) {
        current.addChild(1).setText(text);
    }

    public HtmlNode getRootTag() {
        return root;
    }

    @Override
    public SegmentDecoder.SegmentType onSegment(int id) {
        if (id == 1)
            return TEXT;
        if (id < 0x20)
            return HtmlNode.tagName(id) != null ? new SegmentDecoder.SegmentType(id, SegmentDecoder.SegmentType.CONTAINER) : null;
        return id < 0x27 ? new SegmentDecoder.SegmentType(id, SegmentDecoder.SegmentType.VALUE) : null;
    }

    @Override
    public void onReset(int id) {
        startTag(id);
    }

    @Override
    public void onCommand(int id) {
        endTag(id);
    }

    @Override
    public void onValue(int id, byte[] data, int offset, int length) {
        if (id == 1)
            appendText(transcoder.decode(data, offset, length));
        else
            addAttribute(id - 0x20, data, offset, length);
    }

    @Override
    public void onBytes(byte[] data, int offset, int length) {
        // raw data has no place in a document
    }
}
