package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the company's API server, which can't be had here: a small HTTP server on this
 * machine that does the work in memory. It holds vendor accounts (seeded from stubs/vendors.json),
 * checks mobile numbers, logs vendors in, stores device details, sends forgotten passwords, and
 * answers encrypted tag-status look-ups from the tags it holds (seeded from stubs/tags.json),
 * keeps the enquiries that logged-in vendors send, in the message categories it holds (seeded from
 * stubs/inquiry_categories.json), lists each vendor's payout vouchers (seeded from stubs/payouts.json)
 * to the vendor logged in, and below its root serves the uploaded files (proofs, parcels, invoices)
 * held in stubs/files/. Each feature's part stands in a class of its own beside it (BankStandIn).
 * Its address is the api.server setting, the same root that native-lib hands the app.
 */
public final class ApiStandIn {

    private static final String MOBILE = "^[6-9][0-9]{9}$";
    /** The key that the app's tag-status screen encrypts with. */
    private static final String VEHICLE_STATUS_KEY = "YOUR_ENCRYPTION_KEY";
    private static ApiStandIn running;

    public final Map<String, JsonObject> vendors = new LinkedHashMap<>();
    public final Map<String, JsonObject> tags = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    public final Map<String, String> inquiryCategories = new LinkedHashMap<>();
    public final List<JsonObject> inquiries = new ArrayList<>();
    /** Payout vouchers by the vendor's UId, latest first. */
    public final Map<String, JsonArray> payouts = new LinkedHashMap<>();
    public final BankStandIn bank;
    public final TagRequestStandIn tagRequests;
    final Map<String, Function<JsonObject, JsonObject>> endpoints = new LinkedHashMap<>();
    /** Customers, wallets, tags and their registrations (WalletStandIn). */
    public final WalletStandIn wallet;
    /** Files posted to the stand-in, by their path below the root, served like those in stubs/files/. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final HttpServer server;

    private ApiStandIn(URI root) throws IOException {
        for (JsonElement vendor : seed("vendors.json")) {
            vendors.put(vendor.getAsJsonObject().get("UserName").getAsString(), vendor.getAsJsonObject());
        }
        for (JsonElement tag : seed("tags.json")) {
            tags.put(tag.getAsJsonObject().get("VehicleNumber").getAsString(), tag.getAsJsonObject());
        }
        for (JsonElement category : seed("inquiry_categories.json")) {
            inquiryCategories.put(text(category.getAsJsonObject(), "Id"), text(category.getAsJsonObject(), "Name"));
        }
        for (JsonElement voucher : seed("payouts.json")) {
            payouts.computeIfAbsent(text(voucher.getAsJsonObject(), "UId"), uid -> new JsonArray()).add(voucher);
        }
        endpoints.put("CheckUserNameExist", this::checkUserName);
        endpoints.put("Login", this::login);
        endpoints.put("SaveDeviceDetails", this::saveDeviceDetails);
        endpoints.put("SendForgotPassword", this::sendForgotPassword);
        endpoints.put("VehicleStatus", this::vehicleStatus);
        endpoints.put("InquiryMessageCategories", this::inquiryMessageCategories);
        endpoints.put("SaveInquiry", this::saveInquiry);
        endpoints.put("UserLastPayoutVoucherDetails", this::payoutVouchers);
        endpoints.put("HomeBannerRandomImages", this::homeBanners);
        bank = new BankStandIn(this);
        wallet = new WalletStandIn(this);
        tagRequests = new TagRequestStandIn(this);
        new ComplaintsStandIn(this);
        new RegistrationStandIn(this);
        new RechargeStandIn(this);
        server = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
        server.createContext(root.getPath() + "api/", this::handle);
        server.createContext(root.getPath(), exchange -> serveFile(exchange, root.getPath()));
        server.start();
    }

    /** The stand-in at the api.server address, started once for the JVM. */
    public static synchronized ApiStandIn start() throws IOException {
        if (running == null) {
            running = new ApiStandIn(URI.create(System.getProperty("api.server", "http://127.0.0.1:18181/")));
        }
        return running;
    }

    /** Runs the stand-in by itself until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in listening on " + System.getProperty("api.server", "http://127.0.0.1:18181/"));
    }

    static Path stubsFile(String name) {
        Path file = Paths.get("stubs", name);
        return Files.exists(file) ? file : Paths.get("..", "stubs", name);
    }

    static JsonArray seed(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(stubsFile(name)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** A file below the root, e.g. Uploads/proof.png, from stubs/files/; 404 when there is none. */
    private void serveFile(HttpExchange exchange, String root) throws IOException {
        Path files = stubsFile("files").toAbsolutePath().normalize();
        String path = exchange.getRequestURI().getPath().substring(root.length());
        Path file = files.resolve(path).normalize();
        byte[] bytes = uploads.containsKey(path) ? uploads.get(path)
                : file.startsWith(files) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", bytes == null ? "text/plain"
                : String.valueOf(URLConnection.guessContentTypeFromName(file.toString())));
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Function<JsonObject, JsonObject> endpoint = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
        int status = 200;
        String reply;
        if (endpoint == null) {
            status = 404;
            reply = "{\"Message\":\"No such endpoint\"}";
        } else {
            // A GET carries no body: the endpoint gets an empty one.
            boolean get = "GET".equals(exchange.getRequestMethod());
            JsonObject body;
            try (InputStream in = exchange.getRequestBody()) {
                body = get ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                body = null;
            }
            JsonObject answer = null;
            if (body != null && (get || "POST".equals(exchange.getRequestMethod()))) {
                synchronized (this) {
                    answer = endpoint.apply(body);
                }
            }
            if (answer == null) {
                status = 400;
                reply = "{\"Message\":\"Bad request\"}";
            } else {
                reply = answer.toString();
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    static JsonObject valid(boolean isValid, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsValid", isValid);
        reply.addProperty("Message", message);
        return reply;
    }

    /** The logged-in vendor whose LoginId (UId) and ApiSecret the body carries, or null. */
    JsonObject session(JsonObject body) {
        for (JsonObject vendor : vendors.values()) {
            if (vendor.get("MemberRoleId").getAsInt() == 8 && text(vendor, "UId").equals(text(body, "LoginId"))
                    && vendor.has("ApiSecret") && text(vendor, "ApiSecret").equals(text(body, "ApiSecret"))) {
                return vendor;
            }
        }
        return null;
    }

    /** The app's envelope for a session that isn't (or no longer is) the vendor's latest login. */
    static JsonObject unauthorised() {
        JsonObject reply = valid(true, "Your session has expired. Please log in again.");
        reply.addProperty("IsAuthorisedUser", false);
        return reply;
    }

    private JsonObject checkUserName(JsonObject body) {
        String mobile = text(body, "UserName");
        if (!mobile.matches(MOBILE)) {
            return valid(false, "Please enter a valid mobile number.");
        }
        boolean exists = vendors.containsKey(mobile);
        JsonObject reply = valid(true, exists ? "Mobile number is registered." : "Mobile number is not registered.");
        reply.addProperty("IsExistUserName", exists);
        return reply;
    }

    private JsonObject login(JsonObject body) {
        String mobile = text(body, "UserName");
        String password = text(body, "Password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return valid(false, "Mobile number and password are required.");
        }
        JsonObject vendor = vendors.get(mobile);
        JsonObject user = new JsonObject();
        if (vendor == null || !vendor.get("Password").getAsString().equals(password)) {
            user.addProperty("IsAuthorised", false);
            user.addProperty("Message", "Invalid mobile number or password.");
        } else {
            String secret = UUID.randomUUID().toString();
            vendor.addProperty("ApiSecret", secret);
            int logins = vendor.has("Logins") ? vendor.get("Logins").getAsInt() + 1 : 1;
            vendor.addProperty("Logins", logins);
            user.addProperty("IsAuthorised", true);
            user.addProperty("Message", "Login successful.");
            user.addProperty("ApiSecret", secret);
            user.addProperty("UId", vendor.get("UId").getAsString());
            user.addProperty("UserName", mobile);
            user.addProperty("FullName", vendor.get("FullName").getAsString());
            user.addProperty("Email", vendor.get("Email").getAsString());
            user.addProperty("MemberRoleId", vendor.get("MemberRoleId").getAsInt());
            user.addProperty("VendorProfileType", vendor.get("VendorProfileType").getAsInt());
            user.addProperty("Image", vendor.get("Image").getAsString());
            user.addProperty("OfficeCoordinates", vendor.get("OfficeCoordinates").getAsString());
            user.addProperty("IsSetOfficeLocation", !vendor.get("OfficeCoordinates").getAsString().isEmpty());
            user.addProperty("UnReadCount", "0");
            user.addProperty("LastMobileAppVersion", 65);
            user.addProperty("IsPayoutReceived", vendor.has("IsPayoutReceived") && vendor.get("IsPayoutReceived").getAsBoolean());
            user.addProperty("IsOrderManagement", !vendor.has("IsOrderManagement") || vendor.get("IsOrderManagement").getAsBoolean());
            user.addProperty("IsVerified", true);
            user.addProperty("IsEmailVerified", true);
            user.addProperty("PackageStatus", true);
            user.addProperty("IsTruckOperator", false);
            user.addProperty("IsFirstLoginByApp", logins == 1);
        }
        JsonObject reply = valid(true, user.get("Message").getAsString());
        reply.addProperty("AuthorizedUser", user.toString());
        return reply;
    }

    private JsonObject saveDeviceDetails(JsonObject body) {
        if (!text(body, "MobileNo").matches(MOBILE)) {
            return valid(false, "Device details need a valid mobile number.");
        }
        // A device that the number has registered before keeps its Device_ID.
        String deviceId = text(body, "DeviceId");
        Integer id = null;
        for (Map.Entry<Integer, JsonObject> known : devices.entrySet()) {
            if (text(known.getValue(), "MobileNo").equals(text(body, "MobileNo"))
                    && (deviceId.isEmpty() || deviceId.equals(text(known.getValue(), "DeviceId")))) {
                id = known.getKey();
            }
        }
        if (id == null) {
            id = devices.size() + 1;
            devices.put(id, body);
        }
        JsonObject reply = valid(true, "Device details saved.");
        reply.addProperty("Device_ID", id);
        return reply;
    }

    private JsonObject sendForgotPassword(JsonObject body) {
        String mobile = text(body, "MobileNo");
        if (!mobile.matches(MOBILE)) {
            return valid(false, "Please enter a valid mobile number.");
        }
        JsonObject vendor = vendors.get(mobile);
        JsonObject reply = valid(true, vendor == null ? "Mobile number is not registered."
                : "Your password has been sent to your registered mobile number.");
        reply.addProperty("IsSend", vendor != null);
        if (vendor != null) {
            JsonArray sent = vendor.has("PasswordsSent") ? vendor.getAsJsonArray("PasswordsSent") : new JsonArray();
            sent.add(System.currentTimeMillis());
            vendor.add("PasswordsSent", sent);
        }
        return reply;
    }

    /** {"request": cipher of {"vehicleNumber"}} → {"response": cipher of the tag's status}; null when it can't be read. */
    private JsonObject vehicleStatus(JsonObject body) {
        try {
            String vehicle = text(JsonParser.parseString(Crypto.decrypt(text(body, "request"), VEHICLE_STATUS_KEY)).getAsJsonObject(),
                    "vehicleNumber").toUpperCase();
            JsonObject tag = tags.get(vehicle);
            JsonObject status = new JsonObject();
            status.addProperty("status", tag == null ? 1 : 0);
            status.addProperty("vehicleNumber", vehicle);
            if (tag != null) {
                status.addProperty("bankname", tag.get("BankName").getAsString());
                status.addProperty("message", tag.get("Message").getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("response", Crypto.encrypt(status.toString(), VEHICLE_STATUS_KEY));
            return reply;
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private JsonObject inquiryMessageCategories(JsonObject body) {
        if (session(body) == null) {
            return unauthorised();
        }
        JsonArray categories = new JsonArray();
        for (Map.Entry<String, String> category : inquiryCategories.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", category.getKey());
            item.addProperty("Name", category.getValue());
            categories.add(item);
        }
        JsonObject reply = valid(true, "");
        reply.addProperty("IsAuthorisedUser", true);
        reply.add("MessageCategories", categories);
        return reply;
    }

    private JsonObject saveInquiry(JsonObject body) {
        JsonObject vendor = session(body);
        if (vendor == null) {
            JsonObject reply = unauthorised();
            reply.addProperty("IsSaved", false);
            return reply;
        }
        String problem = text(body, "Name").isEmpty() ? "Please provide your name."
                : !text(body, "MobileNo").matches(MOBILE) ? "Please provide a valid mobile number."
                : !text(body, "Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please provide a valid e-mail address."
                : !inquiryCategories.containsKey(text(body, "MessageCategoryId")) ? "Please select a message category."
                : text(body, "Message").isEmpty() ? "Please write your message." : null;
        if (problem != null) {
            return valid(false, problem);
        }
        JsonObject inquiry = body.deepCopy();
        inquiry.addProperty("UId", text(vendor, "UId"));
        inquiry.addProperty("MessageCategoryName", inquiryCategories.get(text(body, "MessageCategoryId")));
        inquiries.add(inquiry);
        JsonObject reply = valid(true, "Thank you, your enquiry has been sent. We will get back to you soon.");
        reply.addProperty("IsAuthorisedUser", true);
        reply.addProperty("IsSaved", true);
        return reply;
    }

    /** {LoginId, ApiSecret, Offset, Length} → that page of the vendor's vouchers (as a string) and TotalCount. */
    private JsonObject payoutVouchers(JsonObject body) {
        JsonObject vendor = session(body);
        if (vendor == null) {
            return unauthorised();
        }
        JsonObject reply = valid(true, "Payout vouchers.");
        reply.addProperty("IsAuthorisedUser", true);
        JsonArray all = payouts.getOrDefault(text(vendor, "UId"), new JsonArray());
        int offset = Math.max(0, body.has("Offset") ? body.get("Offset").getAsInt() : 0);
        int length = body.has("Length") ? body.get("Length").getAsInt() : 10;
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + length); i++) {
            page.add(all.get(i));
        }
        reply.addProperty("VoucherDetails", page.toString());
        reply.addProperty("TotalCount", all.size());
        return reply;
    }

    /** GET → LoginBanner: the banner images it serves from stubs/files/Uploads/Banners, in random order. */
    private JsonObject homeBanners(JsonObject body) {
        List<String> names = new ArrayList<>();
        String[] files = stubsFile("files/Uploads/Banners").toFile().list();
        if (files != null) {
            names.addAll(Arrays.asList(files));
        }
        Collections.shuffle(names);
        JsonArray banners = new JsonArray();
        for (String name : names) {
            JsonObject banner = new JsonObject();
            banner.addProperty("Path", "~/Uploads/Banners/" + name);
            banners.add(banner);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("LoginBanner", banners.toString());
        return reply;
    }
}
