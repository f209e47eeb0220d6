package stubs;

import static stubs.ApiStandIn.text;
import static stubs.ApiStandIn.valid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The bank-details part of the server stand-in (see ApiStandIn): it keeps the vendors' bank accounts
 * (seeded from stubs/bank_accounts.json; each vendor keeps one default) and looks banks up by IFSC in
 * stubs/banks.json.
 */
public final class BankStandIn {

    private final ApiStandIn stand;
    /** Banks by IFSC code, and bank accounts by Id. */
    public final Map<String, JsonObject> banks = new LinkedHashMap<>();
    public final Map<String, JsonObject> bankAccounts = new LinkedHashMap<>();

    BankStandIn(ApiStandIn stand) throws IOException {
        this.stand = stand;
        for (JsonElement bank : ApiStandIn.seed("banks.json")) {
            banks.put(bank.getAsJsonObject().get("IfsCode").getAsString(), bank.getAsJsonObject());
        }
        for (JsonElement account : ApiStandIn.seed("bank_accounts.json")) {
            bankAccounts.put(account.getAsJsonObject().get("Id").getAsString(), account.getAsJsonObject());
        }
        stand.endpoints.put("UserBankDetails", this::userBankDetails);
        stand.endpoints.put("SetDefaultBankDetail", this::setDefaultBankDetail);
        stand.endpoints.put("BankByIfsc", this::bankByIfsc);
        stand.endpoints.put("CheckUserAccountDetailAlreadyExist", this::checkAccountExists);
        stand.endpoints.put("AddBankDetails", this::addBankDetails);
    }

    /** A reply whose IsAuthorisedUser tells whether the session holds. */
    static JsonObject reply(JsonObject vendor, String message) {
        JsonObject reply = vendor == null ? ApiStandIn.unauthorised() : valid(true, message);
        reply.addProperty("IsAuthorisedUser", vendor != null);
        return reply;
    }

    private List<JsonObject> accountsOf(JsonObject vendor) {
        return bankAccounts.values().stream().filter(a -> text(a, "LoginId").equals(text(vendor, "UId"))).collect(Collectors.toList());
    }

    private JsonObject accountOf(JsonObject vendor, String id) {
        JsonObject account = bankAccounts.get(id);
        return account != null && text(account, "LoginId").equals(text(vendor, "UId")) ? account : null;
    }

    private void makeDefault(JsonObject vendor, JsonObject account) {
        for (JsonObject other : accountsOf(vendor)) {
            other.addProperty("IsDefault", other == account);
        }
    }

    private JsonObject bankById(String id) {
        return banks.values().stream().filter(b -> text(b, "Id").equals(id)).findFirst().orElse(null);
    }

    private boolean accountNumberTaken(String number, String exceptId) {
        return bankAccounts.values().stream().anyMatch(a -> text(a, "AccNo").equals(number) && !text(a, "Id").equals(exceptId));
    }

    /** {LoginId, ApiSecret, IsActive} → the vendor's active or inactive accounts, each with its bank. */
    private JsonObject userBankDetails(JsonObject body) {
        JsonObject vendor = stand.session(body);
        JsonObject reply = reply(vendor, "Bank details.");
        if (vendor != null) {
            JsonArray list = new JsonArray();
            for (JsonObject account : accountsOf(vendor)) {
                if (text(account, "IsActive").equals(text(body, "IsActive"))) {
                    JsonObject row = account.deepCopy();
                    JsonObject bank = bankById(text(account, "BankId"));
                    row.addProperty("BankName", text(bank, "Name"));
                    row.addProperty("IfsCode", text(bank, "IfsCode"));
                    row.addProperty("BankAddress", text(bank, "Address"));
                    list.add(row);
                }
            }
            reply.add("UserBankDetails", list);
        }
        return reply;
    }

    /** {LoginId, ApiSecret, Id} → that verified, active account becomes the vendor's one default. */
    private JsonObject setDefaultBankDetail(JsonObject body) {
        JsonObject vendor = stand.session(body);
        JsonObject account = vendor == null ? null : accountOf(vendor, text(body, "Id"));
        boolean set = account != null && account.get("IsActive").getAsBoolean() && account.get("IsBankVerified").getAsBoolean();
        if (set) {
            makeDefault(vendor, account);
        }
        JsonObject reply = reply(vendor, set ? "Default bank account set." : "Only a verified, active account can be the default.");
        reply.addProperty("IsDefaultset", set);
        return reply;
    }

    /** {LoginId, ApiSecret, IfsCode} → Banks: the bank as text {Id, Name, Address}, or "" for an unknown code. */
    private JsonObject bankByIfsc(JsonObject body) {
        JsonObject vendor = stand.session(body);
        JsonObject bank = banks.get(text(body, "IfsCode").toUpperCase());
        JsonObject reply = reply(vendor, bank == null ? "No bank has this IFSC code." : "Bank found.");
        reply.addProperty("Banks", bank == null ? "" : bank.toString());
        return reply;
    }

    /** {LoginId, ApiSecret, AccNo, Id} → IsExist: whether an account other than Id has this number. */
    private JsonObject checkAccountExists(JsonObject body) {
        boolean exists = accountNumberTaken(text(body, "AccNo"), text(body, "Id"));
        JsonObject reply = reply(stand.session(body), exists ? "Account Number already exist, please try another." : "Account number is free.");
        reply.addProperty("IsExist", exists);
        return reply;
    }

    /** {LoginId, ApiSecret, AccName, AccType (1 Saving, 2 Current), AccNo, BankId, Id, IsDefault}: adds an account (no Id) or changes the vendor's own. */
    private JsonObject addBankDetails(JsonObject body) {
        JsonObject vendor = stand.session(body);
        String id = text(body, "Id");
        String number = text(body, "AccNo");
        if (vendor != null && (!text(body, "AccName").matches("^[a-zA-Z ']{2,50}$") || !text(body, "AccType").matches("[12]")
                || !number.matches("[0-9]{9,18}") || bankById(text(body, "BankId")) == null)) {
            return valid(false, "Please check the bank details.");
        }
        JsonObject account = vendor == null ? null : id.isEmpty() ? new JsonObject() : accountOf(vendor, id);
        boolean taken = account != null && accountNumberTaken(number, id);
        JsonObject reply = valid(true, vendor == null ? ApiStandIn.unauthorised().get("Message").getAsString()
                : account == null ? "This bank account is not yours." : taken ? "Account Number already exist, please try another." : "Bank details saved.");
        reply.addProperty("IsAuthorisedOwner", vendor != null);
        reply.addProperty("IsAuthorisedUser", account != null);
        reply.addProperty("IsSaved", account != null && !taken);
        if (account != null && !taken) {
            if (id.isEmpty()) {
                int next = bankAccounts.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1;
                account.addProperty("Id", next);
                account.addProperty("LoginId", text(vendor, "UId"));
                account.addProperty("IsActive", true);
                account.addProperty("IsBankVerified", false);
                account.addProperty("IsDefault", false);
                account.addProperty("AddedDt", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(LocalDateTime.now(ZoneOffset.UTC)));
                bankAccounts.put(String.valueOf(next), account);
            }
            account.addProperty("AccNo", number);
            account.addProperty("AccName", text(body, "AccName"));
            account.addProperty("AccType", text(body, "AccType").equals("1"));
            account.addProperty("BankId", Integer.parseInt(text(body, "BankId")));
            // The vendor keeps one default: the one asked for, else the first account added.
            if (text(body, "IsDefault").equals("true") || accountsOf(vendor).stream().noneMatch(a -> a.get("IsDefault").getAsBoolean())) {
                makeDefault(vendor, account);
            }
        }
        return reply;
    }
}
