/*
 * About screen with three tabs; selecting a tab builds a fresh fragment for its position and
 * replaces the container's content. currentFragment holds the fragment from the latest tab
 * selection and stays null until one happens, since the initial fragment is not stored in it.
 */
package it.Bratatix.egalfilemanager.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.ui.listeners.StorageAccessActivity;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentAbout;
import it.Bratatix.egalfilemanager.fragment.FragmentCrediti;
import it.Bratatix.egalfilemanager.fragment.FragmentTraduzioni;

public class ActivityAbout extends StorageAccessActivity {
    public Fragment currentFragment;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setActionBarTitle(R.string.about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        fragmentManager = getSupportFragmentManager();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Positions 0 to 2 map to FragmentAbout, FragmentCrediti and FragmentTraduzioni; a
                // layout with a fourth tab reaches the default branch and throws.
                switch (tab.getPosition()) {
                    case 0:
                        currentFragment = new FragmentAbout();
                        break;
                    case 1:
                        currentFragment = new FragmentCrediti();
                        break;
                    case 2:
                        currentFragment = new FragmentTraduzioni();
                        break;
                    default:
                        throw new IllegalArgumentException("Posizione tab non gestita: " + tab.getPosition());
                }

                // replace drops whatever fragment the container held, so tabs keep no state
                // between switches.
                transaction.replace(R.id.container, currentFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting a tab does nothing, so the shown fragment is not rebuilt.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Only on first creation; after a configuration change the fragment manager restores the
        // existing fragment, and replacing here would swap it for the About page whatever tab was
        // selected.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, new FragmentAbout());
            transaction.commit();
        }
    }

}
