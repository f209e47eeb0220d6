/*
 * Assembles Gson JsonObject request bodies key by key, and converts a Gson reply object to
 * org.json through its JSON text. Pre-login and lookup bodies (login, device details,
 * registration, location lists) start from an empty object. Account-bound bodies start from
 * sessionBody, so LoginId and ApiSecret come first and the call's own keys follow in insertion
 * order. Every parameter is always written: a null String becomes a JSON null member rather than
 * being left out, and ints and booleans go in as JSON numbers and booleans. The class holds no
 * fields, so one instance can build any number of bodies.
 */
package request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies that the screens post, and turns a reply into org.json for reading.
 */
public class RequestBuilder {

    /** A reply body as an org.json object; the body is Gson's own output, so it always parses. */
    public JSONObject parseResponse(JsonObject response) {
        try {
            // Serializing the Gson tree to text and parsing it again gives a separate org.json
            // object, so edits to the result never reach the JsonObject passed in. A null response
            // fails here with a NullPointerException from toString.
            return new JSONObject(response.toString());
        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped with its cause in an unchecked exception
            // and callers need no try block around parseResponse.
            throw new IllegalStateException(e);
        }
    }

    public JsonObject buildLoginRequest(String userName, String password, String location, String ipAddress,
                                        String requestedBy, String packageName, String appName) {
        // No session keys here: the body holds the credentials and the caller's device context
        // only. Keys go on the wire exactly as written, so renaming a Java parameter is harmless
        // but changing a key string changes the request.
        JsonObject body = new JsonObject();
        body.addProperty("UserName", userName);
        body.addProperty("Password", password);
        body.addProperty("Location", location);
        body.addProperty("IPAddress", ipAddress);
        body.addProperty("RequestedBy", requestedBy);
        body.addProperty("PackageName", packageName);
        body.addProperty("AppName", appName);
        return body;
    }

    public JsonObject buildCheckUserRequest(String mobileNo, String location, String ipAddress, String requestedBy) {
        JsonObject body = new JsonObject();
        // The mobile number goes under UserName, the same key the login body uses. The
        // three-argument overload with loginId and apiSecret sends the number under MobileNo
        // instead, so the two overloads are not interchangeable.
        body.addProperty("UserName", mobileNo);
        body.addProperty("Location", location);
        body.addProperty("IPAddress", ipAddress);
        body.addProperty("RequestedBy", requestedBy);
        return body;
    }

    public JsonObject buildDeviceDetailsRequest(String mobileNo, String deviceId, String subscriberId, String serialNumber,
                                                String macAddress, String networkOperator, String simSerialNumber,
                                                String extraId1, String extraId2, String extraId3, String deviceModel,
                                                int deviceType, String osVersion, String deviceName, String appVersion,
                                                String requestedBy) {
        JsonObject body = new JsonObject();
        body.addProperty("MobileNo", mobileNo);
        body.addProperty("DeviceId", deviceId);
        body.addProperty("SubscriberId", subscriberId);
        body.addProperty("SerialNumber", serialNumber);
        body.addProperty("MacAddress", macAddress);
        body.addProperty("NetworkOperator", networkOperator);
        body.addProperty("SimSerialNumber", simSerialNumber);
        body.addProperty("ExtraId1", extraId1);
        body.addProperty("ExtraId2", extraId2);
        body.addProperty("ExtraId3", extraId3);
        body.addProperty("DeviceModel", deviceModel);
        // DeviceType is the only non-string field here and is written as a JSON number; every
        // other identifier is a string, and null ones still appear as JSON null.
        body.addProperty("DeviceType", deviceType);
        body.addProperty("OsVersion", osVersion);
        body.addProperty("DeviceName", deviceName);
        body.addProperty("AppVersion", appVersion);
        body.addProperty("RequestedBy", requestedBy);
        return body;
    }

    public JsonObject buildForgotPasswordRequest(String mobileNo) {
        JsonObject body = new JsonObject();
        body.addProperty("MobileNo", mobileNo);
        return body;
    }

    public JsonObject buildCategoriesRequest(String loginId, String apiSecret) {
        // Only the two session keys: this body names nothing beyond who is asking.
        return sessionBody(loginId, apiSecret);
    }

    public JsonObject buildInquiryRequest(String loginId, String apiSecret, String name, String mobileNo, String email,
                                          String categoryId, String categoryName, String message, String requestedBy) {
        // The category is sent both by id and by display name, and both keys are written even when
        // one is null.
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("Name", name);
        body.addProperty("MobileNo", mobileNo);
        body.addProperty("Email", email);
        body.addProperty("MessageCategoryId", categoryId);
        body.addProperty("MessageCategoryName", categoryName);
        body.addProperty("Message", message);
        body.addProperty("RequestedBy", requestedBy);
        return body;
    }

    public JsonObject buildPayoutVoucherRequest(String loginId, String apiSecret, int offset, int length) {
        JsonObject body = sessionBody(loginId, apiSecret);
        // Offset and Length go in as JSON numbers exactly as given; nothing here checks that they
        // are non-negative or that Length is above zero.
        body.addProperty("Offset", offset);
        body.addProperty("Length", length);
        return body;
    }

    /** A body that carries the session: the vendor's login id and the ApiSecret of its login. */
    private JsonObject sessionBody(String loginId, String apiSecret) {
        // Every session-bound builder starts from this object and adds to it, so a change here
        // reaches all of them at once. Gson keeps insertion order, which puts these two keys first
        // in the serialized body.
        JsonObject body = new JsonObject();
        body.addProperty("LoginId", loginId);
        body.addProperty("ApiSecret", apiSecret);
        return body;
    }

    /** The vendor's bank accounts, the active ones or the inactive ones. */
    public JsonObject buildUserRequest(String loginId, String apiSecret, boolean isActive) {
        JsonObject body = sessionBody(loginId, apiSecret);
        // The boolean picks one group only; no value of IsActive asks for active and inactive
        // accounts together.
        body.addProperty("IsActive", isActive);
        return body;
    }

    public JsonObject setDefaultRequest(String loginId, String apiSecret, String id, String requestBy, boolean isDefault) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("Id", id);
        // The key is RequestBy here, while several other bodies use RequestedBy. Each key is sent
        // exactly as written, so copy a key from the builder for the same call rather than from a
        // neighbouring one.
        body.addProperty("RequestBy", requestBy);
        body.addProperty("IsDefault", isDefault);
        return body;
    }

    /** Whether an account number is registered already, leaving out the account with this id (null: none). */
    public JsonObject buildAccountCheckRequest(String loginId, String apiSecret, String accountNo, String id) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("AccNo", accountNo);
        // Id is added even when null, so for a new account the server receives "Id": null rather
        // than a body without an Id key.
        body.addProperty("Id", id);
        return body;
    }

    public JsonObject buildIfscRequest(String loginId, String apiSecret, String ifsc) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("IfsCode", ifsc);
        return body;
    }

    /** Adds a bank account, or changes the one with this id; accountType is 1 for Saving, 2 for Current. */
    public JsonObject buildBankDetailsRequest(String loginId, String apiSecret, String accountName, int accountType,
                                              String accountNo, int bankId, String id, boolean isDefault) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("AccName", accountName);
        // AccType is sent as the number 1 or 2, whereas the bank-account rows of
        // models.TagRequestItem hold the type as a boolean (true for Saving), so a value read from
        // a row must be turned into 1 or 2 before it is passed here.
        body.addProperty("AccType", accountType);
        body.addProperty("AccNo", accountNo);
        // BankId is an int although Id and the other ids in this body are strings; a numeric
        // string has to be parsed by the caller first.
        body.addProperty("BankId", bankId);
        body.addProperty("Id", id);
        body.addProperty("IsDefault", isDefault);
        return body;
    }

    /**
     * A page of the vendor's tag requests: those of one status (null: any), narrowed by the filters that are not null
     * or empty; dates are "M d yyyy".
     */
    public JsonObject buildRequestListBody(String loginId, String apiSecret, String userId, String requestId, String toRequestId,
                                           String channelPartnerId, String status, String fromApprovedDate,
                                           String toApprovedDate, String fromDate, String toDate, String fromDispatchDate,
                                           String toDispatchDate, String fromAcceptedDate, String toAcceptedDate, String agentId,
                                           String vendorName, String amount, String tagRequestId, int offset, int length,
                                           String fromCancelDate, String toCancelDate) {
        JsonObject body = sessionBody(loginId, apiSecret);
        // keys and values are parallel arrays: keys[i] is written with values[i], so keys[4]
        // "Status" takes values[4] status. A filter added to one array must go in at the same
        // index in the other, or every later key is paired with the wrong value.
        String[] keys = {"UserId", "RequestId", "ToRequestId", "ChannelPartnerId", "Status", "FromApprovedDate",
                "ToApprovedDate", "FromDate", "ToDate", "FromDispatchDate", "ToDispatchDate", "FromAcceptedDate",
                "ToAcceptedDate", "AgentId", "VendorName", "Amount", "TagRequestId", "FromCancelDate", "ToCancelDate"};
        String[] values = {userId, requestId, toRequestId, channelPartnerId, status, fromApprovedDate, toApprovedDate,
                fromDate, toDate, fromDispatchDate, toDispatchDate, fromAcceptedDate, toAcceptedDate, agentId, vendorName,
                amount, tagRequestId, fromCancelDate, toCancelDate};
        // The loop runs to keys.length, so values must be at least as long or it throws
        // ArrayIndexOutOfBoundsException. Every filter is written, null or not, so an unused
        // filter reaches the server as a JSON null.
        for (int i = 0; i < keys.length; i++) {
            body.addProperty(keys[i], values[i]);
        }
        // Offset and Length follow all the filters in the body, although the signature lists them
        // before the cancel dates. JSON object members are unordered, so this affects only the
        // text order.
        body.addProperty("Offset", offset);
        body.addProperty("Length", length);
        return body;
    }

    /** Moves the tag request with this id to a status (5: canceled), with the vendor's remark. */
    public JsonObject buildStatusUpdateRequest(String loginId, String apiSecret, String id, String status, String remark) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("Id", id);
        // Status is a JSON string here; the int overload near the end of the class writes the same
        // key as a JSON number, so the overload chosen decides the JSON type.
        body.addProperty("Status", status);
        body.addProperty("Remark", remark);
        return body;
    }

    /** A new tag request (id null), or the changed submitted request with this id; a tag class not asked for is null. */
    public JsonObject buildVendorTaltazoRequest(String loginId, String apiSecret, String userId, String remark,
                                                String tagRequestId, String requestBy, String status, String tagClass4,
                                                String tagClass5, String tagClass6, String tagClass7, String tagClass12,
                                                String tagClass15, String tagClass16, int channelPartnerId,
                                                boolean isCheckedAcceptReject, boolean isCheckedAmount, String id) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("UserId", userId);
        body.addProperty("Remark", remark);
        body.addProperty("TagRequestId", tagRequestId);
        body.addProperty("RequestBy", requestBy);
        body.addProperty("Status", status);
        // classes and names are parallel: index 4 pairs tagClass12 with "12" and gives the key
        // TagClass12. All seven keys are written each time, so a class not asked for goes out as a
        // JSON null.
        String[] classes = {tagClass4, tagClass5, tagClass6, tagClass7, tagClass12, tagClass15, tagClass16};
        String[] names = {"4", "5", "6", "7", "12", "15", "16"};
        for (int i = 0; i < classes.length; i++) {
            body.addProperty("TagClass" + names[i], classes[i]);
        }
        body.addProperty("ChannelPartnerId", channelPartnerId);
        body.addProperty("IsCheckedAcceptReject", isCheckedAcceptReject);
        body.addProperty("IsCheckedAmount", isCheckedAmount);
        // ChannelPartnerId is an int, but Id and TagRequestId are strings; both strings are sent
        // even when null.
        body.addProperty("Id", id);
        return body;
    }

    /** The vendor's submitted tag request with this id, to edit. */
    public JsonObject buildRequestDetails(String loginId, String apiSecret, String id) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("Id", id);
        return body;
    }

    /** The accounts that a payment of this mode (1 Paytm ... 7 UPI) may be paid to. */
    public JsonObject paymentIdentifierRequest(String loginId, String apiSecret, int paymentType) {
        JsonObject body = sessionBody(loginId, apiSecret);
        // PaymentType goes in as a JSON number, the same type that addPaymentRequest uses for its
        // PaymentType.
        body.addProperty("PaymentType", paymentType);
        return body;
    }

    /** A payment for the accepted tag request with this id; the caller adds the proof image as FileName. */
    public JsonObject addPaymentRequest(String loginId, String apiSecret, String id, int paymentType, String amount,
                                        String remark, String requestBy, String utrNumber, int paymentIdentifierId,
                                        String otherPaymentIdentifier, String fileExtension) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("Id", id);
        body.addProperty("PaymentType", paymentType);
        // Amount stays a string, so the caller's text is sent unchanged; only PaymentType and
        // PaymentIdentifierId are numbers in this body.
        body.addProperty("Amount", amount);
        body.addProperty("Remark", remark);
        body.addProperty("RequestBy", requestBy);
        body.addProperty("UTRNumber", utrNumber);
        body.addProperty("PaymentIdentifierId", paymentIdentifierId);
        body.addProperty("OtherPaymentIdentifier", otherPaymentIdentifier);
        body.addProperty("FileExtension", fileExtension);
        return body;
    }

    public JsonObject checkUtrNoRequest(String loginId, String apiSecret, String utrNumber) {
        JsonObject body = sessionBody(loginId, apiSecret);
        // Same UTRNumber key as in addPaymentRequest, so the value a payment body will carry can
        // be sent here on its own first.
        body.addProperty("UTRNumber", utrNumber);
        return body;
    }

    public JsonObject buildComplaintTypeRequest(String loginId, String apiSecret, String categoryId) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("CategoryId", categoryId);
        return body;
    }

    public JsonObject buildCheckUserRequest(String loginId, String apiSecret, String mobileNo) {
        JsonObject body = sessionBody(loginId, apiSecret);
        // Unlike the pre-login overload, this one carries session keys and puts the number under
        // MobileNo; Java tells the two apart by their parameter counts, three strings here and
        // four there.
        body.addProperty("MobileNo", mobileNo);
        return body;
    }

    public JsonObject buildCommentsRequest(String loginId, String apiSecret, String complaintId) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("ComplaintId", complaintId);
        return body;
    }

    /** A new complaint (no complaint id), or a comment and status on an existing one. */
    public JsonObject buildRegisterComplaintRequest(String loginId, String apiSecret, String customerLoginId, String mobileNo,
                                                    String firstName, String lastName, String agentLoginId, String complaintId,
                                                    String comment, String commentBy, String status, String categoryId,
                                                    String typeId, String occurredDate, String title, String description,
                                                    String bankId, String transactionNo, String tollPlaza, String vrn,
                                                    String requestedBy, String addedBy) {
        // Fields for both uses are always written: a comment on an existing complaint still sends
        // the new-complaint keys, as null wherever the caller passes null, and the other way
        // round.
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("CustomerLoginId", customerLoginId);
        body.addProperty("MobileNo", mobileNo);
        body.addProperty("FirstName", firstName);
        body.addProperty("LastName", lastName);
        body.addProperty("AgentLoginId", agentLoginId);
        body.addProperty("ComplaintId", complaintId);
        body.addProperty("Comment", comment);
        body.addProperty("CommentBy", commentBy);
        body.addProperty("Status", status);
        // categoryId and typeId go under ComplaintCategoryId and ComplaintTypeId, not under the
        // CategoryId key that buildComplaintTypeRequest uses.
        body.addProperty("ComplaintCategoryId", categoryId);
        body.addProperty("ComplaintTypeId", typeId);
        body.addProperty("OccuredDt", occurredDate);
        body.addProperty("Title", title);
        body.addProperty("Description", description);
        body.addProperty("BankId", bankId);
        body.addProperty("TransactionNo", transactionNo);
        body.addProperty("TollPlaza", tollPlaza);
        body.addProperty("VRN", vrn);
        body.addProperty("RequestedBy", requestedBy);
        body.addProperty("AddedBy", addedBy);
        return body;
    }

    /** A page of complaints; status -1 asks for every status, a complaint id for that one alone. */
    public JsonObject buildComplaintsRequest(String loginId, String apiSecret, String search, String complaintId, int status,
                                             String requestedBy, int offset, int length, int roleId, String customerLoginId,
                                             String agentLoginId) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("Search", search);
        body.addProperty("ComplaintId", complaintId);
        // Status and RoleId are JSON numbers here, while buildRegisterComplaintRequest sends
        // Status as a string.
        body.addProperty("Status", status);
        body.addProperty("RequestedBy", requestedBy);
        body.addProperty("Offset", offset);
        body.addProperty("Length", length);
        body.addProperty("RoleId", roleId);
        body.addProperty("CustomerLoginId", customerLoginId);
        body.addProperty("AgentLoginId", agentLoginId);
        return body;
    }

    public JsonObject buildDistrictsRequest(String stateId) {
        // The location lookups (districts, cities, areas) carry no session keys; each body holds
        // the parent id, as a string, under one key.
        JsonObject body = new JsonObject();
        body.addProperty("StateId", stateId);
        return body;
    }

    public JsonObject buildCitiesRequest(String districtId) {
        JsonObject body = new JsonObject();
        body.addProperty("DistrictId", districtId);
        return body;
    }

    public JsonObject buildAreasByCityRequest(String cityId) {
        JsonObject body = new JsonObject();
        body.addProperty("CityId", cityId);
        return body;
    }

    public JsonObject buildAgentsRequest(String masterChannelPartnerId) {
        JsonObject body = new JsonObject();
        body.addProperty("MasterChannelPartnerId", masterChannelPartnerId);
        return body;
    }

    public JsonObject buildReferralRequest(String mobileNo, String referCode) {
        // No session keys: MobileNo and ReferCode make up the whole body.
        JsonObject body = new JsonObject();
        body.addProperty("MobileNo", mobileNo);
        body.addProperty("ReferCode", referCode);
        return body;
    }

    /** A new vendor's registration: names, billing and shipping address (by area), agent type's ids and bank rows. */
    public JsonObject buildRegistrationRequest(String firstName, String lastName, String mobileNo, String addressLine1,
                                               String addressLine2, String companyName, String areaId, String masterAgentId,
                                               String masterChannelPartnerId, String channelPartnerId, int roleId,
                                               String farmAddress, String farmLatitude, String farmLongitude,
                                               JsonArray bankAccounts, String profileType, int deviceId, boolean isVerified,
                                               String referId, String shippingAddressLine1, String shippingAddressLine2,
                                               String shippingAreaId) {
        // Starts from an empty object, with no session keys. The billing address fields and the
        // Shipping fields are separate keys, and nothing here copies one set into the other.
        JsonObject body = new JsonObject();
        body.addProperty("FirstName", firstName);
        body.addProperty("LastName", lastName);
        body.addProperty("MobileNo", mobileNo);
        body.addProperty("AddressLine1", addressLine1);
        body.addProperty("AddressLine2", addressLine2);
        body.addProperty("CompanyName", companyName);
        body.addProperty("AreaId", areaId);
        body.addProperty("MasterAgentId", masterAgentId);
        body.addProperty("MasterChannelPartnerId", masterChannelPartnerId);
        body.addProperty("ChannelPartnerId", channelPartnerId);
        body.addProperty("RoleId", roleId);
        body.addProperty("FarmAddress", farmAddress);
        body.addProperty("FarmLatitude", farmLatitude);
        body.addProperty("FarmLongitude", farmLongitude);
        // add, not addProperty: the accounts go in as a nested JSON array of the objects the
        // caller built, not as a string.
        body.add("BankAccounts", bankAccounts);
        body.addProperty("ProfileType", profileType);
        // RoleId and DeviceId are JSON numbers and IsVerified a boolean; every other field, ids
        // included, is a string.
        body.addProperty("DeviceId", deviceId);
        body.addProperty("IsVerified", isVerified);
        body.addProperty("ReferId", referId);
        body.addProperty("ShippingAddressLine1", shippingAddressLine1);
        body.addProperty("ShippingAddressLine2", shippingAddressLine2);
        body.addProperty("ShippingAreaId", shippingAreaId);
        return body;
    }

    /** One page of the vendor's recharge requests; a null filter is no filter, id picks one request. */
    public JsonObject buildRechargeListRequest(String loginId, String apiSecret, String userId, String partnerId,
                                               String paymentType, String amount, String status, String fromDate,
                                               String toDate, String areaId, String cityId, String rechargeRequestId,
                                               String id, int offset, int length) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("UserId", userId);
        // In this list body TaltazoChannelPartnerId and PaymentType are strings, while
        // buildRechargeRequest writes both as ints, so the server gets a JSON string here and a
        // number there.
        body.addProperty("TaltazoChannelPartnerId", partnerId);
        body.addProperty("PaymentType", paymentType);
        body.addProperty("RechargeAmount", amount);
        body.addProperty("Status", status);
        body.addProperty("FromDate", fromDate);
        body.addProperty("ToDate", toDate);
        body.addProperty("AreaId", areaId);
        body.addProperty("CityId", cityId);
        body.addProperty("RechargeRequestId", rechargeRequestId);
        body.addProperty("Id", id);
        // Offset and Length come last and, like every filter above, are written on each call.
        body.addProperty("Offset", offset);
        body.addProperty("Length", length);
        return body;
    }

    /** A new recharge request (id null) or the edit of the one with that id. */
    public JsonObject buildRechargeRequest(String loginId, String apiSecret, String userId, int paymentType, String amount,
                                           String rechargeRequestId, String remark, String requestedBy, int partnerId,
                                           String id) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("UserId", userId);
        body.addProperty("PaymentType", paymentType);
        body.addProperty("RechargeAmount", amount);
        body.addProperty("RechargeRequestId", rechargeRequestId);
        body.addProperty("Remark", remark);
        body.addProperty("RequestedBy", requestedBy);
        // partnerId is an int and is written as a JSON number; RechargeAmount stays a string, as
        // in the list body.
        body.addProperty("TaltazoChannelPartnerId", partnerId);
        body.addProperty("Id", id);
        return body;
    }

    /**
     * Same name as the String-status overload, but status is an int and the id comes last; Java
     * picks this one for an int status, which is then written as a JSON number.
     */
    public JsonObject buildStatusUpdateRequest(String loginId, String apiSecret, int status, String remark, String id) {
        // Reuses buildRequestDetails for LoginId, ApiSecret and Id, then adds Status and Remark,
        // so the key order matches the String overload: LoginId, ApiSecret, Id, Status, Remark.
        JsonObject body = buildRequestDetails(loginId, apiSecret, id);
        body.addProperty("Status", status);
        body.addProperty("Remark", remark);
        return body;
    }
}
