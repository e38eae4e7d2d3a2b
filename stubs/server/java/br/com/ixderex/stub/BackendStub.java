package br.com.ixderex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (api/v2/...) and for the Google Places web service
 * (/maps/api/place/autocomplete and /details): one small in-memory HTTP server on 127.0.0.1,
 * seeded from stubs/server/seed.json (or the file named by the system property stub.seed).
 * Endpoints, JSON shapes and auth rules follow the team's SPEC.md.
 */
public class BackendStub {

    /** One request as received: method, path with decoded query, decoded body text, auth headers. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final String body;
        public final String email;
        public final String token;

        Recorded(String method, String path, String body, String email, String token) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.email = email;
            this.token = token;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    static final class User {
        String id, name, email, password, phone, token, avatarThumb, balance, fbId;
        final List<String> groupIds = new ArrayList<>();
    }

    static final class Card {
        String id, userId, mask, brand;
        boolean visible;
    }

    static final class Group {
        String id, name, address, placeId, lunch, snack, avatar;
    }

    static final class Dish {
        String id, name, price, about, category, avatar, restaurantId, menu;
        final List<Integer> weekdays = new ArrayList<>();
    }

    static final class Order {
        String id, userId, code, menuKind, createdAt, dishId, groupId;
        LocalDate date;
    }

    static final class Place {
        String placeId, name, street, number, neighborhood, city, postalCode;

        String address() {
            return street + ", " + number + " - " + neighborhood + ", " + city;
        }
    }

    /** Thrown by handlers to answer with an error status and {"message": ...}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String ALPHANUM = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Recorded> recorded = new ArrayList<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, String> restaurants = new LinkedHashMap<>();
    private final Map<String, Dish> dishes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Place> places = new LinkedHashMap<>();
    private int nextId = 1;

    private HttpServer server;
    private ExecutorService executor;

    private BackendStub() {
    }

    /** Loads the seed and serves on 127.0.0.1, on the port of the system property stub.port, else a free one. */
    public static BackendStub start() {
        BackendStub stub = new BackendStub();
        try {
            stub.loadSeed(new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 0)), 0);
        } catch (IOException e) {
            throw new IllegalStateException("BackendStub não iniciou: " + e, e);
        }
        stub.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Requests received so far, one line each: "METHOD /path?query body". */
    public synchronized List<String> requests() {
        List<String> lines = new ArrayList<>();
        for (Recorded r : recorded) {
            lines.add(r.toString());
        }
        return lines;
    }

    /** Requests received so far, with their X-User-Email / X-User-Token values (null when absent). */
    public synchronized List<Recorded> received() {
        return new ArrayList<>(recorded);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start();
        System.out.println(stub.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed(File file) throws IOException {
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                JsonObject.class);
        int maxId = 0;
        for (JsonElement e : seed.getAsJsonArray("restaurants")) {
            JsonObject o = e.getAsJsonObject();
            restaurants.put(str(o, "id"), str(o, "name"));
            maxId = Math.max(maxId, Integer.parseInt(str(o, "id")));
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = str(o, "id");
            g.name = str(o, "name");
            g.address = str(o, "address");
            g.placeId = str(o, "place_id");
            g.lunch = str(o, "delivery_time_lunch");
            g.snack = str(o, "delivery_time_snack");
            g.avatar = str(o, "group_avatar");
            groups.put(g.id, g);
            maxId = Math.max(maxId, Integer.parseInt(g.id));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.name = str(o, "name");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.phone = str(o, "phone");
            u.token = str(o, "authentication_token");
            u.avatarThumb = str(o, "avatar_thumb");
            u.balance = str(o, "balance");
            for (JsonElement g : o.getAsJsonArray("groups")) {
                u.groupIds.add(g.getAsString());
            }
            for (JsonElement c : o.getAsJsonArray("cards")) {
                JsonObject co = c.getAsJsonObject();
                Card card = new Card();
                card.id = str(co, "id");
                card.userId = u.id;
                card.mask = str(co, "mask");
                card.brand = str(co, "brand");
                card.visible = co.get("visible").getAsBoolean();
                cards.put(card.id, card);
                maxId = Math.max(maxId, Integer.parseInt(card.id));
            }
            users.put(u.id, u);
            maxId = Math.max(maxId, Integer.parseInt(u.id));
        }
        for (JsonElement e : seed.getAsJsonArray("dishes")) {
            JsonObject o = e.getAsJsonObject();
            Dish d = new Dish();
            d.id = str(o, "id");
            d.name = str(o, "name");
            d.price = str(o, "price");
            d.about = str(o, "about");
            d.category = str(o, "category");
            d.avatar = str(o, "dish_avatar");
            d.restaurantId = str(o, "restaurant_id");
            d.menu = str(o, "menu");
            for (JsonElement w : o.getAsJsonArray("weekdays")) {
                d.weekdays.add(w.getAsInt());
            }
            dishes.put(d.id, d);
            maxId = Math.max(maxId, Integer.parseInt(d.id));
        }
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject o = e.getAsJsonObject();
            Place p = new Place();
            p.placeId = str(o, "place_id");
            p.name = str(o, "name");
            p.street = str(o, "street");
            p.number = str(o, "street_number");
            p.neighborhood = str(o, "neighborhood");
            p.city = str(o, "city");
            p.postalCode = str(o, "postal_code");
            places.put(p.placeId, p);
        }
        nextId = maxId + 1;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---------------------------------------------------------------- http

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status;
        JsonElement reply;
        try {
            String method = ex.getRequestMethod();
            // Split the request target by hand: URI would read "//maps/..." as a host.
            String target = ex.getRequestURI().toString();
            int qm = target.indexOf('?');
            String rawQuery = qm < 0 ? null : target.substring(qm + 1);
            String path = decode(qm < 0 ? target : target.substring(0, qm)).replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String rawBody = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean json = contentType != null && contentType.contains("json");

            Map<String, String> params = new LinkedHashMap<>();
            parseForm(rawQuery, params);
            if (!json) {
                parseForm(rawBody, params);
            }
            recorded.add(new Recorded(method, path + (rawQuery == null ? "" : "?" + decode(rawQuery)),
                    json ? rawBody : decode(rawBody),
                    ex.getRequestHeaders().getFirst("X-User-Email"),
                    ex.getRequestHeaders().getFirst("X-User-Token")));

            status = 200;
            try {
                reply = route(method, path, params, json ? rawBody : "", ex);
            } catch (Fail f) {
                status = f.status;
                reply = message(f.getMessage());
                // The HTTP status stays the error code here, while the real Places web service
                // answers errors with HTTP 200 and puts the error only in the status field.
                if (path.startsWith("/maps/")) {
                    ((JsonObject) reply).addProperty("status", "NOT_FOUND");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = message("Erro interno: " + e);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, Map<String, String> p, String jsonBody, HttpExchange ex) {
        String[] s = path.substring(1).split("/");

        if (path.equals("/maps/api/place/autocomplete/json") && method.equals("GET")) {
            // Bounds and key are never read, so any key passes, where the real Places service
            // refuses a request without a valid key with REQUEST_DENIED.
            return autocomplete(p.get("input"));
        }
        if (path.equals("/maps/api/place/details/json") && method.equals("GET")) {
            // Only the placeid parameter is read; the real details endpoint takes place_id,
            // placeid being its older name.
            return details(p.get("placeid"));
        }
        if (s.length < 3 || !s[0].equals("api") || !s[1].equals("v2")) {
            throw new Fail(404, "Recurso não encontrado");
        }
        String res = s[2];
        if (s.length == 3 && res.equals("registers") && method.equals("POST")) {
            return register(p);
        }
        if (s.length == 3 && res.equals("sessions") && method.equals("POST")) {
            return login(p);
        }

        User me = authenticate(ex);
        if (s.length == 3 && res.equals("me") && method.equals("GET")) {
            return userJson(me);
        }
        if (s.length == 4 && res.equals("users") && method.equals("PUT")) {
            return updateUser(me, s[3], p);
        }
        if (s.length == 3 && res.equals("dishes") && method.equals("GET")) {
            return listDishes(p);
        }
        if (s.length == 3 && res.equals("orders") && method.equals("POST")) {
            return createOrder(me, p);
        }
        if (s.length == 3 && res.equals("orders") && method.equals("GET")) {
            return listOrders(me, p.get("q"));
        }
        if (s.length == 4 && res.equals("orders") && method.equals("DELETE")) {
            Order o = orders.get(s[3]);
            if (o == null || !o.userId.equals(me.id)) {
                throw new Fail(404, "Pedido não encontrado");
            }
            orders.remove(o.id);
            return orderJson(o);
        }
        if (s.length == 6 && res.equals("menus") && s[4].equals("dishes") && method.equals("DELETE")) {
            return cancelDishOrder(me, s[3], s[5], p.get("date"));
        }
        if (s.length == 3 && res.equals("cards") && method.equals("POST")) {
            return createCard(me, p);
        }
        if (s.length == 4 && res.equals("cards") && method.equals("DELETE")) {
            Card c = cards.get(s[3]);
            if (c == null || !c.userId.equals(me.id)) {
                throw new Fail(404, "Cartão não encontrado");
            }
            c.visible = false;
            return new JsonObject();
        }
        if (s.length == 3 && res.equals("groups") && method.equals("GET")) {
            return searchGroups(p.get("q"));
        }
        if (s.length == 4 && res.equals("groups") && method.equals("PATCH")) {
            Group g = groups.get(s[3]);
            if (g == null) {
                throw new Fail(404, "Grupo não encontrado");
            }
            join(me, g);
            return new JsonObject();
        }
        if (s.length == 3 && res.equals("groups") && method.equals("POST")) {
            return createGroup(me, jsonBody);
        }
        throw new Fail(404, "Recurso não encontrado");
    }

    // ---------------------------------------------------------------- users and sessions

    private JsonElement register(Map<String, String> p) {
        String name = p.get("name");
        String email = p.get("email");
        String password = p.get("password");
        if (blank(name)) {
            throw new Fail(422, "Nome não pode ficar em branco");
        }
        if (blank(email)) {
            throw new Fail(422, "Email não pode ficar em branco");
        }
        if (blank(password)) {
            throw new Fail(422, "Senha não pode ficar em branco");
        }
        if (findByEmail(email) != null) {
            throw new Fail(422, "Email já está em uso");
        }
        User u = newUser(email);
        u.name = name;
        u.password = password;
        return userJson(u);
    }

    private JsonElement login(Map<String, String> p) {
        String email = p.get("login");
        String fbId = p.get("fb_id");
        User u = blank(email) ? null : findByEmail(email);
        if (!blank(fbId) && !blank(email)) {
            if (u == null) {
                u = newUser(email);
                u.name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
            }
            u.fbId = fbId;
            return userJson(u);
        }
        if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
            throw new Fail(401, "Email ou senha inválidos");
        }
        return userJson(u);
    }

    private User newUser(String email) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.email = email;
        u.token = randomString(20);
        u.balance = "R$ 0,00";
        users.put(u.id, u);
        return u;
    }

    private User findByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private User authenticate(HttpExchange ex) {
        String email = ex.getRequestHeaders().getFirst("X-User-Email");
        String token = ex.getRequestHeaders().getFirst("X-User-Token");
        User u = email == null ? null : findByEmail(email);
        if (u == null || token == null || !token.equals(u.token)) {
            throw new Fail(401, "Você precisa entrar na sua conta para continuar");
        }
        return u;
    }

    private JsonElement updateUser(User me, String id, Map<String, String> p) {
        if (!me.id.equals(id)) {
            throw new Fail(403, "Você não pode alterar outro usuário");
        }
        if (p.containsKey("name")) {
            me.name = p.get("name");
        }
        if (p.containsKey("phone")) {
            me.phone = p.get("phone");
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- dishes and orders

    private JsonElement listDishes(Map<String, String> p) {
        LocalDate date = parseDate(p.get("date"));
        String menu = p.get("menu_id");
        JsonArray list = new JsonArray();
        for (Dish d : dishes.values()) {
            if (d.menu.equals(menu) && d.weekdays.contains(date.getDayOfWeek().getValue())) {
                list.add(dishJson(d));
            }
        }
        if (list.size() == 0) {
            throw new Fail(404, "Nenhum prato disponível para esta data");
        }
        return list;
    }

    private JsonElement createOrder(User me, Map<String, String> p) {
        Dish dish = p.get("dish_id") == null ? null : dishes.get(p.get("dish_id"));
        if (dish == null) {
            throw new Fail(422, "Prato não encontrado");
        }
        LocalDate date = parseDate(p.get("date"));
        if (me.groupIds.isEmpty()) {
            throw new Fail(422, "Você precisa entrar em um grupo para fazer pedidos");
        }
        Order o = new Order();
        o.id = String.valueOf(nextId++);
        o.userId = me.id;
        o.code = randomString(4);
        o.menuKind = blank(p.get("menu_kind")) ? dish.menu : p.get("menu_kind");
        o.date = date;
        o.createdAt = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(CREATED_AT);
        o.dishId = dish.id;
        o.groupId = me.groupIds.get(0);
        orders.put(o.id, o);
        return orderJson(o);
    }

    private JsonElement listOrders(User me, String q) {
        LocalDate today = LocalDate.now();
        List<Order> found = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean future = !o.date.isBefore(today);
            if (o.userId.equals(me.id) && ("older".equals(q) ? !future : future)) {
                found.add(o);
            }
        }
        if (found.isEmpty()) {
            throw new Fail(404, "Nenhum pedido encontrado");
        }
        found.sort((a, b) -> a.date.compareTo(b.date));
        if ("older".equals(q)) {
            Collections.reverse(found);
        }
        JsonArray list = new JsonArray();
        for (Order o : found) {
            list.add(orderJson(o));
        }
        return list;
    }

    private JsonElement cancelDishOrder(User me, String menu, String dishId, String date) {
        LocalDate day = parseDate(date);
        Order last = null;
        for (Order o : orders.values()) {
            if (o.userId.equals(me.id) && o.dishId.equals(dishId) && o.menuKind.equals(menu) && o.date.equals(day)) {
                last = o;
            }
        }
        if (last == null) {
            throw new Fail(404, "Pedido não encontrado");
        }
        orders.remove(last.id);
        return orderJson(last);
    }

    // ---------------------------------------------------------------- cards

    private JsonElement createCard(User me, Map<String, String> p) {
        for (String key : new String[]{"card_number", "card_name", "card_month", "card_year", "card_cvc"}) {
            if (blank(p.get(key))) {
                throw new Fail(422, "Preencha todos os dados do cartão");
            }
        }
        String digits = p.get("card_number").replaceAll("\\D", "");
        Card c = new Card();
        c.id = String.valueOf(nextId++);
        c.userId = me.id;
        c.mask = digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
        char first = digits.isEmpty() ? ' ' : digits.charAt(0);
        c.brand = first == '4' ? "visa" : first == '5' ? "mastercard" : first == '3' ? "amex" : "outro";
        c.visible = true;
        cards.put(c.id, c);
        return cardJson(c);
    }

    // ---------------------------------------------------------------- groups

    private JsonElement searchGroups(String q) {
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) {
            if (contains(g.name, needle) || contains(g.address, needle)) {
                list.add(groupJson(g));
            }
        }
        return list;
    }

    private void join(User me, Group g) {
        me.groupIds.remove(g.id);
        me.groupIds.add(0, g.id);
    }

    private JsonElement createGroup(User me, String body) {
        JsonObject o = blank(body) ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        if (blank(str(o, "name"))) {
            throw new Fail(422, "Nome do grupo não pode ficar em branco");
        }
        Group g = new Group();
        g.id = String.valueOf(nextId++);
        g.name = str(o, "name");
        g.placeId = str(o, "place_id");
        g.lunch = str(o, "lunch_delivery");
        g.snack = str(o, "snack_delivery");
        JsonObject attrs = o.has("addresses_attributes") && o.get("addresses_attributes").isJsonObject()
                ? o.getAsJsonObject("addresses_attributes") : new JsonObject();
        JsonObject a = attrs.has("0") ? attrs.getAsJsonObject("0") : new JsonObject();
        g.address = nz(str(a, "street")) + ", " + nz(str(a, "street_number")) + " - "
                + nz(str(a, "neighborhood")) + ", " + nz(str(a, "city"));
        groups.put(g.id, g);
        join(me, g);
        return groupJson(g);
    }

    // ---------------------------------------------------------------- places

    private JsonElement autocomplete(String input) {
        // A missing input matches every seeded place, where the real service answers
        // INVALID_REQUEST; matching is a case-insensitive substring test on name and address only.
        String needle = input == null ? "" : input.toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        for (Place pl : places.values()) {
            if (contains(pl.name, needle) || contains(pl.address(), needle)) {
                // Region and country are fixed for every place here; the real service gives each
                // place its own.
                String secondary = pl.address() + " - SP, Brasil";
                JsonObject fmt = new JsonObject();
                fmt.addProperty("main_text", pl.name);
                fmt.addProperty("secondary_text", secondary);
                // Predictions carry only place_id, description and structured_formatting; the real
                // ones also have matched_substrings, terms and types.
                JsonObject pr = new JsonObject();
                pr.addProperty("place_id", pl.placeId);
                pr.addProperty("description", pl.name + ", " + secondary);
                pr.add("structured_formatting", fmt);
                predictions.add(pr);
            }
        }
        JsonObject r = new JsonObject();
        r.add("predictions", predictions);
        r.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        return r;
    }

    private JsonElement details(String placeId) {
        Place pl = placeId == null ? null : places.get(placeId);
        if (pl == null) {
            throw new Fail(404, "Local não encontrado");
        }
        JsonArray comps = new JsonArray();
        comps.add(component(pl.number, pl.number, "street_number"));
        comps.add(component(pl.street, pl.street, "route"));
        comps.add(component(pl.neighborhood, pl.neighborhood, "sublocality_level_1", "sublocality", "political"));
        comps.add(component(pl.city, pl.city, "locality", "political"));
        // State and country components are fixed here, whatever the place; the real details give
        // each place's own.
        comps.add(component("São Paulo", "SP", "administrative_area_level_1", "political"));
        comps.add(component("Brasil", "BR", "country", "political"));
        comps.add(component(pl.postalCode, pl.postalCode, "postal_code"));
        // The result has no geometry or types, which the real details endpoint returns.
        JsonObject result = new JsonObject();
        result.addProperty("name", pl.name);
        result.addProperty("place_id", pl.placeId);
        result.addProperty("formatted_address", pl.street + ", " + pl.number + " - " + pl.neighborhood + ", "
                + pl.city + " - SP, " + pl.postalCode + ", Brasil");
        result.add("address_components", comps);
        JsonObject r = new JsonObject();
        r.add("result", result);
        r.addProperty("status", "OK");
        return r;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        JsonArray t = new JsonArray();
        for (String type : types) {
            t.add(type);
        }
        c.add("types", t);
        return c;
    }

    // ---------------------------------------------------------------- JSON shapes

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("authentication_token", u.token);
        o.addProperty("avatar_thumb", u.avatarThumb);
        o.addProperty("balance", u.balance);
        JsonArray cs = new JsonArray();
        for (Card c : cards.values()) {
            if (c.userId.equals(u.id)) {
                cs.add(cardJson(c));
            }
        }
        o.add("cards", cs);
        JsonArray gs = new JsonArray();
        for (String id : u.groupIds) {
            gs.add(groupJson(groups.get(id)));
        }
        o.add("groups", gs);
        return o;
    }

    private static JsonObject cardJson(Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("mask", c.mask);
        o.addProperty("brand", c.brand);
        o.addProperty("visible", c.visible);
        return o;
    }

    private static JsonObject groupJson(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("address", g.address);
        o.addProperty("place_id", g.placeId);
        o.addProperty("delivery_time_lunch", g.lunch);
        o.addProperty("delivery_time_snack", g.snack);
        o.addProperty("group_avatar", g.avatar);
        return o;
    }

    private JsonObject dishJson(Dish d) {
        JsonObject r = new JsonObject();
        r.addProperty("id", d.restaurantId);
        r.addProperty("name", restaurants.get(d.restaurantId));
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("price", d.price);
        o.addProperty("about", d.about);
        o.addProperty("category", d.category);
        o.addProperty("dish_avatar", d.avatar);
        o.add("restaurant", r);
        return o;
    }

    private JsonObject orderJson(Order ord) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ord.id);
        o.addProperty("code", ord.code);
        o.addProperty("date", ord.date.format(API_DATE));
        o.addProperty("menu_kind", ord.menuKind);
        o.addProperty("is_promoted", false);
        o.addProperty("created_at", ord.createdAt);
        o.addProperty("can_cancelled", !ord.date.isBefore(LocalDate.now()));
        o.add("dish", dishJson(dishes.get(ord.dishId)));
        Group g = ord.groupId == null ? null : groups.get(ord.groupId);
        o.add("group", g == null ? JsonNull.INSTANCE : groupJson(g));
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    private static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s == null ? "" : s);
        } catch (DateTimeParseException e) {
            throw new Fail(422, "Data inválida");
        }
    }

    private String randomString(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(ALPHANUM.charAt(random.nextInt(ALPHANUM.length())));
        }
        return b.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean contains(String haystack, String lowerNeedle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(lowerNeedle);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
