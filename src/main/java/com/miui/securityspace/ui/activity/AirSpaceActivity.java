/*
 * Turns a scanned invitation into a new air space user and then switches into it. onCreate binds
 * AirSpaceService and reads the launch Intent's data into the space name, URL, banner and
 * description. It then fills the views and listens for the space-authorized broadcast. The button
 * either creates the space on a ThreadPool thread through the bound service, after the checks in
 * addNewDownloadableSpace, or, once mSpaceId holds a created space, starts SwitchUserService for
 * it and finishes. The broadcast completes creation: it closes the progress dialog, adds a
 * shortcut, starts the service and stores the invitation URL for that user, so a later scan of the
 * same code can be recognised.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.common.base.asyn.UiRunnable;
import com.miui.securitycore.R;
import com.miui.securitycore.net.WebApiAccessHelper;
import com.miui.securitycore.net.bean.AirSpaceInfo;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.service.AirSpaceService;
import com.miui.securityspace.service.IAirSpaceService;
import com.miui.securityspace.service.SwitchUserService;
import com.miui.securityspace.ui.widget.CommonDialog;
import com.miui.securityspace.utils.ConnectivityUtils;
import com.miui.securityspace.utils.ShortcutHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import miui.app.ProgressDialog;
import miui.os.Build;
import miui.securityspace.CrossUserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AirSpaceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AirSpaceActivity";

    /**
     * Secure setting key, stored per air space user, holding the invitation URL that space was
     * created from; addNewDownloadableSpace compares against it to spot a repeated code.
     */
    private static final String AIRSPACE_URL = "airspace_url";

    private Button create;

    private TextView mSpaceNameText;

    private ImageView mSpaceIconView;

    private TextView mDescriptionText;

    private String mSpaceName;

    private String mBannerUrl;

    /**
     * Invitation URL handed to createAirSpace; if it is still null when the button is tapped,
     * addNewDownloadableSpace reports an invalid code.
     */
    private String mSpaceURL;

    private String mDescription;

    private UserManager mUserManager;

    // -10000 means no space has been created yet
    private int mSpaceId = -10000;

    private ProgressDialog mCreateSpaceDialog;

    private ProgressDialog mInitDialog;

    private SpaceManagerWrapper mSpaceManagerWrapper;

    /**
     * Set only when onServiceConnected runs after the bind in onCreate; the receiver,
     * addNewDownloadableSpace and createAirSpace all call through it.
     */
    private IAirSpaceService mSpaceBinder;

    /**
     * Finishes the creation begun in createAirSpace when the authorized broadcast arrives. It
     * relies on mSpaceId already holding the new user's id, which the background thread stores
     * once the binder's createAirSpace returns.
     */
    private BroadcastReceiver mSpaceChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_AUTHORIZED)) {
                if (mCreateSpaceDialog != null && mCreateSpaceDialog.isShowing()) {
                    mCreateSpaceDialog.dismiss();
                }

                UserInfo info = mUserManager.getUserInfo(mSpaceId);
                ShortcutHelper.createAirSpaceShortcut(context, info);
                Toast.makeText(mActivity,
                        context.getResources().getString(R.string.air_space_created),
                        Toast.LENGTH_SHORT).show();
                // The new label matches the state: mSpaceId is now set, so the next tap switches
                // into the space instead of creating one.
                create.setText(context.getResources().getString(R.string.enter_air_space));

                // start airspace service.
                mActivity.startService(new Intent(mActivity, AirSpaceService.class));
                // A failed navigation update is ignored and the rest of the handling still runs.
                try {
                    mSpaceBinder.updateSpaceNavigation();
                } catch (RemoteException e) {
                }

                // Saves the invitation URL under the new user so addNewDownloadableSpace can later
                // match a repeated code to this space.
                Settings.Secure.putStringForUser(mAppContext.getContentResolver(), AIRSPACE_URL, mSpaceURL,
                        mSpaceId);
            }
        }

    };

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mSpaceBinder = IAirSpaceService.Stub.asInterface(service);
        }

    };

    @Override
    protected void onCustomizeActionBar(ActionBar actionBar) {

    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_download_space;
    }

    /**
     * Restores the enter label when the activity comes back with a space already created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSpaceId != -10000) {
            create.setText(mActivity.getResources().getString(R.string.enter_air_space));
        }
    }

    /**
     * parseQRCode runs before initView so the fields it sets from the Intent are shown; when the
     * invitation is fetched in the background, initView runs again after the fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.bindService(new Intent(mActivity, AirSpaceService.class), mConnection, BIND_AUTO_CREATE);
        enableGraphiteApp();
        parseQRCode();
        initView();
        mSpaceManagerWrapper = new SpaceManagerWrapper(mActivity);
        mUserManager = (UserManager) mActivity.getSystemService(Context.USER_SERVICE);
        registerSpaceChangeReceiver();
    }

    /**
     * Releases the receiver and the service binding that onCreate set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterSpaceChangeReceiver();
        mActivity.unbindService(mConnection);
    }

    private void unRegisterSpaceChangeReceiver() {
        mActivity.unregisterReceiver(mSpaceChangeReceiver);
    }

    private void registerSpaceChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_AUTHORIZED);

        mActivity.registerReceiver(mSpaceChangeReceiver, intentFilter);
    }

    /**
     * Fills only fields that are non-null and non-empty, otherwise leaving the layout's own
     * content. It can run twice, the second time from the background fetch in parseQRCode.
     */
    private void initView() {
        create = (Button) findViewById(R.id.creteSpace);
        mSpaceNameText = (TextView) findViewById(R.id.space_name_text);
        mDescriptionText = (TextView) findViewById(R.id.space_des_text);
        mSpaceIconView = (ImageView) findViewById(R.id.space_image);

        create.setOnClickListener(this);

        if (mSpaceName != null && !mSpaceName.equals("")) {
            mSpaceNameText.setText(mSpaceName);
        }

        if (mDescription != null && !mDescription.equals("")) {
            mDescriptionText.setText(mDescription);
        }

        if (mBannerUrl != null && !mBannerUrl.equals("")) {
            ImageLoader.getInstance().displayImage(mBannerUrl, mSpaceIconView);
        }
    }

    /**
     * Accepts three forms of launch data. The first is an airspaces URI whose info parameter holds
     * Base64 JSON, and the second is an airspaces URI whose url parameter is looked up over the
     * network. The third is a plain http or https URL used directly as the invitation with the
     * default name. Any other scheme, an empty originalurl, or bad Base64 or JSON shows the
     * invalid-code toast and finishes.
     */
    private void parseQRCode() {
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            Uri uri = intent.getData();
            String scheme = uri == null ? null : uri.getScheme();
            if ("airspaces".equals(scheme)) {
                String jsonInfoBase64 = uri.getQueryParameter("info");
                if (jsonInfoBase64 != null) {
                    try {
                        // Flag 0 is Base64.DEFAULT; a decode failure throws
                        // IllegalArgumentException, and getString throws JSONException when any of
                        // the four keys is absent.
                        String jsonInfo = new String(Base64.decode(jsonInfoBase64, 0));
                        JSONObject jsonObject = new JSONObject(jsonInfo);
                        mSpaceURL = jsonObject.getString("originalurl");
                        mSpaceName = jsonObject.getString("name");
                        mBannerUrl = jsonObject.getString("banner");
                        mDescription = jsonObject.getString("description");

                        if (TextUtils.equals(mSpaceURL, "")) {
                            handleInvalidQrCode();
                        }
                    } catch (IllegalArgumentException ex) {
                        Log.e(TAG, "Base64 decode error", ex);
                        handleInvalidQrCode();
                    } catch (JSONException e) {
                        Log.e(TAG, "JSON decode error", e);
                        handleInvalidQrCode();
                    }
                } else {
                    final String inviteUrl = uri.getQueryParameter("url");
                    if (inviteUrl == null) {
                        handleInvalidQrCode();
                    } else {
                        // The web lookup runs on a ThreadPool thread, and only the view refresh
                        // and the dialog dismissal are posted back to the UI thread.
                        mInitDialog = ProgressDialog.show(mActivity, "", mActivity
                                .getResources().getString(R.string.loading));
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                final AirSpaceInfo airSpaceInfo = WebApiAccessHelper
                                        .getAirSpaceInfo(inviteUrl);
                                mSpaceName = airSpaceInfo.mSpaceName;
                                mBannerUrl = airSpaceInfo.mIconUrl;
                                mSpaceURL = airSpaceInfo.mInviteUrl;
                                mDescription = airSpaceInfo.mDescription;
                                postOnUiThread(new UiRunnable(AirSpaceActivity.this) {
                                    @Override
                                    protected void runOnUiThread() {
                                        initView();
                                        if (mInitDialog != null && mInitDialog.isShowing()) {
                                            mInitDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                mSpaceURL = uri.toString();
                mSpaceName = mActivity.getResources().getString(R.string.space_name_default);
            } else {
                handleInvalidQrCode();
            }
        }
    }

    /**
     * The sentinel decides the action: with no space yet the button starts creation; otherwise it
     * asks SwitchUserService to switch to mSpaceId and closes this screen.
     */
    @Override
    public void onClick(View v) {
        if (mSpaceId == -10000) {
            addNewDownloadableSpace();
        } else {
            Intent intent = new Intent(mActivity, SwitchUserService.class);
            intent.putExtra("params_target_user_id", mSpaceId);
            mActivity.startService(intent);
            mActivity.finish();
        }
    }

    /**
     * Checks, in order, the network, a parsed invitation URL and build support (not international
     * and at least Lollipop). If air spaces already exist, it refuses at two or more. If one of
     * them stored the same invitation URL, it offers to enter that space instead. If the list
     * cannot be fetched over the binder, it goes on to create.
     */
    private void addNewDownloadableSpace() {
        if (!ConnectivityUtils.isNetConnected(mActivity)) {
            Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.need_network_when_create),
                    Toast.LENGTH_SHORT).show();
        } else if (mSpaceURL == null) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.invalid_qr_code),
                    Toast.LENGTH_SHORT).show();
        } else if (Build.IS_INTERNATIONAL_BUILD || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.not_support_air_space),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (CrossUserUtils.hasAirSpace(mAppContext)) {
                try {
                    List<UserInfo> airspaceList = mSpaceBinder.getAirSpaceUsers();
                    if (airspaceList.size() >= 2){
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.airspace_users_full), Toast.LENGTH_SHORT).show();
                    } else {
                        for (UserInfo info : airspaceList) {
                            if (TextUtils.equals(mSpaceURL, Settings.Secure.getStringForUser(mAppContext.getContentResolver(), AIRSPACE_URL, info.id))) {
                                showSameSpaceDialog(info);
                                return;
                            }
                        }
                        createAirSpace();
                    }
                } catch (RemoteException e) {
                    createAirSpace();
                }
            } else {
                createAirSpace();
            }
        }
    }

    /**
     * Shows the progress dialog and asks the bound service to create the user on a ThreadPool
     * thread. A null handle, including the one left after a RemoteException, dismisses the dialog
     * with the users-full message. On success the dialog stays open until the authorized broadcast
     * arrives.
     */
    private void createAirSpace() {
        mCreateSpaceDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.downloading_space));
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UserHandle spaceHandle = null;
                try {
                    spaceHandle = mSpaceBinder.createAirSpace(mSpaceName, mSpaceURL);
                } catch (RemoteException e) {
                }
                if (spaceHandle == null) {
                    Log.e(TAG, "Count not create Space. Space limit reached.");
                    postOnUiThread(new UiRunnable(AirSpaceActivity.this) {
                        @Override
                        protected void runOnUiThread() {
                            if (mCreateSpaceDialog != null && mCreateSpaceDialog.isShowing()) {
                                mCreateSpaceDialog.dismiss();
                            }
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.airspace_users_full), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Stores the new user's id, which the receiver and later clicks rely on, then
                    // writes two system settings for that user.
                    mSpaceId = mSpaceManagerWrapper.getSpaceInfoId(spaceHandle);
                    MiuiSettings.System.putBooleanForUser(getContentResolver(),
                            "new_numeric_password_type", true, mSpaceId);
                    MiuiSettings.System.putBooleanForUser(getContentResolver(),
                            "open_personal_assistant", false, mSpaceId);
                }
            }
        });
    }

    /**
     * Issues an empty update on the securitycore provider's activeGraphiteApps URI, once per
     * onCreate.
     */
    private void enableGraphiteApp() {
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        Uri uri = Uri.parse("content://com.miui.securitycore.provider/activeGraphiteApps");
        contentResolver.update(uri, new ContentValues(), null, null);
    }

    /**
     * Shows the toast and finishes; callers in parseQRCode go on after this returns, so onCreate
     * still completes.
     */
    private void handleInvalidQrCode() {
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.invalid_qr_code),
                Toast.LENGTH_SHORT).show();
        mActivity.finish();
    }

    /**
     * The positive button switches into the matching existing space and finishes; any other button
     * goes on to create a new space from the same URL.
     */
    private void showSameSpaceDialog(final UserInfo info) {
        CommonDialog d = new CommonDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(mActivity, SwitchUserService.class);
                    intent.putExtra("params_target_user_id", info.id);
                    mActivity.startService(intent);
                    mActivity.finish();
                } else {
                    createAirSpace();
                }
            }
        });
        d.setTitle(mActivity.getResources().getString(R.string.same_qr_code_title, info.name));
        d.setMessage(mActivity.getResources().getString(R.string.same_qr_code_des));
        d.setNegativeText(R.string.same_qr_code_create_space);
        d.setPositiveText(R.string.same_qr_code_enter_space);
        d.show();
    }
}
