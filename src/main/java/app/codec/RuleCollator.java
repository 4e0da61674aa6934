package app.codec;

import app.layout.SegmentDecoder;
import app.layout.SegmentHandler;
import app.debug.Debug;
import errors.CollationException;
import errors.LoadException;
import util.LongHolder;

/**
 * Compares byte strings according to the collation rules of a loaded table.
 */
public class RuleCollator {

    /**
     * A CollationIterator enumerates the characters of a string.
     *
     * Byte sequences that match the key of an expansion are replaced by the characters of the
     * expansion's value before they are returned.
     */
    static class CollationIterator {
        byte[] bytes;        // The array of bytes to read.
        int pos;            // Position of next char to read.
        int end;            // End+1 of data to read.
        boolean utf8;        // True while translating UTF-8.

        Expansion expansions;    // List of expansions
        Expansion expansion;    // Current expansion active in buffer.

        int expOffset;        // Offset of next byte in expansion.

        /**
         * Constructs a collation iterator for a region of bytes in "bytes", starting at offset
         * "index", and for a length of "len" bytes.
         *
         * The iterator will return each character in the string.
         *
         * @param expansions
         *            expansions used to reinterpret text.
         * @param bytes
         *            byte-sequence in which a string resides.
         * @param index
         *            staring point of string in byte-sequence.
         * @param len
         *            length in bytes of string within byte-sequence.
         * @param utf8
         *            true if string uses utf8 encoding.
         */
        public CollationIterator(Expansion expansions, byte[] bytes, int index, int len, boolean utf8) {
            this.bytes = bytes;
            this.pos = index;
            this.end = index + len;
            this.utf8 = utf8;

            expansion = null;
            this.expansions = expansions;
        }

        /**
         * Checks whether the key of an expansion is a prefix of the bytes that will be read by
         * the next invocation of nextChar().
         *
         * @param ex
         *            the expansion which is checked for a match.
         * @return zero if the expansion does not match the next bytes in the string. Otherwise the
         *         length in bytes that the match extends.
         */
        int matchExpansion(Expansion ex) {
            Debug.assertTrue(ex.key != null && ex.key.length > 0);
            Debug.assertTrue(ex.value != null);

            int p = this.pos;
            int e = this.end;
            int i = 0;

            // Returns as soon as the whole key has been compared; if the string runs out first,
            // the key cannot match. Example: key "ch" against remaining "cha" gives 2, against
            // remaining "c" gives 0.
            for (; p < e; p++) {
                if (ex.key.length == i) {
                    return i;
                }
                if (ex.key[i] != this.bytes[p]) {
                    return 0;
                }
                i++;
            }
            if (i < ex.key.length) {
                return 0;
            }
            return i;
        }

        /**
         * Gets the next character from the string, translated via the expansions.
         *
         * In a string of bytes, each character is encoded by a sequence of one, two, or three
         * bytes. The string of bytes is decoded according to the implied encoding type, and each
         * character in the string is returned in sequence.
         *
         * @return the next character in the string; or zero if the bytes are exhausted.
         */
        public char nextChar() {
            int n;
            char[] c = new char[1];

            for (;;) {
                /* if buffered, return the next character of the expansion */

                if (this.expansion != null) {
                    // Once the active value is used up, reading resumes from the string.
                    // Characters taken from an expansion value are never matched against the keys
                    // again.
                    if (this.expOffset == this.expansion.value.length) {
                        this.expansion = null;
                        continue;
                    }

                    c[0] = (char) (this.expansion.value[this.expOffset] & 0xff);

                    if (this.utf8) {
                        n = RuleCollator.decodeUtf8Char(this.expansion.value, this.expOffset,
                                c);
                        if (n < 0) {
                            Debug.assertTrue(false);
                            c[0] = (char) (this.expansion.value[this.expOffset] & 0xff);
                            n = 1;
                        }
                    } else {
                        n = 1;
                    }
                    this.expOffset += n;
                    break;
                }

                // Every caller treats zero as the end. A NUL byte read from the string also comes
                // back as zero.
                if (this.pos == this.end) {
                    c[0] = 0;
                    break;
                }
                Expansion d = this.expansions;
                // The update step also assigns d to this.expansion, so if no key matches, the loop
                // leaves this.expansion null and the byte is decoded from the string instead.
                // addKey keeps keys in descending order, so a longer key such as "ch" is tried
                // before its prefix "c" and wins.
                for (this.expansion = d; d != null; this.expansion = d = d.next) {
                    int e = matchExpansion(d);
                    if (e != 0) {
                        this.expOffset = 0;
                        this.pos += e;
                        break;
                    }
                }
                if (this.expansion != null) {
                    continue;
                }

                c[0] = (char) (this.bytes[this.pos] & 0xff);

                if (this.utf8) {
                    n = RuleCollator.decodeUtf8Char(this.bytes, this.pos, c);
                    if (n < 0) {
                        Debug.assertTrue(false);
                        c[0] = (char) (this.bytes[this.pos] & 0xff);
                        n = 1;
                    }
                } else {
                    n = 1;
                }
                this.pos += n;
                break;
            }
            return (char)c[0];
        }
    }

    static class RangeEntry {
        public char start;        // Smallest character that starts range.
        public long value;        // Weight corresponding to range start.
        public int length;        // Size of range.

        public RangeEntry next = null;
    }

    static class Expansion {
        public byte[] key = null;
        public byte[] value = null;

        public Expansion next = null;
    }

    static class CharMapping {
        public char from;
        public char to;

        public CharMapping next = null;
    }

    static class Section {
        public Expansion expansions = null;
        public RangeEntry ranges = null;
        public CharMapping mappings = null;

        public Section next = null;
    }

    static class TableLoader implements SegmentHandler {

        // Builds the tables of a RuleCollator from the segments of a compressed table.

        int depth;
        int tag;
        RuleCollator owner;

        RangeEntry range;
        Expansion expansion;
        CharMapping mapping;

        public TableLoader(RuleCollator owner) {
            this.owner = owner;

            depth = 0;

            // One scratch record of each kind is reused. addMapping and addRange copy its fields,
            // but addKey keeps the key and value arrays, which is why they are cleared after each
            // expansion.
            expansion = new Expansion();

            mapping = new CharMapping();

            range = new RangeEntry();
        }

        int readInt(byte[] b, int off, int len) {
            int r;

            r = 0;

            // Big-endian, at most four bytes. Example: 01 02 gives 258.
            Debug.assertTrue(len <= 4);

            for (int i = off; i < len + off; i++) {
                r <<= 8;
                r += (b[i] & 0xff);
            }
            return r;
        }

        @Override
        public void onBytes(byte[] value, int start, int len) {
            // Raw data is not expected in a collation table.
            Debug.assertTrue(false);
        }

        @Override
        public void onValue(int type, byte[] value, int start, int len) {
            // tag is the type of the most recently opened segment. It is not restored when a
            // segment closes, so values are matched against that segment.
            switch (tag) {
                case 0: // Table
                    if (1 == type) {
                        owner.flags = readInt(value, start, len);
                    } else if (13 == type) {
                        owner.limit = readInt(value, start, len);
                    } else {
                        throw new WrappedException(new CollationException());
                    }
                    break;
                case 3: // Mapping
                    if (4 == type) {
                        // Fields left out of a mapping keep the previous mapping's values.
                        mapping.from = (char) readInt(value, start, len);
                    } else {
                        if (5 == type) {
                            mapping.to = (char) readInt(value, start, len);
                        } else {
                            throw new WrappedException(new CollationException());
                        }
                    }
                    break;
                case 6: // Expansion
                    if (7 == type) {
                        Debug.assertTrue(expansion.key == null);
                        expansion.key = RuleCollator.copyBytes(value, start, len);
                    } else {
                        if (8 == type) {
                            Debug.assertTrue(expansion.value == null);
                            expansion.value = RuleCollator.copyBytes(value, start, len);
                        } else {
                            throw new WrappedException(new CollationException());
                        }
                    }
                    break;
                case 9: // Range
                    if (10 == type) {
                        range.start = (char) readInt(value, start, len);
                    } else {
                        if (11 == type) {
                            range.value = readInt(value, start, len);
                        } else {
                            if (12 == type) {
                                range.length = readInt(value, start, len);
                            } else {
                                throw new WrappedException(new CollationException());
                            }
                        }
                    }
                    break;
                default:
                    throw new WrappedException(new CollationException());
            }
        }

        @Override
        public void onCommand(int type) {
            try {
                // Closes the segment opened by the matching onReset; depth is 1 for the table, 2
                // for a section and 3 for a record.
                depth -= 1;
                switch (type) {
                    case 3: // Mapping
                        owner.addMapping(mapping.from, mapping.to);
                        break;
                    case 6: // Expansion
                        // Clearing the arrays also keeps the assertions in onValue true for the
                        // next expansion.
                        owner.addKey(expansion.key, expansion.value);
                        expansion.key = null;
                        expansion.value = null;
                        break;
                    case 9: // Range
                        owner.addRange(range.start, range.value, range.length);
                        break;
                    case 0: // Table
                    default:
                        break;
                }
            } catch (LoadException le) {
                // onCommand declares no checked exceptions, so a CollationException from
                // addMapping or addKey travels inside a WrappedException.
                throw new WrappedException(le);
            }
        }

        @Override
        public void onReset(int type) {
            depth += 1;
            tag = type;

            switch (type) {
                case 0: // Table
                    Debug.assertTrue(depth == 1);
                    break;
                case 2: // Section
                    Debug.assertTrue(depth == 2);
                    // Each section starts a new table, which receives the records that follow.
                    owner.addTable();
                    break;
                case 3: // Mapping
                    Debug.assertTrue(depth == 3);
                    break;
                case 6: // Expansion
                    expansion.key = null;
                    expansion.value = null;

                    Debug.assertTrue(depth == 3);
                    break;
                case 9: // Range
                    // A range without a length field covers one character. Start and value are not
                    // reset and carry over from the previous range.
                    range.length = 1;

                    Debug.assertTrue(depth == 3);
                    break;
                default:
                    Debug.assertTrue(false);
                    break;
            }
        }

        @Override
        public SegmentDecoder.SegmentType onSegment(int index) {
            SegmentDecoder.SegmentType segments[] = {
                    new SegmentDecoder.SegmentType(0, 0),
                    new SegmentDecoder.SegmentType(1, 1),
                    new SegmentDecoder.SegmentType(2, 0),
                    new SegmentDecoder.SegmentType(3, 0),
                    new SegmentDecoder.SegmentType(4, 1),
                    new SegmentDecoder.SegmentType(5, 1),
                    new SegmentDecoder.SegmentType(6, 0),
                    new SegmentDecoder.SegmentType(7, 1),
                    new SegmentDecoder.SegmentType(8, 1),
                    new SegmentDecoder.SegmentType(9, 0),
                    new SegmentDecoder.SegmentType(10, 1),
                    new SegmentDecoder.SegmentType(11, 1),
                    new SegmentDecoder.SegmentType(12, 1),
                    new SegmentDecoder.SegmentType(13, 1)
            };

            // Only ids 0 to 13 are known. Entries with a second argument of 1 are the ids onValue
            // reads; those with 0 are the ids onReset opens. Higher ids get null.
            return (index >= segments.length) ? null : segments[index];
        }
    }

    // Rule flags of the loaded table.
    int flags;

    // Number of tables consulted when comparisons are limited.
    int limit;

    Section firstTable;

    Section currentTable;

    {
        firstTable = null;
        currentTable = null;
    }

    void addTable() {
        Section d;

        // The first section becomes firstTable, and later ones are appended. All add methods fill
        // the current one.
        if (currentTable == null) {
            Debug.assertTrue(firstTable == null);

            d = new Section();
            firstTable = d;
        } else {
            d = new Section();
            currentTable.next = d;
        }
        currentTable = d;
    }

    void addMapping(char from, char to) throws CollationException {
        CharMapping d;

        Debug.assertTrue(currentTable != null);

        // One mapping per opening character per table; a repeat is rejected.
        for (d = currentTable.mappings; d != null; d = d.next) {
            if (d.from == from) {
                throw new CollationException();
            }
        }

        d = new CharMapping();
        d.from = from;
        d.to = to;

        // New mappings go in front of the list.
        d.next = currentTable.mappings;
        currentTable.mappings = d;
    }

    /**
     * Decodes one UTF-8 character of up to three bytes at index "i" into d[0].
     * Malformed or truncated sequences yield the lead byte as the character.
     *
     * @return the number of bytes consumed, or 0 if "i" is at the end of the array.
     */
    public static int decodeUtf8Char(byte[] s, int i, char[] d) {
        // Only an index exactly at the array length returns 0.
        if (i == s.length) {
            return 0;
        }
        if ((s[i] & 0x80) == 0x80) {
            // Counts the one bits after the top bit of the lead byte: 110xxxxx gives 1, 1110xxxx
            // gives 2, and a continuation byte 10xxxxxx gives 0, which falls through to returning
            // the byte itself.
            int extra;
            // count the continuation bytes announced by the lead byte
            for (extra = 0; (s[i] & (64 >> extra)) != 0; extra++) ;
            // The check is against the array length. A sequence cut off there decodes as its lead
            // byte alone and consumes one byte.
            if (i + 1 + extra > s.length) {
                d[0] = (char) (s[i] & 0xff);
                return 1;
            }
            // Lead bytes announcing three or more continuation bytes are not decoded and come back
            // as the lead byte.
            if ((extra != 0) && (extra <= 2)) {
                // 127 >> extra keeps the payload of the lead byte; the extra bit it lets through
                // is the zero bit that stopped the count. Example: C3 A9 gives 0x03, then (0x03 <<
                // 6) | 0x29 = 0xE9.
                d[0] = (char) (127 >> extra);
                d[0] &= s[i];
                for (int k = 1; k <= extra; k++) {
                    int p = i + k;
                    if ((s[p] & 0xc0) != 0x80) {
                        d[0] = (char) (s[i] & 0xff);
                        return 1;
                    }
                    d[0] <<= 6;
                    d[0] = (char) ((s[p] & 0x3f) | d[0]);
                }
                return extra + 1;
            }
            d[0] = (char) (s[i] & 0xff);
            return 1;
        }
        d[0] = (char) (s[i] & 0xff);
        return 1;
    }

    static void parseParenNumber(byte[] b, int i, LongHolder l, LongHolder num) {
        // If the region ends in "(number)", the number is stored in "num" and the
        // length is cut to the text before the opening parenthesis.

        int start = i + (int) l.value;
        l.value = 0;
        num.value = 1;

        // find the last '('
        int x = i;
        int y = start;
        // x ends at the region end; y ends at the last '(' found, or at the end when there is
        // none.
        for (; x < start; x += 1) if (b[x] == '(') y = x;
        // Until a number is found, the length stays the full region and num stays 1.
        l.value = x - i;

        if (l.value <= 3) return; // shortest candidate is "X(Y)"
        if (y >= start) return; // no '('
        if (b[--x] != ')') return; // no trailing paren

        int p = y + 1;
        int neg = 0;
        if (b[p] == '-') {
            p += 1;
            neg = 1;
        }
        if (p == x) return; // empty number

        int value = 0;
        do {
            if ((b[p] < '0') || (b[p] > '9')) return;
            value = value * 10 + (b[p] - '0');
        } while (++p < x);

        num.value = (neg != 0) ? -value : value;
        // Example: "abc(12)" gives num 12 and length 3; "(-3)" gives num -3 and length 0.
        l.value = y - i; // text before the parens
    }

    static void parseDottedNumber(byte[] buf, LongHolder pos, LongHolder avail, LongHolder val) {
        // If the region starts with digits followed by '.', the number is stored in "val"
        // and the region is moved to the text after the dot.
        if (avail.value < 1) return;

        int end = (int) (avail.value + pos.value);
        int x = (int) pos.value;
        // An empty region has already returned, leaving val as passed. From here val defaults to
        // 1.
        val.value = 1;

        if (buf[x] < '0') return;
        if (buf[x] > '9') return;
        int n = buf[x] - '0';

        while (++x < end) {
            if (buf[x] == '.') {
                x++;
                pos.value = x;
                avail.value = end - x;
                // Example: "12.abc" gives val 12, moves pos forward by 3 and makes avail 3
                // smaller. Without a dot after the digits, the region is left unchanged.
                val.value = n;
                return;
            }
            if ((buf[x] < '0') || (buf[x] > '9')) return;
            n = n * 10 + (buf[x] - '0');
        }
    }

    static byte[] copyBytes(byte[] src, int pos, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) result[i] = src[pos + i];
        return result;
    }

    static int compareBytes(byte[] a, byte[] b) {
        int result = 0;
        for (int i = 0; (i < a.length && i < b.length); i++) {
            // Bytes compare unsigned, so 0x80 sorts after 0x7F.
            result = (a[i] & 0xff) - (b[i] & 0xff);
            if (result != 0) return result;
        }
        // With an equal prefix, the shorter array sorts first.
        result = ((a.length) - b.length);
        return result;
    }

    /**
     * Counts the bytes from "pos" up to the next NUL byte or the end of the array.
     *
     * @param b   source byte-sequence.
     * @param pos source index of string.
     * @return the number of bytes before the NUL terminator.
     */
    static int nulLength(byte[] b, int pos) {
        int len;
        // Stops at the array end when no NUL follows. Example: "ab" then NUL, read from 0, gives
        // 2.
        for (len = pos; (len < b.length) && (b[len] != 0); len++) ;
        return len - pos;
    }

    void addRange(char start, long value, int length) {
        RangeEntry cur;
        RangeEntry prev;

        Debug.assertTrue(currentTable != null);

        // Ranges are kept in order; runs with consecutive characters and weights are merged.
        prev = null;
        cur = currentTable.ranges;

        // The new run goes in front of the first entry starting at or after start + length.
        while ((cur != null) && (start + length > cur.start)) {
            prev = cur;
            cur = cur.next;
        }
        if ((prev != null) && (prev.start + prev.length == start)
                && (prev.value + prev.length == value)) {
            // Example: (0x41, 100, 1) then (0x42, 101, 1) become one entry 0x41 with value 100 and
            // length 2.
            prev.length += length;

            // Extending prev can close the gap to cur; both then merge into one entry.
            if ((cur != null) && (prev.start + prev.length == cur.start)
                    && (prev.value + prev.length == cur.value)) {
                prev.length += cur.length;
                prev.next = cur.next;
            }
        } else if ((cur != null) && (start + length == cur.start)
                && (value + length == cur.value)) {
            // The new run ends where cur starts, with matching weights, so cur grows backward.
            cur.length += length;

            cur.start = start;
            cur.value = value;
        } else {
            RangeEntry d;

            d = new RangeEntry();
            d.next = cur;
            d.start = start;
            d.value = value;
            d.length = length;

            if (prev == null) {
                currentTable.ranges = d;
            } else {
                prev.next = d;
            }
        }
    }

    long lookupWeight(Section t, char c) {
        RangeEntry b = t.ranges;

        while (b != null) {
            // Entries are sorted by start, so the scan stops at the first entry past c.
            if (c < b.start) {
                break;
            }
            if (c < b.start + b.length) {
                return b.value + ((char) (c - b.start));
            }
            b = b.next;
        }
        // A character covered by no entry weighs its own code. Example: an entry with start 'a',
        // value 500 and length 26 gives 'c' the weight 502.
        return c;
    }

    public RuleCollator(byte[] b) throws LoadException {
        load(b);
    }

    void loadCompressed(byte[] b) throws LoadException {
        TableLoader tl = new TableLoader(this);
        SegmentDecoder sd = new SegmentDecoder();

        sd.setHandler(tl);
        try {
            // A true result from decode is treated as a failed load.
            if (sd.decode(b)) {
                throw new CollationException();
            }
        } catch (WrappedException we) {
            // Errors raised inside the handler arrive wrapped and are rethrown as the original
            // LoadException.
            throw we.cause;
        }
    }

    public void load(byte[] b) throws LoadException {
        byte[] signature = {'S', 'O', 'R', 'T', 'R', 'S', 'C', 'S'};

        // A buffer shorter than the signature, or not starting with it, is taken as the
        // segment-coded form.
        if (b.length < signature.length) {
            loadCompressed(b);
            return;
        }

        for (int i = 0; i < signature.length; i++) {
            if (signature[i] != b[i]) {
                loadCompressed(b);
                return;
            }
        }

        // The header form is parsed with offsets counted from the byte after the signature.
        byte[] temp = copyBytes(b, signature.length, b.length - signature.length);

        parseTables(temp);
    }

    protected void parseTables(byte[] b) throws CollationException {
        int pos;
        int i;

        i = 0;

        // Header after the signature: bytes 0-1 limit, 2-3 number of tables, 4-5 flags, 6-7 offset
        // of the table index.
        limit = (b[i + 0] << 8) | b[i + 1];
        int tables = (b[2] << 8) | (b[3] & 0xff);
        i += 4;

        flags = (b[i + 0] << 8) | b[i + 1];
        i += 2;

        // Tables with flag 0x8 are not supported.
        if ((flags & (8)) != 0) {
            throw new CollationException();
        }

        // Offset of the table index; each entry holds the offsets of a table's keys and weights.
        pos = ((b[i + 0] & 255) << 8) | ((b[i + 1]) & 255);

        for (int t = 0; t < tables; t++) {
            addTable();

            if ((flags & RULE_PARENTHEZATION) != 0) {
                // In this table, '(' up to ')' is skipped by readChar.
                addMapping('(', ')');
            }

            // Each index entry is four bytes: the offset of the key list, then the offset of the
            // weights. Example: with the index at 0x20, table 1's entry is at 0x24.
            int ptr = (t * 4) + pos;
            int j = ((b[ptr] & 0xff) << 8) | (b[ptr + 1] & 0xff);
            int n = 0;
            // Key list: a two-byte count, then per key one character byte (two with FULLNESS) and
            // a two-byte offset of its value.
            n = (n << 8) | (b[j++] & 0xff);
            n = (n << 8) | (b[j++] & 0xff);
            int keys = n;
            int from = j;

            for (int k = 0; k < keys; k++) {
                char src;
                byte[] from_cr;

                src = (char) (b[from++] & 0xff);

                if ((flags & FULLNESS) != 0) {
                    src = (char) ((src << 8) | (b[from++] & 0xff));
                    // The two-byte character is stored as UTF-8, so keys match the byte strings
                    // read by decodeUtf8Char. Example: 0xE9 becomes C3 A9, and 0x20AC becomes E2
                    // 82 AC.
                    if (src < 0x80) {
                        from_cr = new byte[1];
                        from_cr[0] = (byte) src;
                    } else if (src < 0x800) {
                        from_cr = new byte[2];        // character requires two bytes
                        from_cr[0] = (byte) ((src >> 6) | (byte) 0xc0);
                        from_cr[1] = (byte) ((src & 0x3f) | (byte) 0x80);
                    } else {
                        from_cr = new byte[3];        // character requires three bytes
                        from_cr[0] = (byte) ((src >> 12) | (byte) 0xe0);
                        from_cr[1] = (byte) (((src >> 6) & 0x3f) | (byte) 0x80);
                        from_cr[2] = (byte) ((src & 0x3f) | (byte) 0x80);
                    }
                } else {
                    from_cr = new byte[1];
                    from_cr[0] = (byte) src;
                }

                // offset of the NUL-terminated expansion value
                n = 0;
                n = (n << 8) | (b[from++] & 0xff);
                n = (n << 8) | (b[from++] & 0xff);

                if ((flags & RULE_PARENTHEZATION) == 0) {
                    addKey(from_cr, copyBytes(b, n, nulLength(b, n)));
                } else if ((src != '(') && (src != ')')) {
                    addKey(from_cr, copyBytes(b, n, nulLength(b, n)));
                }
            }

            // offset of this table's weights
            n = 0;
            n = (n << 8) | (b[ptr + 2] & 0xff);
            n = (n << 8) | (b[ptr + 3] & 0xff);
            from = n;

            if ((flags & RULE_SPARSE) != 0) {
                // The sparse index follows the table index and is shared by all tables.
                int idx = (tables * 4) + pos;
                // The sparse index holds a two-byte run count, then per run a two-byte first
                // character and a two-byte length.
                j = ((b[idx] & 0xff) << 8) | (b[idx + 1] & 0xff);
                n = 0;
                n = (n << 8) | (b[j++] & 0xff);
                n = (n << 8) | (b[j++] & 0xff);

                int count = n;

                int total = 0;
                for (int k = 0; k < count; k++) {
                    char sparse_src;
                    n = 0;
                    n = (n << 8) | (b[j++] & 0xff);
                    n = (n << 8) | (b[j++] & 0xff);
                    sparse_src = (char) n;
                    n = 0;
                    n = (n << 8) | (b[j++] & 0xff);
                    n = (n << 8) | (b[j++] & 0xff);
                    int sparse_count = n;

                    for (int m = 0; m < sparse_count; m++) {
                        char m_val = (char) (sparse_src + m);
                        n = 0;
                        // Weights are read in sequence across all runs; total counts the slots
                        // used by earlier runs. Example: runs (0x41, 3) and (0x61, 2) take slots
                        // 0-2 and 3-4.
                        n = (n << 8) | (b[from + (((total + m) * 2) + 0)] & 0xff);
                        n = (n << 8) | (b[from + (((total + m) * 2) + 1)] & 0xff);
                        addRange(m_val, n, 1);
                    }
                    total += sparse_count;
                }
                // Sparse tables skip the dense fill below.
                continue;
            }

            // Dense tables give two-byte weights for characters 0 through 254; 255 and above fall
            // back to their own code. Example: character 3 reads its weight at from + 6.
            for (int k = 0; k < 255; k++) {
                n = 0;
                n = (n << 8) | (b[from + (k * 2) + 0] & 0xff);
                n = (n << 8) | (b[from + (k * 2) + 1] & 0xff);
                addRange((char) (k), n, 1);
            }
        }
    }

    protected boolean sameLetterVariant(char a, char b_) {
        if ((a == '\u0152') || (a == '\u0153')) {
            // capital and small ligature OE
            return ((b_ == '\u0152') || (b_ == '\u0153'));
        }

        // In U+0391 to U+03C9, capital and small forms differ by 0x20, which is 'a' - 'A'.
        // Example: U+0391 and U+03B1.
        if ((a >= '\u0391') && (a <= '\u03c9')) {
            // Greek letters that differ only in case
            return (((a - b_) < 0 ? (b_ - a) : (a - b_)) == 'a' - 'A');
        }

        // Other characters are variants only when both are cased letters with the same lowercase
        // form; anything else gives false.
        if ((Character.isLowerCase(a)) || (Character.isUpperCase(a))) if ((Character
                .isLowerCase(b_))
                || (Character.isUpperCase(b_))) return (Character.toLowerCase(a) == Character
                .toLowerCase(b_));

        return (false);
    }

    boolean matchSpaceSeparated(byte[] b, LongHolder pstart, LongHolder plen) {
        // Matches a region of the form "x, X" whose two letters are variants of one letter.
        char[] ca = new char[1], cb = new char[1];        // arrays used as out-params of decodeUtf8Char().
        int start = (int) pstart.value;
        int len = (int) plen.value;
        int skip;
        int last;
        int lastLen;

        Debug.assertTrue((flags & RULE_SPACE_SEPARATED) != 0);

        if ((flags & FULLNESS) != 0) {
            skip = decodeUtf8Char(b, start, ca);        // first letter
            // Each check requires bytes after the character just read, so the comma, the space and
            // a final letter are all present.
            if (skip >= len) return (false);

            skip += decodeUtf8Char(b, start + skip, cb);        // comma
            if (skip >= len) return (false);
            if (cb[0] != ',') return (false);

            skip += decodeUtf8Char(b, start + skip, cb);
            if (skip >= len) return (false);
            if ((cb[0] != ' ') && (cb[0] != (char) 0xa0)) return (false);

            last = start + skip;
            lastLen = decodeUtf8Char(b, last, cb);
        } else {
            if (len < 4) return (false);
            ca[0] = (char) (b[start] & 0xff);
            if (b[start + 1] != ',') return (false);
            if (b[start + 2] != ' ') return (false);
            last = start + 3;
            cb[0] = (char) (b[last] & 0xff);
            lastLen = 1;
        }

        // The final letter must end exactly at the region end. In the byte path this means exactly
        // four bytes, e.g. "e, E", with only an ASCII space.
        if (last + lastLen != (pstart.value + plen.value)) return (false);

        if (!sameLetterVariant(ca[0], cb[0])) return (false);

        if ((flags & RULE_SWAP_FRONT) != 0) {
            pstart.value = last;
            plen.value = lastLen;
        } else {
            // Without RULE_SWAP_FRONT the region shrinks to the first letter, one byte or its
            // UTF-8 length.
            plen.value = 1;
            if ((flags & FULLNESS) != 0) plen.value = decodeUtf8Char(b, (int) pstart.value, ca);
        }

        return (true);
    }

    char readChar(CollationIterator it, CharMapping mappings) {
        // Characters from a mapping's opening character up to its closing character are skipped.
        char stop;
        boolean mapping;
        char referent;

        mapping = false;
        referent = '\0';
        for (; ; ) {
            stop = it.nextChar();

            if ((stop >= '\ud800') && (stop <= '\udfff')) {
                Debug.assertTrue(false);                                        // surrogate in input
                char next = it.nextChar();
                if ((stop > (char) 0xdbff) || (next < (char) 0xdc00) || (next > (char) 0xdfff)) {
                    Debug.assertTrue(false);                                // invalid surrogate pair
                } else {
                    stop = (char) ((stop & (char) 0x3ff) << 10);
                    stop |= next & (char) 0x3ff;
                }
            }

            // Everything from the opening character up to and including its closing character is
            // skipped, and nesting is not counted. Example: with '(' mapped to ')', "(a(b)c)"
            // yields 'c' first, and the last ')' later comes back as an ordinary character.
            // Reaching the end inside a skipped run returns zero.
            if (mapping) {
                if (stop == '\0') break;
                if (stop == referent) {
                    mapping = false;
                    continue;
                }
            }

            for (CharMapping s = mappings; s != null; s = s.next) {
                if (s.from == stop) {
                    mapping = true;
                    referent = s.to;
                    break;
                }
            }
            if (mapping == false) break;
        }

        return stop;
    }

    protected boolean startsWithKey(Section section, byte[] b, byte[] key) {
        CollationIterator keyIterator;
        CollationIterator buffIterator;
        long keyWeight;
        long buffWeight;
        int keyByteCount;
        int buffByteCount;

        keyByteCount = key.length;
        buffByteCount = b.length;
        // A buffer with fewer bytes than the key fails before any expansion is applied.
        if (buffByteCount < keyByteCount) return false;

        keyWeight = 0;
        buffWeight = 0;
        keyIterator = new CollationIterator(section.expansions, key, 0, keyByteCount,
                ((flags & FULLNESS) != 0));
        buffIterator = new CollationIterator(section.expansions, b, 0, buffByteCount,
                ((flags & FULLNESS) != 0));

        int i;
        int count = keyByteCount;
        for (i = 0; i < count; i += 1) {
            char keyChar;
            char buffChar;
            keyChar = readChar(keyIterator, section.mappings);
            buffChar = readChar(buffIterator, section.mappings);
            // The key running out first means the whole key matched, whatever follows in the
            // buffer.
            if (keyChar == '\0') return true;

            // U+3005 and U+30FC repeat the previous weight, shifted down or up by one.
            if ((keyWeight != 0) && (keyChar == '\u3005')) keyWeight -= 1;
            else if ((keyWeight != 0) && (keyChar == '\u30fc')) keyWeight += 1;
            else keyWeight = lookupWeight(section, keyChar) << 1;

            if ((buffWeight != 0) && (buffChar == '\u3005')) buffWeight -= 1;
            else if ((buffWeight != 0) && (buffChar == '\u30fc')) buffWeight += 1;
            else buffWeight = lookupWeight(section, buffChar) << 1;

            if (keyWeight != buffWeight) return false;
            // A zero weight on both sides means both strings ended together.
            if (keyWeight <= 0) break;
        }

        return true;
    }

    /**
     * Checks the keyword against the start of the buffer in each table, up to the table limit.
     */
    boolean startsWithInTables(byte[] buffer, byte[] keyword) {
        int level = 0;

        for (Section curTable = firstTable; curTable != null; curTable = curTable.next) {
            level += 1;
            // Tables past limit are not consulted, so a limit of zero accepts any buffer.
            if (level > limit) {
                return true;
            }
            boolean result = startsWithKey(curTable, buffer, keyword);
            if (!result) return result;
        }
        return true;
    }

    protected int compareKeys(Section section, byte[] a, int startA, int lenA, byte[] b,
                              int startB, int lenB) {
        CollationIterator aIterator;
        CollationIterator bIterator;
        long aWeight;
        long bWeight;
        int aByteCount;
        int bByteCount;

        aByteCount = lenA;
        bByteCount = lenB;

        aWeight = 0;
        bWeight = 0;
        aIterator = new CollationIterator(section.expansions, a, startA, aByteCount,
                ((flags & FULLNESS) != 0));
        bIterator = new CollationIterator(section.expansions, b, startB, bByteCount,
                ((flags & FULLNESS) != 0));

        // The loop ends when both sides reach a zero weight together, which happens at the end of
        // both strings as long as character zero has no range entry. A shorter string then
        // compares lower, since its end weight 0 is below any positive weight.
        do {
            char aChar;
            char bChar;

            aChar = readChar(aIterator, section.mappings);
            bChar = readChar(bIterator, section.mappings);

            // Base weights are doubled, so a single U+3005 or U+30FC after a character gives an
            // odd weight lying between two base weights. Example: weight 50 becomes 100, and a
            // following U+30FC gives 101. A mark with no previous weight is looked up like any
            // other character.
            if ((aWeight != 0) && (aChar == '\u3005')) aWeight -= 1;
            else if ((aWeight != 0) && (aChar == '\u30fc')) aWeight += 1;
            else aWeight = lookupWeight(section, aChar) << 1;

            if ((bWeight != 0) && (bChar == '\u3005')) bWeight -= 1;
            else if ((bWeight != 0) && (bChar == '\u30fc')) bWeight += 1;
            else bWeight = lookupWeight(section, bChar) << 1;

            if (aWeight != bWeight) {
                // Negative when a sorts first.
                return (int) (aWeight - bWeight);
            }

        } while (0 < aWeight);
        return 0;
    }

    int compareRegion(byte[] b1, int b1Pos, int b1Count, byte[] b2, int b2Pos, int b2Count,
                      boolean doWeights) {
        return compareImpl(b1, b1Pos, b1Count, b2, b2Pos, b2Count, doWeights, true);
    }

    int compareImpl(byte[] b1, int b1Pos, int b1Count, byte[] b2, int b2Pos, int b2Count,
                    boolean doWeights, boolean doDots) {
        LongHolder nval = new LongHolder();
        LongHolder mval = new LongHolder();
        LongHolder m = new LongHolder();
        LongHolder s = new LongHolder();
        int mlen;
        int slen;

        // Only one kind of number is read: a leading "12." with RULE_DOTTED_DATE, otherwise a
        // trailing "(12)". The dotted form moves the start past the prefix; the bracketed form
        // only shortens the length.
        if ((flags & RULE_DOTTED_DATE) != 0) {
            s.value = b1Pos;
            m.value = b1Count;
            parseDottedNumber(b1, s, m, nval);
            mlen = (int) m.value;
            b1Pos = (int) s.value;

            s.value = b2Pos;
            m.value = b2Count;
            parseDottedNumber(b2, s, m, mval);
            slen = (int) m.value;
            b2Pos = (int) s.value;
        } else {
            m.value = b1Count;
            parseParenNumber(b1, b1Pos, m, nval);
            mlen = (int) m.value;

            m.value = b2Count;
            parseParenNumber(b2, b2Pos, m, mval);
            slen = (int) m.value;
        }

        if ((flags & RULE_SPACE_SEPARATED) != 0) {
            m.value = mlen;
            s.value = b1Pos;
            if (matchSpaceSeparated(b1, s, m)) {
                b1Pos = (int) s.value;
                mlen = (int) m.value;
                // A matched "x, X" region gets number -1. Strings without a number keep the
                // default 1, so the match sorts ahead of an otherwise equal plain entry: -1 - 1 =
                // -2.
                nval.value = -1;
            }
            m.value = slen;
            s.value = b2Pos;
            if (matchSpaceSeparated(b2, s, m)) {
                b2Pos = (int) s.value;
                slen = (int) m.value;
                mval.value = -1;
            }
        }

        int level = 0;
        for (Section curTable = firstTable; curTable != null; curTable = curTable.next) {
            // With doWeights false, only the first limit tables are compared, and strings equal
            // that far return 0 without the number tie-break. With doWeights true, every table is
            // used.
            if (!doWeights) {
                level += 1;
                if (level > limit) {
                    return 0;
                }
            }

            int result;
            result = compareKeys(curTable, b1, b1Pos, mlen, b2, b2Pos, slen);
            if (result != 0) {
                return result;
            }
        }
        // Equal text: the numbers found in the strings decide.
        return (doDots ? (int) (nval.value - mval.value) : 0);
    }

    int compare(byte[] a, byte[] b, boolean doWeights) {
        return compareRegion(a, 0, a.length, b, 0, b.length, doWeights);
    }

    void addKey(byte[] key, byte[] value) throws CollationException {
        Expansion e;
        Expansion ins;
        Expansion p;

        Debug.assertTrue(currentTable != null);

        // Keys are kept in descending order, so a longer key comes before its prefixes.
        p = null;
        ins = currentTable.expansions;

        while (true) {
            if (ins == null) break;

            // compareBytes puts "ch" above "c", so in descending order the longer key is met first
            // by nextChar.
            int cmp = compareBytes(key, ins.key);
            if (cmp >= 0) {
                // A key given twice in one table is rejected.
                if (cmp == 0) throw new CollationException();
                break;
            }
            p = ins;
            ins = p.next;
        }

        e = new Expansion();
        e.next = ins;
        e.key = key;
        e.value = value;

        if (p == null) currentTable.expansions = e;
        else p.next = e;
    }

    // Flags constants define bits of the RuleCollator.flags field.

    // Text between '(' and ')' is skipped.
    private final static int RULE_PARENTHEZATION = 0x001;

    // Regions of the form "x, X" are recognized by matchSpaceSeparated.
    private final static int RULE_SPACE_SEPARATED = 0x002;
    // With RULE_SPACE_SEPARATED, comparison starts at the second letter.
    private final static int RULE_SWAP_FRONT = 0x004;

    // A leading number followed by '.' is compared after the text.
    private final static int RULE_DOTTED_DATE = 0x010;

    // Strings are UTF-8 encoded and table characters take two bytes.
    private final static int FULLNESS = 0x00020;

    // Weights are given for sparse runs of characters instead of the first 255.
    private final static int RULE_SPARSE = 0x00040;

}
