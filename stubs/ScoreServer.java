/*
 * Stand-in for the game's score server, not the real one: a small HTTP server that stores each
 * score the game submits and answers the global top-score request with the stored scores, best
 * first. Run it with `java stubs/ScoreServer.java [port]` and point the game's fixed host at it
 * with the JVM's http.proxyHost and http.proxyPort.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
	private static final List<String[]> scores = new ArrayList<>(); // name, country, score

	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8089), 0);
		server.createContext("/backend/scoresubmission.asp", exchange -> {
			Map<String, String> query = query(exchange);
			synchronized (scores)
			{
				scores.add(new String[] { query.get("name"), query.get("country"), String.valueOf(Integer.parseInt(query.get("score"))) });
			}
			reply(exchange, "OK");
		});
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			String top = query(exchange).get("top");
			StringBuilder rows = new StringBuilder();
			synchronized (scores)
			{
				List<String[]> best = new ArrayList<>(scores);
				best.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
				for (int i = 0; i < best.size() && (top == null || i < Integer.parseInt(top)); i++)
				{
					rows.append(i + 1).append('.').append(best.get(i)[0]).append(',').append(best.get(i)[1]).append('-').append(best.get(i)[2]).append("~~");
				}
			}
			reply(exchange, rows.toString());
		});
		server.start();
		System.out.println("score server on port " + server.getAddress().getPort());
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> values = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
