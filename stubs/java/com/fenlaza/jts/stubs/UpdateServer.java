package com.fenlaza.jts.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the maker's update server (not the app's code), plain Java. POST /checkVersion with
 * the form field packageName answers {"flag":1,"appsVersion":{...}} with the newest version of that
 * package in the data file, {"flag":5} for a package it does not know and {"flag":-1} when it
 * cannot answer; GET /apk/&lt;file&gt; serves a file of the APK folder. Each line of the data file
 * is tab-separated: package name, version code, version name, APK file name, description; other
 * lines are skipped.
 * Start: java stubs/java/com/fenlaza/jts/stubs/UpdateServer.java [port] [data file] [apk dir]
 */
public final class UpdateServer {

    /** Starts a server on the loopback address; port 0 picks a free one (see getAddress()). */
    public static HttpServer start(int port, File data, File apkDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/checkVersion", exchange -> send(exchange, 200, check(exchange, data)));
        server.createContext("/apk/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/apk/".length());
            File apk = new File(apkDir, name);
            boolean found = !name.contains("/") && !name.contains("..") && apk.isFile();
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(apk.toPath()) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static byte[] check(HttpExchange exchange, File data) {
        String json;
        try {
            String packageName = null;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("packageName=")) {
                    packageName = URLDecoder.decode(pair.substring(12), "UTF-8");
                }
            }
            String[] newest = null;
            for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
                String[] app = line.split("\t", 5);
                if (app.length == 5 && app[0].equals(packageName)
                        && (newest == null || Integer.parseInt(app[1]) > Integer.parseInt(newest[1]))) {
                    newest = app;
                }
            }
            json = newest == null ? "{\"flag\":5}" : "{\"flag\":1,\"appsVersion\":{\"appName\":" + quote(newest[3])
                    + ",\"packageName\":" + quote(newest[0]) + ",\"updateDescription\":" + quote(newest[4])
                    + ",\"versionCode\":" + Integer.parseInt(newest[1]) + ",\"versionName\":" + quote(newest[2]) + "}}";
        } catch (Exception e) {
            json = "{\"flag\":-1}";
        }
        System.out.println("checkVersion -> " + json);
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/update/apps.txt");
        File apkDir = new File(args.length > 2 ? args[2] : "stubs/update/apk");
        start(port, data, apkDir);
        System.out.println("Update server on http://localhost:" + port + "/ with " + data + " and " + apkDir);
    }
}
