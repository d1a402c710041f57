// Stand-in for the shop's REST API server (which can't be had): the in-memory shop that ShopServer
// serves, seeded from shop-seed.json.
package com.velvivia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The shop's state and rules. Every public operation answers the app's envelope: code, message and,
 * when there is one, data. Codes: 0 ok, 1 not found, 3 email already registered, 4 error (also an
 * unknown token), 5 wrong password. Amounts are in the store currency (SAR, id 12). Not thread-safe:
 * ShopServer calls it under one lock.
 */
final class Shop {
    static final int OK = 0, NOT_FOUND = 1, TAKEN = 3, ERROR = 4, WRONG_PASSWORD = 5;

    static final DateTimeFormatter ORDER_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter REVIEW_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);

    /** A cart or wish list line; attributes are [{id, value}] as the app sends them. */
    static final class Line {
        int id, productId, quantity;
        JsonArray attributes;
    }

    static final class Customer {
        int id, countryId, currencyId, languageId;
        String email, password, firstName, lastName, phone, phoneCountryCode, city;
        String profileImageUrl, pushToken, deviceId, recoveryRequestedOn;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<Line> cart = new ArrayList<>();
        final List<Line> wish = new ArrayList<>();
        final Set<Integer> couponIds = new LinkedHashSet<>();
    }

    private final String base;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> manufacturers = new LinkedHashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<Customer> customers = new ArrayList<>();
    private final Map<String, Customer> tokens = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> contactMessages = new ArrayList<>();
    /** Uploaded profile pictures by file name, served under images/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1000;

    Shop(String base, JsonObject seed) {
        this.base = base;
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            products.put(p.get("id").getAsInt(), p);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("manufacturers")) {
            manufacturers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("id", nextId++);
            reviews.add(r);
        }
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            seedCustomer(e.getAsJsonObject());
        }
    }

    private void seedCustomer(JsonObject s) {
        Customer c = new Customer();
        c.id = s.get("id").getAsInt();
        c.email = str(s, "email");
        c.password = str(s, "password");
        c.firstName = str(s, "first_name");
        c.lastName = str(s, "last_name");
        c.phone = str(s, "phone");
        c.phoneCountryCode = str(s, "phone_country_code");
        c.countryId = num(s, "country_id", 0);
        c.city = str(s, "city");
        c.currencyId = num(s, "currency_id", 12);
        c.languageId = num(s, "language_id", 1);
        customers.add(c);
        for (JsonElement a : s.getAsJsonArray("addresses")) {
            JsonObject address = readAddress(a.getAsJsonObject());
            address.addProperty("id", nextId++);
            c.addresses.add(address);
        }
        for (JsonElement w : s.getAsJsonArray("wishlist")) {
            c.wish.add(line(w.getAsJsonObject().get("product_id").getAsInt(), 1, new JsonArray()));
        }
        // Past orders go through the same code as a checkout, then take their seeded status.
        for (JsonElement o : s.getAsJsonArray("orders")) {
            JsonObject so = o.getAsJsonObject();
            List<Line> lines = new ArrayList<>();
            for (JsonElement i : so.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                lines.add(line(item.get("product_id").getAsInt(), item.get("quantity").getAsInt(),
                        item.getAsJsonArray("attributes")));
            }
            JsonObject address = c.addresses.get(so.get("address").getAsInt());
            JsonObject billing = so.has("billing") ? c.addresses.get(so.get("billing").getAsInt()) : address;
            JsonObject order = buildOrder(c, lines, address, billing, shippingOption(str(so, "shipping_method")),
                    paymentMethod(str(so, "payment_method")), 0, str(so, "created_on_utc"));
            order.addProperty("order_status", str(so, "order_status"));
            order.addProperty("payment_status", str(so, "payment_status"));
            order.addProperty("shipping_status", str(so, "shipping_status"));
        }
    }

    // ---------------------------------------------------------------- envelopes and JSON helpers

    static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = answer(OK, message);
        o.add("data", data);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int otherwise) {
        try {
            String s = str(o, key);
            return s == null || s.trim().isEmpty() ? otherwise : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static boolean flag(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && s.equalsIgnoreCase("true");
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String now(DateTimeFormatter format) {
        return format.format(Instant.now());
    }

    String imageUrl(String name) {
        return base + "images/" + name + ".png";
    }

    private static String localized(JsonObject names, int language) {
        String s = str(names, String.valueOf(language));
        return s != null ? s : str(names, "1");
    }

    /** [{language_id, <key>}] for English and Arabic. */
    private static JsonArray localizedList(JsonObject names, String key) {
        JsonArray list = new JsonArray();
        for (int language = 1; language <= 2; language++) {
            JsonObject o = new JsonObject();
            o.addProperty("language_id", language);
            o.addProperty(key, localized(names, language));
            list.add(o);
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, int page, int limit) {
        if (limit <= 0) {
            return all;
        }
        int from = (Math.max(page, 1) - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    // ---------------------------------------------------------------- catalog

    JsonObject countries(int language) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("countries")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("id", s.get("id").getAsInt());
            c.addProperty("name", localized(s.getAsJsonObject("names"), language));
            c.addProperty("country_code", str(s, "phone_code"));
            JsonArray states = new JsonArray();
            for (JsonElement st : s.getAsJsonArray("states")) {
                JsonObject state = new JsonObject();
                state.addProperty("id", st.getAsJsonObject().get("id").getAsInt());
                state.addProperty("name", localized(st.getAsJsonObject().getAsJsonObject("names"), language));
                states.add(state);
            }
            c.add("states_provinces", states);
            list.add(c);
        }
        return ok("", list);
    }

    /** The seed entry of that list with that id, or null. */
    private JsonObject seedById(String list, int id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject country(int id) {
        return seedById("countries", id);
    }

    private JsonObject currency(int id) {
        return seedById("currencies", id);
    }

    JsonObject currencies(int language) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("currencies")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("id", s.get("id").getAsInt());
            c.addProperty("currency_code", str(s, "code"));
            c.addProperty("name", localized(s.getAsJsonObject("names"), language));
            c.addProperty("rate", s.get("rate").getAsDouble());
            list.add(c);
        }
        return ok("", list);
    }

    private JsonObject categoryJson(JsonObject s) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s.get("id").getAsInt());
        c.addProperty("parent_category_id", s.get("parent_id").getAsInt());
        JsonObject image = new JsonObject();
        image.addProperty("src", imageUrl(str(s, "image")));
        c.add("image", image);
        c.add("localized_info", localizedList(s.getAsJsonObject("names"), "category_name"));
        return c;
    }

    JsonObject categories(int page, int limit) {
        List<JsonObject> all = new ArrayList<>();
        categories.values().forEach(s -> all.add(categoryJson(s)));
        return ok("", array(page(all, page, limit)));
    }

    private JsonObject manufacturerJson(JsonObject s) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.get("id").getAsInt());
        m.addProperty("name", str(s, "name"));
        m.addProperty("description", str(s, "description"));
        m.add("localized_names", localizedList(s.getAsJsonObject("names"), "localized_name"));
        JsonObject image = new JsonObject();
        image.addProperty("src", imageUrl(str(s, "image")));
        m.add("image", image);
        return m;
    }

    JsonObject manufacturers(int page, int limit) {
        List<JsonObject> all = new ArrayList<>();
        manufacturers.values().forEach(s -> all.add(manufacturerJson(s)));
        return ok("", array(page(all, page, limit)));
    }

    private List<JsonObject> approvedReviews(int productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : reviews) {
            if (r.get("product_id").getAsInt() == productId && flag(r, "approved")) {
                list.add(r);
            }
        }
        return list;
    }

    /** A product as the app's Product (and home list) models read it. */
    private JsonObject productJson(JsonObject s, boolean withRelated) {
        int id = s.get("id").getAsInt();
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("sku", str(s, "sku"));
        p.addProperty("name", localized(s.getAsJsonObject("names"), 1));
        p.addProperty("short_description", localized(s.getAsJsonObject("short"), 1));
        p.addProperty("full_description", localized(s.getAsJsonObject("full"), 1));
        p.addProperty("price", s.get("price").getAsDouble());
        p.addProperty("old_price", s.has("old_price") ? s.get("old_price").getAsDouble() : 0);
        p.addProperty("stock_quantity", num(s, "stock", 0));
        p.addProperty("is_free_shipping", flag(s, "free_shipping"));
        p.addProperty("not_returnable", flag(s, "not_returnable"));
        p.addProperty("delivery_date", str(s, "delivery_date"));
        p.addProperty("order_minimum_quantity", 1);
        p.addProperty("order_maximum_quantity", 100);
        JsonArray info = new JsonArray();
        for (int language = 1; language <= 2; language++) {
            JsonObject o = new JsonObject();
            o.addProperty("language_id", language);
            o.addProperty("product_name", localized(s.getAsJsonObject("names"), language));
            o.addProperty("short_description", localized(s.getAsJsonObject("short"), language));
            o.addProperty("full_description", localized(s.getAsJsonObject("full"), language));
            info.add(o);
        }
        p.add("localized_info", info);
        JsonArray images = new JsonArray();
        for (JsonElement name : s.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("src", imageUrl(name.getAsString()));
            images.add(image);
        }
        p.add("images", images);
        p.add("category_ids", s.getAsJsonArray("category_ids").deepCopy());
        p.add("manufacturer_ids", s.getAsJsonArray("manufacturer_ids").deepCopy());
        JsonArray brandNames = new JsonArray();
        for (JsonElement m : s.getAsJsonArray("manufacturer_ids")) {
            brandNames.add(str(manufacturers.get(m.getAsInt()), "name"));
        }
        p.add("manufacturers", brandNames);
        JsonArray attributes = new JsonArray();
        if (s.has("attributes")) {
            for (JsonElement e : s.getAsJsonArray("attributes")) {
                JsonObject sa = e.getAsJsonObject();
                JsonObject a = new JsonObject();
                a.addProperty("id", sa.get("id").getAsInt());
                a.addProperty("product_attribute_id", sa.get("id").getAsInt());
                a.addProperty("is_required", flag(sa, "required"));
                a.addProperty("text_prompt", localized(sa.getAsJsonObject("names"), 1));
                a.addProperty("default_value", "");
                a.add("localized_names", localizedList(sa.getAsJsonObject("names"), "localized_name"));
                JsonArray values = new JsonArray();
                for (JsonElement v : sa.getAsJsonArray("values")) {
                    JsonObject sv = v.getAsJsonObject();
                    JsonObject value = new JsonObject();
                    value.addProperty("id", sv.get("id").getAsInt());
                    value.addProperty("color_squares_rgb", str(sv, "rgb"));
                    value.add("localized_names", localizedList(sv.getAsJsonObject("names"), "localized_name"));
                    values.add(value);
                }
                a.add("attribute_values", values);
                attributes.add(a);
            }
        }
        p.add("attributes", attributes);
        int sum = 0;
        List<JsonObject> approved = approvedReviews(id);
        for (JsonObject r : approved) {
            sum += r.get("rating").getAsInt();
        }
        p.addProperty("approved_rating_sum", sum);
        p.addProperty("approved_total_reviews", approved.size());
        if (withRelated) {
            JsonArray related = new JsonArray();
            if (s.has("related")) {
                for (JsonElement r : s.getAsJsonArray("related")) {
                    JsonObject rp = products.get(r.getAsInt());
                    if (rp != null) {
                        related.add(productJson(rp, false));
                    }
                }
            }
            p.add("related_products", related);
        }
        return p;
    }

    JsonObject homePage() {
        JsonObject home = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("banners")) {
            banners.add(imageUrl(b.getAsString()));
        }
        home.add("banner_images", banners);
        JsonArray cats = new JsonArray();
        categories.values().forEach(c -> cats.add(categoryJson(c)));
        home.add("categoreis", cats);
        JsonArray brands = new JsonArray();
        manufacturers.values().forEach(m -> brands.add(manufacturerJson(m)));
        home.add("manufacturers", brands);
        home.add("best_sellers", array(bestSellers()));
        JsonArray deals = new JsonArray();
        for (JsonObject p : products.values()) {
            if (flag(p, "offer")) {
                deals.add(productJson(p, false));
            }
        }
        home.add("offer_products", deals);
        return ok("", home);
    }

    /** The most sold products; orders placed here count too. */
    private List<JsonObject> bestSellers() {
        List<JsonObject> sorted = new ArrayList<>(products.values());
        sorted.sort(Comparator.comparingInt((JsonObject p) -> -num(p, "sold", 0)));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : sorted.subList(0, Math.min(sorted.size(), seed.get("best_sellers_count").getAsInt()))) {
            list.add(productJson(p, false));
        }
        return list;
    }

    JsonObject bestSellerList(int page, int limit) {
        return ok("", array(page(bestSellers(), page, limit)));
    }

    /** The category and all categories below it. */
    private Set<Integer> withSubCategories(int id) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : categories.values()) {
                if (ids.contains(c.get("parent_id").getAsInt()) && ids.add(c.get("id").getAsInt())) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    private static boolean mentions(JsonObject names, String keyword) {
        for (Map.Entry<String, JsonElement> e : names.entrySet()) {
            if (e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Product search. A null or empty filter does not filter. Category ids take in their
     * sub-categories; the keyword matches names, short descriptions or the sku, in any language.
     */
    JsonObject searchProducts(List<Integer> categoryIds, List<Integer> manufacturerIds, String keyword,
                              boolean offersOnly, Double priceMin, Double priceMax, int page, int limit) {
        Set<Integer> cats = new HashSet<>();
        if (categoryIds != null) {
            categoryIds.forEach(id -> cats.addAll(withSubCategories(id)));
        }
        String word = blank(keyword) ? null : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (!cats.isEmpty() && !anyIn(p.getAsJsonArray("category_ids"), cats)) {
                continue;
            }
            if (manufacturerIds != null && !manufacturerIds.isEmpty()
                    && !anyIn(p.getAsJsonArray("manufacturer_ids"), new HashSet<>(manufacturerIds))) {
                continue;
            }
            if (offersOnly && !flag(p, "offer")) {
                continue;
            }
            double price = p.get("price").getAsDouble();
            if ((priceMin != null && price < priceMin) || (priceMax != null && price > priceMax)) {
                continue;
            }
            if (word != null && !mentions(p.getAsJsonObject("names"), word)
                    && !mentions(p.getAsJsonObject("short"), word)
                    && !str(p, "sku").toLowerCase(Locale.ROOT).contains(word)) {
                continue;
            }
            found.add(p);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : page(found, page, limit)) {
            list.add(productJson(p, false));
        }
        return ok("", array(list));
    }

    private static boolean anyIn(JsonArray ids, Set<Integer> wanted) {
        for (JsonElement e : ids) {
            if (wanted.contains(e.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    JsonObject productDetails(int id) {
        JsonObject p = products.get(id);
        return p == null ? answer(NOT_FOUND, "Product not found.") : ok("", productJson(p, true));
    }

    // ---------------------------------------------------------------- reviews and contact

    JsonObject reviews(int productId) {
        if (!products.containsKey(productId)) {
            return answer(NOT_FOUND, "Product not found.");
        }
        List<JsonObject> approved = approvedReviews(productId);
        approved.sort(Comparator.comparing((JsonObject r) -> str(r, "written_on")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : approved) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.get("id").getAsInt());
            o.addProperty("product_id", productId);
            o.addProperty("customer_name", str(r, "customer_name"));
            o.addProperty("review_title", str(r, "title"));
            o.addProperty("review_text", str(r, "text"));
            o.addProperty("rating", r.get("rating").getAsInt());
            o.addProperty("review_written_on", str(r, "written_on"));
            o.addProperty("customer_avathar_url", str(r, "avatar_url"));
            list.add(o);
        }
        return ok("", list);
    }

    JsonObject addReview(Customer c, int productId, JsonObject body) {
        if (!products.containsKey(productId)) {
            return answer(NOT_FOUND, "Product not found.");
        }
        String text = str(body, "review_text");
        int rating = num(body, "rating", 0);
        if (blank(text)) {
            return answer(ERROR, "Review text is required.");
        }
        if (rating < 1 || rating > 5) {
            return answer(ERROR, "Rating must be from 1 to 5.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId++);
        r.addProperty("product_id", productId);
        r.addProperty("customer_id", c.id);
        r.addProperty("customer_name", (c.firstName + " " + (c.lastName == null ? "" : c.lastName)).trim());
        r.addProperty("title", str(body, "review_title"));
        r.addProperty("text", text);
        r.addProperty("rating", rating);
        r.addProperty("written_on", now(REVIEW_TIME));
        r.addProperty("avatar_url", c.profileImageUrl);
        r.addProperty("approved", true);
        reviews.add(r);
        return answer(OK, "Review added.");
    }

    JsonObject contactUs(JsonObject body) {
        if (blank(str(body, "customer_email")) || blank(str(body, "enquiry"))) {
            return answer(ERROR, "Email and enquiry are required.");
        }
        JsonObject m = body.deepCopy();
        m.addProperty("id", nextId++);
        m.addProperty("created_on_utc", now(ORDER_TIME));
        contactMessages.add(m);
        return answer(OK, "Your enquiry has been sent.");
    }

    // ---------------------------------------------------------------- customers

    Customer byToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(authorization.substring("Bearer ".length()).trim());
    }

    Customer byEmail(String email) {
        for (Customer c : customers) {
            if (email != null && c.email.equalsIgnoreCase(email.trim())) {
                return c;
            }
        }
        return null;
    }

    private String newToken(Customer c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c);
        return token;
    }

    private JsonObject profileJson(Customer c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("email", c.email);
        o.addProperty("first_name", c.firstName);
        o.addProperty("last_name", c.lastName);
        o.addProperty("phone", c.phone);
        o.addProperty("phone_country_code", c.phoneCountryCode);
        o.addProperty("country_id", c.countryId);
        o.addProperty("city", c.city);
        o.addProperty("currency_id", c.currencyId);
        o.addProperty("language_id", c.languageId);
        o.addProperty("profile_image_url", c.profileImageUrl);
        o.addProperty("wishlist_count", c.wish.size());
        o.addProperty("cart_count", c.cart.size());
        return o;
    }

    private JsonObject loginData(Customer c, String token) {
        JsonObject o = profileJson(c);
        o.addProperty("token", token);
        return o;
    }

    JsonObject login(JsonObject body) {
        Customer c = byEmail(str(body, "username"));
        if (c == null) {
            return answer(NOT_FOUND, "Email not found.");
        }
        if (!c.password.equals(str(body, "password"))) {
            return answer(WRONG_PASSWORD, "Wrong password.");
        }
        c.pushToken = str(body, "push_token");
        c.deviceId = str(body, "device_id");
        return ok("Logged in.", loginData(c, newToken(c)));
    }

    JsonObject register(JsonObject body) {
        String email = str(body, "email");
        if (blank(str(body, "first_name")) || blank(email) || !email.contains("@") || blank(str(body, "password"))) {
            return answer(ERROR, "First name, a valid email and a password are required.");
        }
        if (byEmail(email) != null) {
            return answer(TAKEN, "Email already registered.");
        }
        Customer c = new Customer();
        c.id = nextId++;
        c.email = email.trim();
        c.password = str(body, "password");
        c.firstName = str(body, "first_name");
        c.lastName = str(body, "last_name");
        c.phone = str(body, "phone");
        c.phoneCountryCode = str(body, "phone_country_code");
        c.countryId = num(body, "country_id", 0);
        c.city = str(body, "city");
        c.currencyId = currency(num(body, "currency_id", 12)) != null ? num(body, "currency_id", 12) : 12;
        c.languageId = num(body, "language_id", 1);
        c.deviceId = str(body, "device_id");
        customers.add(c);
        return ok("Registered.", loginData(c, newToken(c)));
    }

    JsonObject recoverPassword(String email) {
        Customer c = byEmail(email);
        if (c == null) {
            return answer(NOT_FOUND, "Email not found.");
        }
        c.recoveryRequestedOn = now(ORDER_TIME);
        return answer(OK, "Email with instructions has been sent to you.");
    }

    JsonObject profile(Customer c) {
        return ok("", profileJson(c));
    }

    JsonObject updateProfile(Customer c, JsonObject body) {
        if (body.has("first_name") && blank(str(body, "first_name"))) {
            return answer(ERROR, "First name is required.");
        }
        if (body.has("currency_id") && currency(num(body, "currency_id", 0)) == null) {
            return answer(ERROR, "Unknown currency.");
        }
        if (body.has("country_id") && country(num(body, "country_id", 0)) == null) {
            return answer(ERROR, "Unknown country.");
        }
        if (body.has("first_name")) c.firstName = str(body, "first_name");
        if (body.has("last_name")) c.lastName = str(body, "last_name");
        if (body.has("phone")) c.phone = str(body, "phone");
        if (body.has("phone_country_code")) c.phoneCountryCode = str(body, "phone_country_code");
        if (body.has("currency_id")) c.currencyId = num(body, "currency_id", c.currencyId);
        if (body.has("language_id")) c.languageId = num(body, "language_id", c.languageId);
        if (body.has("country_id")) c.countryId = num(body, "country_id", c.countryId);
        if (body.has("city")) c.city = str(body, "city");
        return answer(OK, "Profile updated.");
    }

    /**
     * Takes the picture as base64 (a "data:...;base64," prefix is allowed) of a PNG or JPEG and
     * serves it from images/, or takes an http(s) URL as it is.
     */
    JsonObject updateProfileImage(Customer c, String image) {
        if (blank(image)) {
            return answer(ERROR, "No image.");
        }
        String text = image.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            c.profileImageUrl = text;
            return answer(OK, "Profile image updated.");
        }
        if (text.startsWith("data:") && text.contains(",")) {
            text = text.substring(text.indexOf(',') + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return answer(ERROR, "The image is not base64.");
        }
        String type;
        if (bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            type = "png";
        } else if (bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8) {
            type = "jpg";
        } else {
            return answer(ERROR, "The image is not a PNG or JPEG.");
        }
        String name = "profile-" + c.id + "-" + (nextId++) + "." + type;
        uploads.put(name, bytes);
        c.profileImageUrl = base + "images/" + name;
        return answer(OK, "Profile image updated.");
    }

    JsonObject changePassword(Customer c, String oldPassword, String newPassword) {
        if (!c.password.equals(oldPassword)) {
            return answer(WRONG_PASSWORD, "Old password is wrong.");
        }
        if (blank(newPassword)) {
            return answer(ERROR, "New password is required.");
        }
        c.password = newPassword;
        return answer(OK, "Password changed.");
    }

    // ---------------------------------------------------------------- cart and wish list

    private Line line(int productId, int quantity, JsonArray attributes) {
        Line l = new Line();
        l.id = nextId++;
        l.productId = productId;
        l.quantity = quantity;
        l.attributes = attributes == null ? new JsonArray() : attributes.deepCopy();
        return l;
    }

    private JsonObject lineJson(Line l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("product_id", l.productId);
        o.addProperty("quantity", l.quantity);
        o.add("product_attributes", l.attributes.deepCopy());
        o.add("product", productJson(products.get(l.productId), false));
        return o;
    }

    private static Map<Integer, String> attributeMap(JsonArray attributes) {
        Map<Integer, String> map = new HashMap<>();
        for (JsonElement e : attributes) {
            map.put(num(e.getAsJsonObject(), "id", 0), str(e.getAsJsonObject(), "value"));
        }
        return map;
    }

    /** Null when every chosen attribute and value belongs to the product, else what is wrong. */
    private String checkAttributes(JsonObject product, JsonArray chosen, boolean requireAll) {
        Map<Integer, String> map = attributeMap(chosen);
        JsonArray attributes = product.has("attributes") ? product.getAsJsonArray("attributes") : new JsonArray();
        for (Map.Entry<Integer, String> e : map.entrySet()) {
            JsonObject attribute = null;
            for (JsonElement a : attributes) {
                if (a.getAsJsonObject().get("id").getAsInt() == e.getKey()) {
                    attribute = a.getAsJsonObject();
                }
            }
            if (attribute == null) {
                return "Unknown attribute " + e.getKey() + ".";
            }
            boolean known = false;
            for (JsonElement v : attribute.getAsJsonArray("values")) {
                known |= String.valueOf(v.getAsJsonObject().get("id").getAsInt()).equals(e.getValue());
            }
            if (!known) {
                return "Unknown value " + e.getValue() + " for attribute " + e.getKey() + ".";
            }
        }
        if (requireAll) {
            for (JsonElement a : attributes) {
                if (flag(a.getAsJsonObject(), "required") && !map.containsKey(a.getAsJsonObject().get("id").getAsInt())) {
                    return "Please choose " + localized(a.getAsJsonObject().getAsJsonObject("names"), 1) + ".";
                }
            }
        }
        return null;
    }

    private static JsonArray attributesOf(JsonObject body) {
        JsonElement e = body.get("product_attributes");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject cart(Customer c, int page, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (Line l : page(c.cart, page, limit)) {
            list.add(lineJson(l));
        }
        return ok("", array(list));
    }

    /** The same product with the same attribute choice adds to the existing line. */
    JsonObject addToCart(Customer c, JsonObject body) {
        JsonObject product = products.get(num(body, "product_id", 0));
        if (product == null) {
            return answer(NOT_FOUND, "Product not found.");
        }
        int quantity = num(body, "quantity", 1);
        if (quantity < 1) {
            return answer(ERROR, "Quantity must be at least 1.");
        }
        JsonArray attributes = attributesOf(body);
        String wrong = checkAttributes(product, attributes, true);
        if (wrong != null) {
            return answer(ERROR, wrong);
        }
        for (Line l : c.cart) {
            if (l.productId == product.get("id").getAsInt() && attributeMap(l.attributes).equals(attributeMap(attributes))) {
                l.quantity += quantity;
                return answer(OK, "Product added to the cart.");
            }
        }
        c.cart.add(line(product.get("id").getAsInt(), quantity, attributes));
        return answer(OK, "Product added to the cart.");
    }

    private static Line find(List<Line> lines, int id) {
        for (Line l : lines) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    JsonObject updateCart(Customer c, int id, int quantity) {
        Line l = find(c.cart, id);
        if (l == null) {
            return answer(NOT_FOUND, "Cart item not found.");
        }
        if (quantity < 1) {
            return answer(ERROR, "Quantity must be at least 1.");
        }
        l.quantity = quantity;
        return answer(OK, "Cart updated.");
    }

    JsonObject deleteFromCart(Customer c, int id) {
        Line l = find(c.cart, id);
        if (l == null) {
            return answer(NOT_FOUND, "Cart item not found.");
        }
        c.cart.remove(l);
        return answer(OK, "Removed from the cart.");
    }

    JsonObject wishInfo(Customer c) {
        JsonArray list = new JsonArray();
        for (Line l : c.wish) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("product_id", l.productId);
            list.add(o);
        }
        return ok("", list);
    }

    JsonObject wishList(Customer c, int page, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (Line l : page(c.wish, page, limit)) {
            list.add(lineJson(l));
        }
        return ok("", array(list));
    }

    /** One entry per product: adding it again keeps the first entry. */
    JsonObject addToWishList(Customer c, JsonObject body) {
        JsonObject product = products.get(num(body, "product_id", 0));
        if (product == null) {
            return answer(NOT_FOUND, "Product not found.");
        }
        String wrong = checkAttributes(product, attributesOf(body), false);
        if (wrong != null) {
            return answer(ERROR, wrong);
        }
        for (Line l : c.wish) {
            if (l.productId == product.get("id").getAsInt()) {
                return answer(OK, "The product is already in the wish list.");
            }
        }
        c.wish.add(line(product.get("id").getAsInt(), 1, attributesOf(body)));
        return answer(OK, "Product added to the wish list.");
    }

    JsonObject removeFromWishList(Customer c, int id) {
        Line l = find(c.wish, id);
        if (l == null) {
            return answer(NOT_FOUND, "Wish list item not found.");
        }
        c.wish.remove(l);
        return answer(OK, "Removed from the wish list.");
    }

    // ---------------------------------------------------------------- addresses

    private static JsonObject readAddress(JsonObject body) {
        JsonObject a = new JsonObject();
        for (String key : new String[]{"first_name", "last_name", "email", "phone_country_code", "phone_number",
                "address1", "address2", "city", "zip_postal_code"}) {
            a.addProperty(key, str(body, key));
        }
        a.addProperty("country_id", num(body, "country_id", 0));
        a.addProperty("state_province_id", num(body, "state_province_id", 0));
        return a;
    }

    /** Null when the address can be kept, else what is wrong. */
    private String checkAddress(JsonObject a) {
        if (blank(str(a, "first_name")) || blank(str(a, "email")) || blank(str(a, "address1"))) {
            return "First name, email and address are required.";
        }
        JsonObject country = country(num(a, "country_id", 0));
        if (country == null) {
            return "Unknown country.";
        }
        int state = num(a, "state_province_id", 0);
        if (state > 0) {
            boolean inCountry = false;
            for (JsonElement s : country.getAsJsonArray("states")) {
                inCountry |= s.getAsJsonObject().get("id").getAsInt() == state;
            }
            if (!inCountry) {
                return "The state is not in that country.";
            }
        }
        return null;
    }

    private static JsonObject findAddress(Customer c, int id) {
        for (JsonObject a : c.addresses) {
            if (a.get("id").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }

    JsonObject addresses(Customer c) {
        JsonArray list = new JsonArray();
        c.addresses.forEach(a -> list.add(a.deepCopy()));
        return ok("", list);
    }

    JsonObject addAddress(Customer c, JsonObject body) {
        JsonObject a = readAddress(body);
        String wrong = checkAddress(a);
        if (wrong != null) {
            return answer(ERROR, wrong);
        }
        a.addProperty("id", nextId++);
        c.addresses.add(a);
        return ok("Address added.", a.deepCopy());
    }

    JsonObject updateAddress(Customer c, int id, JsonObject body) {
        JsonObject old = findAddress(c, id);
        if (old == null) {
            return answer(NOT_FOUND, "Address not found.");
        }
        JsonObject a = readAddress(body);
        String wrong = checkAddress(a);
        if (wrong != null) {
            return answer(ERROR, wrong);
        }
        a.addProperty("id", id);
        c.addresses.set(c.addresses.indexOf(old), a);
        return ok("Address updated.", a.deepCopy());
    }

    JsonObject deleteAddress(Customer c, int id) {
        JsonObject a = findAddress(c, id);
        if (a == null) {
            return answer(NOT_FOUND, "Address not found.");
        }
        c.addresses.remove(a);
        return answer(OK, "Address deleted.");
    }

    // ---------------------------------------------------------------- checkout

    private JsonObject shippingOption(String name) {
        for (JsonElement e : seed.getAsJsonArray("shipping_options")) {
            if (str(e.getAsJsonObject(), "name").equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double rate(JsonObject option, int countryId) {
        JsonObject rates = option.getAsJsonObject("rates");
        JsonElement r = rates.get(String.valueOf(countryId));
        return (r != null ? r : rates.get("*")).getAsDouble();
    }

    private JsonObject paymentMethod(String systemName) {
        for (JsonElement e : seed.getAsJsonArray("payment_methods")) {
            if (str(e.getAsJsonObject(), "system_name").equals(systemName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Rates depend on the country of the address. */
    JsonObject shippingOptions(Customer c, int addressId) {
        JsonObject address = findAddress(c, addressId);
        if (address == null) {
            return answer(NOT_FOUND, "Address not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("shipping_options")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", str(s, "name"));
            o.addProperty("description", str(s, "description"));
            o.addProperty("rate", rate(s, address.get("country_id").getAsInt()));
            list.add(o);
        }
        return ok("", list);
    }

    JsonObject paymentMethods(Customer c, int addressId, int language) {
        if (findAddress(c, addressId) == null) {
            return answer(NOT_FOUND, "Address not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("payment_methods")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("payment_method_name", str(s, "system_name"));
            o.addProperty("name", localized(s.getAsJsonObject("names"), language));
            o.addProperty("description", str(s, "description"));
            o.addProperty("fee", s.get("fee").getAsInt());
            o.addProperty("logo_url", imageUrl(str(s, "logo")));
            list.add(o);
        }
        return ok("", list);
    }

    private JsonObject coupon(int id) {
        return seedById("coupons", id);
    }

    private double subtotal(Customer c) {
        double sum = 0;
        for (Line l : c.cart) {
            sum += products.get(l.productId).get("price").getAsDouble() * l.quantity;
        }
        return money(sum);
    }

    /** The amount off the cart subtotal, from the applied percent coupons. */
    private double discountAmount(Customer c) {
        double amount = 0;
        for (int id : c.couponIds) {
            amount += subtotal(c) * coupon(id).get("percent").getAsDouble() / 100;
        }
        return money(amount);
    }

    /** "discounts" is empty when no coupon is applied. */
    private JsonObject discountsJson(Customer c) {
        JsonObject o = new JsonObject();
        o.addProperty("discount_amount", discountAmount(c));
        JsonArray list = new JsonArray();
        for (int id : c.couponIds) {
            JsonObject d = new JsonObject();
            d.addProperty("discount_id", id);
            d.addProperty("coupon_code", str(coupon(id), "code"));
            list.add(d);
        }
        o.add("discounts", list);
        return o;
    }

    JsonObject appliedDiscounts(Customer c) {
        return ok("", discountsJson(c));
    }

    JsonObject applyCoupon(Customer c, String code) {
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (code != null && str(coupon, "code").equalsIgnoreCase(code.trim())) {
                c.couponIds.add(coupon.get("id").getAsInt());
                return ok("Coupon applied.", discountsJson(c));
            }
        }
        return answer(NOT_FOUND, "Coupon code not found.");
    }

    JsonObject removeCoupon(Customer c, int id) {
        if (!c.couponIds.remove(id)) {
            return answer(NOT_FOUND, "That discount is not applied.");
        }
        return ok("Coupon removed.", discountsJson(c));
    }

    /** Builds the order from the lines, adds it to the orders and counts the items as sold. */
    private JsonObject buildOrder(Customer c, List<Line> lines, JsonObject shipping, JsonObject billing,
                                  JsonObject shippingOption, JsonObject payment, double discount, String createdOn) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("order_guid", UUID.randomUUID().toString());
        o.addProperty("customer_id", c.id);
        o.addProperty("created_on_utc", createdOn);
        double subtotal = 0;
        JsonArray items = new JsonArray();
        for (Line l : lines) {
            JsonObject product = products.get(l.productId);
            double price = product.get("price").getAsDouble();
            subtotal += price * l.quantity;
            JsonObject item = new JsonObject();
            item.addProperty("id", nextId++);
            item.addProperty("product_id", l.productId);
            item.addProperty("quantity", l.quantity);
            item.addProperty("unit_price", price);
            item.addProperty("price", money(price * l.quantity));
            item.add("product_attributes", l.attributes.deepCopy());
            item.add("product", productJson(product, false));
            items.add(item);
            product.addProperty("sold", num(product, "sold", 0) + l.quantity);
            product.addProperty("stock", Math.max(0, num(product, "stock", 0) - l.quantity));
        }
        subtotal = money(subtotal);
        double shippingCost = rate(shippingOption, shipping.get("country_id").getAsInt());
        int fee = payment.get("fee").getAsInt();
        o.add("order_items", items);
        o.add("shipping_address", shipping.deepCopy());
        o.add("billing_address", billing.deepCopy());
        o.addProperty("shipping_method", str(shippingOption, "name"));
        o.addProperty("shipping_rate_computation_method_system_name", "Shipping.FixedByCountry");
        o.addProperty("payment_method_system_name", str(payment, "system_name"));
        o.addProperty("order_subtotal_incl_tax", subtotal);
        o.addProperty("order_sub_total_discount_incl_tax", 0);
        o.addProperty("order_shipping_incl_tax", shippingCost);
        o.addProperty("payment_method_additional_fee_incl_tax", fee);
        o.addProperty("order_tax", 0);
        o.addProperty("tax_rates", "0:0;");
        o.addProperty("order_discount", discount);
        o.addProperty("order_total", money(subtotal + shippingCost + fee - discount));
        o.addProperty("refunded_amount", 0);
        o.addProperty("customer_currency_code", str(currency(12), "code"));
        o.addProperty("currency_rate", 1);
        o.addProperty("customer_ip", "127.0.0.1");
        o.addProperty("is_recurring", false);
        o.addProperty("reward_points_were_added", "false");
        o.addProperty("order_status", "Pending");
        o.addProperty("payment_status", "Pending");
        o.addProperty("shipping_status", "NotYetShipped");
        orders.add(o);
        return o;
    }

    /** Turns the cart into an order; the cart and its coupons are then cleared. */
    JsonObject placeOrder(Customer c, JsonObject body) {
        if (c.cart.isEmpty()) {
            return answer(ERROR, "Your shopping cart is empty.");
        }
        JsonObject shipping = findAddress(c, num(body.getAsJsonObject("shipping_address"), "id", 0));
        JsonObject billing = findAddress(c, num(body.getAsJsonObject("billing_address"), "id", 0));
        if (shipping == null || billing == null) {
            return answer(NOT_FOUND, "Address not found.");
        }
        JsonObject option = shippingOption(str(body, "shipping_method"));
        if (option == null) {
            return answer(ERROR, "Shipping method not available.");
        }
        JsonObject payment = paymentMethod(str(body, "payment_method_system_name"));
        if (payment == null) {
            return answer(ERROR, "Payment method not available.");
        }
        JsonObject order = buildOrder(c, c.cart, shipping, billing, option, payment, discountAmount(c), now(ORDER_TIME));
        c.cart.clear();
        c.couponIds.clear();
        return ok("Order placed.", order.deepCopy());
    }

    private List<JsonObject> ordersOf(Customer c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) {
            if (o.get("customer_id").getAsInt() == c.id) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "created_on_utc")).reversed());
        return list;
    }

    JsonObject orderList(Customer c) {
        JsonArray list = new JsonArray();
        ordersOf(c).forEach(o -> list.add(o.deepCopy()));
        return ok("", list);
    }

    /**
     * Records the card payment page's result on the order: a capture transaction id marks it paid.
     */
    JsonObject confirmOrder(Customer c, JsonObject body) {
        int id = num(body, "order_id", 0);
        JsonObject order = null;
        for (JsonObject o : ordersOf(c)) {
            if (o.get("id").getAsInt() == id) {
                order = o;
            }
        }
        if (order == null) {
            return answer(NOT_FOUND, "Order not found.");
        }
        if ("Paid".equals(str(order, "payment_status"))) {
            return answer(ERROR, "The order is already paid.");
        }
        String captureTransactionId = str(body, "capture_transaction_id");
        boolean paid = captureTransactionId != null && !captureTransactionId.trim().isEmpty();
        JsonObject result = new JsonObject();
        result.addProperty("card_number", str(body, "card_number"));
        result.addProperty("authorization_transaction_id", str(body, "authorization_transaction_id"));
        result.addProperty("capture_transaction_id", captureTransactionId);
        result.addProperty("paid", paid);
        result.addProperty("recorded_on_utc", now(ORDER_TIME));
        order.add("payment_result", result);
        if (paid) {
            order.addProperty("payment_status", "Paid");
            order.addProperty("order_status", "Processing");
        }
        return answer(OK, paid ? "Payment recorded: paid." : "Payment recorded: not paid.");
    }

    // ---------------------------------------------------------------- what tests may look at

    /** The customer's state: profile, cart, wish list, addresses, orders, coupons; null if unknown. */
    JsonObject snapshot(String email) {
        Customer c = byEmail(email);
        if (c == null) {
            return null;
        }
        JsonObject o = profileJson(c);
        o.addProperty("password", c.password);
        o.addProperty("push_token", c.pushToken);
        o.addProperty("recovery_requested_on", c.recoveryRequestedOn);
        o.add("cart", cart(c, 1, 0).get("data"));
        o.add("wishlist", wishList(c, 1, 0).get("data"));
        o.add("addresses", addresses(c).get("data"));
        o.add("orders", orderList(c).get("data"));
        o.add("discounts", discountsJson(c));
        return o;
    }

    JsonArray contactMessages() {
        JsonArray list = new JsonArray();
        contactMessages.forEach(m -> list.add(m.deepCopy()));
        return list;
    }
}
