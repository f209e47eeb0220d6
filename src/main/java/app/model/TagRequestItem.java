/*
 * Holds one list row as public fields with no behaviour of its own. Every value is a String except
 * hasMoreComments, so numbers and dates are kept as text.
 */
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
    public String id;
    public String complaintCategoryId;
    public String complaintCategoryName;
    public String complaintTypeId;
    public String complaintTypeName;
    public String complaintTypeIdName;
    public String occurredDate;
    public String occuredDt;
    public String title;
    public String description;
    public String bankId;
    public String transactionNumber;
    public String transactionNo;
    public String tollPlaza;
    public String vrn;
    public String addedDt;
    public String images;
    /**
     * The four comment fields start as empty strings rather than null, so a fresh item reads ""
     * until one is set.
     */
    public String comment = "";
    public String comment1 = "";
    public String comment2 = "";
    public String comment3 = "";
    public boolean hasMoreComments;

    /**
     * Leaves every other field at its default: null for the Strings and false for hasMoreComments.
     */
    public TagRequestItem() {
    }
}
