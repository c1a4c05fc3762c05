// Replacement for the app's backend server (http://api.backend.example:3024/): every endpoint the app calls, on in-memory state seeded from backend.json.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each endpoint's path is the value of its string resource, which equals the resource's name, under "/" or
 * "/api/users/"; so a request is dispatched on its last path segment ("api_get_card3" or ".../api_get_card/3"
 * carry the user id). Replies are HTTP 200 with the app's envelope: "status" (200 done, 201 nothing new,
 * 400 refused, 500 failed), "msg" and "data". Request status: 0 open/accepted, 1 completed, 2 cancelled,
 * 3 ongoing; runners' notifications show an open line-standing request as 5.
 */
public class Backend implements HttpHandler {
    /** The category id the app takes for line standing. */
    static final int LINE_STANDING = 5;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private JsonObject db;
    private int nextId;

    public Backend() {
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("backend.json"), UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        db.add("applications", new JsonArray());
        nextId = 100;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        String path = ex.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = PNG;
        int code = 200;
        if (!last.endsWith(".png")) {
            JsonObject out;
            synchronized (this) {
                out = call(last, null, p);
                if (out == null && last.matches(".*\\D\\d+")) {
                    out = call(last.replaceAll("\\d+$", ""), last.replaceAll("^.*\\D", ""), p);
                } else if (out == null && last.matches("\\d+")) {
                    String before = path.substring(0, path.lastIndexOf('/'));
                    out = call(before.substring(before.lastIndexOf('/') + 1), last, p);
                }
            }
            if (out == null) {
                code = 404;
                out = reply(404, "Unknown endpoint " + path);
            }
            body = out.toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", body == PNG ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The answer of one endpoint, or null when there is no such endpoint. */
    private JsonObject call(String name, String arg, Map<String, String> p) {
        switch (name) {
            case "getallcities":
                return ok("Cities", arr("cities"));
            case "getservicelist":
                return ok("Services", arr("categories"));
            case "get_service_by_subcat": {
                int sub = num(p, "sub_cat_id");
                return ok("Services", select("services", s -> s.get("sub_cat_id").getAsInt() == sub));
            }
            case "get_authorize_dot_net_settings":
                return ok("Settings", db.get("gateway"));
            case "api_get_card": {
                int user = arg != null ? Integer.parseInt(arg) : num(p, "user_id");
                return ok("Cards", select("cards", c -> c.get("user_id").getAsInt() == user));
            }
            case "api_add_card": {
                String number = p.getOrDefault("card_number", "").replaceAll("\\D", "");
                String expiry = p.getOrDefault("expiry_date", p.getOrDefault("expiry_month", "") + "/" + p.getOrDefault("expiry_year", ""));
                if (number.length() < 12 || !expiry.matches("\\d{1,2}/\\d{2}") || user(num(p, "user_id")) == null) {
                    return reply(400, "Invalid card details");
                }
                JsonObject card = new JsonObject();
                card.addProperty("id", nextId++);
                card.addProperty("user_id", num(p, "user_id"));
                card.addProperty("user_name", p.getOrDefault("user_name", ""));
                card.addProperty("card_number", number);
                card.addProperty("expiry_date", expiry);
                arr("cards").add(card);
                return ok("Card added", one(card));
            }
            case "api_delete_card": {
                JsonObject card = find("cards", "id", num(p, "card_id"));
                if (card == null || card.get("user_id").getAsInt() != num(p, "user_id")) {
                    return reply(400, "Card not found");
                }
                arr("cards").remove(card);
                return ok("Card deleted", null);
            }
            case "api_get_all_coupons":
                return ok("Coupons", arr("coupons"));
            case "api_verify_coupon": {
                String code = p.getOrDefault("code", "").trim();
                JsonArray found = select("coupons", c -> c.get("code").getAsString().equalsIgnoreCase(code));
                return found.size() > 0 ? ok("Coupon applied", found) : reply(400, "Invalid coupon code");
            }
            case "saveservicerequest":
                return save(p.get("json_str"));
            case "bookinghistory": {
                int user = num(p, "userid");
                return ok("Booking history", views(r -> r.get("user_id").getAsInt() == user && !r.has("deleted_by_customer"), false));
            }
            case "booking_history_runner": {
                int runner = num(p, "runner_id");
                return ok("Booking history", views(r -> runner(r) == runner && !r.has("deleted_by_runner"), false));
            }
            case "get_runner_distance_by_id":
                return distances(num(p, "runner_id"), p.containsKey("current_time_stamp")
                        ? num(p, "current_time_stamp") : System.currentTimeMillis() / 1000);
            case "delete_history_customer":
            case "delete_history_runner": {
                JsonObject r = find("requests", "request_id", num(p, "request_id"));
                if (r == null) {
                    return reply(400, "Booking not found");
                }
                r.addProperty(name.endsWith("runner") ? "deleted_by_runner" : "deleted_by_customer", true);
                return ok("Booking deleted", null);
            }
            case "new_service_notification": {
                int runner = num(p, "runner_id");
                JsonArray open = views(r -> open(r) && !declined(r, runner), true);
                return open.size() == 0 ? reply(201, "No new service requests") : ok("New service requests", open);
            }
            case "accept_service":
            case "accept_line_service":
            case "start_line_service":
            case "complete_service":
            case "complete_line_service":
                return runnerStep(name, find("requests", "request_id", num(p, "requestid")), num(p, "runner_id"), p);
            case "service_decline_reason": {
                JsonObject r = find("requests", "request_id", num(p, "requestid"));
                int runner = num(p, "runner_id");
                if (r == null || !open(r) || !isRunner(runner)) {
                    return reply(500, "Request not found");
                }
                if (!r.has("declined_by")) {
                    r.add("declined_by", new JsonArray());
                }
                r.getAsJsonArray("declined_by").add(runner);
                r.addProperty("decline_reason", p.getOrDefault("reason", ""));
                if (select("users", u -> "runner".equals(u.get("role").getAsString()) && !declined(r, u.get("user_id").getAsInt())).size() == 0) {
                    r.addProperty("status", 2);
                }
                return ok("Reason submitted", null);
            }
            case "authenticate":
                return "login".equals(p.get("type")) ? login(p) : register(p);
            case "runner_application": {
                if (p.getOrDefault("runner_email", "").isEmpty() || p.getOrDefault("name", "").isEmpty()) {
                    return reply(400, "Please fill in the application");
                }
                JsonObject application = new JsonObject();
                p.forEach(application::addProperty);
                arr("applications").add(application);
                return reply(200, "Application received");
            }
            case "mobile_logout":
                return user(num(p, "id")) != null ? reply(200, "Logged out") : reply(400, "User not found");
            case "api_edit_profile": {
                JsonObject user = user(num(p, "id"));
                String email = p.getOrDefault("email", "").trim();
                if (user == null) {
                    return reply(400, "User not found");
                }
                JsonObject other = byEmail(email);
                if (other != null && other != user) {
                    return reply(400, "Email already registered");
                }
                user.addProperty("user_name", p.getOrDefault("name", ""));
                user.addProperty("user_email", email);
                user.addProperty("user_phn", p.getOrDefault("phn_no", ""));
                return account(reply(200, "Profile updated"), user);
            }
            case "api_change_password": {
                JsonObject user = user(num(p, "id"));
                if (user == null || !user.get("pass").getAsString().equals(p.get("old_pass"))) {
                    return reply(400, "Old password is incorrect");
                }
                if (p.getOrDefault("new_pass", "").isEmpty()) {
                    return reply(400, "New password is required");
                }
                user.addProperty("pass", p.get("new_pass"));
                return reply(200, "Password changed");
            }
            case "api_rur_privacy_policy":
            case "api_rur_terms_condition": {
                JsonObject out = reply(200, "OK");
                out.add("json_str", arr(name.endsWith("policy") ? "privacy_policy" : "terms"));
                return out;
            }
            default:
                return null;
        }
    }

    /** Accepting, starting and completing a request, by the runner given. */
    private JsonObject runnerStep(String step, JsonObject r, int runner, Map<String, String> p) {
        if (r == null || !isRunner(runner) || st(r) == 2) {
            return reply(500, "Request not found");
        }
        if (runner(r) != 0 && runner(r) != runner) {
            return reply(400, "Request already accepted by another runner");
        }
        if (st(r) == 1) {
            return reply(400, "Request already completed");
        }
        r.addProperty("runner_id", runner);
        r.addProperty("is_accepted_by_runner", 1);
        if (str(r, "otp").isEmpty()) {
            r.addProperty("otp", String.format("%04d", (r.get("request_id").getAsInt() * 7919 + 1234) % 10000));
        }
        if (step.startsWith("start")) {
            r.addProperty("status", 3);
        } else if (step.startsWith("complete")) {
            r.addProperty("status", 1);
            r.addProperty("delivery_date", p.containsKey("delivery_date")
                    ? num(p, "delivery_date") : System.currentTimeMillis() / 1000);
        }
        return ok(step.startsWith("accept") ? "Request accepted" : step.startsWith("start") ? "Service started" : "Service completed", view(r, false));
    }

    /** Stores an order (the app's ServiceOrder JSON) as an open request of its customer. */
    private JsonObject save(String json) {
        JsonObject o;
        try {
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(400, "Invalid request");
        }
        int service = o.has("serviceid") ? o.get("serviceid").getAsInt() : 0;
        int user = o.has("userid") ? o.get("userid").getAsInt() : 0;
        if (find("services", "id", service) == null || user(user) == null) {
            return reply(400, "Unknown service or user");
        }
        JsonObject r = new JsonObject();
        r.addProperty("request_id", nextId++);
        r.addProperty("user_id", user);
        r.addProperty("runner_id", 0);
        r.addProperty("service_id", service);
        r.addProperty("from", str(o, "from_name"));
        r.addProperty("to", str(o, "to_name"));
        r.addProperty("from_lat_lng", str(o, "from"));
        r.addProperty("to_lat_lng", str(o, "to"));
        r.addProperty("date", o.has("date") ? o.get("date").getAsLong() : System.currentTimeMillis() / 1000);
        r.addProperty("delivery_date", 0);
        r.addProperty("status", 0);
        r.addProperty("is_accepted_by_runner", 0);
        r.addProperty("otp", "");
        r.addProperty("service_price", o.has("payment_amount") ? o.get("payment_amount").getAsDouble() : 0);
        double miles = 0;
        try {
            miles = Double.parseDouble(str(o, "trip_distance").trim());
        } catch (NumberFormatException e) {
            // no distance for this kind of service
        }
        r.addProperty("distance", miles);
        for (String k : new String[]{"delivery_type", "arrival_time", "estimated_size", "task_details", "transaction_id", "payment_type"}) {
            r.addProperty(k, str(o, k));
        }
        arr("requests").add(r);
        return ok("Service request saved", view(r, false));
    }

    /** A runner's completed distance (miles) today, this week (from Monday) and this month, at the time given. */
    private JsonObject distances(int runner, long now) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate();
        double day = 0, week = 0, month = 0;
        for (JsonElement e : arr("requests")) {
            JsonObject r = e.getAsJsonObject();
            if (runner(r) != runner || st(r) != 1) {
                continue;
            }
            LocalDate done = Instant.ofEpochSecond(r.get("delivery_date").getAsLong()).atZone(zone).toLocalDate();
            double miles = r.get("distance").getAsDouble();
            if (done.isAfter(today)) {
                continue;
            }
            day += done.equals(today) ? miles : 0;
            week += done.isBefore(today.with(DayOfWeek.MONDAY)) ? 0 : miles;
            month += done.withDayOfMonth(1).equals(today.withDayOfMonth(1)) ? miles : 0;
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("total_dis_today", Math.round(day * 100) / 100.0);
        totals.addProperty("total_dis_week", Math.round(week * 100) / 100.0);
        totals.addProperty("total_dis_month", Math.round(month * 100) / 100.0);
        return ok("Distance", one(totals));
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = byEmail(p.getOrDefault("email", "").trim());
        if (user == null || !user.get("pass").getAsString().equals(p.get("pass"))) {
            return reply(400, "Invalid email or password");
        }
        return account(reply(200, "Login successful"), user);
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty() || p.getOrDefault("pass", "").isEmpty()) {
            return reply(400, "Email and password are required");
        }
        if (byEmail(email) != null) {
            return reply(400, "Email already registered");
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", nextId++);
        user.addProperty("user_name", p.getOrDefault("name", ""));
        user.addProperty("user_email", email);
        user.addProperty("user_phn", p.getOrDefault("phn_no", ""));
        user.addProperty("role", p.getOrDefault("user_role", "customer"));
        user.addProperty("pass", p.get("pass"));
        arr("users").add(user);
        return account(reply(200, "Registration successful"), user);
    }

    /** A request as the app reads it: the stored fields plus the service, category and both parties' contacts. */
    private JsonObject view(JsonObject r, boolean notification) {
        JsonObject v = r.deepCopy();
        v.remove("declined_by");
        v.remove("deleted_by_customer");
        v.remove("deleted_by_runner");
        JsonObject service = find("services", "id", r.get("service_id").getAsInt());
        v.addProperty("service_name", str(service, "service_name"));
        v.addProperty("service_thumb_path", str(service, "thumb_path"));
        int category = 0;
        for (JsonElement c : arr("categories")) {
            for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("sub_cat")) {
                if (sub.getAsJsonObject().get("id").getAsInt() == service.get("sub_cat_id").getAsInt()) {
                    category = c.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        v.addProperty("cat_id", category);
        JsonObject customer = user(r.get("user_id").getAsInt());
        v.addProperty("user_name", customer == null ? "" : str(customer, "user_name"));
        v.addProperty("user_phn_no", customer == null ? "" : str(customer, "user_phn"));
        JsonObject runner = user(runner(r));
        v.addProperty("runner_phn_no", runner == null ? "" : str(runner, "user_phn"));
        if (notification && category == LINE_STANDING) {
            v.addProperty("status", 5);
        }
        return v;
    }

    /** Matching requests, newest first. */
    private JsonArray views(Predicate<JsonObject> which, boolean notification) {
        JsonArray out = new JsonArray();
        JsonArray all = arr("requests");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (which.test(all.get(i).getAsJsonObject())) {
                out.add(view(all.get(i).getAsJsonObject(), notification));
            }
        }
        return out;
    }

    private boolean open(JsonObject r) {
        return st(r) == 0 && runner(r) == 0;
    }

    private static boolean declined(JsonObject r, int runner) {
        return r.has("declined_by") && r.getAsJsonArray("declined_by").contains(new com.google.gson.JsonPrimitive(runner));
    }

    private boolean isRunner(int id) {
        JsonObject user = user(id);
        return user != null && "runner".equals(user.get("role").getAsString());
    }

    private JsonObject user(int id) {
        return find("users", "user_id", id);
    }

    private JsonObject byEmail(String email) {
        JsonArray found = select("users", u -> u.get("user_email").getAsString().equalsIgnoreCase(email));
        return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
    }

    private static JsonObject account(JsonObject out, JsonObject user) {
        for (String k : new String[]{"user_id", "user_name", "user_email", "user_phn", "role"}) {
            out.add(k, user.get(k));
        }
        return out;
    }

    private JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    private JsonArray select(String key, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(key)) {
            if (which.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject find(String key, String idKey, long id) {
        JsonArray found = select(key, o -> o.get(idKey).getAsLong() == id);
        return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
    }

    private static int runner(JsonObject r) {
        return r.get("runner_id").getAsInt();
    }

    private static int st(JsonObject r) {
        return r.get("status").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject reply(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = reply(200, msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return (int) Double.parseDouble(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Form fields or query parameters. */
    static Map<String, String> params(String s) {
        Map<String, String> out = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    out.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
        }
        return out;
    }

    /** The seed city whose name the address names (a geocoder's whole knowledge here), or null. */
    synchronized JsonObject city(String address) {
        String a = address == null ? "" : address.trim().toLowerCase();
        JsonArray found = select("cities", c -> !a.isEmpty() && (a.contains(c.get("name").getAsString().toLowerCase())
                || c.get("name").getAsString().toLowerCase().startsWith(a)));
        return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
    }
}
