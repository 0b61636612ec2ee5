/*
 * Bottom dialog where the user picks a file name and storage location for an image's JPG file, and
 * the created file's path is handed to a DownPageListener. The constructor themes the inflated
 * layout, shows the bitmap thumbnail, validates PrefPath.mUriDown against the storage list and
 * fills the name field through updateFileName. The path row opens a popup of storage paths or the
 * system directory picker, whose result returns through handleActivityResult. The keyboard action
 * and the save button both post saveFile, which validates the name, creates the file on a worker
 * thread and reports the path (or null) on the UI thread before dismissing. appliedName and
 * nameChanged keep user edits when the path changes, and applying blocks duplicate saves.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineLinear;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;

public class DialogDownEdit extends MyDialogBottom
{
    public static final int DEFAULT_STATE;
    static
    {
        DEFAULT_STATE = 0;
    }

    public MainActivity activity;
    public Context context;
    public MyLineFrame iconFrame;
    public MyRoundImage iconView;
    public TextView nameView;
    public MyRoundImage imageView;
    public MyLineLinear editFrame;
    public TextView existTitle;
    public MyEditText editText;
    public MyLineRelative pathView;
    public TextView pathInfo;
    public TextView applyView;
    public MyButtonImage playButton;

    public ArrayList<String> pathList;
    public PopupMenu pathMenu;
    public DialogPreview previewDialog;
    public Bitmap imageBitmap;
    public DialogDownPage.DownPageListener listener;

    /**
     * Carries the MainUri.createFile result from the worker thread to the UI-thread callback; it
     * is cleared once read.
     */
    public MainUri.UriItem resultItem;
    /**
     * The suggested base name, kept so that updateFileName(null) can apply it again after the path
     * changes.
     */
    public String fileName;
    /**
     * The text that updateFileName last put into editText; the text watcher compares against it to
     * tell user typing apart from setText calls.
     */
    public String appliedName;
    /**
     * Only ever set to true, once the user edits the name; from then on updateFileName keeps the
     * typed text.
     */
    public boolean nameChanged;
    /**
     * True while a save is posted or running; both save triggers check it to avoid queuing a
     * second save.
     */
    public boolean applying;
    /**
     * Passes the validated name from saveFile to its worker thread.
     */
    public String pendingName;

    public DialogDownEdit(MainActivity activity, String name, Bitmap image,
                          DialogDownPage.DownPageListener listener)
    {
        super(activity);

        this.activity = activity;
        context = getContext();
        this.listener = listener;

        View parentView = View.inflate(context, R.layout.dialog_down_url, null);
        TextView pathTitle = parentView.findViewById(R.id.path_title);
        iconFrame = parentView.findViewById(R.id.icon_frame);
        iconView = parentView.findViewById(R.id.icon_view);
        nameView = parentView.findViewById(R.id.name_view);
        imageView = parentView.findViewById(R.id.image_view);
        editFrame = parentView.findViewById(R.id.edit_frame);
        existTitle = parentView.findViewById(R.id.exist_title);
        editText = parentView.findViewById(R.id.edit_text);
        pathView = parentView.findViewById(R.id.path_view);
        pathInfo = parentView.findViewById(R.id.path_info);
        applyView = parentView.findViewById(R.id.apply_view);
        parentView.findViewById(R.id.item_frame).setVisibility(View.VISIBLE);
        playButton = parentView.findViewById(R.id.item_play);
        playButton.setVisibility(View.VISIBLE);

        if (MainApp.isDarkMode) {
            ((TextView) parentView.findViewById(R.id.edit_title)).setTextColor(-6184543);
            pathTitle.setTextColor(-6184543);
            existTitle.setBackgroundColor(-12632257);
            existTitle.setTextColor(-2434342);
            nameView.setTextColor(-328966);
            editText.setTextColor(-328966);
            pathInfo.setTextColor(-328966);
            pathView.setBackgroundResource(R.drawable.selector_normal_dark);
            playButton.setImageResource(R.drawable.baseline_play_arrow_dark_24);
            playButton.setBgNorColor(-11513776);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        }
        else {
            ((TextView) parentView.findViewById(R.id.edit_title)).setTextColor(-10395295);
            pathTitle.setTextColor(-10395295);
            existTitle.setBackgroundColor(-855310);
            existTitle.setTextColor(ContextCompat.getColor(context, R.color.text_sub));
            nameView.setTextColor(Color.BLACK);
            editText.setTextColor(Color.BLACK);
            pathInfo.setTextColor(Color.BLACK);
            pathView.setBackgroundResource(R.drawable.selector_normal);
            playButton.setImageResource(R.drawable.baseline_play_arrow_black_24);
            playButton.setBgNorColor(-855310);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }
        pathTitle.setText(R.string.save_location);
        applyView.setText(R.string.save);
        // A valid bitmap replaces the placeholder icon and the name with the image thumbnail;
        // otherwise a placeholder icon is drawn.
        if (iconView != null) {
            if (MainUtil.isBitmapValid(image)) {
                imageBitmap = image;
                imageView.setImageBitmap(image);
                imageView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
            }
            else {
                iconView.setIcon(-855310, R.drawable.outline_image_black_24);
            }
        }
        nameView.setText(name);
        pathList = MainUri.getStorageList(context);
        // The stored path is checked against the current storage list before naming, because
        // updateFileName reads PrefPath.mUriDown.
        PrefPath.mUriDown = MainUri.checkPath(context, PrefPath.mUriDown, pathList);
        // The suggestion is built by MainUtil.getLimitName from the page name, and ".jpg" is
        // appended; updateFileName stores it as fileName.
        updateFileName(MainUtil.getLimitName(186, name, "Capture") + ".jpg");
        MainUtil.initEditText(editText, false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (nameChanged) {
                    return;
                }
                if (editable == null) {
                    return;
                }
                // updateFileName's own setText also fires this watcher. Because appliedName is
                // assigned before setText, those programmatic changes match and do not mark the
                // name as changed.
                if (!MainUtil.isEqualText(appliedName, editable.toString())) {
                    nameChanged = true;
                }
            }
        });
        editText.setOnEditorActionListener((view, actionId, event) -> {
            if (editText == null) {
                return true;
            }
            // ignore repeated actions while a save is queued
            if (applying) {
                return true;
            }
            applying = true;
            // The save is deferred to the next UI-loop turn. applying is cleared just before
            // saveFile runs, and saveFile sets it again once the input passes validation.
            editText.post(() -> {
                applying = false;
                saveFile(DialogDownEdit.this);
            });
            return true;
        });
        pathView.setOnClickListener(view -> {
            // With no storage entries, the path row goes straight to the directory picker.
            if (pathList == null || pathList.isEmpty()) {
                MainUtil.openDirPicker(this.activity, PrefPath.mUriDown);
                return;
            }
            // Taps are ignored while a path menu is already open; the menu's dismiss listener
            // clears it again.
            if (pathMenu != null) {
                return;
            }
            if (pathMenu != null) {
                pathMenu.dismiss();
                pathMenu = null;
            }
            if (this.activity == null || view == null) {
                return;
            }
            if (MainApp.isDarkMode) {
                pathMenu = new PopupMenu(
                        new ContextThemeWrapper(this.activity, R.style.MenuThemeDark), view);
            }
            else {
                pathMenu = new PopupMenu(this.activity, view);
            }
            Menu menu = pathMenu.getMenu();
            // Menu item ids equal the pathList indices, so the click handler maps an id straight
            // back to a path. With 2 paths the ids are 0 and 1, and the picker item gets id 2.
            int itemIdx = 0;
            for (String path : pathList) {
                menu.add(0, itemIdx, 0, MainUri.getPathLabel(context, path));
                itemIdx++;
            }
            // last item opens the system directory picker
            menu.add(0, itemIdx, 0, R.string.direct_select);
            pathMenu.setOnMenuItemClickListener(item -> {
                int order = item.getItemId();
                // An id at or past the list size is the picker item, and it also covers a list
                // that has since been cleared.
                if (pathList == null || order >= pathList.size()) {
                    MainUtil.openDirPicker(this.activity, PrefPath.mUriDown);
                    return true;
                }
                String path = pathList.get(order);
                if (TextUtils.isEmpty(path)) {
                    return true;
                }
                // Choosing the current path does nothing. A new path is stored in preferences, and
                // the name is refreshed while keeping fileName.
                if (!path.equals(PrefPath.mUriDown)) {
                    PrefPath.mUriDown = path;
                    PrefSet.setString(6, context, "mUriDown", path);
                    updateFileName(null);
                }
                return true;
            });
            pathMenu.setOnDismissListener(popupMenu -> {
                if (pathMenu != null) {
                    pathMenu.dismiss();
                    pathMenu = null;
                }
            });
            pathMenu.show();
        });
        playButton.setOnClickListener(view -> {
            // Only one preview can be open at a time; the preview's dismiss listener clears
            // previewDialog so another one can be opened.
            if (this.activity == null || previewDialog != null) {
                return;
            }
            hidePreview();
            if (!MainUtil.isBitmapValid(imageBitmap)) {
                MainUtil.showToast(context, R.string.image_fail);
                return;
            }
            previewDialog = new DialogPreview(this.activity, null, null, imageBitmap, "image/*", null);
            previewDialog.setOnDismissListener(dialogInterface -> hidePreview());
            previewDialog.show();
        });
        applyView.setOnClickListener(view -> {
            if (applyView == null) {
                return;
            }
            if (applying) {
                return;
            }
            applying = true;
            applyView.post(() -> {
                applying = false;
                saveFile(DialogDownEdit.this);
            });
        });
        // The icon is hidden only when in landscape on a small screen (see updateIconVisible).
        updateIconVisible(MainUtil.isLandscape(context));
        setContentView(parentView);
    }

    /**
     * Static helper working on the given dialog. Checks run in order: a directory is selected, the
     * name is not empty, the byte length, the .jpg extension, then MainUtil.getValidName.
     */
    public static void saveFile(DialogDownEdit dialog)
    {
        if (dialog.context == null || dialog.editText == null) {
            return;
        }
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            MainUtil.showToast(dialog.context, R.string.select_dir);
            return;
        }
        String value = MainUtil.getInputText(dialog.editText, true);
        if (TextUtils.isEmpty(value)) {
            MainUtil.showToast(dialog.context, R.string.input_name);
            return;
        }
        // Length is counted in bytes of the platform default charset (UTF-8 on Android), so
        // multi-byte characters count more: 70 three-byte characters make 210 bytes and are
        // rejected.
        byte[] lengthCheck = value.getBytes();
        if (lengthCheck != null && lengthCheck.length > 200) {
            MainUtil.showToast(dialog.context, R.string.long_name);
            return;
        }
        // An empty result after forcing the .jpg extension is reported as a missing name.
        value = MainUtil.getNameWithExt(value, ".jpg");
        if (TextUtils.isEmpty(value)) {
            MainUtil.showToast(dialog.context, R.string.input_name);
            return;
        }
        value = MainUtil.getValidName(value);
        InputMethodManager manager = (InputMethodManager) dialog.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(dialog.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        dialog.pendingName = value;
        // applying stays true from here on, so further button or keyboard saves are ignored while
        // the file is created and the dialog closes.
        dialog.applying = true;
        new Thread() {
            @Override
            public void run() {
                // The worker takes the pending name and clears it right away.
                final String fileName = dialog.pendingName;
                dialog.pendingName = null;
                // A file is created only when a listener exists to receive its path.
                if (dialog.listener != null) {
                    dialog.resultItem = MainUri.createFile(dialog.context, PrefPath.mUriDown, null, fileName);
                }
                // If the dialog was dismissed in the meantime, editText is null and no callback is
                // posted.
                if (dialog.editText == null) {
                    return;
                }
                // The listener call and dismiss run on the UI thread through the edit field's
                // handler.
                dialog.editText.post(() -> {
                    MainUri.UriItem item = dialog.resultItem;
                    dialog.resultItem = null;
                    DialogDownPage.DownPageListener listener = dialog.listener;
                    if (listener != null) {
                        // A null path tells the listener that creating the file failed.
                        if (item != null) {
                            listener.onPageSave(null,
                                    item.path);
                        }
                        else {
                            listener.onPageSave(null,
                                    null);
                        }
                    }
                    dialog.dismiss();
                });
            }
        }.start();
    }

    @Override
    public final void dismiss()
    {
        // A null context means dismiss already ran; the preview, menu and custom views are then
        // released before their references are cleared.
        if (context == null) {
            return;
        }
        hidePreview();
        if (pathMenu != null) {
            pathMenu.dismiss();
            pathMenu = null;
        }
        if (iconFrame != null) {
            iconFrame.release();
            iconFrame = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (imageView != null) {
            imageView.release();
            imageView = null;
        }
        if (editFrame != null) {
            editFrame.release();
            editFrame = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (pathView != null) {
            pathView.release();
            pathView = null;
        }
        if (playButton != null) {
            playButton.release();
            playButton = null;
        }
        activity = null;
        context = null;
        nameView = null;
        existTitle = null;
        pathInfo = null;
        applyView = null;
        listener = null;
        fileName = null;
        appliedName = null;
        imageBitmap = null;
        pathList = null;

        super.dismiss();
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Other request codes return false so the caller can offer them to other handlers.
        // Cancelled or data-less results are consumed silently.
        if (requestCode != 18) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return true;
        }
        Uri treeUri = intent.getData();
        if (treeUri == null) {
            MainUtil.showToast(context, R.string.invalid_path);
            return true;
        }
        // The tree Uri becomes a path string, which is stored the same way as a choice from the
        // path menu.
        String path = MainUri.getUriPath(treeUri);
        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(context, R.string.invalid_path);
            return true;
        }
        if (!path.equals(PrefPath.mUriDown)) {
            PrefPath.mUriDown = path;
            PrefSet.setString(6, context, "mUriDown", path);
            updateFileName(null);
        }
        // Persistent permission is taken even when the chosen path is unchanged.
        MainUtil.takePersistPermission(context, intent, treeUri);
        return true;
    }

    /**
     * The reference is always cleared, even when the preview is no longer showing, so the play
     * button can open a new one.
     */
    public final void hidePreview()
    {
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        previewDialog = null;
    }

    /**
     * The flag stays true only when the caller passes true and MainUtil reports a small screen;
     * the open preview's height follows the same flag.
     */
    public final void updateIconVisible(boolean hideIcon)
    {
        if (hideIcon) {
            hideIcon = MainUtil.isSmallScreen(context);
        }
        if (iconFrame != null) {
            iconFrame.setVisibility(hideIcon ? View.GONE : View.VISIBLE);
        }
        if (previewDialog != null) {
            previewDialog.updateHeight(hideIcon);
        }
    }

    /**
     * A null or empty argument keeps the previous fileName. After a user edit, the current field
     * text is used instead of fileName.
     */
    public final void updateFileName(String rawFileName)
    {
        if (editText == null) {
            return;
        }
        if (!TextUtils.isEmpty(rawFileName)) {
            fileName = rawFileName;
        }
        // keep what the user typed once the name was edited
        String setName = nameChanged ? MainUtil.getInputText(editText, true) : fileName;
        setName = MainUtil.getValidName(setName);
        // With no directory selected, the name is shown without the .jpg step and the path label
        // shows "not selected" in a warning colour.
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            appliedName = setName;
            editText.setText(setName);
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(-769226);
            editFrame.setDrawLine(true);
            existTitle.setVisibility(View.GONE);
            return;
        }
        pathInfo.setText(MainUri.getPathLabel(context, PrefPath.mUriDown));
        pathInfo.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        // An empty name is set as it is, without adding an extension.
        if (TextUtils.isEmpty(setName)) {
            appliedName = setName;
            editText.setText(setName);
            editFrame.setDrawLine(true);
            existTitle.setVisibility(View.GONE);
            return;
        }
        setName = MainUtil.getNameWithExt(setName, ".jpg");
        editFrame.setDrawLine(true);
        existTitle.setVisibility(View.GONE);
        appliedName = setName;
        editText.setText(setName);
    }
}
