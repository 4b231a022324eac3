// Stand-in for the vendor platform's miui.accounts.ExtraAccountManager: the vendor sign-in account.
// The vendor account service is not on this host, so there is no account.
package miui.accounts;

import android.accounts.Account;
import android.content.Context;

public class ExtraAccountManager {
    public static Account getXiaomiAccount(Context context) {
        return null;
    }
}
