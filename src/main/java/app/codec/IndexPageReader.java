package app.codec;

import app.debug.Debug;
import errors.CollationException;
import errors.IndexException;
import java.io.IOException;
import util.LongHolder;

/**
* Class for reading records from paged indices
* 
* setPageCache() resets the block list, so it must be called before setIndex().
* Afterwards find(), readEntry*(), isRecordCached() and loadRecordAsync(), or countMatching() may be used.
*/
class IndexPageReader {

	/**
	* Static utility function for mapping a record number to a page number
	* 
	* @param blocks The blocks array of the index
	* @param index The record number
	* @param holder The position of the record within its page will be stored here if not null
	*/
	protected static int resolveIndex(RecordParser.Block[] blocks, int index, LongHolder holder) throws IndexException {
		// Walks the blocks in order, subtracting each length. For example, lengths 3 and 5 with
		// index 4 give the second block's page and a position of 1. An index past the total throws
		// IndexException.
		for (int i = 0; i < blocks.length; i += 1) {
			if (index < blocks[i].length) {
				if (holder != null)
					holder.value = index;
				return blocks[i].offset;
			}
			index -= blocks[i].length;
		}
		throw new IndexException();
	}

	/**
	* Static utility function for calculating the number of records given the array of blocks
	* 
	* @param blocks The array of blocks of the index
	*/
	protected static int countRecords(RecordParser.Block[] blocks) {
		int size = 0;
		for (int i = 0; i < blocks.length; i += 1)
			size += blocks[i].length;
		return size;
	}

	/**
	* Static utility function for splitting a span of the given buffer into a prefix and a suffix part.
	* A span starting with a zero byte holds the prefix size in its second byte, followed by the prefix
	* and then the suffix; any other span is used whole for both parts.
	* 
	* @param buffer The buffer in question
	* @param offset The offset of the span within the buffer
	* @param length The length of the span within the buffer
	* @param prefixStart The offset of the prefix will be stored in here if not null
	* @param prefixLength The length of the prefix will be stored in here if not null
	* @param suffixStart The offset of the suffix will be stored in here if not null
	* @param suffixLength The length of the suffix will be stored in here if not null
	*/
	protected static void decodeRecordSpan(
		byte[] buffer, int offset, int length,
		LongHolder prefixStart, LongHolder prefixLength,
		LongHolder suffixStart, LongHolder suffixLength
	) {
		int suffixOffset;
		int suffixSize;
		// The length > 1 test makes sure the size byte exists. For example, the span 00 03 a b c d
		// e (length 7) gives the prefix at offset+2 with length 3 and the suffix at offset+5 with
		// length 2.
		if (length > 1 && buffer[offset] == 0) {
			int prefixSize = ((int)buffer[offset + 1]) & 0xFF;
			Debug.assertTrue(length >= prefixSize + 2);
			// If the stored size is too large, it is clamped so the parts stay inside the span.
			if (prefixSize > length - 2)
				prefixSize = length - 2;
			suffixOffset = offset + 2 + prefixSize;
			suffixSize = length - 2 - prefixSize;
			offset += 2;
			length = prefixSize;
		}
		else {
			suffixOffset = offset;
			suffixSize = length;
		}
		if (prefixStart != null)
			prefixStart.value = offset;
		if (prefixLength != null)
			prefixLength.value = length;
		if (suffixStart != null)
			suffixStart.value = suffixOffset;
		if (suffixLength != null)
			suffixLength.value = suffixSize;
	}

	/**
	 * Returns the page that holds the record, not the block's position in the array.
	 */
	private int getBlockIndex(int index) throws IndexException {
		LongHolder offBox = new LongHolder();
		int i = resolveIndex(blocks, index, offBox);
		Debug.assertTrue(i >= 0);
		return i;
	}

	void setPageCache(CacheStorage cache) {
		pageCache = cache;
		blocks = null;
		// Marks that no page is buffered, so the next readEntry reloads from the new cache.
		bufferPage = (int)0xFFFF;
	}

	void setIndex(RuleCollator comparator, RecordParser.Block[] blocks) {
		keyComparator = comparator;
		this.blocks = blocks;
	}

	/**
	 * Starts a fetch only when the cache is idle. If the page is still not present afterwards, it
	 * throws so the caller can retry once the page is loaded.
	 */
	protected void ensurePage(int page) throws PageNotFoundException {
		if (!pageCache.isAvailable(page)) {
			if (!pageCache.isBusy())
				pageCache.fetch(page);
			if (!pageCache.isAvailable(page))
				throw new PageNotFoundException();
		}
	}

	/**
	 * endBox gets the number of consecutive records matching lookupKey, starting at the first
	 * match. The scan may cross page boundaries. It is 0 when nothing matches.
	 */
	protected void countMatching(byte[] lookupKey, boolean bOpenEnded, LongHolder startBox, LongHolder endBox) throws CollationException, IndexException, PageNotFoundException, IOException {
		long localEnd;
		if (seekRecord(lookupKey, bOpenEnded, startBox))
			{
			int recA = (int)startBox.value;
			int recB = countRecords(blocks);
			int offset;
			int filePage;
			LongHolder collectedKey = new LongHolder();
			LongHolder plainKey = new LongHolder();
			for (offset = recA; offset < recB; ++offset)
				{
				filePage = resolveIndex(blocks, offset, collectedKey);
				Debug.assertTrue(filePage >= 0);
				readEntry(filePage, (int)collectedKey.value, null, null, collectedKey, plainKey);
				decodeRecordSpan(buffer, (int)collectedKey.value, (int)plainKey.value, collectedKey, plainKey, null, null);
				if (keyComparator.compareRegion(lookupKey, 0, lookupKey.length, buffer, (int)collectedKey.value, (int)plainKey.value, bOpenEnded) != 0)
					break;
				}
			localEnd = offset - startBox.value;
			}
		else
			localEnd = 0;
		endBox.value = localEnd;
	}

	/**
	 * Skips blocks whose key sorts below lookupKey, adding their record counts to startBox. It
	 * then binary-searches the first page that can hold the key. Returns false if the key sorts
	 * after every block. On a miss, startBox is left at the position where the search stopped.
	 */
	protected boolean seekRecord(byte[] lookupKey, boolean bOpenEnded, LongHolder startBox) throws CollationException, PageNotFoundException, IOException {
		startBox.value = 0;
		int blockCount;
		int index = 0;
		int nullPage, r;
		while (true) {
			if (index >= blocks.length) {
				nullPage = -1;
				blockCount = 0;
				break;
			}
			if (keyComparator.compare(lookupKey, blocks[index].data, bOpenEnded) > 0)
				{
				startBox.value += blocks[index].length;
				index += 1;
				continue;
				}
			else
				{
				nullPage = blocks[index].offset;
				blockCount = blocks[index].length;
				// May throw PageNotFoundException before anything is read.
				ensurePage(nullPage);
				break;
				}
			}
		if (nullPage == -1) {
			return false;
		}
		LongHolder collectedKey = new LongHolder();
		LongHolder plainKey = new LongHolder();
		boolean bRetval = true;
		Debug.assertTrue(blockCount > 0);
		int i1 = 0;
		int i2 = blockCount - 1;
		int i;
		// binary search within the page
		while (true) {
			i = (i1 + i2) / 2;
			readEntry(nullPage, i, null, null, collectedKey, plainKey);
			LongHolder b;
			b = new LongHolder();
			decodeRecordSpan(buffer, (int)collectedKey.value, (int)plainKey.value, b, plainKey, null, null);
			r = keyComparator.compareRegion(lookupKey, 0, lookupKey.length, buffer, (int)b.value, (int)plainKey.value, bOpenEnded);
			if (r == 0)
				break;
			else if (i1 != i2) {
				if (r > 0) {
					i1 = i + 1;
					Debug.assertTrue(i2 >= i1);
				}
				else
					i2 = i;
			}
			else {
				Debug.assertTrue(i == i1);
				i = i2;
				bRetval = false;
				break;
			}
		}
		startBox.value += i;
		if (r == 0) {
			// step back to the first matching record
			while (i != 0) {
				i -= 1;
				readEntry(nullPage, i, null, null, collectedKey, plainKey);
				LongHolder b;
				b = new LongHolder();
				decodeRecordSpan(buffer, (int)collectedKey.value, (int)plainKey.value, b, plainKey, null, null);
				if (keyComparator.compareRegion(lookupKey, 0, lookupKey.length, buffer, (int)b.value, (int)plainKey.value, bOpenEnded) != 0)
					break;
				startBox.value -= 1;
			}
		}
		else if (bOpenEnded) {
			// An open-ended miss is repositioned with an exact comparison. This call resets
			// startBox to 0 and recomputes it.
			seekRecord(lookupKey, false, startBox);
			bRetval = false;
		}
		return bRetval;
	}

	/**
	* Reads an entry of a page. A page starts with a two-byte entry count followed by six-byte entries
	* of three big-endian values; the third one is the data offset counted from the end of the entry table.
	*/
	protected void readEntry(int filePage, int offset, LongHolder akeyA, LongHolder akeyB, LongHolder urlA, LongHolder urlB) throws CollationException, PageNotFoundException, IOException {
		// One page is buffered at a time. Offsets returned by earlier calls point into buffer and
		// become stale once another page is read.
		if (filePage != bufferPage) {
			ensurePage(filePage);
			if (buffer == null)
				buffer = new byte[(int)0xFFFF];
			bufferLength = pageCache.readAt(filePage, 0, buffer);
			bufferPage = filePage;
		}
		if (bufferLength < 2)
			throw new CollationException();
		int count = ((int)buffer[0]) & 0xFF;
		count = (count << 8) | (((int)buffer[1]) & 0xFF);
		if (count <= offset) {
			if (count == 0)
				throw new CollationException("Record has count of 0: " + filePage);
			else
				throw new CollationException();
		}
		// For example, 3 entries give a table that ends at 2 + 18 = 20.
		int tableEnd = 2 + count * 6;
		if (tableEnd > bufferLength)
			throw new CollationException();
		int curHead = 2 + offset * 6;
		Debug.assertTrue(curHead < bufferLength);
		int value = ((int)buffer[curHead++]) & 0xFF;
		value = (value << 8) | (((int)buffer[curHead++]) & 0xFF);
		if (akeyA != null)
			akeyA.value = value;
		value = ((int)buffer[curHead++]) & 0xFF;
		value = (value << 8) | (((int)buffer[curHead++]) & 0xFF);
		if (akeyB != null)
			akeyB.value = value;
		value = ((int)buffer[curHead++]) & 0xFF;
		value = (value << 8) | (((int)buffer[curHead++]) & 0xFF);
		// The stored data offset counts from the end of the table.
		value += tableEnd;
		if (value > bufferLength)
			throw new CollationException();
		if (urlA != null)
			urlA.value = value;
		int end;
		if (offset + 1 == count)
			end = bufferLength;
		else {
			// the data of the next entry marks the end of this one
			curHead += 4;
			end = ((int)buffer[curHead++]) & 0xFF;
			end = (end << 8) | (((int)buffer[curHead]) & 0xFF);
			end += tableEnd;
		}
		if (end < value || end > bufferLength)
			throw new CollationException();
		// urlB receives a length, not an end offset.
		if (urlB != null)
			urlB.value = end - value;
	}

	protected void readEntryAt(int index, LongHolder akeyA, LongHolder akeyB, LongHolder urlA, LongHolder urlB) throws CollationException, IndexException, PageNotFoundException, IOException {
		LongHolder localIndex = new LongHolder();
		int value = resolveIndex(blocks, index, localIndex);
		Debug.assertTrue(value >= 0);
		readEntry(value, (int)localIndex.value, akeyA, akeyB, urlA, urlB);
	}

	public String readString(int offset, String enc) throws CollationException, IndexException, PageNotFoundException, IOException {
		LongHolder offLh = new LongHolder();
		LongHolder lenLh = new LongHolder();
		readEntryAt(offset, null, null, offLh, lenLh);
		// Takes the prefix part. A span without the zero marker is returned whole.
		decodeRecordSpan(buffer, (int)offLh.value, (int)lenLh.value, offLh, lenLh, null, null);
		return new String(buffer, (int)offLh.value, (int)lenLh.value, enc);
	}

	public String readTrailingString(int offset, String enc) throws CollationException, IndexException, PageNotFoundException, IOException {
		LongHolder offLh = new LongHolder();
		LongHolder lenLh = new LongHolder();
		readEntryAt(offset, null, null, offLh, lenLh);
		// Takes the suffix part. A span without the zero marker is returned whole.
		decodeRecordSpan(buffer, (int)offLh.value, (int)lenLh.value, null, null, offLh, lenLh);
		return new String(buffer, (int)offLh.value, (int)lenLh.value, enc);
	}

	public void loadRecordAsync(int index, Runnable onLoad, Runnable onBusy) throws IndexException {
		int blockIndex = getBlockIndex(index);
		// When the cache is busy, onLoad is never registered and only onBusy runs.
		if (!pageCache.isBusy()) {
			pageCache.whenAvailable(blockIndex, onLoad);
		}
		else if (onBusy != null) {
			onBusy.run();
		}
	}

	public boolean isRecordCached(int offset) throws IndexException {
		int cacheIndex = getBlockIndex(offset);
		return pageCache.isAvailable(cacheIndex);
	}

	private RuleCollator keyComparator;
	private CacheStorage pageCache;
	private RecordParser.Block[] blocks;
	private byte[] buffer;
	private int bufferLength;
	private int bufferPage;
}
