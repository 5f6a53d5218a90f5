/*
 * Item click handler for the tools list. It reads the tapped Tool from the adapter, then either
 * opens the billing activity or replaces the main content with that tool's fragment. A premium
 * tool opens billing while the fragment's locked flag is false. In every other case the tool's
 * enum ordinal picks one of six fragments, and any other ordinal throws.
 */
package app.ui.listeners2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.tools.Tool;
import it.Bratatix.egalfilemanager.activity.ActivityBilling;
import it.Bratatix.egalfilemanager.fragment.FragmentAnalisiSpazio;
import it.Bratatix.egalfilemanager.fragment.FragmentAvviaRicercaDuplicati;
import it.Bratatix.egalfilemanager.fragment.FragmentBackupApp;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesRecenti;
import it.Bratatix.egalfilemanager.fragment.FragmentMountpoints;
import it.Bratatix.egalfilemanager.fragment.FragmentRicercaFiles;
import it.Bratatix.egalfilemanager.fragment.FragmentTools;
import it.Bratatix.egalfilemanager.fragment.GeneralFragment;

/** Dispatches tool-list taps to the corresponding tool fragments. */
public final class ToolsItemClickListener implements AdapterView.OnItemClickListener {
    public final FragmentTools tools;
    public final FragmentTools.ToolsAdapter adapter;

    public ToolsItemClickListener(FragmentTools tools, FragmentTools.ToolsAdapter adapter) {
        this.tools = tools;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tool tool = (Tool) adapter.getItem(position);
        // Example: a premium tool with locked false opens billing. The same tool with locked true,
        // or any non-premium tool, goes on to open its fragment.
        if (tool.premium && !tools.locked) {
            tools.getActivity().startActivity(new Intent(tools.getActivity(), ActivityBilling.class));
        } else {
            GeneralFragment fragment;
            // Tools are matched by their position in the enum
            switch (tool.ordinal()) {
                // Ordinals 0 to 5 map straight to these cases, so reordering or inserting Tool
                // constants would open the wrong screen.
                case 0:
                    fragment = new FragmentAnalisiSpazio();
                    break;
                case 1:
                    fragment = new FragmentRicercaFiles();
                    break;
                case 2:
                    fragment = new FragmentBackupApp();
                    break;
                case 3:
                    fragment = new FragmentFilesRecenti();
                    break;
                case 4:
                    fragment = new FragmentAvviaRicercaDuplicati();
                    break;
                case 5:
                    fragment = new FragmentMountpoints();
                    break;
                // A tool at ordinal 6 or beyond has no fragment, and tapping it throws this
                // exception.
                default:
                    throw new IllegalArgumentException("Nessun fragment associato a questo tool!");
            }
            tools.activity.replaceFragment(fragment);
        }
    }
}
