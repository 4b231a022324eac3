// Stand-in for the vendor platform's miui.accounts.ExtraAccountManager: the vendor sign-in account.
// It reads the host's account store: the framework AccountManager's first account of type
// com.xiaomi, or null when there is none. It signs nobody in.
package miui.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class ExtraAccountManager {
    public static Account getXiaomiAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.xiaomi");
        return accounts.length > 0 ? accounts[0] : null;
    }
}
