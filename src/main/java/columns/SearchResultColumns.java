package columns;

/** The columns of a settings search result row, as Settings' search reads them. */
public class SearchResultColumns {
    public static final String[] COLUMNS = {"title", "iconResId", "summaryOn", "intentAction",
            "intentTargetPackage", "intentTargetClass", "extras"};
}
