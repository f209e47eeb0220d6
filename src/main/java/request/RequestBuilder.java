package request;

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
            return new JSONObject(response.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonObject buildLoginRequest(String userName, String password, String location, String ipAddress,
                                        String requestedBy, String packageName, String appName) {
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
        return sessionBody(loginId, apiSecret);
    }

    public JsonObject buildInquiryRequest(String loginId, String apiSecret, String name, String mobileNo, String email,
                                          String categoryId, String categoryName, String message, String requestedBy) {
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
        body.addProperty("Offset", offset);
        body.addProperty("Length", length);
        return body;
    }

    /** A body that carries the session: the vendor's login id and the ApiSecret of its login. */
    private JsonObject sessionBody(String loginId, String apiSecret) {
        JsonObject body = new JsonObject();
        body.addProperty("LoginId", loginId);
        body.addProperty("ApiSecret", apiSecret);
        return body;
    }

    /** The vendor's bank accounts, the active ones or the inactive ones. */
    public JsonObject buildUserRequest(String loginId, String apiSecret, boolean isActive) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("IsActive", isActive);
        return body;
    }

    public JsonObject setDefaultRequest(String loginId, String apiSecret, String id, String requestBy, boolean isDefault) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("Id", id);
        body.addProperty("RequestBy", requestBy);
        body.addProperty("IsDefault", isDefault);
        return body;
    }

    /** Whether an account number is registered already, leaving out the account with this id (null: none). */
    public JsonObject buildAccountCheckRequest(String loginId, String apiSecret, String accountNo, String id) {
        JsonObject body = sessionBody(loginId, apiSecret);
        body.addProperty("AccNo", accountNo);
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
        body.addProperty("AccType", accountType);
        body.addProperty("AccNo", accountNo);
        body.addProperty("BankId", bankId);
        body.addProperty("Id", id);
        body.addProperty("IsDefault", isDefault);
        return body;
    }
}
