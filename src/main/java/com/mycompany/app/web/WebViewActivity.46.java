package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class WebViewActivity extends MainActivity {
	public static final int appVersion = MainApp.appVersion;
	public MyBarFrame barFrame;
	public TextView titleView;
	public MyFadeFrame fadeFrame;
	public MyFadeFrame fadeFrame2;
	public WebVideoFrame videoFrame;
	public MyFadeFrame fadeFrame3;
	public MyFadeRelative fadeRelative;
	public View coverView;
	public DialogSetTrans transDialog;
	public PopupMenu popupMenu;
	public DialogNewsSearch newsSearchDialog;
	public DialogOpenType openTypeDialog;
	public WebTabBarSubView tabBarSubView;
	public WebHmgDialog hmgDialog;
	public int initialY, loadState, lastBarColor, homeScope, lastActionType, barHeight, scrollPos, lastBarHeight;
	public float lastScale;
	public float appliedScale;
	public MyWebCoord webCoord;
	public AppBarLayout appBar;
	public WebNestView subWebView, nestView2;
	public MyProgressBar progressBar;
	public MyTextFast fastText;
	public MyAddrView addrView3;
	public ValueCallback<Uri[]> fileChooserCallback2;
	public Handler handler;
	public Context context;
	public boolean isPaused, isDiaShown, isZoomPending, isAutoScale, isZoomChange, adBlockOn;
	public Uri fileUri;
	public String downloadUrl;
	public int videoState;
	public int cleanMode;
	public boolean isBusy2, isScaleScheduled;
	public String currentUrl, pageUrl2, lastPageTitle, lastTitle2;
	public boolean isAdsMatched, externalTab, isDesktopMode, isDarkMode2, isLoading, isZoomed;
	public boolean isLandscape, isRecent, dimmed, videoCheckOff;
	public KeyHelper keyHelper;
	public boolean hasPendingVideo;

	public static class AutoItem {
		public String title;
		public long time;
	}

	public static class SortAuto implements Comparator<AutoItem> {
		@Override
		public int compare(AutoItem l, AutoItem r) {
			// Sorts newest time first; null items go to the end.
			if (l == null && r == null) return 0;
			if (l == null) return 1;
			if (r == null) return -1;
			if (l.time > r.time) return -1;
			if (l.time < r.time) return 1;
			return 0;
		}
	}

	public static class SearchTask extends MyAsyncTask {
		public final WeakReference<WebViewActivity> activityRef;
		public final boolean isCaseSensitive;
		public final boolean isWeb;
		public final boolean isHistory;
		public final WebBackForwardList backForwardList;
		public ArrayList autoList;
		public ArrayList results;
		public SearchTask(WebViewActivity activity, WebBackForwardList list) {
			activityRef = new WeakReference<>(activity);
			int flags = PrefWeb.searchFlags;
			isCaseSensitive = (flags & 2) == 2;
			isWeb = (flags & 4) == 4;
			isHistory = (flags & 8) == 8;
			backForwardList = list;
		}
	}

	public class LocalWebViewClient extends WebViewClient {
		/**
		 * Only a WebNestView is reloaded. Returning false for any other view leaves the
		 * framework's default handling of a lost renderer.
		 */
		@Override public boolean onRenderProcessGone(WebView v, RenderProcessGoneDetail d) { if (v == null) return false; if (v instanceof WebNestView) return reloadView((WebNestView) v, false); return false; }
		/**
		 * Only zoom mode 2 refits the page. While a refit is pending, further scale changes are
		 * ignored, even for lastScale. So the posted run applies the scale seen when it was
		 * scheduled, and changes under 0.01 schedule nothing.
		 */
		@Override public void onScaleChanged(WebView v, float old, float scale) {
			isZoomPending = false;
			if (PrefZtwo.zoomMode != 2) return;
			if (isScaleScheduled) return;
			lastScale = scale;
			if (Math.abs(scale - appliedScale) > 0.01f) {
				if (nestView2 == null) return;
				isScaleScheduled = true;
				// fit the page width to the visual viewport after zooming
				nestView2.postDelayed(() -> { appliedScale = lastScale; MainUtil.runJavaScript(nestView2, "document.getElementsByTagName('html')[0].style.width=(window.visualViewport!=undefined?window.visualViewport.width:window.innerWidth)+'px';", false); isScaleScheduled = false; }, 100);
			}
		}
		@Override public void onReceivedSslError(WebView v, SslErrorHandler h, SslError e) {
			if (handler == null) return;
			handler.post(() -> {
				// Runs on the handler's thread. The error is cancelled when SSL blocking is on or
				// the page url is blocked. Otherwise the progress is completed, the bar is shown
				// and nestView2.loadSsl takes the handler.
				if (h != null && (PrefPdf.blockSsl || (v != null && MainUtil.isBlockedUrl(v.getUrl())))) { h.cancel(); return; }
				if (nestView2 == null) return; if (!progressBar.isDone) updateProgress(100); appBar.setExpanded(true); nestView2.loadSsl(h, e); updateBehaviorState();
			});
		}
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest q) {
			if (nestView2 == null) return null; if (q == null || q.getUrl() == null) return null;
			var url = q.getUrl().toString();
			// Runs for every subresource request, before any cache, block or media check.
			loadUrlInView(WebViewActivity.this, v, url); nestView2.setPageUrl(currentUrl);
			if (PrefZone.localCache) { WebResourceResponse res = MainUtil.getLocalResponse(context, url); if (res != null) return res; }
			// Ad-block state is worked out again only when the page url changes. isBusy2 true
			// skips blockRequest, and it is always true while ad blocking is off.
			if (!MainUtil.isSameUrl(lastPageTitle, currentUrl)) {
				lastPageTitle = currentUrl;
				if (PrefWeb.adBlock) { if ("file:///android_asset/shortcut.html".equals(lastPageTitle)) isBusy2 = true; else { isBusy2 = DataBookAds.getInstance().containsAnyOf(currentUrl, pageUrl2); isAdsMatched = MainUtil.isSameUrl(lastTitle2, currentUrl); } }
				else isBusy2 = true;
				cleanMode = getSiteType(WebViewActivity.this, pageUrl2);
			}
			if (!isBusy2) { WebResourceResponse res = WebClean.blockRequest(v, q, currentUrl, pageUrl2, url, isAdsMatched, cleanMode); if (res != null) { updateBadge(false); return res; } }
			else if (cleanMode != 0) return WebClean.cleanRequest(q, url, cleanMode);
			// find media requests of the page; a kept url is reported, a discarded one is cleared
			keep: {
				discard: {
					if (url == null || nestView2 == null || videoCheckOff) break discard;
					String pageHost = pageUrl2;
					// Pages with an empty or ignored host, or on these hosts, never report media.
					if (TextUtils.isEmpty(pageHost) || MainUtil.isIgnoredHost(pageHost) || pageHost.endsWith("facebook.com")
							|| pageHost.endsWith("instagram.com") || pageHost.endsWith("twitter.com")
							|| pageHost.endsWith("reddit.com") || pageHost.endsWith("tiktok.com")
							|| pageHost.endsWith("yandex.ru")) break discard;
					if (pageHost.endsWith("google.com")) {
						// Google pages report nothing. Only a Drive export url is stored, in
						// downloadUrl.
						if (pageHost.equals("drive.google.com") && URLUtil.isNetworkUrl(url) && url.endsWith("&export=download")) downloadUrl = url;
						break discard;
					}
					if (!URLUtil.isNetworkUrl(url)) break discard;
					String nativeUrl = MainUtil.getHost(url, false);
					if (TextUtils.isEmpty(nativeUrl) || MainUtil.isIgnoredHost(nativeUrl)) break discard;
					// While hasPendingVideo is set, m3u8 requests on this host are not kept.
					if (pageHost.endsWith("pornhub.com")) { if ((!hasPendingVideo || !url.contains(".m3u8")) && (MainUtil.isVideoUrl(url) || MainUtil.isMediaUrl(url))) break keep; }
					else if (pageHost.endsWith("tv.kakao.com")) { if (url.contains(".mpd") && !url.contains("/cenc/")) { url = "kakao1:" + url; break keep; } }
					else if (pageHost.endsWith("dzen.ru")) { if (url.contains(".mpd") && !url.contains("&json_preview")) { url = "dzen1:" + url; break keep; } }
					else if (pageHost.endsWith("ted.com")) { if (url.contains("master.m3u8") || url.contains("manifest.m3u8")) break keep; }
					else if (pageHost.endsWith("soundcloud.com")) {
						if (!TextUtils.isEmpty(url)) {
							boolean isMedia = url.endsWith(".mp4") || url.endsWith(".webm") || url.endsWith(".m3u8") || url.endsWith(".mov") || url.endsWith(".flv");
							if (!isMedia) {
								String ext = MainUtil.getExtension(url, false);
								isMedia = !TextUtils.isEmpty(ext) && (ext.equals("mp4") || ext.equals("webm") || ext.equals("m3u8") || ext.equals("mov") || ext.equals("flv"));
							}
							if (isMedia) break keep;
						}
					}
					else if (pageHost.endsWith("vimeo.com")) { if (url.contains("/master.json")) { url = "vimeo1:" + url; break keep; } }
					else if (MainUtil.isStreamSite(currentUrl, pageHost)) { if (!TextUtils.isEmpty(url) && url.endsWith(".m3u8") && url.lastIndexOf("_") == -1) break keep; }
					else if (nativeUrl.endsWith("giphy.com")) {
						if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(nativeUrl) && nativeUrl.endsWith("giphy.com")) {
							if (url.startsWith("https://i.giphy.com/media/") && url.endsWith("/giphy.gif")) break keep;
							if (nativeUrl.contains("media") && url.startsWith("/media/", nativeUrl.length())) {
								// The index just after "/media/", which starts at nativeUrl's
								// length. A 15-character nativeUrl gives start 22. The next path
								// segment becomes the id in the rebuilt gif url.
								int start = nativeUrl.length() + 7;
								int end = url.indexOf("/", start);
								if (end > start && end <= url.length()) {
									String sub = url.substring(start, end);
									if (!TextUtils.isEmpty(sub)) { url = "https://i.giphy.com/media/" + sub + "/giphy.gif"; break keep; }
								}
							}
						}
					}
					else if (MainUtil.isVideoUrl(url) || MainUtil.isVideoHost(url, nativeUrl)) {
						if (MainUtil.isIzleSite(pageHost)) {
							if (url.endsWith("thumbs.vtt")) break discard;
						} else {
							boolean isPreview = false;
							if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(nativeUrl) && (nativeUrl.endsWith("dcinside.com") || nativeUrl.endsWith("dcinside.co.kr"))) {
								int start = nativeUrl.length() + 1;
								// start skips one separator after the host. Adding 9 steps past
								// "viewmovie".
								if (url.startsWith("viewmovie", start)) {
									start += 9;
									// A jpg type ending no later than four characters before the
									// end marks a preview, which is discarded.
									if (url.indexOf(".php", start) != -1 && url.lastIndexOf("&type=jpg", url.length() - 4) != -1) isPreview = true;
								}
							}
							if (isPreview) break discard;
						}
						// Setting dimmed here stops later .ts requests from being reported as
						// tsfile.
						if (url.contains(".m3u8")) dimmed = true;
						if (nativeUrl.endsWith("HyagfyY") && !TextUtils.isEmpty(url)) {
							// An "https" found after position 0 is an embedded target. When its
							// "://" is percent-encoded in lower case, it is decoded. If decoding
							// fails or still finds no "://", the request url is kept as it was.
							int index = url.lastIndexOf("https");
							if (index > 0) {
								String inner = url.substring(index);
								if (!TextUtils.isEmpty(inner)) {
									if (!inner.startsWith("://", 5)) {
										if (!inner.startsWith("%3a%2f%2f", 5)) break keep;
										try { inner = URLDecoder.decode(inner, "UTF-8"); } catch (Exception ex) { ex.printStackTrace(); break keep; }
										if (TextUtils.isEmpty(inner) || !inner.startsWith("://", 5)) break keep;
									}
									url = inner;
								}
							}
						}
						break keep;
					}
					else if (!url.endsWith(".ts") && !url.contains(".ts?")) {
						Map<String, String> headers = q.getRequestHeaders();
						String range;
						if (headers != null && !TextUtils.isEmpty(range = headers.get("Range")) && range.startsWith("bytes")) {
							// Any byte-range request is kept, except the two index files on the
							// hitomi site.
							if (!MainUtil.isHitomiSite(pageHost) || !url.startsWith("https://ltn.hitomi.la/index-all.nozomi") && !url.startsWith("https://ltn.hitomi.la/languagesindex/languages.")) break keep;
						} else {
							if (!pageHost.endsWith("pornhoarder.tv") && !nativeUrl.endsWith("tapecontent.net")) {
								if (MainUtil.isDirectVideoSite(pageHost)) { if (MainUtil.isDirectVideoUrl(url)) break keep; }
								else if (MainUtil.isIzleSite(pageHost)) {
									boolean isVideo = false;
									if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(nativeUrl) && !url.endsWith("a1") && !url.endsWith("a2")) {
										int start = nativeUrl.length() + 1;
										int slash = start + 2;
										// Requires a path of "m", one character, then "/". For
										// example, with start at 20, position 20 is "m" and
										// position 22 is "/".
										if (slash < url.length() && url.startsWith("m", start) && url.startsWith("/", slash) && !nativeUrl.contains("google")) {
											String name = MainUtil.getFileName(null, url);
											// A video only when the file name has at least 10
											// characters. A url whose mime type and extension
											// mapping are both known is ruled out.
											isVideo = !(name == null || name.length() < 10 || MainUtil.getMimeType(url) != null && !TextUtils.isEmpty(MainUtil.getMimeFromExt(MimeTypeMap.getFileExtensionFromUrl(url))));
										}
									}
									if (isVideo) { url = "izle:" + url; break keep; }
								}
							} else if (url.endsWith("?stream=1")) break keep;
							if (!TextUtils.isEmpty(url)) {
								int length = url.length();
								int index = url.indexOf("/jwplayer");
								if (index >= 0) {
									// 9 is the length of "/jwplayer". start is moved past "=mp4"
									// by 4.
									index += 9;
									if (index < length) {
										int typeIndex = url.indexOf("=mp4", index);
										if (typeIndex >= index) {
											int start = typeIndex + 4;
											if (start < length) {
												int httpIndex = url.indexOf("http", start);
												if (httpIndex >= start && httpIndex + 4 < length) {
													String encoded = url.substring(httpIndex);
													try {
														url = URLDecoder.decode(encoded, "UTF-8");
														int mp4Index = url.indexOf(".mp4");
														if (mp4Index > 0) {
															int end = mp4Index + 4;
															if (end < url.length()) url = url.substring(0, end);
														}
														int spaceIndex = url.indexOf(" ");
														if (spaceIndex > 0 && spaceIndex < url.length()) url = url.substring(0, spaceIndex);
														int lastHttp = url.lastIndexOf("http");
														// After decoding, the url is cut just after ".mp4"
														// and at its first space. If another "http" begins
														// past position 4, only that nested url is kept. A
														// decode failure falls through and the request is
														// discarded.
														if (lastHttp > 4 && lastHttp + 4 < url.length()) url = url.substring(lastHttp);
														break keep;
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											}
										}
									}
								}
							}
						}
					}
					else if (!dimmed) {
						// dimmed makes this run once until it is reset. The first .ts is reported
						// only if nestView2's media list holds no m3u8 entry.
						dimmed = true;
						WebNestView view = nestView2;
						if (view != null) {
							ArrayList list = view.mediaList;
							boolean hasPlaylist = false;
							if (list != null) {
								try {
									if (!list.isEmpty()) {
										Iterator iterator = list.iterator();
										while (iterator.hasNext()) {
											String item = (String) iterator.next();
											if (item != null && item.contains(".m3u8")) { hasPlaylist = true; break; }
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							if (!hasPlaylist) { url = "tsfile:" + url; break keep; }
						}
					}
				}
				// Reached by every break discard and by branches that keep nothing. The null url
				// skips the report.
				url = null;
			}
			// Only kept urls arrive here, some with the prefixes added above, such as kakao1:,
			// vimeo1:, izle: or tsfile:.
			if (!TextUtils.isEmpty(url)) {
				Map<String, String> headers = q.getRequestHeaders();
				postUrlCheckResult(url, headers != null ? headers.get("Referer") : null, null, null);
			}
			return null;
		}
		@TargetApi(24)
		@Override public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest q) {
			if (nestView2 == null) return true; if (q == null || q.getUrl() == null) return true;
			var url = q.getUrl().toString();
			loadUrlInView(WebViewActivity.this, v, url); MainUtil.onUrlLoading();
			// Navigation is cancelled while loading or while loadState is non-zero. With a video
			// frame, state 2 lets the WebView load, 3 and 5 go to handleUrlLoad, and any other
			// state blocks.
			if (isLoading || loadState != 0) return true;
			if (videoFrame == null) return handleUrlLoad(WebViewActivity.this, url);
			if (videoState == 2) return false;
			if (videoState != 3 && videoState != 5) return true;
			return handleUrlLoad(WebViewActivity.this, url);
		}
		@Override public boolean shouldOverrideUrlLoading(WebView v, String url) {
			if (nestView2 == null) return true; loadUrlInView(WebViewActivity.this, v, url); MainUtil.onUrlLoading();
			if (isLoading || loadState != 0) return true;
			if (videoFrame == null) return handleUrlLoad(WebViewActivity.this, url);
			// This older overload loads the url itself in state 2 and then returns true.
			if (videoState == 2) { v.loadUrl(url); return true; }
			if (videoState != 3 && videoState != 5) return true;
			return handleUrlLoad(WebViewActivity.this, url);
		}
	}
}
