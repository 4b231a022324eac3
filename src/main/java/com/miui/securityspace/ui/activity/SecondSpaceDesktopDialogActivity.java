package com.miui.securityspace.ui.activity;

import android.os.Bundle;

import c6.BaseMiuiActivity;

import com.miui.securitycore.R;

import f6.TipsDialogBuilder;

import i5.DismissListener;

import miuix.appcompat.app.ActionBar;

public class SecondSpaceDesktopDialogActivity extends BaseMiuiActivity {

   @Override
   public final ActionBar V() {
      return super.V();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      TipsDialogBuilder dialogBuilder = new TipsDialogBuilder(this.activity, null);
      dialogBuilder.title = getResources().getString(R.string.second_space_desktop_tips_dialog_title);
      dialogBuilder.message = getResources().getString(R.string.second_space_desktop_tips_dialog_message);
      dialogBuilder.setPositiveButton(R.string.second_space_desktop_tips_dialog_positive_text);
      dialogBuilder.show();
      // The listener is set on the dialog after show(); dismissing it passes this activity to
      // DismissListener.
      dialogBuilder.dialog.setOnDismissListener(new DismissListener(2, this));
   }
}
