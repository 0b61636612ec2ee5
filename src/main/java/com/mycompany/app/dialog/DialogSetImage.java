/*
 * Shows a bottom dialog that edits the image viewer settings (view mode, fit size, page split and
 * margin) for the screen orientation found when it is built. The constructor copies the matching
 * PrefImage static values into working fields. The list rows, popup menus and switch change only
 * those copies. buildItems turns the copies into adapter rows and runs again whenever the view
 * mode changes. The apply button writes changed copies back to PrefImage and PrefCore, requests a
 * save, notifies the listener and closes the dialog, while dismiss tears down popups, views and
 * the adapter.
 */
package com.mycompany.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

public class DialogSetImage extends MyDialogBottom
{
    private static final int DEFAULT_INDEX = 0;
    
    private Activity activity;
    private Context context;
    /**
     * Called after apply has stored changed values; may be null, and dismiss clears it.
     */
    private ChangedListener listener;
    
    private FrameLayout titleFrame;
    private ImageView titleIcon;
    private TextView titleView;
    private MyRecyclerView listView;
    private MyLineText applyView;
    private SettingListAdapter adapter;
    
    /**
     * Non-null only while the view-mode popup is open; the row callback checks this so a second
     * tap cannot stack another popup.
     */
    private PopupMenu typeMenu;
    
    /**
     * Set once in the constructor; it picks which PrefImage fields (Land or Port) are read here
     * and written on apply, so rotating while the dialog is open does not switch sets.
     */
    private boolean isLandscape;
    /**
     * Index into MainConst.viewModeLabels; it must stay below that array's length because
     * buildItems reads the label with it.
     */
    private int typeIndex;
    /**
     * True maps to size index 1 and false to index 0, both in buildItems and in the size popup.
     */
    private boolean fit;
    private boolean pageSplit;
    /**
     * Kept in the stored unit, converted from the shown value with dpToPx, so apply can compare it
     * directly with the PrefImage field.
     */
    private int margin;
    private PopupMenu sizeMenu;
    
    public interface ChangedListener
    {
        void onChanged();
    }
    
    @SuppressLint("InflateParams")
    public DialogSetImage(MainActivity activity, ChangedListener listener)
    {
        super(activity);
        
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        
        // Each working field starts from the saved value for the current orientation, so opening
        // and applying without edits takes the early-exit path in the apply handler.
        isLandscape = MainUtil.isLandscape(context);
        if (isLandscape)
        {
            typeIndex = PrefImage.mViewLand;
            fit = PrefImage.mFitLand;
            pageSplit = PrefImage.mSplitLand;
            margin = PrefImage.mMarginLand;
        }
        else
        {
            typeIndex = PrefImage.mViewPort;
            fit = PrefImage.mFitPort;
            pageSplit = PrefImage.mSplitPort;
            margin = PrefImage.mMarginPort;
        }
        
        View dialogView = View.inflate(context, R.layout.dialog_set_image, null);
        titleFrame = dialogView.findViewById(R.id.title_frame);
        titleIcon = dialogView.findViewById(R.id.title_icon);
        titleView = dialogView.findViewById(R.id.title_view);
        listView = dialogView.findViewById(R.id.list_view);
        applyView = dialogView.findViewById(R.id.apply_view);
        // 다크 테마
        if (MainApp.isDarkMode)
        {
            dialogView.findViewById(R.id.round_view_1).setBackgroundResource(R.drawable.round_top_left_d);
            dialogView.findViewById(R.id.round_view_2).setBackgroundResource(R.drawable.round_top_right_d);
            titleFrame.setBackgroundColor(-15198184);
            titleView.setTextColor(-328966);
            listView.setBackgroundColor(-14606047);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        }
        // 라이트 테마
        else
        {
            dialogView.findViewById(R.id.round_view_1).setBackgroundResource(R.drawable.round_top_left_g);
            dialogView.findViewById(R.id.round_view_2).setBackgroundResource(R.drawable.round_top_right_g);
            titleFrame.setBackgroundColor(-855310);
            titleView.setTextColor(Color.BLACK);
            listView.setBackgroundColor(-1);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }
        
        // 세로, 가로
        if (isLandscape)
        {
            titleIcon.setImageResource(MainApp.isDarkMode ? R.drawable.outline_stay_current_landscape_dark_24: R.drawable.outline_stay_current_landscape_black_24);
            titleView.setText(R.string.view_land);
        }
        else
        {
            titleIcon.setImageResource(MainApp.isDarkMode ? R.drawable.outline_stay_current_portrait_dark_24: R.drawable.outline_stay_current_portrait_black_24);
            titleView.setText(R.string.view_port);
        }
        
        // 리스트뷰 설정
        ArrayList<SettingListAdapter.SettingItem> itemList = buildItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The id is the row id set in buildItems: 0 is the view mode, 1 the size and 2 the page
        // split switch, and case 3 takes the margin value. Cases 2 and 3 only update the working
        // copy.
        adapter = new SettingListAdapter(itemList, true, layoutManager, (holder, id, check, value) -> {
            switch (id)
            {
                case 0:
                    if (typeMenu != null) return;
                    if (typeMenu != null)
                    {
                        typeMenu.dismiss();
                        typeMenu = null;
                    }
                    // The popup is positioned on the row's anchor view; without a holder or anchor
                    // nothing opens, and typeMenu stays null so a later tap can try again.
                    if (holder == null || holder.anchorView == null) return;
                    if (MainApp.isDarkMode)
                    {
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(this.activity, R.style.MenuThemeDark);
                        typeMenu = new PopupMenu(wrapper, holder.anchorView);
                    }
                    else
                    {
                        typeMenu = new PopupMenu(this.activity, holder.anchorView);
                    }
                    Menu menu = typeMenu.getMenu();
                    int count = MainConst.viewModeLabels.length;
                    for (int i = 0; i < count; i++)
                    {
                        int modeIndex = i;
                        menu.add(Menu.NONE, modeIndex, Menu.NONE, MainConst.viewModeLabels[modeIndex])
                                .setCheckable(true).setChecked(modeIndex == typeIndex);
                    }
                    // Item ids were assigned 0 to count-1 above, so the modulo leaves them
                    // unchanged; picking the third mode gives id 2 and typeIndex 2. Picking the
                    // current mode returns without rebuilding.
                    typeMenu.setOnMenuItemClickListener(item -> {
                        if (adapter == null) return true;
                        if (holder != null && holder.valueView != null)
                        {
                            // 메뉴 선택
                            final int index = item.getItemId() % MainConst.viewModeLabels.length;
                            if (typeIndex == index) return true;
                            typeIndex = index;
                            // All rows are rebuilt instead of only the value text, because the
                            // margin row's flag is computed from typeIndex == 0 in buildItems.
                            adapter.setItems(buildItems());
                        }
                        return true;
                    });
                    // Clearing the field when the popup closes, by selection or by tapping
                    // outside, lets the next tap on the row open a new popup.
                    typeMenu.setOnDismissListener(menu1 -> {
                        if (typeMenu != null)
                        {
                            typeMenu.dismiss();
                            typeMenu = null;
                        }
                    });
                    typeMenu.show();
                    break;
                case 1:
                    if (sizeMenu != null) return;
                    if (sizeMenu != null)
                    {
                        sizeMenu.dismiss();
                        sizeMenu = null;
                    }
                    if (holder == null || holder.anchorView == null) return;
                    if (MainApp.isDarkMode)
                    {
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(this.activity, R.style.MenuThemeDark);
                        sizeMenu = new PopupMenu(wrapper, holder.anchorView);
                    }
                    else
                    {
                        sizeMenu = new PopupMenu(this.activity, holder.anchorView);
                    }
                    Menu sizeItems = sizeMenu.getMenu();
                    // The checked entry follows the fit flag: 1 when fitting, 0 otherwise.
                    final int curIndex = fit ? 1 : 0;
                    int sizeCount = MainConst.imageSizeLabels.length;
                    for (int i = 0; i < sizeCount; i++)
                    {
                        int newIndex = i;
                        sizeItems.add(Menu.NONE, newIndex, Menu.NONE, MainConst.imageSizeLabels[newIndex])
                                .setCheckable(true).setChecked(newIndex == curIndex);
                    }
                    // Only the size row's value and info text are updated in place; choosing id 1
                    // while fit is false sets fit true and shows imageSizeLabels[1] with
                    // imageInfoLabels[1]. Choosing the entry already in effect changes nothing.
                    sizeMenu.setOnMenuItemClickListener(item -> {
                        int idx = item.getItemId() % MainConst.imageSizeLabels.length;
                        boolean fitValue = idx == 1;
                        if (fit == fitValue) return true;
                        fit = fitValue;
                        if (adapter != null)
                        {
                            adapter.setValueResource(1, MainConst.imageSizeLabels[idx]);
                            adapter.setInfoResource(1, MainConst.imageInfoLabels[idx]);
                        }
                        return true;
                    });
                    sizeMenu.setOnDismissListener(menu12 -> {
                        if (sizeMenu != null)
                        {
                            sizeMenu.dismiss();
                            sizeMenu = null;
                        }
                    });
                    sizeMenu.show();
                    break;
                case 2:
                    // The switch state arrives in check.
                    pageSplit = check;
                    break;
                case 3:
                    // 표시 값을 저장 값으로 변환
                    margin = Math.round(MainUtil.dpToPx(context, value));
                    break;
                default:
                    break;
            }
        });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // The divider under the list is shown only when the callback reports the scroll has
        // reached the end.
        setRecyclerView(listView, isScrollEnd -> {
            if (listView == null) return;
            if (isScrollEnd)
                listView.showDivider();
            else
                listView.hideDivider();
        });
        
        // 적용 버튼
        applyView.setOnClickListener(v -> {
            // When all four working values equal the saved ones, the dialog closes with no save
            // and no listener call.
            if (isLandscape)
            {
                if (PrefImage.mViewLand == typeIndex
                        && PrefImage.mFitLand == fit
                        && PrefImage.mSplitLand == pageSplit
                        && PrefImage.mMarginLand == margin)
                {
                    dismiss();
                    return;
                }
                // The static fields are assigned before persisting, and the PrefCore entries are
                // then written from them under keys named after those fields.
                PrefImage.mViewLand = typeIndex;
                PrefImage.mFitLand = fit;
                PrefImage.mSplitLand = pageSplit;
                PrefImage.mMarginLand = margin;
                PrefCore prefCore = PrefImage.getPrefCore(context, false);
                prefCore.putInt(PrefImage.mViewLand, "mViewLand");
                prefCore.putBoolean("mFitLand", PrefImage.mFitLand);
                prefCore.putBoolean("mSplitLand", PrefImage.mSplitLand);
                prefCore.putInt(PrefImage.mMarginLand, "mMarginLand");
                // The listener runs only on this path, after the save has been requested, so
                // callers are told only about real changes.
                prefCore.requestSave();
                if (this.listener != null)
                {
                    this.listener.onChanged();
                }
            }
            else
            {
                // Same comparison as the landscape branch, against the portrait fields.
                if (PrefImage.mViewPort == typeIndex
                        && PrefImage.mFitPort == fit
                        && PrefImage.mSplitPort == pageSplit
                        && PrefImage.mMarginPort == margin)
                {
                    dismiss();
                    return;
                }
                PrefImage.mViewPort = typeIndex;
                PrefImage.mFitPort = fit;
                PrefImage.mSplitPort = pageSplit;
                PrefImage.mMarginPort = margin;
                // Mirrors the landscape save, using the portrait fields and keys.
                PrefCore prefCore = PrefImage.getPrefCore(context, false);
                prefCore.putInt(PrefImage.mViewPort, "mViewPort");
                prefCore.putBoolean("mFitPort", PrefImage.mFitPort);
                prefCore.putBoolean("mSplitPort", PrefImage.mSplitPort);
                prefCore.putInt(PrefImage.mMarginPort, "mMarginPort");
                prefCore.requestSave();
                if (this.listener != null)
                {
                    this.listener.onChanged();
                }
            }
            // Reached only after new values were stored; the unchanged cases return earlier after
            // their own dismiss.
            dismiss();
        });
        
        setContentView(dialogView);
    }
    
    private ArrayList<SettingListAdapter.SettingItem> buildItems()
    {
        // Same fit-to-index mapping the size popup uses, so row and popup agree on which entry is
        // current.
        final int sizeIndex = fit ? 1 : 0;
        // 저장 값을 표시 값으로 변환
        int marginValue = Math.round(MainUtil.pxToDp(context, margin));
        
        ArrayList<SettingListAdapter.SettingItem> itemList = new ArrayList<>();
        itemList.add(new SettingListAdapter.SettingItem(0, R.string.type,
                MainConst.viewModeLabels[typeIndex], 0, 0));
        itemList.add(new SettingListAdapter.SettingItem(1, R.string.size,
                MainConst.imageSizeLabels[sizeIndex], MainConst.imageInfoLabels[sizeIndex], 0));
        itemList.add(new SettingListAdapter.SettingItem(2, R.string.page_split,
                R.string.split_info, 0, pageSplit, true));
        // The margin row gets the shown value and a flag that is true only while view mode 0 is
        // selected, which is why a mode change rebuilds the list.
        itemList.add(new SettingListAdapter.SettingItem(marginValue, typeIndex == 0));
        return itemList;
    }
    
    @Override
    public void dismiss()
    {
        // dismiss nulls context below, so a second call returns here without releasing anything
        // twice or calling super.dismiss again.
        if (context == null)
        {
            return;
        }
        // Open popups are closed before the views they are anchored to are released.
        if (typeMenu != null)
        {
            typeMenu.dismiss();
            typeMenu = null;
        }
        if (sizeMenu != null)
        {
            sizeMenu.dismiss();
            sizeMenu = null;
        }
        // Each view and the adapter is released once and its field nulled, which also makes the
        // null checks in the callbacks above stop further work.
        if (listView != null)
        {
            listView.release();
            listView = null;
        }
        if (applyView != null)
        {
            applyView.release();
            applyView = null;
        }
        if (adapter != null)
        {
            adapter.release();
            adapter = null;
        }
        // Dropping the activity, context and listener references keeps a closed dialog from
        // holding on to them.
        activity = null;
        context = null;
        listener = null;
        titleFrame = null;
        titleIcon = null;
        titleView = null;
        super.dismiss();
    }
}
