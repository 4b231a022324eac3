/*
 * Builds its view in code rather than from a layout resource: a vertical column with a summary
 * title, then the account name read for the XSpace user, or the empty-account text when the lookup
 * returns null.
 */
package fragment;

import android.accounts.Account;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.securitycore.R;

import miui.accounts.ExtraAccountManager;
import miui.securityspace.XSpaceUserHandle;

/** The account signed in to dual apps (the XSpace user), or that there is none. */
public class AccountFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 dp into pixels; at a density of 2.625, 16 × 2.625 = 42.0, and the int cast
        // keeps 42.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText(R.string.xspace_account_summary);
        root.addView(title);
        // The lookup runs against a context created as the XSpace user, so it reads that user's
        // account and not the caller's.
        Account account = ExtraAccountManager.getXiaomiAccount(
                getContext().createContextAsUser(UserHandle.of(XSpaceUserHandle.USER_XSPACE), 0));
        TextView summary = new TextView(getContext());
        if (account != null) {
            summary.setText(account.name);
        } else {
            summary.setText(R.string.xspace_account_empty);
        }
        root.addView(summary);
        return root;
    }
}
