/*
 * Exercises SwitchFileTools.switchFiles and GalleryManager.switchPhotos on real files under the
 * two storage roots named in SwitchDataConstants, with the current user's root as the source and
 * the owner's as the target. The static helpers write, read and roots are also used by
 * SwitchAllManagerTest. Each test starts from roots(), so both trees are empty and StatFs reports
 * room. A return of 0 means the move succeeded, and the failures checked here return
 * SwitchErrorCodes values.
 */
package com.miui.securityspace.switchdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.miui.securitycore.R;
import com.miui.securityspace.switchdata.file.SwitchFileTools;
import com.miui.securityspace.switchdata.gallery.GalleryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** Files and photos between the current user's storage root and the owner's. */
@RunWith(RobolectricTestRunner.class)
public class SwitchFilesTest {
    static final File OWNER = new File(SwitchDataConstants.ROOT_USER_OWNER);
    static final File CURRENT = new File(SwitchDataConstants.ROOT_USER_CURRENT);
    Application app;

    /**
     * Creates any missing parent folders first, so a path like Docs/sub/b.txt is written in one
     * call; the file is returned so tests can build a URI from it.
     */
    static File write(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Both roots exist, empty, and have 4 GB free. */
    static void roots() throws IOException {
        for (File root : new File[] {OWNER, CURRENT}) {
            if (root.exists()) {
                try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
                    // Reverse order puts Docs/sub/b.txt before Docs/sub and Docs/sub before Docs,
                    // so each folder is already empty when its delete runs.
                    paths.sorted(Collections.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
        }
        OWNER.mkdirs();
        CURRENT.mkdirs();
        // Registered at the filesystem root; errorsForAMissingFileAndTooLittleSpace relies on a
        // later registration for OWNER taking over for the owner's root.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
    }

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        roots();
    }

    @Test
    public void switchFilesCopiesAFolderTreeToTheOwner() throws IOException {
        write(CURRENT, "Docs/a.txt", "a");
        File b = write(CURRENT, "Docs/sub/b.txt", "b");

        assertEquals(0, SwitchFileTools.switchFiles(app,
                Collections.singletonList(Uri.fromFile(new File(CURRENT, "Docs"))),
                SwitchDataConstants.MODE_SWITCH_OUT, false));

        assertEquals("a", read(new File(OWNER, "Docs/a.txt")));
        assertEquals("b", read(new File(OWNER, "Docs/sub/b.txt")));
        // Without the delete flag the source stays where it was.
        assertTrue(b.exists());
    }

    @Test
    public void switchFilesWithDeleteMovesTheFileToTheOtherUsersRoot() throws IOException {
        File c = write(CURRENT, "Move/c.txt", "c");

        assertEquals(0, SwitchFileTools.switchFiles(app, Collections.singletonList(Uri.fromFile(c)),
                SwitchDataConstants.MODE_SWITCH_OUT, true));

        assertEquals("c", read(new File(OWNER, "Move/c.txt")));
        assertFalse(c.exists());
    }

    @Test
    public void switchFilesTakesNamesWithSpacesAndAccentsFromTheirUris() throws IOException {
        // Uri.fromFile percent-encodes the space and the accented letters, so the target name has
        // to come out decoded for the read below to find it.
        File d = write(CURRENT, "My Docs/été 1.txt", "d");

        assertEquals(0, SwitchFileTools.switchFiles(app, Collections.singletonList(Uri.fromFile(d)),
                SwitchDataConstants.MODE_SWITCH_OUT, true));

        assertEquals("d", read(new File(OWNER, "My Docs/été 1.txt")));
        assertFalse(d.exists());
    }

    @Test
    public void switchPhotosCopiesToTheOwnerAndDeletesThroughTheGallery() throws IOException {
        // Registers FakeGalleryProvider under GalleryManager's authority, which switchPhotos
        // deletes through.
        Robolectric.setupContentProvider(FakeGalleryProvider.class, GalleryManager.AUTHORITY);
        File p = write(CURRENT, "DCIM/p.jpg", "p");

        assertEquals(0, new GalleryManager(app).switchPhotos(Collections.singletonList(Uri.fromFile(p)),
                SwitchDataConstants.MODE_SWITCH_OUT, true));

        assertEquals("p", read(new File(OWNER, "DCIM/p.jpg")));
        assertFalse(p.exists());
        // The first broadcast sent is the folder scan request.
        assertEquals("miui.intent.action.MEDIA_SCANNER_SCAN_FOLDER",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void switchPhotosKeepsAFolderWhoseNameHoldsThePhotosName() throws IOException {
        Robolectric.setupContentProvider(FakeGalleryProvider.class, GalleryManager.AUTHORITY);
        // The folder name Photos starts with the file name Photo, and the copy must still land at
        // Photos/Photo under the owner's root.
        File p = write(CURRENT, "Photos/Photo", "p");

        assertEquals(0, new GalleryManager(app).switchPhotos(Collections.singletonList(Uri.fromFile(p)),
                SwitchDataConstants.MODE_SWITCH_OUT, false));

        assertEquals("p", read(new File(OWNER, "Photos/Photo")));
    }

    @Test
    public void errorsForAMissingFileAndTooLittleSpace() throws IOException {
        Uri missing = Uri.fromFile(new File(CURRENT, "gone.txt"));
        // With the delete flag set, a source that does not exist yields ERROR_DELETE_FILES.
        assertEquals(SwitchErrorCodes.ERROR_DELETE_FILES, SwitchFileTools.switchFiles(app,
                Collections.singletonList(missing), SwitchDataConstants.MODE_SWITCH_OUT, true));

        // ShadowStatFs takes the block count, free blocks and available blocks; 10 available
        // blocks for the owner's root count as too little even for the one-byte file below.
        ShadowStatFs.registerStats(OWNER, 100, 10, 10);
        Uri big = Uri.fromFile(write(CURRENT, "big.txt", "e"));
        assertEquals(SwitchErrorCodes.ERROR_VOLUME_NOT_ENOUGH, SwitchFileTools.switchFiles(app,
                Collections.singletonList(big), SwitchDataConstants.MODE_SWITCH_OUT, false));
        assertEquals(SwitchErrorCodes.ERROR_VOLUME_NOT_ENOUGH, new GalleryManager(app).switchPhotos(
                Collections.singletonList(big), SwitchDataConstants.MODE_SWITCH_OUT, false));
        // Neither refused call leaves a copy on the owner's side.
        assertFalse(new File(OWNER, "big.txt").exists());
    }

    @Test
    public void errorCodesMapToTheirMessages() {
        assertEquals("Not enough storage space",
                SwitchErrorCodes.asResString(app, SwitchErrorCodes.ERROR_VOLUME_NOT_ENOUGH));
        assertEquals(R.string.err_switch_photos, SwitchErrorCodes.asResId(SwitchErrorCodes.ERROR_SWITCH_PHOTOS));
        // A code with no message of its own falls back to err_unknown.
        assertEquals(R.string.err_unknown, SwitchErrorCodes.asResId(7));
    }
}
