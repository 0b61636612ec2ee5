/*
 * Shows a bottom dialog that downloads one or more filter lists in turn, with progress, cancel,
 * retry and skip controls. The constructor builds the item list, wires the buttons and calls
 * startTask. Each DialogTask reads the item at itemIndex and runs downloadFilter off the UI
 * thread. It stores the result in the database and the in-memory book, and on success posts
 * advanceItem, which moves to the next index or shows a success toast and dismisses. Download
 * state lives in the dialog's fields and is shared between the worker and runnables posted to the
 * progress bar. dismiss nulls the views, which later callbacks and loops check before going on.
 */
package com.mycompany.app.dialog;

import util.StringUtil;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DialogUpdateFilter extends MyDialogBottom {

    public Context context;
    /**
     * Called from dismiss only when at least one item was stored, then cleared, so it fires at
     * most once.
     */
    public DialogSetFull.DialogApplyListener applyListener;

    public List<MainItem.ChildItem> items;
    /**
     * Index of the item being downloaded; DialogTask reads it when constructed, and advanceItem
     * increments it.
     */
    public int itemIndex;

    public DialogTask task;
    /**
     * Set while a posted button action is pending, so a second tap before it runs is ignored.
     */
    public boolean actionBusy;

    public MyLineRelative titleFrame;
    public TextView titleView;
    public TextView countView;
    public RelativeLayout progressView;
    public FrameLayout progressInfo;
    public TextView progressText;
    public MyProgressBar progressBar;
    public TextView failView;
    public MyCoverView loadView;
    public MyLineText skipView;
    public TextView applyView;

    /**
     * Current connection and streams; downloadFilter opens and replaces them, and the cancel paths
     * close them from the UI thread so a blocking read in the worker can end.
     */
    public HttpURLConnection connection;
    public InputStream inputStream;
    public FileOutputStream outputStream;
    // keeps the output stream open so that all included files go into one file
    public boolean keepStream;
    /**
     * Written by the download loop on the worker thread and read by progress runnables on the UI
     * thread; totalBytes is 0 when the server sends no length.
     */
    public long totalBytes;
    public long downloadedBytes;
    /**
     * Set once any item is stored; makes dismiss call the apply listener.
     */
    public boolean updated;
    /**
     * Set when the last task failed; switches the apply button's click from cancel to retry.
     */
    public boolean failed;
    /**
     * Set by requestCancel; isCanceled checks it with the task's own flag, so loops still stop
     * after the task field is cleared.
     */
    public boolean canceled;

    public DialogUpdateFilter(MainActivity activity, List<MainItem.ChildItem> items, String url,
                              String title, DialogSetFull.DialogApplyListener listener) {
        super(activity);
        context = getContext();
        applyListener = listener;
        // A non-empty url overrides the passed list: the parameter is replaced by a one-item list
        // built from url and title, so the field below receives that list.
        if (!TextUtils.isEmpty(url)) {
            MainItem.ChildItem item = new MainItem.ChildItem();
            item.url = url;
            item.title = title;
            items = new ArrayList<>();
            items.add(item);
        }
        this.items = items;

        View view = View.inflate(context, R.layout.dialog_update_filter, null);
        titleFrame = view.findViewById(R.id.title_frame);
        titleView = view.findViewById(R.id.title_view);
        countView = view.findViewById(R.id.count_view);
        progressView = view.findViewById(R.id.progress_view);
        progressInfo = view.findViewById(R.id.progress_info);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progress_seek);
        failView = view.findViewById(R.id.fail_view);
        loadView = view.findViewById(R.id.load_view);

        skipView = view.findViewById(R.id.skip_view);
        applyView = view.findViewById(R.id.apply_view);
        // Text and button colors follow the app's dark mode flag as read here; nothing in this
        // class changes them later.
        if (MainApp.isDarkMode) {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(0xfffafafa);
            titleView.setTextColor(0xfffafafa);
            countView.setTextColor(0xfffafafa);
            progressText.setTextColor(0xfffafafa);
            failView.setTextColor(0xfffafafa);
            skipView.setBackgroundResource(R.drawable.selector_normal_dark);
            skipView.setTextColor(0xfffafafa);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xfffafafa);
        } else {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(Color.BLACK);
            titleView.setTextColor(Color.BLACK);
            countView.setTextColor(Color.BLACK);
            progressText.setTextColor(Color.BLACK);
            failView.setTextColor(Color.BLACK);
            skipView.setBackgroundResource(R.drawable.selector_normal);
            skipView.setTextColor(0xff1e66c8);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xff1e66c8);
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is read into a local and null-checked because dismiss clears the field;
                // the work runs later via post, and actionBusy blocks further taps until it has
                // run.
                final MyLineText skipText = skipView;
                if (skipText == null) {
                    return;
                }
                if (actionBusy) {
                    return;
                }
                actionBusy = true;
                skipText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipping moves to the next item; on the last item this shows the success
                        // toast and dismisses even though this item failed.
                        advanceItem(DialogUpdateFilter.this);
                        actionBusy = false;
                    }
                });
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView applyText = applyView;
                if (applyText == null) {
                    return;
                }
                if (actionBusy) {
                    return;
                }
                actionBusy = true;
                applyText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because dismiss may have run between the tap and this
                        // runnable.
                        if (applyView == null) {
                            return;
                        }
                        // After a failure the button reads retry and restarts the same index;
                        // otherwise it acts as the cancel button.
                        if (failed) {
                            failed = false;
                            startTask();
                        } else {
                            requestCancel();
                        }
                        actionBusy = false;
                    }
                });
            }
        });

        // The first task starts here; DialogTask's constructor sets text and visibility on the
        // views found above, so they must be assigned first.
        startTask();
        setContentView(view);
    }

    /**
     * Back press or an outside touch goes through requestCancel, so a running download is stopped
     * before the dialog closes.
     */
    @Override
    public void cancel() {
        requestCancel();
    }

    @Override
    public void dismiss() {
        // A null context marks a dialog that has already been dismissed, so repeated calls do
        // nothing.
        if (context == null) {
            return;
        }
        // Streams close first; with isNow false the connection is dropped on a background thread
        // rather than the caller's.
        closeStreams(false);
        cancelTask(false);

        if (applyListener != null) {
            if (updated) {
                applyListener.onApply();
            }
            applyListener = null;
        }

        // Views are released and nulled; progressBar becoming null is what makes running download
        // loops break and downloadFilter return false.
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (skipView != null) {
            skipView.release();
            skipView = null;
        }

        context = null;
        items = null;
        titleView = null;
        countView = null;
        progressView = null;
        progressInfo = null;
        progressText = null;
        failView = null;
        applyView = null;
        super.dismiss();
    }

    /**
     * Static so posted runnables can call it with the dialog they captured. Prefix increment: with
     * 3 items at index 2, itemIndex becomes 3, which is not below 3, so the success toast shows
     * and the dialog closes. A null list also takes the success path.
     */
    public static void advanceItem(DialogUpdateFilter dialog) {
        if (dialog.context == null) {
            return;
        }
        if (dialog.items != null && ++dialog.itemIndex < dialog.items.size()) {
            dialog.startTask();
        } else {
            MainUtil.showToast(dialog.context, R.string.success);
            dialog.dismiss();
        }
    }

    /**
     * Only an unfinished task is cancelled; the field is cleared either way, so isCanceled then
     * relies on the canceled flag alone.
     */
    public void cancelTask(boolean isInterrupt) {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(isInterrupt);
        }
        task = null;
    }

    public void startTask() {
        // The previous task is cancelled without interrupt and replaced; the new task's
        // constructor resets views and flags for the current index.
        cancelTask(false);
        task = new DialogTask(this);
        task.execute(new Void[0]);
    }

    /**
     * True when the user asked to cancel or the current task was cancelled; with no task and no
     * flag it is false.
     */
    public boolean isCanceled() {
        if (canceled) {
            return true;
        }
        if (task == null) {
            return false;
        }
        return task.cancelled;
    }

    /**
     * With no apply view or no task there is nothing to stop, so the dialog closes at once.
     * Otherwise the button is greyed out as canceling, streams are closed to break the blocking
     * read, and the task is cancelled with interrupt set; its onCancelled then shows a toast and
     * dismisses.
     */
    public void requestCancel() {
        if (applyView == null || task == null) {
            dismiss();
            return;
        }
        applyView.setEnabled(false);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.isDarkMode ? 0xff808080 : 0xffdadada);
        canceled = true;
        closeStreams(false);
        cancelTask(true);
    }

    /**
     * Runs on the worker thread. Downloads baseUrl into a temp file, then copies it to the filter
     * path derived from sourceUrl, or from baseUrl when sourceUrl is empty. Returns true only if
     * the transfer ended without cancel or dismiss and the final copy succeeded. Past the early
     * returns, the temp file is deleted before returning.
     */
    public boolean downloadFilter(Context context, String baseUrl, String sourceUrl) {
        // Any stream or connection left from an earlier call is closed at once before a new one
        // opens.
        closeStreams(true);
        if (context == null) {
            return false;
        }
        connection = MainUtil.openConnection(context, baseUrl);
        if (connection == null) {
            return false;
        }

        String tempFile = MainUtil.getTempPath(context);
        if (TextUtils.isEmpty(tempFile)) {
            return false;
        }
        boolean result = false;
        try {
            long lastTime = 0L;
            int readCount;
            // A leftover temp file from an earlier run is removed before writing.
            MainUtil.deleteFile(context, tempFile);
            connection.setDoInput(true);
            connection.connect();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                totalBytes = connection.getContentLengthLong();
            } else {
                totalBytes = connection.getContentLength();
            }
            // A missing length comes back as -1 and is stored as 0; the progress runnable then
            // raises totalBytes to downloadedBytes.
            if (totalBytes < 0) {
                totalBytes = 0L;
            }
            downloadedBytes = 0;
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(tempFile);
            byte[] dataBuf = new byte[1024];
            // Cancel is checked both before and after each read, so a cancel during a blocking
            // read stops the loop before that chunk is written.
            while (!isCanceled() && (readCount = inputStream.read(dataBuf, 0, 1024)) != -1
                    && !isCanceled()) {
                outputStream.write(dataBuf, 0, readCount);
                downloadedBytes += readCount;

                long currentTime = System.currentTimeMillis();
                // Progress is posted for the first chunk, while lastTime is still 0, and then at
                // most once per 500 ms.
                if (lastTime != 0 && currentTime - lastTime <= 500) {
                    continue;
                }
                lastTime = currentTime;
                // Once dismiss has cleared progressBar, the download stops. result stays false,
                // so a partial file is not copied.
                if (progressBar == null) {
                    break;
                }
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped once the task or views are gone, or before any byte has arrived.
                        // The total is raised to the downloaded count, so the bar never passes 100
                        // and never divides by zero: 2048 bytes with an unknown total gives 2048 /
                        // 2048, or 100%.
                        if (task == null || progressText == null || downloadedBytes == 0) {
                            return;
                        }
                        if (totalBytes < downloadedBytes) {
                            totalBytes = downloadedBytes;
                        }
                        progressText.setText(StringUtil.newBuilder("")
                                .append(MainUtil.formatSize(downloadedBytes))
                                .append(" / ")
                                .append(MainUtil.formatSize(totalBytes)).toString());
                        progressBar.setProgress(
                                downloadedBytes * 100f / totalBytes);
                    }
                });
            }
            // Success needs no cancel and no dismiss; an exception anywhere above leaves result
            // false.
            result = !isCanceled() && progressBar != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            // When an alternate URL was fetched, sourceUrl holds the original URL, so the file is
            // stored at the path the original list maps to.
            if (TextUtils.isEmpty(sourceUrl)) {
                sourceUrl = baseUrl;
            }
            String filterPath = MainUtil.getFilterPath(context, sourceUrl);
            // Only this one source gets include handling; every other list is copied as
            // downloaded.
            if (!"https://github.com/List-KR/List-KR/raw/master/filter.txt".equals(sourceUrl)) {
                result = MainUtil.copyFile(context, tempFile, filterPath);
            } else {
                boolean hasInclude = false;
                List<String> includeList = null;
                // Closes the download streams before the temp file is read back.
                closeStreams(true);
                if (!TextUtils.isEmpty(tempFile)) {
                    boolean ignore = false;
                    FileInputStream fileInput = null;
                    BufferedReader reader = null;
                    try {
                        fileInput = new FileInputStream(tempFile);
                        reader = new BufferedReader(new InputStreamReader(fileInput,
                                StandardCharsets.UTF_8));
                        // Reads the list line by line, trimming each line and dropping blank lines
                        // and lines in skipped conditional blocks; every other line, include
                        // directives and rules alike, is kept in order.
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            if (isCanceled()) {
                                break;
                            }
                            line = line.trim();
                            if (TextUtils.isEmpty(line)) {
                                continue;
                            }
                            // lines inside a conditional block not meant for android are skipped
                            if (line.startsWith("!#if")) {
                                // A condition line counts as meant for android when it merely
                                // contains that word anywhere.
                                ignore = !line.contains("android");
                                continue;
                            }
                            if (line.startsWith("!#endif")) {
                                ignore = false;
                                continue;
                            }
                            if (ignore) {
                                continue;
                            }
                            if (line.startsWith("!#include ")) {
                                hasInclude = true;
                            }
                            if (includeList == null) {
                                includeList = new ArrayList<>();
                            }
                            includeList.add(line);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileInput != null) {
                        try {
                            fileInput.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With no include directive the collected lines are dropped, so the plain copy
                    // path below is taken.
                    if (!hasInclude) {
                        includeList = null;
                    }
                }

                if (includeList != null && !includeList.isEmpty()) {
                    // Two scratch files next to the temp file: the first gets the list's own
                    // rules, the second the joined includes; stale copies are deleted first.
                    String fileName = StringUtil.concat(tempFile, "kr1");
                    String fileInclude = tempFile + "kr2";
                    MainUtil.deleteFile(context, fileName);
                    MainUtil.deleteFile(context, fileInclude);

                    boolean hasContent = !includeList.isEmpty();
                    if (hasContent) {
                        // hasContent turns true only if at least one line that is not a directive
                        // gets written.
                        hasContent = false;
                        FileOutputStream fileOutput = null;
                        BufferedWriter writer = null;
                        try {
                            fileOutput = new FileOutputStream(fileName);
                            writer = new BufferedWriter(
                                    new OutputStreamWriter(fileOutput, StandardCharsets.UTF_8));
                            for (String line : includeList) {
                                if (isCanceled()) {
                                    break;
                                }
                                if (TextUtils.isEmpty(line)) {
                                    continue;
                                }
                                // Directives are kept out of the own-rules file; they are fetched
                                // below.
                                if (line.startsWith("!#include ")) {
                                    continue;
                                }
                                writer.write(line);
                                writer.write("\n");
                                hasContent = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (fileOutput != null) {
                            try {
                                fileOutput.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // While keepStream is set, closeStreams leaves the output stream open, so the
                    // first include creates the second scratch file and later includes append to
                    // that same stream.
                    keepStream = true;
                    boolean isInclude = false;
                    for (String line : includeList) {
                        if (TextUtils.isEmpty(line) || !line.startsWith("!#include ")) {
                            continue;
                        }
                        // Strips the ten-character directive prefix and trims: a line reading the
                        // directive plus sub/a.txt yields sub/a.txt, which is fetched relative to
                        // the fixed raw base URL.
                        line = line.substring(10);
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }
                        line = line.trim();
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }
                        closeStreams(true);
                        connection = MainUtil.openConnection(context,
                                "https://raw.githubusercontent.com/List-KR/List-KR/master/" + line);
                        // An include whose connection cannot be opened is skipped; the others
                        // still download.
                        if (connection == null) {
                            continue;
                        }
                        try {
                            long lastTime = 0L;
                            int readCount;
                            connection.setDoInput(true);
                            connection.connect();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                totalBytes = connection.getContentLengthLong();
                            } else {
                                totalBytes = connection.getContentLength();
                            }
                            if (totalBytes < 0) {
                                totalBytes = 0L;
                            }
                            downloadedBytes = 0;
                            inputStream = connection.getInputStream();
                            // Created once per list, by the first include that connects;
                            // outputStream is null here because it was closed before the temp file
                            // was read.
                            if (outputStream == null) {
                                outputStream = new FileOutputStream(fileInclude);
                            }
                            byte[] dataBuf = new byte[1024];
                            while (!isCanceled() && (readCount = inputStream.read(dataBuf, 0, 1024))
                                    != -1 && !isCanceled()) {
                                outputStream.write(dataBuf, 0, readCount);
                                downloadedBytes += readCount;

                                long currentTime = System.currentTimeMillis();
                                if (lastTime != 0 && currentTime - lastTime <= 500) {
                                    continue;
                                }
                                lastTime = currentTime;
                                if (progressBar == null) {
                                    break;
                                }
                                progressBar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (task == null || progressText == null
                                                || downloadedBytes == 0) {
                                            return;
                                        }
                                        if (totalBytes < downloadedBytes) {
                                            totalBytes = downloadedBytes;
                                        }
                                        progressText.setText(StringUtil.newBuilder("")
                                                .append(MainUtil.formatSize(downloadedBytes))
                                                .append(" / ")
                                                .append(MainUtil.formatSize(totalBytes)).toString());
                                        progressBar.setProgress(
                                                downloadedBytes * 100f / totalBytes);
                                    }
                                });
                            }
                            // Set when any include's read loop ends without an exception, even one
                            // stopped early by cancel; the cancel check below handles that case.
                            isInclude = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closes this include's input stream and connection while the shared
                        // output stays open.
                        closeStreams(true);
                    }
                    // Clearing keepStream first lets this call close the shared output stream.
                    keepStream = false;
                    closeStreams(true);

                    // Result order: the list's own rules followed by the includes, or the includes
                    // alone when there were no own rules or the append failed. If no include
                    // downloaded, the original file is kept. A cancel or dismiss during the
                    // includes copies nothing.
                    if (isCanceled() || progressBar == null) {
                        result = false;
                    } else if (isInclude) {
                        boolean merge = hasContent;
                        if (merge) {
                            merge = MainUtil.appendFile(fileName, fileInclude);
                        }
                        if (merge) {
                            result = MainUtil.copyFile(context, fileName, filterPath);
                        } else {
                            result = MainUtil.copyFile(context, fileInclude, filterPath);
                        }
                    } else {
                        result = MainUtil.copyFile(context, tempFile, filterPath);
                    }
                    // Scratch files are removed whatever the outcome; the temp file is deleted
                    // below.
                    MainUtil.deleteFile(context, fileName);
                    MainUtil.deleteFile(context, fileInclude);
                } else {
                    result = MainUtil.copyFile(context, tempFile, filterPath);
                }
            }
        }
        MainUtil.deleteFile(context, tempFile);
        closeStreams(true);
        return result;
    }

    /**
     * Closes the output stream unless keepStream is set, and the input stream in every case. With
     * isNow the connection disconnects on the calling thread. Otherwise the field is cleared at
     * once and disconnect runs on a new thread; dismiss and requestCancel call it this way.
     */
    public void closeStreams(boolean isNow) {
        if (!keepStream && outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (isNow) {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            return;
        }
        final HttpURLConnection connectionTemp = connection;
        connection = null;
        if (connectionTemp == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                connectionTemp.disconnect();
            }
        }.start();
    }

    /**
     * Worker for one item. The constructor runs on the thread that calls startTask and resets the
     * dialog's views and flags; doInBackground downloads and stores; onPostExecute or onCancelled
     * then update the dialog. The weak reference lets a dismissed dialog be collected while the
     * task still runs.
     */
    public static class DialogTask extends MyAsyncTask {

        public final WeakReference<DialogUpdateFilter> filterRef;
        public List<MainItem.ChildItem> items;
        public String url;
        public String title;
        public boolean downloaded;
        public boolean networkError;

        public DialogTask(DialogUpdateFilter filter) {
            filterRef = new WeakReference<>(filter);
            DialogUpdateFilter dialog = filterRef.get();
            if (dialog == null) {
                return;
            }

            // The list and index are captured now; if the index is past the end, url and title
            // stay null and the view setup below is skipped.
            items = dialog.items;
            int index = dialog.itemIndex;
            if (items == null || index >= items.size()) {
                return;
            }
            MainItem.ChildItem item = items.get(index);
            if (item == null) {
                return;
            }
            url = item.url;
            title = item.title;

            // Resets counters and views for this item; the count is one-based, so index 0 of 3
            // items shows 1 / 3.
            dialog.totalBytes = dialog.downloadedBytes = 0;
            dialog.titleView.setText(title);
            dialog.countView.setText(index + 1 + " / " + items.size());
            dialog.progressText.setText("");
            dialog.progressBar.setMax(100);
            dialog.progressBar.setProgress(0);

            dialog.titleFrame.setVisibility(View.VISIBLE);
            dialog.progressView.setVisibility(View.VISIBLE);
            dialog.progressInfo.setVisibility(View.VISIBLE);
            dialog.progressBar.setVisibility(View.VISIBLE);

            dialog.failView.setVisibility(View.GONE);
            // Clears flags left by the previous attempt, so retry and the next item start fresh;
            // outside touches cannot close the dialog while it runs.
            dialog.canceled = false;
            dialog.failed = false;
            dialog.skipView.setVisibility(View.GONE);
            dialog.applyView.setEnabled(true);
            dialog.applyView.setText(R.string.cancel);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            if (filterRef == null) {
                return null;
            }
            DialogUpdateFilter dialog = filterRef.get();
            if (dialog == null || cancelled) {
                return null;
            }
            // An empty list does nothing here; onPostExecute then dismisses.
            if (items == null || items.isEmpty()) {
                return null;
            }

            // Non-network URLs are not fetched: they count as downloaded, with 1 of 1 bytes, so
            // the item is still stored.
            if (URLUtil.isNetworkUrl(url)) {
                if (MainUtil.isNetworkOff(dialog.context)) {
                    networkError = true;
                } else {
                    // A failed download falls back to an alternate URL only when the stored file
                    // for this URL is missing or empty, since File.length gives 0 for both; the
                    // original URL is passed as the source, so the result lands at the original's
                    // path.
                    downloaded = dialog.downloadFilter(dialog.context, url, null);
                    if (!downloaded && dialog.context != null) {
                        String path = MainUtil.getFilterPath(dialog.context, url);
                        if (!TextUtils.isEmpty(path) && new File(path).length() <= 0) {
                            String down = DialogSetFilter.getAltUrl(url);
                            if (!TextUtils.isEmpty(down)) {
                                downloaded = dialog.downloadFilter(dialog.context, down, url);
                            }
                        }
                    }
                    // Makes both counters equal, so onPostExecute shows the same size on both
                    // sides.
                    if (downloaded) {
                        dialog.totalBytes = Math.max(dialog.totalBytes, dialog.downloadedBytes);
                        dialog.downloadedBytes = dialog.totalBytes;
                    }
                }
            } else {
                downloaded = true;
                dialog.totalBytes = dialog.downloadedBytes = 1;
            }

            if (downloaded) {
                // The item is inserted into the database and the returned copy put into the
                // in-memory book; updated makes dismiss notify the listener.
                MainItem.ChildItem copyItem = DbBookFilter.insertItem(dialog.context, url, title);
                DataBookFilter.getInstance().putItem(copyItem);
                dialog.updated = true;
            }

            // When this URL is the first entry of either built-in list, one more fixed list is
            // downloaded into its own filter path; its result is ignored and does not change
            // downloaded.
            if (DialogSetFilter.filterList[0][1].equals(url)
                    || DialogSetFilter.extraList[0][1].equals(url)) {
                if (!MainUtil.isNetworkOff(dialog.context)) {
                    dialog.downloadFilter(dialog.context,
                            "https://files.example/browser/master/Image/test2.txt", null);
                }
            }
            return null;
        }

        @Override
        public void onCancelled(Object result) {
            if (filterRef == null) {
                return;
            }
            DialogUpdateFilter dialog = filterRef.get();
            if (dialog == null) {
                return;
            }
            dialog.task = null;
            MainUtil.showToast(dialog.context, R.string.cancelled);
            dialog.dismiss();
        }

        @Override
        public void onPostExecute(Object result) {
            if (filterRef == null) {
                return;
            }
            final DialogUpdateFilter dialog = filterRef.get();
            if (dialog == null) {
                return;
            }
            dialog.task = null;
            // A cancel that did not reach onCancelled still ends here, and the dialog closes.
            if (dialog.isCanceled()) {
                MainUtil.showToast(dialog.context, R.string.cancelled);
                dialog.dismiss();
                return;
            }
            if (items == null || items.isEmpty()) {
                dialog.dismiss();
                return;
            }
            // On failure the progress area is hidden and the reason shown. Skip is offered only
            // when the list has more than one item, and the apply button becomes retry; failed
            // makes its next click restart this index. Outside touches may close the dialog again.
            if (!downloaded) {
                if (networkError) {
                    dialog.failView.setText(R.string.check_network);
                } else {
                    dialog.failView.setText(R.string.update_fail);
                }
                dialog.failed = true;
                dialog.progressInfo.setVisibility(View.INVISIBLE);
                dialog.progressBar.setVisibility(View.INVISIBLE);
                dialog.failView.setVisibility(View.VISIBLE);
                if (items.size() > 1) {
                    dialog.skipView.setVisibility(View.VISIBLE);
                } else {
                    dialog.skipView.setVisibility(View.GONE);
                }
                dialog.applyView.setEnabled(true);
                dialog.applyView.setText(R.string.retry);
                dialog.setCanceledOnTouchOutside(true);
            } else {
                String totalSize = MainUtil.formatSize(dialog.totalBytes);
                dialog.progressText.setText(totalSize + " / " + totalSize);
                dialog.progressBar.setProgress(100);
                // Advancing is posted to the bar's queue, so it runs after this callback returns
                // on the UI thread.
                dialog.progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        advanceItem(dialog);
                    }
                });
            }
        }
    }
}
