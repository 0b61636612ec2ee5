/*
 * Turns download updates for the whole item list into the dialog's counters and panels. On each
 * update it recounts done and failed items. While items remain it keeps at most one progress
 * refresh queued. When all are counted it stores the finished paths in mFailedPaths and either
 * shows the download result or starts the zip task. Dialog fields are written on the calling
 * thread, and views are touched only inside posted runnables.
 */
package com.mycompany.app.dialog;

import android.graphics.Color;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

class DownZipListener implements MainDownSvc.DownListListener {
    public final DialogDownZip dialog;

    public DownZipListener(DialogDownZip dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onListUpdate(List<MainItem.ChildItem> itemList) {
        if (itemList != null) {
            int doneCount = 0;
            int failCount = 0;

            // Status 3 counts as done, status 4 and null items count as done and failed, and any
            // other status is still pending. For example, 10 items with 6 at status 3, 2 at status
            // 4 and 2 pending give done 8 and fail 2.
            for (MainItem.ChildItem item : itemList) {
                if (!dialog.mDownloading) {
                    return;
                }
                if (item != null) {
                    if (item.status == 3) {
                        ++doneCount;
                        continue;
                    }
                    if (item.status == 4) {
                        ++doneCount;
                        ++failCount;
                    }
                } else {
                    ++doneCount;
                    ++failCount;
                }
            }

            dialog.mDoneCount = doneCount;
            dialog.mFailCount = failCount;
            // The stored counts are clamped to mTotalCount, but the local doneCount still decides
            // below whether the list is finished.
            if (dialog.mTotalCount < 0) {
                dialog.mTotalCount = 0;
            }
            if (doneCount > dialog.mTotalCount) {
                dialog.mDoneCount = dialog.mTotalCount;
            }
            if (failCount > dialog.mTotalCount) {
                dialog.mFailCount = dialog.mTotalCount;
            }

            if (doneCount < itemList.size()) {
                // Updates that arrive while a refresh is queued only change the counters that the
                // queued refresh will read.
                if (dialog.mProgressUpdatePending) {
                    return;
                }
                dialog.mProgressUpdatePending = true;
                if (dialog.mProgressTotalText == null) {
                    return;
                }
                dialog.mProgressTotalText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.mDownloading) {
                            if (dialog.mProgressTotalText != null) {
                                dialog.mProgressTotalText.setText("" + dialog.mDoneCount + " / " + dialog.mTotalCount);
                                dialog.mProgressTotalSeek.setProgress(dialog.mDoneCount);
                                if (dialog.mFailCount > 0) {
                                    dialog.mProgressFailText.setText(
                                            dialog.mContext.getString(R.string.not_loaded) + "    " + dialog.mFailCount);
                                    dialog.mProgressFailText.setTextColor(-769226);
                                } else {
                                    dialog.mProgressFailText.setText("0");
                                    dialog.mProgressFailText.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                                }
                            }
                        }

                        // Cleared even when the download was stopped, so later updates can post
                        // again.
                        dialog.mProgressUpdatePending = false;
                    }
                });
            } else {
                if (!dialog.mDownloading) {
                    return;
                }

                // Cleared before anything else, so later calls return at the check above.
                dialog.mDownloading = false;
                // Unless every item failed, the paths of status-3 items become the zip input.
                // Otherwise mFailedPaths stays null, as DownZipStarter left it.
                if (dialog.mTotalCount > dialog.mFailCount) {
                    ArrayList<String> failedList = new ArrayList<>();

                    for (MainItem.ChildItem item : itemList) {
                        if (item != null && item.status == 3) {
                            failedList.add(item.path);
                        }
                    }

                    dialog.mFailedPaths = failedList;
                }

                if (dialog.mProgressTotalText == null) {
                    return;
                }
                dialog.mProgressTotalText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.mDownView != null) {
                            dialog.showCancelMode();
                            dialog.mScrollView.setVisibility(View.VISIBLE);
                            dialog.mDownView.setVisibility(View.VISIBLE);
                            int successCount;
                            if (dialog.mFailedPaths != null) {
                                successCount = dialog.mFailedPaths.size();
                            } else {
                                successCount = 0;
                            }

                            dialog.mDownTotalText.setText("" + dialog.mTotalCount);
                            dialog.mDownSuccessText.setText("" + successCount);
                            if (dialog.mFailCount > 0) {
                                dialog.mDownFailText.setText(
                                        dialog.mContext.getString(R.string.not_loaded) + "    " + dialog.mFailCount);
                                dialog.mDownFailText.setTextColor(-769226);
                            } else {
                                dialog.mDownFailText.setText("0");
                                dialog.mDownFailText.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                            }

                            // With failures and no success, retry is offered, and an apply click
                            // restarts the download. With failures and some success, create_zip
                            // plus retry are offered. With no failures and no success, close is
                            // shown with the no-image note. A run with successes and no failures
                            // starts zipping at once.
                            if (dialog.mFailCount > 0) {
                                if (successCount == 0) {
                                    dialog.mApplyView.setActivated(false);
                                    dialog.mApplyView.setText(R.string.retry);
                                    dialog.mApplyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                                } else {
                                    dialog.mApplyView.setActivated(false);
                                    dialog.mApplyView.setText(R.string.create_zip);
                                    dialog.mApplyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                                    dialog.mRetryView.setVisibility(View.VISIBLE);
                                }
                            } else if (successCount == 0) {
                                dialog.mApplyView.setActivated(true);
                                dialog.mApplyView.setText(R.string.close);
                                dialog.mApplyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                                dialog.mNoImageView.setVisibility(View.VISIBLE);
                                if (dialog.mScrollView != null) {
                                    dialog.mScrollView.post(new DownZipScroller(dialog));
                                }
                            } else {
                                if (dialog.mFailedPaths != null && !dialog.mFailedPaths.isEmpty()) {
                                    dialog.startZipTask();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final boolean isRunning() {
        // Reports mDownloading, which dismiss, cancelOrDismiss and the listener's completion
        // branch clear.
        return dialog.mDownloading;
    }
}
