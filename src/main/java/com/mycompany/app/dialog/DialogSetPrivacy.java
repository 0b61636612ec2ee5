/*
 * Shows a bottom sheet with five checkable categories (history, cookies, cache, normal tabs,
 * secret tabs), each of which sets or clears one bit of deleteFlags. In apply mode the chosen bits
 * are only saved to PrefWeb.exitClean and the dialog closes. Otherwise they are saved to
 * PrefWeb.mDataDelete and the selected data is erased: web storage and cookies on the calling
 * thread, and database and file deletions on a worker thread. When the worker finishes, it posts
 * back to the layout to notify the TabDeletedListener if tabs of the mode in use were removed,
 * show a toast and dismiss. dismiss releases the views and adapter and nulls the references, so
 * the dialog is not reused afterwards.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

public class DialogSetPrivacy extends MyDialogBottom {
    public final static int NONE = 0x0;

    public interface TabDeletedListener {
        void onTabsDeleted();
    }

    public Context context;
    public MainActivity activity;

    /**
     * Called from dismiss when changed is set, and from the delete worker's posted task when tabs
     * of the active mode were removed; may be null.
     */
    public TabDeletedListener deletedListener;

    /**
     * Chooses which preference the flags are loaded from and saved to (exitClean when true,
     * mDataDelete when false), and whether the button runs deletions or only saves.
     */
    public boolean applyMode;
    /**
     * When true at dismiss, the listener is notified once and the flag is cleared; the delete
     * worker clears it itself before notifying so the listener does not fire twice.
     */
    public boolean changed;

    public MyDialogLinear layout;
    public MyButtonImage nightButton;
    public MyRecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;

    /**
     * Bit set of selected categories: 2 history, 4 cookies, 8 cache, 0x10 normal tabs, 0x20 secret
     * tabs, with NONE meaning nothing is selected; for example, history plus cache gives 2 | 8 =
     * 10.
     */
    public int deleteFlags;

    /**
     * normalScreen decides whether the header with the settings button is kept and which colour
     * set the layout, list and apply button use.
     */
    public DialogSetPrivacy(MainActivity activity, boolean applyMode,
                            boolean normalScreen, TabDeletedListener listener) {
        super(activity);

        this.activity = activity;
        context = getContext();
        deletedListener = listener;
        this.applyMode = applyMode;

        // createItems reads applyView, so applyView must be found before the adapter is built
        // below.
        layout = (MyDialogLinear) View.inflate(context, R.layout.dialog_set_dark, null);
        listView = layout.findViewById(R.id.list_view);
        applyView = layout.findViewById(R.id.apply_view);

        if (normalScreen) {
            nightButton = layout.findViewById(R.id.icon_night);

            if (MainApp.isDarkMode) {
                layout.setBackgroundColor(-15198184);
                listView.setBackgroundColor(-14606047);
                nightButton.setImageResource(R.drawable.outline_settings_dark_20);
                nightButton.setBgPreColor(-12632257);
                applyView.setBackgroundResource(R.drawable.selector_list_back_dark);
                applyView.setTextColor(-328966);
            } else {
                layout.setBackgroundColor(-855310);
                listView.setBackgroundColor(-1);
                nightButton.setImageResource(R.drawable.outline_settings_black_20);
                nightButton.setBgPreColor(553648128);
                applyView.setBackgroundResource(R.drawable.selector_list_back);
                applyView.setTextColor(-14784824);
            }
        } else {
            // Without the header no nightButton is bound, so it stays null and the settings click
            // listener further down is skipped.
            layout.findViewById(R.id.header_view).setVisibility(View.GONE);

            if (MainApp.isDarkMode) {
                applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                applyView.setTextColor(-328966);
            } else {
                applyView.setBackgroundResource(R.drawable.selector_normal);
                applyView.setTextColor(-14784824);
            }
        }

        listView.initDivider();
        applyView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // createItems runs here, loading deleteFlags from the preference chosen by applyMode
        // before any click can change it.
        adapter = new SettingListAdapter(createItems(), true, layoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onClick(SettingListAdapter.ViewHolder holder, int topPos, boolean value1, int value2) {
                // topPos matches the item ids set in createItems, and each case sets or clears one
                // bit; with flags 10, unchecking cache gives 10 & ~8 = 2. Outside apply mode the
                // button is re-evaluated so it becomes disabled once no bit remains.
                switch (topPos) {
                    case 0:
                        if (value1) {
                            deleteFlags |= 2;
                        } else {
                            deleteFlags &= ~2;
                        }
                        if (!applyMode) {
                            updateApplyButton();
                        }
                        break;
                    case 1:
                        if (value1) {
                            deleteFlags |= 4;
                        } else {
                            deleteFlags &= ~4;
                        }
                        if (!applyMode) {
                            updateApplyButton();
                        }
                        break;
                    case 2:
                        if (value1) {
                            deleteFlags |= 8;
                        } else {
                            deleteFlags &= ~8;
                        }
                        if (!applyMode) {
                            updateApplyButton();
                        }
                        break;
                    case 3:
                        if (value1) {
                            deleteFlags |= 0x10;
                        } else {
                            deleteFlags &= ~0x10;
                        }
                        if (!applyMode) {
                            updateApplyButton();
                        }
                        break;
                    case 4:
                        if (value1) {
                            deleteFlags |= 0x20;
                        } else {
                            deleteFlags &= ~0x20;
                        }
                        if (!applyMode) {
                            updateApplyButton();
                        }
                        break;
                }
            }
        });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        // The divider under the header is shown only while the list is scrolled away from its top.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MyRecyclerView viewList = listView;
                // listView is nulled in dismiss, so a late scroll callback stops here.
                if (viewList == null) {
                    return;
                }
                if (viewList.computeVerticalScrollOffset() > 0) {
                    listView.showDivider();
                } else {
                    listView.hideDivider();
                }
            }
        });

        if (nightButton != null) {
            nightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogSetPrivacy.this.activity == null) {
                        return;
                    }
                    // Opens the full privacy settings screen flagged as a popup, started through
                    // the activity's startForResult.
                    Intent intent = new Intent(context, SettingPrivacy.class);
                    intent.putExtra("EXTRA_POPUP", true);
                    DialogSetPrivacy.this.activity.startForResult(36, intent);
                }
            });
        }

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply mode only stores the selection as the exit-clean setting; nothing is
                // deleted.
                if (applyMode) {
                    if (PrefWeb.exitClean != deleteFlags) {
                        PrefWeb.exitClean = deleteFlags;
                        PrefSet.setInt(context, 14, deleteFlags, "mExitClean");
                    }
                    dismiss();
                    return;
                }

                // Stops a click that arrives after dismiss has released the button.
                if (applyView == null) {
                    return;
                }

                // The button is greyed and disabled and the layout shows loading, so a second tap
                // cannot start another deletion while the worker runs.
                applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                applyView.setEnabled(false);
                layout.setLoading(true);

                // The selection is remembered for the next time the dialog opens, and it is
                // written only when it differs from the stored value.
                if (PrefWeb.mDataDelete != deleteFlags) {
                    PrefWeb.mDataDelete = deleteFlags;
                    PrefSet.setInt(context, 14, deleteFlags, "mDataDelete");
                }

                // Form data is cleared through WebViewDatabase only below Android O; history rows
                // themselves are removed later in the worker.
                if ((deleteFlags & 2) == 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    WebViewDatabase.getInstance(context).clearFormData();
                }

                // Web storage, saved HTTP auth credentials and cookies are cleared here on the
                // calling thread; cookie files are removed later in the worker.
                if ((deleteFlags & 4) == 4) {
                    WebStorage.getInstance().deleteAllData();
                    WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
                    MainUtil.clearCookies(context);
                }

                // The worker keeps its own copy of the context because dismiss sets the field to
                // null.
                final Context workContext = context;
                new Thread() {
                    @Override
                    public void run() {
                        // Becomes true only if the deleted tabs belong to the mode currently in
                        // use.
                        boolean normalChanged = false;
                        if ((deleteFlags & 2) == 2) {
                            DbBookHistory.deleteAll(workContext, false);
                        }

                        if ((deleteFlags & 4) == 4) {
                            MainUtil.deleteCookieFiles(workContext);
                        }

                        if ((deleteFlags & 8) == 8) {
                            MainUtil.deleteCache(workContext);
                            DbBookDown.deleteAll(workContext);
                        }

                        // The listener is told when the tabs of the current mode were deleted
                        if ((deleteFlags & 0x10) == 0x10) {
                            // With 0x10 set and secretMode false, normal tabs are removed and
                            // normalChanged becomes true; with secretMode true only the database
                            // changes and this path makes no callback.
                            DbBookTab.deleteBySecret(workContext, false);
                            if (!PrefSync.secretMode) {
                                normalChanged = true;
                            }
                        }

                        if ((deleteFlags & 0x20) == 0x20) {
                            DbBookTab.deleteBySecret(workContext, true);
                            if (PrefSync.secretMode) {
                                normalChanged = true;
                            }
                        }

                        // If the dialog was dismissed during deletion, layout is null and nothing
                        // is posted back.
                        MyDialogLinear postView = layout;
                        if (postView == null) {
                            return;
                        }
                        boolean finalNormal = normalChanged;
                        // Posting returns to the UI thread for the listener, the toast and
                        // dismiss.
                        postView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalNormal) {
                                    // changed is cleared before notifying so that dismiss, called
                                    // just below, does not call the listener a second time.
                                    changed = false;
                                    if (deletedListener != null) {
                                        deletedListener.onTabsDeleted();
                                    }
                                }
                                // No toast is shown when no category was selected.
                                if (deleteFlags != NONE) {
                                    MainUtil.showToast(context, R.string.deleted);
                                }
                                dismiss();
                            }
                        });
                    }
                }.start();
            }
        });

        setContentView(layout);
    }

    /**
     * Loads deleteFlags from the preference that matches applyMode, sets the button label, and
     * builds one item per category whose checked state comes from its bit; returns null if
     * applyView is not yet bound. In delete mode the button starts disabled when the stored flags
     * are NONE.
     */
    public final ArrayList<SettingListAdapter.SettingItem> createItems() {
        if (applyView == null) {
            return null;
        }

        if (applyMode) {
            deleteFlags = PrefWeb.exitClean;
            applyView.setText(R.string.apply);
        } else {
            deleteFlags = PrefWeb.mDataDelete;
            applyView.setText(R.string.delete);
            updateApplyButton();
        }

        boolean historyUse = (deleteFlags & 2) == 2;
        boolean cookieUse = (deleteFlags & 4) == 4;
        boolean cacheUse = (deleteFlags & 8) == 8;
        boolean normalUse = (deleteFlags & 0x10) == 0x10;
        boolean secretUse = (deleteFlags & 0x20) == 0x20;

        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.history, 0, 0, historyUse, applyMode));
        list.add(new SettingListAdapter.SettingItem(1, R.string.cookie, R.string.cookie_info, 0, cookieUse, applyMode));
        list.add(new SettingListAdapter.SettingItem(2, R.string.cache, R.string.cache_info, 0, cacheUse, applyMode));
        list.add(new SettingListAdapter.SettingItem(3, R.string.normal_tab, 0, 0, normalUse, applyMode));
        list.add(new SettingListAdapter.SettingItem(4, R.string.secret_tab, 0, 0, secretUse, applyMode));
        return list;
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran, so repeated calls do nothing.
        if (context == null) {
            return;
        }

        if (changed) {
            changed = false;
            if (deletedListener != null) {
                deletedListener.onTabsDeleted();
            }
        }

        // The views and adapter are released and nulled so pending callbacks find null and stop.
        if (layout != null) {
            layout.release();
            layout = null;
        }
        if (nightButton != null) {
            nightButton.release();
            nightButton = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        activity = null;
        context = null;
        deletedListener = null;

        super.dismiss();
    }

    /**
     * Enables the button only while at least one bit is set and uses the greyed colour when
     * disabled; flags 0 disable it, while flags 4 enable it.
     */
    public final void updateApplyButton() {
        if (applyView == null) {
            return;
        }

        if (deleteFlags == NONE) {
            applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            applyView.setEnabled(false);
        } else {
            applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
            applyView.setEnabled(true);
        }
    }
}
