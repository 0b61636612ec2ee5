/*
 * Shows a bottom-sheet dialog that edits or adds one URL entry in one of several stored lists,
 * with the list chosen by an integer book type given to the constructor. The constructor builds
 * the form: a name field and icon appear only for type 23, and an image field only for type 22.
 * The editor action and the apply button pass through a busy flag to the static submit method.
 * submit validates the input, rejects duplicates against that type's in-memory list, and starts a
 * DialogTask. The task writes the row to the matching database, patches in-memory caches and
 * updates the passed item, then reports to the EditUrlListener.
 */
package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebClean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class DialogEditUrl extends MyDialogBottom {

	/**
	 * Set to null by dismiss, and dismiss returns early when it is already null, so the view
	 * releases below run only once.
	 */
	public Context context;
	public EditUrlListener listener;

	/**
	 * Chooses both the form layout and the list the entry is saved to; the code checks 19 to 23
	 * and 25 to 27, and any other value writes no row but still rewrites the passed item's fields.
	 */
	public int bookType;
	public MyDialogLinear mainLayout;
	public TextView titleView;
	public TextView textTitle;
	public MyEditText nameText;
	public MyEditText urlText;
	public MyEditText textEdit;
	public MyLineText applyView;
	public MyLineFrame textFrame;
	public MyRoundImage iconView;

	/**
	 * Holds the running save; while it is non-null, cancelOrDismiss cancels it instead of closing.
	 * It is cleared by cancelTask, onPostExecute and onCancelled.
	 */
	public DialogTask task;
	/**
	 * Set when a submit is posted so a second key or click event does not post another; cleared
	 * after submit returns, whether it started a task or stopped on a validation error.
	 */
	public boolean busy;

	/**
	 * item must not be null because its path is read directly. Its path fills the URL field and
	 * its title fills the name field (type 23) or the image field (type 22). An id of -1 makes
	 * DialogTask insert a new row instead of updating one.
	 */
	public DialogEditUrl(MainActivity activity, int type, MainItem.ChildItem item, EditUrlListener listener) {
		super(activity);
		context = getContext();
		bookType = type;
		this.listener = listener;
		View view = View.inflate(context, R.layout.dialog_edit_url, null);
		mainLayout = view.findViewById(R.id.main_layout);
		titleView = view.findViewById(R.id.url_title);
		urlText = view.findViewById(R.id.url_text);
		applyView = view.findViewById(R.id.apply_view);
		
		//테마 적용
		if (MainApp.isDarkMode) {
			titleView.setTextColor(-6184543);
			urlText.setTextColor(-328966);
			applyView.setBackgroundResource(R.drawable.selector_normal_dark);
			applyView.setTextColor(-328966);
		} else {
			titleView.setTextColor(-10395295);
			urlText.setTextColor(Color.BLACK);
			applyView.setBackgroundResource(R.drawable.selector_normal);
			applyView.setTextColor(-14784824);
		}

		// Only type 23 keeps the icon frame; iconView and nameText are looked up only for that
		// type and stay null otherwise, which submit and the focus listeners depend on.
		if (bookType != 23) {
			view.findViewById(R.id.icon_frame).setVisibility(View.GONE);
		}

		if (bookType == 23) {
			titleView.setText(R.string.url);
			urlText.setHint("https://...");
		} else {
			titleView.setText(R.string.domain_url);
		}
		urlText.setText(item.path);
		// Type 22 adds a second field filled from the item's title and checked in submit as a
		// network URL; textEdit stays null for every other type, which later decides which field
		// gets the editor action.
		if (bookType == 22) {
			textFrame = view.findViewById(R.id.text_frame);
			textTitle = view.findViewById(R.id.text_title);
			textEdit = view.findViewById(R.id.text_text);
			
			//테마 적용
			if (MainApp.isDarkMode) {
				textTitle.setTextColor(-6184543);
				textEdit.setTextColor(-328966);
			} else {
				textTitle.setTextColor(-10395295);
				textEdit.setTextColor(Color.BLACK);
			}

			textFrame.setVisibility(View.VISIBLE);
			textTitle.setText(R.string.image);
			textEdit.setHint("https://...");
			textEdit.setText(item.title);
			// The URL field starts with the -14784824 line colour and the image field with
			// -2434342; each focus listener gives the first colour to the field gaining focus and
			// the second to the others.
			urlText.setElineColor(-14784824);
			textEdit.setElineColor(-2434342);
			textEdit.setSelectAllOnFocus(true);
			// All three fields are null-checked because those not built for this type are null and
			// dismiss nulls the rest.
			textEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						return;
					}
					if (nameText != null) {
						nameText.setElineColor(-2434342);
					}
					if (urlText != null) {
						urlText.setElineColor(-2434342);
					}
					if (textEdit != null) {
						textEdit.setElineColor(-14784824);
					}
				}
			});
			// For type 22 the submit action sits on the image field; the URL field gets its own
			// handler only when textEdit is null.
			textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int id, KeyEvent event) {
					if (textEdit == null) {
						return true;
					}

					// Posting defers submit to the view's message queue; busy blocks a second post
					// until that run finishes.
					if (busy) {
						return true;
					}
					busy = true;
					textEdit.post(new Runnable() {
						@Override
						public void run() {
							submit(DialogEditUrl.this, item);
							busy = false;
						}
					});
					return true;
				}
			});
		} else if (bookType == 23) {
			iconView = view.findViewById(R.id.icon_view);
			nameText = view.findViewById(R.id.name_text);
			// An iconRes of 0 means the item has no icon of its own, so the
			// outline_public_black_24 drawable is shown with a fixed colour.
			if (item.iconRes != 0) {
				iconView.setIcon(item.iconColor, item.iconRes);
			} else {
				iconView.setIcon(-855310, R.drawable.outline_public_black_24);
			}
			
			//테마 적용
			if (MainApp.isDarkMode) {
				nameText.setTextColor(-328966);
			} else {
				nameText.setTextColor(Color.BLACK);
			}

			nameText.setText(item.title);
			nameText.setElineColor(-14784824);
			urlText.setElineColor(-2434342);
			nameText.setSelectAllOnFocus(true);
			nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						return;
					}
					if (nameText != null) {
						nameText.setElineColor(-14784824);
					}
					if (urlText != null) {
						urlText.setElineColor(-2434342);
					}
					if (textEdit != null) {
						textEdit.setElineColor(-2434342);
					}
				}
			});
		} else {
			// Types other than 22 and 23 have only the URL field, so it starts with the focused
			// line colour.
			urlText.setElineColor(-14784824);
		}
		urlText.setSelectAllOnFocus(true);
		urlText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					return;
				}
				if (nameText != null) {
					nameText.setElineColor(-2434342);
				}
				if (urlText != null) {
					urlText.setElineColor(-14784824);
				}
				if (textEdit != null) {
					textEdit.setElineColor(-2434342);
				}
			}
		});
		// Type 22 skips this so the submit action comes from the image field registered above.
		if (textEdit == null) {
			urlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int id, KeyEvent event) {
					if (urlText == null) {
						return true;
					}

					if (busy) {
						return true;
					}
					busy = true;
					urlText.post(new Runnable() {
						@Override
						public void run() {
							submit(DialogEditUrl.this, item);
							busy = false;
						}
					});
					return true;
				}
			});
		}
		applyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (applyView == null) {
					return;
				}

				// DialogTask's constructor activates the button once a save starts, so a click
				// during the save goes to cancelOrDismiss instead of submitting again.
				if (applyView.isActivated()) {
					cancelOrDismiss();
					return;
				}

				if (busy) {
					return;
				}
				busy = true;
				applyView.post(new Runnable() {
					@Override
					public void run() {
						submit(DialogEditUrl.this, item);
						busy = false;
					}
				});
			}
		});

		// 부모 뷰 설정
		setContentView(view);
	}
	
	/**
	 * Checks the name, then the URL, then the image field, then duplicates, and stops at the first
	 * failure with focus on that field and a toast. Only when every check passes does it cancel
	 * any earlier task and start a new DialogTask.
	 */
	public static void submit(DialogEditUrl urlDialog, MainItem.ChildItem item) {
		// urlText is null after dismiss, so a submit posted before the dialog closed does nothing.
		if (urlDialog.urlText == null) {
			return;
		}

		String title = null;
		if (urlDialog.nameText != null) {
			title = MainUtil.getEditText(urlDialog.nameText, true);
			if (TextUtils.isEmpty(title)) {
				urlDialog.nameText.requestFocus();
				MainUtil.showToast(urlDialog.context, R.string.input_name);
				return;
			}
		}

		String url = MainUtil.getEditText(urlDialog.urlText, true);
		if (TextUtils.isEmpty(url)) {
			urlDialog.urlText.requestFocus();
			if (urlDialog.bookType == 23) {
				MainUtil.showToast(urlDialog.context, R.string.input_url);
			} else {
				MainUtil.showToast(urlDialog.context, R.string.empty);
			}
			return;
		}
		// The type checks, the duplicate test and the saved value all use this normalized form.
		url = MainUtil.normalizeUrl(url);
		if (urlDialog.bookType == 21) {
			// These two exact strings, compared after normalization, are refused only for type 21.
			if ("file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
				urlDialog.urlText.requestFocus();
				MainUtil.showToast(urlDialog.context, R.string.not_supported_page);
				return;
			}
		} else if (urlDialog.bookType == 23) {
			// URLUtil.isNetworkUrl accepts only http and https URLs, so any other scheme is
			// rejected for type 23.
			if (!URLUtil.isNetworkUrl(url)) {
				urlDialog.urlText.requestFocus();
				MainUtil.showToast(urlDialog.context, R.string.invalid_url);
				return;
			}
		}

		String imagePath = null;
		if (urlDialog.textEdit != null) {
			imagePath = MainUtil.getEditText(urlDialog.textEdit, true);
			if (TextUtils.isEmpty(imagePath)) {
				urlDialog.textEdit.requestFocus();
				MainUtil.showToast(urlDialog.context, R.string.input_url);
				return;
			}
			// The image address must also be an http or https URL.
			if (!URLUtil.isNetworkUrl(imagePath)) {
				urlDialog.textEdit.requestFocus();
				MainUtil.showToast(urlDialog.context, R.string.invalid_url);
				return;
			}
		}

		//중복 주소 검사
		boolean exist = false;
		if (!TextUtils.isEmpty(url)) {
			List<MainItem.ChildItem> tempList = null;
			// Each type maps to the singleton list of existing entries; an unmapped type leaves
			// tempList null and skips the duplicate check.
			if (urlDialog.bookType == 19) {
				tempList = DataBookAds.getInstance().items;
			} else if (urlDialog.bookType == 20) {
				tempList = DataBookPop.getInstance().items;
			} else if (urlDialog.bookType == 21) {
				tempList = DataBookLink.getInstance().items;
			} else if (urlDialog.bookType == 22) {
				tempList = DataBookBlock.getInstance().items;
			} else if (urlDialog.bookType == 23) {
				tempList = DataBookFilter.getInstance().items;
			} else if (urlDialog.bookType == 25) {
				tempList = DataBookGesture.getInstance().items;
			} else if (urlDialog.bookType == 26) {
				tempList = DataBookJava.getInstance().items;
			} else if (urlDialog.bookType == 27) {
				tempList = DataBookTrans.getInstance().items;
			}
			if (tempList != null && !tempList.isEmpty()) {
				if (urlDialog.bookType != 22) {
					for (MainItem.ChildItem checkItem : tempList) {
						// The edited item is skipped by id, so saving an entry with its own
						// unchanged URL is not a duplicate; a new item has id -1, so only entries
						// with that same id are skipped.
						if (checkItem == null || (item != null && item.id == checkItem.id)) {
							continue;
						}
						// Case is ignored, so a path that differs from another entry only in
						// letter case counts as a duplicate.
						if (url.equalsIgnoreCase(checkItem.path)) {
							exist = true;
							break;
						}
					}
				} else {
					// For type 22 a duplicate needs both the page URL and the image address to
					// match, so one page can hold several image entries.
					if (!TextUtils.isEmpty(imagePath)) {
						for (MainItem.ChildItem checkItem : tempList) {
							if (checkItem == null || (item != null && item.id == checkItem.id)) {
								continue;
							}
							if (url.equalsIgnoreCase(checkItem.path) && imagePath.equalsIgnoreCase(checkItem.title)) {
								exist = true;
								break;
							}
						}
					}
				}
			}
		}
		if (exist) {
			// Focus and selection go to the field that completes the key: the image field for type
			// 22, otherwise the URL field.
			if (urlDialog.textEdit != null) {
				urlDialog.textEdit.selectAll();
				urlDialog.textEdit.requestFocus();
			} else {
				urlDialog.urlText.selectAll();
				urlDialog.urlText.requestFocus();
			}
			if (urlDialog.bookType == 23) {
				MainUtil.showToast(urlDialog.context, R.string.exist_url);
			} else {
				MainUtil.showToast(urlDialog.context, R.string.already_added);
			}
			return;
		}

		urlDialog.cancelTask(false);
		// 이미지 입력란이 있으면 이미지 주소, 없으면 이름을 전달
		urlDialog.task = new DialogTask(urlDialog, item, url, urlDialog.textEdit != null ? imagePath : title);
		urlDialog.task.execute(new Void[0]);
	}

	@Override
	public final void cancel() {
		cancelOrDismiss();
	}
	
	@Override
	public final void dismiss() {
		if (context == null) {
			return;
		}

		// A running task is cancelled before the views are released.
		cancelTask(false);

		if (mainLayout != null) {
			mainLayout.release();
			mainLayout = null;
		}
		if (iconView != null) {
			iconView.release();
			iconView = null;
		}
		if (nameText != null) {
			nameText.release();
			nameText = null;
		}
		if (urlText != null) {
			urlText.release();
			urlText = null;
		}
		if (textEdit != null) {
			textEdit.release();
			textEdit = null;
		}
		if (applyView != null) {
			applyView.release();
			applyView = null;
		}

		context = null;
		listener = null;
		titleView = null;
		textTitle = null;
		super.dismiss();
	}

	/**
	 * isCancel is passed to MyAsyncTask.cancel. The field is cleared even when the task has
	 * finished, so task is null after every call.
	 */
	public final void cancelTask(boolean isCancel) {
		if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
			task.cancel(isCancel);
		}
		task = null;
	}
	
	/**
	 * While a task runs the dialog stays open: touches are blocked, the button is disabled and
	 * shows the canceling label, and the task is cancelled with true. onCancelled clears task but
	 * does not dismiss.
	 */
	public final void cancelOrDismiss() {
		// mainLayout is null after dismiss, so a late call goes straight to dismiss, which then
		// returns at its context check.
		if (mainLayout != null && task != null) {
			mainLayout.setBlockTouch(true);
			applyView.setEnabled(false);
			applyView.setActivated(true);
			applyView.setText(R.string.canceling);
			applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
			cancelTask(true);
			return;
		}
		dismiss();
	}
	
	/**
	 * Keeps the dialog only through a WeakReference, and each callback returns early if the dialog
	 * has been collected.
	 */
	public static class DialogTask extends MyAsyncTask {

		public final WeakReference<DialogEditUrl> urlRef;
		public MainItem.ChildItem item;
		public String path;
		public String title;
		/**
		 * outPath and outTitle are set only for type 23, on an insert or on an edit that changes
		 * the path. Otherwise they stay null, and the listener receives these values.
		 */
		public String outPath;
		public String outTitle;

		/**
		 * Runs on the calling thread before execute and locks the form: outside touches stop
		 * cancelling, layout touches are blocked, the inputs are disabled, and the button is
		 * activated so its next click cancels.
		 */
		public DialogTask(DialogEditUrl urlDialog, MainItem.ChildItem inItem, String inPath, String inTitle) {
			urlRef = new WeakReference<>(urlDialog);
			DialogEditUrl dialogEditUrl = urlRef.get();
			if (dialogEditUrl == null) {
				return;
			}

			item = inItem;
			path = inPath;
			title = inTitle;

			dialogEditUrl.setCanceledOnTouchOutside(false);
			dialogEditUrl.mainLayout.setBlockTouch(true);
			dialogEditUrl.applyView.setActivated(true);
			dialogEditUrl.applyView.setText(R.string.cancel);
			dialogEditUrl.applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);

			if (dialogEditUrl.nameText != null) {
				dialogEditUrl.nameText.setEnabled(false);
			}
			if (dialogEditUrl.urlText != null) {
				dialogEditUrl.urlText.setEnabled(false);
			}
			if (dialogEditUrl.textEdit != null) {
				dialogEditUrl.textEdit.setEnabled(false);
			}
		}

		/**
		 * For each type, an id other than -1 updates that row's path and time, then patches the
		 * in-memory lookup if the value changed. An id of -1 adds to the lookup, inserts a row and
		 * stores the returned item. Afterwards the item's display fields are refreshed.
		 */
		@Override
		public final Object doInBackground(Object[] params) {
			WeakReference<DialogEditUrl> soulRef = urlRef;
			if (soulRef == null) {
				return Boolean.FALSE;
			}

			DialogEditUrl soulEdit = soulRef.get();
			// cancelled is read only here, so a cancel that arrives later does not stop the
			// database write.
			if (soulEdit == null || cancelled) {
				return Boolean.FALSE;
			}

			// 업데이트 시각
			long nowTime = System.currentTimeMillis();
			// Types 19, 20, 21, 25, 26 and 27 follow the same pattern with their own table and
			// data singleton; 25 inserts through addGesture and 26 through insertPath.
			if (soulEdit.bookType == 19) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookAds.getInstance(soulEdit.context).getWritableDatabase(), "DbBookAds_table", cv, item.id);

					// entries is patched in place by position, so its order is kept. With entries
					// [a, b, c] and old path b, indexOf gives 1 and the list becomes [a, new, c].
					// If the old path is not present, nothing changes. Exceptions are printed and
					// ignored, and the row update above stays.
					if (!MainUtil.isSameText(item.path, path)) {
						DataBookAds data = DataBookAds.getInstance();
						String oldPath = item.path;
						String newPath = path;
						try {
							List<String> pathList = data.entries;
							if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
								int index = data.entries.indexOf(oldPath);
								if (index >= 0 && index < data.entries.size()) {
									data.entries.set(index, newPath);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// The lookup entry is added before the insert; if insertItem yields null,
					// putItem still runs and the method returns FALSE below.
					DataBookAds.getInstance().addEntry(path);
					item = DbBookAds.insertItem(soulEdit.context, path);
					DataBookAds.getInstance().putItem(item);
				}
			} else if (soulEdit.bookType == 20) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookPop.getInstance(soulEdit.context).getWritableDatabase(), "DbBookPop_table", cv, item.id);

					if (!MainUtil.isSameText(item.path, path)) {
						DataBookPop data = DataBookPop.getInstance();
						String oldPath = item.path;
						String newPath = path;
						try {
							List<String> pathList = data.entries;
							if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
								int index = data.entries.indexOf(oldPath);
								if (index >= 0 && index < data.entries.size()) {
									data.entries.set(index, newPath);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					DataBookPop.getInstance().addEntry(path);
					item = DbBookPop.insertItem(soulEdit.context, path);
					DataBookPop.getInstance().putItem(item);
				}
			} else if (soulEdit.bookType == 21) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookLink.getInstance(soulEdit.context).getWritableDatabase(), "DbBookLink_table", cv, item.id);

					if (!MainUtil.isSameText(item.path, path)) {
						DataBookLink data = DataBookLink.getInstance();
						String oldPath = item.path;
						String newPath = path;
						try {
							List<String> pathList = data.entries;
							if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
								int index = data.entries.indexOf(oldPath);
								if (index >= 0 && index < data.entries.size()) {
									data.entries.set(index, newPath);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					DataBookLink.getInstance().addEntry(path);
					item = DbBookLink.insertItem(soulEdit.context, path);
					DataBookLink.getInstance().putItem(item);
				}
			} else if (soulEdit.bookType == 22) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					// For type 22 the title argument carries the image address, stored in the
					// _image column.
					cv.put("_image", title);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookBlock.getInstance(soulEdit.context).getWritableDatabase(), "DbBookBlock_table", cv, item.id);

					// blockMap maps a page path to a list of image addresses. A changed path moves
					// the entry with removeItem and addItem, while the same path with a new image
					// replaces it by position in that path's list.
					if (!MainUtil.isSameText(item.path, path) || !MainUtil.isSameText(item.title, title)) {
						WebClean clean = WebClean.getInstance();
						String oldPath = item.path;
						String oldImage = item.title;
						String newPath = path;
						String newImage = title;
						try {
							HashMap map = clean.blockMap;
							if (map != null && !map.isEmpty()) {
								if (!MainUtil.isSameText(oldPath, newPath)) {
									clean.removeItem(oldPath, oldImage);
									clean.addItem(newPath, newImage);
								} else if (!TextUtils.isEmpty(oldPath)) {
									List list = (List) clean.blockMap.get(oldPath);
									if (list != null && !list.isEmpty()) {
										int index = list.indexOf(oldImage);
										if (index >= 0 && index < list.size()) {
											list.set(index, newImage);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					WebClean.getInstance().addItem(path, title);
					item = DbBookBlock.insertItem(soulEdit.context, path, title);
					DataBookBlock.getInstance().putItem(item);
				}
			} else if (soulEdit.bookType == 23) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					// For type 23 the title argument is the name from nameText, stored in _title.
					cv.put("_title", title);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookFilter.getInstance(soulEdit.context).getWritableDatabase(), "DbBookFilter_table", cv, item.id);

					// A rename alone leaves outPath and outTitle null; only a path change or an
					// insert sets them.
					if (!MainUtil.isSameText(item.path, path)) {
						outPath = path;
						outTitle = title;
					}
				} else {
					item = DbBookFilter.insertItem(soulEdit.context, path, title);
					DataBookFilter.getInstance().putItem(item);
					outPath = path;
					outTitle = title;
				}
			} else if (soulEdit.bookType == 25) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookGesture.getInstance(soulEdit.context).getWritableDatabase(), "DbBookGesture_table", cv, item.id);

					if (!MainUtil.isSameText(item.path, path)) {
						DataBookGesture data = DataBookGesture.getInstance();
						String oldPath = item.path;
						String newPath = path;
						try {
							List<String> pathList = data.entries;
							if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
								int index = data.entries.indexOf(oldPath);
								if (index >= 0 && index < data.entries.size()) {
									data.entries.set(index, newPath);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					DataBookGesture.getInstance().addEntry(path);
					item = DbBookGesture.addGesture(soulEdit.context, path);
					DataBookGesture.getInstance().putItem(item);
				}
			} else if (soulEdit.bookType == 26) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookJava.getInstance(soulEdit.context).getWritableDatabase(), "DbBookJava_table", cv, item.id);

					if (!MainUtil.isSameText(item.path, path)) {
						DataBookJava data = DataBookJava.getInstance();
						String oldPath = item.path;
						String newPath = path;
						try {
							List<String> pathList = data.entries;
							if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
								int index = data.entries.indexOf(oldPath);
								if (index >= 0 && index < data.entries.size()) {
									data.entries.set(index, newPath);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					DataBookJava.getInstance().addEntry(path);
					item = DbBookJava.insertPath(soulEdit.context, path);
					DataBookJava.getInstance().putItem(item);
				}
			} else if (soulEdit.bookType == 27) {
				if (item.id != -1) {
					ContentValues cv = new ContentValues();
					cv.put("_path", path);
					cv.put("_time", nowTime);
					DbUtil.updateRow(DbBookTrans.getInstance(soulEdit.context).getWritableDatabase(), "DbBookTrans_table", cv, item.id);

					if (!MainUtil.isSameText(item.path, path)) {
						DataBookTrans data = DataBookTrans.getInstance();
						String oldPath = item.path;
						String newPath = path;
						try {
							List<String> pathList = data.entries;
							if (pathList != null && !pathList.isEmpty() && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
								int index = data.entries.indexOf(oldPath);
								if (index >= 0 && index < data.entries.size()) {
									data.entries.set(index, newPath);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					DataBookTrans.getInstance().addEntry(path);
					item = DbBookTrans.insertItem(soulEdit.context, path);
					DataBookTrans.getInstance().putItem(item);
				}
			}
			// A null item comes from an insert that produced none; FALSE makes onPostExecute skip
			// the listener but still dismiss.
			if (item == null) {
				return Boolean.FALSE;
			}

			item.path = path;
			item.time = nowTime;

			// Type 22 shows the image address as title and the path as info. Type 23 keeps the
			// name and recomputes the local file. The other types use the path as title and its
			// getUrlText form as info.
			if (soulEdit.bookType == 22) {
				item.title = title;
				item.info = item.path;
			} else if (soulEdit.bookType == 23) {
				item.title = title;
				String prePath = item.filePath;
				// filePath is derived from the URL. File.length gives 0 for a missing file, and an
				// empty filePath leaves the old size and info unchanged.
				item.filePath = MainUtil.getFilePath(soulEdit.context, path);
				try {
					if (!TextUtils.isEmpty(item.filePath)) {
						item.fileSize = new File(item.filePath).length();
						item.info = MainUtil.formatSize(item.fileSize);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The earlier file is deleted only when the derived location changed, so an edit
				// that keeps the same file keeps it.
				if (!TextUtils.isEmpty(prePath) && !prePath.equals(item.filePath)) {
					try {
						new File(prePath).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				item.title = path;
				item.info = MainUtil.getUrlText(item.title, false);
			}
			return Boolean.TRUE;
		}

		@Override
		public final void onPostExecute(Object result) {
			WeakReference<DialogEditUrl> soulRef = urlRef;
			if (soulRef == null) {
				return;
			}

			DialogEditUrl soulEdit = soulRef.get();
			if (soulEdit == null) {
				return;
			}
			soulEdit.task = null;
			// a saved URL goes to the listener (a new filter list is then downloaded)
			if (Boolean.TRUE.equals(result) && soulEdit.listener != null) {
				soulEdit.listener.onUrlEdited(item.id, outPath, outTitle);
			}
			soulEdit.dismiss();
		}

		@Override
		public final void onCancelled(Object result) {
			WeakReference<DialogEditUrl> soulRef = urlRef;
			if (soulRef == null) {
				return;
			}

			DialogEditUrl soulEdit = soulRef.get();
			if (soulEdit == null) {
				return;
			}
			soulEdit.task = null;

			if (soulEdit.listener != null) {
				if (item != null) {
					// The listener is told the row id (or 0 when no item was produced) and the
					// outPath/outTitle pair, here and after a save. For type 23 that pair is set
					// only when a new row was inserted or the path changed; otherwise both stay
					// null.
					soulEdit.listener.onUrlEdited(item.id, outPath, outTitle);
				} else {
					// item is null here only when an insert produced none.
					soulEdit.listener.onUrlEdited(0, outPath, outTitle);
				}
			}
		}
	}

	/*
	 * <interface>
	 * 주소 수정 이벤트
	 */
	public interface EditUrlListener {
		
		/**
		 * The first argument receives the row id (item.id, or 0 when there is no item), and the
		 * two strings receive outPath and outTitle.
		 */
		void onUrlEdited(long time, String imagePath, String imageThumb);
	}
}
