package com.mycompany.app.web;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSaveSource;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageCropper;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import util.StringUtil;

/**
 * Each non-null dialog field below is offered activity results in handleResult before the
 * activity's own switch runs. A null field means that dialog is skipped.
 */
public class WebViewActivity extends MainActivity {
    public int windowMode;
    public Context context;
    public String pageTitle;
    public DialogViewSrc viewSourceDialog;
    public DialogSetPrivacy privacyDialog;
    public DialogSetVpn vpnDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogBlockLink blockLinkDialog;
    public QuickSearch quickSearch;
    public DialogBlockImage blockImageDialog;
    public View searchView;
    public MyIconView iconView;
    public MyFadeFrame fadeFrame;
    public String currentUrl;
    public int barHeight;
    public String pageUrl2;
    public boolean passChecked;
    public int barPadding;
    public DialogQuickEdit quickEditDialog;
    public DialogWebBookList bookListDialog;
    public MyDialogBottom bottomDialog;
    public DialogEditShort editShortDialog;
    public DialogUrlLink urlLinkDialog;
    public WebNestFrame nestFrame;
    public WebNestView nestView2;
    public DialogDownUrl downUrlDialog;
    public int[] viewPos;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean isPaused;
    public boolean isStopped;
    public int tabCount;
    public DialogCapture captureDialog;
    public DialogDownPage downPageDialog;
    public DialogTabMain tabMainDialog;
    public DialogTabMini tabMiniDialog;
    public boolean isLoaded;
    public MyAddrView addrView;
    public DialogLoadImg loadImgDialog;
    public boolean isFullScreen;
    public WebTabBarSubView tabBarSub;
    public WebGridDialog gridDialog;
    public boolean albumUpdated;
    public WebEmgDialog emgDialog;
    public boolean isQuickShown;
    public WebHmgDialog hmgDialog;
    public MyWebCoord webCoord;
    public View coverView;
    public String pendingPass;
    public MySnackbar snackbar;
    public ValueCallback<Uri[]> fileChooserCallback;
    public MyBarFrame barFrame;
    public Uri fileUri;
    public boolean isFileChooserOpen;
    public boolean isCreated;
    public boolean wasResumed;
    public WebVideoFrame videoFrame;
    public DialogSetUseTts useTtsDialog;
    public MySnackbar tabSnackbar;
    public DialogSetAdblock adblockDialog;
    public boolean isThemeSet;
    public DialogSetDesk deskDialog;
    public Handler handler;
    public DialogSetUrl setUrlDialog;
    public MyAddrView addrView2;
    public DialogViewRead viewReadDialog;

    // Handles the results returned to the activity from the dialogs, tabs and pages it opens.
    @Override
    public final void handleResult(int i, int i2, Intent intent) {
        // This flag is reused by every dialog block below. Each block sets it before reading it,
        // so no value carries over from an earlier block.
        boolean handleActivityResult;
        String resolveName;
        WebTabAdapter.WebTabItem webTabItem;
        Handler handler;
        Uri[] uris;
        Uri uri2;
        // The theme is applied again before any handler runs. Clearing isThemeSet makes the next
        // theme pass redo its work after the returned screen.
        if (MainApp.isNightMode) {
            this.isThemeSet = false;
            MainApp.applyNightMode(this.context, getResources());
        }
        // Request codes are shared between dialogs and the activity's own switch, so the order of
        // these blocks decides who handles a code. While quickEditDialog is set, it claims every
        // result for codes 9 and 10. Code 9 (file chooser) and code 10 (background image) in the
        // switch are then never reached.
        DialogQuickEdit dialogQuickEdit = this.quickEditDialog;
        if (dialogQuickEdit != null) {
            // Only codes 9 and 10 are claimed here. Any other code clears this flag and falls
            // through to the next dialog.
            boolean z = true;
            if (i == 9) {
                // The stored image URI is taken and cleared before the result code is checked. A
                // cancelled pick therefore cannot leave a stale URI for the next request.
                Uri uri3 = dialogQuickEdit.imageUri;
                dialogQuickEdit.imageUri = null;
                if (i2 == -1) {
                    if (intent == null) {
                        uri2 = null;
                    } else {
                        uri2 = intent.getData();
                    }
                    // A URI returned in the intent wins over the stored one. The stored URI is the
                    // fallback when the picker returns no data.
                    if (uri2 != null) {
                        uri3 = uri2;
                    }
                    if (dialogQuickEdit.activity != null) {
                        if (uri3 == null) {
                            MainUtil.showToast(dialogQuickEdit.context, R.string.invalid_path);
                        } else {
                            // The crop target path is kept on the dialog. The cropper's result
                            // comes back as code 10, and that branch reads and clears it.
                            String path = MainUtil.getIconPath(dialogQuickEdit.context);
                            dialogQuickEdit.cropPath = path;
                            if (!TextUtils.isEmpty(path)) {
                                Intent intent2 = new Intent(dialogQuickEdit.context, MainImageCropper.class);
                                intent2.setData(uri3);
                                intent2.putExtra("EXTRA_DST", dialogQuickEdit.cropPath);
                                intent2.putExtra("EXTRA_ICON", true);
                                // The cropper result is routed back through this method under code
                                // 10 and handled by the branch below.
                                dialogQuickEdit.activity.launchActivity(10, intent2);
                            } else {
                                MainUtil.showToast(dialogQuickEdit.context, R.string.invalid_path);
                            }
                        }
                    }
                }
            } else if (i != 10) {
                z = false;
            } else {
                // The crop path is consumed once, whether or not the crop succeeded.
                String str = dialogQuickEdit.cropPath;
                dialogQuickEdit.cropPath = null;
                if (i2 == -1) {
                    // The icon is set only when the cropper has actually written the file at the
                    // stored path.
                    if (TextUtils.isEmpty(str) || !new File(str).exists()) {
                        MainUtil.showToast(dialogQuickEdit.context, R.string.invalid_path);
                    } else {
                        dialogQuickEdit.iconChanged = true;
                        dialogQuickEdit.setIcon(str, MainUtil.getHostName(dialogQuickEdit.url, true), null, 0, 0);
                    }
                }
            }
            if (z) {
                return;
            }
        }
        DialogWebBookList dialogWebBookList = this.bookListDialog;
        if (dialogWebBookList != null && dialogWebBookList.handleActivityResult(i, i2, intent)) {
            return;
        }
        DialogEditShort dialogEditShort = this.editShortDialog;
        if (dialogEditShort != null && dialogEditShort.handleActivityResult(i, i2, intent)) {
            return;
        }
        DialogDownUrl dialogDownUrl = this.downUrlDialog;
        if (dialogDownUrl != null && dialogDownUrl.handleActivityResult(i, i2, intent)) {
            return;
        }
        DialogCapture dialogCapture = this.captureDialog;
        if (dialogCapture != null && dialogCapture.handleActivityResult(i, i2, intent)) {
            return;
        }
        DialogDownPage dialogDownPage = this.downPageDialog;
        if (dialogDownPage != null) {
            // Code 18 returns a picked download folder. A cancel or a missing intent is still
            // claimed, so it cannot reach later handlers.
            if (i != 18) {
                handleActivityResult = false;
            } else if (i2 != -1 || intent == null) {
                handleActivityResult = true;
            } else {
                Uri data = intent.getData();
                if (data == null) {
                    MainUtil.showToast(dialogDownPage.context, R.string.invalid_path);
                    handleActivityResult = true;
                } else {
                    String downPath = MainUri.getPathString(data);
                    if (TextUtils.isEmpty(downPath)) {
                        MainUtil.showToast(dialogDownPage.context, R.string.invalid_path);
                        handleActivityResult = true;
                    } else {
                        // The preference is written and the path view refreshed only when the
                        // folder really changed.
                        if (!downPath.equals(PrefPath.mUriDown)) {
                            PrefPath.mUriDown = downPath;
                            PrefSet.putString(6, dialogDownPage.context, "mUriDown", downPath);
                            dialogDownPage.refreshPath(null);
                        }
                        // Persisting the grant keeps access to the picked folder after the app
                        // restarts.
                        MainUtil.persistUriPermission(dialogDownPage.context, intent, data);
                        handleActivityResult = true;
                    }
                }
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogSetDesk dialogSetDesk = this.deskDialog;
        if (dialogSetDesk != null) {
            // Code 36 is shared by several settings screens. EXTRA_TYPE tells them apart: 42 here,
            // 60 for TTS, 62 for the filter dialogs, 40 for privacy. A code 36 result with another
            // type passes on.
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 42) {
                handleActivityResult = false;
            } else {
                if (i2 == -1 && dialogSetDesk.selectAdapter != null) {
                    int i3 = PrefZtwo.agentType;
                    // Agent types below 4 index the built-in name table. Higher values refer to a
                    // stored agent offset by 100; for example, type 105 looks up stored agent 5.
                    if (i3 < 4) {
                        resolveName = MainConst.userAgentNames[PrefZtwo.agentType];
                    } else {
                        resolveName = DbBookAgent.getAgentName(dialogSetDesk.context, i3 - 100);
                    }
                    MainSelectAdapter selectAdapter = dialogSetDesk.selectAdapter;
                    MainSelectAdapter.MainSelectItem selectItem = new MainSelectAdapter.MainSelectItem(resolveName);
                    List<MainSelectAdapter.MainSelectItem> items = selectAdapter.items;
                    if (items != null) {
                        int position = selectItem.position;
                        // The row is replaced only when the item's position lies inside the
                        // current list. Otherwise the list is left as it is.
                        if (position >= 0 && position < items.size()) {
                            selectAdapter.items.set(selectItem.position, selectItem);
                            selectAdapter.refreshItem(selectItem.position);
                        }
                    }
                }
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogTabMain dialogTabMain = this.tabMainDialog;
        if (dialogTabMain != null && dialogTabMain.handleActivityResult(i, i2, intent)) {
            return;
        }
        DialogTabMini dialogTabMini = this.tabMiniDialog;
        if (dialogTabMini != null && dialogTabMini.handleActivityResult(i, i2, intent)) {
            return;
        }
        WebGridDialog webGridDialog = this.gridDialog;
        if (webGridDialog != null) {
            // Results go first to the grid dialog's own sub-dialogs. Only then does the grid
            // dialog handle code 17 itself.
            DialogDownList dialogDownList = webGridDialog.downListDialog;
            if (dialogDownList != null && dialogDownList.onActivityResult(i, i2, intent)) {
                handleActivityResult = true;
            } else {
                DialogDownZip dialogDownZip = webGridDialog.downZipDialog;
                if (dialogDownZip != null && dialogDownZip.handleActivityResult(i, i2, intent)) {
                    handleActivityResult = true;
                } else {
                    DialogCreateAlbum dialogCreateAlbum = webGridDialog.createAlbumDialog;
                    if (dialogCreateAlbum != null && dialogCreateAlbum.handleActivityResult(i, i2, intent)) {
                        handleActivityResult = true;
                    } else if (i == 17) {
                        handleActivityResult = true;
                        webGridDialog.resultPending = false;
                        // The list is refreshed and an ad shown only when no other dialog is on
                        // screen. A loaded ad is shown; otherwise the ad object is destroyed once
                        // no ad dialog is pending.
                        if (webGridDialog.activity != null && !webGridDialog.isDialogShowing()) {
                            webGridDialog.resetViews();
                            webGridDialog.refreshList();
                            MyAdNative myAdNative = webGridDialog.adNative;
                            if (myAdNative != null && myAdNative.isLoaded()) {
                                DialogAdNative dialogAdNative = new DialogAdNative(webGridDialog.activity, webGridDialog.adNative, true);
                                webGridDialog.adDialog = dialogAdNative;
                                dialogAdNative.setOnDismissListener(new WebGridDialog.AdDismissListener(webGridDialog));
                                webGridDialog.adDialog.show();
                            } else if (!webGridDialog.resultPending && webGridDialog.adDialog == null) {
                                MyAdNative myAdNative2 = webGridDialog.adNative;
                                if (myAdNative2 != null) {
                                    myAdNative2.destroy();
                                    webGridDialog.adNative = null;
                                }
                            }
                        }
                    } else {
                        handleActivityResult = false;
                    }
                }
            }
            if (handleActivityResult) {
                return;
            }
        }
        WebEmgDialog webEmgDialog = this.emgDialog;
        if (webEmgDialog != null) {
            // This mirrors the grid dialog block, using this dialog's own fields.
            DialogDownList dialogDownList2 = webEmgDialog.downListDialog;
            if (dialogDownList2 != null && dialogDownList2.onActivityResult(i, i2, intent)) {
                handleActivityResult = true;
            } else {
                DialogDownZip dialogDownZip2 = webEmgDialog.downZipDialog;
                if (dialogDownZip2 != null && dialogDownZip2.handleActivityResult(i, i2, intent)) {
                    handleActivityResult = true;
                } else {
                    DialogCreateAlbum dialogCreateAlbum2 = webEmgDialog.createAlbumDialog;
                    if (dialogCreateAlbum2 != null && dialogCreateAlbum2.handleActivityResult(i, i2, intent)) {
                        handleActivityResult = true;
                    } else if (i == 17) {
                        handleActivityResult = true;
                        webEmgDialog.resultPending = false;
                        if (webEmgDialog.activity != null && !webEmgDialog.hasDialog()) {
                            webEmgDialog.resetViews();
                            webEmgDialog.refreshList();
                            MyAdNative myAdNative3 = webEmgDialog.adNative;
                            if (myAdNative3 != null && myAdNative3.isLoaded()) {
                                DialogAdNative dialogAdNative2 = new DialogAdNative(webEmgDialog.activity, webEmgDialog.adNative, true);
                                webEmgDialog.adDialog = dialogAdNative2;
                                dialogAdNative2.setOnDismissListener(new WebEmgDialog.AdDismissListener(webEmgDialog));
                                webEmgDialog.adDialog.show();
                            } else if (!webEmgDialog.resultPending && webEmgDialog.adDialog == null) {
                                MyAdNative myAdNative4 = webEmgDialog.adNative;
                                if (myAdNative4 != null) {
                                    myAdNative4.destroy();
                                    webEmgDialog.adNative = null;
                                }
                            }
                        }
                    } else {
                        handleActivityResult = false;
                    }
                }
            }
            if (handleActivityResult) {
                return;
            }
        }
        WebHmgDialog webHmgDialog = this.hmgDialog;
        if (webHmgDialog != null) {
            DialogDownList dialogDownList3 = webHmgDialog.downListDialog;
            if (dialogDownList3 != null && dialogDownList3.onActivityResult(i, i2, intent)) {
                handleActivityResult = true;
            } else {
                DialogDownZip dialogDownZip3 = webHmgDialog.downZipDialog;
                if (dialogDownZip3 != null && dialogDownZip3.handleActivityResult(i, i2, intent)) {
                    handleActivityResult = true;
                } else {
                    DialogCreateAlbum dialogCreateAlbum3 = webHmgDialog.createAlbumDialog;
                    handleActivityResult = dialogCreateAlbum3 != null && dialogCreateAlbum3.handleActivityResult(i, i2, intent);
                }
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogSetUseTts dialogSetUseTts = this.useTtsDialog;
        if (dialogSetUseTts != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 60) {
                handleActivityResult = false;
            } else {
                if (i2 == -1) {
                    SettingListAdapter settingListAdapter = dialogSetUseTts.listAdapter;
                    if (settingListAdapter != null) {
                        // Only the first row of the TTS list is rebuilt, using the current
                        // PrefTts.useTts value.
                        settingListAdapter.replaceItem(new SettingListAdapter.SettingItem(0, R.string.tts_on, R.string.tts_info_1, 0, PrefTts.useTts, true));
                    }
                }
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogAllowPopup dialogAllowPopup = this.allowPopupDialog;
        if (dialogAllowPopup != null) {
            // Type 62 is shared by the popup, link, image and adblock filter dialogs. The first
            // open one in this order takes the result.
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 62) {
                handleActivityResult = false;
            } else {
                if (i2 == -1) {
                    dialogAllowPopup.changed = true;
                    // filterChanged only ever goes from false to true here. A missing EXTRA_FILTER
                    // counts as a change because the default is true.
                    if (!dialogAllowPopup.filterChanged) {
                        dialogAllowPopup.filterChanged = intent.getBooleanExtra("EXTRA_FILTER", true);
                    }
                }
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogBlockLink dialogBlockLink = this.blockLinkDialog;
        if (dialogBlockLink != null) {
            if (i == 36) {
                if (intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 62) {
                    handleActivityResult = false;
                } else {
                    if (i2 == -1) {
                        dialogBlockLink.changed = true;
                        if (!dialogBlockLink.filterChanged) {
                            dialogBlockLink.filterChanged = intent.getBooleanExtra("EXTRA_FILTER", true);
                        }
                    }
                    handleActivityResult = true;
                }
            } else if (i != 3) {
                handleActivityResult = false;
            } else if (i2 != -1 || dialogBlockLink.listAdapter == null) {
                handleActivityResult = true;
            } else {
                // The secret mode and block and allow counts are read again, because the returned
                // screen may have changed them. The list is then rebuilt from them.
                dialogBlockLink.secretMode = PrefSecret.secretMode;
                dialogBlockLink.blockCount = DataBookLink.getInstance().getBlockCount(dialogBlockLink.blockKey);
                dialogBlockLink.allowCount = DataBookLink.getInstance().getAllowCount(dialogBlockLink.allowKey);
                dialogBlockLink.listAdapter.setItems(dialogBlockLink.getSettingItems());
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogBlockImage dialogBlockImage = this.blockImageDialog;
        if (dialogBlockImage != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 62) {
                handleActivityResult = false;
            } else {
                if (i2 == -1) {
                    dialogBlockImage.changed = true;
                    if (!dialogBlockImage.filterChanged) {
                        dialogBlockImage.filterChanged = intent.getBooleanExtra("EXTRA_FILTER", true);
                    }
                }
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogSetAdblock dialogSetAdblock = this.adblockDialog;
        if (dialogSetAdblock != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 62) {
                handleActivityResult = false;
            } else {
                if (i2 == -1) {
                    dialogSetAdblock.changed = true;
                    if (!dialogSetAdblock.filterChanged) {
                        dialogSetAdblock.filterChanged = intent.getBooleanExtra("EXTRA_FILTER", true);
                    }
                }
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogViewRead dialogViewRead = this.viewReadDialog;
        if (dialogViewRead != null) {
            DialogSaveSource dialogSaveSource = dialogViewRead.saveSourceDialog;
            if (dialogSaveSource == null || !dialogSaveSource.handleActivityResult(i, i2, intent)) {
                if (i != 7) {
                    handleActivityResult = false;
                } else if (dialogViewRead.readAdapter != null) {
                    // The stored font is used only when fonts are enabled and a path is set.
                    // Otherwise the typeface is cleared back to the default.
                    if (!PrefRead.useFont || TextUtils.isEmpty(PrefRead.fontPath)) {
                        dialogViewRead.readAdapter.typeface = null;
                    } else {
                        Context context3 = dialogViewRead.readAdapter.context;
                        dialogViewRead.readAdapter.typeface = MainUtil.loadTypeface(context3, MainUtil.getFontPath(context3));
                    }
                    dialogViewRead.readAdapter.refresh();
                    handleActivityResult = true;
                } else {
                    handleActivityResult = true;
                }
            } else {
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogViewSrc dialogViewSrc = this.viewSourceDialog;
        if (dialogViewSrc != null) {
            DialogSaveSource dialogSaveSource2 = dialogViewSrc.saveSourceDialog;
            if (dialogSaveSource2 != null && dialogSaveSource2.handleActivityResult(i, i2, intent)) {
                return;
            }
        }
        DialogSetPrivacy dialogSetPrivacy = this.privacyDialog;
        if (dialogSetPrivacy != null) {
            if (i != 36 || intent == null || intent.getIntExtra("EXTRA_TYPE", 0) != 40) {
                handleActivityResult = false;
            } else {
                if (i2 == -1) {
                    // The dialog is marked changed only when the returned screen reports a status
                    // change. The list is rebuilt on every OK result.
                    if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                        dialogSetPrivacy.changed = true;
                    }
                    SettingListAdapter settingListAdapter2 = dialogSetPrivacy.adapter;
                    if (settingListAdapter2 != null) {
                        settingListAdapter2.setItems(dialogSetPrivacy.createItems());
                    }
                }
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        DialogSetVpn dialogSetVpn = this.vpnDialog;
        if (dialogSetVpn != null) {
            if (i != 33) {
                handleActivityResult = false;
            } else {
                // Code 33 answers a VPN permission request. The pending flag is cleared for both
                // outcomes. A refusal resets the state, and approval starts the VPN.
                dialogSetVpn.vpnPending = false;
                if (i2 != -1) {
                    dialogSetVpn.updateState(0, true);
                } else {
                    MainApp app = MainApp.getApp(dialogSetVpn.context);
                    if (app != null) {
                        app.startVpn();
                    }
                }
                handleActivityResult = true;
            }
            if (handleActivityResult) {
                return;
            }
        }
        WebVideoFrame webVideoFrame = this.videoFrame;
        if (webVideoFrame != null && webVideoFrame.handleActivityResult(i, i2)) {
            return;
        }
        switch (i) {
            case 0:
                if (i2 == -1 && intent != null) {
                    String stringExtra = intent.getStringExtra("EXTRA_PATH");
                    if (TextUtils.isEmpty(stringExtra)) {
                        MainUtil.showToast(this.context, R.string.invalid_url);
                        return;
                    }
                    String stringExtra2 = intent.getStringExtra("EXTRA_NAME");
                    // When no name is returned, one is derived from the URL.
                    if (TextUtils.isEmpty(stringExtra2)) {
                        stringExtra2 = MainUtil.getTitleFromUrl(stringExtra, false);
                    }
                    int intExtra = intent.getIntExtra("EXTRA_ICON", 0);
                    int intExtra2 = intent.getIntExtra("EXTRA_INDEX", 0);
                    MainUtil.showToast(this.context, R.string.added);
                    WebNestView webNestView = this.nestView2;
                    // The new item is added to both the quick view and the quick search list when
                    // each exists.
                    if (!(webNestView == null || webNestView.quickView == null)) {
                        webNestView.quickView.addItem(stringExtra, intExtra, intExtra2, stringExtra2);
                    }
                    QuickSearch quickSearch = this.quickSearch;
                    if (!(quickSearch == null || quickSearch.adapter == null)) {
                        quickSearch.adapter.addItem(stringExtra, intExtra, intExtra2, stringExtra2);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (i2 == -1 && intent != null && this.nestView2 != null) {
                    // On newer systems, a secret sync whose night setting no longer matches the
                    // current mode is handled separately. The tabs may be wiped, and the current
                    // tab is reloaded or the main screen opened.
                    if (MainConst.isPieOrNewer && PrefSync.syncSecret && PrefSync.syncNight != MainApp.isNightMode) {
                        if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                            // Tabs of the current secret mode are deleted, and the tab list and
                            // index are reset before the state is saved.
                            DbBookTab.deleteBySecret(this.context, PrefSync.syncSecret);
                            this.tabItems = null;
                            this.tabIndex = 0;
                            saveTabIndex(false);
                            PrefSync.saveState(this.context, true);
                        }
                        if (this.webCoord != null) {
                            WebNestView webNestView2 = this.nestView2;
                            if (webNestView2 == null || webNestView2.isClosed) {
                                webTabItem = null;
                            } else {
                                webTabItem = getWebTabItem(this.tabIndex);
                            }
                            // When there is no live tab to reload, the main screen is shown
                            // instead.
                            if (webTabItem == null) {
                                openMainScreen();
                                return;
                            }
                            this.nestView2.loadTab(this.nestFrame, webTabItem.id, webTabItem.url, new TabLoadListener(this));
                            return;
                        }
                        return;
                    }
                    if (intent.getBooleanExtra("EXTRA_PRELOAD", false)) {
                        // EXTRA_FILTER is inverted before it is passed to the filter loader.
                        // Loading runs off the UI thread.
                        final boolean z2 = !intent.getBooleanExtra("EXTRA_FILTER", true);
                        new Thread() {
                            @Override
                            public final void run() {
                                WebClean.getInstance().loadFilter(WebViewActivity.this.context, z2, false);
                            }
                        }.start();
                    }
                    if (intent.getBooleanExtra("EXTRA_STATUS", false)) {
                        removeAllTabs(false);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // The pending value is consumed once, even when the returned screen was cancelled.
                String str3 = this.pendingPass;
                this.pendingPass = null;
                if (i2 == -1 && !TextUtils.isEmpty(str3)) {
                    showBlockLinkDialog(str3);
                    return;
                }
                return;
            case 3:
                if (i2 == -1) {
                    PrefSync.syncSecret = true;
                    // Secret sync is switched on and saved with the current night setting. The
                    // current page is then reopened so it loads under the new mode.
                    PrefSync.saveSecret(this.context, PrefSync.syncNight);
                    reopenPage(this.currentUrl, true, false);
                    return;
                }
                return;
            case 31:
                if (i2 == -1 && intent != null && this.nestView2 != null) {
                    final boolean z3 = !intent.getBooleanExtra("EXTRA_FILTER", true);
                    new Thread() {
                        @Override
                        public final void run() {
                            WebClean.getInstance().loadFilter(WebViewActivity.this.context, z3, false);
                        }
                    }.start();
                }
                return;
            case 32:
                if (i2 == -1 && intent != null) {
                    boolean useSearchView;
                    // The search UI is rebuilt only when requested. The old search view or quick
                    // search is removed and released first, so only one is attached afterwards.
                    if (intent.getBooleanExtra("search", false)) {
                        if (PrefZtri.useSearchView) {
                            View view = this.searchView;
                            if (view != null) {
                                this.webCoord.removeView(view);
                                this.searchView = null;
                            }
                            createSearchView(null);
                        } else {
                            QuickSearch quickSearch2 = this.quickSearch;
                            if (quickSearch2 != null) {
                                MyRecyclerView listView = quickSearch2.listView;
                                if (listView != null) {
                                    listView.release();
                                    quickSearch2.listView = null;
                                }
                                QuickAdapter quickAdapter = quickSearch2.adapter;
                                if (quickAdapter != null) {
                                    quickAdapter.release();
                                    quickSearch2.adapter = null;
                                }
                                quickSearch2.listener = null;
                                this.webCoord.removeView(this.quickSearch);
                                this.quickSearch = null;
                            }
                            createQuickSearch();
                        }
                        // useSearchView stays false unless the search UI was rebuilt. In that case
                        // the quick search list below is reloaded whenever one exists.
                        useSearchView = PrefZtri.useSearchView;
                    } else {
                        useSearchView = false;
                    }
                    if (intent.getBooleanExtra("change", false)) {
                        WebNestView webNestView3 = this.nestView2;
                        if (webNestView3 != null) {
                            QuickView quickView = webNestView3.quickView;
                            if (quickView != null) {
                                quickView.applyChange();
                            }
                        }
                    }
                    if (intent.getBooleanExtra("reload", false)) {
                        WebNestView webNestView4 = this.nestView2;
                        if (webNestView4 != null) {
                            QuickView quickView2 = webNestView4.quickView;
                            if (quickView2 != null) {
                                quickView2.reloadItems();
                            }
                        }
                        if (!useSearchView) {
                            QuickSearch quickSearch3 = this.quickSearch;
                            if (quickSearch3 != null) {
                                quickSearch3.reload();
                            }
                        }
                    }
                }
                return;
            case 34:
                if (i2 == -1 && intent != null) {
                    String stringExtra8 = intent.getStringExtra("EXTRA_PATH");
                    if (!TextUtils.isEmpty(stringExtra8)) {
                        openPage(null, stringExtra8, true, PrefTts.readNewTab);
                    }
                }
                return;
            default:
                return;
            case 9:
                // A file chooser result may carry several files in ClipData or a single one in
                // getData. Clip items without a URI are skipped. A clip with no usable URI gives
                // the same result as no data at all.
                if (i2 == -1) {
                    if (intent == null) {
                        uris = null;
                        uri2 = null;
                    } else {
                        ClipData clipData = intent.getClipData();
                        if (clipData == null) {
                            uri2 = intent.getData();
                            uris = null;
                        } else {
                            uri2 = null;
                            List<Uri> list = null;
                            for (int i4 = 0; i4 < clipData.getItemCount(); i4++) {
                                ClipData.Item itemAt = clipData.getItemAt(i4);
                                if (itemAt != null) {
                                    Uri uri4 = itemAt.getUri();
                                    if (uri4 != null) {
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        list.add(uri4);
                                    }
                                }
                            }
                            if (list == null) {
                                uris = null;
                            } else {
                                uris = list.toArray(new Uri[0]);
                            }
                        }
                    }
                    // With no returned URI, the URI prepared before the chooser opened is used as
                    // a fallback.
                    if (uris == null) {
                        if (uri2 == null) {
                            uri2 = this.fileUri;
                        }
                        if (uri2 == null) {
                            MainUtil.showToast(this.context, R.string.invalid_path);
                        }
                    }
                } else {
                    uri2 = null;
                    uris = null;
                }
                // The WebView callback is invoked once and then dropped. A cancel passes null,
                // which tells the page that no file was chosen.
                ValueCallback<Uri[]> valueCallback = this.fileChooserCallback;
                if (valueCallback != null) {
                    if (uris == null && uri2 != null) {
                        uris = new Uri[]{uri2};
                    }
                    valueCallback.onReceiveValue(uris);
                    this.fileChooserCallback = null;
                }
                // The prepared URI and the open flag are reset on every outcome, so the next
                // chooser starts clean.
                this.fileUri = null;
                this.isFileChooserOpen = false;
                return;
            case 8:
                if (i2 == -1 && intent != null && this.nestView2 != null) {
                    String stringExtra3 = intent.getStringExtra("EXTRA_PATH");
                    if (TextUtils.isEmpty(stringExtra3)) {
                        MainUtil.showToast(this.context, R.string.invalid_url);
                        return;
                    }
                    String stringExtra4 = intent.getStringExtra("EXTRA_URL");
                    if (!TextUtils.isEmpty(stringExtra4) ? stringExtra4.startsWith("file://") : false) {
                        WebNestView webNestView5 = this.nestView2;
                        webNestView5.originUrl = stringExtra4;
                        webNestView5.fileUrl = stringExtra4;
                        loadPage(stringExtra4, null);
                        return;
                    } else if (!MainUri.isContentUri(stringExtra3)) {
                        String fileUrl = StringUtil.concat("file://", stringExtra3);
                        WebNestView webNestView6 = this.nestView2;
                        webNestView6.originUrl = stringExtra4;
                        webNestView6.fileUrl = fileUrl;
                        loadPage(fileUrl, null);
                        return;
                    } else {
                        // Content URIs cannot be loaded as file URLs, so they are handed to a
                        // background loader together with the book id.
                        long longExtra = intent.getLongExtra("EXTRA_ID", 0L);
                        new BookLoadThread(this, longExtra, stringExtra3, stringExtra4).start();
                        return;
                    }
                }
                return;
            case 10:
                if (i2 == -1 && intent != null && this.nestView2 != null) {
                    String stringExtra5 = intent.getStringExtra("EXTRA_PATH");
                    if (!TextUtils.isEmpty(stringExtra5) && new File(stringExtra5).exists()) {
                        // The first background image turns the preference on and saves it. The
                        // layout is then updated with true; later images update it with false.
                        if (!PrefWeb.mQuickBack) {
                            PrefWeb.mQuickBack = true;
                            PrefSet.putBoolean(14, this.context, "mQuickBack", true);
                            updateViewLayout(true);
                            return;
                        }
                        updateViewLayout(false);
                        return;
                    }
                    MainUtil.showToast(this.context, R.string.invalid_path);
                    return;
                }
                return;
            case 11:
                if (i2 == -1 && intent != null) {
                    String stringExtra7 = intent.getStringExtra("EXTRA_PATH");
                    handler = this.handler;
                    if (handler != null) {
                        // Applying the image is posted to the handler rather than run inside this
                        // callback. Nothing happens when the handler is gone.
                        handler.post(new WebViewRunnable(1, 3, 0L, this, stringExtra7, "image/*"));
                    }
                }
                return;
            case 12:
                if (this.context != null) {
                    // The prepared URI is consumed once. A URI returned in the intent wins over
                    // it.
                    Uri uri5 = this.fileUri;
                    this.fileUri = null;
                    if (i2 == -1) {
                        if (intent == null) {
                            uri2 = null;
                        } else {
                            uri2 = intent.getData();
                        }
                        if (uri2 != null) {
                            uri5 = uri2;
                        }
                        if (uri5 == null) {
                            MainUtil.showToast(this.context, R.string.invalid_path);
                            return;
                        }
                        Intent intent3 = new Intent(this.context, MainImageWallpaper.class);
                        intent3.setData(uri5);
                        intent3.putExtra("EXTRA_ICON", true);
                        // The wallpaper screen reports back under code 10, which is handled as a
                        // background image change unless the quick edit dialog claims it first.
                        launchActivity(10, intent3);
                        return;
                    }
                    return;
                }
                return;
            case 15:
                if (i2 == -1 && intent != null) {
                    String stringExtra6 = intent.getStringExtra("EXTRA_PATH");
                    if (TextUtils.isEmpty(stringExtra6)) {
                        MainUtil.showToast(this.context, R.string.invalid_url);
                        return;
                    } else {
                        loadInputUrl(stringExtra6);
                        return;
                    }
                } else {
                    return;
                }
            case 16:
                if (i2 == -1 && intent != null) {
                    // Only the first speech result is used. An empty or missing result list shows
                    // a failure message.
                    ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
                        String str4 = stringArrayListExtra.get(0);
                        if (!TextUtils.isEmpty(str4)) {
                            // When bit 4 of the search flags is set, the search opens in a new
                            // tab. Otherwise it replaces the current page.
                            if ((PrefZtwo.searchFlags & 4) == 4) {
                                openPage(null, MainUtil.getSearchUrl(str4), true, false);
                                return;
                            } else {
                                loadPage(MainUtil.getSearchUrl(str4), null);
                                return;
                            }
                        }
                    }
                    MainUtil.showToast(this.context, R.string.fail);
                    return;
                }
                return;
            case 17:
                this.albumUpdated = false;
                // On the home page the native ad is released; on any other page the ad dialog is
                // shown.
                if (MainUtil.isHomeUrl(this.pageUrl2)) {
                    releaseNativeAd();
                    return;
                } else {
                    showAdDialog(false, true);
                    return;
                }
            case 37:
                if (i2 == -1) {
                    // After the password check succeeds, saved logins are filled in on a
                    // background thread.
                    this.passChecked = true;
                    new Thread() {
                        @Override
                        public final void run() {
                            WebViewActivity.fillSavedLogins(WebViewActivity.this, false);
                        }
                    }.start();
                    return;
                }
                return;
        }
    }
}
