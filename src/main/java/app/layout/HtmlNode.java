/*
 * A node in a document tree whose type indexes a fixed tag table; type 1 holds characters instead
 * of a style. Each node links to its parent, both siblings, and its first and last children, and
 * appendNode, detach and the traversal methods keep those links consistent. Styles are resolved by
 * copying a node's own style, then merging ancestors' styles until the requested flags are
 * present, with alignment values 6 and 7 shifting the inherited value by one. Attributes live in a
 * seven-slot array made on first write and can be looked up on the node or its nearest ancestor.
 */
package app.layout;

import app.debug.Debug;

public class HtmlNode {
    /**
     * Null until setAttribute first stores a value; ids index it directly, so they must be 0 to 6.
     */
    String[] attributes;
    protected HtmlNode parent;
    protected HtmlNode previousSibling;
    protected HtmlNode nextSibling;
    protected HtmlNode firstChild;
    protected HtmlNode lastChild;
    protected char[] text;
    protected TextStyle style;
    protected int type;

    protected HtmlNode(int type) {
        this.type = type;
    }

    public static HtmlNode create(int type) {
        return new HtmlNode(type);
    }

    public static String tagName(int type) {
        // Indexed by node type; null entries and types from 26 up have no tag, so getTagName and
        // toString emit no tags for them.
        String[] names = {
            "body", null, "p", "span", "table", "tr", "td", "a", "ul", "li",
            "br", null, "div", "img", "h1", "h2", "h3", "h4", "h5", "h6",
            "strong", "em", "b", "italic", "sup", "sub"
        };
        if (type < 26) {
            return names[type];
        }
        return null;
    }

    // type 1 is a text node
    public void setText(String text) {
        Debug.assertTrue(type == 1);
        setTextRange(text, text.length());
    }

    public void setTextRange(String text, int len) {
        Debug.assertTrue(type == 1);
        // Copies the first len chars into a fresh array, replacing any earlier text; len must not
        // exceed text.length().
        this.text = new char[len];
        text.getChars(0, len, this.text, 0);
    }

    public char[] getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public HtmlNode addChild(int type) {
        return appendNode(create(type));
    }

    public HtmlNode appendNode(HtmlNode child) {
        // The child becomes the last child; its previous sibling is the old last child, or null
        // when it is the first child.
        HtmlNode prev = child.previousSibling = lastChild;
        child.parent = this;
        if (firstChild == null) {
            lastChild = child;
            firstChild = child;
        } else {
            prev.nextSibling = child;
            lastChild = child;
        }
        return child;
    }

    public void appendText(String text) {
        appendTextRange(text, text.length());
    }

    public void appendTextRange(String text, int len) {
        // Grows by allocating a combined array, e.g. existing "ab" plus len 2 of "cde" gives
        // "abcd"; with no text yet it behaves like setTextRange, assertion included.
        char[] infoText = this.text;
        if (infoText == null) {
            setTextRange(text, len);
        } else {
            int cur = infoText.length;
            int size = cur + len;
            char[] newBuf = new char[size];
            System.arraycopy(infoText, 0, newBuf, 0, cur);
            text.getChars(0, len, newBuf, cur);
            this.text = newBuf;
        }
    }

    public String getAttribute(int id) {
        if (attributes != null) {
            return attributes[id];
        }
        return null;
    }

    /**
     * Types 10, 11 and 13 each count as one unit; other elements count as zero, and their children
     * are not included.
     */
    public int getLength() {
        if (getType() == 1) {
            if (text == null) {
                return 0;
            }
            return text.length;
        } else if (getType() == 10 || getType() == 11) {
            return 1;
        } else if (getType() == 13) {
            return 1;
        } else {
            return 0;
        }
    }

    public String getTextRange(int offset, int len) {
        Debug.assertTrue(type == 1);
        char[] buf = text;
        int size = buf.length;
        // An offset past the end yields an empty string, and a len that runs past the end is cut
        // short, e.g. length 5, offset 3, len 10 gives 2 chars.
        if (offset > size) {
            return "";
        }
        size -= offset;
        if (len > size) {
            len = size;
        }
        return new String(buf, offset, len);
    }

    public HtmlNode getFirstChild() {
        return firstChild;
    }

    public void detach() {
        // Text and style are dropped first, then the node is unlinked from its parent and siblings
        // before its subtree is torn down.
        text = null;
        style = null;

        // link the siblings
        if (getPreviousSibling() != null) {
            getPreviousSibling().nextSibling = getNextSibling();
        } else if (getParent() != null) {
            getParent().firstChild = getNextSibling();
        }
        if (getNextSibling() != null) {
            getNextSibling().previousSibling = getPreviousSibling();
        } else if (getParent() != null) {
            getParent().lastChild = getPreviousSibling();
        }

        // detach all descendants, deepest first
        HtmlNode element = this;
        // Each pass descends from element to the first leaf below it and detaches that leaf, which
        // unlinks it from its parent's child list. A childless element other than this steps up to
        // its parent, and the loop ends when this has no children left.
        while (true) {
            if (element.getFirstChild() == null) {
                if (element == this) {
                    break;
                }
                element = element.getParent();
            }
            HtmlNode child = element.getFirstChild();
            while (child.getFirstChild() != null) {
                element = child;
                child = child.getFirstChild();
            }
            element.getFirstChild().detach();
        }
        // Clears this node's own links so it holds no references into the old tree.
        firstChild = null;
        lastChild = null;
        previousSibling = null;
        nextSibling = null;
        parent = null;
    }

    public String getTagName() {
        return tagName(getType());
    }

    /**
     * Copies the element's own style into dst, then has its parent merge inherited values for
     * presentFlags; a text node with no parent leaves dst unchanged.
     */
    public void applyStyles(TextStyle dst, int presentFlags) {
        HtmlNode element;
        if (getType() == 1) {
            Debug.assertTrue(style == null);
            // a text node takes its style from its parent
            element = getParent();
            if (element == null) {
                return;
            }
        } else {
            element = this;
        }

        if (element.getStyle() != null) {
            dst.copyFrom(element.getStyle());
        }
        if (element.getParent() != null) {
            // Uses the same mask that propagateStyle tests, so flags outside it are never
            // inherited.
            element.getParent().propagateStyle(dst, presentFlags & 0x39ad5);
        }
    }

    public TextStyle getStyle() {
        // Text nodes must never carry a style; setStyle asserts the same.
        Debug.assertTrue(type != 1 || style == null);
        return style;
    }

    public boolean hasHref() {
        HtmlNode element = this;
        do {
            // Only type 7 nodes with attribute slot 1 set count, whether this node or any
            // ancestor.
            if (element.getType() == 7 && element.getAttribute(1) != null) {
                return true;
            }
            element = element.getParent();
        } while (element != null);
        return false;
    }

    public boolean isBlock() {
        int type = getType();
        // Every other type counts as block, including types such as 20 or 22.
        return type != 1 && type != 3 && type != 7 && type != 26;
    }

    public HtmlNode getLastChild() {
        return lastChild;
    }

    /**
     * Walks from this node up to the root, merging each style for presentFlags and stopping once
     * dst's presentMask covers every requested flag.
     */
    protected void propagateStyle(TextStyle dst, int presentFlags) {
        int val = 0;

        // NB: visiting ancestors only, not siblings.
        if ((presentFlags & 0x39ad5) == 0) {
            return;
        }
        HtmlNode node = this;
        do {
            // While bit 0x10 is requested and present, alignment 6 or 7 counts a step of -1 or +1
            // and clears the bit so an ancestor supplies the base value. For example, a dst
            // alignment of 7 over an ancestor that merges in 3 ends as 4, and two nested 7s add 2.
            if ((presentFlags & dst.presentMask & 0x10) != 0) {
                if (dst.alignment == 6) {
                    val--;
                    dst.presentMask &= ~0x10;
                } else if (dst.alignment == 7) {
                    val++;
                    dst.presentMask &= ~0x10;
                }
            }
            if ((dst.presentMask & presentFlags) == presentFlags) {
                break;
            }
            if (node.getStyle() != null) {
                dst.mergeFrom(node.getStyle(), presentFlags);
            }
            node = node.getParent();
        } while (node != null);
        // The net step is applied to the inherited alignment and clamped to 0..5; the assertion
        // requires that an ancestor set bit 0x10 again.
        if (val != 0) {
            // clamp the shifted value to 0..5
            if (dst.alignment + val < 0) {
                dst.alignment = 0;
            } else if (dst.alignment + val > 5) {
                dst.alignment = 5;
            } else {
                dst.alignment = dst.alignment + val;
            }
            Debug.assertTrue((dst.presentMask & 0x10) != 0);
        }
    }

    public HtmlNode nextNode() {
        // Pre-order successor: the first child, else the next sibling of this node or of its
        // nearest ancestor that has one; null after the last node.
        if (getFirstChild() != null) {
            return getFirstChild();
        }
        HtmlNode e;
        for (e = this; e != null; e = e.getParent()) {
            if (e.getNextSibling() != null) {
                e = e.getNextSibling();
                break;
            }
        }
        return e;
    }

    @Override
    public String toString() {
        // Writes the opening tag, then each child, then this node's own text, then the closing
        // tag, so a node's text comes after its children.
        StringBuffer sb = new StringBuffer();
        String name = getTagName();
        if (name != null) {
            sb.append('<');
            sb.append(getTagName());
            sb.append('>');
        }
        HtmlNode child = getFirstChild();
        for (; child != null; child = child.getNextSibling()) {
            sb.append(child.toString());
        }
        if (text != null) {
            if (text.length > 0) {
                sb.append(text);
            }
        }
        if (name != null) {
            sb.append('<');
            sb.append('/');
            sb.append(getTagName());
            sb.append('>');
        }
        return sb.toString();
    }

    public HtmlNode getNextSibling() {
        return nextSibling;
    }

    public HtmlNode getParent() {
        return parent;
    }

    public HtmlNode getPreviousNode() {
        // Reverse pre-order: the deepest last descendant of the previous sibling, else the parent;
        // the loop always returns once it reaches a node without children.
        if (getPreviousSibling() != null) {
            for (HtmlNode e = getPreviousSibling(); e != null; e = e.getLastChild()) {
                if (e.getLastChild() == null) {
                    return e;
                }
            }
        }
        return getParent();
    }

    public HtmlNode getPreviousSibling() {
        return previousSibling;
    }

    public String findAttribute(int id) {
        HtmlNode element = this;
        do {
            // Text nodes are skipped, so the value comes from the nearest element on the path to
            // the root that has it set.
            if (element.getType() != 1) {
                String val = element.getAttribute(id);
                if (val != null) {
                    return val;
                }
            }
            element = element.getParent();
        } while (element != null);
        return null;
    }

    public void setAttribute(int id, String value) {
        // Clearing a value never allocates the array; ids from 7 up throw an index exception.
        if (value == null && attributes == null) {
            return;
        }
        if (attributes == null) {
            attributes = new String[7];
        }
        if (value != null) {
            attributes[id] = value;
        } else {
            attributes[id] = null;
        }
    }

    public void setStyle(TextStyle style) {
        Debug.assertTrue(type != 1);
        this.style = style;
    }
}
