/*
 * Downloads a list of source paths or URLs into a temporary folder and packs them into one zip
 * file in a storage folder the user picks. The constructor builds the views, loads a thumbnail of
 * the first source, and fills in a default name and path. createZip checks the name and posts a
 * DownZipStarter, which starts download threads that report to a DownZipListener. When every item
 * is counted, the listener puts the finished paths in mFailedPaths and may start a ZipTask, which
 * writes the archive and registers it with DbCmp. The helper classes read and write this dialog's
 * public fields directly.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.compress.CompressUtil;
import com.mycompany.app.db.DbCmp;
import com.mycompany.app.db.DbConst;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequest;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * The apply button acts as a small state machine. While it is activated it means cancel or close
 * and calls cancelOrDismiss. Once a result panel deactivates it, a click picks the next step from
 * mCompleted, mFailedPaths, mDownloadedItems and, last, createZip, in that order.
 */
@SuppressWarnings("ConstantConditions")
public class DialogDownZip extends MyDialogBottom {

    public static final int ZERO_INDEX = 0;

    public MainActivity mActivity;
    public Context mContext;
    public DialogSetFull.DialogApplyListener mApplyListener;
    /**
     * Page URL given to Glide for network thumbnails and used as each download item's referer.
     */
    public String mBaseUrl;
    /**
     * Source paths or URLs. The first one is the thumbnail, and each one becomes one download
     * item, so the list must not be empty.
     */
    public List<String> mSourcePaths;

    /**
     * Set while a posted createZip or apply step is waiting, so repeated clicks or editor actions
     * don't queue it twice. The posted runnable clears it after it runs.
     */
    public boolean mBusy;

    public MyDialogLinear mMainLayout;
    public MyLineFrame mIconLayout;
    public MyRoundImage mIconView;
    public TextView mNameView;

    public NestedScrollView mEditView;
    public TextView mExistTitle;
    public TextView mItemInfo;
    public TextView mEditTitle;
    public MyEditText mEditText;
    public FrameLayout mPathView;
    public TextView mPathTitle;
    public TextView mPathInfo;

    public NestedScrollView mScrollView;

    public View mDownView;
    public TextView mDownTotalText;
    public TextView mDownFailText;
    public TextView mDownSuccessText;
    public MyLineText mNoImageView;

    public View mCompView;
    public TextView mCreateTitle;
    public TextView mCompTotalText;
    public TextView mCompFailText;
    public TextView mCompSuccessText;

    public View mProgressView;
    public TextView mProgressTitle;
    public TextView mProgressTotalText;
    public MyProgressBar mProgressTotalSeek;
    public TextView mProgressFailText;

    public TextView mApplyView;
    public MyLineText mRetryView;

    /**
     * The volume popup that is open, or null. The click handler and onDismiss keep it to one popup
     * at a time.
     */
    public PopupMenu mPathMenu;
    /**
     * Storage volumes offered in the popup. A null or empty list sends path clicks straight to the
     * directory picker.
     */
    public ArrayList<String> mStoragePaths;
    public GlideRequests mGlideRequests;

    /**
     * Default name for the editor. refreshNameAndPath replaces it only with a non-empty value.
     */
    public String mZipName;
    /**
     * Final base name, without .zip, taken from the editor by createZip. DownZipStarter builds the
     * temp file names from it, and ZipTask names the output file with it.
     */
    public String mZipBaseName;
    /**
     * Output written by the last ZipTask. The next run deletes it before zipping again.
     */
    public String mCreatedZipPath;
    /**
     * Text that code last put into the editor. The TextWatcher compares typed text against it to
     * detect a user edit.
     */
    public String mOriginalName;
    /**
     * Once true it stays true in this class, so later path changes keep the name the user typed.
     */
    public boolean mNameEdited;

    /**
     * True from DownZipStarter until the last item is counted or the dialog cancels.
     * startDownloadThreads and the listener stop when it turns false.
     */
    public boolean mDownloading;
    /**
     * Written by DownZipListener from the download threads. Done and fail counts are clamped to
     * mTotalCount.
     */
    public int mTotalCount;
    public int mDoneCount;
    public int mFailCount;
    /**
     * True while one progress-refresh runnable is queued, so a burst of updates posts only one.
     */
    public boolean mProgressUpdatePending;
    /**
     * Items built by DownZipStarter, one per source with its temp path. The list is kept after a
     * download so it can be started again, and the ZipTask constructor clears it.
     */
    public ArrayList<MainItem.ChildItem> mDownloadedItems;
    /**
     * Temp folder that holds downloads and the working archive. dismiss deletes it.
     */
    public String mTempDir;

    /**
     * Set by ZipTask.onCancelled when at least one file counts as zipped. The next apply click
     * then opens the album list for mLastZipPath.
     */
    public boolean mCompleted;
    /**
     * Holds the paths of items with status 3, which the listener counts as done without failure.
     * ZipTask zips exactly this list.
     */
    public List<String> mFailedPaths;
    public int mZipTotal;
    public int mZipDone;
    public int mZipFail;
    public String mLastZipPath;
    /**
     * zip4j monitor of the archive being written, kept so cancelZipTask can stop addFiles from the
     * UI thread.
     */
    public ProgressMonitor mProgressMonitor;
    /**
     * The current zip task. Null means no task, and mCompressListener treats null as cancelled.
     */
    public ZipTask mZipTask;

    /**
     * Feeds zip progress to the progress panel. In the code shown, ZipTask calls onFinish once,
     * after addFiles returns, with a null entry path.
     */
    public CompressUtil.CompressListener mCompressListener = new CompressUtil.CompressListener() {
        @Override
        public void onStart(String entryPath) {
        }

        @Override
        public void onFinish(String entryPath, boolean isSuccess) {
            // Both counters are clamped to mZipTotal, so an extra callback cannot produce a
            // display like 6 / 5.
            int count = ++mZipDone;
            if (count > mZipTotal) {
                count = mZipTotal;
                mZipDone = mZipTotal;
            }
            if (!isSuccess && ++mZipFail > mZipTotal) {
                mZipFail = mZipTotal;
            }

            // Counters change on the calling thread, while views change on the UI thread through
            // post. A null view means the dialog was dismissed.
            final View progressView = mProgressTotalText;
            if (progressView == null) {
                return;
            }

            progressView.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the update if the task was cancelled or replaced before this runnable
                    // ran.
                    if (mZipTask == null) {
                        return;
                    }

                    if (mProgressTotalText != null) {
                        mProgressTotalText.setText("" + mZipDone + " / " + mZipTotal);
                        mProgressTotalSeek.setProgress(mZipDone);

                        if (mZipFail > 0) {
                            mProgressFailText.setText("" + mZipFail);
                            mProgressFailText.setTextColor(-769226);
                        } else {
                            mProgressFailText.setText("0");
                            mProgressFailText.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                        }
                    }
                }
            });
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, String fileName) {
        }

        @SuppressWarnings("BooleanMethodIsAlwaysInverted")
        @Override
        public boolean isCancelled() {
            // cancelZipTask nulls mZipTask, so a cancel shows up here as true.
            return mZipTask == null;
        }
    };

    /**
     * Instantiates a new Dialog down zip.
     *
     * @param activity      the activity
     * @param zipName       the zip name
     * @param sourcePaths   the lines
     * @param baseUrl       the base url
     * @param applyListener the apply listener
     */
    public DialogDownZip(MainActivity activity, final String zipName,
                         List<String> sourcePaths, String baseUrl, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);

        mActivity = activity;
        Context context = getContext();
        mContext = context;
        mApplyListener = applyListener;
        mBaseUrl = baseUrl;
        mSourcePaths = sourcePaths;

        // 다이얼로그 설정
        View view = View.inflate(context, R.layout.dialog_down_list, null);
        mMainLayout = view.findViewById(R.id.main_layout);
        mIconLayout = view.findViewById(R.id.icon_layout);
        mIconView = view.findViewById(R.id.icon_view);
        mNameView = view.findViewById(R.id.name_view);

        mEditView = view.findViewById(R.id.edit_view);
        mExistTitle = view.findViewById(R.id.exist_title);
        mItemInfo = view.findViewById(R.id.item_info);
        mEditTitle = view.findViewById(R.id.edit_title);
        mEditText = view.findViewById(R.id.edit_text);
        mPathView = view.findViewById(R.id.path_view);
        mPathTitle = view.findViewById(R.id.path_title);
        mPathInfo = view.findViewById(R.id.path_info);

        mScrollView = view.findViewById(R.id.scroll_view);

        mDownView = view.findViewById(R.id.down_view);
        mDownTotalText = view.findViewById(R.id.down_total_text);
        mDownFailText = view.findViewById(R.id.down_fail_text);
        mDownSuccessText = view.findViewById(R.id.down_success_text);
        mNoImageView = view.findViewById(R.id.no_image_view);

        mCompView = view.findViewById(R.id.comp_view);
        mCreateTitle = view.findViewById(R.id.create_title);
        mCompTotalText = view.findViewById(R.id.comp_total_text);
        mCompFailText = view.findViewById(R.id.comp_fail_text);
        mCompSuccessText = view.findViewById(R.id.comp_success_text);

        mProgressView = view.findViewById(R.id.progress_view);
        mProgressTitle = view.findViewById(R.id.progress_title);
        mProgressTotalText = view.findViewById(R.id.progress_total_text);
        mProgressTotalSeek = view.findViewById(R.id.progress_total_seek);
        mProgressFailText = view.findViewById(R.id.progress_fail_text);

        mApplyView = view.findViewById(R.id.apply_view);
        mRetryView = view.findViewById(R.id.retry_view);

        // The layout is shared with another list dialog, so the zip-specific labels are set here.
        mEditTitle.setText(R.string.name);
        mPathTitle.setText(R.string.zip_location);
        mCreateTitle.setText(R.string.create_zip);
        mApplyView.setText(R.string.create_zip);
        // Dark mode recolours the fixed titles, texts and buttons one by one, using the colour
        // ints exactly as given.
        if (MainApp.isDarkMode) {
            TextView imageTitle = view.findViewById(R.id.item_title);
            imageTitle.setTextColor(-328966);
            TextView downTotalTitle = view.findViewById(R.id.down_total_title);
            downTotalTitle.setTextColor(-328966);
            TextView downFailTitle = view.findViewById(R.id.down_fail_title);
            downFailTitle.setTextColor(-328966);
            TextView downSuccessTitle = view.findViewById(R.id.down_success_title);
            downSuccessTitle.setTextColor(-328966);
            TextView doneTotalTitle = view.findViewById(R.id.comp_total_title);
            doneTotalTitle.setTextColor(-328966);
            TextView doneFailTitle = view.findViewById(R.id.comp_fail_title);
            doneFailTitle.setTextColor(-328966);
            TextView doneSuccessTitle = view.findViewById(R.id.comp_success_title);
            doneSuccessTitle.setTextColor(-328966);
            TextView progressTotalTitle = view.findViewById(R.id.progress_total_title);
            progressTotalTitle.setTextColor(-328966);
            TextView progressFailTitle = view.findViewById(R.id.progress_fail_title);
            progressFailTitle.setTextColor(-328966);

            mEditTitle.setTextColor(-6184543);
            mPathTitle.setTextColor(-6184543);
            TextView verifyTitle = view.findViewById(R.id.verify_title);

            mExistTitle.setBackgroundColor(-12632257);
            verifyTitle.setBackgroundColor(-12632257);
            mCreateTitle.setBackgroundColor(-12632257);
            mProgressTitle.setBackgroundColor(-12632257);
            mExistTitle.setTextColor(-2434342);
            verifyTitle.setTextColor(-2434342);
            mCreateTitle.setTextColor(-2434342);
            mProgressTitle.setTextColor(-2434342);

            mNameView.setTextColor(-328966);
            mItemInfo.setTextColor(-328966);
            mEditText.setTextColor(-328966);
            mPathInfo.setTextColor(-328966);
            mDownTotalText.setTextColor(-328966);
            mDownSuccessText.setTextColor(-328966);
            mNoImageView.setTextColor(-328966);
            mCompTotalText.setTextColor(-328966);
            mCompSuccessText.setTextColor(-328966);
            mProgressTotalText.setTextColor(-328966);

            mPathView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mRetryView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(-328966);
            mRetryView.setTextColor(-328966);
        }

        // 파일 개수 표시
        int itemSize = sourcePaths.size();
        mItemInfo.setText("" + itemSize);

        // 썸네일 표시
        String thumbPath = sourcePaths.get(0);
        // A placeholder icon is set first, and every load failure restores it.
        if (mIconView != null) {
            mIconView.setIcon(-855310, R.drawable.outline_image_black_24);

            if (mGlideRequests == null) {
                mGlideRequests = GlideApp.with(mActivity);
            }

            // The MIME type of the path decides between SVG loading and normal drawable loading.
            String hash = MainUtil.getMimeType(thumbPath, null, null);
            boolean isSvg = Compress.isSvg(hash);
            // SVGs load as a PictureDrawable. The icon gets a software layer when one arrives, and
            // the layer is reset to none on failure.
            if (isSvg) {
                RequestListener<PictureDrawable> listener = new RequestListener<PictureDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                        View iconView = mIconView;
                        if (iconView == null) {
                            // Returning true tells Glide the failure was handled here, so the
                            // restored placeholder stays.
                            return true;
                        }
                        iconView.setLayerType(View.LAYER_TYPE_NONE, null);
                        mIconView.setIcon(-855310, R.drawable.outline_image_black_24);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(PictureDrawable drawable, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        View iconView = mIconView;
                        if (iconView == null) {
                            return false;
                        }
                        iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        // Returning false lets Glide set the drawable on the view as usual.
                        return false;
                    }
                };

                // Network URLs go through getGlideUrl together with mBaseUrl. Local paths load as
                // they are.
                if (URLUtil.isNetworkUrl(thumbPath)) {
                    Object loadUrl = MainUtil.getGlideUrl(thumbPath, mBaseUrl);
                    mGlideRequests.as(PictureDrawable.class).load(loadUrl).listener(listener).into(mIconView);
                } else {
                    mGlideRequests.as(PictureDrawable.class).load(thumbPath).listener(listener).into(mIconView);
                }
            } else {
                RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (mIconView == null) {
                            return true;
                        }
                        mIconView.setIcon(-855310, R.drawable.outline_image_black_24);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                };

                if (URLUtil.isNetworkUrl(thumbPath)) {
                    GlideRequest<Drawable> builder = mGlideRequests.load(MainUtil.getGlideUrl(thumbPath, mBaseUrl));
                    builder.listener(listener).into(mIconView);
                } else {
                    GlideRequest<Drawable> builder = mGlideRequests.load(thumbPath);
                    builder.listener(listener).into(mIconView);
                }
            }
        }

        // 이름 지정
        mNameView.setText(zipName);

        // 스토리지 경로 가져오기
        mStoragePaths = MainUri.getStorageList(mContext);

        // 압축폴더
        PrefPath.mUriZip = MainUri.checkPath(mContext, PrefPath.mUriZip, mStoragePaths);
        // getDefaultName builds the starting file name from zipName, and refreshNameAndPath then
        // fills the editor and the path label with it.
        String basicName = MainUtil.getDefaultName(186, zipName, "Zip");
        refreshNameAndPath(basicName);

        // 파일 이름 입력창 설정
        mEditText.setSelectAllOnFocus(true);
        // Marks the name as user-edited the first time the text differs from mOriginalName. Text
        // set by code matches mOriginalName and leaves the flag false.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (mNameEdited) {
                    return;
                }
                if (arg0 == null) {
                    return;
                }
                String changeName = arg0.toString();
                if (!MainUtil.isEqual(mOriginalName, changeName)) {
                    mNameEdited = true;
                }
            }
        });
        // Any editor action, such as the keyboard's done key, runs createZip. The call is posted
        // so it runs after the current event, and mBusy drops repeats until it has run.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                final View editView = mEditText;
                if (editView == null) {
                    return true;
                }

                if (mBusy) {
                    return true;
                }
                mBusy = true;

                editView.post(new Runnable() {
                    @Override
                    public void run() {
                        createZip();
                        mBusy = false;
                    }
                });
                return true;
            }
        });
        // With no known storage volumes the directory picker opens at once. Otherwise a popup
        // lists each volume plus a final direct-select entry.
        mPathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 저장소 목록이 없으면 경로 선택창 표시
                if (mStoragePaths == null || mStoragePaths.isEmpty()) {
                    MainUtil.openDirPicker(mActivity, PrefPath.mUriZip);
                    return;
                }

                // 볼륨 리스트 표시
                if (mPathMenu != null) {
                    // A popup is already open and clears mPathMenu itself when it is dismissed, so
                    // a second tap does nothing.
                    return;
                }
                if (mPathMenu != null) {
                    mPathMenu.dismiss();
                    mPathMenu = null;
                }

                if (mActivity == null || v == null) {
                    return;
                }
                if (MainApp.isDarkMode) {
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(mActivity, R.style.MenuThemeDark);
                    mPathMenu = new PopupMenu(wrapper, v);
                } else {
                    mPathMenu = new PopupMenu(mActivity, v);
                }

                Menu menu = mPathMenu.getMenu();
                // Menu ids are the list indexes 0 to n-1, and the direct-select entry gets id n.
                int index = 0;
                for (String path : mStoragePaths) {
                    menu.add(0, index, 0, MainUri.getPathLabel(mContext, path));
                    index++;
                }
                menu.add(0, index, 0, R.string.direct_select);

                mPathMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int index = item.getItemId();
                        // Id n, or a storage list that shrank since the menu was built, falls back
                        // to the directory picker.
                        if (mStoragePaths == null || index >= mStoragePaths.size()) {
                            MainUtil.openDirPicker(mActivity, PrefPath.mUriZip);
                            return true;
                        }

                        String path = mStoragePaths.get(index);
                        if (TextUtils.isEmpty(path)) {
                            return true;
                        }
                        // Picking the folder already in use changes nothing. A new folder is saved
                        // to preferences, and the label and name are refreshed.
                        if (!path.equals(PrefPath.mUriZip)) {
                            PrefPath.mUriZip = path;
                            PrefSet.setString(6, mContext, "mUriZip", path);
                            refreshNameAndPath(null);
                        }
                        return true;
                    }
                });
                mPathMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        if (mPathMenu != null) {
                            mPathMenu.dismiss();
                            mPathMenu = null;
                        }
                    }
                });
                mPathMenu.show();
            }
        });
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View applyView = mApplyView;
                if (applyView == null) {
                    return;
                }

                // An activated button means cancel or close.
                if (applyView.isActivated()) {
                    cancelOrDismiss();
                    return;
                }
                if (mBusy) {
                    return;
                }
                mBusy = true;

                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            // Steps in priority order: a finished archive opens the album list;
                            // zip-ready paths restart zipping; existing download items restart the
                            // download; and only when none of these exist does createZip check a
                            // new name.
                            if (mCompleted) {
                                // The new archive's path is saved as mCmpPath before MainListAlbum
                                // opens with EXTRA_TYPE 3, and then the dialog closes.
                                PrefPath.mCmpPath = mLastZipPath;
                                PrefSet.setString(6, mContext, "mCmpPath", PrefPath.mCmpPath);
                                Intent viewIntent = new Intent(mContext, MainListAlbum.class);
                                viewIntent.putExtra("EXTRA_TYPE", 3);
                                mActivity.startActivity(viewIntent);
                                dismiss();
                            } else if (mFailedPaths != null && !mFailedPaths.isEmpty()) {
                                startZipTask();
                            } else if (mDownloadedItems != null && !mDownloadedItems.isEmpty()) {
                                View applyView = mApplyView;
                                if (applyView != null) {
                                    // Items exist but nothing is ready to zip, so the download
                                    // restarts with up to ten threads and leaves item statuses
                                    // unchanged.
                                    applyView.post(new DownZipStarter(DialogDownZip.this, false));
                                }
                            } else {
                                createZip();
                            }
                        }
                        mBusy = false;
                    }
                });
            }
        });
        // Retry prefers downloading again: DownZipStarter with resetStatus true runs one thread
        // and resets unfinished items. After a ZipTask has started, mDownloadedItems is null, so
        // retry zips mFailedPaths again instead.
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadedItems != null && !mDownloadedItems.isEmpty()) {
                    View applyView = mApplyView;
                    if (applyView == null) {
                        return;
                    }
                    applyView.post(new DownZipStarter(DialogDownZip.this, true));
                    return;
                }

                if (mFailedPaths != null && !mFailedPaths.isEmpty()) {
                    startZipTask();
                }
            }
        });
        setContentView(view);
    }

    @Override
    public final void dismiss() {
        // The first call nulls mContext, so later calls return here.
        if (mContext == null) {
            return;
        }

        // Downloads and the zip task are stopped first, so their callbacks meet null fields and
        // return.
        mDownloading = false;
        cancelZipTask(false);

        if (mPathMenu != null) {
            mPathMenu.dismiss();
            mPathMenu = null;
        }
        // The path is copied and the field cleared before the background thread deletes the
        // folder.
        final String tempDir = mTempDir;
        mTempDir = null;
        if (!TextUtils.isEmpty(tempDir)) {
            new Thread() {
                @Override
                public void run() {
                    MainUtil.deleteDir(tempDir);
                }
            }.start();
        }
        // Glide's load for the icon is cleared before the view is released.
        if (mGlideRequests != null) {
            if (mIconView != null) {
                mGlideRequests.clear(mIconView);
            }
            mGlideRequests = null;
        }

        if (mMainLayout != null) {
            mMainLayout.release();
            mMainLayout = null;
        }
        if (mIconLayout != null) {
            mIconLayout.release();
            mIconLayout = null;
        }
        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }
        if (mEditText != null) {
            mEditText.release();
            mEditText = null;
        }
        if (mNoImageView != null) {
            mNoImageView.release();
            mNoImageView = null;
        }
        if (mProgressTotalSeek != null) {
            mProgressTotalSeek.release();
            mProgressTotalSeek = null;
        }
        if (mRetryView != null) {
            mRetryView.release();
            mRetryView = null;
        }

        // Nulled views and references are how the helper classes and posted runnables detect a
        // dismissed dialog.
        mActivity = null;
        mContext = null;
        mApplyListener = null;
        mBaseUrl = null;

        mNameView = null;
        mEditView = null;
        mExistTitle = null;
        mItemInfo = null;
        mEditTitle = null;
        mPathView = null;
        mPathTitle = null;
        mPathInfo = null;

        mScrollView = null;

        mDownView = null;
        mDownTotalText = null;
        mDownFailText = null;
        mDownSuccessText = null;

        mCompView = null;
        mCreateTitle = null;
        mCompTotalText = null;
        mCompFailText = null;
        mCompSuccessText = null;

        mProgressView = null;
        mProgressTitle = null;
        mProgressTotalText = null;
        mProgressFailText = null;

        mApplyView = null;

        mZipName = null;
        mZipBaseName = null;
        mCreatedZipPath = null;
        mOriginalName = null;
        mDownloadedItems = null;
        mFailedPaths = null;
        mProgressMonitor = null;
        mLastZipPath = null;
        super.dismiss();
    }

    @Override
    public final void cancel() {
        // A back press or outside touch ends up here instead of closing the dialog outright. With
        // a zip task running, the dialog stays open in a canceling state.
        cancelOrDismiss();
    }

    /**
     * 쓰레드에 작업취소를 알린다.
     *
     * @param isMayInterrupt the is may interrupt
     */
    public final void cancelZipTask(boolean isMayInterrupt) {
        // Cancelling the zip4j monitor stops a running addFiles, and then the task is cancelled
        // unless it has finished. Nulling mZipTask makes mCompressListener.isCancelled return true
        // and makes its queued UI updates return early.
        if (mProgressMonitor != null) {
            mProgressMonitor.cancelAllTasks();
        }
        if (mZipTask != null && mZipTask.status != MyAsyncTask.Status.FINISHED) {
            mZipTask.cancel(isMayInterrupt);
        }
        mZipTask = null;
    }

    public final void startZipTask() {
        // Any earlier task is cancelled first. The new ZipTask is created in a posted runnable
        // because its constructor switches the panels.
        cancelZipTask(false);

        final View view = mApplyView;
        if (view == null) {
            return;
        }

        view.post(new Runnable() {
            @Override
            public void run() {
                mZipTask = new ZipTask(DialogDownZip.this);
                mZipTask.execute(new Void[0]);
            }
        });
    }

    /**
     * Holds the dialog weakly. The constructor runs on the UI thread and shows the progress panel,
     * doInBackground writes the archive, and the result callbacks either close the dialog or show
     * the result panel.
     */
    public static class ZipTask extends MyAsyncTask {
        public final WeakReference<DialogDownZip> mWeakDialog;
        /**
         * Reference taken at construction, so a later reassignment of the dialog field does not
         * change what this run zips.
         */
        public List<String> mZipPaths;
        /**
         * Set only when the temp archive has been copied to the output. A false value makes
         * onPostExecute treat the run as failed.
         */
        public boolean mZipSucceeded;

        public ZipTask(DialogDownZip dialog) {
            mWeakDialog = new WeakReference<>(dialog);

            DialogDownZip downZip = mWeakDialog.get();
            if (downZip == null) {
                return;
            }
            mZipPaths = downZip.mFailedPaths;
            // Without views or paths the UI setup is skipped, and doInBackground also returns
            // early on an empty list.
            if (downZip.mDownView == null || mZipPaths == null || mZipPaths.isEmpty()) {
                return;
            }

            // mDownloadedItems is cleared so that a later retry zips again instead of downloading
            // again.
            downZip.mZipTotal = downZip.mFailedPaths.size();
            downZip.mCompleted = false;
            downZip.mZipDone = 0;
            downZip.mZipFail = 0;
            downZip.mProgressMonitor = null;
            downZip.mDownloadedItems = null;
            downZip.showCancelMode();
            // showCancelMode has just re-enabled outside touches, so they are turned off again
            // while zipping.
            downZip.setCanceledOnTouchOutside(false);
            downZip.mScrollView.setVisibility(View.VISIBLE);
            downZip.mDownView.setVisibility(View.VISIBLE);
            downZip.mProgressView.setVisibility(View.VISIBLE);
            View contentView = downZip.mScrollView;
            if (contentView != null) {
                contentView.post(new DownZipScroller(downZip));
            }

            downZip.mProgressTitle.setText(R.string.create_zip);
            downZip.mProgressTotalText.setText("0 / " + downZip.mZipTotal);
            downZip.mProgressTotalSeek.setMax(downZip.mZipTotal);
            downZip.mProgressTotalSeek.setProgress(0.0F);
            downZip.mProgressFailText.setText("0");
            downZip.mProgressFailText.setTextColor(
                    MainApp.isDarkMode ? -328966 : Color.BLACK);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // 작업 준비.
            if (mWeakDialog == null) {
                return null;
            }
            DialogDownZip downZip = mWeakDialog.get();
            // The cancelled flag is checked here, inside the path loop, and again after addFiles.
            if (downZip == null || cancelled) {
                return null;
            }
            if (mZipPaths == null || mZipPaths.isEmpty()) {
                return null;
            }

            // 이전에 만든 결과 파일 삭제
            if (!TextUtils.isEmpty(downZip.mCreatedZipPath)) {
                // The archive from an earlier run is deleted, and a DbCmp job of type 1 is queued
                // for its path before zipping starts.
                MainUtil.deleteFile(downZip.mContext, downZip.mCreatedZipPath);
                Context context = downZip.mContext;
                String oldPath = downZip.mCreatedZipPath;
                DbCmp dbCmp = DbCmp.mInstance;
                if (context != null && !TextUtils.isEmpty(oldPath)) {
                    if (DbCmp.mJobList == null) {
                        DbCmp.mJobList = new ArrayList<>();
                    }
                    synchronized (DbCmp.mLock) {
                        DbConst.DbItem item = new DbConst.DbItem();
                        item.type = 1;
                        item.context = context;
                        item.path = oldPath;
                        DbCmp.mJobList.add(item);
                    }
                    DbCmp.runJob();
                }
            }

            // 임시 폴더 압축
            ArrayList<File> sourceList = new ArrayList<>();
            for (String linePath : mZipPaths) {
                // One null path aborts the whole run, and no archive is written.
                if (cancelled || linePath == null) {
                    return null;
                }
                File sourceFile = new File(linePath);
                sourceList.add(sourceFile);
            }

            // The archive is built inside mTempDir under a millisecond-timestamp name, then copied
            // to the chosen folder. Any file already at that temp name is removed first.
            String tempPath = downZip.mTempDir + "/" + System.currentTimeMillis();
            MainUtil.deleteFile(downZip.mContext, tempPath);
            CompressUtil.CompressListener listener = downZip.mCompressListener;

            try {
                ZipFile zipFile = new ZipFile(tempPath);
                zipFile.setFileNameCharset(MainConst.ZIP_CHARSET);
                downZip.mProgressMonitor = zipFile.getProgressMonitor();
                ZipParameters parameters = new ZipParameters();
                // 압축 방식 및 압축 수준
                parameters.setCompressionMethod(8);
                parameters.setCompressionLevel(5);
                // addFiles reports failure with a ZipException, which ends the run with
                // mZipSucceeded false.
                zipFile.addFiles(sourceList, parameters);
            } catch (ZipException e) {
                e.printStackTrace();
                return null;
            }
            ProgressMonitor zipMonitor = downZip.mProgressMonitor;
            // A cancel from cancelZipTask shows up either as the cancelled flag or as the
            // monitor's cancelled result.
            if (cancelled || (zipMonitor != null && zipMonitor.getResult() == ProgressMonitor.RESULT_CANCELLED)) {
                return null;
            }
            if (listener != null) {
                boolean isSuccess = true;
                ProgressMonitor monitor = downZip.mProgressMonitor;
                // 모니터가 없거나 결과가 오류(2)이면 실패로 처리
                if (monitor == null || monitor.getResult() == 2) {
                    isSuccess = false;
                }
                // This single call raises mZipDone by one, so with 5 paths the panel reads 1 / 5
                // until a result replaces it.
                listener.onFinish(null, isSuccess);
            }
            // Cleared before the output is created, so a failed createFile leaves no old path for
            // the next run to delete.
            downZip.mCreatedZipPath = null;

            // 출력 경로
            MainUri.UriItem result = MainUri.createFile(downZip.mContext, PrefPath.mUriZip, null,
                    downZip.mZipBaseName + ".zip");
            // createFile makes mZipBaseName + ".zip" in PrefPath.mUriZip. A null result ends the
            // run as failed.
            if (result == null) {
                return null;
            }
            downZip.mCreatedZipPath = result.path;
            // Success depends only on this copy. On success the file is registered with DbCmp and
            // remembered for the album list.
            mZipSucceeded = MainUtil.copyFile(downZip.mContext, tempPath, downZip.mCreatedZipPath);
            if (mZipSucceeded) {
                DbCmp.insertItem(downZip.mContext, result);
                downZip.mLastZipPath = result.path;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (mWeakDialog == null) {
                return;
            }
            DialogDownZip downZip = mWeakDialog.get();
            if (downZip == null) {
                return;
            }
            // A failed run goes through onCancelled, which shows the result panel.
            if (!mZipSucceeded) {
                onCancelled(result);
                return;
            }
            downZip.mZipTask = null;
            downZip.mProgressMonitor = null;
            // A successful finish closes the dialog. Otherwise the result panel is shown
            // through onCancelled.
            downZip.dismiss();
        }

        @Override
        public final void onCancelled(Object result) {
            if (mWeakDialog == null) {
                return;
            }
            final DialogDownZip downZip = mWeakDialog.get();
            if (downZip == null) {
                return;
            }
            // Without a successful copy every file counts as failed: 5 paths give mZipFail 5 and
            // success 0.
            if (!mZipSucceeded) {
                downZip.mZipFail = downZip.mZipTotal;
            }
            downZip.mZipTask = null;
            downZip.mProgressMonitor = null;

            View compView = downZip.mCompView;
            // A dismissed dialog, or a result panel already visible, stops here, so repeated
            // callbacks don't draw it again.
            if (compView == null || compView.getVisibility() == View.VISIBLE) {
                return;
            }

            // 완료창 설정
            downZip.showCancelMode();
            downZip.mScrollView.setVisibility(View.VISIBLE);
            downZip.mDownView.setVisibility(View.VISIBLE);
            downZip.mCompView.setVisibility(View.VISIBLE);
            View contentView = downZip.mScrollView;
            if (contentView != null) {
                contentView.post(new DownZipScroller(downZip));
            }

            // Clamped at zero. For example, a total of 5 with 2 failed shows 3.
            int successCount = downZip.mZipTotal - downZip.mZipFail;
            if (successCount < 0) {
                successCount = 0;
            }

            downZip.mCompTotalText.setText("" + downZip.mZipTotal);
            downZip.mCompFailText.setText("" + downZip.mZipFail);
            downZip.mCompSuccessText.setText("" + successCount);
            if (downZip.mZipFail > 0) {
                // Everything failed: the button becomes retry. Because mCompleted stays false and
                // mFailedPaths is still set, clicking it starts the zip task again.
                if (successCount == 0) {
                    downZip.mCompFailText.setTextColor(-769226);

                    downZip.mApplyView.setActivated(false);
                    downZip.mApplyView.setText(R.string.retry);
                    downZip.mApplyView.setTextColor(
                            MainApp.isDarkMode ? -328966 : -14784824);
                } else {
                    // Partial success: the list button opens the album list, and the retry button
                    // zips again.
                    downZip.mCompleted = true;
                    downZip.mCompFailText.setTextColor(-769226);

                    downZip.mApplyView.setActivated(false);
                    downZip.mApplyView.setText(R.string.list);
                    downZip.mApplyView.setTextColor(
                            MainApp.isDarkMode ? -328966 : -14784824);
                    downZip.mRetryView.setVisibility(View.VISIBLE);
                }
            } else {
                // No failures: only the list button is offered.
                downZip.mCompleted = true;
                downZip.mCompFailText.setTextColor(
                        MainApp.isDarkMode ? -328966 : Color.BLACK);

                downZip.mApplyView.setActivated(false);
                downZip.mApplyView.setText(R.string.list);
                downZip.mApplyView.setTextColor(
                        MainApp.isDarkMode ? -328966 : -14784824);
            }
        }
    }

    /**
     * 작업 모드로 변경
     */
    public final void showCancelMode() {
        // Hides every panel and turns the apply button into an active cancel button, and the
        // callers then show the panels they need. A null mIconLayout means the dialog was
        // dismissed.
        if (mIconLayout == null) {
            return;
        }

        // Outside touches are allowed here, and callers that start work turn them off again right
        // after.
        setCanceledOnTouchOutside(true);
        mIconLayout.setDrawLine(false);
        mEditView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mDownView.setVisibility(View.GONE);
        mCompView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);

        mMainLayout.setLoading(false);
        mApplyView.setEnabled(true);
        mApplyView.setActivated(true);
        mApplyView.setText(R.string.cancel);
        mApplyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
    }

    /**
     * 작업 중지 처리.
     */
    public final void cancelOrDismiss() {
        // After dismiss the views are null, so this only calls dismiss, which returns early.
        if (mMainLayout == null) {
            dismiss();
            return;
        }
        // Clearing mDownloading stops the listener and startDownloadThreads even when no zip task
        // is running.
        mDownloading = false;

        // 취소 중 상태 표시
        if (mZipTask != null) {
            // While a zip task runs, the button is disabled and shows canceling, and the task is
            // cancelled with interrupt. Nothing here closes the dialog.
            mMainLayout.setLoading(true);
            mApplyView.setEnabled(false);
            mApplyView.setActivated(true);
            mApplyView.setText(R.string.canceling);
            mApplyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            cancelZipTask(true);
            return;
        }
        dismiss();
    }

    /**
     * 이름 입력창과 경로 표시를 갱신한다.
     *
     * @param name : 기본 파일명
     */
    public final void refreshNameAndPath(String name) {
        // Called with a name from the constructor and with null after a path change. Null keeps
        // the current mZipName.
        if (mEditText == null) {
            return;
        }

        if (!TextUtils.isEmpty(name)) {
            mZipName = name;
        }
        // 기본 파일명 지정
        if (mNameEdited) {
            // A name the user typed survives path changes. Otherwise the default is shown again.
            name = MainUtil.getInputText(mEditText, true);
        } else {
            name = mZipName;
        }
        name = MainUtil.fixFileName(name);

        // 선택한 경로가 없을 경우
        if (TextUtils.isEmpty(PrefPath.mUriZip)) {
            // 기본 파일명 지정
            mOriginalName = name;
            // mOriginalName is updated before setText, so the TextWatcher sees matching text and
            // leaves mNameEdited false.
            mEditText.setText(name);

            // 경로 표시
            mPathInfo.setText(R.string.not_selected);
            // With no folder chosen, the label shows not_selected in the same colour used for
            // failure counts, and createZip refuses to run.
            mPathInfo.setTextColor(-769226);

            // 제목 표시
            mIconLayout.setDrawLine(true);
            mExistTitle.setVisibility(View.GONE);
            return;
        }

        // 경로 표시
        mPathInfo.setText(MainUri.getPathLabel(mContext, PrefPath.mUriZip));
        mPathInfo.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);

        // 기본 파일명이 없음
        if (TextUtils.isEmpty(name)) {
            // 기본 파일명 지정
            mOriginalName = name;
            mEditText.setText(name);

            // 제목 표시
            mIconLayout.setDrawLine(true);
            mExistTitle.setVisibility(View.GONE);
            return;
        }

        // A trailing .zip is removed, and the trimmed name becomes both the new baseline and the
        // editor text.
        name = MainUtil.removeExtension(name, ".zip");

        // 기본 파일명 지정
        mIconLayout.setDrawLine(true);
        mExistTitle.setVisibility(View.GONE);
        mOriginalName = MainUtil.trimFileName(name);
        mEditText.setText(mOriginalName);
    }

    /**
     * 이름 지정 시 문제 유무
     */
    public final void createZip() {
        // Checks run in this order: folder, empty name, byte length, then empty after the
        // extension is removed. Each failure shows a toast and stops.
        if (mContext == null || mEditText == null) {
            return;
        }

        if (TextUtils.isEmpty(PrefPath.mUriZip)) {
            MainUtil.showToast(mContext, R.string.select_dir);
            return;
        }

        // 이름이 없을 경우
        String name = MainUtil.getInputText(mEditText, true);
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(mContext, R.string.input_name);
            return;
        }

        // 바이트 사이즈 체크
        byte[] nameBytes = name.getBytes();
        // The limit counts encoded bytes in the platform default charset, UTF-8 on Android. 67
        // three-byte characters (201 bytes) are refused, while 200 ASCII characters pass.
        if (nameBytes != null && nameBytes.length > 200) {
            MainUtil.showToast(mContext, R.string.long_name);
            return;
        }

        // The length is measured before .zip is removed, so the extension counts toward the 200
        // bytes.
        name = MainUtil.removeExtension(name, ".zip");
        // If nothing is left once the extension is removed, the name is refused.
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(mContext, R.string.input_name);
            return;
        }
        name = MainUtil.fixFileName(name);

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the progress panels replace the editor.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // mZipBaseName must be set before DownZipStarter runs, because the temp names and the
        // output name come from it.
        mZipBaseName = MainUtil.trimFileName(name);
        View applyView = mApplyView;
        if (applyView != null) {
            applyView.post(new DownZipStarter(this, false));
        }

        // The apply listener fires as soon as the download is queued, not after the zip exists.
        if (mApplyListener != null) {
            mApplyListener.onApply();
        }
    }

    /**
     * Handle activity result boolean.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     * @return the boolean
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 18 belongs to this dialog, and any other code returns false.
        if (requestCode != 18) {
            return false;
        }

        // From here on the method returns true even when nothing changes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return true;
        }
        Uri uri = data.getData();
        if (uri == null) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return true;
        }

        // 주소 변경
        String uriPath = MainUri.getUriPath(uri);
        if (TextUtils.isEmpty(uriPath)) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return true;
        }
        // A new folder is saved to preferences and refreshes the label. The URI permission is
        // taken either way.
        if (!uriPath.equals(PrefPath.mUriZip)) {
            PrefPath.mUriZip = uriPath;
            PrefSet.setString(6, mContext, "mUriZip", PrefPath.mUriZip);
            // 파일명 최신화
            refreshNameAndPath(null);
        }

        MainUtil.takeUriPermission(mContext, data, uri);
        return true;
    }

    /**
     * Splits the list among at most 10 threads, or 1 on retry, and never more threads than items.
     * Chunk size is total divided by threads, rounded up: 25 items give 10 threads and 25/10 = 2
     * plus 1 for the remainder, so 3; 4 items give 4 threads of 1.
     */
    public static void startDownloadThreads(DialogDownZip dialog, ArrayList<MainItem.ChildItem> itemList, boolean resetStatus) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        int totalSize = itemList.size();

        int threadCount = resetStatus ? 1 : 10;
        if (threadCount > totalSize) {
            threadCount = totalSize;
        }
        int interval = totalSize / threadCount;
        if (totalSize % threadCount != 0) {
            interval += 1;
        }
        // One listener is shared by every thread.
        MainDownSvc.DownListListener listener = new DownZipListener(dialog);

        // On retry every item not at status 3 is set back to 1, so items counted as done keep
        // their state. Both loops stop as soon as mDownloading turns false.
        if (resetStatus) {
            for (MainItem.ChildItem item : itemList) {
                if (!dialog.mDownloading) {
                    return;
                }
                if (item == null) {
                    continue;
                }
                if (item.status == 3) {
                    continue;
                }
                item.status = 1;
            }
        }

        for (int i = 0; i < threadCount; ++i) {
            if (!dialog.mDownloading) {
                return;
            }
            DownZipThread thread = new DownZipThread(dialog, itemList, interval, i, threadCount, listener);
            thread.start();
        }
    }
}
