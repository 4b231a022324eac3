/*
 * One guide page that is reused for four steps (contacts, photos, files and apps), chosen by an
 * int extra that sets the image, texts and button actions. The import button opens a picker or the
 * app-switch screen; the chosen items come back through onActivityResult and go to the bound space
 * service, which reports completion through the switch listener. That listener hides the loading
 * view and posts a result toast. The skip button starts this same activity with the next step, and
 * the last step leads to the success page or to a recommendation screen. The service is bound in
 * onResume and unbound in onPause, so the listener only receives callbacks while the page is in
 * front.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.asyn.UiRunnable;
import com.miui.common.base.ui.LoadingManager;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.service.ISpaceService;
import com.miui.securityspace.service.ISwitchStateChangeListener;
import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.switchdata.SwitchErrorCodes;
import com.miui.securityspace.utils.ConnectivityUtils;
import com.miui.securityspace.utils.InternalActionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import miui.os.Build;

public class GuideOtherActivity extends BaseGuideActivity implements
		View.OnClickListener {
	/**
	 * Request code for the recommendation screen; only its RESULT_OK leads on to the success page.
	 */
	private static final int REQUEST_CODE_WELCOM_APP = 4;
	public static final String KEY_SETTING_TYPE = "key_setting_type";
	private static final int SETTING_TYPE_APPLICATION = 3;
	private static final int SETTING_TYPE_FILE = 2;
	public static final int SETTING_TYPE_PHOTO = 1;
	public static final int SETTING_TYPE_CONTANCTS = 0;
	/**
	 * Step shown by this page, read in onCreate and 0 (contacts) when the extra is absent; values
	 * 0 to 3 follow the skip order contacts, photo, file, application.
	 */
	private int mType = SETTING_TYPE_CONTANCTS;
	/**
	 * Weak self reference, used as the Context for the pickers, the app-switch intent and the
	 * delayed toast.
	 */
	private WeakReference<GuideOtherActivity> mActivity;
	private TextView mTitleTxt;
	private TextView mSubTitleTxt;
	private Button mImprotNowBtn;
	private Button mDontImportBtn;
	/**
	 * Null until the first bind connects; photo and contact imports check it and show a failure
	 * toast while it is null.
	 */
	private ISpaceService mSpaceService;
	private ServiceConnection mServiceConnection;

	private LoadingManager mLoadingManager;

	private ImageView mImageView;
	/**
	 * The service calls this on a binder thread, so all view work is handed to the UI thread
	 * before touching the loading view or the button.
	 */
	private ISwitchStateChangeListener mSwitchStateChangeListener = new ISwitchStateChangeListener.Stub() {

		@Override
		public void onSwitchFinished(final int taskType, final int resultCode)
				throws RemoteException {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideLoadingView();

					// task types: 1001 contacts, 1002 photos, 1003 files; result 0 means success
					switch (taskType) {
					case 1001:
						postToast(resultCode == 0 ? R.string.import_contacts_suc
								: SwitchErrorCodes.asResId(resultCode));
						break;
					case 1002:
						postToast(resultCode == 0 ? R.string.import_photo_suc
								: SwitchErrorCodes.asResId(resultCode));
						break;
					case 1003:
						postToast(resultCode == 0 ? R.string.switch_file_success
								: SwitchErrorCodes.asResId(resultCode));
						break;
					default:
						postToast(SwitchErrorCodes.asResId(resultCode));
						break;
					}
				}
			});
		}
	};

	@Override
	protected void onCustomizeActionBar(ActionBar actionBar) {

	}

	@Override
	protected int onCreateContentView() {
		return R.layout.guide_other_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = new WeakReference<GuideOtherActivity>(this);
		mType = getIntent().getIntExtra(KEY_SETTING_TYPE, 0);

		mImageView = (ImageView) findViewById(R.id.image);
		mImprotNowBtn = (Button) findViewById(R.id.import_btn);
		mDontImportBtn = (Button) findViewById(R.id.dont_import_btn);
		mTitleTxt = (TextView)findViewById(R.id.desc_title);
		mSubTitleTxt = (TextView) findViewById(R.id.desc_title_detail);

		mImprotNowBtn.setOnClickListener(this);
		mDontImportBtn.setOnClickListener(this);
		// Needs the views found above; called before them it would fail on null views.
		refreshUI();
		
		mLoadingManager = new LoadingManager(this);
		// Lets the back key dismiss the loading view while a switch is running.
		mLoadingManager.setAllowBack(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh connection is made on every resume, so the listener is registered again and the
		// loading state is restored each time the page returns to the front.
		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mSpaceService = ISpaceService.Stub.asInterface(service);
				try {
					mSpaceService
							.registerSwitchStateChangeListeners(mSwitchStateChangeListener);
					// show progress again if a switch task is still running
					if (mSpaceService.hasSwitchContactsTask()) {
						showLoadingView(R.string.switching);
					} else if (mSpaceService.hasSwitchFilesTask()) {
						showLoadingView(R.string.switching);
					} else if (mSpaceService.hasSwitchPhotosTask()) {
						showLoadingView(R.string.switching);
					}
				} catch (RemoteException e) {

				}
			}
		};
		// BIND_AUTO_CREATE creates the service if needed; onServiceConnected runs later, so
		// mSpaceService is not set yet when this returns.
		bindService(new Intent(this, SecondSpaceService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mServiceConnection != null) {
			// Unregister before unbinding so the service stops calling this page's listener once
			// it leaves the foreground.
			if (mSpaceService != null && mSwitchStateChangeListener != null) {
				try {
					mSpaceService
							.unRegisterSwitchStateChangeListener(mSwitchStateChangeListener);
				} catch (RemoteException e) {

				}
			}
			unbindService(mServiceConnection);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * An unknown type matches no case and leaves the layout's own image and texts.
	 */
	private void refreshUI() {
		switch (mType) {
		case SETTING_TYPE_CONTANCTS:
			mImageView.setBackgroundResource(R.drawable.call);
			mTitleTxt.setText(R.string.import_contacts);
			mSubTitleTxt.setText(R.string.import_contacts_desc);
			break;
		case SETTING_TYPE_PHOTO:
			mImageView.setBackgroundResource(R.drawable.photo);
			mTitleTxt.setText(R.string.import_photo);
			mSubTitleTxt.setText(R.string.import_photo_desc);
			break;
		case SETTING_TYPE_FILE:
			mImageView.setBackgroundResource(R.drawable.file);
			mTitleTxt.setText(R.string.switch_in_files);
			mSubTitleTxt.setText(R.string.import_photo_desc);
			break;
		case SETTING_TYPE_APPLICATION:
			mImageView.setBackgroundResource(R.drawable.app);
			mTitleTxt.setText(R.string.import_application);
			mSubTitleTxt.setText(R.string.import_application_desc);
			break;
		default:
			break;
		}
	}

	private void hideLoadingView() {
		mLoadingManager.hideLoadingView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Contacts, photos and files open a picker with 0 as the second argument; apps opens
		// SwitchAppsActivity marked as a guide setting.
		case R.id.import_btn:
			switch (mType) {
			case SETTING_TYPE_CONTANCTS:
				InternalActionUtil.pickContacts(mActivity.get(), 0);
				break;
			case SETTING_TYPE_PHOTO:
				InternalActionUtil.pickPhotos(mActivity.get(), 0);
				break;
			case SETTING_TYPE_FILE:
				InternalActionUtil.pickFiles(mActivity.get(), 0);
				break;
			case SETTING_TYPE_APPLICATION:
				Intent intent = new Intent(mActivity.get(), SwitchAppsActivity.class);
				intent.putExtra("com.miui.securityspace.type_guide_setting", true);
				startActivity(intent);
				break;
			}
			break;
		case R.id.dont_import_btn:
			// skipping a step moves on to the next guide page
			switch (mType) {
			case SETTING_TYPE_CONTANCTS:
				Intent i = new Intent(this, GuideOtherActivity.class);
				i.putExtra(KEY_SETTING_TYPE, SETTING_TYPE_PHOTO);
				startActivity(i);
				break;
			case SETTING_TYPE_PHOTO:
				Intent j = new Intent(this, GuideOtherActivity.class);
				j.putExtra(KEY_SETTING_TYPE, SETTING_TYPE_FILE);
				startActivity(j);
				break;
			case SETTING_TYPE_FILE:
				Intent c = new Intent(this, GuideOtherActivity.class);
				c.putExtra(KEY_SETTING_TYPE, SETTING_TYPE_APPLICATION);
				startActivity(c);
				break;
			// Last step: if the recommendation is hidden, go straight to the success page,
			// tracking false only on non-global builds. Otherwise track true, open the recommend
			// action for a result and record that it was shown.
			case SETTING_TYPE_APPLICATION:
				Intent k = new Intent();
				if (isHideRecommendApp()) {
					if (!Build.IS_GLOBAL_BUILD) {
						AnalyticsHelper.trackShowAdApp(false);
					}
					k.setClass(this, GuideSuccessActivity.class);
					startActivity(k);
				} else {
					AnalyticsHelper.trackShowAdApp(true);
					k.setAction("com.xiaomi.market.FirstRecommend");
					String title = getString(R.string.hidden_app);
					k.putExtra("title", title);
					k.putExtra(":miui:starting_window_label", title);
					k.putExtra("ref", "security_xspace");
					startActivityForResult(k, REQUEST_CODE_WELCOM_APP);
					SecurityCoreConfig.setShowRecommend();
				}
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker or recommendation does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Photo picks arrive as a serializable list under "pick-result-data" and are switched
			// with is2Owner false.
			case 1000:
				@SuppressWarnings("unchecked")
				ArrayList<Uri> photoUris = (ArrayList<Uri>) data
						.getSerializableExtra("pick-result-data");
				if (photoUris != null && photoUris.size() > 0) {
					switchAndDeletePhotos(photoUris, false);
				}
				break;
			case 1001:
				// File picks arrive as EXTRA_STREAM URIs; the dialog asks whether the source files
				// are deleted before switching.
				final ArrayList<Uri> fileUris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (fileUris != null && fileUris.size() > 0) {
					showSwitchFileDialog(fileUris);
				}
				break;
			case 1002:
				// Each picked contact string is parsed to a Uri in order, so two strings become a
				// list of two Uris.
				String[] datas = data.getStringArrayExtra("android.intent.extra.picked_multiple_contacts");
				if (datas != null && datas.length > 0) {
					ArrayList<Uri> contactUris = new ArrayList<Uri>();
					for (int i = 0; i < datas.length; i++) {
						contactUris.add(Uri.parse(datas[i]));
					}
					switchAndDeleteContacts(contactUris);
				}
				break;
			case REQUEST_CODE_WELCOM_APP:
				Intent i = new Intent(this, GuideSuccessActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * The loading view stays up until onSwitchFinished hides it, or a failed call does.
	 */
	private void switchAndDeletePhotos(ArrayList<Uri> uris, boolean is2Owner) {
		// Without a connected service, the call fails right away with a toast and no loading view
		// is shown.
		if (mSpaceService == null) {
			Toast.makeText(this, R.string.switch_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading view is posted before the remote call, so it is queued ahead of the callback
		// that hides it.
		showLoadingView(R.string.switching);
		try {
			mSpaceService.switchAndDeletePhotos(uris, 0, is2Owner);
		} catch (RemoteException e) {
			postOnUiThread(new UiRunnable(this) {
				@Override
				protected void runOnUiThread() {
					hideLoadingView();
				}
			});
		}
	}

	/**
	 * Posted through the UI queue so it works from any thread; the text is set after the view is
	 * shown.
	 */
	private void showLoadingView(final int resId) {
		postOnUiThread(new UiRunnable(this) {
	        @Override
			protected void runOnUiThread() {
	        	mLoadingManager.showLoadingView();
	        	mLoadingManager.setLoadingText(resId);
	        }
	    });
	}

	/**
	 * The positive button (delete source) passes is2Owner true, and the negative button (retain)
	 * passes false; cancelling only closes the dialog and switches nothing.
	 */
	private void showSwitchFileDialog(final ArrayList<Uri> uris) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.title_switch_file)
				.setMessage(R.string.msg_switch_file)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setPositiveButton(R.string.delete_src_file,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								switchAndDeleteFiles(uris, true);
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.retain_src_file,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								switchAndDeleteFiles(uris, false);
								dialog.cancel();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Same null guard as for photos; on success the listener's 1001 case hides the loading view
	 * and toasts.
	 */
	private void switchAndDeleteContacts(ArrayList<Uri> uris) {
		if (mSpaceService == null) {
			Toast.makeText(this, R.string.switch_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingView(R.string.switching);
		try {
			mSpaceService.switchAndDeleteContacts(uris, 0);
		} catch (RemoteException e) {

		}
	}

	/**
	 * Reached only from the file dialog, with the is2Owner flag chosen there.
	 */
	private void switchAndDeleteFiles(ArrayList<Uri> uris, boolean is2Owner) {
		showLoadingView(R.string.switching);
		try {
			mSpaceService.switchAndDeleteFiles(uris, 0, is2Owner);
		} catch (RemoteException e) {

		}
	}

	private void postToast(final int resId) {
	    // After any switch result the import button is relabelled to invite another import; the
	    // toast follows 500 ms later.
	    mImprotNowBtn.setText(R.string.go_on_import);
		postOnUiDelayed(new Runnable() {
			@Override
			public void run() {
	            Toast.makeText(mActivity.get(),
	            		getResources().getString(resId),
	                    Toast.LENGTH_SHORT).show();
	        }
	    }, 500);
	}

	/**
	 * True, so the recommendation is hidden, on a global build, when offline, when the network
	 * type is 2 or 1, or when the config turns showing apps off. For example, being online with
	 * type 1 returns true and leads straight to the success page.
	 */
	private boolean isHideRecommendApp() {
		return Build.IS_GLOBAL_BUILD
				|| !ConnectivityUtils.isNetConnected(mAppContext)
				|| 2 == ConnectivityUtils
						.getNetworkType(mAppContext)
				|| 1 == ConnectivityUtils
						.getNetworkType(mAppContext)
				|| !SecurityCoreConfig.isShowApp();
	}
}
