/*
 * Connects an activity's billing lifecycle to ProAccountManager. On resume, and on a result
 * carrying REQUEST_PURCHASE, it rereads purchases, stores the latest expiry with its renewal flag,
 * and then runs the callback. init must be called before these, because restorePurchases runs the
 * stored callback.
 */
package org.quadarix.gnotes.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.quadarix.gnotes.pro.ProAccountManager;

public class PayHelper {
  static final int REQUEST_PURCHASE = 1001;
  private Activity activity;
  private Runnable callback;

  public void init(Activity activity, Runnable callback) {
    this.activity = activity;
    this.callback = callback;
  }

  public boolean isPayAvailable() {
    // Becomes false again after release clears the activity.
    return activity != null;
  }

  public void onResume() {
    restorePurchases();
  }

  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != REQUEST_PURCHASE) {
      return false;
    }
    restorePurchases();
    return true;
  }

  public void release() {
    activity = null;
  }

  public void restorePurchases() {
    refresh(activity);
    callback.run();
  }

  public static void refresh(Context context) {
    long expiry = 0;
    boolean renewing = false;
    for (String[] p : new BillingService(context).queryPurchases()) {
      // Each entry is read as [expiry, renewing] strings, and only the greatest expiry counts,
      // keeping its own flag. [100,true] and [300,false] store 300 and false. With no purchases, 0
      // and false are stored.
      if (Long.parseLong(p[0]) > expiry) {
        expiry = Long.parseLong(p[0]);
        renewing = Boolean.parseBoolean(p[1]);
      }
    }
    ProAccountManager.getInstance().set(expiry, renewing);
  }
}
