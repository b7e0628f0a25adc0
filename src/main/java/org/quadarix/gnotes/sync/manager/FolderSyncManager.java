/*
 * Keeps an account's folder list in step with a remote backup service, which stores the list as
 * one JSON array. saveRemoteFoldersToLocal fetches the backup, falls back to a local cache file
 * when the remote value is empty, turns each entry into a Folder with status 2 and merges them by
 * sid: unknown sids are inserted, changed status-2 folders are updated, and status-2 folders
 * absent remotely are deleted. pushLocalFoldersToRemote works the other way, only when unsynced
 * folders exist. It serialises the folder list, writes it to the same cache file, posts it, and
 * marks folders synced on success. Both directions name the cache file after the encrypted account
 * and account type.
 */
package org.quadarix.gnotes.sync.manager;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.quadarix.crypto.Encryptor;
import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.cache.EntityStatusCacheManager;
import org.quadarix.gnotes.constants.FileConstants;
import org.quadarix.gnotes.log.Logger;
import org.quadarix.gnotes.model.Folder;
import org.quadarix.gnotes.model.User;
import org.quadarix.gnotes.service.FolderService;
import org.quadarix.gnotes.sync.exception.GNotesSyncException;
import org.quadarix.gnotes.utils.HttpHelper;
import org.quadarix.gnotes.utils.IdUtils;
import org.quadarix.gnotes.utils.JsonUtils;
import org.quadarix.gnotes.utils.http.HttpResult;
import org.quadarix.gnotes.utils.http.ResponseChecker;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderSyncManager {
    private static FolderSyncManager staticInstance;
    private static final String TAG = FolderSyncManager.class.getSimpleName();

    private FolderService mFolderService;
    /**
     * Default for a missing status field, so a response without one fails the status == 0 test in
     * postFolderToService.
     */
    private static final int INVALID_STATUS = 10002321;

    /**
     * pushLocalFoldersToRemote writes these JSON keys and parseRemoteFolder reads them, so the two
     * sides must use the same names.
     */
    private static final String FOLDER_NAME = "book_name";
    private static final String FOLDER_SID = "book_sid";
    private static final String FOLDER_ORDER = "book_order";
    private static final String FOLDER_TYPE = "book_type";
    private static final String BACKUP_TYPE = "folder";
    private static final String APPID = "YOUR_APP_ID";
    private static final String HOST_API = "https://api.notes-backup.example/";
    private static final String BASE_URL = HOST_API + "api/v1/";
    /**
     * The %s receives the URL-encoded, encrypted account from getBackup.
     */
    private static final String BACKUP = BASE_URL + "backup?userId=%s&appId=" + APPID;
    private static final String BACKUP_URL = BASE_URL + "backup";

    public static FolderSyncManager getInstance() {
        if (staticInstance == null) {
            staticInstance = new FolderSyncManager();
        }
        return staticInstance;
    }

    private FolderSyncManager() {
        mFolderService = new FolderService();
    }

    public Folder insertFolder(Folder folder) {
        // For type 1, Folder.clearDefaultFolder runs on the account before the new folder is
        // stored.
        if (folder.type == 1) {
            Folder.clearDefaultFolder(folder.accountId,
                    GNotesApplication.getInstance().getDBHelper());
        }

        // An empty or null sid gets a fresh one, because the merge and the backup entries match
        // folders by sid.
        if (TextUtils.isEmpty(folder.sid)) {
            folder.sid = IdUtils.generateSid();
        }

        return Folder.insertFolder(folder,
                GNotesApplication.getInstance().getDBHelper());
    }

    public boolean updateFolder(Folder folder) {
        return Folder.updateFolder(folder, GNotesApplication.getInstance().getDBHelper());
    }

    public boolean deleteFolderById(long folderId) {
        return Folder.deleteFolderById(folderId,
                GNotesApplication.getInstance().getDBHelper());
    }

    /**
     * Returns false when neither the remote backup nor the cache file yields a non-empty value, or
     * when the JSON fails to parse. Otherwise it returns true, even for an empty array.
     */
    boolean saveRemoteFoldersToLocal(User syncinfo) {
        Logger.logSync("saveRemoteFoldersToLocal# Begin");
        List<Folder> remoteFolders = new ArrayList<Folder>();
        String folderJson = "";
        JSONObject jsonObject = getBackup(syncinfo.account);
        if (jsonObject != null) {
            // parseAppDatas returns an empty string unless the entry's userId equals the encrypted
            // account, and the cache file is then used instead.
            folderJson = parseAppDatas(jsonObject, Encryptor.encrypt(syncinfo.account));
        }
        Logger.d(TAG, "value from service : " + folderJson);
        if (TextUtils.isEmpty(folderJson)) {
            // The name matches the one pushLocalFoldersToRemote writes, so this reads the last
            // list pushed from this device for the account.
            folderJson = readLocal(Encryptor.encrypt(syncinfo.account + " " + syncinfo.accountType));
        }

        if (TextUtils.isEmpty(folderJson)) {
            return false;
        }
        Logger.logSync("saveRemoteFoldersToLocal#RemoteFolder= " + folderJson);

        try {
            JSONArray folderArray = new JSONArray(folderJson);
            int folderCount = folderArray.length();
            for (int index = 0; index < folderCount; index++) {
                JSONObject folderJs = folderArray.getJSONObject(index);
                // Entries lacking a sid or a name are skipped without failing the whole parse.
                if (folderJs.has(FOLDER_SID) && folderJs.has(FOLDER_NAME)) {
                    remoteFolders.add(parseRemoteFolder(folderJs, syncinfo.id));
                }
            }

            // Any JSONException thrown earlier, for example by an element that is not an object,
            // skips this call, so a bad array changes nothing in the database.
            mergeRemoteFolders(syncinfo.id, remoteFolders);

            return true;
        } catch (JSONException e) {
            Logger.e(TAG + " read local", e.toString(), e);
            return false;
        } finally {
            Logger.logSync("saveRemoteFoldersToLocal# End");
        }
    }

    private void mergeRemoteFolders(long accountId, List<Folder> remoteFolders) {
        // An empty remote list returns here, so it never deletes local folders and also skips the
        // cache invalidation at the end.
        if (remoteFolders.isEmpty()) {
            return;
        }
        // This separate service instance is used only to build the sid lookup map; all writes go
        // through mFolderService.
        FolderService manager = new FolderService();

        Map<String, Folder> cacheFolders = manager
                .getFolderMapBySid(accountId);

        // Collects the sids of cached folders that appear remotely; the pass after the loop uses
        // it to find status-2 folders that are missing remotely.
        Set<String> cacheExistsFolderSet = new HashSet<String>();

        for (Folder remoteFolder : remoteFolders) {
            Folder cacheFolder = cacheFolders.get(remoteFolder.sid);
            if (cacheFolder == null) {// insert
                // With no remote order, the folder goes before all existing ones. For example, if
                // getMinFolderOrder returns 3, the new folder gets 2.
                if (remoteFolder.order == Integer.MIN_VALUE) {
                    remoteFolder.order = mFolderService
                            .getMinFolderOrder(remoteFolder.accountId) - 1;
                }
                mFolderService.insertFolder(remoteFolder);
                if (Logger.DEBUG) {
                    Logger.logSync("insertRemoteFolder # " + remoteFolder.toString());
                }
            } else {
                // Only cached folders with status 2 are overwritten, so folders with any other
                // status keep their local name, type and order. They are still added to the seen
                // set below.
                if (cacheFolder.status == 2
                        && isFolderChanged(cacheFolder, remoteFolder)) {// update
                    cacheFolder.name = remoteFolder.name;
                    cacheFolder.type = remoteFolder.type;
                    if (remoteFolder.order == Integer.MIN_VALUE) {
                        cacheFolder.order = mFolderService
                                .getMinFolderOrder(remoteFolder.accountId) - 1;
                    } else {
                        cacheFolder.order = remoteFolder.order;
                    }

                    mFolderService.updateFolder(cacheFolder);
                    if (Logger.DEBUG) {
                        Logger.logSync("updateRemoteFolder # " + cacheFolder.toString());
                    }
                }
                cacheExistsFolderSet.add(cacheFolder.sid);
            }
        }

        // Deletes only status-2 folders whose sid did not appear remotely; folders with any other
        // status are kept.
        if (!cacheFolders.isEmpty()) {
            for (Folder cacheFolder : cacheFolders.values()) {
                if (cacheFolder.status == 2
                        && !cacheExistsFolderSet.contains(cacheFolder.sid)) {
                    mFolderService
                            .deleteFolder(cacheFolder); // real delete
                    if (Logger.DEBUG) {
                        Logger.logSync("deleteRemoteFolder # " + cacheFolder.toString());
                    }
                }
            }
        }
        // Runs after every insert, update and delete, so cached status for the account is rebuilt
        // from the new data.
        EntityStatusCacheManager.getInstance().invalidate(accountId);
    }

    private boolean isFolderChanged(Folder origin, Folder current) {
        if (!TextUtils.equals(origin.name, current.name)) {
            return true;
        }

        // A missing remote order (MIN_VALUE) alone never counts as a change. An update triggered
        // by the name or type still moves the folder to the front.
        if (current.order != Integer.MIN_VALUE) {
            if (origin.order != current.order) {
                return true;
            }
        }

        if (origin.type != current.type) {
            return true;
        }

        return false;
    }

    private Folder parseRemoteFolder(JSONObject folderJs, long accountId) {
        Folder folder = new Folder();
        folder.accountId = accountId;
        folder.sid = JsonUtils.optString(folderJs, FOLDER_SID, "");
        folder.name = JsonUtils.optString(folderJs, FOLDER_NAME, "");
        folder.type = JsonUtils.optInt(folderJs, FOLDER_TYPE, 0);
        // MIN_VALUE marks an absent order, which mergeRemoteFolders and isFolderChanged check for.
        folder.order = JsonUtils.optInt(folderJs, FOLDER_ORDER,
                Integer.MIN_VALUE);
        // Status 2 is the value mergeRemoteFolders checks on cached folders before updating or
        // deleting them.
        folder.status = 2;
        return folder;
    }

    private JSONObject getBackup(String account) {
        // The encrypted account is URL-encoded for the query string. parseAppDatas compares
        // against the unencoded encrypted form.
        String esAccount = URLEncoder.encode(Encryptor.encrypt(account));
        HttpHelper client = new HttpHelper();
        Logger.d(TAG, "getBackup : esAccount = " + esAccount
                + ", account = " + account);
        HttpResult result;
        try {
            // Only a GNotesSyncException from the checker or a JSONException from the body becomes
            // null here.
            result = client.get(String.format(BACKUP, esAccount));
            ResponseChecker.getInstance()
                    .checkResult(result, "getBackup");
            return new JSONObject(result.getBody());
        } catch (GNotesSyncException exception) {
            Logger.e(TAG, exception.getMessage(), exception);
            return null;
        } catch (JSONException exception) {
            Logger.e(TAG, exception.getMessage(), exception);
            return null;
        }
    }

    private String parseAppDatas(JSONObject json, String esAccount) {
        try {
            JSONArray array = json.getJSONArray("appDatas");
            // Only the first element of appDatas is examined. An empty or missing array throws
            // JSONException, which is logged, and the method returns an empty string.
            JSONObject jsonObject = array.getJSONObject(0);
            if (BACKUP_TYPE.equals(jsonObject.getString("type"))
                    && esAccount.equals(jsonObject.getString("userId"))) {
                return jsonObject.getString("value");
            }
        } catch (JSONException e) {
            Logger.w(TAG, "parseAppDatas failed, json = "
                    + json.toString());
            Logger.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    private boolean postFolderToService(String account, String rs) {
        HttpHelper client = new HttpHelper();
        HttpResult result;
        try {
            JSONObject json = createBackupAppdata(account, rs);
            Logger.logSync("postFolderToService # Json = " + json);
            result = client.post(BACKUP_URL, json);
            ResponseChecker.getInstance().checkResult(result, "postFolderToService");
            json = new JSONObject(result.getBody());
            boolean succeed = JsonUtils.optBoolean(json, "success", false);
            int status = JsonUtils.optInt(json, "status", INVALID_STATUS);

            // Success needs both success true and status 0; any exception along the way is logged
            // and yields false.
            if (succeed && status == 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
        }
        return false;
    }

    private JSONObject createBackupAppdata(String account, String value) {
        String esAccount = Encryptor.encrypt(account);
        JSONObject json = new JSONObject();
        try {
            json.put("type", BACKUP_TYPE);
            json.put("value", value);
            json.put("appId", APPID);
            json.put("userId", esAccount);
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            // On a put failure the caller receives null in place of the request body.
            json = null;
        }
        return json;
    }

    private void saveToLocal(String json, String fileName) {
        if (Logger.DEBUG) {
            Logger.logSync("Save Folder Json as File # Json= [" + json
                    + "], File = [" + fileName + "]");
        }

        // The directory is created if needed. An existing file that cannot be deleted ends the
        // save without writing and without a log.
        FileConstants.AppFiles.GNOTES_NOTES_DIR.mkdirs();
        File file = new File(FileConstants.AppFiles.GNOTES_NOTES_DIR,
                fileName);
        if (file.exists()) {
            if (!file.delete()) {
                return;
            }
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes uses the platform default charset, and readLocal decodes with the same
            // default.
            fos.write(json.getBytes());
        } catch (Exception e) {
            Logger.e(TAG + " write sd", e.toString(), e);
        }
    }

    private String readLocal(String fileName) {
        File file = new File(FileConstants.AppFiles.GNOTES_NOTES_DIR,
                fileName);
        try {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies the file in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = fis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }

                    out.close();

                    byte[] data = out.toByteArray();
                    return new String(data);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG + " read sd", e.toString(), e);
        }

        // A missing file or a read error yields an empty string, which saveRemoteFoldersToLocal
        // treats as no data.
        return "";
    }

    public void pushLocalFoldersToRemote(User syncinfo) {
        Logger.logSync("pushLocalFoldersToRemote# Begin");
        // Nothing is written or posted unless some folder is unsynced. When one is, the whole list
        // returned by queryFolders is sent, not just the changed folders.
        if (!mFolderService.hasUnsyncedFolders(syncinfo.id)) {
            Logger.logSync("pushLocalFoldersToRemote # no need Sync Folder");
            return;
        }

        List<Folder> folders = Folder
                .queryFolders(syncinfo.id, null, null,
                        GNotesApplication.getInstance().getDBHelper());
        JSONArray folderArray = new JSONArray();
        for (Folder folder : folders) {
            JSONObject folderJs = new JSONObject();
            try {
                folderJs.put(FOLDER_SID, folder.sid);
                folderJs.put(FOLDER_NAME, folder.name);
                folderJs.put(FOLDER_ORDER, folder.order);
                folderJs.put(FOLDER_TYPE, folder.type);

                folderArray.put(folderJs);
            } catch (JSONException e) {
                Logger.e(TAG + " put local", e.toString(), e);
            }
        }

        String filename = Encryptor.encrypt(syncinfo.account + " " + syncinfo.accountType);
        String json = folderArray.toString();
        // The cache file is written before posting, so even a failed post leaves this list for the
        // fallback read in saveRemoteFoldersToLocal.
        saveToLocal(json, filename);
        if (postFolderToService(syncinfo.account, json)) {
            Logger.logSync("pushLocalFoldersToRemote # Mark Folder Sync Done");
            // Folders are marked only after a confirmed post. On failure they stay unmarked, so
            // hasUnsyncedFolders lets a later call send them again.
            Folder.markFoldersSynced(syncinfo.id,
                    GNotesApplication.getInstance().getDBHelper());
        }
        Logger.logSync("pushLocalFoldersToRemote# End");
    }

}
