package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

	public static final int appVersion = MainApp.roundSize;

	public final Object tabLock = new Object();

	public Context context;

	public int barHeight2;
	public WebNestFrame nestFrame;
	public WebNestView nestView2;
	public boolean scrollFlag;

	public MyBarFrame barFrame;
	public WebHmgDialog hmgDialog;
	public WebEmgDialog emgDialog;
	public WebGridDialog gridDialog;
	public DialogLoadHmg loadHmgDialog;
	public DialogSetTrans transDialog;
	public DialogSetScrFil scrFilDialog;

	public DialogWebSelect selectDialog;
	public MyDialogBottom bottomDialog6;
	public View anchorView;
	public View coverView;
	public MyButtonImage backButton2;
	public MediaRouteButton castButton;
	public MyBrightRelative brightLayout;
	public MyWebCoord webCoord;
	public RecyclerView tabListView;
	public WebTabBarSubView tabBarSubView;

	public boolean barVisible;
	public ValueAnimator topAnimator;
	public ValueAnimator bottomAnimator;
	public boolean barsLoading;
	public boolean bottomBarLocked;

	public MyBarView topBarView;
	public MyBarView bottomBarView;

	public int barMode;

	public MyProgressBar progressBar;
	public boolean isLoading2;
	public int busyCount;

	public boolean adBlockOn;
	public int blockState;
	public boolean blockFlag;
	public boolean backupFlag;

	public int editorOption;
	public int editorOptionZ;

	public String lastPageTitle;
	public boolean isDarkTheme;
	public boolean isDarkMode2;

	public boolean isBusy;
	public int tabIndex;
	public int tabIndex1;
	public List<WebTabAdapter.WebTabItem> tabItems;

	public boolean isPaused;
	public boolean isStarted;
	public String pendingUrl7;
	public boolean hasTabSnack;

	public String pageUrl2;
	public String currentUrl;
	public String lastMainValue;
	public boolean backupFlag2;

	public WebTransControl transControl;
	public boolean blockState2;
	public boolean blockFlagT;

	public int blockState3;
	public boolean backupFlag3;
	public int editorOptionT;
	public int editorOption2;

	public int loadState;
	public int loadState2;

	public int displayMode;

	/**
	 * Routes a URL to one of three dialogs: emg, then hmg, then grid. The emg test runs first, so
	 * a URL matching both opens the emg dialog. loadState works as a one-at-a-time guard. It goes
	 * from 0 to 4, 6 or 2 for the chosen dialog, and every early return after that, and every
	 * dismiss, puts it back to 0. If it is already non-zero, the call is ignored.
	 */
	public final void loadUrlInput(String url, boolean isForce) {
		if (MainUtil.isEmgUrl(url)) {
			String value = MainUtil.toEmgUrl(url);
			if (nestView2 == null || isBusy || hasOpenDialog()) {
				return;
			}
			dismissEmgDialog();
			// The converted value is what gets validated and later passed on, not the raw url.
			if (TextUtils.isEmpty(value) || "file:///android_asset/shortcut.html".equals(value)
					|| "about:blank".equals(value)) {
				MainUtil.showToast(context, R.string.not_supported_page);
				return;
			}
			if (loadState == 0) {
				loadState = 4;
			} else {
				return;
			}
			String fileUrl;
			boolean isFile;
			// When the view already has a file URL, that URL replaces the input and must be a
			// network URL.
			if (TextUtils.isEmpty(nestView2.getFileUrl())) {
				fileUrl = value;
				isFile = false;
			} else {
				fileUrl = nestView2.getFileUrl();
				if ("file:///android_asset/shortcut.html".equals(fileUrl)
						|| "about:blank".equals(fileUrl)) {
					loadState = 0;
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				if (!URLUtil.isNetworkUrl(fileUrl)) {
					loadState = 0;
					MainUtil.showToast(context, R.string.invalid_url);
					return;
				}
				isFile = true;
			}
			emgDialog = new WebEmgDialog(this, fileUrl, isFile, new WebEmgDialog.EmgDialogListener() {

				@Override
				public boolean isBusy() {
					return isBusy || isPaused;
				}

				@Override
				public void onDismiss() {
					dismissEmgDialog();
				}
			});
			emgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dismissEmgDialog();
					loadState = 0;
				}
			});
			if (castButton != null) {
				updateCastView();
			}
			closeActionMode();
			// Mark the activity paused and pause the web view before showing the dialog. The
			// dialog's isBusy callback reads isPaused.
			isPaused = true;
			nestView2.onPause();
			emgDialog.show();
			return;
		}
		int count = MainUtil.getUrlKind(url, true);
		if (MainUtil.isHmgUrl(url, count)) {
			if (nestView2 == null || isBusy || hasOpenDialog()) {
				return;
			}
			dismissHmgOptionDialog();
			if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)
					|| "about:blank".equals(url)) {
				MainUtil.showToast(context, R.string.not_supported_page);
				return;
			}
			if (loadState == 0) {
				loadState = 6;
			} else {
				return;
			}
			String fileUrl;
			boolean isFile;
			if (TextUtils.isEmpty(nestView2.getFileUrl())) {
				fileUrl = url;
				isFile = false;
			} else {
				fileUrl = nestView2.getFileUrl();
				if ("file:///android_asset/shortcut.html".equals(fileUrl)
						|| "about:blank".equals(fileUrl)) {
					loadState = 0;
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				if (!URLUtil.isNetworkUrl(fileUrl)) {
					loadState = 0;
					MainUtil.showToast(context, R.string.invalid_url);
					return;
				}
				isFile = true;
			}
			hmgDialog = new WebHmgDialog(this, fileUrl, isFile);
			hmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dismissHmgOptionDialog();
					loadState = 0;
				}
			});
			if (castButton != null) {
				updateCastView();
			}
			closeActionMode();
			isPaused = true;
			nestView2.onPause();
			hmgDialog.show();
			return;
		}
		if (nestView2 == null || isBusy || hasOpenDialog()) {
			return;
		}
		dismissGridDialog();
		if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)
				|| "about:blank".equals(url)) {
			MainUtil.showToast(context, R.string.not_supported_page);
			return;
		}
		if (loadState == 0) {
			loadState = 2;
		} else {
			return;
		}
		String fileUrl;
		boolean isFile;
		int method;
		// A forced load skips the view's file URL and uses the input as is, with method 0.
		if (isForce) {
			fileUrl = url;
			isFile = false;
			method = 0;
		} else if (TextUtils.isEmpty(nestView2.getFileUrl())) {
			// reset the shared load task for this view
			WebLoadTask task = WebLoadTask.getInstance();
			task.webView = nestView2;
			task.loadUrl = null;
			task.loadCount = 0;
			task.isRunning = false;
			fileUrl = url;
			isFile = false;
			// Method 2 is used only when the view has no file URL and the call is not forced.
			method = 2;
		} else {
			fileUrl = nestView2.getFileUrl();
			if ("file:///android_asset/shortcut.html".equals(fileUrl)
					|| "about:blank".equals(fileUrl)) {
				loadState = 0;
				MainUtil.showToast(context, R.string.not_supported_page);
				return;
			}
			if (!URLUtil.isNetworkUrl(fileUrl)) {
				loadState = 0;
				MainUtil.showToast(context, R.string.invalid_url);
				return;
			}
			isFile = true;
			method = 0;
		}
		gridDialog = new WebGridDialog(this, fileUrl, isFile, isForce, method, new WebGridDialog.GridDialogListener() {
			@Override
			public void onUrlClick(String url) {
				dismissGridDialog();
			}
		});
		gridDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dismissGridDialog();
				loadState = 0;
			}
		});
		if (castButton != null) {
			updateCastView();
		}
		closeActionMode();
		isPaused = true;
		nestView2.onPause();
		gridDialog.show();
	}

	public final void dismissScrFilDialog() {
		if (scrFilDialog != null && scrFilDialog.isShowing()) {
			scrFilDialog.dismiss();
		}
		scrFilDialog = null;
	}

	/**
	 * Matched by the host suffix of pageUrl2. For the first two hosts only the length of
	 * currentUrl is checked, so any URL shorter than the limit matches. A null currentUrl never
	 * matches.
	 */
	public final boolean isKnownMobileSite() {
		if (TextUtils.isEmpty(pageUrl2)) {
			return false;
		}
		if (pageUrl2.endsWith("instagram.com")) {
			return currentUrl != null && currentUrl.length() < 27;
		} else if (pageUrl2.endsWith("naver.com")) {
			return currentUrl != null && currentUrl.length() < 21;
		} else if (pageUrl2.endsWith("daum.net")) {
			return "https://m.daum.net/?nil_top=mobile".equals(currentUrl);
		}
		return false;
	}

	public final void updateBarColors(boolean b) {
		if (topBarView != null) {
			// The top bar takes the configured bar colour, while the bottom bar always uses colour
			// 0 run through the theme.
			topBarView.setBarColor(MainUtil.getThemeColor(getBarColor(), isDarkMode2), b);
		}
		if (bottomBarView != null) {
			bottomBarView.setBarColor(MainUtil.getThemeColor(0, isDarkMode2), b);
		}
	}

	public final void updateBackButtonVisibility() {
		if (backButton2 == null) {
			return;
		}
		// While loadState2 is non-zero, a visible button has its running fade cancelled, and a
		// hidden one is left alone. Only when loadState2 is 0 is a hidden button reset to full
		// opacity before updateShown.
		if (backButton2.getVisibility() == View.VISIBLE) {
			if (loadState2 != 0) {
				ValueAnimator animator = backButton2.alphaAnimator;
				if (animator != null) {
					animator.cancel();
					backButton2.alphaAnimator = null;
				}
			}
		} else {
			if (loadState2 != 0) {
				return;
			}
			backButton2.setAlpha(1.0f);
		}
		backButton2.updateShown(false);
	}

	/**
	 * Runs only when no bar animation is in progress, and only when hand mode is off. The
	 * preference is saved before the layout checks, so it stays on even if the early returns below
	 * skip the animation.
	 */
	public final void startHandModeAnim() {
		if (webCoord == null || topAnimator != null
				|| bottomAnimator != null) {
			return;
		}
		if (PrefTts.mHandMode) {
			return;
		}
		PrefTts.mHandMode = true;
		PrefSet.setBoolean(12, context, "mHandMode", true);
		initBodyListener();
		updateOneHandNoti();
		brightLayout.setThemeColor(getBarColor());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
		if (params == null) {
			return;
		}
		final int margin = getBrightValue();
		if (params.topMargin == margin) {
			return;
		}
		// Animates the top margin from 0 to the bright value over 200 ms.
		topAnimator = ValueAnimator.ofInt(0, margin);
		topAnimator.setDuration(200);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			topAnimator.setInterpolator(new DecelerateInterpolator());
		}
		topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// Ticks that arrive after topAnimator was cleared, or after webCoord is gone, are
				// ignored.
				if (topAnimator == null || webCoord == null) {
					return;
				}
				int value = (int) animator.getAnimatedValue();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
				if (params == null) {
					return;
				}
				if (params.topMargin != value) {
					params.topMargin = value;
					webCoord.requestLayout();
				}
			}
		});
		topAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (topAnimator == null || webCoord == null) {
					return;
				}
				// Both end and cancel clear topAnimator and apply the final margin. Only a normal
				// end shows the floating bottom control.
				topAnimator = null;
				applyTopMargin(PrefTts.mHandMode);
				if (PrefZtri.handModeFloat) {
					setBottomFltShown(true);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				if (topAnimator == null || webCoord == null) {
					return;
				}
				topAnimator = null;
				applyTopMargin(PrefTts.mHandMode);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		topAnimator.start();
	}

	@SuppressLint("RtlHardcoded")
	public final void updateUpButton() {
		if (webCoord == null) {
			return;
		}
		int gravity;
		int marginLeft, marginRight;
		// Position 1 is left, 2 is centre and 3 is right. Any other value leaves the button
		// untouched.
		switch (PrefZone.mShowUpPos) {
			case 1:
				gravity = Gravity.TOP | Gravity.LEFT;
				marginLeft = MainApp.sideGap;
				marginRight = 0;
				break;
			case 2:
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				marginLeft = 0;
				marginRight = 0;
				break;
			case 3:
				gravity = Gravity.TOP | Gravity.RIGHT;
				marginLeft = 0;
				marginRight = MainApp.sideGap;
				break;
			default:
				return;
		}
		boolean isRefresh;
		CoordinatorLayout.LayoutParams params;
		// On first use, fresh params are built that sit bottomGap above bot_view. Later calls
		// reuse the button's own params.
		if (backButton2 == null) {
			isRefresh = true;
			params = new CoordinatorLayout.LayoutParams(MainApp.buttonSize, MainApp.buttonSize);
			params.l = null;
			params.k = null;
			params.f = R.id.bot_view;
			params.bottomMargin = MainApp.bottomGap;
		} else {
			isRefresh = false;
			params = (CoordinatorLayout.LayoutParams) backButton2.getLayoutParams();
			if (params == null) {
				return;
			}
		}

		// Both gravity fields are compared and written together, and any change forces a relayout
		// of an existing button.
		if (params.d != gravity || params.c != gravity
				|| params.leftMargin != marginLeft
				|| params.rightMargin != marginRight) {
			params.d = gravity;
			params.c = gravity;
			params.leftMargin = marginLeft;
			params.rightMargin = marginRight;
			isRefresh = true;
		}

		try {
			if (backButton2 == null) {
				backButton2 = new MyButtonImage(context);
				backButton2.setScrollAlpha(true);
				backButton2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				backButton2.setBgNorRadius(MainApp.roundSize / 2.0f);
				backButton2.setVisibility(View.GONE);
				applyUpButtonTheme();
				backButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						scrollPageBy(true, true);
					}
				});
				backButton2.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						if (webCoord == null || backButton2 == null) {
							return true;
						}
						// Long press hides the real button and lets the coordinator draw a movable
						// copy at the current position. Example for position 3: width 1080, size
						// 144, sideGap 24 gives iconLeft 912. Centred, it gives round(936 / 2) =
						// 468.
						backButton2.setVisibility(View.GONE);
						MyWebCoord coord = webCoord;
						View button = backButton2;
						boolean isMoving = false;
						if (button != null) {
							int fillColor;
							int lineColor;
							if (MainApp.isDarkMode) {
								coord.upIcon = MainUtil.getDrawable(coord.getContext(),
										R.drawable.outline_arrow_upward_dark_web_24);
								fillColor = PrefEditor.applyAlpha(-16777216, PrefEditor.barAlpha);
								lineColor = -1066044043;
							} else {
								coord.upIcon = MainUtil.getDrawable(coord.getContext(),
										R.drawable.outline_arrow_upward_black_web_24);
								fillColor = PrefEditor.applyAlpha(-1, PrefEditor.barAlpha);
								lineColor = -2139785867;
							}
							if (coord.upIcon != null) {
								coord.upRadius = MainApp.roundSize / 2.0f;
								coord.fillPaint = new Paint();
								coord.fillPaint.setAntiAlias(true);
								coord.fillPaint.setStyle(Paint.Style.FILL);
								coord.fillPaint.setColor(fillColor);
								coord.linePaint = new Paint();
								coord.linePaint.setAntiAlias(true);
								coord.linePaint.setStyle(Paint.Style.STROKE);
								coord.linePaint.setStrokeWidth(MainApp.strokeWidth);
								coord.linePaint.setColor(lineColor);
								coord.coordWidth = coord.getWidth();
								coord.coordHeight = coord.getHeight();
								int size = MainApp.buttonSize;
								coord.iconWidth = size;
								coord.iconHeight = size;
								int pos = PrefZone.mShowUpPos;
								if (pos == 1) {
									coord.iconLeft = MainApp.sideGap;
								} else if (pos == 3) {
									coord.iconLeft = coord.coordWidth - size - MainApp.sideGap;
								} else {
									coord.iconLeft = Math.round((coord.coordWidth - size) / 2.0f);
								}
								coord.iconTop = coord.coordHeight - coord.iconHeight - MainApp.bottomGap;
								coord.offsetX = (int) button.getX() - coord.iconLeft;
								coord.offsetY = (int) button.getY() - coord.iconTop;
								coord.diffX = coord.iconLeft - coord.touchX;
								coord.diffY = coord.iconTop - coord.touchY;
								coord.moveIcon(coord.iconLeft, coord.iconTop);
								MainUtil.invalidateView(coord);
								isMoving = true;
							}
						}
						// Records whether a drag really started, meaning the icon drawable loaded.
						hasTabSnack = isMoving;
						return true;
					}
				});
				webCoord.setMoveListener(new DialogSeekAudio.DialogSeekListener() {
					@Override
					public void onSeek(int code) {
						hasTabSnack = false;
						if (backButton2 == null) {
							return;
						}
						// code is the position the icon was dropped on. It is saved and laid out
						// only when it changed, but visibility is always refreshed.
						if (PrefZone.mShowUpPos != code) {
							PrefZone.mShowUpPos = code;
							PrefSet.setInt(context, 15, PrefZone.mShowUpPos, "mShowUpPos");
							updateUpButton();
							updateFrameGravity();
						}
						updateBackButtonVisibility();
					}
				});
				webCoord.addView(backButton2, params);
			} else if (isRefresh) {
				backButton2.requestLayout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showImagePreview(String url, boolean b) {
		Intent intent = new Intent(context, MainImagePreview.class);
		intent.putExtra("EXTRA_PATH", url);
		intent.putExtra("EXTRA_REFERER", currentUrl);
		intent.putExtra("EXTRA_POPUP", b);
		startActivity(intent);
	}

	public final void dismissTransDialog() {
		if (transDialog != null && transDialog.isShowing()) {
			transDialog.dismiss();
		}
		transDialog = null;
		// Closing the trans dialog also clears isStarted.
		isStarted = false;
	}

	/**
	 * Keeps a window of at most tabLimit tabs around the current tab and drops the rest. It
	 * returns true only when it trimmed. A limit below 3 turns trimming off. Example: limit 5, 10
	 * tabs, tabIndex 8 gives start 6 and end 10; end is clamped to 9 and start becomes 5, so tabs
	 * 5 to 9 stay and tabIndex becomes 3.
	 */
	public final boolean trimTabs() {
		if (PrefZtwo.tabLimit < 3) {
			return false;
		}
		if (tabItems == null
				|| tabItems.size() <= PrefZtwo.tabLimit) {
			return false;
		}
		synchronized (tabLock) {
			List<WebTabAdapter.WebTabItem> keepList = new ArrayList<>();
			int totalCount = tabItems.size();
			// Centre the window on the current tab. Integer division puts the extra slot after it
			// for even limits.
			int startIndex = tabIndex - PrefZtwo.tabLimit / 2;
			if (startIndex < 0) {
				startIndex = 0;
			}
			int endIndex = startIndex + PrefZtwo.tabLimit - 1;
			// When the window runs past the end, slide it back so it still holds exactly tabLimit
			// tabs. The size check above keeps this start at 1 or more.
			if (endIndex >= totalCount) {
				endIndex = totalCount - 1;
				startIndex = totalCount - PrefZtwo.tabLimit;
			}
			List<WebTabAdapter.WebTabItem> updateList = null, deleteList = null;
			int newIndex = 0;
			for (int i = 0; i < totalCount; i++) {
				WebTabAdapter.WebTabItem item = tabItems.get(i);
				// Null entries are neither kept nor queued for deletion, so they simply vanish
				// from tabItems.
				if (item == null) {
					continue;
				}
				if (i >= startIndex && i <= endIndex) {
					// Kept tabs are renumbered from 0, and only tabs whose flatIndex changed are
					// queued. The queued copy carries just the id and the new index.
					boolean isChanged = item.flatIndex != newIndex;
					item.flatIndex = newIndex++;
					if (isChanged) {
						if (updateList == null) {
							updateList = new ArrayList<>();
						}
						WebTabAdapter.WebTabItem updateTab = new WebTabAdapter.WebTabItem();
						updateTab.id = item.id;
						updateTab.flatIndex = item.flatIndex;
						updateList.add(updateTab);
					}
					keepList.add(item);
				} else {
					// Dropped tabs release their child views and leave the layout before their
					// rows are queued for deletion.
					if (item.nestFrame != null) {
						item.nestFrame.destroyChildren(null);
						if (webCoord != null) {
							webCoord.removeView(item.nestFrame);
						}
					}
					if (deleteList == null) {
						deleteList = new ArrayList<>();
					}
					deleteList.add(item);
				}
			}
			if (deleteList != null && !deleteList.isEmpty()) {
				DbBookTab.queueDeleteItems(context, deleteList);
			}
			if (updateList != null && !updateList.isEmpty()) {
				DbBookTab.queueIndexUpdate(context, updateList);
			}
			tabItems = keepList;
			// Shift the current tab by the number of tabs cut from the front, so it still points
			// at the same item.
			tabIndex -= startIndex;
			saveTabIndex(true);
		}
		return true;
	}

	public final void updateNavButtons() {
		if (nestView2 == null) {
			return;
		}
		// Back is enabled while the history can go back, or else when a previous tab exists. With
		// no tabs it is always off. Forward comes only from the history. useNestHistory picks
		// whether the frame's or the view's history is used.
		boolean canGoBack = true, canGoForward;
		if (tabItems == null || tabItems.size() == 0) {
			canGoBack = false;
		} else if (PrefZtwo.useNestHistory && !nestFrame.canGoBack()
				|| !PrefZtwo.useNestHistory && !nestView2.canGoBack()) {
			canGoBack = tabIndex > 0;
		}
		if (PrefZtwo.useNestHistory) {
			canGoForward = nestFrame.canGoForward();
		} else {
			canGoForward = nestView2.canGoForward();
		}

		if (topBarView != null) {
			MyIconView backView = topBarView.backIcon;
			if (backView != null) {
				backView.setEnabled(canGoBack);
			}
			MyIconView forwardView = topBarView.forwardIcon;
			if (forwardView != null) {
				forwardView.setEnabled(canGoForward);
			}
		}
		if (bottomBarView != null) {
			MyIconView backView = bottomBarView.backIcon;
			if (backView != null) {
				backView.setEnabled(canGoBack);
			}
			MyIconView forwardView = bottomBarView.forwardIcon;
			if (forwardView != null) {
				forwardView.setEnabled(canGoForward);
			}
		}
	}

}
