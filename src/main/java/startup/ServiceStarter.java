package startup;

/** The columns of a settings search row. */
public class ServiceStarter {
    public static String[] searchColumns = {"title", "summaryOn", "intentAction", "intentTargetPackage",
            "iconResId", "extras", "intentTargetClass", "keywords"};
}
