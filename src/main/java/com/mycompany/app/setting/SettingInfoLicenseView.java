/*
 * Downloads a text document from the URL in the "EXTRA_PATH" intent extra and shows it line by
 * line in the settings list. LoadTask does the work on a background thread and stores its
 * connection, stream and reader on the activity, so the activity can close them while a read is
 * still running. While loading, a cover view stays visible, and both completion and cancellation
 * hide it again. Once lines arrive, a double tap toggles the text size and a pinch scales it
 * through the adapter. The list background follows the global dark-mode flag, including when the
 * configuration changes.
 */
package com.mycompany.app.setting;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class SettingInfoLicenseView extends SettingActivity {
    public static final int NONE = 0;
    /**
     * The running download. The task sets this to null when it completes or is cancelled, and
     * onPause clears it when the activity finishes.
     */
    public LoadTask loadTask;
    /**
     * The connection, stream and reader are written from the background thread, so that
     * closeStreams called from onPause can close them under a task that is still reading.
     */
    public HttpURLConnection connection;
    public InputStream stream;
    public BufferedReader reader;
    /**
     * Created only after a successful load in onPostExecute, so double taps are not detected
     * before then.
     */
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * The dark-mode flag last applied to the background, compared in onConfigurationChanged to
     * skip work when nothing changed.
     */
    public boolean nightMode;
    public MyCoverView coverView;
    public MainTxtAdapter adapter;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) return super.dispatchTouchEvent(event);
        // The scale detector is created lazily on the first second-finger down. This same event is
        // then passed to it below, so it sees the pinch from its start.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            if (event.getPointerCount() > 1) {
                if (scaleDetector == null) {
                    scaleDetector = new ScaleGestureDetector(context,
                            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                                @Override
                                public boolean onScale(ScaleGestureDetector detector) {
                                    if (adapter == null) {
                                        return true;
                                    }
                                    adapter.onScale(detector);
                                    return true;
                                }
                            });
                }
            }
        }
        // The detectors only observe events. Every event still reaches super, so the list keeps
        // scrolling normally.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    // Closes the reader and stream; the connection is dropped here on release, otherwise on a background thread.
    public final void closeStreams(boolean isRelease) {
        if (reader != null) {
            try { reader.close(); } catch (Exception e) { e.printStackTrace(); }
        }
        if (stream != null) {
            try { stream.close(); } catch (Exception e) { e.printStackTrace(); }
        }
        // A release call comes from the background task, so it disconnects right here. Otherwise
        // the call comes from onPause, and the disconnect is moved to a new thread to keep it off
        // the caller's thread.
        if (isRelease) {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } else {
            HttpURLConnection tempConn = connection;
            // The field is cleared before the thread starts, so a second call finds nothing to
            // disconnect. The thread keeps its own reference.
            connection = null;
            if (tempConn == null) return;
            new Thread() {
                @Override
                public void run() {
                    tempConn.disconnect();
                }
            }.start();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation and other configuration changes return here when the dark-mode flag is
        // unchanged.
        if (nightMode == MainApp.isDarkMode) return;
        nightMode = MainApp.isDarkMode;
        if (listView == null) return;
        try {
            int color_bg = MainApp.isDarkMode ? -14606047 : Color.WHITE;
            listView.setBackgroundColor(color_bg);
            if (adapter != null) {
                // Rebinds the visible rows so they can pick up the new mode.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = MainApp.isDarkMode;
        // May be null. It is passed unchanged to LoadTask, where a failed connection leaves no
        // lines, so only the cover is hidden.
        String strUrl = getIntent().getStringExtra("EXTRA_PATH");
        initMainScreen(R.layout.setting_legal, R.string.license);
        int color_bg = MainApp.isDarkMode ? -14606047 : Color.WHITE;
        listView.setBackgroundColor(color_bg);
        coverView = findViewById(R.id.load_view);
        // Stays shown until onPostExecute or onCancelled hides it.
        coverView.show(true);
        // Any unfinished earlier task is cancelled before a new one replaces it.
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
        loadTask = new LoadTask(SettingInfoLicenseView.this, strUrl);
        loadTask.execute();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (coverView != null) {
            coverView.release();
            coverView = null;
        }
        if (adapter != null) {
            // Drops the adapter's reference to the downloaded line list.
            adapter.mItems = null;
            adapter = null;
        }
        gestureDetector = null;
        scaleDetector = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only when the activity is finishing. Closing the reader under a running task makes its
        // readLine end or fail, which stops the loop, and the cancel sets the flag that the loop
        // checks.
        if (isFinishing()) {
            closeStreams(false);
            if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
                loadTask.cancel(false);
            }
            loadTask = null;
        }
    }

    /**
     * Holds the activity weakly, so a pending download does not keep a destroyed activity
     * reachable. lineList is filled in doInBackground and read only in onPostExecute.
     */
    public static class LoadTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<SettingInfoLicenseView> activityReference;
        public ArrayList<String> lineList;
        public String path;

        public LoadTask(SettingInfoLicenseView activity, String strUrl) {
            activityReference = new WeakReference<>(activity);

            path = strUrl;
        }

        @Override
        public final Void doInBackground(Void... arg) {
            if (activityReference == null) return null;
            SettingInfoLicenseView activity = activityReference.get();
            if (activity == null || cancelled) return null;

            // Closes anything left from a previous load before a new connection is opened. With
            // true, the disconnect runs on this background thread.
            activity.closeStreams(true);

            HttpURLConnection tempConn = null;
            InputStream tempStream = null;
            boolean isGzip = false;

            try {
                tempConn = MainUtil.openConnection(0, 0, path, null, true);
                activity.connection = tempConn;

                // Only an HTTP 200 response gives a stream. Other codes or an exception leave
                // tempStream null, so lineList stays null.
                if (tempConn != null && tempConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    tempStream = tempConn.getInputStream();
                    activity.stream = tempStream;
                    // A gzip Content-Encoding makes the body go through GZIPInputStream. Its
                    // constructor reads the gzip header, so a bad header is caught below.
                    isGzip = "gzip".equals(tempConn.getContentEncoding());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BufferedReader tempReader = null;

            if (tempStream != null) {
                try {
                    if (isGzip) {
                        tempReader = new BufferedReader(
                                new InputStreamReader(new GZIPInputStream(tempStream),
                                        StandardCharsets.UTF_8));
                    } else {
                        tempReader = new BufferedReader(
                                new InputStreamReader(tempStream, StandardCharsets.UTF_8));
                    }
                    activity.reader = tempReader;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (tempReader != null) {
                String line;
                while (true) {
                    if (cancelled) break;
                    try {
                        line = tempReader.readLine();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed read ends the loop, as do end of stream and cancellation.
                        break;
                    }
                    if (line == null) break;
                    // The list is created only when a first line arrives, so an empty body leaves
                    // lineList null and no adapter is set.
                    if (lineList == null) {
                        lineList = new ArrayList<>();
                    }
                    // Each line is trimmed, so leading indentation in the document is lost.
                    lineList.add(line.trim());
                }
                if (lineList != null) {
                    // Adds one empty entry after the last line. For example, a three-line file
                    // gives four items.
                    lineList.add("");
                }
            }

            // Closes the resources after success and after failure alike.
            activity.closeStreams(true);
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (activityReference == null) return;
            final SettingInfoLicenseView activity = activityReference.get();
            if (activity == null) return;

            // Cleared first, so a later onPause does not try to cancel a task that has finished.
            activity.loadTask = null;
            if (lineList != null && activity.listView != null) {
                // Made only once. The double-tap handler reads activity.adapter at tap time, so it
                // uses whichever adapter is current.
                if (activity.gestureDetector == null) {
                    activity.gestureDetector = new GestureDetector(activity.context,
                            new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onDoubleTap(MotionEvent e) {
                                    if (activity.adapter == null) {
                                        return true;
                                    }
                                    activity.adapter.toggleTextSize();
                                    return true;
                                }
                            });
                }
                activity.adapter = new MainTxtAdapter(lineList);
                activity.listView.setAdapter(activity.adapter);
            }

            // Hidden in every outcome, including when no lines were read.
            if (activity.coverView != null) {
                activity.coverView.hide(true);
            }
        }

        @Override
        public final void onCancelled(Void result) {
            if (activityReference == null) return;
            SettingInfoLicenseView activity = activityReference.get();
            if (activity == null) return;

            // On cancellation no list is set up. The task reference is cleared and the cover is
            // hidden.
            activity.loadTask = null;
            if (activity.coverView != null) {
                activity.coverView.hide(true);
            }
        }
    }
}
