package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.wview.WebDownView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.APP_VERSION;

    public MyIconView addrIcon;
    public PopupMenu popupMenu;
    public Context context;
    public MyIconView backIcon;
    public MyEditAuto urlEdit;
    public int barMode;
    public int addrColorMode;
    public MyAddrView findAddrView;
    public MyButtonImage backButton;
    public MyButtonImage nextButton;
    public boolean isShow;
    public MyFadeFrame fadeFrame;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti certiDialog;
    public TextView titleView;
    public MyIconView findPrevIcon;
    public View coverView;
    public int moveCount;
    public View contentView;
    public View contentView2;
    public EditText addrEdit;
    public View contentView3;
    public String pageUrl2;
    public View anchorView;
    public WebSearchAdapter searchAdapter;
    public DialogUrlLink urlLinkDialog;
    public boolean isTouched;
    public WebNestFrame nestFrame;
    public WebNestView nestView2;
    public boolean dragFlag;
    public int[] viewLocation;
    public WebDownView downView;
    public boolean initialized;
    public int adCount;
    public int busyCount;
    public boolean lazyDestroy;
    public int engineOld;
    public DialogCapture captureDialog;
    public boolean isFocused;
    public boolean barVisible;
    public float downX;
    public boolean isBottomBarShown;
    public float downY;
    public WebTabBarAdapter tabBarAdapter;
    public DialogLoadImg loadImgDialog;
    public boolean isLoading2;
    public boolean fullscreenPending;
    public int barHeight;
    public boolean dragFlag2;
    public boolean isEditShown;
    public boolean isBarLocked;
    public boolean addrFocused;
    public DialogPreview previewDialog;
    public int brightnessPointer;
    public MyBarFrame barFrame;
    public int dialogCount2;
    public boolean isDestroyed;
    public int barSize;
    public int altColor;
    public MyAddrView addrView;
    public MyPopupMenu popupMenu5;

    public final void setupAddrView(MyAddrView addrView3) {
        // Runs only once; later calls are ignored while addrView is set.
        if (addrView != null) {
            return;
        }

        barMode = 0;
        addrColorMode = 1234;
        if (addrView3 != null) {
            addrView = addrView3;
        } else {
            addrView = (MyAddrView) View.inflate(this, R.layout.web_view_edit, null);
        }
        addrIcon = addrView.findViewById(R.id.icon_engine);
        backIcon = addrView.findViewById(R.id.icon_clear);
        urlEdit = addrView.findViewById(R.id.edit_text);
        addrIcon.setIconMode(false, true);
        backIcon.setIconMode(false, true);
        addrView.applyBarConfig(MainUtil.getBarConfig(PrefMain.barConfig));
        addrView.setListener(new MyBarView.BarListener() {
            @Override
            public void onBarItemClick(int event, View anchor, boolean longClick) {
                switch (event) {
                    case 0:
                        if (urlEdit == null) {
                            return;
                        }
                        String data = MainUtil.getClipText(context);
                        if (TextUtils.isEmpty(data)) {
                            MainUtil.showToast(context, R.string.empty);
                        } else {
                            urlEdit.setAutoText(data);
                            // Moving the cursor may throw if the view altered the text; the
                            // failure is only logged.
                            try {
                                urlEdit.setSelection(data.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        // The prefix menu is refused while a swipe, busy work or any dialog is in
                        // progress.
                        if (nestFrame == null || nestFrame.isSwiping() || busyCount != 0 ||
                                dialogCount2 != 0 || hasOpenDialog()) {
                            return;
                        }

                        // A new menu is built only when none is showing, so repeated taps do not
                        // stack menus.
                        if (popupMenu == null) {
                            if (popupMenu != null) {
                                popupMenu.dismiss();
                                popupMenu = null;
                            }
                            if (anchor == null) {
                                return;
                            }
                            if (MainApp.isDarkTheme) {
                                popupMenu = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this,
                                        R.style.MenuThemeDark), anchor);
                            } else {
                                popupMenu = new PopupMenu(WebViewActivity.this, anchor);
                            }
                            Menu menu = popupMenu.getMenu();
                            menu.add(0, 0, 0, "http://");
                            menu.add(0, 1, 0, "https://");
                            menu.add(0, 2, 0, "www.");
                            popupMenu.setOnMenuItemClickListener(item -> {
                                if (urlEdit == null) {
                                    return true;
                                }
                                String text = "";
                                // Item ids 0 to 2 match the prefixes added above. An unknown id
                                // leaves text empty and only moves the cursor to 0.
                                switch (item.getItemId()) {
                                    case 0:
                                        text = "http://";
                                        urlEdit.setAutoText(text);
                                        urlEdit.requestFocus();
                                        break;
                                    case 1:
                                        text = "https://";
                                        urlEdit.setAutoText(text);
                                        urlEdit.requestFocus();
                                        break;
                                    case 2:
                                        text = "www.";
                                        urlEdit.setAutoText(text);
                                        urlEdit.requestFocus();
                                        break;
                                }
                                try {
                                    urlEdit.setSelection(text.length());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            });
                            // Clears the reference on dismiss so the next tap can build a fresh
                            // menu. This is skipped once addrView is gone.
                            popupMenu.setOnDismissListener(menu1 -> {
                                if (addrView == null) {
                                    return;
                                }
                                popupMenu = null;
                            });
                            popupMenu.show();
                        }

                        break;
                    case 2:
                        if (nestView2 == null) {
                            return;
                        }
                        // The address bar is collapsed before the scanner starts; its result comes
                        // back under request code 15.
                        setAddrExpanded(false);
                        Intent scanIntent = new Intent(context, BarcodeActivity.class);
                        startForResult(15, scanIntent);
                        break;
                    case 3:
                        startVoiceSearch();
                        break;
                }
            }
        });
        addrIcon.updateEngineIcon();
        addrIcon.setOnClickListener(v -> {
            if (hasOpenDialog()) {
                return;
            }
            // Only one engine menu exists at a time. Its close callback nulls popupMenu5 so it can
            // be opened again.
            if (popupMenu5 == null) {
                popupMenu5 = null;
                if (v == null) {
                    return;
                }
                // the reference is cleared once the menu closes
                popupMenu5 = new MyPopupMenu(this, v, () -> popupMenu5 = null);
            }
        });

        backIcon.setOnClickListener(v -> {
            if (urlEdit == null) {
                return;
            }
            if (hasOpenDialog()) {
                return;
            }

            // Clearing with null empties the field and keeps focus there for new input.
            urlEdit.setAutoText(null);
            urlEdit.requestFocus();
        });

        // Suggestions appear after the first typed character.
        urlEdit.setThreshold(1);
        urlEdit.setDropDownAnchor(R.id.edit_view);
        // The colour's alpha is 1 of 255, so the drop-down background is nearly invisible but
        // still set.
        urlEdit.setDropDownBackgroundDrawable(new ColorDrawable(0x01000000));
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        urlEdit.setOnBackPressedListener(() -> {
            if (nestView2 == null) {
                return;
            }
            setAddrExpanded(false);
        });
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (backIcon == null) {
                    return;
                }
                // Text changes are ignored entirely until dragFlag2 is set, including the
                // clear-icon toggle.
                if (!dragFlag2) {
                    return;
                }
                if (PrefZtwo.autoComplete) {
                    urlEdit.setAutoComp(s);
                }
                boolean empty = TextUtils.isEmpty(s);
                if (addrView != null) {
                    addrView.setTextEmpty(empty, addrFocused);
                    // The clear icon is shown only while there is text to clear.
                    backIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        urlEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (urlEdit == null) {
                return true;
            }
            // Loading is posted so it runs after the editor action finishes. Returning true
            // consumes the action in every case.
            urlEdit.post(() -> {
                if (urlEdit == null) {
                    return;
                }
                String url = urlEdit.getAutoText();
                loadInputUrl(url);
            });
            return true;
        });

        urlEdit.setOnItemClickListener((parent, view, position, id) -> {
            if (nestView2 == null) {
                return;
            }
            if (searchAdapter == null) {
                return;
            }
            WebSearchAdapter.SearchItem item = searchAdapter.getItem(position);
            // Null or type 2 suggestions just close the address bar.
            if (item == null || item.itemType == 2) {
                setAddrExpanded(false);
                return;
            }
            // Type 1 suggestions open the find bar and prefill it with the title. Without a title
            // or find bar, the field is left as is.
            if (item.itemType == 1) {
                setAddrExpanded(false);
                showFindBar();
                if (findAddrView != null && !TextUtils.isEmpty(item.title)) {
                    addrEdit.setText(item.title);
                    addrEdit.setSelection(item.title.length());
                }
                return;
            }
            String viewUrl = WebSearchAdapter.normalizeUrl(item.url);
            // When the suggestion has no usable URL, its title is treated as typed input.
            if (TextUtils.isEmpty(viewUrl)) {
                loadInputUrl(item.title);
            } else {
                // Flag bit 4 of searchFlags opens the result as a new page instead of loading it
                // in the current one.
                if ((PrefZtwo.searchFlags & 4) == 4) {
                    openPage(null, viewUrl, true, false);
                } else {
                    loadPage(viewUrl, null);
                }
                setAddrExpanded(false);
            }
        });
        updateBarLayout();
        updateIcons();
        // Before initialization completes, bar state and web bars are refreshed here so the new
        // view matches current settings.
        if (!initialized) {
            if (isBottomBarShown) {
                refreshState(barSize, altColor, getDisplayOffset());
            }
            if (isFocused) {
                refreshWebBars();
            }
        }
    }

    // tabbar 저장
    public final void saveTabOrder(List<WebTabAdapter.WebTabItem> src) {
        if (src == null || src.isEmpty()) {
            return;
        }
        List<WebTabAdapter.WebTabItem> update = null;

        try {
            int flatIdx = 0;
            for (WebTabAdapter.WebTabItem item : src) {
                if (item == null) {
                    continue;
                }
                // Flat indexes are renumbered densely in list order, skipping null entries. For
                // example, stored indexes A=0, C=2, B=1 in display order A, C, B become A=0, C=1,
                // B=2, and only C and B are written.
                boolean changed = item.flatIndex != flatIdx;
                item.flatIndex = flatIdx++;

                if (changed) {
                    if (update == null) {
                        update = new ArrayList<>();
                    }
                    // Only the id and the new flatIndex go to the database, as fresh items that do
                    // not share the live list entries.
                    WebTabAdapter.WebTabItem temp = new WebTabAdapter.WebTabItem();
                    temp.id = item.id;
                    temp.flatIndex = item.flatIndex;
                    update.add(temp);
                }
            }

            if (update != null && !update.isEmpty()) {
                DbBookTab.updateTabOrder(context, update);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setIntroPage(int page) {
        // Only contentView is checked; the other intro views are assumed present whenever it is.
        if (contentView == null) {
            return;
        }
        // Each intro page highlights one area at 0.8 alpha and dims the rest to 0.2. Page 0 hides
        // Back. Any page other than 0, 1 or 2, including negatives, is treated as the last page
        // and hides Next.
        if (page == 0) {
            contentView.setAlpha(0.8f);
            contentView2.setAlpha(0.2f);
            contentView3.setAlpha(0.2f);
            anchorView.setAlpha(0.2f);
            titleView.setText(R.string.intro_text_1);
            backButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            contentView.setAlpha(0.2f);
            contentView2.setAlpha(0.8f);
            contentView3.setAlpha(0.2f);
            anchorView.setAlpha(0.2f);
            titleView.setText(R.string.intro_text_2);
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (page == 2) {
            contentView.setAlpha(0.2f);
            contentView2.setAlpha(0.2f);
            contentView3.setAlpha(0.8f);
            anchorView.setAlpha(0.2f);
            titleView.setText(R.string.intro_text_3);
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            contentView.setAlpha(0.2f);
            contentView2.setAlpha(0.2f);
            contentView3.setAlpha(0.2f);
            anchorView.setAlpha(0.8f);
            titleView.setText(R.string.intro_text_4);
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }
    }

    public final void updateDownButtons(boolean forceUpdate) {
        if (downView == null) {
            return;
        }
        // Buttons are only shown on a forced update with downloads enabled and no web overlay;
        // every other path falls through to hideAll.
        if (forceUpdate && PrefZone.downEnabled && !hasWebOverlay()) {
            WebNestView nestView = nestView2;
            // Returns without hiding anything when there is no current view.
            if (nestView == null) {
                return;
            }
            if (TextUtils.isEmpty(nestView.getDownVideo())) {
                downView.hideAll();
                return;
            }
            WebDownView view1 = downView;
            String url = pageUrl2;
            if (view1.downButton != null) {
                // On pages whose URL ends with "tiktok.com", any pending auto-hide is cancelled
                // and the button stays visible. Elsewhere it fades in.
                if (!TextUtils.isEmpty(url) && url.endsWith("tiktok.com")) {
                    MyButtonImage button = view1.downButton;
                    Handler handler = button.hideHandler;
                    if (handler != null) {
                        handler.removeMessages(0);
                        button.hideHandler = null;
                    }
                    view1.downButton.setVisibility(View.VISIBLE);
                } else {
                    view1.downButton.showFade(false);
                }
            }
            if (PrefZone.extraEnabled) {
                WebDownView view2 = downView;
                String url2 = pageUrl2;
                if (view2.extraButton != null) {
                    if (!TextUtils.isEmpty(url2) && url2.endsWith("tiktok.com")) {
                        MyButtonImage button = view2.extraButton;
                        Handler handler = button.hideHandler;
                        if (handler != null) {
                            handler.removeMessages(0);
                            button.hideHandler = null;
                        }
                        view2.extraButton.setVisibility(View.VISIBLE);
                    } else {
                        view2.extraButton.showFade(false);
                    }
                }
            } else {
                MyButtonImage button = downView.extraButton;
                if (button != null) {
                    button.hideFade(false);
                }
            }
            return;
        }
        downView.hideAll();
    }

    public final int findTabIndexAt() {
        // A set brightnessPointer overrides any hit test of the last touch-down position.
        if (brightnessPointer != -1) {
            return brightnessPointer;
        }
        if (tabBarAdapter == null) {
            return -1;
        }
        final int x = (int) downX;
        final int y = (int) downY;

        LinearLayoutManager layoutManager = tabBarAdapter.layoutManager;
        if (layoutManager != null) {
            // Positions are scanned from J0() through K0() inclusive, hence the +1 on the upper
            // bound.
            int start = layoutManager.J0();
            int end = layoutManager.K0() + 1;

            for (int i = start; i < end; i++) {
                View v = layoutManager.s(i);
                if (v != null && MainUtil.isTouchInView(v, x, y, 0)) {

                    WebTabAdapter.WebTabItem item =
                            tabBarAdapter.getVisibleItem(i);
                    if (item == null) {
                        // A hit on a row with no backing item ends the search with -1 rather than
                        // trying other rows.
                        return -1;
                    }
                    if (item.children != null) {
                        // Group rows are reported as 10000 plus the group id (group 3 gives
                        // 10003), so callers can tell them apart from flat tab indexes. A flat
                        // index of 10000 or more would be indistinguishable from a group.
                        return 10000 + WebTabBarAdapter.getGroupId(item);
                    }
                    return item.flatIndex;
                }
            }
        }
        return -1;
    }

    public final void dismissPreview() {
        // The reference is dropped even when the dialog was not showing.
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        previewDialog = null;
    }
}
