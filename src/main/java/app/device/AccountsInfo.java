/*
 * Lists the names of the device's accounts as one text section, read through AccountManager from
 * the given context. A TreeSet drops repeated names and keeps them in natural string order. Each
 * name is followed by a blank line, and with no accounts the body is an empty string.
 */
package app.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.TreeSet;

public class AccountsInfo implements InfoSection {
    public Context context;
    public AppSettings settings;

    public AccountsInfo(Context context,AppSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public String getBody() {
        StringBuilder builder = new StringBuilder();
        TreeSet<String> accounts = new TreeSet<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            accounts.add(account.name);
        }
        for (String account : accounts) {
            builder.append(account).append("\n\n");
        }
        return builder.toString();
    }

    @Override
    public String getTitle() {
        return "Accounts info:";
    }
}
