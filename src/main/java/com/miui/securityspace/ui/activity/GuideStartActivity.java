/*
 * First guide page. It binds the space service for the whole life of the activity, calls
 * checkShowGuideApp once connected and ignores remote failures. Its single button opens the
 * password step.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import com.miui.securitycore.R;
import com.miui.securityspace.service.ISpaceService;
import com.miui.securityspace.service.SecondSpaceService;

public class GuideStartActivity extends BaseGuideActivity implements
		View.OnClickListener {
	private Button mStartSettingBtn;
	private ISpaceService mSpaceBinder;

	@Override
	protected void onCustomizeActionBar(ActionBar actionBar) {
		
	}

	@Override
	protected int onCreateContentView() {
		return R.layout.guide_start_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The bind in onCreate is paired with the unbind in onDestroy; the connection field is
		// already set here because field initializers run during construction.
		Intent intent = new Intent(mActivity, SecondSpaceService.class);
		mActivity.bindService(intent, mServiceConnection,
				Context.BIND_AUTO_CREATE);

		mStartSettingBtn = (Button) findViewById(R.id.start_setting_btn);
		mStartSettingBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		mActivity.unbindService(mServiceConnection);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.start_setting_btn:
			Intent i = new Intent(this, GuidePwdActivity.class);
			startActivity(i);
			break;
		}
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mSpaceBinder = ISpaceService.Stub.asInterface(service);
			 try {
	                // Called once per connect; a RemoteException is swallowed and the guide still
	                // works.
	                mSpaceBinder.checkShowGuideApp();
	         } catch (RemoteException e) {
	         }
		}
	};

}
