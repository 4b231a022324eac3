/*
 * Shows a one-button tips dialog about the second-space desktop through DialogBuilder. Title and
 * message are set as fields from string resources, and the positive label is passed to show. After
 * build, the dialog's dismiss listener is given this activity. getAppCompatActionBar only
 * delegates to the parent class.
 */
package com.miui.securityspace.ui.activity;

import android.os.Bundle;

import alerts.DialogBuilder;

import c6.BaseMiuiActivity;

import com.miui.securitycore.R;

import i5.DismissListener;

import miuix.appcompat.app.ActionBar;

public class SecondSpaceDesktopDialogActivity extends BaseMiuiActivity {

   @Override
   public final ActionBar getAppCompatActionBar() {
      return super.getAppCompatActionBar();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      DialogBuilder dialogBuilder = new DialogBuilder(this.activity, null);
      dialogBuilder.title = getResources().getString(R.string.second_space_desktop_tips_dialog_title);
      dialogBuilder.message = getResources().getString(R.string.second_space_desktop_tips_dialog_message);
      dialogBuilder.show(R.string.second_space_desktop_tips_dialog_positive_text);
      dialogBuilder.build();
      // The listener is set on the dialog after build(); dismissing it passes this activity to
      // DismissListener.
      dialogBuilder.dialog.setOnDismissListener(new DismissListener(2, this));
   }
}
