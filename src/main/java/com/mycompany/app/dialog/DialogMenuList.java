package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MenuIconAdapter;
import com.mycompany.app.main.MenuListAdapter;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRecyclerView;

/**
 * The small list menu (menu type 0): a card laid over the page next to the menu button, not a
 * dialog. The card holds a header (ad/popup count, menu type, settings) and the menu list; the bar
 * items, if any, sit in a second card below it. The activity feeds it touches and closes it.
 */
public class DialogMenuList {
    // The rows shown while no menu list is set (SettingMenu's reset empties it): new tab,
    // bookmarks, history, tabs, downloads, secret mode, share, settings
    public static final int[] MENU_DEFAULT = {5, 29, 3, 30, 4, 21, 12, 65};

    public Activity activity;
    public Context context;
    public ViewGroup parentView;
    public DialogMenuMain.DownMenuListener listener;
    public boolean isDark;
    // Without bar items there is one card, the whole menuFrame
    public boolean isSingle;
    /**
     * Set on the first vertical scroll and never cleared. From then on, list rows stop opening
     * items for this menu; bar items are not affected.
     */
    public boolean isScrolled;
    /**
     * Set on the first dismissList, so the fade and removal run once.
     */
    public boolean isClosed;

    public LinearLayout menuFrame;
    public LinearLayout listFrame;
    public MyRecyclerView listView;
    public MenuListAdapter listAdapter;
    public MyRecyclerView subFrame;
    public MenuIconAdapter subAdapter;
    public MyButtonImage cleanIcon;
    public TextView cleanText;
    public MyButtonImage typeIcon;
    public MyButtonImage settingIcon;
    public PopupMenu popupMenu;

    public DialogMenuList(Activity activity, Context context, ViewGroup parentView, View anchorView, int[] menuIds,
                          int[] barIds, boolean showSearchMenu, boolean isLandscape, boolean isDark, int cleanCount,
                          DialogMenuMain.DownMenuListener listener) {
        this.activity = activity;
        this.context = context;
        this.parentView = parentView;
        this.listener = listener;
        this.isDark = isDark;
        isSingle = barIds == null || barIds.length == 0;
        int backColor = isDark ? 0xFF212121 : Color.WHITE;
        // The address bar item heads the list when no bar shows the address
        if (showSearchMenu && !contains(menuIds, 1)) {
            // This prepends item 1: {5, 29} becomes {1, 5, 29}, and a null list becomes {1}.
            int[] ids = new int[menuIds == null ? 1 : menuIds.length + 1];
            ids[0] = 1;
            if (menuIds != null) {
                System.arraycopy(menuIds, 0, ids, 1, menuIds.length);
            }
            menuIds = ids;
        }

        menuFrame = new LinearLayout(context);
        menuFrame.setOrientation(LinearLayout.VERTICAL);
        listFrame = new LinearLayout(context);
        listFrame.setOrientation(LinearLayout.VERTICAL);
        listFrame.setBackgroundColor(backColor);
        // The elevation reuses the corner size value; the bar card below uses the same value, so
        // both cast the same shadow.
        listFrame.setElevation(MainApp.cornerSize);
        menuFrame.addView(listFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        listFrame.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.buttonSize);
        cleanIcon = newIcon(header);
        cleanText = new TextView(context);
        cleanText.setTextColor(isDark ? 0xFFDADADA : Color.BLACK);
        header.addView(cleanText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        typeIcon = newIcon(header);
        typeIcon.setImageResource(isDark ? R.drawable.outline_view_agenda_dark_20 : R.drawable.outline_view_agenda_black_20);
        settingIcon = newIcon(header);
        settingIcon.setImageResource(isDark ? R.drawable.outline_settings_dark_20 : R.drawable.outline_settings_black_20);
        // A positive count shows the red icon with the number. Zero or less shows the plain icon
        // and leaves the text empty.
        if (cleanCount > 0) {
            showCleanCount(cleanCount);
        } else {
            cleanIcon.setImageResource(isDark ? R.drawable.outline_verified_user_dark_20
                    : R.drawable.outline_verified_user_black_20);
        }
        // The dot stays until the icon is first tapped.
        if (PrefAlbum.NOTI_CLEANING) {
            cleanIcon.setNoti(true);
        }
        cleanIcon.setOnClickListener(v -> {
            // The first tap clears the dot and stores "mNotiClean" as false, so the dot does not
            // come back. The tap still goes on to the listener.
            if (PrefAlbum.NOTI_CLEANING) {
                PrefAlbum.NOTI_CLEANING = false;
                PrefSet.setBoolean(0, context, "mNotiClean", false);
                if (cleanIcon != null) {
                    cleanIcon.setNoti(false);
                }
            }
            if (this.listener != null) {
                this.listener.onCleanClick();
            }
        });
        typeIcon.setOnClickListener(v -> showTypeMenu());
        settingIcon.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onSettingClick();
            }
        });

        listView = new MyRecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new MenuListAdapter(menuIds, new MenuIconAdapter.MenuListener() {
            @Override
            public void onHolderClick(MenuIconAdapter.MenuHolder holder) {
                // a long press on a row: the menu is edited
                if (DialogMenuList.this.listener != null) {
                    DialogMenuList.this.listener.onHolderClick();
                }
            }

            @Override
            public void onItemClick(View anchor, int index, int menuId) {
                // Rows ignore taps once the list has scrolled, so a tap that ends a scroll does
                // not open an item.
                if (!isScrolled && DialogMenuList.this.listener != null) {
                    DialogMenuList.this.listener.onItemClick(anchor, menuId);
                }
            }
        });
        listView.setAdapter(listAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    isScrolled = true;
                }
                // Scroll callbacks can still arrive after release has cleared listView.
                if (listView == null) {
                    return;
                }
                // The divider shows only while the list is scrolled away from its top.
                if (recyclerView.computeVerticalScrollOffset() > 0) {
                    listView.showDivider();
                } else {
                    listView.hideDivider();
                }
            }
        });
        // At most about two thirds of the parent; the list scrolls beyond that
        int maxHeight = parentView.getHeight() > 0 ? parentView.getHeight() * 2 / 3 : MainApp.rowHeight * 8;
        int count = listAdapter.getItemCount();
        // The list is as tall as its rows, at least one row, up to the cap. With a row height of
        // 48, ten rows give 480, or less if the cap is lower.
        listFrame.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(maxHeight, Math.max(1, count) * MainApp.rowHeight));

        if (!isSingle) {
            subFrame = new MyRecyclerView(context);
            subFrame.setBackgroundColor(backColor);
            subFrame.setElevation(MainApp.cornerSize);
            // barIds is non-empty here since isSingle is false. The grid uses up to five columns:
            // 3 items give 3 columns, 7 give 5 columns over two rows.
            subFrame.setLayoutManager(new GridLayoutManager(context, Math.min(5, barIds.length)));
            subAdapter = new MenuIconAdapter(subFrame, barIds, 0, isDark, new MenuIconAdapter.MenuListener() {
                @Override
                public void onHolderClick(MenuIconAdapter.MenuHolder holder) {
                }

                @Override
                public void onItemClick(View anchor, int index, int menuId) {
                    // Bar items skip the isScrolled check; only the list scrolls.
                    if (DialogMenuList.this.listener != null) {
                        DialogMenuList.this.listener.onItemClick(anchor, menuId);
                    }
                }
            });
            subFrame.setAdapter(subAdapter);
            LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subParams.topMargin = MainApp.cornerSize;
            menuFrame.addView(subFrame, subParams);
        }

        // The card opens below the menu button, or above it when the button is in the lower half
        int width = Math.min(isLandscape ? parentView.getWidth() / 2 : parentView.getWidth(),
                MainApp.buttonSize * 6);
        // This catches a parent that is not laid out yet and has zero width.
        if (width <= 0) {
            width = MainApp.buttonSize * 6;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] anchorPos = new int[2];
        int[] parentPos = new int[2];
        // Without an anchor, the card sits at the top end corner with no margin.
        boolean below = true;
        if (anchorView != null) {
            anchorView.getLocationOnScreen(anchorPos);
            parentView.getLocationOnScreen(parentPos);
            // The anchor's top is measured relative to the parent and compared with half the
            // parent's height.
            below = anchorPos[1] - parentPos[1] < parentView.getHeight() / 2;
        }
        if (below) {
            params.gravity = Gravity.TOP | Gravity.END;
            // The top margin is the anchor's bottom edge in parent coordinates, so the card starts
            // just under the button.
            params.topMargin = anchorView == null ? 0 : anchorPos[1] - parentPos[1] + anchorView.getHeight();
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.END;
            // The margin reaches from the anchor's top to the parent's bottom, so the card ends
            // just above the button. With a parent 2000 tall and the anchor at 1850, the margin is
            // 150.
            params.bottomMargin = parentView.getHeight() - (anchorPos[1] - parentPos[1]);
        }
        // This full-size holder is what dismissList removes from the parent.
        FrameLayout holder = new FrameLayout(context);
        holder.addView(menuFrame, params);
        parentView.addView(holder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuFrame.setAlpha(0f);
        menuFrame.animate().alpha(1f).setDuration(150).start();
    }

    public static boolean contains(int[] ids, int id) {
        if (ids != null) {
            for (int value : ids) {
                if (value == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public final MyButtonImage newIcon(LinearLayout parent) {
        MyButtonImage icon = new MyButtonImage(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        // The red count state raises this to 1.0.
        icon.setMaxAlpha(0.85f);
        parent.addView(icon, MainApp.buttonSize, MainApp.buttonSize);
        return icon;
    }

    // Another menu type rebuilds the menu, which the listener does
    public final void showTypeMenu() {
        // Only one type popup opens at a time. popupMenu is cleared by its dismiss listener.
        if (activity == null || popupMenu != null || typeIcon == null) {
            return;
        }
        if (MainApp.isDarkMode) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), typeIcon);
        } else {
            popupMenu = new PopupMenu(activity, typeIcon);
        }
        Menu menu = popupMenu.getMenu();
        // Item ids are the MENU_TYPE values themselves, so the list order (0, 1, 3, 4, 2) differs
        // from the ids.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.small_list).setCheckable(true).setChecked(PrefMain.MENU_TYPE == 0);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.large_list).setCheckable(true).setChecked(PrefMain.MENU_TYPE == 1);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.two_lines).setCheckable(true).setChecked(PrefMain.MENU_TYPE == 3);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.three_lines).setCheckable(true).setChecked(PrefMain.MENU_TYPE == 4);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.expand_mode).setCheckable(true).setChecked(PrefMain.MENU_TYPE == 2);
        popupMenu.setOnMenuItemClickListener(item -> {
            int type = item.getItemId();
            // Picking the current type does nothing. A new type is saved as "mMenuType" before the
            // listener rebuilds the menu.
            if (PrefMain.MENU_TYPE != type) {
                PrefMain.MENU_TYPE = type;
                PrefSet.setInt(context, 5, type, "mMenuType");
                if (listener != null) {
                    listener.onMenuTypeChanged();
                }
            }
            return true;
        });
        popupMenu.setOnDismissListener(menu1 -> popupMenu = null);
        popupMenu.show();
    }

    public final void showCleanCount(final int cleanCount) {
        if (cleanIcon == null) {
            return;
        }
        // Posted to the icon's thread. release may run first, so the field is checked again;
        // cleanText is cleared together with it.
        cleanIcon.post(() -> {
            if (cleanIcon == null) {
                return;
            }
            cleanIcon.setImageResource(R.drawable.outline_verified_user_red_20);
            cleanIcon.setMaxAlpha(1.0f);
            cleanText.setText(Integer.toString(cleanCount));
        });
    }

    /**
     * Takes the menu off the page (it fades out first); returns true once it is closing, so the
     * activity does not close it twice.
     */
    public final boolean dismissList() {
        // Repeated calls return true without doing anything.
        if (isClosed) {
            return true;
        }
        isClosed = true;
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        // The listener is cleared first, so taps during the fade reach nobody.
        listener = null;
        final LinearLayout frame = menuFrame;
        if (frame == null || parentView == null) {
            return true;
        }
        // The whole holder FrameLayout is taken off, not just the card.
        final View holder = (View) frame.getParent();
        // Local copies are taken because the end action runs later, and release, run inside it,
        // clears the fields.
        final ViewGroup parent = parentView;
        frame.animate().alpha(0f).setDuration(100).withEndAction(() -> {
            parent.removeView(holder);
            release();
        }).start();
        return true;
    }

    public final void release() {
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (subFrame != null) {
            subFrame.release();
            subFrame = null;
        }
        if (listAdapter != null) {
            // Clearing the adapters' references drops the listener objects that point back to this
            // menu.
            listAdapter.itemCodes = null;
            listAdapter.listener = null;
            listAdapter = null;
        }
        if (subAdapter != null) {
            subAdapter.mRecyclerView = null;
            subAdapter.mListener = null;
            subAdapter = null;
        }
        for (MyButtonImage icon : new MyButtonImage[]{cleanIcon, typeIcon, settingIcon}) {
            if (icon != null) {
                icon.release();
            }
        }
        cleanIcon = null;
        typeIcon = null;
        settingIcon = null;
        cleanText = null;
        menuFrame = null;
        listFrame = null;
        parentView = null;
        activity = null;
        context = null;
    }
}
