// Stand-in for the shop's REST API server (which can't be had): a small HTTP server that answers
// every call of the app's api/ApiInterface from an in-memory shop seeded from shop-seed.json.
package com.velvivia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The shop API stand-in. Paths, verbs and parameter names are the app's (ApiInterface, RequestModel);
 * answers are HTTP 200 with the JSON envelope {code, message, data}, except unknown paths (404).
 * Authenticated calls take "Authorization: Bearer <token>" from login or register; a missing or
 * unknown token answers code 4. Images are served from GET images/<name>.png as small generated
 * PNGs, one colour per name, so nothing is fetched from outside.
 *
 * Seed account: demo@velvivia.test / demo1234. Coupon code: VELVIVIA10 (10% off the cart).
 * Run on its own: java -cp <classes>:<gson jar> com.velvivia.stub.ShopServer [port] (default 8088).
 */
public final class ShopServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private Shop shop;
    private final Gson gson = new Gson();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        shop = new Shop(baseUrl, loadSeed());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a fresh shop on the port (0 picks a free one). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL for ApiClient, e.g. "http://127.0.0.1:8088/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Puts the shop back as the seed has it. */
    public synchronized void reset() {
        try {
            shop = new Shop(baseUrl, loadSeed());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * What the server now holds for a customer: the profile with password, and the cart, wish list,
     * addresses, orders and applied discounts in the API's shapes; null for an unknown email.
     */
    public JsonObject customer(String email) {
        synchronized (shop) {
            return shop.snapshot(email);
        }
    }

    /** The contact-us messages received, oldest first. */
    public JsonArray contactMessages() {
        synchronized (shop) {
            return shop.contactMessages();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Shop API stand-in running at " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** From the test classpath, or from stubs/server/data when run from the project root. */
    private static JsonObject loadSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json");
        if (in == null) {
            Path file = Paths.get("stubs", "server", "data", "shop-seed.json");
            in = Files.newInputStream(file);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: verb, path without the leading "/", query and form fields, JSON body. */
    private static final class Request {
        String method, path, authorization;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        JsonObject json = new JsonObject();
        Matcher match;

        boolean is(String verb, String pattern) {
            if (!method.equals(verb)) {
                return false;
            }
            Matcher m = Pattern.compile(pattern).matcher(path);
            if (m.matches()) {
                match = m;
                return true;
            }
            return false;
        }

        int id() {
            return Integer.parseInt(match.group(1));
        }

        int queryInt(String name, int otherwise) {
            try {
                return query.containsKey(name) ? Integer.parseInt(query.get(name).trim()) : otherwise;
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    private static void parseFields(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request();
            r.method = exchange.getRequestMethod().toUpperCase();
            r.path = exchange.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
            r.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            parseFields(exchange.getRequestURI().getRawQuery(), r.query);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                parseFields(body, r.form);
            } else if (!body.trim().isEmpty()) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    if (e.isJsonObject()) {
                        r.json = e.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    send(exchange, 400, "application/json; charset=utf-8", bytes(Shop.answer(Shop.ERROR, "Bad JSON.")));
                    return;
                }
            }
            if (r.method.equals("GET") && r.path.startsWith("images/")) {
                serveImage(exchange, r.path.substring("images/".length()));
                return;
            }
            JsonObject answer;
            synchronized (shop) {
                answer = route(r);
            }
            if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8", bytes(Shop.answer(Shop.ERROR, "No such call.")));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", bytes(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", bytes(Shop.answer(Shop.ERROR, "Server error.")));
        }
    }

    private byte[] bytes(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(i -> list.add(i.getAsInt()));
        }
        return list;
    }

    private static Double decimal(JsonObject o, String key) {
        String s = Shop.str(o, key);
        try {
            return Shop.blank(s) ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- routes (ApiInterface order)

    private JsonObject route(Request r) {
        // Public calls.
        if (r.is("GET", "countries")) return shop.countries(r.queryInt("languageid", 1));
        if (r.is("GET", "currencies")) return shop.currencies(r.queryInt("languageid", 1));
        if (r.is("GET", "customers/GetHomePage")) return shop.homePage();
        if (r.is("GET", "products/categories")) return shop.categories(r.queryInt("page", 1), r.queryInt("limit", 0));
        if (r.is("POST", "customers/login")) return shop.login(r.json);
        if (r.is("POST", "customers/register")) return shop.register(r.json);
        if (r.is("POST", "customers/sendpasswordrecovery")) return shop.recoverPassword(r.form.get("email"));
        if (r.is("GET", "products")) {
            List<Integer> category = new ArrayList<>();
            if (r.query.containsKey("categoryid")) {
                category.add(r.queryInt("categoryid", 0));
            }
            return shop.searchProducts(category, null, r.query.get("productname"), false, null, null,
                    r.queryInt("page", 1), r.queryInt("limit", 0));
        }
        if (r.is("POST", "products")) {
            return shop.searchProducts(ints(r.json, "category_ids"), ints(r.json, "manufacturer_ids"),
                    Shop.str(r.json, "keyword"), Shop.flag(r.json, "offer_products_only"),
                    decimal(r.json, "price_min"), decimal(r.json, "price_max"),
                    Shop.num(r.json, "page", 1), Shop.num(r.json, "limit", 0));
        }
        if (r.is("POST", "products/bestsellers")) return shop.bestSellerList(Shop.num(r.json, "page", 1), Shop.num(r.json, "limit", 0));
        if (r.is("GET", "products/(\\d+)")) return shop.productDetails(r.id());
        if (r.is("GET", "manufacturers")) return shop.manufacturers(r.queryInt("page", 1), r.queryInt("limit", 0));
        if (r.is("POST", "contactus")) return shop.contactUs(r.json);

        // Calls that need a customer.
        Function<Shop.Customer, JsonObject> call = customerCall(r);
        if (call == null) {
            return null;
        }
        Shop.Customer c = shop.byToken(r.authorization);
        return c == null ? Shop.answer(Shop.ERROR, "Unauthorized: log in again.") : call.apply(c);
    }

    /** The call for the path, to run once the customer is known; null for an unknown path. */
    private Function<Shop.Customer, JsonObject> customerCall(Request r) {
        if (r.is("GET", "customers/getprofile")) return shop::profile;
        if (r.is("POST", "customers/updateprofile")) return c -> shop.updateProfile(c, r.json);
        if (r.is("POST", "customers/UpdateProfileImage")) return c -> shop.updateProfileImage(c, r.form.get("profileImage"));
        if (r.is("POST", "customers/changepassword")) {
            return c -> shop.changePassword(c, r.form.get("oldPassword"), r.form.get("newPassword"));
        }
        if (r.is("GET", "wishlist/info")) return shop::wishInfo;
        if (r.is("GET", "wishlist")) return c -> shop.wishList(c, r.queryInt("page", 1), r.queryInt("limit", 0));
        if (r.is("POST", "wishlist")) return c -> shop.addToWishList(c, r.json);
        if (r.is("POST", "wishlist/delete/(\\d+)")) return c -> shop.removeFromWishList(c, r.id());
        if (r.is("GET", "shoppingcarts")) return c -> shop.cart(c, r.queryInt("page", 1), r.queryInt("limit", 0));
        if (r.is("POST", "shoppingcarts")) return c -> shop.addToCart(c, r.json);
        if (r.is("POST", "shoppingcarts/delete/(\\d+)")) return c -> shop.deleteFromCart(c, r.id());
        if (r.is("POST", "shoppingcarts/(\\d+)")) return c -> shop.updateCart(c, r.id(), Shop.num(toJson(r.form), "quantity", 0));
        if (r.is("GET", "customers/addresses")) return shop::addresses;
        if (r.is("POST", "customers/addresses")) return c -> shop.addAddress(c, r.json);
        if (r.is("POST", "customers/addresses/delete/(\\d+)")) return c -> shop.deleteAddress(c, r.id());
        if (r.is("POST", "customers/addresses/(\\d+)")) return c -> shop.updateAddress(c, r.id(), r.json);
        if (r.is("POST", "orders")) return c -> shop.placeOrder(c, r.json);
        if (r.is("GET", "orders")) return shop::orderList;
        if (r.is("POST", "orders/confirm")) return c -> shop.confirmOrder(c, r.json);
        if (r.is("GET", "customers/checkout/shippingoptions")) {
            return c -> shop.shippingOptions(c, r.queryInt("shippingAddressId", 0));
        }
        if (r.is("GET", "customers/checkout/paymentmethods")) {
            return c -> shop.paymentMethods(c, r.queryInt("billingAddressId", 0), r.queryInt("languageId", 1));
        }
        if (r.is("GET", "products/review/(\\d+)")) return c -> shop.reviews(r.id());
        if (r.is("POST", "products/review/(\\d+)")) return c -> shop.addReview(c, r.id(), r.json);
        if (r.is("GET", "customer/promotions/discounts")) return shop::appliedDiscounts;
        if (r.is("POST", "customer/promotions/discounts")) return c -> shop.applyCoupon(c, r.query.get("discountCouponCode"));
        if (r.is("POST", "customer/promotions/discounts/remove/(\\d+)")) return c -> shop.removeCoupon(c, r.id());
        return null;
    }

    private static JsonObject toJson(Map<String, String> fields) {
        JsonObject o = new JsonObject();
        fields.forEach(o::addProperty);
        return o;
    }

    // ---------------------------------------------------------------- images

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        byte[] uploaded;
        synchronized (shop) {
            uploaded = shop.uploads.get(name);
        }
        if (uploaded != null) {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
        } else if (name.endsWith(".png") && !name.startsWith("profile-")) {
            send(exchange, 200, "image/png", solidPng(name.substring(0, name.length() - 4)));
        } else {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 96 x 96 PNG of one colour picked from the name. */
    static byte[] solidPng(String name) throws IOException {
        int size = 96;
        float hue = Math.floorMod(name.hashCode(), 360) / 60f;
        float s = 0.55f, v = 0.85f, f = hue - (int) hue;
        float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float[][] sextants = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] rgb = sextants[(int) hue % 6];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + size * 3];
            for (int x = 0; x < size; x++) {
                for (int c = 0; c < 3; c++) {
                    row[1 + x * 3 + c] = (byte) Math.round(rgb[c] * 255);
                }
            }
            for (int y = 0; y < size; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int i) {
        out.write(i >>> 24);
        out.write(i >>> 16);
        out.write(i >>> 8);
        out.write(i);
    }
}
