/*
 * Runs a WebEmgTask load of a page URL in a bottom dialog, shows its progress, and on success
 * builds image name and URL lists and opens an image viewer activity. The constructor builds the
 * views, creates the task with a listener, and calls updateProgress(-1), which posts startLoad 200
 * ms later. The task's onComplete either polls again through updateProgress, launches the viewer,
 * or calls showStatus with an error. All of these share mLoadState: 0 means no load scheduled, 1
 * means a load is scheduled or running, and 2 means finished, which stops polling and callbacks.
 * dismiss cancels the task and nulls the fields, so the callbacks and posted runnables check for
 * null before use.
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
import com.mycompany.app.web.WebEmgTask;

import java.util.ArrayList;
import java.util.List;

public class DialogLoadEmg extends MyDialogBottom {
    public MainActivity mainActivity;
    public Context mContext;
    /**
     * The listener type comes from DialogLoadImg; only onOpenUrl and onOpenViewer are called here.
     */
    public DialogLoadImg.LoadImgListener mListener;

    public MyDialogLinear mDialogLayout;
    public TextView mDialogText;
    public MyProgressBar mProgressBar;
    public TextView mStateText;
    public MyLineLinear mButtonLayout;
    public TextView mApplyText;
    public MyLineText mLinkText;
    public WebView mWebView;
    public String mUrl;
    public boolean mPreload;
    /**
     * When true, the link button is shown with the retry button after a failed load.
     */
    public boolean mLinkEnabled;
    public WebEmgTask mEmgTask;

    /**
     * 0, 1 or 2 as described above; each stage checks it so a finished load is not restarted by a
     * late callback.
     */
    public int mLoadState;
    /**
     * The last progress value passed to updateProgress; a repeat of the same value counts as a
     * stall.
     */
    public int mNowValue;
    public boolean mError;
    /**
     * mDelay becomes true once a stall lasts over 5000 ms. mProgressTime holds the stall's start,
     * and 0 means no stall is being timed.
     */
    public boolean mDelay;
    public long mProgressTime;
    /**
     * Guards the viewer launch so it happens at most once per dialog.
     */
    public boolean mImgLoadFinish;

    /**
     * Set by updateProgress(-1). If onComplete reports an empty result at progress 100 or more,
     * the pending flag gives exactly one restart of the load before failure is shown.
     */
    public boolean mLoadPending;

    /**
     * 생성자
     */
    public DialogLoadEmg(MainActivity mainActivity, WebView view, String url,
                         boolean preload, boolean linkEnabled, DialogLoadImg.LoadImgListener listener) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        Context context = mContext = getContext();
        mListener = listener;
        mWebView = view;
        mUrl = url;
        mPreload = preload;
        mLinkEnabled = linkEnabled;
        mLoadState = 0;

        // 상위 뷰 설정
        View dialogView = View.inflate(context, R.layout.dialog_load_image, null);
        mDialogLayout = dialogView.findViewById(R.id.main_layout);
        mDialogText = dialogView.findViewById(R.id.load_text);
        mProgressBar = dialogView.findViewById(R.id.progress_bar);
        mStateText = dialogView.findViewById(R.id.result_text);
        mButtonLayout = dialogView.findViewById(R.id.button_view);
        mApplyText = dialogView.findViewById(R.id.apply_view);
        mLinkText = dialogView.findViewById(R.id.open_view);
        if (MainApp.isDarkMode) {
            // Dark-mode text color, the same value showStatus and updateProgress use.
            mDialogText.setTextColor(-328966);
            mStateText.setTextColor(-328966);
            mApplyText.setBackgroundResource(R.drawable.selector_normal_dark);
            mLinkText.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyText.setTextColor(-328966);
            mLinkText.setTextColor(-328966);
        }
        // While activated, the button acts as close or cancel and dismisses the dialog. showStatus
        // clears this on errors so the button acts as retry.
        mApplyText.setActivated(true);
        mApplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss nulls this field, so a click after dismissal does nothing.
                if (mApplyText == null) {
                    return;
                }
                if (mApplyText.isActivated()) {
                    dismiss();
                    return;
                }
                // A retry is refused while the last failure was a network error and the device is
                // still offline.
                if (mError && MainUtil.isNetworkDisconnected(mContext)) {
                    if (mStateText != null) {
                        mStateText.setText(R.string.check_network);
                    }
                    return;
                }
                // Resetting mLoadState to 0 lets updateProgress(-1) pass its finished check and
                // schedule a fresh startLoad on the same task.
                mError = false;
                mLoadState = 0;
                mProgressTime = 0;
                mDelay = false;
                updateProgress(-1);
                if (mProgressBar != null) {
                    mDialogText.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // isRunning reports true until mLoadState reaches 2.
                    mProgressBar.startProgress(true, 1, new MyProgressBar.MyProgressListener() {
                        @Override
                        public void onDone() {}

                        @Override
                        public boolean isRunning() {
                            return mLoadState != 2;
                        }

                        @Override
                        public int getProgress() {
                            return 0;
                        }
                    });
                }
            }
        });
        mLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOpenUrl(mUrl);
                }
            }
        });

        // 네트워크 URL 이 아닌 경우
        if (!URLUtil.isNetworkUrl(url)) {
            mLoadState = 2;
            showStatus(true, false, false);
            setContentView(dialogView);
            return;
        }

        mEmgTask = new WebEmgTask(mWebView, new WebEmgTask.EmgTaskListener() {
            @Override
            public void onLoading() {
                // A loading notice after the result is known does not reopen the finished state.
                if (mLoadState == 2) {
                    return;
                }
                mLoadState = 1;
            }

            @Override
            public void onResult(final boolean isNetwork) {
                // A network failure is remembered in mError so the retry click can check
                // connectivity first.
                if (isNetwork) {
                    mError = true;
                }
                mLoadState = 2;
                showStatus(false, false, isNetwork);
            }

            @Override
            public void onComplete(List<String> list, int index, int total,
                                   String referer) {
                // mEmgTask is null after dismiss, so a late completion is ignored.
                if (mEmgTask == null) {
                    return;
                }

                if (mLoadState == 2) {
                    return;
                }
                // Setting 0 here lets updateProgress either keep polling or, at 30 or above,
                // schedule startLoad again.
                mLoadState = 0;

                // On an empty or incomplete result while online, polling continues below progress
                // 100. At 100 or more, one restart is allowed if mLoadPending is set. Otherwise
                // the code falls through to the failure display.
                if (list == null || list.isEmpty() || total == 0 || TextUtils.isEmpty(referer)) {
                    mError = MainUtil.isNetworkDisconnected(mContext);
                    if (!mError) {
                        int value = mEmgTask.getProgress();
                        if (value < 100) {
                            updateProgress(value);
                            return;
                        }

                        if (mLoadPending) {
                            mLoadPending = false;
                            updateProgress(value);
                            return;
                        }
                    }
                }

                if (mEmgTask == null) {
                    return;
                }

                mLoadState = 2;
                if (list != null && !list.isEmpty() && total != 0 && !TextUtils.isEmpty(referer)) {
                    if (mImgLoadFinish || mainActivity == null) {
                        return;
                    }
                    mImgLoadFinish = true;

                    // Builds one slot per page. For example, with total=3, index=1 and referer
                    // "R", nameList is [0.jpg, R, 2.jpg] and urlList is [0.jpg, 1.jpg, 2.jpg].
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();
                    for (int i = 0; i < total; i++) {
                        String item = i + ".jpg";
                        if (i == index) {
                            nameList.add(referer);
                        } else {
                            nameList.add(item);
                        }
                        urlList.add(item);
                    }

                    // The text after a URL's last '-' is parsed as a page number n and fills slot
                    // n-1; for example, "…-3" fills slot 2. Parsed slots outside the list, and the
                    // slot at index, are skipped, so that slot keeps its placeholder.
                    for (String url : list) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }

                        int findIdx = url.lastIndexOf("-");
                        if (findIdx == -1 || findIdx + 1 >= url.length()) {
                            continue;
                        }
                        findIdx = MainUtil.toInt(url.substring(findIdx + 1)) - 1;
                        if (findIdx == index) {
                            continue;
                        }
                        if (findIdx < 0 || findIdx >= nameList.size()) {
                            continue;
                        }
                        urlList.set(findIdx, url);
                    }

                    // The lists and the count go through the DataUrl singleton, not the intent;
                    // only their metadata is put into the extras.
                    DataUrl.ImgCntItem countItem = new DataUrl.ImgCntItem();
                    countItem.count = total;
                    DataUrl urlData = DataUrl.getInstance();
                    urlData.nameList = nameList;
                    urlData.urlList = urlList;
                    urlData.cntItem = countItem;

                    Intent intent = MainUtil.getImageIntent(mContext);
                    intent.putExtra("EXTRA_TYPE", 12);
                    // The trimmed page title is preferred. If it is empty or the WebView is gone,
                    // a name is derived from the URL.
                    String name = null;
                    if (mWebView != null) {
                        name = mWebView.getTitle();
                        name = MainUtil.trimTitle(name, true);
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = MainUtil.getNameFromUrl(mUrl, true);
                        name = MainUtil.trimName(name);
                    }
                    intent.putExtra("EXTRA_NAME", name);
                    intent.putExtra("EXTRA_INDEX", index);
                    intent.putExtra("EXTRA_PAGE", 1);
                    intent.putExtra("EXTRA_REFERER", mUrl);
                    intent.putExtra("EXTRA_PRELOAD", true);
                    intent.putExtra("EXTRA_LOAD_TYPE", 1);
                    // 전면 광고
                    if (PrefMain.mShowAdsCnt < 50) {
                        PrefMain.mShowAdsCnt++;
                        PrefSet.setInt(mContext, 5, PrefMain.mShowAdsCnt, "mShowAdsCnt");
                        mainActivity.startActivity(intent);
                    } else {
                        mainActivity.showAdsAndStart(17, intent);
                    }
                    if (mListener != null) {
                        mListener.onOpenViewer();
                    }
                    return;
                }

                // Failure text priority: a server error first, then a network error, then no
                // image.
                if (!mError) {
                    mError = MainUtil.isNetworkDisconnected(mContext);
                }
                if (mEmgTask.serverError) {
                    showStatus(false, true, false);
                } else if (mError) {
                    showStatus(false, false, true);
                } else {
                    showStatus(false, false, false);
                }
            }
        });

        // 진행률 갱신
        updateProgress(-1);
        if (mProgressBar != null) {
            mDialogText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.startProgress(true, 1,
                    new MyProgressBar.MyProgressListener() {
                        @Override
                        public void onDone() {}

                        @Override
                        public boolean isRunning() {
                            return mLoadState != 2;
                        }

                        @Override
                        public int getProgress() {
                            return 0;
                        }
                    });
        }
        setContentView(dialogView);
    }

    /**
     * 로딩 결과 표시
     */
    public final void showStatus(final boolean noImage, final boolean forbid,
                                 final boolean network) {
        // mProgressBar is null only after dismiss, so a late status call is ignored.
        if (mProgressBar == null) {
            return;
        }
        // Marking the load finished stops the polling loop and ends the progress bar's run.
        mLoadState = 2;

        mDialogText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mStateText.setVisibility(View.VISIBLE);
        // The noImage case only offers close. The other cases switch the button to retry, which
        // restarts the load through the click handler.
        if (noImage) {
            mStateText.setText(R.string.no_image);
            mApplyText.setActivated(true);
            mApplyText.setText(R.string.close);
            mApplyText.setTextColor(MainApp.isDarkMode
                    ? -328966 : Color.BLACK);
        } else {
            if (forbid) {
                mStateText.setText(R.string.server_error);
            } else if (network) {
                mStateText.setText(R.string.check_network);
            } else {
                mStateText.setText(R.string.no_image);
            }
            mApplyText.setActivated(false);
            mApplyText.setText(R.string.retry);
            mApplyText.setTextColor(MainApp.isDarkMode
                    ? -328966 : -14784824);
            if (mLinkEnabled) {
                mLinkText.setVisibility(View.VISIBLE);
            }
            mButtonLayout.setVisibility(View.VISIBLE);
        }
        // Touching outside may close the dialog only after the load has ended; updateProgress
        // turns this off while a load runs.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void dismiss() {
        // mContext is null only after an earlier dismiss, so a second call returns before
        // super.dismiss.
        if (mContext == null) {
            return;
        }

        // Cancels the task and removes its references to the WebView and this listener, so its
        // later callbacks cannot reach the released dialog.
        if (mEmgTask != null) {
            mEmgTask.cancel();
            mEmgTask.webView = null;
            mEmgTask.listener = null;
            mEmgTask.serverError = false;
            mEmgTask = null;
        }

        if (mDialogLayout != null) {
            mDialogLayout.release();
            mDialogLayout = null;
        }
        if (mProgressBar != null) {
            mProgressBar.release();
            mProgressBar = null;
        }
        if (mButtonLayout != null) {
            mButtonLayout.release();
            mButtonLayout = null;
        }
        if (mLinkText != null) {
            mLinkText.release();
            mLinkText = null;
        }

        mainActivity = null;
        mContext = null;
        mListener = null;
        mDialogText = null;
        mStateText = null;
        mApplyText = null;
        mWebView = null;
        mUrl = null;
        super.dismiss();
    }

    /**
     * A value of -1 requests a start, and 100 goes straight to the start check. Any other value is
     * a polled progress reading that may schedule another poll 400 ms later.
     */
    public final void updateProgress(int progress) {
        // 화면이 사라진 경우
        if (mDialogLayout == null) {
            return;
        }

        // 작업 끝
        if (mLoadState == 2) {
            return;
        }

        switch (progress) {
            case -1:
                mNowValue = progress;
                mLoadPending = true;
                break;
            case 100:
                break;
            default:
                // Stall handling for a repeated value: the first repeat records the time, and once
                // a repeat comes over 5000 ms later, the server-delay text is shown once. For
                // example, progress stuck at 40 and polled every 400 ms shows the text after about
                // 13 polls.
                if (mNowValue == progress) {
                    if (!mDelay) {
                        long now_time = System.currentTimeMillis();
                        if (mProgressTime == 0) {
                            mProgressTime = now_time;
                        } else {
                            long work_time = now_time - mProgressTime;
                            if (work_time > 5000) {
                                mDelay = true;
                                mDialogText.setText(R.string.server_delay);
                            }
                        }
                    }

                    mDialogLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mEmgTask == null) {
                                return;
                            }
                            int value = mEmgTask.getProgress();
                            updateProgress(value);
                        }
                    }, 400);
                    return;
                } else {
                    // A new value resets the stall timer. Values below 30 only keep polling; at 30
                    // or above, control falls through to the start check.
                    mNowValue = progress;
                    mProgressTime = 0;

                    if (progress < 30) {
                        mDialogLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mEmgTask == null) {
                                    return;
                                }
                                int value = mEmgTask.getProgress();
                                updateProgress(value);
                            }
                        }, 400);
                        return;
                    }
                }
                break;
        }

        // Only state 0 schedules a load, and setting 1 at once prevents a second one being
        // scheduled before the first runs.
        if (mLoadState != 0) {
            return;
        }
        mLoadState = 1;
        mDialogLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The run rechecks the task and mLoadState, since dismiss or a result may arrive
                // during the 200 ms delay.
                WebEmgTask emgTask = mEmgTask;
                if (emgTask == null) {
                    return;
                }
                if (mLoadState == 2) {
                    return;
                }
                emgTask.startLoad(mContext, mUrl, mPreload);
            }
        }, 200);

        // 진행되면서 처리하는 부분
        if (!mDelay) {
            mDialogText.setText(R.string.loading);
        }
        mStateText.setVisibility(View.GONE);
        mApplyText.setActivated(true);
        mApplyText.setText(R.string.cancel);
        mApplyText.setTextColor(MainApp.isDarkMode
                ? -328966 : Color.BLACK);
        mLinkText.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
    }
}
