/*
 * Shows a bottom dialog that tracks a WebHmgTask while it loads the page at url and gathers its
 * image URLs, then either opens the image viewer or shows a result message. The constructor starts
 * the first load through updateProgress(-1). updateProgress polls hmgTask every 400 ms until
 * progress moves or stalls, and then asks the task to load the page. The task listener's onLoaded,
 * onResult and onCancel move the shared loadState between 0 (ready to load), 1 (load requested)
 * and 2 (finished). The apply button closes or cancels while activated, and retries otherwise;
 * dismiss tears everything down.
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
import com.mycompany.app.web.WebHmgTask;

import java.util.List;

public class DialogLoadHmg extends MyDialogBottom {

    public Context context;
    public MainActivity mainActivity;
    /**
     * Gets onOpenUrl from the open button and onOpenViewer after the viewer activity is started.
     */
    public DialogLoadImg.LoadImgListener listener;

    public WebView webView;
    public String url;
    /**
     * Passed unchanged to every hmgTask.loadPageHtml call.
     */
    public boolean ignoreCache;
    /**
     * When true, showResult makes the open button visible on error results.
     */
    public boolean openEnabled;
    /**
     * 0 means a load may be started, 1 means one has been requested or was cancelled, and 2 means
     * finished; any 2 stops updateProgress, onLoaded and the progress bar.
     */
    public int loadState;
    /**
     * Set before the viewer is started, so a later onLoaded with images cannot open a second
     * viewer.
     */
    public boolean imageOpened;

    public MyDialogLinear mainLayout;
    public TextView loadText;
    public MyProgressBar progressBar;
    public TextView resultText;

    public MyLineLinear buttonView;
    public TextView applyView;
    public MyLineText openView;

    public WebHmgTask hmgTask;
    /**
     * Remembers a disconnected network so that a retry can refuse to start while the network is
     * still down.
     */
    public boolean noNetwork;
    /**
     * Last progress reading seen by updateProgress; -1 marks a fresh start, so the next reading
     * always counts as a change.
     */
    public int lastProgress;
    /**
     * Time of the first repeated progress reading, or 0 while progress is moving.
     */
    public long stallStartTime;
    /**
     * Once true, the server delay text stays and is not replaced by the loading text.
     */
    public boolean delayShown;
    /**
     * Allows one extra page load when a load ends with no images at full progress;
     * updateProgress(-1) sets it and onLoaded clears it.
     */
    public boolean restartPending;

    /**
     * A URL that is not http or https never creates hmgTask; it goes straight to the finished "no
     * image" result with a close button.
     */
    public DialogLoadHmg(MainActivity activity, WebView view, String pageUrl, boolean ignore,
                         boolean open, DialogLoadImg.LoadImgListener listener) {
        super(activity);
        mainActivity = activity;
        context = getContext();
        this.listener = listener;
        webView = view;
        url = pageUrl;
        ignoreCache = ignore;
        openEnabled = open;
        loadState = 0;

        View dialogView = View.inflate(context, R.layout.dialog_load_image, null);
        mainLayout = dialogView.findViewById(R.id.main_layout);
        loadText = dialogView.findViewById(R.id.load_text);
        progressBar = dialogView.findViewById(R.id.progress_bar);
        resultText = dialogView.findViewById(R.id.result_text);
        buttonView = dialogView.findViewById(R.id.button_view);
        applyView = dialogView.findViewById(R.id.apply_view);
        openView = dialogView.findViewById(R.id.open_view);
        if (MainApp.isDarkMode) {
            loadText.setTextColor(-328966);
            resultText.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            openView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
            openView.setTextColor(-328966);
        }
        // Activated means the button closes the dialog; showResult clears it on errors so that the
        // same button retries.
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
                // Retry is refused only when the last failure was a network one and the device is
                // still offline; the dialog stays on the result screen.
                if (noNetwork && MainUtil.isNetworkDisconnected(context)) {
                    if (resultText != null) {
                        resultText.setText(R.string.check_network);
                    }
                    return;
                }
                // Resets the stall tracking so a retry starts with the plain loading text and a
                // new 5-second stall window.
                noNetwork = false;
                loadState = 0;
                stallStartTime = 0;
                delayShown = false;
                // Starts a new load, since loadState was reset to 0, and re-arms restartPending
                // for one restart.
                updateProgress(-1);
                if (progressBar == null) {
                    return;
                }
                loadText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The bar's listener reports running until loadState reaches 2 and always returns
                // progress 0.
                progressBar.startProgress(true, 1,
                        new MyProgressBar.MyProgressListener() {
                            @Override
                            public void onDone() {
                            }

                            @Override
                            public int getProgress() {
                                return 0;
                            }

                            @Override
                            public boolean isRunning() {
                                return loadState != 2;
                            }
                        });
            }
        });
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogLoadImg.LoadImgListener imgListener = DialogLoadHmg.this.listener;
                if (imgListener != null) {
                    imgListener.onOpenUrl(url);
                }
            }
        });

        if (!URLUtil.isNetworkUrl(url)) {
            loadState = 2;
            showResult(true, false, false);
        } else {
            // The listener callbacks share loadState with updateProgress; each returns early once
            // the dialog is dismissed (hmgTask null) or the load has finished.
            hmgTask = new WebHmgTask(webView, MainUtil.formatUrl(url), new WebHmgTask.HmgTaskListener() {
                @Override
                public void onLoaded(List<String> urlList, List<String> nameList, int index) {
                    if (hmgTask == null) {
                        return;
                    }
                    if (loadState == 2) {
                        return;
                    }
                    // Returning to 0 lets updateProgress start another page load if the results
                    // are empty.
                    loadState = 0;
                    // 다시 실행 조건
                    if (urlList == null || urlList.isEmpty()) {
                        // An empty list with the network up is not final: below 100 progress it
                        // keeps polling, and at 100 it reloads once if restartPending is set. Any
                        // other empty result falls through to the error screen.
                        noNetwork = MainUtil.isNetworkDisconnected(context);
                        if (!noNetwork) {
                            int tempProg = hmgTask.getProgress();
                            if (tempProg < 100) {
                                updateProgress(tempProg);
                                return;
                            }
                            if (restartPending) {
                                restartPending = false;
                                updateProgress(tempProg);
                                return;
                            }
                        }
                    }

                    // 로딩 종료
                    if (hmgTask == null) {
                        return;
                    }
                    // From here the load is final, and later onLoaded calls are ignored.
                    loadState = 2;
                    if (urlList == null || urlList.isEmpty()) {
                        if (!noNetwork) {
                            noNetwork = MainUtil.isNetworkDisconnected(context);
                        }
                        // A server error from the task takes precedence over a network error,
                        // which takes precedence over plain "no image".
                        if (hmgTask.mHasError) {
                            showResult(false, true, false);
                        } else if (noNetwork) {
                            showResult(false, false, true);
                        } else {
                            showResult(false, false, false);
                        }
                        return;
                    }
                    // mainActivity is null after dismiss, so a late callback opens nothing.
                    if (imageOpened || mainActivity == null) {
                        return;
                    }
                    imageOpened = true;
                    final DataUrl.ImgCntItem item = new DataUrl.ImgCntItem();
                    item.count = urlList.size();
                    // The viewer receives the lists through the DataUrl singleton rather than the
                    // intent; only the name, index, referer and flags travel as extras.
                    DataUrl dataUrl = DataUrl.getInstance();
                    dataUrl.urlList = urlList;
                    dataUrl.nameList = nameList;
                    dataUrl.cntItem = item;
                    Intent intent = MainUtil.getViewerIntent(context);
                    intent.putExtra("EXTRA_TYPE", 12);
                    String urlName = null;
                    if (webView != null) {
                        // The page title is preferred as the viewer name, and the name taken from
                        // the URL is used only when the title formats to empty.
                        urlName = MainUtil.formatTitle(webView.getTitle(), true);
                    }
                    if (TextUtils.isEmpty(urlName)) {
                        urlName = MainUtil.toDisplayName(MainUtil.getUrlName(url, true));
                    }
                    intent.putExtra("EXTRA_NAME", urlName);
                    intent.putExtra("EXTRA_INDEX", index);
                    intent.putExtra("EXTRA_PAGE", 1);
                    intent.putExtra("EXTRA_REFERER", url);
                    intent.putExtra("EXTRA_PRELOAD", true);
                    intent.putExtra("EXTRA_LOAD_TYPE", 2);
                    // The first 50 viewer opens increment the stored counter and start the
                    // activity directly; from the 50th count on, the activity starts through
                    // showAdsAndStart.
                    if (PrefMain.mShowAdsCnt < 50) {
                        PrefMain.mShowAdsCnt++;
                        PrefSet.setInt(context, 5, PrefMain.mShowAdsCnt, "mShowAdsCnt");
                        mainActivity.startActivity(intent);
                    } else {
                        mainActivity.showAdsAndStart(17, intent);
                    }
                    DialogLoadImg.LoadImgListener imgListener = DialogLoadHmg.this.listener;
                    if (imgListener != null) {
                        imgListener.onOpenViewer();
                    }
                }

                @Override
                public void onResult(boolean networkError) {
                    // A network error is remembered in noNetwork so that the retry button checks
                    // connectivity first.
                    if (networkError) {
                        noNetwork = true;
                    }
                    loadState = 2;
                    showResult(false, false, networkError);
                }

                @Override
                public void onCancel() {
                    // A cancel after completion keeps state 2; otherwise state 1 keeps
                    // updateProgress from starting another load.
                    if (loadState == 2) {
                        return;
                    }
                    loadState = 1;
                }
            });
            // loadState is still 0 here, so this call sets it to 1 and schedules the first
            // loadPageHtml 200 ms later.
            updateProgress(-1);
            if (progressBar != null) {
                loadText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startProgress(true, 1,
                        new MyProgressBar.MyProgressListener() {
                            @Override
                            public void onDone() {
                            }

                            @Override
                            public int getProgress() {
                                return 0;
                            }

                            @Override
                            public boolean isRunning() {
                                return loadState != 2;
                            }
                        });
            }
        }
        setContentView(dialogView);
    }

    /**
     * <p>URL 이미지가 없는 경우도 검사하고 결과창 표시한다.</p>
     */
    public final void showResult(boolean noImage, boolean errorServer, boolean errorNet) {
        // progressBar is null after dismiss, so a late callback leaves the released views alone.
        if (progressBar == null) {
            return;
        }
        loadState = 2;
        loadText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        // Without images the button only closes the dialog; error results turn it into a retry
        // button and show the button row.
        if (noImage) {
            resultText.setText(R.string.no_image);
            applyView.setActivated(true);
            applyView.setText(R.string.close);
            applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        } else {
            if (errorServer) {
                resultText.setText(R.string.server_error);
            } else if (errorNet) {
                resultText.setText(R.string.check_network);
            } else {
                resultText.setText(R.string.no_image);
            }
            applyView.setActivated(false);
            applyView.setText(R.string.retry);
            applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            if (openEnabled) {
                openView.setVisibility(View.VISIBLE);
            }
            buttonView.setVisibility(View.VISIBLE);
        }
        // Touching outside may close the dialog only on the result screen; updateProgress turns
        // this off while loading.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void dismiss() {
        // A second dismiss finds context null and returns, so views are released only once.
        if (context == null) {
            return;
        }
        if (hmgTask != null) {
            // Dropping hmgTask makes every pending posted runnable return without reading progress
            // or loading.
            hmgTask.onDestroy();
            hmgTask = null;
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
        mainActivity = null;
        context = null;
        listener = null;
        loadText = null;
        resultText = null;
        applyView = null;
        webView = null;
        url = null;
        super.dismiss();
    }

    /**
     * <p>진행률에 따라 다시 확인하거나 페이지 로딩을 시작한다.</p>
     */
    public final void updateProgress(int progress) {
        // No polling after dismiss (mainLayout null) or once the load has finished.
        if (mainLayout == null || loadState == 2) {
            return;
        }
        // -1 restarts tracking and goes straight to the load step below.
        if (progress == -1) {
            lastProgress = progress;
            restartPending = true;
        } else if (progress == 100) {
            // progress = 100 이면 바로 로딩 시작으로 진행
        } else if (lastProgress == progress) {
            // 진행이 멈춘 경우
            if (!delayShown) {
                long currentTime = System.currentTimeMillis();
                // The stall clock starts at the first repeated reading; with 400 ms polls, a value
                // stuck at 40 shows the delay text on roughly the 13th poll after that, once more
                // than 5000 ms have passed.
                if (stallStartTime == 0) {
                    stallStartTime = currentTime;
                } else if (currentTime - stallStartTime > 5000L) {
                    delayShown = true;
                    loadText.setText(R.string.server_delay);
                }
            }
            // Keeps polling while progress stands still; no load starts from this branch.
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hmgTask == null) {
                        return;
                    }
                    int currentProgress = hmgTask.getProgress();
                    updateProgress(currentProgress);
                }
            }, 400);
            return;
        } else {
            // lastProgress와 progress가 다른 경우
            lastProgress = progress;
            stallStartTime = 0;
            // Progress that changed but is below 30 keeps polling; for example, 10 polls again,
            // while a later 45 goes on to start a load.
            if (progress < 30) {
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hmgTask == null) {
                            return;
                        }
                        int currentProgress = hmgTask.getProgress();
                        updateProgress(currentProgress);
                    }
                }, 400);
                return;
            }
        }
        // A load already requested (1) or finished (2) is not started again.
        if (loadState != 0) {
            return;
        }
        loadState = 1;
        // The 200 ms delay leaves time for a cancel or a finish; the runnable checks loadState
        // again before loading.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hmgTask == null) {
                    return;
                }
                if (loadState == 2) {
                    return;
                }
                hmgTask.loadPageHtml(context, url, ignoreCache);
            }
        }, 200);
        if (!delayShown) {
            loadText.setText(R.string.loading);
        }
        resultText.setVisibility(View.GONE);
        // While loading, the activated button reads cancel and a click dismisses the dialog.
        applyView.setActivated(true);
        applyView.setText(R.string.cancel);
        applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        openView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
    }
}
