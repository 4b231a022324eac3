/*
 * Shows guide tips as arrow popups over a full-screen overlay window, and records how often each
 * tip has been shown, either in secure settings or through ServiceStarter. A request enters
 * through showTipByBounds, which posts it to the main-thread handler. showGuideTip checks the
 * stored counter and any existing popup for the tip type, then inflates and attaches the overlay,
 * builds the popup with createTipPopup, places it with showTipAt and writes the counter back.
 * createTipPopup moves the overlay's center view to an edge or corner chosen by the arrow mode,
 * and showTipAt subtracts that same position from the target point, so the two switches must stay
 * in step. Screen size comes from updateScreenSize, which has to run before tips are placed.
 */
package com.miui.freeform.tips;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Slog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.securitycore.R;

import guidepopup.TipPopupWindow;

import guidetips.DismissListener;
import guidetips.RemoveTipRunnable;
import guidetips.ShowPopupRunnable;
import guidetips.ShowTipRunnable;
import guidetips.TipDismissListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import miuix.popupwidget.internal.widget.ArrowPopupView;

import guideprefs.ServiceStarter;

import uimode.ModeListener;

public class MiuiFreeFormGuideTipController extends Service {
    /**
     * Maps each of the first four entries of supportedMultiTaskApps to a string resource id for
     * the multi-task tip. Both static collections are rebuilt each time a controller is
     * constructed, so every instance sees the values from the latest construction.
     */
    public static HashMap multiTaskTipTextIds;
    public static volatile MiuiFreeFormGuideTipController sInstance;
    public static ArrayList supportedMultiTaskApps;
    /**
     * Each TipPopupWindow field holds the popup for one tip type (hasTip lists the type numbers).
     * While a field is non-null, showGuideTip returns early for that type, so at most one popup
     * per type is held.
     */
    public TipPopupWindow clickTip;
    public TipPopupWindow controllerTip;
    public Context context;
    public TipPopupWindow dockFreeformTip;
    public TipPopupWindow dockSplitTip;
    public TipPopupWindow fullscreenTip;
    public TipPopupWindow freeformTip;
    /**
     * A non-null value means a dialog object is held. isDialogShowing reports only this, not
     * whether the dialog is actually visible on screen.
     */
    public guidedialog.TipDialog guideDialog;
    /**
     * Full-screen overlay inflated by inflateTipView and added to the window manager by
     * showGuideTip. The guideCenterView inside it is moved for each arrow mode and serves as the
     * popup anchor.
     */
    public View guideView;
    public WindowManager.LayoutParams guideLayoutParams;
    public final Object lock;
    public TipPopupWindow multiTaskTip;
    public TipPopupWindow notificationTip;
    /**
     * Assigned true only in the constructor, so the check in showTipByBounds is decided by the
     * dialog test alone.
     */
    public final boolean enabled;
    public boolean needsRefresh;
    /**
     * Bound to the main looper, so show and remove runnables posted here run on the UI thread
     * whatever thread calls in.
     */
    public Handler handler;
    public TipPopupWindow pinTip;
    /**
     * Real display size in pixels, set by updateScreenSize. Both stay 0 until that runs, which
     * puts every arrow-mode anchor at the origin.
     */
    public int screenHeight;
    public int screenWidth;
    public TipPopupWindow sideBarTip;
    public TipPopupWindow sideDockTip;
    public View guideCenterView;
    public WindowManager windowManager;

    public MiuiFreeFormGuideTipController(Context context) {
        this.lock = new Object();
        this.enabled = true;
        this.handler = new Handler(Looper.getMainLooper());
        new Rect();
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService("window");
        // The support array must hold at least four entries, or the get calls below throw
        // IndexOutOfBoundsException. Entries beyond the fourth get no tip text, and the order of
        // the array decides which string each app receives.
        supportedMultiTaskApps = new ArrayList(Arrays.asList(context.getApplicationContext().getResources().getStringArray(R.array.freeform_support_multi_task)));
        multiTaskTipTextIds = new HashMap();
        multiTaskTipTextIds.put(supportedMultiTaskApps.get(0), R.string.freeform_guide_tip_dock_note);
        multiTaskTipTextIds.put(supportedMultiTaskApps.get(1), R.string.freeform_guide_tip_dock_email);
        multiTaskTipTextIds.put(supportedMultiTaskApps.get(2), R.string.freeform_guide_tip_dock_browser);
        multiTaskTipTextIds.put(supportedMultiTaskApps.get(3), R.string.freeform_guide_tip_dock_wps);
    }

    /**
     * Registers a guidetips.LayoutListener on the popup's content view, so it fires on each global
     * layout of that view. A null popup or content view is skipped without error. In the shown
     * code only the fullscreen tip (type 12) receives this listener.
     */
    public static void addGlobalLayoutListener(TipPopupWindow tipPopupWindow) {
        View contentView;
        if (tipPopupWindow != null) {
            contentView = tipPopupWindow.getContentView();
            if (contentView != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new guidetips.LayoutListener(contentView));
            }
        }
    }

    // Sets hidden WindowManager.LayoutParams.privateFlags via reflection
    public static void addPrivateFlags(WindowManager.LayoutParams layoutParam, int flag) {
        // The current value is read and then ORed with flag, so repeated calls accumulate bits.
        // The three calls in inflateTipView leave 16, 64 and 536870912 set alongside whatever
        // privateFlags already held. If the field is missing or cannot be accessed, the stack
        // trace is printed and the params keep their old flags.
        try {
            Field declaredField2 = layoutParam.getClass().getDeclaredField("privateFlags");
            declaredField2.setAccessible(true);
            declaredField2.set(layoutParam, declaredField2.getInt(layoutParam) | flag);
        } catch (final NoSuchFieldException | IllegalAccessException exception) {
            exception.printStackTrace();
        }
    }

    public final boolean isDialogShowing() {
        return this.guideDialog != null;
    }

    public final void showPopup(int type) {
        // Replaces any held dialog with a new TipDialog for the given type. From here on,
        // isDialogShowing returns true and showTipByBounds stops posting tips.
        this.guideDialog = new guidedialog.TipDialog(this.context, type);
        this.guideDialog.setOnDismissListener(new DismissListener(0, this));
        guidedialog.TipDialog dialog = this.guideDialog;
        dialog.modeListener = new ModeListener(1);
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // The ShowPopupRunnable is queued on the decor view before show() is called, so it runs
        // later on the UI thread rather than inline, after show() has returned.
        this.guideDialog.getWindow().getDecorView().post(new ShowPopupRunnable(this, 0));
        this.guideDialog.show();
    }

    public final boolean hasAnyTip() {
        // True if any of the eleven popup fields is set. A held guide dialog is not counted here,
        // unlike hasTip for types 10 and 11.
        return (this.freeformTip != null) || (this.pinTip != null) || (this.sideBarTip != null) || (this.notificationTip != null) || (this.dockSplitTip != null) || (this.dockFreeformTip != null) || (this.multiTaskTip != null) || (this.clickTip != null) || (this.sideDockTip != null) || (this.controllerTip != null) || (this.fullscreenTip != null);
    }

    public final TipPopupWindow createTipPopup(int type, int arrowMode, int count, String text) {
        // Requires inflateTipView to have run first, because the center view's own layout params
        // are changed in place and written back. Margins for arrow modes not listed below are left
        // as the previous call set them.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.guideCenterView.getLayoutParams();
        // With a 1080 x 2400 screen, mode 16 puts the center view at left 540, top 2400 (bottom
        // middle). Mode 9 puts it at 0, 0, and mode 32 at left 0, top 1200. showTipAt subtracts
        // exactly these values from the target point.
        switch (arrowMode) {
            case 8:
                layoutParams.leftMargin = this.screenWidth / 2;
                layoutParams.topMargin = 0;
                break;
            case 9:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                break;
            case 10:
                layoutParams.leftMargin = this.screenWidth;
                layoutParams.topMargin = 0;
                break;
            case 16:
                layoutParams.leftMargin = this.screenWidth / 2;
                layoutParams.topMargin = this.screenHeight;
                break;
            case 17:
                layoutParams.leftMargin = this.screenWidth;
                layoutParams.topMargin = this.screenHeight;
                break;
            case 18:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = this.screenHeight;
                break;
            case 32:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = this.screenHeight / 2;
                break;
            case 64:
                layoutParams.leftMargin = this.screenWidth;
                layoutParams.topMargin = this.screenHeight / 2;
                break;
        }
        this.guideCenterView.setLayoutParams(layoutParams);

        // The uiMode night bits choose the night or day popup style for the wrapper context, so
        // the popup's look follows the configuration at the moment it is created.
        boolean isDarkMode = (context.getResources().getConfiguration().uiMode & 48) == 32;
        Slog.d("MiuiFreeFormGuideTipController", "mIsDarkModeEnabled:" + isDarkMode);
        ContextThemeWrapper contextWrapper = isDarkMode ? new ContextThemeWrapper(this.context, R.style.MiuiFreeFormGuidePopupWindowNight) :
                new ContextThemeWrapper(this.context, R.style.MiuiFreeFormGuidePopupWindowDay);
        TipPopupWindow tipPopup = new TipPopupWindow(contextWrapper);
        // Uses the same system UI visibility value that inflateTipView applies to guideView and
        // guideCenterView.
        tipPopup.getContentView().setSystemUiVisibility(4870);
        // The text is split on newlines, and each line gets its own text view in textContainer.
        // Null or empty text adds no views. Each line is measured with the screen size as its
        // bound, and maxTextWidth keeps the widest measured line. For example, lines measuring 300
        // and 420 pixels raise it to at least 420.
        if (!TextUtils.isEmpty(text)) {
            String[] split = text.split("\n");
            if (split != null && split.length != 0) {
                Point point = new Point();
                Context context = tipPopup.context;
                screen.ScreenSizeUtils.getScreenSize(context, point);
                for (String s2 : split) {
                    int[] array2 = new int[2];
                    AppCompatTextView appCompatTextView = new AppCompatTextView(context, null, R.attr.guidePopupTextStyle);
                    appCompatTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.miuix_popup_guide_text_view_max_width));
                    appCompatTextView.setText(s2);
                    appCompatTextView.setTextDirection(5);
                    appCompatTextView.measure(View.MeasureSpec.makeMeasureSpec(point.x, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(point.y, Integer.MIN_VALUE));
                    array2[0] = appCompatTextView.getMeasuredHeight();
                    array2[1] = appCompatTextView.getMeasuredWidth();
                    tipPopup.maxTextWidth = Math.max(tipPopup.maxTextWidth, array2[1]);
                    tipPopup.textContainer.addView(appCompatTextView);
                }
            }
        }

        // This must be the same arrow mode used to position guideCenterView above and later passed
        // to showTipAt, or the offset will not cancel the anchor position.
        tipPopup.arrowPopupView.setArrowMode(arrowMode);

        tipPopup.offset = 0;
        tipPopup.arrowPopupView.setLayoutRtlMode(0);
        // Width is chosen by tip type. count matters only for type 0, where a value of 1 picks the
        // bottom width (the same as type 7) instead of the freeform width. Types 10, 11 and
        // unknown values keep the popup's default width.
        switch (type) {
            case 0:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.freform_tip_type_width));
                if (count == 1) {
                    tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.freeform_tip_type_bottom_width));
                }
                break;
            case 1:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.sidebar_tip_type_width));
                break;
            case 2:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.notification_tip_type_width));
                break;
            case 3:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.pin_tip_type_width));
                break;
            case 4:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.dock_tip_type_split_width));
                break;
            case 5:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.dock_tip_type_freeform_width));
                break;
            case 6:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.dock_tip_type_multi_task_width));
                break;
            case 7:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.freeform_tip_type_bottom_width));
                break;
            case 8:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.sidedock_tip_type_width));
                break;
            case 9:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.controller_tip_type_width));
                break;
            case 12:
                tipPopup.setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.fullscreen_tip_type_width));
                break;
        }

        // Type 2 gets window type 2017 and every other type gets 2008. inflateTipView applies the
        // same rule to the overlay, so changing one without the other would give the popup and its
        // overlay different window types.
        tipPopup.setWindowLayoutType(type == 2 ? 2017 : 2008);
        // With clipping off and layout-in-screen on, the popup can extend past the screen bounds,
        // which anchors placed on the screen edges need. The transparent background leaves all
        // drawing to the arrow view.
        tipPopup.setClippingEnabled(false);
        tipPopup.setBackgroundDrawable(new ColorDrawable(0));
        tipPopup.setLayoutInScreenEnabled(true);
        tipPopup.setTouchModal(true);
        // Both views are measured at creation so their sizes are available before showTipAt
        // positions the popup.
        tipPopup.arrowPopupView.measure(0, 0);
        tipPopup.getContentView().measure(0, 0);

        // The listener carries the tip type, so each popup's dismissal is reported to this
        // controller for its own type.
        tipPopup.setOnDismissListener(new TipDismissListener(this, type));

        return tipPopup;
    }

    public final void inflateTipView(int type) {
        // Inflates a fresh overlay on each call and replaces guideView, guideCenterView and
        // guideLayoutParams. The window is not added here; showGuideTip adds guideView with these
        // params afterwards.
        guideView = LayoutInflater.from(context).inflate(R.layout.freeform_guide_tip, null, false);
        guideCenterView = guideView.findViewById(R.id.freeform_guide_center);
        guideView.setSystemUiVisibility(4870);
        // Match-parent width and height make the overlay cover the display. The window type given
        // in this constructor is overwritten below according to the tip type.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1,
                2021, 1336, 1);
        addPrivateFlags(layoutParams, 16);
        addPrivateFlags(layoutParams, 64);
        addPrivateFlags(layoutParams, 536870912);
        // Fitting no inset types keeps system bars from insetting the overlay. Margins measured
        // from its top-left corner then line up with the real display size that createTipPopup
        // uses.
        layoutParams.setFitInsetsTypes(0);
        layoutParams.layoutInDisplayCutoutMode = 1;
        layoutParams.gravity = 51;
        layoutParams.type = type == 2 ? 2017 : 2008;
        layoutParams.y = 0;
        layoutParams.x = 0;
        // Every tip type uses the same overlay title.
        layoutParams.setTitle("Freeform-PopupView");
        guideLayoutParams = layoutParams;
        guideCenterView.setSystemUiVisibility(4870);
        // Measured right away so the overlay and center view have sizes before the popup is
        // anchored.
        guideView.measure(0, 0);
        guideCenterView.measure(0, 0);
    }

    public final boolean hasTip(int type) {
        // Types 0 to 9 and 12 map to their popup fields. Types 10 and 11 have no popup field and
        // report whether a guide dialog is held. Any other value returns false.
        switch (type) {
            case 0:
                return this.freeformTip != null;
            case 1:
                return this.sideBarTip != null;
            case 2:
                return this.notificationTip != null;
            case 3:
                return this.pinTip != null;
            case 4:
                return this.dockSplitTip != null;
            case 5:
                return this.dockFreeformTip != null;
            case 6:
                return this.multiTaskTip != null;
            case 7:
                return this.clickTip != null;
            case 8:
                return this.sideDockTip != null;
            case 9:
                return this.controllerTip != null;
            case 12:
                return this.fullscreenTip != null;
            case 10:
            case 11:
                return this.isDialogShowing();
            default:
                return false;
        }
    }

    public final void removeAllTipViews() {
        Slog.d("MiuiFreeFormGuideTipController", "removeAllFreeFormTipView");
        // The removal is posted rather than done inline, so it runs later on the main thread,
        // after any show requests already queued on the handler.
        this.handler.post(new ShowPopupRunnable(this, 2));
    }

    public final void removeTipView(int type) {
        Slog.d("MiuiFreeFormGuideTipController", "removeFreeFormTipView type:" + type);
        // postAtFrontOfQueue makes this removal run before messages already waiting on the main
        // handler. That includes show requests posted by showTipByBounds that have not run yet.
        this.handler.postAtFrontOfQueue(new RemoveTipRunnable(this, type, 1));
    }

    /**
     * Shows the tip for one type, using a per-type counter to limit how often it appears. Types 1,
     * 2, 3, 4, 7, 9 and 12 show only while their counter is 0, and write 1 once the popup is up.
     * Types 5, 6 and 8 read their counter but do not test it, so they show whenever their field is
     * null and attachment succeeds, adding one to the counter each time. Unknown types do nothing.
     */
    public static void showGuideTip(MiuiFreeFormGuideTipController controller, int type, int x, int y, int arrow, String str) {
        StringBuilder stringBuilder;
        try {
            switch (type) {
                case 0:
                    if (controller.freeformTip != null || controller.isDialogShowing()) {
                        return;
                    }
                    // Unlike the other cases, this one also stops while a guide dialog is held,
                    // before the counter is read.
                    int show_guide_freeform = ServiceStarter.getShowGuideFreeform(controller.context);
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideFreeform:" + show_guide_freeform);
                    // Only stored values 1 to 4 continue. A value of 0 means this tip is never
                    // shown, and 5 or more means its sequence has finished.
                    if (show_guide_freeform == 0 || show_guide_freeform > 4) {
                        return;
                    }
                    // A stored value of 1 shows the bottom-arrow tip (mode 16). The count of 1
                    // passed to createTipPopup selects the bottom width for type 0. A value of 2
                    // shows the top-arrow tip (mode 8) with the default freeform width.
                    if (show_guide_freeform == 1) {
                        controller.inflateTipView(type);
                        // Tries addView up to two times, stopping once WindowInspector lists
                        // guideView among the global window views. If it is still absent
                        // afterwards, the method returns before creating a popup. The counter is
                        // then not written, so the next request tries again.
                        for (int i = 0; i < 2; i++) {
                            controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                            if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                                break;
                            }
                        }
                        if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            return;
                        }
                        controller.freeformTip = controller.createTipPopup(type, 16, show_guide_freeform, controller.context.getResources().getString(R.string.freeform_guide_tip_down));
                        controller.showTipAt(controller.freeformTip, controller.guideCenterView, x, y, 16);
                    }
                    if (show_guide_freeform == 2) {
                        controller.inflateTipView(type);
                        for (int i = 0; i < 2; i++) {
                            controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                            if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                                break;
                            }
                        }
                        if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            return;
                        }
                        controller.freeformTip = controller.createTipPopup(type, 8, show_guide_freeform, controller.context.getResources().getString(R.string.freeform_guide_tip_window_top));
                        controller.showTipAt(controller.freeformTip, controller.guideCenterView, x, y, 8);
                    }
                    // The counter advances for every value from 1 to 4, including 3 and 4 where
                    // nothing is shown. A first call with 1 writes 2, and after four calls the
                    // stored 5 ends the sequence.
                    show_guide_freeform++;
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideFreeform:" + show_guide_freeform);
                    Settings.Secure.putIntForUser(controller.context.getContentResolver(), "show_guide_freeform", show_guide_freeform, -2);
                    return;
                case 1:
                    if (controller.sideBarTip != null) {
                        return;
                    }
                    // Read from secure settings with a default of 0, so a missing key counts as
                    // not yet shown. The count passed to createTipPopup only affects the width for
                    // type 0, so here it has no effect.
                    int mShowGuideSizeBar = Settings.Secure.getIntForUser(controller.context.getContentResolver(), "show_guide_sidebar", 0, -2);
                    if (mShowGuideSizeBar >= 1) {
                        return;
                    }
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideSideBar:" + mShowGuideSizeBar);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.sideBarTip = controller.createTipPopup(type, arrow, mShowGuideSizeBar, controller.context.getResources().getString(R.string.freeform_guide_tip_sidebar));
                    controller.showTipAt(controller.sideBarTip, controller.guideCenterView, x, y, arrow);
                    int i1 = mShowGuideSizeBar + 1;
                    Slog.d("MiuiFreeFormGuideTipController", "setShowGuideSideBar:" + i1);
                    // Written only after showTipAt returns, so an exception while showing leaves
                    // the stored value at 0.
                    Settings.Secure.putIntForUser(controller.context.getContentResolver(), "show_guide_sidebar", i1, -2);
                    return;
                case 2:
                    if (controller.notificationTip != null) {
                        return;
                    }
                    // Type 2 also switches both the overlay and the popup to the other window type
                    // chosen in inflateTipView and createTipPopup.
                    int mShowGuideNotification = Settings.Secure.getIntForUser(controller.context.getContentResolver(), "show_guide_notification", 0, -2);
                    if (mShowGuideNotification >= 1) {
                        return;
                    }
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideNotification:" + mShowGuideNotification);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.notificationTip = controller.createTipPopup(type, arrow, mShowGuideNotification, controller.context.getResources().getString(R.string.freeform_guide_tip_notification));
                    controller.showTipAt(controller.notificationTip, controller.guideCenterView, x, y, arrow);
                    i1 = mShowGuideNotification + 1;
                    Slog.d("MiuiFreeFormGuideTipController", "setShowGuideNotification:" + i1);
                    Settings.Secure.putIntForUser(controller.context.getContentResolver(), "show_guide_notification", i1, -2);
                    return;
                case 3:
                    if (controller.pinTip != null) {
                        return;
                    }
                    int mShowGuidePin = Settings.Secure.getIntForUser(controller.context.getContentResolver(), "show_guide_pin", 0, -2);
                    if (mShowGuidePin >= 1) {
                        return;
                    }
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuidePin:" + mShowGuidePin);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.pinTip = controller.createTipPopup(type, arrow, mShowGuidePin, controller.context.getResources().getString(R.string.freeform_guide_tip_pin_up));
                    controller.showTipAt(controller.pinTip, controller.guideCenterView, x, y, arrow);
                    i1 = mShowGuidePin + 1;
                    Slog.d("MiuiFreeFormGuideTipController", "setShowGuidePin:" + i1);
                    Settings.Secure.putIntForUser(controller.context.getContentResolver(), "show_guide_pin", i1, -2);
                    return;
                case 4:
                    if (controller.dockSplitTip != null) {
                        return;
                    }
                    // This counter is kept through ServiceStarter rather than directly in
                    // settings, but it is tested the same way: any value of 1 or more stops the
                    // tip.
                    int show_guide_dock_split = ServiceStarter.getShowGuideDockSplit(controller.context);
                    if (show_guide_dock_split >= 1) {
                        return;
                    }
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideDockSplit:" + show_guide_dock_split);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.dockSplitTip = controller.createTipPopup(type, arrow, 0, controller.context.getResources().getString(R.string.freeform_guide_tip_split));
                    controller.showTipAt(controller.dockSplitTip, controller.guideCenterView, x, y, arrow);
                    i1 = show_guide_dock_split + 1;
                    ServiceStarter.setShowGuideDockSplit(controller.context, i1);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setShowGuideDockSplit:");
                    stringBuilder.append(i1);
                    Slog.d("MiuiFreeFormGuideTipController", stringBuilder.toString());
                    return;
                case 5:
                    if (controller.dockFreeformTip != null) {
                        return;
                    }
                    // There is no threshold check here, so this tip appears on every request while
                    // dockFreeformTip is null. For example, a stored 3 still shows the tip and
                    // writes 4.
                    int show_guide_dock_freeform = ServiceStarter.getShowGuideDockFreeform(controller.context);
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideDockFreeform:" + show_guide_dock_freeform);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.dockFreeformTip = controller.createTipPopup(type, arrow, 0, controller.context.getResources().getString(R.string.freeform_guide_tip_dock));
                    controller.showTipAt(controller.dockFreeformTip, controller.guideCenterView, x, y, arrow);
                    i1 = show_guide_dock_freeform + 1;
                    ServiceStarter.setShowGuideDockFreeform(controller.context, i1);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setShowGuideDockFreeform:");
                    stringBuilder.append(i1);
                    Slog.d("MiuiFreeFormGuideTipController", stringBuilder.toString());
                    return;
                case 6:
                    if (controller.multiTaskTip != null) {
                        return;
                    }
                    // Like case 5, the counter is only logged and incremented, never compared.
                    int show_guide_multi_task = ServiceStarter.getShowGuideMultiTask(controller.context);
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideMultiTask:" + show_guide_multi_task);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    // str picks the tip text and must be one of the keys put into
                    // multiTaskTipTextIds by the constructor, because the looked-up Integer is
                    // unboxed directly. The lookup happens only after the overlay is attached.
                    int resId = ((Integer) multiTaskTipTextIds.get(str)).intValue();
                    controller.multiTaskTip = controller.createTipPopup(type, arrow, 0, controller.context.getResources().getString(resId));
                    controller.showTipAt(controller.multiTaskTip, controller.guideCenterView, x, y, arrow);
                    i1 = show_guide_multi_task + 1;
                    ServiceStarter.setShowGuideMultiTask(controller.context, i1);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setShowGuideMultiTask:");
                    stringBuilder.append(i1);
                    Slog.d("MiuiFreeFormGuideTipController", stringBuilder.toString());
                    return;
                case 7:
                    if (controller.clickTip != null) {
                        return;
                    }
                    // The arrow argument is ignored for this type. The popup always uses mode 16
                    // and the same down text as the first freeform tip.
                    int show_guide_freeform_click = Settings.Secure.getIntForUser(controller.context.getContentResolver(), "show_guide_freeform_click", 0, -2);
                    if (show_guide_freeform_click >= 1) {
                        return;
                    }
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideClick:" + show_guide_freeform_click);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.clickTip = controller.createTipPopup(type, 16, 0, controller.context.getResources().getString(R.string.freeform_guide_tip_down));
                    controller.showTipAt(controller.clickTip, controller.guideCenterView, x, y, 16);
                    i1 = show_guide_freeform_click + 1;
                    Settings.Secure.putIntForUser(controller.context.getContentResolver(), "show_guide_freeform_click", i1, -2);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setShowGuideClick:");
                    stringBuilder.append(i1);
                    Slog.d("MiuiFreeFormGuideTipController", stringBuilder.toString());
                    return;
                case 8:
                    if (controller.sideDockTip != null) {
                        return;
                    }
                    // As in cases 5 and 6, the stored count is not compared, so the tip repeats
                    // while sideDockTip is null.
                    int show_guide_sidedock = ServiceStarter.getShowGuideSideDock(controller.context);
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideSideDock:" + show_guide_sidedock);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.sideDockTip = controller.createTipPopup(type, arrow, 0, controller.context.getResources().getString(R.string.freeform_guide_tip_sidedock));
                    controller.showTipAt(controller.sideDockTip, controller.guideCenterView, x, y, arrow);
                    i1 = show_guide_sidedock + 1;
                    ServiceStarter.setShowGuideSideDock(controller.context, i1);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setShowGuideSideDock:");
                    stringBuilder.append(i1);
                    Slog.d("MiuiFreeFormGuideTipController", stringBuilder.toString());
                    return;
                case 9:
                    if (controller.controllerTip != null) {
                        return;
                    }
                    // Read from secure settings with a default of 0. Only 0 passes, and 1 is
                    // written after the popup is shown.
                    int mShowGuideController = Settings.Secure.getIntForUser(controller.context.getContentResolver(), "show_guide_controller", 0, -2);
                    if (mShowGuideController >= 1) {
                        return;
                    }
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideController:" + mShowGuideController);
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                        return;
                    }
                    controller.controllerTip = controller.createTipPopup(type, arrow, mShowGuideController, controller.context.getResources().getString(R.string.freeform_guide_tip_controller));
                    controller.showTipAt(controller.controllerTip, controller.guideCenterView, x, y, arrow);
                    i1 = mShowGuideController + 1;
                    Settings.Secure.putIntForUser(controller.context.getContentResolver(), "show_guide_controller", i1, -2);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setShowGuideController:");
                    stringBuilder.append(i1);
                    Slog.d("MiuiFreeFormGuideTipController", stringBuilder.toString());
                    return;
                case 12:
                    if (controller.fullscreenTip != null) {
                        return;
                    }
                    // An arrow value of 13 selects the pad counter and pad text, and any other
                    // value selects the pc ones. The popup itself always uses arrow mode 8,
                    // whatever arrow was passed. For example, arrow 13 with a pad count of 0 shows
                    // drag_app_to_pad and stores 1 through setShowGuidePad.
                    boolean ipad = arrow == 13;
                    int show_guide_pc = ipad ? ServiceStarter.getShowGuidePad(controller.context) : ServiceStarter.getShowGuidePc(controller.context);
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideFullscreen:" + show_guide_pc);
                    if (show_guide_pc >= 1) {
                        return;
                    }
                    controller.inflateTipView(type);
                    for (int i = 0; i < 2; i++) {
                        controller.windowManager.addView(controller.guideView, controller.guideLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(controller.guideView)) {
                            break;
                        }
                    }

                    controller.fullscreenTip = controller.createTipPopup(type, 8, show_guide_pc,
                            ipad ? controller.context.getResources().getString(R.string.drag_app_to_pad) : controller.context.getResources().getString(R.string.drag_app_to_pc));
                    // The layout listener is registered before showTipAt shows the popup, so it
                    // also sees the first layout pass.
                    addGlobalLayoutListener(controller.fullscreenTip);
                    controller.showTipAt(controller.fullscreenTip, controller.guideCenterView, x, y, 8);
                    show_guide_pc++;
                    Slog.d("MiuiFreeFormGuideTipController", "getShowGuideFullscreen:" + show_guide_pc);
                    // The incremented value goes back to whichever counter was read above, keeping
                    // the pad and pc counts separate.
                    if (ipad) {
                        ServiceStarter.setShowGuidePad(controller.context, show_guide_pc);
                    } else {
                        ServiceStarter.setShowGuidePc(controller.context, show_guide_pc);
                    }
                    return;
                default:
                    return;
            }
        } catch (final RuntimeException exception) {
            Slog.d("MiuiFreeFormGuideTipController", "Failed to setTipTextAndBubble： " + exception.getMessage());
            return;
        }
    }

    public final void updateScreenSize() {
        Context context = this.context;
        if (context != null) {
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                context.getResources().getDimensionPixelOffset(identifier);
            }
        }
        // ServiceStarter reloads its display configuration before the metrics are read here.
        ServiceStarter.loadDisplayConfig(this.context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics cover the whole display, including system bar areas, matching the
        // full-screen overlay. These values are read by createTipPopup and showTipAt, so stale
        // values misplace the anchors after the display size changes.
        this.windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Turns an absolute target point into an offset from the anchor position that createTipPopup
     * set for the same arrow mode. With a 1080 x 2400 screen and mode 17, the anchor sits at
     * (1080, 2400), so a target of (900, 2200) gives an offset of (-180, -200). Modes not listed
     * pass x and y through unchanged.
     */
    public final void showTipAt(TipPopupWindow tipPopupWindow, View view, int x, int y, int arrow) {
        switch (arrow) {
            case 8:
                x -= (this.screenWidth / 2);
                y += 0;
                break;
            case 9:
                x += 0;
                y += 0;
                break;
            case 10:
                x -= this.screenWidth;
                y += 0;
                break;
            case 16:
                x -= (this.screenWidth / 2);
                y -= this.screenHeight;
                break;
            case 17:
                x -= this.screenWidth;
                y -= this.screenHeight;
                break;
            case 18:
                x += 0;
                y -= this.screenHeight;
                break;
            case 32:
                x += 0;
                y -= (this.screenHeight / 2);
                break;
            case 64:
                x -= this.screenWidth;
                y -= (this.screenHeight / 2);
                break;
        }
        // The anchor and offset are set on the arrow view before showAtLocation, so its first
        // layout already uses them.
        tipPopupWindow.arrowPopupView.setAnchor(view);
        ArrowPopupView arrowPopupView = tipPopupWindow.arrowPopupView;
        arrowPopupView.setOffset(x, y);
        // The popup window is shown at (1, 1) from the top-start of the anchor's window. Where the
        // bubble and arrow actually appear is decided by the arrow view's anchor and offset set
        // above.
        tipPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 1, 1);
        // Auto-dismiss is turned on only after the popup is showing.
        tipPopupWindow.arrowPopupView.setAutoDismiss(true);
        ArrowPopupView arrowPopupView2 = tipPopupWindow.arrowPopupView;
        arrowPopupView2.invalidate();
        // Added after invalidate, so the pre-draw listener runs on the next draw pass of the arrow
        // view.
        arrowPopupView2.getViewTreeObserver().addOnPreDrawListener(new viewobserver.PreDrawListener(2, arrowPopupView2));
        System.currentTimeMillis();
    }

    public final void showTipByBounds(int type, int x, int y, int arrowMode) {
        // Requests are dropped while a guide dialog is held. The check runs when the request is
        // posted, so a dialog created before the runnable runs is not seen here. Only type 0
        // checks the dialog again in showGuideTip.
        if (this.enabled && !this.isDialogShowing()) {
            StringBuilder sb = new StringBuilder();
            sb.append("showFreeFormTipViewByBounds type:");
            sb.append(type);
            sb.append(" x:");
            sb.append(x);
            sb.append(" y:");
            sb.append(y);
            sb.append(" bounds:null");
            sb.append(" arrowMode:");
            sb.append(arrowMode);
            Slog.d("MiuiFreeFormGuideTipController", sb.toString());
            // Posts a ShowTipRunnable carrying type, x, y and the arrow mode to the main handler,
            // so the work runs later on the UI thread rather than on the calling thread.
            this.handler.post(new ShowTipRunnable(this, type, x, y, arrowMode));
        }
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }
}
