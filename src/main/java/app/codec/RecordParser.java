package app.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import util.LongHolder;

/**
 * The header of a dictionary: its record 0.
 *
 * Layout (numbers big-endian; a string is a one-byte length and that many bytes, empty for none):
 * u16 version major, u16 version minor, string charset, u16 record of the primary collation table,
 * u16 record of the secondary collation table, u16 record of the style sheet (0: none),
 * u16 record and u16 size of the word-list document, the same for the anchor-list document
 * (record 0: none), string headword separator, then the primary, secondary and resource index:
 * each u16 page count and per page u16 record, u16 entry count, string last key.
 */
public class RecordParser {

    public static class Block {
        public int offset;
        public int length;
        public byte[] data;
    }

    private short kind;
    private short flags;
    private String version;
    private int pageCount;
    private int maxValue;
    private int pageOffset;
    private int maxRecord, maxArg;
    private int minRecord, minArg;
    private byte[] blob;
    private Block[] items;
    private Block[] extras;
    private Block[] slots;

    public RecordParser(byte[] record) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        try {
            kind = in.readShort();
            flags = in.readShort();
            byte[] charset = readString(in);
            version = charset == null ? null : new String(charset, "US-ASCII");
            pageCount = in.readUnsignedShort();
            maxValue = in.readUnsignedShort();
            pageOffset = in.readUnsignedShort();
            maxRecord = in.readUnsignedShort();
            maxArg = in.readUnsignedShort();
            minRecord = in.readUnsignedShort();
            minArg = in.readUnsignedShort();
            blob = readString(in);
            items = readBlocks(in);
            extras = readBlocks(in);
            if (extras.length == 0)
                extras = null;
            slots = readBlocks(in);
        } catch (IOException e) {
            throw new RuntimeException("misplaced data");
        }
    }

    private static byte[] readString(DataInputStream in) throws IOException {
        int n = in.readUnsignedByte();
        if (n == 0)
            return null;
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    private static Block[] readBlocks(DataInputStream in) throws IOException {
        Block[] blocks = new Block[in.readUnsignedShort()];
        for (int i = 0; i < blocks.length; i++) {
            Block b = new Block();
            b.offset = in.readUnsignedShort();
            b.length = in.readUnsignedShort();
            b.data = readString(in);
            if (b.data == null)
                b.data = new byte[0];
            blocks[i] = b;
        }
        return blocks;
    }

    public String getVersion() {
        return version;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public Block[] getItems() {
        return items;
    }

    public Block[] getExtras() {
        return extras;
    }

    public Block[] getSlots() {
        return slots;
    }

    public byte[] getBlob() {
        return blob;
    }

    public boolean readMaxRange(LongHolder record, LongHolder arg) {
        record.value = maxRecord;
        arg.value = maxArg;
        return maxRecord != 0;
    }

    public boolean readMinRange(LongHolder record, LongHolder arg) {
        record.value = minRecord;
        arg.value = minArg;
        return minRecord != 0;
    }

    public short getKind() {
        return kind;
    }

    public short getFlags() {
        return flags;
    }
}
