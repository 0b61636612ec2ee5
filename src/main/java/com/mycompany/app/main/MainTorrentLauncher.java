/*
 * Activity that takes the data URI of an incoming intent, from onCreate or onNewIntent, and offers
 * it as a download with the MIME type application/x-bittorrent. handleIntent may load resources on
 * a background thread and then posts to the main thread to build DialogDownUrl, with a native ad
 * when one may be shown. Choosing a folder opens DialogSetDown, which starts the download. The
 * other choices hand off to MainApp.addDownload or MainUtil.openFile. The dialog and ad fields are
 * shared state: the dismiss helpers null them, so null means no dialog. The activity finishes once
 * no dialog is left to take over.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.web.WebNestView;

public class MainTorrentLauncher extends MainActivity
{
    /**
     * Set to the application context in handleIntent and used for toasts and resource loading.
     */
    public Context mContext;
    /**
     * Created anew by each handleIntent and nulled in onDestroy, so a background thread that
     * finishes after destruction finds it null and stops.
     */
    public Handler mMainHandler;

    public Uri mDataUri;
    public DialogDownUrl mDownUrlDialog;
    public DialogSetDown mSetDownDialog;
    /**
     * Created at most once per activity, kept while the download dialog is open, and destroyed
     * when that dialog is dismissed or in onDestroy.
     */
    public MyAdNative mAdNative;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void attachBaseContext(Context context)
    {
        super.attachBaseContext(MainApp.wrapContext(context));
    }

    @Override
    public void onDestroy()
    {
        // The ad is released before super.onDestroy; the dialogs are dismissed and the remaining
        // references cleared afterwards.
        if (mAdNative != null) {
            mAdNative.destroy();
            mAdNative = null;
        }
        super.onDestroy();

        dismissDownDialog();
        dismissSetDownDialog();
        mContext = null;
        mMainHandler = null;
        mDataUri = null;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Only when the activity is really finishing are the dialogs closed and MainUtil.tempData
        // cleared; an ordinary pause keeps them.
        if (isFinishing()) {
            dismissDownDialog();
            dismissSetDownDialog();
            MainUtil.tempData = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void handleIntent(Intent intent)
    {
        if (intent == null) {
            return;
        }

        mContext = getApplicationContext();
        mDataUri = intent.getData();
        // An intent with no data has nothing to download, so the activity shows a toast and
        // finishes.
        if (mDataUri == null) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            finish();
            return;
        }

        mMainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Resource loading runs off the main thread, and only on Pie or newer when sync is
                // enabled and ready and resources are not yet loaded.
                if (MainConst.isPieOrNewer) {
                    if (PrefSync.syncEnabled && PrefSync.isReady && !MainApp.resLoaded) {
                        MainApp.loadResources(mContext, getResources());
                    }
                }
                // Copied to a local because onDestroy can null the field while this thread runs.
                Handler handler = mMainHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If either dialog already exists, for example because a new intent
                        // arrived while one was open, no second dialog is built.
                        boolean show = mDownUrlDialog != null || mSetDownDialog != null;
                        if (show) {
                            return;
                        }

                        dismissDownDialog();
                        if (mDataUri == null) {
                            return;
                        }
                        String url = mDataUri.toString();

                        // The mMainHandler check skips the ad once the activity has been
                        // destroyed.
                        if (mMainHandler != null && mAdNative == null) {
                            if (MainApp.canShowAd()) {
                                mAdNative = new MyAdNative(MainTorrentLauncher.this);
                                mAdNative.loadAd(mMainHandler, new MyAdNative.AdNativeListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // The ad can finish loading after the dialog is shown, so
                                        // it is attached then; if the dialog is already gone the
                                        // result is ignored.
                                        if (mDownUrlDialog != null) {
                                            mDownUrlDialog.setAdView(mAdNative);
                                        }
                                    }

                                    @Override
                                    public void onAdFailed() {

                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // Closing the dialog on an ad click runs its dismiss
                                        // listener, which releases the ad and finishes the
                                        // activity.
                                        dismissDownDialog();
                                    }
                                });
                            }
                        }
                        mDownUrlDialog = new DialogDownUrl(MainTorrentLauncher.this,
                                url,
                                null,
                                null,
                                null,
                                "application/x-bittorrent",
                                0,
                                0,
                                false,
                                null,
                                null,
                                false,
                                mAdNative,
                                new DialogDownUrl.DownUrlListener()
                                {
                                    @Override
                                    public WebNestView getWebView() {
                                        return null;
                                    }

                                    @Override
                                    public void onSetDown(final String url, final String fileName, final String mimeType) {
                                        // A folder dialog already exists, so only the URL dialog
                                        // is closed.
                                        if (mSetDownDialog != null) {
                                            dismissDownDialog();
                                            return;
                                        }
                                        dismissSetDownDialog();
                                        boolean showProgress = MainUtil.isDownProgress(mContext);
                                        // The folder dialog is assigned and shown before the URL
                                        // dialog is dismissed. The URL dialog's dismiss listener
                                        // therefore finds mSetDownDialog set and does not finish
                                        // the activity.
                                        mSetDownDialog = new DialogSetDown(MainTorrentLauncher.this,
                                                url,
                                                mimeType,
                                                showProgress,
                                                false, 0,
                                                new DialogSetDown.SetDownListener() {
                                                    @Override
                                                    public void onSetDown(String folder, String name, String fullPath) {
                                                        // Starts the download with the chosen name and full
                                                        // path, together with the original url, file name
                                                        // and MIME type.
                                                        MainUtil.startDownload(MainTorrentLauncher.this,
                                                                name, fullPath, url, null, fileName, mimeType);
                                                    }
                                                });
                                        // Closing the folder dialog, whether or not a download
                                        // started, ends the activity.
                                        mSetDownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                dismissSetDownDialog();
                                                finish();
                                            }
                                        });
                                        mSetDownDialog.show();
                                        dismissDownDialog();
                                    }

                                    @Override
                                    public void onDownload(final String url, MainUri.UriItem uriItem, int downType, final boolean confirm,
                                                                String fileName, String cookie)
                                    {
                                        // getApp may return null; then the download is not queued
                                        // and a failure toast is shown, and the dialog closes in
                                        // both cases.
                                        MainApp mainApp = MainApp.getApp(getApplicationContext());
                                        if (mainApp != null) {
                                            mainApp.addDownload(url, null, uriItem, confirm);
                                        } else {
                                            MainUtil.showToast(mContext, R.string.down_fail);
                                        }
                                        dismissDownDialog();
                                    }

                                    @Override
                                    public void onAlbumDown(String url, String fileName) {
                                    }

                                    @Override
                                    public void onExtDown(String url, String fileName) {
                                        MainUtil.openFile(MainTorrentLauncher.this, url, fileName);
                                        dismissDownDialog();
                                    }

                                    @Override
                                    public void onView(String curUrl, String fileName, String mimeType, boolean isVideo) {
                                    }
                                });
                        mDownUrlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // dismissDownDialog always leaves mDownUrlDialog null, so the ad
                                // is released on every dismissal.
                                dismissDownDialog();
                                if (mDownUrlDialog == null) {
                                    if (mAdNative != null) {
                                        mAdNative.destroy();
                                        mAdNative = null;
                                    }
                                }
                                // The activity finishes unless the folder dialog has taken over.
                                if (mSetDownDialog == null) {
                                    finish();
                                }
                            }
                        });
                        mDownUrlDialog.show();
                    }
                });
            }
        }.start();
    }

    /**
     * Dismisses only a dialog that is still showing and always nulls the field, so it can be
     * called again from its own dismiss listener.
     */
    public void dismissDownDialog()
    {
        if (mDownUrlDialog != null && mDownUrlDialog.isShowing()) {
            mDownUrlDialog.dismiss();
        }
        mDownUrlDialog = null;
    }

    public void dismissSetDownDialog()
    {
        if (mSetDownDialog != null && mSetDownDialog.isShowing()) {
            mSetDownDialog.dismiss();
        }
        mSetDownDialog = null;
    }
}
