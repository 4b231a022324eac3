/*
 * Started service that either recovers a protected space or registers it for later recovery, for
 * the user id given in the start intent. onStartCommand checks the intent, registers a receiver
 * for the recovered and authorized broadcasts, and binds the account service. Once connected, it
 * fetches the encrypted user id and calls recoverySpace or registerSpace on a pool thread,
 * according to the action extra. Both paths get a signed body and digest from signWithSecure.
 * Recovery posts them to the space server; registration passes them to a provisioning service. The
 * service stops on each failure and when a result broadcast arrives.
 */
package com.miui.securityspace.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.net.DeviceUtil;
import com.miui.securitycore.net.WebApiAccessHelper;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.utils.ConnectivityUtils;
import com.xiaomi.accountsdk.account.IXiaomiAccountService;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.utils.EasyMap;

import java.io.IOException;
import java.util.List;

import miui.accounts.ExtraAccountManager;
import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryService extends Service {
    /**
     * Sent as the type field of the user auth payload in both recovery and registration.
     */
    private static final String ACCOUNT_TYPE = "com.xiaomi.secureserver";
    /**
     * Parsed into the data URI of the provisioning intent, used only when the target space is not
     * yet provisioned.
     */
    private static final String DEFAULT_SPACE_URI = "http://lorvadex.com/generateSpace?server=https%3A%2F%2Fgraphite-ssms.example&token=YOUR_SPACE_TOKEN&sscm=graphite-sscm.example&noPersistentConnection=true";
    public static final String PARAMS_KEY_ACTION = "action";
    /**
     * System property name, not an intent extra key; the receiver sets it to 1 when a recovery
     * succeeds.
     */
    public static final String PARAMS_KEY_NEED_RESET_PASSWD = "sys.space.passwd";
    public static final String PARAMS_KEY_USERID = "userId";
    public static final String REQUEST_TYPE_RECOVERY = "recovery";
    public static final String REQUEST_TYPE_REGISTER = "register";
    /**
     * Auth token type requested from AccountManager in signWithSecure.
     */
    public static final String SID = "miuisec_srv";
    private static final String TAG = "RecoveryService";
    private Account mAccount;
    private AccountManager mAccountManager;
    /**
     * Encrypted user id fetched in onServiceConnected. It must be set before signWithSecure runs,
     * which sends it as a cookie and passes it as the format argument of the request URL.
     */
    private String cUserId;
    private boolean mIsAccountServiceBound;
    /**
     * True only when the start intent's action extra equals recovery; it picks recoverySpace over
     * registerSpace and is not checked against any stored registration.
     */
    private boolean mIsRegistered;
    private boolean mIsReceiverRegistered;
    /**
     * Ends the flow. A recovered broadcast with success true sets the password reset property,
     * switches to the recovered user and tracks a recovery. An authorized broadcast only tracks a
     * registration. Either broadcast stops the service, even a failed recovery.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_RECOVERED)) {
                boolean isSuccessful = intent.getBooleanExtra(SpaceManagerWrapper.SpaceIntentConstants.EXTRA_SUCCESS, false);
                Log.d(RecoveryService.TAG, "Space recovery command received: " + (isSuccessful ? "SUCCESS" : "FAILED"));
                if (isSuccessful) {
                    SystemProperties.set(RecoveryService.PARAMS_KEY_NEED_RESET_PASSWD, "1");
                    RecoveryService.this.mSpaceManagerWrapper.switchUser(RecoveryService.this.mUserIdToRecovery);
                    AnalyticsHelper.trackPasswordRecovery(true);
                }
                RecoveryService.this.stopSelf();
            } else if (action.equals(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_AUTHORIZED)) {
                Log.d(RecoveryService.TAG, "Space register command received SUCCESS");
                AnalyticsHelper.trackPasswordRecovery(false);
                RecoveryService.this.stopSelf();
            }
        }
    };
    private SpaceManagerWrapper mSpaceManagerWrapper;
    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                IXiaomiAccountService mMiAccountService = IXiaomiAccountService.Stub.asInterface(service);
                // A failure in the binder conversion or this remote call is tracked, and the
                // service stops before any request is sent.
                RecoveryService.this.cUserId = mMiAccountService.getEncryptedUserId(ExtraAccountManager.getXiaomiAccount(RecoveryService.this));
                // The network work is moved to ThreadPool because this callback runs on the main
                // thread and signWithSecure blocks.
                ThreadPool.execute(new Runnable() {
                    public void run() {
                        if (RecoveryService.this.mIsRegistered) {
                            RecoveryService.this.recoverySpace();
                        } else {
                            RecoveryService.this.registerSpace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsHelper.trackPasswordRecoveryError("bind XiaomiAccountService error");
                RecoveryService.this.stopSelf();
            }
        }

        // Empty, so a lost connection neither stops the service nor cancels a request already
        // under way.
        public void onServiceDisconnected(ComponentName className) {
        }
    };
    /**
     * Target user id from the start intent; -10000 means it was not given, and onStartCommand then
     * stops the service.
     */
    private int mUserIdToRecovery;

    /**
     * Fields sent as query parameters to the secure server by signWithSecure; regId is empty for
     * registration.
     */
    class RequestData {
        public String imei;
        public String regId;
        public String spaceId;
        public String type;
        public String uid;

        RequestData() {
        }
    }

    /**
     * Signed body and digest from the secure server, forwarded unchanged as request and
     * request_digest.
     */
    class ResponseData {
        String request;
        String requestDigest;

        ResponseData() {
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        // Both flags keep onDestroy from unbinding or unregistering what an early return in
        // onStartCommand never set up.
        if (this.mIsAccountServiceBound) {
            unbindService(this.mServiceConnection);
        }
        if (this.mIsReceiverRegistered) {
            unregisterReceiver(this.mReceiver);
            this.mIsReceiverRegistered = false;
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // International builds skip the whole flow and stop at once.
        if (Build.IS_INTERNATIONAL_BUILD) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        Log.d(TAG, "start Recovery Service");
        if (intent == null) {
            Log.d(TAG, "intent can't be null");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        this.mSpaceManagerWrapper = new SpaceManagerWrapper(this);
        // Any action other than recovery, including a missing extra, selects registration.
        this.mIsRegistered = TextUtils.equals(intent.getStringExtra("action"), REQUEST_TYPE_RECOVERY);
        this.mAccount = ExtraAccountManager.getXiaomiAccount(this);
        this.mAccountManager = AccountManager.get(this);
        this.mUserIdToRecovery = intent.getIntExtra("userId", -10000);
        // Recovery needs an account signed in on this user and a target user id; missing either
        // stops the service before the receiver or binding is set up.
        if (this.mAccount == null) {
            Log.d(TAG, "not login xioami account in owner space, stop Recovery Space");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        } else if (this.mUserIdToRecovery == -10000) {
            Log.d(TAG, "mUserIdToRecovery can not be " + "USER_NULL");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        } else {
            Log.d(TAG, "userId: " + this.mUserIdToRecovery);
            // Restricting the intent to one package makes the bind explicit, so only that
            // package's service can answer it.
            Intent xiaomiAccountService = new Intent("android.intent.action.BIND_XIAOMI_ACCOUNT_SERVICE");
            xiaomiAccountService.setPackage("com.xiaomi.account");
            IntentFilter filter = new IntentFilter(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_RECOVERED);
            filter.addAction(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_AUTHORIZED);
            // Registered before the bind, so it is already listening when the request sent from
            // the connection callback produces a result broadcast.
            registerReceiver(this.mReceiver, filter);
            this.mIsReceiverRegistered = true;
            // Flag 1 is BIND_AUTO_CREATE, which creates the account service if it is not running.
            // The result is kept so onDestroy unbinds only after a successful bind.
            this.mIsAccountServiceBound = bindService(xiaomiAccountService, this.mServiceConnection, 1);
            // 3 is START_REDELIVER_INTENT: if the process is killed, the system restarts the
            // service with this same intent.
            return 3;
        }
    }

    /**
     * Runs on a pool thread. It needs the server URL and regId stored for the target user; if
     * either is empty the space counts as unregistered, the error is tracked and the service
     * stops.
     */
    private void recoverySpace() {
        if (ConnectivityUtils.isNetConnected(this)) {
            final String serverUrl = SpaceManagerWrapper.getServerUrlToRecovery(this.mUserIdToRecovery, getContentResolver());
            final String regId = SpaceManagerWrapper.getRegIdToRecovery(this.mUserIdToRecovery, getContentResolver());
            if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(regId)) {
                Log.e(TAG, "Space registration must complete registration to be recovered.");
                AnalyticsHelper.trackPasswordRecoveryError("Recovery Error : Space not registered");
                stopSelf();
                return;
            }
            RequestData requestData = new RequestData();
            requestData.type = REQUEST_TYPE_RECOVERY;
            // uid is this app's process uid and spaceId the target user id, both as decimal
            // strings; for example, target user 10 gives spaceId 10.
            requestData.uid = "" + android.os.Process.myUid();
            requestData.imei = DeviceUtil.getIMEI();
            requestData.regId = regId;
            requestData.spaceId = "" + this.mUserIdToRecovery;
            // Blocks on the token fetch and the HTTP call. A null result has already been tracked
            // inside signWithSecure.
            ResponseData responseData = signWithSecure(requestData);
            if (responseData == null) {
                Log.d(TAG, "recovery failed, responseData is null");
                stopSelf();
                return;
            }
            final String request = responseData.request;
            final String request_digest = responseData.requestDigest;
            final JSONObject userAuth = new JSONObject();
            try {
                userAuth.put("type", ACCOUNT_TYPE);
                userAuth.put("request", request);
                userAuth.put("request_digest", request_digest);
                this.mSpaceManagerWrapper.forceSscmConnection(300000, null);
                // The POST runs on an AsyncTask and this path does not stop the service; the
                // recovered broadcast handled by mReceiver does that.
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        WebApiAccessHelper.recoverySpace(RecoveryService.this.getRecoveryUrl(serverUrl, regId), userAuth.toString());
                        return null;
                    }
                }.execute(new Void[0]);
            } catch (JSONException e) {
                e.printStackTrace();
                stopSelf();
            }
        } else {
            Log.d(TAG, "Network must be available for recovery.");
            stopSelf();
        }
    }

    /**
     * Runs on a pool thread. It signs a register request with an empty regId, then starts the
     * provisioning service as the target user with the signed payload. The service stays alive
     * until the authorized broadcast arrives.
     */
    private void registerSpace() {
        if (ConnectivityUtils.isNetConnected(this)) {
            RequestData requestData = new RequestData();
            requestData.type = REQUEST_TYPE_REGISTER;
            requestData.uid = "" + android.os.Process.myUid();
            requestData.imei = DeviceUtil.getIMEI();
            requestData.regId = "";
            requestData.spaceId = "" + this.mUserIdToRecovery;
            ResponseData responseData = signWithSecure(requestData);
            if (responseData == null) {
                Log.d(TAG, "Register failed ,ResponseData is null ");
                stopSelf();
                return;
            }
            Bundle userAuth = new Bundle();
            String request = responseData.request;
            String request_digest = responseData.requestDigest;
            userAuth.putString("type", ACCOUNT_TYPE);
            userAuth.putString("request", request);
            userAuth.putString("request_digest", request_digest);
            Intent intent = new Intent();
            // An already provisioned space gets the update action. A new space gets the provision
            // action with DEFAULT_SPACE_URI as the intent data.
            if (this.mSpaceManagerWrapper.isProvinced(this.mUserIdToRecovery)) {
                intent.setAction(SpaceManagerWrapper.SpaceIntentConstants.ACTION_PROVISION_UPDATE);
            } else {
                intent.setAction(SpaceManagerWrapper.SpaceIntentConstants.ACTION_PROVISION_SPACE);
                Uri callbackUri = null;
                String callback = DEFAULT_SPACE_URI;
                if (callback != null) {
                    callbackUri = Uri.parse(callback);
                }
                if (callbackUri != null) {
                    intent.setData(callbackUri);
                }
            }
            // The first resolved service is made the explicit component. If none resolves, the
            // error is tracked and the service stops.
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfos.isEmpty()) {
                Log.e(TAG, String.format("No service matching %s present.", new Object[]{intent.getAction()}));
                AnalyticsHelper.trackPasswordRecoveryError("Graphite SDK error No service matching register");
                stopSelf();
                return;
            }
            String packageName = resolveInfos.get(0).serviceInfo.applicationInfo.packageName;
            String className = resolveInfos.get(0).serviceInfo.name;
            intent.setClassName(packageName, className);
            // The recovery flag and the auth Bundle travel as extras to the provisioning service.
            intent.putExtra(SpaceManagerWrapper.SpaceIntentConstants.EXTRA_PROVISION_RECOVERY_KEY, true);
            intent.putExtra(SpaceManagerWrapper.SpaceIntentConstants.EXTRA_PROVISION_USER_AUTH, userAuth);
            UserHandle UserHandle = new SpaceManagerWrapper(getApplicationContext()).getUserHandleFor(this.mUserIdToRecovery);
            // Started as the target user so the provisioning service runs inside that space, not
            // in the caller's user.
            startServiceAsUser(intent, UserHandle);
            return;
        }
        Log.e(TAG, "Network must be available to register for recovery.");
        stopSelf();
    }

    /**
     * Gets an auth token and splits it into a service token and a security part. Then it sends a
     * GET to the secure server's spaces endpoint, with the request fields as parameters and the
     * service token and encrypted user id as cookies. Returns body and digest from the JSON reply,
     * or null after tracking the error and stopping the service. If the token cannot be parsed or
     * lacks a part, it returns null at once, without tracking or stopping.
     */
    public ResponseData signWithSecure(RequestData requestData) {
        SimpleRequest.StringContent content = null;
        // A second attempt is made after invalidating a rejected auth token
        for (int i = 0; i < 2; i++) {
            String authToken = null;
            try {
                // getResult blocks until the account manager answers. The true argument asks it to
                // notify the user if the account needs attention.
                authToken = ((Bundle) this.mAccountManager.getAuthToken(this.mAccount, SID, null, true, null, null).getResult()).getString("authtoken");
                ExtendedAuthToken extendedToken = ExtendedAuthToken.parse(authToken);
                if (extendedToken == null) {
                    return null;
                }
                String serviceToken = extendedToken.authToken;
                String security = extendedToken.security;
                if (serviceToken == null || security == null) {
                    return null;
                }
                EasyMap<String, String> params = new EasyMap();
                params.put("i", requestData.imei);
                params.put("uid", requestData.uid);
                params.put("spaceId", requestData.spaceId);
                params.put("type", requestData.type);
                params.put("regId", requestData.regId);
                EasyMap<String, String> cookies = new EasyMap();
                cookies.easyPut("serviceToken", serviceToken);
                cookies.easyPut("cUserId", this.cUserId);
                content = SimpleRequest.getAsString(String.format(WebApiAccessHelper.getServer() + "/sec/spaces", new Object[]{this.cUserId}), params, cookies, true);
                break;
            } catch (AuthenticationFailureException e) {
                // The rejected token is invalidated so the second pass fetches a fresh one; if
                // both passes fail, content stays null.
                this.mAccountManager.invalidateAuthToken("com.xiaomi", authToken);
                Log.d(TAG, "return 401 ,retry");
                if (i == 1) {
                    AnalyticsHelper.trackPasswordRecoveryError("AuthenticationFailure");
                }
            } catch (AccessDeniedException e) {
                // These failures are tracked but do not leave the loop, so each caught exception
                // type also gets a second pass.
                e.printStackTrace();
                AnalyticsHelper.trackPasswordRecoveryError("AccessDeniedException");
            } catch (IOException e) {
                e.printStackTrace();
                AnalyticsHelper.trackPasswordRecoveryError("IOException");
            } catch (OperationCanceledException e) {
                e.printStackTrace();
                AnalyticsHelper.trackPasswordRecoveryError("OperationCanceledException");
            } catch (AuthenticatorException e) {
                e.printStackTrace();
                AnalyticsHelper.trackPasswordRecoveryError("AuthenticatorException");
            }
        }
        // Reached after a successful request or after both passes fail. A JSON parse failure is
        // tracked and then also falls through to the generic report below.
        if (!(content == null || content.getBody() == null)) {
            try {
                JSONObject jsonObject = new JSONObject(content.getBody());
                ResponseData responseData = new ResponseData();
                responseData.request = jsonObject.getString("body");
                responseData.requestDigest = jsonObject.getString("digest");
                return responseData;
            } catch (JSONException e) {
                Log.e(TAG, "json parse error " + content.getBody(), e);
                AnalyticsHelper.trackPasswordRecoveryError("Secure Server error json parse error " + content.getBody() + " [imei=" + requestData.imei + ";uid=" + requestData.uid + ";spaceId=" + requestData.spaceId + ";type=" + requestData.type + ";regId=" + requestData.regId + "]");
                e.printStackTrace();
            }
        }
        StringBuilder errorMessage = new StringBuilder().append("Secure Server error ");
        // With no content the reason is "can't connect"; otherwise it is the HTTP code, so a 500
        // reply with no body reports "response code is 500".
        String reason = content == null ? "can't connect" : "response code is " + content.getHttpCode();
        AnalyticsHelper.trackPasswordRecoveryError(errorMessage.append(reason).toString());
        stopSelf();
        return null;
    }

    private String getRecoveryUrl(String serverUrl, String regId) {
        // For server URL S and regId R this gives S/api/v3/user/spaces/R/recover.
        return serverUrl + "/api/v3/user/spaces/" + regId + "/recover";
    }
}
