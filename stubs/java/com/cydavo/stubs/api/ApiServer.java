package com.cydavo.stubs.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the app's API servers (the api and middleware addresses of ApiUrls), which cannot be
 * had. A plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers every
 * request, whatever its method, with the JSON file of its path in a data folder: "/api/stock/index_v2/china"
 * answers the file "api/stock/index_v2/china.json". The query string does not pick the file. A reply
 * that holds only the API's error envelope ({"msg": …} without "result") goes out with status 400, as
 * the app's login calls expect; an unknown path answers 404 with a "msg". The lines "Name: value" of
 * an optional file beside the JSON file ("…/signin/v3.headers") go out as response headers, as a sign-in that
 * sets its session cookie ("Set-Cookie: sid=…; Path=/"). Every request is kept
 * (method, path, query, headers, body) for the test or try to read. Point the app at it through
 * ApiUrls' public base fields (releaseApiBase, testApiBase, their backups, and the middleware bases).
 *
 * Run alone: java com.cydavo.stubs.api.ApiServer DATA_FOLDER [PORT]
 */
public class ApiServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dataDir;
    private final List<Request> requests = new ArrayList<Request>();
    private HttpServer server;

    public ApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" + path. */
    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + "/" + path;
    }

    /** All requests so far, oldest first. */
    public synchronized List<Request> getRequests() {
        return new ArrayList<Request>(requests);
    }

    /** The last request whose path is the given one, or null. */
    public synchronized Request lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.query = exchange.getRequestURI().getRawQuery();
        Headers headers = exchange.getRequestHeaders();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            request.headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
        }
        request.body = readAll(exchange.getRequestBody());
        synchronized (this) {
            requests.add(request);
        }

        File file = new File(dataDir, request.path.substring(1) + ".json");
        int status;
        byte[] reply;
        if (file.isFile()) {
            reply = Files.readAllBytes(file.toPath());
            Object json = JSON.parse(new String(reply, UTF8));
            boolean error = json instanceof JSONObject && ((JSONObject) json).containsKey("msg")
                    && !((JSONObject) json).containsKey("result");
            status = error ? 400 : 200;
        } else {
            status = 404;
            reply = ("{\"msg\":\"接口不存在: " + request.path + "\"}").getBytes(UTF8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        File headerFile = new File(dataDir, request.path.substring(1) + ".headers");
        if (headerFile.isFile()) {
            for (String line : new String(Files.readAllBytes(headerFile.toPath()), UTF8).split("\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request as the server got it. Header names are lower case. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body;

        public String bodyText() {
            return new String(body, UTF8);
        }

        /** A field of the query string or of a form-urlencoded body, decoded; null when absent. */
        public String param(String name) {
            String value = find(query, name);
            return value != null ? value : find(bodyText(), name);
        }

        private static String find(String encoded, String name) {
            if (encoded == null || encoded.isEmpty()) {
                return null;
            }
            try {
                for (String pair : encoded.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    if (key.equals(name)) {
                        return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args[0]));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API stand-in on " + server.url("") + " serving " + args[0]);
    }
}
