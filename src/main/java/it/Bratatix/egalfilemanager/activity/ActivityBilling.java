/*
 * Pro upgrade screen: lists the pro features, connects a ConfirmDialogHelper that this activity
 * also listens to, and shows the purchase button and prices once product details arrive through
 * onProductPurchased. The spinner stays until then; onPurchaseFailed closes the screen, and
 * onDestroy disconnects the helper. The feature list is one fixed no-ads entry plus one tools
 * entry whose description lists the titles of every premium Tool, one per line.
 */
package it.Bratatix.egalfilemanager.activity;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import d.a.a.a.s;

import app.billing.ConfirmDialogHelper;
import app.billing.ProFeature;
import app.billing.PurchaseRestoreTask;
import app.tools.Tool;
import app.ui.listeners.BillingClickListener;
import app.ui.listeners.StorageAccessActivity;

import it.Bratatix.egalfilemanager.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

public class ActivityBilling extends StorageAccessActivity
        implements ConfirmDialogHelper.BillingListener
{
    public ConfirmDialogHelper billingHelper;

    public TextView textViewPrezzo;
    public Button buttonPurchase;

    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        getSupportActionBar().hide();

        // Both arguments are this activity, which implements the helper's BillingListener
        // callbacks below.
        billingHelper = new ConfirmDialogHelper(this, this);

        TextView textViewFrase = (TextView) findViewById(R.id.textview_pro_name);
        textViewPrezzo = (TextView) findViewById(R.id.textview_prezzo_maggiorato);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        buttonPurchase = (Button) findViewById(R.id.button_purchase);

        String testo = String.format("%s %s", getString(R.string.app_name),
                getString(R.string.pro));
        textViewFrase.setText(testo);

        // ARGB color with full alpha; MULTIPLY blends it into the spinner drawable's own colors.
        int colore = 0xFFFF9E08;
        progressBar.getIndeterminateDrawable()
                .setColorFilter(colore, PorterDuff.Mode.MULTIPLY);

        // Hidden until onProductPurchased receives details, so no purchase can start before a
        // price is known.
        buttonPurchase.setVisibility(View.GONE);
        buttonPurchase.setOnClickListener(new BillingClickListener(this));

        // Elenco funzioni
        LinearLayout funzioni = (LinearLayout) findViewById(R.id.layout_funzioni);
        LayoutInflater inflater = LayoutInflater.from(this);

        ArrayList<ProFeature> dati = new ArrayList<>();

        ProFeature funzione = new ProFeature(R.drawable.no_ads,
                R.string.nessun_annuncio, R.string.nessun_annuncio_descrizione);
        dati.add(funzione);

        StringBuilder testoStrumenti = new StringBuilder();
        // Each premium tool adds its title and a newline, so the description ends with a trailing
        // newline; with no premium tools it is empty.
        for (Tool funzioneStrumenti : Tool.values()) {
            if (funzioneStrumenti.premium) {
                testoStrumenti.append(getString(funzioneStrumenti.titleRes))
                        .append("\n");
            }
        }
        funzione = new ProFeature(R.drawable.navmenu_tools,
                R.string.tools, testoStrumenti.toString());
        dati.add(funzione);

        for (ProFeature dato : dati) {
            // attachToRoot is false: the row takes the list's layout params but is added
            // explicitly below.
            View risultato = inflater.inflate(R.layout.riga_funzioni_pro,
                    funzioni, false);

            ImageView imageView = (ImageView) risultato.findViewById(R.id.imageview_icona);
            TextView textViewTitolo = (TextView) risultato.findViewById(R.id.textview_titolo);
            TextView textViewDesc = (TextView) risultato.findViewById(R.id.textview_descrizione);

            imageView.setImageResource(dato.icon);
            textViewTitolo.setText(dato.title);
            // A feature built with a text description uses it; otherwise the string resource is
            // looked up, as for the no-ads entry.
            String desc = dato.description != null ? dato.description : getString(dato.descriptionRes);
            textViewDesc.setText(desc);

            funzioni.addView(risultato);
        }

        // Billing
        billingHelper.connect(new PurchaseRestoreTask(billingHelper));
    }

    @Override
    public void onProductPurchased(final s skuDetails) {
        // A null product leaves the spinner running and the button hidden.
        if (skuDetails != null) {
            progressBar.setVisibility(View.GONE);
            buttonPurchase.setVisibility(View.VISIBLE);
            // The store's formatted price goes on the button as is.
            buttonPurchase.setText(skuDetails.b.optString("price"));

            try {
                // Example: price_amount_micros 2490000 becomes 2.49, then 4.98 after doubling,
                // shown struck through beside the currency code.
                double prezzo = skuDetails.b.optLong("price_amount_micros");
                prezzo /= 1000000.0;
                prezzo *= 2; // Aumento del prezzo per dare l'idea dell'offerta

                // An unrecognised currency code throws here, and the catch leaves the
                // struck-through price unset while the button still shows the real price.
                Currency valuta = Currency.getInstance(skuDetails.b.optString(
                        "price_currency_code"));
                // A plain number format, not a currency format, so the output has no symbol; the
                // code is appended as text instead.
                NumberFormat formatoValuta = NumberFormat.getInstance();
                formatoValuta.setCurrency(valuta);

                textViewPrezzo.setText(String.format("%s %s",
                        formatoValuta.format(prezzo),
                        skuDetails.b.optString("price_currency_code")));
                textViewPrezzo.setPaintFlags(textViewPrezzo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchaseFailed() {
        // Closes the screen when the helper reports a failed purchase.
        finish();
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection opened by connect in onCreate.
        billingHelper.disconnect();
        super.onDestroy();
    }

    @Override
    public void onPurchaseCompleted() {}

}
