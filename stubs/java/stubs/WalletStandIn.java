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
import java.util.List;
import java.util.function.Function;

/**
 * The stand-in server's wallet side: customers, their wallets, tags and tag transactions (seeded
 * from stubs/wallets.json). Its calls are encrypted with the app signature key: {"RequestData": cipher}
 * in, {"ResponseData": cipher} out, each holding a StatusCode ("000" = done) and a Status text. The
 * key is derived, as the app derives it, from the app's signing certificate in
 * stubs/app_signing_cert.pem: the Base64 of its SHA-1 with a trailing line break.
 */
public final class WalletStandIn {

    private static final String MOBILE = "^[6-9][0-9]{9}$";
    private final String key;
    final List<JsonObject> customers = new ArrayList<>();

    WalletStandIn(ApiStandIn server) throws IOException {
        for (JsonElement customer : ApiStandIn.seed("wallets.json")) {
            customers.add(customer.getAsJsonObject());
        }
        try {
            key = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(signingCertificate())) + "\n";
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.endpoints.put("WalletInfoByMobileNo", body -> encrypted(body, this::walletInfo));
        server.endpoints.put("CheckTagStatus", body -> encrypted(body, this::tagStatus));
        server.endpoints.put("UserTransactionHistory", body -> encrypted(body, this::transactionHistory));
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
}
