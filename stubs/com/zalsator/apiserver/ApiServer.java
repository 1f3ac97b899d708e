// Stand-in for the app's API server (tokens.example): keeps the tokens and counts the votes that
// it is sent, and prints each request. It answers HTTPS with the self-signed certificate for
// tokens.example that the build makes with keytool (target/apiserver.p12). The app reaches it
// through the JVM's https.proxyHost and https.proxyPort, set by useAsProxy(), which also makes
// the JVM trust that certificate (target/apiserver-trust.p12): each CONNECT to the proxy port is
// joined to the HTTPS server.
package com.zalsator.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    private static final String PASSWORD = "changeit";
    /** package_name to the last token saved for it. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** collection_id to the number of votes saved for it. */
    public final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private final HttpsServer server;
    private final ServerSocket proxy;

    public ApiServer(int port) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/apiserver.p12")) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/Api/save_token", exchange -> {
            Map<String, String> form = readForm(exchange);
            tokens.put(form.get("package_name"), form.get("token"));
            answer(exchange, 200, "OK");
        });
        server.createContext("/Api/save_vote", exchange -> {
            Map<String, String> form = readForm(exchange);
            answer(exchange, 200, "" + votes.merge(form.get("collection_id"), 1, Integer::sum));
        });
        server.start();
        proxy = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptTunnels, "api server proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("[api server] listening on 127.0.0.1:" + getPort());
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    public void useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + getPort());
        System.setProperty("javax.net.ssl.trustStore", "target/apiserver-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** Answers each CONNECT request, then passes its bytes both ways to the HTTPS server. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                StringBuilder request = new StringBuilder();
                for (int b; request.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) {
                    request.append((char) b);
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket upstream = new Socket("127.0.0.1", server.getAddress().getPort());
                pipe(client, upstream);
                pipe(upstream, client);
            } catch (IOException e) {
                // The proxy socket was closed by stop().
            }
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // The other direction closed both sockets first.
            }
        });
        thread.setDaemon(true);
        thread.start();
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
        System.out.println("[api server] " + exchange.getRequestMethod() + " https://" + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI() + " " + form);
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
