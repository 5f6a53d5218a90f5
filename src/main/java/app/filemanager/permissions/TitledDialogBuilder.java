/*
 * Builds AlertDialogs with a custom title bar inflated from one layout. The constructor installs
 * that view as the custom title, and the setters and public fields record the title text, severity
 * and visibility flags. create applies all of them to the view before building the dialog.
 * Changing a field after create has no effect on the dialog already built.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import it.Bratatix.egalfilemanager.R;

/**
 * Estensione di {@code AlertDialog.Builder} con un titolo colorato.
 */
public class TitledDialogBuilder extends AlertDialog.Builder {

    public final View titleBar;
    public final ImageView titleIcon;
    public final TextView titleLabel;
    public final View spaceView;

    /**
     * Set by either setTitle overload; while it is null, create hides the title label.
     */
    public String titleText;

    /**
     * Indicatore del tipo di messaggio
     * 0 = messaggio normale
     * 1 = attenzione, warning
     * 2 = errore
     */
    public int severity = 0;

    /**
     * hideIcon hides the severity icon and hideSpace hides the spacer view. Both default to false,
     * so both are shown unless set.
     */
    public boolean hideIcon;
    public boolean hideSpace;

    public TitledDialogBuilder(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.view_titolo_dialog, null);

        titleBar = view.findViewById(R.id.view_tile);
        titleIcon = view.findViewById(R.id.imageview_title);
        titleLabel = view.findViewById(R.id.textview_titolo);
        spaceView = view.findViewById(R.id.space_view);

        // Installs the title view as the builder's custom title, replacing the standard title.
        setCustomTitle(view);
    }

    /**
     * Resolves the string resource through the context and delegates to showMessageText. Both
     * helpers return the created dialog without showing it, so the caller must call show.
     */
    public static AlertDialog showMessage(Context context, int messageId, int severity) {
        return showMessageText(context, context.getString(messageId), severity);
    }

    public static AlertDialog showMessageText(Context context, String message, int severity) {
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setMessage(message);
        builder.severity = severity;
        builder.setNeutralButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        this.titleText = getContext().getString(titleId);
        return this;
    }

    public AlertDialog.Builder setTitleText(CharSequence title) {
        this.titleText = title.toString();
        return this;
    }

    @Override
    public AlertDialog create() {
        // Severity 1 selects the warning colour and icon, and 2 the error ones. Zero and any other
        // value fall to the primary colour and info icon, so severity 5 renders like a normal
        // message.
        switch (severity) {
            case 1:
                this.titleBar.setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.dialog_background_title_view_warning));
                this.titleIcon.setImageResource(R.drawable.ic_warning_white_48dp);
                break;
            case 2:
                this.titleBar.setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.dialog_background_title_view_error));
                this.titleIcon.setImageResource(R.drawable.ic_report_white_48dp);
                break;
            default:
                this.titleBar.setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.colorPrimary));
                this.titleIcon.setImageResource(R.drawable.ic_info_white_48dp);
        }

        if (titleText != null) {
            this.titleLabel.setVisibility(View.VISIBLE);
            this.titleLabel.setText(titleText);
        } else {
            this.titleLabel.setVisibility(View.GONE);
        }
        if (hideIcon) {
            this.titleIcon.setVisibility(View.GONE);
        } else {
            this.titleIcon.setVisibility(View.VISIBLE);
        }
        if (hideSpace) {
            this.spaceView.setVisibility(View.GONE);
        } else {
            this.spaceView.setVisibility(View.VISIBLE);
        }

        return super.create();
    }

}
