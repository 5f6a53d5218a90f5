/*
 * Treats every edition but one fixed value as pro; the application must be a MyApplication for the
 * cast to succeed.
 */
package it.Bratatix.egalfilemanager;

import app.consent.BaseMessageService;

public class MyFirebaseMessagingService extends BaseMessageService {

    @Override
    public boolean isPro() {
        MyApplication app = (MyApplication) getApplication();
        return app.appEdition.edition != 4816;
    }

}
