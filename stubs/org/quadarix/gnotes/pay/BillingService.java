// Stand-in for the app store's billing service: holds no purchase until a test calls addPurchase.
package org.quadarix.gnotes.pay;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillingService {
  final SharedPreferences store;

  BillingService(Context context) {
    store = context.getSharedPreferences("billing_stub", 0);
  }

  public static void addPurchase(Context context, String sku, long expiryTime, boolean autoRenewing) {
    new BillingService(context).store.edit().putString(sku, expiryTime + "," + autoRenewing).commit();
  }

  List<String[]> queryPurchases() {
    List<String[]> list = new ArrayList<>();
    for (Object v : store.getAll().values()) {
      list.add(((String) v).split(","));
    }
    return list;
  }
}
