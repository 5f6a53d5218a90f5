/*
 * Fills the about tab's layout with the app title for its edition and the installed version, and
 * turns two text views into links: one opens the app's store page through InstalledStoreLauncher,
 * the other opens the privacy policy URL in a browser.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.AppEdition;
import app.theme.InstalledStoreLauncher;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

/**
 * The about screen's first tab: the app's name with its edition, its version, and the links to
 * its store page and to the privacy policy.
 */
public class FragmentAbout extends GeneralFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        ((TextView) view.findViewById(R.id.textview_nome_app)).setText(AppEdition.getAppTitle(getActivity()));
        TextView versionText = view.findViewById(R.id.textview_versione_app);
        try {
            // The version comes from the package's own PackageInfo with a "v" in front, so a
            // versionName of 2.3 shows as v2.3.
            versionText.setText(String.format("v%s", requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the text view keeps the layout's text and the screen still
            // opens.
            e.printStackTrace();
        }

        view.findViewById(R.id.textview_valuta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InstalledStoreLauncher(requireActivity()).openStore();
            }
        });
        view.findViewById(R.id.textview_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URL comes from the string resources. If no app can handle ACTION_VIEW,
                    // startActivity throws and a short toast is shown instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
                } catch (ActivityNotFoundException e) {
                    AppUtils.makeColoredToast(requireContext(), "Browser not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
