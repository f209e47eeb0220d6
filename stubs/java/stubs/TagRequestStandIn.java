package stubs;

import static stubs.ApiStandIn.text;
import static stubs.ApiStandIn.valid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag-request part of the server stand-in (see ApiStandIn): it keeps the vendors' tag requests
 * (seeded from stubs/tag_requests.json with the channel partners and the accounts payments go to),
 * lists them a page at a time, filtered as the body asks, stores new and changed requests, cancels
 * them and takes payments for accepted ones. Status: 0 Submitted, 1 Accepted, 2 Approved,
 * 3 Rejected, 4 Dispatched, 5 Canceled, 6 Delivered, 7 Mapped.
 */
public final class TagRequestStandIn {

    /** The tag classes a request asks for, in the order of their TagRequestList ids 1 to 7. */
    private static final String[] CLASSES = {"4", "5", "6", "7", "12", "15", "16"};
    private static final String[] KEYS = {"TagRequestId", "ChannelPartnerName", "ChannelPartnerBankId", "VendorType",
            "AgentId", "VendorMobileNo", "AddedDt", "AddedByName", "Remark", "AcceptByName", "AcceptDt", "AcceptedRemark",
            "ApprovedByName", "ApprovedDt", "ApprovedRemark", "DispatchedByName", "DispatchedDt", "DipatchedRemark",
            "DispatchDetails", "TaltazoManagerName", "CancelByName", "CancelDt", "CancelRemark", "PaymentDetails"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final ApiStandIn stand;
    private final Map<Integer, JsonObject> requests = new LinkedHashMap<>();
    /** The channel partners (banks) that tag requests, recharges and complaints name. */
    final JsonArray partners;
    private final JsonArray identifiers;
    /** Payment proofs as sent, by the path the request's PaymentDetails name. */
    private final Map<String, byte[]> proofs = new LinkedHashMap<>();

    TagRequestStandIn(ApiStandIn stand) throws IOException {
        this.stand = stand;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(ApiStandIn.stubsFile("tag_requests.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        partners = seed.getAsJsonArray("Partners");
        identifiers = seed.getAsJsonArray("PaymentIdentifiers");
        for (JsonElement request : seed.getAsJsonArray("Requests")) {
            requests.put(request.getAsJsonObject().get("Id").getAsInt(), request.getAsJsonObject());
        }
        stand.endpoints.put("BankName", this::partners);
        stand.endpoints.put("AllTaltazoRequest", this::list);
        stand.endpoints.put("TaltazoRequest", this::save);
        stand.endpoints.put("CheckPendingTagsById", this::pending);
        stand.endpoints.put("PaymentStatusUpdateByEmployee", this::updateStatus);
        stand.endpoints.put("PaymentIdentifierByPaymentMode", this::paymentIdentifiers);
        stand.endpoints.put("CheckUTRNumberExist", this::checkUtr);
        stand.endpoints.put("TagRequestPaymentByVendor", this::pay);
    }

    /** The logged-in vendor: the app sends its UId or, on some screens, its mobile number as LoginId. */
    private JsonObject vendor(JsonObject body) {
        JsonObject vendor = stand.session(body);
        JsonObject byMobile = stand.vendors.get(text(body, "LoginId"));
        if (vendor == null && byMobile != null && byMobile.get("MemberRoleId").getAsInt() == 8 && byMobile.has("ApiSecret")
                && text(byMobile, "ApiSecret").equals(text(body, "ApiSecret"))) {
            vendor = byMobile;
        }
        return vendor;
    }

    private static JsonObject reply(JsonObject vendor, String message) {
        return BankStandIn.reply(vendor, message);
    }

    private JsonObject own(JsonObject vendor, String id) {
        JsonObject request = vendor == null || !id.matches("[0-9]+") ? null : requests.get(Integer.parseInt(id));
        return request != null && text(request, "LoginId").equals(text(vendor, "UId")) ? request : null;
    }

    private JsonObject partner(String id) {
        for (JsonElement partner : partners) {
            if (text(partner.getAsJsonObject(), "Id").equals(id)) {
                return partner.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return STAMP.format(LocalDateTime.now(ZoneOffset.UTC));
    }

    /**
     * {LoginId, ApiSecret} → TaltazoPartnerName: the channel partners as text [{Id, Name}], to the logged-in vendor
     * or to a visitor who is registering and so sends no ApiSecret.
     */
    private JsonObject partners(JsonObject body) {
        JsonObject reply = reply(text(body, "ApiSecret").isEmpty() ? new JsonObject() : vendor(body), "Channel partners.");
        reply.addProperty("TaltazoPartnerName", partners.toString());
        return reply;
    }

    /** A filter date ("M d yyyy") against a record's time stamp; true when the filter is unset. */
    private static boolean within(JsonObject request, String key, String from, String to) {
        if (from.isEmpty() && to.isEmpty()) {
            return true;
        }
        String stamp = text(request, key);
        if (stamp.length() < 10) {
            return false;
        }
        LocalDate day = LocalDate.parse(stamp.substring(0, 10));
        DateTimeFormatter picked = DateTimeFormatter.ofPattern("M d yyyy");
        return (from.isEmpty() || !day.isBefore(LocalDate.parse(from, picked))) && (to.isEmpty() || !day.isAfter(LocalDate.parse(to, picked)));
    }

    private static boolean matches(JsonObject request, JsonObject body) {
        String agent = text(body, "AgentId");
        String vendorName = text(body, "VendorName").toLowerCase();
        JsonElement payment = request.get("PaymentDetails");
        String amount = payment == null || payment.isJsonNull() ? "" : text(payment.getAsJsonObject(), "Amount");
        return (text(body, "Status").isEmpty() || text(body, "Status").equals(text(request, "Status")))
                && (text(body, "RequestId").isEmpty() || text(body, "RequestId").equals(text(request, "Id")))
                && (text(body, "ChannelPartnerId").isEmpty() || text(body, "ChannelPartnerId").equals(text(request, "ChannelPartnerId")))
                && (text(body, "TagRequestId").isEmpty() || text(body, "TagRequestId").equalsIgnoreCase(text(request, "TagRequestId")))
                && (agent.isEmpty() || agent.equalsIgnoreCase(text(request, "AgentId")))
                && (vendorName.isEmpty() || text(request, "AddedByName").toLowerCase().contains(vendorName))
                && (text(body, "Amount").isEmpty() || text(body, "Amount").equals(amount))
                && within(request, "AddedDt", text(body, "FromDate"), text(body, "ToDate"))
                && within(request, "AcceptDt", text(body, "FromAcceptedDate"), text(body, "ToAcceptedDate"))
                && within(request, "ApprovedDt", text(body, "FromApprovedDate"), text(body, "ToApprovedDate"))
                && within(request, "DispatchedDt", text(body, "FromDispatchDate"), text(body, "ToDispatchDate"))
                && within(request, "CancelDt", text(body, "FromCancelDate"), text(body, "ToCancelDate"));
    }

    /** A stored request as the app reads it: every key present, the nested parts as text. */
    private JsonObject record(JsonObject request) {
        JsonObject vendor = null;
        for (JsonObject candidate : stand.vendors.values()) {
            vendor = text(candidate, "UId").equals(text(request, "LoginId")) ? candidate : vendor;
        }
        JsonObject row = request.deepCopy();
        row.remove("Tags");
        JsonObject partner = partner(text(request, "ChannelPartnerId"));
        row.addProperty("ChannelPartnerName", partner == null ? "" : text(partner, "Name"));
        row.addProperty("AddedByName", text(vendor, "FullName"));
        row.addProperty("VendorMobileNo", text(vendor, "UserName"));
        JsonArray list = new JsonArray();
        int requested = 0;
        int despatched = 0;
        for (int i = 0; i < CLASSES.length; i++) {
            JsonArray counts = request.getAsJsonObject("Tags").getAsJsonArray(CLASSES[i]);
            row.addProperty("TagClass" + CLASSES[i], counts == null ? 0 : counts.get(0).getAsInt());
            if (counts != null) {
                JsonObject tag = new JsonObject();
                tag.addProperty("Id", i + 1);
                tag.addProperty("Name", "Class " + CLASSES[i]);
                tag.addProperty("RequestQuantity", counts.get(0).getAsInt());
                tag.addProperty("DespatchedQuantity", counts.get(1).getAsInt());
                list.add(tag);
                requested += counts.get(0).getAsInt();
                despatched += counts.get(1).getAsInt();
            }
        }
        row.addProperty("RequestQuantity", requested);
        row.addProperty("DespatchedQuantity", despatched);
        row.addProperty("TagRequestList", list.toString());
        row.addProperty("TaltazoSeries", request.has("TaltazoSeries") ? request.get("TaltazoSeries").toString() : "[]");
        for (String key : KEYS) {
            JsonElement value = row.get(key);
            if (value == null || value.isJsonNull()) {
                row.add(key, JsonNull.INSTANCE);
            } else if (value.isJsonObject()) {
                row.addProperty(key, value.toString());
            }
        }
        return row;
    }

    /** The 23-filter list body → AllRequest: that page (Offset, Length) of the vendor's matching requests, latest first, as text; totalCount: how many match. */
    private JsonObject list(JsonObject body) {
        JsonObject vendor = vendor(body);
        JsonObject reply = reply(vendor, "Tag requests.");
        if (vendor == null) {
            return reply;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject request : requests.values()) {
            if (text(request, "LoginId").equals(text(vendor, "UId")) && matches(request, body)) {
                found.add(0, request);
            }
        }
        int offset = Math.max(0, body.get("Offset").getAsInt());
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + body.get("Length").getAsInt()); i++) {
            page.add(record(found.get(i)));
        }
        reply.addProperty("AllRequest", page.toString());
        reply.addProperty("totalCount", found.size());
        return reply;
    }

    /** {Id} → Result: the vendor's submitted request with this id, as text, for its edit form. */
    private JsonObject pending(JsonObject body) {
        JsonObject vendor = vendor(body);
        JsonObject request = own(vendor, text(body, "Id"));
        if (vendor != null && (request == null || request.get("Status").getAsInt() != 0)) {
            return valid(false, "Only your submitted requests can be changed.");
        }
        JsonObject reply = reply(vendor, "Tag request.");
        if (request != null) {
            JsonObject result = record(request);
            result.addProperty("IsCheckedAcceptReject", request.has("IsCheckedAcceptReject") && request.get("IsCheckedAcceptReject").getAsBoolean());
            result.addProperty("IsCheckedAmount", request.has("IsCheckedAmount") && request.get("IsCheckedAmount").getAsBoolean());
            reply.addProperty("Result", result.toString());
        }
        return reply;
    }

    /** The create/edit body → a new submitted request (no Id), or the changed submitted request with this Id. */
    private JsonObject save(JsonObject body) {
        JsonObject vendor = vendor(body);
        String id = text(body, "Id");
        JsonObject request = vendor == null ? null : id.isEmpty() ? new JsonObject() : own(vendor, id);
        JsonObject tags = new JsonObject();
        for (String tagClass : CLASSES) {
            String count = text(body, "TagClass" + tagClass);
            if (!count.isEmpty() && !count.matches("[0-9]{1,4}")) {
                return valid(false, "Invalid Quantity");
            } else if (!count.isEmpty() && Integer.parseInt(count) > 0) {
                JsonArray counts = new JsonArray();
                counts.add(Integer.parseInt(count));
                counts.add(0);
                tags.add(tagClass, counts);
            }
        }
        String problem = tags.size() == 0 ? "Please Request at least one tag."
                : partner(text(body, "ChannelPartnerId")) == null ? "Please select Channel Partner."
                : !text(body, "TagRequestId").matches("^[a-zA-Z0-9]{16,20}$") ? "Please enter valid Tag Request Id." : null;
        if (vendor != null && problem != null) {
            return valid(false, problem);
        }
        boolean changeable = request != null && (id.isEmpty() || request.get("Status").getAsInt() == 0);
        JsonObject reply = valid(true, vendor == null ? ApiStandIn.unauthorised().get("Message").getAsString()
                : !changeable ? "Only your submitted requests can be changed." : id.isEmpty() ? "Tag request submitted." : "Tag request updated.");
        reply.addProperty("IsAuthorisedOwner", vendor != null);
        reply.addProperty("IsAuthorisedUser", changeable);
        reply.addProperty("IsSaved", changeable);
        if (changeable) {
            if (id.isEmpty()) {
                int next = requests.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                request.addProperty("Id", next);
                request.addProperty("LoginId", text(vendor, "UId"));
                request.addProperty("Status", 0);
                request.addProperty("VendorType", "ChannelPartner");
                request.addProperty("AddedDt", now());
                requests.put(next, request);
            }
            request.addProperty("TagRequestId", text(body, "TagRequestId"));
            request.addProperty("ChannelPartnerId", Integer.parseInt(text(body, "ChannelPartnerId")));
            request.addProperty("Remark", text(body, "Remark"));
            request.add("Tags", tags);
            request.addProperty("IsCheckedAcceptReject", text(body, "IsCheckedAcceptReject").equals("true"));
            request.addProperty("IsCheckedAmount", text(body, "IsCheckedAmount").equals("true"));
        }
        return reply;
    }

    /** {Id, Status, Remark}: the vendor cancels (5) a submitted request of its own, with a remark. */
    private JsonObject updateStatus(JsonObject body) {
        JsonObject vendor = vendor(body);
        JsonObject request = own(vendor, text(body, "Id"));
        boolean saved = request != null && text(body, "Status").equals("5") && request.get("Status").getAsInt() == 0
                && !text(body, "Remark").isEmpty();
        JsonObject reply = reply(vendor, saved ? "Tag request canceled." : "Only a submitted request of yours can be canceled, with a remark.");
        reply.addProperty("IsSaved", saved);
        if (saved) {
            request.addProperty("Status", 5);
            request.addProperty("CancelByName", text(vendor, "FullName"));
            request.addProperty("CancelDt", now());
            request.addProperty("CancelRemark", text(body, "Remark"));
        }
        return reply;
    }

    /** {PaymentType} → PaymentIdentifier: the accounts for that mode and "Other" (Id 8), as text [{Id, IdentifierName}]. */
    private JsonObject paymentIdentifiers(JsonObject body) {
        JsonObject reply = reply(vendor(body), "Payment identifiers.");
        JsonArray list = new JsonArray();
        for (JsonElement identifier : identifiers) {
            String mode = text(identifier.getAsJsonObject(), "PaymentType");
            if (mode.equals(text(body, "PaymentType")) || mode.equals("0")) {
                list.add(identifier);
            }
        }
        reply.addProperty("PaymentIdentifier", list.toString());
        return reply;
    }

    private boolean utrTaken(String utr) {
        for (JsonObject request : requests.values()) {
            JsonElement payment = request.get("PaymentDetails");
            if (payment != null && payment.isJsonObject() && text(payment.getAsJsonObject(), "UTRNumber").equalsIgnoreCase(utr)) {
                return true;
            }
        }
        return false;
    }

    /** {UTRNumber} → IsExistUTRNo: whether a payment with this UTR number was made already. */
    private JsonObject checkUtr(JsonObject body) {
        boolean taken = utrTaken(text(body, "UTRNumber"));
        JsonObject reply = reply(vendor(body), taken ? "UTR Number already exist, please try another." : "UTR number is free.");
        reply.addProperty("IsExistUTRNo", taken);
        return reply;
    }

    /** The payment body with the proof image (FileName, Base64) → a pending payment on the vendor's accepted request Id. */
    private JsonObject pay(JsonObject body) {
        JsonObject vendor = vendor(body);
        JsonObject request = own(vendor, text(body, "Id"));
        String type = text(body, "PaymentType");
        JsonObject identifier = null;
        for (JsonElement candidate : identifiers) {
            identifier = text(candidate.getAsJsonObject(), "Id").equals(text(body, "PaymentIdentifierId")) ? candidate.getAsJsonObject() : identifier;
        }
        byte[] proof;
        try {
            proof = Base64.getDecoder().decode(text(body, "FileName"));
        } catch (IllegalArgumentException e) {
            proof = new byte[0];
        }
        String problem = request == null || request.get("Status").getAsInt() != 1 ? "Payment can be added to your accepted requests only."
                : !type.matches("[1-7]") ? "Please provide mode of payment."
                : !text(body, "Amount").matches("^[0-9]{3,6}$") || Integer.parseInt(text(body, "Amount")) < 100 ? "Invalid Tag Amount."
                : text(body, "UTRNumber").isEmpty() || utrTaken(text(body, "UTRNumber")) ? "Please provide a new UTR Number."
                : !type.matches("[34]") && identifier == null ? "Please select Payment Identifier."
                : proof.length == 0 ? "Please select payment proof." : null;
        if (vendor != null && problem != null) {
            return valid(false, problem);
        }
        JsonObject reply = reply(vendor, "Payment details saved.");
        reply.addProperty("IsSaved", vendor != null);
        if (vendor != null) {
            String path = "~/Uploads/Payments/" + text(request, "Id") + "_" + proofs.size() + text(body, "FileExtension");
            proofs.put(path, proof);
            JsonObject payment = new JsonObject();
            payment.addProperty("PaymentType", Integer.parseInt(type));
            payment.addProperty("Amount", text(body, "Amount"));
            payment.addProperty("PaymentDt", now());
            payment.addProperty("PaymentStatus", 0);
            payment.addProperty("UTRNumber", text(body, "UTRNumber"));
            payment.addProperty("PaymentIdentifierName", identifier == null ? "" : text(identifier, "Id").equals("8")
                    ? text(body, "OtherPaymentIdentifier") : text(identifier, "IdentifierName"));
            payment.addProperty("Remark", text(body, "Remark"));
            payment.add("PaymentRemark", JsonNull.INSTANCE);
            payment.addProperty("PaymentProofPath", path);
            request.add("PaymentDetails", payment);
        }
        return reply;
    }
}
