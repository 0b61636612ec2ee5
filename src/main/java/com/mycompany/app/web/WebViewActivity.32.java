package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import helper.StringHelper;
import java.util.List;

public class WebViewActivity extends MainActivity
{
	public static final int appVersion = MainApp.APP_VERSION;
	public int tabCount;
	public PopupMenu popupMenu;
	public DialogPopupMenu popupMenuDialog;
	public Context context;
	public MyScrollBar scrollBar;
	public int scrollOffset;
	public boolean bottomVisible;
	public ViewPager viewPager;
	public MyAddrView addrView;
	public boolean dropPending;
	public DialogAllowPopup allowPopupDialog;
	public boolean albumSaved;
	public MyFadeFrame fadeFrame;
	public DialogWebCerti certiDialog;
	public View quickSearchView;
	public MyIconView iconView;
	public MyFadeFrame fadeFrameSub;
	public QuickSchEdit quickSchEdit;
	public String currentUrl;
	public String pageUrl2;
	public String lastTitle;
	public MyDialogBottom bottomDialog;
	public long lastTabId;
	public QuickSubView quickSubView;
	public String webAgent;
	public SearchTask searchTask;
	public boolean isBusy;
	public WebNestFrame nestFrame;
	public WebNestView nestView2;
	public boolean adBlockOn;
	public DialogDownUrl downUrlDialog;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public int scrollState;
	public int tabIndex;
	public DialogMenuList menuListDialog;
	public boolean backFlag;
	public MyCoverView coverView2;
	public boolean externalTab;
	public boolean lastOption;
	public WebNestFrame nestFrameAlt;
	public boolean isDarkMode2;
	public RecyclerView tabRecycler;
	public boolean coverShown3;
	public DialogViewTrans viewTransDialog;
	public DialogLoadImg loadImgDialog;
	public int backMode;
	public CastSession castSession;
	public int backStep;
	public boolean forceDownload;
	public boolean isFirstIntent;
	public WebTabBarSubView tabBarSubView;
	public List<FaceItem> faceItems;
	public int downloadCount;
	public String pendingUrl5;
	public MyAdNative adView;
	public int currentTabId;
	public boolean albumUpdated;
	public boolean fullscreenLock;
	public String lastUrl;
	public MyWebCoord webCoord;
	public boolean addPageFlag;
	public boolean isDarkTheme;
	public DialogPreview previewDialog;
	public ActionMode actionMode;
	public ValueCallback<Uri[]> fileChooserCallback;
	public boolean hiddenFlag;
	public boolean isAdLoadPending;
	public WebNestView backupWebView;
	public boolean blockFlag;
	public WebTransControl transControl;
	public boolean isLoading;
	public boolean isDarkMode3;
	public WebVideoFrame videoFrame;
	public boolean isPaused;
	public int barHeight;
	public DialogSetGesture gestureDialog;
	public Handler handler;
	public DialogSetUrl urlDialog;
	public MyAddrView subAddrView;
	public final Object tabLock = new Object();

	public static class FaceItem {
		public String title;
		public String url;
		public String label;
		public int quality;
		public boolean enabled;

		public FaceItem(String url, String label, int quality, boolean enabled) {
			this.url = url;
			this.label = label;
			this.quality = quality;
			this.enabled = enabled;
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(Object value) {
		// Backslashes are doubled first; escaping them after the quote and newline steps would
		// double the backslashes those steps add.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Opens the download dialog for a URL, or hands the URL straight to the album when an album is
	 * configured. forceDownload and faceItems apply to this call only.
	 */
	public final void startDownload(String url, String contentDesc, String contentType, long contentSize, int urlAttr,
			String pendingUrl, boolean force) {
		String mimeType = contentType;
		boolean forceDownload = this.forceDownload;
		List<FaceItem> faceItems = this.faceItems;
		// Both one-shot fields are cleared before any early return, so a skipped call never
		// carries them into the next one.
		this.forceDownload = false;
		String fileName = null;
		this.faceItems = null;
		String srcUrl;
		String downUrl;
		int instaPage;
		// For a video on this host prefix, the current page URL is used when it is on the same
		// prefix. instaPage then bypasses the album shortcut and changes how the dialog is set up
		// below.
		if (urlAttr == 5 && !TextUtils.isEmpty(url)) {
			srcUrl = url;
			if (url.startsWith("https://www.instagram.com/")) {
				downUrl = currentUrl;
				if (TextUtils.isEmpty(downUrl) || !downUrl.startsWith("https://www.instagram.com/")) {
					downUrl = srcUrl;
				}
				instaPage = 1;
			} else {
				downUrl = srcUrl;
				instaPage = 0;
			}
		} else {
			srcUrl = url;
			downUrl = srcUrl;
			instaPage = 0;
		}
		// Album shortcut: no dialog is shown. The ad is only loaded when the album accepted the
		// URL and the page host is not excluded.
		if (!TextUtils.isEmpty(PrefAlbum.pathAlbumDown) && !TextUtils.isEmpty(PrefAlbum.albumName) && !forceDownload
				&& instaPage == 0) {
			if ((albumSaved = MainUtil.openAlbumDown(this, PrefAlbum.pathAlbumDown, PrefAlbum.albumName, downUrl,
					currentUrl, null, contentType)) && !MainUtil.isExcludedHost(pageUrl2)) {
				albumUpdated = true;
				loadAdNative();
			}
			Handler handler = this.handler;
			if (handler == null) {
				return;
			}
			// Posted rather than run directly, so the other dialogs close after this call returns.
			handler.post(new Runnable() {
				@Override
				public final void run() {
					dismissUrlLinkDialog();
					dismissVideoDialog();
					dismissPreview();
				}
			});
			return;
		}
		// Only one download dialog at a time. Nothing happens without a web view or while busy.
		if (nestView2 == null) {
			return;
		}
		if (isBusy) {
			return;
		}
		if (downUrlDialog != null) {
			return;
		}
		dismissDownUrlDialog();
		// A caller passing 0 gets the attribute from the MIME type: image is 4, video is 5, audio
		// or Ogg is 6. Other types stay 0.
		if (urlAttr == 0 && !TextUtils.isEmpty(contentType)) {
			if (contentType.startsWith("image")) {
				urlAttr = 4;
			} else if (contentType.startsWith("video")) {
				urlAttr = 5;
			} else if (contentType.startsWith("audio") || contentType.equals("application/ogg")
					|| contentType.equals("application/x-ogg")) {
				urlAttr = 6;
			}
		}
		MyAdNative adNative;
		// A plain image download gets no native ad. Forced downloads and all other types load one.
		if (!force && urlAttr == 4) {
			adNative = null;
		} else {
			loadAdNative();
			adNative = adView;
		}
		// Each break leaves fileName as set so far, possibly null, and the dialog then gets no
		// suggested name.
		findName: {
			if (urlAttr == 5) {
				// An .mp3 on a page ending in this host is handled as audio with a fixed name.
				if (!TextUtils.isEmpty(pageUrl2) && pageUrl2.endsWith("soundcloud.com") && !TextUtils.isEmpty(downUrl)
						&& downUrl.contains(".mp3")) {
					mimeType = "audio/*";
					fileName = "Sound.mp3";
					urlAttr = 6;
				} else {
					String name = MainUtil.getFileName(contentDesc);
					boolean empty = TextUtils.isEmpty(name);
					String ext = "mp4";
					if (!empty) {
						if (name.endsWith(".m3u8")) {
							// Only the four letters are replaced and the dot is kept, so
							// "clip.m3u8" becomes "clip.mp4".
							fileName = name.substring(0, name.length() - 4) + "mp4";
							break findName;
						}
						if (Compress.isVideoExt(MainUtil.getExtension(name))) {
							fileName = name;
							break findName;
						}
					} else {
						// With no name in the description, the page title is used. An empty title
						// leaves fileName null.
						WebNestView view = nestView2;
						if (view == null) {
							break findName;
						}
						name = MainUtil.trimTitle(view.getTitle());
						if (TextUtils.isEmpty(name)) {
							break findName;
						}
					}
					String host = pageUrl2;
					if (!TextUtils.isEmpty(host) && host.endsWith("pornhub.com")) {
						name = MainUtil.getSafeName(name);
					}
					// The URL's extension is used only if it is a video extension, otherwise
					// "mp4". For example, title "Clip" and a URL ending ".webm" give "Clip.webm"
					// if Compress.isVideoExt accepts "webm". tsfile: URLs are never inspected.
					if (!TextUtils.isEmpty(downUrl) && !downUrl.startsWith("tsfile:")) {
						String urlExt = MainUtil.getUrlExtension(downUrl, false);
						if (Compress.isVideoExt(urlExt)) {
							ext = urlExt;
						}
					}
					fileName = StringHelper.concat(name, ".", ext);
				}
			} else if (urlAttr == 4 && force && MainUtil.isGifUrl(downUrl)) {
				fileName = MainUtil.trimTitle(nestView2.getTitle());
				if (!TextUtils.isEmpty(fileName)) {
					fileName = MainUtil.getSafeName(fileName) + ".gif";
				}
			}
		}
		// Recorded as downloaded only if a download starts in the fallback mode below. It is
		// cleared when the dialog closes.
		this.pendingUrl5 = pendingUrl;
		updateFltView(false);
		// With a video frame up, the screen is locked while the dialog is shown.
		if (videoFrame != null) {
			coverShown3 = true;
			MainUtil.setScreenLock(this, true);
		}
		String pageUrl = nestView2.getPageUrl(downUrl);
		// The web view's page URL for this resource is the referer, with the current URL as
		// fallback.
		String refererUrl = TextUtils.isEmpty(pageUrl) ? currentUrl : pageUrl;
		List<FaceItem> pubList = nestView2.getPubList();
		downUrlDialog = new DialogDownUrl(this, downUrl, refererUrl, fileName, contentDesc, mimeType, contentSize,
				urlAttr, forceDownload, faceItems, pubList, false, adNative, new DialogDownUrl.DownUrlListener() {
			@Override
			public final WebNestView getWebView() {
				return WebViewActivity.this.nestView2;
			}

			@Override
			public final void onDownload(String itemUrl, MainUri.UriItem item, int downMode, boolean background,
					String extraUrl, String agent) {
				WebViewActivity.this.dismissDownUrlDialog();
				if (item == null) {
					return;
				}
				MainApp app = MainApp.getInstance(WebViewActivity.this.getApplicationContext());
				if (app == null) {
					MainUtil.showToast(WebViewActivity.this.context, com.mycompany.app.soulbrowser.R.string.down_fail);
					return;
				}
				// Network URLs go to the app downloader. Anything else is fetched as a bitmap
				// through Glide. Either way the URL is marked as downloaded in the web view.
				if (downMode == 1) {
					if (URLUtil.isNetworkUrl(itemUrl)) {
						// A default user agent is swapped for the activity's web agent.
						app.startDown(itemUrl, MainUtil.isDefaultAgent(itemUrl, agent) ? WebViewActivity.this.webAgent : agent,
								item, false);
					} else {
						WebViewActivity activity = WebViewActivity.this;
						String name = item.fileName;
						Context context = activity.context;
						if (context != null) {
							MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.down_start);
							GlideApp.with(activity).asBitmap().load(itemUrl)
									.into(new WebViewActivity$169(activity, itemUrl, name));
						}
					}
					WebNestView view = WebViewActivity.this.nestView2;
					if (view != null) {
						view.addDownUrl(itemUrl);
					}
				} else if (downMode == 3) {
					WebViewActivity activity = WebViewActivity.this;
					WebNestView view = activity.nestView2;
					String pageUrl = activity.currentUrl;
					// A blob: URL can only be read inside the page. Script fetches it, turns it
					// into a data URL and returns it through android.onBlobData, which receives
					// nulls on a non-200 status. Every value sits in a single-quoted literal,
					// hence escapeJs. Non-blob URLs do nothing in this mode.
					if (!TextUtils.isEmpty(itemUrl) && itemUrl.startsWith("blob:")) {
						StringBuilder builder = StringHelper.builderOf("var xhr=new XMLHttpRequest();xhr.open('GET','",
								escapeJs(itemUrl), "',true);",
								"xhr.responseType='blob';xhr.onload=function(e){if(this.status==200){",
								"var reader=new FileReader();reader.readAsDataURL(this.response);");
						StringHelper.appendAll(builder, "reader.onloadend=function(){android.onBlobData('",
								escapeJs(itemUrl), "','", escapeJs(pageUrl));
						MainUtil.runJavascript(view,
								builder.append("','").append(escapeJs(item.uriPath)).append("','")
								.append(escapeJs(item.uriDir)).append("','")
								.append(escapeJs(item.fileName)).append("','").append(escapeJs(item.mimeType))
								.append("',reader.result);}}else{android.onBlobData(null,null,null,null,null,null,null);}};xhr.send();")
								.toString(), true);
					}
				} else {
					app.startDown(itemUrl, MainUtil.isDefaultAgent(itemUrl, agent) ? WebViewActivity.this.webAgent : agent,
							item, background);
					WebViewActivity activity = WebViewActivity.this;
					if (activity.nestView2 != null) {
						if (!TextUtils.isEmpty(activity.pendingUrl5)) {
							activity.nestView2.addDownUrl(activity.pendingUrl5);
						}
						if (!TextUtils.isEmpty(extraUrl)) {
							activity.nestView2.addDownUrl(extraUrl);
						}
					}
				}
			}

			@Override
			public final void onAlbumDown(String itemUrl, String type) {
				WebViewActivity activity = WebViewActivity.this;
				activity.dismissDownUrlDialog();
				activity.albumSaved = MainUtil.openAlbumDown(activity, PrefAlbum.pathAlbumDown, PrefAlbum.albumName,
						itemUrl, activity.currentUrl, null, type);
				if (activity.albumSaved && !MainUtil.isExcludedHost(activity.pageUrl2)) {
					activity.albumUpdated = true;
					activity.loadAdNative();
				}
			}

			@Override
			public final void onExtDown(String itemUrl, String type) {
				WebViewActivity activity = WebViewActivity.this;
				activity.dismissDownUrlDialog();
				activity.albumSaved = MainUtil.openExtDown(activity, itemUrl, type);
			}

			@Override
			public final void onSetDown(String itemUrl, String name, String type) {
				WebViewActivity.this.dismissDownUrlDialog();
				WebViewActivity.this.showSetDownDialog(itemUrl, name, type);
			}

			@Override
			public final void onView(String itemUrl, String name, String type, boolean external) {
				// The dialog closes only if the external app opened the URL.
				if (external) {
					WebViewActivity activity = WebViewActivity.this;
					activity.albumSaved = MainUtil.openExternal(activity, itemUrl);
					if (activity.albumSaved) {
						activity.dismissDownUrlDialog();
					}
					return;
				}
				if (!TextUtils.isEmpty(type) && type.startsWith("text")) {
					WebViewActivity.this.openTextFile(itemUrl, name);
					return;
				}
				// A connected cast session gets the URL; otherwise it is previewed in the app.
				Session session = WebViewActivity.this.castSession;
				if (session != null && session.isConnected()) {
					WebViewActivity.playCast(WebViewActivity.this, itemUrl);
				} else {
					WebViewActivity.showPreview(WebViewActivity.this, itemUrl, type, false);
				}
			}
		});
		// In these cases the dialog is attached to the coordinator. The web view is attached only
		// for the special page while a video frame is up. The visible list (0) or grid (1) is
		// refreshed.
		if (forceDownload || instaPage != 0 || faceItems != null && !faceItems.isEmpty()) {
			if (instaPage != 0 && videoFrame != null) {
				DialogDownUrl dialog = downUrlDialog;
				MyWebCoord webCoord = this.webCoord;
				WebNestView view = nestView2;
				dialog.coordView = webCoord;
				dialog.webView = view;
				if (dialog.listShown) {
					dialog.updateView(0, 0, dialog.itemList);
				} else if (dialog.gridShown) {
					dialog.updateView(0, 1, dialog.itemList);
				}
			} else {
				DialogDownUrl dialog = downUrlDialog;
				dialog.coordView = this.webCoord;
				dialog.webView = null;
				if (dialog.listShown) {
					dialog.updateView(0, 0, dialog.itemList);
				} else if (dialog.gridShown) {
					dialog.updateView(0, 1, dialog.itemList);
				}
			}
		}
		// The native ad moves to another open popup dialog if there is one, and is released only
		// when none is open.
		downUrlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				WebViewActivity activity = WebViewActivity.this;
				activity.dismissDownUrlDialog();
				activity.updateDownButtons(true);
				activity.pendingUrl5 = null;
				DialogPopupMenu menu = activity.popupMenuDialog;
				if (menu != null) {
					menu.setAdNative(activity.adView);
				} else {
					DialogAllowPopup popup = activity.allowPopupDialog;
					if (popup != null) {
						popup.setAdNative(activity.adView);
					} else {
						activity.releaseNativeAd();
					}
				}
				activity.updateFltView(true);
			}
		});
		downUrlDialog.show();
		Handler handler = this.handler;
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public final void run() {
				dismissUrlLinkDialog();
				dismissVideoDialog();
				dismissPreview();
			}
		});
	}

	@Override
	public final void onActionModeFinished(ActionMode mode) {
		actionMode = null;
		super.onActionModeFinished(mode);
	}

	/**
	 * Adds a translate item whose id and order are one past the largest existing ones, so it
	 * cannot clash and sorts last. An empty menu gives id 0 and order 0.
	 */
	@Override
	public final void onActionModeStarted(ActionMode mode) {
		this.actionMode = null;
		if (mode != null) {
			try {
				Menu menu = mode.getMenu();
				if (menu != null) {
					int size = menu.size();
					int maxId = -1;
					int maxOrder = -1;
					for (int index = 0; index < size; index++) {
						MenuItem item = menu.getItem(index);
						if (item != null) {
							maxId = Math.max(maxId, item.getItemId());
							maxOrder = Math.max(maxOrder, item.getOrder());
						}
					}
					maxId++;
					maxOrder++;
					menu.add(0, maxId, maxOrder, com.mycompany.app.soulbrowser.R.string.google_trans)
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public final boolean onMenuItemClick(MenuItem menuItem) {
							WebView webView = WebViewActivity.this.nestView2;
							if (webView == null) {
								return true;
							}
							webView.evaluateJavascript("window.getSelection().toString()", new ValueCallback<String>() {
								@Override
								public final void onReceiveValue(String text) {
									WebViewActivity activity = WebViewActivity.this;
									if (activity.nestView2 != null && !activity.isBusy && !activity.hasOpenDialog()) {
										activity.dismissViewTransDialog();
										// evaluateJavascript returns a JSON-encoded string, so an
										// empty selection arrives as two quote characters. The
										// dialog gets the text still quoted.
										if (!TextUtils.isEmpty(text) && !text.equals("\"\"")) {
											(activity.viewTransDialog = new DialogViewTrans(activity, text, null, true))
													.setOnDismissListener(new WebViewActivity$192(activity));
											activity.viewTransDialog.show();
										} else {
											MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.empty);
										}
									}
									// The selection mode closes whether or not the dialog opened.
									WebViewActivity.this.closeActionMode();
								}
							});
							return true;
						}
					});
					// Set only after the item is added. The posted invalidate redraws the menu
					// with it.
					this.actionMode = mode;
					View view = nestView2;
					if (view != null) {
						view.post(new Runnable() {
							@Override
							public final void run() {
								ActionMode current = WebViewActivity.this.actionMode;
								if (current != null) {
									current.invalidate();
								}
							}
						});
					}
				}
			} catch (Exception e) {
				// Errors are swallowed so super is still called.
				e.printStackTrace();
			}
		}
		super.onActionModeStarted(mode);
	}

	@Override
	public final void onBackPressed() {
		backMode = 2;
		backStep = 0;
		if (!PrefSync.syncLock) {
			WebNestView view = nestView2;
			if (view != null) {
				if (menuListDialog != null) {
					dismissMenuDialogs();
					return;
				}
				QuickSubView subView = quickSubView;
				if (subView != null) {
					if (!subView.isHiding()) {
						subView.hide();
					}
					return;
				}
				if (tabBarSubView != null) {
					updateTabBar();
					return;
				}
				if (transControl != null) {
					hideTransControl();
					return;
				}
				if (coverView2 != null) {
					removeCoverView();
					return;
				}
				if (backupWebView != null) {
					destroySecondWebView();
					return;
				}
				boolean handled;
				if (view.isQuickEdit) {
					view.closeQuickEdit();
					handled = true;
				} else {
					QuickView quickView = view.quickView;
					// The quick view only takes the press when it is visible and has items.
					handled = quickView == null || quickView.items == null || quickView.getVisibility() != View.VISIBLE
							? false : quickView.goBack();
				}
				if (handled) {
					return;
				}
				QuickSchEdit edit = quickSchEdit;
				if (edit != null) {
					boolean consumed;
					// Once the edit's quick view has taken one press, every later press is
					// consumed as well.
					if (!edit.backHandled) {
						QuickView quickView = edit.quickView;
						if (quickView == null || (quickView.items == null || quickView.getVisibility() != View.VISIBLE
								? true : !quickView.goBack())) {
							consumed = false;
						} else {
							edit.backHandled = true;
							consumed = true;
						}
					} else {
						consumed = true;
					}
					if (consumed) {
						return;
					}
				}
				if (videoFrame != null) {
					exitVideoFullscreen(false);
					return;
				}
				if (addrView != null) {
					resetFindBar();
					return;
				}
				// Cleared before the call so any value read after it was set by handleBackPressed,
				// which means this tab should be closed.
				backFlag = false;
				if (handleBackPressed()) {
					backFlag = false;
					return;
				}
				boolean closeTab = backFlag;
				backFlag = false;
				// Exit needs two presses within 2000 ms; lastTabId holds the first press time.
				// Presses at 0 and 1500 ms exit; a press at 2500 ms only shows the toast again.
				if (PrefMain.confirmExit) {
					long currentTimeMillis = System.currentTimeMillis();
					if (currentTimeMillis - lastTabId > 2000L) {
						lastTabId = currentTimeMillis;
						MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.press_again);
						return;
					}
					MainUtil.onAppExit();
				}
				// The tab is removed and the index and order saved under tabLock. The previous
				// tab's URL becomes current, falling back to the shortcut page. isDarkMode2 is
				// true only for that page.
				if (closeTab && nestFrame != null) {
					WebTabAdapter.WebTabItem item = getWebTabItem(tabIndex);
					if (item != null) {
						externalTab = true;
						nestFrame.setExternal(false);
						DbBookTab.queueDelete(context, item.id);
						synchronized (tabLock) {
							tabItems.remove(tabIndex);
							tabIndex--;
							saveTabIndex(true);
							saveTabOrder(tabItems);
						}
						String url = null;
						WebTabAdapter.WebTabItem prevItem = getWebTabItem(tabIndex);
						if (prevItem != null) {
							url = prevItem.url;
						}
						if (!TextUtils.isEmpty(url)) {
							currentUrl = url;
							isDarkMode2 = "file:///android_asset/shortcut.html".equals(url);
						} else {
							currentUrl = "file:///android_asset/shortcut.html";
							isDarkMode2 = true;
						}
					}
				}
				finish();
				return;
			}
		}
		finish();
	}
}
