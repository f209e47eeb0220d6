/*
 * Each endpoint is a lambda that the constructor puts into the server's endpoints map. The
 * encrypted and list wrappers decrypt the request, hand the parsed JSON to a handler and encrypt
 * what it returns; any decryption, parse or runtime failure in that path gives null. Customers,
 * pending registrations and sent OTPs exist only in memory for the life of this object.
 * ValidateOTP succeeds only after a CustomerRegistration for the same mobile number, and ResendOTP
 * replaces the OTP stored in that pending form. New customer ids come from the size of the
 * customer list, and new tag numbers come from the issued counter, which starts at zero for each
 * instance.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/**
 * The stand-in server's wallet side: customers, their wallets, tags and tag transactions (seeded
 * from stubs/wallets.json), customer registration with an OTP that it "sends" by SMS (kept in
 * otpSent), KYC uploads, tag registration and wallet recharges, and the zones, states and cities
 * (stubs/regions.json) and tag vehicle classes (stubs/vehicle_classes.json) that the forms offer.
 * Most calls are encrypted with the app signature key: {"RequestData": cipher} in, {"ResponseData":
 * cipher} out, each holding a StatusCode ("000" = done) and a Status text. The key is derived, as the
 * app derives it, from the app's signing certificate in stubs/app_signing_cert.pem: the Base64 of its
 * SHA-1 with a trailing line break. The lists (zones, states, cities, vehicle classes) are encrypted
 * with the app's secret key (the api.secretKey setting) and answered as {"response": cipher}; the
 * Aadhaar and e-mail checks are plain JSON. Calls that carry a LoginId need that vendor logged in.
 */
public final class WalletStandIn {

    private static final String MOBILE = "^[6-9][0-9]{9}$";
    private static final String SECRET_KEY = System.getProperty("api.secretKey", "LocalStandInKey1");
    private final ApiStandIn server;
    private final String key;
    final List<JsonObject> customers = new ArrayList<>();
    private final JsonArray regions;
    private final JsonArray vehicleClasses;
    /** Registrations waiting for their OTP, by mobile number. */
    private final Map<String, JsonObject> pending = new LinkedHashMap<>();
    /** The last OTP sent by SMS to each mobile number. */
    public final Map<String, String> otpSent = new LinkedHashMap<>();
    private final Random random = new Random();
    private int issued;

    WalletStandIn(ApiStandIn server) throws IOException {
        this.server = server;
        for (JsonElement customer : ApiStandIn.seed("wallets.json")) {
            customers.add(customer.getAsJsonObject());
        }
        regions = ApiStandIn.seed("regions.json");
        vehicleClasses = ApiStandIn.seed("vehicle_classes.json");
        try {
            key = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(signingCertificate())) + "\n";
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.endpoints.put("WalletInfoByMobileNo", body -> encrypted(body, this::walletInfo));
        server.endpoints.put("CheckTagStatus", body -> encrypted(body, this::tagStatus));
        server.endpoints.put("UserTransactionHistory", body -> encrypted(body, this::transactionHistory));
        server.endpoints.put("AllRegion", body -> list(body, request -> found("RegionDetails", regions, "States")));
        server.endpoints.put("AllStatesByRegionId", body -> list(body, request -> found("StateDetails",
                children(regions, "RegionID", request, "States"), "Cities")));
        server.endpoints.put("AllCitiesByStateId", body -> list(body, request -> found("CityDetails",
                children(children(regions, "RegionID", request, "States"), "StateID", request, "Cities"), null)));
        server.endpoints.put("TagVehicleClass", body -> list(body, request -> found("VehicleClassDetails", vehicleClasses, null)));
        server.endpoints.put("IsAadharExist", body -> check("IsAadharExist", ApiStandIn.text(body, "Aadhar"), "Aadhaarno", "Aadhaar number"));
        server.endpoints.put("IsEmailExist", body -> check("IsEmailExist", ApiStandIn.text(body, "Email"), "EmailID", "e-mail address"));
        server.endpoints.put("CustomerRegistration", body -> encrypted(body, request -> register(request, "MobileNumber")));
        server.endpoints.put("CustomerRegistrationNonIndividual", body -> encrypted(body, request -> register(request, "ContactNumber")));
        server.endpoints.put("ValidateOTP", body -> encrypted(body, this::validateOtp));
        server.endpoints.put("ResendOTP", body -> encrypted(body, this::resendOtp));
        server.endpoints.put("TagRegistration", body -> encrypted(body, this::registerTags));
        server.endpoints.put("IndividualCustomerKYCUpload", body -> encrypted(body, this::uploadKyc));
        server.endpoints.put("WalletRecharge", body -> encrypted(body, this::recharge));
    }

    /** The app's signing certificate (DER), which the host gives the app's package. */
    public static byte[] signingCertificate() throws IOException {
        String pem = new String(Files.readAllBytes(ApiStandIn.stubsFile("app_signing_cert.pem")), StandardCharsets.UTF_8);
        return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
    }

    /** Decrypts the request, does the work and encrypts the answer; null (400) when the request can't be read. */
    private JsonObject encrypted(JsonObject body, Function<JsonObject, JsonObject> work) {
        try {
            JsonObject request = JsonParser.parseString(Crypto.decrypt(ApiStandIn.text(body, "RequestData"), key)).getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("ResponseData", Crypto.encrypt(work.apply(request).toString(), key));
            return reply;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    static JsonObject status(String code, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", code);
        reply.addProperty("Status", text);
        return reply;
    }

    JsonObject customer(String mobile) {
        for (JsonObject customer : customers) {
            if (ApiStandIn.text(customer, "MobileNo").equals(mobile)) {
                return customer;
            }
        }
        return null;
    }

    /** {MobileNumber} → the customer (WalletInfoDetails) and the wallet's tags (TagInfo). */
    private JsonObject walletInfo(JsonObject request) {
        String mobile = ApiStandIn.text(request, "MobileNumber");
        JsonObject customer = customer(mobile);
        if (!mobile.matches(MOBILE)) {
            return status("002", "Please enter a valid mobile number.");
        } else if (customer == null) {
            return status("001", "No wallet is registered with mobile number " + mobile + ".");
        }
        JsonObject details = new JsonObject();
        for (String field : new String[] {"CustomerID", "MobileNo", "EmailID", "Name"}) {
            details.add(field, customer.get(field));
        }
        JsonArray wallet = new JsonArray();
        wallet.add(details);
        JsonArray tags = new JsonArray();
        for (JsonElement tag : customer.getAsJsonArray("Tags")) {
            JsonObject info = tag.getAsJsonObject().deepCopy();
            info.remove("Transactions");
            tags.add(info);
        }
        JsonObject reply = status("000", "Success");
        reply.add("WalletInfoDetails", wallet);
        reply.add("TagInfo", tags);
        return reply;
    }

    /** {Type: "0" tag id, else serial number; InputVal} → that tag's status. */
    private JsonObject tagStatus(JsonObject request) {
        boolean byTagId = "0".equals(ApiStandIn.text(request, "Type"));
        String value = ApiStandIn.text(request, "InputVal");
        for (JsonObject customer : customers) {
            for (JsonElement element : customer.getAsJsonArray("Tags")) {
                JsonObject tag = element.getAsJsonObject();
                if (ApiStandIn.text(tag, byTagId ? "TagID" : "SerialNo").equalsIgnoreCase(value)) {
                    JsonObject reply = status("000", "Success");
                    reply.add("TagStatus", tag.get("Status"));
                    for (String field : new String[] {"VehicleNumber", "TID", "TagID", "VehicleClassID", "SerialNo"}) {
                        reply.add(field, tag.get(field));
                    }
                    return reply;
                }
            }
        }
        return status("001", "No tag found with " + (byTagId ? "Tag Id " : "serial number ") + value + ".");
    }

    /** {MobileNumber, TagID (optional), FromDate, ToDate as yyyy-M-d} → the wallet's transactions in those days. */
    private JsonObject transactionHistory(JsonObject request) {
        JsonObject customer = customer(ApiStandIn.text(request, "MobileNumber"));
        if (customer == null) {
            return status("001", "No wallet is registered with mobile number " + ApiStandIn.text(request, "MobileNumber") + ".");
        }
        DateTimeFormatter asSent = DateTimeFormatter.ofPattern("yyyy-M-d");
        LocalDate from = LocalDate.parse(ApiStandIn.text(request, "FromDate"), asSent);
        LocalDate to = LocalDate.parse(ApiStandIn.text(request, "ToDate"), asSent);
        String tagId = ApiStandIn.text(request, "TagID");
        JsonArray found = new JsonArray();
        for (JsonElement element : customer.getAsJsonArray("Tags")) {
            JsonObject tag = element.getAsJsonObject();
            if (!tagId.isEmpty() && !ApiStandIn.text(tag, "TagID").equalsIgnoreCase(tagId)) {
                continue;
            }
            for (JsonElement transaction : tag.getAsJsonArray("Transactions")) {
                LocalDate day = LocalDate.parse(ApiStandIn.text(transaction.getAsJsonObject(), "TransactionDate").substring(0, 10));
                if (!day.isBefore(from) && !day.isAfter(to)) {
                    JsonObject row = transaction.getAsJsonObject().deepCopy();
                    row.add("VehicleNo", tag.get("VehicleNumber"));
                    row.add("TagID", tag.get("TagID"));
                    found.add(row);
                }
            }
        }
        if (found.size() == 0) {
            return status("001", "No transactions found for these dates.");
        }
        JsonObject reply = status("000", "Success");
        reply.add("TransactionDetails", found);
        return reply;
    }

    /** The lists: {"RequestData": cipher} (nothing for a GET) in, {"response": cipher} out, under the secret key. */
    private JsonObject list(JsonObject body, Function<JsonObject, JsonObject> work) {
        try {
            JsonObject request = body.has("RequestData") ? JsonParser.parseString(
                    Crypto.decrypt(ApiStandIn.text(body, "RequestData"), SECRET_KEY)).getAsJsonObject() : new JsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("response", Crypto.encrypt(work.apply(request).toString(), SECRET_KEY));
            return reply;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** Status "Success" and the items (less their nested list) under the name; another status when there are none. */
    private static JsonObject found(String name, JsonArray items, String nested) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            copy.remove(nested == null ? "" : nested);
            out.add(copy);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", out.size() == 0 ? "Nothing found." : "Success");
        reply.add(name, out);
        return reply;
    }

    /** The nested list of the item whose id is the one the request names; empty when there is none. */
    private static JsonArray children(JsonArray items, String idField, JsonObject request, String nested) {
        for (JsonElement item : items) {
            if (ApiStandIn.text(item.getAsJsonObject(), idField).equals(ApiStandIn.text(request, idField))) {
                return item.getAsJsonObject().getAsJsonArray(nested);
            }
        }
        return new JsonArray();
    }

    private boolean taken(String field, String value) {
        for (JsonObject customer : customers) {
            if (!value.isEmpty() && ApiStandIn.text(customer, field).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a new customer may use the value: false, with the reason as Message, when a customer has it already. */
    private JsonObject check(String name, String value, String field, String what) {
        boolean taken = taken(field, value);
        JsonObject reply = new JsonObject();
        reply.addProperty(name, !taken);
        reply.addProperty("Message", taken ? "This " + what + " is already registered." : "This " + what + " can be used.");
        return reply;
    }

    /** Whether the LoginId the request carries is a vendor who is logged in. */
    private boolean loggedIn(JsonObject request) {
        for (JsonObject vendor : server.vendors.values()) {
            if (vendor.get("MemberRoleId").getAsInt() == 8 && vendor.has("ApiSecret")
                    && ApiStandIn.text(vendor, "UId").equals(ApiStandIn.text(request, "LoginId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject expired() {
        return status("001", "Your session has expired. Please log in again.");
    }

    private String sendOtp(String mobile) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otpSent.put(mobile, otp);
        return otp;
    }

    /** {LoginId, RequestData: the form} → the registration waits for the OTP sent to its mobile number. */
    private JsonObject register(JsonObject request, String mobileField) {
        if (!loggedIn(request)) {
            return expired();
        }
        JsonObject form = request.getAsJsonObject("RequestData").deepCopy();
        String mobile = ApiStandIn.text(form, mobileField);
        boolean placeKnown = false;
        for (JsonElement city : children(children(regions, "RegionID", form, "States"), "StateID", form, "Cities")) {
            placeKnown |= ApiStandIn.text(city.getAsJsonObject(), "CityID").equals(ApiStandIn.text(form, "CityID"));
        }
        String problem = !mobile.matches(MOBILE) ? "Please enter a valid mobile number."
                : customer(mobile) != null ? "A customer is already registered with mobile number " + mobile + "."
                : taken("EmailID", ApiStandIn.text(form, "EmailID")) ? "This e-mail address is already registered."
                : taken("Aadhaarno", ApiStandIn.text(form, "Aadhaarno")) ? "This Aadhaar number is already registered."
                : !placeKnown ? "Please select the zone, state and city." : null;
        if (problem != null) {
            return status("001", problem);
        }
        form.addProperty("MobileNo", mobile);
        form.addProperty("Otp", sendOtp(mobile));
        pending.put(mobile, form);
        return status("000", "An OTP has been sent to mobile number " + mobile + ".");
    }

    /** {MobileNumber, OTP} → the waiting registration becomes a customer with an empty wallet. */
    private JsonObject validateOtp(JsonObject request) {
        String mobile = ApiStandIn.text(request, "MobileNumber");
        JsonObject form = pending.get(mobile);
        if (form == null) {
            return status("001", "No registration is waiting for mobile number " + mobile + ".");
        } else if (!ApiStandIn.text(form, "Otp").equals(ApiStandIn.text(request, "OTP"))) {
            return status("001", "Invalid OTP. Please try again.");
        }
        pending.remove(mobile);
        JsonObject customer = new JsonObject();
        String id = "C" + (5001 + customers.size());
        customer.addProperty("CustomerID", id);
        customer.addProperty("Name", form.has("Name") ? ApiStandIn.text(form, "Name")
                : ApiStandIn.text(form, "FirstName") + " " + ApiStandIn.text(form, "LastName"));
        for (String field : new String[] {"MobileNo", "EmailID", "Aadhaarno"}) {
            customer.addProperty(field, ApiStandIn.text(form, field));
        }
        customer.addProperty("KycStatus", "Pending");
        customer.add("Registration", form);
        customer.add("Tags", new JsonArray());
        customers.add(customer);
        return status("000", "Customer registered with Customer Id " + id + ".");
    }

    /** {MobileNumber} → a new OTP for the waiting registration; a failure carries its text as "message". */
    private JsonObject resendOtp(JsonObject request) {
        String mobile = ApiStandIn.text(request, "MobileNumber");
        JsonObject form = pending.get(mobile);
        if (form == null) {
            JsonObject reply = status("001", "No registration is waiting.");
            reply.addProperty("message", "No registration is waiting for mobile number " + mobile + ".");
            return reply;
        }
        form.addProperty("Otp", sendOtp(mobile));
        return status("000", "The OTP has been sent again to mobile number " + mobile + ".");
    }

    private JsonObject tag(String field, String value) {
        for (JsonObject customer : customers) {
            for (JsonElement tag : customer.getAsJsonArray("Tags")) {
                if (ApiStandIn.text(tag.getAsJsonObject(), field).equalsIgnoreCase(value)) {
                    return tag.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** {LoginId, RequestData: {MobileNo, OrderNo, VehicleInfo: [...], ...}} → a tag for each vehicle in the customer's wallet. */
    private JsonObject registerTags(JsonObject request) {
        if (!loggedIn(request)) {
            return expired();
        }
        JsonObject order = request.getAsJsonObject("RequestData");
        JsonObject customer = customer(ApiStandIn.text(order, "MobileNo"));
        if (customer == null) {
            return status("001", "No wallet is registered with mobile number " + ApiStandIn.text(order, "MobileNo") + ".");
        }
        JsonArray done = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("VehicleInfo")) {
            JsonObject vehicle = element.getAsJsonObject();
            String number = ApiStandIn.text(vehicle, "VehicleNumber");
            JsonObject vehicleClass = null;
            for (JsonElement known : vehicleClasses) {
                if (ApiStandIn.text(known.getAsJsonObject(), "VehicleClassID").equals(ApiStandIn.text(vehicle, "VehicleClassID"))) {
                    vehicleClass = known.getAsJsonObject();
                }
            }
            String problem = vehicleClass == null ? "Please select the vehicle class."
                    : tag("VehicleNumber", number) != null ? "Vehicle " + number + " has a tag already."
                    : tag("SerialNo", ApiStandIn.text(vehicle, "SerialNo")) != null ? "Tag " + ApiStandIn.text(vehicle, "SerialNo") + " is issued already."
                    : ApiStandIn.text(vehicle, "RCImage").length() <= "data:image/jpeg;base64,".length() ? "Please upload the RC image." : null;
            if (problem != null) {
                return status("001", problem);
            }
            issued++;
            JsonObject tag = new JsonObject();
            tag.addProperty("TagAccountNo", String.format("TA%05d", 20000 + issued));
            tag.addProperty("TagID", String.format("34161FA820328E40000%05d", 2000 + issued));
            tag.addProperty("TID", String.format("E2003411B8020118034%05d", 2000 + issued));
            tag.add("SerialNo", vehicle.get("SerialNo"));
            tag.addProperty("VehicleNumber", number);
            tag.add("VehicleClassID", vehicleClass.get("VehicleClassID"));
            tag.addProperty("Status", "Active");
            tag.add("MinAmount", vehicleClass.get("Amount"));
            tag.addProperty("TagBalance", "0.00");
            tag.add("SecurityDeposit", vehicleClass.get("SecurityDeposit"));
            tag.add("JoiningFee", vehicleClass.get("CardCost"));
            tag.addProperty("IssuanceDate", LocalDate.now().toString());
            tag.add("Transactions", new JsonArray());
            customer.getAsJsonArray("Tags").add(tag);
            JsonObject status = new JsonObject();
            status.addProperty("Status", "Tag issued for vehicle " + number + ".");
            status.addProperty("VechileNo", number);
            status.add("SerialNo", tag.get("SerialNo"));
            done.add(status);
        }
        JsonObject reply = status("000", "Tag registration done.");
        reply.add("MobileNo", order.get("MobileNo"));
        reply.add("OrderNo", order.get("OrderNo"));
        reply.add("VehicleInfo", done);
        return reply;
    }

    /** {LoginId, RequestData: {Customerid, proof types, numbers and images}} → the customer's KYC is submitted. */
    private JsonObject uploadKyc(JsonObject request) {
        if (!loggedIn(request)) {
            return expired();
        }
        JsonObject kyc = request.getAsJsonObject("RequestData");
        JsonObject customer = null;
        for (JsonObject known : customers) {
            customer = ApiStandIn.text(known, "CustomerID").equals(ApiStandIn.text(kyc, "Customerid")) ? known : customer;
        }
        boolean images = true;
        for (String image : new String[] {"IDProofImage", "AddressproofImage", "ProfileImage"}) {
            images &= ApiStandIn.text(kyc, image).length() > "data:image/jpeg;base64,".length();
        }
        String problem = customer == null ? "No customer found. Please enter the customer's registered mobile number."
                : "0".equals(ApiStandIn.text(kyc, "IDProofType")) || "0".equals(ApiStandIn.text(kyc, "AddressProofType"))
                ? "Please select the id proof and the address proof." : !images ? "Please attach all three documents." : null;
        if (problem != null) {
            return status("001", problem);
        }
        customer.add("KYC", kyc);
        customer.addProperty("KycStatus", "Submitted");
        return status("000", "KYC documents received for customer " + ApiStandIn.text(customer, "CustomerID") + ".");
    }

    /** {LoginId, RequestData: {TransactionID, MobileNumber, Amount, ...}} → the amount is added to the customer's wallet. */
    private JsonObject recharge(JsonObject request) {
        if (!loggedIn(request)) {
            return expired();
        }
        JsonObject payment = request.getAsJsonObject("RequestData");
        JsonObject customer = customer(ApiStandIn.text(payment, "MobileNumber"));
        double amount;
        try {
            amount = Double.parseDouble(ApiStandIn.text(payment, "Amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (customer == null) {
            return status("001", "No wallet is registered with mobile number " + ApiStandIn.text(payment, "MobileNumber") + ".");
        } else if (amount <= 0) {
            return status("001", "Please enter an amount greater than zero.");
        }
        double balance = (customer.has("WalletBalance") ? customer.get("WalletBalance").getAsDouble() : 0) + amount;
        customer.addProperty("WalletBalance", balance);
        JsonArray recharges = customer.has("Recharges") ? customer.getAsJsonArray("Recharges") : new JsonArray();
        recharges.add(payment);
        customer.add("Recharges", recharges);
        JsonObject reply = status("000", String.format("Wallet recharged with Rs. %.2f. Wallet balance Rs. %.2f.", amount, balance));
        reply.addProperty("GITransactionID", "GI" + ApiStandIn.text(payment, "TransactionID"));
        return reply;
    }
}
