// Stand-in for the maker's ranking server: a small HTTP server on the loopback address that keeps
// the reported scores (one per device) and answers POST /misc/reportScore with this device's
// ranks among all models and among its own model.
package com.daldato.scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final String PATH = "/misc/reportScore";

    private static class Entry {
        String model;
        String osVersion;
        int cpuFrequency;
        int score;
        long seq;
    }

    private final HttpServer server;
    private final Map<String, Entry> entries = new HashMap<String, Entry>();
    private long nextSeq;

    /**
     * Starts serving on the loopback address; port 0 picks any free port.
     */
    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            // A proxied request carries an absolute URL; only its path matters.
            if (!PATH.equals(exchange.getRequestURI().getPath())
                    || !"POST".equals(exchange.getRequestMethod())) {
                status = 404;
                answer = header(404).toString();
            } else {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                answer = report(query, body).toString();
            }
        } catch (IllegalArgumentException e) {
            // a query string with broken percent-encoding
            answer = "{\"responseHeader\":{\"errcode\":400}}";
        } catch (JSONException e) {
            status = 500;
            answer = "{\"responseHeader\":{\"errcode\":500}}";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONObject report(Map<String, String> query, String body) throws JSONException {
        String tk = query.get("tk");
        String model = query.get("model");
        JSONObject root;
        try {
            root = new JSONObject(body);
        } catch (JSONException e) {
            return header(400);
        }
        if (tk == null || tk.length() == 0 || model == null || model.length() == 0
                || !root.has("score")) {
            return header(400);
        }
        Entry me = new Entry();
        try {
            me.score = root.getInt("score");
        } catch (JSONException e) {
            return header(400);
        }
        me.model = model;
        me.osVersion = query.containsKey("osVersion") ? query.get("osVersion") : "";
        JSONObject device = root.optJSONObject("device");
        me.cpuFrequency = device == null ? 0 : device.optInt("cpuFrequency", 0);
        me.seq = nextSeq++;
        entries.put(tk, me);

        List<Entry> all = new ArrayList<Entry>(entries.values());
        Collections.sort(all, new Comparator<Entry>() {
            public int compare(Entry a, Entry b) {
                if (a.score != b.score) {
                    return a.score > b.score ? -1 : 1;
                }
                return a.seq < b.seq ? -1 : (a.seq == b.seq ? 0 : 1);
            }
        });
        List<Entry> same = new ArrayList<Entry>();
        for (Entry e : all) {
            if (e.model.equals(model)) {
                same.add(e);
            }
        }

        JSONObject response = new JSONObject();
        response.put("allmodel", ranking(all, me));
        response.put("samemodel", ranking(same, me));
        JSONObject answer = header(200);
        answer.put("response", response);
        return answer;
    }

    /**
     * Rank, up to 5 neighbours above and 5 below, and the top 10 of a list sorted by rank.
     */
    private static JSONObject ranking(List<Entry> ranked, Entry me) throws JSONException {
        int i = ranked.indexOf(me);
        JSONArray around = new JSONArray();
        for (int j = Math.max(0, i - 5); j < i; j++) {
            around.put(toJson(ranked.get(j)));
        }
        int above = around.length();
        for (int j = i + 1; j < Math.min(ranked.size(), i + 6); j++) {
            around.put(toJson(ranked.get(j)));
        }
        JSONArray top = new JSONArray();
        for (int j = 0; j < Math.min(ranked.size(), 10); j++) {
            top.put(toJson(ranked.get(j)));
        }
        JSONObject o = new JSONObject();
        o.put("rank", i + 1);
        o.put("mypos", above);
        o.put("aroundme", around);
        o.put("top", top);
        return o;
    }

    private static JSONObject toJson(Entry e) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("model", e.model);
        o.put("osVersion", e.osVersion);
        o.put("cpuFrequency", e.cpuFrequency);
        o.put("score", e.score);
        return o;
    }

    private static JSONObject header(int errcode) throws JSONException {
        JSONObject h = new JSONObject();
        h.put("errcode", errcode);
        JSONObject o = new JSONObject();
        o.put("responseHeader", h);
        return o;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ScoreServer s = new ScoreServer(port);
        String host = s.server.getAddress().getAddress().getHostAddress();
        System.out.println("Score server listening on http://" + host + ":" + s.getPort());
    }
}
