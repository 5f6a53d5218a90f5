/*
 * Parses each saved FTP server from a JSON string in the private preferences "auth_ftp" and hands
 * the sorted list to ArrayAdapter in the constructor. Each server keeps its own preference key and
 * the preferences it came from. getView reuses a recycled row or inflates riga_server_ftp, then
 * fills its two texts from the item at that position.
 */
package app.base.filemanager.ftp;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.transfer.CloudSource;

import it.Bratatix.egalfilemanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The saved FTP servers of the preferences "auth_ftp", read once when the adapter is built and
 * ordered by host, port and user. Each row shows the host and port, then the protocol, the user
 * and the start folder.
 */
public class CloudSourceAdapter extends ArrayAdapter<CloudSource> {

    public CloudSourceAdapter(Context context) {
        super(context, R.layout.riga_server_ftp, readServers(context));
    }

    private static List<CloudSource> readServers(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("auth_ftp", Context.MODE_PRIVATE);
        List<CloudSource> servers = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Values that are not strings are skipped before parsing; a string that CloudSource
            // cannot parse as JSON is dropped by the catch below.
            if (!(entry.getValue() instanceof String))
                continue;
            try {
                CloudSource server = new CloudSource((String) entry.getValue());
                // Ties the server to its own entry in auth_ftp.
                server.prefKey = entry.getKey();
                server.preferences = preferences;
                servers.add(server);
            } catch (JSONException ignored) {
                // an entry that is not a server is not listed
            }
        }
        // Sorts by host ignoring case, then port, then user, then preference key. For example,
        // "ftp.a:21" comes before "FTP.a:2121": the hosts are equal ignoring case, and 21 < 2121.
        // String.valueOf turns a null user into "null", so it compares without failing. The key
        // makes the order fixed even for two servers with the same host, port and user.
        Collections.sort(servers, (a, b) -> {
            int result = a.host.compareToIgnoreCase(b.host);
            if (result == 0)
                result = Integer.compare(a.port, b.port);
            if (result == 0)
                result = String.valueOf(a.username).compareTo(String.valueOf(b.username));
            if (result == 0)
                result = a.prefKey.compareTo(b.prefKey);
            return result;
        });
        return servers;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.riga_server_ftp, parent, false);
        CloudSource server = getItem(position);
        TextView hostText = convertView.findViewById(R.id.textview_host);
        TextView infoText = convertView.findViewById(R.id.textview_info);
        hostText.setText(server.host + ":" + server.port);
        // Protocol 1 shows FTPS and any other value shows FTP; a null user or path prints as
        // "null".
        infoText.setText((server.protocol == 1 ? "FTPS" : "FTP") + " · " + server.username + " · " + server.path);
        return convertView;
    }
}
