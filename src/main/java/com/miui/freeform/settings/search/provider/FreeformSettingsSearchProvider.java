/*
 * Supplies search result rows that each open a settings or guide screen through an intent action,
 * package, optional class and a title key, returned as a MatrixCursor. Each query rebuilds three
 * item lists through addItems, one per breadcrumb section (part 0, 1 and 2), swaps them into the
 * provider's fields under lock, and emits the first list always and the other two only when the
 * matching SettingsFeatures flags are on. Which items appear is decided anew on each query from
 * device features, a system property, the current user and a global setting. The first query with
 * a context also hooks the shared ConfigObserver to configuration-change broadcasts with two
 * watchers over this provider. When a watched value differs on such a broadcast, an update
 * broadcast is sent to the Settings app.
 */
package com.miui.freeform.settings.search.provider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycore.R;

import columns.SearchResultColumns;
import config.ProviderConfigSupplier;
import features.SettingsFeatures;
import features.SystemLevel;
import state.ProviderStateSupplier;
import util.ValueSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FreeformSettingsSearchProvider extends ContentProvider {
    /**
     * Last lists built by query for parts 0, 1 and 2; query replaces each field with a fresh list
     * rather than clearing it, then reads foldItems and tabletItems back when emitting rows.
     */
    public ArrayList otherItems = new ArrayList();
    public ArrayList foldItems = new ArrayList();
    public ArrayList tabletItems = new ArrayList();
    /**
     * Guards the swap of the three item lists and the one-time setup of configObserver in query.
     */
    public Object lock = new Object();
    /**
     * Null until the first query that has a context; after that it points at
     * ConfigObserver.instance, which keeps the registration from repeating.
     */
    public ConfigObserver configObserver;

    /**
     * No setup happens here; the lists, lock and observer come from field initializers or are
     * filled lazily in query.
     */
    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        return false;
    }

    /**
     * One search result row; query copies its seven fields into the cursor columns of the same
     * names.
     */
    public final class SearchItem {
        public String extras;
        public int iconResId;
        public String intentAction;
        public String intentTargetClass;
        public String intentTargetPackage;
        public String summaryOn;
        public String title;

        /**
         * Short form for entries that name only an action and a package: intentTargetClass stays
         * null and extras is set to the empty string.
         */
        public SearchItem(String title, int iconResId, String summaryOn, String intentAction, String intentTargetPackage) {
            this.title = title;
            this.iconResId = iconResId;
            this.summaryOn = summaryOn;
            this.intentAction = intentAction;
            this.intentTargetPackage = intentTargetPackage;
            this.extras = "";
        }

        /**
         * Full form; for the guide entries, extras holds a key built by titleKey.
         */
        public SearchItem(String title, int iconResId, String summaryOn, String intentAction, String intentTargetPackage, String intentTargetClass, String extras) {
            this.title = title;
            this.iconResId = iconResId;
            this.summaryOn = summaryOn;
            this.intentAction = intentAction;
            this.intentTargetPackage = intentTargetPackage;
            this.intentTargetClass = intentTargetClass;
            this.extras = extras;
        }
    }

    /**
     * Builds the summary path as section/guide settings/title, where part picks the section: 0
     * other advanced settings, 1 fold screen, 2 tablet screen. Any other part gives an empty
     * section, so the result starts with a slash, e.g. part 5 yields "/" + guide settings + "/" +
     * title.
     */
    public final String buildBreadcrumb(int titleResId, int part) {
        String prefix;
        Resources resources = getContext().getResources();
        if (part == 0) {
            prefix = resources.getString(R.string.other_advanced_settings);
        } else if (part == 1) {
            prefix = resources.getString(R.string.fold_screen_settings);
        } else {
            prefix = part != 2 ? "" : resources.getString(R.string.tablet_screen_settings);
        }
        return prefix + "/" + resources.getString(R.string.freeform_guide_settings) + "/" + resources.getString(titleResId);
    }

    /**
     * Prefixes the key, e.g. titleKey("key_freeform_guide_drag") returns
     * "title_key:key_freeform_guide_drag"; the result goes into the extras column.
     */
    public final String titleKey(String key) {
        return "title_key:" + key;
    }

    /**
     * Appends the entries that fit this device to the given list and returns that same list; the
     * parameter shadows the otherItems field, so the field is not touched here. All items are
     * built first and then filtered, and the order of the add calls below is the row order in the
     * cursor. When quick reply or freeform support is missing, or the uiMode check fails, nothing
     * is added.
     */
    public final List<SearchItem> addItems(List<SearchItem> otherItems, int part) {
        Context context = getContext();
        Resources resources = context.getResources();
        String dockTitle = resources.getString(R.string.gd_setting_title);
        // The icon expression repeated in each item gives ic_other_advanced_settings for part 0,
        // ic_tablet_screen_settings for parts 1 and 2, and 0 for any other part. The dock and
        // bubbles entries use the short constructor, so they carry no target class and empty
        // extras.
        SearchItem dockItem = new SearchItem(dockTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.gd_setting_title, part), "com.miui.dock.ACTION_SETTINGS", "com.miui.securitycenter");
        String bubblesTitle = resources.getString(R.string.miui_bubbles_notification);
        SearchItem bubblesItem = new SearchItem(bubblesTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.miui_bubbles_notification, part), "com.miui.freeform.settings.action.BUBBLES_SETTINGS", "com.miui.securitycore");
        String desktopTitle = resources.getString(R.string.miui_desktop_mode_settings_title);
        // Unlike the others, this summary is assembled inline instead of through buildBreadcrumb:
        // its middle and last segments are both the desktop mode guide title, giving
        // section/desktop guide/desktop guide.
        SearchItem desktopItem = new SearchItem(desktopTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, ((part == 0 ? resources.getString(R.string.other_advanced_settings) : part == 1 ? resources.getString(R.string.fold_screen_settings) : part != 2 ? "" : resources.getString(R.string.tablet_screen_settings)) + "/" + getContext().getResources().getString(R.string.desktop_mode_guide_title) + "/" + getContext().getResources().getString(R.string.desktop_mode_guide_title)), "com.miui.freeform.settings.action.DESKTOP_SETTINGS", "com.miui.securitycore", "com.miui.freeform.guide.MiuiDesktopModeActivity", titleKey("desktop_mode_main_switch_preference"));
        String dropDownTitle = resources.getString(R.string.freeform_guide_notification_drop_down_title);
        SearchItem dropDownItem = new SearchItem(dropDownTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_notification_drop_down_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_notification_drop_down"));
        String sideHideTitle = resources.getString(R.string.freeform_guide_to_sidehide_title);
        SearchItem sideHideItem = new SearchItem(sideHideTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_to_sidehide_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_to_sidehide"));
        String smallFreeformTitle = resources.getString(R.string.freeform_guide_slide_to_small_freeform_title);
        // This entry targets the package of the running context instead of a fixed package name.
        SearchItem smallFreeformItem = new SearchItem(smallFreeformTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_slide_to_small_freeform_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", context.getPackageName(), "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_slide_to_small_freeform"));
        String multipleWindowTitle = resources.getString(R.string.freeform_guide_multiple_window_title);
        SearchItem multipleWindowItem = new SearchItem(multipleWindowTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_multiple_window_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_multiple_window"));
        String freeDragTitle = resources.getString(R.string.freeform_guide_free_drag_title);
        SearchItem freeDragItem = new SearchItem(freeDragTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_free_drag_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_free_drag"));
        SearchItem resizeItem;
        // Pads get a different title for the resize entry; both variants share the
        // key_freeform_guide_resize extras key.
        if (SettingsFeatures.isPad()) {
            String resizeTitle = resources.getString(R.string.freeform_guide_resize_pad_title);
            resizeItem = new SearchItem(resizeTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_resize_pad_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_resize"));
        } else {
            String resizeTitle = resources.getString(R.string.freeform_guide_resize_title);
            resizeItem = new SearchItem(resizeTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_resize_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_resize"));
        }
        String moveAndCloseTitle = resources.getString(R.string.freeform_guide_move_and_close_title);
        SearchItem moveAndCloseItem = new SearchItem(moveAndCloseTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_move_and_close_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_move_and_close"));
        SearchItem dragItem;
        // Fold devices without split screen get the full-screen drag title; any device with split
        // screen gets the split drag title, whatever its form factor.
        if (SettingsFeatures.isFoldDevice() && !SettingsFeatures.supportsSplitScreen(getContext())) {
            String dragTitle = resources.getString(R.string.freeform_guide_drag_fullscreen_title);
            dragItem = new SearchItem(dragTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_drag_fullscreen_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_drag"));
        } else if (SettingsFeatures.supportsSplitScreen(getContext())) {
            String dragTitle = resources.getString(R.string.freeform_guide_drag_split_title);
            dragItem = new SearchItem(dragTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_drag_split_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_drag"));
        } else {
            // No drag entry otherwise; the add further down checks for null.
            dragItem = null;
        }
        String gestureSplitTitle = resources.getString(R.string.gesture_to_split_screen);
        SearchItem gestureSplitItem = new SearchItem(gestureSplitTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.gesture_to_split_screen, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_Gesture_Split_Screen"));
        String replaceSplitTitle = resources.getString(R.string.freeform_guide_replace_and_close_split_title);
        SearchItem replaceSplitItem = new SearchItem(replaceSplitTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_replace_and_close_split_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_replace_and_close_split"));
        String splitCombinationTitle = resources.getString(R.string.freeform_guide_split_screen_combination_title);
        SearchItem splitCombinationItem = new SearchItem(splitCombinationTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_guide_split_screen_combination_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("key_freeform_guide_split_screen_combination"));
        String recommendTitle = resources.getString(R.string.freeform_recommend_open_switch_title);
        SearchItem recommendItem = new SearchItem(recommendTitle, (part == 0 || part == 1 || part == 2) ? part == 0 ? R.drawable.ic_other_advanced_settings : (part == 1 || part == 2) ? R.drawable.ic_tablet_screen_settings : 0 : 0, buildBreadcrumb(R.string.freeform_recommend_open_switch_title, part), "com.miui.freeform.settings.action.FREEFORM_SETTINGS", "com.miui.securitycore", "com.miui.freeform.settings.FreeformGuideSettingsActivity", titleKey("freeform_recommend_main_switch_preference"));
        Context uiContext = getContext();
        // Read through reflection from android.util.MiuiMultiWindowUtils.supportQuickReply; if the
        // class or method is absent or the call throws, the error is logged and the value stays
        // false, which leaves the list unchanged.
        boolean quickReplySupported = false;
        try {
            Class utilsClass = Class.forName("android.util.MiuiMultiWindowUtils");
            quickReplySupported = (Boolean) utilsClass.getDeclaredMethod("supportQuickReply", new Class[0]).invoke(utilsClass, new Object[0]);
        } catch (Exception e) {
            Log.e("SettingsFeatures", "reflect error when get supportQuickReply state", e);
        }
        boolean freeformSupported = SettingsFeatures.isFreeformSupported();
        // A null context passes this check; otherwise bit 0x2000 of the current uiMode must be
        // clear.
        if (quickReplySupported && freeformSupported && (uiContext == null || (uiContext.getResources().getConfiguration().uiMode & 0x2000) == 0)) {
            if (SettingsFeatures.supportsDock(context)) {
                otherItems.add(dockItem);
            }
            if (SettingsFeatures.supportsBubbles()) {
                otherItems.add(bubblesItem);
            }
            otherItems.add(dropDownItem);
            // Resize is left out only on a pad that is also large-screen; a large-screen phone or
            // a small pad still gets it.
            if (!SettingsFeatures.isLargeScreen() || !SettingsFeatures.isPad()) {
                otherItems.add(resizeItem);
            }
            otherItems.add(moveAndCloseItem);
            otherItems.add(sideHideItem);
            otherItems.add(recommendItem);
            // Pads and fold devices get the drag, split combination, multiple window and free drag
            // entries.
            if (SettingsFeatures.isPad() || SettingsFeatures.isFoldDevice()) {
                // A pad with no split screen has no drag item.
                if (dragItem != null) {
                    otherItems.add(dragItem);
                }
                otherItems.add(splitCombinationItem);
                otherItems.add(multipleWindowItem);
                otherItems.add(freeDragItem);
            }
            // Split-screen gesture entries are offered on any device that supports split screen,
            // pad or not.
            if (SettingsFeatures.supportsSplitScreen(getContext())) {
                otherItems.add(gestureSplitItem);
                otherItems.add(replaceSplitItem);
            }
            // The small freeform entry appears only on non-pad devices.
            if (!SettingsFeatures.isPad()) {
                otherItems.add(smallFreeformItem);
            }
            Context settingsContext = getContext();
            boolean isOwner = false;
            boolean desktopModeEnabled = false;
            boolean levelSatisfied = false;
            boolean kidModeOff = false;
            boolean desktopSupported = false;
            // The desktop entry needs all five checks: user 0, the system property set,
            // SystemLevel.level at least 8, the kid_mode_status global not equal to 1 (absent
            // counts as 0), and freeform support. An exception in any lookup sets desktopSupported
            // to false, so the entry is hidden.
            try {
                isOwner = UserHandle.myUserId() == 0;
                desktopModeEnabled = SystemProperties.getBoolean("ro.config.miui_desktop_mode_enabled", false);
                levelSatisfied = SystemLevel.level >= 8;
                kidModeOff = Settings.Global.getInt(settingsContext.getContentResolver(), "kid_mode_status", 0) != 1;
                desktopSupported = SettingsFeatures.isFreeformSupported();
            } catch (Exception e) {
                e.printStackTrace();
                desktopSupported = false;
            }
            if (desktopModeEnabled && isOwner && levelSatisfied && kidModeOff && desktopSupported) {
                otherItems.add(desktopItem);
            }
        }
        // The same list object that was passed in; query ignores the return value and keeps its
        // own references.
        return otherItems;
    }

    /**
     * Only query does work here: getType, delete, insert and update touch no data and return null
     * or 0.
     */
    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The uri, projection, selection arguments and sort order are ignored; every call returns all
     * entries that pass the device checks.
     */
    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = new MatrixCursor(SearchResultColumns.COLUMNS);
        // Fresh lists on every call keep repeated queries from piling up duplicate rows.
        ArrayList<SearchItem> otherList = new ArrayList<>();
        ArrayList<SearchItem> foldList = new ArrayList<>();
        ArrayList<SearchItem> tabletList = new ArrayList<>();
        // The three builds and the field swap happen together under lock, so two queries never
        // interleave their writes to the fields.
        synchronized (this.lock) {
            addItems(otherList, 0);
            addItems(foldList, 1);
            addItems(tabletList, 2);
            this.otherItems = otherList;
            this.foldItems = foldList;
            this.tabletItems = tabletList;
        }
        // Part 0 rows come from the local list and are always emitted.
        for (SearchItem item : otherList) {
            // Each row fills the seven columns by name from the item's fields, with iconResId
            // boxed into an Integer.
            matrixCursor.newRow().add("title", item.title).add("iconResId", Integer.valueOf(item.iconResId)).add("summaryOn", item.summaryOn).add("intentAction", item.intentAction).add("intentTargetPackage", item.intentTargetPackage).add("intentTargetClass", item.intentTargetClass).add("extras", item.extras);
        }
        // Fold and tablet rows are read back from the fields just assigned and emitted only when
        // their flag is set; part 1 rows carry the fold section in their summary but the tablet
        // icon.
        if (SettingsFeatures.foldScreenSearchEnabled) {
            for (SearchItem item : (ArrayList<SearchItem>) this.foldItems) {
                matrixCursor.newRow().add("title", item.title).add("iconResId", Integer.valueOf(item.iconResId)).add("summaryOn", item.summaryOn).add("intentAction", item.intentAction).add("intentTargetPackage", item.intentTargetPackage).add("intentTargetClass", item.intentTargetClass).add("extras", item.extras);
            }
        }
        if (SettingsFeatures.tabletScreenSearchEnabled) {
            for (SearchItem item : (ArrayList<SearchItem>) this.tabletItems) {
                matrixCursor.newRow().add("title", item.title).add("iconResId", Integer.valueOf(item.iconResId)).add("summaryOn", item.summaryOn).add("intentAction", item.intentAction).add("intentTargetPackage", item.intentTargetPackage).add("intentTargetClass", item.intentTargetClass).add("extras", item.extras);
            }
        }
        // Register the configuration receiver and watchers only once
        synchronized (this.lock) {
            // configObserver becomes non-null after the first pass with a context, so the receiver
            // and the two watchers are added once per provider instance. ConfigObserver.instance
            // is a shared static object, so its listener list holds the watchers of every provider
            // that registered.
            if (this.configObserver == null && getContext() != null) {
                ConfigObserver observer = ConfigObserver.instance;
                this.configObserver = observer;
                if (observer != null) {
                    getContext().registerReceiver(this.configObserver.receiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
                    // Each watcher records its supplier's value when it is constructed, so later
                    // changes are measured against the state at registration time.
                    this.configObserver.listeners.add(new SupplierWatcher(new ProviderConfigSupplier(this)));
                    this.configObserver.listeners.add(new SupplierWatcher(new ProviderStateSupplier(this)));
                }
            }
        }
        return matrixCursor;
    }

    /**
     * Pairs a value supplier with the value last read from it; ConfigObserver compares the two to
     * detect changes.
     */
    public static abstract class ValueWatcher<T> {
        public ValueSupplier<T> source;
        public T value;

        public ValueWatcher(ValueSupplier<T> source) {
            this.source = source;
            // Read once at construction; only ConfigObserver updates it afterwards.
            this.value = source.get();
        }
    }

    /**
     * One shared observer whose receiver walks the listeners on every configuration-change
     * broadcast that query registered it for.
     */
    public static final class ConfigObserver {
        public static final ConfigObserver instance = new ConfigObserver();
        public BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public final void onReceive(Context context, Intent intent) {
                // The copy-on-write list iterates over a snapshot, so watchers added by a
                // concurrent query are not seen in this pass and cause no concurrent modification
                // error.
                Iterator<ValueWatcher<?>> it = ConfigObserver.this.listeners.iterator();
                while (it.hasNext()) {
                    ValueWatcher<?> watcher = it.next();
                    // Ask Settings to refresh its search results when a watched value changed
                    if (!watcher.value.equals(watcher.source.get())) {
                        // The update is sent explicitly to the Settings UpdateReceiver component;
                        // one broadcast goes out per changed watcher, so two changed watchers send
                        // two.
                        Intent updateIntent = new Intent("miui.intent.action.SEPARATE_APP_SEARCH_RESULT_UPDATE");
                        updateIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.search.provider.UpdateReceiver"));
                        context.sendBroadcast(updateIntent);
                        // Storing the new value means the same change triggers only one broadcast;
                        // the supplier is read a second time for this.
                        updateWatcher(watcher);
                    }
                }
            }

            // Generic helper that captures the wildcard type so the supplier's value can be
            // assigned back to the watcher's field, which a ValueWatcher<?> does not allow
            // directly.
            private <T> void updateWatcher(ValueWatcher<T> watcher) {
                watcher.value = watcher.source.get();
            }
        };
        /**
         * Written by query and read by the receiver; CopyOnWriteArrayList makes each add atomic
         * and gives each iteration a stable snapshot.
         */
        public CopyOnWriteArrayList<ValueWatcher<?>> listeners = new CopyOnWriteArrayList<>();
    }
}
