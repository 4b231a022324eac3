/*
 * Round-trip tests for SecurityCoreBackupAgent. Shortcuts are stored through ShortcutManager and
 * StylusShortcutManager, and a full backup writes a data file and lists its attached files. The
 * stores are then emptied, and a second agent restores the data file first and then each
 * attachment in listed order. The before-hook resets the ShortcutManager singleton so each test
 * starts as a new process would.
 */
package com.miui.common.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import shortcut.ShortcutInfo;
import shortcut.ShortcutManager;
import stylus.StylusShortcutInfo;
import stylus.StylusShortcutManager;

@RunWith(RobolectricTestRunner.class)
public class SecurityCoreBackupAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void newProcess() {
        // Clearing the cached instance makes getInstance build a new one, so keyboard shortcuts
        // from one test cannot carry into the next.
        ReflectionHelpers.setStaticField(ShortcutManager.class, "sInstance", null);
    }

    private SecurityCoreBackupAgent agent() {
        SecurityCoreBackupAgent agent = new SecurityCoreBackupAgent();
        // attach is hidden API, so it is called reflectively to bind the agent to the test
        // application as its Context.
        ReflectionHelpers.callInstanceMethod(agent, "attach", ReflectionHelpers.ClassParameter.from(Context.class, app));
        return agent;
    }

    private static ShortcutInfo key(int type, long keyCode, String pkg) {
        ShortcutInfo info = new ShortcutInfo();
        info.type = type;
        info.keyCode = keyCode;
        info.packageName = pkg;
        return info;
    }

    @Test
    public void backupRestoresTheSameKeyboardAndStylusShortcuts() throws Exception {
        ShortcutManager keyboard = ShortcutManager.getInstance(app);
        keyboard.updateShortcut(key(ShortcutInfo.TYPE_APP, 29, "com.example.chat"), 0);
        // Type 7 is not TYPE_APP; the final assertion shows that this entry, keyCode 30, does not
        // come back, leaving only 29.
        keyboard.updateShortcut(key(7, 30, "com.example.unsupported"), 0);
        StylusShortcutInfo pinch = new StylusShortcutInfo();
        pinch.gesture = "pinch";
        pinch.packageName = "com.example.notes";
        StylusShortcutManager stylus = new StylusShortcutManager(app);
        stylus.saveShortcuts(List.of(pinch));

        File data = File.createTempFile("backup", ".json");
        SecurityCoreBackupAgent backup = agent();
        backup.onFullBackup(ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_WRITE), 1);
        List<String> attached = new ArrayList<>(backup.getAttachedFiles());
        // The order matters, because the restore loop below replays each attachment by index in
        // this same order.
        assertEquals(List.of(ShortcutManager.FILE, StylusShortcutManager.FILE), attached);
        List<File> copies = new ArrayList<>();
        for (String path : attached) {
            File copy = File.createTempFile("attached", ".xml");
            // Each attached path is relative to the app data directory. The bytes are copied now
            // so that the restore reads the backed-up contents rather than the files after
            // clearing.
            Files.copy(new File(app.getDataDir(), path).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            copies.add(copy);
        }

        for (ShortcutInfo info : keyboard.getShortcuts().values()) {
            // A second argument of 2 removes the shortcut, as the isEmpty check below confirms.
            keyboard.updateShortcut(info, 2);
        }
        stylus.saveShortcuts(List.of());
        assertTrue(keyboard.getShortcuts().isEmpty());

        SecurityCoreBackupAgent restore = agent();
        // The fresh agent receives the data file first, then each attachment with its original
        // relative path as the name.
        restore.onDataRestore(null, ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_ONLY));
        for (int i = 0; i < attached.size(); i++) {
            restore.onAttachRestore(null, ParcelFileDescriptor.open(copies.get(i), ParcelFileDescriptor.MODE_READ_ONLY), attached.get(i));
        }
        // Only keyCode 29 comes back; the type-7 entry with keyCode 30 does not.
        assertEquals(List.of(29L), new ArrayList<>(keyboard.getShortcuts().keySet()));
        assertEquals("com.example.chat", keyboard.getShortcuts().get(29L).packageName);
        assertEquals(pinch.toString(), stylus.getShortcuts().get(0).toString());
    }

    @Test
    public void nothingToBackUpWritesNothingAndAttachesNothing() throws Exception {
        File data = File.createTempFile("backup", ".json");
        SecurityCoreBackupAgent backup = agent();
        backup.onFullBackup(ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_WRITE), 1);
        // With no shortcuts stored, the backup writes zero bytes and returns an empty attachment
        // list.
        assertEquals(0, data.length());
        assertTrue(backup.getAttachedFiles().isEmpty());
    }
}
