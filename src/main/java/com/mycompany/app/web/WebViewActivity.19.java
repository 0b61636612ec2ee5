package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public Context context;
    public DialogSetPrivacy privacyDialog;
    public int screenMode;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public boolean dialogShown;
    public MyIconView titleIcon;
    public boolean barsLoading;
    public QuickSchEdit quickSchEdit;
    public String currentUrl;
    public MyTextFast titleText;
    public boolean pageLoaded;
    public DialogEditAuth authDialog;
    public TextToSpeech tts;
    public DialogPassInfo passInfoDialog;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public boolean hideFlag;
    public MyDialogBottom addressDialog;
    public WebNestView nestView2;
    public MyButtonImage backButton2;
    public String defaultLanguage;
    public boolean hasTabSnack;
    public boolean pageFinished;
    public boolean isPendingClear;
    public int[] scrollPosition;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public WebFltView floatViewV;
    public boolean pageStarted;
    public int tabIndex;
    public MyScrollNavi bottomNavi;
    public boolean navHidden;
    public SettingListAdapter settingAdapter;
    public DialogMenuList menuListDialog;
    public boolean menuShown;
    public boolean isRotated;
    public WebNestFrame pendingFrame;
    public MyGesNoti gesNoti;
    public int gesType;
    public MyCoverView coverView;
    public View dividerView;
    public boolean coverShown;
    public boolean barHidden;
    public boolean isStopped;
    public int dragState;
    public boolean isDarkMode2;
    public FrameLayout bottomFrame;
    public boolean isPaused;
    public MyButtonImage homeButton;
    public int loadProgress;
    public boolean isResumed;
    public WebTabBarSubView tabBarSubView;
    public boolean isFullScreen;
    public int barHeight;
    public boolean dragFlag2;
    public MyBrightRelative brightLayout;
    public MyBarFrame topBarFrame;
    public MySnackbar snackbar;
    public WebNestView prevNestView;
    public int swipeState;
    public boolean isCreated;
    public MyBarView topBarView;
    public WebVideoFrame videoFrame;
    public MyBarView bottomBarView;
    public MySnackbar snackbar2;
    public DialogSetJava javaDialog;
    public MySnackbar snackbar3;
    public final Object tabLock = new Object();

    public final void setHomeButton(int i, int i1) {
        // An existing button is only updated and realigned, because the click listener is attached
        // only when the button is first created.
        if (homeButton != null) {
            updateAddButton(i, i1);
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) homeButton.getLayoutParams();
            if (layoutParams != null) {
                // A buttonPos of 3 places the button on the right, and every other value places it
                // on the left.
                if (PrefPdf.buttonPos == 3) {
                    layoutParams.gravity = Gravity.RIGHT;
                } else {
                    layoutParams.gravity = Gravity.LEFT;
                }
            }
            homeButton.requestLayout();
            return;
        }

        homeButton = new MyButtonImage(context);
        homeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        updateAddButton(i, i1);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(MainApp.barIconSize, FrameLayout.LayoutParams.MATCH_PARENT);
        if (PrefPdf.buttonPos == 3) {
            params.gravity = Gravity.RIGHT;
        } else {
            params.gravity = Gravity.LEFT;
        }
        bottomFrame.addView(homeButton, params);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebNestFrame frame = nestFrame;
                if (frame == null) {
                    return;
                }
                // Taps are ignored while the frame is locked or while a drag or swipe is in
                // progress.
                if (!frame.isLocked()) {
                    if (dragState == 0 && swipeState == 0) {
                        boolean opened = openPage(null, getHomeUrl(currentUrl), true, false);
                        updateAutoFullscreen(opened);
                    }
                }
            }
        });
    }

    public final void showOpenAppDialog(final String fromUrl) {
        resetAllViews();

        // With confirmation off, the URL is handed on at once and no dialog is built.
        if (!PrefRead.openAppConfirm) {
            dialogShown = handleUrl(fromUrl);
            return;
        }

        // A busy state or another open dialog drops the request, and the URL is not handled at
        // all.
        if (isBusy || hasOpenDialog()) {
            return;
        }
        dismissMenuSheet();

        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
        FrameLayout iconFrame = dialogView.findViewById(R.id.icon_frame);
        ImageView iconView = dialogView.findViewById(R.id.icon_view);
        TextView nameView = dialogView.findViewById(R.id.name_view);
        View roundView1 = dialogView.findViewById(R.id.round_view_1);
        View roundView2 = dialogView.findViewById(R.id.round_view_2);

        TextView guide1Title = dialogView.findViewById(R.id.guide_1_title);
        TextView guide1Text = dialogView.findViewById(R.id.guide_1_text);
        TextView guide2Text = dialogView.findViewById(R.id.guide_2_text);
        MyLineFrame confirmView = dialogView.findViewById(R.id.confirm_view);
        MyButtonCheck check = dialogView.findViewById(R.id.confirm_check);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        TextView applyView = dialogView.findViewById(R.id.apply_view);

        guide1Title.setText(R.string.open_with);
        guide1Text.setText(R.string.openapp_guide_1);
        guide2Text.setText(R.string.openapp_guide_2);

        iconFrame.setVisibility(View.VISIBLE);
        roundView1.setVisibility(View.VISIBLE);
        roundView2.setVisibility(View.VISIBLE);
        guide2Text.setVisibility(View.VISIBLE);

        if (MainApp.isDarkMode) {
            iconFrame.setBackgroundColor(-15198184);
            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
            nameView.setTextColor(-328966);

            roundView1.setBackgroundResource(R.drawable.round_top_left_d);
            roundView2.setBackgroundResource(R.drawable.round_top_right_d);
            guide1Title.setTextColor(-328966);
            guide1Text.setTextColor(-328966);
            guide2Text.setTextColor(-328966);
            confirmText.setTextColor(-328966);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            iconFrame.setBackgroundColor(-855310);
            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
            nameView.setTextColor(-16777216);

            roundView1.setBackgroundResource(R.drawable.round_top_left_g);
            roundView2.setBackgroundResource(R.drawable.round_top_right_g);
            guide1Title.setTextColor(-16777216);
            guide1Text.setTextColor(-16777216);
            guide2Text.setTextColor(-16777216);
            confirmText.setTextColor(-16777216);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }

        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.toggle();
                if (check.getCheck()) {
                    applyView.setEnabled(true);
                    applyView.setTextColor(MainApp.isDarkMode ? -328966 : -16777216);
                } else {
                    applyView.setEnabled(false);
                    applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                }
            }
        });
        // This re-reads the check state without toggling it, unlike the row handler above.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check.getCheck()) {
                    applyView.setEnabled(true);
                    applyView.setTextColor(MainApp.isDarkMode ? -328966 : -16777216);
                } else {
                    applyView.setEnabled(false);
                    applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                }
            }
        });

        // Apply stays disabled until the box is checked.
        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box turns the confirmation off for later links
                if (check.getCheck()) {
                    PrefRead.openAppConfirm = false;
                }
                if (addressDialog != null) {
                    addressDialog.dismiss();
                }
            }
        });

        addressDialog = new MyDialogBottom(this);
        addressDialog.setContentView(dialogView);
        // handleUrl runs on every dismissal, including back presses and outside taps, not only
        // when apply is pressed.
        addressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                addressDialog = null;
                dialogShown = handleUrl(fromUrl);
            }
        });
        addressDialog.show();
    }

    public final void dismissJavaDialog() {
        if (javaDialog != null && javaDialog.isShowing()) {
            javaDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so later checks find no
        // dialog.
        javaDialog = null;
    }

    public final boolean isAltScreenMode() {
        return screenMode == 1;
    }

    public final void setBarsLoading(boolean loading) {
        barsLoading = loading;
        if (topBarView != null) {
            // The top bar derives its icon color from the bar color, while the bottom bar always
            // passes 0.
            topBarView.setLoading(MainUtil.getIconColor(getBarColor(), isDarkMode2), loading);
        }
        if (bottomBarView != null) {
            bottomBarView.setLoading(MainUtil.getIconColor(0, isDarkMode2), loading);
        }
    }

    /**
     * This runs once per isPendingClear request. The flag is cleared before the engine is touched,
     * so a failure below is not retried.
     */
    public final void applyTtsLanguage() {
        if (!isPendingClear) {
            return;
        }
        isPendingClear = false;

        Locale locale;
        // A stored locale separates its parts with "_", while the default language uses "-".
        if (!TextUtils.isEmpty(PrefTts.ttsLocale)) {
            locale = parseLocale(PrefTts.ttsLocale, "_");
        } else {
            locale = parseLocale(defaultLanguage, "-");
        }

        if (locale == null) {
            locale = Locale.getDefault();
        } else {
            // The value starts as TextToSpeech.LANG_NOT_SUPPORTED, so a query that throws falls
            // back to the default locale.
            int check = -2;
            try {
                check = tts.isLanguageAvailable(locale);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a language match or a language-plus-country match is accepted. Any other
            // result, including a variant-level match, falls back to Locale.getDefault().
            if (check != TextToSpeech.LANG_AVAILABLE
                    && check != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                locale = Locale.getDefault();
            }
        }

        // A failure here is only logged, and the engine keeps whatever language it had.
        try {
            tts.setLanguage(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateUpButton(boolean pressed) {
        if (backButton2 == null || nestView2 == null) {
            return;
        }

        // The button hides when not pressed, when the mode is 0, or while any snackbar, tab snack,
        // drag or hide state is active.
        if (!pressed || PrefZone.upButtonMode == 0 || hasTabSnack
                || dragFlag2 || hideFlag || snackbar != null || snackbar2 != null
                || snackbar3 != null) {
            backButton2.hide(false);
            return;
        }

        boolean scrolled = false;
        // In isDarkMode2 the quick list decides: the button shows once the item at the manager's
        // J0() position has a listIndex above 5.
        if (isDarkMode2) {
            QuickView quickView = nestView2.quickView;
            if (quickView != null && PrefZtwo.quickUpButton && quickView.isShowing) {
                LinearLayoutManager manager = quickView.layoutManager;
                if (manager != null && quickView.adapter != null) {
                    int position = manager.J0();
                    QuickAdapter.QuickItem quickItem = quickView.adapter.getItem(position);
                    if (quickItem != null && quickItem.listIndex > 5) {
                        scrolled = true;
                    }
                }
            }
        } else if (nestView2.getScrollY() > brightLayout.getHeight()) {
            scrolled = true;
        }

        if (scrolled) {
            showUpButton();
        } else {
            backButton2.hide(false);
        }
    }

    /**
     * Returns the list position where the tab was inserted.
     */
    public final int addTabItem(int from, String url, WebNestFrame frame, boolean byMove) {
        int index = from;

        // All list edits, group changes and queued writes happen while holding tabLock.
        synchronized (tabLock) {
            if (tabItems == null) {
                // With no list yet there is no group to join, so a move is handled as a plain
                // insert.
                tabItems = new ArrayList<>();
                byMove = false;
            }

            WebTabAdapter.WebTabItem parentItem = null;
            if (frame != null) {
                parentItem = frame.getBackItem();
                // The back item is taken only once. Clearing it stops a later call for the same
                // frame from inserting it again.
                frame.setBackItem(null);
            }

            // Look for the group head just before or at the parent's old position
            int backIdx = -1;
            // Only a moved tab that already belongs to a group (time != 0) looks for its head. It
            // checks the slot just before its old flatIndex first, then the old flatIndex itself,
            // and backIdx stays -1 when neither has the same time.
            if (byMove && parentItem != null && parentItem.time != 0) {
                WebTabAdapter.WebTabItem headItem = getWebTabItem(parentItem.flatIndex - 1);
                if (headItem == null || headItem.time != parentItem.time) {
                    headItem = getWebTabItem(parentItem.flatIndex);
                    if (headItem != null && headItem.time == parentItem.time) {
                        backIdx = parentItem.flatIndex;
                    }
                } else {
                    backIdx = parentItem.flatIndex - 1;
                }
            }

            // Without a found head, the tab just before from serves as the head, so a new tab
            // follows the group of its left neighbour.
            int headIdx = backIdx != -1 ? backIdx : from - 1;
            WebTabAdapter.WebTabItem headItem = getWebTabItem(headIdx);
            long parentTime = 0;
            String parentTitle = null;
            int parentColor = 0;
            if (headItem != null) {
                boolean groupChanged = false;
                // A head with no group takes over the moved tab's group time, title and color, so
                // both end up in that group.
                if (byMove && parentItem != null && parentItem.time != 0
                        && headItem.time == 0) {
                    groupChanged = true;
                    headItem.time = parentItem.time;
                    headItem.title = parentItem.title;
                    headItem.color = parentItem.color;
                }

                parentTime = headItem.time;
                parentTitle = headItem.title;
                parentColor = headItem.color;

                // Moving next to an ungrouped head starts a new group stamped with the current
                // time, which the moved tab then copies.
                if (byMove && parentTime == 0) {
                    groupChanged = true;
                    headItem.time = System.currentTimeMillis();
                    parentTime = headItem.time;
                }

                // The head is written back only when its group fields changed here.
                if (groupChanged) {
                    DbBookTab.queueGroupUpdate(context, headItem.id, headItem.time);
                }
            } else {
                // No head means nothing to join, so the tab goes in as a plain insert and keeps
                // its own group fields.
                byMove = false;
            }

            // Skip past the tabs of the head's group
            if (!byMove && parentTime != 0) {
                // Null entries do not end the run. For example, with times [A, A, A, B], from = 1
                // and a head in group A, index steps 1, 2, 3 and stops at B, so the new tab goes
                // in at 3, after the whole group.
                while (index < tabItems.size()) {
                    WebTabAdapter.WebTabItem groupItem = tabItems.get(index);
                    if (groupItem != null && groupItem.time != parentTime) {
                        break;
                    }
                    index++;
                }
            }

            // The position is clamped so that an index past the end appends.
            boolean atEnd = index >= tabItems.size();
            if (atEnd) {
                index = tabItems.size();
            }

            // A moved tab reuses its own item object, so its thumbnail carries over, and so do its
            // group fields when byMove is false. Only a new tab starts empty.
            WebTabAdapter.WebTabItem curTab = parentItem != null
                    ? parentItem : new WebTabAdapter.WebTabItem();

            String thumbPath = curTab.thumbPath;
            if (TextUtils.isEmpty(thumbPath)) {
                // The bundled shortcut page gets the fixed thumbnail name "Soul" instead of a name
                // taken from its URL.
                if ("file:///android_asset/shortcut.html".equals(url)) {
                    thumbPath = "Soul";
                } else {
                    thumbPath = MainUtil.getUrlName(url, true);
                }
            }

            if (byMove) {
                curTab.time = parentTime;
                curTab.title = parentTitle;
                curTab.color = parentColor;
            }

            // Every insert, moved or new, gets a fresh id computed from the current list.
            curTab.id = DbBookTab.nextTimestamp(tabItems);
            curTab.flatIndex = index;
            curTab.url = url;
            curTab.thumbPath = thumbPath;
            curTab.isPrivate = PrefWeb.secretMode;
            curTab.nestFrame = frame;
            // The save is queued with flatIndex already set to the final insert position.
            DbBookTab.queueSave(context, curTab, PrefSync.useSecret);

            if (atEnd) {
                tabItems.add(curTab);
            } else {
                tabItems.add(index, curTab);
            }

            // Appending at the end shifts no other tab, so renumbering is skipped.
            int newIdx = index + 1;
            if (newIdx >= tabItems.size()) {
                return index;
            }

            // Renumber the following tabs and store only the changed positions
            List<WebTabAdapter.WebTabItem> changeItems = null;
            int size = tabItems.size();
            // Each later tab's flatIndex is reset to its list position, and only those whose
            // stored index differed are queued. Inserting at 2 in a list of 5 moves the old 2, 3,
            // 4 to 3, 4, 5 and queues three updates.
            for (int i = newIdx; i < size; i++) {
                WebTabAdapter.WebTabItem changeItem = tabItems.get(i);
                if (changeItem == null) {
                    continue;
                }
                boolean dbChange = false;
                if (changeItem.flatIndex != i) {
                    dbChange = true;
                }
                changeItem.flatIndex = i;
                if (dbChange) {
                    if (changeItems == null) {
                        changeItems = new ArrayList<>();
                    }
                    // Copies holding only id and flatIndex are queued, not the live items.
                    WebTabAdapter.WebTabItem indexItem = new WebTabAdapter.WebTabItem();
                    indexItem.id = changeItem.id;
                    indexItem.flatIndex = changeItem.flatIndex;
                    changeItems.add(indexItem);
                }
            }

            if (changeItems != null && !changeItems.isEmpty()) {
                DbBookTab.queueIndexUpdate(context, changeItems);
            }
        }

        return index;
    }

    public final void openSettingNoti(int index) {
        Intent intent = new Intent(context, SettingMain.class);
        intent.putExtra("EXTRA_NOTI", true);
        intent.putExtra("EXTRA_INDEX", index);
        intent.putExtra("EXTRA_PATH", getValidUrl(false));
        onActivityResult(1, intent);
    }

    public final void dismissPrivacyDialog() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
    }

    public final boolean isOverlayShown() {
        // Without nestView2, nothing counts as covering the page.
        if (nestView2 == null) {
            return false;
        }
        return dragFlag2 || hideFlag || nestView2.isFullView()
                || quickSchEdit != null || videoFrame != null || pipParamsBuilder != null;
    }

    public final void setBarShowTime(int showTime) {
        if (topBarView != null) {
            topBarView.updateView(showTime, MainUtil.getIconColor(getBarColor(), isDarkMode2));
        }
        if (bottomBarView != null) {
            bottomBarView.updateView(showTime, MainUtil.getIconColor(0, isDarkMode2));
        }
    }

    public final void setUpButtonColor() {
        if (backButton2 == null) {
            return;
        }

        if (MainApp.isDarkMode) {
            backButton2.setBgColor(PrefEditor.withAlpha(-16777216, PrefEditor.upAlpha), -12632257);
            backButton2.setBgPreColor(-1066044043, MainApp.lineSize);
            backButton2.setImageResource(R.drawable.outline_arrow_upward_dark_web_24);
        } else {
            backButton2.setBgColor(PrefEditor.withAlpha(-1, PrefEditor.upAlpha), -2039584);
            backButton2.setBgPreColor(-2139785867, MainApp.lineSize);
            backButton2.setImageResource(R.drawable.outline_arrow_upward_black_web_24);
        }
    }

    public final void updateFloatView(boolean pressed) {
        if (floatViewV == null) {
            return;
        }

        // The float button shows only when pressed, enabled and not covered by an overlay, and
        // every other case hides it.
        if (pressed && PrefZtri.floatButton && !isOverlayShown()) {
            floatViewV.showView(false);
            return;
        }

        floatViewV.hideView(false);
    }

    public final void setTopBar(int progress, int id, int tabs, String title, String url) {
        int[] colors = MainUtil.getIconList(PrefMain.barIcons);
        boolean hasLock = canOpenAlbum();
        int fillColor = MainUtil.getIconColor(getBarColor(), isDarkMode2);

        // An existing bar is re-initialized in place, even when the icon list is empty.
        if (topBarView != null) {
            topBarView.init(this, colors, title, url, progress, hasLock, tabIndex, id,
                    fillColor, getPageBarColor(), tabs, 1);
            topBarView.refresh();
            return;
        }

        // With no icons no bar is created, and topBarView stays null, so a later call tries again.
        if (colors == null || colors.length == 0) {
            return;
        }
        topBarView = new MyBarView(context);
        topBarView.init(this, colors, title, url, progress, hasLock, tabIndex, id,
                fillColor, getPageBarColor(), tabs, 1);
        topBarFrame.addView(topBarView, -1, PrefPdf.barHeight);

        topBarView.setListener(new MyBarView.MyBarListener() {
            @Override
            public void honorCustomIcon() {
            }

            @Override
            public void pressIcon(boolean toolbar, boolean lock, boolean tab) {
            }

            @Override
            public boolean longPressed(int which) {
                return false;
            }
        });
    }
}
