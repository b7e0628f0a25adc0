/*
 * An about screen built from a preference XML. Three of its entries get click listeners that
 * receive this activity, which also offers recommendApp and openWebsite for sharing the app and
 * opening the site.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import migu.dayup.gnotes.R;

public class GNotesPreferencesSubAbout extends PreferenceActivity {
  /**
   * Holds an update check; CheckUpdateTask takes this activity as its host so it can launch the
   * upgrade dialog.
   */
  CheckUpdateTask checkUpdateTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences_about);
    findPreference("check_update").setOnPreferenceClickListener(new AboutCheckUpdateListener(this));
    findPreference("recommend").setOnPreferenceClickListener(new AboutRecommendListener(this));
    findPreference("website").setOnPreferenceClickListener(new AboutWebsiteListener(this));
  }

  void recommendApp() {
    // A plain-text share wrapped in a chooser, so the user picks the target app each time.
    Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend_text));
    startActivity(Intent.createChooser(i, getString(R.string.recommend)));
  }

  void openWebsite() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_url))));
  }
}
