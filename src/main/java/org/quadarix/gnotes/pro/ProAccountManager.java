/*
 * Singleton that keeps subscription state in the pro shared preferences: the next billing date and
 * the auto-renew flag. Pro status holds only while the stored date is later than
 * System.currentTimeMillis, so the default 0 means not pro.
 */
package org.quadarix.gnotes.pro;

import android.content.SharedPreferences;

import org.quadarix.gnotes.GNotesApplication;

public class ProAccountManager {
  private static final ProAccountManager INSTANCE = new ProAccountManager();

  public static ProAccountManager getInstance() {
    return INSTANCE;
  }

  private SharedPreferences prefs() {
    return GNotesApplication.getInstance().getSharedPreferences("pro", 0);
  }

  public boolean isPro() {
    return getNextBillingDate() > System.currentTimeMillis();
  }

  public long getNextBillingDate() {
    return prefs().getLong("next_billing_date", 0);
  }

  public boolean isAutoRenewing() {
    return prefs().getBoolean("auto_renewing", false);
  }

  public void set(long nextBillingDate, boolean autoRenewing) {
    // commit writes synchronously, so isPro called right after set already sees the new date.
    prefs().edit().putLong("next_billing_date", nextBillingDate)
        .putBoolean("auto_renewing", autoRenewing).commit();
  }
}
