/*
 * Shows a custom rating prompt built from the appirater layout, with the app name inserted into
 * its title and message. Choices are stored in the private "appirater_prefs" preferences file. The
 * rate button opens the store through the supplied StoreLauncher and sets "rateclicked". The later
 * button stores the press time in "date_reminder_pressed", and the cancel button sets "dontshow".
 * Every button dismisses the dialog after recording its choice. This class writes these flags but
 * never reads them back.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;

/**
 * Displays a dialog asking the user if they want to rate the application.
 */
public class RateDialog {

    public final Context context;
    public final String appName;
    public final SharedPreferences prefs;
    public boolean testMode;
    public final StoreLauncher rateAction;

    public RateDialog(Context context, String appName, StoreLauncher rateAction) {
        this.context = context;
        this.appName = appName;
        this.rateAction = rateAction;
        // A named private preferences file, kept apart from the default preferences used
        // elsewhere.
        prefs = context.getSharedPreferences("appirater_prefs", Context.MODE_PRIVATE);
        testMode = context.getResources().getBoolean(R.bool.appirator_test_mode);
    }



    /**
     * Builds and shows a new dialog on every call. On low- and medium-density screens in landscape
     * the title bar is removed; in every other case the formatted title is shown.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    public final void showDialog()
    {
        final Dialog dialog = new Dialog(context);
        // One editor is created up front and shared by the later and cancel handlers; the rate
        // handler opens its own.
        final SharedPreferences.Editor editor = prefs.edit();
        if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW
                || context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM)
        {
            if ((context.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_LANDSCAPE)
            {
                // Window features must be requested before setContentView, which this method calls
                // only at its end.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            else
            {
                dialog.setTitle(String.format(context.getString(R.string.rate_title), appName));
            }
        }
        else
        {
            dialog.setTitle(String.format(context.getString(R.string.rate_title), appName));
        }
        LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.appirater, null);
        TextView messageTextView = linearLayout.findViewById(R.id.message);
        String message = context.getString(R.string.rate_message);
        // The message resource is a format string filled with appName, the same way as the title.
        message = String.format(message, appName);
        messageTextView.setText(message);

        Button rateButton = linearLayout.findViewById(R.id.rate);
        rateButton.setText(R.string.rate_5_star);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the store first, then records the click with an asynchronous apply before
                // dismissing.
                rateAction.openStore();
                SharedPreferences.Editor rateEditor = prefs.edit();
                rateEditor.putBoolean("rateclicked", true);
                rateEditor.apply();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Button rateLaterButton = linearLayout.findViewById(R.id.rateLater);
        rateLaterButton.setText(context.getString(R.string.rate_later));
        rateLaterButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (editor != null)
                {
                    // Records when "later" was pressed, in epoch milliseconds; commit writes
                    // synchronously before the dialog closes.
                    editor.putLong("date_reminder_pressed", System.currentTimeMillis());
                    editor.commit();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Button cancelButton = linearLayout.findViewById(R.id.cancel);
        cancelButton.setText(context.getString(R.string.rate_cancel));
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (editor != null)
                {
                    // Records that the prompt was declined; commit writes it synchronously before
                    // the dialog closes.
                    editor.putBoolean("dontshow", true);
                    editor.commit();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Content is set only after the title handling above, then the dialog is shown at once.
        dialog.setContentView(linearLayout);
        dialog.show();
    }
}
