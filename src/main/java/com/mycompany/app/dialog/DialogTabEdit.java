/*
 * Lets the user rename a group of tabs and pick its color in a bottom dialog, then writes the new
 * name and color to the tab database on a background task. The constructor inflates the layout and
 * wires two buttons. The icon button opens a nested color picker. The apply button either closes
 * the dialog when nothing changed or starts a DialogTask. While the task runs, the apply button
 * acts as a cancel button. The task updates the edited items, the matching entries of originalTabs
 * and their database rows, then either notifies the apply listener or restores the form and shows
 * a failure toast.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyLineView;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebTabAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shared state: color holds the current pick and is compared with originalColor, and the name
 * field is compared with originalName, to decide whether apply has any work to do; task and
 * colorDialog are non-null only while a write or the picker is active.
 */
public class DialogTabEdit extends MyDialogBottom {
    /**
     * Button ids for the color picker, matched by position to MainConst.quickFolderColors; the picker
     * loop reads 16 entries, so both arrays must hold at least 16.
     */
    public static final int[] mIds = new int[]{
            R.id.item_00, R.id.item_01, R.id.item_02, R.id.item_03,
            R.id.item_04, R.id.item_05, R.id.item_06, R.id.item_07,
            R.id.item_08, R.id.item_09, R.id.item_10, R.id.item_11,
            R.id.item_12, R.id.item_13, R.id.item_14, R.id.item_15
    };

    public Activity activity;
    public Context context;
    public DialogSetFull.DialogApplyListener applyListener;

    public List<WebTabAdapter.WebTabItem> originalTabs;
    public List<WebTabAdapter.WebTabItem> editedTabs;
    /**
     * Starting values kept so apply can tell whether the user changed anything.
     */
    public String originalName;
    public int originalColor;
    public int color;

    public MyDialogLinear mainLayout;
    public MyRoundImage iconView;
    public MyLineView iconAdd;
    public MyEditText nameText;
    public MyLineText applyView;
    public View iconNoti;
    /**
     * Set on the apply click and cleared at the end of the posted runnable, so repeated taps
     * before it runs start only one task.
     */
    public boolean applyBusy;

    public MyDialogBottom colorDialog;
    /**
     * Current write task; null when none is pending, which makes cancelOrDismiss close the dialog
     * directly.
     */
    public DialogTask task;

    /**
     * color and originalColor start equal, so pressing apply without picking a color and without
     * editing the name only closes the dialog.
     */
    public DialogTabEdit(MainActivity activity, List<WebTabAdapter.WebTabItem> originalTabs, List<WebTabAdapter.WebTabItem> editedTabs, String name, int currentColor, DialogSetFull.DialogApplyListener listener) {
        super(activity);

        this.activity = activity;
        context = getContext();
        applyListener = listener;
        this.originalTabs = originalTabs;
        this.editedTabs = editedTabs;
        originalName = name;
        color = currentColor;
        originalColor = currentColor;

        View dialogView = View.inflate(context, R.layout.dialog_edit_url, null);

        mainLayout = (MyDialogLinear) dialogView.findViewById(R.id.main_layout);
        iconView = (MyRoundImage) dialogView.findViewById(R.id.icon_view);
        iconAdd = (MyLineView) dialogView.findViewById(R.id.icon_add);
        nameText = (MyEditText) dialogView.findViewById(R.id.name_text);
        applyView = (MyLineText) dialogView.findViewById(R.id.apply_view);

        // The notice dot is shown only while the preference flag is set; the first tap on the icon
        // button clears it.
        if (PrefAlbum.mNotiQuick) {
            iconNoti = dialogView.findViewById(R.id.icon_noti);
            iconNoti.setVisibility(View.VISIBLE);
        }

        // The edit frame part of the layout is hidden; only the icon and name are edited here.
        dialogView.findViewById(R.id.edit_frame).setVisibility(View.GONE);

        if (MainApp.isDarkMode) {
            iconAdd.setBackgroundResource(R.drawable.selector_normal_dark);
            nameText.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            iconAdd.setBackgroundResource(R.drawable.selector_normal);
            nameText.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }

        if (MainApp.isDarkMode) {
            iconAdd.setLine(MainUtil.dpToPx(context, 1.0f), -328966);
        } else {
            iconAdd.setLineColor(-14784824);
        }
        iconAdd.setVisibility(View.VISIBLE);
        iconAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the picker is open is ignored because colorDialog is still
                // set.
                if (DialogTabEdit.this.activity == null || colorDialog != null) {
                    return;
                }

                dismissColorDialog();

                // Clearing the flag both in memory and through PrefSet keeps the dot from coming
                // back on later dialogs.
                if (PrefAlbum.mNotiQuick) {
                    PrefAlbum.mNotiQuick = false;
                    PrefSet.setBoolean(0, context, "mNotiQuick", false);
                }
                if (iconNoti != null) {
                    iconNoti.setVisibility(View.GONE);
                    iconNoti = null;
                }

                // No color set yet: preselect red
                int selectedColor = DialogTabEdit.this.color;
                if (selectedColor == 0x0) {
                    selectedColor = Color.RED;
                }

                View dialogContent = View.inflate(context, R.layout.dialog_quick_color, null);

                // Each of the 16 buttons is painted with its palette color, and its click stores
                // that color.
                MyButtonCheck[] colorButtons = new MyButtonCheck[16];
                for (int i = 0; i < colorButtons.length; i++) {
                    final int colorValue = MainConst.quickFolderColors[i];
                    colorButtons[i] = dialogContent.findViewById(mIds[i]);
                    colorButtons[i].setBgColor(colorValue, colorValue);
                    if (MainApp.isDarkMode) {
                        colorButtons[i].setIconTint(MainApp.darkCheckColor);
                    }
                    // Only the button whose color equals the current selection starts checked;
                    // with no color yet, red is checked if it is in quickFolderColors.
                    colorButtons[i].setChecked(selectedColor == colorValue, false);
                    colorButtons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissColorDialog();
                            if (iconView == null) {
                                return;
                            }
                            // The picked color is mapped to an icon resource for the preview, and
                            // color is updated so apply sees it differ from originalColor.
                            int drawableColor = DbBookQuick.getIconRes(colorValue);
                            iconView.setImageResource(drawableColor);
                            color = colorValue;
                        }
                    });
                }

                colorDialog = new MyDialogBottom(DialogTabEdit.this.activity);
                colorDialog.setContentView(dialogContent);
                // Dismissing the picker by any route clears colorDialog, so the icon button can
                // open it again.
                colorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissColorDialog();
                    }
                });
                colorDialog.show();
            }
        });

        // The preview starts from the color the dialog was given.
        iconView.setImageResource(DbBookQuick.getIconRes(color));

        nameText.setElineColor(-14784824);
        nameText.setText(originalName);
        nameText.setSelectAllOnFocus(true);

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyView == null) {
                    return;
                }
                // While the task runs the apply button acts as cancel
                if (applyView.isActivated()) {
                    cancelOrDismiss();
                    return;
                }

                // After the activated check, so a tap during a running task still reaches
                // cancelOrDismiss.
                if (applyBusy) {
                    return;
                }
                applyBusy = true;

                // The check and task start run in a posted runnable; applyBusy stays true until it
                // finishes.
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nameText != null) {
                            final String name = MainUtil.getInputText(nameText, true);

                            // Example: the name is left unchanged and no color is picked, so both
                            // values match and the dialog just closes with no database write;
                            // changing either one starts a task.
                            if (color == originalColor && MainUtil.isEqual(name, originalName)) {
                                dismiss();
                            } else {
                                List<WebTabAdapter.WebTabItem> tabs = DialogTabEdit.this.editedTabs;
                                int newColor = color;

                                // Any earlier task is cancelled before its field is replaced.
                                cancelTask(false);
                                task = new DialogTask(DialogTabEdit.this, tabs, name, newColor);
                                task.execute(new Void[0]);
                            }
                        }
                        applyBusy = false;
                    }
                });
            }
        });

        setContentView(dialogView);
    }

    /**
     * Back and outside-touch cancels go through cancelOrDismiss, so a running task is cancelled
     * instead of the dialog closing at once.
     */
    @Override
    public void cancel() {
        cancelOrDismiss();
    }

    /**
     * Only a task that has not finished is cancelled; cancelThread is passed on to the task's
     * cancel. The field is cleared in every case.
     */
    public final void cancelTask(boolean cancelThread) {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(cancelThread);
        }
        task = null;
    }

    /**
     * A null context means dismiss already ran, so a second call returns early. It cancels the
     * task, closes the picker, releases the views and drops every reference before closing the
     * dialog.
     */
    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        cancelTask(false);
        dismissColorDialog();
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (iconAdd != null) {
            iconAdd.release();
            iconAdd = null;
        }
        if (nameText != null) {
            nameText.release();
            nameText = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        activity = null;
        context = null;
        applyListener = null;
        originalTabs = null;
        editedTabs = null;
        originalName = null;
        iconNoti = null;

        super.dismiss();
    }

    /**
     * Safe to call when no picker exists; it only dismisses a showing picker and always clears the
     * field.
     */
    public final void dismissColorDialog() {
        if (colorDialog != null && colorDialog.isShowing()) {
            colorDialog.dismiss();
        }
        colorDialog = null;
    }

    /**
     * With no task running, it closes the dialog. Otherwise it shows a disabled "canceling" state
     * and cancels the task with cancelThread set; the task's onCancelled then dismisses the
     * dialog.
     */
    public final void cancelOrDismiss() {
        if (mainLayout == null || task == null) {
            dismiss();
            return;
        }
        mainLayout.setLoading(true);
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);

        cancelTask(true);
    }

    /**
     * Holds the dialog through a WeakReference and gives up quietly in each callback if the dialog
     * has been collected.
     */
    public static class DialogTask extends MyAsyncTask {
        public final WeakReference<DialogTabEdit> editRef;
        public List<WebTabAdapter.WebTabItem> items;
        public String groupName;
        public int groupColor;
        public boolean succeeded;

        /**
         * Puts the dialog into its busy state: outside touches no longer close it, the layout
         * shows loading, apply becomes cancel and the name field is locked. It relies on
         * mainLayout, applyView and nameText still being set.
         */
        public DialogTask(DialogTabEdit edit, List<WebTabAdapter.WebTabItem> tabs, String name, int color) {
            editRef = new WeakReference<>(edit);
            DialogTabEdit target = editRef.get();
            if (target == null) {
                return;
            }

            items = tabs;
            groupName = name;
            groupColor = color;

            target.setCanceledOnTouchOutside(false);
            target.mainLayout.setLoading(true);
            target.applyView.setActivated(true);
            target.applyView.setText(R.string.cancel);
            target.applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
            target.nameText.setEnabled(false);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (editRef == null) {
                return null;
            }
            DialogTabEdit edit = editRef.get();
            if (edit == null || cancelled) {
                return null;
            }
            if (items == null || items.isEmpty()) {
                return null;
            }

            // Store the new group name and color on each tab, its source item and its row
            final SQLiteDatabase db = DbBookTab.getInstance(edit.context).getWritableDatabase();
            for (WebTabAdapter.WebTabItem item : items) {
                if (item == null)
                    continue;

                // flatIndex picks the matching entry in originalTabs. Example: flatIndex 3 with
                // five original tabs updates originalTabs.get(3), while flatIndex 5 or -1 skips
                // the item and leaves it untouched.
                int tabIndex = item.flatIndex;
                WebTabAdapter.WebTabItem originalItem = null;

                if (edit.originalTabs != null && tabIndex >= 0 && tabIndex < edit.originalTabs.size()) {
                    originalItem = edit.originalTabs.get(tabIndex);
                }
                if (originalItem == null) {
                    continue;
                }

                item.title = groupName;
                item.color = groupColor;
                originalItem.title = groupName;
                originalItem.color = groupColor;

                ContentValues cv = new ContentValues();
                cv.put("_gname", groupName);
                cv.put("_color", Integer.valueOf(groupColor));
                // The row is matched by _rsv4 equal to the item's id, and its _gname and _color
                // columns are set to the new values.
                DbUtil.update(db, "DbBookTab2_table", cv, "_rsv4=?", new String[]{Long.toString(item.id)});
            }

            // Set after the loop no matter how many items were skipped or how many rows matched.
            succeeded = true;

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (editRef == null) {
                return;
            }
            DialogTabEdit edit = editRef.get();
            if (edit == null) {
                return;
            }
            // Clearing task first means a later cancel tap simply closes the dialog.
            edit.task = null;

            if (succeeded) {
                if (edit.applyListener != null)
                    edit.applyListener.onApply();
            } else {
                // On failure, each change made in the constructor is undone, so the user can edit
                // again or retry.
                edit.setCanceledOnTouchOutside(true);
                edit.mainLayout.setLoading(false);
                edit.applyView.setActivated(false);
                edit.applyView.setText(R.string.apply);
                edit.applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
                edit.nameText.setEnabled(true);
                MainUtil.showToast(edit.context, R.string.update_fail);
            }
        }

        @Override
        public final void onCancelled(Object result) {
            if (editRef == null) {
                return;
            }
            DialogTabEdit edit = editRef.get();
            if (edit == null) {
                return;
            }
            edit.task = null;
            edit.dismiss();
        }
    }
}
