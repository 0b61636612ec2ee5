package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingVpn;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog to turn the VPN on or off, pick its server and visit the server's site. Turning it
 * on may first ask the system for VPN consent (request code 33, answered through vpnPending and
 * updateState by the activity). The header icon opens the VPN settings.
 */
public class DialogSetVpn extends MyDialogBottom {

    /**
     * Gets the site of the chosen server when the visit row is tapped.
     */
    public interface VpnSiteListener {
        void onSite(String path);
    }

    public Context context;
    public MainActivity activity;
    public DialogSetFull.DialogApplyListener applyListener;
    public VpnSiteListener siteListener;

    public MyButtonImage iconNight;
    public MyRecyclerView listView;
    public SettingListAdapter adapter;
    public PopupMenu serverMenu;
    public String[] serverNames;
    public String[] serverWebsites;

    // waiting for the system consent screen
    public boolean vpnPending;
    /**
     * Mode at open time. dismiss compares it with the current mode to decide whether the listener
     * runs.
     */
    public boolean oldMode;
    public int vpnState;

    public DialogSetVpn(MainActivity activity, DialogSetFull.DialogApplyListener listener) {
        this(activity, listener, null);
    }

    public DialogSetVpn(MainActivity activity, VpnSiteListener listener) {
        this(activity, null, listener);
    }

    public DialogSetVpn(MainActivity activity, DialogSetFull.DialogApplyListener applyListener, VpnSiteListener siteListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.applyListener = applyListener;
        this.siteListener = siteListener;
        oldMode = PrefTts.mVpnMode;
        // Both arrays are read by the same index, PrefTts.mVpnServer. The website array may be
        // shorter, which getWebsite checks.
        serverNames = context.getResources().getStringArray(R.array.names);
        serverWebsites = context.getResources().getStringArray(R.array.server_websites);

        View view = View.inflate(context, R.layout.dialog_set_dark, null);
        iconNight = view.findViewById(R.id.icon_night);
        listView = view.findViewById(R.id.list_view);
        if (MainApp.isDarkMode) {
            view.setBackgroundColor(0xFF181818);
            iconNight.setImageResource(R.drawable.outline_settings_dark_20);
        } else {
            view.setBackgroundColor(0xFFF2F2F2);
            iconNight.setImageResource(R.drawable.outline_settings_black_20);
        }
        iconNight.setOnClickListener(v -> {
            if (this.activity != null) {
                this.activity.startActivity(new Intent(context, SettingVpn.class));
                // The dialog closes once settings open. If the mode changed meanwhile, the apply
                // listener runs.
                dismiss();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(getItems(), true, manager, (holder, id, checked, value) -> {
            if (id == 1) {
                setVpn(checked);
            } else if (id == 3) {
                if (holder != null && holder.anchorView != null && serverMenu == null) {
                    showServerMenu(holder.anchorView);
                }
            } else if (id == 4) {
                String site = getWebsite();
                if (!TextUtils.isEmpty(site) && siteListener != null) {
                    siteListener.onSite(site);
                }
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        String site = getWebsite();
        // The visit row is flagged empty when the server has no site or no site listener was
        // given.
        boolean empty = TextUtils.isEmpty(site) || siteListener == null;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(1, R.string.vpn, R.string.not_support_locale, 1, PrefTts.mVpnMode, true));
        list.add(new SettingListAdapter.SettingItem(3, R.string.vpn_server, getServerName(), 0, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.visit_site, site, null, empty, empty, 2));
        return list;
    }

    public final boolean validServer() {
        // True only for an index that exists in serverNames.
        return PrefTts.mVpnServer >= 0 && serverNames != null && PrefTts.mVpnServer < serverNames.length;
    }

    public final String getServerName() {
        // Server -1 with a stored name shows that name. Otherwise, an index out of range gives no
        // name (null).
        if (PrefTts.mVpnServer == -1 && !TextUtils.isEmpty(PrefTts.mVpnName)) {
            return PrefTts.mVpnName;
        }
        return validServer() ? serverNames[PrefTts.mVpnServer] : null;
    }

    public final String getWebsite() {
        if (!validServer() || serverWebsites == null || PrefTts.mVpnServer >= serverWebsites.length) {
            return null;
        }
        return serverWebsites[PrefTts.mVpnServer];
    }

    public final void setVpn(boolean on) {
        MainApp app = MainApp.getApp(context);
        if (app == null || activity == null) {
            return;
        }
        if (on) {
            // The state is set to starting before asking for consent, so the switch and the saved
            // mode are on while the system screen shows.
            updateState(1, false);
            Intent intent = null;
            try {
                // Returns null when no consent is needed. If it throws, intent stays null and the
                // service is started directly.
                intent = VpnService.prepare(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent == null) {
                app.startVpn();
            } else {
                // The activity gets the consent result under request code 33 and calls back into
                // this dialog.
                vpnPending = true;
                activity.startForResult(33, intent);
            }
        } else {
            updateState(3, false);
            // With no running service, only the leftover state is cleared. mVpnStopping keeps
            // stopVpn from being called twice while the service stops.
            if (app.mVpnSvc == null) {
                app.clearVpn();
            } else if (!app.mVpnStopping) {
                app.mVpnStopping = true;
                app.stopVpn();
            }
        }
    }

    /**
     * State of the VPN service: 1 starting, 2 started, 3 stopping, 0 stopped.
     */
    public final void updateState(int state, boolean notice) {
        vpnState = state;
        // Starting and started both count as on. The mode pref is written only when it changes.
        boolean on = state == 1 || state == 2;
        if (PrefTts.mVpnMode != on) {
            PrefTts.mVpnMode = on;
            PrefSet.setBoolean(12, context, "mVpnMode", on);
        }
        if (adapter != null) {
            // Only the VPN row is replaced. The server and site rows stay as they are.
            adapter.replaceItem(new SettingListAdapter.SettingItem(1, R.string.vpn, R.string.not_support_locale, 1, on, true));
        }
        // The toast shows only when notice is asked for and the service has started.
        if (notice && state == 2) {
            MainUtil.showToast(context, R.string.vpn_active);
        }
    }

    public final void showServerMenu(View anchor) {
        if (serverNames == null) {
            return;
        }
        if (MainApp.isDarkMode) {
            serverMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.MenuThemeDark), anchor);
        } else {
            serverMenu = new PopupMenu(context, anchor);
        }
        Menu menu = serverMenu.getMenu();
        for (int i = 0; i < serverNames.length; i++) {
            // Each item's id is its index in serverNames and becomes PrefTts.mVpnServer when
            // picked.
            menu.add(Menu.NONE, i, Menu.NONE, serverNames[i]).setCheckable(true).setChecked(PrefTts.mVpnServer == i);
        }
        serverMenu.setOnMenuItemClickListener(item -> {
            int server = item.getItemId();
            // Picking the current server saves nothing and does not reconnect.
            if (PrefTts.mVpnServer != server) {
                PrefTts.mVpnServer = server;
                PrefSet.setInt(context, 12, server, "mVpnServer");
                if (adapter != null) {
                    adapter.setItems(getItems());
                }
                // a running service takes the new server on reconnect
                MainApp app = MainApp.getApp(context);
                if (PrefTts.mVpnMode && app != null && app.mVpnSvc != null) {
                    app.mVpnSvc.reconnect();
                }
            }
            return true;
        });
        serverMenu.setOnDismissListener(menu1 -> serverMenu = null);
        serverMenu.show();
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        if (serverMenu != null) {
            serverMenu.dismiss();
            serverMenu = null;
        }
        // The listener runs when the mode differs from its value at open, whatever happened in
        // between.
        if (oldMode != PrefTts.mVpnMode && applyListener != null) {
            applyListener.onApply();
        }
        if (iconNight != null) {
            iconNight.release();
            iconNight = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        listView = null;
        applyListener = null;
        siteListener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
