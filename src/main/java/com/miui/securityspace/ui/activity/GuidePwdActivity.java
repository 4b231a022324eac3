/*
 * Password step of the guide. Each resume checks whether user 0 and the current user both have a
 * secure lock. If both do, it shows the done texts and a next button; otherwise it offers to set a
 * password or to skip. Setting one confirms the owner's password first when the owner is secure,
 * then opens PasswordSettingGuideActivity. Skip and next both open GuideOtherActivity at the photo
 * step.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miui.securitycore.R;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.utils.IntentExtraUtil;

public class GuidePwdActivity extends BaseGuideActivity implements
		View.OnClickListener {
    private SpaceManagerWrapper mSpaceManagerWrapper;
	private Button mNoSettingBtn;
	private Button mStartPwdBtn;
	private Button mNextSetpBtn;
	private TextView mtitleTxt;
	private TextView mSubTitleTxt;
	/**
	 * Request code for the owner confirmation; only RESULT_OK in onActivityResult continues to
	 * password setting.
	 */
	private static final int REQUEST_CODE_CONFIRM_PASSWORD_FOR_OWNER = 0;
	@Override
	protected void onCustomizeActionBar(ActionBar actionBar) {
	}

	@Override
	protected int onCreateContentView() {
		return R.layout.guide_password_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpaceManagerWrapper = new SpaceManagerWrapper(mActivity);
		mNoSettingBtn = (Button) findViewById(R.id.no_setting_btn);
		mStartPwdBtn = (Button) findViewById(R.id.start_space_pwd_btn);
		mNextSetpBtn = (Button) findViewById(R.id.suc_next);
		mtitleTxt = (TextView) findViewById(R.id.desc_title);
		mSubTitleTxt = (TextView) findViewById(R.id.desc_title_detail);
		
		mNoSettingBtn.setOnClickListener(this);
		mStartPwdBtn.setOnClickListener(this);
		mNextSetpBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Checked again on every resume, so returning from password setting switches the page to
	    // its done state.
	    boolean isFirstUserSecure = mSpaceManagerWrapper.isSecure(0);
	    boolean isSecondUserSecure = mSpaceManagerWrapper.isSecure(UserHandle
	            .myUserId());
	    if (isFirstUserSecure && isSecondUserSecure) {
	    	mtitleTxt.setText(R.string.set_space_pwd_suc);
	    	mSubTitleTxt.setText(R.string.set_space_pwd_detail);
	    	mNoSettingBtn.setVisibility(View.GONE);
	    	mStartPwdBtn.setVisibility(View.GONE);
	    	mNextSetpBtn.setVisibility(View.VISIBLE);
	    } else {
	    	mtitleTxt.setText(R.string.PassWordGuard);
	    	mSubTitleTxt.setText(R.string.guide_pwd_detail_title);
	    	mNoSettingBtn.setVisibility(View.VISIBLE);
	    	mStartPwdBtn.setVisibility(View.VISIBLE);
	    	mNextSetpBtn.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.start_space_pwd_btn:
			// If the owner has no secure lock, nothing needs confirming and password setting opens
			// at once.
			boolean isFirstUserSecure = mSpaceManagerWrapper.isSecure(0);
			if (isFirstUserSecure) {
				// the owner's password has to be confirmed first
				Intent intent = IntentExtraUtil.getConfirmPasswordIntent(
						mActivity, 0);
				startActivityForResult(intent, REQUEST_CODE_CONFIRM_PASSWORD_FOR_OWNER);
			} else {
			    Intent i = new Intent(this, PasswordSettingGuideActivity.class);
				startActivity(i);
			}
			break;
		case R.id.no_setting_btn:
		case R.id.suc_next:
			startGuideFileActivity();
			break;
		}
	}
	
	private void startContactSettingActivity() {
		Intent i = new Intent(this, PrivacyContactSettingActivity.class);
		i.putExtra("com.miui.securityspace.ui.bundle_setting_type_guide", 1);
	    startActivity(i);
	}
	
	/**
	 * Starts at the photo step, so the contacts page is not reached from here.
	 */
	private void startGuideFileActivity() {
		Intent i = new Intent(this, GuideOtherActivity.class);
		i.putExtra(GuideOtherActivity.KEY_SETTING_TYPE,
				GuideOtherActivity.SETTING_TYPE_PHOTO);
		startActivity(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		   case REQUEST_CODE_CONFIRM_PASSWORD_FOR_OWNER:
			   // A cancelled or failed confirmation leaves the user on this page.
			   if (resultCode == RESULT_OK) {
	                Intent i = new Intent(this, PasswordSettingGuideActivity.class);
	    	        startActivity(i);
			   }
			   break;
		    default:
			   break;
		}
	}

}
