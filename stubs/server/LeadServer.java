/*
 * Stand-in for the app's server: keeps the leads posted to /gatherings/<id>/leads by code, and lists
 * them on a GET of that path. Run: java -cp target/classes server.LeadServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LeadServer {
  /** A field of a flat JSON object, its value a string (kept escaped, as it came) or null. */
  private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(null|\"(?:\\\\.|[^\"\\\\])*\")");

  private final Map<String, Map<String, String>> leads = new ConcurrentHashMap<>();
  private final HttpServer server;

  public LeadServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/gatherings/", this::handle);
    server.start();
  }

  public static void main(String[] args) throws IOException {
    new LeadServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String[] path = exchange.getRequestURI().getPath().split("/");
    if (path.length != 4 || !path[3].equals("leads")) {
      respond(exchange, 404, "");
      return;
    }
    Map<String, String> gathering = leads.computeIfAbsent(path[2], id -> new TreeMap<>());

    synchronized (gathering) {
      if (exchange.getRequestMethod().equals("GET")) {
        respond(exchange, 200, "[" + String.join(",", gathering.values()) + "]");
        return;
      }
      Map<String, String> fields = new HashMap<>();
      Matcher matcher = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      while (matcher.find()) {
        fields.put(matcher.group(1), matcher.group(2));
      }
      String code = fields.get("lead_code");
      gathering.put(code, "{\"lead_code\":" + code + ",\"scanned_at\":" + fields.getOrDefault("scanned_at", "null")
          + ",\"removed_at\":" + fields.getOrDefault("removed_at", "null") + "}");
      respond(exchange, 201, "");
    }
  }

  private static void respond(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
