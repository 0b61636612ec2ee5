package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int APP_VERSION = MainApp.APP_VERSION;
    public PopupMenu popupMenu1;
    public Context context;
    public PopupMenu popupMenu2;
    public int loadState;
    public boolean isFullScreen;
    public WebHmgLoad hmgLoad;
    public MyDialogBottom infoDialog;
    public TextView titleView;
    public MyIconView iconView1;
    public QuickSchEdit quickSchEdit1;
    public MyDialogBottom promptDialog;
    public String currentUrl;
    public JsPromptResult promptResult;
    public String pageUrl2;
    public View mainView;
    public DialogWebBookEdit bookEditDialog;
    public DialogQuickEdit quickEditDialog;
    public DialogEditShort editShortDialog;
    public boolean isLoading;
    public MyProgressBar progressBar1;
    public boolean isClosed;
    public WebNestView nestView2;
    public int barHeight;
    public MySwipeRefreshLayout refresh1;
    public MyDialogBottom menuDialog;
    public int tabIndex;
    public WebNestFrame nestFrame;
    public boolean isCleanDisabled;
    public String pendingTitle;
    public boolean isDarkMode2;
    public DialogDownPage downPageDialog;
    public DialogPrintPage printDialog;
    public DialogSetTrans transDialog;
    public DialogTabMini tabMiniDialog;
    public int barTop;
    public int barBottom;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isLandscape;
    public int blockState;
    public boolean isTabMoved;
    public boolean isBarHidden;
    public boolean bottomBarShown;
    public WebHmgDialog hmgDialog;
    public MyBrightRelative brightLayout;
    public String pendingUrl6;
    public MyWebCoord webCoord;
    public String pendingUrl7;
    public boolean bottomBarLocked;
    public boolean isNoImage;
    public MyBarFrame addrBar;
    public WebNestView prevWebView;
    public boolean isSearchMode;
    public WebNestView backupWebView;
    public WebNestView mOldWebView;
    public boolean isNewFrame;
    public boolean isCreated;
    public WebVideoFrame videoFrame;
    public boolean isMainReload;
    public MyAddrView addrView;
    public DialogOpenType openTypeDialog;

    /**
     * Chrome client for the main tab. It reads and writes the activity's public state directly,
     * and the secondary window created here gets its own simpler clients.
     */
    public class LocalChromeClient extends WebChromeClient {
        @Override
        public final boolean onConsoleMessage(ConsoleMessage cm) {
            // Detection is active only when isAlbumPrefEnabled() is true, blockState is neither 1
            // nor 3, and bottomBarLocked is false.
            boolean isBlockFlag = WebViewActivity.this.isAlbumPrefEnabled()
                    && WebViewActivity.this.blockState != 1 && WebViewActivity.this.blockState != 3
                    && !WebViewActivity.this.bottomBarLocked;

            // Detecta o bloqueio (CSP) de um script ou estilo do Google Tradutor
            boolean isRefusedToLoad = false;
            if (isBlockFlag && cm != null) {
                String msg = cm.message();

                if (!TextUtils.isEmpty(msg)) {
                    int find = msg.indexOf("Refused to load the s");
                    if (find != -1 && (msg.startsWith("cript", find + 21) || msg.startsWith("tylesheet", find + 21)) &&
                            msg.indexOf("https://translate.google", find + 27) != -1) {
                        isRefusedToLoad = true;
                    }
                }
            }

            if (isRefusedToLoad) {
                // A match sets blockState to 2 and clears the two pending URLs before the dialog
                // is shown.
                WebViewActivity.this.blockState = 2;
                WebViewActivity.this.bottomBarShown = false;
                WebViewActivity.this.pendingUrl6 = null;
                WebViewActivity.this.pendingUrl7 = null;

                if (WebViewActivity.this.nestView2 != null) {
                    // The dialog is posted to nestView2 so it runs later on that view's thread,
                    // not inside the console callback. Without nestView2 the state still changes
                    // but no dialog appears.
                    WebViewActivity.this.nestView2.post(new Runnable() {
                        @Override
                        public void run() {
                            showBlockLinkDialog(WebViewActivity.this.currentUrl);
                        }
                    });
                }
            }

            // The super result is always returned, so matched messages are still reported the
            // normal way.
            return super.onConsoleMessage(cm);
        }

        @Override
        // Abre a nova janela numa WebView secundária, invisível, ligada à mensagem de transporte.
        public final boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // The new window is declined when there is no webCoord, while a load is running or
            // loadState is not 0, or while a video frame or mOldWebView is present.
            if (WebViewActivity.this.webCoord == null) {
                return false;
            }

            if (WebViewActivity.this.isLoading || WebViewActivity.this.loadState != 0) {
                return false;
            }
            if (WebViewActivity.this.videoFrame != null || WebViewActivity.this.mOldWebView != null) {
                return false;
            }
            WebViewActivity.this.isNewFrame = false;
            WebViewActivity.this.isMainReload = false;
            // Only one secondary view exists at a time, so a previous one is destroyed before the
            // new one is created.
            if (WebViewActivity.this.backupWebView != null) {
                destroySecondWebView();
            }
            if (!WebViewActivity.this.progressBar1.isDone) {
                WebViewActivity.this.updateProgress(100);
            }

            // Desk mode and bar colours are copied from the current tab, with false and 0 as
            // fallbacks when there is none.
            boolean isDesk = false;
            int barColor = 0;
            int pageColor = 0;
            if (WebViewActivity.this.nestView2 != null) {
                isDesk = WebViewActivity.this.nestView2.deskMode;
                barColor = getBarColor();
                pageColor = getPageBarColor();
            }

            WebViewActivity.this.backupWebView = new WebNestView(WebViewActivity.this);
            WebViewActivity.this.backupWebView.setDeskMode(isDesk);
            WebViewActivity.this.backupWebView.setColors(barColor, pageColor);
            WebViewActivity.this.backupWebView.setVisibility(View.INVISIBLE);

            WebViewActivity.this.initWebView(null, WebViewActivity.this.backupWebView, 2);
            // Index 0 puts the invisible view behind the other children of brightLayout.
            WebViewActivity.this.brightLayout.addView(WebViewActivity.this.backupWebView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            MainUtil.updateWebState();

            WebViewActivity.this.backupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageFinished(WebView view, String url) {
                    // The page start and finish callbacks pass false to loadTargetUrl, unlike the
                    // two link overrides.
                    loadUrlInView(WebViewActivity.this, view, url);
                    MainUtil.updateWebState();
                    loadTargetUrl(WebViewActivity.this, url, false);
                }

                @Override
                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadUrlInView(WebViewActivity.this, view, url);
                    MainUtil.updateWebState();
                    loadTargetUrl(WebViewActivity.this, url, false);
                }

                @Override
                public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (request == null || request.getUrl() == null) {
                        return null;
                    }

                    // Requests are only observed. Returning null lets every request load normally.
                    String url = request.getUrl().toString();
                    loadUrlInView(WebViewActivity.this, view, url);
                    return null;
                }

                @TargetApi(24)
                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (WebViewActivity.this.backupWebView == null) {
                        return false;
                    } else if (request == null || request.getUrl() == null) {
                        return false;
                    }

                    String url = request.getUrl().toString();
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }

                    // The secondary view never loads a link itself. The URL is routed through
                    // loadTargetUrl with true, and returning true stops the view from following
                    // it.
                    loadUrlInView(WebViewActivity.this, view, url);
                    MainUtil.updateWebState();
                    loadTargetUrl(WebViewActivity.this, url, true);
                    return true;
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (WebViewActivity.this.backupWebView == null) {
                        return false;
                    } else if (TextUtils.isEmpty(url)) {
                        return false;
                    }

                    loadUrlInView(WebViewActivity.this, view, url);
                    MainUtil.updateWebState();
                    loadTargetUrl(WebViewActivity.this, url, true);
                    return true;
                }
            });

            WebViewActivity.this.backupWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public final void onCloseWindow(WebView window) {
                    if (window == null) {
                        return;
                    } else if (!window.equals(WebViewActivity.this.backupWebView)) {
                        return;
                    }
                    destroySecondWebView();
                }

                @Override
                public final void onProgressChanged(WebView view, int newProgress) {
                    // Progress is ignored once the secondary view has been destroyed.
                    if (WebViewActivity.this.backupWebView == null) {
                        return;
                    }
                    updateProgress(newProgress);
                }
            });

            WebViewActivity.this.backupWebView.setDownloadListener(new DownloadListener() {
                @Override
                public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    openUrl(WebViewActivity.this, url, contentDisposition, mimetype, contentLength, false);
                }
            });

            // Returning true obliges this method to hand a WebView to the transport and send the
            // message. Every earlier path that cannot do so returns false instead.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(WebViewActivity.this.backupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            // Hiding the geolocation prompt reports result 0 with false to onPermissionResult and
            // closes any bottom dialog.
            WebViewActivity.this.onPermissionResult(0, false);
            WebViewActivity.this.dismissBottomDialog();
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            // When handlePermission returns true it has taken over the callback, and the default
            // handling is skipped.
            if (handlePermission(callback, null, WebViewActivity.this, origin)) {
                return;
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public final void onHideCustomView() {
            // Playback state is read before exitVideoFullscreen, because the check needs
            // videoFrame as it was before leaving fullscreen.
            boolean isPlaying = WebViewActivity.this.videoFrame != null && WebViewActivity.this.videoFrame.isPlaying();
            exitVideoFullscreen(false);
            if (isPlaying) {
                if (context == null) {
                    return;
                }
                Intent intent = MainUtil.getWebIntent(context);
                // With REORDER_TO_FRONT an existing instance of the activity is brought forward
                // instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (result == null) {
                return false;
            }
            // An empty message is confirmed at once without showing anything. Each JS dialog must
            // be answered exactly once.
            if (TextUtils.isEmpty(message)) {
                result.confirm();
                return true;
            }

            // Alertas com o prefixo "sb:" são comandos das páginas internas
            WebViewActivity activity = WebViewActivity.this;
            boolean isHandled = false;
            // An "sb:" message that matches one of these commands is confirmed silently. Any other
            // "sb:" text falls through and is shown as an ordinary alert.
            if (message.startsWith("sb:")) {
                isHandled = true;
                if (message.equals("sb:crash_load")) {
                    activity.reloadView(activity.nestView2, true);
                } else if (message.equals("sb:crash_adv")) {
                    activity.openSettingPage(3);
                } else if (message.equals("sb:crash_clean")) {
                    activity.openSettingPage(7);
                } else if (message.equals("sb:crash_tab")) {
                    activity.openSettingPage(14);
                } else if (message.equals("sb:crash_data")) {
                    activity.openSettingPage(27);
                } else if (message.equals("sb:ads_preview")) {
                    activity.showWebDialog(0, activity.currentUrl);
                } else if (message.equals("sb:ads_open")) {
                    activity.resetView();
                } else if (message.equals("sb:link_setting")) {
                    activity.runUrlAction(8, activity.currentUrl, null);
                } else {
                    isHandled = false;
                }
            }

            if (isHandled) {
                result.confirm();
                return true;
            }
            // Here the result is passed on with the message, and true tells the WebView the dialog
            // is handled here.
            showJsAlert(WebViewActivity.this, message, result);
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (result == null) {
                return false;
            }
            if (TextUtils.isEmpty(message)) {
                result.confirm();
                return true;
            }
            showJsAlert(WebViewActivity.this, message, result);
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (result == null) {
                return false;
            }
            if (TextUtils.isEmpty(message)) {
                result.confirm();
                return true;
            }
            final WebViewActivity activity = WebViewActivity.this;
            if (!activity.isClosed) {
                // The previous JS dialog is closed before the new result is stored in
                // promptResult.
                activity.dismissJsDialog();
                activity.promptResult = result;
                View promptView = View.inflate(activity, com.mycompany.app.soulbrowser.R.layout.dialog_prompt, null);
                TextView messageView = (TextView) promptView.findViewById(com.mycompany.app.soulbrowser.R.id.message_view);
                final MyEditText editText = (MyEditText) promptView.findViewById(com.mycompany.app.soulbrowser.R.id.edit_text);
                MyLineText applyView = (MyLineText) promptView.findViewById(com.mycompany.app.soulbrowser.R.id.apply_view);
                messageView.setText(message);
                if (MainApp.isDarkTheme) {
                    editText.setTextColor(-328966);
                    com.google.android.gms.internal.ads.a_2.v(messageView, -328966, applyView,
                            com.mycompany.app.soulbrowser.R.drawable.selector_normal_dark, -328966);
                }
                // A prompt with no default value starts with an empty field.
                if (!TextUtils.isEmpty(defaultValue)) {
                    editText.setText(defaultValue);
                }
                // The default value is selected on focus, so typing replaces it.
                editText.setSelectAllOnFocus(true);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The result is taken and promptResult cleared before confirming, so the
                        // dismiss listener finds nothing left to cancel and the result is answered
                        // only once.
                        JsPromptResult pending = activity.promptResult;
                        activity.promptResult = null;
                        if (pending != null) {
                            pending.confirm(String.valueOf(editText.getText()));
                        }
                        activity.dismissJsDialog();
                        return true;
                    }
                });
                applyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsPromptResult pending = activity.promptResult;
                        activity.promptResult = null;
                        if (pending != null) {
                            pending.confirm(String.valueOf(editText.getText()));
                        }
                        activity.dismissJsDialog();
                    }
                });
                activity.promptDialog = new MyDialogBottom(activity);
                activity.promptDialog.setContentView(promptView);
                activity.promptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.dismissJsDialog();
                    }
                });
                activity.promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Uma resposta ainda pendente é cancelada
                        JsPromptResult pending = activity.promptResult;
                        activity.promptResult = null;
                        if (pending != null) {
                            pending.cancel();
                        }
                    }
                });
                activity.promptDialog.show();
            }
            return true;
        }

        @Override
        public final void onPermissionRequest(PermissionRequest request) {
            // Requests that handlePermission does not take go to the default WebChromeClient
            // handling.
            if (!handlePermission(null, request, WebViewActivity.this, null)) {
                super.onPermissionRequest(request);
            }
        }

        @Override
        public final void onPermissionRequestCanceled(PermissionRequest request) {
            WebViewActivity.this.onPermissionResult(0, false);
            WebViewActivity.this.dismissBottomDialog();
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            if (WebViewActivity.this.nestView2 == null) {
                return;
            }

            updateProgress(newProgress);

            // Progress goes to WebLoadTask only while loadState is 1 or 2.
            if (WebViewActivity.this.loadState == 1
            || WebViewActivity.this.loadState == 2) {
                WebLoadTask.getInstance().setProgress(newProgress);
            }
        }

        @Override
        public final void onReceivedIcon(WebView view, Bitmap icon) {
            if (WebViewActivity.this.nestView2 == null) {
                return;
            } else {
                WebNestView nestView = WebViewActivity.this.nestView2;

                boolean isSet = false;

                String url = WebViewActivity.this.currentUrl;
                // The icon is stored for currentUrl only when that URL is non-empty and the bitmap
                // passes isBitmapValid. Otherwise nothing further happens.
                if (!TextUtils.isEmpty(url) && MainUtil.isBitmapValid(icon)) {
                    isSet = true;
                    nestView.hasIcon = true;
                    MainUtil.saveIcon(url, icon, true);
                }

                if (isSet) {
                    url = WebViewActivity.this.currentUrl;

                    if (WebViewActivity.this.nestView2 == null
                            || TextUtils.isEmpty(url)
                            || "file:///android_asset/shortcut.html".equals(url)
                            || url.startsWith("file:///")) {
                        return;
                    }

                    String title = getPageTitle(WebViewActivity.this.nestView2, url);
                    WebTabAdapter.WebTabItem item = getWebTabItem(tabIndex);
                    if (item != null) {
                        item.url = url;
                        item.thumbPath = title;
                        // isPrivate is taken from deskMode, and thumbPath holds the page title.
                        item.isPrivate = WebViewActivity.this.nestView2.deskMode;
                        DbBookTab.updateTab(WebViewActivity.this.context, item.id, item.url, item.thumbPath, item.isPrivate, icon, PrefSync.secretMode);
                        if (WebViewActivity.this.tabBarAdapter != null) {
                            WebViewActivity.this.nestView2.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (WebViewActivity.this.tabBarAdapter != null) {
                                        WebViewActivity.this.tabBarAdapter.refreshItem(WebViewActivity.this.tabBarAdapter.findPosition(tabIndex));
                                    }
                                }
                            });
                        }
                    }

                    // History needs historyMode not 0. In secret mode it also needs a non-zero
                    // secretCode, and it is skipped while isNoImage is set.
                    if (PrefWeb.historyMode != 0 && (!PrefSync.secretMode || PrefSecret.secretCode != 0L)
                            && !WebViewActivity.this.isNoImage) {
                        DbBookHistory.addHistory(WebViewActivity.this.context, url, title, icon, false);
                    }
                    // isNoImage is reset after each icon, so it suppresses history only once.
                    WebViewActivity.this.isNoImage = false;

                    // This is an else-if chain, so only the first open dialog gets the icon even
                    // when several are open.
                    if (WebViewActivity.this.quickEditDialog != null) {
                        DialogQuickEdit dialog = WebViewActivity.this.quickEditDialog;
                        // The quick edit dialog takes the icon only if the user has not edited it
                        // and it has no icon or colour yet.
                        if (dialog.iconView != null && !dialog.isStopped && !dialog.isEdited && !dialog.hasIcon && dialog.iconColor == 0 && MainUtil.isBitmapValid(icon)) {
                            dialog.hasIcon = true;
                            dialog.iconBitmap = icon;
                            dialog.iconColor = 0;
                            dialog.iconView.setBackColor(0);
                            dialog.iconView.setImageBitmap(icon);
                        }
                    } else if (WebViewActivity.this.bookEditDialog != null) {
                        DialogWebBookEdit dialog = WebViewActivity.this.bookEditDialog;
                        if (dialog.iconView != null && MainUtil.isBitmapValid(icon)) {
                            dialog.isDefIcon = false;
                            dialog.iconView.setImageBitmap(icon);
                        }
                    } else if (WebViewActivity.this.editShortDialog != null) {
                        DialogEditShort dialog = WebViewActivity.this.editShortDialog;
                        if (dialog.isWebType && dialog.iconView != null && MainUtil.isBitmapValid(icon)) {
                            dialog.isDefIcon = false;
                            dialog.iconView.setImageBitmap(icon);
                        }
                    } else if (WebViewActivity.this.downPageDialog != null) {
                        DialogDownPage dialog = WebViewActivity.this.downPageDialog;
                        if (dialog.iconView != null && MainUtil.isBitmapValid(icon)) {
                            dialog.iconView.setImageBitmap(icon);
                        }
                    } else if (WebViewActivity.this.printDialog != null) {
                        DialogPrintPage dialog = WebViewActivity.this.printDialog;
                        if (dialog.iconView != null && MainUtil.isBitmapValid(icon)) {
                            dialog.iconView.setImageBitmap(icon);
                        }
                    }

                    // O favorito que aguardava o ícone desta página recebe-o
                    String bookUrl = WebViewActivity.this.nestView2.getBookUrl();
                    if (!TextUtils.isEmpty(bookUrl) && bookUrl.equals(url)) {
                        WebViewActivity.this.nestView2.setBookUrl(null);
                        DbBookWeb.updateIcon(WebViewActivity.this.context, url, icon, new DbBookWeb.ChangeListener() {
                            @Override
                            public void onChanged() {
                                WebTabBarAdapter adapter = WebViewActivity.this.tabBarAdapter;
                                if (adapter != null) {
                                    adapter.refreshItem(adapter.findPosition(WebViewActivity.this.tabIndex));
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        // Atualiza a aba, o banco de dados das abas e o histórico com o título recebido,
        // e reaplica o bloqueio de anúncios numa thread à parte.
        public final void onReceivedTitle(WebView view, String title) {
            if (WebViewActivity.this.nestView2 == null) {
                return;
            } else if (view == null) {
                return;
            }

            // The title is stored against the view's own URL, not currentUrl.
            String url = view.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            String resolvedTitle = getPageTitle(view, url);

            // Bar icons follow the title only when isDarkMode2 is off and titleMode is 2.
            if (!WebViewActivity.this.isDarkMode2 && PrefPdf.titleMode == 2) {
                updateBarIcons(resolvedTitle);
            }

            WebTabAdapter.WebTabItem item = getWebTabItem(WebViewActivity.this.tabIndex);
            if (item != null) {
                item.url = url;
                item.thumbPath = resolvedTitle;
                item.isPrivate = WebViewActivity.this.nestView2.deskMode;
                // A null icon is passed here. Icons are stored only from onReceivedIcon.
                DbBookTab.updateTab(WebViewActivity.this.context, item.id, item.url, item.thumbPath, item.isPrivate, null, PrefSync.secretMode);
                if (WebViewActivity.this.tabBarAdapter != null) {
                    WebViewActivity.this.nestView2.post(new Runnable() {
                        @Override
                        public void run() {
                            WebTabBarAdapter adapter = WebViewActivity.this.tabBarAdapter;
                            if (adapter != null) {
                                adapter.refreshItem(adapter.findPosition(WebViewActivity.this.tabIndex));
                            }
                        }
                    });
                }
            }

            // Adiciona o histórico de navegação ao banco de dados se necessário
            if (PrefWeb.historyMode != 0) {
                if (!PrefSync.secretMode || PrefSecret.secretCode != 0L) {
                    if (!WebViewActivity.this.isNoImage) {
                        // When history is recorded, the shortcut page returns here. That also
                        // skips the background ad pass below.
                        if ("file:///android_asset/shortcut.html".equals(url)) {
                            return;
                        }
                        DbBookHistory.addHistory(WebViewActivity.this.context, url, resolvedTitle, null, true);
                    }
                }
            }

            // The title is handed to the thread through pendingTitle, which the thread reads and
            // clears.
            WebViewActivity.this.pendingTitle = resolvedTitle;

            // The ad and filter work runs on a separate thread, not the UI thread.
            new Thread() {
                @Override
                public final void run() {
                    String title = pendingTitle;
                    pendingTitle = null;

                    boolean isClean = false;
                    if (!WebViewActivity.this.isCleanDisabled
                            && !TextUtils.isEmpty(WebViewActivity.this.pageUrl2)
                            && !WebViewActivity.this.pageUrl2.endsWith("pornoanne.com")
                            && !TextUtils.isEmpty(title)
                            && title.toLowerCase(Locale.US).contains("xhamster")) {

                        isClean = true;
                        // isCleanDisabled is set as soon as the match fires, and it is never
                        // cleared in this file. The filter setup therefore runs at most once here.
                        WebViewActivity.this.isCleanDisabled = true;
                        // filterHost is set before getFilterKey reads it, and both are set before
                        // applyPageScripts.
                        MainUtil.filterHost = WebViewActivity.this.pageUrl2;
                        MainUtil.filterKey = MainUtil.getFilterKey(MainUtil.filterHost);
                        applyPageScripts(WebViewActivity.this);
                    }

                    WebNestView nestView = WebViewActivity.this.nestView2;
                    if (nestView == null) {
                        return;
                    }

                    // Without a clean pass, pages whose ads were already checked are left alone.
                    if (!isClean && nestView.adsChecked) {
                        return;
                    }
                    // Ads are applied only when adsBlock is on and isDarkMode2 is off.
                    if (!WebViewActivity.this.isDarkMode2 && PrefWeb.adsBlock) {
                        if (isClean) {
                            // After a clean pass setAdsChanged(true) wraps applyAds, so the rules
                            // are applied again even on a checked page. It is turned back off
                            // afterwards.
                            nestView.setAdsChanged(true);
                            WebViewActivity.this.nestView2.applyAds(WebViewActivity.this.currentUrl, WebViewActivity.this.pageUrl2, false);
                            WebViewActivity.this.nestView2.setAdsChanged(false);
                        } else {
                            nestView.applyAds(WebViewActivity.this.currentUrl, WebViewActivity.this.pageUrl2, false);
                        }
                    }
                }
            }.start();
        }
    }

}
