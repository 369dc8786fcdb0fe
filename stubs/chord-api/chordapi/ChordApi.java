/*
 * Replacement for the chord API at http://api.example/chord/api/, which cannot be reached here.
 * It serves the chords of stubs/chord-api/chords.tsv (id, artist, title, sheet in HTML, tab-separated):
 *   GET /chord/api/get_random_chord      {"data":[...]}, a random pick of the chords
 *   GET /chord/api/updatelastview?id=ID  records a view of chord ID, {"data":[...]} of the others
 * Start it from the project root: java stubs/chord-api/chordapi/ChordApi.java PORT
 * The app reaches it through Java's proxy settings, http.proxyHost=127.0.0.1 and http.proxyPort=PORT;
 * the URLs it hands out keep the host that the request names.
 */
package chordapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

public class ChordApi
{
    public static final int PICK = 4;

    private final List<String[]> chords = new ArrayList<>();
    private final Map<String, Integer> views = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException
    {
        int port = start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("Chord API on 127.0.0.1:" + port);
    }

    /** Starts the API on a loopback port (0 takes a free one). */
    public static HttpServer start(int port) throws IOException
    {
        ChordApi api = new ChordApi();
        for (String line : Files.readAllLines(Paths.get("stubs/chord-api/chords.tsv"), StandardCharsets.UTF_8))
        {
            api.chords.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chord/api/get_random_chord", api::randomChords);
        server.createContext("/chord/api/updatelastview", api::updateLastView);
        server.start();
        return server;
    }

    private void randomChords(HttpExchange exchange) throws IOException
    {
        List<String[]> pick = new ArrayList<>(chords);
        Collections.shuffle(pick);
        reply(exchange, pick.subList(0, Math.min(PICK, pick.size())));
    }

    private void updateLastView(HttpExchange exchange) throws IOException
    {
        String query = exchange.getRequestURI().getQuery();
        String id = query == null ? "" : query.replaceFirst("^id=", "");
        views.merge(id, 1, Integer::sum);
        List<String[]> others = new ArrayList<>();
        for (String[] chord : chords)
        {
            if (!chord[0].equals(id))
            {
                others.add(chord);
            }
        }
        reply(exchange, others);
    }

    private static void reply(HttpExchange exchange, List<String[]> items) throws IOException
    {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringJoiner json = new StringJoiner(",", "{\"data\":[", "]}");
        for (String[] c : items)
        {
            json.add("{" + field("id", c[0]) + "," + field("artis", c[1]) + "," + field("judul", c[2]) + ","
                    + field("kord", c[3]) + "," + field("link", base + "/chord/" + c[0]) + ","
                    + field("updatelastview", base + "/chord/api/updatelastview?id=" + c[0]) + "}");
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static String field(String name, String value)
    {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
