package com.qingniu.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor's device cloud, which can't be had here: the one call the SDK makes,
 * registering a WiFi scale (WifiRegisterTask). An HTTP server on loopback:
 * POST /register with the form appId, mac, modelId records the registration and answers 200;
 * a request without a mac gets 400.
 * Start: java -cp target/classes com.qingniu.cloud.DeviceCloudServer [port]   (0 or none: a free
 * port), then run the app with -Dqn.sdk.register.url= the URL it prints.
 */
public class DeviceCloudServer {
    private final HttpServer server;
    private final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

    public DeviceCloudServer(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                register(exchange);
            }
        });
        this.server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/register";
    }

    public List<Map<String, String>> getRegistrations() {
        return this.registrations;
    }

    public void stop() {
        this.server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        boolean accepted = "POST".equals(exchange.getRequestMethod()) && form.get("mac") != null && !form.get("mac").isEmpty();
        if (accepted) {
            this.registrations.add(form);
        }
        byte[] answer = (accepted ? "registered" : "mac missing").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(accepted ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        DeviceCloudServer cloud = new DeviceCloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("device cloud at " + cloud.getUrl());
    }
}
