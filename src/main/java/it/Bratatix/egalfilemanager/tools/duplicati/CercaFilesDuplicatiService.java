/*
 * Finds duplicate files under the given roots in two passes. A full tree walk groups every file by
 * length, then only lengths shared by two or more files are read and grouped again by MD5.
 * Progress and the end go as Messages to resultMessenger, which is shared through static fields
 * with the screens and the cancel listener. running and resultMessenger are reset in the finally,
 * however the search ends.
 */
package it.Bratatix.egalfilemanager.tools.duplicati;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.thread.OperationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the given folders for identical files: files of the same size, then of the same
 * content (MD5), make a group when two or more. Reports the files found so far ("duplicati_trovati")
 * and the end ("finish", or "canceled") to the search screen, writes the groups of absolute paths
 * to lista_files_duplicati.ser in the files folder and posts notification 76 that opens them.
 */
public class CercaFilesDuplicatiService extends OperationService {
    public static final int NOTIFICATION_ID = 75;
    /**
     * True from onCreate until run ends, whether the search finishes, is canceled or throws.
     */
    public static volatile boolean running;
    /** Set by CancelDuplicatesSearchListener; the search stops at the next file. */
    public static volatile boolean canceled;
    /**
     * Where the results go: the screen that started the search, or the one that re-attached while
     * it runs (DuplicatesSearchStartRunnable).
     */
    public static volatile Messenger resultMessenger;

    public CercaFilesDuplicatiService() {
        super("CercaFilesDuplicatiService", NOTIFICATION_ID, R.string.trova_files_duplicati);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void run(List<File> roots, Intent intent) {
        // The inherited messenger is used only when no screen has already registered one.
        if (resultMessenger == null)
            resultMessenger = messenger;
        try {
            // Insertion order keeps groups in the order files were found; a length held by one
            // file is never hashed, so lengths 10, 10 and 20 read only the two 10-byte files.
            Map<Long, List<File>> bySize = new LinkedHashMap<>();
            for (File root : roots)
                collect(root, bySize);
            ArrayList<ArrayList<String>> groups = new ArrayList<>();
            int found = 0;
            for (List<File> sameSize : bySize.values()) {
                if (sameSize.size() < 2)
                    continue;
                Map<String, ArrayList<String>> byContent = new LinkedHashMap<>();
                for (File file : sameSize) {
                    // Cancel is checked only while hashing, not during the walk; a canceled search
                    // reports its count so far and writes no results file or notification.
                    if (canceled) {
                        report(found, false, true);
                        return;
                    }
                    String hash = hash(file);
                    // An unreadable file is left out of every group.
                    if (hash == null)
                        continue;
                    ArrayList<String> group = byContent.get(hash);
                    if (group == null)
                        byContent.put(hash, group = new ArrayList<>());
                    group.add(file.getAbsolutePath());
                }
                for (ArrayList<String> group : byContent.values()) {
                    if (group.size() >= 2) {
                        groups.add(group);
                        // found counts files, not groups: a group of three adds 3, and each group
                        // sends an update.
                        found += group.size();
                        report(found, false, false);
                    }
                }
            }
            // The list is written even when empty; a write error is only printed, and the
            // notification is still posted.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), "lista_files_duplicati.ser")))) {
                out.writeObject(groups);
            } catch (IOException e) {
                e.printStackTrace();
            }
            notifyResults(found);
            report(found, true, false);
        } finally {
            running = false;
            // Cleared so a later search falls back to its own messenger unless a screen registers
            // again.
            resultMessenger = null;
        }
    }

    private void collect(File dir, Map<Long, List<File>> bySize) {
        // listFiles is null for an unreadable folder, which is then skipped with its whole
        // subtree.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, bySize);
            } else {
                List<File> sameSize = bySize.get(file.length());
                if (sameSize == null)
                    bySize.put(file.length(), sameSize = new ArrayList<>());
                sameSize.add(file);
            }
        }
    }

    /** The file's MD5 in hex; null if it cannot be read. */
    private static String hash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                digest.update(buffer, 0, read);
            // Signum 1 makes the digest a positive number; toString drops leading zeros, so a hash
            // can be shorter than 32 digits, yet equal contents still give equal strings.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            return null;
        }
    }

    private void notifyResults(int found) {
        Intent open = new Intent(this, ActivityMain.class);
        open.setAction("mostra_risultati_files_duplicati");
        // FLAG_UPDATE_CURRENT reuses one pending intent across searches; the action tells the main
        // screen to open the saved results.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "operazioni_channel_id")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.trova_files_duplicati))
                .setContentText(getString(R.string.duplicati_trovati, String.valueOf(found)))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(76, builder.build());
    }

    /**
     * Sent to whichever screen resultMessenger holds; a RemoteException, as when that screen's
     * process is gone, is dropped so the search goes on.
     */
    private static void report(int found, boolean finish, boolean canceled) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("duplicati_trovati", found);
        bundle.putBoolean("finish", finish);
        bundle.putBoolean("canceled", canceled);
        msg.setData(bundle);
        try {
            resultMessenger.send(msg);
        } catch (RemoteException ignored) {
        }
    }
}
