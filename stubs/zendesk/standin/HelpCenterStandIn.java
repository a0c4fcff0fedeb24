// Stand-in for a Zendesk Help Center server, which cannot be had here. It answers, on 127.0.0.1, the GET
// requests that the plug-in's look-ups send, computing every answer from a JSON data file.
package zendesk.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in Help Center: serves the users, categories, sections, permission groups, user segments and
 * translations of a data file under <code>/api/v2</code>.
 */
public final class HelpCenterStandIn {

  /**
   * The paths that list a whole collection of the store, with the collection's name.
   */
  private static final Map<String, String> COLLECTIONS = Map.of(
      "/help_center/categories.json", "categories",
      "/guide/permission_groups.json", "permission_groups",
      "/help_center/user_segments.json", "user_segments");

  private static final Pattern CATEGORY = Pattern.compile("/help_center/categories/(\\d+)\\.json");
  private static final Pattern CATEGORY_SECTIONS = Pattern.compile("/help_center/categories/(\\d+)/sections\\.json");
  private static final Pattern USER_SEGMENTS = Pattern.compile("/help_center/users/(\\d+)/user_segments\\.json");
  private static final Pattern TRANSLATIONS = Pattern.compile("/help_center/articles/(\\d+)/translations\\.json");

  private final ObjectMapper mapper = new ObjectMapper();

  /**
   * The data file's content: the stand-in's store.
   */
  private final JsonNode store;

  private HelpCenterStandIn(File dataFile) throws IOException {
    store = mapper.readTree(dataFile);
  }

  /**
   * Starts the stand-in on 127.0.0.1.
   * 
   * @param port     The port, or 0 for a free one.
   * @param dataFile The JSON data file.
   * @return The running server.
   * @throws IOException If the data file cannot be read or the port cannot be bound.
   */
  public static HttpServer start(int port, File dataFile) throws IOException {
    HelpCenterStandIn standIn = new HelpCenterStandIn(dataFile);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/api/v2/", standIn::handle);
    server.start();
    return server;
  }

  /**
   * Starts the stand-in.
   * 
   * @param args The port and the data file.
   * @throws IOException If the data file cannot be read or the port cannot be bound.
   */
  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("Help Center stand-in on http://127.0.0.1:" + server.getAddress().getPort());
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring("/api/v2".length());
    if (!"GET".equals(exchange.getRequestMethod())) {
      respond(exchange, 404, null);
    } else if (path.equals("/users/me.json")) {
      String login = login(exchange);
      List<JsonNode> users = select("users", user -> user.path("email").asText().equals(login));
      respond(exchange, users.isEmpty() ? 401 : 200, users.isEmpty() ? null : mapper.createObjectNode().set("user", users.get(0)));
    } else if (COLLECTIONS.containsKey(path)) {
      respond(exchange, 200, answer(COLLECTIONS.get(path), item -> true));
    } else if (CATEGORY.matcher(path).matches()) {
      long id = id(CATEGORY, path);
      List<JsonNode> categories = select("categories", category -> category.path("id").asLong() == id);
      respond(exchange, categories.isEmpty() ? 404 : 200, categories.isEmpty() ? null : mapper.createObjectNode().set("category", categories.get(0)));
    } else if (CATEGORY_SECTIONS.matcher(path).matches()) {
      long id = id(CATEGORY_SECTIONS, path);
      respond(exchange, 200, answer("sections", section -> section.path("category_id").asLong() == id));
    } else if (USER_SEGMENTS.matcher(path).matches()) {
      long id = id(USER_SEGMENTS, path);
      List<JsonNode> users = select("users", user -> user.path("id").asLong() == id);
      respond(exchange, 200, answer("user_segments", segment -> users.stream().anyMatch(user -> isInSegment(user, segment))));
    } else if (TRANSLATIONS.matcher(path).matches()) {
      long id = id(TRANSLATIONS, path);
      respond(exchange, 200, answer("translations", translation -> translation.path("source_id").asLong() == id));
    } else {
      respond(exchange, 404, null);
    }
  }

  /**
   * A signed_in_users segment takes every user, a staff segment agents and admins; every tag of the
   * segment must be among the user's tags.
   */
  private static boolean isInSegment(JsonNode user, JsonNode segment) {
    String role = user.path("role").asText();
    boolean typeMatches = "signed_in_users".equals(segment.path("user_type").asText())
        || ("staff".equals(segment.path("user_type").asText()) && ("agent".equals(role) || "admin".equals(role)));
    List<JsonNode> userTags = new ArrayList<>();
    user.path("tags").forEach(userTags::add);
    for (JsonNode tag : segment.path("tags")) {
      if (!userTags.contains(tag)) {
        return false;
      }
    }
    return typeMatches;
  }

  /**
   * The Basic-auth login, without its "/token" suffix.
   */
  private static String login(HttpExchange exchange) {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Basic ")) {
      return null;
    }
    String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
    return credentials.substring(0, credentials.indexOf(':')).replaceFirst("/token$", "");
  }

  private static long id(Pattern pattern, String path) {
    Matcher matcher = pattern.matcher(path);
    matcher.matches();
    return Long.parseLong(matcher.group(1));
  }

  private List<JsonNode> select(String collection, Predicate<JsonNode> filter) {
    List<JsonNode> selected = new ArrayList<>();
    store.path(collection).forEach(item -> {
      if (filter.test(item)) {
        selected.add(item);
      }
    });
    return selected;
  }

  private JsonNode answer(String collection, Predicate<JsonNode> filter) {
    return mapper.createObjectNode().set(collection, mapper.valueToTree(select(collection, filter)));
  }

  private void respond(HttpExchange exchange, int status, JsonNode body) throws IOException {
    byte[] bytes = body == null ? new byte[0] : mapper.writeValueAsBytes(body);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
