/*
 * Adapts BaseDialog into a reusable dialog whose button clicks go to a listener the caller
 * supplies and whose content view is optional. Callers construct it, set the button texts and
 * view, then call show.
 */
package com.miui.securityspace.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.miui.common.base.ui.BaseDialog;

public class CommonDialog extends BaseDialog{
	private DialogInterface.OnClickListener mClickListener;
	private View mView;
	
	public CommonDialog(Activity activity, DialogInterface.OnClickListener clickListener) {
		super(activity);
		// May be null, in which case onClick ignores button presses.
		mClickListener = clickListener;
	}
	
	@Override
	protected void onClick(DialogInterface dialog, int which) {
		if(mClickListener != null){
			mClickListener.onClick(dialog, which);
		}
	}
	
	@Override
	protected void onBuild(AlertDialog dialog){
		// mView is read only here, so setView has an effect only when it is called before the
		// dialog is built.
		if(mView != null){
			dialog.setView(mView);
		}
		dialog.setCancelable(true);
	}
	
	@Override
	protected void onShow(AlertDialog dialog){
		
	}

	@Override
	protected int getPositiveButtonText() {
		return 0; 
	}

	@Override
	protected int getNegativeButtonText() {
		return 0;
	}
	
	public void setPositiveText(int text){
		// Takes a string resource id and resolves it through the activity before handing the text
		// to the base class.
		setPostiveText(mActivity.getString(text));
	}
	
	public void setNegativeText(int text){
		setNagetiveText(mActivity.getString(text));
	}
	
	public void setView(View view){
		mView = view;
	}
	
	public void show(){
		showDialog();
	}
}
