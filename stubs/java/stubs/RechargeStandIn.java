/*
 * Each endpoint first resolves the caller through api.session and answers unauthorised when that
 * gives null. Lookups and lists keep only requests whose UId is the caller's, so a vendor sees and
 * changes only their own. Requests are edited in place in the shared recharges list, and a new Id
 * is one more than the largest existing one.
 */
package stubs;

import static stubs.ApiStandIn.text;
import static stubs.ApiStandIn.unauthorised;
import static stubs.ApiStandIn.valid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recharge part of the API stand-in (ApiStandIn): the channel partners a vendor pays (those of
 * TagRequestStandIn) and the vendors' recharge requests (seeded from stubs/recharges.json):
 * lists by status and filters a page at a time, new and edited requests with their payment proof
 * (kept in memory and served below the root), the details of a pending request, and cancelling.
 * Status: 0 submitted, 1 approved, 2 rejected, 3 recharge done, 4 cancelled by the vendor.
 */
final class RechargeStandIn {

    private static final String[] ROW_KEYS = {"Id", "PaymentType", "Status", "RechargeAmount", "TaltazoChannelPartnerId",
            "TaltazoChannelPartnerName", "RechargeRequestId", "Remark", "AddedDt", "PaymentProofPath", "ApprovedByName",
            "ApprovedRemark", "ApprovedDt", "RechargeByName", "RechargeRemark", "RechargeDt"};
    /** The dates the list filter sends, e.g. "3 7 2024" for 7 March 2024. */
    private static final DateTimeFormatter FILTER_DATE = DateTimeFormatter.ofPattern("M d yyyy");

    private final ApiStandIn api;
    final Map<String, String> partners = new LinkedHashMap<>();
    final List<JsonObject> recharges = new ArrayList<>();

    RechargeStandIn(ApiStandIn api) throws IOException {
        this.api = api;
        for (JsonElement partner : api.tagRequests.partners) {
            partners.put(text(partner.getAsJsonObject(), "Id"), text(partner.getAsJsonObject(), "Name"));
        }
        for (JsonElement recharge : ApiStandIn.seed("recharges.json")) {
            recharges.add(recharge.getAsJsonObject());
        }
        api.endpoints.put("AllTaltazoRecharge", this::list);
        api.endpoints.put("TaltazoAggentRecharge", this::save);
        api.endpoints.put("CheckPendingRechargeById", this::pending);
        api.endpoints.put("RechargeStatusUpdate", this::updateStatus);
    }

    private static JsonObject authorised(String message) {
        JsonObject reply = valid(true, message);
        reply.addProperty("IsAuthorisedUser", true);
        return reply;
    }

    /** The vendor's request with that Id, or null. */
    private JsonObject find(JsonObject vendor, String id) {
        for (JsonObject recharge : recharges) {
            if (text(recharge, "Id").equals(id) && text(recharge, "UId").equals(text(vendor, "UId"))) {
                return recharge;
            }
        }
        return null;
    }

    /** A request as the app reads it: every key present (null where unset) and the partner's name. */
    private JsonObject row(JsonObject recharge) {
        JsonObject row = new JsonObject();
        for (String key : ROW_KEYS) {
            row.add(key, key.equals("TaltazoChannelPartnerName") ? new JsonPrimitive(partners.get(text(recharge, "TaltazoChannelPartnerId")))
                    : recharge.has(key) ? recharge.get(key) : JsonNull.INSTANCE);
        }
        return row;
    }

    /** Does the request pass every filter the body sets (an empty or null filter is none)? */
    private static boolean matches(JsonObject body, JsonObject recharge) {
        // Only the date part of AddedDt counts: "2024-03-07T10:15:00" becomes 7 March 2024. Both
        // FromDate and ToDate are inclusive.
        LocalDate added = LocalDate.parse(text(recharge, "AddedDt").substring(0, 10));
        String from = text(body, "FromDate");
        String to = text(body, "ToDate");
        String amount = text(body, "RechargeAmount");
        String requestId = text(body, "RechargeRequestId").toUpperCase();
        for (String key : new String[]{"Status", "TaltazoChannelPartnerId", "PaymentType", "Id"}) {
            if (!text(body, key).isEmpty() && !text(body, key).equals(text(recharge, key))) {
                return false;
            }
        }
        return (from.isEmpty() || !added.isBefore(LocalDate.parse(from, FILTER_DATE)))
                && (to.isEmpty() || !added.isAfter(LocalDate.parse(to, FILTER_DATE)))
                && (amount.isEmpty() || new BigDecimal(amount).compareTo(new BigDecimal(text(recharge, "RechargeAmount"))) == 0)
                && text(recharge, "RechargeRequestId").toUpperCase().contains(requestId);
    }

    /** The vendor's requests that pass the filters, latest first, Length of them from Offset on. */
    private JsonObject list(JsonObject body) {
        JsonObject vendor = api.session(body);
        if (vendor == null) {
            return unauthorised();
        }
        List<JsonObject> found = new ArrayList<>();
        try {
            for (JsonObject recharge : recharges) {
                if (text(recharge, "UId").equals(text(vendor, "UId")) && matches(body, recharge)) {
                    found.add(recharge);
                }
            }
        } catch (DateTimeParseException | NumberFormatException e) {
            return valid(false, "Please check the filter: " + e.getMessage());
        }
        // AddedDt is compared as text. Its fixed-width "yyyy-MM-dd'T'HH:mm:ss" form sorts in time
        // order, so the newest request comes first.
        found.sort(Comparator.comparing((JsonObject recharge) -> text(recharge, "AddedDt")).reversed());
        int offset = Math.max(0, body.has("Offset") ? body.get("Offset").getAsInt() : 0);
        int length = body.has("Length") ? body.get("Length").getAsInt() : 10;
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + length); i++) {
            page.add(row(found.get(i)));
        }
        JsonObject reply = authorised("Recharge requests.");
        reply.addProperty("RechargeRequest", page.toString());
        reply.addProperty("TotalCount", found.size());
        return reply;
    }

    /** A new request (no Id) or the edit of a submitted one; FileName is the proof as Base64, kept if none comes on an edit. */
    private JsonObject save(JsonObject body) {
        JsonObject vendor = api.session(body);
        if (vendor == null) {
            JsonObject reply = unauthorised();
            reply.addProperty("IsAuthorisedOwner", false);
            return reply;
        }
        String id = text(body, "Id");
        JsonObject recharge = id.isEmpty() ? new JsonObject() : find(vendor, id);
        String amount = text(body, "RechargeAmount");
        String requestId = text(body, "RechargeRequestId");
        byte[] proof;
        try {
            proof = Base64.getDecoder().decode(text(body, "FileName"));
        } catch (IllegalArgumentException e) {
            proof = new byte[0];
        }
        boolean used = false;
        for (JsonObject other : recharges) {
            // A request id is taken if any other request uses it, ignoring case. The request being
            // edited and cancelled requests (Status 4) are not counted.
            used |= other != recharge && text(other, "RechargeRequestId").equalsIgnoreCase(requestId) && !text(other, "Status").equals("4");
        }
        // On an edit, an empty FileName keeps the stored proof. A FileName that is not Base64, or
        // that decodes to nothing, is rejected both on new requests and on edits.
        String problem = recharge == null || !id.isEmpty() && !text(recharge, "Status").equals("0") ? "Only a submitted recharge request can be edited."
                : !partners.containsKey(text(body, "TaltazoChannelPartnerId")) ? "Please select a channel partner."
                : !text(body, "PaymentType").matches("[1-7]") ? "Please select a payment type."
                : !amount.matches("[0-9]{3,6}") || Integer.parseInt(amount) < 100 ? "Please enter a valid recharge amount."
                : !requestId.matches("[a-zA-Z0-9]{14,20}") ? "Please enter a valid recharge request id."
                : used ? "This recharge request id has already been used."
                : text(body, "Remark").isEmpty() ? "Please provide a remark."
                : proof.length == 0 && (id.isEmpty() || !text(body, "FileName").isEmpty()) ? "Please attach a readable payment proof." : null;
        if (problem != null) {
            return valid(false, problem);
        }
        if (id.isEmpty()) {
            int next = 1;
            for (JsonObject other : recharges) {
                next = Math.max(next, Integer.parseInt(text(other, "Id")) + 1);
            }
            id = String.valueOf(next);
            recharge.addProperty("Id", id);
            recharge.addProperty("UId", text(vendor, "UId"));
            recharge.addProperty("Status", 0);
            recharge.addProperty("AddedDt", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            recharges.add(recharge);
        }
        if (proof.length > 0) {
            api.uploads.put("Uploads/Recharge/" + id + ".jpg", proof);
            recharge.addProperty("PaymentProofPath", "~/Uploads/Recharge/" + id + ".jpg");
        }
        recharge.addProperty("PaymentType", Integer.parseInt(text(body, "PaymentType")));
        recharge.addProperty("RechargeAmount", new BigDecimal(amount).setScale(2).toPlainString());
        recharge.addProperty("TaltazoChannelPartnerId", Integer.parseInt(text(body, "TaltazoChannelPartnerId")));
        recharge.addProperty("RechargeRequestId", requestId);
        recharge.addProperty("Remark", text(body, "Remark"));
        JsonObject reply = authorised(text(body, "Id").isEmpty() ? "Recharge request submitted." : "Recharge request updated.");
        reply.addProperty("IsAuthorisedOwner", true);
        reply.addProperty("IsSaved", true);
        return reply;
    }

    /** The details of the vendor's submitted (pending) request with that Id, as the edit form reads them. */
    private JsonObject pending(JsonObject body) {
        JsonObject vendor = api.session(body);
        if (vendor == null) {
            return unauthorised();
        }
        JsonObject recharge = find(vendor, text(body, "Id"));
        if (recharge == null || !text(recharge, "Status").equals("0")) {
            return valid(false, "No pending recharge request with this id.");
        }
        JsonObject reply = authorised("");
        reply.addProperty("Result", row(recharge).toString());
        return reply;
    }

    /** A vendor may only cancel (Status 4) a submitted request of theirs, with a remark. */
    private JsonObject updateStatus(JsonObject body) {
        JsonObject vendor = api.session(body);
        if (vendor == null) {
            return unauthorised();
        }
        JsonObject recharge = find(vendor, text(body, "Id"));
        String problem = recharge == null ? "No such recharge request."
                : !text(body, "Status").equals("4") ? "A vendor can only cancel a recharge request."
                : !text(recharge, "Status").equals("0") ? "Only a submitted recharge request can be cancelled."
                : text(body, "Remark").isEmpty() ? "Please provide a remark." : null;
        if (problem != null) {
            return valid(false, problem);
        }
        recharge.addProperty("Status", 4);
        recharge.addProperty("CancelRemark", text(body, "Remark"));
        JsonObject reply = authorised("Recharge request cancelled.");
        reply.addProperty("IsSaved", true);
        return reply;
    }
}
