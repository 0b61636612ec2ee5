/*
 * Shows a plain-text document in a scrolling list, one line per row, taken from an http(s) URL, a
 * content URI or another path given by an intent or picked through the system document picker.
 * loadText starts a LoadTask that reads the source on a background thread. The task stores its
 * stream, reader and connection on the activity so that closeStreams can close them from either
 * thread, and it hands the finished lines back in onPostExecute. Taps, double taps and pinches
 * change the control bar and the text size, and onPause saves any size change to preferences. The
 * save and copy buttons are shown only for network sources.
 */
package com.mycompany.app.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogSaveSource;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekText;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.setting.SettingFont;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeImage;
import com.mycompany.app.view.MyFadeLinear;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundItem;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyStatusRelative;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class MainTxtView extends CastActivity {
    public static final int DEFAULT_PAGE = 0;

    public MyStatusRelative mainLayout;
    public MyButtonImage titleIcon;
    public TextView titleText;
    public MyButtonImage saveIcon;
    public MyButtonImage copyIcon;
    public MyButtonImage openIcon;
    public MyButtonImage settingIcon;
    public MyRoundItem bodyFrame;
    public MyRecyclerView listView;
    public LinearLayoutManager layoutManager;
    public MainTxtAdapter adapter;
    public MyScrollBar scrollBar;
    public MyFadeLinear controlView;
    public MyButtonImage brightIcon;
    public MyButtonImage sizeIcon;
    public MyFadeImage emptyView;
    public MyCoverView loadView;
    public MyFadeFrame guideFrame;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public DialogSaveSource saveDialog;
    public DialogSeekBright brightDialog;
    public DialogSeekText textDialog;
    /**
     * Dark-mode flag at the time the theme was last applied; onConfigurationChanged compares it
     * with MainApp.isDarkMode so the theme is rebuilt only when the mode really changes.
     */
    public boolean nightMode;
    /**
     * Text size that was last read from or written to preferences; onPause compares it with
     * PrefRead.mTextSize to decide whether to persist.
     */
    public int textSize;

    public String textUrl;
    public String referer;
    public String textName;
    /**
     * Lines from the last successful network load, passed to the save dialog; set to null after
     * loading a local or content source.
     */
    public List<String> savedLines;

    /**
     * The handles below are written by LoadTask on its background thread and closed by
     * closeStreams, which onPause can call from the UI thread.
     */
    public LoadTask loadTask;
    public InputStream inputStream;
    public HttpURLConnection connection;
    public BufferedReader reader;

    /**
     * Reads the whole source as UTF-8 lines on a background thread and publishes them to the
     * activity. It holds the activity only weakly, so a task that outlives the activity does
     * nothing.
     */
    public static class LoadTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<MainTxtView> viewRef;
        public String url;
        public String loadReferer;

        /**
         * Stays null until the first line is read, so an empty or unreadable source ends with null
         * rather than an empty list.
         */
        public ArrayList<String> lines;
        /**
         * Set when reading stops on an OutOfMemoryError; lines read before that point are still
         * shown.
         */
        public boolean outOfMemory;

        /**
         * Copies the URL and referer on the calling thread, so later changes to the activity's
         * fields do not affect this run.
         */
        public LoadTask(MainTxtView txtView) {
            viewRef = new WeakReference<>(txtView);
            MainTxtView viewHolder = viewRef.get();
            if (viewHolder == null) {
                return;
            }
            url = viewHolder.textUrl;
            loadReferer = viewHolder.referer;
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (viewRef == null) {
                return null;
            }
            MainTxtView txtView = viewRef.get();
            if (txtView == null || cancelled) {
                return null;
            }
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // Closes any handles left by an earlier load before this run overwrites the shared
            // fields.
            txtView.closeStreams(true);
            BufferedReader reader;
            try {
                InputStream inputStream = null;
                boolean isGzip = false;
                if (URLUtil.isNetworkUrl(url)) {
                    HttpURLConnection connection = MainUtil.openConnection(0, 0, url, loadReferer, true);
                    txtView.connection = connection;
                    // Only a 200 response yields a stream. For any other code, or a null
                    // connection, inputStream stays null and building the reader below throws,
                    // which ends the task with lines still null.
                    if (connection != null
                            && connection.getResponseCode() == 200) {
                        inputStream = connection.getInputStream();
                        // A gzip Content-Encoding makes the stream go through GZIPInputStream
                        // before it is decoded.
                        isGzip = "gzip".equals(connection.getContentEncoding());
                    }
                } else if (MainUri.isContentUri(url)) {
                    ContentResolver resolver = txtView.context.getContentResolver();
                    inputStream = resolver.openInputStream(Uri.parse(url));
                } else {
                    // Any other string that is neither a network URL nor a content URI is opened
                    // through MainUri.openInput.
                    inputStream = MainUri.openInput(txtView.context, url);
                }
                // Published so that closeStreams, even when called from the UI thread, can close
                // the stream and unblock a pending read.
                txtView.inputStream = inputStream;

                if (isGzip) {
                    reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream),
                            StandardCharsets.UTF_8));
                } else {
                    reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                }
                txtView.reader = reader;
            } catch (Exception e) {
                e.printStackTrace();
                txtView.closeStreams(true);
                return null;
            }
            // Checks the cancel flag before each line, so cancel(false) stops the read after at
            // most one more readLine.
            while (!cancelled) {
                // reading stops at the first failed line
                try {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // A blank first entry is inserted when the list is created. For example,
                    // "a\nb" becomes ["", "a", "b", ""] once the trailing blank is added below.
                    if (lines == null) {
                        lines = new ArrayList<>();
                        lines.add("");
                    }
                    lines.add(line);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    outOfMemory = true;
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // The trailing blank is added only when something was read, so a non-null list always
            // has at least three entries.
            if (lines != null) {
                lines.add("");
            }
            txtView.closeStreams(true);
            return null;
        }

        @Override
        public final void onPostExecute(Void voidVar) {
            if (viewRef == null) {
                return;
            }
            MainTxtView txtView = viewRef.get();
            if (txtView == null) {
                return;
            }
            // Cleared first so that a later loadText does not try to cancel this finished task.
            txtView.loadTask = null;
            ArrayList<String> endLines = lines;
            // onDestroy sets emptyView to null, so this guard skips every view update once the
            // activity has been torn down.
            if (txtView.emptyView != null) {
                boolean isNetworkUrl = URLUtil.isNetworkUrl(txtView.textUrl);
                if (isNetworkUrl) {
                    // Only network text can be saved through the save dialog, so local sources
                    // leave nothing for it.
                    txtView.savedLines = endLines;
                } else {
                    txtView.savedLines = null;
                }
                // A null result covers every failure path: an unreachable URL, a non-200 response,
                // an unopenable file or an empty file.
                if (endLines == null || endLines.isEmpty()) {
                    txtView.emptyView.show();
                    txtView.listView.setVisibility(View.GONE);
                    txtView.saveIcon.setVisibility(View.GONE);
                    txtView.copyIcon.setVisibility(View.GONE);
                    if (txtView.adapter != null) {
                        txtView.adapter.mItems = null;
                        txtView.adapter.notifyDataSetChanged();
                    }
                } else {
                    txtView.emptyView.hide();
                    txtView.listView.setVisibility(View.VISIBLE);
                    if (isNetworkUrl) {
                        txtView.saveIcon.setVisibility(View.VISIBLE);
                        txtView.copyIcon.setVisibility(View.VISIBLE);
                    } else {
                        txtView.saveIcon.setVisibility(View.GONE);
                        txtView.copyIcon.setVisibility(View.GONE);
                    }
                    // The first load creates the adapter. Later loads reuse it and jump back to
                    // the top so that the new text does not open at the old scroll position.
                    if (txtView.adapter == null) {
                        txtView.adapter = new MainTxtAdapter(txtView.context, endLines);
                        txtView.listView.setAdapter(txtView.adapter);
                    } else {
                        txtView.adapter.mItems = endLines;
                        txtView.adapter.notifyDataSetChanged();
                        txtView.layoutManager.scrollToPosition(0);
                    }
                    // The guide is built only when no guide frame is already attached and the
                    // layout still exists.
                    if (PrefRead.mGuideTxt && PrefRead.mGuideTxt
                            && txtView.guideFrame == null && txtView.mainLayout != null) {
                        txtView.guideFrame = (MyFadeFrame) LayoutInflater.from(txtView.context)
                                .inflate(R.layout.guide_image_pinch, txtView.mainLayout, false);
                        txtView.guideFrame.setListener(new MyFadeListener() {
                            @Override
                            public void onFadeDone(boolean isShow) {
                                // Only the end of a fade-out matters. The guide is then detached
                                // and released, and the control bar that it was covering is shown.
                                if (isShow) {
                                    return;
                                }
                                if (txtView.guideFrame != null && txtView.mainLayout != null) {
                                    txtView.guideFrame.release();
                                    txtView.mainLayout.removeView(txtView.guideFrame);
                                    txtView.guideFrame = null;
                                }
                                if (txtView.controlView != null) {
                                    txtView.controlView.show();
                                }
                            }

                            @Override
                            public void onShowChanged(boolean isShow, boolean isProgress) {
                            }

                            @Override
                            public void onAlphaUpdated() {
                            }
                        });
                        txtView.guideFrame.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // The first touch turns the guide preference off both in memory
                                // and in stored settings, so the guide does not appear again.
                                if (PrefRead.mGuideTxt) {
                                    PrefRead.mGuideTxt = false;
                                    PrefSet.setBoolean(8, txtView.context, "mGuideTxt", false);
                                }
                                if (txtView.guideFrame != null) {
                                    txtView.guideFrame.fadeOut();
                                }
                                // Returning false lets the touch continue to the views underneath
                                // while the guide fades.
                                return false;
                            }
                        });
                        txtView.mainLayout.addView(txtView.guideFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
            }
            // The loading cover is hidden whether or not any text was loaded.
            if (txtView.loadView != null) {
                txtView.loadView.hide(true);
            }
            // The out-of-memory toast comes after the partial text has already been put in place.
            if (outOfMemory) {
                MainUtil.showToast(txtView.context, R.string.out_of_memory);
                return;
            }
        }

        @Override
        public final void onCancelled(Void voidVar) {
            if (viewRef == null) {
                return;
            }
            MainTxtView txtView = viewRef.get();
            if (txtView == null) {
                return;
            }
            txtView.loadTask = null;
            if (txtView.loadView != null) {
                txtView.loadView.hide(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = MainApp.isDarkMode;
        // The snapshot is taken before the clamp below. For example, a stored 30 is clamped to 50,
        // differs from this 30, and so onPause writes 50 back.
        textSize = PrefRead.mTextSize;
        MainUtil.initActivity(this);

        // Intent data takes priority. Only the extras path supplies a referer and a display name.
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            textUrl = data.toString();
        } else {
            textUrl = intent.getStringExtra("EXTRA_PATH");
            referer = intent.getStringExtra("EXTRA_REFERER");
            textName = intent.getStringExtra("EXTRA_NAME");
        }

        // Codes 9 and 7 are used later with real intents by the open and setting buttons, and
        // handleActivityResult handles them.
        startForResult(9, null);
        startForResult(7, null);
        startForResult(18, null);
        setContentView(R.layout.main_txt_view);
        mainLayout = findViewById(R.id.main_layout);
        titleIcon = findViewById(R.id.title_icon);
        titleText = findViewById(R.id.title_text);
        saveIcon = findViewById(R.id.icon_save);
        copyIcon = findViewById(R.id.icon_copy);
        openIcon = findViewById(R.id.icon_open);
        settingIcon = findViewById(R.id.icon_setting);
        bodyFrame = findViewById(R.id.body_frame);
        listView = findViewById(R.id.list_view);
        scrollBar = findViewById(R.id.scroll_bar);
        controlView = findViewById(R.id.control_view);
        brightIcon = findViewById(R.id.icon_bright);
        sizeIcon = findViewById(R.id.icon_size);
        emptyView = findViewById(R.id.empty_view);
        loadView = findViewById(R.id.load_view);

        // applyTheme needs the views found just above, and it returns early if mainLayout is
        // missing.
        applyTheme();
        initMainScreenOn(mainLayout);
        bodyFrame.roundTop = true;
        bodyFrame.roundBottom = true;
        bodyFrame.radius = MainApp.ROUND_SIZE;
        bodyFrame.updateOutline();
        // Keeps the shared text size within 50 to 500 before any adapter reads it.
        if (PrefRead.mTextSize < 50) {
            PrefRead.mTextSize = 50;
        } else if (PrefRead.mTextSize > 500) {
            PrefRead.mTextSize = 500;
        }
        titleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while any dialog field is set, so at most one of the three dialogs
                // exists at a time.
                if (isDialogShowing()) {
                    return;
                }
                dismissSaveDialog();
                // The dialog is given savedLines, which holds text only after a network load; the
                // save button is visible only in that case.
                saveDialog = new DialogSaveSource(MainTxtView.this, textName, null, savedLines, new DialogDownPage.DownPageListener() {
                    @Override
                    public void onPageSave(String path, String filePath) {
                        if (mainLayout != null) {
                            // Posting to mainLayout runs the snackbar work on the UI thread, and
                            // the null check inside skips it if the activity was destroyed in the
                            // meantime.
                            mainLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mainLayout == null) {
                                        return;
                                    }
                                    MainUtil.dismissSnackbar();
                                    // An empty file path is how the callback reports a failed
                                    // save.
                                    if (TextUtils.isEmpty(filePath)) {
                                        MainUtil.showSnackbar(context, mainLayout, R.string.save_fail, 0, 0, null);
                                        return;
                                    }

                                    // Hiding the snackbar opens the saved file as text/plain, and
                                    // its action button shares the file.
                                    MainUtil.showSnackbar(context, mainLayout, R.string.save_success, R.string.open, R.string.share, new MySnackbar.SnackbarListener() {
                                        @Override
                                        public void onShown() {
                                        }

                                        @Override
                                        public void onHidden() {
                                            MainUtil.openFile(7, MainTxtView.this, filePath, null, "text/plain");
                                        }

                                        @Override
                                        public void onAction() {
                                            MainUtil.shareFile(MainTxtView.this, filePath, "text/plain");
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                // Clearing the field on dismiss re-enables isDialogShowing for the other buttons.
                saveDialog.setOnDismissListener((dialog) -> dismissSaveDialog());
                saveDialog.show();
            }
        });
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the source URL or path string, not the text itself.
                MainUtil.copyText(context, "Copied URL", textUrl);
            }
        });

        openIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String ext = "txt";
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(ext);
                    if (TextUtils.isEmpty(type)) {
                        type = "text/*";
                    }
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(type);
                    // Asks for read access that can be kept, so the returned URI can be opened by
                    // the content-resolver branch of LoadTask.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    // The picked URI comes back through handleActivityResult under code 9 and
                    // starts a new load.
                    startForResult(9, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingFont.class);
                intent.putExtra("EXTRA_PAGE", true);
                // After the font settings screen returns, code 7 in handleActivityResult reloads
                // the adapter's typeface.
                startForResult(7, intent);
            }
        });

        layoutManager = new LinearLayoutManager(context, MyRecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager != null && scrollBar != null) {
                    // Works out the number of visible rows as last − first + 1. For example, rows
                    // 10 to 24 give 15, and with 200 items the total passed is 201.
                    int firstViewPos = layoutManager.findLastVisibleItemPosition();
                    firstViewPos -= layoutManager.findFirstVisibleItemPosition();
                    firstViewPos++;
                    int viewCount = layoutManager.getItemCount() + 1;
                    scrollBar.setScrollPos(firstViewPos, viewCount);
                    // The divider appears only once the list is scrolled away from its very top.
                    if (listView.computeVerticalScrollOffset() > 0) {
                        listView.showDivider();
                    } else {
                        listView.hideDivider();
                    }
                }
            }
        });
        scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onScrollTo(int index) {
                // Ignores indexes outside the adapter's range, including every index while no
                // adapter exists.
                if (adapter != null && layoutManager != null
                        && index >= 0 && index < adapter.getItemCount()) {
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }
            }

            @Override
            public int getScrollOffset() {
                if (listView == null) {
                    return 0;
                }
                return listView.computeVerticalScrollOffset();
            }

            @Override
            public int getScrollRange() {
                if (listView == null) {
                    return 0;
                }
                return listView.computeVerticalScrollRange();
            }

            @Override
            public int getScrollExtent() {
                if (listView == null) {
                    return 0;
                }
                return listView.computeVerticalScrollExtent();
            }
        });
        controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlView != null) {
                    controlView.hide(true);
                }
            }
        });
        brightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Even when another dialog blocks opening this one, the control bar is still
                // hidden below.
                if (!isDialogShowing()) {
                    dismissBrightDialog();
                    brightDialog = new DialogSeekBright(MainTxtView.this, getWindow(), 0, null);
                    // Dismissing the dialog brings back the control bar and passes the window to
                    // mainLayout again.
                    brightDialog.setOnDismissListener((dialog) -> {
                        dismissBrightDialog();
                        if (controlView != null) {
                            controlView.show();
                        }
                        if (mainLayout != null) {
                            mainLayout.setWindow(getWindow());
                        }
                    });
                    brightDialog.show();
                }
                if (controlView != null) {
                    controlView.hide(true);
                }
            }
        });
        sizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDialogShowing()) {
                    dismissTextDialog();
                    textDialog = new DialogSeekText(MainTxtView.this, new DialogSeekAudio.DialogSeekListener() {
                        @Override
                        public void onSeek(int percent) {
                            if (adapter == null) {
                                return;
                            }
                            // The adapter applies the percentage and returns the resulting size,
                            // which becomes the shared size that onPause persists.
                            PrefRead.mTextSize = adapter.setTextPercent(percent);
                        }
                    });
                    textDialog.setOnDismissListener((dialog) -> {
                        dismissTextDialog();
                        if (controlView != null) {
                            controlView.show();
                        }
                    });
                    textDialog.show();
                }
                if (controlView != null) {
                    controlView.hide(true);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (bodyFrame == null) {
                    return false;
                }
                // Taps outside the body frame are not consumed here.
                if (!MainUtil.isTouchInView(bodyFrame, (int) e.getX(), (int) e.getY(), 0)) {
                    return false;
                }
                // A tap hides the bar only when it is fully visible and not animating. If it is
                // hidden or in the middle of a fade, the tap shows it instead.
                if (controlView != null) {
                    if (controlView.getVisibility() == View.VISIBLE
                            && controlView.animator == null) {
                    } else {
                        controlView.show();
                        return true;
                    }
                    controlView.hide(true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (adapter == null) {
                    return true;
                }
                // Double tap lets the adapter toggle the size and stores the value it returns for
                // onPause to save.
                PrefRead.mTextSize = adapter.toggleTextSize();
                return true;
            }
        });
        // Without a source, the empty view is shown and no task is started.
        if (TextUtils.isEmpty(textUrl)) {
            emptyView.show();
            listView.setVisibility(View.GONE);
        } else {
            loadText();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null emptyView means the views are not bound, so there is nothing to update.
        if (emptyView == null) {
            return;
        }
        context = getApplicationContext();
        Uri data = intent.getData();
        if (data != null) {
            // A data URI clears the referer and name left from the previous document.
            textUrl = data.toString();
            referer = null;
            textName = null;
        } else {
            textUrl = intent.getStringExtra("EXTRA_PATH");
            referer = intent.getStringExtra("EXTRA_REFERER");
            textName = intent.getStringExtra("EXTRA_NAME");
        }

        if (TextUtils.isEmpty(textUrl)) {
            emptyView.show();
            listView.setVisibility(View.GONE);
        } else {
            loadText();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Passing false moves the HTTP disconnect to a separate thread, so the UI thread is
            // not blocked.
            closeStreams(false);
            // Cancelling with false lets the read loop stop on its own at the next cancel check.
            if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
                loadTask.cancel(false);
            }
            loadTask = null;
            dismissSaveDialog();
            dismissBrightDialog();
            dismissTextDialog();
        }
        if (textSize != PrefRead.mTextSize) {
            textSize = PrefRead.mTextSize;
            PrefSet.setInt(context, 8, textSize, "mTextSize");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (titleIcon != null) {
            titleIcon.release();
            titleIcon = null;
        }
        if (saveIcon != null) {
            saveIcon.release();
            saveIcon = null;
        }
        if (copyIcon != null) {
            copyIcon.release();
            copyIcon = null;
        }
        if (openIcon != null) {
            openIcon.release();
            openIcon = null;
        }
        if (settingIcon != null) {
            settingIcon.release();
            settingIcon = null;
        }
        if (bodyFrame != null) {
            bodyFrame.release();
            bodyFrame = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (adapter != null) {
            // The adapter's items and typeface are dropped so that the lines are not kept alive
            // through it.
            adapter.mItems = null;
            adapter.mTypeface = null;
            adapter = null;
        }
        if (scrollBar != null) {
            scrollBar.release();
            scrollBar = null;
        }
        if (controlView != null) {
            controlView.release();
            controlView = null;
        }
        if (brightIcon != null) {
            brightIcon.release();
            brightIcon = null;
        }
        if (sizeIcon != null) {
            sizeIcon.release();
            sizeIcon = null;
        }
        if (emptyView != null) {
            emptyView.release();
            emptyView = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (guideFrame != null) {
            guideFrame.release();
            guideFrame = null;
        }

        mainLayout = null;
        titleText = null;
        layoutManager = null;
        gestureDetector = null;
        scaleDetector = null;
        textUrl = null;
        referer = null;
        textName = null;
        savedLines = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MainApp.isDarkMode = MainUtil.isNightMode(true, newConfig);
        MainApp.isDarkWeb = MainUtil.isNightMode(false, newConfig);
        if (nightMode == MainApp.isDarkMode) {
            return;
        }

        nightMode = MainApp.isDarkMode;
        try {
            applyTheme();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateButtonColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return super.dispatchTouchEvent(null);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The scale detector is created only once a second finger goes down, and it is
                // then kept for later gestures.
                if (ev.getPointerCount() > 1 && scaleDetector == null) {
                    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            if (adapter == null) {
                                return true;
                            }
                            // The pinch size returned by the adapter becomes the shared text size
                            // saved in onPause.
                            PrefRead.mTextSize = adapter.onScale(detector);
                            return true;
                        }
                    });
                }
                break;
            // On lift or cancel, the control bar is scheduled to hide and the scroll bar is told
            // that the touch ended.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (controlView != null) {
                    controlView.delayHide();
                }
                if (scrollBar != null) {
                    scrollBar.onTouchUp();
                }
                break;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(ev);
        }
        // Detectors only observe the event, so normal dispatch still happens after them.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void handleActivityResult(int reqCode, int resultCode, Intent data) {
        // The save dialog gets the first chance at every result, since it may have started its own
        // request.
        if (saveDialog != null && saveDialog.handleActivityResult(reqCode, resultCode, data)) {
            return;
        }
        switch (reqCode) {
            case 9:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    MainUtil.showToast(context, R.string.invalid_file);
                    break;
                }

                // The picked document replaces the current source and drops the referer and name.
                textUrl = uri.toString();
                referer = null;
                textName = null;
                loadText();
                break;
            case 7:
                if (adapter != null) {
                    // A custom font is applied only when it is enabled and a path is set;
                    // otherwise the typeface is cleared. Either way the rows are redrawn.
                    if (PrefRead.useFont && !TextUtils.isEmpty(PrefRead.fontPath)) {
                        adapter.mTypeface = MainUtil.getTypeface(context, MainUtil.getFontFile(context));
                    } else {
                        adapter.mTypeface = null;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses only a dialog that is showing, but always clears the field, so a dialog that was
     * never shown cannot keep blocking isDialogShowing.
     */
    public final void dismissSaveDialog() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        saveDialog = null;
    }

    public final void dismissBrightDialog() {
        if (brightDialog != null && brightDialog.isShowing()) {
            brightDialog.dismiss();
        }
        brightDialog = null;
    }

    public final void dismissTextDialog() {
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
        }
        textDialog = null;
    }

    /**
     * Checks whether the fields are set, not whether the dialogs are visible. Each dismiss
     * listener nulls its field, which keeps the two in step.
     */
    public final boolean isDialogShowing() {
        if (saveDialog != null) {
            return true;
        }
        if (brightDialog != null) {
            return true;
        }
        if (textDialog != null) {
            return true;
        }
        return false;
    }

    /**
     * Colors the status layout, title bar, buttons, body and control bar for dark or light mode.
     */
    public final void applyTheme() {
        // Before setContentView has bound the views there is nothing to color, so it returns.
        if (mainLayout == null) {
            return;
        }
        mainLayout.applyColor(getWindow(), MainApp.isDarkMode ? Color.BLACK : -855310);
        if (MainApp.isDarkMode) {
            titleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
            titleText.setTextColor(-328966);
            saveIcon.setBackgroundColor(Color.BLACK);
            saveIcon.setImageResource(R.drawable.outline_file_download_dark_24);
            copyIcon.setBackgroundColor(Color.BLACK);
            copyIcon.setImageResource(R.drawable.outline_content_copy_dark_24);
            openIcon.setImageResource(R.drawable.outline_txt_file_dark_24);
            settingIcon.setImageResource(R.drawable.outline_settings_dark_24);
            bodyFrame.setBackgroundColor(-14606047);
            controlView.setBackgroundColor(-14606047);
        } else {
            titleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
            titleText.setTextColor(Color.BLACK);
            saveIcon.setBackgroundColor(-855310);
            saveIcon.setImageResource(R.drawable.outline_file_download_black_24);
            copyIcon.setBackgroundColor(-855310);
            copyIcon.setImageResource(R.drawable.outline_content_copy_black_24);
            openIcon.setImageResource(R.drawable.outline_txt_file_black_24);
            settingIcon.setImageResource(R.drawable.outline_settings_black_24);
            bodyFrame.setBackgroundColor(-1);
            controlView.setBackgroundColor(-1);
        }
    }

    /**
     * Shows the loading cover, stops any unfinished load and starts a new task that reads the
     * current textUrl and referer.
     */
    public final void loadText() {
        if (loadView != null) {
            loadView.show(true);
        }
        // A finished task is left alone, since it can no longer be cancelled.
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
        loadTask = new LoadTask(this);
        loadTask.execute(new Void[0]);
    }

    /**
     * Closes whatever reader and stream the last load left in the shared fields. With isAbort true
     * it disconnects on the calling thread; with false the disconnect runs on a new thread.
     */
    public final void closeStreams(boolean isAbort) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isAbort) {
            // LoadTask uses this path on its own background thread, where a blocking disconnect is
            // acceptable.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } else {
            // The field is cleared before the thread starts, so another call does not disconnect
            // the same connection twice.
            HttpURLConnection tmpConnection = connection;
            connection = null;
            if (tmpConnection == null) {
                return;
            }
            // disconnect off the calling thread
            new Thread() {
                @Override
                public void run() {
                    tmpConnection.disconnect();
                }
            }.start();
        }
    }
}
