// Stand-in for the translation service the app's app.dictionary3.TranslationTask calls (an outside
// server that can't be had here). Plain Java on localhost: POST <root>v2 with
// {"q":[text],"source":..,"target":..,"format":"text"} answers {"data":{"translations":[{"translatedText":..,
// "detectedSourceLanguage":..}]}}. It translates word by word from a word list (tab-separated:
// language, language, word, translation; used both ways); unknown words pass through unchanged.
// Without "source" it picks the language whose words the text holds most.
// Run: java -cp <jackson jars>:target/test-classes stubs.TranslationServer [port] [word list]
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslationServer {
	public static final String ROOT = "/language/translate/";
	private static final Pattern WORD = Pattern.compile("\\p{L}+");
	private static final ObjectMapper JSON = new ObjectMapper();

	/** "src>tgt" → (word → translation) */
	private final Map<String, Map<String, String>> words = new HashMap<>();
	private final HttpServer server;

	public TranslationServer(int port, InputStream wordList) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(wordList, StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.split("\t");
				if (f.length == 4 && !line.startsWith("#")) {
					table(f[0], f[1]).put(f[2].toLowerCase(Locale.ROOT), f[3]);
					table(f[1], f[0]).putIfAbsent(f[3].toLowerCase(Locale.ROOT), f[2]);
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(ROOT + "v2", this::handle);
		server.start();
	}

	public String getRootUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	public void stop() {
		server.stop(0);
	}

	private Map<String, String> table(String source, String target) {
		return words.computeIfAbsent(source + ">" + target, k -> new HashMap<>());
	}

	private String detect(String text, String target) {
		String best = null;
		int bestHits = -1;
		for (String pair : words.keySet()) {
			String source = pair.substring(0, pair.indexOf('>'));
			if (!pair.endsWith(">" + target))
				continue;
			int hits = 0;
			Matcher m = WORD.matcher(text);
			while (m.find())
				if (words.get(pair).containsKey(m.group().toLowerCase(Locale.ROOT)))
					hits++;
			if (hits > bestHits) {
				best = source;
				bestHits = hits;
			}
		}
		return best;
	}

	String translate(String text, String source, String target) {
		Map<String, String> table = words.getOrDefault(source + ">" + target, Map.of());
		StringBuffer out = new StringBuffer();
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			String word = m.group();
			String found = table.get(word.toLowerCase(Locale.ROOT));
			if (found != null && Character.isUpperCase(word.charAt(0)))
				found = Character.toUpperCase(found.charAt(0)) + found.substring(1);
			m.appendReplacement(out, Matcher.quoteReplacement(found != null ? found : word));
		}
		m.appendTail(out);
		return out.toString();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		ObjectNode answer = JSON.createObjectNode();
		try {
			JsonNode request = JSON.readTree(exchange.getRequestBody());
			String target = request.path("target").asText(null);
			if (!"POST".equals(exchange.getRequestMethod()) || target == null || !request.path("q").isArray())
				throw new IllegalArgumentException("POST {\"q\":[...],\"target\":...} expected");
			String source = request.path("source").asText(null);
			var translations = answer.putObject("data").putArray("translations");
			for (JsonNode q : request.get("q")) {
				String from = source != null ? source : detect(q.asText(), target);
				ObjectNode t = translations.addObject();
				t.put("translatedText", translate(q.asText(), from, target));
				if (source == null)
					t.put("detectedSourceLanguage", from);
			}
		} catch (IOException | IllegalArgumentException e) {
			status = 400;
			answer.removeAll();
			answer.putObject("error").put("code", 400).put("message", String.valueOf(e.getMessage()));
		}
		byte[] body = JSON.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		InputStream list = args.length > 1 ? Files.newInputStream(Paths.get(args[1]))
				: TranslationServer.class.getResourceAsStream("/translator-words.tsv");
		System.out.println("Translation server at " + new TranslationServer(port, list).getRootUrl());
	}
}
