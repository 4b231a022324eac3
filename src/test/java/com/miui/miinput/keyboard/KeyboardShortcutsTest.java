/*
 * Tests the custom key shortcut flow across two managers: keyboardsettings.ShortcutManager, which
 * holds shortcuts by id, and shortcut.ShortcutManager, whose file the backup agent reads. Picking
 * an app adds a placeholder with a negative id; recording Ctrl+K in that row's dialog moves it
 * under the key code, enables it and turns on the system setting. The shortcut.ShortcutManager
 * singleton is cleared through its static field before each test and before rereading, so the next
 * getInstance builds a new instance instead of reusing a cached one. The backup half then backs
 * up, removes and restores the file and checks that the row comes back.
 */
package com.miui.miinput.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.common.backup.SecurityCoreBackupAgent;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import keyboardsettings.ShortcutInfo;
import keyboardsettings.ShortcutManager;

@RunWith(RobolectricTestRunner.class)
public class KeyboardShortcutsTest {
    private static PreferenceFragmentCompat content(FragmentActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Builds a new list activity on each call, so the row reflects what is stored now; returns
     * null when no row has that id.
     */
    private static MiuiKeyboardCustomPreference shownRow(long id) {
        return content(Robolectric.buildActivity(MiuiKeyboardShortcutActivity.class).setup().get()).findPreference(String.valueOf(id));
    }

    @Test
    public void appPickedThenKeysRecordedSavesTheShortcutWhereTheBackupReadsIt() throws Exception {
        // Clearing the cached instance makes the next getInstance build a new one.
        ReflectionHelpers.setStaticField(shortcut.ShortcutManager.class, "sInstance", null);
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Registering the activity with a MAIN/LAUNCHER filter is what makes it appear in the app
        // list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, filter);

        FragmentActivity apps = Robolectric.buildActivity(KeyboardShortcutAppListActivity.class).setup().get();
        // App rows are keyed by the flattened component name.
        content(apps).findPreference(notes.flattenToString()).performClick();
        assertTrue(apps.isFinishing());
        ShortcutManager manager = ShortcutManager.getInstance(apps);
        ShortcutInfo added = manager.getAll().get(0);
        assertEquals(notes.flattenToString(), added.text);
        // Before keys are recorded, the shortcut has only a negative placeholder id.
        assertTrue(added.id < 0);

        FragmentActivity list = Robolectric.buildActivity(MiuiKeyboardShortcutActivity.class).setup().get();
        MiuiKeyboardCustomPreference row = content(list).findPreference(String.valueOf(added.id));
        // The click listener is invoked directly; it opens the key recording dialog.
        row.clickListener.onClick(null);
        assertTrue(row.dialog.isShowing());
        KeyEvent ctrlOnly = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, KeyEvent.META_CTRL_ON);
        KeyEvent ctrlK = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_K, 0, KeyEvent.META_CTRL_ON);
        // Ctrl alone is sent first; only the following Ctrl+K completes the combination shown as
        // "Ctrl+K".
        row.keyListener.onKey(row.dialog, KeyEvent.KEYCODE_CTRL_LEFT, ctrlOnly);
        row.keyListener.onKey(row.dialog, KeyEvent.KEYCODE_K, ctrlK);
        assertEquals("Ctrl+K", ((TextView) row.dialog.findViewById(R.id.ks_dialog_keys)).getText().toString());
        // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button.
        row.dialog.getButton(-1).performClick();
        // Runs the work posted by the confirm click before the stores are checked.
        shadowOf(Looper.getMainLooper()).idle();

        long ctrlKCode = ShortcutManager.keyCodeOf(KeyEvent.META_CTRL_ON, KeyEvent.KEYCODE_K);
        ShortcutInfo saved = manager.get(ctrlKCode);
        assertEquals(notes.flattenToString(), saved.text);
        // The placeholder id entry is gone once the shortcut is saved under its key code.
        assertEquals(null, manager.get(added.id));
        assertTrue(manager.isEnabled(ctrlKCode));
        assertEquals(1, Settings.System.getIntForUser(list.getContentResolver(), "is_custom_shortcut_effective", 0, -2));
        assertEquals(notes.getClassName(), shortcut.ShortcutManager.getInstance(list).getShortcuts().get(ctrlKCode).className);

        // Forces the rows below to be built from a new shortcut.ShortcutManager rather than a
        // cached one.
        ReflectionHelpers.setStaticField(shortcut.ShortcutManager.class, "sInstance", null);
        assertTrue(shownRow(ctrlKCode).isChecked());
        SecurityCoreBackupAgent agent = new SecurityCoreBackupAgent();
        // attach is called by reflection to give the agent its application context.
        ReflectionHelpers.callInstanceMethod(agent, "attach", ReflectionHelpers.ClassParameter.from(Context.class, list.getApplication()));
        File data = File.createTempFile("backup", ".json"), copy = File.createTempFile("attached", ".xml");
        // The full backup writes JSON that marks keyboard shortcuts as present with the value 1.
        agent.onFullBackup(ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_WRITE), 1);
        assertTrue(new String(Files.readAllBytes(data.toPath())).contains("\"keyboard_shortcuts\":1"));
        // Copies the shortcut file before removal so the same content can be fed to restore.
        Files.copy(new File(list.getDataDir(), shortcut.ShortcutManager.FILE).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        manager.remove(ctrlKCode);
        assertEquals(null, shownRow(ctrlKCode));
        // Restoring the copy under the manager's file name brings the row back, checked.
        agent.onAttachRestore(null, ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY), shortcut.ShortcutManager.FILE);
        assertTrue(shownRow(ctrlKCode).isChecked());
    }

    @Test
    public void shortcutDialogIsTitledWithItsRow() {
        ReflectionHelpers.setStaticField(shortcut.ShortcutManager.class, "sInstance", null);
        ShortcutInfo info = new ShortcutInfo();
        info.text = "com.example.notes/.Main";
        // A saved shortcut uses its key code as its id.
        info.id = info.keyCode = ShortcutManager.keyCodeOf(KeyEvent.META_CTRL_ON, KeyEvent.KEYCODE_N);
        ShortcutManager.getInstance(RuntimeEnvironment.getApplication()).save(info, 1);
        MiuiKeyboardCustomPreference row = shownRow(info.id);
        row.clickListener.onClick(null);
        // The dialog title is the package part of the shortcut text.
        assertEquals("com.example.notes", ((TextView) row.dialog.findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void keyCodesNeedAModifierAndAKey() {
        // Meta with a letter is valid. No modifier, Shift alone, a modifier key as the main key,
        // and -1 are all rejected.
        assertTrue(ShortcutManager.isValidKeyCode(ShortcutManager.keyCodeOf(KeyEvent.META_META_ON, KeyEvent.KEYCODE_H)));
        assertFalse(ShortcutManager.isValidKeyCode(ShortcutManager.keyCodeOf(0, KeyEvent.KEYCODE_H)));
        assertFalse(ShortcutManager.isValidKeyCode(ShortcutManager.keyCodeOf(KeyEvent.META_SHIFT_ON, KeyEvent.KEYCODE_H)));
        assertFalse(ShortcutManager.isValidKeyCode(ShortcutManager.keyCodeOf(KeyEvent.META_CTRL_ON, KeyEvent.KEYCODE_ALT_LEFT)));
        assertFalse(ShortcutManager.isValidKeyCode(-1));
    }
}
