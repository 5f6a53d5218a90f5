package it.Bratatix.egalfilemanager;

import app.messaging.BaseMessagingService;

public class MyFirebaseMessagingService extends BaseMessagingService {

    @Override
    public boolean isNotLocked() {
        // Assumes the application object is MyApplication; any other type throws
        // ClassCastException.
        MyApplication app = (MyApplication) getApplication();
        return app.appEdition.edition != 4816;
    }

}
