package com.mycompany.app.web;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.wview.WebFltView;

public class WebViewActivity extends MainActivity
{

    public DialogPopupMenu mPopupMenuDialog;
    public Context mContext;
    public MyScrollBar mScrollBar;
    public DialogViewSrc mViewSourceDialog;
    public MyEditAuto mAddrEdit;
    public DialogNewsSearch mNewsSearchDialog;
    public DialogAllowPopup mAllowPopupDialog;
    public DialogBlockLink mBlockLinkDialog;
    public QuickSearch mQuickSearch;
    public DialogBlockImage mBlockImageDialog;
    public boolean mBottomFltShown;
    public QuickSchEdit quickSchEdit;
    public boolean mSheetShown;
    public MyDialogBottom mBottomDialog;
    public DialogWebBookList mBookListDialog;
    public QuickSubView mQuickView;
    public DialogListBook mListBookDialog;
    public boolean mIsLoading;
    public WebNestView mNestView2;
    public DialogDownUrl mDownUrlDialog;
    public DialogCapture mCaptureDialog;
    public DialogTabMain mTabMainDialog;
    public DialogSetTrans mTransDialog;
    public DialogTabMini mTabMiniDialog;
    public int mTabMiniPos;
    public DialogViewTrans mViewTransDialog;
    public boolean mThemeChanged;
    public boolean mIsPaused;
    public WebGridDialog mGridDialog;
    public WebEmgDialog mEmgDialog;
    public WebHmgDialog mHmgDialog;
    public DialogVideoList mVideoListDialog;
    public DialogPreview mPreviewDialog;
    public DialogPreImage mSearchContextDialog;
    public WebFltView mFloatView;
    public DialogSeekWebText mSeekTextDialog;
    public DialogSetFull mFullDialog;
    public boolean mIsInit;
    public WebVideoFrame mVideoFrame;
    public DialogSetUseTts mTtsDialog;
    public boolean mIsWait;
    public DialogSetAdblock mAdblockDialog;
    public PopupMenu mPageMenu;
    public DialogSetGesture mGestureDialog;
    public DialogSetJava mJavaDialog;
    public MyAddrView mAddrView;
    public int mQuickPos;
    public DialogViewRead mViewReadDialog;


    /**
     * Config changes are handled here without recreating the activity. Menus and floating views
     * are closed first, then the theme flags are updated, then at most one open dialog is
     * refreshed.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 팝업 메뉴 닫기
        dismissMenuDialogs();
        removeTabBarSubView();
        releaseFullscreenViews();

        // 대화상자 테마 변수 변경
        if (mIsLoading) {
            MainApp.sNightMode = MainUtil.getNightMode(true, newConfig);
            MainApp.sDarkMode = MainUtil.getNightMode(false, newConfig);
        }
        else {
            // The previous night and dark flags and the display offset are read before the flags
            // are overwritten, so applyThemeChange can compare old and new values.
            boolean pre0 = MainApp.sNightMode;
            boolean pre1 = MainApp.sDarkMode;
            int displayOffset = getDisplayOffset();
            MainApp.sNightMode = MainUtil.getNightMode(true, newConfig);
            MainApp.sDarkMode = MainUtil.getNightMode(false, newConfig);
            applyThemeChange(displayOffset, pre0, pre1);
        }

        boolean isCurve = MainUtil.isCurve(mContext);
        setTtsMargins(isCurve);
        setBottomFltShown(false);

        // The video is not reset while a page is still loading.
        if (mVideoFrame != null && !mIsLoading) {
            mVideoFrame.resetVideo();
        }

        // 열려 있는 대화상자 하나만 갱신
        if (mQuickView != null) {
            // The quick view is torn down rather than relaid, together with its sheet and edit
            // state.
            dismissSheetDialog();
            dismissQuickEdit();
            clearQuickView();
        }
        else if (mCaptureDialog != null) {
            mCaptureDialog.refreshTheme(isCurve);
        }
        else if (mTransDialog != null) {
            if (mTransDialog.mListBook != null) {
                mTransDialog.mListBook.onConfigChanged(newConfig);
            }
        }
        else if (mTabMainDialog != null) {
            mTabMainDialog.updateLayout();
        }
        else if (mTabMiniDialog != null) {
            dismissTabMiniDialog();
        }
        else if (mDownUrlDialog != null) {
            mDownUrlDialog.updateLayout(isCurve);
        }
        else if (mPopupMenuDialog != null) {
            mPopupMenuDialog.updateAdVisibility(isCurve);
        }
        else if (mAllowPopupDialog != null) {
            mAllowPopupDialog.updateLayout(isCurve, newConfig);
        }
        else if (mBlockLinkDialog != null) {
            if (mBlockLinkDialog.mListBook != null) {
                mBlockLinkDialog.mListBook.onConfigChanged(newConfig);
            }
        }
        else if (mBlockImageDialog != null) {
            if (mBlockImageDialog.mListBook != null) {
                mBlockImageDialog.mListBook.onConfigChanged(newConfig);
            }
        }
        else if (mVideoListDialog != null) {
            mVideoListDialog.updateAdVisibility(isCurve);
        }
        else if (mSeekTextDialog != null) {
            if (mSeekTextDialog.mBottomView != null) {
                // When isCurve is false, isWhite stays false and the bottom view is always shown.
                // Only when isCurve is true does the dialog's context decide.
                boolean isWhite = isCurve;
                if (isCurve) {
                    isWhite = MainUtil.isWhite(mSeekTextDialog.mContext);
                }
                mSeekTextDialog.mBottomView.setVisibility(isWhite ? View.GONE : View.VISIBLE);
            }
        }
        else if (mFullDialog != null) {
            mFullDialog.updateLayout(isCurve);
        }
        else if (mAdblockDialog != null) {
            if (mAdblockDialog.mListBook != null) {
                mAdblockDialog.mListBook.onConfigChanged(newConfig);
            }
        }
        else if (mGestureDialog != null) {
            if (mGestureDialog.mListBook != null) {
                mGestureDialog.mListBook.onConfigChanged(newConfig);
            }
        }
        else if (mJavaDialog != null) {
            if (mJavaDialog.mListBook != null) {
                mJavaDialog.mListBook.onConfigChanged(newConfig);
            }
        }
        else if (mViewReadDialog != null) {
            boolean isWhite = isCurve;
            if (isCurve) {
                isWhite = MainUtil.isWhite(mViewReadDialog.mContext);
            }
            DialogSetTts ttsDialog = mViewReadDialog.mTtsDialog;
            if (ttsDialog != null) {
                ttsDialog.setSampleVisible(isWhite);
            }
            // The night redraw runs only when the dialog's stored mode differs from the new global
            // mode. The adapter is still refreshed either way.
            if (mViewReadDialog.mIsNight != MainApp.sNightMode) {
                mViewReadDialog.mIsNight = MainApp.sNightMode;
                mViewReadDialog.updateNight();
            }
            RecyclerView.Adapter adapter = mViewReadDialog.mAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        else if (mViewSourceDialog != null) {
            // Force dark is applied to the web view settings where supported. Otherwise the dialog
            // applies night mode itself.
            if (mViewSourceDialog.mIsNight != MainApp.sNightMode) {
                mViewSourceDialog.mIsNight = MainApp.sNightMode;
                mViewSourceDialog.updateTheme();
                if (MainApp.sForceDarkSupported) {
                    MainUtil.setForceDark(mViewSourceDialog.mWebView.getSettings(), MainApp.sNightMode);
                } else {
                    mViewSourceDialog.applyNight(MainApp.sNightMode);
                }
            }
        }
        else if (mBookListDialog != null) {
            mBookListDialog.onConfigChanged(newConfig);
        }
        else if (mListBookDialog != null) {
            mListBookDialog.onConfigChanged(newConfig);
        }
        else if (mGridDialog != null) {
            mGridDialog.updateLayoutForTheme();
        }
        else if (mEmgDialog != null) {
            mEmgDialog.updateGridSize();
        }
        else if (mHmgDialog != null) {
            mHmgDialog.refreshLayout();
        }
        else if (mTtsDialog != null) {
            if (mTtsDialog.mTtsDialog != null) {
                mTtsDialog.mTtsDialog.setSampleVisible(isCurve);
            }
        }

        // This chain is separate from the one above, so a preview or search context dialog is
        // resized even when another dialog was refreshed. Only one of these two is updated, and
        // the preview takes precedence.
        if (mPreviewDialog != null) {
            mPreviewDialog.updateHeight(isCurve);
        } else if (mSearchContextDialog != null) {
            mSearchContextDialog.updateHeight(isCurve);
        }

        // 퀵 검색
        if (quickSchEdit != null) {
            QuickView quickView = quickSchEdit.mQuickView;
            if (quickView != null) {
                quickView.updateLayout(isCurve);
            }
        }
        if (mNestView2 != null) {
            QuickView quickView = mNestView2.mQuickView;
            if (quickView != null) {
                quickView.updateLayout(isCurve);
            }
        }

        // 검색 리스트 컬럼
        if (mQuickSearch != null) {
            GridLayoutManager layoutManager = mQuickSearch.mLayoutManager;
            if (layoutManager != null) {
                // The column count follows isCurve. For example, with mLandColNum 5 and
                // mPortColNum 3, a span of 3 becomes 5 when isCurve is true.
                int colSize = isCurve ? mQuickSearch.mLandColNum : mQuickSearch.mPortColNum;
                // A column count of 0 is skipped because GridLayoutManager rejects a span count
                // below 1. An unchanged count is left alone.
                if (colSize != 0 && layoutManager.getSpanCount() != colSize) {
                    layoutManager.setSpanCount(colSize);
                }
            }
        }

        // Runs last so it sees the layouts updated above.
        updateCaptureLock(true);
    }
}
