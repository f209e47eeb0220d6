package vendortags;

/**
 * One series of tags mapped to a delivered request: its class, first and last number, and how many.
 */
public class MappedTag {

    public String fromSeries;
    public String toSeries;
    public String tagClassName;
    public String assignQty;

    public MappedTag() {
    }
}
