/*
 * Runnable that reports the outcome of a download in a snackbar, choosing the message from the
 * saved path and the result code. An empty path shows a server error and result code 5 an
 * invalid-URL message, both without listeners. Result code 4 offers restart and resume actions,
 * and every other code offers open and share on the saved file. Resume may first show a guide
 * dialog, controlled by PrefZtwo.guideFail, whose dismissal starts the resume. The shown snackbar
 * is kept in activity.snackbar until its hide listener clears it.
 */
package com.mycompany.app.video;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MySnackbar;

class VideoActivity$19 implements Runnable {
    public final VideoActivity activity;
    public final String path;
    public final int resultCode;
    public final long downloadId;
    public final String fileName;
    public VideoActivity$19(int resultCode, long downloadId, VideoActivity activity, String path, String fileName) {
        this.activity = activity;
        this.path = path;
        this.resultCode = resultCode;
        this.downloadId = downloadId;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // With no mainLayout there is no view to anchor a snackbar, so the result is dropped
        // without any message.
        if (activity.mainLayout == null) return;
        MainUtil.hideSnackbar();
        // 다운로드 실패
        if (TextUtils.isEmpty(path)) {
            // The empty-path test runs before any result code, so a download with no path gets the
            // server-error text even when resultCode is 4 or 5. Both early returns restore
            // setDialogMode(false) themselves because they skip the shared reset at the end.
            MainUtil.setDialogMode(activity, true);
            MainUtil.showSnackbar(activity.appContext, activity.mainLayout, R.string.server_error, 0, 0, null);
            MainUtil.setDialogMode(activity, false);
            return;
        }
        // 주소 오류
        else if (resultCode == 5) {
            MainUtil.setDialogMode(activity, true);
            MainUtil.showSnackbar(activity.appContext, activity.mainLayout, R.string.invalid_url, 0, 0, null);
            MainUtil.setDialogMode(activity, false);
            return;
        }
        // This one setDialogMode(true) covers both remaining branches and is undone once, after
        // the snackbar has been created.
        MainUtil.setDialogMode(activity, true);
        if (resultCode == 4) {
            // The path doubles as a marker: the literal "live" selects live_fail, and any other
            // non-empty path selects the generic server error.
            int msgRes = "live".equals(path) ? R.string.live_fail : R.string.server_error;
            // The first action label is restart and the second is resume; onAction and onSubAction
            // below handle them in that order.
            activity.snackbar = MainUtil.showSnackbar(activity.appContext, activity.mainLayout, msgRes, R.string.restart,
                    R.string.resume, new MySnackbar.SnackbarListener() {
                        @Override
                        public void onHidden() {}

                        @Override
                        public void onAction() {
                            // A downloadId of -1 turns both restart and resume into no-ops.
                            if (downloadId == -1L) return;
                            // 재시작
                            new Thread() {
                                @Override
                                public void run() {
                                    // resumeDown runs on a new thread so it stays off the UI
                                    // thread; true is passed here, while both resume paths pass
                                    // false.
                                    MainApp main = MainApp.getApp(activity.appContext);
                                    if (main != null) main.resumeDown(downloadId, true);
                                }
                            }.start();
                        }

                        @Override
                        public void onSubAction() {
                            if (downloadId == -1L) return;
                            // 이어하기
                            if (PrefZtwo.guideFail) {
                                // If another dialog is already showing, the action is dropped
                                // entirely, with neither the guide nor a resume.
                                if (activity.isDialogShown()) return;
                                // Any earlier guide is closed before failGuideDialog is reassigned
                                // below.
                                activity.closeFailGuide();
                                activity.guideShown = true;
                                MainUtil.setDialogMode(activity, true);
                                View view = View.inflate(activity, R.layout.dialog_confirm, null);
                                FrameLayout iconFrame = view.findViewById(R.id.icon_frame);
                                ImageView iconView = view.findViewById(R.id.icon_view);
                                TextView nameView = view.findViewById(R.id.name_view);
                                View roundView1 = view.findViewById(R.id.round_view_1);
                                View roundView2 = view.findViewById(R.id.round_view_2);
                                TextView titleView = view.findViewById(R.id.guide_1_title);
                                TextView textView = view.findViewById(R.id.guide_1_text);
                                MyLineFrame confirmView = view.findViewById(R.id.confirm_view);
                                MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
                                TextView confirmText = view.findViewById(R.id.confirm_text);
                                TextView applyView = view.findViewById(R.id.apply_view);

                                titleView.setText(R.string.resume);
                                textView.setText(R.string.down_fail_guide);
                                iconFrame.setVisibility(View.VISIBLE);
                                roundView1.setVisibility(View.VISIBLE);
                                roundView2.setVisibility(View.VISIBLE);
                                // Only colours, icons and backgrounds differ between the two
                                // themes; the visibility of each element is set the same way in
                                // both.
                                if (MainApp.isDarkMode) {
                                    iconFrame.setBackgroundColor(-15198184);
                                    iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                                    nameView.setTextColor(-328966);
                                    roundView1.setBackgroundResource(R.drawable.round_top_left_d);
                                    roundView2.setBackgroundResource(R.drawable.round_top_right_d);
                                    titleView.setTextColor(-328966);
                                    textView.setTextColor(-328966);
                                    confirmText.setTextColor(-328966);
                                    confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
                                    applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                                } else {
                                    iconFrame.setBackgroundColor(-855310);
                                    iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                                    nameView.setTextColor(Color.BLACK);
                                    roundView1.setBackgroundResource(R.drawable.round_top_left_g);
                                    roundView2.setBackgroundResource(R.drawable.round_top_right_g);
                                    titleView.setTextColor(Color.BLACK);
                                    textView.setTextColor(Color.BLACK);
                                    confirmText.setTextColor(Color.BLACK);
                                    confirmView.setBackgroundResource(R.drawable.selector_normal);
                                    applyView.setBackgroundResource(R.drawable.selector_normal);
                                }
                                // The confirm row and the check box both toggle the check and
                                // applyView through VideoActivity$32 and $33, which share
                                // identical logic.
                                confirmView.setVisibility(View.VISIBLE);
                                confirmView.setOnClickListener(new VideoActivity$32(confirmCheck, applyView));
                                confirmCheck.setOnClickListener(new VideoActivity$33(confirmCheck, applyView));
                                // applyView starts disabled and dimmed, to match the unchecked
                                // box; the toggle listeners then switch its enabled state and
                                // colour together.
                                applyView.setEnabled(false);
                                applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                                // Apply turns the guide preference off only if the box is ticked,
                                // then closes the guide.
                                applyView.setOnClickListener(new VideoActivity$34(activity, confirmCheck));
                                activity.failGuideDialog = new MyDialogBottom(activity);
                                activity.failGuideDialog.setContentView(view);
                                // The resume is tied to dismissal, so it runs on any dismissal of
                                // the guide dialog and not only on apply.
                                activity.failGuideDialog.setOnDismissListener(new VideoActivity$35(activity, downloadId));
                                activity.failGuideDialog.show();
                                return;
                            }

                            // 이어하기
                            new Thread() {
                                @Override
                                public void run() {
                                    MainApp main = MainApp.getApp(activity.appContext);
                                    if (main != null) main.resumeDown(downloadId, false);
                                }
                            }.start();
                        }
                    });
        }
        // 다운로드 완료
        else {
            // Any result code other than 4 or 5, including 0, is treated as a completed download
            // and offers open and share on path.
            activity.snackbar = MainUtil.showSnackbar(activity.appContext, activity.mainLayout, R.string.down_complete,
                    R.string.open, R.string.share, new MySnackbar.SnackbarListener() {
                        @Override
                        public void onHidden() {}

                        @Override
                        public void onAction() {
                            // openFile's result is stored in leftApp, and a true result pauses the
                            // video with pauseVideo(true).
                            activity.leftApp = MainUtil.openFile(
                                    0, activity, path, null, fileName);
                            if (activity.leftApp) {
                                activity.pauseVideo(true);
                            }
                        }

                        @Override
                        public void onSubAction() {
                            // Sharing also records leftApp, but unlike opening it never pauses the
                            // video.
                            activity.leftApp = MainUtil.shareFile(
                                    activity, path, fileName, true, false);
                        }
                    });
        }
        // This reset runs for both the resume and the completed branches, after the snackbar
        // exists.
        MainUtil.setDialogMode(activity, false);
        // The hide listener clears activity.snackbar, so the field drops its reference once that
        // snackbar hides.
        if (activity.snackbar != null) {
            activity.snackbar.setListener(new MySnackbar.SnackHideListener() {
                @Override
                public void onHide() {
                    activity.snackbar = null;
                }
            });
        }
    }
}
