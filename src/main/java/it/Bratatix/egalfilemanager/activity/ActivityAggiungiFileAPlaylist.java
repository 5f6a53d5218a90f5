/*
 * Hosts the add-to-playlist screen: sets up the action bar with an up button and adds
 * FragmentAggiungiAPlaylistAlbum to the frame layout.
 */
package it.Bratatix.egalfilemanager.activity;

import android.os.Bundle;

import app.ui.listeners.StorageAccessActivity;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentAggiungiAPlaylistAlbum;

public class ActivityAggiungiFileAPlaylist extends StorageAccessActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggiungi_a_playlist);

        setActionBarTitle(R.string.aggiungi_a_playlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Added only on first creation, since a recreated activity gets the fragment back from the
        // fragment manager and would otherwise hold two.
        if (savedInstanceState == null) {
            FragmentAggiungiAPlaylistAlbum fragment = new FragmentAggiungiAPlaylistAlbum();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }
}
