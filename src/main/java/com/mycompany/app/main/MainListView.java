/*
 * Runs one expandable list screen whose numeric list type, fixed at construction from a
 * ListViewConfig, decides which header icons, bottom action buttons and data singletons it
 * touches. The constructor looks up views, wires click and scroll listeners and creates the
 * ListTask that most loading goes through; searchList, reloadList, reloadItem and the find bar's
 * filter text all feed that task. setSelectMode switches between browsing and a selection mode in
 * which the header shows a checked count and a bottom bar (or, for type 13, a floating button)
 * slides in, with updateBottomButtons enabling actions by how many items are checked. A sticky
 * group header is repositioned from the header translation and scroll offset, and dialogs live in
 * fields that hasOpenDialog reads and the dismiss methods clear.
 */
package com.mycompany.app.main;

import android.graphics.Color;
import util.StringUtil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.data.DataCast;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookAlbum;
import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.data.book.DataBookCmp;
import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPdf;
import com.mycompany.app.data.book.DataBookPms;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookSearch;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.dialog.DialogDeleteBook;
import com.mycompany.app.dialog.DialogEditMemo;
import com.mycompany.app.dialog.DialogEditSearch;
import com.mycompany.app.dialog.DialogEditUrl;
import com.mycompany.app.dialog.DialogFileDelete;
import com.mycompany.app.dialog.DialogFileRename;
import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogSeekFilter;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFilter;
import com.mycompany.app.dialog.DialogSetHistory;
import com.mycompany.app.dialog.DialogSetPms;
import com.mycompany.app.dialog.DialogSetSort;
import com.mycompany.app.dialog.DialogUpdateFilter;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.floating.FloatingImage;
import com.mycompany.app.fragment.FragmentExpandView;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeImage;
import com.mycompany.app.view.MyHeaderView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyListChild;
import com.mycompany.app.view.MyListGroup;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyRoundView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.wview.WebCastView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Most view fields are looked up only for the list types whose layouts use them and otherwise stay
 * null, which is why nearly every method null-checks a view before touching it; release sets them
 * back to null.
 */
public class MainListView {

	public MainActivity mMainActivity;
	public Context mContext;
	/**
	 * Numeric list type copied from the config and never reassigned in this class; branches
	 * throughout compare it with literals such as 13, 23, 29, 32, 33 and 38, so adding a type
	 * means checking every such chain.
	 */
	public int mListType;
	/**
	 * Picks the delete flow: when true the bottom Delete opens showDeleteDialog with deleteFile
	 * true, otherwise showFileDelete; it also shapes the bottom bar in initBottomView and makes
	 * refreshList pass 3 rather than 1 to startProgress.
	 */
	public boolean mIsSingleDelete;
	public boolean mIsCompact;
	public boolean mIsSimpleHeader;
	public RelativeLayout mRootView;
	/**
	 * While this is false, setHeaderTranslation replaces any requested offset with 0, keeping the
	 * header fully shown.
	 */
	public boolean mIsSelectInitial;
	/**
	 * Passed to ListTask.create; when false, row y positions read from the list are shifted by
	 * mListPadTop before being compared with header positions in setGroupHeaderPos and in the
	 * collapse offset built by bindGroupHeader.
	 */
	public boolean mIsListPadded;
	/**
	 * Header offset in pixels from the config; the sticky group header sits at the header's
	 * translation plus this value, so with an offset of 120 and a header translated to -40 the
	 * group header's top lands at 80.
	 */
	public int mListPadTop;
	public boolean mHasFooter;
	public boolean mShowAddButton;
	public boolean mUseCustomTitle;
	public boolean mIsEditable;
	public boolean mIsSecret;
	public MainListListener mListener;
	public boolean mIsDarkTheme;
	/**
	 * Read by expandGroups: only while true does it expand the group held in mFocusItemId.
	 * selectChildItem raises it around its own expandGroups call and lowers it afterwards;
	 * refreshList clears it before reloading and onWindowPaused sets it when finishing.
	 */
	public boolean mIsLoadNeeded;
	/**
	 * Focus recorded by selectChildItem, both -1 when nothing is focused. mFocusItemId holds the
	 * item's group index, not its id, and that is what expandGroups compares with each group
	 * position.
	 */
	public int mFocusItemId;
	public int mFocusPosition;
	public boolean mIsSearchActive;
	/**
	 * Group position shown in the sticky header, or -1 while it is hidden; the hiding paths in
	 * setGroupHeaderPos, bindGroupHeader and setHeaderTranslation reset it to -1, and the hide
	 * slide in updateHeaderVisibility only sets GONE if it is still -1 when the slide ends.
	 */
	public int mHeaderGroupPos;
	public int mSearchSaveGroup;
	public int mSearchSaveChild;
	public int mSearchSaveTop;
	public int mSearchSaveSelect;
	/**
	 * Raised by refreshList when a load is already running, and also for type 13 when it starts a
	 * fresh reload.
	 */
	public boolean mRefreshPending;

	public MyCoverView mLoadView;
	public FrameLayout mListFrame;
	public FragmentExpandView mExpandView;
	public MyScrollBar mScrollBar;
	public MyFadeImage mEmptyView;

	public MyHeaderView mHeaderView;
	public MyButtonImage mIconBack;
	public TextView mTextTitle;
	public MyButtonRelative mTextLayout;
	public ImageView mTextImage;
	public MyButtonImage mIconAdd;
	public MyButtonImage mIconDelete;
	public MyButtonImage mIconRefresh;
	public MyButtonImage mIconSearch;
	public MyButtonImage mIconMenu;
	public MyButtonImage mIconHelp;
	public MyButtonCheck mIconCheck;
	public TextView mCountView;
	public MyButtonImage mIconBook;
	public MyProgressBar mProgressView;
	public MyListGroup mGroupHeader;
	public ImageView mPadTop;

	public RelativeLayout mBottomView;
	public View mRoundView1;
	public View mRoundView2;
	public LinearLayout mBottomPanel;

	public MyLineText mTextUpdate;
	public MyLineText mTextDelete1;
	public MyLineText mTextDelete2;
	public MyLineText mTextEdit;
	public MyLineText mTextRename;
	public MyLineText mTextShare;
	public MyLineText mTextExtract;

	/**
	 * Non-null only while the bottom bar is sliding in or out; every bottom-bar click listener
	 * ignores taps while either is set, and each animator's listeners null the field before
	 * calling resetBottomView.
	 */
	public ValueAnimator mShowAnimator;
	public ValueAnimator mHideAnimator;

	public MainListAdapter mListAdapter;
	public int mFooterHeight;

	public PopupMenu mListPopupMenu;
	public PopupMenu mGroupPopupMenu;
	public PopupMenu mChildPopupMenu;

	public RelativeLayout mFindView;
	public EditText mFindEdit;
	public MyButtonImage mIconFindClose;
	public MyButtonImage mIconFindClear;
	public MyRoundView mFindBackView;
	/**
	 * True while the find bar is in use; it switches grouped lists to the flat background color,
	 * stops the sticky header, makes expandGroups open every group and changes how selection mode
	 * treats the title.
	 */
	public boolean mIsFindActive;

	public FrameLayout mFrameIcon;
	public FrameLayout mFrameCtrl;
	public MediaRouteButton mMediaButton;
	public View mViewCtrl;
	public WebCastView mCastView;
	public String mSaveTitle;
	public String mSavePath;

	public FloatingImage mFloatingAdd;

	public MyFadeFrame mGroupFade;

	/**
	 * Holder for the sticky header's child views, built once by bindGroupHeader and reused for
	 * whichever group the header shows; mIsGroupDark records the theme it was last styled for so a
	 * theme change restyles it on the next bind.
	 */
	public MainListAdapter.GroupHolder mGroupHolder;
	public boolean mIsGroupDark;
	/**
	 * Title text saved when selection starts during a find and put back when selection ends.
	 */
	public CharSequence mSearchBackup;

	/**
	 * Moves the sticky group header alongside an animated header slide in setHeaderTranslation; a
	 * non-animated setGroupHeaderPos call cancels it, and release cancels it too.
	 */
	public ValueAnimator mHeaderAnimator;

	public DialogListBook mBookDialog;
	public DialogSetSort mSortDialog;
	public DialogFileDelete mFileDeleteDialog;
	/**
	 * dismissFileDelete reloads adapter data only when the refresh flag is set and the shown flag
	 * has been cleared; showFileDelete sets shown true and refresh false, and both are reset on
	 * dismissal.
	 */
	public boolean mIsFileDeleteRefresh;
	public boolean mIsFileDeleteShown;
	public DialogFileRename mFileRenameDialog;
	/**
	 * When set, dismissFileRename reloads adapter data before dropping the dialog; openFileRename
	 * clears it on each show.
	 */
	public boolean mIsFileRenameRefresh;
	public DialogDeleteBook mDeleteBookDialog;
	/**
	 * When set, dismissDeleteBook calls the listener's onDeleteDone for types 32 and 33;
	 * showDeleteDialog clears it on each show.
	 */
	public boolean mIsDeleteBookRefresh;
	public DialogEditUrl mEditUrlDialog;
	public DialogSetFilter mSetFilterDialog;
	public DialogSeekFilter mSeekFilterDialog;
	public DialogUpdateFilter mUpdateFilterDialog;
	public DialogWebView mWebViewDialog;
	public DialogEditSearch mEditSearchDialog;
	public DialogEditMemo mEditMemoDialog;
	public DialogSetDown mSetDownDialog;
	public DialogInfo mInfoDialog;
	public DialogSetHistory mSetHistoryDialog;
	public boolean mIsHistoryPending;
	public MyDialogBottom mBottomDialog;
	public DialogSetPms mSetPmsDialog;

	public ListTask mListTask;

	// Last view settings the list was built with (compared on each load), last scroll row, and
	// the shortcut text prepared by MainListView$70.
	public boolean isBottomShown;
	public int pendingScrollPos;
	public String lastTitle;
	public String lastSubtitle;

	/**
	 * Copies the config, looks up only the views that the list type's layout has, themes and wires
	 * them, then creates the ListTask. The activity argument is kept for dialogs while service
	 * supplies resources and inflation. Once the root is non-null, mExpandView is used directly,
	 * so config.rootLayout must contain list_view.
	 */
	public MainListView(MainActivity context, Context service, ListViewConfig config,
			MainListListener listener) {
		service.getResources().getDimensionPixelSize(R.dimen.tab_real_height);
		mMainActivity = context;
		mContext = service;
		mListType = config.listType;
		mIsSingleDelete = config.isSingleDelete;
		mIsCompact = config.isCompact;
		mIsSimpleHeader = config.isSimpleHeader;
		RelativeLayout layout = mRootView = config.rootLayout;
		mIsSelectInitial = false;
		mIsListPadded = false;
		mListPadTop = config.headerOffset;
		mHasFooter = config.hasFooter;
		mShowAddButton = config.showAddButton;
		mUseCustomTitle = config.hasCustomTitle;
		mIsEditable = config.isEditable;
		mIsSecret = config.isSecret;
		mListener = listener;

		// Theme snapshot that onConfigChanged compares with MainApp.isDarkMode to decide whether
		// restyling is needed.
		mIsDarkTheme = MainApp.isDarkMode;
		mIsLoadNeeded = true;
		mFocusItemId = -1;
		mFocusPosition = -1;
		mIsSearchActive = false;
		mHeaderGroupPos = -1;
		mSearchSaveGroup = -1;
		mSearchSaveChild = -1;
		mSearchSaveTop = -1;
		mSearchSaveSelect = -1;

		mLoadView = (MyCoverView) layout.findViewById(R.id.load_view);
		int iconTitle = config.titleResId;
		View rootView = mRootView;
		if (rootView != null) {
			mListFrame = (FrameLayout) rootView.findViewById(R.id.list_layout);
			mExpandView = (FragmentExpandView) mRootView.findViewById(R.id.list_view);
			mScrollBar = (MyScrollBar) mRootView.findViewById(R.id.scroll_bar);
			mEmptyView = (MyFadeImage) mRootView.findViewById(R.id.empty_view);
			// Header lookups by type: 32 gets no header views at all, 33 gets header, back and
			// title but no progress bar or group header, 13 gets a progress bar but no group
			// header, and every other type gets all three.
			if (mListType != 32) {
				mHeaderView = (MyHeaderView) mRootView.findViewById(R.id.header_view);
				mIconBack = (MyButtonImage) mRootView.findViewById(R.id.title_icon);
				mTextTitle = (TextView) mRootView.findViewById(R.id.title_text);
				if (mListType != 33) {
					mProgressView = (MyProgressBar) mRootView.findViewById(R.id.progress_bar);
					if (mListType != 13) {
						mGroupHeader = (MyListGroup) mRootView.findViewById(R.id.group_header);
					}
				}
			}
			int listType = mListType;
			// Types 1, 2 and 3 take the full header with title button, book, refresh, search,
			// menu, count and check, or just refresh, search and menu when mIsSimpleHeader is set;
			// the other types pick their icons below.
			if (listType != 1 && listType != 2 && listType != 3) {
				if (listType == 13) {
					mTextLayout = (MyButtonRelative) mRootView.findViewById(R.id.title_view);
					mTextImage = (ImageView) mRootView.findViewById(R.id.title_down);
					mIconRefresh = (MyButtonImage) mRootView.findViewById(R.id.icon_refresh);
					mIconSearch = (MyButtonImage) mRootView.findViewById(R.id.icon_search);
					mIconMenu = (MyButtonImage) mRootView.findViewById(R.id.icon_more);
					mCountView = (TextView) mRootView.findViewById(R.id.count_view);
					mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
				} else if (listType != 14 && listType != 15 && listType != 16 && listType != 19
						&& listType != 20 && listType != 21 && listType != 22 && listType != 23
						&& listType != 25 && listType != 26 && listType != 27) {
					// Type 24 reuses the icon_search view as its delete button and icon_more as
					// its help button, so the same layout ids serve different actions per type.
					if (listType == 24) {
						mIconAdd = (MyButtonImage) mRootView.findViewById(R.id.icon_add);
						mIconDelete = (MyButtonImage) mRootView.findViewById(R.id.icon_search);
						mIconHelp = (MyButtonImage) mRootView.findViewById(R.id.icon_more);
						mCountView = (TextView) mRootView.findViewById(R.id.count_view);
						mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
					} else if (listType != 18 && listType != 28) {
						if (listType == 29) {
							mTextLayout = (MyButtonRelative) mRootView.findViewById(R.id.title_view);
							mTextImage = (ImageView) mRootView.findViewById(R.id.title_down);
							mIconRefresh = (MyButtonImage) mRootView.findViewById(R.id.icon_refresh);
							mIconSearch = (MyButtonImage) mRootView.findViewById(R.id.icon_search);
							mIconMenu = (MyButtonImage) mRootView.findViewById(R.id.icon_more);
							mCountView = (TextView) mRootView.findViewById(R.id.count_view);
							mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
						} else if (listType == 33) {
							mIconAdd = (MyButtonImage) mRootView.findViewById(R.id.icon_add);
							mCountView = (TextView) mRootView.findViewById(R.id.count_view);
							mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
						} else if (listType == 38) {
							mCountView = (TextView) mRootView.findViewById(R.id.count_view);
							mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
						}
					} else {
						mIconDelete = (MyButtonImage) mRootView.findViewById(R.id.icon_add);
						mIconSearch = (MyButtonImage) mRootView.findViewById(R.id.icon_search);
						mIconMenu = (MyButtonImage) mRootView.findViewById(R.id.icon_more);
						mCountView = (TextView) mRootView.findViewById(R.id.count_view);
						mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
					}
				} else {
					// Within the group of types 14 to 16, 19 to 23 and 25 to 27, only 23 also gets
					// a refresh icon, made visible here (0 is View.VISIBLE).
					if (listType == 23) {
						(mIconRefresh = (MyButtonImage) mRootView.findViewById(R.id.icon_refresh))
								.setVisibility(0);
					}
					mIconAdd = (MyButtonImage) mRootView.findViewById(R.id.icon_add);
					mIconSearch = (MyButtonImage) mRootView.findViewById(R.id.icon_search);
					mIconMenu = (MyButtonImage) mRootView.findViewById(R.id.icon_more);
					mCountView = (TextView) mRootView.findViewById(R.id.count_view);
					mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
				}
			} else if (mIsSimpleHeader) {
				mIconRefresh = (MyButtonImage) mRootView.findViewById(R.id.icon_refresh);
				mIconSearch = (MyButtonImage) mRootView.findViewById(R.id.icon_search);
				mIconMenu = (MyButtonImage) mRootView.findViewById(R.id.icon_more);
			} else {
				mTextLayout = (MyButtonRelative) mRootView.findViewById(R.id.title_view);
				mTextImage = (ImageView) mRootView.findViewById(R.id.title_down);
				mIconBook = (MyButtonImage) mRootView.findViewById(R.id.icon_book);
				mIconRefresh = (MyButtonImage) mRootView.findViewById(R.id.icon_refresh);
				mIconSearch = (MyButtonImage) mRootView.findViewById(R.id.icon_search);
				mIconMenu = (MyButtonImage) mRootView.findViewById(R.id.icon_more);
				mCountView = (TextView) mRootView.findViewById(R.id.count_view);
				mIconCheck = (MyButtonCheck) mRootView.findViewById(R.id.icon_check);
			}
			// Runs after every lookup above so the icons that exist for this type receive images
			// and colors for the current theme.
			setHeaderTheme();

			// 헤더 메뉴 버튼
			if (mHeaderView != null) {
				mHeaderView.setOnClickListener(new MainListView$2());
			}
			if (mIconBack != null) {
				mIconBack.setOnClickListener(new MainListView$3(this));
			}
			if (mTextLayout != null) {
				mTextLayout.setOnClickListener(new MainListView$4(this));
			}
			// A config title id of 0 or less leaves the layout's own title text in place.
			if (mTextTitle != null && iconTitle > 0) {
				mTextTitle.setText(iconTitle);
			}
			if (mIconBook != null) {
				mIconBook.setOnClickListener(new MainListScrollTopListener(this));
			}
			if (mIconAdd != null) {
				// Type 23 shows a notification mark on its add icon from PrefAlbum.mFilterNoti2;
				// the icon itself becomes visible only when the config asks for it.
				if (mListType == 23) {
					mIconAdd.setNoti(PrefAlbum.mFilterNoti2);
				}
				if (mShowAddButton) {
					mIconAdd.setVisibility(0);
				}
				mIconAdd.setOnClickListener(new MainListView$7(this));
			}
			// The delete icon, which is a reused view for types 18, 24 and 28, is always made
			// visible.
			if (mIconDelete != null) {
				mIconDelete.setVisibility(0);
				mIconDelete.setOnClickListener(new MainListView$8(this));
			}
			if (mIconRefresh != null) {
				mIconRefresh.setOnClickListener(new MainListView$9(this));
			}
			if (mIconSearch != null) {
				mIconSearch.setOnClickListener(new MainListView$10(this));
			}
			if (mIconMenu != null) {
				mIconMenu.setOnClickListener(new MainListView$11(this));
			}
			if (mIconHelp != null) {
				mIconHelp.setOnClickListener(new MainListView$12(this));
			}
			// 전체 선택
			if (mIconCheck != null) {
				mIconCheck.setOnClickListener(new MainListView$13(this));
			}
			mExpandView.setFragmentScrollListener(new MainListView$14(this));

			// 푸터 뷰
			if (mHasFooter) {
				mPadTop = new ImageView(mContext);
				mPadTop.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mPadTop.setImageResource(R.drawable.outline_list_footer);
				mPadTop.setBackgroundResource(MainApp.isDarkMode
						? R.drawable.selector_normal_dark : R.drawable.selector_normal);
				mPadTop.setLayoutParams(new AbsListView.LayoutParams(-1, MainApp.FAB_SIZE));
				mExpandView.addFooterView(mPadTop, null, false);
				mPadTop.setOnClickListener(new MainListView$15(this));
			}

			mExpandView.setOnGroupClickListener(new MainListView$16(this));
			mExpandView.setOnGroupExpandListener(new MainListView$17(this));
			mExpandView.setOnGroupCollapseListener(new MainListView$18(this));
			mExpandView.setOnChildClickListener(new MainListView$19(this));
			if (mIsEditable) {
				// Row long press is wired only for editable lists, so non-editable lists never
				// enter selection from a long press on a row.
				mExpandView.setOnItemLongClickListener(new MainListView$20(this));
			}

			// 스크롤바
			if (mScrollBar != null) {
				mScrollBar.setListener(new MainListView$21(this));
			}
			// Posted so the runnable runs after the list frame has been laid out; only type 23
			// with the filterHelp preference on.
			if (mListType == 23 && PrefRead.filterHelp) {
				mListFrame.post(new MainListView$23(this));
			}
		}

		// Type 38 opens its find bar at once. This runs before mListTask is assigned, which is
		// fine because the bar's listeners read mListTask only when they fire; mListAdapter is
		// still null here, so no adapter gets isFind yet.
		if (mListType == 38) {
			openFindView();
		}

		// 리스트 시작
		ListTask task = mListTask = ListTask.create(mContext, mListType, mIsListPadded,
				new MainListView$1(this));
		// Nothing loads here: the owner starts the first load (DialogTabFind calls searchList).
		// A secret-mode list only switches its task to the secret tabs first.
		if (mIsSecret) {
			task.useSecretTabs();
		}
	}

	/**
	 * Opens the memo editor for item, or an empty one with id 0 and null title and path when item
	 * is null. Nothing happens without an activity or while any dialog field is set, and the new
	 * dialog's field keeps hasOpenDialog true until dismissEditMemo clears it.
	 */
	public static void showEditMemo(MainListView view, MainItem.ChildItem item) {
		if (view.mMainActivity != null && !view.hasOpenDialog()) {
			view.dismissEditMemo();
			String path;
			long id;
			String title;
			if (item != null) {
				id = item.id;
				title = item.title;
				path = item.path;
			} else {
				id = 0L;
				title = null;
				path = null;
			}
			MainActivity activity = view.mMainActivity;
			int listType = view.mListType;
			MainListView$91 memoListener = new MainListView$91(view);
			(view.mEditMemoDialog = new DialogEditMemo(listType, id, activity, memoListener, title, path))
					.setOnDismissListener(new MainListView$92(view));
			view.mEditMemoDialog.show();
		}
	}

	/**
	 * A tap on a user filter (type 24) turns it on or off.
	 */
	public static void openListItem(final MainListView view, final MainItem.ChildItem item) {
		if (view.mContext == null || item == null) {
			return;
		}
		// The flag flips in memory and the row is redrawn right away on the calling thread, while
		// the database write runs on a separate background thread.
		item.used = !item.used;
		final Context context = view.mContext;
		new Thread() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				// _use is stored as 1 or 0 in the row whose id matches the item's id.
				values.put("_use", item.used ? 1 : 0);
				DbUtil.updateRow(DbBookUser.getInstance(context).getWritableDatabase(), "DbBookUser_table",
						values, item.id);
			}
		}.start();
		if (view.mListAdapter != null) {
			view.mListAdapter.updateItem(item.position);
		}
	}

	/**
	 * Null-tolerant; the label color is set together with the enabled state, with separate enabled
	 * and disabled colors for dark and light themes.
	 */
	public static void setLineEnabled(MyLineText text, boolean enabled) {
		if (text == null) {
			return;
		}
		text.setEnabled(enabled);
		if (enabled) {
			text.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
		} else {
			text.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
		}
	}

	/**
	 * Opens the record-delete dialog for the checked items; name is passed through and deleteFile
	 * says whether files go too. deleteAll is true only when the find bar is closed and the list
	 * covers every item, and for type 29 only while PrefList.downListType is 0: 5 checked of 5
	 * items gives true, 4 of 5 gives false. Null or empty lists and a missing adapter open
	 * nothing.
	 */
	public static void showDeleteDialog(MainListView view, List list, String name, boolean deleteFile) {
		if (view.mMainActivity != null && !view.hasOpenDialog()) {
			view.dismissDeleteBook();
			if (view.mListAdapter != null && list != null && !list.isEmpty()) {
				// Type 38 has its find bar open from construction, so the keyboard is hidden
				// before the dialog appears.
				if (view.mListType == 38) {
					view.hideSoftInput();
				}
				boolean deleteAll;
				if (!view.mIsFindActive) {
					int listType = view.mListType;
					deleteAll = true;
					if (listType == 29) {
						if (PrefList.downListType != 0) {
							deleteAll = false;
						} else if (list.size() != view.mListAdapter.getItemCount()) {
							deleteAll = false;
						}
					} else if (list.size() != view.mListAdapter.getItemCount()) {
						deleteAll = false;
					}
				} else {
					deleteAll = false;
				}
				(view.mDeleteBookDialog = new DialogDeleteBook(view.mMainActivity, view.mListType, list,
						name, deleteAll, deleteFile, new MainListView$79(view)))
						.setOnDismissListener(new MainListView$80(view));
				view.mIsDeleteBookRefresh = false;
				view.mDeleteBookDialog.show();
			}
		}
	}

	/**
	 * Opens the filter-update dialog either for a list of filters or for one url and title; id
	 * reaches only the listener created here, and callers without a single item pass -1.
	 */
	public static void openUpdateFilter(MainListView view, List list, String url, String title, long id) {
		if (view.mMainActivity != null && !view.hasOpenDialog()) {
			view.dismissUpdateFilter();
			(view.mUpdateFilterDialog = new DialogUpdateFilter(view.mMainActivity, list, url, title,
					new MainListView$86(view, id)))
					.setOnDismissListener(new MainListView$87(view));
			view.mUpdateFilterDialog.show();
		}
	}

	/**
	 * Returns false, leaving the long press unconsumed, when the list or adapter is missing, a
	 * dialog is open, or groupPos is out of range. Outside selection mode it enters it with this
	 * group checked and animated; inside, it flips the group's check, so a checked group 2 becomes
	 * unchecked, then refreshes header, bottom buttons and the count.
	 */
	public static boolean onGroupLongClick(MainListView view, int groupPos) {
		FragmentExpandView expandView = view.mExpandView;
		boolean handled = true;
		if (expandView != null && view.mListAdapter != null && !view.hasOpenDialog() && groupPos >= 0
				&& groupPos < view.mListAdapter.getGroupCount()) {
			MainListAdapter listAdapter = view.mListAdapter;
			if (!listAdapter.isSelect) {
				view.setSelectMode(groupPos, true, true, true);
			} else {
				boolean[] checks = listAdapter.groupChecked;
				if (checks != null && groupPos >= 0 && groupPos < checks.length) {
					listAdapter.setGroupChecked(groupPos, !checks[groupPos]);
				}
				view.refreshSelect();
				view.updateItemCount();
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Unlike the other show methods this checks only its own field rather than hasOpenDialog.
	 * shown is set true here, so dismissFileDelete does not reload unless that flag is cleared
	 * first; a null or empty list opens nothing.
	 */
	public static void showFileDelete(MainListView view, List list) {
		if (view.mMainActivity != null && view.mFileDeleteDialog == null) {
			view.dismissFileDelete();
			if (list != null && !list.isEmpty()) {
				(view.mFileDeleteDialog = new DialogFileDelete(view.mMainActivity, view.mListType, list,
						new MainListView$75(view)))
						.setOnDismissListener(new MainListView$76(view));
				view.mIsFileDeleteRefresh = false;
				view.mIsFileDeleteShown = true;
				view.mFileDeleteDialog.show();
			}
		}
	}

	/**
	 * Renames one file item; the refresh flag is reset so dismissal reloads data only if the flag
	 * is raised after this point.
	 */
	public static void openFileRename(MainListView view, MainItem.ChildItem item) {
		if (view.mMainActivity != null && !view.hasOpenDialog()) {
			view.dismissFileRename();
			if (item != null) {
				(view.mFileRenameDialog = new DialogFileRename(view.mMainActivity, view.mListType, item,
						new MainListView$77(view)))
						.setOnDismissListener(new MainListView$78(view));
				view.mIsFileRenameRefresh = false;
				view.mFileRenameDialog.show();
			}
		}
	}

	/**
	 * Like the other dismiss methods, it dismisses only a showing dialog but nulls the field in
	 * every case, so it can be called repeatedly and from the dialog's own dismiss listener, and
	 * afterwards hasOpenDialog no longer counts it.
	 */
	public final void dismissSeekFilter() {
		if (mSeekFilterDialog != null && mSeekFilterDialog.isShowing()) {
			mSeekFilterDialog.dismiss();
		}
		mSeekFilterDialog = null;
	}

	public final void dismissSetDown() {
		if (mSetDownDialog != null && mSetDownDialog.isShowing()) {
			mSetDownDialog.dismiss();
		}
		mSetDownDialog = null;
	}

	public final void dismissSetFilter() {
		if (mSetFilterDialog != null && mSetFilterDialog.isShowing()) {
			mSetFilterDialog.dismiss();
		}
		mSetFilterDialog = null;
	}

	public final void dismissSetHistory() {
		// Clears mIsHistoryPending before the dialog goes, whether or not one exists.
		mIsHistoryPending = false;
		if (mSetHistoryDialog != null && mSetHistoryDialog.isShowing()) {
			mSetHistoryDialog.dismiss();
		}
		mSetHistoryDialog = null;
	}

	public final void dismissSetPms() {
		if (mSetPmsDialog != null && mSetPmsDialog.isShowing()) {
			mSetPmsDialog.dismiss();
		}
		mSetPmsDialog = null;
	}

	public final void dismissSetSort() {
		if (mSortDialog != null && mSortDialog.isShowing()) {
			mSortDialog.dismiss();
		}
		mSortDialog = null;
	}

	public final void dismissUpdateFilter() {
		if (mUpdateFilterDialog != null && mUpdateFilterDialog.isShowing()) {
			mUpdateFilterDialog.dismiss();
		}
		mUpdateFilterDialog = null;
	}

	public final void dismissWebView() {
		if (mWebViewDialog != null && mWebViewDialog.isShowing()) {
			mWebViewDialog.dismiss();
		}
		mWebViewDialog = null;
	}

	/**
	 * Hides the keyboard through the find field's window token, so it does nothing once the find
	 * bar is gone; flag 2 is HIDE_NOT_ALWAYS.
	 */
	public final void hideSoftInput() {
		if (mFindEdit == null) {
			return;
		}
		((InputMethodManager) mContext.getSystemService("input_method"))
				.hideSoftInputFromWindow(mFindEdit.getWindowToken(), 2);
	}

	public final void dismissChildPopup() {
		if (mChildPopupMenu != null) {
			mChildPopupMenu.dismiss();
			mChildPopupMenu = null;
		}
	}

	/**
	 * Builds the bottom action bar once, only for editable lists with a list frame. Buttons depend
	 * on type: 29 gets delete file, delete record, rename and share; single-delete lists get
	 * delete plus edit, update or share by type; other lists get delete, rename, share and, for
	 * types 1 to 3, extract. Labels are looked up by slot id, so the same slot means different
	 * actions per type.
	 */
	public final void initBottomView() {
		if (mIsEditable && mListFrame != null && mBottomView == null) {
			mRoundView1 = (mBottomView = (RelativeLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.bot_edit_layout, mListFrame, false))
					.findViewById(R.id.round_view_1);
			mRoundView2 = mBottomView.findViewById(R.id.round_view_2);
			mBottomPanel = (LinearLayout) mBottomView.findViewById(R.id.bot_frame);
			mRoundView1.setVisibility(0);
			mRoundView2.setVisibility(0);
			if (mListType == 29) {
				mTextDelete1 = (MyLineText) mBottomView.findViewById(R.id.bot_view_1);
				mTextDelete2 = (MyLineText) mBottomView.findViewById(R.id.bot_view_2);
				mTextRename = (MyLineText) mBottomView.findViewById(R.id.bot_view_3);
				mTextShare = (MyLineText) mBottomView.findViewById(R.id.bot_view_4);
				mTextDelete1.setText(R.string.delete_file);
				mTextDelete2.setText(R.string.delete_record);
				mTextRename.setText(R.string.rename);
				mTextShare.setText(R.string.share);
			} else if (mIsSingleDelete) {
				(mTextDelete1 = (MyLineText) mBottomView.findViewById(R.id.bot_view_1))
						.setText(R.string.delete);
				// In single-delete mode types 19 to 22 and 25 to 27 add Edit; 23 adds Update, 18
				// Share, 32 and 33 Edit plus Share; any other type keeps only Delete.
				int listType = mListType;
				if (listType != 19 && listType != 20 && listType != 21 && listType != 22
						&& listType != 25 && listType != 26 && listType != 27) {
					if (listType == 23) {
						(mTextUpdate = (MyLineText) mBottomView.findViewById(R.id.bot_view_2))
								.setText(R.string.update);
					} else if (listType == 18) {
						(mTextShare = (MyLineText) mBottomView.findViewById(R.id.bot_view_2))
								.setText(R.string.share);
					} else if (listType == 32 || listType == 33) {
						mTextEdit = (MyLineText) mBottomView.findViewById(R.id.bot_view_2);
						mTextShare = (MyLineText) mBottomView.findViewById(R.id.bot_view_3);
						mTextEdit.setText(R.string.edit);
						mTextShare.setText(R.string.share);
					}
				} else {
					(mTextEdit = (MyLineText) mBottomView.findViewById(R.id.bot_view_2))
							.setText(R.string.edit);
				}
			} else {
				mTextDelete1 = (MyLineText) mBottomView.findViewById(R.id.bot_view_1);
				mTextRename = (MyLineText) mBottomView.findViewById(R.id.bot_view_2);
				mTextShare = (MyLineText) mBottomView.findViewById(R.id.bot_view_3);
				mTextDelete1.setText(R.string.delete);
				mTextRename.setText(R.string.rename);
				mTextShare.setText(R.string.share);
				int listType = mListType;
				if (listType == 1 || listType == 2 || listType == 3) {
					(mTextExtract = (MyLineText) mBottomView.findViewById(R.id.bot_view_4))
							.setText(R.string.extract);
				}
			}
			// Bar height is buttonSize plus SHADOW_SIZE, the same distance the show and hide
			// animations translate it by; gravity 80 is Gravity.BOTTOM.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
					MainApp.buttonSize + MainApp.SHADOW_SIZE);
			params.gravity = 80;
			mListFrame.addView(mBottomView, params);
			if (mTextUpdate != null) {
				mTextUpdate.setVisibility(0);
				// Every bottom button ignores taps while mShowAnimator or mHideAnimator is set, so
				// no action starts mid-slide.
				mTextUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MainListAdapter listAdapter = mListAdapter;
						if (listAdapter != null && mShowAnimator == null && mHideAnimator == null) {
							MainListView.openUpdateFilter(MainListView.this, listAdapter.getCheckedItems(),
									null, null, -1L);
							setSelectMode(-1, false, false, true);
						}
					}
				});
			}
			if (mTextDelete1 != null) {
				mTextDelete1.setVisibility(0);
				mTextDelete1.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MainListAdapter listAdapter = mListAdapter;
						if (listAdapter != null && mShowAnimator == null && mHideAnimator == null) {
							// Single-delete lists remove records with deleteFile true through
							// showDeleteDialog; other lists go through showFileDelete.
							if (mIsSingleDelete) {
								MainListView.showDeleteDialog(MainListView.this, listAdapter.getCheckedItems(),
										null, true);
							} else {
								MainListView.showFileDelete(MainListView.this, listAdapter.getCheckedItems());
							}
						}
					}
				});
			}
			if (mTextDelete2 != null) {
				mTextDelete2.setVisibility(0);
				// The second delete button exists only for type 29 and removes records while
				// keeping the files, since deleteFile is false.
				mTextDelete2.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MainListAdapter listAdapter = mListAdapter;
						if (listAdapter != null && mShowAnimator == null && mHideAnimator == null) {
							MainListView.showDeleteDialog(MainListView.this, listAdapter.getCheckedItems(),
									null, false);
						}
					}
				});
			}
			if (mTextEdit != null) {
				mTextEdit.setVisibility(0);
				mTextEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MainListAdapter listAdapter = mListAdapter;
						if (listAdapter != null && mShowAnimator == null && mHideAnimator == null) {
							// Edit is enabled only when exactly one item is checked, so the first
							// checked item is the one edited: type 32 opens the search editor, 33
							// the memo editor, any other type the URL editor.
							List<MainItem.ChildItem> list = listAdapter.getCheckedItems();
							if (list != null && !list.isEmpty()) {
								MainItem.ChildItem item = list.get(0);
								if (item == null) {
									return;
								}
								int listType = mListType;
								if (listType == 32) {
									showEditSearch(item);
								} else if (listType == 33) {
									MainListView.showEditMemo(MainListView.this, item);
								} else {
									showEditUrl(item);
								}
							}
						}
					}
				});
			}
			if (mTextRename != null) {
				mTextRename.setVisibility(0);
				mTextRename.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MainListAdapter listAdapter = mListAdapter;
						if (listAdapter != null && mShowAnimator == null && mHideAnimator == null) {
							List<MainItem.ChildItem> list = listAdapter.getCheckedItems();
							if (list != null && !list.isEmpty()) {
								// Rename, like Edit, is enabled only with a single check, so the
								// first checked item is the one renamed.
								MainListView.openFileRename(MainListView.this, list.get(0));
							}
						}
					}
				});
			}
			if (mTextShare != null) {
				mTextShare.setVisibility(0);
				mTextShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MainListAdapter listAdapter = mListAdapter;
						if (listAdapter != null && mShowAnimator == null && mHideAnimator == null) {
							// More than 100 checked items are refused with a toast before anything
							// else happens.
							if (listAdapter.checkCount > 100L) {
								MainUtil.showToast(mContext, R.string.share_limit);
								return;
							}
							int listType = mListType;
							String mimeType = null;
							boolean shared = false;
							// Type 18 shares text: one item sends its path with its title; several
							// are joined as blocks of title line, path line and a blank line,
							// skipping items with no path and leaving out empty titles. Items
							// titled A with path x and untitled with path y give A, x, a blank
							// line, y and a blank line.
							if (listType == 18) {
								List<MainItem.ChildItem> list = listAdapter.getCheckedItems();
								if (list != null && !list.isEmpty()) {
									if (list.size() == 1) {
										MainItem.ChildItem item = list.get(0);
										if (item == null) {
											return;
										}
										setSelectMode(-1, false, false, true);
										if (MainUtil.shareText(mMainActivity, item.path, item.title)) {
											showCoverEffect();
										}
										return;
									}
									StringBuilder builder = new StringBuilder();
									for (MainItem.ChildItem item : list) {
										if (item != null && !TextUtils.isEmpty(item.path)) {
											if (!TextUtils.isEmpty(item.title)) {
												builder.append(item.title);
												builder.append("\n");
											}
											builder.append(item.path);
											builder.append("\n\n");
										}
									}
									setSelectMode(-1, false, false, true);
									if (MainUtil.shareText(mMainActivity, builder.toString(), null)) {
										showCoverEffect();
									}
								}
								return;
							}
							// Types other than 18, 32 and 33 share files: one item through
							// MainUtil.shareFile with the list type, several through a
							// SEND_MULTIPLE chooser carrying URIs parsed from each path.
							if (listType != 32 && listType != 33) {
								List<MainItem.ChildItem> list = listAdapter.getCheckedItems();
								if (list != null && !list.isEmpty()) {
									setSelectMode(-1, false, false, true);
									int shareType = mListType;
									MainActivity activity = mMainActivity;
									// shareBlock and sendBlock are exits: break shareBlock leaves
									// shared false so no cover effect plays, while finishing or
									// breaking sendBlock lands on the line that sets shared true.
									shareBlock: {
										if (activity != null && !list.isEmpty()) {
											if (list.size() == 1) {
												MainItem.ChildItem item = list.get(0);
												if (item != null) {
													shared = MainUtil.shareFile(shareType, activity, item.path,
															item.title, null);
												}
											} else {
												sendBlock: {
													String typeAll;
													if (shareType == 4) {
														typeAll = "image/*";
													} else if (shareType == 5) {
														typeAll = "video/*";
													} else if (shareType == 6) {
														typeAll = "audio/*";
													} else {
														if (shareType != 7) {
															if (list.isEmpty()) {
																break shareBlock;
															}
															if (list.size() == 1) {
																MainItem.ChildItem item = list.get(0);
																if (item == null) {
																	break shareBlock;
																}
																shared = MainUtil.shareFile(0, activity, item.path,
																		item.title, null);
																break shareBlock;
															}
															// 모든 항목의 MIME 상위 타입이 같으면 그 타입으로 공유
															ArrayList uriList = new ArrayList<>();
															int sameType = 1;
															int firstItem = 1;
															for (MainItem.ChildItem item : list) {
																if (item == null) {
																	continue;
																}
																if (sameType != 0) {
																	if (firstItem != 0) {
																		mimeType = MainUtil.getMimeType(item.title);
																		if (!TextUtils.isEmpty(mimeType)) {
																			int indexOf = mimeType.indexOf("/");
																			if (indexOf > 0) {
																				mimeType = mimeType.substring(0, indexOf);
																			}
																		}
																		firstItem = 0;
																	} else {
																		String itemType = MainUtil.getMimeType(item.title);
																		if (!TextUtils.isEmpty(itemType)) {
																			int indexOf = itemType.indexOf("/");
																			if (indexOf > 0) {
																				itemType = itemType.substring(0, indexOf);
																			}
																		}
																		if (TextUtils.isEmpty(mimeType)
																				&& !TextUtils.isEmpty(itemType)
																				|| !TextUtils.isEmpty(mimeType)
																				&& !mimeType.equals(itemType)) {
																			mimeType = null;
																			sameType = 0;
																		}
																	}
																}
																// URIs are collected for every non-null item, even
																// after the type comparison has stopped.
																uriList.add(Uri.parse(item.path));
															}
															if (TextUtils.isEmpty(mimeType)) {
																mimeType = "*/*";
															} else if (!mimeType.contains("/")) {
																mimeType = StringUtil.concat(mimeType, "/*");
															}
															try {
																Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
																intent.setType(mimeType);
																intent.putParcelableArrayListExtra("android.intent.extra.STREAM",
																		uriList);
																// Flag 3 combines FLAG_GRANT_READ_URI_PERMISSION and
																// FLAG_GRANT_WRITE_URI_PERMISSION for the receiving
																// app.
																intent.addFlags(3);
																activity.startActivity(Intent.createChooser(intent,
																		activity.getString(R.string.share)));
																break sendBlock;
															} catch (ActivityNotFoundException e) {
																// No app able to take the intent shows apps_none;
																// any other exception shows invalid_path, and both
																// skip the cover effect.
																MainUtil.showToast(activity, R.string.apps_none);
																break shareBlock;
															} catch (Exception e) {
																MainUtil.showToast(activity, R.string.invalid_path);
																break shareBlock;
															}
														}
														typeAll = "text/*";
													}
													ArrayList uriList = new ArrayList<>();
													for (MainItem.ChildItem item : list) {
														if (item == null) {
															continue;
														}
														uriList.add(Uri.parse(item.path));
													}
													try {
														Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
														intent.setType(typeAll);
														intent.putParcelableArrayListExtra("android.intent.extra.STREAM",
																uriList);
														intent.addFlags(3);
														activity.startActivity(Intent.createChooser(intent,
																activity.getString(R.string.share)));
													} catch (ActivityNotFoundException e) {
														MainUtil.showToast(activity, R.string.apps_none);
														break shareBlock;
													} catch (Exception e) {
														MainUtil.showToast(activity, R.string.invalid_path);
														break shareBlock;
													}
												}
												shared = true;
											}
										}
									}
									if (shared) {
										showCoverEffect();
									}
								}
								return;
							}
							// Types 32 and 33 share only the first checked item as text; Share is
							// enabled for them only with exactly one check.
							List<MainItem.ChildItem> list = listAdapter.getCheckedItems();
							if (list != null && !list.isEmpty()) {
								MainItem.ChildItem item = list.get(0);
								if (item == null) {
									return;
								}
								setSelectMode(-1, false, false, true);
								if (MainUtil.shareText(mMainActivity, item.path, item.title)) {
									showCoverEffect();
								}
							}
						}
					}
				});
			}
			if (mTextExtract != null) {
				// Extract is created for types 1 to 3 but shown only for type 1 (8 is View.GONE);
				// a click hands the checked items to the listener's onExtract.
				if (mListType == 1) {
					mTextExtract.setVisibility(0);
				} else {
					mTextExtract.setVisibility(8);
				}
				mTextExtract.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MainListAdapter listAdapter = mListAdapter;
						if (listAdapter != null && mShowAnimator == null && mHideAnimator == null) {
							MainListListener listener = mListener;
							if (listener == null) {
								return;
							}
							listener.onExtract(listAdapter.getCheckedItems());
						}
					}
				});
			}
			// Themes the new bar, which also runs updateBottomButtons so each button starts with
			// the right enabled state.
			setBottomTheme();
		}
	}

	/**
	 * Marks find mode and recolors the list on every call, but builds the bar only once and only
	 * when a header view exists. Each list type's data singleton gets startFind; type 29 with
	 * PrefList.downListType other than 0 instead clears DataBookSearch's list and text.
	 */
	public final void openFindView() {
		mIsFindActive = true;
		if (mExpandView != null) {
			mExpandView.setBackColor(getBackColor());
		}
		if (mListAdapter != null) {
			mListAdapter.isFind = true;
		}
		if (mFindView == null && mHeaderView != null) {
			mFindEdit = (EditText) (mFindView = (RelativeLayout) View.inflate(mContext,
					R.layout.list_find_view, null)).findViewById(R.id.find_edit);
			mIconFindClose = (MyButtonImage) mFindView.findViewById(R.id.find_close);
			mIconFindClear = (MyButtonImage) mFindView.findViewById(R.id.find_clear);
			mFindBackView = (MyRoundView) mFindView.findViewById(R.id.find_back);
			setFindViewTheme();
			int listType = mListType;
			if (listType == 1) {
				DataAlbum.getInstance().startFind();
			} else if (listType == 2) {
				DataPdf.getInstance().startFind();
			} else if (listType == 3) {
				DataCmp.getInstance().startFind();
			} else if (listType == 13) {
				DataCast.getInstance().startFind();
			} else if (listType == 14) {
				DataBookAlbum.getInstance().startFind();
			} else if (listType == 15) {
				DataBookPdf.getInstance().startFind();
			} else if (listType == 16) {
				DataBookCmp.getInstance().startFind();
			} else if (listType == 18) {
				DataBookHistory.getInstance().startFind();
			} else if (listType == 19) {
				DataBookAds.getInstance().startFind();
			} else if (listType == 20) {
				DataBookPop.getInstance().startFind();
			} else if (listType == 21) {
				DataBookLink.getInstance().startFind();
			} else if (listType == 22) {
				DataBookBlock.getInstance().startFind();
			} else if (listType == 23) {
				DataBookFilter.getInstance().startFind();
			} else if (listType == 25) {
				DataBookGesture.getInstance().startFind();
			} else if (listType == 26) {
				DataBookJava.getInstance().startFind();
			} else if (listType == 27) {
				DataBookTrans.getInstance().startFind();
			} else if (listType == 28) {
				DataBookPms.getInstance().startFind();
			} else if (listType == 29) {
				if (PrefList.downListType == 0) {
					DataBookDown.getInstance().startFind();
				} else {
					DataBookSearch search = DataBookSearch.getInstance();
					search.searchList = null;
					search.searchText = null;
				}
			}
			mFindView.setOnClickListener(new MainListView$36());
			mIconFindClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					if (hasOpenDialog()) {
						return;
					}
					if (mFindEdit == null) {
						return;
					}
					// Type 38 leaves closing to its listener's onFindClose rather than closing the
					// bar itself.
					if (mListType == 38) {
						if (mListener != null) {
							mListener.onFindClose();
						}
						return;
					}
					// Closing passes loadNeeded and restore as true, then clearSearch loads the
					// unfiltered path.
					closeFindView(true, true);
					clearSearch();
				}
			});
			mIconFindClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					if (mIconFindClear == null) {
						return;
					}
					// Clearing the text also clears the task's filter directly; INVISIBLE (4)
					// keeps the clear icon's space in the layout.
					mIconFindClear.setVisibility(4);
					mFindEdit.setText(null);
					if (mListTask != null) {
						mListTask.setFilter(null);
					}
				}
			});
			mFindEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public final void afterTextChanged(Editable text) {
					if (mIconFindClear == null) {
						return;
					}
					if (!TextUtils.isEmpty(text)) {
						String search = text.toString().trim();
						if (!TextUtils.isEmpty(search)) {
							mIconFindClear.setVisibility(0);
							String filter = search.toLowerCase(Locale.US);
							if (mListTask != null) {
								mListTask.setFilter(filter);
							}
							return;
						}
					}
					mIconFindClear.setVisibility(4);
					if (mListTask != null) {
						mListTask.setFilter(null);
					}
				}

				@Override
				public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public final void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			// The bar is appended to the header view, full width and MainApp.headerHeight tall.
			mHeaderView.addView(mFindView, -1, MainApp.headerHeight);
			mFindEdit.setFocusable(true);
			mFindEdit.setFocusableInTouchMode(true);
			mFindEdit.requestFocus();
			// The keyboard is requested 200 ms later, after the bar is attached; both fields are
			// checked again because the bar may be closed by then. Flag 1 is SHOW_IMPLICIT.
			mFindEdit.postDelayed(new Runnable() {
				@Override
				public final void run() {
					if (mFindEdit != null && mContext != null) {
						((InputMethodManager) mContext.getSystemService("input_method"))
								.showSoftInput(mFindEdit, 1);
					}
				}
			}, 200L);
		}
	}

	/**
	 * True while any of the 17 dialog fields is non-null. Each field is cleared only by its
	 * dismiss method, and removeAllDialog calls all 17, so a dialog counts as open from creation
	 * until its dismiss method runs.
	 */
	public final boolean hasOpenDialog() {
		if (mBookDialog != null) {
			return true;
		}
		if (mSortDialog != null) {
			return true;
		}
		if (mFileDeleteDialog != null) {
			return true;
		}
		if (mFileRenameDialog != null) {
			return true;
		}
		if (mDeleteBookDialog != null) {
			return true;
		}
		if (mEditUrlDialog != null) {
			return true;
		}
		if (mSetFilterDialog != null) {
			return true;
		}
		if (mSeekFilterDialog != null) {
			return true;
		}
		if (mUpdateFilterDialog != null) {
			return true;
		}
		if (mWebViewDialog != null) {
			return true;
		}
		if (mEditSearchDialog != null) {
			return true;
		}
		if (mEditMemoDialog != null) {
			return true;
		}
		if (mSetDownDialog != null) {
			return true;
		}
		if (mInfoDialog != null) {
			return true;
		}
		if (mSetHistoryDialog != null) {
			return true;
		}
		if (mBottomDialog != null) {
			return true;
		}
		return mSetPmsDialog != null;
	}

	/**
	 * True when there is no listener, a dialog is open, or the loading cover is missing or visible
	 * (0 is View.VISIBLE); toggleSelectAll checks it first.
	 */
	public final boolean isNotReady() {
		if (mListener == null) {
			return true;
		}
		if (hasOpenDialog()) {
			return true;
		}
		return mLoadView == null || mLoadView.getVisibility() == 0;
	}

	/**
	 * Marks a load as needed and asks the task to select the item by id, passing force through.
	 */
	public final void reloadItem(long id, boolean force) {
		if (mListTask != null) {
			mIsLoadNeeded = true;
			mListTask.selectItem(id, force);
		}
	}

	/**
	 * Non-empty text marks search active; the same loadPath call with null text is what
	 * clearSearch uses to return to the full list.
	 */
	public final void searchList(String text) {
		if (mListTask != null) {
			mIsSearchActive = !TextUtils.isEmpty(text);
			mListTask.loadPath(text, false, false);
		}
	}

	public final void clearSearch() {
		if (mListTask != null) {
			mListTask.loadPath(null, false, false);
		}
	}

	/**
	 * Back press order: leave selection mode first, then for type 38 report unhandled so its owner
	 * acts, then close an open find bar and reload unfiltered. Returns true when it consumed the
	 * press.
	 */
	public final boolean handleBackPressed() {
		if (mListAdapter != null && mListAdapter.isSelect) {
			setSelectMode(-1, false, false, true);
			return true;
		}
		if (mListType == 38) {
			return false;
		}
		if (mIsFindActive) {
			closeFindView(true, true);
			clearSearch();
			return true;
		}
		return false;
	}

	/**
	 * Tears down in order: cast views, the find bar without reload or restore, animators, group
	 * header drawing state, icon and bottom-bar views, the floating button, the loading cover,
	 * then the adapter's loader, lists and check arrays.
	 */
	public final void release() {
		clearCastViews();
		if (mIsFindActive) {
			closeFindView(false, false);
		}
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
			mHeaderAnimator = null;
		}
		if (mGroupHeader != null) {
			mGroupHeader.isActive = false;
			mGroupHeader.headerListener = null;
			mGroupHeader.drawPath = null;
			mGroupHeader.drawPaint = null;
			mGroupHeader = null;
		}
		// 아이콘 리스너 해제
		if (mIconBack != null) {
			mIconBack.release();
			mIconBack = null;
		}
		if (mTextLayout != null) {
			mTextLayout.release();
			mTextLayout = null;
		}
		if (mIconBook != null) {
			mIconBook.release();
			mIconBook = null;
		}
		if (mIconAdd != null) {
			mIconAdd.release();
			mIconAdd = null;
		}
		if (mIconDelete != null) {
			mIconDelete.release();
			mIconDelete = null;
		}
		if (mIconRefresh != null) {
			mIconRefresh.release();
			mIconRefresh = null;
		}
		if (mIconSearch != null) {
			mIconSearch.release();
			mIconSearch = null;
		}
		if (mIconMenu != null) {
			mIconMenu.release();
			mIconMenu = null;
		}
		if (mIconHelp != null) {
			mIconHelp.release();
			mIconHelp = null;
		}
		if (mIconCheck != null) {
			mIconCheck.release();
			mIconCheck = null;
		}
		if (mProgressView != null) {
			mProgressView.release();
			mProgressView = null;
		}
		// Only the list's two listener fields are cleared before the reference is dropped.
		if (mExpandView != null) {
			mExpandView.fragmentListener = null;
			mExpandView.touchListener = null;
			mExpandView = null;
		}
		if (mScrollBar != null) {
			mScrollBar.release();
			mScrollBar = null;
		}
		if (mEmptyView != null) {
			mEmptyView.release();
			mEmptyView = null;
		}
		if (mTextUpdate != null) {
			mTextUpdate.release();
			mTextUpdate = null;
		}
		if (mTextDelete1 != null) {
			mTextDelete1.release();
			mTextDelete1 = null;
		}
		if (mTextDelete2 != null) {
			mTextDelete2.release();
			mTextDelete2 = null;
		}
		if (mTextEdit != null) {
			mTextEdit.release();
			mTextEdit = null;
		}
		if (mTextRename != null) {
			mTextRename.release();
			mTextRename = null;
		}
		if (mTextShare != null) {
			mTextShare.release();
			mTextShare = null;
		}
		if (mTextExtract != null) {
			mTextExtract.release();
			mTextExtract = null;
		}
		if (mShowAnimator != null) {
			mShowAnimator.cancel();
			mShowAnimator = null;
		}
		if (mHideAnimator != null) {
			mHideAnimator.cancel();
			mHideAnimator = null;
		}
		if (mFloatingAdd != null) {
			FloatingImage floatingAdd = mFloatingAdd;
			floatingAdd.cancelAnimations();
			floatingAdd.clickListener = null;
			floatingAdd.animListener = null;
			mFloatingAdd = null;
		}
		if (mLoadView != null) {
			mLoadView.release();
			mLoadView = null;
		}
		mListener = null;
		mRootView = null;
		mListFrame = null;
		mHeaderView = null;
		mTextTitle = null;
		mTextImage = null;
		mGroupHolder = null;
		mCountView = null;
		mPadTop = null;
		mBottomView = null;
		mRoundView1 = null;
		mRoundView2 = null;
		mBottomPanel = null;
		// The adapter's check arrays are nulled and counts zeroed, so later adapter calls see no
		// selection rather than stale indexes.
		if (mListAdapter != null) {
			MainListAdapter listAdapter = mListAdapter;
			MainListLoader dataLoader = listAdapter.loader;
			if (dataLoader != null) {
				dataLoader.release();
				listAdapter.loader = null;
			}
			listAdapter.listView = null;
			listAdapter.groupList = null;
			listAdapter.childList = null;
			listAdapter.groupChecked = null;
			listAdapter.groupCheckCount = null;
			listAdapter.childChecked = null;
			listAdapter.checkCount = 0;
			listAdapter.checkGroupCount = 0;
			listAdapter.moreListener = null;
			listAdapter.rectListener = null;
			listAdapter.findText = null;
			mListAdapter = null;
		}
	}

	/**
	 * Spins the refresh icon, then acts only when a progress bar exists and is not already
	 * running; types 32 and 33 never look one up, so for them only the icon spins. A running task
	 * is told setWait(false) and the refresh marked pending; otherwise the list reloads at once,
	 * with type 13 also marking the refresh pending.
	 */
	public final void refreshList() {
		if (mListTask == null) {
			return;
		}
		MainUtil.startIconAnim(mContext, mIconRefresh, R.anim.ic_rotate, false);
		if (mProgressView != null && !mProgressView.isRunning) {
			if (mListTask.isRunning()) {
				mRefreshPending = true;
				mListTask.setWait(false);
			} else {
				if (mListType == 13) {
					mRefreshPending = true;
				}
				mIsLoadNeeded = false;
				reloadList(false, false);
			}
			mProgressView.startProgress(true, mIsSingleDelete ? 3 : 1, new MainListView$55(this));
		}
	}

	/**
	 * Both kinds of pause re-enable the list. A non-finishing pause then only disables the book
	 * dialog's list; a finishing one drops every dialog and popup, cancels the task, marks a
	 * reload needed and clears the type's cached data, which types 1, 2, 3, 24, 32, 33 and 38 do
	 * not have cleared here.
	 */
	public final void onWindowPaused(boolean isFinish) {
		if (mExpandView != null) {
			mExpandView.setEnabled(true);
		}
		if (!isFinish) {
			if (mBookDialog != null) {
				mBookDialog.setListEnabled(false);
			}
			return;
		}
		removeAllDialog();
		// 팝업 메뉴 삭제
		if (mListPopupMenu != null) {
			mListPopupMenu.dismiss();
			mListPopupMenu = null;
		}
		if (mGroupPopupMenu != null) {
			mGroupPopupMenu.dismiss();
			mGroupPopupMenu = null;
		}
		dismissChildPopup();
		if (mListTask != null) {
			mListTask.cancel();
		}
		mIsLoadNeeded = true;
		int listType = mListType;
		if (listType == 13) {
			DataCast.getInstance().clearCache();
		} else if (listType == 14) {
			DataBookAlbum.getInstance().clearCache();
		} else if (listType == 15) {
			DataBookPdf.getInstance().clearCache();
		} else if (listType == 16) {
			DataBookCmp.getInstance().clearCache();
		} else if (listType == 18) {
			DataBookHistory.getInstance().clearCache();
		} else if (listType == 19) {
			DataBookAds.getInstance().clearCache();
		} else if (listType == 20) {
			DataBookPop.getInstance().clearCache();
		} else if (listType == 21) {
			DataBookLink.getInstance().clearCache();
		} else if (listType == 22) {
			DataBookBlock.getInstance().clearCache();
		} else if (listType == 23) {
			DataBookFilter.getInstance().clearCache();
		} else if (listType == 25) {
			DataBookGesture.getInstance().clearCache();
		} else if (listType == 26) {
			DataBookJava.getInstance().clearCache();
		} else if (listType == 27) {
			DataBookTrans.getInstance().clearCache();
		} else if (listType == 28) {
			DataBookPms.getInstance().clearCache();
		} else if (listType == 29) {
			DataBookDown.getInstance().clearCache();
		}
	}

	/**
	 * Hides the loading cover only if it is in its activated done state, re-enables the list,
	 * reloads when asked, and tells the book dialog whether anything changed.
	 */
	public final void onSearchEnded(boolean isChanged, boolean reload) {
		if (mLoadView != null && mLoadView.isActivated()) {
			mLoadView.setActivated(false);
			mLoadView.hide(false);
		}
		if (mExpandView != null) {
			mExpandView.setEnabled(true);
		}
		if (reload) {
			reloadList(false, false);
		}
		if (mBookDialog != null) {
			mBookDialog.setSelectMode(isChanged);
		}
	}

	/**
	 * Always clears find flags, keyboard and colors, but returns early when the bar was never
	 * built, so no endFind or reload happens then. Only types 1, 2, 3 and 13 copy loadNeeded into
	 * mIsLoadNeeded; type 29 restores only when PrefList.downListType is 0, the only case in which
	 * openFindView called startFind.
	 */
	public final void closeFindView(boolean loadNeeded, boolean restore) {
		mIsFindActive = false;
		hideSoftInput();
		if (mExpandView != null) {
			mExpandView.setBackColor(getBackColor());
		}
		if (mListAdapter != null) {
			mListAdapter.isFind = false;
			mListAdapter.findText = null;
		}
		if (mFindView == null) {
			return;
		}
		int listType = mListType;
		if (listType == 1) {
			mIsLoadNeeded = loadNeeded;
			DataAlbum.getInstance().endFind(restore);
		} else if (listType == 2) {
			mIsLoadNeeded = loadNeeded;
			DataPdf.getInstance().endFind(restore);
		} else if (listType == 3) {
			mIsLoadNeeded = loadNeeded;
			DataCmp.getInstance().endFind(restore);
		} else if (listType == 13) {
			mIsLoadNeeded = loadNeeded;
			DataCast.getInstance().endFind(restore);
		} else if (listType == 14) {
			DataBookAlbum.getInstance().endFind(restore);
		} else if (listType == 15) {
			DataBookPdf.getInstance().endFind(restore);
		} else if (listType == 16) {
			DataBookCmp.getInstance().endFind(restore);
		} else if (listType == 18) {
			DataBookHistory.getInstance().endFind(restore);
		} else if (listType == 19) {
			DataBookAds.getInstance().endFind(restore);
		} else if (listType == 20) {
			DataBookPop.getInstance().endFind(restore);
		} else if (listType == 21) {
			DataBookLink.getInstance().endFind(restore);
		} else if (listType == 22) {
			DataBookBlock.getInstance().endFind(restore);
		} else if (listType == 23) {
			DataBookFilter.getInstance().endFind(restore);
		} else if (listType == 25) {
			DataBookGesture.getInstance().endFind(restore);
		} else if (listType == 26) {
			DataBookJava.getInstance().endFind(restore);
		} else if (listType == 27) {
			DataBookTrans.getInstance().endFind(restore);
		} else if (listType == 28) {
			DataBookPms.getInstance().endFind(restore);
		} else if (listType == 29) {
			DataBookDown.getInstance().endFind(restore && PrefList.downListType == 0);
		}
		if (mListTask != null) {
			// The task reloads before the bar's views are removed and released.
			mListTask.reload();
		}
		if (mHeaderView != null) {
			mHeaderView.removeView(mFindView);
			mFindView = null;
		}
		if (mIconFindClose != null) {
			mIconFindClose.release();
			mIconFindClose = null;
		}
		if (mIconFindClear != null) {
			mIconFindClear.release();
			mIconFindClear = null;
		}
		if (mFindBackView != null) {
			mFindBackView.release();
			mFindBackView = null;
		}
		mFindEdit = null;
	}

	/**
	 * Detaches the cast views from this screen: frames are emptied with removeAllViewsInLayout
	 * inside a try, the icon frame becomes INVISIBLE and the control frame GONE, and every cast
	 * field is nulled so attachCast can run again.
	 */
	public final void clearCastViews() {
		if (mFrameIcon != null) {
			try {
				mFrameIcon.removeAllViewsInLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFrameIcon.setVisibility(4);
			mFrameIcon.requestLayout();
			mFrameIcon = null;
		}
		if (mFrameCtrl != null) {
			try {
				mFrameCtrl.removeAllViewsInLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFrameCtrl.setVisibility(8);
			mFrameCtrl = null;
		}
		mCastView = null;
		mMediaButton = null;
		mViewCtrl = null;
	}

	public final void reloadList(boolean reset, boolean force) {
		if (mListTask != null) {
			mListTask.loadList(reset, force, false);
		}
	}

	/**
	 * Needs initBottomView to have built the bar, since the round views and panel are used without
	 * checks once mBottomView exists; ends with updateBottomButtons so label colors match the
	 * enabled states.
	 */
	public final void setBottomTheme() {
		if (mBottomView == null) {
			return;
		}
		if (MainApp.isDarkMode) {
			mRoundView1.setBackgroundResource(R.drawable.round_bot_left_b);
			mRoundView2.setBackgroundResource(R.drawable.round_bot_right_b);
			mBottomPanel.setBackgroundColor(Color.BLACK);
			if (mTextUpdate != null) {
				mTextUpdate.setBackgroundResource(R.drawable.selector_normal_dark);
			}
			if (mTextDelete1 != null) {
				mTextDelete1.setBackgroundResource(R.drawable.selector_normal_dark);
			}
			if (mTextDelete2 != null) {
				mTextDelete2.setBackgroundResource(R.drawable.selector_normal_dark);
			}
			if (mTextEdit != null) {
				mTextEdit.setBackgroundResource(R.drawable.selector_normal_dark);
			}
			if (mTextRename != null) {
				mTextRename.setBackgroundResource(R.drawable.selector_normal_dark);
			}
			if (mTextShare != null) {
				mTextShare.setBackgroundResource(R.drawable.selector_normal_dark);
			}
			if (mTextExtract != null) {
				mTextExtract.setBackgroundResource(R.drawable.selector_normal_dark);
			}
		} else {
			mRoundView1.setBackgroundResource(R.drawable.round_bot_left_g);
			mRoundView2.setBackgroundResource(R.drawable.round_bot_right_g);
			mBottomPanel.setBackgroundColor(-855310);
			if (mTextUpdate != null) {
				mTextUpdate.setBackgroundResource(R.drawable.selector_normal_gray);
			}
			if (mTextDelete1 != null) {
				mTextDelete1.setBackgroundResource(R.drawable.selector_normal_gray);
			}
			if (mTextDelete2 != null) {
				mTextDelete2.setBackgroundResource(R.drawable.selector_normal_gray);
			}
			if (mTextEdit != null) {
				mTextEdit.setBackgroundResource(R.drawable.selector_normal_gray);
			}
			if (mTextRename != null) {
				mTextRename.setBackgroundResource(R.drawable.selector_normal_gray);
			}
			if (mTextShare != null) {
				mTextShare.setBackgroundResource(R.drawable.selector_normal_gray);
			}
			if (mTextExtract != null) {
				mTextExtract.setBackgroundResource(R.drawable.selector_normal_gray);
			}
		}
		updateBottomButtons();
	}

	/**
	 * Snaps the bar to its resting state: shown at translation 0 while the adapter is selecting,
	 * otherwise GONE. Cancelling a started animator runs its cancel listener while the field is
	 * still set, which nulls the field and calls this method once more before the outer call
	 * continues.
	 */
	public final void resetBottomView() {
		if (mBottomView != null && mListAdapter != null) {
			if (mShowAnimator != null) {
				mShowAnimator.cancel();
				mShowAnimator = null;
			}
			if (mHideAnimator != null) {
				mHideAnimator.cancel();
				mHideAnimator = null;
			}
			if (mListAdapter.isSelect) {
				mBottomView.setTranslationY(0.0F);
				mBottomView.setVisibility(0);
			} else {
				mBottomView.setVisibility(8);
			}
		}
	}

	public final void setCastTheme() {
		if (mFrameIcon != null && mMediaButton != null) {
			mFrameIcon.setBackgroundColor(MainApp.isDarkMode ? Color.BLACK : -855310);
			MainUtil.setCastButtonColor(MainApp.isDarkMode ? -328966 : Color.BLACK, mContext, mMediaButton);
		}
	}

	/**
	 * Type 32 reports checked count, total and the all-checked state to its listener instead of
	 * drawing them; other types show text such as 3 / 10 and sync the check-all box.
	 */
	public final void updateItemCount() {
		MainListAdapter listAdapter = mListAdapter;
		if (listAdapter == null) {
			return;
		}
		if (mListType == 32) {
			if (mListener != null) {
				mListener.onRangeChanged(listAdapter.checkCount, listAdapter.getItemCount(),
						mListAdapter.isAllChecked());
			}
			return;
		}
		if (mCountView != null) {
			mCountView.setText(mListAdapter.checkCount + " / " + mListAdapter.getItemCount());
		}
		if (mIconCheck != null) {
			mIconCheck.setChecked(mListAdapter.isAllChecked(), true);
		}
	}

	/**
	 * Type 38 keeps the global dark flags as they are instead of recomputing them. Returns false
	 * when the theme matches the snapshot; otherwise popups are dismissed rather than restyled,
	 * each themed part is redrawn and the adapter rebinds every row, and it returns true.
	 */
	public final boolean onConfigChanged(Configuration newConfig) {
		if (mListType != 38) {
			MainApp.isDarkMode = MainUtil.isDarkMode(true, newConfig);
			MainApp.isDarkWeb = MainUtil.isDarkMode(false, newConfig);
		}
		boolean isDark = MainApp.isDarkMode;
		if (mIsDarkTheme == isDark) {
			return false;
		}
		mIsDarkTheme = isDark;
		// 팝업 메뉴 삭제
		if (mListPopupMenu != null) {
			mListPopupMenu.dismiss();
			mListPopupMenu = null;
		}
		if (mGroupPopupMenu != null) {
			mGroupPopupMenu.dismiss();
			mGroupPopupMenu = null;
		}
		dismissChildPopup();
		setHeaderTheme();
		refreshGroupHeader(false);
		setBottomTheme();
		setFindViewTheme();
		setCastTheme();
		if (mHeaderView != null) {
			mHeaderView.invalidate();
		}
		if (mGroupHeader != null) {
			mGroupHeader.invalidate();
		}
		if (mProgressView != null) {
			// Dark theme uses a fixed bar color; light theme restores the bar's own progressColor.
			Paint paint = mProgressView.paint;
			if (paint != null) {
				int color;
				if (MainApp.isDarkMode) {
					color = -8416779;
				} else {
					color = mProgressView.progressColor;
				}
				mProgressView.drawColor = color;
				paint.setColor(color);
			}
		}
		if (mScrollBar != null) {
			mScrollBar.updateColor();
		}
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
		if (mPadTop != null) {
			mPadTop.setBackgroundResource(MainApp.isDarkMode
					? R.drawable.selector_normal_dark : R.drawable.selector_normal);
		}
		if (mBookDialog != null) {
			mBookDialog.onConfigChanged(newConfig);
		}
		return true;
	}

	public final void refreshSelect() {
		refreshGroupHeader(true);
		updateBottomButtons();
	}

	/**
	 * Moves the shared cast views into this screen's frames, detaching each from its current
	 * parent first, but only when cast is on, no sync is running, all three views are given and
	 * none is attached yet. Any failure while moving clears them again; when cast is off or a sync
	 * runs, existing ones are cleared.
	 */
	public final void attachCast(WebCastView castView, MediaRouteButton mediaButton, View ctrlView) {
		if (PrefMain.useCast && !PrefSync.isSyncing) {
			if (castView != null && mediaButton != null && ctrlView != null && mCastView == null
					&& mRootView != null) {
				mCastView = castView;
				mMediaButton = mediaButton;
				mViewCtrl = ctrlView;
				try {
					ViewParent parent = castView.getParent();
					if (parent != null && parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(mCastView);
					}
					mCastView.setMovable(false);
					(mFrameIcon = (FrameLayout) mRootView.findViewById(R.id.cast_frame_icon))
							.addView(mCastView, MainApp.buttonSize, MainApp.headerHeight);
					mFrameIcon.setVisibility(0);
					ViewParent ctrlParent = mViewCtrl.getParent();
					if (ctrlParent != null && ctrlParent instanceof ViewGroup) {
						((ViewGroup) ctrlParent).removeView(mViewCtrl);
					}
					(mFrameCtrl = (FrameLayout) mRootView.findViewById(R.id.cast_frame_ctrl))
							.addView(mViewCtrl, -1, -2);
					mFrameCtrl.setVisibility(0);
					setCastTheme();
					if (mMediaButton != null) {
						try {
							CastButtonFactory.setUpMediaRouteButton(mContext, mMediaButton);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mMediaButton.post(new MainListView$41(this));
					}
					// Open dialogs are dismissed once the cast controls are attached.
					removeAllDialog();
				} catch (Exception e) {
					e.printStackTrace();
					clearCastViews();
				}
			}
			return;
		}
		clearCastViews();
	}

	/**
	 * Switches selection mode. Asking for the current mode only refreshes the group header, plus
	 * the rename button for type 29; entering with no items is refused. Entering allocates check
	 * arrays and checks the starting group or child; leaving nulls them. The header then swaps
	 * icons for the count and check box, and the bottom bar or, for type 13, the floating button
	 * is shown or hidden; type 32 hands state to its listener instead.
	 */
	public final void setSelectMode(int position, boolean select, boolean isGroup, boolean animate) {
		MainListAdapter listAdapter = mListAdapter;
		if (listAdapter == null) {
			return;
		}
		if (select == listAdapter.isSelect) {
			refreshGroupHeader(false);
			if (mListType == 29) {
				updateRenameButton();
			}
			return;
		}
		if (select && listAdapter.getItemCount() == 0) {
			refreshGroupHeader(false);
			return;
		}
		// Visible rows are updated in place rather than rebound: group rows swap their more and
		// check buttons, child rows hide or show their more button.
		ViewGroup listView = listAdapter.listView;
		if (listView != null && listAdapter.isSelect != select) {
			listAdapter.isSelect = select;
			int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = listAdapter.listView.getChildAt(i);
				if (childAt != null) {
					Object tag = childAt.getTag();
					if (tag != null) {
						if (tag instanceof MainListAdapter.GroupHolder) {
							MainListAdapter.GroupHolder holder = (MainListAdapter.GroupHolder) tag;
							if (listAdapter.moreListener != null) {
								if (!select) {
									holder.moreView.show();
								} else {
									holder.moreView.hide(false);
								}
							}
							if (select) {
								holder.checkView.show();
							} else {
								holder.checkView.hide(false);
							}
						} else if (tag instanceof MainListAdapter.ChildHolder) {
							MainListAdapter.ChildHolder holder = (MainListAdapter.ChildHolder) tag;
							if (listAdapter.moreListener != null) {
								// Type 29 child rows are rebound fully from childList when the
								// index is in range; rows with a status view hide both views with
								// INVISIBLE (4).
								if (listAdapter.listType == 29) {
									int index = holder.childIndex;
									if (index >= 0 && index < listAdapter.childList.size()) {
										listAdapter.bindChildView(holder, listAdapter.childList.get(holder.childIndex));
									}
								} else if (holder.statusView != null) {
									holder.moreButton.setVisibility(listAdapter.isSelect ? 4 : 0);
									holder.statusView.setVisibility(listAdapter.isSelect ? 4 : 0);
								} else {
									if (!select) {
										holder.moreButton.show();
									} else {
										holder.moreButton.hide(select);
									}
								}
							}
						}
					}
				}
			}
			if (select) {
				// Arrays are sized from the current lists, so 3 groups and 12 children give
				// groupChecked 3 slots and childChecked 12; position is a group index when isGroup
				// is true, otherwise a child index.
				int size = listAdapter.groupList.size();
				listAdapter.groupChecked = new boolean[size];
				listAdapter.groupCheckCount = new int[size];
				listAdapter.childChecked = new boolean[listAdapter.childList.size()];
				listAdapter.checkCount = 0;
				if (isGroup) {
					listAdapter.setGroupChecked(position, true);
				} else {
					listAdapter.setChecked(position, true);
				}
			} else {
				listAdapter.groupChecked = null;
				listAdapter.groupCheckCount = null;
				listAdapter.childChecked = null;
				listAdapter.checkCount = 0;
				listAdapter.setAllChecked(false);
			}
		}
		refreshSelect();
		if (mListType == 32) {
			if (select) {
				if (mListener != null) {
					mListener.onRangeChanged(mListAdapter.checkCount, mListAdapter.getItemCount(),
							mListAdapter.isAllChecked());
					mListener.onStateChanged(select, animate);
				}
				initBottomView();
				showBottomView(animate);
			} else {
				if (mListener != null) {
					mListener.onStateChanged(select, animate);
				}
				hideBottomView(animate);
			}
			return;
		}
		if (select) {
			if (mCountView != null) {
				mCountView.setText(mListAdapter.checkCount + " / " + mListAdapter.getItemCount());
			}
			if (mIconCheck != null) {
				mIconCheck.setChecked(mListAdapter.isAllChecked(), true);
			}
			// During a find the bar is hidden, the title shows the search text and animation is
			// forced off; leaving selection reverses this below.
			if (mIsFindActive) {
				if (mTextTitle != null) {
					mSearchBackup = mTextTitle.getText();
					mTextTitle.setText(MainUtil.getEditText(mFindEdit, false));
				}
				if (mTextImage != null) {
					mTextImage.setVisibility(8);
				}
				if (mFindView != null) {
					mFindView.setVisibility(8);
				}
				if (mFindEdit != null) {
					mFindEdit.post(new MainListRefreshRunnable(this));
				}
				animate = false;
			}
			if (animate) {
				if (mIconAdd != null && mShowAddButton) {
					if (mListType == 33) {
						MainUtil.startIconAnim(mContext, mIconAdd, R.anim.ic_rotate_out, true);
					} else {
						MainUtil.startIconAnim(mContext, mIconAdd, R.anim.ic_scale_out, true);
					}
				}
				if (mIconBook != null) {
					MainUtil.startIconAnim(mContext, mIconBook, R.anim.ic_scale_out, true);
				}
				if (mIconDelete != null) {
					MainUtil.startIconAnim(mContext, mIconDelete, R.anim.ic_scale_out, true);
				}
				if (mIconRefresh != null) {
					MainUtil.startIconAnim(mContext, mIconRefresh, R.anim.ic_scale_out, true);
				}
				if (mIconSearch != null) {
					MainUtil.startIconAnim(mContext, mIconSearch, R.anim.ic_scale_out, true);
				}
				if (mIconMenu != null) {
					MainUtil.startIconAnim(mContext, mIconMenu, R.anim.ic_rotate_out, true);
				}
				if (mIconHelp != null) {
					MainUtil.startIconAnim(mContext, mIconHelp, R.anim.ic_rotate_out, true);
				}
				if (mCountView != null) {
					MainUtil.startIconAnim(mContext, mCountView, R.anim.ic_scale_in, false);
				}
				if (mIconCheck != null) {
					MainUtil.startIconAnim(mContext, mIconCheck, R.anim.ic_rotate_in, false);
				}
			} else {
				if (mIconAdd != null && mShowAddButton) {
					mIconAdd.setVisibility(8);
				}
				if (mIconBook != null) {
					mIconBook.setVisibility(8);
				}
				if (mIconDelete != null) {
					mIconDelete.setVisibility(8);
				}
				if (mIconRefresh != null) {
					mIconRefresh.setVisibility(8);
				}
				if (mIconSearch != null) {
					mIconSearch.setVisibility(8);
				}
				if (mIconMenu != null) {
					mIconMenu.setVisibility(8);
				}
				if (mIconHelp != null) {
					mIconHelp.setVisibility(8);
				}
				if (mCountView != null) {
					mCountView.setVisibility(0);
				}
				if (mIconCheck != null) {
					mIconCheck.setVisibility(0);
				}
			}
			// Type 13 uses a floating add button instead of the bottom bar, built once for
			// editable lists.
			if (mListType == 13) {
				if (mIsEditable && mListFrame != null && mFloatingAdd == null) {
					mFloatingAdd = (FloatingImage) LayoutInflater.from(mContext)
							.inflate(R.layout.fab_cast, mListFrame, false);
					// Inserted at childCount - 1 so the frame's last child stays drawn above it:
					// with 3 children the button goes to index 2, and an empty frame gives 0.
					// Gravity 8388693 is BOTTOM | END.
					int index = mListFrame.getChildCount() - 1;
					if (index < 0) {
						index = 0;
					}
					int size = MainApp.FAB_SIZE;
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
					params.gravity = 8388693;
					mListFrame.addView(mFloatingAdd, index, params);
					mFloatingAdd.setOnClickListener(new MainListView$35(this));
				}
				if (mFloatingAdd != null) {
					mFloatingAdd.show(animate);
				}
			} else {
				initBottomView();
				showBottomView(animate);
			}
		} else {
			if (mIsFindActive) {
				if (mTextTitle != null) {
					mTextTitle.setText(mSearchBackup);
				}
				if (mTextImage != null) {
					mTextImage.setVisibility(0);
				}
				if (mFindView != null) {
					mFindView.setVisibility(0);
				}
				animate = false;
			}
			if (animate) {
				if (mIconAdd != null && mShowAddButton) {
					if (mListType == 33) {
						MainUtil.startIconAnim(mContext, mIconAdd, R.anim.ic_rotate_in, false);
					} else {
						MainUtil.startIconAnim(mContext, mIconAdd, R.anim.ic_scale_in, false);
					}
				}
				if (mIconBook != null) {
					MainUtil.startIconAnim(mContext, mIconBook, R.anim.ic_scale_in, false);
				}
				if (mIconDelete != null) {
					MainUtil.startIconAnim(mContext, mIconDelete, R.anim.ic_scale_in, false);
				}
				if (mIconRefresh != null) {
					MainUtil.startIconAnim(mContext, mIconRefresh, R.anim.ic_scale_in, false);
				}
				if (mIconSearch != null) {
					MainUtil.startIconAnim(mContext, mIconSearch, R.anim.ic_scale_in, false);
				}
				if (mIconMenu != null) {
					MainUtil.startIconAnim(mContext, mIconMenu, R.anim.ic_rotate_in, false);
				}
				if (mIconHelp != null) {
					MainUtil.startIconAnim(mContext, mIconHelp, R.anim.ic_rotate_in, false);
				}
				if (mCountView != null) {
					MainUtil.startIconAnim(mContext, mCountView, R.anim.ic_scale_out, true);
				}
				if (mIconCheck != null) {
					MainUtil.startIconAnim(mContext, mIconCheck, R.anim.ic_rotate_out, true);
				}
			} else {
				if (mIconAdd != null && mShowAddButton) {
					mIconAdd.setVisibility(0);
				}
				if (mIconBook != null) {
					mIconBook.setVisibility(0);
				}
				if (mIconDelete != null) {
					mIconDelete.setVisibility(0);
				}
				if (mIconRefresh != null) {
					mIconRefresh.setVisibility(0);
				}
				if (mIconSearch != null) {
					mIconSearch.setVisibility(0);
				}
				if (mIconMenu != null) {
					mIconMenu.setVisibility(0);
				}
				if (mIconHelp != null) {
					mIconHelp.setVisibility(0);
				}
				if (mCountView != null) {
					mCountView.setVisibility(8);
				}
				if (mIconCheck != null) {
					mIconCheck.setVisibility(8);
				}
			}
			if (mListType == 13) {
				if (mFloatingAdd != null) {
					mFloatingAdd.hide(animate);
				}
			} else {
				hideBottomView(animate);
			}
		}
	}

	/**
	 * When the header is slid off and the list scrolls back within one header height of the top,
	 * say offset 30 with headerHeight 56, the header slides back in.
	 */
	public final void onScrolled() {
		if (mHeaderView == null) {
			return;
		}
		// Zero translation means the header is already fully shown.
		if (Float.compare(mHeaderView.getTranslationY(), 0.0F) == 0) {
			return;
		}
		if (mExpandView.computeVerticalScrollOffset() < MainApp.headerHeight) {
			showHeader();
		}
	}

	/**
	 * Does nothing before openFindView builds the bar; after that the close, clear and back views
	 * are used without checks.
	 */
	public final void setFindViewTheme() {
		if (mFindView == null) {
			return;
		}
		if (MainApp.isDarkMode) {
			mFindView.setBackgroundColor(Color.BLACK);
			mFindEdit.setTextColor(-328966);
			mIconFindClose.setImageResource(R.drawable.outline_chevron_left_dark_24);
			mIconFindClear.setImageResource(R.drawable.outline_highlight_off_dark_18);
			mIconFindClose.setBgPreColor(-12632257);
			mIconFindClear.setBgPreColor(-12632257);
		} else {
			mFindView.setBackgroundColor(-855310);
			mFindEdit.setTextColor(Color.BLACK);
			mIconFindClose.setImageResource(R.drawable.outline_chevron_left_black_24);
			mIconFindClear.setImageResource(R.drawable.outline_highlight_off_black_18);
			mIconFindClose.setBgPreColor(-2039584);
			mIconFindClear.setBgPreColor(-2039584);
		}
		mFindBackView.setBackColor(MainApp.isDarkMode ? -14606047 : -1);
	}

	/**
	 * Acts only on a disabled rename button with exactly one checked item; enables it unless that
	 * item's fileType is something other than 3 or 5, so fileType 4 keeps it disabled. A null or
	 * empty checked list, or a null item, enables it.
	 */
	public final void updateRenameButton() {
		if (mBottomView != null) {
			if (mListAdapter != null && mListAdapter.isSelect) {
				if (mTextRename != null && !mTextRename.isEnabled()) {
					MainListAdapter listAdapter = mListAdapter;
					int count = listAdapter.checkCount;
					boolean enabled = true;
					if (count != 1) {
						return;
					}
					List<MainItem.ChildItem> list = listAdapter.getCheckedItems();
					if (list != null && !list.isEmpty()) {
						MainItem.ChildItem item = list.get(0);
						if (item != null) {
							int fileType = item.fileType;
							if (fileType != 3 && fileType != 5) {
								enabled = false;
							}
						}
					}
					setLineEnabled(mTextRename, enabled);
				}
			}
		}
	}

	/**
	 * Group 0 jumps to the top right away and posts the rest; other groups post a runnable 200 ms
	 * later, capturing mListPadTop at call time. Negative group positions and a missing list or
	 * adapter do nothing.
	 */
	public final void scrollToPosition(int groupPos, int position, boolean animate, boolean isSave) {
		int padTop = mListPadTop;
		if (mExpandView != null && mListAdapter != null && groupPos >= 0) {
			if (groupPos == 0) {
				mExpandView.setSelection(0);
				mExpandView.post(new MainListRefreshTask(this, isSave, animate, position));
			} else {
				mExpandView.postDelayed(new MainListScrollRunnable(this, groupPos, padTop, isSave, animate, position),
						200L);
			}
		}
	}

	/**
	 * Sets each bottom button from the checked count: delete, update and extract need at least
	 * one, edit needs exactly one, and share needs exactly one for types 32 and 33 or at least one
	 * elsewhere. Rename needs exactly one; for type 29 that item must also have fileType 3 or 5,
	 * so a single checked item of fileType 4 disables it.
	 */
	public final void updateBottomButtons() {
		if (mBottomView != null) {
			MainListAdapter listAdapter = mListAdapter;
			if (listAdapter != null && listAdapter.isSelect) {
				int count = listAdapter.checkCount;
				boolean single = true;
				boolean canRename = false;
				boolean hasCheck;
				if (count > 0) {
					hasCheck = true;
				} else {
					hasCheck = false;
				}
				if (count != 1) {
					single = false;
				}
				List<MainItem.ChildItem> list;
				MainItem.ChildItem item;
				int fileType;
				if (mListType != 29 || !single || (list = listAdapter.getCheckedItems()) == null
						|| list.isEmpty() || (item = list.get(0)) == null
						|| (fileType = item.fileType) == 3 || fileType == 5) {
					canRename = single;
				}
				setLineEnabled(mTextUpdate, hasCheck);
				setLineEnabled(mTextDelete1, hasCheck);
				setLineEnabled(mTextDelete2, hasCheck);
				setLineEnabled(mTextEdit, single);
				setLineEnabled(mTextRename, canRename);
				setLineEnabled(mTextExtract, hasCheck);
				int listType = mListType;
				if (listType != 32 && listType != 33) {
					setLineEnabled(mTextShare, hasCheck);
				} else {
					setLineEnabled(mTextShare, single);
				}
			}
		}
	}

	/**
	 * Focuses the child at an adapter position: clears focus when nothing is there, otherwise
	 * records it, expands groups with mIsLoadNeeded raised so the focus group opens, and scrolls
	 * to its list position. Returns whether an item was found.
	 */
	public final boolean selectChildItem(int position, boolean animate) {
		if (mListAdapter == null) {
			return false;
		}
		MainItem.ChildItem item = mListAdapter.getChildItem(position);
		if (item == null) {
			mFocusItemId = -1;
			mFocusPosition = -1;
			mListAdapter.setFocus(-1, animate);
			return false;
		}
		mIsLoadNeeded = true;
		// mFocusItemId takes the group index, which expandGroups compares with each group
		// position.
		mFocusItemId = item.groupIndex;
		mFocusPosition = position;
		mListAdapter.setFocus(position, animate);
		expandGroups(null);
		scrollToPosition(mListAdapter.toListPosition(position), position, animate, false);
		mIsLoadNeeded = false;
		return true;
	}

	/**
	 * Repositions the sticky header for the current header translation; when animating and its
	 * visibility changed, it slides by its own height over 300 ms, down into place when it
	 * appears, up and then GONE when it disappears.
	 */
	public final void updateHeaderVisibility(boolean animate) {
		if (mHeaderView != null) {
			if (mGroupHeader != null) {
				if (!animate) {
					setGroupHeaderPos(mHeaderView.getTranslationY(), false);
					return;
				}
				boolean wasVisible = mGroupHeader.getVisibility() == 0;
				setGroupHeaderPos(mHeaderView.getTranslationY(), false);
				boolean isVisible = mGroupHeader.getVisibility() == 0;
				if (wasVisible == isVisible) {
					return;
				}
				float translationY = mGroupHeader.getTranslationY();
				float height = getGroupHeaderHeight();
				if (isVisible) {
					mGroupHeader.setTranslationY(translationY - height);
					mGroupHeader.animate().translationY(translationY).setDuration(300L).setListener(null).start();
				} else {
					// setGroupHeaderPos has just hidden it, so it is shown again for the upward
					// slide; the end listener hides it only if no group took the header meanwhile.
					mGroupHeader.setVisibility(0);
					mGroupHeader.setTranslationY(translationY);
					mGroupHeader.animate().translationY(translationY - height).setDuration(300L)
							.setListener(new Animator.AnimatorListener() {
								@Override
								public final void onAnimationCancel(Animator animator) {
								}

								@Override
								public final void onAnimationEnd(Animator animator) {
									if (mHeaderGroupPos != -1) {
										return;
									}
									if (mGroupHeader != null) {
										mGroupHeader.setVisibility(8);
									}
								}

								@Override
								public final void onAnimationRepeat(Animator animator) {
								}

								@Override
								public final void onAnimationStart(Animator animator) {
								}
							}).start();
				}
			}
		}
	}

	/**
	 * Places the sticky group header. It hides and resets to -1 when the list is at offset 0, when
	 * finding or not grouped, or when the row under the header line belongs to no expanded group.
	 * A non-animated call also cancels mHeaderAnimator.
	 */
	public final void setGroupHeaderPos(float translationY, boolean isAnim) {
		if (mHeaderView != null) {
			if (mGroupHeader != null && mExpandView != null) {
				mGroupHeader.animate().cancel();
				if (!mIsFindActive && PrefUtil.isGroupList(mListType)) {
					if (!isAnim) {
						if (mHeaderAnimator != null) {
							mHeaderAnimator.cancel();
							mHeaderAnimator = null;
						}
					}
					if (mExpandView.computeVerticalScrollOffset() == 0) {
						mGroupHeader.setVisibility(8);
						setChildCorner(mHeaderGroupPos, true);
						mHeaderGroupPos = -1;
						return;
					}
					// 헤더 아래 위치에 걸친 항목의 그룹을 찾는다
					float top = mHeaderView.getTranslationY() + mListPadTop;
					int childCount = mExpandView.getChildCount();
					int index = 0;
					int groupPos;
					while (true) {
						if (index >= childCount) {
							groupPos = -1;
							index = -1;
							break;
						}
						View childAt = mExpandView.getChildAt(index);
						if (childAt != null) {
							Object tag = childAt.getTag();
							if (tag != null) {
								float y = childAt.getY();
								if (!mIsListPadded) {
									y += (float) mListPadTop;
								}
								float bottom = childAt.getHeight() + y;
								if (!(y > top) && !(bottom <= top)) {
									if (tag instanceof MainListAdapter.GroupHolder) {
										groupPos = ((MainListAdapter.GroupHolder) tag).groupPosition;
										break;
									}
									if (tag instanceof MainListAdapter.ChildHolder) {
										groupPos = ((MainListAdapter.ChildHolder) tag).groupPosition;
										break;
									}
									groupPos = -1;
									break;
								}
							}
						}
						index++;
					}
					if (groupPos != -1 && mExpandView.isGroupExpanded(groupPos)) {
						// The header sits at the translationY argument plus mListPadTop but is
						// pushed up by the next group row: with height 60 and the next group at y
						// 90, limit 30 caps a headerY of 50 at 30. shadow equals SHADOW_SIZE while
						// the header is being pushed and is smaller, often negative, when the next
						// group is farther down; the search runs only when a next row and a next
						// group exist.
						float headerY = translationY + mListPadTop;
						float shadow = 0.0F;
						int next = index + 1;
						if (next < childCount && groupPos + 1 < mListAdapter.getGroupCount()) {
							for (; next < childCount; next++) {
								View childAt = mExpandView.getChildAt(next);
								if (childAt != null) {
									Object tag = childAt.getTag();
									if (tag != null && tag instanceof MainListAdapter.GroupHolder) {
										float y = childAt.getY();
										if (!mIsListPadded) {
											y += (float) mListPadTop;
										}
										float height = getGroupHeaderHeight();
										float limit = y - height;
										if (headerY > limit) {
											headerY = limit;
										}
										shadow = height + headerY + MainApp.SHADOW_SIZE - y;
										break;
									}
								}
							}
						}
						mGroupHeader.setTranslationY(headerY);
						mGroupHeader.setShadowBottom(shadow);
						// Rebinding happens only when the group changes, so scrolling within one
						// group just moves the view.
						if (mHeaderGroupPos != groupPos) {
							mHeaderGroupPos = groupPos;
							bindGroupHeader(groupPos, false);
						}
						return;
					}
					mGroupHeader.setVisibility(8);
					setChildCorner(mHeaderGroupPos, true);
					mHeaderGroupPos = -1;
					return;
				}
				mGroupHeader.setVisibility(8);
				setChildCorner(mHeaderGroupPos, true);
				mHeaderGroupPos = -1;
				return;
			}
		}
		mHeaderGroupPos = -1;
	}

	/**
	 * Rebinds the header's current group only while it is shown, for example after check changes.
	 */
	public final void refreshGroupHeader(boolean animate) {
		if (mHeaderGroupPos != -1) {
			if (mGroupHeader != null && mGroupHeader.getVisibility() == 0) {
				bindGroupHeader(mHeaderGroupPos, animate);
			}
		}
	}

	/**
	 * Fills the sticky header with the adapter's group: title, count, a flip icon for the checked
	 * state, and more or check buttons depending on which adapter listeners exist and on selection
	 * mode, plus tap to expand or collapse and, for editable lists, long press to check. Hides it
	 * and resets to -1 when find is on, the list is not grouped, the group is missing, or it is of
	 * viewType 1 or untitled.
	 */
	public final void bindGroupHeader(final int groupPos, boolean animate) {
		if (mGroupHeader != null && groupPos != -1) {
			boolean findActive = mIsFindActive;
			boolean showCheck = true;
			if (!findActive && PrefUtil.isGroupList(mListType)) {
				MainItem.GroupItem group = mListAdapter.getGroup(groupPos);
				if (group == null) {
					mGroupHeader.setVisibility(8);
					setChildCorner(mHeaderGroupPos, true);
					mHeaderGroupPos = -1;
					return;
				}
				MainListAdapter.GroupHolder holder = mGroupHolder;
				int darkText = -328966;
				if (holder == null) {
					holder = new MainListAdapter.GroupHolder();
					// If the layout lacks icon_layout the holder is not kept and nothing is bound.
					if ((holder.iconLayout = mGroupHeader.findViewById(R.id.icon_layout)) == null) {
						return;
					}
					holder.itemBack = (MyRoundImage) mGroupHeader.findViewById(R.id.item_back);
					holder.itemIcon = (MyButtonCheck) mGroupHeader.findViewById(R.id.item_icon);
					holder.textLayout = mGroupHeader.findViewById(R.id.text_layout);
					holder.nameView = (TextView) mGroupHeader.findViewById(R.id.item_name);
					holder.sizeView = (TextView) mGroupHeader.findViewById(R.id.item_size);
					holder.buttonLayout = mGroupHeader.findViewById(R.id.button_layout);
					holder.moreView = (MyButtonImage) mGroupHeader.findViewById(R.id.item_more);
					holder.checkView = (MyButtonCheck) mGroupHeader.findViewById(R.id.item_check);
					if (mIsGroupDark = MainApp.isDarkMode) {
						holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_black);
						holder.sizeView.setTextColor(-328966);
						holder.moreView.setImageResource(R.drawable.outline_more_vert_dark_24);
					} else {
						holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_gray);
						holder.sizeView.setTextColor(-10395295);
						holder.moreView.setImageResource(R.drawable.outline_more_vert_black_24);
					}
					mGroupHolder = holder;
				}
				boolean isDark = MainApp.isDarkMode;
				if (mIsGroupDark != isDark) {
					mIsGroupDark = isDark;
					if (isDark) {
						holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_black);
						holder.sizeView.setTextColor(-328966);
						holder.moreView.setImageResource(R.drawable.outline_more_vert_dark_24);
					} else {
						holder.textLayout.setBackgroundResource(R.drawable.selector_list_back_gray);
						holder.sizeView.setTextColor(-10395295);
						holder.moreView.setImageResource(R.drawable.outline_more_vert_black_24);
					}
				}
				boolean checked = mListAdapter.isGroupChecked(groupPos);
				// textLayout's activated state holds the last bound check state, so an animated
				// refresh with the same check and a check box already matching selection mode has
				// nothing to redraw; if only the check box visibility differs, it rebinds without
				// animation.
				if (animate && checked == holder.textLayout.isActivated()) {
					if ((holder.checkView.getVisibility() == 0) == mListAdapter.isSelect) {
						return;
					}
					animate = false;
				}
				holder.iconLayout.setVisibility(8);
				holder.textLayout.setVisibility(8);
				holder.buttonLayout.setVisibility(8);
				holder.sizeView.setVisibility(8);
				if (group.viewType != 1 && !TextUtils.isEmpty(group.title)) {
					holder.iconLayout.setVisibility(0);
					holder.itemIcon.setBgNorColor(-5854742);
					holder.itemIcon.setChecked(false, false);
					if (animate) {
						Animator animator;
						if (checked) {
							animator = MainUtil.getFlipAnimator(holder.itemIcon, holder.itemBack);
						} else {
							animator = MainUtil.getFlipAnimator(holder.itemBack, holder.itemIcon);
						}
						if (animator != null) {
							// The end listener reads the check state of whichever group the header
							// shows by then, since the header may have moved to another group
							// during the flip.
							animator.addListener(new Animator.AnimatorListener() {
								@Override
								public final void onAnimationCancel(Animator animator) {
								}

								@Override
								public final void onAnimationEnd(Animator animator) {
									if (mListAdapter != null && mGroupHolder != null) {
										if (mListAdapter.isGroupChecked(mHeaderGroupPos)) {
											mGroupHolder.itemIcon.setVisibility(4);
											mGroupHolder.itemBack.setScaleX(1.0F);
											mGroupHolder.itemBack.setVisibility(0);
										} else {
											mGroupHolder.itemBack.setVisibility(4);
											mGroupHolder.itemIcon.setScaleX(1.0F);
											mGroupHolder.itemIcon.setVisibility(0);
										}
									}
								}

								@Override
								public final void onAnimationRepeat(Animator animator) {
								}

								@Override
								public final void onAnimationStart(Animator animator) {
								}
							});
							animator.start();
						}
					} else if (checked) {
						holder.itemIcon.setVisibility(4);
						holder.itemBack.setScaleX(1.0F);
						holder.itemBack.setVisibility(0);
					} else {
						holder.itemBack.setVisibility(4);
						holder.itemIcon.setScaleX(1.0F);
						holder.itemIcon.setVisibility(0);
					}
					holder.textLayout.setVisibility(0);
					holder.nameView.setText(group.title);
					holder.nameView.setSingleLine(PrefUtil.isSingleLine(mListType));
					// The group holding the adapter's focused child gets the focus color only when
					// PrefUtil.isFocusColor allows it for this type.
					if (groupPos == mListAdapter.getGroupIndex(mListAdapter.focusPos)) {
						if (PrefUtil.isFocusColor(mListType)) {
							holder.nameView.setTextColor(-769226);
						} else {
							holder.nameView.setTextColor(!MainApp.isDarkMode ? Color.BLACK : darkText);
						}
					} else {
						holder.nameView.setTextColor(!MainApp.isDarkMode ? Color.BLACK : darkText);
					}
					if (PrefUtil.isShowCount(mListType)) {
						// A count above 1 uses the items string and 0 or 1 uses item, appended
						// straight after the number.
						holder.sizeView.setText(new StringBuilder().append(group.count)
								.append(mMainActivity.getString(group.count > 1 ? R.string.items : R.string.item))
								.toString());
						holder.sizeView.setVisibility(0);
					}
					MainListAdapter listAdapter = mListAdapter;
					MainListAdapter.ListMoreListener moreListener = listAdapter.moreListener;
					MainListAdapter.ListRectListener rectListener = listAdapter.rectListener;
					boolean showMore;
					// Without a more listener and a rect listener neither button appears.
					if (moreListener == null && rectListener == null) {
						showMore = false;
						showCheck = false;
					} else {
						boolean isSelect = listAdapter.isSelect;
						holder.buttonLayout.setVisibility(0);
						holder.buttonLayout.setOnTouchListener(new MainListView$45(isSelect));
						if (moreListener != null && !isSelect) {
							holder.moreView.setVisibility(0);
							holder.moreView.setTag(Integer.valueOf(groupPos));
							holder.moreView.setOnClickListener(new View.OnClickListener() {
								@Override
								public final void onClick(View view) {
									if (mListAdapter == null) {
										return;
									}
									MainListAdapter.ListMoreListener listener = mListAdapter.moreListener;
									if (listener != null) {
										listener.onMoreClick(view, (Integer) view.getTag());
									}
								}
							});
							showMore = true;
						} else {
							showMore = false;
						}
						// The check box appears only in selection mode with a rect listener; its
						// clicks go through onGroupLongClick, which toggles the group check.
						if (rectListener != null && isSelect) {
							holder.checkView.setVisibility(0);
							holder.checkView.setChecked(checked, animate);
							holder.checkView.setTag(Integer.valueOf(groupPos));
							holder.checkView.setOnClickListener(new View.OnClickListener() {
								@Override
								public final void onClick(View view) {
									if (mListAdapter == null) {
										return;
									}
									MainListAdapter.ListRectListener listener = mListAdapter.rectListener;
									if (listener != null) {
										MainListView.onGroupLongClick(MainListView.this, (Integer) view.getTag());
									}
								}
							});
						} else {
							showCheck = false;
						}
					}
					if (!showMore) {
						holder.moreView.setVisibility(8);
					}
					if (!showCheck) {
						holder.checkView.setVisibility(8);
					}
					holder.textLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							ExpandableListView expandView = mExpandView;
							if (expandView == null) {
								return;
							}
							if (mListAdapter != null) {
								// pendingExpand is set on the adapter before the group is expanded
								// or collapsed.
								mListAdapter.pendingExpand = true;
							}
							if (expandView.isGroupExpanded(groupPos)) {
								if (mExpandView != null) {
									// 접을 때 고정 헤더 위치만큼 스크롤 보정
									int offset = 0;
									if (mGroupHeader != null && mGroupHeader.getVisibility() == 0) {
										int childCount = mExpandView.getChildCount();
										for (int i = 0; i < childCount; i++) {
											View childAt = mExpandView.getChildAt(i);
											if (childAt != null) {
												Object tag = childAt.getTag();
												if (tag != null && tag instanceof MainListAdapter.ChildHolder
														&& ((MainListAdapter.ChildHolder) tag).groupPosition == groupPos) {
													float y = childAt.getY();
													float top = !mIsListPadded ? y + mListPadTop : y;
													offset = Math.round(mGroupHeader.getTranslationY()
															+ getGroupHeaderHeight() - top);
													break;
												}
											}
										}
									}
									mExpandView.collapseGroupAt(groupPos, offset);
								}
							} else {
								mExpandView.expandGroupAt(groupPos);
							}
						}
					});
					if (mIsEditable) {
						holder.textLayout.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public final boolean onLongClick(View view) {
								return MainListView.onGroupLongClick(MainListView.this, groupPos);
							}
						});
					}
					// Stored as the comparison value for the next animated bind; showing the
					// header then stops rounding the bottom corners of this group's visible
					// children.
					holder.textLayout.setActivated(checked);
					mGroupHeader.setVisibility(0);
					setChildCorner(mHeaderGroupPos, false);
					return;
				}
				mGroupHeader.setVisibility(8);
				holder.moreView.setVisibility(8);
				holder.checkView.setVisibility(8);
				setChildCorner(mHeaderGroupPos, true);
				mHeaderGroupPos = -1;
				return;
			}
			mGroupHeader.setVisibility(8);
			setChildCorner(mHeaderGroupPos, true);
			mHeaderGroupPos = -1;
			return;
		}
		mHeaderGroupPos = -1;
	}

	public final void onTouchEnded(MotionEvent event) {
		if (event != null && mScrollBar != null) {
			int action = event.getActionMasked();
			// Action 1 is ACTION_UP and 3 is ACTION_CANCEL; either is passed to the scroll bar as
			// onTouchUp.
			if (action == 1 || action == 3) {
				mScrollBar.onTouchUp();
			}
		}
	}

	/**
	 * Recolors the list background and every header icon that exists for this type; missing icons
	 * are skipped.
	 */
	public final void setHeaderTheme() {
		if (mExpandView != null) {
			mExpandView.setBackColor(getBackColor());
		}
		if (MainApp.isDarkMode) {
			if (mTextTitle != null) {
				mTextTitle.setTextColor(-328966);
			}
			if (mCountView != null) {
				mCountView.setTextColor(-328966);
			}
			if (mIconBack != null) {
				mIconBack.setImageResource(R.drawable.outline_chevron_left_dark_24);
			}
			if (mTextImage != null) {
				mTextImage.setImageResource(R.drawable.outline_arrow_drop_down_dark_24);
			}
			if (mIconBook != null) {
				mIconBook.setImageResource(R.drawable.outline_star_list_dark_24);
			}
			if (mIconAdd != null) {
				mIconAdd.setImageResource(R.drawable.outline_add_dark_24);
			}
			if (mIconDelete != null) {
				mIconDelete.setImageResource(R.drawable.outline_delete_dark_24);
			}
			if (mIconRefresh != null) {
				mIconRefresh.setImageResource(R.drawable.outline_refresh_dark_24);
			}
			if (mIconSearch != null) {
				mIconSearch.setImageResource(R.drawable.outline_search_dark_24);
			}
			if (mIconMenu != null) {
				mIconMenu.setImageResource(R.drawable.outline_more_vert_dark_24);
			}
			if (mIconHelp != null) {
				mIconHelp.setImageResource(R.drawable.outline_help_outline_dark_24);
			}
		} else {
			if (mTextTitle != null) {
				mTextTitle.setTextColor(Color.BLACK);
			}
			if (mCountView != null) {
				mCountView.setTextColor(Color.BLACK);
			}
			if (mIconBack != null) {
				mIconBack.setImageResource(R.drawable.outline_chevron_left_black_24);
			}
			if (mTextImage != null) {
				mTextImage.setImageResource(R.drawable.outline_arrow_drop_down_black_24);
			}
			if (mIconBook != null) {
				mIconBook.setImageResource(R.drawable.outline_star_list_black_24);
			}
			if (mIconAdd != null) {
				mIconAdd.setImageResource(R.drawable.outline_add_black_24);
			}
			if (mIconDelete != null) {
				mIconDelete.setImageResource(R.drawable.outline_delete_black_24);
			}
			if (mIconRefresh != null) {
				mIconRefresh.setImageResource(R.drawable.outline_refresh_black_24);
			}
			if (mIconSearch != null) {
				mIconSearch.setImageResource(R.drawable.outline_search_black_24);
			}
			if (mIconMenu != null) {
				mIconMenu.setImageResource(R.drawable.outline_more_vert_black_24);
			}
			if (mIconHelp != null) {
				mIconHelp.setImageResource(R.drawable.outline_help_outline_black_24);
			}
		}
	}

	/**
	 * Visible height of the sticky header without its shadow strip. Before the first layout its
	 * height is 0, so it is measured unconstrained (0 is MeasureSpec.UNSPECIFIED); for example 72
	 * pixels with SHADOW_SIZE 8 gives 64.
	 */
	public final int getGroupHeaderHeight() {
		if (mGroupHeader == null) {
			return 0;
		}
		int height = mGroupHeader.getHeight();
		if (height == 0) {
			mGroupHeader.measure(0, 0);
			height = mGroupHeader.getMeasuredHeight();
		}
		return height - MainApp.SHADOW_SIZE;
	}

	/**
	 * Slides or sets the header's translation, with the target forced to 0 while mIsSelectInitial
	 * is false. Animated moves take 300 ms and run mHeaderAnimator from the current translation to
	 * the target for the sticky header; non-animated ones move both at once.
	 */
	public final void setHeaderTranslation(float translationY, boolean animate) {
		if (mHeaderView == null) {
			mHeaderGroupPos = -1;
			return;
		}
		if (!mIsSelectInitial) {
			translationY = 0.0F;
		}
		mHeaderView.animate().cancel();
		if (animate) {
			mHeaderView.animate().translationY(translationY).setDuration(300L).start();
			float startY = mHeaderView.getTranslationY();
			if (mHeaderView != null && mGroupHeader != null) {
				if (!mIsFindActive && PrefUtil.isGroupList(mListType)) {
					if (mHeaderAnimator != null) {
						mHeaderAnimator.cancel();
						mHeaderAnimator = null;
					}
					(mHeaderAnimator = ValueAnimator.ofFloat(startY, translationY)).setDuration(300L);
					mHeaderAnimator.addUpdateListener(new MainListView$42(this));
					mHeaderAnimator.addListener(new MainListView$43(this));
					mHeaderAnimator.start();
				} else {
					mGroupHeader.setVisibility(8);
					setChildCorner(mHeaderGroupPos, true);
					mHeaderGroupPos = -1;
				}
			} else {
				mHeaderGroupPos = -1;
			}
		} else {
			mHeaderView.setTranslationY(translationY);
			setGroupHeaderPos(translationY, animate);
		}
	}

	/**
	 * Grouped lists outside find mode use one background pair and flat lists another, each chosen
	 * by theme.
	 */
	public final int getBackColor() {
		if (!mIsFindActive && PrefUtil.isGroupList(mListType)) {
			return MainApp.isDarkMode ? Color.BLACK : -855310;
		}
		return MainApp.isDarkMode ? -14606047 : -1;
	}

	/**
	 * Checks everything when anything is unchecked, otherwise unchecks everything, so 3 of 5
	 * checked becomes 5 of 5; ignored while not ready or outside selection mode.
	 */
	public final void toggleSelectAll() {
		if (isNotReady()) {
			return;
		}
		if (mListAdapter != null && mListAdapter.isSelect) {
			boolean isAll = !mListAdapter.isAllChecked();
			mListAdapter.setAllChecked(isAll);
			updateItemCount();
			refreshSelect();
		}
	}

	/**
	 * Slides the bar down from its current translation to buttonSize plus SHADOW_SIZE over 200 ms,
	 * then resetBottomView hides it because selection has ended by then. An invisible bar is left
	 * alone and a bar already at the end value is just hidden. Calls during a hide are ignored; a
	 * running show is cancelled.
	 */
	public final void hideBottomView(boolean animate) {
		if (!animate) {
			resetBottomView();
			return;
		}
		if (mBottomView != null && mHideAnimator == null) {
			if (mShowAnimator != null) {
				mShowAnimator.cancel();
				mShowAnimator = null;
			}
			if (mBottomView.getVisibility() != 0) {
				return;
			}
			int start = Math.round(mBottomView.getTranslationY());
			int end = MainApp.buttonSize + MainApp.SHADOW_SIZE;
			if (start == end) {
				mBottomView.setVisibility(8);
				return;
			}
			(mHideAnimator = ValueAnimator.ofInt(start, end)).setDuration(200L);
			mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public final void onAnimationUpdate(ValueAnimator animator) {
					// Each frame checks mHideAnimator, so updates stop once a cancel has nulled
					// it.
					if (mHideAnimator != null) {
						if (mBottomView != null) {
							mBottomView.setTranslationY(((Integer) animator.getAnimatedValue()).intValue());
						}
					}
				}
			});
			mHideAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public final void onAnimationCancel(Animator animator) {
					if (mHideAnimator == null) {
						return;
					}
					mHideAnimator = null;
					resetBottomView();
				}

				@Override
				public final void onAnimationEnd(Animator animator) {
					if (mHideAnimator == null) {
						return;
					}
					mHideAnimator = null;
					resetBottomView();
				}

				@Override
				public final void onAnimationRepeat(Animator animator) {
				}

				@Override
				public final void onAnimationStart(Animator animator) {
				}
			});
			mHideAnimator.start();
		}
	}

	/**
	 * Expands groups after a load. Flat lists and find mode expand every group; grouped lists in
	 * collapsed mode collapse all. Otherwise empty groups collapse, groups in config.indexes
	 * expand up to that list's size, and the focus group expands while mIsLoadNeeded is set;
	 * others are left as they are. Indexes 0 and 2 with a position set open groups 0 and 2, and
	 * indexes are ignored when config.position is -1.
	 */
	public final void expandGroups(ListTask.ListTaskConfig config) {
		MainListAdapter listAdapter = mListAdapter;
		if (listAdapter == null) {
			return;
		}
		List<MainItem.GroupItem> groupList = listAdapter.groupList;
		if (groupList != null && !groupList.isEmpty()) {
			int index = 0;
			if (!mIsFindActive && PrefUtil.isGroupList(mListType)) {
				if (!mListAdapter.isExpand) {
					int size = groupList.size();
					for (; index < size; index++) {
						mExpandView.collapseGroup(index);
					}
					return;
				}
				List<Integer> expandList = null;
				int focusGroup;
				if (config != null) {
					expandList = config.indexes;
					focusGroup = config.position;
				} else {
					focusGroup = -1;
				}
				boolean hasList = expandList != null && focusGroup != -1;
				int expanded = 0;
				for (MainItem.GroupItem item : groupList) {
					// viewType 1 groups are never expanded or collapsed here but still advance the
					// index.
					if (item.viewType != 1) {
						if (item.count == 0) {
							mExpandView.collapseGroup(index);
						} else if (hasList) {
							if (expanded < expandList.size() && expandList.contains(index)) {
								mExpandView.expandGroup(index);
								expanded++;
							} else if (mIsLoadNeeded && mFocusItemId == index && mFocusPosition != -1) {
								mExpandView.expandGroup(index);
							}
						} else if (mIsLoadNeeded && mFocusItemId == index && mFocusPosition != -1) {
							mExpandView.expandGroup(index);
						}
					}
					index++;
				}
				return;
			}
			int size = groupList.size();
			for (; index < size; index++) {
				mExpandView.expandGroup(index);
			}
		}
	}

	/**
	 * Calls each of the 17 dismiss methods, matching the fields hasOpenDialog checks.
	 */
	public final void removeAllDialog() {
		dismissBookDialog();
		dismissSetSort();
		dismissFileDelete();
		dismissFileRename();
		dismissDeleteBook();
		dismissEditUrl();
		dismissSetFilter();
		dismissSeekFilter();
		dismissUpdateFilter();
		dismissWebView();
		dismissEditSearch();
		dismissEditMemo();
		dismissSetDown();
		dismissInfo();
		dismissSetHistory();
		dismissBottomDialog();
		dismissSetPms();
	}

	/**
	 * Shows the loading cover after delay and disables the list, or hides it and re-enables the
	 * list. Both paths clear the cover's activated flag, which stops a pending showCoverEffect
	 * runnable from hiding a loading cover.
	 */
	public final void setLoadingState(long delay, boolean show) {
		if (show) {
			if (mLoadView != null) {
				mLoadView.setActivated(false);
				mLoadView.show(true, 1.0F, delay);
			}
			if (mExpandView != null) {
				mExpandView.setEnabled(false);
			}
		} else {
			if (mLoadView != null) {
				mLoadView.setActivated(false);
				mLoadView.hide(false);
			}
			if (mExpandView != null) {
				mExpandView.setEnabled(true);
			}
		}
	}

	/**
	 * For types 32 and 33 a delete that raised the refresh flag is reported through onDeleteDone
	 * before the dialog is dismissed; the flag is cleared whether or not it fired.
	 */
	public final void dismissDeleteBook() {
		if (mIsDeleteBookRefresh) {
			int listType = mListType;
			if (listType == 32 || listType == 33) {
				if (mListener != null) {
					mListener.onDeleteDone();
				}
			}
		}
		mIsDeleteBookRefresh = false;
		if (mDeleteBookDialog != null && mDeleteBookDialog.isShowing()) {
			mDeleteBookDialog.dismiss();
		}
		mDeleteBookDialog = null;
	}

	/**
	 * Sets bottom rounding on visible child rows of viewType 0: with round false only rows of
	 * groupPos lose it and every other row keeps it; with round true all regain it. Paths are
	 * rebuilt only for rows whose value changes, and -1 does nothing.
	 */
	public final void setChildCorner(int groupPos, boolean round) {
		if (groupPos == -1) {
			return;
		}
		MainListAdapter listAdapter = mListAdapter;
		if (listAdapter != null) {
			ViewGroup listView = listAdapter.listView;
			if (listView != null) {
				int childCount = listView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View childAt = listAdapter.listView.getChildAt(i);
					if (childAt != null) {
						Object tag = childAt.getTag();
						if (tag != null && tag instanceof MainListAdapter.ChildHolder) {
							MainListAdapter.ChildHolder holder = (MainListAdapter.ChildHolder) tag;
							if (holder.viewType == 0) {
								MyListChild childView = holder.childView;
								if (childView != null) {
									boolean roundBottom;
									if (!round && holder.groupPosition == groupPos) {
										roundBottom = false;
									} else {
										roundBottom = true;
									}
									if (childView.roundBottom != roundBottom) {
										childView.roundBottom = roundBottom;
										childView.updatePath();
										childView.invalidateOutline();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public final void dismissEditMemo() {
		if (mEditMemoDialog != null && mEditMemoDialog.isShowing()) {
			mEditMemoDialog.dismiss();
		}
		mEditMemoDialog = null;
	}

	/**
	 * Slides the bar up to translation 0 over 200 ms. A hidden bar starts one bar height below and
	 * is made visible first; a visible bar starts from where it is, so a cancelled hide reverses
	 * from its current position. A bar already at 0 is left alone, and calls during a show are
	 * ignored.
	 */
	public final void showBottomView(boolean animate) {
		if (!animate) {
			resetBottomView();
			return;
		}
		if (mBottomView != null && mShowAnimator == null) {
			if (mHideAnimator != null) {
				mHideAnimator.cancel();
				mHideAnimator = null;
			}
			int start;
			if (mBottomView.getVisibility() == 0) {
				start = Math.round(mBottomView.getTranslationY());
				if (start == 0) {
					return;
				}
			} else {
				start = MainApp.buttonSize + MainApp.SHADOW_SIZE;
				mBottomView.setTranslationY(start);
				mBottomView.setVisibility(0);
			}
			(mShowAnimator = ValueAnimator.ofInt(start, 0)).setDuration(200L);
			mShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public final void onAnimationUpdate(ValueAnimator animator) {
					if (mShowAnimator != null) {
						if (mBottomView != null) {
							mBottomView.setTranslationY(((Integer) animator.getAnimatedValue()).intValue());
						}
					}
				}
			});
			mShowAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public final void onAnimationCancel(Animator animator) {
					if (mShowAnimator == null) {
						return;
					}
					mShowAnimator = null;
					resetBottomView();
				}

				@Override
				public final void onAnimationEnd(Animator animator) {
					if (mShowAnimator == null) {
						return;
					}
					mShowAnimator = null;
					resetBottomView();
				}

				@Override
				public final void onAnimationRepeat(Animator animator) {
				}

				@Override
				public final void onAnimationStart(Animator animator) {
				}
			});
			mShowAnimator.start();
		}
	}

	public final void dismissEditSearch() {
		if (mEditSearchDialog != null && mEditSearchDialog.isShowing()) {
			mEditSearchDialog.dismiss();
		}
		mEditSearchDialog = null;
	}

	/**
	 * Opens the search editor for item or a blank one with id 0 and search type 0. A save with an
	 * id above 0 marks search active and reloads that item.
	 */
	public final void showEditSearch(MainItem.ChildItem item) {
		if (mMainActivity == null) {
			return;
		}
		if (hasOpenDialog()) {
			return;
		}
		dismissEditSearch();
		int searchType;
		long id;
		String title;
		String path;
		if (item != null) {
			id = item.id;
			title = item.title;
			path = item.path;
			searchType = item.searchType;
		} else {
			id = 0L;
			title = null;
			path = null;
			searchType = 0;
		}
		(mEditSearchDialog = new DialogEditSearch(searchType, id, mMainActivity,
				new DialogWebBookEdit.BookEditListener() {
					@Override
					public final void onSaved(long savedId, String name, String url) {
						mIsSearchActive = savedId > 0L;
						reloadItem(savedId, false);
					}

					@Override
					public final Bitmap getIcon() {
						return null;
					}
				}, title, path)).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public final void onDismiss(DialogInterface dialog) {
						dismissEditSearch();
					}
				});
		mEditSearchDialog.show();
	}

	public final void dismissEditUrl() {
		if (mEditUrlDialog != null && mEditUrlDialog.isShowing()) {
			mEditUrlDialog.dismiss();
		}
		mEditUrlDialog = null;
	}

	/**
	 * A null item becomes a new item with id -1; an existing item without a path shows an empty
	 * toast instead. After an edit selection ends; a non-empty url clears the search and opens the
	 * filter-update dialog for that url, otherwise only the item reloads.
	 */
	public final void showEditUrl(MainItem.ChildItem item) {
		if (mMainActivity == null) {
			return;
		}
		if (hasOpenDialog()) {
			return;
		}
		dismissEditUrl();
		if (item == null) {
			item = new MainItem.ChildItem();
			item.id = -1L;
		} else if (TextUtils.isEmpty(item.path)) {
			MainUtil.showToast(mContext, R.string.empty);
			return;
		}
		(mEditUrlDialog = new DialogEditUrl(mMainActivity, mListType, item, new DialogEditUrl.EditUrlListener() {
			@Override
			public final void onUrlEdited(long id, String url, String title) {
				setSelectMode(-1, false, false, true);
				dismissEditUrl();
				if (!TextUtils.isEmpty(url)) {
					clearSearch();
					MainListView.openUpdateFilter(MainListView.this, null, url, title, id);
				} else {
					reloadItem(id, false);
				}
			}
		})).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialog) {
				dismissEditUrl();
			}
		});
		mEditUrlDialog.show();
	}

	/**
	 * Reloads only if the refresh flag was raised and the shown flag cleared since showFileDelete;
	 * see mIsFileDeleteRefresh.
	 */
	public final void dismissFileDelete() {
		if (!mIsFileDeleteShown && mIsFileDeleteRefresh) {
			if (mListAdapter != null) {
				mListAdapter.reloadData();
			}
		}
		mIsFileDeleteRefresh = false;
		mIsFileDeleteShown = false;
		if (mFileDeleteDialog != null && mFileDeleteDialog.isShowing()) {
			mFileDeleteDialog.dismiss();
		}
		mFileDeleteDialog = null;
	}

	/**
	 * Opens a book list whose type derives from this one: 1 gives 14, 2 gives 15, 3 gives 16, and
	 * 23 gives 24 with the user-filter title; other types leave the config's type at 0. The
	 * listener receives the dialog on open and null on dismiss, and type 23 reloads through
	 * clearSearch on dismiss.
	 */
	public final void showListBook() {
		if (mMainActivity == null) {
			return;
		}
		if (hasOpenDialog()) {
			return;
		}
		dismissBookDialog();
		ListViewConfig config = new ListViewConfig();
		int listType = mListType;
		if (listType == 1) {
			config.listType = 14;
		} else if (listType == 2) {
			config.listType = 15;
		} else if (listType == 3) {
			config.listType = 16;
		} else if (listType == 23) {
			config.listType = 24;
			config.titleResId = R.string.user_filter;
		}
		(mBookDialog = new DialogListBook(mMainActivity, config, null, new DialogListBook.ListBookListener() {
			@Override
			public final void onItemAction(int position, MainItem.ChildItem item, int type) {
				dismissBookDialog();
				if (mListener != null) {
					mListener.onBookSelect(type, item, true);
				}
			}

			@Override
			public final void onAddBook() {
			}
		})).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialog) {
				dismissBookDialog();
				if (mListener != null) {
					mListener.onBookSelected(null);
				}
				if (mListType == 23) {
					clearSearch();
				}
			}
		});
		if (mListener != null) {
			mListener.onBookSelected(mBookDialog);
		}
		mBookDialog.show();
	}

	public final void dismissFileRename() {
		if (mIsFileRenameRefresh) {
			if (mListAdapter != null) {
				mListAdapter.reloadData();
			}
		}
		mIsFileRenameRefresh = false;
		if (mFileRenameDialog != null && mFileRenameDialog.isShowing()) {
			mFileRenameDialog.dismiss();
		}
		mFileRenameDialog = null;
	}

	/**
	 * Choosing at least one filter opens the filter-update dialog for them; an empty choice just
	 * closes.
	 */
	public final void showFilterList(boolean isUpdate) {
		if (mMainActivity == null) {
			return;
		}
		if (hasOpenDialog()) {
			return;
		}
		dismissSetFilter();
		(mSetFilterDialog = new DialogSetFilter(mMainActivity, isUpdate, new DialogSetFilter.SetFilterListener() {
			@Override
			public final void onSelected(ArrayList list) {
				dismissSetFilter();
				if (list != null && !list.isEmpty()) {
					MainListView.openUpdateFilter(MainListView.this, list, null, null, -1L);
				}
			}
		})).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialog) {
				dismissSetFilter();
			}
		});
		mSetFilterDialog.show();
	}

	public final void dismissBottomDialog() {
		if (mBottomDialog != null && mBottomDialog.isShowing()) {
			mBottomDialog.dismiss();
		}
		mBottomDialog = null;
	}

	/**
	 * Shows the cover's done state and hides it 1.5 seconds later, but only if the cover is still
	 * activated, so a loading cover shown meanwhile by setLoadingState stays up.
	 */
	public final void showCoverEffect() {
		if (mLoadView == null) {
			return;
		}
		mLoadView.setActivated(true);
		mLoadView.showDone();
		mLoadView.postDelayed(new Runnable() {
			@Override
			public final void run() {
				if (mLoadView != null && mLoadView.isActivated()) {
					mLoadView.setActivated(false);
					mLoadView.hide(false);
				}
			}
		}, 1500L);
	}

	public final void dismissInfo() {
		if (mInfoDialog != null && mInfoDialog.isShowing()) {
			mInfoDialog.dismiss();
		}
		mInfoDialog = null;
	}

	/**
	 * Slides a shifted header back to 0 with animation; a header already at 0 is left alone.
	 */
	public final void showHeader() {
		if (mHeaderView == null) {
			return;
		}
		if (Float.compare(mHeaderView.getTranslationY(), 0.0F) != 0) {
			setHeaderTranslation(0.0F, true);
		}
	}

	public final void dismissBookDialog() {
		if (mBookDialog != null && mBookDialog.isShowing()) {
			mBookDialog.dismiss();
		}
		mBookDialog = null;
	}

	/**
	 * Construction settings read once by the constructor; headerOffset becomes mListPadTop and
	 * titleResId is applied only when positive.
	 */
	public static class ListViewConfig {
		public int listType;
		public boolean isSingleDelete;
		public boolean isCompact;
		public boolean isSimpleHeader;
		public RelativeLayout rootLayout;
		public int titleResId;
		public int headerOffset;
		public boolean hasFooter;
		public boolean showAddButton;
		public boolean hasCustomTitle;
		public boolean isEditable;
		public boolean isSecret;
	}
}
