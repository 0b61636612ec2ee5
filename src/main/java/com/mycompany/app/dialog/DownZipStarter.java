/*
 * Starts or restarts the download phase from a posted UI-thread runnable. It resets the counters
 * and shows the verify progress panel. Then it either reuses the existing items or, on a new
 * background thread, builds one item per source path with a numbered file name in a temp folder.
 * The list is handed to DialogDownZip.startDownloadThreads.
 */
package com.mycompany.app.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class DownZipStarter implements Runnable {
    public final DialogDownZip dialog;
    /**
     * True for retry, which runs one thread and resets unfinished items.
     */
    public final boolean resetStatus;

    public DownZipStarter(DialogDownZip dialog, boolean resetStatus) {
        this.dialog = dialog;
        this.resetStatus = resetStatus;
    }

    @Override
    public final void run() {
        boolean hasItems = dialog.mDownloadedItems != null && !dialog.mDownloadedItems.isEmpty();
        // The total comes from existing items when there are any, otherwise from the source count.
        // mFailedPaths is cleared so the listener rebuilds it.
        if (dialog.mProgressTotalText != null
                && (hasItems || (dialog.mSourcePaths != null && !dialog.mSourcePaths.isEmpty()))) {
            dialog.mTotalCount = hasItems ? dialog.mDownloadedItems.size() : dialog.mSourcePaths.size();
            dialog.mDownloading = true;
            dialog.mDoneCount = 0;
            dialog.mFailCount = 0;
            dialog.mFailedPaths = null;
            dialog.showCancelMode();
            dialog.setCanceledOnTouchOutside(false);
            dialog.mScrollView.setVisibility(View.VISIBLE);
            dialog.mProgressView.setVisibility(View.VISIBLE);
            dialog.mProgressTitle.setText(R.string.verify_image);
            dialog.mProgressTotalText.setText("0 / " + dialog.mTotalCount);
            dialog.mProgressTotalSeek.setMax(dialog.mTotalCount);
            dialog.mProgressTotalSeek.setProgress(0.0F);
            dialog.mProgressFailText.setText("0");
            dialog.mProgressFailText.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        }

        // Existing items mean a restart, so downloads begin at once without rebuilding names.
        if (dialog.mDownloadedItems != null && !dialog.mDownloadedItems.isEmpty()) {
            DialogDownZip.startDownloadThreads(dialog, dialog.mDownloadedItems, resetStatus);
        } else {
            // Building the names and the temp folder runs off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    DialogDownZip dialog = DownZipStarter.this.dialog;
                    if (dialog.mSourcePaths != null) {
                        ArrayList<MainItem.ChildItem> newList = new ArrayList<>();
                        // The digit count of the source total sets the index padding; for example,
                        // 120 sources give 3 digits.
                        int paddingSize = MainUtil.getDigitCount(dialog.mSourcePaths.size());
                        dialog.mTempDir = MainUtil.getTempDir(dialog.mContext);
                        if (!TextUtils.isEmpty(dialog.mTempDir)) {
                            // Each path is mTempDir/mZipBaseName_ followed by the 1-based index,
                            // formatted with the padding pattern when getNumberFormat returns one,
                            // plus the source's extension if it has one.
                            StringBuilder nameBuilder = new StringBuilder(dialog.mTempDir);
                            String str = "/";
                            nameBuilder.append(str);
                            nameBuilder.append(dialog.mZipBaseName);
                            str = "_";
                            nameBuilder.append(str);
                            String basicName = nameBuilder.toString();
                            String padding = MainUtil.getNumberFormat(paddingSize);

                            boolean stopped = false;
                            int index = 1;
                            for (String linePath : dialog.mSourcePaths) {
                                if (dialog.mSourcePaths == null) {
                                    stopped = true;
                                    break;
                                }

                                nameBuilder = new StringBuilder(basicName);
                                if (!TextUtils.isEmpty(padding)) {
                                    nameBuilder.append(String.format(Locale.US, padding, Integer.valueOf(index)));
                                } else {
                                    nameBuilder.append(index);
                                }
                                String ext = MainUtil.getExtension(linePath, false);
                                if (!TextUtils.isEmpty(ext)) {
                                    nameBuilder.append(".");
                                    nameBuilder.append(ext);
                                }

                                index++;
                                MainItem.ChildItem item = new MainItem.ChildItem();
                                item.url = linePath;
                                // url is the source, referer is the page base URL, and path is the
                                // temp target.
                                item.referer = dialog.mBaseUrl;
                                item.path = nameBuilder.toString();
                                newList.add(item);
                            }

                            // The list is published and the temp folder created only when the loop
                            // ran to its end.
                            if (!stopped) {
                                dialog.mDownloadedItems = newList;
                                File dir = new File(dialog.mTempDir);
                                dir.mkdir();
                            }
                        }
                    }

                    // Downloads start only when a list exists, so without a temp folder nothing
                    // starts.
                    if (dialog.mDownloadedItems != null && !dialog.mDownloadedItems.isEmpty()) {
                        DialogDownZip.startDownloadThreads(dialog, dialog.mDownloadedItems, resetStatus);
                    }
                }
            }.start();
        }
    }
}
