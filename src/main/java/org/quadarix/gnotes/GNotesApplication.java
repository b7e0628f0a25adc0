/*
 * Holds the app-wide config, account store and database helper, reachable through getInstance once
 * onCreate has run. Code that calls getInstance during class initialisation, such as
 * FileConstants, depends on that order.
 */
package org.quadarix.gnotes;

import android.app.Application;

import org.quadarix.gnotes.account.AccountManager;
import org.quadarix.gnotes.data.GNotesDBHelper;

public class GNotesApplication extends Application {
    private static GNotesApplication instance;

    private AppConfig appConfig;
    private AccountManager accountManager;
    private GNotesDBHelper dbHelper;

    public static GNotesApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appConfig = new AppConfig(this);
        accountManager = new AccountManager(this);
        dbHelper = new GNotesDBHelper(this);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public GNotesDBHelper getDBHelper() {
        return dbHelper;
    }

    /**
     * Returns 0 when no user id has been stored.
     */
    public long getCurrentUserId() {
        return accountManager.getUserId();
    }
}
