/*
 * Shows the apps seen across the current user and user 0, lets the user pick a new install state
 * for one app, and asks a bound service to apply it. On resume, when the current user is not user
 * 0, a background task fetches the list behind a loading view and fills the ListView. Tapping a
 * row opens a single-choice dialog. Choosing flag 2 switches at once; any other new choice first
 * asks for confirmation. The switch runs through the service on a background task, then hides the
 * loading view, posts a delayed toast and, on success, updates that row's flag. The service
 * binding is made in onActivityCreated and released in onDestroy.
 */
package com.miui.securityspace.ui.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.miui.common.base.ui.LoadingFragment;
import com.miui.securitycore.R;
import com.miui.securityspace.service.ISpaceService;
import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.switchdata.app.UserAppManager;
import com.miui.securityspace.switchdata.app.UserApplicationInfo;
import com.miui.securityspace.ui.activity.GuideSuccessActivity;
import com.miui.securityspace.ui.adapter.SwitchAppDialogAdapter;
import com.miui.securityspace.ui.adapter.SwitchAppListAdapter;
import com.miui.securityspace.ui.widget.CommonDialog;

import java.util.ArrayList;

public class SwitchAppsFragment extends LoadingFragment {

    /**
     * Intent extra key read in onCreateView2; when true the complete button is shown.
     */
    public static final String    KEY_TYPE_GUIDE_SETTING = "com.miui.securityspace.type_guide_setting";

    private static final String TAG                    = "SwitchAppsFragment";
    /**
     * Passed with USER_CURRENT to both the cross-user fetch and the switch call; when the two ids
     * are equal, onResume loads nothing.
     */
    private static final int USER_OWNER               = 0;
    /**
     * Evaluated once, when the class is loaded, from the user the process runs as.
     */
    private static final int USER_CURRENT             = UserHandle.myUserId();

    private UserAppManager      mUserAppManager;
    private SwitchAppListAdapter mSwitchAppListAdapter;
    private SwitchAppDialogAdapter mSwitchAppDialogAdapter;
    
    private ListView            mListView;
    /**
     * Kept so doLoadAppTask can tell whether a load is still pending or running.
     */
    private AsyncTask           mLoadAppsTask;
    private Button              mCompleteBtn;

    private Handler             mHandler;

    /**
     * Choice dialog entries; the chosen index is the install flag sent to the service, so the
     * confirm title and message arrays need an entry for every index here.
     */
    private String[]            mContentArray;
    private String[]            mConfirmTitleArray;
    private String[]            mConfirmMsgArray;

    private ISpaceService mSpaceService;
    private ServiceConnection mServiceConnection;
    
    /**
     * Set in onCreateView2 from the hosting activity's intent, before initView reads it to show or
     * hide the complete button.
     */
    private boolean isFromGuide = false;

    @Override
    protected int onCreateViewLayout() {
        return R.layout.fragment_switch_app_list;
    }

    @Override
    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The only place mSpaceService is assigned, from the raw binder once the bind completes.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mSpaceService = ISpaceService.Stub.asInterface(service);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy undoes this bind.
        this.mActivity.bindService(new Intent(mActivity, SecondSpaceService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView2(inflater, container, savedInstanceState);

        // With no extras, or no such key (getBoolean then returns false), the fragment behaves as
        // not coming from the guide.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) 
            isFromGuide = bundle.getBoolean(KEY_TYPE_GUIDE_SETTING);        
    }
    
    @Override
    protected void initView() {
        setTitle(mActivity.getString(R.string.switch_apps_settings));
        // Back presses are refused while a load or switch shows the loading view.
        setAllowBackWhileLoading(false);

        mUserAppManager = new UserAppManager(mActivity);
        
        final Resources res = mActivity.getResources();
        mContentArray = res.getStringArray(R.array.switch_apps_entries);
        mConfirmTitleArray = res.getStringArray(R.array.switch_apps_title_confirms);
        mConfirmMsgArray = res.getStringArray(R.array.switch_apps_msg_confirms);

        // Handler() attaches to the looper of the thread running initView, so postToast runs its
        // toasts there.
        mHandler = new Handler();

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's current install flag becomes the preselected choice, and the position
                // is kept so the same row can be updated after the switch.
                UserApplicationInfo uai = mSwitchAppListAdapter.getItem(position);
                showSwitchAppDialog(uai.getInstallFlag(), uai.getPackageName().toString(), position);
            }
        });
        
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
        if(isFromGuide){
            mCompleteBtn.setVisibility(View.VISIBLE);
        } else{
            mCompleteBtn.setVisibility(View.GONE);
        }
        
        mCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(mActivity,GuideSuccessActivity.class));                   
            }
        });          
    }

    /**
     * A new task is made only when none exists or the last one has FINISHED; a pending or running
     * load is left alone, so repeated resumes do not stack loads.
     */
    public void doLoadAppTask() {
        if (mLoadAppsTask == null || mLoadAppsTask.getStatus() == AsyncTask.Status.FINISHED) {
            mLoadAppsTask = new LoadAppsTask().execute((Void[]) null);
        }
    }

    private void populateApps(ArrayList<UserApplicationInfo> appInfos) {
        // A null list keeps the current adapter; the check is needed because the result can arrive
        // after the fragment has left its activity.
        if (isAttatched() && appInfos != null) {
            mSwitchAppListAdapter = new SwitchAppListAdapter(mActivity, appInfos);
            mListView.setAdapter(mSwitchAppListAdapter);
        }
    }
    
    private void showSwitchAppDialog(final int checkedItem, final String packageName, final int listPos) {
        if (isAttatched()) {
            // The dialog is filled in through onPrepareBuild rather than through a click listener,
            // so the single-choice list can carry its own handler.
            CommonDialog dialog = new CommonDialog(mActivity, null) {
                @Override
                protected void onPrepareBuild(AlertDialog.Builder builder) {
                    prepareSwitchAppDialogBuild(builder, checkedItem, packageName, listPos);
                }
            };
            
            dialog.setTitle(mActivity.getString(R.string.title_choose_app_status));                
            dialog.show();  
            
        }
    }

    private void prepareSwitchAppDialogBuild(AlertDialog.Builder builder, final int checkedItem, final String packageName,
            final int listPos) {
        // A fresh adapter is made per dialog, with checkedItem marking the row's current flag.
        mSwitchAppDialogAdapter = new SwitchAppDialogAdapter(mActivity, mContentArray, checkedItem);
        builder.setSingleChoiceItems(mSwitchAppDialogAdapter, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < 0 || which >= mContentArray.length) {
                    return;
                }
    
                int finalFlag = which;
                // Example: current flag 0, user taps 2, so the loading view shows and the switch
                // starts at once; user taps 1, so a confirm dialog opens titled
                // mConfirmTitleArray[1]. Tapping the current flag only closes the dialog.
                if (finalFlag != checkedItem) {
                    // flag 2 only creates an app icon, so it needs no confirmation
                    if (finalFlag == 2) {
                        showLoadingView();
                        setLoadingText(R.string.creating_app_icon);
                        
                        switchAppAsync(checkedItem, finalFlag, packageName, listPos);
                    } else {
                        showConfirmDialog(checkedItem, finalFlag, packageName, listPos);
                    }                    
                }
                
                // Closes the choice dialog in every case, including the early return path not
                // being reached.
                dialog.cancel();
            }
        });

        // With null text the builder adds no such button, so tapping an item is the only way to
        // act.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);        
    }
    
    private void showConfirmDialog(final int initFlag, final int finalFlag, final String packageName, final int listPos) {
        CommonDialog dialog = new CommonDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts the switch; any other button just closes.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoadingView();
                    setLoadingText(R.string.switching);
                    
                    switchAppAsync(initFlag, finalFlag, packageName, listPos);
                    
                    dialog.cancel();
                } else {
                    dialog.cancel();
                }
            }
        });
        
        // Indexed by the target flag, not the current one.
        dialog.setTitle(mConfirmTitleArray[finalFlag]);
        dialog.setMessage(mConfirmMsgArray[finalFlag]);
        dialog.setNegativeText(android.R.string.no);
        dialog.setPositiveText(android.R.string.yes);
        dialog.show();      
    }
    
    /**
     * Runs on the UI thread from onPostExecute. Example: row at position 3 with flag 0 switched to
     * 1 successfully gets flag 1 and the list redraws; on failure the row keeps flag 0 and only
     * the failure toast appears.
     */
    private void afterSwitchApp(int finalFlag, int listPos, boolean success) {
        if (success) {
            int msgId;
            if (finalFlag == 2) {
                msgId = R.string.create_app_icon_success;
            } else {
                msgId = R.string.switch_success;
            }
            
            postToast(msgId);                            
            mSwitchAppListAdapter.getItem(listPos).setInstallFlag(finalFlag);
            mSwitchAppListAdapter.notifyDataSetChanged();
        } else {
            int msgId;
            
            if (finalFlag == 2) {
                msgId = R.string.create_app_icon_failed;
            } else {
                msgId = R.string.switch_failed;
            }
            
            postToast(msgId);  
        }        
    }

    /**
     * Each call starts its own task; the arguments are captured final so the background step and
     * onPostExecute see the values from the click.
     */
    private void switchAppAsync(final int initFlag, final int finalFlag, final String packageName, final int listPos) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // This call runs off the UI thread and needs the service to be bound. A
                // RemoteException leaves success false, so the failure toast is shown.
                try {
                    // The result is auto-unboxed into the task's Boolean.
                    return mSpaceService.switchAppsCrossUser(initFlag, finalFlag, USER_CURRENT, USER_OWNER, packageName);
                } catch (RemoteException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // The loading view is hidden before the toast and list update so the result
                // becomes visible.
                hideLoadingView();
                afterSwitchApp(finalFlag, listPos, success);
            }
        }.execute();
    }

    private void postToast(final int msgId) {
        // Shown 500 ms later; attachment is checked when the runnable runs because the fragment
        // can leave its activity during the delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttatched()) {
                    Toast.makeText(mActivity, getResources().getString(msgId), Toast.LENGTH_SHORT).show();
                }
            }
        }, 500);
    }
    
    @Override
    public void onDestroy() {
        // Pairs with the bindService in onActivityCreated and runs before the base class teardown.
        this.mActivity.unbindService(mServiceConnection);
        super.onDestroy();
    }    
    
    @Override
    public void onResume() {
        super.onResume();
        // When the process already runs as user 0, no load starts and the list stays empty.
        if (USER_CURRENT != USER_OWNER) {
            doLoadAppTask();
        }
    }

    /**
     * onPreExecute shows the loading view on the UI thread, doInBackground fetches the cross-user
     * list off it, and onPostExecute hides the view and fills the list.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<UserApplicationInfo>> {
        @Override
        protected ArrayList<UserApplicationInfo> doInBackground(Void... params) {
            return mUserAppManager.fetchAppsCrossUser(USER_CURRENT, USER_OWNER);
        }

        @Override
        protected void onPostExecute(ArrayList<UserApplicationInfo> appInfos) {
            hideLoadingView();  
            populateApps(appInfos);         
        }

        @Override
        protected void onPreExecute() {
            showLoadingView();                
            setLoadingText(R.string.loading_apps);
        }
    }
}
