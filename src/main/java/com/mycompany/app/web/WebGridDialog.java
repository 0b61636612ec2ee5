/*
 * Shows a full-screen grid of image URLs that the shared WebLoadTask collects from a page, filters
 * them by file type and offers download, zip and album actions on all or selected images. The
 * constructor wires the views and either filters at once for a non-network URL or registers a
 * WebLoadTask listener and calls loadPage. Progress callbacks and the progress bar keep calling
 * loadPage until onImageList stores mImgList and sets mLoadStatus to 2. loadImageList then
 * filters, through TypeTask when needed, into the adapter. isListReady gates the grid and action
 * buttons. Child dialogs open one at a time, and dismiss detaches WebLoadTask and releases every
 * view.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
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
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetImage;
import com.mycompany.app.image.ImageSizeListener;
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

public class WebGridDialog extends DialogCast {

    public static final int ZERO = 0;

    /**
     * Filters a URL list by file extension on a background thread. The constructor covers and
     * disables the grid, and onPostExecute or onCancelled undoes that. The dialog is held through
     * a WeakReference, so each step returns early once it is gone.
     */
    public static class TypeTask extends MyAsyncTask<Void, Void, Void> {

        public final WeakReference<WebGridDialog> mTaskRef;
        /**
         * Bit mask of accepted types, as listed in doInBackground; 0 accepts nothing and 126
         * accepts everything.
         */
        public int mType;
        public List<String> mInList;
        /**
         * Stays null when doInBackground exits early; onPostExecute then counts it as size 0 and
         * passes it to the adapter unchanged.
         */
        public ArrayList<String> mOutList;

        public TypeTask(WebGridDialog dialog, List<String> inList, int type) {
            mTaskRef = new WeakReference<>(dialog);
            // The reference was just built from the argument, so this is null only when a null
            // dialog was passed.
            WebGridDialog dialogGrid = mTaskRef.get();
            if (dialogGrid == null) return;
            mInList = inList;
            mType = type;
            if (dialogGrid.mLoadCover != null) {
                dialogGrid.mLoadCover.setBackColor(0);
                dialogGrid.mLoadCover.show(true, 1.0F, 400L);
            }
            // The grid stays disabled while filtering runs; it comes back only through the
            // isListReady check in onPostExecute or onCancelled.
            if (dialogGrid.mGridView != null) {
                dialogGrid.mGridView.setEnabled(false);
            }
        }

        @Override
        public final Void doInBackground(Void[] param) {
            WebGridDialog dialogGrid = mTaskRef.get();
            // Leaves mOutList null when the dialog is gone, the task was cancelled, no type bit is
            // set or there is nothing to filter.
            if (dialogGrid == null || cancelled || mType == 0
                || mInList == null || mInList.isEmpty()) {
                return null;
            }
            // 126 is 2+4+8+16+32+64, every type bit, so the list is copied as is without reading
            // any extension.
            if (mType == 126) {
                mOutList = new ArrayList<>(mInList);
                return null;
            }

            // type bits: 2 jpg, 4 png, 8 gif, 16 webp, 32 other, 64 no extension
            mOutList = new ArrayList<>();
            // Iterates over a copy taken here, so later changes to the caller's list do not change
            // what is filtered.
            ArrayList<String> tempList = new ArrayList<>(mInList);
            for (String url : tempList) {
                // Checked once per URL, so cancelling a long list stops the loop at the next URL.
                if (cancelled) return null;
                String fileExt = MainUtil.getFileExtension(url, true);
                // An empty extension is decided by bit 64 alone. For example, with mType 66
                // (2+64), a URL without an extension and a jpg URL are kept and a png URL is
                // dropped.
                if (TextUtils.isEmpty(fileExt)) {
                    if ((mType & 64) == 64) {
                        mOutList.add(url);
                    }
                    continue;
                }
                if (fileExt.equals("jpg")) {
                    if ((mType & 2) == 2) {
                        mOutList.add(url);
                    }
                } else if (fileExt.equals("png")) {
                    if ((mType & 4) == 4) {
                        mOutList.add(url);
                    }
                } else if (fileExt.equals("gif")) {
                    if ((mType & 8) == 8) {
                        mOutList.add(url);
                    }
                } else if (fileExt.equals("webp")) {
                    if ((mType & 16) == 16) {
                        mOutList.add(url);
                    }
                } else if ((mType & 32) == 32) {
                    mOutList.add(url);
                }
            }
            return null;
        }

        @Override
        public final void onCancelled(Void aVoid) {
            WebGridDialog dialogGrid = mTaskRef.get();
            if (dialogGrid == null) return;
            dialogGrid.mTypeTask = null;
            if (dialogGrid.mLoadCover != null) {
                dialogGrid.mLoadCover.hide(true);
            }
            if (dialogGrid.isListReady()) {
                dialogGrid.mGridView.setEnabled(true);
                dialogGrid.mProgressBar.setIncrease(2);
                dialogGrid.updateButtonStates();
            }
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            WebGridDialog dialogGrid = mTaskRef.get();
            if (dialogGrid == null) return;
            dialogGrid.mTypeTask = null;
            // A null adapter means dismiss has already released the views, so nothing more is
            // done.
            if (dialogGrid.adapter == null) return;
            // A task cancelled after doInBackground finished still lands here, and the check keeps
            // its result from replacing a newer filter.
            if (!cancelled) {
                int oldSize = 0;
                if (mInList != null) {
                    oldSize = mInList.size();
                }
                int newSize = 0;
                if (mOutList != null) {
                    newSize = mOutList.size();
                }
                // Reports how many URLs were dropped: 20 in and 15 out gives mFilteredCount 5 in
                // the toast. When nothing is dropped, no toast appears.
                if (oldSize > newSize) {
                    dialogGrid.mFilteredCount = oldSize - newSize;
                    String noti = String.format(Locale.US,
                            dialogGrid.mContext.getString(R.string.filtered_image),
                            dialogGrid.mFilteredCount);
                    MainUtil.showToastText(0, dialogGrid.mContext, noti);
                }
                dialogGrid.adapter.setList(mOutList);
            }
            if (dialogGrid.mLoadCover != null) {
                dialogGrid.mLoadCover.hide(true);
            }
            // The same re-enable step appears in onCancelled, loadImageList, onShowFinished and
            // the progress bar's onDone. The grid and actions return only after loading is final
            // and no filter is pending.
            if (dialogGrid.isListReady()) {
                dialogGrid.mGridView.setEnabled(true);
                dialogGrid.mProgressBar.setIncrease(2);
                dialogGrid.updateButtonStates();
            }
        }
    }

    /**
     * Supplies the current cast session; onItemClick casts when it is connected and opens the
     * local image viewer otherwise.
     */
    public interface WebImgListener {
        CastSession getCastSession();
    }

    public Context mContext;
    public MainActivity mActivity;
    public WebImgListener mImgListener;
    /**
     * True from construction until the first onShowFinished call, which then skips its re-enable
     * and re-filter steps.
     */
    public boolean mIsInitializing;
    /**
     * Theme in effect at the last recolour; updateLayoutForTheme recolours only when
     * MainApp.isDarkMode differs from it.
     */
    public boolean mIsNightMode;

    /**
     * Created on the main looper by showAdNative the first time an ad is loaded.
     */
    public Handler mHandler;
    /**
     * Created only for cache or album loads of network URLs; resetState destroys it.
     */
    public WebLoadView mLoadView;
    /**
     * Set when a cache or album load already has source 1. The next loadPage call that would
     * resume loading clears it instead of resuming.
     */
    public boolean mIsPendingLoad;
    /**
     * Time a repeated progress value was first seen; 0 means no stall is being timed.
     */
    public long mFirstDelayTime;
    /**
     * Limits the server-delay toast to once per load; the refresh button clears it.
     */
    public boolean mIsDelayNotified;

    public DataUrl.ImgCntItem mImgCntItem;

    public TextView mTitleText;
    public MyProgressBar mProgressBar;
    public MyRecyclerView mGridView;
    public MyScrollBar mScrollBar;
    public MyFadeImage mEmptyView;
    public MyCoverView mLoadCover;
    public GridLayoutManager mLayoutManager;
    public WebGridAdapter adapter;

    public TextView mCountView;
    public MyButtonCheck mCheckButton;
    public MyLineText mDownView;
    public MyLineText mZipView;
    public TextView mAlbumView;

    public MyAdNative mAdNativeView;
    /**
     * Set just before the cast controls start with an ad. While set, AdDismissListener keeps the
     * ad view, and onShowFinished clears it.
     */
    public boolean mIsAdShown;

    public MyStatusRelative mRootView;
    public MyButtonImage mTitleIcon;
    public MyButtonImage mTypeButton;
    public MyButtonImage mRefreshButton;
    public MyDialogBottom mBottomDialog;
    public DialogImageType mImageTypeDialog;
    public DialogDownList mDownListDialog;
    public DialogDownZip mDownZipDialog;
    public DialogCreateAlbum mAlbumDialog;
    public DialogAdNative mNativeDialog;

    /**
     * Column count chosen by calcSpanCount. The scroll code divides by it and skips its work when
     * it is 0.
     */
    public int mSpanCount;
    public int mImageSize;
    /**
     * Image type remembered by resetState(false); onShowFinished re-filters when
     * PrefAlbum.imageType has changed since.
     */
    public int mLastAlbumSort;
    /**
     * Pending filter task or null; being null is one of the three conditions of isListReady.
     */
    public TypeTask mTypeTask;

    public String mUrl;
    public String mTitle;
    /**
     * Unfiltered list from the last successful onImageList; every filter starts from it, so a new
     * type can bring back images an earlier type dropped.
     */
    public List<String> mImgList;
    public int mFilteredCount;
    public boolean mIsAlbumMode;
    public boolean mIsFromCache;
    /**
     * 2 marks loading as final: loadPage and the WebLoadTask callbacks then ignore progress until
     * refresh sets 0. 1 is set when a resume is requested.
     */
    public int mLoadStatus;
    /**
     * 0 makes loadPage start a new WebLoadTask load, and other values make it resume. onProgress
     * sets 1, while page-loaded, failure and local URLs set 2.
     */
    public int mLoadSource;
    /**
     * Last progress value loadPage acted on, compared to spot a stalled load; -1 after a fresh
     * request.
     */
    public int mLastLoadRequest;
    public int mLoadProgress;

    /**
     * Made-up progress returned to the bar while the grid is empty; see getProgress in
     * checkProgressAndLoad.
     */
    public int mRetryCount;
    public boolean mIsNetworkError;
    /**
     * Counts the wait on empty image lists. onImageList moves it from 0 to 1 at progress 100, the
     * bar's isRunning moves it up to 3, and onImageList moves 3 to 4. At 4 it falls back to
     * allList. loadPage(-1) resets it to 0.
     */
    public int mNetRetryCount;

    /**
     * Builds the screen in one pass: it inflates and colours the views, wires the listeners, grid
     * and scroll bar, then starts loading. onShowFinished runs last so the initializing flag is
     * cleared only after everything exists.
     */
    public WebGridDialog(MainActivity activity, String url, boolean isAlbum, boolean isCache,
                         int source, WebImgListener imgListener) {
        super(activity);

        if (PrefPdf.useBright) {
            MainUtil.setScreenBright(getWindow(), PrefPdf.brightValue, PrefPdf.useBright);
        }
        mActivity = activity;
        mContext = getContext();
        mImgListener = imgListener;
        mIsInitializing = true;
        mIsNightMode = MainApp.isDarkMode;
        mUrl = url;
        mIsAlbumMode = isAlbum;
        mIsFromCache = isCache;
        mLoadSource = source;
        // Status 0 lets the first loadPage call start or resume loading.
        mLoadStatus = 0;

        mRootView = (MyStatusRelative) View.inflate(
                mContext, R.layout.web_grid_layout, null);
        final MyStatusRelative rootView = mRootView;
        mTitleIcon = rootView.findViewById(R.id.title_icon);
        mTitleText = rootView.findViewById(R.id.title_text);
        mTypeButton = rootView.findViewById(R.id.icon_type);
        mRefreshButton = rootView.findViewById(R.id.icon_refresh);
        mCountView = rootView.findViewById(R.id.count_view);
        mCheckButton = rootView.findViewById(R.id.icon_check);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mGridView = rootView.findViewById(R.id.grid_view);
        mScrollBar = rootView.findViewById(R.id.scroll_bar);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mLoadCover = rootView.findViewById(R.id.load_view);
        mDownView = rootView.findViewById(R.id.down_view);
        mZipView = rootView.findViewById(R.id.zip_view);
        mAlbumView = rootView.findViewById(R.id.album_view);

        // The activity is told about this view here; dismiss undoes it with setDialogView(null,
        // false).
        rootView.setWindow(getWindow());
        mActivity.setDialogView(mRootView, true);

        // Same colours and icons as the two branches of updateLayoutForTheme, which must change
        // together with these.
        if (MainApp.isDarkMode) {
            mTitleText.setTextColor(-328966);
            mCountView.setTextColor(-328966);
            mTitleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
            mTypeButton.setImageResource(R.drawable.outline_filter_list_dark_24);
            mRefreshButton.setImageResource(R.drawable.outline_refresh_dark_24);
            mGridView.setBackgroundColor(-14606047);
            mDownView.setBackgroundResource(R.drawable.selector_normal_dark);
            mZipView.setBackgroundResource(R.drawable.selector_normal_dark);
            mAlbumView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            mTitleText.setTextColor(Color.BLACK);
            mCountView.setTextColor(Color.BLACK);
            mTitleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
            mTypeButton.setImageResource(R.drawable.outline_filter_list_black_24);
            mRefreshButton.setImageResource(R.drawable.outline_refresh_black_24);
            mGridView.setBackgroundColor(-328966);
            mDownView.setBackgroundResource(R.drawable.selector_normal_gray);
            mZipView.setBackgroundResource(R.drawable.selector_normal_gray);
            mAlbumView.setBackgroundResource(R.drawable.selector_normal_gray);
        }

        mTitleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter dialog opens only when no child dialog field is set, keeping one
                // child dialog at a time.
                if (mActivity == null || isDialogShowing()) return;
                dismissImageTypeDialog();
                mImageTypeDialog = new DialogImageType(mActivity, mImgCntItem,
                        new DialogSetImage.ChangedListener() {
                            @Override
                            public void onChanged() {
                                // Re-filters from the unfiltered mImgList with the newly chosen
                                // type, not from what the adapter shows.
                                loadImageList(PrefAlbum.imageType, mImgList);
                            }
                        });
                mImageTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dismissImageTypeDialog();
                    }
                });
                mImageTypeDialog.show();
            }
        });

        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rotation plays on every tap, even when one of the checks below skips the
                // refresh.
                MainUtil.startAnimation(mContext, mRefreshButton, R.anim.ic_rotate, false);
                if (mProgressBar == null || mProgressBar.isRunning) return;
                if (WebLoadTask.getInstance().mTarget == null) return;

                // Non-network URLs have nothing to reload, so only the progress bar is restarted.
                if (!URLUtil.isNetworkUrl(mUrl)) {
                    checkProgressAndLoad();
                    return;
                }
                // After a confirmed network failure, refresh is refused while the network check
                // still fails.
                if (mIsNetworkError && MainUtil.isNetworkError(mContext)) {
                    MainUtil.showToast(mContext, R.string.check_network);
                    return;
                }
                // Resets all load bookkeeping so loadPage(-1) treats this as a fresh request;
                // mLoadStatus 0 is what lets a finished load run again.
                mIsNetworkError = false;
                mLoadStatus = 0;
                mFirstDelayTime = 0;
                mIsDelayNotified = false;
                mRetryCount = 0;
                loadPage(-1);
            }
        });

        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProgressBar == null || mProgressBar.isRunning) return;
                // Select-all works only in select mode and flips the all-checked state: 3 of 5
                // checked becomes 5 of 5, and 5 of 5 becomes 0 of 5.
                if (!adapter.mSelectMode) return;
                boolean newCheck = !adapter.isAllChecked();
                mCheckButton.setChecked(newCheck, true);
                adapter.setAllChecked(newCheck, true);
                mCountView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
                updateButtonStates();
            }
        });

        // calcSpanCount also sets mSpanCount, so it must run before the layout manager is built
        // with that count.
        mImageSize = calcSpanCount();
        mLayoutManager = new GridLayoutManager(mContext, mSpanCount);
        // Image items take one column; any other item spans the whole row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null || mLayoutManager == null) {
                    return 1;
                }
                if (adapter.isImageItem(position)) {
                    return 1;
                }
                return mLayoutManager.getSpanCount();
            }
        });
        adapter = new WebGridAdapter(mUrl, mImageSize, mLayoutManager, 0);
        adapter.mListener = new WebGridAdapter.WebGridListener() {
            @Override
            public void onIconClick(int position) {
            }

            // The first long press enters select mode at that position, and later ones toggle like
            // a tap. Positions outside the image count are ignored.
            @Override
            public void onLongClick(int position) {
                if (mGridView == null || adapter == null) return;
                if (position < 0 || position >= adapter.getImageCount()) return;
                if (!adapter.mSelectMode) {
                    setSelectMode(position, true);
                    return;
                }
                adapter.toggleCheck(position);
                updateButtonStates();
                if (mCountView != null) {
                    mCountView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
                }
                if (mCheckButton != null) {
                    mCheckButton.setChecked(adapter.isAllChecked(), true);
                }
            }

            @Override
            public void onItemClick(int position) {
                if (adapter == null) return;
                // In select mode a tap toggles the check and refreshes the count text, for example
                // 4 / 12, and the check-all state.
                if (adapter.mSelectMode) {
                    adapter.toggleCheck(position);
                    updateButtonStates();
                    if (mCountView != null) {
                        mCountView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
                    }
                    if (mCheckButton != null) {
                        mCheckButton.setChecked(adapter.isAllChecked(), true);
                    }
                    return;
                }

                // Takes the list and counts as they are at the moment of the tap.
                final List<String> imgList = mImgList;
                final DataUrl.ImgCntItem imgCntItem = mImgCntItem;
                if (mActivity == null || mImgListener == null) {
                    return;
                }
                if (imgList == null || imgList.isEmpty()) {
                    MainUtil.showToast(mContext, R.string.invalid_path);
                    return;
                }
                CastSession session = mImgListener.getCastSession();
                // With a connected cast session the images are cast from the tapped position;
                // otherwise the local image viewer opens.
                if (session != null && session.isConnected()) {
                    String castUrl = MainUtil.convertUrl(mUrl, true);
                    if (CastUtil.startCast(mContext, castUrl, imgList, position, mTitle,
                            session.getRemoteMediaClient())) {
                        Intent intent = new Intent(mContext, ExpandedControlsActivity.class);
                        // Below 50 the counter is incremented and saved, and the expanded controls
                        // open directly. From 50 on, every child dialog is closed, mIsAdShown is
                        // set, an ad is loaded and the controls start for a result with request
                        // code 17.
                        if (PrefMain.mShowAdsCnt < 50) {
                            PrefMain.mShowAdsCnt++;
                            PrefSet.setInt(mContext, 5, PrefMain.mShowAdsCnt, "mShowAdsCnt");
                            mActivity.startActivity(intent);
                        } else {
                            dismissBottomDialog();
                            dismissImageTypeDialog();
                            dismissDownListDialog();
                            dismissDownZipDialog();
                            dismissCreateAlbumDialog();
                            dismissAdNativeDialog();

                            mIsAdShown = true;
                            showAdNative();
                            mActivity.startForResult(17, intent);
                        }
                    } else {
                        MainUtil.showToast(mContext, R.string.play_error);
                    }
                } else {
                    // The list reaches the viewer through the DataUrl singleton; the intent
                    // carries only the title, index, page type and referer.
                    DataUrl dataUrl = DataUrl.getInstance();
                    dataUrl.urlList = imgList;
                    dataUrl.cntItem = imgCntItem;
                    Intent intent = MainUtil.getImageIntent(mContext);
                    intent.putExtra("EXTRA_TYPE", 12);
                    intent.putExtra("EXTRA_NAME", mTitle);
                    intent.putExtra("EXTRA_INDEX", position);
                    // pageType stays 1 outside page mode. In page mode, adapter type 2 gives 4 or
                    // 3 depending on PrefImage.mImageMode and type 1 gives 2. Any other type, or a
                    // position outside mTypes, gives 1.
                    int pageType = 1;
                    if (MainUtil.isPageMode(mContext)) {
                        if (adapter != null) {
                            int type = 0;
                            if (adapter.mTypes != null
                                && position >= 0 && position < adapter.mTypes.length) {
                                type = adapter.mTypes[position];
                            }
                            if (type == 2) {
                                if (PrefImage.mImageMode) {
                                    pageType = 4;
                                } else {
                                    pageType = 3;
                                }
                            } else if (type == 1) {
                                pageType = 2;
                            } else {
                                pageType = 1;
                            }
                        }
                    }
                    intent.putExtra("EXTRA_PAGE", pageType);
                    intent.putExtra("EXTRA_REFERER", mUrl);
                    intent.putExtra("EXTRA_PRELOAD", true);
                    mActivity.startActivity(intent);
                }
            }

            @Override
            public void onScrollTop() {
                if (mGridView == null || adapter == null) return;
                mLayoutManager.scrollToPosition(0);
                // The scroll bar is reset in a posted runnable, after the jump to the top has been
                // handled.
                mGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mScrollBar != null) {
                            mScrollBar.resetScroll();
                        }
                    }
                });
            }
        };
        // A size change re-runs the column calculation and the theme check.
        mGridView.setSizeListener(new ImageSizeListener() {
            @Override
            public void onSizeChanged(View w, int width, int height) {
                updateLayoutForTheme();
            }
        });
        mGridView.setLayoutManager(mLayoutManager);
        mGridView.setAdapter(adapter);
        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLayoutManager == null || mGridView == null ||
                        mScrollBar == null || mSpanCount == 0) {
                    return;
                }
                // Rows are counted from 1. With 3 columns, first visible item 7 gives row 7 / 3 +
                // 1 = 3, and 10 images give a total of 10 / 3 + 1 = 4.
                final int first = mLayoutManager.findFirstVisibleItemPosition() / mSpanCount + 1;
                final int count = adapter.getImageCount();
                final int total = count / mSpanCount + 1;
                mScrollBar.setScrollPos(first, total);
                // The grid is told it is at the top when the list is empty or its first visible item is 0.
                if (count == 0 || mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mGridView.hideDivider();
                } else {
                    mGridView.showDivider();
                }
            }
        });
        mScrollBar.setListener(new MyScrollBar.ScrollBarListener() {
            @Override
            public void onScrollTo(int position) {
                if (adapter == null || mLayoutManager == null) return;
                // Scroll-bar positions map to whole rows: position 2 with 3 columns targets item
                // 6. Targets outside the list are ignored.
                final int targetIndex = position * mSpanCount;
                if (targetIndex < 0 || targetIndex >= adapter.getImageCount()) return;
                mLayoutManager.scrollToPositionWithOffset(targetIndex, 0);
            }

            @Override
            public int getScrollOffset() {
                if (mGridView == null) return 0;
                return mGridView.computeVerticalScrollOffset();
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public int getScrollRange() {
                if (mGridView == null) return 0;
                return mGridView.computeVerticalScrollRange();
            }

            @Override
            public int getScrollExtent() {
                if (mGridView == null) return 0;
                return mGridView.computeVerticalScrollExtent();
            }
        });

        // The three action buttons start disabled in the disabled colour; updateButtonStates
        // enables them once the list is ready.
        mDownView.setEnabled(false);
        mDownView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        mDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefAlbum.mGuideDown) {
                    showCopyrightGuide(WebGridDialog.this, 0);
                } else {
                    showDownListDialog(WebGridDialog.this);
                }
            }
        });
        mZipView.setEnabled(false);
        mZipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        mZipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefAlbum.mGuideDown) {
                    showCopyrightGuide(WebGridDialog.this, 1);
                } else {
                    showDownZipEntry(WebGridDialog.this);
                }
            }
        });
        mAlbumView.setEnabled(false);
        mAlbumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        mAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefAlbum.mGuideDown) {
                    showCopyrightGuide(WebGridDialog.this, 2);
                } else {
                    showCreateAlbumEntry(WebGridDialog.this);
                }
            }
        });

        setContentView(mRootView);
        setCanceledOnTouchOutside(false);
        // A non-network URL skips WebLoadTask: loading is marked final at 100 and filtering runs
        // at once.
        if (!URLUtil.isNetworkUrl(mUrl)) {
            mLoadSource = 2;
            mLoadStatus = 2;
            mLoadProgress = 100;
            loadImageList(PrefAlbum.imageType, mImgList);
        } else {
            if (mIsFromCache || mIsAlbumMode) {
                // The load view is added only for cache or album requests.
                mLoadView = new WebLoadView(mActivity, rootView, mUrl);
            }
            // WebLoadTask is a singleton, so this listener replaces any earlier one;
            // resetState(true) clears it on dismiss.
            WebLoadTask.getInstance().mListener = new WebLoadTask.WebLoadTaskListener() {
                @Override
                public void onLoadFail(boolean isNetConfirm) {
                    if (isNetConfirm) {
                        mIsNetworkError = true;
                        MainUtil.showToast(mContext, R.string.check_network);
                    }
                    mLoadSource = 2;
                    mLoadStatus = 2;
                    mLoadProgress = 100;
                    loadImageList(PrefAlbum.imageType, mImgList);
                }

                @Override
                public void onLoadStart() {
                    // Once loading is final, a late start event cannot reopen it.
                    if (mLoadStatus == 2) return;
                    mLoadStatus = 1;
                }

                @Override
                public void onProgress(int progress) {
                    if (mProgressBar == null) return;
                    // Progress and source are recorded even after loading is final, but only an
                    // unfinished load passes them to loadPage.
                    mLoadProgress = progress;
                    mLoadSource = 1;
                    if (mLoadStatus == 2) return;
                    loadPage(progress);
                }

                @Override
                public void onPageLoaded() {
                    if (mProgressBar == null) return;
                    mLoadSource = 2;
                    if (mLoadStatus == 2) return;
                    // Resets status to 0 so loadPage(-1) can ask again, now with source 2, which
                    // resumes rather than starts.
                    mLoadStatus = 0;
                    loadPage(-1);
                }

                @Override
                public void onImageList(String title, List<String> list, List<String> allList,
                                        DataUrl.ImgCntItem imgCntItem) {
                    if (mProgressBar == null || mLoadStatus == 2) return;
                    mLoadStatus = 0;
                    // An empty list is not final at first: unless the network check fails,
                    // loadPage runs again and mNetRetryCount advances. Once it has reached 4, the
                    // next empty list is replaced by allList.
                    if (list == null || list.isEmpty()) {
                        mIsNetworkError = MainUtil.isNetworkError(mContext);
                        if (mIsNetworkError) {
                            mNetRetryCount = 4;
                        }
                        if (mNetRetryCount != 4) {
                            int progress = WebLoadTask.getInstance().getProgress();
                            loadPage(progress);
                            if (mNetRetryCount == 0) {
                                if (progress == 100) {
                                    mNetRetryCount = 1;
                                }
                            } else if (mNetRetryCount == 3) {
                                mNetRetryCount = 4;
                            }
                            return;
                        }
                        list = allList;
                    }
                    // From here loading is final: status 2 blocks further loadPage calls and
                    // callbacks until refresh.
                    mLoadStatus = 2;
                    if (list != null && !list.isEmpty()) {
                        // A missing title gets a placeholder, so the download dialogs' empty-title
                        // check accepts it.
                        if (TextUtils.isEmpty(title)) {
                            if (mContext != null) {
                                title = mContext.getString(R.string.no_title);
                            }
                        }
                        mTitle = title;
                        mImgList = list;
                        mImgCntItem = imgCntItem;
                    } else {
                        // With no images at all, the previous mImgList is kept and a server or
                        // network toast says why.
                        if (!mIsNetworkError) {
                            mIsNetworkError = MainUtil.isNetworkError(mContext);
                        }
                        if (WebLoadTask.getInstance().mServerError) {
                            MainUtil.showToast(mContext, R.string.server_error);
                        } else {
                            if (mIsNetworkError) {
                                MainUtil.showToast(mContext, R.string.check_network);
                            }
                        }
                    }
                    loadImageList(PrefAlbum.imageType, mImgList);
                }
            };
            // A source of 0 from the caller is replaced by the one WebLoadTask already holds; if
            // that is also 0, loadPage starts a new load.
            if (mLoadSource == 0) {
                mLoadSource = WebLoadTask.getInstance().mLoadSource;
            }
            mIsPendingLoad = (mIsFromCache || mIsAlbumMode) && mLoadSource == 1;
            loadPage(-1);
        }
        onShowFinished();
    }

    /**
     * Tears down in order: resetState(true) closes child dialogs and detaches from WebLoadTask,
     * then the ad, views, activity link and adapter are released before the platform dismiss. A
     * null mContext means this already ran, so a second call returns at once.
     */
    @Override
    public final void dismiss() {
        if (mContext == null) return;
        resetState(true);
        if (mAdNativeView != null) {
            mAdNativeView.destroy();
            mAdNativeView = null;
        }
        if (mTitleIcon != null) {
            mTitleIcon.release();
            mTitleIcon = null;
        }
        if (mTypeButton != null) {
            mTypeButton.release();
            mTypeButton = null;
        }
        if (mRefreshButton != null) {
            mRefreshButton.release();
            mRefreshButton = null;
        }
        if (mCheckButton != null) {
            mCheckButton.release();
            mCheckButton = null;
        }
        if (mProgressBar != null) {
            mProgressBar.release();
            mProgressBar = null;
        }
        if (mGridView != null) {
            mGridView.release();
            mGridView = null;
        }
        if (mScrollBar != null) {
            mScrollBar.release();
            mScrollBar = null;
        }
        if (mEmptyView != null) {
            mEmptyView.release();
            mEmptyView = null;
        }
        if (mLoadCover != null) {
            mLoadCover.release();
            mLoadCover = null;
        }
        if (mDownView != null) {
            mDownView.release();
            mDownView = null;
        }
        if (mZipView != null) {
            mZipView.release();
            mZipView = null;
        }
        if (mActivity != null) {
            mActivity.setDialogView(null, false);
            mActivity = null;
        }
        mContext = null;
        mImgListener = null;
        mRootView = null;
        mHandler = null;
        mTitleText = null;
        mCountView = null;
        mAlbumView = null;
        mLayoutManager = null;
        mUrl = null;
        mTitle = null;
        mImgList = null;
        mImgCntItem = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.dismiss();
    }

    /**
     * Passes every finger lift or cancel anywhere in the dialog to the scroll bar, then dispatches
     * as usual.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null || mScrollBar == null) return super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mScrollBar.onTouchUp();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Any unfinished filter task is cancelled and forgotten before a new filter is chosen, so its
     * result is not applied.
     */
    public final void loadImageList(int type, List<String> inList) {
        if (mTypeTask != null && mTypeTask.status
                != MyAsyncTask.Status.FINISHED) {
            mTypeTask.cancel(false);
        }
        mTypeTask = null;
        mFilteredCount = 0;

        // An empty list or type 0 shows an empty grid. With type 0 and images present, every image
        // counts as filtered, so 12 images give a toast for 12.
        final boolean isEmpty = inList == null || inList.size() <= 0;
        final boolean typeAll = isEmpty || type == 0;
        if (!isEmpty && type == 0) {
            mFilteredCount = inList.size();
            String noti = String.format(Locale.US, mContext.getString(
                    R.string.filtered_image), mFilteredCount);
            MainUtil.showToastText(0, mContext, noti);
        }
        // Only a partial mask needs the background task; 126, every bit, shows inList as is.
        if (!typeAll && type != 126) {
            mTypeTask = new TypeTask(this, inList, type);
            mTypeTask.execute();
            return;
        }
        if (adapter == null) return;
        adapter.setList(typeAll ? null : inList);
        if (mLoadCover != null) {
            mLoadCover.hide(true);
        }
        if (isListReady()) {
            mGridView.setEnabled(true);
            mProgressBar.setIncrease(2);
            updateButtonStates();
        }
    }

    /**
     * Picks the smallest column count, at least 3, whose cell size is no more than
     * MainApp.gridMaxSize, and returns that cell size. For example, with width 1080, spacing 8 and
     * max 300: 3 columns give (1080 - 32) / 3 = 349 and 4 give (1080 - 40) / 4 = 260, so the
     * result is 4 columns of 260.
     */
    public final int calcSpanCount() {
        int width = MainUtil.getScreenWidth(mActivity);
        mSpanCount = 3;
        int imageSize = (width - (mSpanCount + 1) * MainApp.gridSpace) / mSpanCount;
        while (imageSize > MainApp.gridMaxSize) {
            mSpanCount++;
            imageSize = (width - (mSpanCount + 1) * MainApp.gridSpace) / mSpanCount;
        }
        return imageSize;
    }

    /**
     * Each dismiss helper closes its dialog only if it is showing but always clears the field,
     * because isDialogShowing checks fields, not visibility.
     */
    public final void dismissAdNativeDialog() {
        if (mNativeDialog != null && mNativeDialog.isShowing()) {
            mNativeDialog.dismiss();
        }
        mNativeDialog = null;
    }

    public final void dismissCreateAlbumDialog() {
        if (mAlbumDialog != null && mAlbumDialog.isShowing()) {
            mAlbumDialog.dismiss();
        }
        mAlbumDialog = null;
    }

    public final void dismissDownListDialog() {
        if (mDownListDialog != null && mDownListDialog.isShowing()) {
            mDownListDialog.dismiss();
        }
        mDownListDialog = null;
    }

    public final void dismissDownZipDialog() {
        if (mDownZipDialog != null && mDownZipDialog.isShowing()) {
            mDownZipDialog.dismiss();
        }
        mDownZipDialog = null;
    }

    public final void dismissBottomDialog() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
        mBottomDialog = null;
    }

    public final void dismissImageTypeDialog() {
        if (mImageTypeDialog != null && mImageTypeDialog.isShowing()) {
            mImageTypeDialog.dismiss();
        }
        mImageTypeDialog = null;
    }

    /**
     * Loads at most one ad view at a time, and only when ads are on and the views exist. Its close
     * callback only dismisses the native-ad dialog.
     */
    public final void showAdNative() {
        if (mAdNativeView != null) return;
        if (!MainApp.isAdsOn()) return;
        if (mRootView == null) return;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mAdNativeView = new MyAdNative(mActivity);
        mAdNativeView.loadAd(mHandler, new MyAdNative.AdNativeListener() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                dismissAdNativeDialog();
            }
        });
    }

    /**
     * Back first leaves select mode; only a press outside select mode closes the dialog.
     */
    @Override
    public final void onBackPressed() {
        if (adapter != null && adapter.mSelectMode) {
            setSelectMode(-1, false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Single gate for enabling the grid and action buttons: views not yet released, loading final,
     * and no filter pending.
     */
    public final boolean isListReady() {
        return mProgressBar != null && mLoadStatus == 2 && mTypeTask == null;
    }

    /**
     * A child dialog counts as showing while its field is set, visible or not.
     */
    public final boolean isDialogShowing() {
        if (mBottomDialog != null) return true;
        if (mImageTypeDialog != null) return true;
        if (mDownListDialog != null) return true;
        if (mDownZipDialog != null) return true;
        if (mAlbumDialog != null) return true;
        return mNativeDialog != null;
    }

    /**
     * Decides whether to start, resume or wait for a progress value, where -1 means a fresh
     * request. A value equal to the last one counts as a stall: the first repeat records the time,
     * and a repeat more than 5000 ms later shows the delay toast once. New values below 30 are
     * only recorded, and 100 skips both checks.
     */
    public final void loadPage(int progress) {
        if (mGridView == null || mLoadStatus == 2) {
            return;
        }
        // A fresh request also resets mNetRetryCount, restarting onImageList's wait on empty
        // lists.
        if (progress == -1) {
            mLoadProgress = WebLoadTask.getInstance().getProgress();
            mLastLoadRequest = progress;
            mNetRetryCount = 0;
        } else if (progress != 100) {
            if (mLastLoadRequest == progress) {
                if (!mIsDelayNotified) {
                    long now = System.currentTimeMillis();
                    if (mFirstDelayTime == 0) {
                        mFirstDelayTime = now;
                    } else {
                        if (now - mFirstDelayTime > 5000) {
                            mIsDelayNotified = true;
                            MainUtil.showToast(mContext, R.string.server_delay);
                        }
                    }
                }
                return;
            }
            mLastLoadRequest = progress;
            mFirstDelayTime = 0;
            if (progress < 30) return;
        }
        // Only status 0 acts. Source 0 starts a new load, and a pending cache or album load is
        // consumed once. Otherwise status becomes 1 and resumeLoad runs 200 ms later unless the
        // list has arrived by then.
        if (mLoadStatus != 0) return;
        if (mLoadSource == 0) {
            WebLoadTask.getInstance().startLoad(mContext, mUrl);
        } else if (mIsPendingLoad) {
            mIsPendingLoad = false;
        } else {
            mLoadStatus = 1;
            mLoadCover.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGridView == null) return;
                    if (mLoadStatus == 2) return;
                    WebLoadTask.getInstance().resumeLoad(mContext);
                }
            }, 200);
        }
        // The progress bar is restarted on every pass that gets here; checkProgressAndLoad ignores
        // the call while the bar is running.
        checkProgressAndLoad();
    }

    /**
     * Re-applies the column count and cell size, rebinding every cell only when the size changed,
     * then recolours once per theme switch.
     */
    public final void updateLayoutForTheme() {
        if (adapter == null || mLayoutManager == null) return;

        mImageSize = calcSpanCount();
        if (mLayoutManager.getSpanCount() != mSpanCount) {
            mLayoutManager.setSpanCount(mSpanCount);
        }
        if (adapter.mImageSize != mImageSize) {
            adapter.mImageSize = mImageSize;
            adapter.notifyDataSetChanged();
        }
        if (mIsNightMode != MainApp.isDarkMode) {
            mIsNightMode = MainApp.isDarkMode;
            if (mRootView == null) return;
            mRootView.applyColor(getWindow(),
                    MainApp.isDarkMode ? Color.BLACK : -855310);
            if (MainApp.isDarkMode) {
                mTitleText.setTextColor(-328966);
                mCountView.setTextColor(-328966);
                mTitleIcon.setImageResource(R.drawable.outline_chevron_left_dark_24);
                mTypeButton.setImageResource(R.drawable.outline_filter_list_dark_24);
                mRefreshButton.setImageResource(R.drawable.outline_refresh_dark_24);
                mGridView.setBackgroundColor(-14606047);
                mDownView.setBackgroundResource(R.drawable.selector_normal_dark);
                mZipView.setBackgroundResource(R.drawable.selector_normal_dark);
                mAlbumView.setBackgroundResource(R.drawable.selector_normal_dark);
            } else {
                mTitleText.setTextColor(Color.BLACK);
                mCountView.setTextColor(Color.BLACK);
                mTitleIcon.setImageResource(R.drawable.outline_chevron_left_black_24);
                mTypeButton.setImageResource(R.drawable.outline_filter_list_black_24);
                mRefreshButton.setImageResource(R.drawable.outline_refresh_black_24);
                mGridView.setBackgroundColor(-328966);
                mDownView.setBackgroundResource(R.drawable.selector_normal_gray);
                mZipView.setBackgroundResource(R.drawable.selector_normal_gray);
                mAlbumView.setBackgroundResource(R.drawable.selector_normal_gray);
            }
            // Action text colours follow each button's enabled state, using the same two pairs as
            // updateButtonStates.
            if (mDownView.isEnabled()) {
                mDownView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            } else {
                mDownView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            }
            if (mZipView.isEnabled()) {
                mZipView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            } else {
                mZipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            }
            if (mAlbumView.isEnabled()) {
                mAlbumView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            } else {
                mAlbumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True closes every child dialog, cancels filtering and detaches from the shared WebLoadTask
     * by cancelling its load and clearing its target, listener, source and server flag. False only
     * remembers the current image type for onShowFinished.
     */
    public final void resetState(boolean isDismiss) {
        if (isDismiss) {
            dismissBottomDialog();
            dismissImageTypeDialog();
            dismissDownListDialog();
            dismissDownZipDialog();
            dismissCreateAlbumDialog();
            dismissAdNativeDialog();
            if (mTypeTask != null && mTypeTask.status
                    != MyAsyncTask.Status.FINISHED) {
                mTypeTask.cancel(false);
            }
            mTypeTask = null;
            WebLoadTask loadTask = WebLoadTask.getInstance();
            loadTask.cancelLoad();
            loadTask.mTarget = null;
            loadTask.mListener = null;
            loadTask.mLoadSource = 0;
            loadTask.mServerError = false;
            if (mLoadView != null) {
                mLoadView.destroy();
                mLoadView = null;
            }
        } else {
            mLastAlbumSort = PrefAlbum.imageType;
        }
    }

    /**
     * On every call after the first, re-enables the grid if the list is ready. It re-filters when
     * the type changed since resetState(false) and MainUtil.isTypeChanged agrees. Both flags are
     * cleared on every call.
     */
    public final void onShowFinished() {
        if (!mIsInitializing) {
            if (isListReady()) {
                mGridView.setEnabled(true);
                mProgressBar.setIncrease(2);
                updateButtonStates();
            }
            if (mLastAlbumSort != PrefAlbum.imageType
                && MainUtil.isTypeChanged(mImgCntItem, mLastAlbumSort, PrefAlbum.imageType)) {
                loadImageList(PrefAlbum.imageType, mImgList);
            }
        }
        mIsInitializing = false;
        mIsAdShown = false;
    }

    public final void updateButtonStates() {
        boolean isReady;
        if (adapter == null || mDownView == null) return;
        // In select mode the actions need at least one checked image, and the empty view is left
        // as it is.
        if (adapter.mSelectMode) {
            if (adapter.mCheckCount > 0) {
                isReady = isListReady();
            } else {
                isReady = false;
            }
            if (isReady) {
                mDownView.setEnabled(true);
                mZipView.setEnabled(true);
                mAlbumView.setEnabled(true);
                mDownView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                mZipView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                mAlbumView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            } else {
                mDownView.setEnabled(false);
                mZipView.setEnabled(false);
                mAlbumView.setEnabled(false);
                mDownView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                mZipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                mAlbumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            }
            return;
        }
        // Outside select mode, zero images shows the empty view and disables the actions;
        // otherwise the actions follow isListReady.
        if (adapter.getImageCount() > 0) {
            mEmptyView.hide();
            isReady = isListReady();
        } else {
            mEmptyView.show();
            isReady = false;
        }
        if (isReady) {
            mDownView.setEnabled(true);
            mZipView.setEnabled(true);
            mAlbumView.setEnabled(true);
            mDownView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            mZipView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            mAlbumView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
        } else {
            mDownView.setEnabled(false);
            mZipView.setEnabled(false);
            mAlbumView.setEnabled(false);
            mDownView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            mZipView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            mAlbumView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        }
    }

    /**
     * Does nothing when already in the requested mode, so the animations are not replayed.
     * Entering swaps the type and refresh buttons for the count and check-all button, and leaving
     * swaps them back.
     */
    public final void setSelectMode(int position, boolean select) {
        if (adapter == null) return;
        if (select == adapter.mSelectMode) return;
        adapter.setSelectMode(position, select);
        updateButtonStates();
        if (select) {
            if (mCountView != null) {
                mCountView.setText(adapter.mCheckCount + " / " + adapter.getImageCount());
            }
            if (mCheckButton != null) {
                mCheckButton.setChecked(adapter.isAllChecked(), true);
            }
            if (mTypeButton != null) {
                MainUtil.startAnimation(mContext, mTypeButton, R.anim.ic_scale_out, true);
            }
            if (mRefreshButton != null) {
                MainUtil.startAnimation(mContext, mRefreshButton, R.anim.ic_rotate_out, true);
            }
            if (mCountView != null) {
                MainUtil.startAnimation(mContext, mCountView, R.anim.ic_scale_in, false);
            }
            if (mCheckButton != null) {
                MainUtil.startAnimation(mContext, mCheckButton, R.anim.ic_rotate_in, false);
            }
        } else {
            if (mTypeButton != null) {
                MainUtil.startAnimation(mContext, mTypeButton, R.anim.ic_scale_in, false);
            }
            if (mRefreshButton != null) {
                MainUtil.startAnimation(mContext, mRefreshButton, R.anim.ic_rotate_in, false);
            }
            if (mCountView != null) {
                MainUtil.startAnimation(mContext, mCountView, R.anim.ic_scale_out, true);
            }
            if (mCheckButton != null) {
                MainUtil.startAnimation(mContext, mCheckButton, R.anim.ic_rotate_out, true);
            }
        }
    }

    /**
     * Disables the grid and starts the progress bar. The bar polls getProgress and isRunning until
     * loading is final, then calls onDone, which re-enables through isListReady.
     */
    public final void checkProgressAndLoad() {
        if (mProgressBar == null || mProgressBar.isRunning) {
            return;
        }
        mGridView.setEnabled(false);
        updateButtonStates();
        mProgressBar.startProgress(true, 1, new MyProgressBar.MyProgressListener() {
            @Override
            public void onDone() {
                if (mProgressBar == null) return;
                mProgressBar.setSkipDraw(true);
                if (isListReady()) {
                    mGridView.setEnabled(true);
                    mProgressBar.setIncrease(2);
                    updateButtonStates();
                }
            }

            // While the grid is empty it pushes loadPage and returns creeping progress: 1 on the
            // first poll, then one more per poll while below the larger of mLoadProgress and 50.
            // At mLoadProgress 30 it climbs to 50 and holds. It returns 0 once images exist or
            // progress is 100.
            @Override
            public int getProgress() {
                if (adapter == null) return 0;
                if (adapter.getImageCount() != 0) return 0;
                loadPage(mLoadProgress);
                if (mLoadProgress == 100) return 0;
                if (mRetryCount == 0) {
                    mRetryCount++;
                } else if (mRetryCount == 100) {
                    return mRetryCount;
                } else {
                    if (mRetryCount < Math.max(mLoadProgress, 50)) {
                        mRetryCount++;
                    }
                }
                return mRetryCount;
            }

            // Each poll moves mNetRetryCount from 1 up to 3, the count onImageList waits for
            // before falling back. The bar keeps running until status 2.
            @Override
            public boolean isRunning() {
                if (mNetRetryCount > 0 && mNetRetryCount < 3) {
                    mNetRetryCount++;
                }
                return mLoadStatus != 2;
            }
        });
    }

    public static void showCopyrightGuide(final WebGridDialog dialog, final int which) {
        if (!PrefAlbum.mGuideDown) return;
        if (dialog.mActivity == null || dialog.isDialogShowing()) return;
        dialog.dismissBottomDialog();

        View downView = View.inflate(dialog.mContext, R.layout.dialog_confirm, null);
        TextView titleView = downView.findViewById(R.id.guide_1_title);
        TextView infoView = downView.findViewById(R.id.guide_1_text);
        TextView importView = downView.findViewById(R.id.important_text);
        final MyLineFrame confirmView = downView.findViewById(R.id.confirm_view);
        final MyButtonCheck check = downView.findViewById(R.id.confirm_check);
        TextView textView = downView.findViewById(R.id.confirm_text);
        final TextView applyView = downView.findViewById(R.id.apply_view);

        titleView.setText(R.string.right_title);
        StringBuilder infoData = new StringBuilder();
        infoData.append(dialog.mContext.getString(R.string.guide_right_1)).append(" ");
        infoData.append(dialog.mContext.getString(R.string.guide_right_2)).append(" ");
        infoData.append(dialog.mContext.getString(R.string.guide_right_3));
        infoView.setText(infoData.toString());
        importView.setText(R.string.important_copyright);

        importView.setVisibility(View.VISIBLE);
        if (MainApp.isDarkMode) {
            titleView.setTextColor(-328966);
            infoView.setTextColor(-328966);
            importView.setTextColor(-328966);
            textView.setTextColor(-328966);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            titleView.setTextColor(Color.BLACK);
            infoView.setTextColor(Color.BLACK);
            importView.setTextColor(Color.BLACK);
            textView.setTextColor(Color.BLACK);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row or the box itself toggles the same check and the apply button
                // together.
                if (check.checked) {
                    check.setChecked(false, true);
                    applyView.setEnabled(false);
                    applyView.setTextColor(MainApp.isDarkMode ? -8355712
                            : -2434342);
                } else {
                    check.setChecked(true, true);
                    applyView.setEnabled(true);
                    applyView.setTextColor(MainApp.isDarkMode ? -328966
                            : -14784824);
                }
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check.checked) {
                    check.setChecked(false, true);
                    applyView.setEnabled(false);
                    applyView.setTextColor(MainApp.isDarkMode ? -8355712
                            : -2434342);
                } else {
                    check.setChecked(true, true);
                    applyView.setEnabled(true);
                    applyView.setTextColor(MainApp.isDarkMode ? -328966
                            : -14784824);
                }
            }
        });

        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check.checked) {
                    PrefAlbum.mGuideDown = false;
                    PrefSet.setBoolean(0, dialog.mContext, "mGuideDown", false);
                }
                dialog.dismissBottomDialog();
            }
        });
        dialog.mBottomDialog = new MyDialogBottom(dialog.mActivity);
        dialog.mBottomDialog.setContentView(downView);
        dialog.mBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.dismissBottomDialog();
                if (which == 0) {
                    showDownListDialog(dialog);
                } else if (which == 1) {
                    showDownZipEntry(dialog);
                } else {
                    showCreateAlbumEntry(dialog);
                }
            }
        });
        dialog.mBottomDialog.show();
    }

    /**
     * In select mode only the checked URLs are offered, otherwise the adapter's whole list.
     */
    public static void showDownListDialog(WebGridDialog dialog) {
        WebGridAdapter adapter = dialog.adapter;
        if (adapter == null) return;
        if (adapter.mSelectMode) {
            dialog.showDownListDialogFor(dialog.mUrl, dialog.mTitle, adapter.getCheckedList());
        } else {
            dialog.showDownListDialogFor(dialog.mUrl, dialog.mTitle, adapter.mList);
        }
    }

    /**
     * Refuses while another child dialog is set, and needs a non-empty URL, title and list.
     * Applying leaves select mode.
     */
    public final void showDownListDialogFor(String url, String title, List<String> downList) {
        if (mActivity == null) return;
        if (isDialogShowing()) return;
        dismissDownListDialog();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            MainUtil.showToast(mContext, R.string.invalid_url);
            return;
        }
        if (downList == null || downList.isEmpty()) {
            MainUtil.showToast(mContext, R.string.no_image);
            return;
        }
        mDownListDialog = new DialogDownList(mActivity, title, downList, mUrl,
                new DialogSetFull.DialogApplyListener() {
                    @Override
                    public void onApply() {
                        setSelectMode(-1, false);
                    }
                });
        mDownListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissDownListDialog();
            }
        });
        mDownListDialog.show();
    }

    public static void showDownZipEntry(WebGridDialog dialog) {
        WebGridAdapter adapter = dialog.adapter;
        if (adapter == null) return;
        if (adapter.mSelectMode) {
            dialog.showDownZipDialog(dialog.mUrl, dialog.mTitle, adapter.getCheckedList());
        } else {
            dialog.showDownZipDialog(dialog.mUrl, dialog.mTitle, adapter.mList);
        }
    }

    /**
     * Same checks and select-mode exit as the download list, opening the zip dialog instead.
     */
    public final void showDownZipDialog(String url, String title, List<String> downList) {
        if (mActivity == null) return;
        if (isDialogShowing()) return;
        dismissDownZipDialog();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            MainUtil.showToast(mContext, R.string.invalid_url);
            return;
        }
        if (downList == null || downList.isEmpty()) {
            MainUtil.showToast(mContext, R.string.no_image);
            return;
        }
        mDownZipDialog = new DialogDownZip(mActivity, title, downList, mUrl,
                new DialogSetFull.DialogApplyListener() {
                    @Override
                    public void onApply() {
                        setSelectMode(-1, false);
                    }
                });
        mDownZipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissDownZipDialog();
            }
        });
        mDownZipDialog.show();
    }

    public static void showCreateAlbumEntry(WebGridDialog dialog) {
        WebGridAdapter adapter = dialog.adapter;
        if (adapter == null) return;
        if (adapter.mSelectMode) {
            dialog.showCreateAlbumDialog(dialog.mUrl, dialog.mTitle, adapter.getCheckedList());
        } else {
            dialog.showCreateAlbumDialog(dialog.mUrl, dialog.mTitle, adapter.mList);
        }
    }

    /**
     * Same checks and select-mode exit as the download list, opening the album dialog instead.
     */
    public final void showCreateAlbumDialog(String url, String title, List<String> downList) {
        if (mActivity == null) return;
        if (isDialogShowing()) return;
        dismissCreateAlbumDialog();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            MainUtil.showToast(mContext, R.string.invalid_url);
            return;
        }
        if (downList == null || downList.isEmpty()) {
            MainUtil.showToast(mContext, R.string.no_image);
            return;
        }
        mAlbumDialog = new DialogCreateAlbum(mActivity, title, downList, mUrl,
                new DialogSetFull.DialogApplyListener() {
                    @Override
                    public void onApply() {
                        setSelectMode(-1, false);
                    }
                });
        mAlbumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissCreateAlbumDialog();
            }
        });
        mAlbumDialog.show();
    }

}
