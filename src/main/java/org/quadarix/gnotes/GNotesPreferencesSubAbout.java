package org.quadarix.gnotes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import migu.dayup.gnotes.R;

public class GNotesPreferencesSubAbout extends PreferenceActivity {
  CheckUpdateTask checkUpdateTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences_about);
    findPreference("check_update").setOnPreferenceClickListener(new AboutCheckUpdateListener(this));
    findPreference("recommend").setOnPreferenceClickListener(new AboutRecommendListener(this));
    findPreference("website").setOnPreferenceClickListener(new AboutWebsiteListener(this));
  }

  static void access$6700(GNotesPreferencesSubAbout a) {
    Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, a.getString(R.string.recommend_text));
    a.startActivity(Intent.createChooser(i, a.getString(R.string.recommend)));
  }

  static void access$6800(GNotesPreferencesSubAbout a) {
    a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(a.getString(R.string.website_url))));
  }
}
