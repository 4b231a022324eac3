/*
 * Shows a guide overlay by adding an inflated view directly to the WindowManager instead of
 * setting the activity's content. The overlay fills the screen, is translucent, extends into
 * short-edge display cutouts and takes focus so that its key listener gets keys. The guide
 * container is moved down by the status-bar height plus a margin resource. The start button and
 * the key listener each receive the activity, the window manager, the overlay view and index 0.
 */
package com.miui.miinput.gesture;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycore.R;

import listener.StartEnjoyClickListener;
import listener.GuideKeyListener;

public class GoogleAssistantSettingsSwitchGuideActivity extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view is inflated with a Holo-themed wrapper, so the overlay takes that theme's
        // styling and not the activity's.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo);
        View inflate = View.inflate(contextThemeWrapper, R.layout.power_guide, null);
        // Being focusable in touch mode and requesting focus lets the view receive keys through
        // GuideKeyListener.
        inflate.setFocusableInTouchMode(true);
        inflate.requestFocus();
        WindowManager.LayoutParams layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        // SHORT_EDGES lets the window draw into a cutout on the short edges of the display.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // 添加布局
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(inflate, layoutParams);

        // 获取状态栏高度
        int statusHeight = 0;
        // getIdentifier returns 0 if the platform has no such dimen. The height then stays 0 and
        // only the margin resource applies.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.power_guide);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // 给Guide设置上边距，使其不被状态栏覆盖
        layoutParams2.topMargin = (int) (statusHeight + getResources().getDimension(R.dimen.power_guide_out_margin));
        linearLayout.setLayoutParams(layoutParams2);

        TextView startEnjoyTextView = inflate.findViewById(R.id.start_enjoy);
        // 开始体验
        startEnjoyTextView.setOnClickListener(new StartEnjoyClickListener(this,windowManager, inflate, 0));
        // 返回键
        inflate.setOnKeyListener(new GuideKeyListener(this,windowManager, inflate, 0));
    }
}
