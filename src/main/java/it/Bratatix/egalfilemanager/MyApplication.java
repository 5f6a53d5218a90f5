package it.Bratatix.egalfilemanager;

import android.app.Application;

import app.billing.AppEdition;

/**
 * The application object: it holds the one edition of the app, free until the billing flow
 * says otherwise.
 */
public class MyApplication extends Application {
    public final AppEdition appEdition = new AppEdition();
}
