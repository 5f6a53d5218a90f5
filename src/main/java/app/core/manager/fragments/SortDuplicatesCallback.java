package app.core.manager.fragments;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentMostraFilesDuplicati;

/**
 * Called once the sort dialog has set the sorter: sorts the groups shown and marks them changed,
 * so they are saved in the new order.
 */
public final class SortDuplicatesCallback implements DialogInterface.OnClickListener {
    public final FragmentMostraFilesDuplicati fragment;

    public SortDuplicatesCallback(FragmentMostraFilesDuplicati fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.sorter.sort();
        fragment.adapter.changed = true;
        fragment.adapter.notifyDataSetChanged();
    }
}
