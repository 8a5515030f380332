/*
 * Stand-in for the app's VOD search server, which can't be had here. GET /vod/search?keyword=K answers the entries
 * of a data file (one a line: title, hash, fileSize, downloadCount, hot, createTime, split by tabs) whose title
 * contains K, as the JSON list that VodResource reads.
 * Run: java stubs/server/vodserver/VodSearchServer.java [port, default 8642] [data file, default stubs/server/vod.tsv]
 */
package vodserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class VodSearchServer {

    public static HttpServer start(int port, String dataFile) throws IOException {
        final List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/vod/search", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String keyword = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("keyword=")) {
                    keyword = URLDecoder.decode(pair.substring("keyword=".length()), "UTF-8");
                }
            }
            StringBuilder json = new StringBuilder("[");
            for (String line : lines) {
                String[] f = line.split("\t");
                if (f.length == 6 && f[0].toLowerCase().contains(keyword.toLowerCase())) {
                    json.append(json.length() == 1 ? "" : ",")
                            .append("{\"title\":").append(quote(f[0])).append(",\"hash\":").append(quote(f[1]))
                            .append(",\"fileSize\":").append(quote(f[2])).append(",\"downloadCount\":").append(f[3])
                            .append(",\"hot\":").append(f[4]).append(",\"createTime\":").append(quote(f[5])).append('}');
                }
            }
            byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        start(port, args.length > 1 ? args[1] : "stubs/server/vod.tsv");
        System.out.println("VOD search stand-in on http://127.0.0.1:" + port + "/vod/search?keyword=");
    }
}
