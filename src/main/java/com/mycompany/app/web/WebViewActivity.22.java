package com.mycompany.app.web;
import android.app.Dialog;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity {

	public WebNestView nestView2;
	public MyProgressBar progressBar;
	public MyIconView backIcon;
	public MyIconView iconView;

	public MyWebCoord webCoord; // webNestFrame manager

	public int tabIndex;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public int dragPosition;

	public boolean fullscreenEnabled;
	public boolean isFullScreen;

	public boolean isUrlLoading;

	public boolean dialogShown;

	public boolean isTabMoving;

	public String currentUrl;
	public String lastPageUrl;
	public int findIndex;
	public MyEditAuto urlEdit;

	public MyDialogBottom tabBottomDialog;

	public WebSearchAdapter searchAdapter;
	public SearchTask searchTask;

	public DialogMenuMain menuDialog;
	public DialogMenuList menuListDialog;
	public DialogTabMain tabMainDialog;
	public DialogTabMini tabMiniDialog;
	public DialogPrintPage printDialog;
	public DialogOpenType openTypeDialog;

	public RecyclerView mainList;
	public WebTabBarSubView tabBarSubView;

	public WebNestFrame nestFrame;

	public ActionMode actionMode;

	public ValueCallback<Uri[]> fileChooserCallback;

	public WebFltView fltView;
	public WebFltView floatView;
	public WebFltView findFloat;
	public WebFltView bookFloat;
	public WebFltView floatView2;
	public WebFltView floatView3;
	public WebFltView floatView4;
	public WebFltView floatViewMain;
	public WebFltView floatView5;
	public WebDownView downView;
	public WebTtsView ttsView;
	public WebCastView castView;
	public boolean castUseMiniBar;

	public DialogSetTrans transDialog;
	public DialogLoadHmg loadHmgDialog;

	public DialogWebView webDialog;

	public final void addCastView(ViewGroup viewGroup) {
		if (viewGroup == null || castView == null) return;
		castView.setMovable(castUseMiniBar);
		// The mini bar is a square icon. Otherwise the view is icon wide and MATCH_PARENT tall.
		if (castUseMiniBar) {
			viewGroup.addView(castView, MainApp.iconSize, MainApp.iconSize);
		} else {
			viewGroup.addView(castView, MainApp.iconSize, -1);
		}
	}

	/**
	 * 창 프레임 제거 및 가시성 관리
	 */
	public final void updateTabFrames() {
		if (webCoord == null)
			return;

		int coordCnt = webCoord.getChildCount();
		// Fewer than two children means there is no tab frame beyond child 0 to manage.
		if (coordCnt < 2)
			return;

		int tabSize = 0;
		if (tabItems != null) tabSize = tabItems.size();
		int tabIdx0 = -1;
		int tabIdx1 = -1;
		int tabIdx2 = -1;
		if (tabSize == 1) {
			tabIdx1 = tabIndex;
		} else if (tabSize == 2) {
			tabIdx1 = tabIndex;
			if (tabIndex == 0) tabIdx2 = tabIndex + 1;
			else tabIdx0 = tabIndex - 1;
		} else if (tabSize > 2) {
			// With more than two tabs both neighbours are kept. With tabLoop they wrap: tabSize 5
			// and tabIndex 0 give neighbours 4 and 1. Without it, tabIdx0 stays -1 and no previous
			// frame is kept.
			tabIdx0 = tabIndex - 1;
			tabIdx1 = tabIndex;
			tabIdx2 = tabIndex + 1;
			if (PrefZtwo.tabLoop) {
				if (tabIdx0 < 0) tabIdx0 = tabSize - 1;
				if (tabIdx2 >= tabSize) tabIdx2 = 0;
			}
		}

		// 프레임 제거
		WebNestFrame frame0 = null;
		WebNestFrame frame1 = null;
		WebNestFrame frame2 = null;
		// Walks backwards so that removeView only shifts children already visited. Child 0 is
		// never checked or removed, so tab frames live from index 1 up. Any WebNestFrame that is
		// not the previous, current or next tab is dropped, so at most three stay attached.
		for (int i = coordCnt - 1; i > 0; i--) {
			View view = webCoord.getChildAt(i);
			if (view == null || !(view instanceof WebNestFrame)) continue;
			WebNestFrame nestFrame = (WebNestFrame) view;
			WebTabAdapter.WebTabItem tabItem = getWebTabItem(tabIdx0);
			if (tabItem != null && tabItem.nestFrame != null
					&& tabItem.nestFrame.equals(view)) {
				frame0 = nestFrame;
				continue;
			}
			tabItem = getWebTabItem(tabIdx1);
			if (tabItem != null && tabItem.nestFrame != null
					&& tabItem.nestFrame.equals(view)) {
				frame1 = nestFrame;
				continue;
			}
			tabItem = getWebTabItem(tabIdx2);
			if (tabItem != null && tabItem.nestFrame != null
					&& tabItem.nestFrame.equals(view)) {
				frame2 = nestFrame;
				continue;
			}
			// 일반 웹뷰 삭제
			webCoord.removeView(nestFrame);
		}
		if (tabItems == null) return;

		// 이전 창 프레임 삭제
		if (frame0 != null && !(tabIdx0 >= 0 && tabIdx0 < tabSize
				&& tabItems.get(tabIdx0) != null)) {
			webCoord.removeView(frame0);
			frame0 = null;
		}

		// 다음 창 프레임 삭제
		if (frame2 != null && !(tabIdx2 >= 0 && tabIdx2 < tabSize
				&& tabItems.get(tabIdx2) != null)) {
			webCoord.removeView(frame2);
			frame2 = null;
		}

		// 이전 창 프레임
		if (frame0 == null && tabIdx0 >= 0 && tabIdx0 < tabSize) {
			WebTabAdapter.WebTabItem tabItem = tabItems.get(tabIdx0);
			if (tabItem != null) {
				if (tabItem.nestFrame == null) {
					tabItem.nestFrame = createNestFrame(
							tabItem.id, tabItem.url, tabItem.isPrivate);
				}
				// A view that still has a parent cannot be added again, so it is detached from
				// wherever it sits first.
				ViewParent parent = tabItem.nestFrame.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(tabItem.nestFrame);
				}
				// 설정 변경 체크
				if (tabItem.nestFrame.isPrefChanged()) {
					tabItem.nestFrame.setLayoutParams(
							createTabLayoutParams(tabItem.nestFrame));
				}
				// The previous frame goes to index 1. The current and next frames are then placed
				// right after it, which keeps the previous, current, next order.
				webCoord.addView(tabItem.nestFrame, 1);
				frame0 = tabItem.nestFrame;
			}
		}

		// 현재 창 프레임
		if (frame1 == null && tabIdx1 >= 0 && tabIdx1 < tabSize) {
			WebTabAdapter.WebTabItem tabItem = tabItems.get(tabIdx1);
			if (tabItem != null) {
				if (tabItem.nestFrame == null) {
					tabItem.nestFrame = createNestFrame(
							tabItem.id, tabItem.url, tabItem.isPrivate);
				}
				ViewParent parent = tabItem.nestFrame.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(tabItem.nestFrame);
				}
				int addIndex = 1;
				if (frame0 != null) {
					int index = webCoord.indexOfChild(frame0);
					if (index >= 1) {
						addIndex = index + 1;
					}
				}
				// 설정 변경 체크
				if (tabItem.nestFrame.isPrefChanged()) {
					tabItem.nestFrame.setLayoutParams(
							createTabLayoutParams(tabItem.nestFrame));
				}
				webCoord.addView(tabItem.nestFrame, addIndex);
				frame1 = tabItem.nestFrame;
			}
		}

		// 다음 창 프레임
		if (frame2 == null && tabIdx2 >= 0 && tabIdx2 < tabSize) {
			WebTabAdapter.WebTabItem tabItem = tabItems.get(tabIdx2);
			if (tabItem != null) {
				if (tabItem.nestFrame == null) {
					tabItem.nestFrame = createNestFrame(
							tabItem.id, tabItem.url, tabItem.isPrivate);
				}
				ViewParent parent = tabItem.nestFrame.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(tabItem.nestFrame);
				}
				int addIndex = 1;
				if (frame1 != null) {
					int index = webCoord.indexOfChild(frame1);
					if (index >= 1) {
						addIndex = index + 1;
					}
				}
				// 설정 변경 체크
				if (tabItem.nestFrame.isPrefChanged()) {
					tabItem.nestFrame.setLayoutParams(
							createTabLayoutParams(tabItem.nestFrame));
				}
				webCoord.addView(tabItem.nestFrame, addIndex);
				frame2 = tabItem.nestFrame;
			}
		}

		// 탭 이동 중에는 가시성 변경하지 않음
		if (isTabMoving)
			return;

		// 창 프레임 가시성 변경
		if (frame0 != null && frame0.getVisibility() == View.VISIBLE) {
			WebNestView webView = frame0.getWebView();
			if (webView != null) {
				webView.onPause();
			}
			frame0.setVisibility(View.GONE);
		}
		if (frame2 != null && frame2.getVisibility() == View.VISIBLE) {
			WebNestView webView = frame2.getWebView();
			if (webView != null) {
				webView.onPause();
			}
			frame2.setVisibility(View.GONE);
		}
	}

	public final void updateBadge(boolean isAd) {
		// Counting is skipped when both ad blocking and popup blocking are off.
		if (!PrefWeb.adBlock && PrefWeb.popBlock == 0)
			return;
		if (nestView2 == null)
			return;

		if (isAd) nestView2.adBlockCount++;
		else nestView2.popBlockCount++;
		int total = nestView2.popBlockCount + nestView2.adBlockCount;
		// Only one menu shows the total: the main menu if it exists, else the list menu.
		if (menuDialog != null) {
			menuDialog.showCleanCount(total);
		} else if (menuListDialog != null) {
			menuListDialog.showCleanCount(total);
		}
	}

	public final void clearSearch() {
		if (searchTask != null) {
			if (searchTask.status != MyAsyncTask.Status.FINISHED) {
				// cancel(false) does not interrupt a running task. The reference is dropped either
				// way.
				searchTask.cancel(false);
			}
		}
		searchTask = null;
		if (searchAdapter != null) {
			searchAdapter.release();
			searchAdapter = null;
		}
		if (PrefZtwo.searchSuggest && urlEdit != null) {
			urlEdit.clearSuggest();
		}
	}

	public final void closeActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	public final void dismissBottomDialog() {
		Dialog dialog = tabBottomDialog;
		if (dialog != null && dialog.isShowing()) {
			tabBottomDialog.dismiss();
		}
		// Cleared even when the dialog was not showing.
		tabBottomDialog = null;
	}

	public final boolean isAnyFltShown() {
		if (floatView != null && floatView.isShowing) {
			return true;
		}
		if (fltView != null && fltView.isShowing) {
			return true;
		}
		if (ttsView != null && ttsView.isShowing) {
			return true;
		}
		if (downView != null && downView.isShowing) {
			return true;
		}
		if (floatViewMain != null && floatViewMain.isShowing) {
			return true;
		}
		if (findFloat != null && findFloat.isShowing) {
			return true;
		}
		if (bookFloat != null && bookFloat.isShowing) {
			return true;
		}
		if (floatView4 != null && floatView4.isShowing) {
			return true;
		}
		if (floatView2 != null && floatView2.isShowing) {
			return true;
		}
		if (floatView3 != null && floatView3.isShowing) {
			return true;
		}
		return floatView5 != null && floatView5.isShowing;
    }

    public final boolean reloadView(WebNestView webView, boolean blankPage) {
        if (webView == null)
            return false;
        ViewParent parent = webView.getParent();
        // Only a view held directly by a WebNestFrame can be replaced. Otherwise nothing changes
        // and false is returned.
        if (parent == null || !(parent instanceof WebNestFrame))
            return false;
        WebNestFrame nestFrame = (WebNestFrame) parent;
        // The new view is inserted at the old view's index so the frame keeps its child order.
        int index = nestFrame.indexOfChild(webView);
        if (index == -1)
            return false;

		boolean isCurrent = (nestView2 != null && webView.equals(nestView2));
		String webUrl;
		if (isCurrent) {
			resetFindBar();
			// Moves an unfinished progress bar to 100 before the view it tracks is destroyed.
			if (progressBar != null && !progressBar.isDone) {
				updateProgress(100);
			}
			webUrl = currentUrl;
		} else {
			webUrl = webView.getWebUrl();
		}
		// Desktop mode, theme colour and text zoom are read before destroy, because the
		// replacement view is set up from them.
		boolean desktopMode = webView.deskMode;
		int themeColor = getViewThemeColor(webView);
		int textZoom = getWebTheme(webView);

		webView.destroy();
		nestFrame.removeView(webView);

		WebNestView newView = new WebNestView(this);
		newView.setDeskMode(desktopMode);
		newView.initValues(themeColor, textZoom);

		// A view that is not current gets its URL only through setBlankPage, and is hidden and
		// paused.
		if (!isCurrent) {
			newView.setBlankPage(webUrl);
			newView.setScrollPos(PrefZone.scrollPos);
			newView.setVisibility(View.GONE);
			newView.onPause();
		}

		nestFrame.addView(newView, index,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		if (isCurrent) {
			nestView2 = newView;
			updateScrollBar();
			initWebView(nestFrame, newView, 0);
			loadPageUrl(webUrl, false, true);
			// The shortcut page and blank reloads do not count toward the repeat check.
			if (blankPage || "file:///android_asset/shortcut.html".equals(webUrl)) {
				lastPageUrl = null;
				newView.loadWebUrl(webUrl, null);
			} else if (MainUtil.isSameUrl(lastPageUrl, webUrl)) {
				lastPageUrl = null;
				// 같은 주소 반복: 별도 스레드에서 다시 로드
				new Thread() {
					@Override
					public void run() {
						runOnUiThread(() -> newView.loadWebUrl(webUrl, null));
					}
				}.start();
			} else {
				lastPageUrl = webUrl;
				newView.loadWebUrl(webUrl, null);
			}
		} else {
			lastPageUrl = null;
		}
		return true;
	}
}
