package app.consent;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.theme.InstalledStoreLauncher;

import it.Bratatix.egalfilemanager.R;

import java.util.Map;

/**
 * Shows a Firebase message as a notification only when the data payload has a matching "versione"
 * and a notification payload is also present; subclasses decide free or pro through isPro().
 */
public abstract class BaseMessageService extends FirebaseMessagingService {

    public static final int NONE = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        /*
        La notifica viene mostrata solo se sono presenti sia il payload dati (con la versione
        di riferimento) sia il payload notifica. La chiave "azione" del payload dati può
        ridefinire l'azione eseguita al click.
         */

        int numDatiNotifica = remoteMessage.getData().size();
        // With an empty data payload this is false, so a message carrying only a notification
        // payload is never shown.
        boolean notificaVisibile = 0 < numDatiNotifica;
        String azione = null;
        if (numDatiNotifica > 0) {
            Map<String, String> map = remoteMessage.getData();
            // The version check replaces the earlier value, so data without a valid "versione"
            // also hides the notification.
            notificaVisibile = notificaVisibileCronologia(map);
            if (map.containsKey("azione"))
                azione = map.get("azione");
        } // Devo ancora controllare che ci sia il payload notifica

        // Both conditions are required: a notification payload alone, or data alone, shows
        // nothing.
        if (remoteMessage.getNotification() != null && notificaVisibile) {
            // Se ci sono entrambi i payload posso recuperare il messaggio
            RemoteMessage.Notification notifica = remoteMessage.getNotification();
            Uri suono = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "firebase_cm_channel_id")
                            .setSmallIcon(R.drawable.ic_status_bar)
                            .setContentTitle(notifica.getTitle())
                            .setContentText(notifica.getBody())
                            .setAutoCancel(true)
                            .setSound(suono);

            // Se è present un tag azione, ridefinisco l'azione cliccata
            if ("store".equalsIgnoreCase(azione)) {
                InstalledStoreLauncher storeLauncher = new InstalledStoreLauncher(this);
                Intent intentStore = storeLauncher
                        .buildStoreIntent(getPackageName());
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code zero,
                // so the latest message's intent is the one delivered.
                // Immutable: Android 12 and later refuse a pending intent that says neither.
                PendingIntent intentPersonalizzato =
                        PendingIntent.getActivity(this, 0, intentStore, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                notificationBuilder.setContentIntent(intentPersonalizzato);
            } else if ("storepro".equalsIgnoreCase(azione)) {
                // nessuna azione prevista
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id means each new notification replaces the previous one instead of
            // stacking.
            final int MESSAGE_ID = 122;
            notificationManager.notify(MESSAGE_ID, notificationBuilder.build());
        }
    }

    /**
     * Returns true only for "all", for "free" on a non-pro build, or for "pro" on a pro build; a
     * missing key or any other value gives false.
     */
    private boolean notificaVisibileCronologia(Map<String, String> map) {
        boolean versioneValida = false;
        if (map.containsKey("versione")) {
            String versione = map.get("versione");
            if (versione.equalsIgnoreCase("all") ||
                    (versione.equalsIgnoreCase("free") && !isPro()) ||
                    (versione.equalsIgnoreCase("pro") && isPro())) {
                versioneValida = true;
            }
        }

        return versioneValida;
    }

    public abstract boolean isPro();
}
