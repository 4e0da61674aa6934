/*
 * Stand-in for the dictionary host dicts.fenlerel.com (not reachable from tests): serves the .pdb files
 * of one folder on localhost the way the app's dictionary.cache.HttpRecordLoader and the download job ask:
 *   /cgi-bin/pdb?file=NAME&header    record count (X-MSDict-Record-Count, X-MSDict-Total-Length)
 *   /cgi-bin/pdb?file=NAME&record=N  record N (X-MSDict-Timestamp)
 *   /cgi-bin/pdb?file=NAME, /dicts/NAME  the whole file
 *
 * Run: java -cp target/test-classes -Ddictionary.port=8080 dictserver.DictionaryServer FOLDER
 * and start the app with -Ddictionary.host=http://localhost:8080.
 */
package dictserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DictionaryServer {

	private final File folder;
	private final HttpServer server;

	public DictionaryServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cgi-bin/pdb", this::serveRecords);
		server.createContext("/dicts/", ex -> serveFile(ex, ex.getRequestURI().getPath().substring("/dicts/".length())));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		DictionaryServer s = new DictionaryServer(new File(args[0]), Integer.getInteger("dictionary.port", 8080));
		System.out.println("Dictionary server on " + s.getHost());
	}

	/** Serves the sample dictionaries (made afresh in a temporary folder) on a free port and points the app's
	 *  dictionary.host setting at it. */
	public static DictionaryServer startSample() throws IOException {
		File dir = Files.createTempDirectory("dicts").toFile();
		SampleDictionary.generate(new File("stubs/dictserver/sample-words.txt"), dir);
		DictionaryServer server = new DictionaryServer(dir, 0);
		System.setProperty("dictionary.host", server.getHost());
		return server;
	}

	/** The value of the app's dictionary.host setting that points at this server. */
	public String getHost() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serveRecords(HttpExchange ex) throws IOException {
		String file = null, record = null;
		boolean header = false;
		String query = ex.getRequestURI().getRawQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("file="))
				file = param.substring(5);
			else if (param.startsWith("record="))
				record = param.substring(7);
			else if (param.equals("header"))
				header = true;
		}
		if (!header && record == null) {
			serveFile(ex, file);
			return;
		}
		File f = file == null ? null : new File(folder, file);
		if (f == null || !f.isFile() || file.contains("/")) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		byte[] data = Files.readAllBytes(f.toPath());
		int[] offsets = recordOffsets(data);
		if (header) {
			ex.getResponseHeaders().add("X-MSDict-Record-Count", String.valueOf(offsets.length - 1));
			ex.getResponseHeaders().add("X-MSDict-Total-Length", String.valueOf(data.length));
			send(ex, 200, "aplication/x-msdict-header", new byte[0]);
			return;
		}
		int n = Integer.parseInt(record);
		if (n < 0 || n >= offsets.length - 1) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().add("X-MSDict-Timestamp", timestamp(f.lastModified()));
		send(ex, 200, "aplication/x-msdict-record", Arrays.copyOfRange(data, offsets[n], offsets[n + 1]));
	}

	/** The file's time in UTC as the app's update check reads it (EEE MMM dd HH:mm:ss yyyy). */
	static String timestamp(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/** The start of each record and, last, the end of the file. */
	static int[] recordOffsets(byte[] pdb) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(pdb, 76, pdb.length - 76));
		int count = in.readUnsignedShort();
		int[] offsets = new int[count + 1];
		for (int i = 0; i < count; i++) {
			offsets[i] = in.readInt();
			in.readInt();
		}
		offsets[count] = pdb.length;
		return offsets;
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		File f = name == null || name.contains("/") ? null : new File(folder, name);
		if (f == null || !f.isFile())
			send(ex, 404, "text/plain", new byte[0]);
		else
			send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
