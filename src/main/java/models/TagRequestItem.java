package models;

/**
 * One row of a list the server answers, as the screens read it.
 */
public class TagRequestItem {

    // A bank account (bankdetails): AccType true is Saving, false Current.
    public String id, accountNumber, addedDate, accountName, bankName, ifscCode, bankAddress;
    public boolean accountType, isBankVerified, isDefault;

    // A tag request (the Dispatched tab); paymentStatus is -1 when no payment was added.
    public String requestQuantity, channelPartnerName, despatchedQuantity, addedByName, addedDt, approvedByName, approvedDt,
            dispatchedByName, dispatchedDt, paymentProofPath, amount;
    public String acceptByName = "", acceptDt = "", acceptedRemark = "", agentId = "", approvedRemark = "", challanImage = "",
            channelPartnerBankId = "", dispatchedRemark = "", invoiceImage = "", parcelImage = "", paymentDt = "",
            paymentIdentifierName = "", paymentNote = "", paymentRemark = "", remark = "", tagRequestId = "", utrNumber = "",
            vendorType = "";
    public int paymentStatus, paymentType;
}
