/*
 * Final guide page: its OK button clears the show-guide flag, cancels notification 10001, opens
 * PrivateSpaceMainActivity and then closes every guide activity.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.miui.securitycore.R;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.utils.NotificationHelper;

public class GuideSuccessActivity extends BaseGuideActivity {
    private Button mSubmitBtn;
    
	@Override
	protected void onCustomizeActionBar(ActionBar actionBar) {
	}

	@Override
	protected int onCreateContentView() {
		return R.layout.guide_success_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSubmitBtn = (Button)findViewById(R.id.ok_btn);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 完成设置操作，取消通知，改变设置状态
				 */
				SecurityCoreConfig.setShowGuide(GuideSuccessActivity.this, false);
				NotificationHelper.getInstance(mActivity).cancelNotification(10001);
				Intent i = new Intent(GuideSuccessActivity.this, PrivateSpaceMainActivity.class);
			    startActivity(i);
			    // Runs after the main screen is started, so closing the guide stack leaves the
			    // user on the main screen.
			    finishAllGuideActivities();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
