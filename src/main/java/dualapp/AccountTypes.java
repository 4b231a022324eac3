package dualapp;

/** Account types (without the ".login"/".account" suffix) of the apps the dual-app guide covers. */
public class AccountTypes {
    public static final String WEIBO_ACCOUNT_TYPE = "com.sina.weibo";
    public static final String PRIMARY_ACCOUNT_TYPE = "com.tencent.mm";
    public static final String SECONDARY_ACCOUNT_TYPE = "com.tencent.mobileqq";
}
