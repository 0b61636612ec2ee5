/*
 * Bottom-sheet dialog that lets the user choose where the browser tab bar sits, or hide it, and
 * previews the choice on a mock screen. The constructor copies the saved position from
 * PrefWeb.tabBarPos into the working field tabPos, builds the preview, and wires two click
 * handlers. The position row opens a popup menu whose picks change only tabPos and redraw the
 * preview through updatePosView. The apply button writes tabPos back to PrefWeb and PrefSet,
 * notifies the listener, and closes the dialog. dismiss releases the views and nulls the fields,
 * so the instance cannot be reused after closing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingTab;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyButtonRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineImage;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MySelectView;

public class DialogSetTabPos extends MyDialogBottom {
    // Tab bar positions in menu order; position 0 hides the tab bar
    public final static int[] posOrder = {1, 2, 3, 4, 0};
    /**
     * Indexed by the position value itself, not by menu order, so a position of 0 to 4 maps
     * straight to its label. The menu reaches a label through posOrder first, for example menu
     * index 0 gives position 1 and then posLabels[1].
     */
    public final static int[] posLabels = {R.string.not_show, R.string.above_top, R.string.below_top, R.string.above_bot, R.string.below_bot};
    public Activity activity;
    public Context context;

    /**
     * Called only when apply actually changes the saved position, so the caller can rebuild its
     * own views.
     */
    public DialogSetFull.DialogApplyListener applyListener;

    /**
     * Working copy of the position that the menu edits; PrefWeb.tabBarPos stays untouched until
     * apply is pressed, so cancelling the dialog discards the choice.
     */
    public int tabPos;

    public View viewFrame;
    public MyButtonRelative outFrame;
    public ImageView backView;
    public MyLineImage statusBar;
    public MyLineImage naviBar;
    public MyLineImage barView1;
    public MyLineImage barView2;
    public MyLineImage barView3;
    public MyLineImage barView4;
    public MySelectView selectView;

    public MyLineRelative posFrame;
    public View posAnchor;
    public TextView posTitle;
    public TextView posValue;
    /**
     * Non-null while a popup is open; the click handler uses it to refuse a second popup, and the
     * dismiss listener clears it.
     */
    public PopupMenu popupMenu;

    public MyLineText applyView;

    public DialogSetTabPos(SettingTab activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);

        this.activity = activity;
        context = getContext();
        this.applyListener = applyListener;
        // Seeding from the stored value makes the first preview and the checked menu item match
        // the current setting.
        tabPos = PrefWeb.tabBarPos;

        View view = View.inflate(context, R.layout.dialog_set_tab_pos, null);
        viewFrame = view.findViewById(R.id.view_frame);
        outFrame = view.findViewById(R.id.out_frame);
        backView = view.findViewById(R.id.back_view);
        statusBar = view.findViewById(R.id.status_bar);
        naviBar = view.findViewById(R.id.navi_bar);
        barView1 = view.findViewById(R.id.bar_view_1);
        barView2 = view.findViewById(R.id.bar_view_2);
        barView3 = view.findViewById(R.id.bar_view_3);
        barView4 = view.findViewById(R.id.bar_view_4);
        selectView = view.findViewById(R.id.select_view);

        posFrame = view.findViewById(R.id.pos_frame);
        posAnchor = view.findViewById(R.id.pos_anchor);
        posTitle = view.findViewById(R.id.pos_title);
        posValue = view.findViewById(R.id.pos_value);

        applyView = view.findViewById(R.id.apply_view);

        // The two branches set the same views, with only the colours and the light or dark sample
        // images changing.
        if (MainApp.isDarkMode) {
            outFrame.setLine(-328966, MainApp.lineSize);
            backView.setBackgroundColor(-12632257);
            posFrame.setBackgroundResource(R.drawable.selector_normal_dark);
            posTitle.setTextColor(-328966);
            posValue.setTextColor(-8416779);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
            GlideApp.with(activity).load(R.drawable.sample_status_bar_b).into(statusBar);
            GlideApp.with(activity).load(R.drawable.sample_navi_bar_b).into(naviBar);
        } else {
            outFrame.setLine(Color.BLACK, MainApp.lineSize);
            backView.setBackgroundColor(-2434342);
            posFrame.setBackgroundResource(R.drawable.selector_normal);
            posTitle.setTextColor(Color.BLACK);
            posValue.setTextColor(-12627531);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
            GlideApp.with(activity).load(R.drawable.sample_status_bar_w).into(statusBar);
            GlideApp.with(activity).load(R.drawable.sample_navi_bar_w).into(naviBar);
        }
        GlideApp.with(activity).load(R.drawable.dev_dog).into(backView);
        selectView.setMaxAlpha(0.6f);

        // The preview frame is hidden only when full mode is on and isFrameHidden also reports
        // true; every other combination leaves it visible.
        boolean isFull = MainUtil.isFullMode(context);
        if (viewFrame != null) {
            if (isFull && MainUtil.isFrameHidden(context)) {
                isFull = true;
            } else {
                isFull = false;
            }
            viewFrame.setVisibility(isFull ? View.GONE : View.VISIBLE);
        }
        // Passing false draws the current layout without moving or showing the selection
        // highlight, which is kept for changes the user makes.
        updatePosView(false);

        posFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View anchorView = posAnchor;
                if (DialogSetTabPos.this.activity == null) {
                    return;
                }
                // While a popup is already open, further taps on the row are ignored; the
                // onDismiss listener below resets popupMenu so the row works again.
                if (popupMenu != null) {
                    return;
                }
                if (popupMenu != null) {
                    popupMenu.dismiss();
                    popupMenu = null;
                }
                if (anchorView == null) {
                    return;
                }
                if (MainApp.isDarkMode) {
                    popupMenu = new PopupMenu(new ContextThemeWrapper(DialogSetTabPos.this.activity, R.style.MenuThemeDark), anchorView);
                } else {
                    popupMenu = new PopupMenu(DialogSetTabPos.this.activity, anchorView);
                }
                Menu menu = popupMenu.getMenu();
                // Each item id is its index into posOrder, and the item is checked when its
                // position equals tabPos. With tabPos 0, only the last item (id 4) is checked.
                for (int i = 0; i < posOrder.length; ++i) {
                    int posVal = posOrder[i];
                    MenuItem item = menu.add(0, i, 0, posLabels[posVal]);
                    item.setCheckable(true);
                    item.setChecked(tabPos == posVal);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    private final int itemCount = posOrder.length;
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (posValue == null) {
                            return true;
                        }
                        // The id is taken modulo the item count to keep the index inside posOrder.
                        // Id 2 gives posOrder[2] = 3, and id 4 gives position 0, which hides the
                        // bar.
                        int typeVal = posOrder[item.getItemId() % itemCount];
                        // Choosing the position already in effect is consumed without redrawing,
                        // so the highlight does not flash again.
                        if (tabPos == typeVal) {
                            return true;
                        }

                        tabPos = typeVal;
                        updatePosView(true);
                        return true;
                    }
                });

                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        // Dropping the reference here is what lets the next tap on the row open a
                        // fresh popup.
                        if (popupMenu != null) {
                            popupMenu.dismiss();
                            popupMenu = null;
                        }
                    }
                });
                popupMenu.show();
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved or reported when the position is unchanged, yet the dialog
                // still closes.
                if (PrefWeb.tabBarPos != tabPos) {
                    PrefWeb.tabBarPos = tabPos;
                    // The new value is written through PrefSet so it is stored as well as held in
                    // the static PrefWeb field set on the line above.
                    PrefSet.setInt(context, 14, tabPos, "mTabBar2");
                    if (DialogSetTabPos.this.applyListener != null) {
                        DialogSetTabPos.this.applyListener.onApply();
                    }
                }
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * Redraws the mock screen for tabPos, whose value must lie from 0 to 4 because it indexes
     * posLabels. barView1 and barView4 are always visible, and the tab bar image goes into the
     * slot for the position: 1 puts it in slot 1 above the top bar in slot 2, 2 puts it in slot 2
     * below the top bar in slot 1, 3 puts it in slot 3 above the bottom bar in slot 4, and 4 puts
     * it in slot 4 below the bottom bar in slot 3. Unused slots are INVISIBLE rather than GONE.
     */
    public final void updatePosView(boolean change) {
        // posValue is null after dismiss, so a late menu callback leaves the released views alone.
        if (posValue == null) {
            return;
        }
        posValue.setText(posLabels[tabPos]);
        if (tabPos == 1) {
            if (MainApp.isDarkMode) {
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_b).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_top_bar_b).into(barView2);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_b).into(barView4);
            } else {
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_w).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_top_bar_w).into(barView2);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_w).into(barView4);
            }
            barView1.setVisibility(View.VISIBLE);
            barView2.setVisibility(View.VISIBLE);
            barView3.setVisibility(View.INVISIBLE);
            barView4.setVisibility(View.VISIBLE);
            // On a user change, the highlight is moved to the slot now holding the tab bar and
            // then shown.
            if (change) {
                selectView.setY(barView1.getY());
                selectView.showView(0);
            }
        } else if (tabPos == 2) {
            if (MainApp.isDarkMode) {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_b).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_b).into(barView2);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_b).into(barView4);
            } else {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_w).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_w).into(barView2);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_w).into(barView4);
            }
            barView1.setVisibility(View.VISIBLE);
            barView2.setVisibility(View.VISIBLE);
            barView3.setVisibility(View.INVISIBLE);
            barView4.setVisibility(View.VISIBLE);
            if (change) {
                selectView.setY(barView2.getY());
                selectView.showView(0);
            }
        } else if (tabPos == 3) {
            if (MainApp.isDarkMode) {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_b).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_b).into(barView3);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_b).into(barView4);
            } else {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_w).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_w).into(barView3);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_w).into(barView4);
            }
            barView1.setVisibility(View.VISIBLE);
            barView2.setVisibility(View.INVISIBLE);
            barView3.setVisibility(View.VISIBLE);
            barView4.setVisibility(View.VISIBLE);
            if (change) {
                selectView.setY(barView3.getY());
                selectView.showView(0);
            }
        } else if (tabPos == 4) {
            if (MainApp.isDarkMode) {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_b).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_b).into(barView3);
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_b).into(barView4);
            } else {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_w).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_w).into(barView3);
                GlideApp.with(activity).load(R.drawable.sample_tab_bar_w).into(barView4);
            }
            barView1.setVisibility(View.VISIBLE);
            barView2.setVisibility(View.INVISIBLE);
            barView3.setVisibility(View.VISIBLE);
            barView4.setVisibility(View.VISIBLE);
            if (change) {
                selectView.setY(barView4.getY());
                selectView.showView(0);
            }
        } else {
            if (MainApp.isDarkMode) {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_b).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_b).into(barView4);
            } else {
                GlideApp.with(activity).load(R.drawable.sample_top_bar_w).into(barView1);
                GlideApp.with(activity).load(R.drawable.sample_bot_bar_w).into(barView4);
            }
            barView1.setVisibility(View.VISIBLE);
            barView2.setVisibility(View.INVISIBLE);
            barView3.setVisibility(View.INVISIBLE);
            barView4.setVisibility(View.VISIBLE);
            if (change) {
                selectView.hideView();
            }
        }
    }

    @Override
    public final void dismiss() {
        // Because context is nulled at the end of this method, a second call returns here instead
        // of releasing views that are already gone.
        if (context == null) {
            return;
        }
        // The popup is closed first so its listeners no longer reach views that are about to be
        // released.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        // The custom My* views each get release() before being nulled, while the plain Android
        // views are only nulled below.
        if (outFrame != null) {
            outFrame.release();
            outFrame = null;
        }
        if (statusBar != null) {
            statusBar.release();
            statusBar = null;
        }
        if (naviBar != null) {
            naviBar.release();
            naviBar = null;
        }
        if (barView1 != null) {
            barView1.release();
            barView1 = null;
        }
        if (barView2 != null) {
            barView2.release();
            barView2 = null;
        }
        if (barView3 != null) {
            barView3.release();
            barView3 = null;
        }
        if (barView4 != null) {
            barView4.release();
            barView4 = null;
        }
        if (posFrame != null) {
            posFrame.release();
            posFrame = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        activity = null;
        context = null;
        applyListener = null;
        viewFrame = null;
        backView = null;
        selectView = null;
        posAnchor = null;
        posTitle = null;
        posValue = null;
        // The base dialog is dismissed only after every reference is cleared, which keeps the
        // dialog from holding the activity once it closes.
        super.dismiss();
    }
}
