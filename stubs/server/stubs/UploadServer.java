// Stand-in for the hash upload server: takes POSTed batches (one SHA-256 hex hash a line) at
// /hashes, keeps and prints each hash, answers 200, and answers 400 to a body it can't read.
// Start: java stubs/server/stubs/UploadServer.java [port]   (port 8080 by default)
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadServer {
  /** The batches received, in order. */
  public final List<List<String>> batches = new ArrayList<>();
  public final HttpServer server;

  public UploadServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/hashes", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      boolean readable = "POST".equals(exchange.getRequestMethod()) && body.matches("[0-9a-f]{64}(\n[0-9a-f]{64})*");
      if (readable) {
        List<String> batch = Arrays.asList(body.split("\n"));
        synchronized (batches) {
          batches.add(batch);
        }
        batch.forEach(hash -> System.out.println("received " + hash));
      }
      exchange.sendResponseHeaders(readable ? 200 : 400, -1);
      exchange.close();
    });
    server.start();
  }

  public static void main(String[] args) throws IOException {
    UploadServer upload = new UploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("listening on http://127.0.0.1:" + upload.server.getAddress().getPort() + "/hashes");
  }
}
