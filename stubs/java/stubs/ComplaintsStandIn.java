package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server stand-in's complaint desk: complaint categories and their types, the banks, the
 * customer check by mobile number, and the vendors' complaints with their comments (seeded from
 * stubs/complaints.json). It registers new complaints, takes comments and status changes, and
 * answers the lists and comment histories from what it holds, to the logged-in vendor only.
 */
final class ComplaintsStandIn {

    private static final String MOBILE = "^[6-9][0-9]{9}$";
    private final ApiStandIn server;
    private final JsonObject data;
    /** Every complaint, oldest first; each holds its owner's UId and its comments, latest first. */
    private final JsonArray complaints;

    ComplaintsStandIn(ApiStandIn server) throws IOException {
        this.server = server;
        data = JsonParser.parseString(new String(Files.readAllBytes(ApiStandIn.stubsFile("complaints.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        complaints = data.getAsJsonArray("Complaints");
        server.endpoints.put("ComplaintCategory", body -> list(body, "ComplaintCategory", data.getAsJsonArray("Categories")));
        server.endpoints.put("ComplaintType", this::types);
        server.endpoints.put("CheckComplaintUserName", this::checkCustomer);
        server.endpoints.put("RegisterComplaint", this::register);
        server.endpoints.put("AllFilltersComplaints", this::complaints);
        server.endpoints.put("AllCommentsByComplaintId", this::comments);
    }

    private static JsonObject authorised(String message) {
        JsonObject reply = ApiStandIn.valid(true, message);
        reply.addProperty("IsAuthorisedUser", true);
        return reply;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (ApiStandIn.text(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Id and Name of each item, as the string that the app reads under the key. */
    private JsonObject list(JsonObject body, String key, JsonArray items) {
        if (server.session(body) == null) {
            return ApiStandIn.unauthorised();
        }
        JsonArray names = new JsonArray();
        for (JsonElement item : items) {
            JsonObject name = new JsonObject();
            name.addProperty("Id", ApiStandIn.text(item.getAsJsonObject(), "Id"));
            name.addProperty("Name", ApiStandIn.text(item.getAsJsonObject(), "Name"));
            names.add(name);
        }
        JsonObject reply = authorised("");
        reply.addProperty(key, names.toString());
        return reply;
    }

    private JsonObject types(JsonObject body) {
        JsonObject category = find(data.getAsJsonArray("Categories"), "Id", ApiStandIn.text(body, "CategoryId"));
        if (category == null && server.session(body) != null) {
            return ApiStandIn.valid(false, "Please select a complaint category.");
        }
        return list(body, "ComplaintType", category == null ? new JsonArray() : category.getAsJsonArray("Types"));
    }

    /** A customer's login id by mobile number, or, for a new customer, the vendor's agents to pick from. */
    private JsonObject checkCustomer(JsonObject body) {
        JsonObject vendor = server.session(body);
        if (vendor == null) {
            return ApiStandIn.unauthorised();
        }
        String mobile = ApiStandIn.text(body, "MobileNo");
        if (!mobile.matches(MOBILE)) {
            return ApiStandIn.valid(false, "Please enter a valid mobile number.");
        }
        if (server.vendors.containsKey(mobile)) {
            return ApiStandIn.valid(false, "This mobile number belongs to a partner account.");
        }
        JsonObject customer = find(data.getAsJsonArray("Customers"), "MobileNo", mobile);
        JsonObject reply = authorised("");
        reply.addProperty("IsTaltazoCustomer", customer != null);
        if (customer != null) {
            reply.addProperty("CustomerLoginId", customer.get("CustomerLoginId").getAsInt());
            return reply;
        }
        JsonArray agents = new JsonArray();
        for (JsonElement agent : data.getAsJsonArray("Agents")) {
            if (ApiStandIn.text(agent.getAsJsonObject(), "VendorUId").equals(ApiStandIn.text(vendor, "UId"))) {
                agents.add(agent);
            }
        }
        reply.addProperty("IsAgent", false);
        reply.addProperty("AgentList", agents.toString());
        return reply;
    }

    /** The vendor's complaint with that id, or null. */
    private JsonObject complaint(JsonObject vendor, String id) {
        JsonObject complaint = find(complaints, "Id", id);
        return complaint != null && ApiStandIn.text(complaint, "UId").equals(ApiStandIn.text(vendor, "UId")) ? complaint : null;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JsonObject saved(JsonObject reply, boolean saved) {
        reply.addProperty("IsAuthorisedUser", true);
        reply.addProperty("IsSaved", saved);
        return reply;
    }

    /** Without a ComplaintId: a new complaint. With one: a comment on it and its new status (0 open, 1 closed). */
    private JsonObject register(JsonObject body) {
        JsonObject vendor = server.session(body);
        if (vendor == null) {
            JsonObject reply = ApiStandIn.unauthorised();
            reply.addProperty("IsSaved", false);
            return reply;
        }
        if (!ApiStandIn.text(body, "ComplaintId").isEmpty()) {
            JsonObject complaint = complaint(vendor, ApiStandIn.text(body, "ComplaintId"));
            String status = ApiStandIn.text(body, "Status");
            String problem = complaint == null ? "Complaint not found." : ApiStandIn.text(body, "Comment").isEmpty()
                    ? "Please write a comment." : !status.matches("[01]") ? "Please select a status." : null;
            if (problem != null) {
                return saved(ApiStandIn.valid(true, problem), false);
            }
            JsonObject author = null;
            for (JsonObject known : server.vendors.values()) {
                author = ApiStandIn.text(known, "UId").equals(ApiStandIn.text(body, "CommentBy")) ? known : author;
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("AddedBy", ApiStandIn.text(body, "CommentBy"));
            comment.addProperty("AddedByName", ApiStandIn.text(author == null ? vendor : author, "FullName"));
            comment.addProperty("VendorType", "Vendor");
            comment.addProperty("Comment", ApiStandIn.text(body, "Comment"));
            comment.addProperty("AddedDt", now());
            JsonArray comments = complaint.has("Comments") ? complaint.getAsJsonArray("Comments") : new JsonArray();
            JsonArray latestFirst = new JsonArray();
            latestFirst.add(comment);
            latestFirst.addAll(comments);
            complaint.add("Comments", latestFirst);
            complaint.addProperty("Status", Integer.parseInt(status));
            return saved(ApiStandIn.valid(true, "Complaint updated successfully."), true);
        }
        JsonObject category = find(data.getAsJsonArray("Categories"), "Id", ApiStandIn.text(body, "ComplaintCategoryId"));
        String needs = category == null ? "" : ApiStandIn.text(category, "Needs");
        Date occurred = null;
        try {
            occurred = new SimpleDateFormat("M d yyyy HH:mm", Locale.ENGLISH).parse(ApiStandIn.text(body, "OccuredDt"));
        } catch (ParseException e) {
            // reported below
        }
        String problem = category == null ? "Please select a complaint category."
                : find(category.getAsJsonArray("Types"), "Id", ApiStandIn.text(body, "ComplaintTypeId")) == null ? "Please select a complaint type."
                : needs.equals("Bank") && find(server.tagRequests.partners, "Id", ApiStandIn.text(body, "BankId")) == null ? "Please select a bank."
                : needs.equals("Transaction") && (ApiStandIn.text(body, "TransactionNo").isEmpty() || ApiStandIn.text(body, "TollPlaza").isEmpty()
                        || ApiStandIn.text(body, "VRN").isEmpty()) ? "Please give the transaction number, toll plaza and VRN."
                : !ApiStandIn.text(body, "MobileNo").matches(MOBILE) ? "Please enter a valid mobile number."
                : ApiStandIn.text(body, "CustomerLoginId").isEmpty() && ApiStandIn.text(body, "FirstName").isEmpty() ? "Please give the customer's first name."
                : occurred == null || occurred.after(new Date()) ? "Please give the date and time it occurred."
                : ApiStandIn.text(body, "Title").isEmpty() || ApiStandIn.text(body, "Description").isEmpty() ? "Please give a title and a description."
                : null;
        if (problem != null) {
            return saved(ApiStandIn.valid(true, problem), false);
        }
        int id = complaints.size() == 0 ? 1001 : complaints.get(complaints.size() - 1).getAsJsonObject().get("Id").getAsInt() + 1;
        JsonObject complaint = new JsonObject();
        complaint.addProperty("Id", id);
        complaint.addProperty("UId", ApiStandIn.text(vendor, "UId"));
        for (String key : new String[]{"CustomerLoginId", "MobileNo", "FirstName", "LastName", "AgentLoginId", "ComplaintCategoryId",
                "ComplaintTypeId", "Title", "Description"}) {
            complaint.addProperty(key, ApiStandIn.text(body, key));
        }
        for (String key : needs.equals("Bank") ? new String[]{"BankId"} : needs.equals("Transaction")
                ? new String[]{"TransactionNo", "TollPlaza", "VRN"} : new String[0]) {
            complaint.addProperty(key, ApiStandIn.text(body, key));
        }
        complaint.addProperty("Status", 0);
        complaint.addProperty("OccuredDt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(occurred));
        complaint.addProperty("AddedDt", now());
        JsonArray images = new JsonArray();
        JsonArray files = body.has("FileNames") && body.get("FileNames").isJsonArray() ? body.getAsJsonArray("FileNames") : new JsonArray();
        for (JsonElement file : files) {
            images.add("~/Uploads/Complaints/" + id + "_" + (images.size() + 1) + ApiStandIn.text(file.getAsJsonObject(), "Extension"));
        }
        complaint.add("Images", images);
        complaints.add(complaint);
        return saved(ApiStandIn.valid(true, "Your complaint has been registered with reference RNo " + id + "."), true);
    }

    /** The vendor's complaints of one status (-1: all), or the one with ComplaintId, latest first, a page at a time. */
    private JsonObject complaints(JsonObject body) {
        JsonObject vendor = server.session(body);
        if (vendor == null) {
            return ApiStandIn.unauthorised();
        }
        int status = body.has("Status") ? body.get("Status").getAsInt() : -1;
        String id = ApiStandIn.text(body, "ComplaintId");
        JsonArray matching = new JsonArray();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            JsonObject complaint = complaints.get(i).getAsJsonObject();
            if (complaint(vendor, ApiStandIn.text(complaint, "Id")) != null && (status < 0 || complaint.get("Status").getAsInt() == status)
                    && (id.isEmpty() || id.equals(ApiStandIn.text(complaint, "Id")))) {
                matching.add(row(complaint));
            }
        }
        int offset = Math.max(0, body.has("Offset") ? body.get("Offset").getAsInt() : 0);
        int length = body.has("Length") ? body.get("Length").getAsInt() : 25;
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(matching.size(), offset + length); i++) {
            page.add(matching.get(i));
        }
        JsonObject reply = authorised("");
        reply.addProperty("Complaints", page.toString());
        reply.addProperty("TotalCount", matching.size());
        return reply;
    }

    /** A complaint as the lists show it, with its names looked up and its comments in short. */
    private JsonObject row(JsonObject complaint) {
        JsonObject category = find(data.getAsJsonArray("Categories"), "Id", ApiStandIn.text(complaint, "ComplaintCategoryId"));
        JsonObject type = find(category.getAsJsonArray("Types"), "Id", ApiStandIn.text(complaint, "ComplaintTypeId"));
        JsonObject bank = find(server.tagRequests.partners, "Id", ApiStandIn.text(complaint, "BankId"));
        JsonObject row = new JsonObject();
        for (String key : new String[]{"Id", "ComplaintCategoryId", "ComplaintTypeId", "BankId", "OccuredDt", "Title", "Description",
                "Status", "TransactionNo", "TollPlaza", "VRN", "AddedDt"}) {
            row.addProperty(key, ApiStandIn.text(complaint, key));
        }
        row.addProperty("ComplaintCategoryName", ApiStandIn.text(category, "Name"));
        row.addProperty("ComplaintTypeIdName", ApiStandIn.text(type, "Name"));
        row.addProperty("BankName", bank == null ? "" : ApiStandIn.text(bank, "Name"));
        row.addProperty("Images", complaint.has("Images") ? complaint.get("Images").toString() : "[]");
        JsonArray comments = new JsonArray();
        for (JsonElement comment : complaint.has("Comments") ? complaint.getAsJsonArray("Comments") : new JsonArray()) {
            JsonObject shortComment = new JsonObject();
            shortComment.addProperty("CommentBy", ApiStandIn.text(comment.getAsJsonObject(), "AddedByName"));
            shortComment.addProperty("Remark", ApiStandIn.text(comment.getAsJsonObject(), "Comment"));
            comments.add(shortComment);
        }
        row.addProperty("CommentsList", comments.toString());
        return row;
    }

    private JsonObject comments(JsonObject body) {
        JsonObject vendor = server.session(body);
        if (vendor == null) {
            return ApiStandIn.unauthorised();
        }
        JsonObject complaint = complaint(vendor, ApiStandIn.text(body, "ComplaintId"));
        if (complaint == null) {
            return ApiStandIn.valid(false, "Complaint not found.");
        }
        JsonObject reply = authorised("");
        reply.addProperty("Comments", (complaint.has("Comments") ? complaint.getAsJsonArray("Comments") : new JsonArray()).toString());
        return reply;
    }
}
