/*
 * Stand-in for the maker's dictionary compiler (not available): writes the sample dictionaries,
 * MSDict .pdb files in the form that app.codec reads, from the plain word list sample-words.txt.
 *
 * Run: java -cp target/test-classes dictserver.SampleDictionary stubs/dictserver/sample-words.txt OUTDIR
 *
 * File: a Palm database; record 0 the header (app.codec.RecordParser), 1 the collation table
 * (segment form), 2 the style sheet, then the headword index pages, the resource index page,
 * the article records (zlib with the record's preset data) and one record per resource.
 */
package dictserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.Deflater;

public class SampleDictionary {

	static final int PAGE_ENTRIES = 8;
	static final int RECORD_ARTICLES = 6;

	static class Entry {
		String key;
		String shown;
		String article;
	}

	public static void main(String[] args) throws IOException {
		for (File f : generate(new File(args[0]), new File(args[1])))
			System.out.println(f);
	}

	/** Writes each dictionary of the word list into dir; returns the files. */
	public static List<File> generate(File wordList, File dir) throws IOException {
		dir.mkdirs();
		List<File> files = new ArrayList<>();
		String name = null;
		List<Entry> entries = new ArrayList<>();
		for (String line : Files.readAllLines(wordList.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			if (line.startsWith("= ")) {
				if (name != null)
					files.add(write(new File(dir, name), entries));
				name = line.substring(2).trim();
				entries = new ArrayList<>();
				continue;
			}
			String[] parts = line.split("\t", 2);
			String[] head = parts[0].split("\\|", 2);
			Entry e = new Entry();
			e.key = head[0];
			e.shown = head.length > 1 ? head[1] : head[0];
			e.article = parts[1];
			entries.add(e);
		}
		if (name != null)
			files.add(write(new File(dir, name), entries));
		return files;
	}

	/** The collation of the table in record 1: A-Z weigh as a-z, all else by its code. */
	static String collationKey(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray())
			b.append(c >= 'A' && c <= 'Z' ? (char) (c + 32) : c);
		return b.toString();
	}

	static File write(File file, List<Entry> entries) throws IOException {
		entries.sort(Comparator.comparing(e -> collationKey(e.key)));
		byte[][] resources = { picture(), sound() };
		int pages = (entries.size() + PAGE_ENTRIES - 1) / PAGE_ENTRIES;
		int firstArticle = 3 + pages + 1;

		// article records: [mode 0 << 5, 0, preset length, preset, zlib streams...]
		List<byte[]> articleRecords = new ArrayList<>();
		int[] articleRecord = new int[entries.size()];
		int[] articleOffset = new int[entries.size()];
		for (int first = 0; first < entries.size(); first += RECORD_ARTICLES) {
			int last = Math.min(first + RECORD_ARTICLES, entries.size());
			StringBuilder preset = new StringBuilder();
			for (int i = first; i < last; i++)
				preset.append(entries.get(i).key).append(' ');
			byte[] dict = preset.toString().getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream rec = new ByteArrayOutputStream();
			rec.write(0);
			rec.write(0);
			rec.write(dict.length);
			rec.write(dict);
			for (int i = first; i < last; i++) {
				articleRecord[i] = firstArticle + articleRecords.size();
				articleOffset[i] = rec.size();
				rec.write(deflate(article(entries.get(i)), dict));
			}
			articleRecords.add(rec.toByteArray());
		}
		int firstResource = firstArticle + articleRecords.size();

		List<byte[]> records = new ArrayList<>();
		records.add(null);
		records.add(collationTable());
		records.add(styleSheet());
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		DataOutputStream blocks = new DataOutputStream(items);
		blocks.writeShort(pages);
		for (int p = 0; p < pages; p++) {
			int first = p * PAGE_ENTRIES, last = Math.min(first + PAGE_ENTRIES, entries.size());
			int[] a = new int[last - first], b = new int[last - first];
			byte[][] keys = new byte[last - first][];
			for (int i = first; i < last; i++) {
				a[i - first] = articleRecord[i];
				b[i - first] = articleOffset[i];
				keys[i - first] = key(entries.get(i));
			}
			blocks.writeShort(records.size());
			blocks.writeShort(last - first);
			writeString(blocks, entries.get(last - 1).key.getBytes(StandardCharsets.UTF_8));
			records.add(indexPage(a, b, keys));
		}
		int[] resRecords = new int[resources.length], resOffsets = new int[resources.length];
		byte[][] resKeys = new byte[resources.length][];
		for (int i = 0; i < resources.length; i++) {
			resRecords[i] = firstResource + i;
			resKeys[i] = (i == 0 ? "picture" : "sound").getBytes(StandardCharsets.UTF_8);
		}
		int resourcePage = records.size();
		records.add(indexPage(resRecords, resOffsets, resKeys));
		records.addAll(articleRecords);
		for (byte[] r : resources)
			records.add(segment(r.length, r));

		// header
		ByteArrayOutputStream hdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(hdr);
		h.writeShort(1);
		h.writeShort(0);
		writeString(h, "UTF-8".getBytes(StandardCharsets.US_ASCII));
		h.writeShort(1);
		h.writeShort(1);
		h.writeShort(2);
		h.writeShort(0);
		h.writeShort(0);
		h.writeShort(0);
		h.writeShort(0);
		writeString(h, null);
		h.write(items.toByteArray());
		h.writeShort(0);
		h.writeShort(1);
		h.writeShort(resourcePage);
		h.writeShort(resources.length);
		writeString(h, resKeys[resources.length - 1]);
		records.set(0, hdr.toByteArray());

		writePdb(file, records);
		return file;
	}

	static void writeString(DataOutputStream out, byte[] s) throws IOException {
		out.writeByte(s == null ? 0 : s.length);
		if (s != null)
			out.write(s);
	}

	/** Sort key and shown form: the key alone, or 0, key length, key, shown form. */
	static byte[] key(Entry e) {
		byte[] key = e.key.getBytes(StandardCharsets.UTF_8);
		if (e.shown.equals(e.key))
			return key;
		byte[] shown = e.shown.getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[2 + key.length + shown.length];
		b[1] = (byte) key.length;
		System.arraycopy(key, 0, b, 2, key.length);
		System.arraycopy(shown, 0, b, 2 + key.length, shown.length);
		return b;
	}

	/** u16 count, count x {u16 a, u16 b, u16 key offset after the table}, keys. */
	static byte[] indexPage(int[] a, int[] b, byte[][] keys) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(keys.length);
		int off = 0;
		for (int i = 0; i < keys.length; i++) {
			out.writeShort(a[i]);
			out.writeShort(b[i]);
			out.writeShort(off);
			off += keys[i].length;
		}
		for (byte[] k : keys)
			out.write(k);
		return bytes.toByteArray();
	}

	// segment stream: id and length as 7-bit groups, then the body (app.layout.SegmentDecoder)
	static byte[] segment(int id, byte[]... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] p : parts)
			body.write(p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		number(out, id);
		number(out, body.size());
		body.writeTo(out);
		return out.toByteArray();
	}

	static void number(ByteArrayOutputStream out, int n) {
		int shift = 28;
		while (shift > 0 && (n >>> shift) == 0)
			shift -= 7;
		for (; shift > 0; shift -= 7)
			out.write(0x80 | ((n >>> shift) & 0x7F));
		out.write(n & 0x7F);
	}

	static byte[] value(int id, int n, int size) throws IOException {
		byte[] b = new byte[size];
		for (int i = size - 1; i >= 0; i--, n >>= 8)
			b[i] = (byte) n;
		return segment(id, b);
	}

	static byte[] text(String s) throws IOException {
		return segment(1, s.getBytes(StandardCharsets.UTF_8));
	}

	static byte[] attribute(int slot, String s) throws IOException {
		return segment(0x20 + slot, s.getBytes(StandardCharsets.UTF_8));
	}

	/** Collation table: one section in which A-Z weigh as a-z. */
	static byte[] collationTable() throws IOException {
		byte[] range = segment(9, value(10, 'A', 2), value(11, 'a', 2), value(12, 26, 1));
		return segment(0, value(1, 0x20, 2), value(13, 1, 1), segment(2, range));
	}

	/** Style sheet: headwords in bold. */
	static byte[] styleSheet() throws IOException {
		byte[] hw = segment(0x41, segment(0x4d, "p.hw".getBytes(StandardCharsets.UTF_8)), value(0x53, 700, 2));
		return segment(0x40, hw);
	}

	/** body > p.hw, p with the translation, links, picture and sound. */
	static byte[] article(Entry e) throws IOException {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		StringBuilder plain = new StringBuilder();
		for (String token : e.article.split(" ")) {
			if (token.startsWith("=") || token.equals("[picture]") || token.equals("[sound]")) {
				if (plain.length() > 0)
					p.write(text(plain.toString()));
				plain.setLength(0);
				if (token.startsWith("="))
					p.write(segment(7, attribute(1, "?article&variants&txt=" + token.substring(1)), text(token.substring(1))));
				else if (token.equals("[picture]"))
					p.write(segment(13, attribute(4, "?data&idx=0")));
				else
					p.write(segment(7, attribute(1, "?audio&idx=1"), text("listen")));
				plain.append(' ');
			} else {
				plain.append(token).append(' ');
			}
		}
		if (plain.toString().trim().length() > 0)
			p.write(text(plain.toString().trim()));
		return segment(0, segment(2, attribute(0, "hw"), text(e.shown)), segment(2, p.toByteArray()));
	}

	static byte[] deflate(byte[] data, byte[] dict) {
		Deflater d = new Deflater();
		d.setDictionary(dict);
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!d.finished())
			out.write(buf, 0, d.deflate(buf));
		d.end();
		return out.toByteArray();
	}

	/** A 4 x 4 PNG, red and white squares. */
	static byte[] picture() throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				img.setRGB(x, y, (x + y) % 2 == 0 ? 0xCC0000 : 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A 0.1 s 440 Hz tone, 8 kHz 8-bit mono WAV. */
	static byte[] sound() throws IOException {
		int n = 800;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + n));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 8));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(n));
		for (int i = 0; i < n; i++)
			out.writeByte(128 + (int) (100 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
		return bytes.toByteArray();
	}

	/** Palm database: 72-byte header, record list {u32 offset, attributes, id}, records. */
	static void writePdb(File file, List<byte[]> records) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			byte[] name = new byte[32];
			byte[] title = file.getName().getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(title, 0, name, 0, Math.min(31, title.length));
			out.write(name);
			out.writeShort(0);
			out.writeShort(1);
			for (int i = 0; i < 9; i++)
				out.writeInt(0);
			out.writeInt(0);
			out.writeShort(records.size());
			int offset = 78 + 8 * records.size() + 2;
			for (int i = 0; i < records.size(); i++) {
				out.writeInt(offset);
				out.writeInt(i);
				offset += records.get(i).length;
			}
			out.writeShort(0);
			for (byte[] r : records)
				out.write(r);
		}
	}
}
