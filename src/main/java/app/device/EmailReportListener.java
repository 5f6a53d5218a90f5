/*
 * Builds a report from the account, device and app sections and opens a chooser to send it by
 * email to a fixed developer address with a fixed subject.
 */
package app.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

// Listener del click sull'email. Apre un'app per l'invio di una email precompilata
public class EmailReportListener implements DialogInterface.OnClickListener {
    public final AccountsInfo source;
    public EmailReportListener(AccountsInfo source) {
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sections are output in this order: the given account info first, then new device and app
        // sections sharing its context and settings.
        InfoSection[] infoData = new InfoSection[]{
                source,
                new DeviceInfo(source.context,source.settings),
                new AppInfo(source.context,source.settings)
        };

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < infoData.length; i++) {
            InfoSection entry = infoData[i];
            // Each title is followed by a blank line and each body by two, all with CRLF breaks.
            builder.append(entry.getTitle()).append("\r\n\r\n");
            builder.append(entry.getBody()).append("\r\n\r\n\r\n");
        }
        String text = builder.toString();

        String email = "developer@mail.example";
        String subject = "Full info";
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        Context context = source.context;
        context.startActivity(Intent.createChooser(emailIntent, "Send mail to developer"));
    }
}
