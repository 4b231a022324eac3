/*
 * A content view id of 0, so the activity has no layout. It finishes itself immediately and posts
 * a task, delayed by 100, that starts SwitchUserService. The service intent is tagged with the
 * "mihome" source and carries the target user id from the launch intent.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;

import com.miui.securityspace.service.SwitchUserService;

import miui.util.Log;

public class SwitchUserActivity extends BaseActivity {
    private final String TAG = "SwitchUserActivity";

    protected int onCreateContentView() {
        return 0;
    }

    protected void onCustomizeActionBar(ActionBar actionBar) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SwitchUserActivity", "Start switch service");
        finish();
        postOnUiDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(SwitchUserActivity.this, SwitchUserService.class);
                intent.putExtra("com.miui.xspace.preference_from_type", "mihome");
                if (SwitchUserActivity.this.getIntent() != null) {
                    // When the launcher omitted the extra, the -10000 default is forwarded as the
                    // target id.
                    int mSwitchUserId = SwitchUserActivity.this.getIntent().getIntExtra("params_target_user_id", -10000);
                    intent.putExtra("params_target_user_id", mSwitchUserId);
                }
                SwitchUserActivity.this.startService(intent);
            }
        }, 100);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
