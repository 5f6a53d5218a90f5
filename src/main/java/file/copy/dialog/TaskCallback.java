/*
 * Turns messages from a running copy or move into UI. Message 1 opens a non-cancelable progress
 * dialog, locks orientation and takes a partial wake lock. Messages 2 and 3 update the current
 * file and the file and total byte progress, and 4 replaces the progress view with a plain
 * message. Message 5 forwards to the registered listener. Messages 6 and 7 end the operation:
 * releaseResources runs first, then the result is shown and the CopyFinishedListener callback is
 * told. Dialog, view, callback and listener are all held weakly, so any of them may be gone when a
 * message arrives.
 */
package file.copy.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.ui.util.FormatUtil;
import app.ui.util.SessionUtils;
import app.theme.ResourceIds;
import app.base.filemanager.view.CopyProgressView;
import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.task.ActivityHandler;
import app.media.query.MediaScanTask;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TaskCallback extends ActivityHandler {
    /**
     * Receives onCopyFinished from messages 6 and 7; it is held weakly, so it is checked for null
     * before each call.
     */
    public final WeakReference<CopyFinishedListener> callback;
    /**
     * Stays null until message 1 creates the dialog; releaseResources checks for that before
     * dismissing.
     */
    public WeakReference<AlertDialog> alertDialog;
    /**
     * Assigned only by message 1, and messages 2 to 4 call folderView.get() directly, so they rely
     * on message 1 having arrived first.
     */
    public WeakReference<CopyProgressView> folderView;

    /**
     * Acquired in message 1 and released in releaseResources, which runs on detach and on messages
     * 6 and 7.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Remains null until setListener is called; message 5 does nothing in that case.
     */
    public WeakReference<MediaScanTask.ActionListener> listener;

    public TaskCallback(Activity activity, CopyFinishedListener copyListener) {
        super(activity);
        this.callback = new WeakReference<>(copyListener);
    }

    /**
     * Also releases the dialog, wake lock and orientation lock, so none of them outlive the
     * detach.
     */
    @Override
    public void detach() {
        super.detach();
        releaseResources();
    }

    /**
     * Each step checks its own state, so a repeated call finds the lock not held and the dialog
     * not showing and does nothing more.
     */
    public final void releaseResources() {
        AppUtils.unlockOrientation(activityRef.get());
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (alertDialog != null && alertDialog.get() != null &&
                    alertDialog.get().isShowing()) {
                alertDialog.get().dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public CopyFinishedListener getCallback() {
        // Returns null when the listener has been garbage-collected as well as when no reference
        // exists.
        return callback != null ? callback.get() : null;
    }

    public void setListener(MediaScanTask.ActionListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message, including the final ones, is dropped when the activity is gone or
        // finishing.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    // The cancella_origine flag picks the title: spostamento when the source is
                    // removed, copia otherwise.
                    boolean cancellaOrigine = data.getBoolean("cancella_origine");
                    int totFiles = data.getInt("tot_files");
                    long totSize = data.getLong("tot_size");
                    TitledDialogBuilder builder = new TitledDialogBuilder(activityRef.get());
                    builder.hideSpace = true;
                    if (!cancellaOrigine) {
                        builder.setTitle(R.string.copia);
                    } else {
                        builder.setTitle(R.string.spostamento);
                    }
                    // Cancel goes only through the negative button, which runs CancelListener.
                    builder.setCancelable(false);
                    folderView = new WeakReference<>(new CopyProgressView(activityRef.get()));
                    // Starts indeterminate; the first byte-progress message (case 3) switches it
                    // to a real percentage.
                    folderView.get().setIndeterminate(true);
                    folderView.get().setTotFiles(totFiles);
                    folderView.get().setTotSize(totSize);
                    builder.setView(folderView.get());
                    // CancelListener clears TransferIntents.copyActive and dismisses this dialog.
                    builder.setNegativeButton(android.R.string.cancel, new CancelListener(this));
                    alertDialog = new WeakReference<>(builder.create());
                    alertDialog.get().show();
                    // Orientation stays locked until releaseResources unlocks it.
                    AppUtils.lockOrientation(activityRef.get());
                    PowerManager powerManager = (PowerManager) activityRef.get()
                            .getSystemService(Activity.POWER_SERVICE);
                    // A partial wake lock keeps the CPU running while the screen is off, so the
                    // copy goes on; its tag is this class's name.
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            TaskCallback.class.getName());
                    wakeLock.acquire();
                    break;
                // Sent when a new file starts: shows its name, source folder, destination and
                // size.
                case 2:
                    if (folderView.get() != null) {
                        String nomeFile = data.getString("nome_file");
                        String pathParent = data.getString("path_parent");
                        String pathDestinazione = data.getString("path_destinazione");
                        long dimensioneFile = data.getLong("dimensione_file");
                        int indiceFile = data.getInt("indice_file");
                        CopyProgressView sourceView = folderView.get();
                        sourceView.fileNameText.setText(nomeFile);
                        String origine = sourceView.getContext().getString(R.string.origine);
                        // With no parent path only the origine label is shown; otherwise the path
                        // follows it after a space.
                        sourceView.sourceText.setText(pathParent != null
                                ? String.format("%s %s", origine, pathParent) : origine);
                        CopyProgressView destinationView = folderView.get();
                        String destinazione = destinationView.getContext().getString(R.string.destinazione);
                        destinationView.destinationText.setText(pathDestinazione != null
                                ? String.format("%s %s", destinazione, pathDestinazione) : destinazione);
                        folderView.get().setFileSize(dimensioneFile);
                        CopyProgressView countView = folderView.get();
                        int totalFiles = countView.totalFiles;
                        // The counter is shown only when the total is known and the index does not
                        // exceed it; for example index 3 of 10 gives the totale label, two spaces,
                        // then 3/10.
                        if (totalFiles > 0 && indiceFile <= totalFiles) {
                            countView.totalCountText.setText(String.format("%s  %s/%s",
                                    countView.getContext().getString(R.string.totale),
                                    String.valueOf(indiceFile), String.valueOf(countView.totalFiles)));
                        } else {
                            countView.totalCountText.setText(R.string.totale);
                        }
                    }
                    break;
                // Byte progress for the current file and for the whole operation.
                case 3:
                    if (folderView.get() != null) {
                        long byteCopiatiFile = data.getLong("bytes_copiati_file");
                        long totBytesCopiati = data.getLong("tot_bytes_copiati");
                        // Ends the indeterminate state set in message 1.
                        folderView.get().setIndeterminate(false);
                        CopyProgressView fileView = folderView.get();
                        long fileSize = fileView.fileSize;
                        // The percentage is computed in long before the cast, so large files do
                        // not overflow int; for example 512 bytes of 2048 gives 51200 / 2048 = 25.
                        // The upper bound keeps the result between 0 and 100.
                        if (fileSize > 0L && byteCopiatiFile <= fileSize) {
                            int percent = (int) (byteCopiatiFile * 100L / fileSize);
                            fileView.fileProgressBar.setProgress(percent);
                            fileView.filePercentText.setText(String.format("%s%s", String.valueOf(percent), "%"));
                            String copied = FormatUtil.formatSize(byteCopiatiFile,
                                    SessionUtils.getStrings(fileView.getContext(), ResourceIds.resourceIds));
                            fileView.fileBytesText.setText(String.format("%s / %s", copied, fileView.formattedFileSize));
                        } else {
                            fileView.fileProgressBar.setProgress(0);
                            fileView.filePercentText.setText(null);
                            fileView.fileBytesText.setText(null);
                        }
                        CopyProgressView totalView = folderView.get();
                        long totalSize = totalView.totalSize;
                        // Same rule as for the file: for example 3000 of 12000 total bytes gives
                        // 300000 / 12000 = 25 percent.
                        if (totalSize > 0L && totBytesCopiati <= totalSize) {
                            int totalPercent = (int) (totBytesCopiati * 100L / totalSize);
                            totalView.totalProgressBar.setProgress(totalPercent);
                            totalView.totalPercentText.setText(String.format("%s%s", String.valueOf(totalPercent), "%"));
                            String totalCopied = FormatUtil.formatSize(totBytesCopiati,
                                    SessionUtils.getStrings(totalView.getContext(), ResourceIds.resourceIds));
                            totalView.totalBytesText.setText(String.format("%s / %s", totalCopied, totalView.formattedTotalSize));
                        } else {
                            totalView.totalProgressBar.setProgress(0);
                            totalView.totalPercentText.setText(null);
                            totalView.totalBytesText.setText(null);
                        }
                    }
                    break;
                // Replaces the progress display with a single message in the source line and hides
                // every other field.
                case 4:
                    if (folderView.get() != null) {
                        String messaggio = data.getString("messaggio");
                        CopyProgressView messageView = folderView.get();
                        messageView.sourceText.setText(messaggio);
                        messageView.destinationText.setVisibility(View.GONE);
                        messageView.fileNameText.setVisibility(View.GONE);
                        messageView.fileProgressBar.setVisibility(View.GONE);
                        messageView.totalProgressBar.setVisibility(View.GONE);
                        messageView.filePercentText.setVisibility(View.GONE);
                        messageView.totalPercentText.setVisibility(View.GONE);
                        messageView.fileBytesText.setVisibility(View.GONE);
                        messageView.totalBytesText.setVisibility(View.GONE);
                        messageView.totalCountText.setVisibility(View.GONE);
                    }
                    break;
                // Forwards a plain signal to the listener registered through setListener.
                case 5:
                    if (listener != null && listener.get() != null) listener.get().onScanFinished();
                    break;
                // Normal end of the operation. Resources are released first, so the progress
                // dialog is gone before the result toast or dialog appears.
                case 6:
                    releaseResources();

                    String msgCopiaCompletata = data.getString("messaggio");
                    boolean success = data.getBoolean("success");
                    String pathDestinazione = data.getString("path_destinazione");
                    int tipoCopia = data.getInt("tipo_copia");
                    ArrayList<String> filesCopiati = data.getStringArrayList("files_copiati");

                    if (success) {
                        // The message is used as a format string with the number of copied files
                        // put in its placeholder; for example a message with one %s and a list of
                        // 4 entries yields that text with 4. This path needs files_copiati in the
                        // bundle.
                        String text = String.format(msgCopiaCompletata, String.valueOf(filesCopiati.size()));
                        // The inBackground flag sends the text to showBackgroundMessage instead of
                        // a toast.
                        if (!inBackground) {
                            AppUtils.makeColoredToast(activityRef.get(), text, Toast.LENGTH_LONG).show();
                        } else {
                            showBackgroundMessage(text);
                        }
                    } else {
                        if (!inBackground) {
                            // On failure the message is shown unformatted in a dialog, or passed
                            // to showBackgroundMessage when in the background.
                            TitledDialogBuilder.showMessageText(
                                    activityRef.get(),
                                    msgCopiaCompletata,
                                    2
                            ).show();
                        } else {
                            showBackgroundMessage(msgCopiaCompletata);
                        }
                    }
                    // The callback receives the outcome, the destination, the file list and the
                    // tipo_copia value taken from the bundle.
                    if (callback != null && callback.get() != null) {
                        callback.get().onCopyFinished(
                                success,
                                pathDestinazione,
                                filesCopiati,
                                tipoCopia
                        );
                    }
                    break;
                // Cancellation: releases resources, shows the operazione_annulata toast, and
                // always reports success as false.
                case 7:
                    releaseResources();
                    AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.operazione_annulata,
                            Toast.LENGTH_LONG).show();

                    // These locals were declared in case 6; all switch cases share one scope, so
                    // here they are only assigned again.
                    pathDestinazione = data.getString("path_destinazione");
                    tipoCopia = data.getInt("tipo_copia");
                    filesCopiati = data.getStringArrayList("files_copiati");
                    if (callback != null && callback.get() != null) {
                        callback.get().onCopyFinished(
                                false,
                                pathDestinazione,
                                filesCopiati,
                                tipoCopia
                        );
                    }
                    break;
            }
        }
    }
}
