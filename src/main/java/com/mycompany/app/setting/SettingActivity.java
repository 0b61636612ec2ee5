package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyStatusRelative;

import java.util.List;

/**
 * Base of the settings screens: a title bar with a back icon over a list of SettingListAdapter rows.
 * A subclass calls initMainScreen, builds its rows with getSettingItems, sets listAdapter on
 * listView and ends with finishListSetup.
 */
public class SettingActivity extends MainActivity {
    // MainApp.sAppState when the screen was built; a change while away rebuilds the screen
    public int appState;
    public MyStatusRelative statusView;
    public MyButtonImage titleIcon;
    public TextView titleText;
    public MyRecyclerView listView;
    public LinearLayoutManager layoutManager;
    public SettingListAdapter listAdapter;
    // list dialog that gets the results of the pickers it starts
    public DialogListBook listDialog;
    public PopupMenu popupMenu;
    // result for the screen that opened this one
    public Intent resultIntent;

    /**
     * Gets the value picked in a popup of showPopup.
     */
    public interface PopupSelect {
        void onSelect(int value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Snapshot compared in onResume; a settings change made elsewhere triggers recreate once
        // the list is built.
        appState = MainApp.sAppState;
        MainUtil.setScreenOrientation(this);
        // a screen opened for a typed result tells its type back, so the opener refreshes
        int type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        if (type != 0) {
            resultIntent = new Intent();
            resultIntent.putExtra("EXTRA_TYPE", type);
            setResult(RESULT_OK, resultIntent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is only dismissed when the activity is finishing. A plain pause keeps it, and
        // popupMenu still blocks a second one.
        if (isFinishing() && popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listAdapter != null && appState != MainApp.sAppState) {
            recreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (titleIcon != null) {
            titleIcon.release();
            titleIcon = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listDialog = null;
        statusView = null;
        titleText = null;
        listView = null;
        layoutManager = null;
        // Last, after the views and adapter are released.
        context = null;
    }

    /**
     * Sets the content from a setting_* layout, the title text and the list's layout manager.
     */
    public final void initMainScreen(int layoutId, int titleId) {
        setContentView(layoutId);
        statusView = findViewById(R.id.main_layout);
        titleIcon = findViewById(R.id.title_icon);
        titleText = findViewById(R.id.title_text);
        listView = findViewById(R.id.list_view);

        if (titleText != null && titleId != 0) {
            titleText.setText(titleId);
        }
        if (titleIcon != null) {
            titleIcon.setOnClickListener(v -> finish());
        }
        updateTheme();

        // Created even without a list view; finishListSetup returns before using it when listView
        // is null.
        layoutManager = new LinearLayoutManager(context);
        if (listView != null) {
            listView.setLayoutManager(layoutManager);
        }
        setScreenFilter(MainUtil.getScreenFilter(), false);
        // false: the keep-on flag is only added here, never cleared on first build.
        updateScreenOff(false);
    }

    /**
     * Adds a flag to the result of this screen (EXTRA_STATUS, EXTRA_FILTER...).
     */
    public final void setResultExtra(String key, boolean value) {
        // May reuse the intent made in onCreate, so extras accumulate and the EXTRA_TYPE already
        // in it stays.
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra(key, value);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Popup at a row listing labels (string ids or texts) with the current value checked; values
     * holds the value of each position (null: the position).
     */
    public final void showPopup(SettingListAdapter.ViewHolder holder, Object[] labels, int[] values, int current, PopupSelect select) {
        // Only one popup at a time. popupMenu is cleared again in the dismiss listener.
        if (popupMenu != null || holder == null || holder.anchorView == null) {
            return;
        }
        if (MainApp.isDarkMode) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), holder.anchorView);
        } else {
            popupMenu = new PopupMenu(this, holder.anchorView);
        }
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < labels.length; i++) {
            // values, when given, needs at least labels.length entries. The menu item id carries
            // the value.
            int value = values != null ? values[i] : i;
            // A boxed Integer label is read as a string resource id. Anything else is shown as its
            // text.
            CharSequence label = labels[i] instanceof Integer ? getString((Integer) labels[i]) : String.valueOf(labels[i]);
            menu.add(Menu.NONE, value, Menu.NONE, label).setCheckable(true).setChecked(value == current);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            // Picking the value that is already current does not call select.
            if (item.getItemId() != current) {
                select.onSelect(item.getItemId());
            }
            return true;
        });
        popupMenu.setOnDismissListener(menu1 -> popupMenu = null);
        popupMenu.show();
    }

    public final void setDialog(DialogListBook dialog) {
        listDialog = dialog;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a list dialog, results are dropped.
        if (listDialog != null) {
            listDialog.handleFileResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rows of the screen; overridden by every screen.
     */
    public List<SettingListAdapter.SettingItem> getSettingItems() {
        return null;
    }

    /**
     * Called once the adapter is set. With EXTRA_INDEX (from the settings search or a notice) the
     * list scrolls to the row of that id and marks it pressed for a moment.
     */
    public final void finishListSetup() {
        int rowId = getIntent().getIntExtra("EXTRA_INDEX", -1);
        if (rowId < 0 || listAdapter == null || listView == null) {
            return;
        }
        int pos = listAdapter.indexOfItemId(rowId);
        if (pos < 0) {
            return;
        }
        // Leaves buttonSize pixels above the target row.
        layoutManager.scrollToPositionWithOffset(pos, MainApp.buttonSize);
        // The 300 ms delay gives the scroll time to lay out the row. If it is still not bound, no
        // highlight is shown. The pressed look lasts 600 ms.
        listView.postDelayed(() -> {
            if (listView == null) {
                return;
            }
            RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(pos);
            if (holder == null) {
                return;
            }
            View row = holder.itemView;
            row.setPressed(true);
            row.postDelayed(() -> row.setPressed(false), 600);
        }, 300);
    }

    /**
     * Recolors the title bar and background for MainApp.isDarkMode.
     */
    public final void updateTheme() {
        boolean dark = MainApp.isDarkMode;
        if (statusView != null) {
            statusView.backColor = dark ? 0xFF000000 : 0xFFF2F2F2;
            statusView.setWindow(getWindow());
            statusView.invalidate();
        }
        if (titleText != null) {
            titleText.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        }
        if (titleIcon != null) {
            titleIcon.setImageResource(dark ? R.drawable.outline_chevron_left_dark_24 : R.drawable.outline_chevron_left_black_24);
        }
    }

    /**
     * Draws the screen filter color over the screen. With preview the color is shown while a
     * dialog edits it; without, the saved filter (color 0: none) applies.
     */
    public final void setScreenFilter(int color, boolean preview) {
        if (statusView == null) {
            return;
        }
        // preview shows the given colour while editing. Otherwise statusView applies the saved
        // filter.
        statusView.useCustomShade = preview;
        statusView.customShadeColor = color;
        statusView.applyColor(getWindow(), statusView.backColor);
        statusView.invalidate();
    }

    /**
     * PrefPdf.screenOff 0 leaves the system timeout; any other value keeps the screen on while a
     * settings screen is shown.
     */
    public final void updateScreenOff(boolean changed) {
        if (PrefPdf.screenOff == 0) {
            // The flag is only cleared when the setting has just been changed on this screen.
            if (changed) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
