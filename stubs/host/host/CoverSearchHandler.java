package host;

/*
 * Stand-in for the public album search the cover finder asks (GET search?term=...&entity=album):
 * answers {resultCount, results:[{artistName, collectionName, primaryGenreName, trackCount,
 * releaseDate, artworkUrl100}]} with the rows of stubs/host/data/albums.csv whose artist and
 * album hold every word of the term, and serves a placeholder JPEG of one colour at each
 * artwork address (/artwork/<id>/100x100bb.jpg and its 500x500bb form) on this same server.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoverSearchHandler implements HttpHandler {

    private static final Pattern ARTWORK = Pattern.compile("/artwork/(\\w+)/(\\d+)x(\\d+)bb\\.jpg");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/search")) {
            search(exchange);
            return;
        }
        Matcher m = ARTWORK.matcher(path);
        if (!m.matches()) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.image(exchange, m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), "jpg");
    }

    /** Rows: id,artist,album,genre,trackCount,releaseDate (no commas inside values). */
    private void search(HttpExchange exchange) throws IOException {
        String term = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("term") && kv.length == 2) {
                term = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
        String artwork = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/artwork/";
        JsonArray results = new JsonArray();
        List<String> lines = Arrays.asList(StandInServer.data("albums.csv").split("\n"));
        for (String line : lines.subList(1, lines.size())) {
            String[] row = line.split(",");
            String text = (row[1] + " " + row[2]).toLowerCase(Locale.ROOT);
            boolean all = !term.trim().isEmpty();
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                JsonObject album = new JsonObject();
                album.addProperty("artistName", row[1]);
                album.addProperty("collectionName", row[2]);
                album.addProperty("primaryGenreName", row[3]);
                album.addProperty("trackCount", Integer.parseInt(row[4]));
                album.addProperty("releaseDate", row[5]);
                album.addProperty("artworkUrl100", artwork + row[0] + "/100x100bb.jpg");
                results.add(album);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCount", results.size());
        answer.add("results", results);
        StandInServer.json(exchange, answer.toString());
    }
}
