/*
 * Shows a bottom-sheet dialog for choosing which icons sit on an address bar and in what order.
 * The constructor reads the saved id list from PrefMain.addrIconList and shows the bar's items in
 * a horizontal RecyclerView, with an ItemTouchHelper for drag reordering. Tapping a bar item past
 * the adapter's fixed leading items moves it into the adapter's unselectedItems list, which shows
 * in up to four icon buttons below. Tapping one of those buttons appends it back to the bar, and
 * refreshIcons redraws the row after each move. Apply saves the bar's non-fixed ids to preferences
 * only when they differ from the list read at open; dismiss then releases the views and clears the
 * references.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.main.AddrIconAdapter;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.MenuIconAdapter;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.quick.MenuDragHelper;
import com.mycompany.app.setting.SettingCustom;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundItem;

import java.util.ArrayList;

public class DialogSetAddr extends MyDialogBottom {
    /**
     * Slot i of this array pairs with iconViews[i] and, in refreshIcons, with
     * unselectedItems.get(i), so the icon row can show at most four unselected items at once.
     */
    public static final int[] iconIds = {R.id.icon_view_1, R.id.icon_view_2, R.id.icon_view_3, R.id.icon_view_4};
    public Activity activity;
    public Context appContext;

    public MyButtonImage resetButton;
    public MyRoundItem editFrame;
    public MyAddrView addrBar;
    public MyRecyclerView barView;
    public MyDialogBottom confirmDialog;
    public TextView iconTitle;
    public LinearLayout iconFrame;
    public MyButtonImage[] iconViews;
    public RelativeLayout infoFrame;
    public TextView infoText1;
    public TextView infoText2;
    public MyLineText applyView;

    /**
     * True only while the ItemTouchHelper reports ACTION_STATE_DRAG; the item click and long-press
     * handlers return early while it is set, so a drag is never also handled as a tap.
     */
    public boolean dragging;
    public LinearLayoutManager layoutManager;
    public AddrIconAdapter addrAdapter;
    public MenuDragHelper dragHelper;
    public ItemTouchHelper touchHelper;
    /**
     * Snapshot of the saved ids taken when the dialog opens; the apply step compares the bar
     * against it to decide whether a write is needed at all.
     */
    public int[] addrIds;

    public DialogSetAddr(SettingCustom activity) {
        super(activity);

        this.activity = activity;
        appContext = getContext();
        addrIds = MainUtil.parseIntArray(PrefMain.addrIconList);
        View dialogView = View.inflate(appContext, R.layout.dialog_set_addr, null);

        resetButton = dialogView.findViewById(R.id.icon_reset);
        editFrame = dialogView.findViewById(R.id.edit_frame);
        addrBar = dialogView.findViewById(R.id.bar_addr);
        barView = dialogView.findViewById(R.id.bar_view);
        iconTitle = dialogView.findViewById(R.id.icon_title);
        iconFrame = dialogView.findViewById(R.id.icon_frame);
        infoFrame = dialogView.findViewById(R.id.info_frame);
        infoText1 = dialogView.findViewById(R.id.info_text_1);
        infoText2 = dialogView.findViewById(R.id.info_text_2);
        applyView = dialogView.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            dialogView.setBackgroundColor(-15198184);
            editFrame.setBackgroundColor(-14606047);
            resetButton.setImageResource(R.drawable.outline_replay_dark_24);
            resetButton.setBgPreColor(-12632257);
            iconTitle.setTextColor(-328966);
            infoText1.setTextColor(-328966);
            infoText2.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_list_back_dark);
            applyView.setTextColor(-328966);
        } else {
            dialogView.setBackgroundColor(-855310);
            editFrame.setBackgroundColor(-1);
            resetButton.setImageResource(R.drawable.outline_replay_black_24);
            resetButton.setBgPreColor(553648128);
            iconTitle.setTextColor(Color.BLACK);
            infoText1.setTextColor(Color.BLACK);
            infoText2.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_list_back);
            applyView.setTextColor(-14784824);
        }
        editFrame.setRoundCorners(true, false);
        // Uses the same MainUtil.getColor(0, false) value that refreshIcons takes as its
        // background colour, so the preview bar and the icon row are tinted from one source.
        addrBar.setSettingColor(MainUtil.getColor(0, false));

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null confirmDialog means a confirmation is already open, so repeated taps
                // cannot stack dialogs; a null activity means this dialog was already dismissed.
                if (DialogSetAddr.this.activity == null || confirmDialog != null) {
                    return;
                }
                dismissConfirm();
                View dialogView = View.inflate(appContext, R.layout.dialog_message, null);
                TextView messageView = dialogView.findViewById(R.id.message_view);
                MyLineText applyView = dialogView.findViewById(R.id.apply_view);
                messageView.setText(R.string.reset_confirm);
                if (MainApp.isDarkMode) {
                    messageView.setTextColor(-328966);
                    applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                    applyView.setTextColor(-328966);
                }
                applyView.setText(R.string.reset);
                applyView.setVisibility(View.VISIBLE);
                applyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes first, then the adapter is asked to reload its
                        // items, and the icon row is redrawn from whatever unselectedItems holds
                        // afterwards. Nothing is written to preferences here; the reset only
                        // persists if Apply is pressed later.
                        dismissConfirm();
                        if (addrAdapter != null) {
                            addrAdapter.loadItems(true, true);
                        }
                        refreshIcons();
                    }
                });
                confirmDialog = new MyDialogBottom(DialogSetAddr.this.activity);
                confirmDialog.setContentView(dialogView);
                // However the confirmation closes (reset button, back key or outside tap), this
                // listener clears confirmDialog so the reset button works again; inside onDismiss
                // isShowing is already false, so dismissConfirm only nulls the field.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissConfirm();
                    }
                });
                confirmDialog.show();
            }
        });

        iconViews = new MyButtonImage[4];
        for (int i = 0; i < 4; ++i) {
            iconViews[i] = dialogView.findViewById(iconIds[i]);
            // The tag holds the slot index, and because refreshIcons fills slots in list order it
            // equals the item's position in unselectedItems. Example: with unselected [A, B],
            // tapping slot 1 removes B and appends it to the end of the bar, and A stays in slot
            // 0.
            iconViews[i].setTag(i);
            iconViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addrAdapter == null) {
                        return;
                    }
                    int pos = (int) v.getTag();
                    // move the icon back into the address bar
                    if (addrAdapter.items != null) {
                        ArrayList<MenuIconAdapter.MainMenuItem> mainList = addrAdapter.unselectedItems;
                        if (mainList != null && pos >= 0 && pos < mainList.size()) {
                            MenuIconAdapter.MainMenuItem item = addrAdapter.unselectedItems.remove(pos);
                            if (item != null) {
                                addrAdapter.items.add(item);
                                addrAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    refreshIcons();
                }
            });
        }

        layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        addrAdapter = new AddrIconAdapter(barView, new AddrIconAdapter.AddrListener() {
            @Override
            public void onItemClick(int position) {
                if (dragging) {
                    return;
                }
                if (addrAdapter == null) {
                    return;
                }
                // move the bar item into the icon list
                ArrayList<MenuIconAdapter.MainMenuItem> addrList = addrAdapter.items;
                // Positions below fixedCount are fixed items and cannot be removed. Example:
                // fixedCount 1 and four bar items lets only positions 1 to 3 move down into the
                // icon row; the unselected list is created on first use.
                if (addrList != null && position >= addrAdapter.fixedCount && position < addrList.size()) {
                    MenuIconAdapter.MainMenuItem item = addrAdapter.items.remove(position);
                    if (item != null) {
                        if (addrAdapter.unselectedItems == null) {
                            addrAdapter.unselectedItems = new ArrayList<>();
                        }
                        addrAdapter.unselectedItems.add(item);
                        addrAdapter.notifyDataSetChanged();
                    }
                }
                refreshIcons();
            }

            @Override
            public void onItemLongClick(AddrIconAdapter.AddrHolder holder) {
                if (dragging || addrAdapter == null || touchHelper == null) {
                    return;
                }
                // The drag is started by hand from the long press, and the holder gets a pulse as
                // feedback.
                touchHelper.startDrag(holder);
                MainUtil.pulseView(holder);
            }
        });
        dragHelper = new MenuDragHelper(new MenuDragHelper.MenuDragListener() {
            @Override
            public void onDragStateChanged(int state) {
                dragging = (state == ItemTouchHelper.ACTION_STATE_DRAG);
            }

            @Override
            public void onItemMove(int fromPos, int toPos) {
                if (addrAdapter == null) {
                    return;
                }
                ArrayList<MenuIconAdapter.MainMenuItem> addrList = addrAdapter.items;
                if (addrList == null) {
                    return;
                }
                int fixedCount = addrAdapter.fixedCount;
                // Moves that start or end inside the fixed region are rejected so fixed items stay
                // in front, and the size check keeps remove and add in range. Example: items [F,
                // a, b, c] with fixedCount 1 moving 3 to 1 gives [F, c, a, b]; notifyItemMoved
                // animates the move without rebinding the whole list.
                if (fromPos < fixedCount || toPos < fixedCount) {
                    return;
                }
                int size = addrList.size();
                if (fromPos >= size || toPos >= size) {
                    return;
                }
                MenuIconAdapter.MainMenuItem item = addrAdapter.items.remove(fromPos);
                if (item != null) {
                    addrAdapter.items.add(toPos, item);
                    addrAdapter.notifyItemMoved(fromPos, toPos);
                }
            }
        });
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(barView);
        barView.setLayoutManager(layoutManager);
        barView.setAdapter(addrAdapter);
        // Whenever barView reports a new size, every item is rebound through notifyDataSetChanged.
        barView.setSizeListener(new ImageSizeListener() {
            @Override
            public void onSizeChanged(View view, int w, int h) {
                if (addrAdapter == null) {
                    return;
                }
                addrAdapter.notifyDataSetChanged();
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }
                // Making the button unclickable stops a second tap from running the save twice; it
                // is never re-enabled because dismiss runs on every path of the posted task except
                // the null-adapter return, and dismiss then releases this view.
                applyView.setClickable(false);
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (addrAdapter == null) {
                            return;
                        }
                        // Only the non-fixed part of the bar is compared, and a negative count is
                        // clamped to zero. Example: saved [2, 0] against a bar tail of [2, 0]
                        // finds no difference and just closes, while a tail of three items differs
                        // by size alone. When addrIds is null, oldSize is 0, so the loop only runs
                        // when itemSize is also 0 and never reads the null array.
                        int oldSize = addrIds == null ? 0 : addrIds.length;
                        ArrayList<MenuIconAdapter.MainMenuItem> addrList = addrAdapter.items;
                        int itemSize = addrList == null ? 0 : addrList.size() - addrAdapter.fixedCount;
                        if (itemSize < 0) {
                            itemSize = 0;
                        }
                        boolean isDiff = false;
                        if (oldSize != itemSize) {
                            isDiff = true;
                        } else {
                            for (int i = 0; i < itemSize; ++i) {
                                // 현재 항목 얻기
                                MenuIconAdapter.MainMenuItem item = addrList.get(addrAdapter.fixedCount + i);
                                // Null entries are skipped, so they never count as a difference.
                                if (item == null) {
                                    continue;
                                }
                                if (addrIds[i] != item.menuId) {
                                    isDiff = true;
                                    break;
                                }
                            }
                        }
                        if (!isDiff) {
                            dismiss();
                            return;
                        }
                        PrefCore prefCore = PrefMain.getPrefCore(appContext, false);
                        int[] addrItems = null;
                        // With an empty bar tail addrItems stays null and is passed that way to
                        // joinIntArray. Otherwise each slot takes its item's menuId, and slots for
                        // null items or ids outside 0 to 3 keep the array's default 0.
                        if (itemSize != 0) {
                            addrItems = new int[itemSize];
                            for (int i = 0; i < itemSize; ++i) {
                                MenuIconAdapter.MainMenuItem item = addrList.get(addrAdapter.fixedCount + i);
                                if (item != null && item.menuId >= 0 && item.menuId < 4) {
                                    addrItems[i] = item.menuId;
                                }
                            }
                        }
                        // The in-memory PrefMain value is updated first so the rest of the app
                        // sees the new list right away; the same string is then stored under
                        // "mAddrItems" and a save is requested.
                        PrefMain.addrIconList = MainUtil.joinIntArray(addrItems);
                        prefCore.putString("mAddrItems", PrefMain.addrIconList);
                        prefCore.requestSave();
                        dismiss();
                    }
                });
            }
        });

        refreshIcons();
        setContentView(dialogView);
    }

    /**
     * Closes the confirmation only if it is still showing, but always clears the reference, so the
     * reset button's guard lets a new confirmation open.
     */
    public final void dismissConfirm() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    @Override
    public final void dismiss() {
        // appContext is nulled further down, so it works as an already-dismissed flag: a second
        // call returns before reaching super.dismiss.
        if (appContext == null) {
            return;
        }
        // The confirmation closes before the views are released, so its buttons cannot act on a
        // half-torn-down dialog.
        dismissConfirm();
        if (resetButton != null) {
            resetButton.release();
            resetButton = null;
        }
        if (editFrame != null) {
            editFrame.release();
            editFrame = null;
        }
        if (addrBar != null) {
            addrBar.release();
            addrBar = null;
        }
        if (barView != null) {
            barView.release();
            barView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        // Clearing the adapter's recycler view, listener and lists drops its links back to this
        // dialog's callbacks. Callbacks that still fire afterwards find addrAdapter null and
        // return.
        if (addrAdapter != null) {
            addrAdapter.recyclerView = null;
            addrAdapter.listener = null;
            addrAdapter.items = null;
            addrAdapter.unselectedItems = null;
            addrAdapter = null;
        }
        if (dragHelper != null) {
            // The drag helper's listener is cleared so late drag events cannot reach the adapter
            // through this dialog.
            dragHelper.listener = null;
            dragHelper = null;
        }
        activity = null;
        appContext = null;
        iconTitle = null;
        iconFrame = null;
        iconViews = null;
        infoFrame = null;
        infoText1 = null;
        infoText2 = null;
        layoutManager = null;
        touchHelper = null;
        addrIds = null;
        // The base dismiss runs last, after every reference this dialog holds has been let go.
        super.dismiss();
    }

    public final void refreshIcons() {
        // The null checks make this a no-op after dismiss, which is how late clicks or reset
        // confirmations avoid touching released views.
        if (addrAdapter == null || iconTitle == null) {
            return;
        }
        ArrayList<MenuIconAdapter.MainMenuItem> mainList = addrAdapter.unselectedItems;
        // With nothing unselected, the title and icon row are removed from layout and the info
        // frame is shown in their place.
        if (mainList == null || mainList.isEmpty()) {
            iconTitle.setVisibility(View.GONE);
            iconFrame.setVisibility(View.GONE);
            infoFrame.setVisibility(View.VISIBLE);
            return;
        }

        // Icon colour and padding come from the same background colour as the preview bar, so the
        // row's icons match the bar's look.
        int bgColor = MainUtil.getColor(0, false);
        int color = MyIconView.getIconColor(bgColor, 0, true);
        int padding = MainUtil.getPadding(bgColor, 0);
        int itemSize = mainList.size();
        for (int i = 0; i < 4; ++i) {
            MyButtonImage iconView = iconViews[i];
            if (iconView == null) {
                continue;
            }
            // Slots past the list end, or holding an item with a null or out-of-range id, become
            // INVISIBLE rather than GONE, so the four-slot row keeps its spacing. Example: two
            // unselected items show slots 0 and 1 and hide slots 2 and 3; a fifth item stays in
            // the list without a slot.
            if (i >= itemSize) {
                iconView.setVisibility(View.INVISIBLE);
                continue;
            }
            // 현재 항목 얻기
            MenuIconAdapter.MainMenuItem item = mainList.get(i);
            if (item == null || item.menuId < 0 || item.menuId >= 4) {
                iconView.setVisibility(View.INVISIBLE);
                continue;
            }
            iconView.setImageResource(MainUtil.getIconRes(item.menuId, bgColor));
            iconView.setIconColors(color, padding);
            iconView.setVisibility(View.VISIBLE);
        }
        iconTitle.setVisibility(View.VISIBLE);
        iconFrame.setVisibility(View.VISIBLE);
        // The info frame is made INVISIBLE, not GONE, so it keeps its layout space while the icon
        // row is shown.
        infoFrame.setVisibility(View.INVISIBLE);
    }
}
