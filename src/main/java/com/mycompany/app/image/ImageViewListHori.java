/*
 * Runs an image viewer that pages through the images of a folder, PDF, archive or web image list
 * in a RecyclerView, which is horizontal unless getLayoutMode returns 3. The constructor fills the
 * position fields from a hand-off item or from the launching intent. startViewer then builds the
 * zoom attacher, the list and the control, and starts the first load. startLoad runs LoadTask,
 * which opens a Compress and fixes count, index and subIndex in the background; onLoadDone then
 * fills the adapter. Control callbacks, keys and touches change index and call updatePager, while
 * switchItem saves the old position and loads a neighbouring item of the source list. When the
 * layout setting for the current orientation differs from getLayoutMode, restartIfNeeded copies
 * the state into savedItem and tears this viewer down so another viewer can continue.
 */
package com.mycompany.app.image;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.compress.CompressCache;
import com.mycompany.app.compress.CompressUtilPdf;
import com.mycompany.app.compress.CompressUtilZip2;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.data.book.DataBookAlbum;
import com.mycompany.app.data.book.DataBookCmp;
import com.mycompany.app.data.book.DataBookPdf;
import com.mycompany.app.db.DbAlbum;
import com.mycompany.app.db.DbCmp;
import com.mycompany.app.db.DbPdf;
import com.mycompany.app.db.book.DbBookAlbum;
import com.mycompany.app.db.book.DbBookCmp;
import com.mycompany.app.db.book.DbBookPdf;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogImageBack;
import com.mycompany.app.dialog.DialogImageType;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetImage;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.list.ListTaskAlbum;
import com.mycompany.app.list.ListTaskCmp;
import com.mycompany.app.list.ListTaskPdf;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListImage;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingImage;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyImageView;
import com.mycompany.app.web.WebLoadWrap;
import com.mycompany.app.zoom.ZoomImageAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.NoneBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

// 이미지 뷰어 (리스트 가로 방향)
public class ImageViewListHori extends ImageViewWrapper
        implements ImageViewControl.ControlListener, ZoomImageAttacher.AttacherListener {
    // helper kinds (the numbers of ImageViewListHori's helper classes)
    public static final int H_GL = 4;
    /**
     * makeHelper in this class ignores these kinds and only runs the lambda it is given, so the
     * values matter only to a viewer that overrides makeHelper. The gaps in the numbering carry no
     * meaning in the shown code.
     */
    public static final int H_LIST_ALBUM = 6;
    public static final int H_LIST_PDF = 7;
    public static final int H_LIST_CMP = 8;
    public static final int H_PASSWORD = 9;
    public static final int H_PASSWORD_DISMISS = 10;
    public static final int H_SERVER_DELAY = 11;
    public static final int H_ADAPTER = 12;
    public static final int H_WEB_PAGE = 15;
    public static final int H_WEB_PREV = 16;
    public static final int H_WEB_NEXT = 17;
    public static final int H_ROTATE = 19;
    public static final int H_ROTATE_DISMISS = 20;
    public static final int H_VIEW = 21;
    public static final int H_VIEW_DISMISS = 22;
    public static final int H_TYPE = 23;
    public static final int H_TYPE_DISMISS = 24;
    public static final int H_GUIDE_FADE = 25;
    public static final int H_GUIDE_TOUCH = 26;
    public static final int H_GUIDE_CLICK = 27;
    public static final int H_BRIGHT_DISMISS = 28;
    public static final int H_BACK = 29;
    public static final int H_BACK_DISMISS = 30;
    public static final int H_CAPTURE_DISMISS = 33;
    public static final int H_DOWN_THREAD = 34;
    public static final int H_SET_DOWN = 37;
    public static final int H_SET_DOWN_DISMISS = 38;
    public static final int H_SET_IMAGE = 41;
    public static final int H_SET_IMAGE_DISMISS = 42;

    /**
     * Position of the current item in its source list (DataAlbum, DataPdf or DataCmp). onResume
     * and switchItem look it up again by path when the stored position no longer matches.
     * getListIndex reports it only for folder, PDF and ZIP sources.
     */
    public int itemIndex;
    public String title;
    /**
     * 1 is a folder, 2 a PDF, 3 a ZIP and 12 a web image list, as the branches below mark them.
     * startControl and onResume close the viewer for any other value, including the 0 left when
     * the intent has no EXTRA_TYPE.
     */
    public int sourceType;
    public String path;
    public int count;
    /**
     * Current page, counted from 0 within the compress. The value -1 is a request, set by
     * switchItem, to start on the last page; initPageInfo turns it into count - 1.
     */
    public int index;
    /**
     * Layout of the current page as returned by getImageLayout (0 none, 1 single, 2 tall, 3 wide,
     * 4 reversed wide). initPageInfo sets 2 when nothing loaded, and onPageSettled stores the
     * width it is given here (1 when not fitting height). It is saved with index in the position
     * databases.
     */
    public int subIndex;
    public String password;

    /**
     * Set when a single folder, archive or PDF was opened by its path. hasMultiplePages then
     * returns false, so paging past either end wraps inside the item instead of moving to a
     * neighbouring item.
     */
    public boolean mIsSingle;
    public String referer;
    /**
     * Copied into adapter.isTrackingPaths after each load. When it is set, the adapter's
     * loadedPaths travel with savedItem through a hand-off.
     */
    public boolean preload;
    /**
     * When true, onActivityResult saves PrefMain or PrefImage again after the capture dialog or
     * the settings screen returns.
     */
    public boolean fromSaved;
    /**
     * A non-zero value makes startViewer create the WebLoadWrap loaders, and is copied to the new
     * compress and to the adapter's loadMode. getImageLayout also refuses to force-load
     * non-network paths while it is non-zero.
     */
    public int loadType;
    public WebLoadWrap prevLoad;
    public WebLoadWrap nextLoad;

    /**
     * Lets the first onResume, which follows construction, skip the settings and list checks,
     * because startControl has just done that work.
     */
    public boolean firstStart = true;
    /**
     * True while an overlay dialog holds the rotation lock. onPause releases the lock and onResume
     * takes it again based on this flag, and each dismiss method clears it.
     */
    public boolean overlayActive;
    public boolean paused;

    /**
     * True from startLoad until onLoadDone or LoadTask.onCancelled. onConfigurationChanged does
     * nothing while it is set, since onLoadDone checks the layout itself.
     */
    public boolean loading;
    /**
     * False from the LoadTask constructor until the end of onLoadDone. toggleControl ignores taps
     * until then. onPause cancels the load task only while this is false, and onResume restarts
     * the load when it is still false and no task exists.
     */
    public boolean loaded;
    /**
     * cachePrefs snapshots the page margin, fit-width and fit-height settings here and in
     * cachedPageFlag and cachedPortrait. restartIfNeeded compares them with the current settings
     * to decide whether the pages must be laid out again.
     */
    public int cachedPageMargin;
    /**
     * Last width reported by onPageSettled. restartIfNeeded reuses it as subIndex when it is 3 or
     * 4 instead of measuring the page again.
     */
    public int scrollWidth;
    /**
     * LoadTask sets both scroll values to -1 while loading. updateScrollPosition then skips the
     * page size refresh until a real position arrives.
     */
    public int scrollY;
    public int scrollX;

    public MyFadeFrame guideFrame;

    public Context mContext;
    public Window window;
    public MainActivity activity;
    public ImageViewWrapper.ImageViewListener listener;
    public FrameLayout mainLayout;
    public DisplayImageOptions displayOptions;

    public ListTask listTask;
    public LoadTask loadTask;
    public BookTask bookTask;

    public boolean cachedPageFlag;
    public boolean cachedPortrait;
    /**
     * Visual paging direction for the control and the swipe hint: PrefImage.reverseMode, flipped
     * on right-to-left locales. The paging arithmetic reads PrefImage.reverseMode directly
     * instead.
     */
    public boolean reverse;

    public MyGLView glView;

    public ImageListHori listView;
    public ImageListAdapter adapter;
    // the view that shows the pages (the list, or the page view of a page viewer)
    public View pageView;

    public ImageView imageView;
    public DialogSeekBright brightDialog;
    public ImageGifView gifView;
    /**
     * Reopens the GIF view after a hand-off. startControl clears it and calls showGifView once.
     */
    public boolean mShowGif;
    /**
     * A value of 1 makes startControl open the list dialog instead of showing the swipe hint;
     * restartIfNeeded sets it when the list dialog was open during a screen change.
     */
    public int startMode;

    /**
     * True from a touch down until up or cancel. The GIF button and the volume keys ignore input
     * while it is set.
     */
    public boolean touchActive;
    /**
     * switchItem copies touchActive here, so the rest of a gesture that began before an item
     * switch is routed to onTouchDispatch as control input. Every down, up or cancel clears it.
     */
    public boolean wasTouched;
    /**
     * Whether the list was scrolling when the current gesture went down. An up then cancels any
     * edge tap, and together with pendingScroll it routes the gesture to the control.
     */
    public boolean wasBusy;
    public MyButtonImage gifButton;

    public MyCoverView loadCover;
    public ImageCoverView imageCover;
    public ImageViewControl control;
    public DialogEditText passwordDialog;
    public DialogImageType imageTypeDialog;
    public DialogImageBack backDialog;
    public DialogListBook listDialog;

    public PopupMenu viewMenu;
    public PopupMenu rotateMenu;
    public DialogCapture captureDialog;
    public DialogDownUrl downUrlDialog;
    /**
     * Set when the URL download dialog marked the activity as showing a dialog.
     * dismissDownUrlDialog clears the mark exactly once.
     */
    public boolean downUrlShown;
    public DialogSetDown setDownDialog;
    public DialogPreview previewDialog;
    public DialogSetImage setImageDialog;

    public MyFadeRelative notiView;
    public TextView notiType;
    public TextView notiDirection;
    public View notiImage;

    // 화면 유지 타이머
    public EventHandler eventHandler;
    /**
     * System screen timeout in milliseconds. It is read again on the first setKeepScreenOn after
     * onResume sets wasStopped.
     */
    public int screenTimeout;
    public boolean wasStopped;

    // 화면 재시작시 넘겨줄 정보
    public ImageViewActivity.SavedItem savedItem;

    /**
     * Page source owned by this viewer. LoadTask swaps it inside synchronized(this) and onDestroy
     * closes it under the same lock, so a background load and teardown never both touch it at
     * once.
     */
    public Compress compress;
    /**
     * Compress received through a hand-off. LoadTask takes and clears it instead of opening a new
     * one, and onPostExecute and onCancelled clear it too.
     */
    public Compress pendingCompress;
    /**
     * True when the current compress came from a hand-off. onLoadDone then keeps the adapter's
     * loadedPaths and skips the empty-list and filter toasts.
     */
    public boolean standalone;
    public ZoomImageAttacher zoomAttacher;
    /**
     * Set once a hand-off to another viewer starts. restartIfNeeded then returns true at once, and
     * onDestroy leaves the compress open because savedItem passes it on.
     */
    public boolean switchingView;
    /**
     * True while cover mode shows a captured bitmap in imageView and hides pageView. The covers
     * then animate imageView instead of the list.
     */
    public boolean showingBitmap;
    /**
     * Last value passed to onPageChange. Any non-zero value counts as scrolling, and 1 also counts
     * as zoomed in isZoomed.
     */
    public int scrollState;
    /**
     * Set when an item in a dialog was acted on. The list dialog's dismiss listener then skips
     * showing the control again, and resets the flag.
     */
    public boolean bookPicked;

    /**
     * Set on touch down inside the left or right tap area when that side's tap setting is 0. The
     * following single tap then pages instead of toggling the control.
     */
    public boolean leftEdgePressed;
    public boolean rightEdgePressed;
    /**
     * Set once the finger moves farther than MainApp.touchSlop from the down point. The up is then
     * not treated as a tap.
     */
    public boolean swipeCancelled;
    /**
     * Set by scrollLeft and scrollRight until the next up or handled tap. Together with wasBusy it
     * sends a gesture that starts during that scroll to the control.
     */
    public boolean pendingScroll;
    public float touchStartX;
    public float touchStartY;

    /**
     * Nothing is loaded here: the constructor only picks the item and position, builds the image
     * options and the layout, and, for this exact class, starts the viewer. Unknown or missing
     * extras leave path empty or sourceType 0, and later steps then close the activity.
     */
    public ImageViewListHori(Context context, MainActivity activity, Window window, Intent intent
            , ImageViewActivity.SavedItem savedItem, boolean isSaved, ImageViewWrapper.ImageViewListener listener) {
        mContext = context;
        this.activity = activity;
        this.window = window;
        this.listener = listener;
        fromSaved = isSaved;

        // On right-to-left locales the configured direction is flipped, so reverse holds the
        // direction the pages move on screen.
        if (MainUtil.isRtl(mContext)) {
            reverse = !PrefImage.reverseMode;
        } else {
            reverse = PrefImage.reverseMode;
        }
        // Takes the first settings snapshot, so later restartIfNeeded calls compare against the
        // values the viewer started with.
        cachePrefs();

        // 탭 정보 사용
        if (savedItem != null) {
            // A hand-off restores every position field and the open compress, so the next viewer
            // continues from the same page without reopening the file.
            mIsSingle = savedItem.isSingle;
            referer = savedItem.referer;
            preload = savedItem.preload;
            loadType = savedItem.loadType;
            itemIndex = savedItem.itemIndex;
            title = savedItem.title;
            sourceType = savedItem.sourceType;
            pendingCompress = savedItem.compress;
            path = savedItem.path;
            count = savedItem.count;
            index = savedItem.index;
            subIndex = savedItem.subIndex;
            mShowGif = savedItem.showGif;
            startMode = savedItem.startMode;

            // 기존 정보 사용
            if (preload && adapter != null) {
                adapter.loadedPaths = savedItem.loadedPaths;
                adapter.loadMode = loadType;
            }
        } else if (intent != null) {
            sourceType = intent.getIntExtra("EXTRA_TYPE", 0);
            if (sourceType != 0) {
                // EXTRA_INDEX is the item's position in the source data list. A missing value (-1)
                // leaves every field at its default, and startLoad later closes the viewer for an
                // empty path.
                int index = intent.getIntExtra("EXTRA_INDEX", -1);
                if (index != -1) {
                    // A folder or archive opened by its path (not from its list) is shown alone.
                    String extraPath = intent.getStringExtra("EXTRA_PATH");
                    if ((sourceType == 1 || sourceType == 3) && !TextUtils.isEmpty(extraPath)) {
                        path = extraPath;
                        mIsSingle = true;
                        title = sourceType == 1 ? MainUtil.getFolderTitle(mContext, path)
                                : MainUtil.getFileTitle(mContext, path);
                        // EXTRA_PAGE gives the starting page. subIndex stays 0, so initPageInfo
                        // measures the page layout itself.
                        this.index = intent.getIntExtra("EXTRA_PAGE", 0);
                    } else if (sourceType == 1) // 폴더
                    {
                        // A null item leaves path unset, and startLoad then shows invalid_path and
                        // finishes the activity.
                        MainItem.ChildItem item = DataAlbum.getInstance().getItem(index);
                        if (item != null) {
                            boolean isBook = intent.getBooleanExtra("EXTRA_BOOK", false);
                            itemIndex = item.listIndex;
                            title = item.title;
                            path = item.path;
                            count = item.count;
                            // The saved page is used when the item was opened as a bookmark or
                            // keepPosition is on. Otherwise index stays 0 and the item opens on
                            // its first page.
                            if (isBook || PrefList.keepPosition) {
                                this.index = item.pageIndex;
                                subIndex = item.pageSub;
                            }
                        }
                    } else if (sourceType == 2) // PDF (파일)
                    {
                        // A PDF opened by file path is shown alone. Its saved position comes from
                        // DbPdf by path, since it has no entry in the PDF list.
                        path = intent.getStringExtra("EXTRA_PATH");
                        if (!TextUtils.isEmpty(path)) {
                            mIsSingle = true;
                            title = MainUtil.getFileTitle(mContext, path);
                            if (PrefList.keepPosition) {
                                MainItem.ChildItem item = DbPdf.getItem(mContext, path);
                                if (item != null) {
                                    count = item.count;
                                    this.index = item.pageIndex;
                                    subIndex = item.pageSub;
                                }
                            }
                        } else {
                            MainItem.ChildItem item = DataPdf.getInstance().getItem(index);
                            if (item != null) {
                                boolean isBook = intent.getBooleanExtra("EXTRA_BOOK", false);
                                itemIndex = item.listIndex;
                                title = item.title;
                                path = item.path;
                                count = item.count;
                                if (isBook || PrefList.keepPosition) {
                                    this.index = item.pageIndex;
                                    subIndex = item.pageSub;
                                }
                            }
                        }
                    } else if (sourceType == 3) // ZIP
                    {
                        MainItem.ChildItem item = DataCmp.getInstance().getItem(index);
                        if (item != null) {
                            boolean isBook = intent.getBooleanExtra("EXTRA_BOOK", false);
                            itemIndex = item.listIndex;
                            title = item.title;
                            path = item.path;
                            count = item.count;
                            if (isBook || PrefList.keepPosition) {
                                this.index = item.pageIndex;
                                subIndex = item.pageSub;
                            }
                        }
                    } else if (sourceType == 12) // 웹 이미지
                    {
                        title = intent.getStringExtra("EXTRA_NAME");
                        // For web images count is the number of URLs in DataUrl, and index is the
                        // position from EXTRA_INDEX. The LoadTask result can later make count
                        // smaller, as the filter toast in onLoadDone reports.
                        count = DataUrl.getInstance().getCount();
                        this.index = index;
                        subIndex = intent.getIntExtra("EXTRA_PAGE", 0);
                        referer = intent.getStringExtra("EXTRA_REFERER");
                        preload = intent.getBooleanExtra("EXTRA_PRELOAD", false);
                        loadType = intent.getIntExtra("EXTRA_LOAD_TYPE", 0);
                    }
                }
            }
        }

        // Options for Universal Image Loader: memory and disk caching, EXIF orientation applied,
        // and NoneBitmapDisplayer so a loaded bitmap is set without an animation. The same options
        // go to the adapter and to every synchronous load below.
        DisplayImageOptions.Builder op = new DisplayImageOptions.Builder();
        op.cacheInMemory(true);
        op.cacheOnDisk(true);
        op.considerExifParams(true);
        op.displayer(new NoneBitmapDisplayer());
        // The referer goes along with every web image request.
        op.extraForDownloader(referer);
        displayOptions = op.build();

        MainUtil.setSystemUi(this.window, false, false, true, false);
        // Before Android 11 the system reports bar visibility through this deprecated listener.
        // When the bars hide while the control is showing, the control-shown mode is applied
        // again. When the bars appear without the control, the plain mode hides them again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View decorView = this.window.getDecorView();
            if (decorView != null) {
                decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                    if (ImageViewListHori.this.window == null) {
                        return;
                    }
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                        if (isBackShown()) {
                            MainUtil.setSystemUi(ImageViewListHori.this.window, false
                                    , !MainUtil.isLandscape(mContext), true, false);
                        }
                    } else // Visible
                    {
                        if (!isBackShown()) {
                            MainUtil.setSystemUi(ImageViewListHori.this.window, false, false, true, false);
                        }
                    }
                });
            }
        }

        // The handler must exist before setKeepScreenOn runs, since that method returns early
        // without it.
        eventHandler = new EventHandler(this);
        // initLayout runs before startViewer because startViewer uses mainLayout, imageView and
        // the list that it looks up.
        initLayout();
        // A viewer built on this one (ImageViewBase) starts at the end of its own constructor, once
        // its own fields are set.
        if (getClass() == ImageViewListHori.class) {
            startViewer();
        }
    }

    /** The layout value of PrefImage.layoutLand/layoutPort this viewer shows (0 to 3). */
    public int getLayoutMode() {
        // With 2, initView picks a horizontal layout manager. onLoadDone, restartIfNeeded and
        // LoadTask.onCancelled hand off to another viewer whenever the layout setting differs from
        // this value.
        return 2;
    }

    /** Makes this viewer's own listener of a kind. */
    public interface Maker<T> {
        T make();
    }

    /**
     * The listener of the given kind (H_*): this viewer's own, made by own. The viewers built on
     * this one (ImageViewBase) give theirs, with the extra values (paths, name) their helpers keep.
     */
    public <T> T makeHelper(int type, Maker<T> own, String... args) {
        // The type and args are ignored here; every call site passes a lambda that builds the
        // listener this class uses.
        return own.make();
    }

    /** Sets the content view and looks up the views; the list viewers show the page list. */
    public void initLayout() {
        this.activity.setContentView(R.layout.image_view_list_hori);
        mainLayout = this.activity.findViewById(R.id.main_layout);
        listView = this.activity.findViewById(R.id.main_view);
        // Cover animations, capture, touch forwarding and the page-size refresh all work through
        // pageView, so they use the list here.
        pageView = listView;
        imageView = this.activity.findViewById(R.id.image_view);
        gifButton = this.activity.findViewById(R.id.gif_icon);
        loadCover = this.activity.findViewById(R.id.load_view);
        imageCover = this.activity.findViewById(R.id.cover_view);
        control = this.activity.findViewById(R.id.control_view);
        notiView = this.activity.findViewById(R.id.noti_view);
        notiImage = this.activity.findViewById(R.id.noti_image);
        notiType = this.activity.findViewById(R.id.noti_type);
        notiDirection = this.activity.findViewById(R.id.noti_direction);
    }

    /** Builds the display and starts loading (a viewer built on this one calls it when constructed). */
    public final void startViewer() {
        // 웹 로더 초기화 (현재 위치에서 가까운 2개의 주소)
        if (loadType != 0) {
            // loadType 3 creates a single loader for the referer page. Any other non-zero loadType
            // creates loaders for the two network URLs nearest to index.
            if (loadType == 3) {
                if (!TextUtils.isEmpty(referer)) {
                    prevLoad = WebLoadWrap.create(loadType, this.activity, mainLayout, referer, false
                            , makeHelper(H_WEB_PAGE, () -> new ImageViewListHori$15(this)));
                }
            } else {
                // The first pass keeps the network URL nearest to index, skipping index itself. A
                // later URL replaces the pick only when it is strictly closer, so ties keep the
                // lower position. The second pass does the same while also skipping prevIndex.
                // Example: index 3, network URLs at 1, 2 and 5 gives prev 2; then 1 and 5 are both
                // 2 away, so next is 1.
                List<String> urlList = DataUrl.getInstance().urlList;
                if (urlList != null && !urlList.isEmpty()) {
                    int listSize = urlList.size();
                    int prevIndex = -1;
                    String prevUrl = null;
                    for (int i = 0; i < listSize; ++i) {
                        if (i == index) {
                            continue;
                        }
                        String url = urlList.get(i);
                        if (!URLUtil.isNetworkUrl(url)) {
                            continue;
                        }
                        if (prevIndex == -1) {
                            prevIndex = i;
                            prevUrl = url;
                        } else if (Math.abs(index - i) < Math.abs(index - prevIndex)) {
                            prevIndex = i;
                            prevUrl = url;
                        }
                    }
                    int nextIndex = -1;
                    String nextUrl = null;
                    for (int i = 0; i < listSize; ++i) {
                        if (i == index || i == prevIndex) {
                            continue;
                        }
                        String url = urlList.get(i);
                        if (!URLUtil.isNetworkUrl(url)) {
                            continue;
                        }
                        if (nextIndex == -1) {
                            nextIndex = i;
                            nextUrl = url;
                        } else if (Math.abs(index - i) < Math.abs(index - nextIndex)) {
                            nextIndex = i;
                            nextUrl = url;
                        }
                    }

                    // A loader is made only for a URL that was found, so a list with one network
                    // URL gets only prevLoad.
                    if (!TextUtils.isEmpty(prevUrl)) {
                        prevLoad = WebLoadWrap.create(loadType, this.activity, mainLayout, prevUrl, true
                                , makeHelper(H_WEB_PREV, () -> new ImageViewListHori$16(this)));
                    }
                    if (!TextUtils.isEmpty(nextUrl)) {
                        nextLoad = WebLoadWrap.create(loadType, this.activity, mainLayout, nextUrl, false
                                , makeHelper(H_WEB_NEXT, () -> new ImageViewListHori$17(this)));
                    }
                }
            }
        }

        mainLayout.setBackgroundColor(PrefImage.backColor);
        // 이미지 제스쳐 초기화
        zoomAttacher = new ZoomImageAttacher(imageView, this);
        zoomAttacher.parentView = mainLayout;
        initView();
        // startControl runs last because it may start the first load, and the load end uses the
        // list listener and the control built above.
        startControl();
    }

    /** Sets up the page display; the list viewers page through an ImageListHori. */
    public void initView() {
        // 페이지 설정
        listView.setLayoutManager(new LinearLayoutManager(mContext, getLayoutMode() == 3
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        // Uses the same margin setting that cachePrefs stored, so restartIfNeeded only resets the
        // margin when the setting changes later.
        listView.setPageMargin(MainUtil.getPageMargin(mContext));
        listView.setAttacher(zoomAttacher);
        listView.setListener(new ImageScrollListener() {
            @Override
            public void onScroll(int x, int y) {
                if (control == null) {
                    return;
                }
                // Every scroll step applies the current page again through updatePager and passes
                // the offsets on to the control.
                updatePager(true);
                control.setScrollInfo(false, x, y, x, y);
            }

            @Override
            public void onPageChange(int position) {
                if (listView == null) {
                    return;
                }
                // 스크롤 중이면 커버 금지
                if (imageCover != null) {
                    // A page change while scrolling hides both covers and leaves cover mode, so
                    // the moving list stays visible.
                    imageCover.hide();
                }
                if (loadCover != null) {
                    loadCover.hide(true);
                }

                // The value reported here becomes scrollState, which isScrolling, isZoomed and the
                // touch code all read.
                scrollState = position;
                if (notiView != null) {
                    notiView.fadeOut(true, false);
                }
                setCoverMode(false);
                updateScrollPosition(scrollX, scrollY, false);
            }

            @Override
            public boolean isPanBlocked() {
                return isBackShown();
            }

            @Override
            public void onPageSettled(boolean isSwipe, int newIndex, int width
                    , int x, int y) {
                if (listView == null) {
                    return;
                }
                // Settling while paused is ignored, so position changes during teardown do not
                // overwrite index.
                if (paused) {
                    return;
                }
                // 스크롤 중이면 커버 금지
                if (imageCover != null) {
                    imageCover.hide();
                }
                if (loadCover != null) {
                    loadCover.hide(true);
                }
                setCoverMode(false);
                // 음수값일 경우 역순 모드에서 반복
                if (count > 0) {
                    if (newIndex < 0) {
                        newIndex = count - 1;
                    } else {
                        newIndex = newIndex % count;
                    }
                    // 역순 모드일 경우, index 변환
                    if (PrefImage.reverseMode) {
                        newIndex = count - newIndex - 1;
                    }
                } else {
                    newIndex = 0;
                }
                // 이미지 페이지 설정
                scrollWidth = width;
                // Without fit-to-height every page counts as a single layout, matching
                // initPageInfo and getImageLayout.
                if (!MainUtil.isFitHeight(mContext)) {
                    width = 1;
                }

                boolean isScroll;
                // Any difference in page, layout or offset counts as a move. A swipe that ends
                // where it began only refreshes the GIF icon.
                if (newIndex != index || width != subIndex || x != scrollX || y != scrollY) {
                    isScroll = true;
                } else {
                    isScroll = false;
                }
                if (isScroll || !isSwipe) {
                    index = newIndex;
                    subIndex = width;
                    updateScrollPosition(x, y, isScroll);
                } else {
                    updateGifIcon();
                }
            }

            @Override
            public void onPageSwitch(int nextState, boolean isNext) {
                if (listView == null) {
                    return;
                }
                // The current count, index, path and subIndex are passed as the old position so
                // switchItem can save it before loading the neighbouring item.
                switchItem(count, index, path, subIndex, isNext, false, nextState);
            }
        });
    }

    public final void startControl() {
        // Gif 버튼 클릭
        gifButton.setOnClickListener(view -> {
            if (touchActive || isLoadShown()) {
                return;
            }
            showGifView(true);
        });
        // Clearing the flag first keeps the GIF view from being restored twice.
        if (mShowGif) {
            mShowGif = false;
            showGifView(false);
        }

        // initControl must run before setIconType and the page info calls that follow it.
        control.initControl(this.window, reverse, this);
        control.setIconType(sourceType);

        // 잘못된 종류일 경우 종료
        if (sourceType != 1 && sourceType != 2 && sourceType != 3
                && sourceType != 12) {
            // An unknown source type ends the viewer before any load starts.
            MainUtil.showToast(mContext, R.string.invalid_path);
            closeActivity();
        } else {
            // 리스트 설정
            if (startMode == 1) {
                // A hand-off made while the list dialog was open opens it again here.
                openListDialog();
            } else {
                // 처음 알림 표시
                showNotification(false);
            }
            // 첫 로딩
            startLoad(false);
        }

        // The GL view only reports the texture limit, so it is added at index 0 with a 1x1 size
        // and sits behind the rest of the layout.
        MainUtil.applyScreenMode(mContext);
        // A 1x1 GL view is added only when no texture limit is known yet. Its callback (on the UI
        // thread) removes it.
        if (PrefPdf.mMaxTexSize <= 0 && glView == null && mainLayout != null) {
            glView = new MyGLView(mContext, makeHelper(H_GL, () -> new ImageViewListHori$4(this)));
            mainLayout.addView(glView, 0, new ViewGroup.LayoutParams(1, 1));
        }
    }

    /**
     * Runs on the LoadTask background thread once the compress is ready. It keeps index only when
     * it lies inside the pages and subIndex is non-zero; otherwise it starts on the first page, or
     * on the last when index is -1. Example with 10 pages: index 4 and subIndex 2 stay; index -1
     * becomes 9; index 12 becomes 0.
     */
    public static void initPageInfo(ImageViewListHori hori) {
        Compress compress = hori.compress;
        if (compress != null && compress.getCount() != 0) {
            if (hori.zoomAttacher != null) {
                hori.zoomAttacher.isEmpty = false;
            }
            int total = compress.getCount();
            hori.count = total;

            boolean isBack;
            if (hori.index >= 0 && hori.index <= total - 1 && hori.subIndex != 0) {
                isBack = false;
            } else {
                // 역순 모드 갱신 (-1로 표시된 경우 마지막 페이지부터)
                isBack = hori.index == -1;
                hori.index = isBack ? total - 1 : 0;
                hori.subIndex = 0;
            }

            // For non-web sources the current page is loaded synchronously when its size is not
            // cached yet, so the layout below can be measured.
            if (hori.sourceType != 12 && total > 0) {
                MainItem.ViewItem viewItem = new MainItem.ViewItem();
                viewItem.type = 8;
                viewItem.compress = compress;
                viewItem.referer = hori.referer;
                viewItem.viewSize = MainUtil.getViewSize(hori.mContext, hori.sourceType == 2);
                viewItem.isUrl = hori.sourceType == 12;
                viewItem.position = hori.index;
                if (ImageDownloader.getBitmapInfo(compress, viewItem.position) == null) {
                    ImageDownloader.loadSync(viewItem, hori.displayOptions);
                }
            }

            // Without fit-to-height every page is a single layout. Otherwise an unknown layout (0
            // or 1) is measured from the page's bitmap size.
            if (!MainUtil.isFitHeight(hori.mContext)) {
                hori.subIndex = 1;
            } else if (hori.subIndex == 0 || hori.subIndex == 1) {
                // 강제 로딩으로 이미지 레이아웃 구함
                hori.subIndex = hori.getImageLayout(hori.index, true);
                // 처음 시작 시, 이미지 위치 역방향 적용
                if (isBack) {
                    // Starting from the last page swaps the two wide layouts: 3 becomes 4 and 4
                    // becomes 3.
                    if (hori.subIndex == 3) {
                        hori.subIndex = 4;
                    } else if (hori.subIndex == 4) {
                        hori.subIndex = 3;
                    }
                }
            }
        } else {
            // With no pages the display stays at position 0, subIndex 2, and the attacher is told
            // there is nothing to zoom.
            hori.count = 0;
            hori.index = 0;
            hori.subIndex = 2;
            if (hori.zoomAttacher != null) {
                hori.zoomAttacher.isEmpty = true;
            }
        }
    }

    /**
     * Runs on the UI thread from LoadTask.onPostExecute. It fills or refreshes the adapter, shows
     * any toast the result calls for, pushes page info to the control and removes the load cover.
     * loaded becomes true only at the end.
     */
    public static void onLoadDone(ImageViewListHori hori, boolean isSetPage, boolean needPassword) {
        hori.loading = false;
        // The orientation may have changed during the load. If its layout setting differs from
        // this viewer's, the viewer hands off and builds no display.
        int layoutType = MainUtil.isLandscape(hori.mContext) ? PrefImage.layoutLand : PrefImage.layoutPort;
        // A layout setting other than this viewer's at load end means it must hand off. No display
        // is built.
        if (layoutType != hori.getLayoutMode()) {
            hori.restartIfNeeded(true);
            return;
        }

        // 어댑터 설정
        if (hori.listView != null) {
            // The first load creates the adapter and attaches it. Later loads only swap the
            // compress and notify, which keeps the list's recycled views.
            if (hori.adapter == null) {
                ImageListAdapter newAdapter = new ImageListAdapter(hori.activity, hori.mContext, hori.mainLayout,
                        hori.compress, hori.sourceType, hori.displayOptions, MainUtil.isFitWidth(hori.mContext),
                        MainUtil.isFitHeight(hori.mContext), MainUtil.getPageMargin(hori.mContext), false);
                hori.adapter = newAdapter;
                newAdapter.listener = hori.makeHelper(H_ADAPTER, () -> new ImageViewListHori$12(hori));
                hori.listView.setAdapter(newAdapter);
            } else {
                hori.adapter.compress = hori.compress;
                hori.adapter.notifyDataSetChanged();
            }
            // Looping and opening the next item are enabled only when the source list has more
            // than one item and this is not a single file.
            boolean hasMove = hori.hasMultiplePages();
            hori.listView.setNextOpenable(hasMove);
            ImageListAdapter curAdapter = hori.adapter;
            curAdapter.isLoop = hasMove;
            curAdapter.isTrackingPaths = hori.preload;
            // loadedPaths carry over only for a hand-off. A fresh load starts with none.
            if (!hori.standalone) {
                curAdapter.loadedPaths = null;
            }
            curAdapter.loadMode = hori.loadType;
        }
        hori.setupPages();
        if (isSetPage) {
            // 웹 이미지 필터 표시
            if (hori.sourceType == 12 && DataUrl.getInstance().getCount() > hori.count) {
                int filtered = DataUrl.getInstance().getCount() - hori.count;
                String format = String.format(Locale.US, hori.mContext.getString(R.string.filtered_image), filtered);
                MainUtil.showToastText(0, hori.mContext, format);
            }
        } else if (needPassword) {
            MainUtil.showToast(hori.mContext, R.string.invalid_password);
        } else if (!hori.standalone) {
            // 웹 이미지 필터 표시
            if (hori.sourceType == 12 && DataUrl.getInstance().getCount() > hori.count) {
                int filtered = DataUrl.getInstance().getCount() - hori.count;
                String format = String.format(Locale.US, hori.mContext.getString(R.string.filtered_image), filtered);
                MainUtil.showToastText(0, hori.mContext, format);
            } else if (hori.count == 0) {
                // On Android 5.1 or older, an empty PDF while the PDF utility is still busy or
                // counting is retried instead of reported. The return leaves loading set, the
                // cover up and loaded false until the retried load finishes.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                        && hori.sourceType == 2
                        && (CompressUtilPdf.pdfBusy || CompressUtilPdf.countPending)) {
                    CompressUtilPdf.countPending = false;
                    hori.startLoad(isSetPage);
                    return;
                }
                MainUtil.showToast(hori.mContext, R.string.no_image);
            }
        }

        if (hori.control != null) {
            hori.control.setPageInfo(hori.count, hori.index, hori.subIndex);
            hori.control.setThumbInfo(hori.sourceType, hori.loadType, hori.compress);
        }
        hori.updatePager(true);
        if (hori.listView != null) {
            hori.listView.setLoading(false);
        }
        if (hori.loadCover != null) {
            hori.loadCover.hide(true);
        }
        // Set last, so toggleControl and onPause see the load as done only after the display is
        // complete.
        hori.loaded = true;
    }

    /** After a load: the page viewers show the loaded pages (the list's adapter is filled above). */
    public void setupPages() {
    }

    /** A page viewer shows page index again (its address changed); the list reloads its view below. */
    public void refreshIndex(int index) {
    }

    /**
     * Shows page index again after its path changed. A visible child whose holder index matches is
     * reloaded at once; otherwise the adapter reloads the item by position and it redraws when it
     * scrolls into view.
     */
    public static void refreshPage(ImageViewListHori hori, int index) {
        hori.refreshIndex(index);
        if (hori.listView == null || hori.adapter == null) {
            return;
        }
        // An exception while walking the children is printed, and the page then falls back to the
        // by-position reload below.
        try {
            int childCount = hori.listView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = hori.listView.getChildAt(i);
                if (child == null) {
                    continue;
                }
                // Each child's tag is the ViewItem holder the adapter bound to it, and
                // holder.index is the page it shows.
                MainItem.ViewItem holder = (MainItem.ViewItem) child.getTag();
                if (holder == null || index != holder.index) {
                    continue;
                }
                // 즉시 변경
                hori.adapter.reloadView(holder);
                if (hori.control != null) {
                    hori.control.setPathChanged(index);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 화면에 보이지 않는 경우
        if (hori.control != null) {
            hori.control.setPathChanged(index);
        }
        hori.adapter.reloadItem(index);
    }

    /**
     * Opens the download settings dialog for a URL. The control hides and rotation locks until the
     * dismiss helper runs; another open dialog blocks it.
     */
    public static void showSetDownDialog(final ImageViewListHori hori, final String url, final String originName, final String fileType) {
        if (hori.activity == null || hori.isDialogShown()) {
            return;
        }
        // A stale dialog field is cleared first, which also releases any lock it held.
        hori.dismissSetDownDialog();
        hori.hideControl(true);
        hori.overlayActive = true;
        MainUtil.setRotationLock(hori.activity, true);
        boolean isLand = MainUtil.isLandscape(hori.mContext);
        hori.setDownDialog = new DialogSetDown(hori.activity, url, fileType
                , isLand, false, 0, hori.makeHelper(H_SET_DOWN
                        , () -> new ImageViewListHori$37(hori, url, originName, fileType)
                        , url, originName, fileType));
        hori.setDownDialog.setOnDismissListener(hori.makeHelper(H_SET_DOWN_DISMISS
                , () -> new ImageViewListHori$38(hori)));
        hori.setDownDialog.show();
    }

    @Override
    public final int getListIndex() {
        // Only folder, PDF and ZIP items have a position in a list; web images and unknown types
        // report -1.
        if (sourceType == 1 || sourceType == 2 || sourceType == 3) {
            return itemIndex;
        }
        return -1;
    }

    /**
     * The dialog shows the bookmarks and list for the current source. Picking the current item
     * jumps within it; picking another saves the current position and loads the picked item.
     */
    public final void openListDialog() {
        if (activity == null) {
            return;
        }
        // 대화상자가 열려있으면 다른 동작 안함
        if (isDialogShown()) {
            return;
        }
        dismissListDialog();
        hideControl(true);

        MainListView.ListViewConfig listConfig = new MainListView.ListViewConfig();
        // Web images share list type 14 with folders. Choosing an item from that list turns the
        // viewer into a folder viewer below.
        if (sourceType == 12) { // 웹 이미지
            listConfig.listType = 14;
        } else {
            if (sourceType == 1) // 폴더
            {
                listConfig.listType = 14;
            } else if (sourceType == 2) // PDF (파일)
            {
                listConfig.listType = 15;
            } else if (sourceType == 3) // ZIP
            {
                listConfig.listType = 16;
            }
            // 즐겨찾기 보기
        }
        // Cleared before showing, so the dismiss listener can tell whether an item was picked.
        bookPicked = false;
        listDialog = new DialogListBook(activity, listConfig, path, new DialogListBook.ListBookListener() {
            @Override
            public void onItemAction(int action, MainItem.ChildItem item, int openType) {
                bookPicked = true;
                dismissListDialog();

                if (item == null || TextUtils.isEmpty(item.path)) {
                    MainUtil.showToast(mContext, R.string.invalid_path);
                    return;
                }
                // A pick in the open item only moves the page. Picks outside the page range are
                // rejected, and a pick of the current page does nothing.
                if (item.path.equals(path)) {
                    if (compress == null || count == 0) {
                        MainUtil.showToast(mContext, R.string.no_image);
                        return;
                    }
                    if (item.pageIndex == index) {
                        return;
                    }
                    if (item.pageIndex < 0 || item.pageIndex >= count) {
                        MainUtil.showToast(mContext, R.string.invalid_path);
                        return;
                    }
                    index = item.pageIndex;
                    subIndex = item.pageSub;
                    updatePager(true);
                    return;
                }
                // The current position is saved under the old path before the fields change to the
                // picked item.
                hideControl(false);
                // 보던 페이지 DB 적용
                if (sourceType == 1) // 폴더
                {
                    DbAlbum.savePosition(mContext, path, count, index, subIndex);
                } else if (sourceType == 2) // PDF (파일)
                {
                    DbPdf.savePosition(mContext, path, count, index, subIndex);
                } else if (sourceType == 3) // ZIP
                {
                    DbCmp.savePosition(mContext, path, count, index, subIndex);
                } else if (sourceType == 12) // WEB
                {
                    // A web list opens folders, so the viewer switches to folder mode and updates
                    // the control icon.
                    sourceType = 1;
                    if (control != null) {
                        control.setIconType(1);
                    }
                }

                // Web settings belong to the old list. They are reset and the web loaders released
                // before the folder loads.
                mIsSingle = false;
                referer = null;
                preload = false;
                loadType = 0;
                releaseWebLoads();

                // 리스트에서 선택한 파일로 변경
                title = item.title;
                itemIndex = item.listIndex;
                path = item.path;
                index = item.pageIndex;
                subIndex = item.pageSub;
                // count 0 marks the item as not loaded yet. LoadTask and initPageInfo fill it,
                // keeping index and subIndex only when they fit.
                count = 0;
                startLoad(false);
            }

            @Override
            public void onAddBook() {
                // A bookmark needs a loaded page for its thumbnail, so the add is refused with
                // no_image otherwise. A running add is cancelled first.
                if (compress != null && count != 0) {
                    // 이전 작업 취소
                    cancelBookTask(false);
                    bookTask = new BookTask(ImageViewListHori.this);
                    bookTask.execute(new Void[0]);
                    return;
                }
                MainUtil.showToast(mContext, R.string.no_image);
            }
        });
        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A dismiss caused by pausing is ignored, so the dialog's state survives the
                // pause.
                if (paused) {
                    return;
                }
                dismissListDialog();
                // Dismissing the dialog cancels any bookmark in progress, passing true as the
                // clear flag.
                cancelBookTask(true);
                if (bookPicked) {
                    bookPicked = false;
                } else {
                    updateControlVisibility(false);
                }
            }
        });
        listDialog.show();
    }

    @Override
    public final int getViewType() {
        return sourceType;
    }

    /**
     * Opens the animated GIF viewer for the current page over the list. Only one can exist, and
     * onHidden removes it.
     */
    public final void showGifView(final boolean isEffect) {
        if (gifView != null || mainLayout == null) {
            return;
        }
        gifView = (ImageGifView) LayoutInflater.from(mContext).inflate(R.layout.image_gif_layout, mainLayout, false);
        mainLayout.addView(gifView);
        // Posted so the inflated view is attached before loading. The post checks again because
        // the view or the compress may be gone by then.
        mainLayout.post(() -> {
            if (gifView == null || compress == null) {
                return;
            }
            hideControl(true);
            String gifPath = compress.pathOf(index);
            // The cached page bitmap is handed over as a placeholder thumbnail while the GIF
            // loads.
            Bitmap thumb = ImageDownloader.getCachedBitmap(gifPath, MainUtil.getViewSize(mContext, sourceType == 2), false);
            gifView.load(activity, gifPath, referer, thumb, isEffect, new ImageGifView.GifListener() {
                @Override
                public void onHidden() {
                    if (gifView == null) {
                        return;
                    }
                    gifView.release();
                    if (mainLayout != null) {
                        mainLayout.removeView(gifView);
                    }
                    gifView = null;
                }

                @Override
                public void onClose(boolean isFinish) {
                    if (isFinish) {
                        hideControl(false);
                    } else {
                        toggleControl();
                    }
                }

                @Override
                public void onLoadFailed(MyImageView fullView) {
                    // When the GIF fails, the full cached bitmap is shown instead if it is valid.
                    if (fullView != null && compress != null) {
                        Bitmap full = ImageDownloader.getCachedBitmap(gifPath
                                , MainUtil.getViewSize(mContext, sourceType == 2), true);
                        if (MainUtil.isValidBitmap(full)) {
                            fullView.setImageBitmap(full);
                        }
                    }
                }
            });
        });
    }

    public final void showNotification(boolean isReset) {
        // The hint only shows when enabled and no GIF view covers the page.
        if (!PrefImage.showNoti || gifView != null || notiView == null) {
            return;
        }
        int layoutType;
        if (MainUtil.isLandscape(mContext)) {
            layoutType = PrefImage.layoutLand;
        } else {
            layoutType = PrefImage.layoutPort;
        }
        // Layout 3 pages vertically, so its hint shows an upward swipe; the others show a sideways
        // swipe in the visual direction.
        if (layoutType == 3) {
            notiImage.setBackgroundResource(R.drawable.outline_swipe_up);
        } else {
            notiImage.setBackgroundResource(reverse ? R.drawable.outline_swipe_l2r
                    : R.drawable.outline_swipe_r2l);
        }
        // viewModeLabels is indexed by the layout value of the current orientation.
        notiType.setText(MainConst.viewModeLabels[layoutType]);
        notiDirection.setText(PrefImage.reverseMode ? R.string.reverse : R.string.forward);
        notiView.setOnClickListener(view -> {
            if (notiView == null) {
                return;
            }
            // Tapping a fully shown hint dismisses it together with the control; tapping it while
            // fading toggles the control.
            if (notiView.isFullyShown()) {
                notiView.fadeOut(true, true);
                hideControl(true);
            } else {
                toggleControl();
            }
        });
        // A reset first removes the hint without animation, so it always fades in again from
        // hidden.
        if (isReset) {
            notiView.fadeOut(false, false);
        }
        notiView.fadeIn(true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The capture and URL download dialogs get the result first, and a result one of them
        // handles stops here.
        if (captureDialog != null && captureDialog.handleActivityResult(requestCode, resultCode, data)) {
            if (fromSaved) {
                PrefMain.saveSettings(mContext, true);
            }
            return;
        }
        if (downUrlDialog != null && downUrlDialog.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Request 1 is the settings screen started by onSettings, and request 7 is the image list
        // started by openImageList.
        if (fromSaved && requestCode == 1) {
            PrefImage.saveSettings(mContext, true);
        }

        updateControlVisibility(false);
        if (requestCode != 1) {
            // A result of -1 (RESULT_OK) from the image list with a different path switches to
            // that item.
            if (requestCode == 7 && resultCode == -1 && data != null && compress != null) {
                String editPath = data.getStringExtra("EXTRA_PATH");
                if (!TextUtils.isEmpty(editPath) && !editPath.equals(path)) {
                    // The returned index defaults to the current itemIndex. For web images it is
                    // read from the album data, because the list was opened with the album path.
                    int editIndex = data.getIntExtra("EXTRA_INDEX", itemIndex);
                    MainItem.ChildItem childItem;
                    if (sourceType == 12) {
                        childItem = DataAlbum.getInstance().getItem(editIndex);
                    } else {
                        childItem = getChildItem(sourceType, editIndex);
                    }
                    if (childItem == null) {
                        MainUtil.showToast(mContext, R.string.invalid_path);
                        return;
                    }
                    // Like a pick in openListDialog, the old position is saved first, web state is
                    // dropped and the new item loads from count 0.
                    hideControl(false);
                    // 이전 페이지 DB 적용
                    if (sourceType == 1) {
                        DbAlbum.savePosition(mContext, path, count, index, subIndex);
                    } else if (sourceType == 2) {
                        DbPdf.savePosition(mContext, path, count, index, subIndex);
                    } else if (sourceType == 3) {
                        DbCmp.savePosition(mContext, path, count, index, subIndex);
                    } else if (sourceType == 12) {
                        sourceType = 1;
                        if (control != null) {
                            control.setIconType(1);
                        }
                    }

                    mIsSingle = false;
                    referer = null;
                    preload = false;
                    loadType = 0;
                    releaseWebLoads();

                    // 리스트에서 선택한 파일로 변경
                    title = null;
                    itemIndex = editIndex;
                    path = editPath;
                    count = 0;
                    index = 0;
                    subIndex = 0;
                    // applyChildItem runs after sourceType may have become 1, so a former web
                    // viewer takes the folder's title, count and saved position.
                    applyChildItem(childItem, true);
                    startLoad(false);
                }
            }
        } else if (resultCode == -1 && data != null && compress != null && control != null
                && data.getBooleanExtra("EXTRA_THUMB", false)) {
            control.setThumbInfo(sourceType, loadType, compress);
        }
    }

    public final void toggleControl() {
        // Taps before the first load finishes do nothing, since there is no page info to show.
        if (!loaded) {
            return;
        }
        if (control == null) {
            return;
        }
        // When toggleShow returns true the hint fades and the title and page info are refreshed.
        if (control.toggleShow()) {
            if (notiView != null) {
                notiView.fadeOut(true, false);
            }
            updateScrollPosition(scrollX, scrollY, false);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open GIF view; only without one does it finish the activity.
        if (gifView != null) {
            gifView.fadeOut();
            return;
        }
        closeActivity();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // During a load the change is ignored, because onLoadDone checks the layout for the new
        // orientation when the load ends.
        if (loading) {
            return;
        }
        // May hand off to another viewer; the dialog updates below test their fields for null.
        restartIfNeeded(true);
        if (listDialog != null) {
            listDialog.onConfigChanged(newConfig);
        }
        if (captureDialog != null) {
            captureDialog.onOrientation(MainUtil.isLandscape(mContext));
        }
        if (downUrlDialog != null) {
            downUrlDialog.updateLayout(MainUtil.isLandscape(mContext));
        }
        if (previewDialog != null) {
            previewDialog.updateHeight(MainUtil.isLandscape(mContext));
        }
        // While the control shows, the bar mode depends on orientation, so it is applied again.
        if (isBackShown()) {
            MainUtil.setSystemUi(window, false, !MainUtil.isLandscape(mContext), true, false);
        }
    }

    @Override
    public final void onDestroy() {
        // Removing pending messages stops a delayed keep-screen-off call from running after
        // teardown.
        if (eventHandler != null) {
            eventHandler.removeMessages(0);
            eventHandler = null;
        }
        // Holds the same lock as LoadTask.doInBackground, so the compress is not closed while a
        // load is swapping it.
        synchronized (this) {
            if (compress != null) {
                // The compress is closed here only when not handing off. During a
                // hand-off the next viewer owns the compress.
                if (!switchingView) {
                    compress.close();
                }
                compress = null;
            }
        }
        if (glView != null) {
            glView.listener = null;
            glView = null;
        }
        // The adapter's references are cleared so views it still holds do not keep the activity or
        // the compress alive.
        if (adapter != null) {
            adapter.activity = null;
            adapter.context = null;
            adapter.parentView = null;
            adapter.compress = null;
            adapter.displayOptions = null;
            adapter.loadedPaths = null;
            adapter.listener = null;
            adapter = null;
        }
        if (gifButton != null) {
            gifButton.release();
            gifButton = null;
        }
        if (loadCover != null) {
            loadCover.release();
            loadCover = null;
        }
        if (imageCover != null) {
            ValueAnimator animator = imageCover.animator;
            if (animator != null) {
                animator.cancel();
                imageCover.animator = null;
            }
            imageCover.drawable = null;
            imageCover.bitmap = null;
            imageCover.paint = null;
            imageCover = null;
        }
        if (notiView != null) {
            notiView.release();
            notiView = null;
        }
        if (guideFrame != null) {
            guideFrame.release();
            guideFrame = null;
        }

        mContext = null;
        activity = null;
        window = null;
        title = null;
        mainLayout = null;
        listView = null;
        imageView = null;
        notiImage = null;
        notiType = null;
        notiDirection = null;
        displayOptions = null;

        if (control != null) {
            control.release();
            control = null;
        }
        if (zoomAttacher != null) {
            zoomAttacher.release();
            zoomAttacher = null;
        }
        // During a hand-off the listener receives the snapshot here, after every resource has been
        // released.
        if (savedItem != null && listener != null) {
            listener.onItemSaved(savedItem);
        }
        listener = null;
        savedItem = null;
    }

    @Override
    public final boolean onKeyDown(int keyCode) {
        // Any key counts as activity and restarts the keep-screen timer.
        setKeepScreenOn(true);
        // With volume paging off, false lets the system handle the key as usual.
        if (!PrefImage.volumeKey) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 이미 터치된 상태면 볼륨 버튼 이동 무시
                if (touchActive || isLoadShown() || isScrolling()
                        || gifView != null) {
                    return true;
                }
                if (PrefImage.reverseMode) {
                    scrollRight();
                } else {
                    scrollLeft();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 이미 터치된 상태면 볼륨 버튼 이동 무시
                if (touchActive || isLoadShown() || isScrolling()
                        || gifView != null) {
                    return true;
                }
                if (PrefImage.reverseMode) {
                    scrollLeft();
                } else {
                    scrollRight();
                }
                return true;
        }
        return false;
    }

    @Override
    public final void onPause(boolean isFinish) {
        // Set first, so list callbacks and dialog dismissals triggered by the pause are ignored.
        paused = true;
        // The rotation lock is released while paused and onResume takes it again from the same
        // condition.
        if (overlayActive) {
            MainUtil.setRotationLock(activity, false);
        } else if (captureDialog != null && captureDialog.isEditing) {
            MainUtil.setRotationLock(activity, false);
        }
        if (control != null) {
            control.stopControl();
        }
        if (listDialog != null) {
            listDialog.setListEnabled(isFinish);
        }
        if (previewDialog != null) {
            previewDialog.onPause();
        }
        dismissRotateMenu();
        dismissViewMenu();
        hideControl(true);
        cachePrefs();
        setKeepScreenOn(false);

        // 이미지 쓰레드 모두 정지
        if (adapter != null) {
            // Image loads outside the visible range are cancelled while the screen is hidden.
            adapter.cancelOutOfRange(true);
        }
        if (listTask != null) {
            listTask.cancel();
            listTask = null;
        }
        // An unfinished first load is cancelled; onResume sees loaded false and no task, and
        // starts it again.
        if (!loaded) {
            if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }

        // 보던 페이지 DB 적용
        if (sourceType == 1) // 폴더
        {
            // Each source type stores the last opened path in its preference and the page position
            // in its database, so reopening the item returns to it.
            PrefPath.albumPath = path;
            PrefSet.setString(6, mContext, "mAlbumPath", path);
            DbAlbum.savePosition(mContext, path, count, index, subIndex);
        } else if (sourceType == 2) // PDF (파일)
        {
            PrefPath.pdfPath = path;
            PrefSet.setString(6, mContext, "mPdfPath", path);
            DbPdf.savePosition(mContext, path, count, index, subIndex);
        } else if (sourceType == 3) // ZIP
        {
            PrefPath.mCmpPath = path;
            PrefSet.setString(6, mContext, "mCmpPath", path);
            DbCmp.savePosition(mContext, path, count, index, subIndex);
        }

        // A finishing pause also closes every dialog, cancels bookmarking and releases the web
        // loaders.
        if (isFinish) {
            closeDialogs();
            cancelBookTask(false);
            releaseWebLoads();
            MainUtil.imageData = null;
        }
    }

    @Override
    public final void onResume() {
        paused = false;
        // Marks a return from the background, so setKeepScreenOn reads the system timeout again.
        wasStopped = true;
        setKeepScreenOn(true);

        boolean isRefresh = !firstStart;
        if (listDialog != null) {
            listDialog.onResume(isRefresh);
        }
        if (previewDialog != null) {
            previewDialog.onResume();
        }

        // 설정 변경 체크
        if (!firstStart) {
            // The settings may have changed while away, so they are cached again and the source
            // type is checked before reuse.
            cachePrefs();
            if (sourceType != 1 && sourceType != 2 && sourceType != 3
                    && sourceType != 12) {
                MainUtil.showToast(mContext, R.string.invalid_path);
                closeActivity();
            } else {
                // 이전 작업 취소
                if (listTask != null) {
                    listTask.cancel();
                    listTask = null;
                }

                if (sourceType != 12) {
                    if (TextUtils.isEmpty(path)) {
                        MainUtil.showToast(mContext, R.string.invalid_path);
                        closeActivity();
                    } else {
                        // 리스트 위치 확인
                        List<String> pathList;
                        if (sourceType == 1) {
                            pathList = DataAlbum.getInstance().pathList;
                        } else if (sourceType == 2) {
                            pathList = DataPdf.getInstance().pathList;
                        } else {
                            pathList = DataCmp.getInstance().pathList;
                        }
                        boolean isFound = false;
                        // The source list may have changed while the viewer was hidden. The item
                        // is trusted when the stored position still holds the same path; otherwise
                        // it is looked up by path, and a miss rebuilds the list from the path.
                        if (pathList != null && !pathList.isEmpty()) {
                            if (itemIndex >= 0 && itemIndex < pathList.size()
                                    && path.equals(pathList.get(itemIndex))) {
                                isFound = true;
                            } else {
                                if (sourceType == 1) {
                                    itemIndex = DataAlbum.getInstance().indexOf(path);
                                } else if (sourceType == 2) {
                                    itemIndex = DataPdf.getInstance().indexOf(path);
                                } else if (sourceType == 3) {
                                    itemIndex = DataCmp.getInstance().indexOf(path);
                                }
                                isFound = itemIndex != -1;
                            }
                        }
                        if (!isFound) {
                            // 리스트 다시 구성
                            if (sourceType == 1) {
                                // The list task loads the folder list again in the background, and
                                // its helper receives the result.
                                ListTaskAlbum albumTask = new ListTaskAlbum(mContext, false, makeHelper(H_LIST_ALBUM
                                        , () -> new ImageViewListHori$6(this)));
                                listTask = albumTask;
                                albumTask.loadPath(path, false, true);
                            } else if (sourceType == 2) {
                                ListTaskPdf pdfTask = new ListTaskPdf(mContext, false, makeHelper(H_LIST_PDF
                                        , () -> new ImageViewListHori$7(this)));
                                listTask = pdfTask;
                                pdfTask.loadPath(path, false, true);
                            } else if (sourceType == 3) {
                                ListTaskCmp cmpTask = new ListTaskCmp(mContext, false, makeHelper(H_LIST_CMP
                                        , () -> new ImageViewListHori$8(this)));
                                listTask = cmpTask;
                                cmpTask.loadPath(path, false, true);
                            }
                        }
                    }
                }
                // 로딩이 끝나지 않았다면 다시 로딩
                if (!loaded && loadTask == null) {
                    // A first load that onPause cancelled is restarted here.
                    startLoad(false);
                }
                if (control != null) {
                    control.setIconType(sourceType);
                }
            }
        }
        firstStart = false;
        if (control != null) {
            control.startControl();
        }

        // Restores the rotation lock that onPause released.
        if (overlayActive) {
            MainUtil.setRotationLock(activity, true);
        } else if (captureDialog != null && captureDialog.isEditing) {
            MainUtil.setRotationLock(activity, true);
        }
    }

    @Override
    public final void onStop() {
        // While the capture dialog is open only its window flags are refreshed.
        if (captureDialog != null) {
            captureDialog.updateWindowFlags();
            return;
        }
        if (isBackShown()) {
            MainUtil.setSystemUi(window, false, !MainUtil.isLandscape(mContext), true, false);
        } else {
            MainUtil.setSystemUi(window, false, false, true, false);
        }
    }

    public final void cancelBookTask(boolean isClear) {
        // Only a running task is cancelled; the field is always cleared.
        if (bookTask != null && bookTask.status != MyAsyncTask.Status.FINISHED) {
            bookTask.cancel(isClear);
        }
        bookTask = null;
    }

    /**
     * Cancels the image loader's display tasks for the visible pages, then the adapter's loads
     * outside its range, before the page set changes.
     */
    public void cancelImageLoads() {
        if (listView != null) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = listView.getChildAt(i);
                if (child == null) {
                    continue;
                }
                MainItem.ViewItem holder = (MainItem.ViewItem) child.getTag();
                if (holder == null || holder.imageView == null) {
                    continue;
                }
                ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            }
        }
        if (adapter != null) {
            adapter.cancelOutOfRange(true);
        }
    }

    /**
     * Returns true only when this viewer hands off, or is already handing off, to another layout;
     * the caller must then stop using it. Otherwise it lays the pages out again for changed
     * display settings and returns false.
     */
    public final boolean restartIfNeeded(boolean isScreen) {
        if (switchingView) {
            return true;
        }
        if (pageView == null) {
            return false;
        }

        boolean isLand = MainUtil.isLandscape(mContext);
        // 이미 저장된 정보가 있다면 재시작 중
        if (savedItem != null) {
            // A non-null savedItem means a hand-off already ran, so only the dialogs, control and
            // hint are reset.
            if (isScreen && listDialog == null) {
                closeDialogs();
                hideControl(false);
                showNotification(true);
            }
            cachePrefs();
            return false;
        }

        // 이미지 위치 변환 (회전하기 전에 수행)
        if (cachedPortrait != MainUtil.isFitHeightFor(isLand)) {
            // A change in fit-to-height changes the layout meaning, so the layout is measured
            // again. A wide value from the last settle (3 or 4) is reused instead.
            if (scrollWidth != 3 && scrollWidth != 4) {
                subIndex = getImageLayout(index, false);
            } else {
                subIndex = scrollWidth;
            }
        }
        int layoutType = isLand ? PrefImage.layoutLand : PrefImage.layoutPort;
        // Any other layout belongs to a different viewer. This one snapshots its state into
        // savedItem and tears itself down. switchingView blocks re-entry, and removing the scroll
        // listener stops late page callbacks.
        if (layoutType != getLayoutMode()) {
            // 다른 보기로 전환
            switchingView = true;
            if (listView != null) {
                // Removing the listener keeps late page callbacks from changing the saved
                // position.
                listView.setListener(null);
            }

            int startMode;
            // The next viewer reopens the list dialog when it was open during this screen change.
            if (isScreen && listDialog != null) {
                startMode = 1;
            } else {
                startMode = 0;
            }

            // An unmeasured layout is filled the same way as above, so the next viewer gets a real
            // value.
            if (subIndex == 0) {
                if (scrollWidth != 3 && scrollWidth != 4) {
                    subIndex = getImageLayout(index, false);
                } else {
                    subIndex = scrollWidth;
                }
            }
            ImageViewActivity.SavedItem tmp = new ImageViewActivity.SavedItem();
            savedItem = tmp;
            tmp.isSingle = mIsSingle;
            tmp.referer = referer;
            tmp.preload = preload;
            tmp.loadType = loadType;
            tmp.itemIndex = itemIndex;
            tmp.title = title;
            tmp.sourceType = sourceType;
            // The open compress goes to the next viewer, which LoadTask takes as pendingCompress;
            // switchingView keeps onDestroy from closing it.
            tmp.compress = compress;
            tmp.path = path;
            tmp.count = count;
            tmp.index = index;
            tmp.subIndex = subIndex;
            tmp.showGif = gifView != null && gifView.isShowing();
            tmp.startMode = startMode;
            if (preload && adapter != null) {
                tmp.loadedPaths = adapter.loadedPaths;
            }
            // onPause(true) saves the position and closes dialogs before onDestroy releases
            // everything and delivers savedItem.
            onPause(true);
            onDestroy();
            return true;
        }

        // 이미지 간 간격 설정
        if (listView != null && cachedPageMargin != MainUtil.getPageMarginFor(isLand)) {
            // The page margin is applied only when it changed since the last cachePrefs.
            listView.setPageMargin(MainUtil.getPageMarginFor(isLand));
        }
        // The adapter takes the fit and margin settings for the current orientation, so rebinding
        // pages uses them.
        if (adapter != null) {
            adapter.isFitWidth = MainUtil.isFitWidthFor(isLand);
            adapter.isFitHeight = MainUtil.isFitHeightFor(isLand);
            adapter.zoomMode = MainUtil.getPageMarginFor(isLand);
        }
        if (isScreen && listDialog == null) {
            closeDialogs();
            hideControl(false);
            showNotification(true);
        }

        // When fit-to-height, fit-width or margin changed, the pager is reapplied; each path ends
        // with a fresh cachePrefs.
        if (cachedPortrait != MainUtil.isFitHeightFor(isLand)) {
            updatePager(true);
            cachePrefs();
            return false;
        }
        if (cachedPageFlag == MainUtil.isFitWidthFor(isLand)
                && cachedPageMargin == MainUtil.getPageMarginFor(isLand)) {
            cachePrefs();
            return false;
        }
        updatePager(true);
        cachePrefs();
        return false;
    }

    public final void startLoad(boolean isSetPage) {
        // Visible loads and any running load task are cancelled first, so results for the old item
        // cannot land in the new display.
        cancelImageLoads();
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;

        // Web image lists have no path and load from DataUrl; every other source needs one.
        if (sourceType != 12 && TextUtils.isEmpty(path)) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            closeActivity();
            return;
        }
        loading = true;
        loadTask = new LoadTask(this, isSetPage);
        loadTask.execute(new Void[0]);
    }

    public final void closeActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /** An overlay dialog comes (lock) or goes: the control hides and rotation is held meanwhile. */
    public final void lockWindow(boolean lock) {
        // Opening an overlay hides the control; the rotation lock follows the flag in both
        // directions.
        if (lock) {
            hideControl(true);
        }
        overlayActive = lock;
        MainUtil.setRotationLock(activity, lock);
    }

    /** Display settings changed: hands over to another viewer, or lays the pages out again. */
    public final void reloadPages(boolean isScreen) {
        // When the viewer handed off it is already destroyed, so nothing else may run.
        if (restartIfNeeded(isScreen)) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updatePager(true);
    }

    public final void applyChildItem(MainItem.ChildItem item, boolean isPosition) {
        // Only list items have child items; web images keep their fields.
        if (sourceType != 1 && sourceType != 2 && sourceType != 3) {
            return;
        }
        title = item.title;
        path = item.path;
        count = item.count;
        // The password belongs to the previous archive, so it is cleared for the new item.
        password = null;
        // 이미지 위치 적용
        if (!isPosition) {
            return;
        }
        // All three source types check the same keepPosition setting; with it off the item starts
        // at the index switchItem or the caller set.
        if (sourceType == 1) {
            if (!PrefList.keepPosition) {
                return;
            }
        } else if (sourceType == 2) {
            if (!PrefList.keepPosition) {
                return;
            }
        } else if (sourceType == 3) {
            if (!PrefList.keepPosition) {
                return;
            }
        }
        index = item.pageIndex;
        subIndex = item.pageSub;
    }

    // 현재 이미지 레이아웃 구함 (0 : 없음, 1 : 단일, 2 : 세로, 3 : 가로, 4 : 역방향 가로)
    public final int getImageLayout(int pageIndex, boolean isForce) {
        // A local copy keeps the method working even if the field is swapped during the call.
        Compress compress = this.compress;
        if (compress == null) {
            return 0;
        }
        if (count == 0) {
            return 0;
        }
        // Without fit-to-height every page is a single layout and nothing needs measuring.
        if (!MainUtil.isFitHeight(mContext)) {
            return 1;
        }

        // The cached bitmap info holds the page's size. Without it a forced call loads the image
        // synchronously, so it must run where blocking is acceptable.
        CompressCache.BitmapInfo bitmapInfo = ImageDownloader.getBitmapInfo(compress, pageIndex);
        if (bitmapInfo == null && isForce) {
            // With web loaders active, a non-network path cannot be loaded, so it is reported as
            // unknown.
            if (loadType != 0 && !URLUtil.isNetworkUrl(compress.pathOf(pageIndex))) {
                return 0;
            }
            // 이미지 로딩이 완료되지 않아도 강제 로딩
            MainItem.ViewItem viewItem = new MainItem.ViewItem();
            viewItem.type = 8;
            viewItem.compress = compress;
            viewItem.referer = referer;
            viewItem.position = index;
            viewItem.viewSize = MainUtil.getViewSize(mContext, sourceType == 2);
            viewItem.isUrl = sourceType == 12;
            Bitmap loadBitmap = ImageDownloader.loadSync(viewItem, displayOptions);
            String loadPath = compress.pathOf(viewItem.position);
            // A web image that failed may load under a converted address; else its entry is blanked.
            if (loadType == 0 && sourceType == 12 && loadBitmap == null &&
                    !TextUtils.isEmpty(loadPath)) {
                String convertPath = MainUtil.convertImageUrl(loadPath);
                if (!TextUtils.isEmpty(convertPath) && !convertPath.equals(loadPath)) {
                    // replacePath makes the next load of that page use the converted address, or
                    // an empty path when no conversion exists.
                    compress.replacePath(viewItem.position, loadPath, convertPath);
                } else {
                    compress.replacePath(viewItem.position, loadPath, "");
                }
            }
            // The load may have filled the cache. Otherwise the size is taken from the loaded
            // bitmap and stored with Compress.putCache for later calls.
            bitmapInfo = ImageDownloader.getBitmapInfo(compress, pageIndex);
            if (bitmapInfo == null) {
                Bitmap bitmap = loadBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmapInfo = new CompressCache.BitmapInfo(bitmap.getWidth(), bitmap.getHeight(), 0);
                    Compress.putCache(compress.pathOf(pageIndex), bitmapInfo);
                }
            }
        }
        if (bitmapInfo == null) {
            return 0;
        }

        // Only a page wider than it is tall counts as wide. Example: 1200 x 800 gives 3, or 4 in
        // reverse mode; 800 x 1200 and a square 1000 x 1000 give 2.
        if (bitmapInfo.width > bitmapInfo.height) {
            // 역방향 설정에 따라 시작 위치 변경
            if (PrefImage.reverseMode) {
                return 4;
            } else {
                return 3;
            }
        } else {
            return 2;
        }
    }

    public final void hideControl(boolean isAnim) {
        if (control != null) {
            // The second argument is passed as false on every path shown.
            control.hide(isAnim, false);
        }
    }

    /**
     * Each dismiss method also releases the rotation lock its dialog held, so this leaves no lock
     * behind.
     */
    public final void closeDialogs() {
        dismissPasswordDialog();
        dismissTypeDialog();
        dismissBrightDialog();
        dismissBackDialog();
        dismissListDialog();
        dismissCaptureDialog();
        dismissDownUrlDialog();
        dismissSetDownDialog();
        dismissPreviewDialog();
        dismissSetImageDialog();
    }

    public final void dismissCaptureDialog() {
        // Only a showing dialog is dismissed; the field is always cleared.
        if (captureDialog != null && captureDialog.isShowing()) {
            captureDialog.dismiss();
        }
        captureDialog = null;
    }

    public final void dismissDownUrlDialog() {
        if (downUrlDialog != null && downUrlDialog.isShowing()) {
            downUrlDialog.dismiss();
        }
        // A non-null dialog held the overlay lock, which is released here.
        if (downUrlDialog != null) {
            overlayActive = false;
            MainUtil.setRotationLock(activity, false);
        }
        downUrlDialog = null;
        // The activity's dialog-shown mark is cleared only when this dialog set it.
        if (downUrlShown) {
            downUrlShown = false;
            MainUtil.setDialogShown(activity, false);
        }
        if (control != null) {
            control.hide(true, false);
        }
    }

    @Override
    public final void onSystemUiChanged(boolean isShow) {
        // Bars appearing with the control showing take the control-shown mode; bars hiding with no
        // dialog open return to the plain mode.
        if (isShow) {
            if (isBackShown()) {
                MainUtil.setSystemUi(window, false, !MainUtil.isLandscape(mContext), true, false);
            }
        } else if (!isDialogShown()) {
            MainUtil.setSystemUi(window, false, false, true, false);
        }
    }

    public final void dismissPasswordDialog() {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        // The lock is released only when a dialog existed, since only then was it taken.
        if (passwordDialog != null) {
            overlayActive = false;
            MainUtil.setRotationLock(activity, false);
        }
        passwordDialog = null;
    }

    @Override
    public final void onControlTap() {
        if (control == null) {
            return;
        }
        // A tap on the control's own back area acts like the back key.
        onBackPressed();
    }

    public final void dismissBackDialog() {
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        if (backDialog != null) {
            overlayActive = false;
            MainUtil.setRotationLock(activity, false);
        }
        backDialog = null;
    }

    @Override
    public final void onDoubleTapStart() {
        // Double tap zooms on the captured bitmap, so cover mode starts before the zoom.
        setCoverMode(true);
    }

    public final void dismissTypeDialog() {
        if (imageTypeDialog != null && imageTypeDialog.isShowing()) {
            imageTypeDialog.dismiss();
        }
        if (imageTypeDialog != null) {
            overlayActive = false;
            MainUtil.setRotationLock(activity, false);
        }
        imageTypeDialog = null;
    }

    @Override
    public final void controlRotate(View anchorView) {
        if (control == null) {
            return;
        }
        // An open menu blocks a second one; dismissRotateMenu clears the field.
        if (rotateMenu != null) {
            return;
        }
        dismissRotateMenu();

        if (anchorView != null) {
            if (control != null) {
                // Auto-hide stays off while the menu is open, and dismissRotateMenu turns it back
                // on.
                control.setAutoHide(false);
            }
            rotateMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), anchorView);
            Menu menu = rotateMenu.getMenu();
            // Menu item ids 0 to 2 match the PrefImage.rotation values they check.
            menu.add(0, 0, 0, R.string.rotation).setCheckable(true).setChecked(PrefImage.rotation == 0);
            menu.add(0, 1, 0, R.string.view_port).setCheckable(true).setChecked(PrefImage.rotation == 1);
            menu.add(0, 2, 0, R.string.view_land).setCheckable(true).setChecked(PrefImage.rotation == 2);

            rotateMenu.setOnMenuItemClickListener(makeHelper(H_ROTATE, () -> new ImageViewListHori$19(this)));
            rotateMenu.setOnDismissListener(makeHelper(H_ROTATE_DISMISS, () -> new ImageViewListHori$20(this)));
            rotateMenu.show();
        }
    }

    @Override
    public final void onPageSelected(int newIndex) {
        if (control == null) {
            return;
        }
        if (isLoadShown()) {
            return;
        }

        // 이동할 페이지 설정
        if (newIndex > count - 1) {
            newIndex = count - 1;
        }
        if (newIndex < 0) {
            newIndex = 0;
        }
        // Picking the current page only refreshes the page info.
        if (index == newIndex) {
            control.setPageInfo(count, index, subIndex);
            return;
        }

        // 커버 모드로 전환
        if (imageCover != null && !imageCover.isAnimating()) {
            // The cover slides the forward way when moving forward in the current direction. In
            // reverse mode a smaller index is forward.
            if (PrefImage.reverseMode) {
                if (newIndex < index) {
                    imageCover.showCover(2, showingBitmap ? imageView : pageView, true);
                } else {
                    imageCover.showCover(2, showingBitmap ? imageView : pageView, false);
                }
            } else {
                if (newIndex > index) {
                    imageCover.showCover(2, showingBitmap ? imageView : pageView, true);
                } else {
                    imageCover.showCover(2, showingBitmap ? imageView : pageView, false);
                }
            }
            // 이전 이미지 로딩 정지
            cancelImageLoads();

            // 페이지 값 변경
            index = newIndex;
            control.setPageInfo(count, newIndex, subIndex);
            // The new page's layout is read without forcing a load, so it may be 0 until its size
            // is cached.
            subIndex = getImageLayout(index, false);
            updatePager(true);
        }
    }

    public final void dismissListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = null;
    }

    @Override
    public final void onShareImage() {
        if (control == null) {
            return;
        }
        if (compress == null) {
            return;
        }
        final String sharePath = compress.pathOf(index);
        // Only network images are shared. A configured share target gets the URL and referer;
        // otherwise a download thread runs behind the load cover.
        if (!URLUtil.isNetworkUrl(sharePath)) {
            MainUtil.showToast(mContext, R.string.invalid_path);
        } else if (!TextUtils.isEmpty(PrefAlbum.sharePackage)
                && !TextUtils.isEmpty(PrefAlbum.shareClass)) {
            // 이미지 공유
            MainUtil.startShareApp(activity, PrefAlbum.sharePackage, PrefAlbum.shareClass
                    , sharePath, referer, null, "image/*");
        } else {
            if (loadCover != null) {
                loadCover.show(true);
            }
            ((Thread) makeHelper(H_DOWN_THREAD, () -> new ImageViewListHori$34(this, sharePath), sharePath)).start();
        }
    }

    public final void dismissPreviewDialog() {
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        previewDialog = null;
    }

    @Override
    public final boolean isZoomed() {
        if (control == null) {
            return false;
        }
        // A scroll state of 1 counts as zoomed, as does the attacher's own zoom flag.
        if (scrollState == 1) {
            return true;
        }
        return zoomAttacher != null && zoomAttacher.isZoomed;
    }

    public final void dismissBrightDialog() {
        if (brightDialog != null && brightDialog.isShowing()) {
            brightDialog.dismiss();
        }
        if (brightDialog != null) {
            overlayActive = false;
            MainUtil.setRotationLock(activity, false);
        }
        brightDialog = null;
    }

    @Override
    public final boolean isSingleTapHandled() {
        // Always consumes the tap: an edge press pages toward its side, any other tap toggles the
        // control, and the edge flags reset.
        pendingScroll = false;
        if (leftEdgePressed) {
            scrollLeft();
        } else if (rightEdgePressed) {
            scrollRight();
        } else {
            toggleControl();
        }
        leftEdgePressed = false;
        rightEdgePressed = false;
        return true;
    }

    public final void dismissSetDownDialog() {
        if (setDownDialog != null && setDownDialog.isShowing()) {
            setDownDialog.dismiss();
        }
        if (setDownDialog != null) {
            overlayActive = false;
            MainUtil.setRotationLock(activity, false);
        }
        setDownDialog = null;
    }

    @Override
    public final void onCropToggle() {
        if (control == null) {
            return;
        }
        // The crop icon updates and the pages are laid out again for the new crop mode.
        control.setIconCrop(true);
        updatePager(true);

        // PDF 자르기 안내 표시
        if (PrefPdf.cropGuide && PrefPdf.cropMode) {
            final View view = mainLayout;
            if (view == null) {
                return;
            }
            // The guide is built in a post and its conditions are checked again, since the guide
            // setting or the layout may change before it runs.
            view.post(() -> {
                hideControl(true);
                if (PrefPdf.cropGuide && guideFrame == null && mainLayout != null) {
                    guideFrame = (MyFadeFrame) LayoutInflater.from(mContext).inflate(R.layout.guide_noti_layout, mainLayout, false);
                    final View frameView = guideFrame.findViewById(R.id.guide_frame);
                    final TextView textView = guideFrame.findViewById(R.id.guide_1_text);
                    final View doneView = guideFrame.findViewById(R.id.guide_2_text);
                    frameView.setVisibility(View.VISIBLE);
                    doneView.setVisibility(View.GONE);
                    textView.setText(R.string.pdf_crop_guide);
                    guideFrame.setListener(makeHelper(H_GUIDE_FADE, () -> new ImageViewListHori$25(this)));
                    guideFrame.setOnTouchListener(makeHelper(H_GUIDE_TOUCH, () -> new ImageViewListHori$26(this)));
                    frameView.setOnClickListener(makeHelper(H_GUIDE_CLICK, () -> new ImageViewListHori$27(this)));
                    mainLayout.addView(guideFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            });
        }
    }

    public final void dismissSetImageDialog() {
        if (setImageDialog != null && setImageDialog.isShowing()) {
            setImageDialog.dismiss();
        }
        if (setImageDialog != null) {
            overlayActive = false;
            MainUtil.setRotationLock(activity, false);
        }
        setImageDialog = null;
    }

    @Override
    public final boolean isTouchBlocked() {
        // Touches are blocked during a scroll and while the control is expanded.
        if (isScrolling()) {
            return true;
        }
        return control != null && control.isExpanded();
    }

    public final void dismissViewMenu() {
        // The menu is dismissed and cleared first, then the control's auto-hide is turned back on.
        if (viewMenu != null) {
            viewMenu.dismiss();
            viewMenu = null;
        }
        if (control != null) {
            control.setAutoHide(true);
        }
    }

    @Override
    public final void openImageList() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(mContext, MainListImage.class);
        intent.putExtra("EXTRA_TYPE", sourceType);
        // Web images have no folder, so the list opens at the last album path. The result comes
        // back as request 7 in onActivityResult.
        if (sourceType == 12) {
            intent.putExtra("EXTRA_PATH", PrefPath.albumPath);
        } else {
            intent.putExtra("EXTRA_PATH", path);
        }
        activity.startForResult(7, intent);
    }

    public final void dismissRotateMenu() {
        if (rotateMenu != null) {
            rotateMenu.dismiss();
            rotateMenu = null;
        }
        if (control != null) {
            control.setAutoHide(true);
        }
    }

    @Override
    public final void onBrightness() {
        if (control == null) {
            return;
        }
        // The brightness dialog uses the same guards and rotation lock as the other overlay
        // dialogs.
        if (activity == null || isDialogShown()) {
            return;
        }
        dismissBrightDialog();
        hideControl(true);
        overlayActive = true;
        MainUtil.setRotationLock(activity, true);
        bookPicked = false;
        brightDialog = new DialogSeekBright(activity, activity.getWindow(), 2, null);
        brightDialog.setOnDismissListener(makeHelper(H_BRIGHT_DISMISS, () -> new ImageViewListHori$28(this)));
        brightDialog.show();
    }

    public final boolean isBackShown() {
        if (control == null) {
            return false;
        }
        // The control counts as the back layer; its visibility drives the system bar modes.
        return control.isShowing();
    }

    @Override
    public final void onCapture() {
        if (control == null) {
            return;
        }
        if (activity == null || isDialogShown()) {
            return;
        }
        dismissCaptureDialog();
        // There must be a page to capture. Web images use only the cached bitmap and ask to retry
        // when it is missing; other sources load the page synchronously.
        if (compress == null || count == 0) {
            MainUtil.showToast(mContext, R.string.no_image);
            return;
        }

        // 현재 이미지 얻기 (웹 이미지는 로딩된 캐시만 사용)
        String imagePath = compress.pathOf(index);
        boolean isUrl;
        if (sourceType == 12) {
            isUrl = true;
        } else {
            isUrl = false;
        }
        Bitmap bitmap = ImageDownloader.getCachedBitmap(imagePath
                , MainUtil.getViewSize(mContext, sourceType == 2), isUrl);
        if (bitmap == null || bitmap.isRecycled()) {
            if (isUrl) {
                MainUtil.showToast(mContext, R.string.wait_retry);
                return;
            }
            MainItem.ViewItem viewItem = new MainItem.ViewItem();
            viewItem.type = 8;
            viewItem.compress = compress;
            viewItem.referer = referer;
            viewItem.position = index;
            viewItem.viewSize = MainUtil.getViewSize(mContext, sourceType == 2);
            bitmap = ImageDownloader.loadSync(viewItem, displayOptions);
            if (bitmap == null || bitmap.isRecycled()) {
                MainUtil.showToast(mContext, R.string.image_fail);
                return;
            }
        }
        hideControl(true);
        // The capture dialog receives the page bitmap and the item title.
        captureDialog = new DialogCapture(activity, bitmap, false, title);
        captureDialog.setOnDismissListener(makeHelper(H_CAPTURE_DISMISS, () -> new ImageViewListHori$33(this)));
        captureDialog.show();
    }

    public final boolean isLoadShown() {
        return loadCover != null && loadCover.isShowing();
    }

    @Override
    public final void onPrev() {
        if (compress == null || pageView == null) {
            return;
        }
        if (imageCover == null || imageCover.isAnimating()) {
            return;
        }

        // With no pages, prev can only move to the previous item.
        if (count == 0) {
            if (hasMultiplePages()) {
                switchItem(count, index, path, subIndex, false, false, 2);
            }
            return;
        }

        int num;
        // From the first page (the last page in reverse mode) prev moves to the neighbouring item
        // when there is one. Otherwise it wraps: forward with count 5 and index 0 gives (0 + 5 -
        // 1) % 5 = 4.
        if (PrefImage.reverseMode) {
            // 마지막 페이지에서 다음 아이템으로
            if (index == count - 1 && hasMultiplePages()) {
                switchItem(count, index, path, subIndex, false, false, 2);
                return;
            }
            num = (index + 1) % count;
        } else {
            // 첫 페이지에서 이전 아이템으로
            if (index == 0 && hasMultiplePages()) {
                switchItem(count, index, path, subIndex, false, false, 2);
                return;
            }
            num = (index + count - 1) % count;
        }
        onPageSelected(num);
    }

    /**
     * Web lists and single items never switch items; otherwise the source list must have more than
     * one entry.
     */
    public final boolean hasMultiplePages() {
        if (compress == null) {
            return false;
        }
        if (sourceType == 12) {
            return false;
        }
        if (mIsSingle) {
            return false;
        }
        return getChildCount(sourceType) > 1;
    }

    @Override
    public final void onViewMenu(View anchorView) {
        if (control == null) {
            return;
        }
        // The view menu picks the paging direction, with the same open-once and auto-hide handling
        // as the rotate menu.
        if (viewMenu != null) {
            return;
        }
        dismissViewMenu();

        if (anchorView != null) {
            if (control != null) {
                control.setAutoHide(false);
            }
            viewMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), anchorView);
            Menu menu = viewMenu.getMenu();
            menu.add(0, 0, 0, R.string.forward).setCheckable(true).setChecked(!PrefImage.reverseMode);
            menu.add(0, 1, 0, R.string.reverse).setCheckable(true).setChecked(PrefImage.reverseMode);

            viewMenu.setOnMenuItemClickListener(makeHelper(H_VIEW, () -> new ImageViewListHori$21(this)));
            viewMenu.setOnDismissListener(makeHelper(H_VIEW_DISMISS, () -> new ImageViewListHori$22(this)));
            viewMenu.show();
        }
    }

    public boolean isScrolling() {
        return scrollState != 0;
    }

    @Override
    public final void onNextPage() {
        // With several items this moves to the next item and uses its saved position. Otherwise it
        // jumps within the item: forward with count 5, index 2 goes to 4 and index 4 goes to 0.
        if (hasMultiplePages()) {
            switchItem(count, index, path, subIndex, true, true, 1);
            return;
        }
        if (PrefImage.reverseMode) {
            onPageSelected(index == 0 ? count - 1 : 0);
        } else {
            onPageSelected(index != count - 1 ? count - 1 : 0);
        }
    }

    public final boolean isDialogShown() {
        // A dialog counts as shown while its field is set, even before or during show, which
        // blocks a second dialog.
        if (passwordDialog != null) {
            return true;
        }
        if (imageTypeDialog != null) {
            return true;
        }
        if (brightDialog != null) {
            return true;
        }
        if (backDialog != null) {
            return true;
        }
        if (listDialog != null) {
            return true;
        }
        if (captureDialog != null) {
            return true;
        }
        if (downUrlDialog != null) {
            return true;
        }
        if (setDownDialog != null) {
            return true;
        }
        if (previewDialog != null) {
            return true;
        }
        return setImageDialog != null;
    }

    @Override
    public final void onListRequest() {
        openListDialog();
    }

    public final void releaseWebLoads() {
        // Both web loaders are released and cleared, so none outlive the web list they were made
        // for.
        if (prevLoad != null) {
            prevLoad.release();
            prevLoad = null;
        }
        if (nextLoad != null) {
            nextLoad.release();
            nextLoad = null;
        }
    }

    @Override
    public final boolean isCoverBusy() {
        // A missing cover counts as busy, so callers that wait for it never page without one.
        return imageCover == null || imageCover.isAnimating();
    }

    /**
     * Moves the list to the current page inside a long repeating range, so paging can loop both
     * ways.
     */
    public void updatePager(boolean isChanged) {
        if (listView == null) {
            return;
        }
        control.setPageChanged(true);
        if (count == 0) {
            // With no pages the list sits at position 50000 with the current subIndex.
            listView.setCurrentItem(50000, subIndex);
            return;
        }
        // A bitmap cover hides the list while it jumps, unless the load cover is already showing.
        if (!isLoadShown() && imageCover != null) {
            imageCover.showBitmapCover(showingBitmap ? imageView : pageView, 2);
        }
        // 반복 스크롤을 위해 중간 위치부터 시작
        int pos = PrefImage.reverseMode ? count - index - 1 : index;
        // The base is the largest multiple of count not above 50000. Example with count 7: 50000 %
        // 7 is 6, so the base is 49994, and page 2 sits at 49996; in reverse mode page 2 of 7 sits
        // at 49994 + 4.
        listView.setCurrentItem(50000 - 50000 % count + pos, subIndex);
    }

    @Override
    public final void onBackgroundSet() {
        if (control == null) {
            return;
        }
        if (activity == null || isDialogShown()) {
            return;
        }
        dismissBackDialog();
        hideControl(true);
        overlayActive = true;
        MainUtil.setRotationLock(activity, true);

        // 현재 이미지 구함 (웹 이미지는 로딩된 캐시만 사용)
        Bitmap bitmap = null;
        // The background image comes from the cache at view size 2, then at the normal view size.
        // Crop-mode PDFs use the crop size. Non-web pages that are still missing load
        // synchronously; web pages may leave bitmap null.
        if (compress != null && count > 0) {
            String imagePath = compress.pathOf(index);
            boolean isUrl;
            if (sourceType == 12) {
                isUrl = true;
            } else {
                isUrl = false;
            }
            int viewSize = 2;
            if (sourceType == 2 && PrefPdf.cropMode) {
                viewSize = MainUtil.getViewSize(mContext, true);
                bitmap = ImageDownloader.getCachedBitmap(imagePath, viewSize, isUrl);
            } else {
                bitmap = ImageDownloader.getCachedBitmap(imagePath, 2, isUrl);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = ImageDownloader.getCachedBitmap(imagePath, MainUtil.getViewSize(mContext, false), isUrl);
                }
            }
            if ((bitmap == null || bitmap.isRecycled()) && !isUrl) {
                MainItem.ViewItem viewItem = new MainItem.ViewItem();
                viewItem.type = 8;
                viewItem.compress = compress;
                viewItem.referer = referer;
                viewItem.position = index;
                viewItem.viewSize = viewSize;
                bitmap = ImageDownloader.loadSync(viewItem, displayOptions);
            }
        }

        bookPicked = false;
        backDialog = new DialogImageBack(activity, bitmap, makeHelper(H_BACK, () -> new ImageViewListHori$29(this)));
        backDialog.setOnDismissListener(makeHelper(H_BACK_DISMISS, () -> new ImageViewListHori$30(this)));
        backDialog.show();
    }

    public final void updateGifIcon() {
        if (gifButton == null) {
            return;
        }
        // 웹 이미지의 GIF 파일만 아이콘 표시
        boolean isShow = false;
        // The GIF button shows only for a web image whose current path is a GIF, and never during
        // a scroll.
        if (sourceType == 12 && !isScrolling()) {
            if (compress != null && count != 0 && MainUtil.isGifPath(compress.pathOf(index))) {
                isShow = true;
            }
        }
        // The second argument is passed as true here.
        gifButton.setVisible(isShow, true);
    }

    @Override
    public final void onSetImage() {
        if (control == null) {
            return;
        }
        if (activity == null || isDialogShown()) {
            return;
        }
        dismissSetImageDialog();
        // Setting an image uses the same overlay guards and rotation lock as the other dialogs.
        hideControl(true);
        overlayActive = true;
        MainUtil.setRotationLock(activity, true);
        bookPicked = false;
        setImageDialog = new DialogSetImage(activity, makeHelper(H_SET_IMAGE, () -> new ImageViewListHori$41(this)));
        setImageDialog.setOnDismissListener(makeHelper(H_SET_IMAGE_DISMISS, () -> new ImageViewListHori$42(this)));
        setImageDialog.show();
    }

    public void scrollLeft() {
        if (compress == null || pageView == null) {
            return;
        }
        if (imageCover == null || imageCover.isAnimating()) {
            return;
        }
        // Marks a scroll started by a tap or key, so a touch arriving during it goes to the
        // control.
        pendingScroll = true;
        setCoverMode(false);
        listView.scrollPrev();
    }

    @Override
    public final void onSettings() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(mContext, SettingImage.class);
        // Request 1 returns to onActivityResult, which saves settings and refreshes thumbnails.
        activity.startForResult(1, intent);
    }

    public final void switchItem(int oldCount, int oldIndex, String oldPath, int oldSub,
            boolean isNext, boolean isPosition, int coverType) {
        if (compress == null) {
            return;
        }
        if (sourceType != 1 && sourceType != 2 && sourceType != 3) {
            return;
        }
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        List<MainItem.ChildItem> list = getChildList(sourceType);
        if (list == null || list.size() < 2) {
            return;
        }
        // Cover type 1 slides forward, 2 slides backward, and any other value (as passed by
        // onPageSwitch) shows no cover.
        if (coverType == 1) {
            if (imageCover == null || imageCover.isAnimating()) {
                return;
            }
            imageCover.showCover(2, showingBitmap ? imageView : pageView, true);
        } else if (coverType == 2) {
            if (imageCover == null || imageCover.isAnimating()) {
                return;
            }
            imageCover.showCover(2, showingBitmap ? imageView : pageView, false);
        }
        // A gesture still in progress keeps going to the control after the switch.
        wasTouched = touchActive;
        if (control != null) {
            control.stopControl();
        }
        if (loadCover != null) {
            loadCover.show(true);
        }
        // 보던 페이지 DB 적용
        if (sourceType == 1) {
            // The old position is saved with the values passed in, since the fields change below.
            DbAlbum.savePosition(mContext, oldPath, oldCount, oldIndex, oldSub);
        } else if (sourceType == 2) {
            DbPdf.savePosition(mContext, oldPath, oldCount, oldIndex, oldSub);
        } else if (sourceType == 3) {
            DbCmp.savePosition(mContext, oldPath, oldCount, oldIndex, oldSub);
        }

        // foundIndex 0 only marks the item as found in place. A path lookup replaces itemIndex
        // when found; an out-of-range index falls back to 0.
        boolean isValid = itemIndex >= 0 && itemIndex < list.size();
        String curPath = null;
        if (isValid) {
            MainItem.ChildItem item = list.get(itemIndex);
            if (item != null) {
                curPath = item.path;
            }
        }
        int foundIndex;
        if (isValid && oldPath.equals(curPath)) {
            foundIndex = 0;
        } else {
            foundIndex = getChildIndex(sourceType, oldPath);
            if (foundIndex != -1) {
                itemIndex = foundIndex;
            }
            if (itemIndex == -1 || itemIndex >= list.size()) {
                itemIndex = 0;
            }
        }
        // 다음 아이템 위치 (-1 : 마지막 페이지부터)
        if (foundIndex != -1) {
            // Found items step around the list and wrap. Example with 4 items: forward from item 3
            // gives item 0 on page 0; backward from item 0 gives item 3 on page -1, its last page.
            // In reverse mode the two directions swap.
            if (isNext) {
                if (PrefImage.reverseMode) {
                    itemIndex = (list.size() + itemIndex - 1) % list.size();
                    index = -1;
                } else {
                    itemIndex = (itemIndex + 1) % list.size();
                    index = 0;
                }
            } else if (PrefImage.reverseMode) {
                itemIndex = (itemIndex + 1) % list.size();
                index = 0;
            } else {
                itemIndex = (list.size() + itemIndex - 1) % list.size();
                index = -1;
            }
        } else if (isNext) {
            // When the old item is missing from the list, itemIndex is not stepped; only the
            // starting page (first or last) is chosen.
            if (PrefImage.reverseMode) {
                index = -1;
            } else {
                index = 0;
            }
        } else if (PrefImage.reverseMode) {
            index = 0;
        } else {
            index = -1;
        }
        // subIndex 0 makes initPageInfo measure the new item's layout.
        subIndex = 0;
        MainItem.ChildItem item = list.get(itemIndex);
        if (item == null) {
            if (loadCover != null) {
                loadCover.hide(true);
            }
            return;
        }
        // With isPosition and keepPosition on, the saved page replaces the first or last page
        // chosen above.
        applyChildItem(item, isPosition);
        if (index == -1) {
            // index -1 tells the list the next item starts from its end.
            if (listView != null) {
                listView.setNextChanged(true);
            }
        }
        if (loadCover != null) {
            // The load cover shows the new title on the background color while the item loads.
            loadCover.showTitle(PrefImage.backColor, title);
        }
        startLoad(false);
    }

    @Override
    public final void onNext() {
        if (compress == null || pageView == null) {
            return;
        }
        if (imageCover == null || imageCover.isAnimating()) {
            return;
        }

        // With no pages, next can only move to the next item.
        if (count == 0) {
            if (hasMultiplePages()) {
                switchItem(count, index, path, subIndex, true, false, 1);
            }
            return;
        }

        int num;
        // From the last page (the first page in reverse mode) next moves to the neighbouring item
        // when there is one. Otherwise it wraps: forward with count 5 and index 4 gives (4 + 1) %
        // 5 = 0.
        if (PrefImage.reverseMode) {
            // 첫 페이지에서 다음 아이템으로
            if (index == 0 && hasMultiplePages()) {
                switchItem(count, index, path, subIndex, true, false, 1);
                return;
            }
            num = (index + count - 1) % count;
        } else {
            // 마지막 페이지에서 다음 아이템으로
            if (index == count - 1 && hasMultiplePages()) {
                switchItem(count, index, path, subIndex, true, false, 1);
                return;
            }
            num = (index + 1) % count;
        }
        onPageSelected(num);
    }

    public final void updateScrollPosition(int x, int y, boolean isChanged) {
        if (control == null) {
            return;
        }
        // The position is stored even while the control is locked, so later refreshes use it.
        scrollX = x;
        scrollY = y;
        updateGifIcon();

        if (control.isLocked()) {
            return;
        }
        control.setPageChanged(isChanged);
        // Posted so the control updates after the current layout pass; the control may be released
        // by then.
        control.post(() -> {
            if (control == null) {
                return;
            }

            // 제목 설정
            if (TextUtils.isEmpty(title)) {
                // A missing title is taken from the folder name for folders and from the file name
                // otherwise.
                if (sourceType == 1) {
                    title = MainUtil.getFolderTitle(mContext, path);
                } else {
                    title = MainUtil.getFileTitle(mContext, path);
                }
            }
            control.setTitle(title);
            control.setPageInfo(count, index, subIndex);
            // Scroll values of -1, set while loading, skip the page size refresh.
            if (scrollX > -1 && scrollY > -1) {
                int width = pageView.getWidth();
                int height = pageView.getHeight();
                control.setScrollInfo(false, width, height, width, height);
                control.updatePage();
            }
        });
    }

    @Override
    public final void onImageType() {
        if (control == null) {
            return;
        }
        if (activity == null || isDialogShown()) {
            return;
        }
        dismissTypeDialog();
        hideControl(true);
        overlayActive = true;
        MainUtil.setRotationLock(activity, true);
        // The image type dialog receives DataUrl's image count info and locks rotation like the
        // other overlays.
        DataUrl.ImgCntItem imgItem = DataUrl.getInstance().cntItem;
        bookPicked = false;
        imageTypeDialog = new DialogImageType(activity, imgItem, makeHelper(H_TYPE
                , () -> new ImageViewListHori$23(this)));
        imageTypeDialog.setOnDismissListener(makeHelper(H_TYPE_DISMISS, () -> new ImageViewListHori$24(this)));
        imageTypeDialog.show();
    }

    public final void cachePrefs() {
        // The three snapshots restartIfNeeded compares against.
        cachedPageFlag = MainUtil.isFitWidth(mContext);
        cachedPortrait = MainUtil.isFitHeight(mContext);
        cachedPageMargin = MainUtil.getPageMargin(mContext);
    }

    @Override
    public final void onMatrixChanged(RectF rectF, boolean isOver) {
        // Zoom changes during a scroll are ignored. Zooming beyond the page switches to cover
        // mode, and the crop rect follows the matrix.
        if (isScrolling()) {
            return;
        }
        if (isOver) {
            setCoverMode(true);
        }
        if (control != null) {
            control.setCropRect(rectF);
        }
    }

    public void scrollRight() {
        if (compress == null || pageView == null) {
            return;
        }
        if (imageCover == null || imageCover.isAnimating()) {
            return;
        }
        // Same checks and flag as scrollLeft; the list moves to its next position.
        pendingScroll = true;
        setCoverMode(false);
        listView.scrollNext();
    }

    @Override
    public final void onTouchDispatch(MotionEvent event, boolean isControl) {
        int action = event.getActionMasked();
        // When both tap areas are set to 1, edge taps are off: page touches only reset the flags
        // on down and go straight to the list.
        boolean shouldBlock = PrefImage.leftTap == 1 && PrefImage.rightTap == 1;
        if (shouldBlock && !isControl) {
            if (action == MotionEvent.ACTION_DOWN) {
                leftEdgePressed = false;
                rightEdgePressed = false;
                swipeCancelled = false;
                pendingScroll = false;
            }
            if (pageView != null) {
                dispatchToPage(event);
            }
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A cancel or a second finger ends any tap or swipe in progress.
                leftEdgePressed = false;
                rightEdgePressed = false;
                swipeCancelled = false;
                pendingScroll = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                touchStartY = event.getY();
                leftEdgePressed = false;
                rightEdgePressed = false;
                swipeCancelled = false;
                pendingScroll = false;
                int leftMargin;
                int rightMargin;
                if (MainUtil.isLandscape(mContext)) {
                    leftMargin = PrefImage.leftAreaLand;
                    rightMargin = PrefImage.rightAreaLand;
                } else {
                    leftMargin = PrefImage.leftAreaPort;
                    rightMargin = PrefImage.rightAreaPort;
                }
                // Edge areas come from the per-orientation settings. Example: width 1080 and right
                // area 200 means a down at x > 880 is a right-edge press, if rightTap is 0.
                if (touchStartX < leftMargin) {
                    leftEdgePressed = PrefImage.leftTap == 0;
                } else if (touchStartX > mainLayout.getWidth() - rightMargin) {
                    rightEdgePressed = PrefImage.rightTap == 0;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                pendingScroll = false;
                // An up after a swipe, or for a gesture that began during a scroll, cancels the
                // edge press. An edge tap pages and a plain tap toggles the control, but only for
                // the control path.
                if (swipeCancelled || wasBusy) {
                    leftEdgePressed = false;
                    rightEdgePressed = false;
                    swipeCancelled = false;
                } else if (leftEdgePressed || rightEdgePressed) {
                    if (isControl) {
                        isSingleTapHandled();
                    }
                } else {
                    if (isControl) {
                        toggleControl();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Movement beyond the touch slop turns a tap into a swipe. It is measured for edge
                // presses and for any control touch.
                if ((leftEdgePressed || rightEdgePressed || isControl) && !swipeCancelled) {
                    float distance = MainUtil.getDistance(touchStartX, event.getX(), touchStartY, event.getY());
                    swipeCancelled = distance > MainApp.touchSlop;
                }
                break;
            }
        }
        // Page touches always reach the list, after the tap bookkeeping above.
        if (!isControl && pageView != null) {
            dispatchToPage(event);
        }
    }

    /** A touch outside the control goes to the page display. */
    public void dispatchToPage(MotionEvent event) {
        pageView.dispatchTouchEvent(event);
    }

    public final void setKeepScreenOn(boolean isStart) {
        if (eventHandler == null || mainLayout == null) {
            return;
        }
        // 이전 메시지 삭제
        eventHandler.removeMessages(0);

        // 항상 유지
        if (PrefImage.keepScreen == 2) {
            // Setting 2 keeps the screen on with no timer.
            if (!mainLayout.getKeepScreenOn()) {
                mainLayout.setKeepScreenOn(true);
            }
            return;
        }
        if (isStart && PrefImage.keepScreen != 0) {
            // 화면 제한 시간 갱신
            if (wasStopped) {
                // The system timeout is read only after a return from the background.
                wasStopped = false;
                screenTimeout = MainUtil.getScreenTimeout(mContext);
            }

            // 1시간에서 화면 제한 시간을 뺀 만큼 유지
            int wait = 3600000 - screenTimeout;
            // The screen is kept on for one hour minus the system timeout, and then the system
            // timeout takes over. Example: a 30000 ms timeout waits 3570000 ms before EventHandler
            // turns keep-on off; a timeout of an hour or more keeps nothing on.
            if (wait <= 0) {
                if (mainLayout.getKeepScreenOn()) {
                    mainLayout.setKeepScreenOn(false);
                }
                return;
            }
            eventHandler.sendEmptyMessageDelayed(0, wait);

            if (!mainLayout.getKeepScreenOn()) {
                mainLayout.setKeepScreenOn(true);
            }
        }
        // 기본 상태
        else {
            // Setting 0, or a stop request, lets the system timeout apply.
            if (mainLayout.getKeepScreenOn()) {
                mainLayout.setKeepScreenOn(false);
            }
        }
    }

    @Override
    public final void onPrevPage() {
        // With several items this moves to the previous item at its saved position. Otherwise it
        // jumps within the item: forward with count 5, index 0 goes to 4 and index 3 goes to 0.
        if (hasMultiplePages()) {
            switchItem(count, index, path, subIndex, false, true, 2);
            return;
        }
        if (PrefImage.reverseMode) {
            onPageSelected(index != count - 1 ? count - 1 : 0);
        } else {
            onPageSelected(index == 0 ? count - 1 : 0);
        }
    }

    public void setCoverMode(boolean isShow) {
        // Cover mode needs pages, the views, the attacher and the control; switching to the
        // current state does nothing.
        if (count == 0) {
            return;
        }
        if (pageView == null || imageView == null || zoomAttacher == null
                || control == null) {
            return;
        }
        if (showingBitmap == isShow) {
            return;
        }
        showingBitmap = isShow;
        if (isShow) {
            // 현재 화면을 캡쳐하여 이미지뷰로 표시
            Bitmap bitmap = MainUtil.captureView(pageView, PrefImage.backColor, 1f, Bitmap.Config.RGB_565);
            // The list is captured at full scale as RGB_565 on the background color, and hidden
            // while imageView shows the capture.
            pageView.setVisibility(View.INVISIBLE);
            if (MainUtil.isValidBitmap(bitmap)) {
                imageView.setImageBitmap(bitmap);
            }
            // The attacher is pointed at imageView again, so zoom gestures act on the capture.
            zoomAttacher.updateView(imageView);
        } else {
            // Leaving cover mode clears the crop rect and the captured image before showing the
            // list again.
            control.setCropRect(null);
            zoomAttacher.updateView(imageView);
            imageView.setImageDrawable(null);
            pageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // An open GIF view takes touches, so nothing here handles them.
        if (gifView != null) {
            touchActive = false;
            return false;
        }
        int action = event.getActionMasked();
        // Down and move mark a touch in progress; down also records whether the list was
        // scrolling. Up and cancel clear the flags, restart the keep-screen timer and the
        // control's hide timer.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            touchActive = true;
            if (action == MotionEvent.ACTION_DOWN) {
                wasBusy = isScrolling();
                wasTouched = false;
            }
        } else {
            touchActive = false;
            wasTouched = false;
            setKeepScreenOn(true);
            if (control != null) {
                control.resetHide();
            }
        }

        // Touches go first to the load cover or a gesture carried over a switch, then to a
        // tap-started scroll, then to the control area; the control dispatch comes before the
        // fallback in the last two.
        if (isLoadShown() || wasTouched) {
            onTouchDispatch(event, true);
            return true;
        }
        if (pendingScroll && wasBusy) {
            if (control != null && control.dispatchTouchEvent(event)) {
                return true;
            }
            onTouchDispatch(event, true);
            return true;
        }
        if (MainUtil.isControlArea(mContext, event, isBackShown())) {
            if (control == null || !control.dispatchTouchEvent(event)) {
                onTouchDispatch(event, true);
                return true;
            }
        }
        if (control != null) {
            // Any other touch restarts the control; false lets the page views handle it.
            control.startControl();
        }
        return false;
    }

    public final void updateControlVisibility(boolean isPost) {
        if (control != null) {
            control.showControl(isPost);
        }
    }

    /**
     * Adds a bookmark for the current page with a thumbnail. The constructor runs on the UI thread
     * and copies the compress, page and path, since the viewer may change before the background
     * work runs.
     */
    public static class BookTask extends MyAsyncTask {
        public MainItem.ChildItem bookItem;
        public final WeakReference<ImageViewListHori> horiRef;
        public Compress compress;
        public int index;
        public String path;
        public boolean isUrl;

        public BookTask(ImageViewListHori hori) {
            horiRef = new WeakReference<>(hori);
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null) {
                return;
            }
            compress = thisHori.compress;
            index = thisHori.index;
            // Without the list dialog path stays null and no loading state is shown.
            if (thisHori.listDialog == null) {
                return;
            }
            thisHori.listDialog.setLoading(true);
            if (compress == null) {
                return;
            }
            path = compress.pathOf(index);
            isUrl = thisHori.sourceType == 12;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null || compress == null) {
                return null;
            }
            // 책갈피 썸네일 구함
            int viewSize;
            Bitmap original;
            // The thumbnail source is the crop-size bitmap for crop-mode PDFs; otherwise the
            // size-2 cache and then the normal view size. Non-web pages that are still missing
            // load synchronously.
            if (thisHori.sourceType == 2 && PrefPdf.cropMode) {
                viewSize = MainUtil.getViewSize(thisHori.mContext, true);
                original = ImageDownloader.getCachedBitmap(path, viewSize, isUrl);
            } else {
                original = ImageDownloader.getCachedBitmap(path, 2, isUrl);
                if (original == null || original.isRecycled()) {
                    original = ImageDownloader.getCachedBitmap(path, MainUtil.getViewSize(thisHori.mContext, false), isUrl);
                }
                viewSize = 2;
            }
            if ((original == null || original.isRecycled()) && !isUrl) {
                MainItem.ViewItem viewItem = new MainItem.ViewItem();
                viewItem.type = 8;
                viewItem.compress = compress;
                viewItem.referer = thisHori.referer;
                viewItem.position = index;
                viewItem.viewSize = viewSize;
                original = ImageDownloader.loadSync(viewItem, thisHori.displayOptions);
            }
            Bitmap result = null;
            if (original != null && !original.isRecycled()) {
                // The image is scaled so its shorter side matches MainApp.thumbSize. Example: 1200
                // x 1800 with a thumb size of 200 divides by 6, giving 200 x 300.
                float smallSize = (float) Math.min(original.getWidth(), original.getHeight()) / MainApp.thumbSize;
                result = Bitmap.createScaledBitmap(original, Math.round(original.getWidth() / smallSize),
                        Math.round(original.getHeight() / smallSize), true);
            }
            // Each source type writes the bookmark to its database and adds it to its in-memory
            // list; a web image adds none.
            if (thisHori.sourceType == 1) // 폴더
            {
                bookItem = DbBookAlbum.addBook(thisHori.mContext, thisHori.path, thisHori.title, thisHori.count
                        , thisHori.index, thisHori.subIndex, result);
                DataBookAlbum.getInstance().addItem(bookItem);
            } else if (thisHori.sourceType == 2) // PDF (파일)
            {
                bookItem = DbBookPdf.addBook(thisHori.mContext, thisHori.path, thisHori.title, thisHori.count
                        , thisHori.index, thisHori.subIndex, result);
                DataBookPdf.getInstance().addItem(bookItem);
            } else if (thisHori.sourceType == 3) // ZIP
            {
                bookItem = DbBookCmp.addBook(thisHori.mContext, thisHori.path, thisHori.title, thisHori.count
                        , thisHori.index, thisHori.subIndex, result);
                DataBookCmp.getInstance().addItem(bookItem);
            }
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null) {
                return;
            }
            thisHori.bookTask = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null) {
                return;
            }
            // The field is cleared so a new add can start. A new bookmark reloads its row in the
            // list; otherwise the dialog's loading state ends.
            thisHori.bookTask = null;
            DialogListBook listDialog = thisHori.listDialog;
            if (listDialog == null) {
                return;
            }
            if (bookItem != null) {
                long id = bookItem.id;
                MainListView bookList = listDialog.mListView;
                if (bookList != null) {
                    bookList.reloadItem(id, false);
                }
            } else {
                listDialog.setLoading(false);
            }
        }
    }

    /**
     * Opens the current item's compress in the background and fixes its page position, then hands
     * the result to onLoadDone on the UI thread. A weak reference lets the viewer be freed while a
     * load runs.
     */
    public static class LoadTask extends MyAsyncTask {
        public boolean needPassword;
        public final WeakReference<ImageViewListHori> horiRef;
        public boolean fromStart;

        /**
         * Runs on the UI thread: the viewer is marked as loading, the list and control stop, and
         * the load cover shows.
         */
        public LoadTask(ImageViewListHori hori, boolean isSetPage) {
            horiRef = new WeakReference<>(hori);
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null) {
                return;
            }
            fromStart = isSetPage;
            thisHori.loaded = false;
            if (thisHori.listView != null) {
                thisHori.listView.setLoading(true);
            }
            if (thisHori.control != null) {
                thisHori.control.stopControl();
            }
            if (thisHori.loadCover != null) {
                thisHori.loadCover.show(false);
                if (thisHori.sourceType == 12) {
                    // For web images a helper is posted to run after 10 seconds, and after 2
                    // seconds the load cover is shown again if the load is still running.
                    thisHori.loadCover.postDelayed(thisHori.makeHelper(H_SERVER_DELAY
                            , () -> new ImageViewListHori$11(thisHori)), 10000L);
                    thisHori.loadCover.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (thisHori.loading && thisHori.loadCover != null) {
                                thisHori.loadCover.show(true);
                            }
                        }
                    }, 2000L);
                }
            }
            MainUtil.resetLoadState();
            // Scroll values of -1 mark no valid position until the load ends.
            thisHori.updateScrollPosition(-1, -1, true);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            ImageViewListHori thisHori = horiRef.get();
            // A cancelled task stops before touching the compress.
            if (thisHori == null || cancelled) {
                return null;
            }
            String cachePath = null;
            int cacheSub = 0;
            // When the current item is reloaded, the path of its current page is remembered so the
            // same image can be found again in the new compress.
            if (fromStart && thisHori.compress != null && thisHori.count > 0) {
                cachePath = thisHori.compress.pathOf(thisHori.index);
                if (!TextUtils.isEmpty(cachePath)) {
                    cacheSub = thisHori.subIndex;
                }
            }

            boolean isPassword = false;
            // Locked against onDestroy, which closes the compress under the same lock.
            synchronized (thisHori) {
                Compress tmpCompress = thisHori.pendingCompress;
                thisHori.pendingCompress = null;
                // 화면 재시작으로 넘겨받은 압축 파일 사용
                if (tmpCompress != null) {
                    // A handed-off compress is already open, so no new one is created or prepared.
                    thisHori.compress = tmpCompress;
                    thisHori.standalone = true;
                } else {
                    thisHori.standalone = false;
                    if (thisHori.compress != null) {
                        // The previous compress is closed before the new one replaces it.
                        thisHori.compress.close();
                    }

                    Compress newCompress = Compress.create(thisHori.sourceType, thisHori.mContext, thisHori.path, thisHori.referer);
                    thisHori.compress = newCompress;
                    newCompress.loadType = thisHori.loadType;
                    int type = newCompress.getType();
                    // Compress type 3 uses the file-name encoding setting; all others use UTF-8.
                    if (type == 3) {
                        thisHori.compress.encoding = MainConst.fileEncoding;
                    } else {
                        thisHori.compress.encoding = "UTF-8";
                    }
                    // Type 2 uses the stored password. Without one, an encrypted file stops here
                    // and asks for a password instead of preparing.
                    if (type == 2) {
                        if (!TextUtils.isEmpty(thisHori.password)) {
                            thisHori.compress.password = thisHori.password;
                        } else if (CompressUtilZip2.isEncrypted(thisHori.compress.getFilePath())) {
                            // 비밀번호 필요
                            isPassword = true;
                        }
                    }
                    if (!isPassword) {
                        thisHori.compress.prepare();
                    }
                }
            }
            needPassword = isPassword;
            if (needPassword) {
                return null;
            }

            // A reload starts at page 0 unless the remembered path is found again. Example: the
            // path was page 7 before and is page 5 in the new compress, so index becomes 5 with
            // the old subIndex.
            if (fromStart) {
                thisHori.index = 0;
                thisHori.subIndex = 0;
                // 기존 위치가 있는 경우 위치 재설정
                if (!TextUtils.isEmpty(cachePath)) {
                    Compress compress = thisHori.compress;
                    if (compress != null && thisHori.count > 0) {
                        int cacheIndex = compress.pageOf(cachePath);
                        if (cacheIndex != -1) {
                            thisHori.index = cacheIndex;
                            thisHori.subIndex = cacheSub;
                        }
                    }
                }
            }
            // initPageInfo can load an image synchronously, which is why it runs here on the
            // background thread.
            ImageViewListHori.initPageInfo(thisHori);
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null) {
                return;
            }
            // A cancelled load clears the task and loading state. It hands off when the layout
            // changed; otherwise it only removes the loading state.
            thisHori.loadTask = null;
            thisHori.pendingCompress = null;
            thisHori.loading = false;
            int layoutType = MainUtil.isLandscape(thisHori.mContext) ? PrefImage.layoutLand : PrefImage.layoutPort;
            if (layoutType != thisHori.getLayoutMode()) {
                thisHori.restartIfNeeded(true);
            } else {
                if (thisHori.listView != null) {
                    thisHori.listView.setLoading(false);
                }
                if (thisHori.loadCover != null) {
                    thisHori.loadCover.hide(true);
                }
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null) {
                return;
            }
            thisHori.loadTask = null;
            thisHori.pendingCompress = null;
            // A locked archive stops the load cover's animation and asks for a password, unless
            // another dialog is open.
            if (needPassword) {
                if (thisHori.loadCover != null && !thisHori.loadCover.isStopped) {
                    thisHori.loadCover.isStopped = true;
                    thisHori.loadCover.invalidate();
                }
                if (thisHori.activity == null || thisHori.isDialogShown()) {
                    return;
                }
                thisHori.dismissPasswordDialog();
                thisHori.hideControl(true);
                if (thisHori.compress == null) {
                    return;
                }
                thisHori.overlayActive = true;
                MainUtil.setRotationLock(thisHori.activity, true);
                thisHori.passwordDialog = new DialogEditText(thisHori.activity, R.string.password
                        , thisHori.compress.getFilePath(), thisHori.title, true, thisHori.makeHelper(H_PASSWORD
                                , () -> new ImageViewListHori$9(thisHori)));
                thisHori.passwordDialog.setOnDismissListener(thisHori.makeHelper(H_PASSWORD_DISMISS
                        , () -> new ImageViewListHori$10(thisHori)));
                thisHori.passwordDialog.show();
                return;
            }
            // Any other result completes the load on the UI thread.
            ImageViewListHori.onLoadDone(thisHori, fromStart, false);
        }
    }

    /**
     * Runs on the main looper. Message 0 comes from the keep-screen timer and turns keep-on off; a
     * freed viewer is skipped through the weak reference.
     */
    public static class EventHandler extends Handler {
        public final WeakReference<ImageViewListHori> horiRef;

        public EventHandler(ImageViewListHori hori) {
            super(Looper.getMainLooper());
            horiRef = new WeakReference<>(hori);
        }

        @Override
        public final void handleMessage(Message msg) {
            ImageViewListHori thisHori = horiRef.get();
            if (thisHori == null) {
                return;
            }
            if (msg.what == 0) {
                thisHori.setKeepScreenOn(false);
            }
        }
    }
}
