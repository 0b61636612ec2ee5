/*
 * Shows a full-screen dialog listing saved entries through MainListView and forwards the list's
 * callbacks to a ListBookListener. The list type in config.listType decides which popup-menu items
 * appear, which table findBookId searches, and whether the first search uses the path. New entries
 * come from direct input, from the site or page of the current path, or, for type 23, from a
 * picked text file, a user filter or a filter list. A picked file returns through
 * handleFileResult. That method stores or refreshes the file's row on a worker thread, then
 * reloads the list on the UI thread through mStatusView.post. dismiss releases the list view and
 * nulls the fields, and the callbacks check those fields for null before using them.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.PopupMenu;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyStatusRelative;

import java.util.Locale;

/**
 * mType is fixed in the constructor and read again by every menu decision and database lookup, so
 * one dialog serves a single list type for its whole life.
 */
public class DialogListBook extends Dialog
{
	public static final int INVALID_TYPE = 0;

	public MainActivity mActivity;
	public Context mContext;
	/**
	 * Cleared in dismiss, and each list callback checks it for null before forwarding.
	 */
	public ListBookListener mListener;

	public MyStatusRelative mStatusView;
	public MainListView mListView;

	public int mType;
	/**
	 * Holds the cleaned URL of the page the dialog was opened for, which is the source for the
	 * add-site and add-page menu items.
	 */
	public String mPath;
	/**
	 * Holds the popup currently shown, or null; onViewSelected opens no second popup while it is
	 * set, and the popup's dismiss listener clears it.
	 */
	public PopupMenu mMenuPopup;

	/**
	 * Checked items arrive through onItemAction with the checked count as position and action 2,
	 * while other list actions arrive with position -1.
	 */
	public interface ListBookListener
	{
		void onAddBook();

		void onItemAction(int position, MainItem.ChildItem item, int action);
	}

	public DialogListBook(MainActivity activity, MainListView.ListViewConfig config,
						  String path, ListBookListener listener)
	{
		super(activity, R.style.DialogFullTheme);
		// Brightness is applied to this dialog's own window, so it holds only while the dialog is
		// open.
		if (PrefPdf.useBright) {
			MainUtil.setScreenBright(getWindow(), PrefPdf.brightValue, PrefPdf.useBright);
		}

		mActivity = activity;
		mContext = getContext();
		mType = config.listType;
		mPath = MainUtil.cleanUrl(path);
		mListener = listener;

		// 상위 레이아웃
		mStatusView = (MyStatusRelative) View.inflate(mContext, R.layout.dialog_list_book, null);
		mStatusView.setWindow(getWindow());
		// Registers the root view with the activity; dismiss undoes this with setDialogView(null,
		// false).
		mActivity.setDialogView(mStatusView, true);

		// The caller's config object is changed in place before MainListView reads it, so these
		// flags override whatever the caller set.
		config.isSingleDelete = true;
		config.isCompact = true;
		config.rootLayout = mStatusView;
		config.headerOffset = MainApp.headerOffset;
		config.hasFooter = true;
		config.hasCustomTitle = true;
		config.isEditable = true;
		if (mType == 24) {
			config.showAddButton = true;
		}
		// A caller that left the title at 0 gets the bookmark title.
		if (config.titleResId == 0) {
			config.titleResId = R.string.bookmark;
		}

		mListView = new MainListView(mActivity, mContext, config, new MainListListener() {
			@Override
			public void onStart() {
				if (mListener != null) {
					mListener.onAddBook();
				}
			}

			@Override
			public void onItemChecked(int count, MainItem.ChildItem item, boolean action) {
				if (mListener != null) {
					mListener.onItemAction(count, item, 2);
				}
			}

			@Override
			public void onItemAction(int action, MainItem.ChildItem item) {
				if (mListener != null) {
					mListener.onItemAction(-1, item, action);
				}
			}

			@Override
			public void onRefresh() {
				// A refresh request from the list closes the dialog instead of reloading it.
				dismiss();
			}

			@Override
			public void onViewSelected(View view) {
				// Type 22 has no menu: selecting the view opens the URL editor at once.
				if (mType == 22) {
					if (mListView != null) {
						mListView.showEditUrl(null);
					}
					return;
				}

				// 팝업 메뉴가 보여지고 있을때
				if (mMenuPopup != null) {
					return;
				}
				if (mMenuPopup != null) {
					mMenuPopup.dismiss();
					mMenuPopup = null;
				}
				if (view == null) {
					return;
				}

				PopupMenu optionMenu;
				// In dark mode the popup is built on a themed context wrapper so it gets the dark
				// menu style.
				if (MainApp.isDarkMode) {
					optionMenu = new PopupMenu(new ContextThemeWrapper(mActivity, R.style.MenuThemeDark), view);
				} else {
					optionMenu = new PopupMenu(mActivity, view);
				}
				mMenuPopup = optionMenu;

				Menu menu = optionMenu.getMenu();
				// Type 23 gets ids 0 to 4 and other types ids 0 to 2; the click switch below uses
				// these ids, so for other types ids 3 and 4 do nothing.
				if (mType == 23) {
					menu.add(Menu.NONE, 0, 0, R.string.url);
					menu.add(Menu.NONE, 1, 0, R.string.file);
					menu.add(Menu.NONE, 2, 0, R.string.user_filter);
					menu.add(Menu.NONE, 3, 0, MainUtil.getIconTitle(mContext, R.drawable.ic_adblock, "Adblock Plus"));
					menu.add(Menu.NONE, 4, 0, MainUtil.getIconTitle(mContext, R.drawable.ic_adguard, "AdGuard"));
				} else {
					menu.add(Menu.NONE, 0, 0, R.string.direct_input);
					menu.add(Menu.NONE, 1, 0, R.string.add_site);
					menu.add(Menu.NONE, 2, 0, R.string.add_page);
				}
				optionMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case 0:
								if (mListView != null) {
									mListView.showEditUrl(null);
								}
								break;
							case 1:
								// For types other than 23, id 1 is add site, which passes the site
								// URL of mPath to addPathToBook.
								if (mType != 23) {
									addPathToBook(true);
									break;
								}
								try {
									if (mActivity == null) {
										return true;
									}
									String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
									if (TextUtils.isEmpty(mimeType)) {
										mimeType = "text/*";
									}
									Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setType(mimeType);
									// The persistable flag lets handleFileResult take a grant that
									// outlives this session.
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
									// Request code 9 must match the check in handleFileResult, or
									// the result is never handled here.
									mActivity.startForResult(9, intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 2:
								if (mType != 23) {
									addPathToBook(false);
									break;
								}
								if (mListView != null) {
									mListView.showListBook();
								}
								break;
							case 3:
								if (mType != 23) {
									break;
								}
								if (mListView != null) {
									mListView.showFilterList(false);
								}
								break;
							case 4:
								if (mType != 23) {
									break;
								}
								if (mListView != null) {
									mListView.showFilterList(true);
								}
								break;
						}
						return true;
					}
				});
				optionMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
					@Override
					public void onDismiss(PopupMenu menu1) {
						// Clearing the field here lets the next view selection open a fresh popup.
						if (mMenuPopup != null) {
							mMenuPopup.dismiss();
							mMenuPopup = null;
						}
					}
				});
				optionMenu.show();
			}
		});

		setContentView(mStatusView);
		setCanceledOnTouchOutside(false);

		// Types 19 to 28 load their whole list; any other type starts filtered by the path the
		// caller passed, not the cleaned mPath.
		switch (mType) {
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
				mListView.searchList(null);
				break;
			default:
				mListView.searchList(path);
				break;
		}
	}

	/**
	 * Returns true for request code 9 whether or not a file was added, including a cancelled pick,
	 * and false for other codes so the caller can route them elsewhere.
	 */
	public boolean handleFileResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 9) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				Uri getUri = intent.getData();
				if (getUri == null) {
					MainUtil.showToast(mContext, R.string.invalid_file);
					return true;
				}
				final String path = getUri.toString();
				if (TextUtils.isEmpty(path)) {
					MainUtil.showToast(mContext, R.string.invalid_file);
					return true;
				}

				// keep access to the picked file
				MainUtil.takeUriPermission(mContext, intent, getUri);

				final String name = MainUri.getFileName(mContext, path);
				if (mListView == null) {
					return true;
				}

				// Names whose extension after the last dot is an archive extension are
				// rejected, checked in lower case. For example, "list.TXT" is checked as "txt",
				// and a name without a dot is accepted.
				boolean isArchive = false;
				if (!TextUtils.isEmpty(name)) {
					int index = name.lastIndexOf(".");
					if (index != -1) {
						isArchive = Compress.isArchiveExt(name.substring(index + 1).toLowerCase(Locale.US));
					}
				}
				if (isArchive) {
					MainUtil.showToast(mContext, R.string.invalid_file);
					return true;
				}

				// A URI that no longer resolves is refused before any database work starts.
				if (!MainUri.exists(mContext, path)) {
					MainUtil.showToast(mContext, R.string.invalid_file);
					return true;
				}

				// The loading state set here is cleared by the runnable posted at the end of the
				// worker thread.
				mListView.setLoadingState(0, true);
				new Thread() {
					@Override
					public void run() {
						// If dismiss ran while the thread was starting, mContext is null and the
						// thread stops without touching the database.
						final Context context = mContext;
						if (context == null) {
							return;
						}
						// findId stays 0 when the path has no row or the query throws, and 0 sends
						// the flow to the insert branch.
						long findId = 0;
						if (!TextUtils.isEmpty(path)) {
							Cursor cursor = null;
							try {
								cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(),
										"DbBookFilter_table", new String[] {"_id"}, "_path=?", new String[] {path}, null);
								if (cursor != null && cursor.moveToFirst()) {
									findId = cursor.getLong(cursor.getColumnIndex("_id"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								findId = 0;
							}
							if (cursor != null) {
								cursor.close();
							}
						}
						int msgId = 0;
						if (findId > 0) {
							MainItem.ChildItem item = DataBookFilter.getInstance().getItem(findId);
							// An existing row whose cached item has a positive size counts as
							// already added; a missing cached item counts the same way, while a
							// row with no positive size is refreshed with the file's current size.
							if (item == null || item.fileSize > 0) {
								msgId = R.string.already_added;
							} else {
								item.fileSize = MainUtil.getUriSize(context, path);
								// The -1234L result from getUriSize is treated as a lost
								// permission and shown as such in the item's info text.
								if (item.fileSize == -1234L) {
									item.infoText = context.getString(R.string.permission_removed);
									item.sizeText = null;
									msgId = R.string.permission_removed;
								} else {
									item.infoText = MainUtil.getDateText(item.fileDate);
									item.sizeText = MainUtil.getSizeText(item.fileSize);
									msgId = R.string.permission_granted;
								}
							}
						} else {
							// A new path gets a row and a cache entry; msgId stays 0, so no toast
							// is shown and reloadItem receives id 0.
							MainItem.ChildItem item = DbBookFilter.insertItem(context, path, name);
							DataBookFilter.getInstance().putItem(item);
						}
						final long tempId = findId;
						final int resultId = msgId;
						if (mStatusView == null) {
							return;
						}
						// List and toast updates are posted to the view's thread, because this
						// code runs on the worker thread.
						mStatusView.post(new Runnable() {
							@Override
							public void run() {
								if (mListView == null) {
									return;
								}
								if (resultId != 0) {
									MainUtil.showToast(mContext, resultId);
								}
								mListView.setLoadingState(0, false);
								mListView.reloadItem(tempId, false);
							}
						});
					}
				}.start();
			}
			return true;
		}
		return false;
	}

	public void onConfigChanged(Configuration newConfig) {
		if (mListView == null) {
			return;
		}

		// Only a dark-mode change recolors the status view: black in dark mode, 0xFFF2F2F2
		// otherwise.
		boolean isDarkChanged = mListView.onConfigChanged(newConfig);
		if (!isDarkChanged) {
			return;
		}

		if (mStatusView != null) {
			mStatusView.applyColor(getWindow(), (MainApp.isDarkMode ? 0xFF000000 : 0xFFF2F2F2));
		}
	}

	public void setListEnabled(boolean isFinish) {
		if (mListView != null) {
			mListView.onWindowPaused(isFinish);
		}
	}

	@Override
	public void dismiss() {
		// A null mContext marks an already dismissed dialog, so a second call returns before
		// super.dismiss.
		if (mContext == null) {
			return;
		}
		if (mMenuPopup != null) {
			mMenuPopup.dismiss();
			mMenuPopup = null;
		}
		if (mActivity != null) {
			mActivity.setDialogView(null, false);
			mActivity = null;
		}
		mContext = null;
		mListener = null;
		if (mListView != null) {
			// The list is paused before release, and mListView is nulled afterwards so later
			// callbacks skip it.
			mListView.onWindowPaused(true);
			mListView.release();
			mListView = null;
		}
		mPath = null;
		mStatusView = null;
		super.dismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// After dismiss, touches are swallowed; otherwise the list sees every event before normal
		// dispatch.
		if (mListView == null) {
			return false;
		}
		mListView.onTouchEnded(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setSelectMode(boolean modeChange) {
		if (mListView != null) {
			mListView.onSearchEnded(modeChange, false);
		}
	}

	// back from a paused state: the list leaves its search mode and reloads when isRefresh
	public void onResume(boolean isRefresh) {
		if (mListView != null) {
			mListView.onSearchEnded(true, isRefresh);
		}
	}

	public void setLoading(boolean show) {
		if (mListView != null) {
			mListView.setLoadingState(0, show);
		}
	}

	/**
	 * Safe to call from a worker thread because the update is posted; list type 29 also refreshes
	 * its rename button.
	 */
	public void onDataChanged() {
		if (mStatusView != null) {
			mStatusView.post(new Runnable() {
				@Override
				public void run() {
					if (mListView != null && mListView.mListAdapter != null) {
						mListView.mListAdapter.notifyDataSetChanged();
						if (mListView.mListType == 29) {
							mListView.updateRenameButton();
						}
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// The list handles back first, and the dialog closes only when the list does not consume
		// it.
		if (mListView != null && mListView.handleBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * isFile true adds the site URL derived from mPath, false adds mPath itself. A path already
	 * stored gets a toast and a reload of that row. Otherwise the editor opens with an unsaved
	 * item, bookId -1, whose path and title are both the path.
	 */
	private void addPathToBook(boolean isFile) {
		if (mListView == null) {
			return;
		}
		String path;
		if (isFile) {
			path = MainUtil.getSiteUrl(mPath, true);
		} else {
			path = mPath;
		}
		if (TextUtils.isEmpty(path)) {
			MainUtil.showToast(mContext, R.string.invalid_url);
			return;
		}

		long findId = findBookId(mContext, mType, path);
		if (findId > 0) {
			MainUtil.showToast(mContext, R.string.already_added);
			mListView.reloadItem(findId, false);
			return;
		}

		MainItem.ChildItem item = new MainItem.ChildItem();
		item.bookId = -1;
		item.path = path;
		item.title = path;
		mListView.showEditUrl(item);
	}

	// returns the stored id of the path in the book table of the given type, or 0
	private static long findBookId(Context context, int type, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return 0;
		}
		long findId = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db;
			String table;
			switch (type) {
				case 19:
					db = DbBookAds.getInstance(context).getWritableDatabase();
					table = "DbBookAds_table";
					break;
				case 20:
					db = DbBookPop.getInstance(context).getWritableDatabase();
					table = "DbBookPop_table";
					break;
				case 21:
					db = DbBookLink.getInstance(context).getWritableDatabase();
					table = "DbBookLink_table";
					break;
				case 25:
					db = DbBookGesture.getInstance(context).getWritableDatabase();
					table = "DbBookGesture_table";
					break;
				case 26:
					db = DbBookJava.getInstance(context).getWritableDatabase();
					table = "DbBookJava_table";
					break;
				case 27:
					db = DbBookTrans.getInstance(context).getWritableDatabase();
					table = "DbBookTrans_table";
					break;
				default:
					return 0;
			}
			cursor = DbUtil.query(db, table, new String[] {"_id"}, "_path=?", new String[] {path}, null);
			if (cursor != null && cursor.moveToFirst()) {
				findId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			findId = 0;
		}
		// The cursor is closed after the catch, so it is released even when reading the id throws.
		if (cursor != null) {
			cursor.close();
		}
		return findId;
	}
}
