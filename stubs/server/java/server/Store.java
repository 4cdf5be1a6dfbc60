/*
 * Stand-in for the app's REST backend: the state and every operation of the /directory/ JSON API,
 * in memory, seeded from stubs/server/seed.json. It also holds the SMS gateway stand-in: an OTP is
 * made at random, printed on the server's log and readable with otpFor(mobile); nothing is sent.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * A class with the backend replacement's state (tables of JSON rows with snake_case keys) and its
 * operations, each keyed by its path after /directory/
 */
public class Store {

    /** Rows in one page of every paged list. */
    public static final int PAGE_SIZE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] TABLES = {"countries", "country_codes", "states", "cities", "categories",
            "sub_categories", "tags", "questions", "plans", "coupons", "cms", "users", "businesses", "reviews",
            "inquiries", "leads", "messages", "contacts"};
    private static final String[] VENDOR_KEYS = {"id", "cover_photo", "business_name", "mobile", "address", "avg_ratting"};

    /** A file part of a multipart request. */
    public record Upload(String field, String fileName, byte[] bytes) {
    }

    /** One request: its form fields, its file parts and the server's own address for URLs. */
    record Req(Map<String, String> params, List<Upload> files, String base) {
        String get(String key) {
            return params.getOrDefault(key, "");
        }
    }

    /** A refused request: its statuscode and message go back in the envelope. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, Function<Req, JsonObject>> ops = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    /**
     * Loads the seed and registers every path
     *
     * @param seedJson the text of seed.json
     */
    public Store(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (String table : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(table)) {
                seed.getAsJsonArray(table).forEach(e -> rows.add(e.getAsJsonObject()));
            }
            db.put(table, rows);
        }
        seq = maxId(seed);
        db.get("categories").forEach(c -> placeholder(s(c, "category_icon")));
        db.get("users").forEach(u -> placeholder(s(u, "profile_photo")));
        db.get("businesses").forEach(b -> b.getAsJsonArray("vendor_photo_list").forEach(p -> placeholder(s(p.getAsJsonObject(), "photo"))));
        register();
    }

    /**
     * Runs the operation of a path
     *
     * @return the answer envelope, or null when no operation has that path
     */
    public synchronized JsonObject call(String path, Map<String, String> params, List<Upload> uploads, String base) {
        Function<Req, JsonObject> op = ops.get(path);
        if (op == null) {
            return null;
        }
        try {
            return op.apply(new Req(params, uploads, base));
        } catch (Refusal e) {
            JsonObject out = new JsonObject();
            out.addProperty("statuscode", e.code);
            out.addProperty("message", e.getMessage());
            return out;
        }
    }

    /** SMS stand-in: the last OTP made for a mobile number (null when none). */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    /** A copy of a table's rows (users, businesses, reviews, inquiries, leads, messages, contacts, ...). */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> copy = new ArrayList<>();
        db.get(table).forEach(r -> copy.add(r.deepCopy()));
        return copy;
    }

    /** The bytes of a file served under /uploads/ (null when none). */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /**
     * The amount a user pays for a plan after an optional coupon
     *
     * @throws Refusal for an unknown user, plan or coupon
     */
    public synchronized int checkout(String planId, String userId, String coupon) {
        need("users", userId, "User not found");
        JsonObject plan = need("plans", planId, "Plan not found");
        int amount = Integer.parseInt(s(plan, "plan_amount"));
        return coupon.isEmpty() ? amount : amount - discount(plan, coupon);
    }

    /** Records a paid plan as the user's current plan, with its leads and highlights to use. */
    public synchronized void activatePlan(String userId, String planId) {
        JsonObject plan = need("plans", planId, "Plan not found");
        JsonObject current = new JsonObject();
        current.addProperty("plan_id", planId);
        current.addProperty("plan_activated", LocalDate.now().toString());
        current.addProperty("leads_remain", s(plan, "leads"));
        current.addProperty("highlight_listing_remain", s(plan, "highlight_listing"));
        need("users", userId, "User not found").add("current_plan", current);
        System.out.println("[billing] user " + userId + " now has plan " + s(plan, "plan_name"));
    }

    private void register() {
        ops.put("Common_request/mobile_code_api", r -> ok("", pickAll(db.get("country_codes"), "id", "country_code", "country_number_code")));
        ops.put("common_request/get_common_list_ddr", r -> {
            JsonObject data = new JsonObject();
            data.add("category_list", spinner(db.get("categories"), "category_name"));
            data.add("country_list", spinner(db.get("countries"), "value"));
            return ok("", data);
        });
        ops.put("common_request/get_list_json", r -> switch (r.get("get_list")) {
            case "state_list" -> ok("", spinner(where("states", "country_id", r.get("currnet_val")), "value"));
            case "city_list" -> ok("", spinner(where("cities", "state_id", r.get("currnet_val")), "value"));
            default -> throw new Refusal(1004, "Unknown list " + r.get("get_list"));
        });
        ops.put("common_request/get_subcate_tag_list", r -> {
            JsonObject data = new JsonObject();
            data.add("sub_category_list", spinner(where("sub_categories", "category_id", r.get("currnet_val")), "sub_category_name"));
            data.add("tag_list", spinner(where("tags", "category_id", r.get("currnet_val")), "tag_name"));
            return ok("", data);
        });
        ops.put("user/question_answer_list_api", this::questions);
        ops.put("Register/registration_process", this::registerUser);
        ops.put("user/check_login", this::login);
        ops.put("forgot_password/forgot_pass_api", this::forgotPassword);
        ops.put("user/change_password", this::changePassword);
        ops.put("home/app_home_page", this::home);
        ops.put("common_request/get_tag_list_api", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject tag : db.get("tags")) {
                JsonObject row = pick(tag, "id", "category_id", "tag_name");
                row.addProperty("category_name", s(find("categories", s(tag, "category_id")), "category_name"));
                data.add(row);
            }
            return ok("", data);
        });
        ops.put("vendor/vendor_list_api", this::vendorList);
        ops.put("vendor_details/venodr_detail", this::vendorDetail);
        ops.put("vendor_details/review_rat_list_api", r -> page(r, reviewsOf(r.get("vendor_id")).stream().map(v -> {
            JsonObject u = find("users", s(v, "user_id"));
            JsonObject row = pick(v, "id", "review", "rating", "date");
            row.addProperty("username", s(u, "username"));
            row.addProperty("profile_photo_url", url(r, s(u, "profile_photo")));
            return row;
        }).toList()));
        ops.put("user/my_review_list_api", r -> {
            String me = s(user(r), "id");
            return page(r, newest(where("reviews", "user_id", me)).stream().map(v -> {
                JsonObject b = find("businesses", s(v, "vendor_id"));
                JsonObject row = pick(v, "id", "review", "rating", "date");
                row.addProperty("username", s(b, "business_name"));
                row.addProperty("profile_photo", cover(r, b));
                return row;
            }).toList());
        });
        ops.put("common_request/inquiry_process", this::inquiry);
        ops.put("common_request/verify_mobile_otp_api", this::verifyOtp);
        ops.put("common_request/change_mobile_process", this::changeMobile);
        ops.put("common_request/sent_lead", this::sendLead);
        ops.put("user/request_list_api", r -> page(r, sentLeads(r).stream().map(l -> {
            JsonObject b = find("businesses", s(l, "vendor_id"));
            JsonObject row = pick(l, "id", "review_submited");
            row.addProperty("business_name", s(b, "business_name"));
            row.addProperty("sub_cate_name", subCategoryName(l));
            row.addProperty("name", s(b, "contact_persone_name"));
            row.addProperty("created_on", s(l, "created"));
            return row;
        }).toList()));
        ops.put("user/services_sent_inquiry_api", r -> page(r, sentLeads(r).stream().map(l -> {
            JsonObject b = find("businesses", s(l, "vendor_id"));
            JsonObject row = pick(l, "id", "vendor_id");
            row.addProperty("to_id", s(b, "user_id"));
            row.addProperty("business_name", s(b, "business_name"));
            row.addProperty("sub_category_name", subCategoryName(l));
            row.addProperty("name", s(b, "contact_persone_name"));
            row.addProperty("email", s(b, "email"));
            row.addProperty("mobile_display", dial(b));
            row.addProperty("inquiry_time", s(l, "created"));
            return row;
        }).toList()));
        ops.put("user/share_your_location", this::shareContact);
        ops.put("user/services_request_api", r -> {
            String me = s(user(r), "id");
            return page(r, newest(db.get("leads").stream()
                    .filter(l -> s(l, "owner_id").equals(me) && s(l, "deleted").equals("N")).toList()).stream().map(l -> {
                JsonObject row = pick(l, "id", "user_id", "vendor_id", "name", "lead_type");
                row.addProperty("business_name", s(find("businesses", s(l, "vendor_id")), "business_name"));
                row.addProperty("sub_category_name", subCategoryName(l));
                row.addProperty("mobile_display", dial(l));
                row.addProperty("inquiry_time", s(l, "created"));
                return row;
            }).toList());
        });
        ops.put("user/vendor_review_request_user", this::reviewRequest);
        ops.put("user/lead_action", this::leadAction);
        ops.put("user/chat_list_api", this::chatList);
        ops.put("user/conversation_list_api", this::conversation);
        ops.put("user/send_message", r -> {
            String me = s(user(r), "id");
            need("users", r.get("to_id"), "User not found");
            if (r.get("chat_message_content").isBlank()) {
                throw new Refusal(1004, "Please enter a message");
            }
            message(me, r.get("to_id"), r.get("chat_message_content"));
            return ok("Message sent", new JsonArray());
        });
        ops.put("user/list_service_api", r -> {
            String me = s(user(r), "id");
            return page(r, newest(where("businesses", "user_id", me)).stream().map(b -> {
                JsonObject row = pick(b, "id", "business_name", "plan_status");
                row.addProperty("vendor_id", s(b, "id"));
                row.addProperty("image_icone", cover(r, b));
                return row;
            }).toList());
        });
        ops.put("user/delete_services", r -> {
            JsonObject b = ownBusiness(r, r.get("service_id"));
            String id = s(b, "id");
            db.get("businesses").remove(b);
            db.get("leads").removeIf(l -> s(l, "vendor_id").equals(id));
            db.get("reviews").removeIf(v -> s(v, "vendor_id").equals(id));
            return ok(s(b, "business_name") + " deleted", new JsonArray());
        });
        ops.put("user/mark_as_highlited_job", this::highlight);
        ops.put("user/used_service_api", r -> page(r, sentLeads(r).stream().map(l -> {
            JsonObject b = find("businesses", s(l, "vendor_id"));
            JsonObject row = pick(l, "id", "vendor_id", "sub_category_id", "review_submited");
            row.addProperty("name", s(b, "business_name"));
            row.addProperty("email", s(b, "email"));
            row.addProperty("sub_cate_name", subCategoryName(l));
            row.addProperty("image_icone", cover(r, b));
            return row;
        }).toList()));
        ops.put("user/add_ratting", this::addReview);
        ops.put("user/add_update_business", this::saveBusiness);
        ops.put("user/delete_photo_api", r -> {
            Set<String> ids = csv(r.get("photo_id"));
            int before = 0, after = 0;
            for (JsonObject b : db.get("businesses")) {
                JsonArray photos = b.getAsJsonArray("vendor_photo_list");
                before += photos.size();
                photos.asList().removeIf(p -> ids.contains(s(p.getAsJsonObject(), "id")));
                after += photos.size();
            }
            return ok((before - after) + " photo(s) deleted", new JsonArray());
        });
        ops.put("user/current_user_profile_api", r -> {
            JsonObject u = user(r);
            JsonObject data = pick(u, "username", "email", "profile_text", "country", "state", "city", "KeyLat", "KeyLong", "locality", "pin_code", "address");
            data.addProperty("mobile_disp", dial(u));
            data.addProperty("profile_photo", url(r, s(u, "profile_photo")));
            data.addProperty("city_name", s(find("cities", s(u, "city")), "value"));
            return ok("", data);
        });
        ops.put("user/update_user_profile_api", r -> {
            JsonObject u = user(r);
            if (r.get("username").isBlank()) {
                throw new Refusal(1004, "Please enter name");
            }
            for (String key : new String[]{"username", "profile_text", "country", "state", "city", "KeyLat", "KeyLong", "locality", "pin_code", "address"}) {
                u.addProperty(key, r.get(key));
            }
            return ok("Profile updated", new JsonArray());
        });
        ops.put("user/upload_user_photo_api", r -> {
            JsonObject u = user(r);
            Upload photo = r.files().stream().filter(f -> f.field().equals("photo_file")).findFirst()
                    .orElseThrow(() -> new Refusal(1004, "Please select a photo"));
            u.addProperty("profile_photo", save("user-" + s(u, "id") + "-" + nextId(), photo));
            return ok("Profile photo updated", new JsonArray());
        });
        ops.put("common_request/premium_member", r -> ok("", pickAll(db.get("plans"), "id", "plan_name", "plan_amount",
                "plan_amount_type", "leads", "highlight_listing", "plan_duration", "duration_type", "status")));
        ops.put("user/current_plan", r -> {
            JsonObject current = user(r).getAsJsonObject("current_plan");
            if (current == null) {
                return ok("You have no membership plan yet", new JsonArray());
            }
            JsonObject data = find("plans", s(current, "plan_id")).deepCopy();
            current.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            data.remove("plan_id");
            return ok("", data);
        });
        ops.put("user/check-coupan", r -> {
            int amount = discount(need("plans", r.get("plan_id"), "Plan not found"), r.get("couponcode"));
            JsonObject out = ok("Coupon applied, you save " + amount, new JsonArray());
            out.addProperty("discount_amount", amount);
            return out;
        });
        ops.put("cms/get_cms", r -> ok("", pick(db.get("cms").stream().filter(c -> s(c, "cms_name").equals(r.get("cms_name")))
                .findFirst().orElseThrow(() -> new Refusal(1004, "Page not found")), "page_title", "page_content")));
        ops.put("common_request/contact_proccess", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", nextId());
            for (String key : new String[]{"name", "email", "contact_no", "mobile_country_code", "subject", "description"}) {
                row.addProperty(key, r.get(key));
            }
            row.addProperty("created", now());
            db.get("contacts").add(row);
            return ok("Thank you " + r.get("name") + ", we will get back to you soon", new JsonArray());
        });
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject registerUser(Req r) {
        if (r.get("username").isBlank() || r.get("email").isBlank() || r.get("password").length() < 6) {
            throw new Refusal(1004, "Please enter name, e-mail and a password of at least 6 characters");
        }
        if (userByEmail(r.get("email")) != null) {
            throw new Refusal(1004, "This e-mail is already registered");
        }
        if (db.get("users").stream().anyMatch(u -> s(u, "mobile").equals(r.get("mobile")))) {
            throw new Refusal(1004, "This mobile number is already registered");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId());
        for (String key : new String[]{"username", "email", "password", "mobile", "mobile_country_code", "KeyLat", "KeyLong"}) {
            u.addProperty(key, r.get(key));
        }
        // The dialing-code ids equal the country ids, so the code also gives the user's country.
        u.addProperty("country", find("countries", r.get("mobile_country_code")) != null ? r.get("mobile_country_code") : "");
        for (String key : new String[]{"state", "city", "profile_text", "profile_photo", "locality", "pin_code", "address"}) {
            u.addProperty(key, "");
        }
        db.get("users").add(u);
        return ok("Registration successful, please log in", new JsonArray());
    }

    private JsonObject login(Req r) {
        JsonObject u = userByEmail(r.get("email"));
        if (u == null || !s(u, "password").equals(r.get("password"))) {
            throw new Refusal(1004, "Invalid e-mail or password");
        }
        JsonObject data = pick(u, "username", "email");
        data.addProperty("user_id", s(u, "id"));
        data.addProperty("country_id", s(u, "country"));
        return ok("Welcome " + s(u, "username"), data);
    }

    private JsonObject forgotPassword(Req r) {
        JsonObject u = userByEmail(r.get("email"));
        if (u == null) {
            throw new Refusal(1004, "No account is registered with this e-mail");
        }
        System.out.println("[mail] password reset link for " + s(u, "email"));
        return ok("A password reset link has been sent to " + s(u, "email"), new JsonArray());
    }

    private JsonObject changePassword(Req r) {
        JsonObject u = user(r);
        if (!s(u, "password").equals(r.get("old_password"))) {
            throw new Refusal(1004, "Old password is wrong");
        }
        if (r.get("new_password").length() < 6) {
            throw new Refusal(1004, "New password must have at least 6 characters");
        }
        u.addProperty("password", r.get("new_password"));
        return ok("Password changed", new JsonArray());
    }

    // ------------------------------------------------------------------ home, lists, details

    private JsonObject home(Req r) {
        List<JsonObject> listed = listed(countryOf(r));
        JsonArray top = new JsonArray();
        listed.stream().filter(b -> !reviewsOf(s(b, "id")).isEmpty())
                .sorted(Comparator.comparingDouble(b -> -average(s(b, "id")))).limit(10).forEach(b -> {
                    JsonObject row = pick(b, "id");
                    row.addProperty("cover_photo", cover(r, b));
                    top.add(row);
                });
        JsonArray categories = new JsonArray();
        for (JsonObject c : db.get("categories")) {
            JsonObject row = pick(c, "id", "category_name", "display_home_page");
            row.addProperty("category_icon", url(r, s(c, "category_icon")));
            categories.add(row);
        }
        JsonArray shown = new JsonArray();
        listed.stream().sorted(Comparator.comparing((JsonObject b) -> !s(b, "plan_status").equalsIgnoreCase("Paid"))
                .thenComparing(b -> -num(b))).limit(10).forEach(b -> shown.add(vendorRow(r, b)));
        JsonObject data = new JsonObject();
        data.add("top_rate_vedore", top);
        data.add("top_category", categories);
        data.add("show_data", shown);
        return ok("", data);
    }

    private JsonObject vendorList(Req r) {
        String keyword = r.get("search_keyword_name").toLowerCase(Locale.ROOT);
        float star = r.get("star").isEmpty() || !r.get("order_by").equals("by_rating") ? 0 : Float.parseFloat(r.get("star"));
        List<JsonObject> rows = new ArrayList<>(listed(countryOf(r)).stream()
                .filter(b -> r.get("category_id").isEmpty() || s(b, "category_id").equals(r.get("category_id")))
                .filter(b -> r.get("tag_id").isEmpty() || csv(s(b, "tag_id")).contains(r.get("tag_id")))
                .filter(b -> keyword.isEmpty() || (s(b, "business_name") + " " + s(b, "services") + " " + s(b, "description"))
                        .toLowerCase(Locale.ROOT).contains(keyword))
                .filter(b -> average(s(b, "id")) >= star).toList());
        Comparator<JsonObject> newest = Comparator.comparingLong(b -> -num(b));
        switch (r.get("order_by")) {
            case "popularity" -> rows.sort(Comparator.comparingInt((JsonObject b) -> -reviewsOf(s(b, "id")).size()).thenComparing(newest));
            case "by_rating" -> rows.sort(Comparator.comparingDouble((JsonObject b) -> -average(s(b, "id"))).thenComparing(newest));
            default -> rows.sort(Comparator.comparing((JsonObject b) -> !s(b, "plan_status").equalsIgnoreCase("Paid"))
                    .thenComparingDouble(b -> -average(s(b, "id"))).thenComparing(newest));
        }
        return page(r, rows.stream().map(b -> vendorRow(r, b)).toList());
    }

    private JsonObject vendorDetail(Req r) {
        if (!r.get("user_id").isEmpty()) {
            user(r);
        }
        JsonObject b = find("businesses", r.get("vendor_id"));
        if (b == null) {
            return ok("This business is no longer listed", new JsonArray());
        }
        JsonObject d = pick(b, "id", "business_name", "mobile", "mobile_country_code", "locality", "address", "tag_id",
                "category_id", "sub_category_id", "description", "services", "KeyLat", "KeyLong", "country", "state", "city",
                "contact_persone_name", "email", "pin_code");
        List<JsonObject> reviews = reviewsOf(s(b, "id"));
        d.addProperty("cover_photo", cover(r, b));
        d.addProperty("avg_ratting", avgText(s(b, "id")));
        d.addProperty("total_ratting", String.valueOf(reviews.size()));
        JsonObject chart = new JsonObject();
        for (int star = 1; star <= 5; star++) {
            int n = star;
            chart.addProperty("rating_" + star, reviews.stream().filter(v -> Math.round(Float.parseFloat(s(v, "rating"))) == n).count());
        }
        d.add("ratting_chart", chart);
        d.addProperty("city_name", s(find("cities", s(b, "city")), "value"));
        d.addProperty("country_name", s(find("countries", s(b, "country")), "value"));
        d.addProperty("mobile_display", dial(b));
        d.addProperty("tag_name", csv(s(b, "tag_id")).stream().map(id -> s(find("tags", id), "tag_name")).collect(Collectors.joining(", ")));
        JsonArray subs = new JsonArray();
        for (String id : csv(s(b, "sub_category_id"))) {
            JsonObject sub = new JsonObject();
            sub.addProperty("id", id);
            sub.addProperty("sub_category_name", s(find("sub_categories", id), "sub_category_name"));
            subs.add(sub);
        }
        d.add("sub_category_list", subs);
        JsonArray photos = new JsonArray();
        for (JsonElement p : b.getAsJsonArray("vendor_photo_list")) {
            JsonObject photo = pick(p.getAsJsonObject(), "id");
            photo.addProperty("photo_url", url(r, s(p.getAsJsonObject(), "photo")));
            photos.add(photo);
        }
        d.add("vendor_photo_list", photos);
        d.add("vendor_video_list", b.getAsJsonArray("vendor_video_list").deepCopy());
        d.add("working_hours_list", b.getAsJsonArray("working_hours_list").deepCopy());
        JsonArray questions = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("question_arr")) {
            JsonObject q = find("questions", s(e.getAsJsonObject(), "question_id"));
            if (q == null) {
                continue;
            }
            JsonObject row = pick(e.getAsJsonObject(), "question_id", "answer_id");
            row.addProperty("question_name", s(q, "question_name"));
            JsonArray answers = new JsonArray();
            Set<String> chosen = csv(s(e.getAsJsonObject(), "answer_id"));
            q.getAsJsonArray("question_answer").forEach(a -> {
                if (chosen.contains(s(a.getAsJsonObject(), "id"))) {
                    answers.add(a.deepCopy());
                }
            });
            row.add("answer_list", answers);
            questions.add(row);
        }
        d.add("question_list", questions);
        return ok("", d);
    }

    private JsonObject questions(Req r) {
        Set<String> subs = csv(r.get("sub_category_id")), tags = csv(r.get("tag_id"));
        JsonArray data = new JsonArray();
        for (JsonObject q : db.get("questions")) {
            if (csv(s(q, "sub_category_id")).stream().anyMatch(subs::contains) || csv(s(q, "tag_id")).stream().anyMatch(tags::contains)) {
                JsonObject row = pick(q, "id", "question_name");
                row.add("question_answer", q.getAsJsonArray("question_answer").deepCopy());
                data.add(row);
            }
        }
        return ok("", data);
    }

    // ------------------------------------------------------------------ inquiries and leads

    private JsonObject inquiry(Req r) {
        if (r.get("name").isBlank() || r.get("email").isBlank() || r.get("mobile").isBlank()) {
            throw new Refusal(1004, "Please enter name, e-mail and mobile number");
        }
        need("sub_categories", r.get("sub_category_id"), "Please select sub category");
        JsonObject q = new JsonObject();
        q.addProperty("id", nextId());
        for (String key : new String[]{"name", "email", "mobile", "mobile_country_code", "sub_category_id"}) {
            q.addProperty(key, r.get(key));
        }
        q.addProperty("verified", "N");
        q.addProperty("created", now());
        db.get("inquiries").add(q);
        JsonObject out = ok("OTP sent to " + dial(q), new JsonArray());
        out.addProperty("last_id", s(q, "id"));
        sendOtp(q);
        return out;
    }

    private JsonObject changeMobile(Req r) {
        JsonObject q = need("inquiries", r.get("last_id"), "Request not found");
        if (r.get("mobile").isBlank()) {
            throw new Refusal(1004, "Please enter mobile number");
        }
        q.addProperty("mobile", r.get("mobile"));
        if (!r.get("mobile_country_code").isEmpty()) {
            q.addProperty("mobile_country_code", r.get("mobile_country_code"));
        }
        JsonObject out = ok("OTP sent to " + dial(q), new JsonArray());
        sendOtp(q);
        return out;
    }

    private JsonObject verifyOtp(Req r) {
        JsonObject q = need("inquiries", r.get("last_id"), "Request not found");
        if (s(q, "verified").equals("Y")) {
            throw new Refusal(1004, "This request is already verified");
        }
        if (!r.get("verification_code").equals(otps.get(s(q, "mobile")))) {
            throw new Refusal(1004, "You have entered wrong otp");
        }
        otps.remove(s(q, "mobile"));
        q.addProperty("verified", "Y");
        JsonObject sender = userByEmail(s(q, "email"));
        int sent = 0;
        for (JsonObject b : listed("")) {
            if (csv(s(b, "sub_category_id")).contains(s(q, "sub_category_id")) && (sender == null || !s(b, "user_id").equals(s(sender, "id")))) {
                addLead(b, sender == null ? "0" : s(sender, "id"), q, "A");
                sent++;
            }
        }
        return ok("Mobile number verified, your request was sent to " + sent + " business(es)", new JsonArray());
    }

    private JsonObject sendLead(Req r) {
        JsonObject u = user(r);
        JsonObject b = need("businesses", r.get("vendor_id"), "Business not found");
        if (s(b, "user_id").equals(s(u, "id"))) {
            throw new Refusal(1004, "You cannot send a request to your own business");
        }
        if (!csv(s(b, "sub_category_id")).contains(r.get("sub_category_id"))) {
            throw new Refusal(1004, "Please select sub category");
        }
        JsonObject from = pick(u, "email", "mobile", "mobile_country_code");
        from.addProperty("name", s(u, "username"));
        from.addProperty("sub_category_id", r.get("sub_category_id"));
        addLead(b, s(u, "id"), from, "D");
        return ok("Your request was sent to " + s(b, "business_name"), new JsonArray());
    }

    private void addLead(JsonObject b, String senderId, JsonObject from, String type) {
        JsonObject l = pick(from, "name", "email", "mobile", "mobile_country_code", "sub_category_id");
        l.addProperty("id", nextId());
        l.addProperty("vendor_id", s(b, "id"));
        l.addProperty("owner_id", s(b, "user_id"));
        l.addProperty("user_id", senderId);
        l.addProperty("lead_type", type);
        l.addProperty("created", now());
        l.addProperty("review_submited", "N");
        l.addProperty("deleted", "N");
        db.get("leads").add(l);
        JsonObject owner = find("users", s(b, "user_id"));
        JsonObject plan = owner == null ? null : owner.getAsJsonObject("current_plan");
        if (plan != null && Integer.parseInt(s(plan, "leads_remain")) > 0) {
            plan.addProperty("leads_remain", String.valueOf(Integer.parseInt(s(plan, "leads_remain")) - 1));
        }
    }

    private JsonObject shareContact(Req r) {
        JsonObject u = user(r);
        JsonObject b = need("businesses", r.get("vendor_id"), "Business not found");
        message(s(u, "id"), s(b, "user_id"), "My contact details: " + s(u, "username") + ", " + dial(u) + ", " + s(u, "email")
                + (s(u, "address").isEmpty() ? "" : ", " + s(u, "address")));
        return ok("Your contact details were shared with " + s(b, "business_name"), new JsonArray());
    }

    private JsonObject reviewRequest(Req r) {
        JsonObject l = need("leads", r.get("lead_id"), "Lead not found");
        JsonObject b = need("businesses", s(l, "vendor_id"), "Business not found");
        JsonObject customer = find("users", s(l, "user_id"));
        if (!s(l, "review_submited").equals("N")) {
            throw new Refusal(1004, s(l, "name") + " has already reviewed " + s(b, "business_name"));
        }
        if (customer != null) {
            message(s(b, "user_id"), s(customer, "id"), "Please review " + s(b, "business_name") + " under My Services > Used Services.");
        } else {
            // A sender with no account gets no mail. The review request for them is only printed
            // on the server's log.
            System.out.println("[mail] review request for " + s(b, "business_name") + " to " + s(l, "email"));
        }
        l.addProperty("review_requested", "Y");
        return ok("Review request sent to " + s(l, "name"), new JsonArray());
    }

    private JsonObject leadAction(Req r) {
        JsonObject u = user(r);
        JsonObject l = need("leads", r.get("lead_id"), "Lead not found");
        if (!s(l, "owner_id").equals(s(u, "id"))) {
            throw new Refusal(1004, "Lead not found");
        }
        switch (r.get("action_type")) {
            case "delete_lead" -> {
                l.addProperty("deleted", "Y");
                return ok("Lead deleted", new JsonArray());
            }
            case "sende_email" -> {
                // The sende_email action mails nothing here. The lead's details only go to the
                // server's log, although the answer says they were sent.
                System.out.println("[mail] lead " + s(l, "id") + " (" + s(l, "name") + ", " + dial(l) + ", " + s(l, "email") + ") to " + s(u, "email"));
                return ok("Lead details sent to " + s(u, "email"), new JsonArray());
            }
            default -> throw new Refusal(1004, "Unknown action " + r.get("action_type"));
        }
    }

    // ------------------------------------------------------------------ chat

    private JsonObject chatList(Req r) {
        String me = s(user(r), "id");
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : newest(db.get("messages"))) {
            String other = s(m, "from_id").equals(me) ? s(m, "to_id") : s(m, "to_id").equals(me) ? s(m, "from_id") : null;
            if (other != null) {
                last.putIfAbsent(other, m);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        last.forEach((other, m) -> {
            JsonObject u = find("users", other);
            JsonObject row = new JsonObject();
            row.addProperty("id", other);
            row.addProperty("username", s(u, "username"));
            row.addProperty("last_message", s(m, "text"));
            row.addProperty("time", s(m, "time"));
            row.addProperty("profile_photo", url(r, s(u, "profile_photo")));
            rows.add(row);
        });
        return page(r, rows);
    }

    private JsonObject conversation(Req r) {
        JsonObject me = user(r);
        JsonObject other = find("users", r.get("to_id"));
        if (other == null) {
            return ok("User not found", new JsonArray());
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : newest(db.get("messages"))) {
            boolean sent = s(m, "from_id").equals(s(me, "id")) && s(m, "to_id").equals(s(other, "id"));
            if (sent || s(m, "from_id").equals(s(other, "id")) && s(m, "to_id").equals(s(me, "id"))) {
                JsonObject row = pick(m, "id", "time");
                row.addProperty("mesg_type", sent ? "sent" : "received");
                row.addProperty("reply", s(m, "text"));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("from_user", photoOf(r, me));
        data.add("to_user", photoOf(r, other));
        data.add("conversation_list", list);
        return ok("", data);
    }

    private void message(String from, String to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("from_id", from);
        m.addProperty("to_id", to);
        m.addProperty("text", text);
        m.addProperty("time", now());
        db.get("messages").add(m);
    }

    // ------------------------------------------------------------------ own businesses and reviews

    private JsonObject saveBusiness(Req r) {
        String step = r.get("step");
        if (step.equals("basic_info")) {
            need("categories", r.get("category_id"), "Please select category");
            if (r.get("sub_category_id").isEmpty()) {
                throw new Refusal(1004, "Please select sub category");
            }
        }
        JsonObject b;
        if (step.equals("basic_info") && r.get("vendor_id").isEmpty()) {
            b = new JsonObject();
            b.addProperty("id", nextId());
            b.addProperty("user_id", s(user(r), "id"));
            b.addProperty("plan_status", "Free");
            for (String key : new String[]{"vendor_photo_list", "vendor_video_list", "working_hours_list", "question_arr"}) {
                b.add(key, new JsonArray());
            }
            db.get("businesses").add(b);
        } else {
            b = ownBusiness(r, r.get("vendor_id"));
        }
        switch (step) {
            case "basic_info" -> {
                for (String key : new String[]{"category_id", "sub_category_id", "tag_id"}) {
                    b.addProperty(key, r.get(key));
                }
                b.add("question_arr", array(r.get("question_arr")));
            }
            case "working_hours" -> b.add("working_hours_list", array(r.get("working_hours_arr")));
            case "contact_info" -> {
                if (r.get("business_name").isBlank()) {
                    throw new Refusal(1004, "Please enter business name");
                }
                if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Refusal(1004, "Please enter a valid e-mail");
                }
                for (String key : new String[]{"business_name", "address", "country", "state", "city", "locality", "contact_persone_name",
                        "mobile_country_code", "mobile", "email", "pin_code", "KeyLat", "KeyLong", "description", "services"}) {
                    b.addProperty(key, r.get(key));
                }
            }
            case "video_upload" -> {
                JsonArray videos = new JsonArray();
                for (JsonElement e : array(r.get("youtube_video"))) {
                    JsonObject v = new JsonObject();
                    v.addProperty("id", nextId());
                    v.addProperty("video_url", e.getAsJsonObject().has("video_url") ? s(e.getAsJsonObject(), "video_url") : s(e.getAsJsonObject(), "videoUrl"));
                    videos.add(v);
                }
                b.add("vendor_video_list", videos);
            }
            case "photo_upload" -> {
                if (r.files().isEmpty()) {
                    throw new Refusal(1004, "Please select at least one image");
                }
                for (Upload f : r.files()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", nextId());
                    p.addProperty("photo", save("business-" + s(b, "id") + "-" + s(p, "id"), f));
                    b.getAsJsonArray("vendor_photo_list").add(p);
                }
            }
            default -> throw new Refusal(1004, "Unknown step " + step);
        }
        JsonObject out = ok("Business saved", new JsonArray());
        out.addProperty("vendor_id", s(b, "id"));
        return out;
    }

    private JsonObject highlight(Req r) {
        JsonObject u = user(r);
        JsonObject b = ownBusiness(r, r.get("vendor_id"));
        if (s(b, "plan_status").equalsIgnoreCase("Paid")) {
            throw new Refusal(1004, s(b, "business_name") + " is already highlighted");
        }
        JsonObject plan = u.getAsJsonObject("current_plan");
        if (plan == null || Integer.parseInt(s(plan, "highlight_listing_remain")) < 1) {
            throw new Refusal(1004, "Please upgrade your membership plan to highlight your business");
        }
        plan.addProperty("highlight_listing_remain", String.valueOf(Integer.parseInt(s(plan, "highlight_listing_remain")) - 1));
        b.addProperty("plan_status", "Paid");
        return ok(s(b, "business_name") + " is now highlighted", new JsonArray());
    }

    private JsonObject addReview(Req r) {
        JsonObject u = user(r);
        JsonObject b = need("businesses", r.get("vendor_id"), "Business not found");
        float rating;
        try {
            rating = Float.parseFloat(r.get("ratting"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            throw new Refusal(1004, "Please give a rating from 1 to 5");
        }
        if (s(b, "user_id").equals(s(u, "id"))) {
            throw new Refusal(1004, "You cannot review your own business");
        }
        JsonObject lead = find("leads", r.get("request_id"));
        if (lead != null && s(lead, "user_id").equals(s(u, "id"))) {
            if (!s(lead, "review_submited").equals("N")) {
                throw new Refusal(1004, "Review already submitted");
            }
            lead.addProperty("review_submited", "Y");
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", nextId());
        v.addProperty("vendor_id", s(b, "id"));
        v.addProperty("user_id", s(u, "id"));
        v.addProperty("rating", String.valueOf(rating));
        v.addProperty("review", r.get("review"));
        v.addProperty("date", now());
        db.get("reviews").add(v);
        return ok("Thank you for reviewing " + s(b, "business_name"), new JsonArray());
    }

    // ------------------------------------------------------------------ helpers

    private int discount(JsonObject plan, String code) {
        JsonObject c = db.get("coupons").stream().filter(x -> s(x, "couponcode").equalsIgnoreCase(code)
                && (s(x, "plan_id").isEmpty() || s(x, "plan_id").equals(s(plan, "id")))).findFirst()
                .orElseThrow(() -> new Refusal(1004, "Invalid coupon code"));
        int amount = Integer.parseInt(s(plan, "plan_amount"));
        int value = Integer.parseInt(s(c, "discount"));
        return Math.min(amount, s(c, "discount_type").equals("percent") ? amount * value / 100 : value);
    }

    private String sendOtp(JsonObject inquiry) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(s(inquiry, "mobile"), otp);
        System.out.println("[sms] OTP for " + dial(inquiry) + ": " + otp);
        return otp;
    }

    /** The leads a user sent, newest first. */
    private List<JsonObject> sentLeads(Req r) {
        return newest(where("leads", "user_id", s(user(r), "id")));
    }

    /** Businesses with contact details (the ones lists show), of one country when it is given. */
    private List<JsonObject> listed(String countryId) {
        return db.get("businesses").stream().filter(b -> !s(b, "business_name").isEmpty()
                && (countryId.isEmpty() || s(b, "country").equals(countryId))).toList();
    }

    /** The country a request names: country_id, else the country whose dialing code is country_code ("" for all). */
    private String countryOf(Req r) {
        if (!r.get("country_id").isEmpty() || r.get("country_code").isEmpty()) {
            return r.get("country_id");
        }
        return s(db.get("countries").stream().filter(c -> s(c, "phone_code").equals(r.get("country_code"))).findFirst().orElse(null), "id");
    }

    private JsonObject vendorRow(Req r, JsonObject b) {
        JsonObject row = pick(b, "id", "business_name", "address");
        row.addProperty("cover_photo", cover(r, b));
        row.addProperty("mobile", dial(b));
        row.addProperty("avg_ratting", avgText(s(b, "id")));
        return row;
    }

    private List<JsonObject> reviewsOf(String vendorId) {
        return newest(where("reviews", "vendor_id", vendorId));
    }

    private double average(String vendorId) {
        return reviewsOf(vendorId).stream().mapToDouble(v -> Double.parseDouble(s(v, "rating"))).average().orElse(0);
    }

    private String avgText(String vendorId) {
        return reviewsOf(vendorId).isEmpty() ? "" : String.format(Locale.US, "%.1f", average(vendorId));
    }

    private String subCategoryName(JsonObject lead) {
        return s(find("sub_categories", s(lead, "sub_category_id")), "sub_category_name");
    }

    /** The user whose user_id the request sends; an unknown one ends the session (1001). */
    private JsonObject user(Req r) {
        JsonObject u = find("users", r.get("user_id"));
        if (u == null) {
            throw new Refusal(1001, "Your session has expired, please log in again");
        }
        return u;
    }

    private JsonObject ownBusiness(Req r, String vendorId) {
        JsonObject b = find("businesses", vendorId);
        if (b == null || !s(b, "user_id").equals(s(user(r), "id"))) {
            throw new Refusal(1004, "Business not found");
        }
        return b;
    }

    private JsonObject userByEmail(String email) {
        return db.get("users").stream().filter(u -> s(u, "email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private JsonObject photoOf(Req r, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("profile_photo", url(r, s(u, "profile_photo")));
        return o;
    }

    private String cover(Req r, JsonObject b) {
        JsonArray photos = b == null ? null : b.getAsJsonArray("vendor_photo_list");
        return photos == null || photos.isEmpty() ? "" : url(r, s(photos.get(0).getAsJsonObject(), "photo"));
    }

    /** The dialing code and number of a row with mobile_country_code and mobile, e.g. +971501234567. */
    private String dial(JsonObject row) {
        return s(find("country_codes", s(row, "mobile_country_code")), "country_number_code") + s(row, "mobile");
    }

    private String url(Req r, String name) {
        return name.isEmpty() ? "" : r.base() + "/uploads/" + name;
    }

    /** Keeps an uploaded file in memory and answers its name under /uploads/. */
    private String save(String prefix, Upload f) {
        int dot = f.fileName().lastIndexOf('.');
        String name = prefix + (dot >= 0 ? f.fileName().substring(dot).replaceAll("[^.\\w]", "") : ".jpg");
        // Uploaded bytes live only in this in-memory map, so they last only as long as this Store
        // object. The saved name is what /uploads/ serves them under.
        files.put(name, f.bytes());
        return name;
    }

    /** A small image for a seeded photo name, so that seeded URLs answer. */
    private void placeholder(String name) {
        if (name.isEmpty()) {
            return;
        }
        // A seeded photo name gets a generated 64x64 single-colour PNG rather than a real picture.
        // The colour comes from the name's hash code.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            files.put(name, out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject page(Req r, List<JsonObject> rows) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page_number")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray data = new JsonArray();
        rows.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(data::add);
        JsonObject out = ok(rows.isEmpty() ? "No records found" : "", data);
        out.addProperty("total_count", rows.size());
        return out;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("statuscode", 200);
        out.addProperty("message", message);
        out.add("data", data);
        return out;
    }

    private JsonObject find(String table, String id) {
        return db.get(table).stream().filter(x -> s(x, "id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject need(String table, String id, String message) {
        JsonObject row = find(table, id);
        if (row == null) {
            throw new Refusal(1004, message);
        }
        return row;
    }

    private List<JsonObject> where(String table, String key, String value) {
        return db.get(table).stream().filter(x -> s(x, key).equals(value)).toList();
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        return rows.stream().sorted(Comparator.comparingLong(x -> -num(x))).toList();
    }

    private static JsonArray spinner(List<JsonObject> rows, String label) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("id", s(row, "id"));
            item.addProperty("value", s(row, label));
            out.add(item);
        }
        return out;
    }

    private static JsonArray pickAll(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        rows.forEach(row -> out.add(pick(row, keys)));
        return out;
    }

    /** A new row with the given keys of a row, every value a string ("" when missing). */
    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, s(row, key));
        }
        return out;
    }

    /** The string value of a key ("" for a missing key or row). */
    static String s(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The JSON array a form field carries (an empty one for an empty field). */
    private static JsonArray array(String value) {
        return value.isBlank() ? new JsonArray() : JsonParser.parseString(value).getAsJsonArray();
    }

    private static Set<String> csv(String value) {
        return Arrays.stream(value.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private static long num(JsonObject row) {
        return Long.parseLong(s(row, "id"));
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static int maxId(JsonElement e) {
        int max = 0;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                max = Math.max(max, maxId(x));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (x.getKey().equals("id") && x.getValue().getAsString().matches("\\d+")) {
                    max = Math.max(max, Integer.parseInt(x.getValue().getAsString()));
                }
                max = Math.max(max, maxId(x.getValue()));
            }
        }
        return max;
    }
}
