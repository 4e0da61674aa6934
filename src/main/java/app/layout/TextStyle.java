/*
 * Holds one text style's attribute values together with presentMask, a bit set recording which
 * attributes were explicitly given; the trailing field comments name each attribute's bit. reset
 * returns all values to defaults with no bits set, while create marks all twenty low bits present.
 * mergeFrom fills in from another style only the attributes this style lacks, and copyFrom copies
 * values and mask wholesale. StyleDecoder writes these fields directly while decoding.
 */
package app.layout;

public class TextStyle {
    /**
     * Set to 0xFFFFFF by both the constructor and reset.
     */
    public long foregroundColor; // 0x400
    public long backgroundColor; // 0x200
    public long fontFamilyBits; // 0x100
    public int fontSize; // 1
    public int option20000; // 0x20000
    public int spareValue;
    public int option8000; // 0x8000
    /**
     * Bits are shared by groups of fields, so one bit can stand for several values, such as 0x4000
     * for all four paddings.
     */
    public int presentMask; // mask
    public int weight; // 0x0800
    public int smallCapsFlag; // 8
    public int decoration; // 0x20
    public int alignment; // 0x10
    public int marginLeft;  // 0x80
    public int marginRight; // 0x10000
    public int lineSpacing; // 2
    public int indentFirst; // 2
    public int indentRest;

    public int borderWidth; // 0x40000
    public int borderStyle; // 0x80000

    public int spaceBefore;
    /**
     * Packs flags from separate attributes: bit 2 falls under presentMask 0x40 and bit 4 under
     * 0x1000, and mergeFrom copies each on its own.
     */
    public int styleBits; // 0x40 0x1000

    public int padTop; // 0x4000
    public int padLeft;
    public int padRight;
    public int padBottom;

    /**
     * Starts at -1 after reset and create, while the other numeric fields start at 0.
     */
    public int tabStop; // 4
    public int colorBits; // 0x2000
    public int italicFlag;
    public int underlineFlag;
    public int strikeFlag;

    public TextStyle() {
        foregroundColor = 0xFFFFFF;
        reset();
    }

    /**
     * Gives a fully specified style: mask 0xfffff marks every attribute present, so mergeFrom
     * never changes it. Alignment is 1 here, against 2 after reset, and the colors and
     * fontFamilyBits keep their reset values.
     */
    static public TextStyle create() {
        TextStyle style = new TextStyle();
        style.presentMask = 0xfffff;
        style.fontSize = 0;
        style.lineSpacing = 0;
        style.indentFirst = 0;
        style.indentRest = 0;
        style.spaceBefore = 0;
        style.padTop = 0;
        style.padBottom = 0;
        style.padLeft = 0;
        style.padRight = 0;
        style.tabStop = -1;
        style.italicFlag = 0;
        style.underlineFlag = 0;
        style.strikeFlag = 0;
        style.smallCapsFlag = 0;
        style.alignment = 1;
        style.marginLeft = 0;
        style.styleBits = 0;
        style.marginRight = 0;
        style.colorBits = 0;
        style.decoration = 0;
        style.weight = 0;
        style.option8000 = 0;
        style.option20000 = 0;
        style.spareValue = 0;
        return style;
    }


    /**
     * Leaves presentMask at 0, so a decoder can refill the same object and only the ids it sees
     * mark bits.
     */
    public void reset() {
        presentMask = 0;
        decoration = 0;
        colorBits = 0;
        alignment = 2;
        styleBits = 0;
        marginLeft = 0;
        marginRight = 0;
        backgroundColor = 0;
        foregroundColor = 0xFFFFFF;
        fontSize = 0;
        lineSpacing = 0;
        indentFirst = 0;
        indentRest = 0;
        spaceBefore = 0;
        padTop = 0;
        padBottom = 0;
        padLeft = 0;
        padRight = 0;
        weight = 0;
        tabStop = -1;
        italicFlag = 0;
        underlineFlag = 0;
        strikeFlag = 0;
        smallCapsFlag = 0;
        option8000 = 0;
        fontFamilyBits = 0;
        option20000 = 0;
        spareValue = 0;
    }

    /**
     * For each bit in flags that this style lacks and other has, copies that value and sets the
     * bit, so values already present are never overwritten. For example, with presentMask 0, other
     * holding fontSize 12 with bit 1, and flags 1, fontSize becomes 12; a later merge with
     * fontSize 14 changes nothing. Only bits 1, 4, 0x10, 0x40, 0x80, 0x200, 0x800, 0x1000, 0x2000,
     * 0x8000, 0x10000 and 0x20000 are handled; other flag bits are ignored.
     */
    public void mergeFrom(TextStyle other, int flags) {
        if (0 != (flags & 1)) {
            if (0 == (presentMask & 1) && 0 != (other.presentMask & 1)) {
                fontSize = other.fontSize;
                presentMask |= 1;
            }
        }
        if (0 != (flags & 4)) {
            if (0 == (presentMask & 4) && 0 != (other.presentMask & 4)) {
                tabStop = other.tabStop;
                presentMask |= 4;
            }
        }
        if (0 != (flags & 0x10)) {
            if (0 == (presentMask & 0x10) && 0 != (other.presentMask & 0x10)) {
                alignment = other.alignment;
                presentMask |= 0x10;
            }
        }
        if (0 != (flags & 0x10000)) {
            if (0 == (presentMask & 0x10000) && 0 != (other.presentMask & 0x10000)) {
                marginRight = other.marginRight;
                presentMask |= 0x10000;
            }
        }
        // Only bit 2 of styleBits belongs to this attribute, so that bit alone is cleared and
        // replaced, keeping bits set by other attributes.
        if (0 != (flags & 0x40)) {
            if (0 == (presentMask & 0x40) && 0 != (other.presentMask & 0x40)) {
                styleBits &= (~2);
                styleBits |= other.styleBits & 2;
                presentMask |= 0x40;
            }
        }
        if (0 != (flags & 0x1000)) {
            if (0 == (presentMask & 0x1000) && 0 != (other.presentMask & 0x1000)) {
                styleBits &= (~4);
                styleBits |= other.styleBits & 4;
                presentMask |= 0x1000;
            }
        }
        if (0 != (flags & 0x80)) {
            if (0 == (presentMask & 0x80) && 0 != (other.presentMask & 0x80)) {
                marginLeft = other.marginLeft;
                presentMask |= 0x80;
            }
        }
        if (0 != (flags & 0x200)) {
            if (0 == (presentMask & 0x200) && 0 != (other.presentMask & 0x200)) {
                backgroundColor = other.backgroundColor;
                presentMask |= 0x200;
            }
        }
        if (0 != (flags & 0x800)) {
            if (0 == (presentMask & 0x800) && 0 != (other.presentMask & 0x800)) {
                weight = other.weight;
                presentMask |= 0x800;
            }
        }
        if (0 != (flags & 0x2000)) {
            if (0 == (presentMask & 0x2000) && 0 != (other.presentMask & 0x2000)) {
                colorBits = other.colorBits;
                presentMask |= 0x2000;
            }
        }
        if (0 != (flags & 0x20000)) {
            if (0 == (presentMask & 0x20000) && 0 != (other.presentMask & 0x20000)) {
                option20000 = other.option20000;
                presentMask |= 0x20000;
            }
        }
        if (0 != (flags & 0x8000)) {
            if (0 == (presentMask & 0x8000) && 0 != (other.presentMask & 0x8000)) {
                option8000 = other.option8000;
                presentMask |= 0x8000;
            }
        }

    }

    /**
     * Unlike mergeFrom, copies values and mask regardless of what either style has already set.
     */
    public void copyFrom(TextStyle other) {
        alignment = other.alignment;
        decoration = other.decoration;
        colorBits = other.colorBits;
        styleBits = other.styleBits;
        marginLeft = other.marginLeft;
        marginRight = other.marginRight;
        backgroundColor = other.backgroundColor;
        foregroundColor = other.foregroundColor;
        fontSize = other.fontSize;
        lineSpacing = other.lineSpacing;
        indentFirst = other.indentFirst;
        indentRest = other.indentRest;
        spaceBefore = other.spaceBefore;
        padTop = other.padTop;
        padBottom = other.padBottom;
        padLeft = other.padLeft;
        padRight = other.padRight;
        weight = other.weight;
        tabStop = other.tabStop;
        italicFlag = other.italicFlag;
        underlineFlag = other.underlineFlag;
        strikeFlag = other.strikeFlag;
        smallCapsFlag = other.smallCapsFlag;
        fontFamilyBits = other.fontFamilyBits;
        option8000 = other.option8000;
        option20000 = other.option20000;
        borderWidth = other.borderWidth;
        borderStyle = other.borderStyle;

        presentMask = other.presentMask;
    }
}
