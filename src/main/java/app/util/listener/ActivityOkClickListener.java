/*
 * A dialog button listener that finishes the held ActivityTranslatorTraduci, whichever button or
 * dialog triggers it.
 */
package app.util.listener;

import android.content.DialogInterface;

import it.Bratatix.translatortoolx.activity.ActivityTranslatorTraduci;

public class ActivityOkClickListener implements DialogInterface.OnClickListener {
   public final ActivityTranslatorTraduci activity;

   public ActivityOkClickListener(ActivityTranslatorTraduci activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
   }
}
