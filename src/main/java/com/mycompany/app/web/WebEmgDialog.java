/*
 * Shows a full-screen grid of the images found on a web page and lets the user open, cast,
 * download, zip or add them to an album. For a network address, a hidden WebView loads the page.
 * onProgress polls the extraction task's progress, starts WebEmgTask once the page is ready
 * enough, and retries when progress stalls or the result is empty. applyWebViewList turns the
 * result into a list of placeholder names with the known original in place, stores it in DataUrl,
 * and starts two WebEmgLoad jobs that swap in originals from both ends. applyFilter then hands the
 * list to the adapter, directly or through TypeTask, and isLoadFinished (loadState 2 with no
 * filter task) decides whether the action buttons are enabled. dismiss tears all of this down, so
 * callbacks check fields for null because they may arrive after it.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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

import com.google.android.gms.cast.framework.CastSession;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.dialog.DialogAdNative;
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
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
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

// 웹 페이지 이미지 그리드 다이얼로그
public class WebEmgDialog extends DialogCast {
    public static final int DEFAULT_INDEX = 0;

    public MainActivity activity;
    public Context context2;
    public WebGridDialog.WebImgListener imgListener;

    public MyStatusRelative statusView;
    public MyButtonImage titleIcon;
    public TextView titleText;
    public MyButtonImage typeIcon;
    public MyButtonImage refreshIcon;
    public TextView countView;
    public MyButtonCheck checkIcon;

    public MyProgressBar progressBar;
    public MyRecyclerView gridView;
    public GridLayoutManager layoutManager;
    public WebGridAdapter adapter;
    public MyScrollBar scrollBar;
    public MyFadeImage emptyView;
    public MyCoverView loadView;

    public MyLineText downView;
    public MyLineText zipView;
    public TextView albumView;

    public TextView stateView;
    /**
     * Becomes true once either original-image loader reports completion, or once updateStateView
     * finds every entry is a network address. After that the state bar stays hidden.
     */
    public boolean loadDone;

    public MyAdNative adNative;

    /**
     * Set while the cast controls are opened behind a native ad, and cleared again by onStartUp.
     * AdDismissListener keeps the ad view alive while it is set.
     */
    public boolean adLocked;
    public DialogDownList downListDialog;
    public DialogImageType typeDialog;
    public DialogDownZip downZipDialog;
    public DialogCreateAlbum createAlbumDialog;
    public MyDialogBottom bottomDialog;
    public DialogAdNative adNativeDialog;

    /**
     * True only until the first onStartUp call, which the constructor makes. Later onStartUp calls
     * therefore know they are a return to an already built dialog.
     */
    public boolean isInit;
    /**
     * Theme applied at the last colour pass. updateGridSize compares it with MainApp.isDarkMode so
     * the views are recoloured once when the theme changes.
     */
    public boolean isDarkMode;

    // 페이지 주소
    public String pageUrl;
    // 이미지 리스트 사전 로드 여부
    public boolean isPreload;

    // 열 개수, 이미지 크기
    public int spanCount;
    /**
     * Pixel side of one cell, computed by calcColumnCount. That method also writes spanCount, so
     * the two fields always change together.
     */
    public int itemSize;

    // 이미지 리스트
    public ArrayList<String> imageList;
    /**
     * Used as the folder name for downloads and albums, and set from the page title in
     * applyWebViewList. While it is null, every show*Dialog method stops with the invalid_url
     * toast.
     */
    public String title;
    // 이미지 개수 정보
    public DataUrl.ImgCntItem imgCntItem;
    /**
     * Filter type recorded by release(false). onStartUp compares it with the current preference to
     * decide whether the list must be filtered again.
     */
    public int lastSortType;
    // 필터 작업
    public TypeTask typeTask;
    public int filteredCount;
    /**
     * Main-thread handler, created lazily by loadNativeAd and dropped by dismiss.
     */
    public Handler handler;

    // 0 = 시작, 1 = 진행중, 2 = 완료
    public int loadState;
    // 웹뷰 이미지 추출 작업
    public WebEmgTask emgTask;
    // 첫번째, 마지막 원본 이미지 로드
    public WebEmgLoad firstLoad;
    /**
     * Loader started from the highest-numbered original. firstLoad starts from the lowest, and
     * only firstLoad also receives index requests from the adapter.
     */
    public WebEmgLoad lastLoad;

    public WebView webView;
    /**
     * Set when loading ended on a network problem. The refresh button then refuses to retry until
     * MainUtil.isNetworkError reports that the network is back.
     */
    public boolean networkError;

    // 오류 재시도용 변수들
    public int lastProgress;
    /**
     * Set by the page-finished signal (progress -1). It is spent by one extra extraction attempt
     * when the task returns nothing at full progress.
     */
    public boolean retryPending;
    public long stallStartTime;    // 멈춤이 시작된 시각
    public boolean delayNotified;  // 지연 Toast 중복 방지

    /**
     * Applies the image-type filter off the main thread. The constructor covers the grid and
     * disables it, and onPostExecute or onCancelled removes the cover. If loading is over, those
     * callbacks also re-enable the grid and the buttons. The dialog is held through a
     * WeakReference, so a pending task does not keep a dismissed dialog reachable.
     */
    public static class TypeTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<WebEmgDialog> dialogRef;
        public List<String> sourceItems;
        public ArrayList filteredItems;
        public int filterType;

        /**
         * Runs on the caller's thread before execute, so the cover and the disabled grid appear at
         * once. The source list is kept by reference, not copied.
         */
        public TypeTask(WebEmgDialog dialog, ArrayList items, int type) {
            dialogRef = new WeakReference<>(dialog);
            WebEmgDialog emgDialog = dialogRef.get();
            if (emgDialog == null) return;

            sourceItems = items;
            filterType = type;

            if (emgDialog.loadView != null) {
                emgDialog.loadView.setBackColor(Color.TRANSPARENT);
                emgDialog.loadView.show(true, 1.0f, 400L);
            }
            if (emgDialog.gridView != null) {
                emgDialog.gridView.setEnabled(false);
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            // Returning early leaves filteredItems null, so onPostExecute passes null to
            // adapter.setList.
            if (dialogRef == null || dialogRef.get() == null || this.cancelled) return null;
            // Type 0 or an empty source also leaves filteredItems null. applyFilter handles those
            // cases itself and starts no task for them.
            if (filterType == 0 || sourceItems == null || sourceItems.isEmpty()) return null;

            // Type 126 keeps every url, placed in a new ArrayList rather than sharing the source
            // list object.
            if (filterType == 126) {
                filteredItems = new ArrayList<>(sourceItems);
                return null;
            }

            filteredItems = new ArrayList();
            // Iterates over a fresh copy of the source list, taken at the start of this pass.
            List<String> items = new ArrayList<>(sourceItems);
            for (String url : items) {
                // Checked for each item, so a cancel from applyFilter or release ends a long list
                // early.
                if (this.cancelled) return null;
                // 이미지 필터 값이 있으면 추가
                if ((filterType & 2) == 2) {
                    // The test reads only filterType and not the url. So each url is kept when bit
                    // value 2 is set in filterType, and none are kept otherwise. For example, type
                    // 3 keeps all and type 4 keeps none.
                    filteredItems.add(url);
                }
            }
            return null;
        }

        @Override
        public final void onCancelled(Void unused) {
            if (dialogRef == null) return;
            WebEmgDialog emgDialog = dialogRef.get();
            if (emgDialog == null) return;
            // Cleared before isLoadFinished runs below, because isLoadFinished returns true only
            // while typeTask is null.
            emgDialog.typeTask = null;

            if (emgDialog.loadView != null) {
                emgDialog.loadView.hide(true);
            }

            if (emgDialog.isLoadFinished()) {
                emgDialog.gridView.setEnabled(true);
                emgDialog.progressBar.setIncrease(2);
                emgDialog.updateButtons();
            }
        }

        @Override
        public final void onPostExecute(Void unused) {
            if (dialogRef == null) return;
            WebEmgDialog emgDialog = dialogRef.get();
            if (emgDialog == null) return;
            // Cleared first for the same reason as in onCancelled: the isLoadFinished check below
            // needs a null typeTask.
            emgDialog.typeTask = null;

            // Stops here once dismiss has released the adapter.
            if (emgDialog.adapter == null) return;
            if (!this.cancelled) {
                int sourceCount = (sourceItems == null ? 0 : sourceItems.size());
                int filtCount = (filteredItems == null ? 0 : filteredItems.size());
                // The toast appears only when items were dropped. For example, 20 sources with 15
                // kept give filteredCount 5.
                if (sourceCount > filtCount) {
                    emgDialog.filteredCount = sourceCount - filtCount;
                    String indexFormat = String.format(Locale.US, emgDialog.context2.getString(
                            R.string.filtered_image), emgDialog.filteredCount);
                    MainUtil.showToastText(0, emgDialog.context2, indexFormat);
                }
                // A task cancelled after doInBackground still reaches this method but skips the
                // list update, so only an uncancelled result replaces the adapter's list.
                emgDialog.adapter.setList(filteredItems);
            }

            if (emgDialog.loadView != null) {
                emgDialog.loadView.hide(true);
            }
            if (emgDialog.isLoadFinished()) {
                emgDialog.gridView.setEnabled(true);
                emgDialog.progressBar.setIncrease(2);
                emgDialog.updateButtons();
            }
        }
    }

    /**
     * Builds and themes the views, wires the listeners and sizes the grid. It then either finishes
     * at once for a non-network address or starts the hidden WebView crawl, and calls onStartUp
     * last.
     */
    public WebEmgDialog(MainActivity activity, String pageUrl, boolean isPreload, WebGridDialog.WebImgListener imgListener) {
        super(activity);

        // Applies the stored brightness preference to this dialog's window only when it is
        // enabled.
        if (PrefPdf.useBright) {
            MainUtil.setScreenBright(getWindow(), PrefPdf.brightValue, PrefPdf.useBright);
        }
        this.activity = activity;
        context2 = getContext();
        this.imgListener = imgListener;
        isInit = true;
        isDarkMode = MainApp.isDarkMode;
        this.pageUrl = pageUrl;
        this.isPreload = isPreload;
        loadState = 0;

        // 전체 레이아웃
        statusView = (MyStatusRelative) View.inflate(context2, R.layout.web_grid_layout, null);
        rootView = statusView;
        titleIcon = statusView.findViewById(R.id.title_icon);
        titleText = statusView.findViewById(R.id.title_text);
        typeIcon = statusView.findViewById(R.id.icon_type);
        refreshIcon = statusView.findViewById(R.id.icon_refresh);
        countView = statusView.findViewById(R.id.count_view);
        checkIcon = statusView.findViewById(R.id.icon_check);

        // 이미지 뷰
        progressBar = statusView.findViewById(R.id.progress_bar);
        gridView = statusView.findViewById(R.id.grid_view);
        scrollBar = statusView.findViewById(R.id.scroll_bar);
        emptyView = statusView.findViewById(R.id.empty_view);
        loadView = statusView.findViewById(R.id.load_view);
        downView = statusView.findViewById(R.id.down_view);
        zipView = statusView.findViewById(R.id.zip_view);
        albumView = statusView.findViewById(R.id.album_view);
        stateView = statusView.findViewById(R.id.state_view);

        // 뷰 설정
        statusView.setWindow(getWindow());
        // Registers the layout with the activity. dismiss undoes this with setDialogView(null,
        // false).
        this.activity.setDialogView(statusView, true);
        // The dark and light branches set the same views. updateGridSize repeats both branches, so
        // a theme change while the dialog is open gives the same look as opening it fresh.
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
        // Opens the filter chooser unless another sub-dialog is open. Choosing a type filters the
        // current imageList again with the new PrefAlbum.imageType.
        typeIcon.setOnClickListener(v -> {
            if (WebEmgDialog.this.activity == null || hasDialog()) return;
            dismissTypeDialog();
            typeDialog = new DialogImageType(WebEmgDialog.this.activity, imgCntItem,
                    () -> applyFilter(PrefAlbum.imageType, imageList));
            typeDialog.setOnDismissListener(dialog -> dismissTypeDialog());
            typeDialog.show();
        });
        refreshIcon.setOnClickListener(v -> {
            // The icon spins on every tap, even when the tap then does nothing else.
            MainUtil.startViewAnim(context2, refreshIcon, R.anim.ic_rotate, false);
            // A running progress bar, or a dismissed one, means loading is still going on, so the
            // tap is ignored.
            boolean isDown = (progressBar == null || progressBar.isRunning);
            if (isDown) return;
            // After a network failure, retries are refused until the network check passes. Once it
            // passes, the flag is cleared.
            if (networkError && MainUtil.isNetworkError(context2)) {
                MainUtil.showToast(context2, R.string.check_network);
                return;
            }
            networkError = false;

            // If extraction is running, images are already shown, or an original loader is busy,
            // only the progress bar restarts and nothing is reloaded.
            if (loadState == 1 || adapter.getImageCount() != 0
                    || (firstLoad != null && firstLoad.mTask != null && firstLoad.mRunning)
                    || (lastLoad != null && lastLoad.mTask != null && lastLoad.mRunning)) {
                startProgress();
            } else {
                // Otherwise the stall tracking is reset and loadState returns to 0. onProgress(-1)
                // then sets retryPending and schedules a new startLoad 200 ms later, if the
                // extraction task still exists.
                loadState = 0;
                stallStartTime = 0;
                delayNotified = false;
                // 재시도했음을 알리기 위해 onProgress 한번 호출
                onProgress(WebEmgDialog.this, -1);
                startProgress();
            }
        });
        // Works only in select mode and not while loading. A tap checks every item unless all are
        // already checked, in which case it clears them all, and then refreshes the counter and
        // the buttons.
        checkIcon.setOnClickListener(v -> {
            boolean isDown = (progressBar == null || progressBar.isRunning);
            if (isDown || !adapter.mSelectMode) return;
            boolean isCheck = !adapter.isAllChecked();
            checkIcon.setChecked(isCheck, true);
            adapter.setAllChecked(isCheck, true);
            countView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
            updateButtons();
        });

        // 그리드 레이아웃
        itemSize = calcColumnCount();
        layoutManager = new GridLayoutManager(context2, spanCount);
        // Items the adapter marks as single-span take one cell, and any other item spans the full
        // row. Before the adapter or the manager exists, every item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int index) {
                if (adapter != null && layoutManager != null) {
                    if (adapter.isSingleSpan(index)) {
                        return 1;
                    }
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        // 그리드 어댑터
        adapter = new WebGridAdapter(pageUrl, itemSize, layoutManager, 1);
        adapter.mListener = new WebGridAdapter.WebGridListener() {
            @Override
            public void onLoadIndex(int index) {
                if (firstLoad != null) {
                    firstLoad.loadIndex(index);
                }
            }

            @Override
            public void onLongClick(int index) {
                // Ignored while the state bar is visible, so selection cannot start while
                // originals are still being resolved.
                if (stateView != null && stateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (gridView == null || adapter == null || index < 0 || index >= adapter.getImageCount()) return;
                // The first long press enters select mode starting at that item. Later long
                // presses toggle the item like a tap.
                if (!adapter.mSelectMode) {
                    setSelectMode(index, true);
                    return;
                }
                // 아이템 클릭
                adapter.toggleCheck(index);
                updateButtons();
                if (countView != null) {
                    countView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
                }
                if (checkIcon != null) {
                    checkIcon.setChecked(adapter.isAllChecked(), true);
                }
            }

            @Override
            public void onItemClick(int index) {
                if (adapter == null) return;
                // In select mode a tap toggles the item and refreshes the buttons, the counter and
                // the select-all box. Outside select mode the tap casts when a cast session is
                // connected, or opens the local viewer otherwise.
                if (adapter.mSelectMode) {
                    adapter.toggleCheck(index);
                    updateButtons();
                    if (countView != null) {
                        countView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
                    }
                    if (checkIcon != null) {
                        checkIcon.setChecked(adapter.isAllChecked(), true);
                    }
                    return;
                }

                ArrayList imageList = WebEmgDialog.this.imageList;
                if (WebEmgDialog.this.activity == null || WebEmgDialog.this.imgListener == null) return;
                // Tapping before any list exists only shows a toast.
                if (imageList == null || imageList.isEmpty()) {
                    MainUtil.showToast(context2, R.string.invalid_path);
                    return;
                }

                // 캐스트 재생
                CastSession castSession = WebEmgDialog.this.imgListener.getCastSession();
                // Casting is refused while the state bar is visible. The domain key comes from the
                // page address, not from the image address.
                if (castSession != null && castSession.isConnected()) {
                    // 로딩 중일 경우 재생을 막음
                    if (stateView != null && stateView.getVisibility() == View.VISIBLE) {
                        MainUtil.showToast(context2, R.string.wait_retry);
                        return;
                    }
                    // 도메인 키 값은 해당 웹 페이지를 기준으로 함
                    String domainKey = MainUtil.getDomainKey(WebEmgDialog.this.pageUrl, true);
                    // 캐스트 아이템 정보 획득 및 설정
                    if (CastUtil.loadImages(context2, domainKey, imageList, index, title, castSession.getRemoteMediaClient())) {
                        // 확장 컨트롤 액티비티 호출
                        Intent intent = new Intent(context2, ExpandedControlsActivity.class);
                        // While the persisted count is below 50, it is increased and saved, and
                        // the controls open directly. From 50 on, the count stops rising: all
                        // sub-dialogs close, adLocked is set, a native ad is requested, and the
                        // controls open through startForResult with request code 17.
                        if (PrefMain.mShowAdsCnt < 50) {
                            PrefMain.mShowAdsCnt++;
                            PrefSet.setInt(context2, 5, PrefMain.mShowAdsCnt, "mShowAdsCnt");
                            WebEmgDialog.this.activity.startActivity(intent);
                        } else {
                            dismissBottomDialog();
                            dismissTypeDialog();
                            dismissDownListDialog();
                            dismissDownZipDialog();
                            dismissAlbumDialog();
                            dismissAdDialog();
                            adLocked = true;
                            loadNativeAd();
                            WebEmgDialog.this.activity.startForResult(17, intent);
                        }
                    } else {
                        MainUtil.showToast(context2, R.string.play_error);
                    }
                    return;
                }

                // 로컬 뷰어
                Intent intent = MainUtil.getViewerIntent(context2);
                intent.putExtra("EXTRA_TYPE", 12);
                intent.putExtra("EXTRA_NAME", title);
                intent.putExtra("EXTRA_INDEX", index);
                int page = 1;
                if (MainUtil.useViewerPage(context2) && adapter != null) {
                    int[] types = adapter.mTypes;
                    int type = (types != null && index >= 0 && index < types.length) ? types[index] : 0;
                    // For example, type 2 gives 4 with PrefImage.mPageMode set and 3 without it.
                    // Type 1 gives 2, and any other type, or an index outside mTypes, gives 1.
                    page = type == 2 ? (PrefImage.mPageMode ? 4 : 3) : (type == 1 ? 2 : 1);
                }
                intent.putExtra("EXTRA_PAGE", page);
                intent.putExtra("EXTRA_REFERER", WebEmgDialog.this.pageUrl);
                intent.putExtra("EXTRA_PRELOAD", true);
                intent.putExtra("EXTRA_LOAD_TYPE", 1);
                WebEmgDialog.this.activity.startActivity(intent);
            }

            @Override
            public void onScrollTop() {
                if (gridView == null || adapter == null) return;
                // The scroll bar is reset in a post, so it reads the grid after the jump has been
                // laid out.
                layoutManager.scrollToPosition(0);
                gridView.post(() -> {
                    if (scrollBar != null) {
                        scrollBar.resetScroll();
                    }
                });
            }
        };
        // Any size change of the grid, such as a rotation, recomputes the columns and the cell
        // size through updateGridSize.
        gridView.setSizeListener((view, w, h) -> updateGridSize());
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager == null || gridView == null || scrollBar == null || spanCount == 0) return;
                // 현재 페이지 번호
                int curPage = layoutManager.findFirstVisibleItemPosition() / spanCount + 1;
                // 전체 페이지 번호
                int allCount = adapter.getImageCount();
                int maxPage = allCount / spanCount + 1;
                scrollBar.setScrollPos(curPage, maxPage);

                // The divider under the header is hidden when the list is empty or when the first
                // item is visible.
                if (allCount == 0 || layoutManager.findFirstVisibleItemPosition() == 0) {
                    gridView.hideDivider();
                } else {
                    gridView.showDivider();
                }
            }
        });
        scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
            @Override
            public void onScrollTo(int pageIndex) {
                if (adapter == null || layoutManager == null) return;
                // Page index 0 maps to position 0, the start of the first row. Positions outside
                // the list are ignored.
                int position = pageIndex * spanCount;
                if (position >= 0 && position < adapter.getImageCount()) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onScrollEnd() { }

            @Override
            public int getScrollOffset() {
                // The scroll metrics come straight from the RecyclerView, and all three are 0
                // after dismiss.
                return gridView == null ? 0 : gridView.computeVerticalScrollOffset();
            }

            @Override
            public int getScrollExtent() {
                return gridView == null ? 0 : gridView.computeVerticalScrollExtent();
            }

            @Override
            public int getScrollRange() {
                return gridView == null ? 0 : gridView.computeVerticalScrollRange();
            }
        });

        // 다운로드 버튼
        downView.setEnabled(false);
        downView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        downView.setOnClickListener(v -> {
            // While the rights-guide preference is on, each action first shows the guide. The
            // action itself runs when the guide closes.
            if (PrefAlbum.mGuideDown) {
                showRightGuide(this, 0);
            } else {
                onDownClick(this);
            }
        });
        zipView.setEnabled(false);
        zipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        zipView.setOnClickListener(v -> {
            if (PrefAlbum.mGuideDown) {
                showRightGuide(this, 1);
            } else {
                onZipClick(this);
            }
        });
        albumView.setEnabled(false);
        albumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        albumView.setOnClickListener(v -> {
            if (PrefAlbum.mGuideDown) {
                showRightGuide(this, 2);
            } else {
                onAlbumClick(this);
            }
        });

        // 상태 표시 뷰
        stateView.setText("0 / 0");
        stateView.setVisibility(View.VISIBLE);
        // 로딩 중 안내
        stateView.setOnClickListener(v -> MainUtil.showToast(context2, R.string.wait_retry));
        setContentView(statusView);

        // 다이얼로그 세팅
        setCanceledOnTouchOutside(false);

        // 다이얼로그 시작
        if (!URLUtil.isNetworkUrl(pageUrl)) {
            // 네트워크 주소가 아니면 바로 완료 처리
            loadState = 2;
            // imageList is still null here, so applyFilter takes its empty path. Because loadState
            // is already 2, the grid and the buttons are updated at once.
            applyFilter(PrefAlbum.imageType, imageList);
        } else {
            // 웹뷰 페이지 크롤링해 이미지 주소 획득 (UI 없는 웹뷰)
            webView = new WebView(this.activity);
            // WebView timer pausing applies to the whole process, so the timers are resumed for
            // this WebView's page scripts.
            webView.resumeTimers();
            // The WebView is kept in the layout at full size but invisible and beneath the other
            // children, so the page lays out at a real size without being seen.
            webView.setVisibility(View.INVISIBLE);
            webView.setWebViewClient(new LocalWebViewClient());
            MainUtil.setWebSettings(webView, false);
            statusView.addView(webView, 0, new ViewGroup.LayoutParams(-1, -1));
            emgTask = new WebEmgTask(webView, new WebEmgTask.EmgTaskListener() {
                @Override
                public void onResult(boolean isRetry) {
                    if (isRetry) {
                        networkError = true;
                        MainUtil.showToast(context2, R.string.check_network);
                    }
                    loadState = 2;
                    applyFilter(PrefAlbum.imageType, imageList);
                }

                @Override
                public void onLoading() {
                    // Marks extraction as running unless loading has already ended.
                    if (loadState == 2) return;
                    loadState = 1;
                }

                @Override
                public void onComplete(List<String> imgList, int originIdx, int mediaWidth, String originUrl) {
                    // Also returns when release or applyWebViewList has already cleared emgTask,
                    // or when loading has ended.
                    if (emgTask == null) return;
                    if (loadState == 2) return;
                    // Reset to 0 so that a retry through onProgress can start a new extraction.
                    loadState = 0;

                    // 빈 경우 진행률 체크 후 유지(자동 재시도)
                    if (imgList == null || imgList.isEmpty()
                            || mediaWidth == 0 || TextUtils.isEmpty(originUrl)) {
                        // For example, an empty result at progress 60 keeps polling. At progress
                        // 100 with retryPending set, the flag is cleared and onProgress(100)
                        // schedules one more extraction. At 100 without the flag, or on a network
                        // error, loading ends below.
                        networkError = MainUtil.isNetworkError(context2);
                        if (!networkError) {
                            int progress = emgTask.getProgress();
                            if (progress < 100) {
                                // 아직 로딩 중 - 자동 재시도
                                onProgress(WebEmgDialog.this, progress);
                                return;
                            } else if (retryPending) {
                                // 로딩 완료됨 - 한번 더 체크 후 유지
                                retryPending = false;
                                onProgress(WebEmgDialog.this, progress);
                                return;
                            }
                        }
                        // networkError == true -> 아래 토스트 + 종료로 처리
                    }

                    // 여기 도달 = 성공이거나 완전 실패
                    loadState = 2;
                    // On an empty result a server error takes priority over a network error, and
                    // the toast is shown only for one of them.
                    if (imgList == null || imgList.isEmpty()) {
                        if (!networkError) {
                            networkError = MainUtil.isNetworkError(context2);
                        }
                        if (emgTask.serverError) {
                            // 페이지 추출 실패 : 서버 문제
                            MainUtil.showToast(context2, R.string.server_error);
                        } else if (networkError) {
                            // 네트워크 문제
                            MainUtil.showToast(context2, R.string.check_network);
                        }
                    }

                    // 추출한 이미지 리스트 적용
                    applyWebViewList(imgList, originIdx, mediaWidth, originUrl);

                    // Filters the list that applyWebViewList stored in imageList. On an incomplete
                    // result that method returns early and imageList is left unchanged.
                    applyFilter(PrefAlbum.imageType, imageList);
                }
            });
            // The progress bar starts before the page load and keeps running until loadState
            // becomes 2.
            startProgress();
            // Posted so the page load starts on a later pass of the main loop, after the
            // constructor has returned.
            statusView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) return;
                    loadState = 0;
                    webView.loadUrl(WebEmgDialog.this.pageUrl);
                }
            });
        }

        onStartUp();
    }

    // 진행률 확인
    public static void onProgress(WebEmgDialog dialog, int progress) {
        // Receives the task's progress, 100 when the page is complete, or -1 when the page
        // finished loading. It ignores calls after dismiss or once loading has ended. While
        // progress is under 30 or not moving, it keeps polling every 400 ms. Otherwise it starts
        // extraction if loadState is still 0.
        if (dialog.gridView == null || dialog.loadState == 2) return;

        if (progress == -1) {
            // 페이지 로드 완료 콜백 - 플래그만 설정
            dialog.lastProgress = progress;
            // This branch does not return, so a page-finished signal falls through and may start
            // extraction at once.
            dialog.retryPending = true;
        } else if (progress == 100) {
            // 로드 완료 - 바로 표시
        } else if (dialog.lastProgress == progress) {
            // === 멈춤 감지 ===

            // 5초 지연 Toast 알림 (1회성)
            if (!dialog.delayNotified) {
                // For example, a stall first seen at time t is followed by polls 400 ms apart. The
                // first poll more than 5000 ms after t shows the delay toast, and delayNotified
                // stops it from repeating until refresh resets it.
                long now = System.currentTimeMillis();
                if (dialog.stallStartTime == 0) {
                    // 멈춤이 처음 감지된 시각 기록
                    dialog.stallStartTime = now;
                } else if (now - dialog.stallStartTime > 5000L) {
                    // 5초 경과 - 서버 지연 알림
                    dialog.delayNotified = true;
                    MainUtil.showToast(dialog.context2, R.string.server_delay);
                }
            }

            // 멈춤 상태 - 재시도
            dialog.loadView.postDelayed(() -> {
                WebEmgTask task = dialog.emgTask;
                if (task == null) return;
                onProgress(dialog, task.getProgress());
            }, 400);
            return;
        } else {
            // === 진행률 변경 ===
            dialog.lastProgress = progress;
            // Any change in progress restarts the stall clock.
            dialog.stallStartTime = 0;
            // Below 30 the page is not treated as ready yet and polling continues. For example, a
            // call with 25 keeps polling, and a later call with 40 goes on to start extraction.
            if (progress < 30) {
                // 30% 미만 - 진행만 기록, 화면 표시 안 함
                dialog.loadView.postDelayed(() -> {
                    WebEmgTask task = dialog.emgTask;
                    if (task == null) return;
                    onProgress(dialog, task.getProgress());
                }, 400);
                return;
            }
        }

        // 이미지 추출 시작
        if (dialog.loadState == 0) {
            // loadState moves to 1 before the delayed start, so later onProgress calls do not
            // schedule a second startLoad. The start is dropped if the task is gone or loading
            // ended within the 200 ms.
            dialog.loadState = 1;
            dialog.loadView.postDelayed(() -> {
                WebEmgTask emgTask = dialog.emgTask;
                if (emgTask == null || dialog.loadState == 2) return;
                emgTask.startLoad(dialog.context2, dialog.pageUrl, dialog.isPreload);
            }, 200);
        }
    }

    /**
     * Shows the rights guide as a bottom sheet before the chosen action: 0 is download, 1 is zip,
     * any other value is album. Apply can be pressed only after the confirm box is ticked, and
     * applying that way turns the guide off in the stored preferences. However the sheet closes,
     * the chosen action runs afterwards.
     */
    public static void showRightGuide(WebEmgDialog dialog, int type) {
        if (!PrefAlbum.mGuideDown || dialog.activity == null || dialog.hasDialog()) return;
        dialog.dismissBottomDialog();
        View guideView = View.inflate(dialog.context2, R.layout.dialog_confirm, null);
        TextView guide1TitleView = guideView.findViewById(R.id.guide_1_title);
        TextView guide1TextView = guideView.findViewById(R.id.guide_1_text);
        TextView importantView = guideView.findViewById(R.id.important_text);
        MyLineFrame confirmView = guideView.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = guideView.findViewById(R.id.confirm_check);
        TextView confirmText = guideView.findViewById(R.id.confirm_text);
        TextView applyView = guideView.findViewById(R.id.apply_view);

        guide1TitleView.setText(R.string.right_title);
        StringBuilder guideBuilder = new StringBuilder();
        guideBuilder.append(dialog.context2.getString(R.string.guide_right_1)).append(" ");
        guideBuilder.append(dialog.context2.getString(R.string.guide_right_2)).append(" ");
        guideBuilder.append(dialog.context2.getString(R.string.guide_right_3));
        guide1TextView.setText(guideBuilder.toString());
        importantView.setText(R.string.important_copyright);
        importantView.setVisibility(View.VISIBLE);
        if (MainApp.isDarkMode) {
            guide1TitleView.setTextColor(-328966);
            guide1TextView.setTextColor(-328966);
            importantView.setTextColor(-328966);
            confirmText.setTextColor(-328966);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            guide1TitleView.setTextColor(Color.BLACK);
            guide1TextView.setTextColor(Color.BLACK);
            importantView.setTextColor(Color.BLACK);
            confirmText.setTextColor(Color.BLACK);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }
        confirmView.setVisibility(View.VISIBLE);
        // The frame and the box run the same toggle, so tapping either one flips the box and
        // enables or disables apply to match.
        confirmView.setOnClickListener(v -> {
            if (confirmCheck.checked) {
                confirmCheck.setChecked(false, true);
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            } else {
                confirmCheck.setChecked(true, true);
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            }
        });
        confirmCheck.setOnClickListener(v -> {
            if (confirmCheck.checked) {
                confirmCheck.setChecked(false, true);
                applyView.setEnabled(false);
                applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            } else {
                confirmCheck.setChecked(true, true);
                applyView.setEnabled(true);
                applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            }
        });
        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        applyView.setOnClickListener(v -> {
            if (confirmCheck.checked) {
                // Saved as well as set in memory, so the guide stays off in later sessions.
                PrefAlbum.mGuideDown = false;
                PrefSet.setBoolean(0, dialog.context2, "mGuideDown", false);
            }
            dialog.dismissBottomDialog();
        });

        // 확인 다이얼로그
        dialog.bottomDialog = new MyDialogBottom(dialog.activity);
        dialog.bottomDialog.setContentView(guideView);
        dialog.bottomDialog.setOnDismissListener(created -> {
            // The reference is cleared first so hasDialog no longer sees the guide when the action
            // opens its own dialog.
            dialog.dismissBottomDialog();
            if (type == 0) {
                onDownClick(dialog);
            } else if (type == 1) {
                onZipClick(dialog);
            } else {
                onAlbumClick(dialog);
            }
        });
        dialog.bottomDialog.show();
    }

    public static void onDownClick(WebEmgDialog dialog) {
        // In select mode only the checked items are used, otherwise the adapter's whole list is
        // used. onZipClick and onAlbumClick make the same choice.
        if (dialog.adapter == null) return;
        if (dialog.adapter.mSelectMode) {
            dialog.showDownListDialog(dialog.pageUrl, dialog.title, dialog.adapter.getCheckedList());
        } else {
            dialog.showDownListDialog(dialog.pageUrl, dialog.title, dialog.adapter.mList);
        }
    }

    public static void onZipClick(WebEmgDialog dialog) {
        if (dialog.adapter == null) return;
        if (dialog.adapter.mSelectMode) {
            dialog.showDownZipDialog(dialog.pageUrl, dialog.title, dialog.adapter.getCheckedList());
        } else {
            dialog.showDownZipDialog(dialog.pageUrl, dialog.title, dialog.adapter.mList);
        }
    }

    public static void onAlbumClick(WebEmgDialog dialog) {
        if (dialog.adapter == null) return;
        if (dialog.adapter.mSelectMode) {
            dialog.showCreateAlbumDialog(dialog.pageUrl, dialog.title, dialog.adapter.getCheckedList());
        } else {
            dialog.showCreateAlbumDialog(dialog.pageUrl, dialog.title, dialog.adapter.mList);
        }
    }

    public final void showDownListDialog(String refUrl, String folder, List<String> list) {
        // Refuses while any sub-dialog is open, then checks the referer, the folder (the title)
        // and the list. The completion callback leaves select mode, and the dismiss listener
        // clears the reference so hasDialog allows the next dialog. The new dialog receives the
        // pageUrl field rather than refUrl.
        if (activity == null || hasDialog()) return;
        dismissDownListDialog();
        if (TextUtils.isEmpty(refUrl) || TextUtils.isEmpty(folder)) {
            MainUtil.showToast(context2, R.string.invalid_url);
            return;
        }
        if (list == null || list.isEmpty()) {
            MainUtil.showToast(context2, R.string.no_image);
            return;
        }
        downListDialog = new DialogDownList(activity, folder, list, pageUrl, () -> setSelectMode(-1, false));
        downListDialog.setOnDismissListener(dialog -> dismissDownListDialog());
        downListDialog.show();
    }

    public final void showDownZipDialog(String refUrl, String folder, List<String> list) {
        // Same guards, callback and reference handling as showDownListDialog, opening the zip
        // dialog instead.
        if (activity == null || hasDialog()) return;
        dismissDownZipDialog();
        if (TextUtils.isEmpty(refUrl) || TextUtils.isEmpty(folder)) {
            MainUtil.showToast(context2, R.string.invalid_url);
            return;
        }
        if (list == null || list.isEmpty()) {
            MainUtil.showToast(context2, R.string.no_image);
            return;
        }
        downZipDialog = new DialogDownZip(activity, folder, list, pageUrl, () -> setSelectMode(-1, false));
        downZipDialog.setOnDismissListener(dialog -> dismissDownZipDialog());
        downZipDialog.show();
    }

    @Override
    public final void dismiss() {
        // A null context2 marks an already dismissed dialog, so repeated calls do nothing.
        if (context2 == null) {
            return;
        }
        // Tasks and loaders are stopped before the views and fields are cleared. Their late
        // callbacks then reach the null checks instead of released views.
        release(true);

        if (adNative != null) {
            adNative.destroy();
            adNative = null;
        }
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
        if (checkIcon != null) {
            checkIcon.release();
            checkIcon = null;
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
        // The WebView still exists here only when the crawl had not finished yet. applyWebViewList
        // destroys it otherwise.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (activity != null) {
            activity.setDialogView(null, false);
            activity = null;
        }

        context2 = null;
        imgListener = null;
        statusView = null;
        handler = null;
        titleText = null;
        countView = null;
        albumView = null;
        layoutManager = null;
        stateView = null;
        pageUrl = null;
        title = null;
        imageList = null;
        imgCntItem = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.dismiss();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Every finger-up or cancel in the dialog is passed to the scroll bar, even when a child
        // consumed the gesture. Normal dispatch then follows.
        if (event != null && scrollBar != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollBar.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Cancels any running filter task and resets filteredCount. Empty lists, type 0 and type 126
     * are handled directly on the main thread, and other types go through a new TypeTask. The
     * direct path ends the same way the task does: cover hidden and, if loading is over, grid,
     * progress bar and buttons updated.
     */
    public final void applyFilter(int filterType, List<String> imageList)
    {
        if (typeTask != null && typeTask.status != MyAsyncTask.Status.FINISHED) {
            typeTask.cancel(false);
        }
        typeTask = null;
        filteredCount = 0;

        boolean emptyList = (imageList == null || imageList.size() <= 0);
        boolean skipFiltering = (emptyList || filterType == 0);

        if (!emptyList && filterType == 0) {
            filteredCount = imageList.size();
            String indexFormat = String.format(Locale.US, context2.getString(R.string.filtered_image), filteredCount);
            MainUtil.showToastText(0, context2, indexFormat);
        }

        // Empty input and type 0 give the adapter null, while type 126 gives it the list object
        // itself without a copy.
        if (skipFiltering || filterType == 126) {
            if (adapter == null) return;
            adapter.setList(skipFiltering ? null : imageList);
            if (loadView != null) loadView.hide(true);
            if (isLoadFinished()) {
                gridView.setEnabled(true);
                progressBar.setIncrease(2);
                updateButtons();
            }
            return;
        }

        // The cast needs an ArrayList at runtime. Every call in this class passes the imageList
        // field, which is an ArrayList.
        typeTask = new TypeTask(this, (ArrayList) imageList, filterType);
        typeTask.execute();
    }

    /**
     * Turns an extraction result into the grid list and returns unchanged on an incomplete result.
     * It names the gallery from the page title, shuts down the crawl task and the WebView, and
     * builds the placeholder and original lists. It then stores them in DataUrl and starts loaders
     * from the lowest and highest numbered originals found.
     */
    public final void applyWebViewList(List<String> imgList, int originIdx, int mediaWidth, String originUrl) {
        if (imgList == null || imgList.isEmpty() || mediaWidth == 0 || TextUtils.isEmpty(originUrl)) {
            return;
        }
        String pageUrl = this.pageUrl;
        String pageTitle;
        // Falls back to a safe name built from the host name when the WebView is gone or its
        // trimmed title is empty.
        if (webView == null || TextUtils.isEmpty(
                pageTitle = MainUtil.trimTitle(webView.getTitle(), true)))
            pageTitle = MainUtil.getSafeName(MainUtil.getHostName(pageUrl, true));
        title = pageTitle;

        // 이미지 로드 해제
        if (emgTask != null) {
            emgTask.cancel();
            emgTask.webView = null;
            emgTask.listener = null;
            emgTask.serverError = false;
            emgTask = null;
        }
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.destroy();
            if (statusView != null) {
                statusView.removeView(webView);
            }
            webView = null;
        }

        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<String> origList = new ArrayList<>();
        // For example, mediaWidth 4 and originIdx 1 give urlList [0.jpg, originUrl, 2.jpg, 3.jpg]
        // and origList [0.jpg, 1.jpg, 2.jpg, 3.jpg].
        for (int i = 0; i < mediaWidth; i++) {
            String thumbUrl = i + ".jpg";
            // 원본 위치는 원본 주소로 대체
            if (i == originIdx) {
                urlList.add(originUrl);
            } else {
                urlList.add(thumbUrl);
            }
            origList.add(thumbUrl);
        }

        // 첫번째와 마지막 원본 이미지 추출
        String fileName;
        int begIdx = -1, endIdx = -1;
        int intValue;
        String begUrl = null, endUrl = null;
        // The number after each url's last '-' is read as 1-based. For example, a url ending in -3
        // gives slot 2, whose origList entry becomes that url unless 2 is originIdx or outside the
        // list. begIdx and endIdx track the lowest and highest slots seen.
        for (String fileUrl : imgList) {
            if (TextUtils.isEmpty(fileUrl)) continue;
            int idx = fileUrl.lastIndexOf("-");
            if (idx == -1) continue;
            if (idx + 1 >= fileUrl.length()) continue;
            fileName = fileUrl.substring(idx + 1);
            intValue = MainUtil.parseInt(fileName);
            // 원본 위치는 건너뜀
            if (--intValue == originIdx) continue;
            if (intValue < 0 || intValue >= urlList.size()) continue;
            origList.set(intValue, fileUrl);
            if (begIdx == -1) {
                begIdx = endIdx = intValue;
                begUrl = endUrl = fileUrl;
                continue;
            }
            if (intValue < begIdx) {
                begIdx = intValue;
                begUrl = fileUrl;
            }
            if (intValue > endIdx) {
                endIdx = intValue;
                endUrl = fileUrl;
            }
        }
        imgCntItem = new DataUrl.ImgCntItem();
        // mediaWidth is the entry count here, so the filter chooser sees the same total as the
        // grid.
        imgCntItem.count = mediaWidth;
        imageList = urlList;
        // 데이터 저장
        DataUrl dataUrl = DataUrl.getInstance();
        dataUrl.urlList = urlList;
        dataUrl.orgList = origList;
        dataUrl.cntItem = imgCntItem;

        // 첫번째와 마지막 이미지 원본 로드
        boolean doneAll = true;
        if (!TextUtils.isEmpty(begUrl)) {
            // onLoaded replaces slot idx in the list and in the adapter, then recounts the state
            // bar. onComplete marks loading done once, refreshes the whole grid and hides the
            // state bar.
            firstLoad = new WebEmgLoad(activity, statusView, begUrl, true, new WebLoadWrap.EmgLoadListener() {
                @Override
                public void onLoaded(int idx, String url) {
                    if (adapter == null || imageList == null || idx < 0 || idx >= imageList.size()) return;
                    imageList.set(idx, url);
                    adapter.setItem(idx, url);
                    updateStateView();
                }

                @Override
                public void onComplete() {
                    if (adapter == null) return;
                    if (!loadDone) {
                        loadDone = true;
                        adapter.notifyDataSetChanged();
                    }
                    if (stateView != null && stateView.getVisibility() != View.GONE) {
                        stateView.setVisibility(View.GONE);
                    }
                }
            });
            doneAll = false;
        }
        if (!TextUtils.isEmpty(endUrl)) {
            // Same listener as firstLoad, started from the highest slot found, with false as its
            // flag argument.
            lastLoad = new WebEmgLoad(activity, statusView, endUrl, false, new WebLoadWrap.EmgLoadListener() {
                @Override
                public void onLoaded(int idx, String url) {
                    if (adapter == null || imageList == null || idx < 0 || idx >= imageList.size()) return;
                    imageList.set(idx, url);
                    adapter.setItem(idx, url);
                    updateStateView();
                }

                @Override
                public void onComplete() {
                    if (adapter == null) return;
                    if (!loadDone) {
                        loadDone = true;
                        adapter.notifyDataSetChanged();
                    }
                    if (stateView != null && stateView.getVisibility() != View.GONE) {
                        stateView.setVisibility(View.GONE);
                    }
                }
            });
            doneAll = false;
        }

        // 원본 로드가 없으면 상태 바로 갱신
        if (stateView != null) {
            // Resets the counter. When no loader was started, updateStateView computes the real
            // count at once.
            stateView.setText("0 / 0");
        }
        if (doneAll) {
            updateStateView();
        }
    }

    /**
     * Starts at 3 columns and adds columns until a cell fits the maximum size. For example, a
     * width of 1080 with spacing 4 and a maximum of 300: 3 columns give (1080-16)/3 = 354, too
     * large, and 4 columns give (1080-20)/4 = 265, so spanCount becomes 4.
     */
    public final int calcColumnCount() {

        // 최대 크기 이하가 될 때까지 열 개수 증가
        int viewWidth = MainUtil.getScreenWidth(activity);
        spanCount = 3;
        int itemSize = (viewWidth - (spanCount + 1) * MainApp.gridSpace) / spanCount;
        while (itemSize > MainApp.gridMaxSize) {
            spanCount += 1;
            itemSize = (viewWidth - (spanCount + 1) * MainApp.gridSpace) / spanCount;
        }
        return itemSize;
    }

    public final void dismissAdDialog() {
        // Each dismiss* method closes its dialog if it is showing and always clears the reference,
        // which is what hasDialog reads.
        if (adNativeDialog != null && adNativeDialog.isShowing()) {
            adNativeDialog.dismiss();
        }
        adNativeDialog = null;
    }

    public final void dismissAlbumDialog() {
        if (createAlbumDialog != null && createAlbumDialog.isShowing()) {
            createAlbumDialog.dismiss();
        }
        createAlbumDialog = null;
    }

    public final void dismissDownListDialog() {
        if (downListDialog != null && downListDialog.isShowing()) {
            downListDialog.dismiss();
        }
        downListDialog = null;
    }

    public final void dismissDownZipDialog() {
        if (downZipDialog != null && downZipDialog.isShowing()) {
            downZipDialog.dismiss();
        }
        downZipDialog = null;
    }

    public final void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog = null;
    }

    public final void dismissTypeDialog() {
        if (typeDialog != null && typeDialog.isShowing()) {
            typeDialog.dismiss();
        }
        typeDialog = null;
    }

    public final void showCreateAlbumDialog(String refUrl, String folder, List<String> list) {
        // Same guards, callback and reference handling as showDownListDialog, opening the album
        // dialog instead.
        if (activity == null || hasDialog()) return;
        dismissAlbumDialog();
        if (TextUtils.isEmpty(refUrl) || TextUtils.isEmpty(folder)) {
            MainUtil.showToast(context2, R.string.invalid_url);
            return;
        }
        if (list == null || list.isEmpty()) {
            MainUtil.showToast(context2, R.string.no_image);
            return;
        }
        createAlbumDialog = new DialogCreateAlbum(activity, folder, list, pageUrl, () -> setSelectMode(-1, false));
        createAlbumDialog.setOnDismissListener(dialog -> dismissAlbumDialog());
        createAlbumDialog.show();
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves select mode, and only a second press closes the dialog.
        if (adapter != null && adapter.mSelectMode) {
            setSelectMode(-1, false);
            return;
        }
        super.onBackPressed();
    }

    public final void loadNativeAd() {
        // At most one ad view exists at a time. An ad is requested only when MainApp.canShowAd
        // allows it and the dialog has not been dismissed.
        if (adNative != null) return;
        if (!MainApp.canShowAd()) {
            return;
        }
        if (statusView == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        adNative = new MyAdNative(activity);
        adNative.loadAd(handler, new MyAdNative.AdNativeListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() { }

            @Override
            public void onAdClosed() {
                // Closing the ad also clears the ad dialog reference through dismissAdDialog.
                dismissAdDialog();
            }
        });
    }

    public final boolean isLoadFinished() {
        // A null progress bar means dismiss has run, so loading never counts as finished after
        // that.
        if (progressBar == null) return false;
        return loadState == 2 && typeTask == null;
    }

    public final boolean hasDialog() {
        // Any open sub-dialog blocks the filter chooser, the guide and the action dialogs.
        if (bottomDialog != null) return true;
        if (typeDialog != null) return true;
        if (downListDialog != null) return true;
        if (downZipDialog != null) return true;
        if (createAlbumDialog != null) return true;
        return adNativeDialog != null;
    }

    public final void updateGridSize() {
        // Recomputes the columns and the cell size, rebinding every item when the size changes. It
        // also recolours the views once when the app theme differs from the one last applied.
        if (adapter == null || layoutManager == null) return;

        itemSize = calcColumnCount();
        if (layoutManager.getSpanCount() != spanCount) {
            layoutManager.setSpanCount(spanCount);
        }
        // A new cell size requires every bound item to rebind.
        if (adapter.mImageSize != itemSize) {
            adapter.mImageSize = itemSize;
            adapter.notifyDataSetChanged();
        }

        if (isDarkMode != MainApp.isDarkMode) {
            isDarkMode = MainApp.isDarkMode;
            if (statusView != null) {
                statusView.applyColor(getWindow(),
                        (MainApp.isDarkMode ? Color.BLACK : -855310));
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
                // The button text colours follow each button's current enabled state, so buttons
                // enabled before the theme change stay highlighted.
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
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public final void release(boolean isFinish) {
        // With true, every sub-dialog closes and the filter task, the crawl task and both loaders
        // stop. With false, only the current filter type is recorded for onStartUp.
        if (isFinish) {
            dismissBottomDialog();
            dismissTypeDialog();
            dismissDownListDialog();
            dismissDownZipDialog();
            dismissAlbumDialog();
            dismissAdDialog();
            if (typeTask != null && typeTask.status != MyAsyncTask.Status.FINISHED) {
                typeTask.cancel(false);
            }
            typeTask = null;
            if (emgTask != null) {
                emgTask.cancel();
                emgTask.webView = null;
                emgTask.listener = null;
                emgTask.serverError = false;
                emgTask = null;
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
            lastSortType = PrefAlbum.imageType;
        }
    }

    public final void onStartUp() {
        // The constructor's call only clears isInit. Later calls refresh the buttons if loading is
        // over, and filter again when the type changed in a way MainUtil.isFilterChanged reports
        // as relevant.
        if (isInit) {
            isInit = false;
        } else {
            if (isLoadFinished()) {
                gridView.setEnabled(true);
                progressBar.setIncrease(2);
                updateButtons();
            }
            if (lastSortType != PrefAlbum.imageType) {
                // 필터 값이 바뀐 경우 다시 적용
                if (MainUtil.isFilterChanged(imgCntItem, lastSortType, PrefAlbum.imageType)) {
                    applyFilter(PrefAlbum.imageType, imageList);
                }
            }
        }
        // The ad lock set before opening the cast controls ends on any return here.
        adLocked = false;
    }

    public final void updateButtons() {
        // In select mode the buttons are enabled only when at least one item is checked and
        // loading is over. Otherwise they need a non-empty list and a finished load, and an empty
        // list shows the empty view.
        if (adapter == null || downView == null) return;

        // 선택모드 일경우
        if (adapter.mSelectMode) {
            boolean isCheck = (adapter.mCheckCount > 0 && isLoadFinished());
            if (!isCheck) {
                downView.setEnabled(false);
                zipView.setEnabled(false);
                albumView.setEnabled(false);
                downView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                zipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                albumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            } else {
                downView.setEnabled(true);
                zipView.setEnabled(true);
                albumView.setEnabled(true);
                downView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                zipView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                albumView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            }
            return;
        }

        boolean fileCheck = false;

        // 빈 화면일 경우
        if (adapter.getImageCount() <= 0) {
            emptyView.show();
        }
        // 리스트가 있을 경우
        else {
            emptyView.hide();
            fileCheck = isLoadFinished();
        }

        if (fileCheck) {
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

    public final void startProgress() {
        // The listener reports no progress value and keeps the bar running until loadState reaches
        // 2.
        if (progressBar == null) return;
        progressBar.startProgress(true, 1, new MyProgressBar.MyProgressListener() {
            @Override
            public int getProgress() {
                return 0;
            }

            @Override
            public boolean isRunning() {
                return loadState != 2;
            }

            @Override
            public void onDone() { }
        });
    }

    public final void updateStateView() {
        // Placeholders such as 3.jpg are not network addresses, so counting network addresses
        // counts resolved originals. For example, 10 entries with 4 resolved show 4 / 10, and when
        // all are resolved the bar is hidden.
        if (stateView == null) return;
        if (loadDone) {
            stateView.setVisibility(View.GONE);
            return;
        }
        if (imageList == null || imageList.isEmpty()) {
            stateView.setVisibility(View.VISIBLE);
            return;
        }

        // The count runs on a new thread, and the views are touched only in the posted runnable on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                ArrayList<String> list = imageList;
                if (list == null) return;
                int count = 0;
                if (list != null) {
                    for (String listUrl : list) {
                        if (URLUtil.isNetworkUrl(listUrl)) {
                            count++;
                        }
                    }
                }
                final int cnt = count;
                final int total = list.size();
                // Once every entry is a network address, loading is treated as done even if a
                // loader has not reported completion.
                if (cnt >= total) {
                    loadDone = true;
                }

                View stateRef = stateView;
                if (stateRef != null) {
                    stateRef.post(() -> {
                        View view = stateView;
                        if (view == null) return;
                        if (loadDone) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            stateView.setText(cnt + " / " + total);
                        }
                    });
                }
            }
        }.start();
    }

    public final void setSelectMode(int index, boolean isSelect) {
        // Does nothing when the mode already matches. index is the item to start with, and callers
        // pass -1 when leaving.
        if (adapter == null || isSelect == adapter.mSelectMode) return;
        adapter.setSelectMode(index, isSelect);
        updateButtons();
        if (isSelect) {
            if (countView != null) {
                countView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
            }
            if (checkIcon != null) {
                checkIcon.setChecked(adapter.isAllChecked(), true);
            }
            if (typeIcon != null) {
                // Entering select mode swaps the filter and refresh icons out for the counter and
                // the select-all box. Leaving swaps them back.
                MainUtil.startViewAnim(context2, typeIcon, R.anim.ic_scale_out, true);
            }
            if (refreshIcon != null) {
                MainUtil.startViewAnim(context2, refreshIcon, R.anim.ic_rotate_out, true);
            }
            if (countView != null) {
                MainUtil.startViewAnim(context2, countView, R.anim.ic_scale_in, false);
            }
            if (checkIcon != null) {
                MainUtil.startViewAnim(context2, checkIcon, R.anim.ic_rotate_in, false);
            }
        } else {
            if (typeIcon != null) {
                MainUtil.startViewAnim(context2, typeIcon, R.anim.ic_scale_in, false);
            }
            if (refreshIcon != null) {
                MainUtil.startViewAnim(context2, refreshIcon, R.anim.ic_rotate_in, false);
            }
            if (countView != null) {
                MainUtil.startViewAnim(context2, countView, R.anim.ic_scale_out, true);
            }
            if (checkIcon != null) {
                MainUtil.startViewAnim(context2, checkIcon, R.anim.ic_rotate_out, true);
            }
        }
    }

    /**
     * Drives the hidden WebView. It follows every navigation inside it, keeps pageUrl on the
     * latest network address, and reloads when a page finishes on a non-network address.
     * Main-frame errors go to the task, and a finished page is signalled to onProgress.
     */
    public class LocalWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebView webView = WebEmgDialog.this.webView;
            if (webView == null) return;
            // Every page start clears web data through MainUtil. The address is stored only when
            // it is a network address.
            MainUtil.clearWebData();
            if (URLUtil.isNetworkUrl(url)) {
                pageUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebView webView = WebEmgDialog.this.webView;
            if (webView == null) return;
            // A page that finishes on a non-network address triggers a reload of the last network
            // address after 1000 ms.
            if (!URLUtil.isNetworkUrl(url)) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (WebEmgDialog.this.webView == null) return;
                        loadState = 0;
                        WebEmgDialog.this.webView.loadUrl(pageUrl);
                    }
                }, 1000);
                return;
            }

            // 캐시 삭제
            MainUtil.clearWebData();
            webView.clearCache(false);
            // Stores the final address after redirects, so the referer and the domain key use it.
            pageUrl = url;
            // Reports page completion as -1, which sets retryPending and may start extraction.
            onProgress(WebEmgDialog.this, -1);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback, without a request: every error code is passed to the task.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (emgTask != null) emgTask.setError(errorCode);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
            // Only main-frame errors reach the task, so failing subresources do not mark the page
            // as failed.
            if (err == null || req == null || !req.isForMainFrame()) return;
            if (emgTask != null) emgTask.setError(err.getErrorCode());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
            if (req != null) {
                req.getUrl();
            }
            // Returning null lets the WebView load every request normally.
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView webView = WebEmgDialog.this.webView;
            // Every navigation is loaded in this same WebView and reported as handled. Empty
            // addresses are dropped.
            if (webView == null) return true;
            if (TextUtils.isEmpty(url)) return true;
            webView.loadUrl(url);
            return true;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
            WebView webView = WebEmgDialog.this.webView;
            // Same handling for the request-based callback. A request without a url is only
            // reported as handled.
            if (webView == null) return true;
            if (req != null) {
                Uri reqUri = req.getUrl();
                if (reqUri != null) {
                    String url = reqUri.toString();
                    if (TextUtils.isEmpty(url)) return true;
                    webView.loadUrl(url);
                }
            }
            return true;
        }
    }

    /**
     * Dismissal of the ad shown after the cast controls: the ad view is kept while the ad lock is
     * still set, else released.
     */
    public static class AdDismissListener implements DialogInterface.OnDismissListener {
        public final WeakReference<WebEmgDialog> dialogRef;

        public AdDismissListener(WebEmgDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Clearing adNativeDialog lets hasDialog allow new sub-dialogs again.
            WebEmgDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            dialog.adNativeDialog = null;
            if (!dialog.adLocked && dialog.adNative != null) {
                dialog.adNative.destroy();
                dialog.adNative = null;
            }
        }
    }

}
