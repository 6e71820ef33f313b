// Stand-in for the cloud config storage server: a small HTTP file store on a loopback port, files kept per account under a folder.
package servers;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.HexFormat;
import java.util.stream.*;

public class ConfigStorageServer {
  private final HttpServer myServer;
  private final Path myRoot;

  public ConfigStorageServer(int port, File root) throws IOException {
    myRoot = root.toPath().toAbsolutePath().normalize();
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    myServer.createContext("/", this::handle);
  }

  public int start() {
    myServer.start();
    return myServer.getAddress().getPort();
  }

  public void stop() { myServer.stop(0); }

  private void handle(HttpExchange exchange) throws IOException {
    try (exchange) {
      Path path = myRoot.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
      if (!path.startsWith(myRoot)) {
        send(exchange, 403, null);
        return;
      }
      switch (exchange.getRequestMethod()) {
        case "GET" -> {
          if ("list".equals(exchange.getRequestURI().getQuery())) {
            String names = "";
            if (Files.isDirectory(path)) {
              try (Stream<Path> files = Files.list(path)) { names = files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.joining("\n")); }
            }
            send(exchange, 200, names.getBytes(StandardCharsets.UTF_8));
          }
          else if (!Files.isRegularFile(path)) { send(exchange, 404, null); }
          else {
            byte[] bytes = Files.readAllBytes(path);
            String tag = tag(bytes);
            exchange.getResponseHeaders().set("ETag", tag);
            boolean same = tag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"));
            send(exchange, same ? 304 : 200, same ? null : bytes);
          }
        }
        case "PUT" -> {
          byte[] bytes = exchange.getRequestBody().readAllBytes();
          Files.createDirectories(path.getParent());
          Files.write(path, bytes);
          exchange.getResponseHeaders().set("ETag", tag(bytes));
          send(exchange, 204, null);
        }
        case "DELETE" -> send(exchange, Files.deleteIfExists(path) ? 204 : 404, null);
        default -> send(exchange, 405, null);
      }
    }
  }

  private static String tag(byte[] bytes) {
    try { return "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)) + "\""; }
    catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
  }

  private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
    exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
    if (body != null) exchange.getResponseBody().write(body);
  }

  public static void main(String[] args) throws IOException {
    int port = new ConfigStorageServer(Integer.parseInt(args[0]), new File(args[1])).start();
    System.out.println("Storage server on 127.0.0.1:" + port + ", files under " + args[1]);
  }
}
