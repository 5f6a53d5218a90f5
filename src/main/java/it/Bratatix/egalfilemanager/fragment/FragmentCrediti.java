/*
 * Builds the credits list at view creation: three libraries are added to a LibraryList, and one
 * row per library is inflated with its name and address. Each row's tap goes to a
 * LicenseClickListener that holds the whole list and that row's library.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.license.Library;
import app.license.LibraryList;
import app.license.LicenseClickListener;

import it.Bratatix.egalfilemanager.R;

/**
 * The about screen's credits tab: the libraries the app is built with, each with its site; a tap
 * on one shows its licence.
 */
public class FragmentCrediti extends GeneralFragment {
    /**
     * The same list instance is shared by every row's click listener.
     */
    public LibraryList libraries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crediti, container, false);
        LinearLayout layoutLibrerie = view.findViewById(R.id.layout_librerie);

        libraries = new LibraryList(requireContext());
        // The third argument is the raw resource holding the licence text for that library.
        libraries.add(new Library("AndroidX", "https://developer.android.com/jetpack/androidx", R.raw.licenza_apache));
        libraries.add(new Library("Material Components for Android",
                "https://github.com/material-components/material-components-android", R.raw.licenza_apache));
        libraries.add(new Library("Kotlin", "https://kotlinlang.org", R.raw.licenza_apache));

        // Rows appear in the order the libraries were added.
        for (Library library : libraries.getLibraries()) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params. addView then attaches it exactly once.
            View riga = inflater.inflate(R.layout.riga_libreria, layoutLibrerie, false);
            ((TextView) riga.findViewById(R.id.textview_nome)).setText(library.getName());
            ((TextView) riga.findViewById(R.id.textview_url)).setText(library.getUrl());
            riga.setOnClickListener(new LicenseClickListener(libraries, library));
            layoutLibrerie.addView(riga);
        }
        return view;
    }
}
