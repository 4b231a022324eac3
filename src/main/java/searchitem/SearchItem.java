package searchitem;

/** One settings search row: what is shown and the screen it opens. */
public class SearchItem {
    public String title;
    public String summaryOn;
    public String intentAction;
    public String intentTargetPackage;
    public int iconResId;
    public String extras;
    public String intentTargetClass;
    public String keywords;
}
