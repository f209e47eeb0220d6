package app.model;

/**
 * One row of a list that a screen reads from the server, with the fields that its screens fill.
 */
public class TagRequestItem {

    public String amount;
    public String addedDate;
    public String bankName;
    public String accountNo;
    public String tagStatus;
    public String minimumAmount;
    public String securityDeposit;
    public String issuanceDate;
    public String serialNumber;
    public String tagAccountNumber;
    public String cardCost;
    public String currentBalance;
    public String tagId;
    public String accountNumber;
    public String minAmount;
    public String serialNo;
    public String status;
    public String displayTagId;

    public TagRequestItem() {
    }
}
