/*
 * Reports how a download or save ended, as a snackbar on the activity's content view, and connects
 * the snackbar's buttons to follow-up work. run returns at once when webCoord is null. Otherwise
 * it clears pending state and takes one of four branches: empty url, status 5, status 4, or any
 * other status. In the status 4 branch, resume and restart both pass the download id to MainApp on
 * a new thread, and restart may first show a guide dialog. The success branch offers open and
 * share.
 */
package com.mycompany.app.web;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MySnackbar;

class WebViewActivity$361 implements Runnable {
    public final WebViewActivity activity;
    /**
     * Picks the wording: 1 uses the save strings and any other value the download strings. On
     * open, 0 passes fileName, and any other value opens with mode 4 and no file name.
     */
    public final int val$kind;
    /**
     * -1 means there is no download to act on, so both failure actions return early on it.
     */
    public final long val$downloadId;
    /**
     * With a non-empty url, only 4 and 5 are handled as failures, and every other value is
     * reported as success.
     */
    public final int val$status;
    public final String val$fileName;
    public final String val$url;

    /**
     * Arguments come in a different order from the field declarations: kind, status, downloadId,
     * activity, url, fileName.
     */
    public WebViewActivity$361(final int val$kind, final int val$status, final long val$downloadId, final WebViewActivity activity, final String val$url, final String val$fileName) {
        this.activity = activity;
        this.val$kind = val$kind;
        this.val$url = val$url;
        this.val$downloadId = val$downloadId;
        this.val$status = val$status;
        this.val$fileName = val$fileName;
    }

    @Override
    public final void run() {
        // When webCoord is null the whole report is dropped, including the clearPending call
        // below.
        if (this.activity.webCoord == null) {
            return;
        }
        MainUtil.clearPending();
        int n;
        int n2;
        // An empty or null url is reported as a failure whatever the status: kind 1 gets save_fail
        // and anything else gets server_error.
        if (TextUtils.isEmpty(this.val$url)) {
            if (this.val$kind == 1) {
                n = R.string.save_fail;
            } else {
                n = R.string.server_error;
            }
            // Passes 0 for both action labels and a null listener, so this snackbar has no button
            // handlers.
            n2 = 0;
            // When barFrame exists, setSnackShown is raised just before the snackbar and lowered
            // right after. Every branch below uses the same bracket.
            if (this.activity.barFrame != null) {
                MainUtil.setSnackShown(this.activity, true);
            }
            MainUtil.showSnackbar(this.activity.appContext, this.activity.contentView, n, n2, n2, null);
            if (this.activity.barFrame != null) {
                MainUtil.setSnackShown(this.activity, false);
            }
        }
        else {
            int val$status = this.val$status;
            // Status 5 tells the web view that this url failed, then shows invalid_url with no
            // actions.
            if (val$status == 5) {
                if (this.activity.webView != null) {
                    this.activity.webView.onDownloadError(this.val$url);
                }
                if (this.activity.barFrame != null) {
                    MainUtil.setSnackShown(this.activity, true);
                }
                MainUtil.showSnackbar(this.activity.appContext, this.activity.contentView, R.string.invalid_url, 0, 0, null);
                if (this.activity.barFrame != null) {
                    MainUtil.setSnackShown(this.activity, false);
                }
            }
            else if (val$status == 4) {
                // Status 4 is a failure that can be retried: the snackbar's onAction resumes the
                // download and onSubAction restarts it.
                if (this.activity.webView != null) {
                    this.activity.webView.onDownloadError(this.val$url);
                }
                // The literal url "live" selects live_fail, and any other url gets server_error.
                if ("live".equals(this.val$url)) {
                    n2 = R.string.live_fail;
                }
                else {
                    n2 = R.string.server_error;
                }
                if (this.activity.barFrame != null) {
                    MainUtil.setSnackShown(this.activity, true);
                }
                MainUtil.showSnackbar(this.activity.appContext, this.activity.contentView, n2, R.string.resume, R.string.restart, new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onHidden() {
                    }

                    @Override
                    public final void onAction() {
                        // With a downloadId of -1 there is nothing to resume, so the tap does
                        // nothing.
                        if (WebViewActivity$361.this.val$downloadId == -1L) {
                            return;
                        }
                        // resumeDown runs on a new thread instead of the UI thread. The null check
                        // skips the call when getApp finds no app instance.
                        new Thread() {
                            @Override
                            public final void run() {
                                final MainApp m = MainApp.getApp(WebViewActivity$361.this.activity.appContext);
                                if (m != null) {
                                    // Passing true here, against false in the restart path below,
                                    // is the only difference between the two resumeDown calls.
                                    m.resumeDown(WebViewActivity$361.this.val$downloadId, true);
                                }
                            }
                        }.start();
                    }

                    @Override
                    public final void onSubAction() {
                        final long downloadId = WebViewActivity$361.this.val$downloadId;
                        if (downloadId == -1L) {
                            return;
                        }
                        // With resumeGuide on, restart goes through a confirm dialog instead of a
                        // direct thread. When the activity is paused or another dialog is open,
                        // the dialog is skipped entirely, not queued.
                        if (PrefZtwo.resumeGuide) {
                            final WebViewActivity activity = WebViewActivity$361.this.activity;
                            if (!activity.paused && !activity.hasOpenDialog()) {
                                // Any earlier resume dialog is dismissed before a new one replaces
                                // activity.resumeDialog, so only one is tracked.
                                activity.dismissResumeDialog();
                                final View inflate = View.inflate(activity, R.layout.dialog_confirm, null);
                                final FrameLayout frameLayout = inflate.findViewById(R.id.icon_frame);
                                final ImageView imageView = inflate.findViewById(R.id.icon_view);
                                final TextView textView = inflate.findViewById(R.id.name_view);
                                final View viewById = inflate.findViewById(R.id.round_view_1);
                                final View viewById2 = inflate.findViewById(R.id.round_view_2);
                                final TextView textView2 = inflate.findViewById(R.id.guide_1_title);
                                final TextView textView3 = inflate.findViewById(R.id.guide_1_text);
                                final MyLineFrame myLineFrame = inflate.findViewById(R.id.confirm_view);
                                final MyButtonCheck myButtonCheck = inflate.findViewById(R.id.confirm_check);
                                final TextView textView4 = inflate.findViewById(R.id.confirm_text);
                                final TextView textView5 = inflate.findViewById(R.id.apply_view);
                                textView2.setText(R.string.resume);
                                textView3.setText(R.string.down_fail_guide);
                                // 0 is View.VISIBLE: the icon frame and both rounded corner views
                                // are shown for this guide.
                                frameLayout.setVisibility(0);
                                viewById.setVisibility(0);
                                viewById2.setVisibility(0);
                                // Each view gets a dark or light colour or drawable, depending on
                                // MainApp.isDarkMode.
                                if (MainApp.isDarkMode) {
                                    frameLayout.setBackgroundColor(-15198184);
                                    imageView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                                    textView.setTextColor(-328966);
                                    viewById.setBackgroundResource(R.drawable.round_top_left_d);
                                    viewById2.setBackgroundResource(R.drawable.round_top_right_d);
                                    textView2.setTextColor(-328966);
                                    textView3.setTextColor(-328966);
                                    textView4.setTextColor(-328966);
                                    myLineFrame.setBackgroundResource(R.drawable.selector_normal_dark);
                                    textView5.setBackgroundResource(R.drawable.selector_normal_dark);
                                }
                                else {
                                    frameLayout.setBackgroundColor(-855310);
                                    imageView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                                    textView.setTextColor(Color.BLACK);
                                    viewById.setBackgroundResource(R.drawable.round_top_left_g);
                                    viewById2.setBackgroundResource(R.drawable.round_top_right_g);
                                    textView2.setTextColor(Color.BLACK);
                                    textView3.setTextColor(Color.BLACK);
                                    textView4.setTextColor(Color.BLACK);
                                    myLineFrame.setBackgroundResource(R.drawable.selector_normal);
                                    textView5.setBackgroundResource(R.drawable.selector_normal);
                                }
                                myLineFrame.setVisibility(0);
                                // The line frame and the check box both give $332 and $333 the
                                // same check box and apply view; those classes decide when apply
                                // changes.
                                myLineFrame.setOnClickListener(new WebViewActivity$332(myButtonCheck, textView5));
                                myButtonCheck.setOnClickListener(new WebViewActivity$333(myButtonCheck, textView5));
                                // Apply starts disabled, with a dimmed text colour chosen by
                                // theme.
                                textView5.setEnabled(false);
                                textView5.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                                textView5.setOnClickListener(new WebViewActivity$334(activity, myButtonCheck));
                                (activity.resumeDialog = new MyDialogBottom(activity)).setContentView(inflate);
                                // The dismiss listener receives the download id, so what happens
                                // to the download after the dialog closes is up to $335, not this
                                // code.
                                activity.resumeDialog.setOnDismissListener(new WebViewActivity$335(activity, downloadId));
                                activity.resumeDialog.show();
                            }
                            // Returns here whether or not the dialog was shown, so while
                            // resumeGuide is on the direct restart below never runs.
                            return;
                        }
                        // Without the guide, restart begins at once on a new thread with
                        // resumeDown(id, false).
                        new Thread() {
                            @Override
                            public final void run() {
                                final MainApp m = MainApp.getApp(WebViewActivity$361.this.activity.appContext);
                                if (m != null) {
                                    m.resumeDown(WebViewActivity$361.this.val$downloadId, false);
                                }
                            }
                        }.start();
                    }
                });
                if (this.activity.barFrame != null) {
                    MainUtil.setSnackShown(this.activity, false);
                }
            }
            else {
                // Any other status with a non-empty url counts as success: kind 1 gets
                // save_success and others get down_complete, each with open and share actions.
                if (this.val$kind == 1) {
                    n2 = R.string.save_success;
                }
                else {
                    n2 = R.string.down_complete;
                }
                if (this.activity.barFrame != null) {
                    MainUtil.setSnackShown(this.activity, true);
                }
                MainUtil.showSnackbar(this.activity.appContext, this.activity.contentView, n2, R.string.open, R.string.share, new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onAction() {
                        final WebViewActivity$361 outer = WebViewActivity$361.this;
                        // Kind 0 opens with mode 0 and passes fileName, while every other kind
                        // uses mode 4 without a file name. The result is kept in openedExternal.
                        if (outer.val$kind == 0) {
                            outer.activity.openedExternal = MainUtil.openFile(0, outer.activity, outer.val$url, null, outer.val$fileName);
                        } else {
                            outer.activity.openedExternal = MainUtil.openFile(4, outer.activity, outer.val$url, null, null);
                        }
                    }

                    @Override
                    public final void onSubAction() {
                        final WebViewActivity activity = WebViewActivity$361.this.activity;
                        final String url = WebViewActivity$361.this.val$url;
                        final String fileName = WebViewActivity$361.this.val$fileName;
                        // First tries to hand the file to another app. If that succeeds,
                        // openedExternal is set and the method stops here.
                        if (MainUtil.openWithApp(activity, url, fileName, false, false)) {
                            activity.openedExternal = true;
                            return;
                        }
                        // Otherwise it falls back to the open type dialog, but only when the
                        // activity is not paused and no dialog is open. Any earlier open type
                        // dialog is dismissed first.
                        if (activity.paused || activity.hasOpenDialog()) {
                            return;
                        }
                        activity.dismissOpenTypeDialog();
                        (activity.openTypeDialog = new DialogOpenType(activity, url, false)).setOnDismissListener(new WebViewActivity$213(activity));
                        activity.openTypeDialog.show();
                    }

                    @Override
                    public final void onHidden() {
                    }
                });
                if (this.activity.barFrame != null) {
                    MainUtil.setSnackShown(this.activity, false);
                }
            }
        }

    }
}
