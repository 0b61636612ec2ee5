package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.appVersion;
    public Context context;
    public Handler handler;

    public boolean initDone;
    public boolean pageLoaded;
    public boolean barLocked;
    public boolean menuShown;
    public boolean needUpdate;
    public boolean isPaused;
    public boolean closeFlag;
    public boolean loadFlag;
    public boolean isNightTheme;
    public boolean fullScreen;
    public boolean isAdBlocked;
    public boolean dragFlag;
    public boolean hideFlag;
    public boolean bottomBarShown;
    public int blockState;
    public int altColor;
    public int tabPosition;
    public int viewMode;
    public int[] posArray;
    public int[] sizeArray;
    public ArrayList childItemList;
    public PictureInPictureParams.Builder pipParamsBuilder;

    public String autoText;
    public String downloadUrl;

    public WebNestFrame backFrame;
    public View appBarSubView;
    public FrameLayout contentFrame;
    public View botShadowView;
    public MyIconView iconView;
    public MySnackbar snackbar;
    public MySnackbar msgSnackbar;
    public MySnackbar tipSnackbar;
    public WebTabBarSubView tabBarSubView;
    public WebVideoFrame videoFrame;
    public WebTransControl transControl;

    public MyDialogBottom quickMenuDialog;
    public DialogQuickEdit quickEditDialog;
    public QuickSubView quickSubView;
    public MyDialogBottom tabBottomDialog;
    public DialogTabEdit tabEditDialog;
    public DialogNewsSearch newsSearchDialog;
    public MyDialogBottom attachDialog;
    public DialogEditText editTextDialog;
    public DialogWebBookEdit bookEditDialog;
    public DialogWebBookList bookListDialog;
    public DialogListBook listBookDialog;
    public DialogEditShort editShortDialog;
    public DialogUrlLink urlLinkDialog;
    public MyDialogBottom addressDialog;
    public MyDialogBottom linkBottomDialog;
    public DialogDownUrl downUrlDialog;
    public DialogSetDown setDownDialog;
    public MyDialogBottom tabListDialog;
    public DialogCapture captureDialog;
    public DialogDownPage downPageDialog;
    public DialogPrintPage printDialog;
    public DialogSetTrans transDialog;
    public DialogTransLang transLangDialog;
    public MyDialogBottom transBottomDialog;
    public DialogViewTrans viewTransDialog;
    public DialogSetDesk deskDialog;
    public DialogSetUrl urlDialog;
    public DialogOpenType openTypeDialog;
    public DialogPopupMenu popupMenuDialog;
    public DialogWebView webDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogBlockLink blockLinkDialog;
    public DialogBlockImage blockImageDialog;
    public MyDialogBottom blockBottomDialog;
    public MyDialogBottom keyboardDialog;
    public DialogEditAuth authDialog;
    public MyDialogBottom footUrlDialog;
    public DialogPassInfo passInfoDialog;
    public DialogWebSelect selectDialog;
    public DialogMenuMain menuDialog;
    public DialogMenuList menuListDialog;
    public DialogAdNative adDialog;
    public DialogTabMain tabMainDialog;
    public DialogTabMini tabMiniDialog;
    public DialogLoadImg loadImgDialog;
    public DialogLoadEmg loadEmgDialog;
    public DialogLoadHmg loadHmgDialog;
    public DialogLoadBmg bmgDialog;
    public WebGridDialog gridDialog;
    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;
    public DialogVideoList videoListDialog;
    public DialogPreview previewDialog;
    public DialogPreImage preImageDialog;
    public DialogSeekBright brightDialog;
    public DialogSeekWebText seekTextDialog;
    public DialogSetFull fullDialog;
    public DialogSetDark darkDialog;
    public DialogSetUseTts ttsDialog;
    public DialogSetAdblock adblockDialog;
    public DialogSetGesture gestureDialog;
    public DialogSetJava javaDialog;
    public DialogViewRead viewReadDialog;
    public DialogViewSrc viewSourceDialog;
    public DialogSetPrivacy privacyDialog;
    public DialogSetVpn vpnDialog;
    public DialogSetCookie cookieDialog;
    public DialogSetScrFil scrFilDialog;
    public MyDialogBottom bottomDialog;
    public DialogWebCerti certiDialog;

    public final void showUndeleteSnackbar(WebNestFrame nestFrame) {
        if (!isAdBlocked) {
            if (webCoord != null) {
                // Remembered before the post so the undo and dismiss callbacks below act on this
                // frame; a second call before the snackbar resolves replaces it.
                backFrame = nestFrame;
                webCoord.post(() -> {
                    MainUtil.clearSnackbar();
                    updateUpButton(false);
                    ViewGroup snackParent;
                    MyBarFrame anchorView;
                    int anchorId;
                    // While the tab bar panel is open and not closing, the snackbar sits inside it
                    // without an anchor. Otherwise it attaches to the coordinator above the bottom
                    // bar.
                    if (tabBarSubView != null && tabBarSubView.tabFrame != null && !tabBarSubView.tabFrame.isClosing) {
                        snackParent = tabBarSubView;
                        anchorView = null;
                        anchorId = 0;
                    } else {
                        snackParent = webCoord;
                        anchorView = barFrame;
                        anchorId = R.id.bot_view;
                    }
                    snackbar = MainUtil.showSnackbar(context, snackParent, anchorId, anchorView, 0,
                            R.string.undelete, 0, new MySnackbar.SnackbarListener() {
                                @Override
                                public void onDismiss() {
                                    // Dismissal without undo is where the removed tab is finally
                                    // torn down; until then its frame and tab item are kept so the
                                    // undo can bring them back.
                                    if (backFrame != null) {
                                        backFrame.destroyChildren(null);
                                        backFrame = null;
                                    }
                                    if (tabBarSubView != null) {
                                        tabBarSubView.backItem = null;
                                    }
                                }

                                @Override
                                public void onShow() { }

                                @Override
                                public void onAction() {
                                    // The frame is taken and backFrame cleared before restoring,
                                    // so a later onDismiss cannot destroy the children of the tab
                                    // just brought back.
                                    if (backFrame == null) return;
                                    WebNestFrame nestFrame = backFrame;
                                    backFrame = null;
                                    WebView webView = nestFrame.getWebView();
                                    if (webView == null) return;
                                    nestFrame.resetTab();
                                    nestFrame.refreshPage(true);
                                    nestFrame.setVisibility(View.VISIBLE);
                                    WebTabAdapter.WebTabItem backItem = nestFrame.getBackItem();
                                    boolean nextOpen = backItem != null && backItem.time != 0L;
                                    openPage(nestFrame, webView.getUrl(), true, nextOpen);
                                    // put the removed tab back at its old position
                                    WebTabBarSubView subView = tabBarSubView;
                                    if (subView != null) {
                                        List<WebTabAdapter.WebTabItem> tabList = subView.tabList;
                                        if (tabList != null) {
                                            WebTabAdapter.WebTabItem tabItem = subView.backItem;
                                            if (tabItem != null) {
                                                // backIndex may lie past the end of a list that
                                                // shrank since the removal; add then throws
                                                // IndexOutOfBoundsException, which is caught so the
                                                // page restore above still stands.
                                                try {
                                                    subView.tabIndex = subView.backIndex;
                                                    tabList.add(subView.tabIndex, tabItem);
                                                    subView.refreshList();
                                                    subView.tabAdapter.setListItems(subView.tabList, subView.tabIndex,
                                                            subView.tabType, subView.tabWidth, subView.tabHeight, true);
                                                    subView.tabListView.postDelayed(() -> subView.scrollToTab(), 300L);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                    if (snackbar != null) {
                        snackbar.setListener(new MySnackbar.SnackHideListener() {
                            @Override
                            public void onHide() {
                                // Must be cleared before updateLogoVisible, which keeps the logo
                                // hidden while any snackbar field is non-null.
                                snackbar = null;
                                updateLogoVisible(true);
                            }
                        });
                    }
                });
                return;
            }
        }
        // Reached when the call shows nothing, so isAdBlocked suppresses a single call and is then
        // cleared. Once the snackbar has been posted, the flag is already false.
        isAdBlocked = false;
    }

    public MyWebCoord webCoord;
    public MyBarFrame barFrame;
    public MyBrightRelative brightLayout;

    public WebFltView fltView;
    public PopupMenu fltPopupMenu;
    public final void addFltView() {
        if (fltView != null || handler == null) return;
        if (childItemList == null || childItemList.isEmpty()) return;
        handler.post(() -> {
            // Checked again inside the post because state can change before it runs; two calls
            // queued back to back would otherwise add two floating views.
            if (fltView != null || brightLayout == null) return;
            try {
                if (childItemList == null || childItemList.isEmpty()) return;
                fltView = new WebFltView(context, 3);
                fltView.initView();
                fltView.setHideBlocked(true);
                fltView.setFltListener((index, view, longClick) -> {
                    if (fltView == null) return;
                    // A tap while the popup is open does nothing; the field is cleared only by the
                    // dismiss listener below.
                    if (fltPopupMenu != null) return;
                    if (fltPopupMenu != null) {
                        fltPopupMenu.dismiss();
                        fltPopupMenu = null;
                    }
                    // The list is captured here, so the click handler resolves ids against the
                    // same items the menu was built from, even if childItemList is replaced
                    // meanwhile.
                    List list = childItemList;
                    if (list == null || list.isEmpty()) {
                        MainUtil.showToast(context, R.string.empty);
                        return;
                    }
                    if (MainApp.darkMode) {
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(WebViewActivity.this, R.style.MenuThemeDark);
                        fltPopupMenu = new PopupMenu(wrapper, fltView);
                    } else {
                        fltPopupMenu = new PopupMenu(WebViewActivity.this, fltView);
                    }
                    Menu menu = fltPopupMenu.getMenu();
                    int menuId = 0;
                    for (int i = 0, size = list.size(); i < size; ++i) {
                        MainItem.ChildItem item = (MainItem.ChildItem) list.get(i);
                        // Items without a pass get no entries, and the click handler skips them
                        // the same way, which keeps ids and items aligned.
                        if (item == null || item.pass == null) continue;
                        menu.add(Menu.NONE, menuId, Menu.NONE, buildCredentialText(item.title, false));
                        menuId++;
                        menu.add(Menu.NONE, menuId, Menu.NONE, buildCredentialText(item.pass, true));
                        menuId++;
                    }
                    fltPopupMenu.setOnMenuItemClickListener(menuItem -> {
                        // every listed item owns two menu entries
                        int pos = menuItem.getItemId() / 2;
                        for (int i = 0, size = list.size(); i < size; ++i) {
                            MainItem.ChildItem childItem = (MainItem.ChildItem) list.get(i);
                            if (childItem == null || childItem.pass == null) continue;
                            if (pos-- > 0) continue;
                            String value = menuItem.getItemId() % 2 == 0 ? childItem.title : childItem.pass;
                            // Empty or null values are not copied, but the click still counts as
                            // handled.
                            if (!TextUtils.isEmpty(value)) {
                                MainUtil.copyText(context, value);
                            }
                            break;
                        }
                        return true;
                    });
                    fltPopupMenu.setOnDismissListener(popupMenu -> fltPopupMenu = null);
                    fltPopupMenu.show();
                });
                // The floating view is a square of MainApp.iconSize on each side.
                brightLayout.addView(fltView, MainApp.iconSize, MainApp.iconSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns 0 in every case that has no theme color. Mode 0 always gives 0, mode 2 a single
     * fixed color, and any other mode a color per page.
     */
    public final int getWebTheme(WebNestView nestView) {
        if (PrefWeb.themeMode == 0)
            return 0;
        if (PrefWeb.themeMode == 2) {
            // The fixed color is loaded only while it is still 0, so a stored 0 leads to a load on
            // every call.
            if (PrefWeb.themeColor == 0)
                MainUtil.loadThemeColor();
            return PrefWeb.themeColor;
        }
        // Night theme, or no view, gives 0 before any per-page color is considered.
        if (isNightTheme)
            return 0;
        if (nestView == null)
            return 0;
        if (nestView.useAltColor)
            return altColor;
        return nestView.getThemeLight();
    }

    public final void closeSetDownDialog() {
        Dialog dialog = setDownDialog;
        if (dialog != null && dialog.isShowing()) {
            setDownDialog.dismiss();
        }
        // Full screen is turned off only when a video frame exists and the dialog had been set,
        // shown or not. This test must run before the field is cleared below.
        if (videoFrame != null && setDownDialog != null) {
            fullScreen = false;
            MainUtil.setFullScreen(this, false);
        }
        setDownDialog = null;
    }

    /**
     * Assumes botShadowView is set whenever contentFrame is. Black in dark mode, white otherwise.
     */
    public final void updateLogoBackground() {
        if (contentFrame == null)
            return;
        if (MainApp.darkMode) {
            contentFrame.setBackgroundColor(0xFF000000);
            botShadowView.setBackgroundResource(R.drawable.trans_logo_white_short);
        } else {
            contentFrame.setBackgroundColor(0xFFFFFFFF);
            botShadowView.setBackgroundResource(R.drawable.trans_logo_color_short);
        }
    }

    public final void updateLogoVisible(boolean view) {
        if (contentFrame == null)
            return;
        // Every condition must hold to show the logo; any one of the three snackbars, a drag,
        // hiding, or a picture-in-picture builder keeps it gone. Passing false always hides it.
        if (view && (isAlbumPrefEnabled() && blockState == 3 && bottomBarShown)
                && (!dragFlag && !hideFlag && pipParamsBuilder == null)
                && snackbar == null && msgSnackbar == null && tipSnackbar == null) {
            contentFrame.setVisibility(View.VISIBLE);
        } else {
            contentFrame.setVisibility(View.GONE);
        }
    }

    /**
     * An open dialog is recognised only by a non-null field, so every dialog's field must be set
     * to null when it closes, or this keeps returning true. The tab bar panel and translation
     * control count as open too.
     */
    public final boolean hasOpenDialog() {
        if (quickMenuDialog != null) return true;
        if (quickEditDialog != null) return true;
        if (quickSubView != null) return true;
        if (tabBottomDialog != null) return true;
        if (tabEditDialog != null) return true;
        if (newsSearchDialog != null) return true;
        if (attachDialog != null) return true;
        if ((editTextDialog != null)) return true;

        if (bookEditDialog != null) return true;
        if (bookListDialog != null) return true;
        if (listBookDialog != null) return true;
        if (editShortDialog != null) return true;
        if (urlLinkDialog != null) return true;
        if (addressDialog != null) return true;
        if (linkBottomDialog != null) return true;

        if (downUrlDialog != null) return true;
        if (setDownDialog != null) return true;

        if (tabListDialog != null) return true;
        if (captureDialog != null) return true;
        if (downPageDialog != null) return true;
        if (printDialog != null) return true;
        if (transDialog != null) return true;
        if (transLangDialog != null) return true;
        if (transBottomDialog != null) return true;
        if (viewTransDialog != null) return true;
        if (deskDialog != null) return true;
        if (urlDialog != null) return true;

        if (openTypeDialog != null) return true;
        if (popupMenuDialog != null) return true;
        if (webDialog != null) return true;
        if (allowPopupDialog != null) return true;

        if (blockLinkDialog != null) return true;
        if (blockImageDialog != null) return true;
        if (blockBottomDialog != null) return true;

        if (keyboardDialog != null) return true;

        if (authDialog != null) return true;

        if (footUrlDialog != null) return true;
        if (passInfoDialog != null) return true;
        if (selectDialog != null) return true;

        if (menuDialog != null) return true;

        if (menuListDialog != null) return true;
        if (adDialog != null) return true;
        if (tabMainDialog != null) return true;
        if (tabMiniDialog != null) return true;
        if (loadImgDialog != null) return true;
        if (loadEmgDialog != null) return true;
        if (loadHmgDialog != null) return true;
        if (bmgDialog != null) return true;
        if (gridDialog != null) return true;
        if (emgDialog != null) return true;
        if (hmgDialog != null) return true;
        if (videoListDialog != null) return true;
        if (previewDialog != null) return true;
        if (preImageDialog != null) return true;

        if (brightDialog != null) return true;
        if (seekTextDialog != null) return true;
        if (fullDialog != null) return true;
        if (darkDialog != null) return true;
        if (ttsDialog != null) return true;
        if (adblockDialog != null) return true;
        if (gestureDialog != null) return true;
        if (javaDialog != null) return true;

        if (viewReadDialog != null) return true;
        if (viewSourceDialog != null) return true;
        if (privacyDialog != null) return true;
        if (vpnDialog != null) return true;
        if (cookieDialog != null) return true;
        if (scrFilDialog != null) return true;
        if (bottomDialog != null) return true;
        if (certiDialog != null) return true;

        if (tabBarSubView != null) return true;
        if (transControl != null) return true;
        return false;
    }

    public final void setAppBarScroll(boolean scroll) {
        if (appBarSubView == null)
            return;
        AppBarLayout.LayoutParams barParams = (AppBarLayout.LayoutParams) appBarSubView.getLayoutParams();
        if (barParams == null)
            return;
        // A true argument clears all scroll flags, so the bar stays put; false makes it scroll
        // away, come back on any reverse scroll and snap to fully shown or hidden.
        int flag = scroll ? 0 : AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP;
        // Unchanged flags return early to avoid a needless layout pass.
        if (barParams.getScrollFlags() == flag)
            return;
        barParams.setScrollFlags(flag);
        // A new layout is requested only when scroll flags are turned on; clearing them relies on
        // the next layout pass.
        if (!scroll)
            appBarSubView.requestLayout();
    }

}
