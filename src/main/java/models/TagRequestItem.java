package models;

/**
 * One row of a list the server answers, as the screens read it.
 */
public class TagRequestItem {

    // A bank account (bankdetails): AccType true is Saving, false Current.
    public String id, accountNumber, addedDate, accountName, bankName, ifscCode, bankAddress;
    public boolean accountType, isBankVerified, isDefault;
}
