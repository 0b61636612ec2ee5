/*
 * Shows a bottom dialog for a page name with an icon, up to five menu rows, an optional native ad
 * slot and a settings button that opens DialogSetPopup. The ids from MainUtil.getPopupItems fill
 * the rows in order. Each row is shown only if PrefZone.popupFlags holds all the bits
 * DialogSetPopup.F lists for its id. A tap forwards that id to PopupMenuListener. A notification
 * badge decided in the constructor marks items 3 and 4 until one of them is tapped, which also
 * clears and saves the stored flag. The ad is attached when the window attaches, its visibility
 * follows load state and screen shape, and dismiss releases the views and drops all references.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundFrame;
import com.mycompany.app.view.MyRoundImage;

public class DialogPopupMenu extends MyDialogBottom {

    /**
     * Receives the item id taken from the tapped row's tag, not the row position.
     */
    public interface PopupMenuListener {
        void onItemClick(int id);
    }

    /**
     * Layout ids of the five menu slots; the constructor reads exactly five of them into
     * menuViews.
     */
    public static final int[] menuIds = {
            R.id.menu_view_1,
            R.id.menu_view_2,
            R.id.menu_view_3,
            R.id.menu_view_4,
            R.id.menu_view_5
    };

    public Activity activity;
    public Context context;
    /**
     * When set, the notification badge is never turned on and the item with id 5 is marked
     * instead.
     */
    public boolean spcMode;
    public PopupMenuListener listener;
    /**
     * At most one settings dialog is kept; a non-null value means one is open.
     */
    public DialogSetPopup settingDialog;

    public MyLineFrame iconFrame;
    public MyRoundImage iconView;
    public TextView nameView;
    public MyButtonImage settingButton;
    public MyLineText[] menuViews;
    public MyAdNative adView;
    public MyRoundFrame adFrame;
    /**
     * Whether items 3 and 4 carry a badge; it is cleared for the rest of this dialog once either
     * is tapped.
     */
    public boolean notiFlag;

    public DialogPopupMenu(Activity activity, String name, boolean noti, boolean spcMode,
                           MyAdNative adView, PopupMenuListener listener) {
        super(activity);

        this.activity = activity;
        context = getContext();
        this.spcMode = spcMode;
        this.listener = listener;

        View dialogView = View.inflate(context, R.layout.dialog_popup_menu, null);
        iconFrame = dialogView.findViewById(R.id.icon_frame);
        iconView = dialogView.findViewById(R.id.icon_view);
        nameView = dialogView.findViewById(R.id.name_view);
        settingButton = dialogView.findViewById(R.id.icon_setting);
        menuViews = new MyLineText[5];
        for (int i = 0; i < 5; ++i) {
            menuViews[i] = dialogView.findViewById(menuIds[i]);
            if (MainApp.isDarkMode) {
                menuViews[i].setTextColor(-328966);
                menuViews[i].setBackgroundResource(R.drawable.selector_normal_dark);
            } else {
                menuViews[i].setTextColor(Color.BLACK);
                menuViews[i].setBackgroundResource(R.drawable.selector_normal);
            }
        }

        if (MainApp.isDarkMode) {
            nameView.setTextColor(-328966);
            settingButton.setImageResource(R.drawable.outline_settings_dark_20);
        } else {
            nameView.setTextColor(Color.BLACK);
            settingButton.setImageResource(R.drawable.outline_settings_black_20);
        }
        settingButton.setAlpha(0.85F);

        // A null adView leaves adFrame null, which makes every later ad method return at once.
        if (adView != null) {
            this.adView = adView;
            adFrame = dialogView.findViewById(R.id.ad_frame);
        }

        // The domain and the notification count use the raw name, before a popup title may replace
        // it below.
        String domain = MainUtil.getDomain(MainUtil.cutUrlQuery(name, true), true);
        // The notification badge is only used outside spc mode, while PrefZone.spcNoti is set and either
        // the caller asked for it or getLoginNotiCount gives a nonzero result for this name and domain.
        if (!this.spcMode && PrefZone.spcNoti && (noti || MainUtil.getLoginNotiCount(name, domain) != 0)) {
            notiFlag = true;
        }
        String title = MainUtil.getPopupTitle(name);
        if (!TextUtils.isEmpty(title)) {
            name = title;
        }
        nameView.setText(name);

        // The icon is built from the displayed name, which is the popup title when one exists.
        iconView.setIcon(-855310, R.drawable.outline_public_black_24, name);

        updateMenuItems();
        settingButton.setOnClickListener(v -> {
            // A second settings dialog is refused while one is referenced; the dismiss listener
            // clears the reference so the button works again.
            if (this.activity == null || settingDialog != null) {
                return;
            }
            closeSettingDialog();

            // Applying settings rebuilds the menu rows, so the shown items follow the new flags at
            // once.
            settingDialog = new DialogSetPopup(this.activity, 0, () -> updateMenuItems());
            settingDialog.setOnDismissListener(dialog -> closeSettingDialog());
            settingDialog.show();
        });
        // This first visibility pass runs before any ad is attached, so the frame stays hidden
        // until setAdView adds a loaded ad.
        updateAdVisibility(MainUtil.isLandscape(context));

        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        // The settings dialog is closed first because it is a separate window and would otherwise
        // outlive this one.
        closeSettingDialog();

        // Only this frame's children are removed: the ad view is detached and its reference
        // dropped but not released, since it came from the caller.
        if (adView != null) {
            if (adFrame != null) {
                try {
                    adFrame.removeAllViewsInLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adView = null;
        }

        if (adFrame != null) {
            adFrame.release();
            adFrame = null;
        }
        if (iconFrame != null) {
            iconFrame.release();
            iconFrame = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (menuViews != null) {
            int length = menuViews.length;
            for (int i = 0; i < length; ++i) {
                if (menuViews[i] != null) {
                    menuViews[i].release();
                    menuViews[i] = null;
                }
            }
            menuViews = null;
        }
        if (settingButton != null) {
            settingButton.release();
            settingButton = null;
        }

        activity = null;
        context = null;
        listener = null;
        nameView = null;
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ad is placed only once the dialog window exists; setAdView ignores the call if the
        // frame already holds a child.
        setAdView(adView);
    }

    public void setAdView(final MyAdNative adView) {
        // No ad slot, or an ad already in it, means nothing is added, so repeated attach calls
        // have no effect.
        if (adFrame == null || adFrame.getChildCount() > 0) {
            return;
        }
        this.adView = adView;
        if (adView != null && adView.isLoaded()) {
            adFrame.post(() -> {
                if (this.adView == null || adFrame == null) {
                    return;
                }
                try {
                    // The ad may still sit in another container; emptying that container lets
                    // addView accept a view that would otherwise already have a parent.
                    ViewParent parent = this.adView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeAllViewsInLayout();
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    adFrame.addView(this.adView, params);
                    if (this.adView.needStart()) {
                        this.adView.startAd();
                    }
                    updateAdVisibility(MainUtil.isLandscape(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            return;
        }
        // An ad that is missing or not yet loaded leaves the frame hidden.
        updateAdVisibility(MainUtil.isLandscape(context));
    }

    public void closeSettingDialog() {
        // Only a dialog still showing is dismissed, but the reference is always cleared, so
        // calling this twice or after the dialog closed itself does nothing more.
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
        settingDialog = null;
    }

    /**
     * A true adHide is only kept if isShortScreen agrees; with no ad view, or when c() is false, the frame is
     * always hidden.
     */
    public void updateAdVisibility(boolean adHide) {
        if (adFrame == null) {
            return;
        }
        // Example: in landscape on a short screen a loaded ad is hidden; in landscape on a taller
        // screen, or in portrait, it is shown.
        if (adHide) {
            adHide = MainUtil.isShortScreen(context);
        }
        if (adView != null && adView.isLoaded()) {
            adFrame.setVisibility(adHide ? View.GONE : View.VISIBLE);
        } else {
            adFrame.setVisibility(View.GONE);
        }
    }

    public void updateMenuItems() {
        if (menuViews == null) {
            return;
        }
        // The returned ids must number no more than five, one per menu slot in order; an empty
        // list leaves the rows as they are.
        int[] items = MainUtil.getPopupItems(0, false);
        int length = items.length;
        if (length == 0) {
            return;
        }
        for (int i = 0; i < length; ++i) {
            int id = items[i];
            // For example, with F[id] binary 0110 and popupFlags 0111 the AND is 0110, so the item
            // shows, while popupFlags 0100 gives 0100 and hides it.
            int flags = DialogSetPopup.F[id];
            int flag = (PrefZone.popupFlags & flags);
            // An item is shown only when every bit of its required flags is set in PrefZone.popupFlags.
            boolean show = flag == flags;
            // Items 3 and 4 get badges when a notification is pending, otherwise item 5 does in
            // spc mode; outside both cases the badge state is left unchanged.
            if (notiFlag) {
                menuViews[i].setNoti(id == 3 || id == 4);
            } else if (spcMode) {
                menuViews[i].setNoti(id == 5);
            }
            // The tag carries the item id, so the shared click handler reports the id and not the
            // slot index.
            menuViews[i].setTag(id);
            menuViews[i].setText(DialogSetPopup.G[id]);
            menuViews[i].setVisibility(show ? View.VISIBLE : View.GONE);
            menuViews[i].setOnClickListener(v -> {
                int menuId = (int)v.getTag();
                if (listener == null) {
                    return;
                }
                switch (menuId) {
                    case 3:
                    case 4:
                        // Opening these items clears the pending notification badge once.
                        if (notiFlag) {
                            notiFlag = false;
                            // The pending notice is also cleared in PrefZone and saved, so later
                            // popups stop showing the badge.
                            if (PrefZone.spcNoti) {
                                PrefZone.spcNoti = false;
                                PrefSet.setBoolean(15, context, "mSpcNoti", false);
                            }
                            int menuSize = menuViews.length;
                            for (int j = 0; j < menuSize; ++j) {
                                menuViews[j].setNoti(false);
                            }
                        }
                        listener.onItemClick(menuId);
                        break;
                    default:
                        listener.onItemClick(menuId);
                        break;
                }
            });
        }
    }
}
