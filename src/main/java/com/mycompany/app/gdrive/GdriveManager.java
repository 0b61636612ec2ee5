package com.mycompany.app.gdrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Google Drive access for backups: signs in with a Google account, then lists, uploads,
 * downloads and deletes files by their shown path ("/" is the Drive root). Calls other than
 * connect and onActivityResult do network work and must run off the UI thread. A Drive server
 * address set in PrefSync.gdriveUrl replaces Google's (its requests carry no OAuth token).
 */
public class GdriveManager {
    public static final int REQUEST_SIGN_IN = 40;
    public static final String FOLDER_TYPE = "application/vnd.google-apps.folder";

    public Activity _activity;
    public Context _context;
    public GdriveListener _listener;
    public GoogleSignInAccount _account;
    public Drive _driveService;

    public interface GdriveListener {
        void onConnected(boolean connected);
    }

    public static class ServerFile {
        public boolean isFolder;
        public String id;
        public String name;
        public long size;
        public long time;
    }

    public GdriveManager(Activity activity) {
        _activity = activity;
        _context = activity.getApplicationContext();
    }

    public final boolean isConnected() {
        return _driveService != null;
    }

    /**
     * Uses the account signed in before, or starts the Google sign-in screen, whose answer comes
     * through onActivityResult. The listener hears the outcome.
     */
    public final void connect(GdriveListener listener) {
        _listener = listener;
        // An already built service is reported at once.
        if (_driveService != null) {
            notifyConnected();
            return;
        }
        // DRIVE_FILE covers only files that this app made or opened.
        Scope scope = new Scope(DriveScopes.DRIVE_FILE);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_context);
        // An earlier account that holds the scope connects without showing any screen.
        if (account != null && GoogleSignIn.hasPermissions(account, scope)) {
            setAccount(account);
            return;
        }
        // Without an activity, for example after release, no sign-in screen can be shown, so the
        // outcome is not connected.
        if (_activity == null) {
            notifyConnected();
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(scope)
                .build();
        try {
            // The activity must pass its result to onActivityResult for the answer to arrive.
            _activity.startActivityForResult(GoogleSignIn.getClient(_activity, options).getSignInIntent(),
                    REQUEST_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
            notifyConnected();
        }
    }

    /** Takes the sign-in screen's answer; false when the result is not the sign-in's. */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN) {
            return false;
        }
        GoogleSignInAccount account = null;
        // A cancelled or failed sign-in throws here and leaves account null, which is reported as
        // not connected.
        try {
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (account != null) {
            setAccount(account);
        } else {
            notifyConnected();
        }
        // True even on failure, because the result was this request's.
        return true;
    }

    public final void setAccount(GoogleSignInAccount account) {
        _account = account;
        String rootUrl = PrefSync.gdriveUrl;
        HttpRequestInitializer initializer;
        if (TextUtils.isEmpty(rootUrl)) {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(_context,
                    Collections.singleton(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(account.getAccount());
            initializer = credential;
        } else {
            initializer = request -> { };
        }
        Drive.Builder builder = new Drive.Builder(new NetHttpTransport(),
                GsonFactory.getDefaultInstance(), initializer)
                .setApplicationName(_context.getString(R.string.app_name));
        if (!TextUtils.isEmpty(rootUrl)) {
            // A root without a trailing "/" gets one, because the client joins the root and the
            // service path directly.
            builder.setRootUrl(rootUrl.endsWith("/") ? rootUrl : rootUrl + "/");
        }
        // Set before the notice, so isConnected is already true inside onConnected.
        _driveService = builder.build();
        notifyConnected();
    }

    public final void notifyConnected() {
        if (_listener != null) {
            _listener.onConnected(_driveService != null);
        }
    }

    /**
     * Drive id of the folder at path ("/" is "root"), walking down from the root; missing
     * folders are made when create is set. Null when it cannot be found or made.
     */
    public final String getFolderId(String path, boolean create) {
        Drive drive = _driveService;
        if (drive == null) {
            return null;
        }
        String folderId = "root";
        String trimmed = MainUtil.trimSlash(path);
        // An empty trimmed path is the Drive root.
        if (TextUtils.isEmpty(trimmed)) {
            return folderId;
        }
        String curPath = "";
        for (String name : trimmed.split("/")) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Built as "/a", then "/a/b", the same keys that DataGdrive holds.
            curPath = curPath + "/" + name;
            String id = getCachedId(curPath);
            if (id == null) {
                try {
                    // Matches only folders that are not trashed; if several share the name, the
                    // first returned wins.
                    id = findChild(drive, folderId, name, true);
                    if (id == null && create) {
                        File folder = new File().setName(name).setMimeType(FOLDER_TYPE)
                                .setParents(Collections.singletonList(folderId));
                        id = drive.files().create(folder).setFields("id").execute().getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup or create ends the walk with null. Folders made earlier in
                    // the same walk stay made and cached.
                    id = null;
                }
                if (id == null) {
                    return null;
                }
                DataGdrive.getInstance().putFileId(curPath, id);
            }
            folderId = id;
        }
        return folderId;
    }

    /** Drive id of the file at path, from the listed ids or by asking the server. */
    public final String getFileId(String path) {
        Drive drive = _driveService;
        String trimmed = MainUtil.trimSlash(path);
        if (drive == null || TextUtils.isEmpty(trimmed)) {
            return null;
        }
        // "a/b.zip" becomes "/b.zip" under folder "/a": slash 2, parent "/a", name "b.zip". For
        // "/x" the parent is "", which is the root.
        String filePath = "/" + trimmed;
        String id = getCachedId(filePath);
        if (id != null) {
            return id;
        }
        int slash = filePath.lastIndexOf('/');
        // Folders are not created; a missing folder means there is no file.
        String parentId = getFolderId(filePath.substring(0, slash), false);
        if (parentId == null) {
            return null;
        }
        try {
            // Not limited to files, so a folder's path also resolves, and deleteFile can remove
            // it.
            id = findChild(drive, parentId, filePath.substring(slash + 1), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A null id is not stored, so the next call asks the server again.
        DataGdrive.getInstance().putFileId(filePath, id);
        return id;
    }

    /** Uploads file into the folder at folderPath (made if missing); gives its Drive path. */
    public final String uploadFile(String folderPath, java.io.File file) {
        Drive drive = _driveService;
        if (drive == null || file == null || !file.isFile()) {
            return null;
        }
        String folderId = getFolderId(folderPath, true);
        if (folderId == null) {
            return null;
        }
        try {
            // Drive allows two files of one name in a folder. Uploading an existing name adds
            // another file, and the cached id then points to the new one.
            File meta = new File().setName(file.getName())
                    .setParents(Collections.singletonList(folderId));
            Drive.Files.Create create = drive.files().create(meta,
                    new FileContent("application/octet-stream", file)).setFields("id");
            // one multipart request: backups are small
            create.getMediaHttpUploader().setDirectUploadEnabled(true);
            String id = create.execute().getId();
            String trimmed = MainUtil.trimSlash(folderPath);
            // With an empty trimmed folder this gives "/a.zip"; with "backup" it gives
            // "/backup/a.zip".
            String path = (TextUtils.isEmpty(trimmed) ? "" : "/" + trimmed) + "/" + file.getName();
            DataGdrive.getInstance().putFileId(path, id);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Downloads the Drive file at path into file. */
    public final boolean downloadFile(String path, java.io.File file) {
        Drive drive = _driveService;
        String id = getFileId(path);
        if (drive == null || id == null || file == null) {
            return false;
        }
        // Opening the stream empties any existing file at that place, even if the download then
        // fails.
        try (OutputStream out = new FileOutputStream(file)) {
            drive.files().get(id).executeMediaAndDownloadTo(out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partial download is removed, so no half-written file remains.
            file.delete();
            return false;
        }
    }

    /** Deletes the Drive file or folder at path. */
    public final boolean deleteFile(String path) {
        Drive drive = _driveService;
        String id = getFileId(path);
        if (drive == null || id == null) {
            return false;
        }
        try {
            drive.files().delete(id).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // forget the ids of the path and everything under it
        String filePath = "/" + MainUtil.trimSlash(path);
        DataGdrive data = DataGdrive.getInstance();
        synchronized (data.fileIds) {
            Iterator<String> iterator = data.fileIds.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // "/a" removes "/a" and "/a/x" but not "/ab".
                if (key.equals(filePath) || key.startsWith(filePath + "/")) {
                    iterator.remove();
                }
            }
        }
        return true;
    }

    public static String getCachedId(String path) {
        DataGdrive data = DataGdrive.getInstance();
        // Locked, because uploads, lookups and deletes on other threads also use the map.
        synchronized (data.fileIds) {
            return data.fileIds.get(path);
        }
    }

    public static String findChild(Drive drive, String parentId, String name, boolean folder)
            throws java.io.IOException {
        // Backslashes are escaped before quotes, so the escapes added for quotes are not doubled:
        // it's becomes it\'s.
        String query = "name = '" + name.replace("\\", "\\\\").replace("'", "\\'")
                + "' and '" + parentId + "' in parents and trashed = false";
        if (folder) {
            query += " and mimeType = '" + FOLDER_TYPE + "'";
        }
        FileList list = drive.files().list().setQ(query).setFields("files(id, name)").execute();
        List<File> files = list.getFiles();
        // If several match, the first in the server's order is used.
        return files == null || files.isEmpty() ? null : files.get(0).getId();
    }

    public final void release() {
        // Only the activity and listener are dropped; the Drive service stays, so isConnected does
        // not change.
        _activity = null;
        _listener = null;
    }
}
