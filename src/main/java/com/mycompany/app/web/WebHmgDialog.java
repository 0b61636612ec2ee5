/*
 * Shows the image addresses gathered from one web page in a full-screen grid, where the user can
 * filter them by file extension, select some, and pass them to download-list, zip or album
 * dialogs. For a network address, a hidden WebView loads the page and LocalWebViewClient feeds
 * onLoadProgress. That method polls WebHmgTask until progress settles, then asks it to parse. The
 * task's onLoaded callback stores the list, drops the WebView and starts WebHmgLoad loaders for
 * entries that are not yet network addresses. Every result path ends in applyFilter, and the
 * shared loadState field orders these steps: 0 loading, 1 parse scheduled, 2 final.
 */
package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.dialog.DialogCast;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.dialog.DialogImageType;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeImage;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyStatusRelative;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Nearly all state lives in public fields that the listeners, the static helpers and TypeTask read
 * and clear directly. dismiss sets many of them to null, which is why most callbacks start with
 * null checks.
 */
public class WebHmgDialog extends DialogCast {
    public static final int ZERO_CODE = 0;
    public MainActivity mainActivity;
    public Context context;
    public MyStatusRelative mainLayout;
    public MyButtonImage titleIcon;
    public TextView titleText;
    public MyButtonImage typeIcon;
    public TextView countView;
    public MyButtonCheck checkView;
    public MyButtonImage refreshIcon;
    public MyProgressBar progressBar;
    public MyRecyclerView gridView;
    public MyScrollBar scrollBar;
    public MyFadeImage emptyView;
    public MyCoverView loadView;
    /**
     * 0 while the page loads, 1 once a parse has been scheduled or cancelled, 2 once the image
     * list is final. isGridReady, the progress listener and onLoadProgress all branch on it.
     */
    public int loadState;
    public MyLineText downView;
    public MyLineText zipView;
    public TextView albumView;
    public TextView stateView;

    public WebHmgTask webTask;
    public WebView webView;
    /**
     * True only until the first onShowRefresh call, so the call at the end of the constructor
     * skips the refresh work.
     */
    public boolean isInitializing;
    public WebHmgLoad firstLoad;
    public WebHmgLoad lastLoad;
    /**
     * Set once a loader reports completion or updateStateText counts every entry as a network
     * address. After that the state bar stays hidden.
     */
    public boolean allNetworkUrls;
    public String url;
    public boolean isTabOpen;
    public String title;
    public List<String> imageUrls;
    public DataUrl.ImgCntItem imgCntItem;
    /**
     * Number of entries the last filter hid. With filter type 0 it is the whole list size.
     */
    public int filteredCount;
    /**
     * Filter type saved by releaseResources(false). onShowRefresh compares it with the current
     * preference to decide whether to filter again.
     */
    public int savedAlbumSort;
    /**
     * Progress code seen on the previous poll. A repeat of it counts as a stall in onLoadProgress.
     */
    public int lastLoadCode;
    /**
     * Time of the first repeated progress code. 0 means no stall is being timed.
     */
    public long firstDelayTime;
    public boolean isDelayNotified;
    /**
     * Set when onLoadProgress receives -1. It lets one empty parse result start polling again
     * instead of ending the load.
     */
    public boolean isReloadPending;
    public boolean isNetworkError;
    public GridLayoutManager gridLayoutManager;
    public WebGridAdapter gridAdapter;
    public TypeTask typeTask;
    public MyDialogBottom bottomDialog;
    public DialogImageType imageTypeDialog;
    public DialogDownList downListDialog;
    public DialogDownZip downZipDialog;
    public DialogCreateAlbum createAlbumDialog;
    /**
     * Column count, written as a side effect of calcSpanCount. imageSize holds the cell size that
     * same call returns.
     */
    public int spanCount;
    public int imageSize;
    /**
     * Theme in effect when colors were last applied. refreshLayout recolors the views only when
     * MainApp.isDarkMode differs from it.
     */
    public boolean wasNightMode;

    /**
     * Builds the views and wires their listeners, then either shows an empty result at once or
     * starts the hidden page load. The order matters: calcSpanCount must run before the
     * GridLayoutManager is made, and the adapter must exist before any load callback can call
     * applyFilter.
     */
    public WebHmgDialog(MainActivity activity, String url, boolean isTabOpen) {
        super(activity);

        // Applies the stored PDF-viewer brightness to this dialog's window, so the grid matches
        // that reading brightness.
        if (PrefPdf.useBright) {
            MainUtil.setScreenBright(getWindow(), PrefPdf.brightValue, PrefPdf.useBright);
        }
        mainActivity = activity;
        context = getContext();
        isInitializing = true;
        wasNightMode = MainApp.isDarkMode;
        this.url = url;
        this.isTabOpen = isTabOpen;
        loadState = 0;

        mainLayout = (MyStatusRelative) View.inflate(context, R.layout.web_grid_layout, null);
        rootView = mainLayout;
        titleIcon = mainLayout.findViewById(R.id.title_icon);
        titleText = mainLayout.findViewById(R.id.title_text);
        typeIcon = mainLayout.findViewById(R.id.icon_type);
        refreshIcon = mainLayout.findViewById(R.id.icon_refresh);
        countView = mainLayout.findViewById(R.id.count_view);
        checkView = mainLayout.findViewById(R.id.icon_check);
        progressBar = mainLayout.findViewById(R.id.progress_bar);
        gridView = mainLayout.findViewById(R.id.grid_view);
        scrollBar = mainLayout.findViewById(R.id.scroll_bar);
        emptyView = mainLayout.findViewById(R.id.empty_view);
        loadView = mainLayout.findViewById(R.id.load_view);
        downView = mainLayout.findViewById(R.id.down_view);
        zipView = mainLayout.findViewById(R.id.zip_view);
        albumView = mainLayout.findViewById(R.id.album_view);
        stateView = mainLayout.findViewById(R.id.state_view);

        // Hands the window to the status layout and registers the layout with the activity.
        // dismiss undoes the registration with setDialogView(null, false).
        mainLayout.setWindow(getWindow());
        mainActivity.setDialogView(mainLayout, true);
        // Colors are picked for the current theme. refreshLayout repeats the same table when the
        // theme changes while the dialog is open.
        if (MainApp.isDarkMode) {
            titleText.setTextColor(-328966);
            countView.setTextColor(-328966);
            titleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
            typeIcon.setImageResource(R.drawable.outline_filter_list_dark_24);
            refreshIcon.setImageResource(R.drawable.outline_refresh_dark_24);
            gridView.setBackgroundColor(-14606047);
            downView.setBackgroundResource(R.drawable.selector_normal_dark);
            zipView.setBackgroundResource(R.drawable.selector_normal_dark);
            albumView.setBackgroundResource(R.drawable.selector_normal_dark);
            stateView.setBackgroundColor(Color.BLACK);
            stateView.setTextColor(-328966);
        } else {
            titleText.setTextColor(Color.BLACK);
            countView.setTextColor(Color.BLACK);
            titleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
            typeIcon.setImageResource(R.drawable.outline_filter_list_black_24);
            refreshIcon.setImageResource(R.drawable.outline_refresh_black_24);
            gridView.setBackgroundColor(-328966);
            downView.setBackgroundResource(R.drawable.selector_normal_gray);
            zipView.setBackgroundResource(R.drawable.selector_normal_gray);
            albumView.setBackgroundResource(R.drawable.selector_normal_gray);
            stateView.setBackgroundColor(-855310);
            stateView.setTextColor(-14784824);
        }

        titleIcon.setOnClickListener(v -> dismiss());

        // Opens the filter picker only when no other child dialog is open. Its callback filters
        // the current imageUrls again with the newly chosen PrefAlbum.imageType.
        typeIcon.setOnClickListener(v -> {
            if (mainActivity == null || hasOpenDialog()) {
                return;
            }
            closeImageTypeDialog();
            imageTypeDialog = new DialogImageType(mainActivity, imgCntItem, () ->
                    applyFilter(PrefAlbum.imageType, imageUrls));
            imageTypeDialog.setOnDismissListener(dialog -> closeImageTypeDialog());
            imageTypeDialog.show();
        });

        refreshIcon.setOnClickListener(v -> {
            // The rotate animation plays on every tap, even when the guards below return early.
            MainUtil.startAnim(context, refreshIcon, R.anim.ic_rotate, false);
            if (progressBar == null || progressBar.isRunning) {
                return;
            }
            // If the last failure was a network error and the network is still off, the user is
            // told so and nothing restarts.
            if (isNetworkError && MainUtil.isNetworkOff(context)) {
                MainUtil.showToast(context, R.string.check_network);
                return;
            }
            isNetworkError = false;
            // A parse is already scheduled, or images are already shown, so only the progress bar
            // restarts.
            if (loadState == 1 || gridAdapter.getImageCount() != 0) {
                startProgress();
                return;
            }
            // Neither loader is busy, so the polling state is reset. Feeding -1 into
            // onLoadProgress marks a reload as pending and, because loadState is now 0, schedules
            // a new parse.
            if ((firstLoad == null || firstLoad.loadTask == null || !firstLoad.isLoading)
                    && (lastLoad == null || lastLoad.loadTask == null || !lastLoad.isLoading)) {
                loadState = 0;
                firstDelayTime = 0;
                isDelayNotified = false;
                onLoadProgress(this, -1);
                startProgress();
            } else {
                startProgress();
            }
        });

        // Works only in select mode. It checks every item unless all are already checked, in which
        // case it clears them all, then refreshes the count label and the bottom buttons.
        checkView.setOnClickListener(v -> {
            if (progressBar == null || progressBar.isRunning) {
                return;
            }
            if (!gridAdapter.mSelectMode) {
                return;
            }
            boolean isSelected = !gridAdapter.isAllChecked();
            checkView.setChecked(isSelected, true);
            gridAdapter.setAllChecked(isSelected, true);
            countView.setText(gridAdapter.mCheckCount + " / " + gridAdapter.getImageCount());
            updateBottomButtons();
        });

        // calcSpanCount fills spanCount, which the layout manager reads on the next line.
        imageSize = calcSpanCount();
        gridLayoutManager = new GridLayoutManager(context, spanCount);
        // Image cells take one column, and any other adapter item spans the whole row. The
        // fallback of 1 covers calls made before the adapter or the manager exists.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (gridAdapter == null || gridLayoutManager == null) {
                    return 1;
                }
                if (gridAdapter.isImageItem(position)) {
                    return 1;
                }
                return gridLayoutManager.getSpanCount();
            }
        });

        gridAdapter = new WebGridAdapter(url, imageSize, gridLayoutManager, 2);
        gridAdapter.mListener = new WebGridAdapter.WebGridListener() {
            @Override
            public void onLoadIndex(int index) {
                if (firstLoad != null) {
                    firstLoad.loadImage(index);
                }
            }

            @Override
            public void onLongClick(int index) {
                if (stateView != null && stateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (gridView == null || gridAdapter == null || index < 0 || index >= gridAdapter.getImageCount()) {
                    return;
                }
                if (!gridAdapter.mSelectMode) {
                    setSelectMode(index, true);
                    return;
                }
                gridAdapter.toggleCheck(index);
                updateBottomButtons();
                if (countView != null) {
                    countView.setText(gridAdapter.mCheckCount + " / " + gridAdapter.getImageCount());
                }
                if (checkView != null) {
                    checkView.setChecked(gridAdapter.isAllChecked(), true);
                }
            }

            @Override
            public void onItemClick(int index) {
                if (gridAdapter == null) {
                    return;
                }
                if (gridAdapter.mSelectMode) {
                    gridAdapter.toggleCheck(index);
                    updateBottomButtons();
                    if (countView != null) {
                        countView.setText(gridAdapter.mCheckCount + " / " + gridAdapter.getImageCount());
                    }
                    if (checkView != null) {
                        checkView.setChecked(gridAdapter.isAllChecked(), true);
                    }
                    return;
                }
                List<String> urls = imageUrls;
                if (mainActivity == null) {
                    return;
                }
                if (urls == null || urls.isEmpty()) {
                    MainUtil.showToast(context, R.string.invalid_path);
                    return;
                }

                Intent intent = MainUtil.getViewerIntent(context);
                intent.putExtra("EXTRA_TYPE", 12);
                intent.putExtra("EXTRA_NAME", title);
                intent.putExtra("EXTRA_INDEX", index);

                // pageType defaults to 1 and changes only when media pages are enabled. For
                // example, an item whose mTypes entry is 2 gives 4 if PrefImage.playGif is set and
                // 3 if not, while entry 1 gives 2.
                int pageType = 1;
                if (MainUtil.useMediaPage(context) && gridAdapter != null) {
                    int type = (gridAdapter.mTypes != null && index >= 0 && index < gridAdapter.mTypes.length) ? gridAdapter.mTypes[index] : 0;
                    if (type == 2) {
                        pageType = PrefImage.playGif ? 4 : 3;
                    } else if (type == 1) {
                        pageType = 2;
                    }
                }
                intent.putExtra("EXTRA_PAGE", pageType);
                intent.putExtra("EXTRA_REFERER", WebHmgDialog.this.url);
                intent.putExtra("EXTRA_PRELOAD", true);
                intent.putExtra("EXTRA_LOAD_TYPE", 2);
                mainActivity.startActivity(intent);
            }

            @Override
            public void onScrollTop() {
                if (gridView == null || gridAdapter == null) {
                    return;
                }
                gridLayoutManager.scrollToPosition(0);
                gridView.post(() -> {
                    if (scrollBar != null) {
                        scrollBar.updateBar();
                    }
                });
            }
        };
        gridView.setSizeListener((view, width, height) -> refreshLayout());
        gridView.setLayoutManager(gridLayoutManager);
        gridView.setAdapter(gridAdapter);
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (gridLayoutManager == null || gridView == null ||
                        scrollBar == null || spanCount == 0) {
                    return;
                }
                int page = (gridLayoutManager.findFirstVisibleItemPosition() / spanCount) + 1;
                int maxItem = gridAdapter.getImageCount();
                int maxPage = (maxItem / spanCount) + 1;
                scrollBar.setScrollPos(page, maxPage);
                if (maxItem != 0 && gridLayoutManager.findFirstVisibleItemPosition() != 0) {
                    gridView.showDivider();
                } else {
                    gridView.hideDivider();
                }
            }
        });

        scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
            @Override
            public void onScrollTo(int page) {
                if (gridAdapter != null && gridLayoutManager != null) {
                    // The scroll bar gives a row from 0, and the jump moves to that row's first
                    // cell. For example, page 2 with 4 columns gives index 8. Indexes outside the
                    // image count are ignored.
                    int index = page * spanCount;
                    if (index >= 0 && index < gridAdapter.getImageCount()) {
                        gridLayoutManager.scrollToPositionWithOffset(index, 0);
                    }
                }
            }

            @Override
            public int getScrollOffset() {
                if (gridView == null) return 0;
                return gridView.computeVerticalScrollOffset();
            }

            @Override
            public int getScrollRange() {
                if (gridView == null) return 0;
                return gridView.computeVerticalScrollRange();
            }

            @Override
            public int getScrollExtent() {
                if (gridView == null) return 0;
                return gridView.computeVerticalScrollExtent();
            }

            @Override
            public void onScrollEnd() {}
        });

        // The three action buttons start disabled and greyed out. updateBottomButtons enables them
        // once the grid is ready.
        downView.setEnabled(false);
        downView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        downView.setOnClickListener(v -> {
            // While the guide flag is set, the guide is shown first. Dismissing it opens the same
            // dialog this button would open: 0 list, 1 zip, 2 album.
            if (PrefAlbum.mGuideDown) {
                showAlbumGuide(this, 0);
                return;
            }
            // In select mode only the checked items are passed; otherwise the adapter's whole list
            // is passed.
            WebGridAdapter adapter = gridAdapter;
            if (adapter == null) return;
            if (adapter.mSelectMode) {
                showDownListDialog(this.url, title, adapter.getCheckedList());
            } else {
                showDownListDialog(this.url, title, adapter.mList);
            }
        });

        zipView.setEnabled(false);
        zipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        zipView.setOnClickListener(v -> {
            if (PrefAlbum.mGuideDown) {
                showAlbumGuide(this, 1);
                return;
            }
            WebGridAdapter adapter = gridAdapter;
            if (adapter == null) return;
            if (adapter.mSelectMode) {
                showDownZipDialog(this.url, title, adapter.getCheckedList());
            } else {
                showDownZipDialog(this.url, title, adapter.mList);
            }
        });

        albumView.setEnabled(false);
        albumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        albumView.setOnClickListener(v -> {
            if (PrefAlbum.mGuideDown) {
                showAlbumGuide(this, 2);
                return;
            }
            WebGridAdapter adapter = gridAdapter;
            if (adapter == null) return;
            if (adapter.mSelectMode) {
                showCreateAlbumDialog(this.url, title, adapter.getCheckedList());
            } else {
                showCreateAlbumDialog(this.url, title, adapter.mList);
            }
        });

        // The state bar counts resolved addresses as "resolved / total". Tapping it only shows a
        // wait message.
        stateView.setText("0 / 0");
        stateView.setVisibility(View.VISIBLE);
        stateView.setOnClickListener(v -> MainUtil.showToast(context, R.string.wait_retry));

        setContentView(mainLayout);
        setCanceledOnTouchOutside(false);

        // A non-network address gets no WebView. The state goes straight to final, and applyFilter
        // runs with the still-null imageUrls, so the empty view shows.
        if (!URLUtil.isNetworkUrl(url)) {
            loadState = 2;
            applyFilter(PrefAlbum.imageType, imageUrls);
        } else {
            // The WebView stays invisible and sits at child index 0, under the grid. Its only job
            // is to load the page for WebHmgTask.
            webView = new WebView(mainActivity);
            webView.resumeTimers();
            webView.setVisibility(View.INVISIBLE);
            webView.setWebViewClient(new LocalWebViewClient());
            MainUtil.initWebView(webView, false);
            mainLayout.addView(webView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webTask = new WebHmgTask(webView, MainUtil.convertUrl(url), new WebHmgTask.HmgTaskListener() {

                @Override
                public void onResult(boolean isNetwork) {
                    if (isNetwork) {
                        isNetworkError = true;
                        MainUtil.showToast(context, R.string.check_network);
                    }
                    loadState = 2;
                    applyFilter(PrefAlbum.imageType, imageUrls);
                }

                @Override
                public void onCancel() {
                    if (loadState == 2) {
                        return;
                    }
                    loadState = 1;
                }

                @Override
                public void onLoaded(List<String> urls, List<String> names, int time) {
                    if (webTask == null) {
                        return;
                    }
                    if (loadState == 2) {
                        return;
                    }
                    loadState = 0;
                    // When the list is empty and the network is up: progress below 100 resumes
                    // polling at that code, and a pending reload is used once to poll again.
                    // Anything else falls through and ends the load.
                    if (urls == null || urls.isEmpty()) {
                        isNetworkError = MainUtil.isNetworkOff(context);
                        if (!isNetworkError) {
                            int code = webTask.getProgress();
                            if (code < 100) {
                                onLoadProgress(WebHmgDialog.this, code);
                                return;
                            }
                            if (isReloadPending) {
                                isReloadPending = false;
                                onLoadProgress(WebHmgDialog.this, code);
                                return;
                            }
                        }
                    }
                    // From here the result is final. An empty list reports a server error first; a
                    // network error is reported only if there was no server error.
                    loadState = 2;
                    if (urls == null || urls.isEmpty()) {
                        if (!isNetworkError) {
                            isNetworkError = MainUtil.isNetworkOff(context);
                        }
                        if (webTask.mHasError) {
                            MainUtil.showToast(context, R.string.server_error);
                        } else if (isNetworkError) {
                            MainUtil.showToast(context, R.string.check_network);
                        }
                    }
                    // stays true when no page loader is started
                    boolean noLoader = true;
                    if (urls != null && !urls.isEmpty()) {
                        // The title is the page title with a fixed site suffix cut off. The length
                        // check keeps a title that is nothing but the suffix. With no page title,
                        // a file-safe name is made from the URL.
                        String titleTemp = WebHmgDialog.this.url;
                        if (webView != null) {
                            String pageTitle = MainUtil.getTitleText(webView.getTitle(), true);
                            if (!TextUtils.isEmpty(pageTitle)) {
                                titleTemp = pageTitle;
                                int originLen = " | Hitomi.la".length();
                                if (titleTemp.length() > originLen &&
                                        titleTemp.endsWith(" | Hitomi.la")) {
                                    titleTemp = titleTemp.substring(0, titleTemp.length() - originLen);
                                }
                            } else {
                                titleTemp = MainUtil.getUrlName(titleTemp, true);
                                titleTemp = MainUtil.getSafeName(titleTemp);
                            }
                        } else {
                            titleTemp = MainUtil.getUrlName(titleTemp, true);
                            titleTemp = MainUtil.getSafeName(titleTemp);
                        }
                        title = titleTemp;
                        // Once addresses are in hand the page is no longer needed. The task and
                        // WebView are torn down, and the client is detached before destroy.
                        if (webTask != null) {
                            webTask.onDestroy();
                            webTask = null;
                        }
                        if (webView != null) {
                            webView.setWebViewClient(null);
                            webView.destroy();
                            if (mainLayout != null) {
                                mainLayout.removeView(webView);
                            }
                            webView = null;
                        }
                        // Finds the first and last entries whose address is not yet a network
                        // address, and takes their names as loader inputs. For example, [net, a,
                        // net, b] gives firstPage 1 and lastPage 3; a single such entry makes both
                        // point to the same name.
                        String firstNetworkUrl = null;
                        String lastNetworkUrl = null;
                        int firstPage = -1;
                        int lastPage = -1;
                        int imgCnt = urls.size();
                        for (int i = 0; i < imgCnt; i++) {
                            String imgUrl = urls.get(i);
                            if (URLUtil.isNetworkUrl(imgUrl)) {
                                continue;
                            }
                            if (firstPage == -1) {
                                firstNetworkUrl = names.get(i);
                                lastNetworkUrl = firstNetworkUrl;
                                firstPage = i;
                                lastPage = firstPage;
                            } else {
                                if (i < firstPage) {
                                    firstNetworkUrl = names.get(i);
                                    firstPage = i;
                                }
                                if (i > lastPage) {
                                    lastNetworkUrl = names.get(i);
                                    lastPage = i;
                                }
                            }
                        }
                        // The same lists and count item are also stored on the DataUrl singleton.
                        DataUrl.ImgCntItem item = new DataUrl.ImgCntItem();
                        item.count = imgCnt;
                        imageUrls = urls;
                        imgCntItem = item;
                        DataUrl dataUrl = DataUrl.getInstance();
                        dataUrl.urlList = urls;
                        dataUrl.nameList = names;
                        dataUrl.cntItem = item;
                        if (!TextUtils.isEmpty(firstNetworkUrl)) {
                            // Starts the loader that begins from the first unresolved name. Each
                            // resolved address replaces the entry at its index in imageUrls and in
                            // the grid, then the state bar is recounted.
                            firstLoad = new WebHmgLoad(mainActivity, mainLayout, firstNetworkUrl, true,
                                    new WebLoadWrap.EmgLoadListener() {
                                        @Override
                                        public void onLoaded(int index, String imgUrl) {
                                            if (gridAdapter == null || imageUrls == null ||
                                                    index < 0 || index >= imageUrls.size()) {
                                                return;
                                            }
                                            imageUrls.set(index, imgUrl);
                                            gridAdapter.setItem(index, imgUrl);
                                            updateStateText();
                                        }

                                        @Override
                                        public void onComplete() {
                                            if (gridAdapter == null) {
                                                return;
                                            }
                                            if (!allNetworkUrls) {
                                                allNetworkUrls = true;
                                                gridAdapter.notifyDataSetChanged();
                                            }
                                            if (stateView != null && stateView.getVisibility() != View.GONE) {
                                                stateView.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                            noLoader = false;
                        }
                        if (!TextUtils.isEmpty(lastNetworkUrl)) {
                            // A second loader that begins from the last unresolved name, flagged
                            // false. Its callbacks write into the same list and grid as
                            // firstLoad's.
                            lastLoad = new WebHmgLoad(mainActivity, mainLayout, lastNetworkUrl, false,
                                    new WebLoadWrap.EmgLoadListener() {
                                        @Override
                                        public void onLoaded(int index, String imgUrl) {
                                            if (gridAdapter == null || imageUrls == null ||
                                                    index < 0 || index >= imageUrls.size()) {
                                                return;
                                            }
                                            imageUrls.set(index, imgUrl);
                                            gridAdapter.setItem(index, imgUrl);
                                            updateStateText();
                                        }

                                        @Override
                                        public void onComplete() {
                                            if (gridAdapter == null) {
                                                return;
                                            }
                                            if (!allNetworkUrls) {
                                                allNetworkUrls = true;
                                                gridAdapter.notifyDataSetChanged();
                                            }
                                            if (stateView != null && stateView.getVisibility() != View.GONE) {
                                                stateView.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                            noLoader = false;
                        }
                        if (stateView != null) {
                            stateView.setText("0 / 0");
                        }
                        // Every entry was already a network address, so no loader will report.
                        // Counting now lets the state bar hide itself.
                        if (noLoader) {
                            updateStateText();
                        }
                    }
                    // Runs for every final result. imageUrls is still null when the list came back
                    // empty, which leaves the grid empty.
                    applyFilter(PrefAlbum.imageType, imageUrls);
                }
            });
            startProgress();
            // The first load is posted so it runs after the dialog's layout pass. The null check
            // covers a dismiss that happens before then.
            mainLayout.post(() -> {
                if (webView == null) {
                    return;
                }
                loadState = 0;
                webView.loadUrl(this.url);
            });
        }

        // On this first call only isInitializing is cleared.
        onShowRefresh();
    }

    public static void showAlbumGuide(WebHmgDialog dialog, int value) {
        if (!PrefAlbum.mGuideDown) {
            return;
        }
        if (dialog.mainActivity == null || dialog.hasOpenDialog()) {
            return;
        }
        dialog.closeGuideDialog();

        View guideView = View.inflate(dialog.context,
                R.layout.dialog_confirm, null);
        TextView titleView = guideView.findViewById(R.id.guide_1_title);
        TextView textView = guideView.findViewById(R.id.guide_1_text);
        TextView guideView3 = guideView.findViewById(R.id.important_text);
        MyLineFrame confirmView = guideView.findViewById(R.id.confirm_view);
        MyButtonCheck checkView = guideView.findViewById(R.id.confirm_check);
        TextView confirmText = guideView.findViewById(R.id.confirm_text);
        TextView applyView = guideView.findViewById(R.id.apply_view);

        titleView.setText(R.string.right_title);
        StringBuilder builder = new StringBuilder();
        builder.append(dialog.context.getString(R.string.guide_right_1)).append(" ");
        builder.append(dialog.context.getString(R.string.guide_right_2)).append(" ");
        builder.append(dialog.context.getString(R.string.guide_right_3));
        textView.setText(builder.toString());
        guideView3.setText(R.string.important_copyright);
        guideView3.setVisibility(View.VISIBLE);

        if (MainApp.isDarkMode) {
            titleView.setTextColor(-328966);
            textView.setTextColor(-328966);
            guideView3.setTextColor(-328966);
            confirmText.setTextColor(-328966);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            titleView.setTextColor(Color.BLACK);
            textView.setTextColor(Color.BLACK);
            guideView3.setTextColor(Color.BLACK);
            confirmText.setTextColor(Color.BLACK);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }

        confirmView.setVisibility(View.VISIBLE);
        // The row and the check icon toggle the same state. Either one enables the apply button
        // and recolors it to match.
        confirmView.setOnClickListener(v -> {
            if (checkView.checked) {
                checkView.setChecked(false, true);
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            } else {
                checkView.setChecked(true, true);
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            }
        });
        checkView.setOnClickListener(v -> {
            if (checkView.checked) {
                checkView.setChecked(false, true);
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            } else {
                checkView.setChecked(true, true);
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            }
        });

        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        applyView.setOnClickListener(v -> {
            if (checkView.checked) {
                PrefAlbum.mGuideDown = false;
                PrefSet.setBoolean(0, dialog.context, "mGuideDown", false);
            }
            dialog.closeGuideDialog();
        });

        dialog.bottomDialog = new MyDialogBottom(dialog.mainActivity);
        dialog.bottomDialog.setContentView(guideView);
        // Any dismissal, not only apply, opens the chosen dialog. closeGuideDialog runs first so
        // bottomDialog is null, because the show methods refuse while hasOpenDialog is true.
        dialog.bottomDialog.setOnDismissListener(d -> {
            dialog.closeGuideDialog();
            if (value == 0) {
                openDownList(dialog);
            } else if (value == 1) {
                openDownZip(dialog);
            } else {
                openCreateAlbum(dialog);
            }
        });
        dialog.bottomDialog.show();
    }

    // Polls the page progress and starts parsing once it has settled.
    public static void onLoadProgress(WebHmgDialog dialog, int code) {
        // -1 comes from a finished page or a manual refresh, and marks a reload as pending. 100
        // goes straight to scheduling the parse. Any other code is polled every 400 ms: a repeated
        // code keeps polling, and a new code below 30 keeps polling. A new code of 30 or more
        // schedules the parse.
        if (dialog.gridView == null || dialog.loadState == 2) {
            return;
        }
        if (code == -1) {
            dialog.lastLoadCode = code;
            dialog.isReloadPending = true;
        } else if (code == 100) {

        } else {
            // A stall is timed from the first repeat. A repeat more than 5000 ms later shows one
            // delay message per load, because isDelayNotified stays set until refresh clears it.
            if (dialog.lastLoadCode == code) {
                if (!dialog.isDelayNotified) {
                    long time = System.currentTimeMillis();
                    if (dialog.firstDelayTime == 0) {
                        dialog.firstDelayTime = time;
                    } else if (time - dialog.firstDelayTime > 5000) {
                        dialog.isDelayNotified = true;
                        MainUtil.showToast(dialog.context, R.string.server_delay);
                    }
                }
                dialog.loadView.postDelayed(() -> {
                    if (dialog.webTask == null) return;
                    int progress = dialog.webTask.getProgress();
                    onLoadProgress(dialog, progress);
                }, 400);
                return;
            }
            dialog.lastLoadCode = code;
            dialog.firstDelayTime = 0;
            if (code < 30) {
                dialog.loadView.postDelayed(() -> {
                    if (dialog.webTask == null) return;
                    int progress = dialog.webTask.getProgress();
                    onLoadProgress(dialog, progress);
                }, 400);
                return;
            }
        }
        // Only the first caller in state 0 schedules a parse, which moves the state to 1. The 200
        // ms delayed parse is skipped if the task is gone or the result has already become final.
        if (dialog.loadState == 0) {
            dialog.loadState = 1;
            dialog.loadView.postDelayed(() -> {
                if (dialog.webTask == null) return;
                if (dialog.loadState == 2) return;
                dialog.webTask.loadPageHtml(dialog.context, dialog.url, dialog.isTabOpen);
            }, 200);
        }
    }

    /**
     * Called after the guide closes. Passes the checked items in select mode and the full list
     * otherwise; openDownZip and openCreateAlbum follow the same rule.
     */
    public static void openDownList(WebHmgDialog dialog) {
        WebGridAdapter adapter = dialog.gridAdapter;
        if (adapter == null) {
            return;
        }
        if (adapter.mSelectMode) {
            dialog.showDownListDialog(dialog.url, dialog.title, adapter.getCheckedList());
        } else {
            dialog.showDownListDialog(dialog.url, dialog.title, adapter.mList);
        }
    }

    public static void openDownZip(WebHmgDialog dialog) {
        WebGridAdapter adapter = dialog.gridAdapter;
        if (adapter == null) {
            return;
        }
        if (adapter.mSelectMode) {
            dialog.showDownZipDialog(dialog.url, dialog.title, adapter.getCheckedList());
        } else {
            dialog.showDownZipDialog(dialog.url, dialog.title, adapter.mList);
        }
    }

    public static void openCreateAlbum(WebHmgDialog dialog) {
        WebGridAdapter adapter = dialog.gridAdapter;
        if (adapter == null) {
            return;
        }
        if (adapter.mSelectMode) {
            dialog.showCreateAlbumDialog(dialog.url, dialog.title, adapter.getCheckedList());
        } else {
            dialog.showCreateAlbumDialog(dialog.url, dialog.title, adapter.mList);
        }
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        releaseResources(true);

        if (titleIcon != null) {
            titleIcon.release();
            titleIcon = null;
        }
        if (typeIcon != null) {
            typeIcon.release();
            typeIcon = null;
        }
        if (refreshIcon != null) {
            refreshIcon.release();
            refreshIcon = null;
        }
        if (checkView != null) {
            checkView.release();
            checkView = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (gridView != null) {
            gridView.release();
            gridView = null;
        }
        if (scrollBar != null) {
            scrollBar.release();
            scrollBar = null;
        }
        if (emptyView != null) {
            emptyView.release();
            emptyView = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (downView != null) {
            downView.release();
            downView = null;
        }
        if (zipView != null) {
            zipView.release();
            zipView = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        if (mainActivity != null) {
            mainActivity.setDialogView(null, false);
            mainActivity = null;
        }
        context = null;
        mainLayout = null;
        titleText = null;
        countView = null;
        albumView = null;
        gridLayoutManager = null;
        stateView = null;

        url = null;
        title = null;
        imageUrls = null;
        imgCntItem = null;
        if (gridAdapter != null) {
            gridAdapter.release();
            gridAdapter = null;
        }
        super.dismiss();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null || scrollBar == null) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollBar.onTouchUp();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Type is a bit mask of the extensions to keep. 0 keeps nothing: the toast reports the whole
     * list as filtered and the grid is set empty. 126 is the sum of all six bits TypeTask tests,
     * so the list is set directly. Any other mask is filtered on a background TypeTask, and this
     * method returns early.
     */
    public final void applyFilter(int type, List<String> newList) {
        // A previous filter run is cancelled so its late result cannot replace this one.
        if (typeTask != null && typeTask.status != MyAsyncTask.Status.FINISHED) {
            typeTask.cancel(false);
        }
        typeTask = null;
        filteredCount = 0;
        boolean isNull = !(newList != null && newList.size() > 0);
        boolean noneType = (isNull || type == 0);
        if (!isNull && type == 0) {
            filteredCount = newList.size();
            String filterStr = String.format(Locale.US, context.getString(
                    R.string.filtered_image), filteredCount);
            MainUtil.showToastText(0, context, filterStr);
        }
        if (!noneType && type != 126) {
            typeTask = new TypeTask(this, newList, type);
            typeTask.execute();
            return;
        }
        if (gridAdapter == null) {
            return;
        }
        gridAdapter.setList(noneType ? null : newList);
        if (loadView != null) {
            loadView.hide(true);
        }
        // Enabling waits until the result is final and no filter task is pending, so a filter run
        // started during loading does not unlock the buttons early.
        if (isGridReady()) {
            gridView.setEnabled(true);
            progressBar.setIncrease(2);
            updateBottomButtons();
        }
    }

    // Adds columns until a cell is no larger than the maximum size; returns the cell size.
    public final int calcSpanCount() {
        // For example, with a window width of 1080, a spacing of 8 and a maximum of 300: 3 columns
        // give (1080 - 32) / 3 = 349, which is too large, and 4 columns give (1080 - 40) / 4 =
        // 260, so 260 is returned with spanCount 4.
        int width = MainUtil.getWindowWidth(mainActivity);
        spanCount = 3;
        int margin = (width - ((spanCount + 1) * (MainApp.gridSpace))) / spanCount;
        while (margin > MainApp.gridMaxSize) {
            spanCount++;
            margin = (width - ((spanCount + 1) * (MainApp.gridSpace))) / spanCount;
        }
        return margin;
    }

    /**
     * Each close method dismisses its dialog if it is showing and always clears the field.
     * Clearing the field is what lets hasOpenDialog return false again.
     */
    public final void closeCreateAlbumDialog() {
        if (createAlbumDialog != null && createAlbumDialog.isShowing()) {
            createAlbumDialog.dismiss();
        }
        createAlbumDialog = null;
    }

    public final void closeDownListDialog() {
        if (downListDialog != null && downListDialog.isShowing()) {
            downListDialog.dismiss();
        }
        downListDialog = null;
    }

    public final void closeDownZipDialog() {
        if (downZipDialog != null && downZipDialog.isShowing()) {
            downZipDialog.dismiss();
        }
        downZipDialog = null;
    }

    public final void closeGuideDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog = null;
    }

    public final void closeImageTypeDialog() {
        if (imageTypeDialog != null && imageTypeDialog.isShowing()) {
            imageTypeDialog.dismiss();
        }
        imageTypeDialog = null;
    }

    /**
     * Returns false after dismiss, because progressBar is then null. Otherwise the grid is ready
     * only in the final load state with no filter task pending.
     */
    public final boolean isGridReady() {
        if (progressBar == null) {
            return false;
        }
        return loadState == 2 && typeTask == null;
    }

    @Override
    public final void onBackPressed() {
        if (gridAdapter != null && gridAdapter.mSelectMode) {
            setSelectMode(-1, false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Any child-dialog field that is still set blocks opening another one. The fields are cleared
     * by the close methods, which the dismiss listeners call.
     */
    public final boolean hasOpenDialog() {
        if (bottomDialog != null) {
            return true;
        }
        if (imageTypeDialog != null) {
            return true;
        }
        if (downListDialog != null) {
            return true;
        }
        if (downZipDialog != null) {
            return true;
        }
        return createAlbumDialog != null;
    }

    /**
     * Runs on every grid size change. It resets columns and cell size only when they differ, and
     * recolors everything when the theme has switched since the last pass.
     */
    public final void refreshLayout() {
        if (gridAdapter == null || gridLayoutManager == null) {
            return;
        }
        imageSize = calcSpanCount();
        if (gridLayoutManager.getSpanCount() != spanCount) {
            gridLayoutManager.setSpanCount(spanCount);
        }
        if (gridAdapter.mImageSize != imageSize) {
            gridAdapter.mImageSize = imageSize;
            gridAdapter.notifyDataSetChanged();
        }

        if (wasNightMode != MainApp.isDarkMode) {
            wasNightMode = MainApp.isDarkMode;
            if (mainLayout != null) {
                mainLayout.applyColor(getWindow(), MainApp.isDarkMode ? Color.BLACK : -855310);
                if (MainApp.isDarkMode) {
                    titleText.setTextColor(-328966);
                    countView.setTextColor(-328966);
                    titleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
                    typeIcon.setImageResource(R.drawable.outline_filter_list_dark_24);
                    refreshIcon.setImageResource(R.drawable.outline_refresh_dark_24);
                    gridView.setBackgroundColor(-14606047);
                    downView.setBackgroundResource(R.drawable.selector_normal_dark);
                    zipView.setBackgroundResource(R.drawable.selector_normal_dark);
                    albumView.setBackgroundResource(R.drawable.selector_normal_dark);
                    stateView.setBackgroundColor(Color.BLACK);
                    stateView.setTextColor(-328966);
                } else {
                    titleText.setTextColor(Color.BLACK);
                    countView.setTextColor(Color.BLACK);
                    titleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
                    typeIcon.setImageResource(R.drawable.outline_filter_list_black_24);
                    refreshIcon.setImageResource(R.drawable.outline_refresh_black_24);
                    gridView.setBackgroundColor(-328966);
                    downView.setBackgroundResource(R.drawable.selector_normal_gray);
                    zipView.setBackgroundResource(R.drawable.selector_normal_gray);
                    albumView.setBackgroundResource(R.drawable.selector_normal_gray);
                    stateView.setBackgroundColor(-855310);
                    stateView.setTextColor(-14784824);
                }
                // Button text colors follow each button's enabled state, so the disabled grey
                // survives a theme switch.
                if (downView.isEnabled()) {
                    downView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                } else {
                    downView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                }
                if (zipView.isEnabled()) {
                    zipView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                } else {
                    zipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                }
                if (albumView.isEnabled()) {
                    albumView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                } else {
                    albumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                }
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * On exit, tears down child dialogs, the filter task, the page task and both loaders.
     * Otherwise it only saves the current filter type for onShowRefresh to compare with later.
     */
    public final void releaseResources(boolean isExit) {
        if (isExit) {
            closeGuideDialog();
            closeImageTypeDialog();
            closeDownListDialog();
            closeDownZipDialog();
            closeCreateAlbumDialog();
            if (typeTask != null && typeTask.status != MyAsyncTask.Status.FINISHED) {
                typeTask.cancel(false);
            }
            typeTask = null;
            if (webTask != null) {
                webTask.onDestroy();
                webTask = null;
            }
            if (firstLoad != null) {
                firstLoad.release();
                firstLoad = null;
            }
            if (lastLoad != null) {
                lastLoad.release();
                lastLoad = null;
            }
        } else {
            savedAlbumSort = PrefAlbum.imageType;
        }
    }

    /**
     * After the first call, re-enables a ready grid, and filters again only when the filter type
     * changed since releaseResources(false) and the change affects imgCntItem.
     */
    public final void onShowRefresh() {
        if (!isInitializing) {
            if (isGridReady()) {
                gridView.setEnabled(true);
                progressBar.setIncrease(2);
                updateBottomButtons();
            }
            if (savedAlbumSort != PrefAlbum.imageType &&
                    MainUtil.isImageTypeChanged(imgCntItem, savedAlbumSort, PrefAlbum.imageType)) {
                applyFilter(PrefAlbum.imageType, imageUrls);
            }
        }
        isInitializing = false;
    }

    /**
     * In select mode, the buttons are enabled only when at least one item is checked and the grid
     * is ready. Outside it, they need at least one image and a ready grid, and the empty view
     * tracks whether any image is shown.
     */
    public final void updateBottomButtons() {
        if (gridAdapter == null || downView == null) {
            return;
        }
        if (gridAdapter.mSelectMode) {
            boolean isReset = gridAdapter.mCheckCount > 0;
            if (isReset) {
                isReset = isGridReady();
            }
            if (isReset) {
                downView.setEnabled(true);
                zipView.setEnabled(true);
                albumView.setEnabled(true);
                downView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                zipView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                albumView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            } else {
                downView.setEnabled(false);
                zipView.setEnabled(false);
                albumView.setEnabled(false);
                downView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                zipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                albumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            }
            return;
        }
        boolean isReset = false;
        if (gridAdapter.getImageCount() > 0) {
            emptyView.hide();
            isReset = isGridReady();
        } else {
            emptyView.show();
        }
        if (isReset) {
            downView.setEnabled(true);
            zipView.setEnabled(true);
            albumView.setEnabled(true);
            downView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            zipView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            albumView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
        } else {
            downView.setEnabled(false);
            zipView.setEnabled(false);
            albumView.setEnabled(false);
            downView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            zipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            albumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        }
    }

    /**
     * The bar keeps running while the load state is not final. It reports no numeric progress.
     */
    public final void startProgress() {
        if (progressBar == null) {
            return;
        }
        progressBar.startProgress(true, 1, new MyProgressBar.MyProgressListener() {
            @Override
            public int getProgress() {
                return 0;
            }

            @Override
            public void onDone() {

            }

            @Override
            public boolean isRunning() {
                return loadState != 2;
            }
        });
    }

    /**
     * Counts resolved addresses on a new thread and posts the label back to the UI. For example, 9
     * network addresses among 12 entries show "9 / 12"; when the count reaches the total,
     * allNetworkUrls is set and the bar hides.
     */
    public final void updateStateText() {
        if (stateView == null) {
            return;
        }
        if (allNetworkUrls) {
            stateView.setVisibility(View.GONE);
            return;
        }
        if (imageUrls == null || imageUrls.isEmpty()) {
            stateView.setVisibility(View.VISIBLE);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // counts the images whose address is already resolved
                int count = 0;
                List<String> urlList = imageUrls;
                if (urlList == null) {
                    return;
                }
                if (urlList != null && !urlList.isEmpty()) {
                    for (String imgUrl : urlList) {
                        if (URLUtil.isNetworkUrl(imgUrl)) {
                            count++;
                        }
                    }
                }
                int total = urlList.size();
                if (count >= total) {
                    allNetworkUrls = true;
                }
                if (stateView == null) {
                    return;
                }
                int curCount = count;
                stateView.post(() -> {
                    if (stateView == null) {
                        return;
                    }
                    if (allNetworkUrls) {
                        stateView.setVisibility(View.GONE);
                        return;
                    }
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setText(curCount + " / " + total);
                });
            }
        }.start();
    }

    /**
     * Does nothing if the adapter is already in the requested mode. id is the item passed to the
     * adapter, and -1 is used when leaving. The filter and refresh icons animate out while the
     * count and check-all icons animate in, and the reverse on exit.
     */
    public final void setSelectMode(int id, boolean isSelect) {
        if (gridAdapter == null) {
            return;
        }
        if (isSelect == gridAdapter.mSelectMode) {
            return;
        }
        gridAdapter.setSelectMode(id, isSelect);
        updateBottomButtons();
        if (isSelect) {
            if (countView != null) {
                countView.setText(gridAdapter.mCheckCount + " / " + gridAdapter.getImageCount());
            }
            if (checkView != null) {
                checkView.setChecked(gridAdapter.isAllChecked(), true);
            }
            if (typeIcon != null) {
                MainUtil.startAnim(context, typeIcon, R.anim.ic_scale_out, true);
            }
            if (refreshIcon != null) {
                MainUtil.startAnim(context, refreshIcon, R.anim.ic_rotate_out, true);
            }
            if (countView != null) {
                MainUtil.startAnim(context, countView, R.anim.ic_scale_in, false);
            }
            if (checkView != null) {
                MainUtil.startAnim(context, checkView, R.anim.ic_rotate_in, false);
            }
        } else {
            if (typeIcon != null) {
                MainUtil.startAnim(context, typeIcon, R.anim.ic_scale_in, false);
            }
            if (refreshIcon != null) {
                MainUtil.startAnim(context, refreshIcon, R.anim.ic_rotate_in, false);
            }
            if (countView != null) {
                MainUtil.startAnim(context, countView, R.anim.ic_scale_out, true);
            }
            if (checkView != null) {
                MainUtil.startAnim(context, checkView, R.anim.ic_rotate_out, true);
            }
        }
    }

    /**
     * The url argument is only checked for emptiness; the dialog receives the field url. Finishing
     * the dialog's action leaves select mode. showDownListDialog and showDownZipDialog work the
     * same way.
     */
    public final void showCreateAlbumDialog(String url, String title, List<String> list) {
        if (mainActivity == null) return;
        if (hasOpenDialog()) return;
        closeCreateAlbumDialog();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            if (list == null || list.isEmpty()) {
                MainUtil.showToast(context, R.string.no_image);
                return;
            }
            createAlbumDialog = new DialogCreateAlbum(mainActivity, title, list, this.url, () -> setSelectMode(-1, false));
            createAlbumDialog.setOnDismissListener(dialog -> closeCreateAlbumDialog());
            createAlbumDialog.show();
        } else {
            MainUtil.showToast(context, R.string.invalid_url);
        }
    }

    public final void showDownListDialog(String url, String title, List<String> list) {
        if (mainActivity == null) return;
        if (hasOpenDialog()) return;
        closeDownListDialog();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            if (list == null || list.isEmpty()) {
                MainUtil.showToast(context, R.string.no_image);
                return;
            }
            downListDialog = new DialogDownList(mainActivity, title, list, this.url, () -> setSelectMode(-1, false));
            downListDialog.setOnDismissListener(dialog -> closeDownListDialog());
            downListDialog.show();
        } else {
            MainUtil.showToast(context, R.string.invalid_url);
        }
    }

    public final void showDownZipDialog(String url, String title, List<String> list) {
        if (mainActivity == null) return;
        if (hasOpenDialog()) return;
        closeDownZipDialog();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            if (list == null || list.isEmpty()) {
                MainUtil.showToast(context, R.string.no_image);
                return;
            }
            downZipDialog = new DialogDownZip(mainActivity, title, list, this.url, () -> setSelectMode(-1, false));
            downZipDialog.setOnDismissListener(dialog -> closeDownZipDialog());
            downZipDialog.show();
        } else {
            MainUtil.showToast(context, R.string.invalid_url);
        }
    }

    /**
     * Filters a list by file extension off the main thread. It holds the dialog only weakly, so a
     * dismissed dialog can be collected while the task runs.
     */
    public static class TypeTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<WebHmgDialog> dialogRef;
        public List<String> sourceList;
        public int filterType;

        public ArrayList filteredList;
        public TypeTask(WebHmgDialog dialog, List<String> urlList, int type) {
            dialogRef = new WeakReference<>(dialog);
            WebHmgDialog hmgDialog = dialogRef.get();
            if (hmgDialog == null) {
                return;
            }
            sourceList = urlList;
            filterType = type;
            // The loading cover appears and the grid is disabled until onPostExecute or
            // onCancelled undoes both.
            if (hmgDialog.loadView != null) {
                hmgDialog.loadView.setBackColor(0);
                hmgDialog.loadView.show(true, 1.0f, 400);
            }
            if (hmgDialog.gridView != null) {
                hmgDialog.gridView.setEnabled(false);
            }
        }

        @Override
        public final Void doInBackground(Void[] params) {
            if (dialogRef == null || dialogRef.get() == null || cancelled ||
                    filterType == 0) {
                return null;
            }
            if (sourceList == null || sourceList.isEmpty()) {
                return null;
            }
            if (filterType == 126) {
                filteredList = new ArrayList(sourceList);
                return null;
            }
            filteredList = new ArrayList<>();
            // Iterates a copy, so loaders writing into the source list do not change the entries
            // seen mid-run. For example, with filter type 6 (2 | 4), "a.png" maps to 4 and is
            // kept, while "b.gif" maps to 8 and is dropped.
            List<String> listTemp2 = new ArrayList(sourceList);
            for (String path : listTemp2) {
                if (cancelled) {
                    return null;
                }
                // Each path is kept when the bit of its extension is set: 2 jpg, 4 png, 8 gif,
                // 0x10 webp, 0x20 any other, 0x40 none.
                String ext = MainUtil.getFileExtension(path, true);
                int bit = TextUtils.isEmpty(ext) ? 0x40 : ext.equals("jpg") ? 2 : ext.equals("png") ? 4
                        : ext.equals("gif") ? 8 : ext.equals("webp") ? 0x10 : 0x20;
                if ((filterType & bit) == bit) {
                    filteredList.add(path);

                }
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (dialogRef == null) {
                return;
            }
            WebHmgDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            dialog.typeTask = null;
            if (dialog.loadView != null) {
                dialog.loadView.hide(true);
            }
            if (dialog.isGridReady()) {
                dialog.gridView.setEnabled(true);
                dialog.progressBar.setIncrease(2);
                dialog.updateBottomButtons();
            }
        }

        @Override
        public final void onPostExecute(Void result) {
            if (dialogRef == null) {
                return;
            }
            WebHmgDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            dialog.typeTask = null;
            if (dialog.gridAdapter == null) {
                return;
            }
            if (!cancelled) {
                int size = sourceList == null ? 0 : sourceList.size();
                int nowSize = filteredList == null ? 0 : filteredList.size();
                if (size > nowSize) {
                    dialog.filteredCount = size - nowSize;
                    String filterStr = String.format(Locale.US, dialog.context.getString(
                            R.string.filtered_image), dialog.filteredCount);
                    MainUtil.showToastText(0, dialog.context, filterStr);
                }
                dialog.gridAdapter.setList(filteredList);
            }

            if (dialog.loadView != null) {
                dialog.loadView.hide(true);
            }
            if (dialog.isGridReady()) {
                dialog.gridView.setEnabled(true);
                dialog.progressBar.setIncrease(2);
                dialog.updateBottomButtons();
            }
        }
    }

    /**
     * Keeps navigation inside the hidden WebView and passes load events and errors on to this
     * dialog's polling and task.
     */
    public class LocalWebViewClient extends WebViewClient {
        @Override
        public final void onPageStarted(WebView view, String newUrl, Bitmap favicon) {
            if (webView == null) {
                return;
            }
            MainUtil.onWebPageLoad();
            if (URLUtil.isNetworkUrl(newUrl)) {
                url = newUrl;
            }
        }

        @Override
        public final void onPageFinished(WebView view, String newUrl) {
            if (webView == null) {
                return;
            }
            if (!URLUtil.isNetworkUrl(newUrl)) {
                webView.postDelayed(() -> {
                    if (webView == null) return;
                    loadState = 0;
                    webView.loadUrl(url);
                }, 1000);
                return;
            }
            MainUtil.onWebPageLoad();
            webView.clearCache(false);
            url = newUrl;
            onLoadProgress(WebHmgDialog.this, -1);
        }

        @Override
        public final void onReceivedError(WebView view, int errNum, String description, String failingUrl) {
            super.onReceivedError(view, errNum, description, failingUrl);
            if (webTask == null) {
                return;
            }
            webTask.updateError(errNum);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (error == null || request == null || !request.isForMainFrame()) {
                return;
            }
            if (webTask == null) {
                return;
            }
            webTask.updateError(error.getErrorCode());
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request != null) {
                request.getUrl();
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (webView == null) {
                return true;
            }
            if (request == null) {
                return true;
            }
            if (request.getUrl() == null) {
                return true;
            }
            String path = request.getUrl().toString();
            if (TextUtils.isEmpty(path)) {
                return true;
            }
            webView.loadUrl(path);
            return true;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String redirectUrl) {
            if (webView == null) {
                return true;
            }
            if (TextUtils.isEmpty(redirectUrl)) {
                return true;
            }
            webView.loadUrl(redirectUrl);
            return true;
        }
    }
}
