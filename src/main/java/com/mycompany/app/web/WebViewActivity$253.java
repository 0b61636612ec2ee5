/*
 * Decides how to answer a page's camera, microphone or location request from the per-path choices
 * stored in the DbBookPms table. The run method reads the allow and block bit flags for the
 * activity's current path, derives ask and prompt flags for each kind of permission and stores
 * them on the activity. It then posts to the web view. When no prompt is needed, the stored choice
 * goes straight to the WebView callback or request. Otherwise a bottom dialog is built whose apply
 * and cancel buttons finish the request.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

// 위치 및 카메라 및 마이크 권한 요청
class WebViewActivity$253 extends Thread {
    public final WebViewActivity activity;
    public final PermissionRequest request;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public WebViewActivity$253(final GeolocationPermissions.Callback callback, final PermissionRequest request,
                               final WebViewActivity activity, final String origin) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void run() {
        Context context = activity.context;
        String path = activity.currentPath;
        MainItem.ChildItem item = null;
        // Without a context or a path, no lookup is done and the fresh ChildItem created below is
        // used instead.
        if (context != null && !TextUtils.isEmpty(path)) {
            String[] columns = {"_allow", "_block"};
            String[] selectionArgs = {path};
            Cursor cursor = null;
            int allow = 0;
            int block;
            try {
                cursor = DbUtil.query(DbBookPms.getInstance(context).getWritableDatabase(), "DbBookPms_table",
                        columns, "_path=?", selectionArgs, null);
                // A missing row counts as nothing allowed and nothing blocked.
                if (cursor != null && cursor.moveToFirst()) {
                    allow = cursor.getInt(cursor.getColumnIndex("_allow"));
                    block = cursor.getInt(cursor.getColumnIndex("_block"));
                } else {
                    allow = 0;
                    block = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                block = 0;
            }
            // The cursor is closed outside the try, so it is released after both success and
            // failure.
            if (cursor != null) {
                cursor.close();
            }
            item = new MainItem.ChildItem();
            item.allowFlags = allow;
            item.blockFlags = block;
        }
        if (item == null) {
            item = new MainItem.ChildItem();
        }
        activity.pmsAllow = item.allowFlags;
        activity.pmsDeny = item.blockFlags;
        // In each flag set, bit 2 is read as camera, bit 4 as audio and bit 8 as location. A kind
        // counts as having a stored option once either set has its bit.
        final boolean allowCamera = (item.allowFlags & 2) == 2;
        final boolean allowAudio = (item.allowFlags & 4) == 4;
        final boolean allowLocation = (item.allowFlags & 8) == 8;

        final boolean blockCamera = (item.blockFlags & 2) == 2;
        final boolean blockAudio = (item.blockFlags & 4) == 4;
        final boolean blockLocation = (item.blockFlags & 8) == 8;

        final boolean optionCamera = allowCamera || blockCamera;
        final boolean optionAudio = allowAudio || blockAudio;
        final boolean optionLocation = allowLocation || blockLocation;

        // Ask needs three things: the page wants the kind, no stored block exists, and
        // MainUtil.checkPermission passes. Prompt adds the case where nothing is stored at all.
        // For example, a camera-only request with allowFlags 2, blockFlags 0 and checkPermission
        // false gives askCamera false and promptCamera false, so it is granted without a dialog.
        activity.askCamera = activity.hasCamera && !blockCamera && MainUtil.checkPermission(activity.context, 2);
        activity.askAudio = activity.hasAudio && !blockAudio && MainUtil.checkPermission(activity.context, 3);
        activity.askLocation = activity.hasLocation && !blockLocation && MainUtil.checkPermission(activity.context, 4);
        activity.promptCamera = activity.askCamera || (activity.hasCamera && !optionCamera);
        activity.promptAudio = activity.askAudio || (activity.hasAudio && !optionAudio);
        activity.promptLocation = activity.askLocation || (activity.hasLocation && !optionLocation);
        View currentView = activity.webView;
        // The flags above are stored even when there is no web view to post the answer to.
        if (currentView == null) {
            return;
        }
        // Answering the callbacks and building the dialog happen on the UI thread through the
        // view's queue.
        currentView.post(new Runnable() {
            @Override
            public final void run() {
                boolean grant = false;
                // For a location-only request with no prompt needed, the stored allow bit is
                // passed to the callback, with false for remembering the choice.
                if (!activity.hasCamera && !activity.hasAudio) {
                    if (activity.hasLocation && !activity.promptLocation) {
                        callback.invoke(origin, allowLocation, false);
                        return;
                    }
                } else if (!activity.promptCamera && !activity.promptAudio) {
                    // For camera or audio with no prompt, every requested resource is granted only
                    // if each requested kind is allowed. For example, when both are requested and
                    // only allowCamera is set, the request is denied.
                    if (activity.hasCamera && activity.hasAudio) {
                        grant = allowCamera && allowAudio;
                    } else if (activity.hasCamera) {
                        grant = allowCamera;
                    } else if (activity.hasAudio) {
                        grant = allowAudio;
                    }
                    if (grant) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                    return;
                }
                // While a permission dialog is open, no second one is built.
                if (activity.webView == null || activity.permissionDialog != null) {
                    return;
                }
                activity.dismissAllDialogs();
                View dialogView = View.inflate(activity, R.layout.dialog_permission, null);
                TextView urlView = dialogView.findViewById(R.id.message_url);
                TextView notiView = dialogView.findViewById(R.id.message_noti);
                TextView permissionView = dialogView.findViewById(R.id.message_permission);
                TextView applyView = dialogView.findViewById(R.id.apply_view);
                MyLineText cancelView = dialogView.findViewById(R.id.cancel_view);
                String title = activity.webView.getTitle();
                // The title row stays hidden unless the page has a title.
                if (!TextUtils.isEmpty(title)) {
                    TextView titleView = dialogView.findViewById(R.id.message_title);
                    if (MainApp.isDarkMode) {
                        titleView.setTextColor(-328966);
                    } else {
                        titleView.setTextColor(Color.BLACK);
                    }
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }
                String url = activity.webView.getUrl();
                String domain = MainUtil.getDomain(url);
                // The bare domain is shown when one can be taken from the URL; otherwise the full
                // URL is shown.
                if (!TextUtils.isEmpty(domain)) {
                    urlView.setText(domain);
                } else {
                    urlView.setText(url);
                }
                notiView.setText(R.string.site_permission);
                String permission = null;
                // With both camera and audio, the two names are joined so that the wrapping in the
                // next step reads as two bracketed items, like "[ camera ]  [ audio ]".
                if (activity.hasCamera && activity.hasAudio) {
                    permission = activity.getString(R.string.camera) + " ] "
                            + " [ " + activity.getString(R.string.audio);
                } else if (activity.hasCamera) {
                    permission = activity.getString(R.string.camera);
                } else if (activity.hasAudio) {
                    permission = activity.getString(R.string.audio);
                } else if (activity.hasLocation) {
                    permission = activity.getString(R.string.location);
                }
                permissionView.setText("[ " + permission + " ]");
                // Text colors and button backgrounds follow MainApp.isDarkMode.
                if (MainApp.isDarkMode) {
                    urlView.setTextColor(-328966);
                    notiView.setTextColor(-328966);
                    permissionView.setTextColor(-328966);
                    applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                    cancelView.setBackgroundResource(R.drawable.selector_normal_dark);
                    applyView.setTextColor(-328966);
                    cancelView.setTextColor(-328966);
                } else {
                    urlView.setTextColor(Color.BLACK);
                    notiView.setTextColor(Color.BLACK);
                    permissionView.setTextColor(Color.BLACK);
                    applyView.setBackgroundResource(R.drawable.selector_normal);
                    cancelView.setBackgroundResource(R.drawable.selector_normal);
                    applyView.setTextColor(-14784824);
                    cancelView.setTextColor(-14784824);
                }
                // Both buttons get the callback, request, activity and origin, so either one can
                // finish whichever request is pending.
                applyView.setOnClickListener(new WebViewActivity$254(callback, request, activity, origin));
                cancelView.setOnClickListener(new WebViewActivity$255(callback, request, activity, origin));
                activity.permissionDialog = new MyDialogBottom(activity);
                activity.permissionDialog.setContentView(dialogView);
                // The dismiss listener is set before show, so it is in place however the dialog
                // closes.
                activity.permissionDialog.setOnDismissListener(new WebViewActivity$256(activity));
                activity.permissionDialog.show();
            }
        });
    }
}
