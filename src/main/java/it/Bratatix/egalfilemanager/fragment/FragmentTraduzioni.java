/*
 * Fills a table with one row for each language the app lists, sorted, showing the language name
 * next to the text that credits its translators.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.locale.Lingua;

import it.Bratatix.egalfilemanager.Lingue;
import it.Bratatix.egalfilemanager.R;

import java.util.Collections;
import java.util.List;

/**
 * Fragment che mostra le traduzioni con i relativi traduttori.
 */
public class FragmentTraduzioni extends GeneralFragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_traduzioni, container, false);

        TableLayout layoutTraduzioni = view.findViewById(R.id.layout_traduzioni);
        List<Lingua> lingue = Lingue.getValues();
        // Sorts in place by Lingua's natural ordering, so the rows come out in that order.
        Collections.sort(lingue);
        for (Lingua lingua : lingue) {
            // The row is inflated against the table so that it gets the table's layout params, but
            // it is not attached; it is added explicitly once both texts are set.
            TableRow rigaTabella = (TableRow) inflater.inflate(R.layout.riga_traduttori,
                    layoutTraduzioni, false);
            ((TextView) rigaTabella.findViewById(R.id.linguaTextView)).setText(lingua.nome);
            ((TextView) rigaTabella.findViewById(R.id.traduttoreTextView)).setText(lingua.translatorsText);

            layoutTraduzioni.addView(rigaTabella);
        }

        return view;
    }
}
