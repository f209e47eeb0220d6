package app.model;

/**
 * One row of a list that a screen reads from the server, with the fields that its screens fill.
 */
public class TagRequestItem {

    public String amount;
    public String addedDate;
    public String bankName;
    public String accountNo;

    public TagRequestItem() {
    }
}
