package stubs;

import static stubs.ApiStandIn.text;
import static stubs.ApiStandIn.valid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's part for the vendor registration form (TaltazoVendorRegister): states, and
 * each state's districts, cities and areas, the Taltazo channel partners, master channel partners
 * and their agents, and referral codes, from stubs/registration.json; it checks a new vendor's
 * details and stores the vendor, whose password it sends to the mobile number, so that the vendor
 * can log in.
 */
final class RegistrationStandIn {

    private final ApiStandIn server;
    /** The seeded lists by name; each item has an Id and a Name, and a ParentId where it belongs to another list's item. */
    private final Map<String, List<JsonObject>> lists = new LinkedHashMap<>();

    RegistrationStandIn(ApiStandIn server) throws IOException {
        this.server = server;
        for (JsonElement item : ApiStandIn.seed("registration.json")) {
            lists.computeIfAbsent(text(item.getAsJsonObject(), "List"), list -> new ArrayList<>()).add(item.getAsJsonObject());
        }
        server.endpoints.put("States", body -> items("States", null, "", "States"));
        server.endpoints.put("DistrictsByStateId", body -> items("Districts", "States", text(body, "StateId"), "Districts"));
        server.endpoints.put("CitiesByDistrictId", body -> items("Cities", "Districts", text(body, "DistrictId"), "Cities"));
        server.endpoints.put("AreasByCityId", body -> items("Areas", "Cities", text(body, "CityId"), "AreaList"));
        server.endpoints.put("MasterVendorChannelPartnerList", body -> items("MasterPartners", null, "", "CPList"));
        server.endpoints.put("MasterVendorAgentList",
                body -> items("Agents", "MasterPartners", text(body, "MasterChannelPartnerId"), "AgentList"));
        server.endpoints.put("ReferCodeExist", this::referCode);
        server.endpoints.put("AddVendor", this::addVendor);
    }

    private JsonObject find(String list, String id) {
        for (JsonObject item : lists.get(list)) {
            if (text(item, "Id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The items of a list (those of one parent item, when parentList is given) as {Id, Name}, in a string under replyKey. */
    private JsonObject items(String list, String parentList, String parentId, String replyKey) {
        if (parentList != null && find(parentList, parentId) == null) {
            return valid(false, "Please select a valid " + parentList.substring(0, parentList.length() - 1).toLowerCase() + ".");
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : lists.get(list)) {
            if (parentList == null || text(item, "ParentId").equals(parentId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Id", text(item, "Id"));
                entry.addProperty("Name", text(item, "Name"));
                items.add(entry);
            }
        }
        JsonObject reply = valid(true, "");
        reply.addProperty(replyKey, items.toString());
        return reply;
    }

    /** {MobileNo, ReferCode} → IsRefer and the code's ReferId; a vendor can't refer the vendor's own number. */
    private JsonObject referCode(JsonObject body) {
        JsonObject code = find("ReferCodes", text(body, "ReferCode"));
        boolean refer = code != null && !text(code, "UserName").equals(text(body, "MobileNo"));
        JsonObject reply = valid(true, refer ? "Referral code applied." : "Invalid referral code.");
        reply.addProperty("IsRefer", refer);
        if (refer) {
            reply.addProperty("ReferId", code.get("ReferId").getAsInt());
        }
        return reply;
    }

    /** Stores a new vendor (role 8) under the mobile number, with the registration as posted, and sends a password. */
    private JsonObject addVendor(JsonObject body) {
        String mobile = text(body, "MobileNo");
        JsonArray rows = body.has("BankAccounts") ? body.getAsJsonArray("BankAccounts") : new JsonArray();
        String problem = !mobile.matches("^[6-9][0-9]{9}$") ? "Please provide a valid mobile number."
                : server.vendors.containsKey(mobile) ? "Mobile number already exist, please try another."
                : text(body, "FirstName").isEmpty() || text(body, "CompanyName").isEmpty() ? "Please provide your name and company name."
                : find("Areas", text(body, "AreaId")) == null || find("Areas", text(body, "ShippingAreaId")) == null
                ? "Please select the billing and shipping areas."
                : rows.size() == 0 ? "Please select Taltazo Channel Partner." : null;
        if (problem != null) {
            return valid(false, problem);
        }
        JsonObject vendor = new JsonObject();
        vendor.addProperty("UId", "V" + (2000 + server.vendors.size()));
        vendor.addProperty("UserName", mobile);
        vendor.addProperty("Password", UUID.randomUUID().toString().substring(0, 8));
        vendor.addProperty("FullName", (text(body, "FirstName") + " " + text(body, "LastName")).trim());
        vendor.addProperty("Email", "");
        vendor.addProperty("MemberRoleId", 8);
        vendor.addProperty("VendorProfileType", "0".equals(text(body, "MasterChannelPartnerId")) ? 1 : 2);
        vendor.addProperty("Image", "");
        vendor.addProperty("OfficeCoordinates", "");
        JsonArray sent = new JsonArray();
        sent.add(System.currentTimeMillis());
        vendor.add("PasswordsSent", sent);
        vendor.add("Registration", body);
        server.vendors.put(mobile, vendor);
        JsonObject reply = valid(true, "Registration successful. Your password has been sent to your mobile number.");
        reply.addProperty("IsSaved", true);
        return reply;
    }
}
