/*
 * Base class for explorer screens that share multi-selection behaviour. A subclass assigns
 * selection and calls setActionBar before setting a title, and title keeps the normal title that
 * is restored when selection ends. While the selection has items, several things change: the
 * options menu inflates the multi-select menu, the back key leaves selection instead of going
 * back, and the action bar shows "selected/total". updateSelectionTitle calls
 * invalidateOptionsMenu, so the menu is rebuilt whenever the selection state changes.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.StorageAccessActivity;
import app.filelist.SelectionHandler;

import it.Bratatix.egalfilemanager.R;

import java.util.Locale;

public abstract class FragmentBaseExplorer extends GeneralFragment {
    public SelectionHandler selection;
    public StorageAccessActivity actionBar;
    public String title;

    /**
     * Must be called before setTitleRes or setTitleText, because both use actionBar.
     */
    public void setActionBar(StorageAccessActivity actionBar) {
        this.actionBar = actionBar;
        setHasOptionsMenu(true);
        actionBar.initActionBar();
    }

    public void setTitleRes(int titleRes) {
        setTitleText(getResources().getString(titleRes));
    }

    public void setTitleText(String title) {
        this.title = title;
        actionBar.setActionBarTitle(title);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (selection != null && selection.hasSelection()) {
            inflater.inflate(R.menu.menu_base_selezione_multipla, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filtro:
                return true;
            case R.id.seleziona_tutto:
                selection.setMultiSelect(true);
                updateSelectionTitle(true);
                return true;
            case R.id.deseleziona_tutto:
                selection.setMultiSelect(false);
                updateSelectionTitle(true);
                return true;
            case R.id.disattiva_selezione_multipla:
                exitSelection();
                return true;
            default:
                return getActivity().onOptionsItemSelected(item);
        }
    }

    /**
     * The root view is made focusable and given focus so it receives key events. Back is consumed
     * only while a selection exists; otherwise it falls through to normal handling.
     */
    public void setupBackKey(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && selection != null &&
                        selection.hasSelection()) {
                    exitSelection();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Clears the selection and puts the saved title back.
     */
    public void exitSelection() {
        selection.clearSelection();
        updateSelectionTitle(false);
    }

    /**
     * Example: 3 of 20 items selected gives "3/20". The total comes from the selection object when
     * it is a RecyclerView.Adapter or an ArrayAdapter, and is 0 otherwise, giving "3/0".
     */
    public void updateSelectionTitle(boolean selectionActive) {
        String title;
        if (selectionActive) {
            int itemCount = 0;
            if (selection instanceof RecyclerView.Adapter) {
                itemCount = ((RecyclerView.Adapter) selection).getItemCount();
            } else if (selection instanceof ArrayAdapter) {
                itemCount = ((ArrayAdapter) selection).getCount();
            }

            title = String.format(Locale.ENGLISH, "%s/%s", selection.getSelectionCount(),
                    itemCount);
        } else {
            title = this.title;
        }
        actionBar.setActionBarTitle(title);
        // Rebuilding the menu lets onCreateOptionsMenu check hasSelection again and add or drop
        // the multi-select menu.
        actionBar.invalidateOptionsMenu();
    }
}
