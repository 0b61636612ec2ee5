/*
 * Shows a small bottom sheet for the screen filter with two rows: the filter mode, picked from a
 * popup menu, and the filter colour, edited in a DialogEditIcon. filterMode starts from
 * PrefEditor.scrFilUse and is written back only in dismiss. Each change is previewed at once by
 * recolouring the layout and passing the resulting colour to the seek listener. getFilterColor
 * turns the mode into the colour actually applied, with 0 meaning no filter. The window does not
 * dim what lies behind it, so the filtered screen stays visible.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;

import java.util.ArrayList;

public class DialogSetScrFil extends MyDialogBottom {
    public final static int NONE = 0x0;

    public Context context;
    public Activity activity;

    /**
     * Receives each colour to preview: the filter colour after a mode change, the stored colour
     * with alpha when editing starts, each value the editor reports, and the recomputed colour
     * when editing ends.
     */
    public DialogSeekAudio.DialogSeekListener seekListener;

    /**
     * Working copy of the mode, used as an index into MainConst.nightUseLabels and saved to
     * PrefEditor.scrFilUse in dismiss.
     */
    public int filterMode;

    public MyDialogLinear layout;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    /**
     * Non-null while the mode menu is open, so another click on the row is ignored until its
     * dismiss listener clears it.
     */
    public PopupMenu popupMenu;
    public DialogEditIcon editDialog;

    public DialogSetScrFil(Activity activity, DialogSeekAudio.DialogSeekListener listener) {
        super(activity);

        this.activity = activity;
        context = getContext();
        seekListener = listener;
        filterMode = PrefEditor.scrFilUse;

        layout = (MyDialogLinear) View.inflate(context, R.layout.dialog_set_list, null);
        listView = layout.findViewById(R.id.list_view);

        if (MainApp.isDarkMode) {
            layout.setBorder(-5197648, Math.round(MainUtil.dpToPixel(context, 1.0f)));
        } else {
            layout.setBorder(Color.BLACK, Math.round(MainUtil.dpToPixel(context, 1.0f)));
        }

        // The preview reflects the stored mode from the start, for example 0 when the filter is
        // off.
        layout.setFilterColor(getFilterColor());

        int color = MainUtil.getAlphaColor(PrefEditor.scrFilColor, PrefEditor.scrFilAlpha);
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.screen_filter,
                MainConst.nightUseLabels[filterMode], 0, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.filter_color, color, 0, null));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(list, true, layoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onClick(SettingListAdapter.ViewHolder holder, int topPos, boolean value1, int value2) {
                switch (topPos) {
                    case 0:
                        if (DialogSetScrFil.this.activity == null) {
                            return;
                        }
                        if (popupMenu != null) {
                            return;
                        }
                        if (popupMenu != null) {
                            popupMenu.dismiss();
                            popupMenu = null;
                        }
                        if (holder == null || holder.anchorView == null) {
                            return;
                        }
                        if (MainApp.isDarkMode) {
                            Context wrapper = new ContextThemeWrapper(DialogSetScrFil.this.activity, R.style.MenuThemeDark);
                            popupMenu = new PopupMenu(wrapper, holder.anchorView);
                        } else {
                            popupMenu = new PopupMenu(DialogSetScrFil.this.activity, holder.anchorView);
                        }
                        Menu menu = popupMenu.getMenu();
                        // Adds one checkable entry per value in secretUseValues, using the menu
                        // position as item id and checking the entry for the current mode.
                        for (int i = 0; i < MainConst.secretUseValues.length; ++i) {
                            int value = MainConst.secretUseValues[i];
                            menu.add(Menu.NONE, i, Menu.NONE, MainConst.nightUseLabels[value])
                                    .setCheckable(true).setChecked(filterMode == value);
                        }
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (layout == null) {
                                return true;
                            }
                            // Item ids are positions 0 to length-1, so the modulo keeps them in
                            // range before they are mapped back to the stored value.
                            int itemId = item.getItemId() % MainConst.secretUseValues.length;
                            int value = MainConst.secretUseValues[itemId];
                            // Choosing the mode already in use changes nothing.
                            if (filterMode == value) {
                                return true;
                            }
                            // Only the working copy changes here; the preference is written in
                            // dismiss.
                            filterMode = value;
                            if (adapter != null) {
                                adapter.setValueResource(0, MainConst.nightUseLabels[value]);
                            }
                            int fillColor = getFilterColor();
                            layout.setFilterColor(fillColor);
                            if (seekListener != null) {
                                seekListener.onSeek(fillColor);
                            }
                            return true;
                        });
                        popupMenu.setOnDismissListener(menu1 -> {
                            if (popupMenu != null) {
                                popupMenu.dismiss();
                                popupMenu = null;
                            }
                        });
                        popupMenu.show();
                        break;
                    case 1:
                        if (DialogSetScrFil.this.activity == null) {
                            return;
                        }
                        // Only one editor may be open at a time.
                        if (editDialog != null) {
                            return;
                        }
                        dismissEditDialog();
                        if (seekListener != null) {
                            // Before the editor opens, the stored colour with alpha is previewed
                            // whatever the current mode is.
                            seekListener.onSeek(PrefEditor.scrFilColorWithAlpha);
                        }
                        editDialog = new DialogEditIcon(DialogSetScrFil.this.activity, 4, new DialogEditorText.EditorSetListener() {
                            @Override
                            public void onSet(int value, String hexCode) {
                                if (seekListener != null) {
                                    seekListener.onSeek(value);
                                }
                            }
                        });
                        // When the editor closes, the row is rebuilt from the current PrefEditor
                        // colour and alpha, and the preview returns to the colour for the current
                        // mode, for example 0 when the filter is off.
                        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (layout == null || adapter == null) {
                                    return;
                                }
                                int color = MainUtil.getAlphaColor(PrefEditor.scrFilColor, PrefEditor.scrFilAlpha);
                                adapter.replaceItem(new SettingListAdapter.SettingItem(1, R.string.filter_color, color, 2, null));
                                int fillColor = getFilterColor();
                                layout.setFilterColor(fillColor);
                                if (seekListener != null) {
                                    seekListener.onSeek(fillColor);
                                }
                                dismissEditDialog();
                            }
                        });
                        editDialog.show();
                        break;
                }
            }
        });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(layout);
    }

    /**
     * Mode 1 always gives the stored colour with alpha, mode 2 gives it only while both
     * MainApp.isDarkMode and MainApp.nightAuto are true, and any other mode gives 0; for example,
     * mode 2 in light mode returns 0.
     */
    public final int getFilterColor() {

        if (filterMode == 1) {
            return PrefEditor.scrFilColorWithAlpha;
        } else if (filterMode == 2) {
            if (MainApp.isDarkMode && MainApp.nightAuto) {
                return PrefEditor.scrFilColorWithAlpha;
            }
        }
        return 0;
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }

        // Persists the mode only if it changed since the dialog opened.
        if (PrefEditor.scrFilUse != filterMode) {
            PrefEditor.scrFilUse = filterMode;
            PrefSet.setInt(context, 1, PrefEditor.scrFilUse, "mScrFilUse");
        }

        // The editor and menu are closed before the layout and adapter are released, so their
        // callbacks find null and return.
        dismissEditDialog();
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (layout != null) {
            layout.release();
            layout = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        activity = null;
        context = null;
        seekListener = null;
        listView = null;

        super.dismiss();
    }

    /**
     * Closes the editor only if it is still showing, but always drops the reference so a new one
     * can be opened.
     */
    public final void dismissEditDialog() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
        editDialog = null;
    }
}
