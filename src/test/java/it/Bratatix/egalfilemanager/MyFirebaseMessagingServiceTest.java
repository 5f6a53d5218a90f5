/*
 * Delivers a messaging intent with a "versione" extra to MyFirebaseMessagingService, first with
 * "pro" and then with "free". After each delivery it reads notification 122 from the shadow
 * NotificationManager. Only the "free" message is expected to post it, with the title and body
 * taken from the message's notification extras.
 */
package it.Bratatix.egalfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message handed to the messaging service, as Firebase's stand-in delivers it: shown as a
 * notification when its "versione" fits this edition.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aMessageForThisEditionBecomesANotification() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        deliver("pro");
        assertNull(shadowOf(manager).getNotification(122));

        deliver("free");
        Notification notification = shadowOf(manager).getNotification(122);
        assertEquals("New version", shadowOf(notification).getContentTitle().toString());
        assertEquals("Update the app", shadowOf(notification).getContentText().toString());
    }

    private static void deliver(String versione) {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("versione", versione)
                .putExtra("gcm.notification.title", "New version")
                .putExtra("gcm.notification.body", "Update the app");
        // Asserts that the manifest routes this action and package to the service, so the test
        // goes through the real declaration.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        // Creates the service and hands it the intent through onStartCommand, with no flags and
        // start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }
}
