/*
 * Stand-in for the translation service that app.dictionary3.TranslationTask calls (an outside server
 * that can't be had here). Plain Java on localhost: POST <root>v2 with
 * {"q":[text],"source":..,"target":..,"format":"text"} answers
 * {"data":{"translations":[{"translatedText":..,"detectedSourceLanguage":..}]}}.
 * It translates word by word from the sample dictionaries' entries (stubs/dictserver/sample-words.txt;
 * each file's languages from src/main/res/xml/dictionaries.xml): a word becomes the first sense of its
 * article; unknown words pass through unchanged. Without "source" it takes the language whose
 * headwords the text holds most.
 *
 * Run: java -cp <jackson jars>:target/test-classes translateserver.TranslationServer [port]
 */
package translateserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class TranslationServer {
	public static final String ROOT = "/language/translate/";
	private static final Pattern WORD = Pattern.compile("\\p{L}+");
	private static final ObjectMapper JSON = new ObjectMapper();

	/** "src>tgt" → (word → translation) */
	private final Map<String, Map<String, String>> words = new HashMap<>();
	private final HttpServer server;

	public TranslationServer(int port, File wordList, File dictionariesXml) throws Exception {
		Map<String, String[]> languages = new HashMap<>();
		NodeList dictionaries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dictionariesXml)
				.getElementsByTagName("dictionary");
		for (int i = 0; i < dictionaries.getLength(); i++) {
			Element d = (Element) dictionaries.item(i);
			String url = d.getAttribute("url");
			// the dictionary's languages: its lang attribute, the other one from its pair's id
			String lang = d.getAttribute("lang");
			String[] pair = ((Element) d.getParentNode()).getAttribute("id").split("-");
			languages.put(url.substring(url.lastIndexOf('=') + 1),
					lang.contains("-") ? lang.split("-") : new String[] {lang, lang.equals(pair[0]) ? pair[1] : pair[0]});
		}
		Map<String, String> table = null;
		for (String line : Files.readAllLines(wordList.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (line.startsWith("= ")) {
				String[] pair = languages.get(line.substring(2).trim());
				table = pair == null ? null : table(pair[0], pair[1]);
			} else if (table != null && f.length == 2 && !line.startsWith("#")) {
				String sense = f[1].split("[;,]")[0].replaceAll("\\[[^]]*]|=\\S+", "").trim();
				table.putIfAbsent(f[0].split("\\|")[0].toLowerCase(Locale.ROOT), sense);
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

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		TranslationServer server = new TranslationServer(port, new File("stubs/dictserver/sample-words.txt"),
				new File("src/main/res/xml/dictionaries.xml"));
		System.out.println("Translation server at " + server.getRootUrl());
	}
}
