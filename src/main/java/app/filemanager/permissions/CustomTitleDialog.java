package app.filemanager.permissions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;

/**
 * Classe che estende {@link LoadingDialog} e presenta un titolo personalizzato
 * senza icona.
 */
public class CustomTitleDialog extends LoadingDialog {

	/**
	 * Set during construction by initialize(), so the setTitle overrides can use it.
	 */
	public TextView titleView;

	/**
	 * @param context
	 *            Contesto applicativo
	 */
	public CustomTitleDialog(Context context) {
		super(context);
		// initialize() must run before any setTitle call, otherwise titleView would still be null.
		initialize();
	}

	/*
	 * Imposta il titolo personalizzato nascondendo l'icona
	 */
	private void initialize() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view = layoutInflater.inflate(R.layout.view_titolo_dialog, null);

		ImageView iconView = view
				.findViewById(R.id.imageview_title);
		// Always hides the icon for this dialog.
		iconView.setVisibility(View.GONE);

		titleView = view.findViewById(R.id.textview_titolo);

		setCustomTitle(view);
	}

	@Override
	public void setTitle(final CharSequence title) {
		// Writes into the custom title view instead of the standard title.
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}
}
