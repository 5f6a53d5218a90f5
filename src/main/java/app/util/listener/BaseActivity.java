/*
 * A base activity that wraps its context in a saved locale, shows the up arrow and handles three
 * menu items. Up closes the screen, and one item opens a page URL in a browser. The third item
 * asks for confirmation, then wipes stored preferences and files and restarts at
 * ActivityTranslatorMain. Subclasses also get helpers for the toolbar title and for message
 * dialogs.
 */
package app.util.listener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.base.BaseThemedActivity;
import app.ui.util.DialogUtils;
import app.ui.util.SessionUtils;
import app.locale.LanguageManager;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.translatortoolx.activity.ActivityTranslatorMain;

import java.io.File;
import java.util.List;

public class BaseActivity extends BaseThemedActivity {
   @Override
   public void attachBaseContext(Context base) {
      try {
         // A class named Lingue in the base context's package is looked up by reflection, and its
         // static getValues is called. Any failure, such as a missing class or method or a result
         // that is not a List, is logged, and the unwrapped context is kept.
         List languages = (List) Class.forName(base.getPackageName() + ".Lingue").getMethod("getValues").invoke(null);
         base = new LanguageManager(base, languages).wrapWithSavedLocale();
      } catch (Exception e) {
         Log.e(getClass().getSimpleName(), "Impossibile cambiare la lingua!");
         e.printStackTrace();
      }
      super.attachBaseContext(base);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setupActivity();
      // An action bar must exist by this point, because getSupportActionBar returns null otherwise
      // and this call would throw.
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
   }

   /**
    * The action bar's title.
    */
   public void setToolbarTitle(int titleId) {
      this.getSupportActionBar().setTitle(titleId);
   }

   /**
    * A dialog with the title, the message and an OK button.
    */
   public void showMessage(int titleId, int messageId) {
      DialogUtils.showAlert(this, this.getString(titleId), this.getString(messageId));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == android.R.id.home) {
         this.finish();
         // Returning true marks the item as handled, so the superclass does not act on it again.
         return true;
      }
      if (itemId == R.id.vecchiaPaginaTraduzione) {
         String pageUrl = this.getString(R.string.tr_pagina_traduzione);
         Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));

         // ActivityNotFoundException means no app handles the VIEW intent, and any other failure
         // gets a generic toast. Either way the item counts as handled.
         try {
            this.startActivity(browserIntent);
         } catch (ActivityNotFoundException e) {
            AppUtils.makeColoredToast(this, "Browser not found", Toast.LENGTH_SHORT).show();
         } catch (Exception e) {
            AppUtils.makeColoredToast(this, "Browser error", Toast.LENGTH_SHORT).show();
         }
         return true;
      }
      if (itemId == R.id.cancellaTuttiDati) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(R.string.tr_cancella_tutti_dati);
         builder.setMessage(R.string.tr_cancella_tutti_dati_msg);
         builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               BaseActivity activity = BaseActivity.this;
               String dataDir = activity.getApplicationInfo().dataDir;
               File f = new File(dataDir, "shared_prefs");
               if (f.exists()) {
                  // The main preferences are cleared through the API and committed before their
                  // file is deleted, so the in-process SharedPreferences cache is emptied as well.
                  activity.getSharedPreferences("TranslateTool", Context.MODE_PRIVATE).edit().clear().commit();
                  for (File sharedPref : f.listFiles()) {
                     // For a file "TranslateTool_abc.xml" the name becomes "TranslateTool_abc";
                     // the prefix is stripped and added back, so those preferences are cleared.
                     String nomeSharedPreferences = sharedPref.getName().replace(".xml", "");
                     if (nomeSharedPreferences.startsWith("TranslateTool_")) {
                        activity.getSharedPreferences("TranslateTool_" + nomeSharedPreferences.replace("TranslateTool_", ""), Context.MODE_PRIVATE).edit().clear().commit();
                     }

                     // Only files that start with "TranslateTool_" or are named
                     // "TranslateTool.xml" are deleted; other preference files stay.
                     if (sharedPref.getName().startsWith("TranslateTool_") || sharedPref.getName().equals("TranslateTool.xml")) {
                        sharedPref.delete();
                     }
                  }
               }

               File backupDir = new File(activity.getFilesDir(), "TranslateTool");
               if (backupDir.exists()) {
                  SessionUtils.deleteRecursively(backupDir);
               }

               Intent ricominciaIntent = new Intent(BaseActivity.this, ActivityTranslatorMain.class);
               // NEW_TASK together with CLEAR_TASK finishes every activity in the task and starts
               // ActivityTranslatorMain as its new root, so no screen holding the wiped data
               // remains.
               ricominciaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               BaseActivity.this.startActivity(ricominciaIntent);
            }
         });
         // A null listener means Cancel only dismisses the dialog.
         builder.setNegativeButton(android.R.string.cancel, null);
         builder.create().show();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}
