/*
 * Shows a bottom-sheet editor for the browser tab bar with a live preview made of three dummy
 * tabs. The constructor copies the current settings from PrefWeb and PrefPdf into working fields,
 * builds the preview tab bar around a WebTabBarAdapter, and wires each row, switch and seekbar so
 * it changes both the working field and the preview at once. Tab settings reach PrefWeb and
 * PrefPdf only through the apply button. The outline color is handled differently: the swatch is
 * re-read from PrefEditor after the nested editor dialog reports a change. The width and height
 * seekbars share a throttle that uses a posting flag and a delayed runnable. dismiss releases the
 * custom views and nulls the fields, which is why most callbacks first check a field for null.
 */
package com.mycompany.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingTab;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyLinearLayoutManager;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MySwitchView;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebTabBarAdapter;

import java.util.ArrayList;

public class DialogSetTabDetail extends MyDialogBottom {

    private Activity activity;
    private Context context;
    private MyDialogLinear dialogLayout;
    private DialogEditIcon editIconDialog;

    private MyRoundImage previewImage;
    private FrameLayout tabBarLayout;
    private RecyclerView tabListView;
    private View addAnchor;
    private MyButtonImage addButton;
    private WebTabBarAdapter tabBarAdapter;
    /**
     * Dummy tabs shown in the preview. After every insert or remove, each item's flatIndex is
     * renumbered to equal its position in this list.
     */
    private ArrayList<WebTabAdapter.WebTabItem> tabItems;
    /**
     * Index into tabItems of the selected tab. It starts at 0 and is clamped into 0..size-1 after
     * each close and in scrollTabList.
     */
    private int selectedIndex;
    /**
     * Lock held while a tab add or close is animating. It is set when the change starts and
     * cleared by the runnable posted 300 ms later, and any add or close arriving in between is
     * ignored.
     */
    private boolean isTabUpdating;
    /**
     * Layout params of the preview bar, kept so the height control can resize the bar in place.
     */
    private FrameLayout.LayoutParams tabBarParams;

    private MyLineRelative accentControl;
    private MySwitchView accentSwitch;
    private TextView accentTitle;

    private MyLineRelative colorControl;
    private TextView colorTitle;
    private MyButtonView colorView;

    private MyLineRelative addControl;
    private TextView addTitle;
    private TextView addValue;
    private PopupMenu tabMenu;

    private MyLineRelative closeControl;
    private MySwitchView closeSwitch;
    private TextView closeTitle;

    private TextView widthTitle;
    private TextView widthText;
    private SeekBar widthSeek;
    private MyButtonImage widthMinus;
    private MyButtonImage widthPlus;

    private TextView heightTitle;
    private TextView heightText;
    private SeekBar heightSeek;
    private MyButtonImage heightMinus;
    private MyButtonImage heightPlus;

    private MyLineText applyView;

    /**
     * Working copies of the settings. They drive the preview and are compared with the stored
     * values only when apply is pressed.
     */
    private boolean isAccentEnabled;
    private int tabPosition;
    private boolean isCloseEnabled;
    /**
     * Tab width as a percent of MainApp.tabBaseWidth, kept within widthMin..widthMax.
     * heightPercent is the same for MainApp.tabBaseHeight.
     */
    private int widthPercent;
    private int heightPercent;

    /**
     * Percent bounds for the two seekbars. Seekbar progress is stored offset by the minimum, so
     * progress 0 means widthMin or heightMin.
     */
    private int widthMin;
    private int widthMax;
    private int heightMin;
    private int heightMax;
    /**
     * One-shot flag set when a touch drag starts. The next change that is actually applied
     * consumes it, clears the posting flag immediately and skips the delayed runnable. Later
     * changes in the same drag go through the runnable.
     */
    private boolean isWidthDragging;
    /**
     * True while a widthUpdater run is pending. Changes that arrive meanwhile are dropped, and the
     * runnable picks up the seekbar's final position instead.
     */
    private boolean isWidthPosting;
    private boolean isHeightDragging;
    private boolean isHeightPosting;

    /**
     * 생성자
     */
    public DialogSetTabDetail(SettingTab settingTab) {
        super(settingTab);

        this.activity = settingTab;
        context = getContext();
        // The working fields are copied from the static preference holders here, so the controls
        // start from the stored state.
        isAccentEnabled = PrefWeb.mTabAccent;
        tabPosition = PrefPdf.mTabAdd;
        isCloseEnabled = PrefPdf.mTabClose;
        // Stored pixel sizes are converted to percents of the base size. For example, a base width
        // of 200 and a stored width of 150 give round(15000 / 200) = 75%.
        widthPercent = Math.round(PrefPdf.mTabWidth * 100.0f / MainApp.tabBaseWidth);
        heightPercent = Math.round(PrefPdf.mTabHeight * 100.0f / MainApp.tabBaseHeight);

        widthMin = 50;
        widthMax = 100;
        heightMin = 50;
        heightMax = 200;
        // Clamping keeps the initial percent inside the seekbar ranges. A stored width of 210 on a
        // base of 200 gives 105%, which is clamped to 100%.
        if (widthPercent < widthMin) {
            widthPercent = widthMin;
        } else if (widthPercent > widthMax) {
            widthPercent = widthMax;
        }
        if (heightPercent < heightMin) {
            heightPercent = heightMin;
        } else if (heightPercent > heightMax) {
            heightPercent = heightMax;
        }

        // 커스텀 다이얼로그 레이아웃
        dialogLayout = (MyDialogLinear) View.inflate(
                context, R.layout.dialog_set_tab_detail, null);
        previewImage = dialogLayout.findViewById(R.id.image_view);
        tabBarLayout = dialogLayout.findViewById(R.id.tab_bar);
        tabListView = dialogLayout.findViewById(R.id.list_view);

        accentControl = dialogLayout.findViewById(R.id.accent_control);
        accentSwitch = dialogLayout.findViewById(R.id.accent_switch);
        accentTitle = dialogLayout.findViewById(R.id.accent_title);

        colorControl = dialogLayout.findViewById(R.id.color_control);
        colorTitle = dialogLayout.findViewById(R.id.color_title);
        colorView = dialogLayout.findViewById(R.id.color_view);

        addControl = dialogLayout.findViewById(R.id.add_control);
        addAnchor = dialogLayout.findViewById(R.id.add_anchor);
        addTitle = dialogLayout.findViewById(R.id.add_title);
        addValue = dialogLayout.findViewById(R.id.add_value);

        closeControl = dialogLayout.findViewById(R.id.close_control);
        closeSwitch = dialogLayout.findViewById(R.id.close_switch);
        closeTitle = dialogLayout.findViewById(R.id.close_title);

        // The width controls live under the alpha_* ids and the height controls under the seek_*
        // ids of the shared layout.
        widthTitle = dialogLayout.findViewById(R.id.alpha_title);
        widthText = dialogLayout.findViewById(R.id.alpha_text);
        widthSeek = dialogLayout.findViewById(R.id.alpha_seek);
        widthMinus = dialogLayout.findViewById(R.id.alpha_minus);
        widthPlus = dialogLayout.findViewById(R.id.alpha_plus);

        heightTitle = dialogLayout.findViewById(R.id.seek_title);
        heightText = dialogLayout.findViewById(R.id.seek_text);
        heightSeek = dialogLayout.findViewById(R.id.seek_seek);
        heightMinus = dialogLayout.findViewById(R.id.seek_minus);
        heightPlus = dialogLayout.findViewById(R.id.seek_plus);

        applyView = dialogLayout.findViewById(R.id.apply_view);

        // 테마 적용
        if (MainApp.isDarkMode) {
            // The dark branch sets every row background, text color and plus/minus icon. The light
            // branch below sets the same views, so a new control must be added to both branches.
            tabBarLayout.setBackgroundColor(Color.BLACK);
            accentControl.setBackgroundResource(R.drawable.selector_normal_dark);
            colorControl.setBackgroundResource(R.drawable.selector_normal_dark);
            addControl.setBackgroundResource(R.drawable.selector_normal_dark);
            closeControl.setBackgroundResource(R.drawable.selector_normal_dark);

            accentTitle.setTextColor(-328966);
            colorTitle.setTextColor(-328966);
            addTitle.setTextColor(-328966);
            addValue.setTextColor(-8416779);
            closeTitle.setTextColor(-328966);

            widthTitle.setTextColor(-328966);
            widthText.setTextColor(-328966);
            widthMinus.setImageResource(R.drawable.outline_remove_dark_24);
            widthPlus.setImageResource(R.drawable.outline_add_dark_24);
            widthSeek.setProgressDrawable(MainUtil.getDrawableCompat(context, R.drawable.seek_progress_a));
            widthSeek.setThumb(MainUtil.getDrawableCompat(context, R.drawable.seek_thumb_a));

            heightTitle.setTextColor(-328966);
            heightText.setTextColor(-328966);
            heightMinus.setImageResource(R.drawable.outline_remove_dark_24);
            heightPlus.setImageResource(R.drawable.outline_add_dark_24);
            heightSeek.setProgressDrawable(MainUtil.getDrawableCompat(context, R.drawable.seek_progress_a));
            heightSeek.setThumb(MainUtil.getDrawableCompat(context, R.drawable.seek_thumb_a));

            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            tabBarLayout.setBackgroundColor(-1);
            accentControl.setBackgroundResource(R.drawable.selector_normal);
            colorControl.setBackgroundResource(R.drawable.selector_normal);
            addControl.setBackgroundResource(R.drawable.selector_normal);
            closeControl.setBackgroundResource(R.drawable.selector_normal);

            accentTitle.setTextColor(Color.BLACK);
            colorTitle.setTextColor(Color.BLACK);
            addTitle.setTextColor(Color.BLACK);
            addValue.setTextColor(-12627531);
            closeTitle.setTextColor(Color.BLACK);

            widthTitle.setTextColor(Color.BLACK);
            widthText.setTextColor(Color.BLACK);
            widthMinus.setImageResource(R.drawable.outline_remove_black_24);
            widthPlus.setImageResource(R.drawable.outline_add_black_24);
            widthSeek.setProgressDrawable(MainUtil.getDrawableCompat(context, R.drawable.seek_progress_a));
            widthSeek.setThumb(MainUtil.getDrawableCompat(context, R.drawable.seek_thumb_a));

            heightTitle.setTextColor(Color.BLACK);
            heightText.setTextColor(Color.BLACK);
            heightMinus.setImageResource(R.drawable.outline_remove_black_24);
            heightPlus.setImageResource(R.drawable.outline_add_black_24);
            heightSeek.setProgressDrawable(MainUtil.getDrawableCompat(context, R.drawable.seek_progress_a));
            heightSeek.setThumb(MainUtil.getDrawableCompat(context, R.drawable.seek_thumb_a));

            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }

        // Glide loads a fixed drawable into the preview image behind the tab bar.
        GlideApp.with(activity).load(R.drawable.dev_cat).into(previewImage);

        // Without a tab_bar view the whole preview is skipped, and tabBarAdapter stays null. The
        // control listeners check for that.
        if (tabBarLayout != null) {
            tabItems = new ArrayList<>();
            // Three dummy items get flatIndex 0, 1 and 2 and share a bundled asset page as their
            // url.
            for (int i = 0; i < 3; i++) {
                WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
                item.flatIndex = i;
                item.url = "file:///android_asset/shortcut.html";
                item.thumbPath = "Soul";
                tabItems.add(item);
            }
            // The adapter is created with selectedIndex, which is still 0 here. Of its callbacks,
            // only tab click and close-button click do any work.
            tabBarAdapter = new WebTabBarAdapter(context, tabItems,
                    selectedIndex, false, 0, 0,
                    new WebTabBarAdapter.TabBarListener() {
                        @Override
                        public void onTabClick(int position, int flatIndex, int subIndex,
                                                 boolean flag) {
                            // A tap selects the tab if its flatIndex is a valid list index, then
                            // refreshes the adapter and smooth-scrolls to it.
                            if (tabItems != null && flatIndex >= 0
                                    && flatIndex < tabItems.size()) {
                                selectedIndex = flatIndex;
                                scrollTabList(1, false);
                            }
                        }

                        @Override
                        public void onTabLongClick(WebTabBarAdapter.WebTabBarHolder holder,
                                                   View view, int flatIndex, int pinned,
                                                   boolean isClose) {
                        }

                        @Override
                        public void onTabsChanged(int index, ArrayList list) {
                        }

                        @Override
                        public void onCloseClick(int flatIndex, boolean hasDummy) {
                            // The close is refused while another add or close is in progress, when
                            // only one tab remains (so the list never becomes empty), or when the
                            // index is out of range.
                            if (isTabUpdating || tabItems == null
                                    || tabItems.size() < 2 || flatIndex < 0
                                    || flatIndex >= tabItems.size()) {
                                return;
                            }
                            isTabUpdating = true;

                            // 닫기 전
                            boolean isNowTab = flatIndex == selectedIndex;
                            tabItems.remove(flatIndex);

                            // 닫힌 탭 위치
                            if (flatIndex <= selectedIndex) {
                                // Worked example with four tabs and the second-to-last selected:
                                // closing the tab before it moves the selection back by one onto
                                // the same tab; closing the selected tab itself selects the tab
                                // before it; closing a later tab leaves the selection unchanged.
                                // Closing tab 0 while it is selected gives -1, which the clamp
                                // below turns into 0.
                                selectedIndex -= 1;
                            }

                            // 선택 수정
                            int dataSize = tabItems.size();
                            if (selectedIndex >= dataSize) {
                                selectedIndex = dataSize - 1;
                            }
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                            }

                            // 어댑터 위치 재설정
                            int index = 0;
                            // Renumbering restores flatIndex == list position, which the bounds
                            // checks in onTabClick and onCloseClick rely on.
                            for (WebTabAdapter.WebTabItem item : tabItems) {
                                item.flatIndex = index++;
                            }

                            // The adapter receives the new selection, the removed flat index and
                            // the shortened list in one call.
                            tabBarAdapter.updateItems(selectedIndex, flatIndex, tabItems);
                            // After 300 ms the adapter is refreshed with close icons shown. If the
                            // closed tab was the selected one, the view smooth-scrolls to the new
                            // selection; otherwise it only updates. The lock is released in both
                            // cases.
                            tabListView.postDelayed(() -> {
                                if (isNowTab) {
                                    scrollTabList(1, true);
                                } else {
                                    scrollTabList(0, true);
                                }
                                isTabUpdating = false;
                            }, 300);
                        }
                    });
            // 탭 너비 계산
            int tempWidth = Math.round(widthPercent * MainApp.tabBaseWidth / 100.0f);

            // 탭 리스트 설정 (어댑터 + 여백)
            tabBarAdapter.mUseCustom = true;
            // The adapter draws its tabs from these custom fields instead of its own sizing. The
            // width is in pixels, for example 75% of a 200 px base is 150 px. The accent and close
            // flags follow the working fields.
            tabBarAdapter.mCustomWidth = tempWidth;
            tabBarAdapter.mCustomNight = isAccentEnabled;
            tabBarAdapter.mCustomShowClose = isCloseEnabled;
            tabListView.setTag("hori_scroll");
            MyLinearLayoutManager linearLayoutManager =
                    new MyLinearLayoutManager(LinearLayoutManager.HORIZONTAL);
            // The same horizontal layout manager is given to both the adapter and the
            // RecyclerView.
            tabBarAdapter.mLayoutManager = linearLayoutManager;
            tabListView.setLayoutManager(linearLayoutManager);
            RecyclerView.Adapter adapter = tabBarAdapter;
            tabListView.setAdapter(adapter);

            // 새 버튼 위치 수정
            refreshTabLayout();

            // 탭바 높이
            tabBarParams = (FrameLayout.LayoutParams) tabBarLayout.getLayoutParams();
            // The height is changed on the existing params before setContentView, so it applies on
            // the first layout. For example, 150% of a 40 px base gives 60 px.
            tabBarParams.height = Math.round(heightPercent * MainApp.tabBaseHeight / 100.0f);
        }

        accentTitle.setText(R.string.sub_line);
        colorTitle.setText(R.string.outline_color);
        addTitle.setText(R.string.add_icon);
        closeTitle.setText(R.string.close_icon);
        widthTitle.setText(R.string.size_width);
        heightTitle.setText(R.string.size_height);
        widthText.setText(widthPercent + "%");
        heightText.setText(heightPercent + "%");

        // 디자인 설정
        accentSwitch.setChecked(isAccentEnabled, false);
        // The row and the switch each toggle the same flag. Either tap flips isAccentEnabled,
        // animates the switch and repaints the preview through setCustomNight.
        accentControl.setOnClickListener(v -> {
            if (accentSwitch == null) {
                return;
            }
            isAccentEnabled = !isAccentEnabled;
            accentSwitch.setChecked(isAccentEnabled, true);
            if (tabBarAdapter != null) {
                tabBarAdapter.setCustomNight(isAccentEnabled);
            }
        });
        accentSwitch.setOnClickListener(v -> {
            if (accentSwitch == null) {
                return;
            }
            isAccentEnabled = !isAccentEnabled;
            accentSwitch.setChecked(isAccentEnabled, true);
            if (tabBarAdapter != null) {
                tabBarAdapter.setCustomNight(isAccentEnabled);
            }
        });

        // The swatch shows PrefEditor's tab color combined with its alpha.
        colorView.setBgNorColor(
                PrefEditor.withAlpha(PrefEditor.tabColor, PrefEditor.tabAlpha));
        colorView.setRadius(MainApp.radiusSize);
        colorControl.setOnClickListener(v -> {
            // A non-null editIconDialog means an editor is already open, so a second tap does
            // nothing.
            if (activity == null || editIconDialog != null) {
                return;
            }
            dismissEditIcon();
            editIconDialog = new DialogEditIcon(activity,
                    5, new DialogEditorText.EditorSetListener() {
                @Override
                public void onSet(int type, String value) {
                    // onSet ignores its arguments and re-reads PrefEditor's color and alpha. The
                    // preview is only repainted when the accent line is on.
                    if (colorView == null) {
                        return;
                    }
                    colorView.setBgNorColor(
                            PrefEditor.withAlpha(PrefEditor.tabColor, PrefEditor.tabAlpha));
                    if (isAccentEnabled && tabBarAdapter != null) {
                        tabBarAdapter.setCustomNight(isAccentEnabled);
                    }
                }
            });
            // Clearing the field on dismiss lets the next tap open a new editor.
            editIconDialog.setOnDismissListener(dialog -> dismissEditIcon());
            editIconDialog.show();
        });

        addControl.setOnClickListener(v -> {
            View anchorView = addAnchor;
            if (activity == null) {
                return;
            }
            // While a menu is showing, further taps are ignored until its dismiss listener clears
            // tabMenu.
            if (tabMenu != null) {
                return;
            }
            if (tabMenu != null) {
                tabMenu.dismiss();
                tabMenu = null;
            }
            if (anchorView == null) {
                return;
            }
            // In dark mode the popup is built on a themed context wrapper so the menu gets the
            // dark style.
            if (MainApp.isDarkMode) {
                tabMenu = new PopupMenu(
                        new ContextThemeWrapper(activity, R.style.MenuThemeDark), anchorView);
            } else {
                tabMenu = new PopupMenu(activity, anchorView);
            }
            Menu menu = tabMenu.getMenu();
            // 라벨 등록
            int menuCount = MainConst.screenModeValues.length;
            for (int i = 0; i < menuCount; ++i) {
                int value = MainConst.screenModeValues[i];
                MenuItem menuItem = menu.add(Menu.NONE, i, Menu.NONE,
                        MainConst.showPositionLabels[value]);
                menuItem.setCheckable(true);
                menuItem.setChecked(tabPosition == value);
            }
            tabMenu.setOnMenuItemClickListener(item -> {
                if (addValue == null) {
                    return true;
                }
                // The item id is mapped back to a mode value; the modulo keeps the index inside
                // the array. Picking the current mode changes nothing.
                int value = MainConst.screenModeValues[item.getItemId() % menuCount];
                if (tabPosition == value) {
                    return true;
                }
                tabPosition = value;
                // refreshTabLayout moves, adds or removes the preview's add button to match the
                // new position and updates the label.
                refreshTabLayout();
                return true;
            });
            // Clearing tabMenu on dismiss re-enables the row for the next tap.
            tabMenu.setOnDismissListener(menu1 -> {
                if (tabMenu != null) {
                    tabMenu.dismiss();
                    tabMenu = null;
                }
            });
            tabMenu.show();
        });

        closeSwitch.setChecked(isCloseEnabled, false);
        // As with the accent row, the close row and its switch both toggle one flag. The preview
        // is redrawn in full only when the adapter has visible items.
        closeControl.setOnClickListener(v -> {
            if (closeSwitch == null) {
                return;
            }
            isCloseEnabled = !isCloseEnabled;
            closeSwitch.setChecked(isCloseEnabled, true);
            if (tabBarAdapter != null) {
                tabBarAdapter.mCustomShowClose = isCloseEnabled;
                if (tabBarAdapter.mVisibleItems != null) {
                    tabBarAdapter.notifyDataSetChanged();
                }
            }
        });
        closeSwitch.setOnClickListener(v -> {
            if (closeSwitch == null) {
                return;
            }
            isCloseEnabled = !isCloseEnabled;
            closeSwitch.setChecked(isCloseEnabled, true);
            if (tabBarAdapter != null) {
                tabBarAdapter.mCustomShowClose = isCloseEnabled;
                if (tabBarAdapter.mVisibleItems != null) {
                    tabBarAdapter.notifyDataSetChanged();
                }
            }
        });

        // Progress runs from 0 to 50 and maps to 50..100%. A width of 75% starts the bar at
        // progress 25.
        widthSeek.setSplitTrack(false);
        widthSeek.setMax(widthMax - widthMin);
        widthSeek.setProgress(widthPercent - widthMin);
        widthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change, from touch or from setProgress, is shifted back to a
                // percent and passed through the throttle.
                applyWidthPercent(i + widthMin);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The current position is applied before the drag flag is set, so this call still
                // takes the delayed-runnable path.
                applyWidthPercent(seekBar.getProgress() + widthMin);
                isWidthDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyWidthPercent(seekBar.getProgress() + widthMin);
                isWidthDragging = false;
            }
        });
        // The minus and plus buttons move progress by one step (1%) and stop at the ends.
        // setProgress triggers onProgressChanged, which applies the change.
        widthMinus.setOnClickListener(v -> {
            if (widthSeek == null) {
                return;
            }
            int nowProgress = widthSeek.getProgress();
            nowProgress -= 1;
            if (nowProgress < 0) {
                return;
            }
            widthSeek.setProgress(nowProgress);
        });
        widthPlus.setOnClickListener(v -> {
            if (widthSeek == null) {
                return;
            }
            int nowProgress = widthSeek.getProgress();
            nowProgress += 1;
            if (nowProgress > widthSeek.getMax()) {
                return;
            }
            widthSeek.setProgress(nowProgress);
        });

        heightSeek.setSplitTrack(false);
        // Height progress runs from 0 to 150 and maps to 50..200%.
        heightSeek.setMax(heightMax - heightMin);
        heightSeek.setProgress(heightPercent - heightMin);
        heightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                applyHeightPercent(i + heightMin);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                applyHeightPercent(seekBar.getProgress() + heightMin);
                isHeightDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyHeightPercent(seekBar.getProgress() + heightMin);
                isHeightDragging = false;
            }
        });
        heightMinus.setOnClickListener(v -> {
            if (heightSeek == null) {
                return;
            }
            int nowProgress = heightSeek.getProgress();
            nowProgress -= 1;
            if (nowProgress < 0) {
                return;
            }
            heightSeek.setProgress(nowProgress);
        });
        heightPlus.setOnClickListener(v -> {
            if (heightSeek == null) {
                return;
            }
            int nowProgress = heightSeek.getProgress();
            nowProgress += 1;
            if (nowProgress > heightSeek.getMax()) {
                return;
            }
            heightSeek.setProgress(nowProgress);
        });

        applyView.setOnClickListener(v -> {
            // The percents are turned back into pixels and clamped to half..full base width and
            // half..double base height. For example, 75% of a 200 px base is 150, which lies
            // inside 100..200.
            int minWidth = Math.round(MainApp.tabBaseWidth / 2.0f);
            int maxWidth = MainApp.tabBaseWidth;
            int minHeight = Math.round(MainApp.tabBaseHeight / 2.0f);
            int maxHeight = MainApp.tabBaseHeight * 2;
            int nowWidth = Math.round(widthPercent * MainApp.tabBaseWidth / 100.0f);
            int nowHeight = Math.round(heightPercent * MainApp.tabBaseHeight / 100.0f);
            if (nowWidth < minWidth) {
                nowWidth = minWidth;
            } else if (nowWidth > maxWidth) {
                nowWidth = maxWidth;
            }
            if (nowHeight < minHeight) {
                nowHeight = minHeight;
            } else if (nowHeight > maxHeight) {
                nowHeight = maxHeight;
            }
            // The accent flag is written to PrefWeb and stored through PrefSet only if it changed.
            if (PrefWeb.mTabAccent != isAccentEnabled) {
                PrefWeb.mTabAccent = isAccentEnabled;
                PrefSet.setBoolean(14, context, "mTabAccent",
                        isAccentEnabled);
            }
            // The four PrefPdf values are written together if any one differs, then saved in one
            // PrefCore batch. putInt takes the value before the key, while putBoolean takes the
            // key first.
            if (PrefPdf.mTabAdd != tabPosition || PrefPdf.mTabClose != isCloseEnabled
                    || PrefPdf.mTabWidth != nowWidth || PrefPdf.mTabHeight != nowHeight) {
                PrefPdf.mTabAdd = tabPosition;
                PrefPdf.mTabClose = isCloseEnabled;
                PrefPdf.mTabWidth = nowWidth;
                PrefPdf.mTabHeight = nowHeight;
                PrefCore pref = PrefPdf.getPrefCore(context, false);
                pref.putInt(PrefPdf.mTabAdd, "mTabAdd");
                pref.putBoolean("mTabClose", PrefPdf.mTabClose);
                pref.putInt(PrefPdf.mTabWidth, "mTabWidth");
                pref.putInt(PrefPdf.mTabHeight, "mTabHeight");
                pref.requestSave();
            }
            // Closing after apply goes through the overridden dismiss, which releases the views.
            dismiss();
        });

        // 다이얼로그 설정
        setContentView(dialogLayout);
    }

    /**
     * 종료 시 리소스 해제
     */
    @Override
    public void dismiss() {
        // After the first dismiss, context is null, so a repeated call returns before reaching
        // super.dismiss.
        if (context == null) {
            return;
        }
        // The nested editor and the popup menu are closed first, because their callbacks use views
        // released below.
        dismissEditIcon();

        if (tabMenu != null) {
            tabMenu.dismiss();
            tabMenu = null;
        }
        if (dialogLayout != null) {
            // Each custom view's release is called before the field is nulled.
            dialogLayout.release();
            dialogLayout = null;
        }
        if (previewImage != null) {
            previewImage.release();
            previewImage = null;
        }
        if (addButton != null) {
            addButton.release();
            addButton = null;
        }
        if (tabBarAdapter != null) {
            tabBarAdapter.release();
            tabBarAdapter = null;
        }
        if (accentControl != null) {
            accentControl.release();
            accentControl = null;
        }
        if (accentSwitch != null) {
            accentSwitch.release();
            accentSwitch = null;
        }
        if (colorControl != null) {
            colorControl.release();
            colorControl = null;
        }
        if (colorView != null) {
            colorView.release();
            colorView = null;
        }
        if (addControl != null) {
            addControl.release();
            addControl = null;
        }
        if (closeControl != null) {
            closeControl.release();
            closeControl = null;
        }
        if (closeSwitch != null) {
            closeSwitch.release();
            closeSwitch = null;
        }
        if (widthMinus != null) {
            widthMinus.release();
            widthMinus = null;
        }
        if (widthPlus != null) {
            widthPlus.release();
            widthPlus = null;
        }
        if (heightMinus != null) {
            heightMinus.release();
            heightMinus = null;
        }
        if (heightPlus != null) {
            heightPlus.release();
            heightPlus = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        // Nulling the views is what the null checks in the listeners and in posted runnables rely
        // on once the dialog is gone.
        activity = null;
        context = null;

        tabItems = null;
        tabBarLayout = null;
        tabListView = null;
        tabBarParams = null;

        accentTitle = null;
        colorTitle = null;
        addAnchor = null;
        addTitle = null;
        addValue = null;
        closeTitle = null;
        widthTitle = null;
        widthText = null;
        widthSeek = null;
        heightTitle = null;
        heightText = null;
        heightSeek = null;

        super.dismiss();
    }

    /**
     * Places the preview's add button for tabPosition. Position 0 removes the button and the list
     * margin. Position 3 puts the button at the right with a right margin of one icon width. Any
     * other value puts it at the left. The button is created on first need, and later calls only
     * change its gravity.
     */
    @SuppressLint("RtlHardcoded")
    private void refreshTabLayout() {
        if (tabBarLayout == null || tabListView == null) {
            return;
        }
        // The value label is indexed by the mode value, as in the popup menu.
        addValue.setText(MainConst.showPositionLabels[tabPosition]);
        if (tabPosition == 0) {
            if (addButton != null) {
                FrameLayout.LayoutParams listParams =
                        (FrameLayout.LayoutParams) tabListView.getLayoutParams();
                if (listParams != null) {
                    listParams.setMargins(0, 0, 0, 0);
                }
                tabListView.requestLayout();
                tabBarLayout.removeView(addButton);
                addButton = null;
            }
            return;
        }
        FrameLayout.LayoutParams listParams =
                (FrameLayout.LayoutParams) tabListView.getLayoutParams();
        if (listParams != null) {
            if (tabPosition == 3) {
                listParams.setMargins(0, 0, MainApp.iconSize, 0);
            } else {
                listParams.setMargins(MainApp.iconSize, 0, 0, 0);
            }
        }
        tabListView.requestLayout();
        // An existing button only changes gravity; its click listener stays.
        if (addButton != null) {
            FrameLayout.LayoutParams addParams =
                    (FrameLayout.LayoutParams) addButton.getLayoutParams();
            if (addParams != null) {
                if (tabPosition == 3) {
                    addParams.gravity = Gravity.RIGHT;
                } else {
                    addParams.gravity = Gravity.LEFT;
                }
            }
            addButton.requestLayout();
            return;
        }
        // A new button takes its icon, alpha and press color from the theme type returned by
        // MainUtil.getThemeType.
        addButton = new MyButtonImage(context);
        addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int theme = MainUtil.getThemeType(0, false);
        if (theme == 0) {
            addButton.setImageResource(R.drawable.outline_add_black_24);
        } else {
            addButton.setImageResource(R.drawable.outline_add_dark_24);
        }
        addButton.setAlpha(MyIconView.getIconAlpha(theme));
        addButton.setBgPreColor(MainUtil.getPressColor(theme, 0));
        FrameLayout.LayoutParams addParams = new FrameLayout.LayoutParams(
                MainApp.iconSize, ViewGroup.LayoutParams.MATCH_PARENT);
        if (tabPosition == 3) {
            addParams.gravity = Gravity.RIGHT;
        } else {
            addParams.gravity = Gravity.LEFT;
        }
        tabBarLayout.addView(addButton, addParams);
        addButton.setOnClickListener(view -> {
            // A new tab is inserted right after the selected one. With three tabs and index 2
            // selected, addIdx is 3, which equals the size, so the tab is appended. An addIdx past
            // the end is rejected.
            if (isTabUpdating || tabItems == null) {
                return;
            }
            int addIdx = selectedIndex + 1;
            if (addIdx > tabItems.size()) {
                return;
            }
            isTabUpdating = true;

            // 탭 추가
            WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
            item.url = "file:///android_asset/shortcut.html";
            item.thumbPath = "Soul";
            // The new item gets its flatIndex from the renumbering loop that follows. The selected
            // index is unchanged, so the same tab stays selected.
            tabItems.add(addIdx, item);

            int index = 0;
            for (WebTabAdapter.WebTabItem dataItem : tabItems) {
                dataItem.flatIndex = index++;
            }

            // 탭바 업데이트
            int oldSelected = tabBarAdapter.mCurrentPos;
            // findPosition runs on the adapter's old data, so it finds the row that held this flat
            // index before the insert, or -1 if there is none.
            int insertPos = tabBarAdapter.findPosition(addIdx);
            int oldSize;
            if (tabBarAdapter.mVisibleItems != null) {
                oldSize = tabBarAdapter.mVisibleItems.size();
            } else {
                oldSize = 0;
            }
            // A tab appended after the last one has no old row to search, so it goes in at the
            // old end.
            if (insertPos == -1 && addIdx == tabItems.size() - 1) {
                insertPos = oldSize;
            }
            // setTabItems replaces the data, and the changes are then announced row by row instead
            // of with a full refresh.
            tabBarAdapter.setTabItems(selectedIndex, tabItems);
            int newSize = 0;
            if (tabBarAdapter.mVisibleItems != null) {
                newSize = tabBarAdapter.mVisibleItems.size();
            }
            // An insert is sent only when the list grew and the position was inside the old list
            // or directly after its end.
            if (newSize > oldSize && insertPos >= 0 && insertPos <= oldSize) {
                tabBarAdapter.notifyItemInserted(insertPos);
            }
            // If the adapter's current row moved, both the old and the new row are repainted, each
            // only if it lies inside its list's size.
            if (oldSelected != tabBarAdapter.mCurrentPos) {
                if (oldSelected >= 0 && oldSelected < oldSize) {
                    tabBarAdapter.notifyItemChanged(oldSelected);
                }
                int newSelected = tabBarAdapter.mCurrentPos;
                if (newSelected >= 0 && newSelected < newSize) {
                    tabBarAdapter.notifyItemChanged(newSelected);
                }
            }
            // After 300 ms the adapter is refreshed and scrolled to the selection, then the lock
            // is released.
            tabListView.postDelayed(() -> {
                scrollTabList(1, true);
                isTabUpdating = false;
            }, 300);
        });
    }

    /**
     * Refreshes the adapter from tabItems and optionally scrolls. newTabPos 0 only updates, 1
     * smooth-scrolls, and any other value jumps. An empty or null list does nothing. selectedIndex
     * is clamped first because a close can leave it past the end.
     */
    private void scrollTabList(int newTabPos, boolean showClose) {
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }

        // 1. 데이터 인덱스 검증 및 보정
        int dataSize = tabItems.size();
        if (selectedIndex >= dataSize) {
            selectedIndex = dataSize - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        // 2. 현재 선택된 탭 위치
        int newTab = selectedIndex;

        // 3. 어댑터 데이터 업데이트
        tabBarAdapter.update(tabItems, newTab, false,
                0, 0, showClose);

        // 4. 스크롤 이동
        if (newTabPos != 0) {
            int pos = newTab;
            // With two tabs or fewer nothing is scrolled. Otherwise the scroll waits 100 ms and is
            // skipped if the dialog was dismissed in the meantime.
            if (dataSize > 2) {
                tabListView.postDelayed(() -> {
                    if (tabListView == null) {
                        return;
                    }
                    if (newTabPos == 1) {
                        tabListView.smoothScrollToPosition(pos);
                    } else {
                        tabListView.scrollToPosition(pos);
                    }
                }, 100);
            }
        }
    }

    /**
     * Clamps the percent, then ignores it while a run is pending or if nothing changed. Otherwise
     * it updates the label and the preview width.
     */
    private void applyWidthPercent(int percent) {
        if (widthText == null) {
            return;
        }
        if (percent < widthMin) {
            percent = widthMin;
        } else if (percent > widthMax) {
            percent = widthMax;
        }
        if (isWidthPosting || widthPercent == percent) {
            return;
        }
        isWidthPosting = true;
        widthPercent = percent;
        widthText.setText(widthPercent + "%");

        // 탭바 너비 적용
        if (tabBarAdapter != null) {
            // For example, 80% of a 200 px base gives 160 px. Neighbouring percents can round to
            // the same pixel width, so the redraw is skipped when the width is unchanged.
            int tempWidth = Math.round(widthPercent * MainApp.tabBaseWidth / 100.0f);
            if (tabBarAdapter.mCustomWidth != tempWidth) {
                tabBarAdapter.mCustomWidth = tempWidth;
                tabBarAdapter.notifyDataSetChanged();
            }
        }

        // The first applied change after a touch starts clears both flags at once. Other changes
        // post widthUpdater, which blocks further changes for 100 ms.
        if (isWidthDragging) {
            isWidthDragging = false;
            isWidthPosting = false;
        } else {
            widthText.postDelayed(widthUpdater, 100);
        }
    }

    /**
     * Works like applyWidthPercent, but resizes the preview bar's height through tabBarParams and
     * also re-applies the current width.
     */
    private void applyHeightPercent(int percent) {
        if (heightText == null) {
            return;
        }
        if (percent < heightMin) {
            percent = heightMin;
        } else if (percent > heightMax) {
            percent = heightMax;
        }
        if (isHeightPosting || heightPercent == percent) {
            return;
        }
        isHeightPosting = true;
        heightPercent = percent;
        heightText.setText(heightPercent + "%");

        // 높이와 너비 조절을 위해 둘 다 계산하여 반영
        if (tabBarParams != null) {
            // Both sizes are recomputed from the percents. For example, 150% of a 40 px base
            // height gives a 60 px bar.
            int nowWidth = Math.round(widthPercent * MainApp.tabBaseWidth / 100.0f);
            tabBarParams.height = Math.round(heightPercent * MainApp.tabBaseHeight / 100.0f);
            tabBarLayout.requestLayout();

            if (tabBarAdapter.mCustomWidth != nowWidth) {
                tabBarAdapter.mCustomWidth = nowWidth;
                tabBarAdapter.notifyDataSetChanged();
            }
        }

        if (isHeightDragging) {
            isHeightDragging = false;
            isHeightPosting = false;
        } else {
            heightText.postDelayed(heightUpdater, 100);
        }
    }

    /**
     * Ends the 100 ms block and re-reads the seekbar. If it moved while changes were being
     * dropped, the new value is applied, which may post again. The chain stops once the bar holds
     * still, and it stops without clearing the flag if the dialog has been dismissed.
     */
    private final Runnable widthUpdater = new Runnable() {
        @Override
        public void run() {
            if (widthSeek == null) {
                return;
            }
            isWidthPosting = false;
            int newPercent = widthSeek.getProgress() + widthMin;
            if (widthPercent == newPercent) {
                return;
            }
            applyWidthPercent(newPercent);
        }
    };

    /**
     * The height counterpart of widthUpdater, using heightSeek and heightMin.
     */
    private final Runnable heightUpdater = new Runnable() {
        @Override
        public void run() {
            if (heightSeek == null) {
                return;
            }
            isHeightPosting = false;
            int newPercent = heightSeek.getProgress() + heightMin;
            if (heightPercent == newPercent) {
                return;
            }
            applyHeightPercent(newPercent);
        }
    };

    /**
     * Closes the editor if it is showing and always clears the field. When this runs from the
     * editor's own dismiss listener, only the clearing has any effect.
     */
    private void dismissEditIcon() {
        if (editIconDialog != null && editIconDialog.isShowing()) {
            editIconDialog.dismiss();
        }
        editIconDialog = null;
    }
}
