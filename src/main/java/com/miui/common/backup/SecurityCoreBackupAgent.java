/*
 * Backs up and restores shortcut settings for a full-backup agent. onFullBackup writes a JSON
 * object filled by ShortcutBackupHelper, stamps it with version 1, then attaches two XML files
 * under /data/system. onDataRestore reads that JSON back and passes it to the helper.
 * onAttachRestore recognizes each attached file by its path and replays its ShortcutInfo elements
 * into either the keyboard or the stylus shortcut store. Parse and I/O failures are logged rather
 * than thrown.
 */
package com.miui.common.backup;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Xml;

import shortcut.ShortcutManager;
import shortcut.ShortcutInfo;

import com.android.internal.util.XmlUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;

import stylus.StylusShortcutManager;
import stylus.StylusShortcutInfo;

import miui.app.backup.BackupMeta;
import miui.app.backup.FullBackupAgent;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import backuphelper.ShortcutBackupHelper;

import stylusbackup.StylusShortcutParser;

import keyboard.KeyboardShortcutParser;

public class SecurityCoreBackupAgent extends FullBackupAgent {
    @Override
    public int onAttachRestore(BackupMeta backupMeta, ParcelFileDescriptor parcelFileDescriptor, String str) {
        Log.d("SecurityCoreBackupAgent", "start restore file, path is " + str);
        // This branch is taken when the given path is a substring of the keyboard file path, so
        // the exact attached path matches it.
        if ("/data/system/miuishortcuts.xml".contains(str)) {
            KeyboardShortcutParser keyboardParser = new KeyboardShortcutParser(getApplicationContext(), 20);
            Log.d("MiKeyboardBackup", "start restore keyboard shortcut");
            XmlPullParser parser = Xml.newPullParser();
            ShortcutManager shortcutManager = ShortcutManager.getInstance((Context) keyboardParser.context);
            // Before the file is read, every shortcut the manager already holds is passed to
            // updateShortcut with 2; restored entries are applied afterwards with 0.
            for (ShortcutInfo info : (Collection<ShortcutInfo>) shortcutManager.getShortcuts().values()) {
                shortcutManager.updateShortcut(info, 2);
            }
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                parser.setInput(inputStream, StandardCharsets.UTF_8.name());
                XmlUtils.beginDocument(parser, "ShortcutInfos");
                // Reads sibling elements after the ShortcutInfos root until the document ends or
                // an element with another name appears. An element with another name stops the
                // loop, and any ShortcutInfo entries after it are ignored.
                while (true) {
                    XmlUtils.nextElement(parser);
                    // 1 is XmlPullParser.END_DOCUMENT
                    if (parser.getEventType() == 1 || !parser.getName().equals("ShortcutInfo")) {
                        break;
                    }
                    ShortcutInfo info = KeyboardShortcutParser.parseShortcutInfo(parser);
                    // Entries whose type ShortcutManager does not support are skipped, not stored.
                    if (ShortcutManager.isSupported(info.type)) {
                        shortcutManager.updateShortcut(info, 0);
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                Log.e("MiKeyboardBackup", "failed to restore keyboard shortcut" + e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("MiKeyboardBackup", "Can not close inputStream", e);
                    }
                }
            }
        } else if ("/data/system/miui_stylus_pinch_shortcut.xml".contains(str)) {
            StylusShortcutParser stylusParser = new StylusShortcutParser(getApplicationContext());
            Log.d("MiStylusBackup", "start restore stylus shortcut");
            XmlPullParser parser = Xml.newPullParser();
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                parser.setInput(inputStream, StandardCharsets.UTF_8.name());
                XmlUtils.beginDocument(parser, "ShortcutInfos");
                // Stylus entries are gathered first and saved in one call after the whole file is
                // read, whereas the keyboard branch applies each entry as soon as it is parsed.
                ArrayList<StylusShortcutInfo> list = new ArrayList<>();
                while (true) {
                    XmlUtils.nextElement(parser);
                    // 1 is XmlPullParser.END_DOCUMENT
                    if (parser.getEventType() == 1 || !parser.getName().equals("ShortcutInfo")) {
                        break;
                    }
                    StylusShortcutInfo info = stylusParser.parseShortcutInfo(parser);
                    // parseShortcutInfo can return null, and such entries are left out of the
                    // list.
                    if (info != null) {
                        list.add(info);
                        Log.d("MiStylusBackup", "restoreStylusShortcut: add info " + info);
                    }
                }
                StylusShortcutManager stylusManager = new StylusShortcutManager(stylusParser.context);
                // An empty list skips saveShortcuts, so a file with no usable entries leaves the
                // stored stylus shortcuts unchanged. An exception before this point also means
                // nothing is saved.
                if (!list.isEmpty()) {
                    stylusManager.saveShortcuts(list);
                }
            } catch (XmlPullParserException | IOException e) {
                Log.e("MiStylusBackup", "failed to restore stylus shortcut" + e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("MiStylusBackup", "Can not close inputStream", e);
                    }
                }
            }
        }
        // Runs for every path, including paths that match neither file, and its result is what
        // this method returns.
        return super.onAttachRestore(backupMeta, parcelFileDescriptor, str);
    }

    /**
     * Rebuilds the JSON written by onFullBackup by joining the lines without separators, so the
     * JSON text must not depend on line breaks. A non-empty object is then handed to
     * ShortcutBackupHelper.restoreData. The method returns 0 even when reading or parsing fails.
     */
    @Override
    public int onDataRestore(BackupMeta backupMeta, ParcelFileDescriptor parcelFileDescriptor) {
        BufferedReader bufferedReader = null;
        Log.i("SecurityCoreBackupAgent", "onDataRestore");
        try {
            bufferedReader = new BufferedReader(new FileReader(parcelFileDescriptor.getFileDescriptor()));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append(readLine);
                } else {
                    break;
                }
            }
            Log.d("SecurityCoreBackupAgent", "onDataRestore data::" + sb.toString());
            JSONObject jSONObject = new JSONObject(sb.toString());
            // An object with no keys is not passed to the helper.
            if (jSONObject.length() != 0) {
                ShortcutBackupHelper.restoreData(getApplicationContext(), jSONObject);
            }
        } catch (Exception e) {
            Log.e("SecurityCoreBackupAgent", "IOException in onDataRestore::", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused) {
                }
            }
        }
        return 0;
    }

    /**
     * Writes the helper's data as UTF-8 JSON and registers the two shortcut files as attachments;
     * these are the same paths onAttachRestore checks for. Returns 0 in every case.
     */
    @Override
    public int onFullBackup(ParcelFileDescriptor parcelFileDescriptor, int i) {
        FileOutputStream fileOutputStream = null;
        Log.i("SecurityCoreBackupAgent", "onFullBackup");
        try {
            JSONObject jSONObject = new JSONObject();
            ShortcutBackupHelper.backupData(getApplicationContext(), jSONObject);
            // With no data, the method returns before opening the stream or attaching any files,
            // so neither XML file is part of that backup. The finally block still runs, with a
            // null stream.
            if (jSONObject.length() == 0) {
                return 0;
            }
            // Added after the emptiness check, so the version key alone never causes a write; its
            // value matches getVersion.
            jSONObject.put("version", 1);
            Log.d("SecurityCoreBackupAgent", "onFullBackup data::" + jSONObject.toString());
            fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            fileOutputStream.write(jSONObject.toString().getBytes("utf-8"));
            fileOutputStream.flush();
            addAttachedFile("/data/system/miuishortcuts.xml");
            addAttachedFile("/data/system/miui_stylus_pinch_shortcut.xml");
        } catch (Exception e) {
            Log.e("SecurityCoreBackupAgent", "IOException in onFullBackup::", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        return 0;
    }

    /**
     * Returns 1 for any argument, the same value stored under "version" in the backup JSON.
     */
    public int getVersion(int i) {
        return 1;
    }
}
