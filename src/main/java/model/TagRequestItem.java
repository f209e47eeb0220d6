package model;

/**
 * One row of a list the server answers, as the screens read it.
 */
public class TagRequestItem {

    // A tag request (the tag-request tabs and detail screens); paymentStatus is -1 when no payment was added.
    public String id, requestRecordId, requestQuantity, channelPartnerName, despatchedQuantity, addedByName, addedDt,
            approvedDt, actionByName, actionDate, cancelByName, cancelDt, dispatchedByName, dispatchedDt,
            paymentProofPath, amount, paymentAmount, docketNo, invoiceNo, name, quantity;
    public String acceptByName = "", acceptDt = "", acceptedByName = "", acceptedDate = "", acceptedRemark = "",
            acceptedRemarkText = "", actionRemark = "", agentId = "", approvedRemark = "", cancelRemark = "", challanImage = "",
            channelPartnerBankId = "", dispatchRemark = "", dispatchedRemark = "", invoiceImage = "", parcelImage = "",
            paymentDate = "", paymentDetailsRemark = "", paymentDt = "", paymentIdentifierName = "", paymentNote = "",
            paymentRemark = "", remark = "", tagRequestId = "", taltazoManagerName = "", utrNumber = "", vendorType = "";
    public int paymentStatus, paymentType;
    public boolean hasDispatchDetails;
    // The request notification screen's names for some of these.
    public String acceptDate, dispatchedDate, requestRemark, finalByName, finalDate, finalRemark;
    // Shared with the recharge rows, which trim or compare them.
    public String addedDate = "", approvedByName = "", approvedDate = "";
    // A series of tags dispatched with a request.
    public String fromSeries, toSeries, tagCategoryName;
    // A recharge request (the recharge tabs and notification screen).
    public String rechargeId, rechargeAmount;
    public String rechargeRequestId = "", rechargeByName = "", rechargeRemark = "", rechargeDate = "", processedByName = "";
    public int status;
    // A customer (Manage Customer) and a wallet transaction (Transaction History).
    public String customerId, customerName, mobileNumber, address, cityName, stateName, createdBy, kycStatus;
    public String transactionId, transactionDate, transactionType, transactionStatus, vehicleNo, tagId;
}
