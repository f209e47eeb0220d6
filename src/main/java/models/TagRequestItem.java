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

    // A complaint (ViewComplaintActivity), or one of its comments (ViewCommentsHistory).
    public String complaintCategoryId, complaintCategoryName, complaintTypeId, complaintTypeName, bankId, occurredDate, title,
            description, status, transactionNo, tollPlaza, vrn, images, addedBy, comment;
    public String comment1 = "", comment2 = "", comment3 = "";
    public boolean hasMoreComments;
}
