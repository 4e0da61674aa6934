/*
 * Builds named TextStyle entries from a segment stream and stores them in a shared StyleTable. The
 * decoder calls onSegment to look up each id in 0x40..0x5f, onValue to deliver attribute payloads
 * into the style under construction, and onCommand or onReset for ids 64 and 65. A 0x4d value sets
 * the name, and command 65 then files the current style under that name in lower case and starts a
 * new one. Names and attributes must therefore arrive before the 65 command that closes each
 * entry.
 */
package app.layout;

import app.debug.Debug;

public class StyleDecoder implements SegmentHandler {
    /**
     * Style being filled by onValue; it is replaced by a fresh TextStyle after each store, so the
     * table keeps the old object.
     */
    TextStyle style;
    StyleTable table;
    /**
     * Name from the last 0x4d segment; it must be non-null when command 65 arrives.
     */
    String text;

    /**
     * One entry per id from 0x40 to 0x5f, placed so that index equals id minus 0x40, which
     * onSegment relies on. Only 0x40 and 0x41, the ids also handled as commands 64 and 65, carry 0
     * in the second field; all attribute ids carry 1.
     */
    static final SegmentDecoder.SegmentType[] attributes = new SegmentDecoder.SegmentType[]{
            new SegmentDecoder.SegmentType(0x40, 0),
            new SegmentDecoder.SegmentType(0x41, 0),
            new SegmentDecoder.SegmentType(0x42, 1),
            new SegmentDecoder.SegmentType(0x43, 1),
            new SegmentDecoder.SegmentType(0x44, 1),
            new SegmentDecoder.SegmentType(0x45, 1),
            new SegmentDecoder.SegmentType(0x46, 1),
            new SegmentDecoder.SegmentType(0x47, 1),
            new SegmentDecoder.SegmentType(0x48, 1),
            new SegmentDecoder.SegmentType(0x49, 1),
            new SegmentDecoder.SegmentType(0x4a, 1),
            new SegmentDecoder.SegmentType(0x4b, 1),
            new SegmentDecoder.SegmentType(0x4c, 1),
            new SegmentDecoder.SegmentType(0x4d, 1),
            new SegmentDecoder.SegmentType(0x4e, 1),
            new SegmentDecoder.SegmentType(0x4f, 1),
            new SegmentDecoder.SegmentType(0x50, 1),
            new SegmentDecoder.SegmentType(0x51, 1),
            new SegmentDecoder.SegmentType(0x52, 1),
            new SegmentDecoder.SegmentType(0x53, 1),
            new SegmentDecoder.SegmentType(0x54, 1),
            new SegmentDecoder.SegmentType(0x55, 1),
            new SegmentDecoder.SegmentType(0x56, 1),
            new SegmentDecoder.SegmentType(0x57, 1),
            new SegmentDecoder.SegmentType(0x58, 1),
            new SegmentDecoder.SegmentType(0x59, 1),
            new SegmentDecoder.SegmentType(0x5a, 1),
            new SegmentDecoder.SegmentType(0x5b, 1),
            new SegmentDecoder.SegmentType(0x5c, 1),
            new SegmentDecoder.SegmentType(0x5d, 1),
            new SegmentDecoder.SegmentType(0x5e, 1),
            new SegmentDecoder.SegmentType(0x5f, 1)
    };

    /**
     * The table is owned by the caller and is filled and cleared in place by this decoder.
     */
    public StyleDecoder(StyleTable table) {
        this.table = table;
        style = new TextStyle();
    }

    /**
     * Used for the color and font family ids; it gives the same big-endian result as readInt.
     */
    int readValue(byte[] data, int index, int size) {
        return readInt(data, index, size);
    }

    /**
     * This handler does not accept raw byte payloads; any call ends in CodedException(2).
     */
    @Override
    public void onBytes(byte[] data, int index, int size) {
        Debug.assertTrue(false);
        throw new CodedException(2);
    }

    /**
     * Command 65 closes an entry; 64 is accepted and does nothing, and any other command is
     * flagged through Debug.assertTrue and then ignored.
     */
    @Override
    public void onCommand(int command) {
        if (65 != command) {
            Debug.assertTrue(64 == command);
            return;
        }
        // The name is lower-cased, so lookups must also use lower case. A false result from put
        // raises CodedException(1).
        if (!table.put(text.toLowerCase(), style))
            throw new CodedException(1);
        // A fresh object is needed because the stored one now belongs to the table; reusing it
        // would change the stored entry.
        style = new TextStyle();
    }

    /**
     * Reads size bytes big-endian as unsigned bytes; for 0x01 0x2C the loop gives 0x01, then 0x100
     * | 0x2C = 300. Size 0 returns 0, and a 4-byte value with its top bit set comes out negative.
     */
    int readInt(byte[] data, int index, int size) {
        int ret = 0;
        Debug.assertTrue(size <= 4);
        while (size > 0) {
            ret = (ret << 8) | (data[index] & 0xff);
            size--;
            index++;
        }
        return ret;
    }

    /**
     * Each attribute id writes one TextStyle field and ORs its presentMask bit, so mergeFrom can
     * tell set fields from defaults. Several ids share a bit: 0x44 to 0x47 share 8, 0x57 to 0x5a
     * share 2, and 0x4e, 0x4f, 0x50 and 0x51 share 0x4000. Ids 0x40 and 0x41 have no case and
     * reach the assertion at the end.
     */
    @Override
    public void onValue(int segmentId, byte[] data, int index, int size) {

        boolean success;

        switch (segmentId) {
            case 0x42: {
                style.presentMask |= 1;

                style.fontSize = readInt(data, index, size);
                return;

            }
            case 0x52: {
                // One value marks three bits, 0x40, 0x1000 and 0x2000, since it can affect both
                // styleBits flags and colorBits. For value 5, styleBits ends as 4 and colorBits
                // gains 1.
                style.presentMask |= 0x3040;
                style.styleBits = readInt(data, index, size);
                // bit 1 of the style value is moved over to the color bits
                if (0 != (style.styleBits & 1)) {
                    style.colorBits |= 1;
                    style.styleBits &= (~1);
                }
                return;
            }
            case 0x53: {
                style.presentMask |= 0x800;
                style.weight = readInt(data, index, size);
                return;
            }
            case 0x4a: {
                style.presentMask |= 0x100;
                style.fontFamilyBits = readValue(data, index, size);
                return;
            }
            case 0x48: {
                style.presentMask |= 0x10;
                success = 1 == size;
                Debug.assertTrue(success);
                // Single-byte fields read data[index] as a signed byte, so 0xFF is stored as -1
                // rather than 255.
                style.alignment = data[index];
                return;
            }

            case 0x54: {
                style.presentMask |= 0x40;
                int weight = readInt(data, index, size);
                // Only bit 2 of styleBits is touched: value 2 sets it and any other value clears
                // it, leaving the other bits from 0x52 in place.
                if (2 == weight) {
                    style.styleBits |= 2;
                } else
                    style.styleBits &= (~2);

                return;
            }

            case 0x56: {
                style.presentMask |= 0x2000;
                // ORed in, so it adds to bit 1 that 0x52 may already have set rather than
                // replacing colorBits.
                style.colorBits |= readInt(data, index, size);
                return;
            }
            case 0x43: {
                style.presentMask |= 0x4;
                success = 1 == size;
                Debug.assertTrue(success);
                style.tabStop = data[index];
                return;
            }
            case 0x49: {
                style.presentMask |= 0x20;
                success = 1 == size;
                Debug.assertTrue(success);
                style.decoration = data[index];
                return;
            }
            case 0x45: {
                style.presentMask |= 8;
                success = 1 == size;
                Debug.assertTrue(success);
                style.underlineFlag = data[index];
                return;
            }
            case 0x44: {
                style.presentMask |= 8;
                success = 1 == size;
                Debug.assertTrue(success);
                style.italicFlag = data[index];
                return;
            }
            case 0x46: {
                style.presentMask |= 8;
                success = 1 == size;
                Debug.assertTrue(success);
                style.strikeFlag = data[index];
                return;
            }
            case 0x47: {
                style.presentMask |= 8;
                success = 1 == size;
                Debug.assertTrue(success);
                style.smallCapsFlag = data[index];
                return;
            }
            case 0x57: {
                style.presentMask |= 2;
                style.indentRest = readInt(data, index, size);
                return;
            }
            case 0x58: {
                style.presentMask |= 2;
                style.lineSpacing = readInt(data, index, size);
                return;
            }
            case 0x59: {
                style.presentMask |= 2;
                style.indentFirst = readInt(data, index, size);
                return;
            }
            case 0x5b: {
                style.presentMask |= 0x8000;
                style.option8000 = readInt(data, index, size);
                return;
            }
            case 0x5a: {
                style.presentMask |= 2;
                style.spaceBefore = readInt(data, index, size);
                return;
            }
            case 0x5c: {
                style.presentMask |= 0x80;
                style.marginLeft = readInt(data, index, size);
                return;
            }
            case 0x4b: {
                style.presentMask |= 0x200;
                style.backgroundColor = readValue(data, index, size);
                return;
            }
            case 0x4f: {
                style.presentMask |= 0x4000;
                style.padBottom = readInt(data, index, size);
                return;
            }
            case 0x5d: {
                style.presentMask |= 0x10000;
                style.marginRight = readInt(data, index, size);
                return;
            }
            case 0x4d: {
                try {
                    // If decoding throws, text keeps its earlier value.
                    text = new String(data, index, size, "UTF-8");
                    return;
                } catch (Exception ex) {
                    // undecodable text is ignored
                }

                return;
            }
            case 0x4c: {
                style.presentMask |= 0x400;
                style.foregroundColor = readValue(data, index, size);
                return;
            }

            case 0x4e: {
                style.presentMask |= 0x4000;
                style.padLeft = readInt(data, index, size);
                return;
            }
            case 0x50: {
                style.presentMask |= 0x4000;
                style.padRight = readInt(data, index, size);
                return;
            }
            case 0x55: {
                style.presentMask |= 0x1000;
                int display = readInt(data, index, size);
                // Same pattern as 0x54, but for bit 4: only value 4 sets it.
                if (4 == display) {
                    style.styleBits |= 4;
                } else {
                    style.styleBits &= (~4);
                }
                return;
            }
            case 0x51: {
                style.presentMask |= 0x4000;
                style.padTop = readInt(data, index, size);
                return;
            }
            case 0x5e: {
                style.presentMask |= 0x40000;
                style.borderWidth = readInt(data, index, size);
                return;
            }
            case 0x5f: {
                style.presentMask |= 0x80000;
                style.borderStyle = readInt(data, index, size);
                return;
            }
        }
        // unhandled segment id
        Debug.assertTrue(false);
    }

    @Override
    public SegmentDecoder.SegmentType onSegment(int id) {
        // Out-of-range ids are flagged and return null instead of indexing past the table.
        if (id < 0x40 || 0x5f < id) {
            Debug.assertTrue(false);
            return null;
        }

        int index = id - 0x40;

        // Guards the table order; an inserted or missing entry would shift every later id.
        Debug.assertTrue(attributes[index].id == index + 0x40);

        return attributes[index];
    }

    /**
     * Reset 64 empties the whole table, while 65 discards only the style and name in progress, so
     * a partial entry never reaches the table. Other values are flagged and throw
     * CodedException(2).
     */
    @Override
    public void onReset(int cmd) {
        if (64 == cmd) {
            table.clear();
        } else if (65 != cmd) {
            Debug.assertTrue(false);
            throw new CodedException(2);
        } else {
            style.reset();
            text = null;
        }
    }
}
