// Stand-in for the maker's more-apps server (not to be had): serves a category's app list from a
// JSON data file and counts install posts. Listens on this machine only, on a port it picks.
package com.dwi.lib.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class MoreAppsServer {
    private final JsonObject categories;
    private final AtomicInteger installs = new AtomicInteger();
    private HttpServer server;

    public MoreAppsServer(Path dataFile) throws IOException {
        categories = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
    }

    /** Starts on a free loopback port and returns the base URL the app should use. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/apps", exchange -> {
            String category = query(exchange, "cat_id");
            JsonArray apps = category != null && categories.has(category) ? categories.getAsJsonArray(category) : new JsonArray();
            JsonObject answer = new JsonObject();
            answer.addProperty("status", apps.size() > 0 ? "success" : "failed");
            answer.add("result", apps);
            reply(exchange, answer);
        });
        server.createContext("/installs", exchange -> {
            exchange.getRequestBody().readAllBytes();
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            answer.addProperty("message", "Install " + installs.incrementAndGet() + " counted");
            reply(exchange, answer);
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public int installCount() {
        return installs.get();
    }

    public void stop() {
        server.stop(0);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
