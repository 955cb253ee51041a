/*
 * Stand-in for the app's REST server (test/launch only): every endpoint that the app's MandramApi
 * calls, served by the JDK's HttpServer on 127.0.0.1 with Gson. State lives in memory, fresh from
 * the seed file (stubs/seed.json, or system property stub.seed) at every start. Replies are
 * computed from that state: ServiceCall {"result", "stringResult"} or ResponseStatus
 * {"stringResult"}, with the app models' field names.
 */
package org.velvirix.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class ApiServer {

    // Texts the app compares or shows.
    public static final String LOGIN_SUCCESS = "Login Successful";
    public static final String INVALID_USER = "Invalid User";
    public static final String NOT_AVAILABLE = "Not Available";
    public static final String BOOKED = "Booking success";
    public static final String WAITING = "Waiting";
    public static final String CANCELLED = "Cancelled";
    public static final String BOOKING_CANCELLED = "Booking cancelled";
    public static final String ALREADY_CANCELLED = "Booking already cancelled";
    public static final String FEEDBACK_SUCCESS = "Success";
    public static final String MANDRAM_CODE_TAKEN = "Mandram code already exists";
    public static final String USER_NAME_TAKEN = "User name already exists";
    public static final String USER_CREATED = "User created successfully";
    public static final String UNAUTHORIZED = "Unauthorized";
    public static final String PAYMENT_HOST = "payment-portal.example";

    static final String DISTRICT_ADMIN = "District Admin";
    static final String MANDRAM_ADMIN = "Mandram Admin";
    static final String SUB_DISTRICT_ADMIN = "Sub-District Admin";
    private static final String[] PROFILE = {"UserName", "Password", "Name", "ProfileName", "ContactNumber", "EmailId", "Address"};

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter RECEIPT_DAY = DateTimeFormatter.ofPattern("ddMMM", Locale.US);

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject admin;
    private final List<JsonObject> roles, districts, users, mandrams, feedbacks;
    private final List<JsonObject> dateSlots = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private final List<JsonObject> feedbackResponses = new ArrayList<>();
    private final Map<String, List<String>> provisions = new LinkedHashMap<>();
    private final int fee;
    private int receiptSeq;

    private record Reply(int code, JsonObject body) { }

    private ApiServer(HttpServer http, JsonObject seed) {
        this.http = http;
        admin = seed.getAsJsonObject("Admin");
        roles = objects(seed, "Roles");
        districts = objects(seed, "Districts");
        users = objects(seed, "Users");
        mandrams = objects(seed, "Mandrams");
        feedbacks = objects(seed, "Feedbacks");
        JsonObject prov = seed.has("Provisions") ? seed.getAsJsonObject("Provisions") : new JsonObject();
        prov.keySet().forEach(user -> provisions.put(user, strings(prov, user)));
        JsonObject av = seed.getAsJsonObject("Availability");
        fee = intv(av, "FeePerIrumudi");
        makeDateSlots(av);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh state from the seed file. */
    public static ApiServer start(int port) {
        String seedPath = System.getProperty("stub.seed", "stubs/seed.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            JsonObject seed = GSON.fromJson(reader, JsonObject.class);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ApiServer server = new ApiServer(http, seed);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot start (seed " + seedPath + ")", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Stored bookings (copies), in creation order, with their internal fields. */
    public synchronized List<JsonObject> bookings() {
        return copies(bookings);
    }

    /** Stored feedback answers (copies): Feedback, FeedbackQuestion, FeedbackQuestionOption, ResponseDate, User. */
    public synchronized List<JsonObject> feedbackResponses() {
        return copies(feedbackResponses);
    }

    /** Stored users (copies), deleted ones included (isDeleted true). */
    public synchronized List<JsonObject> users() {
        return copies(users);
    }

    /** Stored mandrams (copies). */
    public synchronized List<JsonObject> mandrams() {
        return copies(mandrams);
    }

    /** Date slots as availability/dateslots gives them. */
    public synchronized List<JsonObject> dateSlots() {
        return dateSlots.stream().map(this::dateSlotView).collect(Collectors.toList());
    }

    /** Takes the first count date slots (today first) off, as a server whose bookings open later. */
    public synchronized void closeDateSlots(int count) {
        dateSlots.subList(0, count).clear();
    }

    /** Leaves the date slot at index slot with no time slots open. */
    public synchronized void closeTimeSlots(int slot) {
        dateSlots.get(slot).add("TimeSlots", new JsonArray());
    }

    /** Mandram ids mapped to a user by district/user/updatemandrams. */
    public synchronized List<String> provisionsOf(String userId) {
        return new ArrayList<>(provisions.getOrDefault(userId, List.of()));
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 1010);
        System.out.println("Stub API server listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                reply = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), auth, body);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, call(null, "Server error: " + e));
        }
        byte[] out = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(String method, String path, String auth, String body) {
        path = path.replaceAll("^/+", "");
        JsonObject req = new JsonObject();
        if ("POST".equals(method) && !body.isBlank()) {
            try {
                req = Objects.requireNonNullElse(GSON.fromJson(body, JsonObject.class), req);
            } catch (RuntimeException e) {
                return new Reply(400, call(null, "Invalid request body"));
            }
        }
        String route = method + " " + path;
        if (route.equals("GET role/all")) {
            String[] cred = basic(auth);
            boolean isAdmin = cred != null && cred[0].equals(str(admin, "UserName")) && cred[1].equals(str(admin, "Password"));
            return isAdmin ? ok(call(array(roles, this::roleView), "Success")) : new Reply(401, call(null, UNAUTHORIZED));
        }
        if (route.equals("POST user/authenticate")) return ok(authenticate(req));
        String[] cred = basic(auth);
        JsonObject me = cred == null ? null : staffUser(cred[0], cred[1]);
        if (me == null) return new Reply(401, call(null, UNAUTHORIZED));
        switch (route) {
            case "GET availability/dateslots": return ok(call(array(dateSlots, this::dateSlotView), "Success"));
            case "POST booking/create": return ok(createBooking(me, req));
            case "POST booking/details": return ok(bookingDetails(me, req));
            case "POST booking/processedhistory": return ok(processedHistory(me, req));
            case "POST payment/initialize": return ok(initializePayment(me, req));
            case "GET mandram/booking/populate": return ok(call(array(bookingMandrams(me), this::mandramCompleteView), "Success"));
            case "GET mandram/district/populate": return ok(call(array(districtMandrams(me), this::mandramCompleteView), "Success"));
            case "POST mandram/update": return ok(updateMandram(me, req));
            case "POST mandram/create": return ok(createMandram(me, req));
            case "POST user/create": return ok(createUser(me, req));
            case "POST user/update": return ok(updateUser(me, req));
            case "POST user/selfupdate": return ok(selfUpdate(me, req));
            case "GET district/getuserdistrict": return ok(call(single(districtView(byId(districts, str(me, "District")))), "Success"));
            case "POST district/user/mandrams": return ok(userMandrams(me, req));
            case "POST district/user/updatemandrams": return ok(updateProvisions(me, req));
            case "GET feedback/all": return ok(call(array(active(feedbacks), this::feedbackView), "Success"));
            case "POST feedbackresponse/update": return ok(feedbackResponse(me, req));
            default: break;
        }
        String param = path.substring(path.lastIndexOf('/') + 1);
        switch (method + " " + path.substring(0, path.lastIndexOf('/') + 1)) {
            case "GET availability/timeslots/": return ok(timeSlots(param));
            case "GET booking/cancel/": return ok(cancelBooking(me, param));
            case "GET user/delete/": return ok(deleteUser(me, param));
            case "GET district/users/": return ok(districtUsers(me, param));
            case "GET feedbackquestions/populate/": return ok(feedbackQuestions(param));
            default: return new Reply(404, call(null, "Not found: " + route));
        }
    }

    private static Reply ok(JsonObject body) {
        return new Reply(200, body);
    }

    /** ServiceCall JSON. */
    private static JsonObject call(JsonElement result, String message) {
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.addProperty("stringResult", message);
        return o;
    }

    /** ResponseStatus JSON. */
    private static JsonObject status(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("stringResult", message);
        return o;
    }

    private static String[] basic(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String cred = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = cred.indexOf(':');
            return colon < 0 ? null : new String[]{cred.substring(0, colon), cred.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A district admin or sub-district admin with these credentials (the users this app serves). */
    private JsonObject staffUser(String userName, String password) {
        JsonObject u = userByName(userName);
        boolean match = u != null && password != null && password.equals(str(u, "Password"));
        return match && (hasRole(u, DISTRICT_ADMIN) || hasRole(u, SUB_DISTRICT_ADMIN)) ? u : null;
    }

    // ---------------------------------------------------------------- users and roles

    private JsonObject authenticate(JsonObject req) {
        JsonObject u = staffUser(str(req, "UserName"), str(req, "Password"));
        return u == null ? call(null, INVALID_USER) : call(userView(u), LOGIN_SUCCESS);
    }

    private JsonObject createUser(JsonObject me, JsonObject req) {
        if (!hasRole(me, DISTRICT_ADMIN)) return call(null, "Only a district admin can create users");
        String userName = trim(str(req, "UserName"));
        if (empty(userName) || empty(str(req, "Password"))) return call(null, "User name and password are required");
        if (userByName(userName) != null) return call(null, USER_NAME_TAKEN);
        List<String> roleIds = strings(req, "Roles");
        if (roleIds.isEmpty() || !knownRoles(roleIds)) return call(null, "Unknown role");
        JsonObject mandram = str(req, "Mandram") == null ? null : mandramOfDistrict(me, str(req, "Mandram"));
        if (str(req, "Mandram") != null && mandram == null) return call(null, "Mandram not found");
        String district = Objects.requireNonNullElse(str(req, "District"), str(me, "District"));
        if (!district.equals(str(me, "District"))) return call(null, "Not allowed for this district");
        JsonObject u = put(new JsonObject(), req, PROFILE);
        u.addProperty("_id", newId("U", users));
        u.addProperty("UserName", userName);
        u.addProperty("District", district);
        u.add("Roles", toArray(roleIds));
        u.addProperty("Mandram", mandram == null ? null : str(mandram, "_id"));
        u.addProperty("isDeleted", false);
        users.add(u);
        if (mandram != null && hasRole(u, MANDRAM_ADMIN)) {
            // The new mandram's incharge is the user created with it (AddMandramFragment).
            if (empty(str(mandram, "Incharge"))) mandram.addProperty("Incharge", str(u, "Name"));
            if (empty(str(mandram, "InchargeMobile"))) mandram.addProperty("InchargeMobile", str(u, "ContactNumber"));
        }
        return call(mandramUserView(u, true), USER_CREATED);
    }

    private JsonObject updateUser(JsonObject me, JsonObject req) {
        if (!hasRole(me, DISTRICT_ADMIN)) return call(null, "Only a district admin can update users");
        JsonObject u = userOfDistrict(me, str(req, "_id"));
        if (u == null) return call(null, "User not found");
        JsonObject other = userByName(str(req, "UserName"));
        if (other != null && other != u) return call(null, USER_NAME_TAKEN);
        List<String> roleIds = strings(req, "Roles");
        if (!knownRoles(roleIds)) return call(null, "Unknown role");
        copyNonEmpty(req, u, PROFILE);
        if (!roleIds.isEmpty()) u.add("Roles", toArray(roleIds));
        return call(mandramUserView(u, true), "User updated successfully");
    }

    private JsonObject deleteUser(JsonObject me, String id) {
        if (!hasRole(me, DISTRICT_ADMIN)) return call(null, "Only a district admin can delete users");
        JsonObject u = userOfDistrict(me, id);
        if (u == null) return call(null, "User not found");
        if (u == me) return call(null, "You cannot delete yourself");
        u.addProperty("isDeleted", true);
        provisions.remove(id);
        return call(array(staffOf(str(me, "District")), x -> mandramUserView(x, true)), "User deleted successfully");
    }

    /** The district's users other than the caller: empty when the caller has no additional users. */
    private JsonObject districtUsers(JsonObject me, String districtId) {
        if (!districtId.equals(str(me, "District"))) return call(new JsonArray(), "Not allowed for this district");
        List<JsonObject> others = staffOf(districtId).stream().filter(u -> u != me).collect(Collectors.toList());
        return call(array(others, x -> mandramUserView(x, true)), "Success");
    }

    /** Updates the caller (known by the Basic credentials) from the body; replies SelfUserModel. */
    private JsonObject selfUpdate(JsonObject me, JsonObject req) {
        JsonObject other = userByName(str(req, "UserName"));
        if (other != null && other != me) return call(null, USER_NAME_TAKEN);
        copyNonEmpty(req, me, PROFILE);
        JsonObject view = userView(me);
        view.add("Roles", toArray(strings(me, "Roles")));
        return call(view, "Profile updated successfully");
    }

    /** District admins and sub-district admins of a district (mandram incharges left out). */
    private List<JsonObject> staffOf(String districtId) {
        return users.stream().filter(u -> !bool(u, "isDeleted") && districtId.equals(str(u, "District")))
                .filter(u -> hasRole(u, DISTRICT_ADMIN) || hasRole(u, SUB_DISTRICT_ADMIN)).collect(Collectors.toList());
    }

    private JsonObject userByName(String userName) {
        String name = trim(userName);
        return empty(name) ? null : users.stream()
                .filter(u -> !bool(u, "isDeleted") && name.equalsIgnoreCase(str(u, "UserName"))).findFirst().orElse(null);
    }

    private JsonObject userOfDistrict(JsonObject me, String id) {
        JsonObject u = byId(users, id);
        return u != null && !bool(u, "isDeleted") && str(me, "District").equals(str(u, "District")) ? u : null;
    }

    private boolean knownRoles(List<String> ids) {
        return ids.stream().allMatch(id -> byId(roles, id) != null);
    }

    private boolean hasRole(JsonObject user, String roleName) {
        return strings(user, "Roles").stream().map(id -> byId(roles, id))
                .anyMatch(r -> r != null && roleName.equals(str(r, "RoleName")));
    }

    private JsonObject roleView(JsonObject role) {
        return put(new JsonObject(), role, "_id", "RoleName");
    }

    /** UserModel: Roles as role objects, District as the district id. */
    private JsonObject userView(JsonObject u) {
        JsonObject o = put(new JsonObject(), u, "_id", "UserName", "Password", "Name", "ProfileName",
                "ContactNumber", "EmailId", "Address", "District");
        List<JsonObject> userRoles = strings(u, "Roles").stream().map(id -> byId(roles, id))
                .filter(Objects::nonNull).collect(Collectors.toList());
        o.addProperty("Role", userRoles.isEmpty() ? null : str(userRoles.get(0), "RoleName"));
        o.add("Roles", array(userRoles, this::roleView));
        o.addProperty("IsDeleted", bool(u, "isDeleted"));
        return o;
    }

    /** MandramUserModel: Roles as role ids. */
    private JsonObject mandramUserView(JsonObject u, boolean withPassword) {
        JsonObject o = put(new JsonObject(), u, "_id", "UserName", "Name", "ProfileName", "ContactNumber",
                "EmailId", "District", "Mandram");
        if (withPassword) o.addProperty("Password", str(u, "Password"));
        o.add("Roles", toArray(strings(u, "Roles")));
        o.addProperty("isDeleted", bool(u, "isDeleted"));
        return o;
    }

    // ---------------------------------------------------------------- districts and mandrams

    private JsonObject districtView(JsonObject d) {
        if (d == null) return null;
        JsonObject o = put(new JsonObject(), d, "_id", "Code", "Name", "MaxAllowedPercentage");
        o.add("Users", ids(staffOf(str(d, "_id"))));
        return o;
    }

    private List<JsonObject> districtMandrams(JsonObject me) {
        return mandrams.stream().filter(m -> mandramOfDistrict(me, str(m, "_id")) != null)
                .sorted(Comparator.comparing(m -> str(m, "Code"))).collect(Collectors.toList());
    }

    /** A sub-district admin with provisions books for the mapped mandrams only. */
    private List<JsonObject> bookingMandrams(JsonObject me) {
        List<String> mapped = provisions.getOrDefault(str(me, "_id"), List.of());
        List<JsonObject> all = districtMandrams(me);
        if (!hasRole(me, SUB_DISTRICT_ADMIN) || mapped.isEmpty()) return all;
        return all.stream().filter(m -> mapped.contains(str(m, "_id"))).collect(Collectors.toList());
    }

    private JsonObject mandramOfDistrict(JsonObject me, String id) {
        JsonObject m = byId(mandrams, id);
        return m != null && !bool(m, "IsDeleted") && str(me, "District").equals(str(m, "District")) ? m : null;
    }

    private JsonObject mandramByCode(String code) {
        return mandrams.stream().filter(m -> !bool(m, "IsDeleted") && code.equalsIgnoreCase(str(m, "Code")))
                .findFirst().orElse(null);
    }

    private List<JsonObject> mandramUsers(JsonObject m) {
        return users.stream().filter(u -> !bool(u, "isDeleted") && str(m, "_id").equals(str(u, "Mandram")))
                .collect(Collectors.toList());
    }

    /** MandramCompleteModel. */
    private JsonObject mandramCompleteView(JsonObject m) {
        JsonObject o = put(new JsonObject(), m, "_id", "Code", "Name", "Incharge", "InchargeMobile");
        o.add("District", districtView(byId(districts, str(m, "District"))));
        o.addProperty("IsActive", bool(m, "IsActive"));
        o.addProperty("IsDeleted", bool(m, "IsDeleted"));
        o.add("Users", array(mandramUsers(m), u -> mandramUserView(u, false)));
        return o;
    }

    /** MandramCompleteModelReceipt. */
    private JsonObject mandramReceiptView(JsonObject m) {
        JsonObject o = put(new JsonObject(), m, "_id", "Code", "Name");
        o.add("District", districtView(byId(districts, str(m, "District"))));
        o.addProperty("IsDeleted", bool(m, "IsDeleted"));
        o.add("Users", ids(mandramUsers(m)));
        return o;
    }

    /** MandramModel: the mandram with its counts and bookings (history, create reply). */
    private JsonObject mandramModelView(JsonObject m, List<JsonObject> list) {
        JsonObject o = new JsonObject();
        o.add("Mandram", put(new JsonObject(), m, "_id", "Code", "Name"));
        o.addProperty("District", str(byId(districts, str(m, "District")), "Name"));
        o.addProperty("DistrictID", str(m, "District"));
        put(o, m, "Incharge", "InchargeMobile");
        o.addProperty("IsDeleted", bool(m, "IsDeleted"));
        o.add("Users", array(mandramUsers(m), u -> mandramUserView(u, false)));
        putCounts(o, list, "");
        o.add("BookingList", array(list, this::bookingListView));
        return o;
    }

    private JsonObject updateMandram(JsonObject me, JsonObject req) {
        JsonObject m = mandramOfDistrict(me, str(req, "_id"));
        if (m == null) return call(null, "Mandram not found");
        JsonObject other = empty(str(req, "Code")) ? null : mandramByCode(str(req, "Code").trim());
        if (other != null && other != m) return call(null, MANDRAM_CODE_TAKEN);
        copyNonEmpty(req, m, "Code", "Name", "Incharge", "InchargeMobile");
        JsonObject o = put(new JsonObject(), m, "_id", "Code", "Name", "District", "Incharge", "InchargeMobile");
        o.addProperty("IsActive", bool(m, "IsActive"));
        o.addProperty("IsDeleted", bool(m, "IsDeleted"));
        o.add("Users", ids(mandramUsers(m)));
        o.addProperty("_user", str(me, "_id"));
        return call(o, "Mandram updated successfully");
    }

    /** Body MandramModel: District (id) and Mandram {Code, Name}. */
    private JsonObject createMandram(JsonObject me, JsonObject req) {
        JsonObject mod = req.has("Mandram") && req.get("Mandram").isJsonObject() ? req.getAsJsonObject("Mandram") : null;
        String code = trim(str(mod, "Code"));
        if (empty(code) || empty(str(mod, "Name"))) return call(null, "Mandram code and name are required");
        if (mandramByCode(code) != null) return call(null, MANDRAM_CODE_TAKEN);
        String district = Objects.requireNonNullElse(str(req, "District"), str(me, "District"));
        if (!district.equals(str(me, "District"))) return call(null, "Not allowed for this district");
        JsonObject m = put(new JsonObject(), req, "Incharge", "InchargeMobile");
        m.addProperty("_id", newId("M", mandrams));
        m.addProperty("Code", code);
        m.addProperty("Name", str(mod, "Name").trim());
        m.addProperty("District", district);
        m.addProperty("IsActive", true);
        m.addProperty("IsDeleted", false);
        mandrams.add(m);
        return call(mandramModelView(m, List.of()), "Mandram created successfully");
    }

    /** The mandrams mapped to the user named in DistrictModel.Users, as DistrictModel-shaped entries. */
    private JsonObject userMandrams(JsonObject me, JsonObject req) {
        List<String> named = strings(req, "Users");
        JsonObject u = named.isEmpty() ? null : userOfDistrict(me, named.get(0));
        if (u == null) return call(new JsonArray(), "User not found");
        List<JsonObject> mapped = provisions.getOrDefault(str(u, "_id"), List.of()).stream()
                .map(id -> mandramOfDistrict(me, id)).filter(Objects::nonNull).collect(Collectors.toList());
        return call(array(mapped, m -> put(new JsonObject(), m, "_id", "Code", "Name", "District")), "Success");
    }

    private JsonObject updateProvisions(JsonObject me, JsonObject req) {
        if (!hasRole(me, DISTRICT_ADMIN)) return status("Only a district admin can manage provisions");
        JsonObject u = userOfDistrict(me, str(req, "User"));
        if (u == null) return status("User not found");
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(strings(req, "Mandrams")));
        for (String id : ids) {
            if (mandramOfDistrict(me, id) == null) return status("Mandram not found: " + id);
        }
        provisions.put(str(u, "_id"), ids);
        return status("Provisions updated successfully");
    }

    // ---------------------------------------------------------------- availability

    /** Today and the next Days days, Date = epoch seconds of local midnight, time slots from the templates. */
    private void makeDateSlots(JsonObject av) {
        LocalDate today = LocalDate.now(ZONE);
        for (int i = 0; i <= intv(av, "Days"); i++) {
            LocalDate day = today.plusDays(i);
            String key = day.format(DateTimeFormatter.BASIC_ISO_DATE);
            JsonObject slot = new JsonObject();
            slot.addProperty("_id", "DS" + key);
            slot.addProperty("Date", day.atStartOfDay(ZONE).toEpochSecond());
            slot.addProperty("Quota", intv(av, "Quota"));
            JsonArray times = new JsonArray();
            for (JsonObject template : objects(av, "TimeSlots")) {
                JsonObject time = put(new JsonObject(), template, "StartTime", "EndTime");
                time.addProperty("_id", "TS" + key + "-" + (times.size() + 1));
                times.add(time);
            }
            slot.add("TimeSlots", times);
            dateSlots.add(slot);
        }
    }

    private List<JsonObject> bookingsOfSlot(String slotId) {
        return bookings.stream().filter(b -> slotId.equals(str(b, "DateSlotID"))).collect(Collectors.toList());
    }

    /** DateSlotModel with live irumudi counts. */
    private JsonObject dateSlotView(JsonObject slot) {
        JsonObject o = put(new JsonObject(), slot, "_id");
        o.addProperty("Date", longv(slot, "Date"));
        o.addProperty("Quota", str(slot, "Quota"));
        int[] c = counts(bookingsOfSlot(str(slot, "_id")));
        o.addProperty("Booked", c[0]);
        o.addProperty("Waiting", c[1]);
        o.addProperty("Paid", c[2]);
        o.addProperty("Cancelled", c[5]);
        return o;
    }

    /** TimeSlotModel with its date slot. */
    private JsonObject timeSlotView(JsonObject slot, JsonObject time) {
        JsonObject o = put(new JsonObject(), time, "_id", "StartTime", "EndTime");
        o.add("AvailabilityDateSlot", dateSlotView(slot));
        return o;
    }

    private JsonObject timeSlots(String dateSlotId) {
        JsonObject slot = byId(dateSlots, dateSlotId);
        if (slot == null) return call(new JsonArray(), "Date slot not found");
        return call(array(objects(slot, "TimeSlots"), t -> timeSlotView(slot, t)), "Success");
    }

    private static JsonObject timeSlotOf(JsonObject slot, String id) {
        return slot == null ? null : byId(objects(slot, "TimeSlots"), id);
    }

    private static long todayStart() {
        return LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
    }

    // ---------------------------------------------------------------- bookings

    /** Body BookingModel; counts irumudi against the date's quota. */
    private JsonObject createBooking(JsonObject me, JsonObject req) {
        String timeId = str(req, "AvailabilityTimeSlot");
        JsonObject slot = byId(dateSlots, str(req, "DateSlotID"));
        if (slot == null) {
            slot = dateSlots.stream().filter(s -> timeSlotOf(s, timeId) != null || longv(s, "Date") == longv(req, "Date"))
                    .findFirst().orElse(null);
        }
        if (slot == null) return call(null, "Date slot not found");
        JsonObject time = timeSlotOf(slot, timeId);
        if (time == null) return call(null, "Time slot not found");
        if (longv(slot, "Date") < todayStart()) return call(null, "Booking closed for this date");
        JsonObject mandram = mandramOfDistrict(me, str(req, "Mandram"));
        if (mandram == null) return call(null, "Mandram not found");
        int count = intv(req, "MemberCount");
        if (count <= 0) return call(null, "Invalid member count");
        String state = BOOKED;
        if (counts(bookingsOfSlot(str(slot, "_id")))[0] + count > intv(slot, "Quota")) {
            if (!bool(req, "CanBookIfWaiting")) return call(null, NOT_AVAILABLE);
            state = WAITING;
        }
        LocalDate day = Instant.ofEpochSecond(longv(slot, "Date")).atZone(ZONE).toLocalDate();
        JsonObject b = put(new JsonObject(), req, "Name", "ContactNumber", "ContactAddress", "EmailId", "IDType", "IDNumber");
        b.addProperty("_id", newId("B", bookings));
        b.addProperty("ReceiptNumber", day.format(RECEIPT_DAY).toUpperCase(Locale.US) + String.format("%05d", ++receiptSeq));
        b.addProperty("DateSlotID", str(slot, "_id"));
        b.addProperty("AvailabilityTimeSlot", str(time, "_id"));
        b.addProperty("Date", longv(slot, "Date"));
        b.addProperty("Mandram", str(mandram, "_id"));
        b.addProperty("District", str(mandram, "District"));
        b.addProperty("MemberCount", count);
        b.addProperty("IsOnlinePayment", bool(req, "IsOnlinePayment"));
        b.addProperty("IsPaymentCompleted", false);
        b.addProperty("IsSpotBooking", false);
        b.addProperty("ArrivedCount", 0);
        b.addProperty("BookingStatus", state);
        b.addProperty("BookedDate", Instant.now().getEpochSecond());
        b.addProperty("TotalAmount", String.valueOf(fee * count));
        b.addProperty("BookedBy", str(me, "_id"));
        bookings.add(b);
        // The reply's Status is the outcome of the request; a waiting-list booking is stored as Waiting.
        JsonObject reply = bookingStatusView(b, null);
        reply.addProperty("Status", BOOKED);
        return call(reply, BOOKED);
    }

    /** BookingStatus: BookingID is the booking id, BookingUsername its receipt number. */
    private static JsonObject bookingStatusView(JsonObject b, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("BookingID", str(b, "_id"));
        o.addProperty("BookingUsername", str(b, "ReceiptNumber"));
        o.addProperty("Payment", bool(b, "IsOnlinePayment") ? "Online" : "Cash");
        o.addProperty("Status", str(b, "BookingStatus"));
        o.addProperty("Url", url);
        return o;
    }

    /** A booking of the caller's district by id or by receipt number (matched exactly, letter case included). */
    private JsonObject bookingOf(JsonObject me, String key) {
        if (empty(key)) return null;
        return bookings.stream().filter(b -> key.equals(str(b, "_id")) || key.equals(str(b, "ReceiptNumber")))
                .filter(b -> str(me, "District").equals(str(b, "District"))).findFirst().orElse(null);
    }

    /** Body ReceiptModel naming ReceiptNumber; replies a one-element list of ReceiptModel. */
    private JsonObject bookingDetails(JsonObject me, JsonObject req) {
        JsonObject b = bookingOf(me, Objects.requireNonNullElse(str(req, "ReceiptNumber"), String.valueOf(str(req, "_id"))));
        if (b == null) return call(new JsonArray(), "No record found");
        JsonObject slot = byId(dateSlots, str(b, "DateSlotID"));
        JsonObject o = put(new JsonObject(), b, "_id", "ReceiptNumber", "BookedDate", "BookingStatus", "MemberCount", "ContactNumber");
        JsonObject user = put(new JsonObject(), b, "Name", "ContactNumber", "ContactAddress", "IDType", "IDNumber");
        user.addProperty("UserName", str(b, "ReceiptNumber"));
        o.add("BookingUser", user);
        o.add("Mandram", mandramReceiptView(byId(mandrams, str(b, "Mandram"))));
        o.add("AvailabilityTimeSlot", timeSlotView(slot, timeSlotOf(slot, str(b, "AvailabilityTimeSlot"))));
        return call(single(o), "Success");
    }

    /** The path names the booking's _id (what CancelBookingFragment sends) or its receipt number. */
    private JsonObject cancelBooking(JsonObject me, String key) {
        JsonObject b = bookingOf(me, key);
        if (b == null) return status("Booking not found");
        if (CANCELLED.equals(str(b, "BookingStatus"))) return status(ALREADY_CANCELLED);
        if (longv(b, "Date") < todayStart()) return status("Past bookings cannot be cancelled");
        b.addProperty("BookingStatus", CANCELLED);
        b.addProperty("CancelledDate", Instant.now().getEpochSecond());
        b.addProperty("CancelledBy", str(me, "_id"));
        return status(BOOKING_CANCELLED);
    }

    /** Plain stand-in for the payment gateway: a page URL on the payment host; never marks anything paid. */
    private JsonObject initializePayment(JsonObject me, JsonObject req) {
        JsonObject b = bookingOf(me, Objects.requireNonNullElse(str(req, "BookingID"), String.valueOf(str(req, "BookingUsername"))));
        if (b == null) return call(null, "Booking not found");
        if (CANCELLED.equals(str(b, "BookingStatus"))) return call(null, "Booking is cancelled");
        if (bool(b, "IsPaymentCompleted")) return call(null, "Payment already completed");
        if (!bool(b, "IsOnlinePayment")) return call(null, "Not an online payment booking");
        String url = "https://" + PAYMENT_HOST + "/pay?booking="
                + URLEncoder.encode(str(b, "_id"), StandardCharsets.UTF_8) + "&amount=" + str(b, "TotalAmount");
        return call(bookingStatusView(b, url), "Payment initialized");
    }

    /** BookingListModel; BookingUser.UserName carries the receipt number (ReceiptAdapter shows it). */
    private JsonObject bookingListView(JsonObject b) {
        JsonObject slot = byId(dateSlots, str(b, "DateSlotID"));
        JsonObject o = put(new JsonObject(), b, "_id", "BookingStatus", "Mandram", "TotalAmount");
        o.addProperty("AvailabilityDateSlot", str(b, "DateSlotID"));
        o.add("AvailabilityTimeSlot", timeSlotView(slot, timeSlotOf(slot, str(b, "AvailabilityTimeSlot"))));
        o.addProperty("BookedDate", longv(b, "BookedDate"));
        JsonObject user = put(new JsonObject(), b, "Name", "ContactNumber");
        user.addProperty("UserName", str(b, "ReceiptNumber"));
        user.addProperty("Address", str(b, "ContactAddress"));
        o.add("BookingUser", user);
        for (String f : new String[]{"IsOnlinePayment", "IsPaymentCompleted", "IsSpotBooking"}) {
            o.addProperty(f, bool(b, f));
        }
        o.addProperty("MemberCount", intv(b, "MemberCount"));
        o.addProperty("ArrivedCount", intv(b, "ArrivedCount"));
        JsonObject booker = byId(users, str(b, "BookedBy"));
        if (booker != null) o.add("UserProfile", put(new JsonObject(), booker, "_id", "UserName", "Name", "ProfileName"));
        return o;
    }

    // ---------------------------------------------------------------- history

    /** Irumudi counts: booked, waiting, paid, arrived, not arrived, cancelled, excess. */
    private static int[] counts(List<JsonObject> list) {
        int[] c = new int[7];
        for (JsonObject b : list) {
            String st = str(b, "BookingStatus");
            int n = intv(b, "MemberCount");
            int arrived = intv(b, "ArrivedCount");
            if (BOOKED.equals(st)) {
                c[0] += n;
                c[4] += Math.max(0, n - arrived);
            }
            c[1] += WAITING.equals(st) ? n : 0;
            c[5] += CANCELLED.equals(st) ? n : 0;
            if (!CANCELLED.equals(st)) {
                c[2] += bool(b, "IsPaymentCompleted") ? n : 0;
                c[3] += arrived;
                c[6] += Math.max(0, arrived - n);
            }
        }
        return c;
    }

    private static void putCounts(JsonObject o, List<JsonObject> list, String suffix) {
        String[] names = {"Booked", "Waiting", "Paid", "Arrived", "NotArrived", "Cancelled", "Excess"};
        int[] c = counts(list);
        for (int i = 0; i < names.length; i++) {
            o.addProperty(names[i] + suffix, c[i]);
        }
    }

    /** Whether a booking fits the filter's status label; "All" (or none) keeps every status. */
    static boolean statusMatches(String label, JsonObject b) {
        String st = str(b, "BookingStatus");
        boolean cancelled = CANCELLED.equals(st);
        switch (label == null ? "" : label.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT)) {
            case "": case "all": return true;
            case "booked": case "bookingsuccess": case "success": return BOOKED.equals(st);
            case "waiting": case "waitinglist": return WAITING.equals(st);
            case "cancelled": case "canceled": return cancelled;
            case "paid": return !cancelled && bool(b, "IsPaymentCompleted");
            case "unpaid": case "notpaid": return !cancelled && !bool(b, "IsPaymentCompleted");
            case "arrived": return !cancelled && intv(b, "ArrivedCount") > 0;
            case "notarrived": return BOOKED.equals(st) && intv(b, "ArrivedCount") == 0;
            default: return st != null && label.replaceAll("[^A-Za-z]", "").equalsIgnoreCase(st.replaceAll("[^A-Za-z]", ""));
        }
    }

    /** CompleteHistoryModel per date slot (the filter's dates, or all), for the caller's district. */
    private JsonObject processedHistory(JsonObject me, JsonObject req) {
        List<String> dates = strings(req, "DateList");
        List<String> wantedMandrams = strings(req, "Mandrams");
        List<String> wantedDistricts = strings(req, "Districts");
        String districtId = str(me, "District");
        JsonArray out = new JsonArray();
        for (JsonObject slot : dateSlots) {
            String slotId = str(slot, "_id");
            if (!dates.isEmpty() && !dates.contains(slotId)) continue;
            List<JsonObject> list = bookingsOfSlot(slotId).stream()
                    .filter(b -> districtId.equals(str(b, "District")))
                    .filter(b -> wantedDistricts.isEmpty() || wantedDistricts.contains(districtId))
                    .filter(b -> wantedMandrams.isEmpty() || wantedMandrams.contains(str(b, "Mandram")))
                    .filter(b -> statusMatches(str(req, "BookingStatus"), b))
                    .collect(Collectors.toList());
            JsonObject h = new JsonObject();
            h.add("AvailabilityDateSlot", dateSlotView(slot));
            h.addProperty("Date", str(slot, "Date"));
            h.addProperty("DateID", slotId);
            putCounts(h, list, "Count");
            JsonObject d = new JsonObject();
            d.add("District", districtView(byId(districts, districtId)));
            putCounts(d, list, "");
            JsonArray ms = new JsonArray();
            for (JsonObject m : districtMandrams(me)) {
                List<JsonObject> own = list.stream().filter(b -> str(m, "_id").equals(str(b, "Mandram"))).collect(Collectors.toList());
                if (!own.isEmpty()) ms.add(mandramModelView(m, own));
            }
            d.add("Mandrams", ms);
            h.add("Districts", single(d));
            out.add(h);
        }
        return call(out, "Success");
    }

    // ---------------------------------------------------------------- feedback

    private JsonObject feedbackView(JsonObject f) {
        JsonObject o = put(new JsonObject(), f, "_id", "Title");
        o.addProperty("IsActive", bool(f, "IsActive"));
        o.addProperty("IsDeleted", bool(f, "IsDeleted"));
        return o;
    }

    private JsonObject feedbackQuestions(String feedbackId) {
        JsonObject f = byId(active(feedbacks), feedbackId);
        if (f == null) return call(new JsonArray(), "Feedback not found");
        return call(f.getAsJsonArray("Questions").deepCopy(), "Success");
    }

    /** Body PostFeedback; a later answer of the same user to the same question replaces the earlier one. */
    private JsonObject feedbackResponse(JsonObject me, JsonObject req) {
        JsonObject f = byId(active(feedbacks), str(req, "Feedback"));
        if (f == null || !bool(f, "IsActive")) return status("Feedback not found");
        JsonObject q = byId(objects(f, "Questions"), str(req, "FeedbackQuestion"));
        if (q == null) return status("Question not found in this feedback");
        if (byId(objects(q, "Options"), str(req, "FeedbackQuestionOption")) == null) {
            return status("Option not found in this question");
        }
        feedbackResponses.removeIf(r -> str(me, "_id").equals(str(r, "User")) && str(q, "_id").equals(str(r, "FeedbackQuestion")));
        JsonObject r = put(new JsonObject(), req, "Feedback", "FeedbackQuestion", "FeedbackQuestionOption", "ResponseDate");
        r.addProperty("User", str(me, "_id"));
        feedbackResponses.add(r);
        return status(FEEDBACK_SUCCESS);
    }

    private static List<JsonObject> active(List<JsonObject> list) {
        return list.stream().filter(o -> !bool(o, "IsDeleted")).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- JSON helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static long longv(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intv(JsonObject o, String key) {
        return (int) longv(o, key);
    }

    private static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Copies the values of keys as strings (missing ones as null); returns to. */
    private static JsonObject put(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) {
            to.addProperty(k, str(from, k));
        }
        return to;
    }

    /** Copies the non-empty values of keys (user names trimmed). */
    private static void copyNonEmpty(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            String v = str(from, k);
            if (!empty(v)) to.addProperty(k, k.equals("UserName") || k.equals("Code") ? v.trim() : v);
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> {
                if (x.isJsonPrimitive()) out.add(x.getAsString());
            });
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        return id == null ? null : list.stream().filter(o -> id.equals(str(o, "_id"))).findFirst().orElse(null);
    }

    private static String newId(String prefix, List<JsonObject> list) {
        int n = list.size() + 1;
        while (byId(list, prefix + n) != null) {
            n++;
        }
        return prefix + n;
    }

    private static JsonArray array(Collection<JsonObject> list, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        list.forEach(o -> a.add(view.apply(o)));
        return a;
    }

    private static JsonArray toArray(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(v -> a.add(new JsonPrimitive(v)));
        return a;
    }

    private static JsonArray ids(List<JsonObject> list) {
        return toArray(list.stream().map(o -> str(o, "_id")).collect(Collectors.toList()));
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        return list.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }
}
