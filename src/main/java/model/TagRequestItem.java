package model;

/**
 * One row of a list that a screen reads from the server, with the fields that its screens fill.
 */
public class TagRequestItem {

    public String customerId;
    public String customerName;
    public String mobileNumber;
    public String address;
    public String cityName;
    public String stateName;
    public String createdBy;
    public String kycStatus;
    public String addedDate;
    public String transactionId;
    public String amount;
    public String transactionDate;
    public String transactionType;
    public String transactionStatus;
    public String vehicleNo;
    public String tagId;

    public TagRequestItem() {
    }
}
