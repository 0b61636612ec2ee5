/*
 * Shows a bottom dialog that, for a network URL, has a WebBmgTask collect image paths from the
 * given WebView page and then opens an image viewer with them, or shows a no-image, server-error
 * or network message with Retry and optional Open buttons. The constructor builds the views and
 * the task, then calls updateProgress(-1), which moves state from 0 to 1 and posts
 * task.loadFromPage after LOAD_WAIT. The task answers through onImagesFound or onLoadResult. An
 * empty answer while the page is still loading sends state back to 0 and polls WebView progress
 * until loading is tried again. The state field is shared by the progress animation, the task
 * callbacks and the posted runnables, and state 2 stops all of them. dismiss cancels the task and
 * nulls the fields, so runnables that fire later find task null and do nothing.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.web.WebBmgTask;

import java.util.List;

public class DialogLoadBmg extends MyDialogBottom
{
    /**
     * Delay in ms between moving to state 1 and calling task.loadFromPage.
     */
    private static final int LOAD_WAIT = 200;
    /**
     * Time in ms that one progress value must stay unchanged before the load text switches to the
     * server-delay message.
     */
    private static final int MAX_DELAY = 5000;
    /**
     * Interval in ms between polls of the WebView progress while updateProgress waits for the
     * page.
     */
    private static final int PROGRESS_WAIT = 400;

    // 0: idle, 1: loading, 2: finished
    public int state;
    public MainActivity activity;
    public Context context;
    public DialogLoadImg.LoadImgListener listener;

    public WebView webView;
    public String url;
    /**
     * Passed unchanged to task.loadFromPage on every load attempt.
     */
    public boolean isForce;
    /**
     * When true, showResult also shows the Open button on error results, which hands the URL to
     * the listener.
     */
    public boolean canOpen;

    public MyDialogLinear mainLayout;
    public TextView loadText;
    public MyProgressBar progressBar;
    public TextView resultText;
    public MyLineLinear buttonView;
    public TextView applyView;
    public MyLineText openView;

    public WebBmgTask task;
    /**
     * Last page progress seen by updateProgress. A value of -1 means tracking was reset, so the
     * next real value always counts as a change.
     */
    public int lastProgress;
    /**
     * Time the current progress value was first seen unchanged. Zero means no stall is being
     * timed.
     */
    public long progressStartTime;
    /**
     * Set once a stall passes MAX_DELAY. It stops further stall timing and keeps the delay text
     * from being replaced by the loading text.
     */
    public boolean isDelayed;
    /**
     * Guards against starting the viewer activity twice if the task reports images again.
     */
    public boolean isOpened;
    /**
     * Remembers that the last failure was network related, so Retry only re-checks the connection
     * until it comes back.
     */
    public boolean isNetworkError;

    public DialogLoadBmg(MainActivity activity, WebView webView, String blobUrl,
                         boolean isForce, boolean canOpen, DialogLoadImg.LoadImgListener listener)
    {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        this.webView = webView;
        url = blobUrl;
        this.isForce = isForce;
        this.canOpen = canOpen;
        state = 0;

        View view = View.inflate(context, R.layout.dialog_load_image, null);
        mainLayout = view.findViewById(R.id.main_layout);
        loadText = view.findViewById(R.id.load_text);
        progressBar = view.findViewById(R.id.progress_bar);
        resultText = view.findViewById(R.id.result_text);
        buttonView = view.findViewById(R.id.button_view);
        applyView = view.findViewById(R.id.apply_view);
        openView = view.findViewById(R.id.open_view);
        if (MainApp.isDarkMode) {
            loadText.setTextColor(-328966);
            resultText.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            openView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
            openView.setTextColor(-328966);
        }

        // The activated flag decides what this button does: activated means Close or Cancel and
        // dismisses the dialog, not activated means Retry.
        applyView.setActivated(true);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }
                if (applyView.isActivated()) {
                    dismiss();
                    return;
                }
                // While the earlier failure was a network one and the network is still down, the
                // click only repeats the message and does not restart.
                if (isNetworkError && MainUtil.isNetworkDown(context)) {
                    if (resultText != null) {
                        resultText.setText(R.string.check_network);
                    }
                    return;
                }
                isNetworkError = false;
                // State must drop from 2 to 0 first, because updateProgress returns at once while
                // state is 2 and only starts a load from state 0.
                state = 0;
                progressStartTime = 0;
                isDelayed = false;
                // With -1, updateProgress resets lastProgress and, since state is now 0, moves to
                // state 1 and posts a new loadFromPage.
                updateProgress(-1);
                if (progressBar != null) {
                    loadText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startProgress(true, 1, new MyProgressBar.MyProgressListener() {
                        @Override
                        public void onDone() {
                            // empty
                        }

                        @Override
                        public int getProgress() {
                            return 0;
                        }

                        @Override
                        public boolean isRunning() {
                            // Keeps the bar animating until a result sets state to 2.
                            return (state != 2);
                        }
                    });
                }
            }
        });
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogLoadImg.LoadImgListener loadListener = DialogLoadBmg.this.listener;
                if (loadListener != null) {
                    loadListener.onOpenUrl(url);
                }
            }
        });

        // URLs that are not http or https are not loaded at all; the dialog goes straight to the
        // no-image result with a Close button, and task stays null.
        if (!URLUtil.isNetworkUrl(url)) {
            state = 2;
            showResult(true, false, false);
        } else {
            task = new WebBmgTask(webView, new WebBmgTask.BmgTaskListener() {
                @Override
                public void onLoadStart() {
                    // A late start notice must not reopen a dialog that already shows a result.
                    if (state == 2) {
                        return;
                    }
                    state = 1;
                }

                @Override
                public void onImagesFound(List<String> imagePaths, boolean isFromPage) {
                    // task is null after dismiss, so callbacks that arrive after the dialog closed
                    // are dropped.
                    if (task == null) {
                        return;
                    }
                    if (state == 2) {
                        return;
                    }
                    // An empty result with the network up means the page may still be loading.
                    // Dropping back to idle and feeding the current progress into updateProgress
                    // lets the poll run loadFromPage again, and it keeps retrying until images
                    // appear, the page has fully loaded or the network goes down.
                    state = 0;
                    if (imagePaths == null || imagePaths.isEmpty()) {
                        // For example, an empty list with the network up and page progress 45 goes
                        // to updateProgress(45), which starts another load. With progress 100 it
                        // falls through to the result.
                        isNetworkError = MainUtil.isNetworkDown(context);
                        if (!isNetworkError) {
                            int progress = 0;
                            if (task.webView != null) {
                                progress = task.webView.getProgress();
                            }
                            if (progress < 100) {
                                updateProgress(progress);
                                return;
                            }
                        }
                    }
                    if (task == null) {
                        return;
                    }
                    state = 2;
                    // This point is reached with an empty list only when the network was found
                    // down or the page had fully loaded. The result message then prefers
                    // fatalError, then a network error, then
                    // "no image".
                    if (imagePaths == null || imagePaths.isEmpty()) {
                        if (!isNetworkError) {
                            isNetworkError = MainUtil.isNetworkDown(context);
                        }
                        if (task.fatalError) {
                            showResult(false, true, false);
                        } else if (isNetworkError) {
                            showResult(false, false, true);
                        } else {
                            showResult(false, false, false);
                        }
                        return;
                    }
                    // From here the list is non-empty, so the dialog stays in state 2 while the
                    // viewer is started.
                    if (isOpened || DialogLoadBmg.this.activity == null) {
                        return;
                    }
                    isOpened = true;
                    DataUrl.ImgCntItem itemCnt = new DataUrl.ImgCntItem();
                    itemCnt.count = imagePaths.size();
                    // The image list and its count reach the viewer through the shared DataUrl
                    // singleton, not through intent extras. This overwrites whatever the singleton
                    // held before.
                    DataUrl dataUrl = DataUrl.getInstance();
                    dataUrl.urlList = imagePaths;
                    dataUrl.cntItem = itemCnt;
                    Intent intent = MainUtil.getImageViewIntent(context);
                    intent.putExtra("EXTRA_TYPE", 12);
                    String name = null;
                    WebView pageView = DialogLoadBmg.this.webView;
                    if (pageView != null) {
                        name = MainUtil.getTitleText(pageView.getTitle(), true);
                    }
                    // Falls back to a name derived from the URL when the page has no usable title.
                    if (TextUtils.isEmpty(name)) {
                        String key = MainUtil.getUrlText(url, true);
                        name = MainUtil.getNameText(key);
                    }
                    intent.putExtra("EXTRA_NAME", name);
                    intent.putExtra("EXTRA_INDEX", 0);
                    intent.putExtra("EXTRA_PAGE", 1);
                    intent.putExtra("EXTRA_REFERER", url);
                    intent.putExtra("EXTRA_PRELOAD", true);
                    if (isFromPage) {
                        intent.putExtra("EXTRA_LOAD_TYPE", 3);
                    } else {
                        intent.putExtra("EXTRA_LOAD_TYPE", 0);
                    }
                    // The first 50 launches raise the stored counter and start the viewer
                    // directly. After that every launch goes through startActivityWithAd.
                    if (PrefMain.mShowAdsCnt < 50) {
                        PrefMain.mShowAdsCnt++;
                        PrefSet.setInt(context, 5, PrefMain.mShowAdsCnt, "mShowAdsCnt");
                        DialogLoadBmg.this.activity.startActivity(intent);
                    } else {
                        DialogLoadBmg.this.activity.startActivityWithAd(17, intent);
                    }
                    DialogLoadImg.LoadImgListener loadListener = DialogLoadBmg.this.listener;
                    if (loadListener != null) {
                        loadListener.onOpenViewer();
                    }
                }

                @Override
                public void onLoadResult(boolean isNetworkIssue) {
                    if (isNetworkIssue) {
                        isNetworkError = true;
                    }
                    // Any load result ends the session, and isNetworkIssue picks the check-network
                    // message over the no-image one.
                    state = 2;
                    showResult(false, false, isNetworkIssue);
                }
            });

            // Starts the first load: state goes from 0 to 1 and loadFromPage is posted after
            // LOAD_WAIT.
            updateProgress(-1);
            if (progressBar != null) {
                loadText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startProgress(true, 1, new MyProgressBar.MyProgressListener() {
                    @Override
                    public void onDone() {
                        // empty
                    }

                    @Override
                    public int getProgress() {
                        return 0;
                    }

                    @Override
                    public boolean isRunning() { // 중지되면 로딩바 애니메이션 종료
                        return (state != 2);
                    }
                });
            }
        }

        setContentView(view);
    }

    @Override
    public final void dismiss() {
        // context is nulled below, so a second dismiss call returns here without touching released
        // views.
        if (context == null) {
            return;
        }

        // Clearing the task's fields and nulling task stops callbacks and posted runnables, since
        // each of them checks task before acting.
        if (task != null) {
            task.cancelTask();
            task.webView = null;
            task.listener = null;
            task.fatalError = false;
            task.maxImgIndex = 0;
            task = null;
        }

        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (buttonView != null) {
            buttonView.release();
            buttonView = null;
        }
        if (openView != null) {
            openView.release();
            openView = null;
        }

        activity = null;
        context = null;
        listener = null;
        loadText = null;
        resultText = null;
        applyView = null;
        webView = null;
        url = null;
        super.dismiss();
    }

    public final void showResult(boolean isNoImage, boolean isServerError, boolean isCheckNetwork) {
        // progressBar is null after dismiss, so a result that arrives late changes nothing.
        if (progressBar == null) {
            return;
        }
        state = 2;
        loadText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        // isNoImage is true only for a URL that was never loaded. It ends with a Close button, and
        // retrying would not help.
        if (isNoImage) {
            resultText.setText(R.string.no_image);
            applyView.setActivated(true);
            applyView.setText(R.string.close);
            applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        } else {
            if (isServerError) {
                resultText.setText(R.string.server_error);
            } else if (isCheckNetwork) {
                resultText.setText(R.string.check_network);
            } else {
                resultText.setText(R.string.no_image);
            }
            // Every other failure turns the button into Retry and shows the button row.
            applyView.setActivated(false);
            applyView.setText(R.string.retry);
            applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            if (canOpen) {
                openView.setVisibility(View.VISIBLE);
            }
            buttonView.setVisibility(View.VISIBLE);
        }
        // Touching outside may close the dialog once a result is shown. updateProgress turns this
        // off while loading.
        setCanceledOnTouchOutside(true);
    }

    public final void updateProgress(final int progress) {
        // mainLayout is null after dismiss, which also ends any polling chain.
        if (mainLayout == null) {
            return;
        }

        if (state == 2) {
            return;
        }

        // -1 resets the tracking, 100 means the page is fully loaded
        if (progress == -1) {
            lastProgress = progress;
        } else if (progress != 100) {
            // The page has not moved since the last poll. Stall timing starts on the first repeat,
            // and after more than MAX_DELAY ms, for example 5400 ms at progress 50, the load text
            // shows the server-delay message. Polling then continues every PROGRESS_WAIT ms until
            // the value changes.
            if (lastProgress == progress) {
                if (!isDelayed) {
                    long time = System.currentTimeMillis();
                    if (progressStartTime == 0) {
                        progressStartTime = time;
                    } else {
                        long diff = time - progressStartTime;
                        if (diff > MAX_DELAY) {
                            isDelayed = true;
                            loadText.setText(R.string.server_delay);
                        }
                    }
                }
                // The poll reads progress from task.webView and treats a missing WebView as
                // progress 0.
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (task == null) {
                            return;
                        }
                        WebView web = null;
                        if (task.webView != null) {
                            web = task.webView;
                        }
                        int p = 0;
                        if (web != null) {
                            p = web.getProgress();
                        }
                        updateProgress(p);
                    }
                }, PROGRESS_WAIT);
                return;
            }

            // A new value restarts stall timing.
            lastProgress = progress;
            progressStartTime = 0;
            // Below 30 the page is treated as too early to search, so the code only polls. For
            // example, 10 then 10 times the stall, and a later 35 falls through and starts a load
            // if state is 0.
            if (lastProgress < 30) {
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (task == null) {
                            return;
                        }
                        WebView web = null;
                        if (task.webView != null) {
                            web = task.webView;
                        }
                        int p = 0;
                        if (web != null) {
                            p = web.getProgress();
                        }
                        updateProgress(p);
                    }
                }, PROGRESS_WAIT);
                return;
            }
        }

        // Only an idle dialog starts a load. In state 1 a load is already pending, so repeated
        // calls cannot stack requests.
        if (state != 0) {
            return;
        }
        state = 1;
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task == null) {
                    return;
                }
                // A result may arrive during the LOAD_WAIT delay, and then no further load is
                // made.
                if (state == 2) {
                    return;
                }
                task.loadFromPage(context, url, isForce);
            }
        }, LOAD_WAIT);
        // A delay message that is already showing is kept across retries.
        if (!isDelayed) {
            loadText.setText(R.string.loading);
        }
        resultText.setVisibility(View.GONE);
        // While loading, the activated button acts as Cancel and dismisses the dialog, and any
        // error message or Open button from an earlier attempt is hidden.
        applyView.setActivated(true);
        applyView.setText(R.string.cancel);
        applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        openView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
    }
}
