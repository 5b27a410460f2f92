// Stand-in for the game's ranking server (not the real one). It answers
// retrieve_classement_new_new_new.php from a players file, one "login;name;country;seconds" a line.
// Run from the project's root: java stubs/server/RankingServer.java [port] [players file]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RankingServer {

	/** The key and IV of the app's AdvancedCryptographicProvider. */
	private static final byte[] KEY = "jallania-ranking".getBytes();
	private static final byte[] IV = "solitaire-iv-016".getBytes();
	private static final int PAGE = 100;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path players = Path.of(args.length > 1 ? args[1] : "stubs/server/players.txt");
		start(port, players);
		System.out.println("Ranking stand-in on http://localhost:" + port + "/");
	}

	/** Starts the server on localhost; port 0 takes a free one. */
	public static HttpServer start(int port, Path players) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/retrieve_classement_new_new_new.php", exchange -> {
			try {
				answer(exchange, players);
			} catch (RuntimeException e) {
				exchange.sendResponseHeaders(400, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path playersFile) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2)
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
		}
		String login = form.getOrDefault("login", "");
		if (!login.equals(decrypt(form.get("encrypt")))) {
			exchange.sendResponseHeaders(403, -1);
			return;
		}

		List<String[]> players = new ArrayList<>();
		for (String line : Files.readAllLines(playersFile, StandardCharsets.UTF_8)) {
			String[] player = line.split(";");
			if (player.length == 4)
				players.add(player);
		}
		players.sort(Comparator.comparingInt(player -> Integer.parseInt(player[3].trim())));
		int current = 0;
		for (int i = 0; i < players.size() && current == 0; i++)
			if (players.get(i)[0].equals(login))
				current = i + 1;

		int last = Math.max(players.size() - 1, 0) / PAGE * PAGE + 1;
		int from = current > 0 ? (current - 1) / PAGE * PAGE + 1 : 1;
		if (form.containsKey("inf")) {
			int inf = Integer.parseInt(form.get("inf"));
			from = inf == -1 || inf > players.size() ? last : inf;
		}

		StringBuilder json = new StringBuilder("[");
		for (int rank = from; rank < from + PAGE && rank <= players.size(); rank++) {
			String[] player = players.get(rank - 1);
			json.append(rank > from ? "," : "").append("{\"rank\":").append(rank)
					.append(",\"name\":").append(quote(player[1])).append(",\"country\":").append(quote(player[2]))
					.append(",\"score\":").append(player[3].trim());
			if (rank == from)
				json.append(",\"current_classement\":").append(current);
			json.append('}');
		}
		byte[] out = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	private static String decrypt(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
