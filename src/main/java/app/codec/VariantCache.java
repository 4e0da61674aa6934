/*
 * Reads a record store whose record 0 is a header: it looks up entries by key in a primary index
 * and an optional secondary one, renders a list of matching entries or opens a single entry's
 * decoded body as an HtmlNode tree, and hands out streaming readers. setSource must come first,
 * since most methods assert or use the parsed header. The index tables, the style table and one
 * shared IndexPageReader are built lazily from records named by the header; because that reader is
 * shared, each lookup rebinds it with setIndex to the table and item block it needs. Records are
 * brought in through ensureEntry, which throws PageNotFoundException when storage cannot supply
 * one at once.
 */
package app.codec;

import app.debug.Debug;
import dictionary2.TranslatorListener;
import errors.CollationException;
import errors.LoadException;
import errors.ReadException;
import app.layout.HtmlNode;
import app.layout.SegmentDecoder;
import app.layout.StyleDecoder;
import app.layout.StyleTable;
import app.layout.TextStyle;
import quamerex.BaseTagHandler;
import quamerex.HandlerFactory;
import quamerex.Transcoder;
import util.LongHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

public class VariantCache {

    /**
     * Implemented by VariantStream, which fills buffer with at most limit bytes per call and
     * reports the body length from size.
     */
    public interface ChunkReader {
        void release();

        int read(byte[] buffer, int limit) throws CollationException, PageNotFoundException, IOException;

        int size() throws CollationException, PageNotFoundException, IOException;
    }

    /**
     * Supplies the BlockDecoder that decodeVariant uses; openVariantBody asks for one on every
     * call.
     */
    public interface DecoderProvider {
        BlockDecoder getDecoder();
    }

    /**
     * Parsed from record 0 by setSource; null until then and after reset.
     */
    private RecordParser header = null;
    private CacheStorage storage = null;
    /**
     * Loaded from the record numbered by header.getPageCount(); methods that don't load it
     * themselves rely on getEntries, readVariant or matchVariant having done so.
     */
    private RuleCollator primaryTable = null;
    /**
     * Loaded by readAltVariant from the record numbered by header.getMaxValue(); getVariantOffset
     * uses it as it stands.
     */
    private RuleCollator secondaryTable = null;
    /**
     * Styles decoded from the record at header.getPageOffset() plus built-in list styles, built by
     * initVaryTable.
     */
    private StyleTable varyHeaders = null;
    /**
     * One reader shared by all lookups, which is why each of them calls setIndex before querying.
     */
    private IndexPageReader resolver = null;
    private DecoderProvider factory;

    public VariantCache(DecoderProvider factory) {
        this.factory = factory;
    }

    /**
     * Loads the primary table and the shared reader if needed before handing out the header's item
     * blocks.
     */
    public RecordParser.Block[] getEntries() throws LoadException, IOException {
        Debug.assertTrue(this.header != null);
        if (this.primaryTable == null) {
            int off = this.header.getPageCount();
            ensureEntry(off);
            byte[] page = new byte[this.storage.getLength(off)];
            this.storage.readAt(off, 0, page);
            this.primaryTable = new RuleCollator(page);
        }
        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }
        return this.header.getItems();
    }

    /**
     * Appends one list item for entry index: an outer tag 9 and inner tag 7, both named
     * "x-variants", the inner one carrying an "?idx=<index>" attribute and the entry's trailing
     * string as text. Uses primaryTable as already loaded.
     */
    protected void writeVaryHeaders(int index, Transcoder transcoder, BaseTagHandler ui)
            throws CollationException, ReadException, PageNotFoundException, IOException {
        ui.startTag(9);
        byte[] kName = "x-variants".getBytes();
        ui.addAttribute(0, kName, 0, kName.length);

        ui.startTag(7);
        ui.addAttribute(0, kName, 0, kName.length);
        byte[] kLabel = ("?idx=" + String.valueOf(index)).getBytes(charsetName());
        ui.addAttribute(1, kLabel, 0, kLabel.length);
        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        String label = this.resolver.readTrailingString(index, charsetName());
        ui.appendText(label);
        ui.endTag(7);

        ui.endTag(9);
    }

    /**
     * A missing record triggers a fetch unless the storage is busy; if the record is still
     * unavailable straight after, PageNotFoundException is thrown, also when a fetch was started.
     */
    public void ensureEntry(int i) throws PageNotFoundException {
        if (!this.storage.isAvailable(i)) {
            if (!this.storage.isBusy()) {
                this.storage.fetch(i);
            }
            if (!this.storage.isAvailable(i)) {
                throw new PageNotFoundException();

            }
        }
    }

    /**
     * The header's version string serves as the charset name for entry texts, with Cp1252 when it
     * is absent.
     */
    public String charsetName() {
        String v = this.header.getVersion();
        return v == null ? "Cp1252" : v;
    }

    /**
     * Drops every cached object and the storage, so setSource must run again before further use.
     */
    public void reset() {
        this.resolver = null;
        this.primaryTable = null;
        this.secondaryTable = null;
        this.header = null;
        this.varyHeaders = null;
        this.storage = null;
    }


    /**
     * Finds the entries matching key in the primary index: offset receives the first matching
     * entry number and kVar the count, as buildResponse uses them.
     */
    public void readVariant(byte[] key, boolean flag, LongHolder offset, LongHolder kVar)
            throws LoadException, ReadException, IOException {
        Debug.assertTrue(this.header != null);

        if (this.primaryTable == null) {
            int off = this.header.getPageCount();
            ensureEntry(off);
            byte[] page = new byte[this.storage.getLength(off)];
            this.storage.readAt(off, 0, page);
            this.primaryTable = new RuleCollator(page);
        }
        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        this.resolver.countMatching(key, flag, offset, kVar);
    }

    /**
     * Same lazy setup as readVariant, then seeks key in the primary index, with idx receiving the
     * reader's result.
     */
    public boolean matchVariant(byte[] key, boolean flag, LongHolder idx)
            throws LoadException, IOException {
        Debug.assertTrue(this.header != null);

        if (this.primaryTable == null) {
            int index = this.header.getPageCount();
            ensureEntry(index);
            byte[] record = new byte[this.storage.getLength(index)];
            this.storage.readAt(index, 0, record);
            this.primaryTable = new RuleCollator(record);
        }
        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        return this.resolver.seekRecord(key, flag, idx);
    }

    public void readAltVariant(byte[] key, LongHolder offset, LongHolder kVar)
            throws LoadException, ReadException, IOException {
        Debug.assertTrue(this.header != null);

        // Without an extras block there is no secondary index: both outputs are zeroed so callers
        // see no matches.
        if (this.header.getExtras() == null) {
            offset.value = kVar.value = 0;
            return;
        }

        if (this.secondaryTable == null) {
            int off = this.header.getMaxValue();
            ensureEntry(off);
            byte[] page = new byte[this.storage.getLength(off)];
            this.storage.readAt(off, 0, page);
            this.secondaryTable = new RuleCollator(page);
        }
        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.secondaryTable, this.header.getExtras());
        // Always matches with flag true here, unlike buildResponse's primary lookup, which passes
        // false.
        this.resolver.countMatching(key, true, offset, kVar);
    }

    /**
     * Reads entry index of the primary index into offset and kVar; buildResponse passes them to
     * openVariantBody as record number and size.
     */
    public void seekVariant(int index, LongHolder offset, LongHolder kVar)
            throws CollationException, ReadException, PageNotFoundException, IOException {
        Debug.assertTrue(this.header != null);

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        this.resolver.readEntryAt(index, offset, kVar, null, null);
    }


    public String getVariantText(int index)
            throws CollationException, ReadException, PageNotFoundException, IOException {
        Debug.assertTrue(this.header != null);

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        return this.resolver.readString(index, charsetName());
    }

    /**
     * Trailing string of the entry with everything up to and including the first occurrence of the
     * header blob removed; e.g. "abc::def" with blob "::" gives "def", and text without the blob
     * is returned whole.
     */
    public String getVariantSuffix(int index)
            throws CollationException, ReadException, PageNotFoundException, IOException {
        Debug.assertTrue(this.header != null);

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }
        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        String s = this.resolver.readTrailingString(index, charsetName());
        if (this.header.getBlob() != null) {
            String sHdr = new String(this.header.getBlob(), charsetName());
            int off = s.indexOf(sHdr);
            if (off >= 0) {
                s = s.substring(off + sHdr.length());
            }

        }
        return s;
    }

    public boolean checkRange(LongHolder lBufStart, LongHolder lBufEnd) {
        return this.header.readMaxRange(lBufStart, lBufEnd);
    }

    /**
     * Needs the style table, so its record is ensured before initVaryTable, which asserts it. The
     * entry's record is read whole, unpacked by decodeVariant with size, and parsed into a handler
     * bound to the style table.
     */
    public HtmlNode openVariantBody(int index, int size, Transcoder transcoder, HandlerFactory handlers)
            throws CollationException, PageNotFoundException, IOException {
        if (this.varyHeaders == null) {
            ensureEntry(this.header.getPageOffset());
            initVaryTable();
        }

        ensureEntry(index);
        byte[] raw = new byte[this.storage.getLength(index)];
        this.storage.readAt(index, 0, raw);

        raw = decodeVariant(this.factory.getDecoder(), raw, size);

        BaseTagHandler tv = handlers.create(this.varyHeaders, transcoder);
        SegmentDecoder parser = new SegmentDecoder();
        parser.setHandler(tv);
        // decode returns true while it still expects input, as the loops in initVaryTable and
        // VariantStream treat it; a complete body that leaves it waiting is rejected.
        if (parser.decode(raw)) {
            throw new CollationException();
        }

        return tv.getRootTag();
    }

    /**
     * Uses the header's slot block rather than the item block; the entry's two values become the
     * stream's starting record number and offset within that record.
     */
    public ChunkReader createVariantReader(int index)
            throws CollationException, ReadException, PageNotFoundException, IOException {
        Debug.assertTrue(this.header != null);

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.primaryTable, this.header.getSlots());
        LongHolder offset = new LongHolder();
        LongHolder cx = new LongHolder();
        this.resolver.readEntryAt(index, offset, cx, null, null);
        return new VariantStream(this.storage, (int) offset.value, (int) cx.value);
    }

    protected void initVaryTable() throws IOException {
        this.varyHeaders = new StyleTable();
        // When the header gives 0 for the style record the table stays empty, without the built-in
        // styles added below.
        if (this.header.getPageOffset() == 0) {
            return;
        }

        if (!this.storage.isAvailable(this.header.getPageOffset())) {
            Debug.assertTrue(false);
        }

        SegmentDecoder parser = new SegmentDecoder();
        parser.setHandler(new StyleDecoder(this.varyHeaders));
        byte[] data = new byte[1000];
        int offset = 0;
        // The style record is fed in chunks of up to 1000 bytes until decode reports it needs no
        // more.
        while (true) {
            int i = this.storage.readAt(this.header.getPageOffset(), offset, data);
            if (!parser.decode(data, i < 0 ? data.length : i)) {
                break;
            }
            offset += i;
        }
        // built-in styles for the variant list
        TextStyle od = new TextStyle();
        od.alignment = 2;
        od.styleBits = 2;
        od.colorBits = 1;
        od.backgroundColor = 0x365F91;
        od.presentMask = 0x2250;
        this.varyHeaders.put("a.x-variants", od);
        TextStyle oi = new TextStyle();
        oi.padLeft = 2;
        oi.padRight = 2;
        oi.presentMask = 0x4000;
        this.varyHeaders.put("li.x-variants", oi);
        TextStyle ob = new TextStyle();
        ob.padLeft = ob.padRight = ob.padTop = ob.padBottom = 2;
        ob.presentMask = 0x4000;
        this.varyHeaders.put("body.x-variants", ob);

    }

    /**
     * Looks up key in both indexes, reports the two counts to listener and returns null when
     * neither has a match. With autoSelect and exactly one match in one index and none in the
     * other, that entry's body is opened directly and its primary entry number goes to
     * selectedOffset; otherwise a list with one item per match is built, primary matches first,
     * secondary ones mapped through getVariantOffset.
     */
    public HtmlNode buildResponse(byte[] key, boolean autoSelect, Transcoder transcoder, HandlerFactory handlers,
                                 TranslatorListener listener, LongHolder selectedOffset)
            throws LoadException, ReadException, IOException {
        Debug.assertTrue(this.header != null);

        ensureEntry(this.header.getPageOffset());
        if (this.varyHeaders == null) {
            initVaryTable();
        }

        LongHolder offset = new LongHolder();
        LongHolder kVar = new LongHolder();
        readVariant(key, false, offset, kVar);

        LongHolder pOffset = new LongHolder();
        LongHolder pCx = new LongHolder();
        readAltVariant(key, pOffset, pCx);

        if (kVar.value == 0 && pCx.value == 0) {
            return null;
        }
        LongHolder ofss = new LongHolder();
        LongHolder cxx = new LongHolder();

        listener.onBytes(kVar.value, pCx.value);

        // a single match is opened directly instead of listing the variants
        if (autoSelect) {
            if (1 == kVar.value && pCx.value == 0) {
                seekVariant((int) offset.value, ofss, cxx);
                selectedOffset.value = offset.value;
                return openVariantBody((int) ofss.value, (int) cxx.value, transcoder, handlers);
            }
            if (1 == pCx.value && 0 == kVar.value) {
                // A secondary entry stands for a primary entry number, so it is converted before
                // seeking.
                selectedOffset.value = offset.value = getVariantOffset((int) pOffset.value);
                seekVariant((int) offset.value, ofss, cxx);
                return openVariantBody((int) ofss.value, (int) cxx.value, transcoder, handlers);
            }
        }

        BaseTagHandler tv = handlers.create(this.varyHeaders, transcoder);
        tv.startTag(0);
        byte[] kName = "x-variants".getBytes();
        tv.addAttribute(0, kName, 0, kName.length);
        HtmlNode.create(0).setStyle(this.varyHeaders.get("body.x-variants"));
        long end = offset.value + kVar.value;
        for (; offset.value < end; offset.value++) {
            writeVaryHeaders((int) offset.value, transcoder, tv);
        }
        // The second loop walks the secondary matches, each mapped to its primary entry before
        // writing.
        end = pOffset.value + pCx.value;
        for (; pOffset.value < end; pOffset.value++) {
            writeVaryHeaders((int) (offset.value = getVariantOffset((int) pOffset.value)), transcoder, tv);
        }
        tv.endTag(0);
        return tv.getRootTag();
    }

    /**
     * Record 0 holds the header; it is fetched and parsed here, and everything else depends on it.
     */
    public void setSource(CacheStorage page) throws PageNotFoundException, IOException {
        this.storage = page;
        ensureEntry(0);

        byte[] data = new byte[this.storage.getLength(0)];
        this.storage.readAt(0, 0, data);
        this.header = new RecordParser(data);
    }

    /**
     * Returns the text before the first occurrence of the header blob, or null when there is no
     * blob or it is absent or at position 0; e.g. "abc::def" with blob "::" gives "abc".
     */
    public String getVariantPrefix(int index)
            throws CollationException, ReadException, PageNotFoundException, IOException {
        Debug.assertTrue(this.header != null);

        if (this.header.getBlob() == null) {
            return null;
        }

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        String s = this.resolver.readTrailingString(index, charsetName());
        String sHdr = new String(this.header.getBlob(), charsetName());
        int off = s.indexOf(sHdr);
        if (off > 0) {
            return s.substring(0, off);
        }
        return null;
    }

    public int getVariantCount() {
        Debug.assertTrue(this.header != null);
        return IndexPageReader.countRecords(this.header.getItems());
    }

    /**
     * Maps a secondary entry to a primary entry number: the first value read, shifted left 16,
     * plus the second, so 2 and 5 give 131077. Uses secondaryTable as loaded by readAltVariant.
     */
    public int getVariantOffset(int index)
            throws CollationException, ReadException, PageNotFoundException, IOException {
        Debug.assertTrue(this.header != null);
        Debug.assertTrue(index < IndexPageReader.countRecords(this.header.getExtras()));

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.secondaryTable, this.header.getExtras());
        LongHolder offset = new LongHolder();
        LongHolder cx = new LongHolder();
        this.resolver.readEntryAt(index, offset, cx, null, null);
        return ((int) offset.value << 16) + (int) cx.value;
    }


    public short getVersionMajor() {
        return this.header.getKind();
    }

    public short getVersionMinor() {
        return this.header.getFlags();
    }

    public boolean getRange(LongHolder cx, LongHolder ofs) {
        return this.header.readMinRange(cx, ofs);
    }

    /**
     * Starts an asynchronous load of entry idx with onLoaded and onFailed as callbacks.
     */
    public void iterateVariants(int idx, Runnable onLoaded, Runnable onFailed) throws ReadException {
        Debug.assertTrue(this.header != null);

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }

        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        this.resolver.loadRecordAsync(idx, onLoaded, onFailed);
    }

    protected byte[] decodeVariant(BlockDecoder dec, byte[] src, int size) throws CollationException {
        Debug.assertTrue(size >= 4 && size < src.length);
        ByteArrayInputStream str = new ByteArrayInputStream(src);

        // the top three bits of the first byte select the decoding mode
        byte mode = (byte) (str.read() >> 5);
        Debug.assertTrue(mode != -1);

        // Bytes 1 and 2 give a big-endian 16-bit value that prepare receives along with offset 3,
        // just past these header bytes; size must be at least 4 and below src.length.
        int v = (str.read() & 0xFF) << 8;
        int offset = 3;
        v |= str.read() & 0xFF;
        dec.prepare(src, offset, v, mode, src, size);

        // inflate in 256-byte blocks until a short block is returned
        Vector blocks = new Vector();
        byte[] page;
        int i;
        do {
            page = new byte[256];
            i = dec.inflate(page);
            blocks.addElement(page);
        } while (i >= 256);
        // A negative result from the last inflate counts as an empty block.
        if (i < 0) {
            i = 0;
        }
        // Total length is full blocks plus the final short one: returns of 256, 256 and 40 give
        // 552 bytes; a total of 0 returns null.
        v = (blocks.size() - 1) * 256 + i;
        if (v == 0) {
            return null;
        }

        byte[] data = new byte[v];
        int o = 0;
        for (int j = 0; j < blocks.size() - 1; j++) {
            System.arraycopy((byte[]) blocks.elementAt(j), 0, data, o, 256);
            o += 256;
        }
        System.arraycopy((byte[]) blocks.elementAt(blocks.size() - 1), 0, data, o, i);

        try {
            str.close();
        } catch (IOException ex) {
        }

        return data;
    }

    /**
     * May be null until one of the lookups that load it has run.
     */
    public RuleCollator getVariantTable() {
        return this.primaryTable;
    }

    /**
     * Asks the shared reader, bound to the primary index, whether entry index is cached.
     */
    public boolean isVariantAvailable(int index) throws ReadException {
        Debug.assertTrue(this.header != null);

        if (this.resolver == null) {
            this.resolver = new IndexPageReader();
            this.resolver.setPageCache(this.storage);
        }
        this.resolver.setIndex(this.primaryTable, this.header.getItems());
        return this.resolver.isRecordCached(index);
    }
}
