/*
 * Builds a dialog that lets the user pick one of four view modes, numbered 0 to 3, and reports the
 * pick to the listener given at construction. buildDialog inflates the layout, hides the fourth
 * option when previewHidden is set, highlights the current mode and keeps the created dialog in a
 * field. onClick then passes the chosen number as the listener's which argument and dismisses that
 * dialog. So previewHidden must be set before buildDialog, and buildDialog must run before any
 * option is clicked.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import it.Bratatix.egalfilemanager.R;

public class ViewModeDialog implements View.OnClickListener
{
    /**
     * Set by buildDialog; onClick uses it both as the argument to the listener and as the dialog
     * to dismiss.
     */
    public AlertDialog dialog;
    public boolean previewHidden;
    @NonNull public final Context context;
    /**
     * Current mode, from 0 to 3; buildDialog resets 3 to 0 when the fourth option is hidden.
     */
    public int viewMode;
    @NonNull public final DialogInterface.OnClickListener listener;

    public ViewModeDialog(@NonNull final Context context, final int viewMode, @NonNull final DialogInterface.OnClickListener listener) {
        this.context = context;
        this.viewMode = viewMode;
        this.listener = listener;
    }

    @NonNull
    public AlertDialog buildDialog()
    {
        final TitledDialogBuilder customDialog = new TitledDialogBuilder(context);
        customDialog.setTitle(R.string.visualizzazione);
        customDialog.hideIcon = true;
        customDialog.hideSpace = true;

        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.dialog_visualizzazione, null);

        customDialog.setView(layout);

        // pulsanti
        layout.findViewById(R.id.layout_lista).setOnClickListener(this);
        // All four option rows send their clicks to this object's onClick, which tells them apart
        // by view id.
        layout.findViewById(R.id.layout_lista_piccola).setOnClickListener(this);
        layout.findViewById(R.id.layout_griglia).setOnClickListener(this);
        LinearLayout layoutAnteprima = layout.findViewById(R.id.layout_anteprima);
        layoutAnteprima.setOnClickListener(this);
        if(previewHidden)
        {
            layoutAnteprima.setVisibility(View.GONE);
            // A hidden option cannot be shown as selected, so mode 3 falls back to mode 0 and that
            // row is highlighted instead.
            if(viewMode == 3)
                viewMode = 0;
        }

        // valori
        final View viewAttuale_lista = layout.findViewById(R.id.view_lista),
                viewAttuale_listaPiccola = layout.findViewById(R.id.view_lista_piccola),
                viewAttuale_griglia = layout.findViewById(R.id.view_griglia),
                viewAttuale_anteprima = layout.findViewById(R.id.view_anteprima);

        final TextView textView_lista = layout.findViewById(R.id.text_view_lista),
                textView_listaPiccola = layout.findViewById(R.id.text_view_lista_piccola),
                textView_griglia = layout.findViewById(R.id.text_view_griglia),
                textView_anteprima = layout.findViewById(R.id.text_view_anteprima);

        // A mode outside 0 to 3 highlights no row.
        switch (viewMode)
        {
            case 0:
                highlightOption(viewAttuale_lista, textView_lista);
                break;
            case 1:
                highlightOption(viewAttuale_listaPiccola, textView_listaPiccola);
                break;
            case 2:
                highlightOption(viewAttuale_griglia, textView_griglia);
                break;
            case 3:
                highlightOption(viewAttuale_anteprima, textView_anteprima);
                break;
        }

        // tasti
        customDialog.setNegativeButton(android.R.string.cancel, null);

        dialog = customDialog.create();
        return dialog;
    }

    public final void highlightOption(@NonNull final View modeView, @NonNull final TextView modeTextView)
    {
        modeView.setBackgroundResource(R.drawable.button_visualizzazione_selected);
        modeTextView.setTypeface(modeTextView.getTypeface(), Typeface.BOLD);

        // get accent value from theme attrs
        TypedValue typedValue = new TypedValue();
        // The accent colour comes from the theme's colorAccent attribute, which is resolved to its
        // resource id and then loaded through ContextCompat.
        modeView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        int accentId = typedValue.resourceId;

        modeTextView.setTextColor(ContextCompat.getColor(context, accentId));
    }

    @Override
    public void onClick(@NonNull final View view)
    {
        // Each row reports the same number used for viewMode, so the layout_griglia row reports 2.
        // The dialog is dismissed after any click, even one from a view that matches no case.
        switch (view.getId())
        {
            case R.id.layout_lista:
                listener.onClick(dialog, 0);
                break;
            case R.id.layout_lista_piccola:
                listener.onClick(dialog, 1);
                break;
            case R.id.layout_griglia:
                listener.onClick(dialog, 2);
                break;
            case R.id.layout_anteprima:
                listener.onClick(dialog, 3);
                break;
        }
        dialog.dismiss();
    }
}
