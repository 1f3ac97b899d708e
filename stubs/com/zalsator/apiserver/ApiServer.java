// Stand-in for the app's API server (tokens.example): keeps the tokens and counts the votes that
// it is sent, and prints each request. The app reaches it through the JVM's http.proxyHost and
// http.proxyPort, set by useAsProxy().
package com.zalsator.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    /** package_name to the last token saved for it. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** collection_id to the number of votes saved for it. */
    public final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Api/save_token", exchange -> {
            Map<String, String> form = readForm(exchange);
            tokens.put(form.get("package_name"), form.get("token"));
            answer(exchange, 200, "OK");
        });
        server.createContext("/Api/save_vote", exchange -> {
            Map<String, String> form = readForm(exchange);
            answer(exchange, 200, "" + votes.merge(form.get("collection_id"), 1, Integer::sum));
        });
        server.createContext("/", exchange -> answer(exchange, 404, "Not found"));
        server.start();
        System.out.println("[api server] listening on 127.0.0.1:" + getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody(); Scanner scanner = new Scanner(in, "UTF-8")) {
            String body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        System.out.println("[api server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
