/*
 * Runs one daemon worker thread, started by the constructor, that takes BackupTask entries from a
 * concurrent queue. For each task it copies the source file or directory tree to the output path.
 * The worker sleeps on lock while the queue is empty, so whoever adds a task must notify on lock
 * to wake it. Each task is logged as done or not. An IOException is logged and the loop goes on to
 * the next task.
 */
package services;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Backs up apps' data, one queued task after another, on a worker thread woken through lock. */
public class BackupManager {
    private static final String TAG = "EntBackupManager";
    public final Context context;
    public final BackupCallback callback;
    public final Queue<BackupTask> queue = new ConcurrentLinkedQueue<>();
    public final Object lock = new Object();

    public BackupManager(Context context, BackupCallback callback) {
        this.context = context;
        this.callback = callback;
        Thread worker = new Thread(this::work, "EntBackup");
        worker.setDaemon(true);
        worker.start();
    }

    private void work() {
        while (true) {
            BackupTask task;
            synchronized (this.lock) {
                // Polling inside the lock before waiting means a task queued and notified just
                // before wait() is still seen; an interrupt ends the worker for good.
                while ((task = this.queue.poll()) == null) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            boolean done = false;
            try {
                if (task.srcPath != null && task.outPath != null) {
                    copy(new File(task.srcPath), new File(task.outPath));
                    done = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "backup " + task.packageName + " failed", e);
            }
            Log.i(TAG, "backup " + task.backupId + " of " + task.packageName + " done = " + done);
        }
    }

    private static void copy(File src, File out) throws IOException {
        if (src.isDirectory()) {
            out.mkdirs();
            String[] names = src.list();
            // list() returns null on an I/O error; that directory is then left empty.
            for (String name : names == null ? new String[0] : names) {
                copy(new File(src, name), new File(out, name));
            }
        } else {
            out.getParentFile().mkdirs();
            Files.copy(src.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
