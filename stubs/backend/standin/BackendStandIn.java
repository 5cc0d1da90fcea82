/*
 * Stand-in for the platform's HTTP servers, which are not rebuilt here. It serves, on this
 * machine, what the person trying the app stored in a data folder: a request for
 * https://HOST/PATH?QUERY is answered with the file DATA/HOST/PATH, else DATA/PATH (each also with
 * ".json" added); a path with nothing stored gets the platform's error answer, {"result":0,...}
 * with HTTP 404.
 * Every POST/PUT is recorded (method, host, path, query, body) in memory and appended to
 * DATA/posted.txt, so that it can be read back. start() points the app's host setting
 * (the system property study.backend, see lib.app.core.net.HttpClient) at it.
 */
package backend.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import lib.app.core.net.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendStandIn {
    public final File dataDir;
    public final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String previousSetting;

    public BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Serves on a free loopback port and points the app's host setting at it. */
    public BackendStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        previousSetting = System.setProperty(HttpClient.HOST_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
        if (previousSetting == null) {
            System.clearProperty(HttpClient.HOST_SETTING);
        } else {
            System.setProperty(HttpClient.HOST_SETTING, previousSetting);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst(HttpClient.ORIGINAL_HOST_HEADER);
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        if (method.equals("POST") || method.equals("PUT")) {
            record(method + " " + host + path + (query == null ? "" : "?" + query) + " "
                    + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        File stored = find(new File(new File(dataDir, host == null ? "" : host), path));
        if (stored == null) {
            stored = find(new File(dataDir, path));
        }
        boolean found = stored != null && stored.getCanonicalPath().startsWith(dataDir.getCanonicalPath());
        byte[] body = found ? Files.readAllBytes(stored.toPath())
                : ("{\"result\":0,\"msg\":\"nothing stored for " + host + path + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static File find(File file) {
        if (file.isFile()) {
            return file;
        }
        File json = new File(file.getPath() + ".json");
        return json.isFile() ? json : null;
    }

    private void record(String line) throws IOException {
        posted.add(line);
        dataDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dataDir, "posted.txt"), true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
