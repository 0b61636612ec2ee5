/*
 * Runs a bottom-sheet dialog that downloads a list of image URLs into a chosen storage location,
 * showing the list size and a Glide preview of the first URL. The user can enter an optional
 * sub-directory and an optional base file name, and pick the location from a popup of storage
 * paths or the system directory picker. Apply, or the editor action in either field, goes through
 * startDownload. It validates the input, turns the apply button into a cancel button and posts a
 * DialogTask. The task builds one download item per URL on a background thread, hands them to
 * MainApp, then dismisses the dialog. The location lives in the static PrefPath.mUriDown. The host
 * activity must forward picker results to onActivityResult for a picked directory to take effect.
 */
package com.mycompany.app.dialog;

import android.graphics.Color;
import util.StringUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainParceImage;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUriDoc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyRoundImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogDownList extends MyDialogBottom
{
    public MainActivity mActivity;
    public Context mContext;

    /**
     * Index of the list entry used for the preview icon; the constructor reads this entry
     * unconditionally, so the list passed in must not be empty or list.get throws
     * IndexOutOfBoundsException.
     */
    public static final int defaultIndex = 0;
    public MyDialogLinear mMainLayout;
    public PopupMenu mPopupMenu;
    public DialogSetFull.DialogApplyListener mApplyListener;

    /**
     * URL of the page the images came from; it is sent with network image URLs when loading the
     * preview and stored as the referer of every download item.
     */
    public String pageUrl;
    public TextView nameView;
    public TextView itemInfoView;
    public TextView editTitleView;
    public MyEditText editText;
    public FrameLayout pageView1;
    public MyButtonText pageText1;
    public MyLineFrame fileEditView;
    public TextView fileEditTitle;
    public MyEditText fileEditText;
    public FrameLayout pageView2;
    public MyButtonText pageText2;
    public FrameLayout pathView;
    public TextView pathTitle;
    public TextView pathInfo;
    public TextView applyView;

    /**
     * Cleaned form of the display name, from getValidName with fallback "Image". The sub-directory
     * shortcut copies it whole, and the file-name shortcut copies only its first word.
     */
    public String defaultName;
    /**
     * Storage locations from MainUri.getStorageList; popup item ids are indexes into this list, so
     * it must not change while the popup is open.
     */
    public ArrayList<String> dirList;
    public MyRoundImage mIconView;
    public GlideRequests glideRequests;

    /**
     * Task currently preparing downloads; onCancelRequest uses a non-null value to decide between
     * cancelling the task and closing at once, and the task clears it when it ends.
     */
    public DialogTask mDialogTask;
    /**
     * Re-entry guard shared by the apply button and both editor actions. It is set before a start
     * is posted and cleared after startDownload returns, so repeated taps in between are dropped.
     */
    public boolean clickLocked;

    /**
     * Builds the whole UI immediately: inflates the layout, applies theme colors, starts the
     * preview load, validates the saved download location and wires every listener. The list must
     * hold at least one URL.
     */
    public DialogDownList(MainActivity activity, String name, List<String> list, String url,
                          DialogSetFull.DialogApplyListener dialogApplyListener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mApplyListener = dialogApplyListener;
        pageUrl = url;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_down_list, null);
        mMainLayout = view.findViewById(R.id.main_layout);
        mIconView = view.findViewById(R.id.icon_view);
        nameView = view.findViewById(R.id.name_view);
        itemInfoView = view.findViewById(R.id.item_info);
        editTitleView = view.findViewById(R.id.edit_title);
        editText = view.findViewById(R.id.edit_text);
        pageView1 = view.findViewById(R.id.page_view_1);
        pageText1 = view.findViewById(R.id.page_text_1);
        fileEditView = view.findViewById(R.id.file_edit_view);
        fileEditTitle = view.findViewById(R.id.file_edit_title);
        fileEditText = view.findViewById(R.id.file_edit_text);
        pageView2 = view.findViewById(R.id.page_view_2);
        pageText2 = view.findViewById(R.id.page_text_2);
        pathView = view.findViewById(R.id.path_view);
        pathTitle = view.findViewById(R.id.path_title);
        pathInfo = view.findViewById(R.id.path_info);
        applyView = view.findViewById(R.id.apply_view);

        editTitleView.setText(R.string.sub_dir);
        pathTitle.setText(R.string.down_location);
        applyView.setText(R.string.download);

        fileEditView.setVisibility(View.VISIBLE);

        if (MainApp.isDarkMode) {
            ((TextView) view.findViewById(R.id.item_title))
                    .setTextColor(-328966);
            editTitleView.setTextColor(-6184543);
            fileEditTitle.setTextColor(-6184543);
            pathTitle.setTextColor(-6184543);
            nameView.setTextColor(-328966);
            itemInfoView.setTextColor(-328966);
            editText.setTextColor(-328966);
            pageText1.setTextColor(-328966);
            pageText1.setButtonColors(-328966, MainApp.buttonBgColor);
            fileEditText.setTextColor(-328966);
            pageText2.setTextColor(-328966);
            pageText2.setButtonColors(-328966, MainApp.buttonBgColor);
            pathView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            pageText1.setTextColor(Color.BLACK);
            pageText1.setButtonColors(Color.BLACK, MainApp.buttonBgColor);
            pageText2.setTextColor(Color.BLACK);
            pageText2.setButtonColors(Color.BLACK, MainApp.buttonBgColor);
        }

        // The info line shows only the number of URLs, e.g. "3" for three images.
        itemInfoView.setText(String.valueOf(list.size()));
        final String showUrl = list.get(defaultIndex);
        if (mIconView != null) {
            mIconView.setIcon(-855310, R.drawable.outline_image_black_24);
            if (glideRequests == null) {
                glideRequests = GlideApp.with(mActivity);
            }

            // vector images are drawn as pictures
            if (Compress.isSvg(MainUtil.getMimeType(showUrl, null, null))) {
                // Network URLs are wrapped by MainUtil.getGlideUrl together with pageUrl; any
                // other string, such as a local path or content URI, is handed to Glide as is.
                if (URLUtil.isNetworkUrl(showUrl)) {
                    glideRequests.as(PictureDrawable.class)
                            .load(MainUtil.getGlideUrl(showUrl, pageUrl))
                            .listener(new GlidePictureListener(this))
                            .into(mIconView);
                } else {
                    glideRequests.as(PictureDrawable.class)
                            .load(showUrl)
                            .listener(new GlidePictureListener(this))
                            .into(mIconView);
                }
            } else {
                if (URLUtil.isNetworkUrl(showUrl)) {
                    glideRequests.load(MainUtil.getGlideUrl(showUrl, pageUrl))
                            .listener(new GlideImageListener(this))
                            .into(mIconView);
                } else {
                    glideRequests.load(showUrl)
                            .listener(new GlideImageListener(this))
                            .into(mIconView);
                }
            }
        }

        nameView.setText(name);
        // The numeric argument is passed through unchanged to getValidName, and "Image" is its
        // fallback when the name yields nothing usable.
        defaultName = MainUtil.getValidName(170, name, "Image");
        dirList = MainUri.getStorageList(mContext);
        // The saved location is checked against the current storage list and written back, so a
        // stale value can be replaced before the label is built; an empty result shows "not
        // selected" and later makes startDownload ask for a directory.
        PrefPath.mUriDown = MainUri.checkPath(mContext, PrefPath.mUriDown, dirList);
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(-769226);
        } else {
            pathInfo.setText(MainUri.getPathLabel(mContext, PrefPath.mUriDown));
            pathInfo.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
        }
        pageView1.setVisibility(View.VISIBLE);
        pageView2.setVisibility(View.VISIBLE);

        editText.setHint(R.string.not_used);
        fileEditText.setHint(R.string.real_name);
        editText.setElineColor(-14784824);
        fileEditText.setElineColor(-2434342);
        editText.setSelectAllOnFocus(true);
        // The two fields swap their underline colors so the focused one carries the first color;
        // the same swap is done when a shortcut button or a length error moves attention to a
        // field.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || editText == null) {
                    return;
                }
                editText.setElineColor(-14784824);
                fileEditText.setElineColor(-2434342);
            }
        });
        // The "use default name" shortcut is shown only while the sub-directory field is empty and
        // is hidden once anything is typed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (pageView1 == null) {
                    return;
                }
                if (TextUtils.isEmpty(arg0)) {
                    pageView1.setVisibility(View.VISIBLE);
                } else {
                    pageView1.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
        });
        // The keyboard action in this field starts the download directly, the same as pressing
        // apply.
        editText.setOnEditorActionListener(new NameEditorActionListener(this, list));
        // Fills the sub-directory field with the full default name; the text watcher then hides
        // this shortcut because the field is no longer empty.
        pageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText == null) {
                    return;
                }
                editText.setText(defaultName);
                editText.setElineColor(-14784824);
                fileEditText.setElineColor(-2434342);
                editText.requestFocus();
            }
        });

        fileEditText.setSelectAllOnFocus(true);
        fileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || editText == null) {
                    return;
                }
                editText.setElineColor(-2434342);
                fileEditText.setElineColor(-14784824);
            }
        });
        fileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (pageView2 == null) {
                    return;
                }
                if (TextUtils.isEmpty(arg0)) {
                    pageView2.setVisibility(View.VISIBLE);
                } else {
                    pageView2.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
        });
        fileEditText.setOnEditorActionListener(new PathEditorActionListener(this, list));
        // Fills the file-name field with the first word of the default name, e.g. "Holiday photos
        // 2" gives "Holiday". A name without a space, or one starting with a space, is copied
        // whole.
        pageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText == null) {
                    return;
                }
                if (pageView2 != null && !TextUtils.isEmpty(defaultName)) {
                    String name = defaultName;
                    int pos = name.indexOf(" ");
                    if (pos > 0 && pos < name.length()) {
                        name = name.substring(0, pos);
                        if (!TextUtils.isEmpty(name)) {
                            name = name.trim();
                        }
                    }
                    fileEditText.setText(name);
                    if (TextUtils.isEmpty(name)) {
                        pageView2.setVisibility(View.VISIBLE);
                    } else {
                        pageView2.setVisibility(View.GONE);
                    }
                }
                editText.setElineColor(-2434342);
                fileEditText.setElineColor(-14784824);
                fileEditText.requestFocus();
            }
        });

        // Shows storage choices, or goes straight to the directory picker when no storage list was
        // found.
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dirList == null || dirList.isEmpty()) {
                    MainUtil.pickDirectory(mActivity, PrefPath.mUriDown);
                    return;
                }

                // An open popup is left alone, so a second tap cannot stack another menu; the
                // field is cleared again by the dismiss listener.
                if (mPopupMenu != null) {
                    return;
                }
                if (mPopupMenu != null) {
                    mPopupMenu.dismiss();
                    mPopupMenu = null;
                }
                if (mActivity == null || v == null) {
                    return;
                }

                if (MainApp.isDarkMode) {
                    mPopupMenu = new PopupMenu(new ContextThemeWrapper(mActivity, R.style.MenuThemeDark), v);
                } else {
                    mPopupMenu = new PopupMenu(mActivity, v);
                }

                Menu menu = mPopupMenu.getMenu();
                // Menu item ids equal the index in dirList. With two storage entries, ids 0 and 1
                // are paths and id 2 is the "direct select" item added after the loop.
                int order = 0;
                for (String path : dirList) {
                    menu.add(Menu.NONE, order, Menu.NONE, MainUri.getPathLabel(mContext, path));
                    ++order;
                }
                menu.add(Menu.NONE, order, Menu.NONE, R.string.direct_select);
                mPopupMenu.setOnMenuItemClickListener(new PopupItemClickListener(DialogDownList.this));
                mPopupMenu.setOnDismissListener(new PopupDismissListener(DialogDownList.this));
                mPopupMenu.show();
            }
        });

        // The apply listener and both editor listeners hold the same list instance that was used
        // for the preview.
        applyView.setOnClickListener(new ApplyClickListener(this, list));
        setContentView(view);
    }

    /**
     * Handles a popup choice: an id at or beyond the list size opens the directory picker;
     * otherwise the chosen path becomes the download location.
     */
    private static class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener
    {
        private final DialogDownList dialog;

        PopupItemClickListener(DialogDownList dialogDownList)
        {
            dialog = dialogDownList;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            int order = item.getItemId();
            if (dialog.dirList == null || order >= dialog.dirList.size()) {
                MainUtil.pickDirectory(dialog.mActivity, PrefPath.mUriDown);
                return true;
            }

            String path = dialog.dirList.get(order);
            if (TextUtils.isEmpty(path)) {
                return true;
            }
            // Only a changed path is persisted and relabelled; choosing the current location does
            // nothing. The path label resets any "not selected" color back to the normal text
            // color.
            if (!path.equals(PrefPath.mUriDown)) {
                PrefPath.mUriDown = path;
                PrefSet.setString(6, dialog.mContext, "mUriDown", PrefPath.mUriDown);
                if (dialog.pathInfo != null) {
                    dialog.pathInfo.setText(MainUri.getPathLabel(dialog.mContext, PrefPath.mUriDown));
                    dialog.pathInfo.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                }
            }
            return true;
        }
    }

    /**
     * Clears the dialog's popup reference when the menu closes by any means, which lets the path
     * view open a new one.
     */
    private static class PopupDismissListener implements PopupMenu.OnDismissListener
    {
        private final DialogDownList dialog;

        PopupDismissListener(DialogDownList dialogDownList)
        {
            dialog = dialogDownList;
        }

        @Override
        public void onDismiss(PopupMenu menu)
        {
            if (dialog.mPopupMenu != null) {
                dialog.mPopupMenu.dismiss();
                dialog.mPopupMenu = null;
            }
        }
    }

    /**
     * Editor action for the sub-directory field. It always returns true, consuming the action, and
     * defers startDownload to a posted runnable while clickLocked blocks duplicates.
     */
    private static class NameEditorActionListener implements TextView.OnEditorActionListener
    {
        private final DialogDownList dialog;
        private final List items;

        NameEditorActionListener(DialogDownList dialogDownList, List list)
        {
            dialog = dialogDownList;
            items = list;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (dialog.editText == null) {
                return true;
            }
            if (dialog.clickLocked) {
                return true;
            }
            dialog.clickLocked = true;
            dialog.editText.post(new NameEditorRunnable(this));
            return true;
        }
    }

    /**
     * Runs the deferred start and then releases clickLocked; the lock is released even when
     * startDownload returns early on bad input, so the user can retry.
     */
    private static class NameEditorRunnable implements Runnable
    {
        private final NameEditorActionListener listener;

        NameEditorRunnable(NameEditorActionListener nameEditorActionListener)
        {
            listener = nameEditorActionListener;
        }

        @Override
        public void run()
        {
            startDownload(listener.dialog, listener.items);
            listener.dialog.clickLocked = false;
        }
    }

    /**
     * Editor action for the file-name field; it works the same way as NameEditorActionListener but
     * posts on fileEditText.
     */
    private static class PathEditorActionListener implements TextView.OnEditorActionListener
    {
        private final DialogDownList dialog;
        private final List items;

        PathEditorActionListener(DialogDownList dialogDownList, List list)
        {
            dialog = dialogDownList;
            items = list;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (dialog.fileEditText == null) {
                return true;
            }
            if (dialog.clickLocked) {
                return true;
            }
            dialog.clickLocked = true;
            dialog.fileEditText.post(new PathEditorRunnable(this));
            return true;
        }
    }

    /**
     * Deferred start for the file-name field's editor action; it releases clickLocked afterwards,
     * exactly as NameEditorRunnable does.
     */
    private static class PathEditorRunnable implements Runnable
    {
        private final PathEditorActionListener listener;

        PathEditorRunnable(PathEditorActionListener pathEditorActionListener)
        {
            listener = pathEditorActionListener;
        }

        @Override
        public void run()
        {
            startDownload(listener.dialog, listener.items);
            listener.dialog.clickLocked = false;
        }
    }

    /**
     * Preview listener for bitmap images: on failure it puts the placeholder icon back.
     */
    private static class GlideImageListener implements RequestListener<Drawable>
    {
        private final DialogDownList dialog;

        GlideImageListener(DialogDownList dialogDownList)
        {
            dialog = dialogDownList;
        }

        /**
         * Returning true tells Glide the failure is handled, so Glide does not apply its own error
         * handling to the target.
         */
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
        {
            if (dialog.mIconView == null) {
                return true;
            }
            dialog.mIconView.setIcon(-855310, R.drawable.outline_image_black_24);
            return true;
        }

        /**
         * Returning false lets Glide place the loaded drawable into the icon view itself.
         */
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Preview listener for SVG previews loaded as PictureDrawable. It switches the icon view to a
     * software layer when the picture arrives and back to no layer with the placeholder icon on
     * failure.
     */
    private static class GlidePictureListener implements RequestListener<PictureDrawable>
    {
        private final DialogDownList dialog;

        GlidePictureListener(DialogDownList dialogDownList)
        {
            dialog = dialogDownList;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource)
        {
            if (dialog.mIconView == null) {
                return true;
            }
            dialog.mIconView.setLayerType(View.LAYER_TYPE_NONE, null);
            dialog.mIconView.setIcon(-855310, R.drawable.outline_image_black_24);
            return true;
        }

        /**
         * Returning false in both branches leaves Glide to set the picture on the view; the layer
         * change happens first so the view is ready when the drawable is set.
         */
        @Override
        public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource)
        {
            if (dialog.mIconView == null) {
                return false;
            }
            dialog.mIconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return false;
        }
    }

    /**
     * Apply button handler with two roles: once startDownload has activated the button it acts as
     * cancel, otherwise it queues a start.
     */
    private static class ApplyClickListener implements View.OnClickListener
    {
        private final DialogDownList dialog;
        private final List items;

        ApplyClickListener(DialogDownList dialogDownList, List list)
        {
            dialog = dialogDownList;
            items = list;
        }

        @Override
        public void onClick(View v)
        {
            if (dialog.applyView == null) {
                return;
            }
            // The activated state is set in startDownload when the button text becomes "cancel",
            // so a tap at that point requests cancellation instead of a second download.
            if (dialog.applyView.isActivated()) {
                dialog.onCancelRequest();
                return;
            }
            if (dialog.clickLocked) {
                return;
            }
            dialog.clickLocked = true;
            dialog.applyView.post(new ApplyRunnable(this));
        }
    }

    /**
     * Deferred start for the apply button; like the editor runnables, it releases clickLocked
     * after startDownload finishes.
     */
    private static class ApplyRunnable implements Runnable
    {
        private final ApplyClickListener listener;

        ApplyRunnable(ApplyClickListener applyClickListener)
        {
            listener = applyClickListener;
        }

        @Override
        public void run()
        {
            startDownload(listener.dialog, listener.items);
            listener.dialog.clickLocked = false;
        }
    }

    /**
     * Validates the dialog input and, if everything passes, switches the UI into the downloading
     * state and posts creation of the background task. It returns early and changes nothing if the
     * list is empty, the dialog was already dismissed, no location is set, or a field is too long.
     */
    public static void startDownload(DialogDownList dialog, List list)
    {
        if (list == null || list.isEmpty() || dialog.mContext == null || dialog.editText == null) {
            return;
        }
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            MainUtil.showToast(dialog.mContext, R.string.select_dir);
            return;
        }

        // An empty sub-directory means files go straight into the chosen location; a non-empty one
        // is checked for length and then passed through cleanFileName.
        String dir = MainUtil.getEditString(dialog.editText, true);
        if (!TextUtils.isEmpty(dir)) {
            byte[] byteArr = dir.getBytes();
            // Length is measured in bytes from String.getBytes, not characters, so text with
            // multi-byte characters hits the 200 limit sooner. The offending field gets the focus
            // color so the toast points at it.
            if (byteArr != null && byteArr.length > 200) {
                dialog.editText.setElineColor(-14784824);
                dialog.fileEditText.setElineColor(-2434342);
                MainUtil.showToast(dialog.mContext, R.string.long_name);
                return;
            }
            dir = MainUtil.cleanFileName(dir);
        }

        // An empty file name makes the task derive each name from its URL; a non-empty one becomes
        // the numbered prefix for every file.
        String name = MainUtil.getEditString(dialog.fileEditText, true);
        if (!TextUtils.isEmpty(name)) {
            byte[] byteArr = name.getBytes();
            if (byteArr != null && byteArr.length > 200) {
                dialog.editText.setElineColor(-2434342);
                dialog.fileEditText.setElineColor(-14784824);
                MainUtil.showToast(dialog.mContext, R.string.long_name);
                return;
            }
            name = MainUtil.cleanFileName(name);
        }

        // The keyboard is hidden before the dialog switches to the busy state.
        InputMethodManager imm = (InputMethodManager) dialog.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The caller's apply listener is notified before the task starts, and it is notified even
        // if the dialog is dismissed during the call.
        if (dialog.mApplyListener != null) {
            dialog.mApplyListener.onApply();
        }
        if (dialog.applyView == null) {
            return;
        }
        // Touches outside no longer close the dialog while work is pending, and the button now
        // reads "cancel" and routes taps to onCancelRequest.
        dialog.setCanceledOnTouchOutside(false);
        dialog.applyView.setActivated(true);
        dialog.applyView.setText(R.string.cancel);
        dialog.applyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);

        // Any earlier task is cancelled and forgotten before the new one is posted, so mDialogTask
        // never refers to two tasks.
        dialog.cancelTask(false);
        if (dialog.applyView == null) {
            return;
        }
        // Task creation is posted rather than run inline so the button's new state is applied
        // before the task blocks touches on the layout.
        dialog.applyView.post(new StartTaskRunnable(dialog, dir, name, list));
    }

    /**
     * Carries the values from startDownload to DialogTask. Its fields named name and path hold the
     * sub-directory and the file name, in that order, and are passed on in that same order.
     */
    private static class StartTaskRunnable implements Runnable
    {
        private final DialogDownList dialog;
        private final String name;
        private final String path;
        private final List items;

        StartTaskRunnable(DialogDownList dialogDownList, String subDir, String fileName, List list)
        {
            dialog = dialogDownList;
            name = subDir;
            path = fileName;
            items = list;
        }

        @Override
        public void run()
        {
            dialog.mDialogTask = new DialogTask(dialog, name, path, items);
            dialog.mDialogTask.execute();
        }
    }

    /**
     * Background task that turns the URL list into download items and passes them to MainApp. It
     * holds the dialog only weakly, and both completion and cancellation clear mDialogTask and
     * dismiss the dialog.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void>
    {
        public final WeakReference<DialogDownList> mWeakDialog;
        public String subDir;
        public String fileName;
        public List<String> items;

        public DialogTask(DialogDownList dialog, String subDir, String fileName, List list)
        {
            mWeakDialog = new WeakReference<>(dialog);
            DialogDownList dialogDownList = mWeakDialog.get();
            if (dialogDownList == null) {
                return;
            }

            this.subDir = subDir;
            this.fileName = fileName;
            items = list;
            // Touches on the dialog layout are blocked from the moment the task is created;
            // dismiss releases the layout afterwards.
            if (dialogDownList.mMainLayout != null) {
                dialogDownList.mMainLayout.setBlockTouch(true);
            }
        }

        /**
         * Resolves the target folder once, then builds a file name and an ImageItem for every URL.
         * A cancel seen at any point in the loop returns without handing anything to the
         * downloader, so a cancelled run downloads no files.
         */
        @Override
        public final Void doInBackground(Void... params)
        {
            if (mWeakDialog == null) {
                return null;
            }
            DialogDownList dialog = mWeakDialog.get();
            if (dialog == null || cancelled || items == null) {
                return null;
            }

            String docId = null;
            String dir = null;
            // For a document-tree location, the sub-directory is created as a document and its id
            // is used. If it is not given or cannot be created, the root of the tree is used, and
            // dir becomes a readable path for that document.
            if (MainUri.isTreeUri(PrefPath.mUriDown)) {
                if (!TextUtils.isEmpty(subDir)) {
                    docId = MainUriDoc.createDir(dialog.mContext, PrefPath.mUriDown, subDir);
                }
                if (TextUtils.isEmpty(docId)) {
                    docId = PrefPath.mUriDown;
                }
                dir = MainUri.getDocumentPath(dialog.mContext, docId);
            } else {
                // For any other location, the saved value itself is the target and the
                // sub-directory is passed along only as a relative name, or null when empty.
                docId = PrefPath.mUriDown;
                dir = TextUtils.isEmpty(subDir) ? null : subDir;
            }

            // at is true when the user gave a base file name; numbered names then replace
            // URL-derived names and the duplicate check below is skipped.
            boolean at = !TextUtils.isEmpty(fileName);
            String format = null;
            if (at) {
                // The number format depends on how many digits the item count has, so the sequence
                // numbers can share one width.
                format = MainUtil.getNumberFormat(MainUtil.getDigitCount(items.size()));
            }

            int order = 1;
            ArrayList<MainParceImage.ImageItem> readyList = null;
            ArrayList<String> nameList = null;
            for (Object object : items) {
                String showUrl = (String) object;
                if (cancelled) {
                    return null;
                }

                String file;
                // Numbered name: base, underscore, order number, then the URL's extension if one
                // is found. With base "trip" and no format returned, the third URL ending in png
                // becomes "trip_3.png".
                if (at) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(fileName).append("_");
                    if (!TextUtils.isEmpty(format)) {
                        builder.append(String.format(Locale.US, format, order));
                    } else {
                        builder.append(order);
                    }
                    String ext = MainUtil.getExtension(showUrl, true);
                    if (!TextUtils.isEmpty(ext)) {
                        builder.append(".").append(ext);
                    }
                    file = builder.toString();
                    ++order;
                } else {
                    // derive the file name from the image url
                    String guess = null;
                    if (!TextUtils.isEmpty(showUrl)) {
                        guess = MainUtil.cleanFileName(URLUtil.guessFileName(showUrl, null, "image/*"));
                        if (TextUtils.isEmpty(guess)) {
                            guess = MainUtil.getDefaultFileName();
                        }
                    }
                    file = null;
                    if (!TextUtils.isEmpty(guess)) {
                        // The part before the last dot goes through getValidName and the extension
                        // is added back. "photo.png" becomes the valid form of "photo" plus
                        // ".png". A trailing dot as in "photo." is dropped, and a leading-dot name
                        // is treated as having no extension.
                        int pos = guess.lastIndexOf(".");
                        file = MainUtil.getValidName(170,
                                pos > 0 && pos < guess.length() ? guess.substring(0, pos) : guess,
                                "Image");
                        if (!TextUtils.isEmpty(file) && pos > 0 && pos < guess.length() - 1) {
                            file = StringUtil.newBuilder(file).append(guess.substring(pos)).toString();
                        }
                    }
                    if (TextUtils.isEmpty(file)) {
                        file = MainUtil.getDefaultFileName();
                    }
                }

                // Each item records the image URL, the page URL as referer, the document id or
                // location and the readable directory; the file name is set after the conversion
                // and uniqueness steps.
                MainParceImage.ImageItem item = new MainParceImage.ImageItem();
                item.imageUrl = showUrl;
                item.refererUrl = dialog.pageUrl;
                item.uriPath = docId;
                item.dirPath = dir;
                // Names that isImageFile does not accept are marked for conversion and given a
                // .jpg extension: "clip.xyz" becomes "clip.jpg" and "data" becomes "data.jpg".
                if (!Compress.isImageFile(file, true, true)) {
                    item.isConvert = true;
                    int pos = file.lastIndexOf(".");
                    if (pos > 0 && pos < file.length()) {
                        file = file.substring(0, pos) + ".jpg";
                    } else {
                        file = StringUtil.concat(file, ".jpg");
                    }
                }

                // URL-derived names can repeat, so each base name without its extension is made
                // unique against the names already used in this run and then recorded; the
                // extension is re-attached afterwards.
                if (!at) {
                    String ext = null;
                    int pos1 = file.lastIndexOf(".");
                    if (pos1 != -1) {
                        ext = file.substring(pos1);
                        file = file.substring(0, pos1);
                    }
                    String name = MainUtil.getUniqueName(file, nameList);
                    file = !TextUtils.isEmpty(ext) ? StringUtil.concat(name, ext) : name;
                    if (nameList == null) {
                        nameList = new ArrayList<>();
                    }
                    nameList.add(name);
                }
                item.fileName = file;

                if (readyList == null) {
                    readyList = new ArrayList<>();
                }
                readyList.add(item);
            }

            // All items are handed over in one call, and only when at least one was built and the
            // app instance could be found.
            if (readyList != null && !readyList.isEmpty()) {
                MainApp mainApp = MainApp.getApp(dialog.mContext);
                if (mainApp != null) {
                    mainApp.startImageDownload(readyList);
                }
            }
            return null;
        }

        /**
         * Clearing mDialogTask before dismiss keeps dismiss's cancelTask from acting on the task
         * that just finished.
         */
        @Override
        public final void onPostExecute(Void result)
        {
            if (mWeakDialog == null) {
                return;
            }
            DialogDownList dialog = mWeakDialog.get();
            if (dialog == null) {
                return;
            }
            dialog.mDialogTask = null;
            dialog.dismiss();
        }

        /**
         * Runs instead of onPostExecute after a cancel and closes the dialog the same way, which
         * completes the "canceling" state set by onCancelRequest.
         */
        @Override
        public final void onCancelled(Void result)
        {
            if (mWeakDialog == null) {
                return;
            }
            DialogDownList dialog = mWeakDialog.get();
            if (dialog == null) {
                return;
            }
            dialog.mDialogTask = null;
            dialog.dismiss();
        }
    }

    /**
     * Cancels the current task unless it has already finished, passing finish through to
     * MyAsyncTask.cancel, and always drops the reference.
     */
    public final void cancelTask(boolean finish)
    {
        if (mDialogTask != null) {
            if (mDialogTask.status != MyAsyncTask.Status.FINISHED) {
                mDialogTask.cancel(finish);
            }
        }
        mDialogTask = null;
    }

    /**
     * Routes the system cancel path, such as the back key, through onCancelRequest, so a running
     * task is cancelled rather than the dialog simply closing.
     */
    @Override
    public final void cancel()
    {
        onCancelRequest();
    }

    /**
     * Tears the dialog down: cancels the task, closes the popup, clears the Glide request on the
     * icon, releases the custom views and drops every reference before the base dismiss.
     */
    @Override
    public final void dismiss()
    {
        // mContext is nulled at the end of this method, so a second dismiss, such as one coming
        // from the task's completion after a manual close, returns here and does nothing.
        if (mContext == null) {
            return;
        }
        cancelTask(false);

        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }

        // The pending preview load is cleared on the icon view before the view is released, so a
        // late result is not delivered into it.
        if (glideRequests != null) {
            if (mIconView != null) {
                glideRequests.clear(mIconView);
            }
            glideRequests = null;
        }
        if (mMainLayout != null) {
            mMainLayout.release();
            mMainLayout = null;
        }
        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (pageText1 != null) {
            pageText1.release();
            pageText1 = null;
        }
        if (fileEditView != null) {
            fileEditView.release();
            fileEditView = null;
        }
        if (fileEditText != null) {
            fileEditText.release();
            fileEditText = null;
        }
        if (pageText2 != null) {
            pageText2.release();
            pageText2 = null;
        }

        mActivity = null;
        mContext = null;
        mApplyListener = null;

        pageUrl = null;
        nameView = null;
        itemInfoView = null;
        editTitleView = null;

        pageView1 = null;
        fileEditTitle = null;
        pageView2 = null;
        pathView = null;
        pathTitle = null;
        pathInfo = null;
        applyView = null;
        defaultName = null;
        dirList = null;
        super.dismiss();
    }

    /**
     * Handles the directory picker result forwarded by the host activity. It returns false for
     * other request codes so the caller can route them elsewhere, and true once the code matches,
     * whatever the outcome.
     */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intentData)
    {
        if (requestCode != 18) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK && intentData != null) {
            Uri uriData = intentData.getData();
            if (uriData == null) {
                MainUtil.showToast(mContext, R.string.invalid_path);
                return true;
            }

            // The picked URI is converted to a stored path string; an empty result is reported as
            // an invalid path and the saved location is kept.
            String path = MainUri.getUriPath(uriData);
            if (TextUtils.isEmpty(path)) {
                MainUtil.showToast(mContext, R.string.invalid_path);
                return true;
            }
            if (!path.equals(PrefPath.mUriDown)) {
                PrefPath.mUriDown = path;
                PrefSet.setString(6, mContext, "mUriDown", PrefPath.mUriDown);
                if (pathInfo != null) {
                    pathInfo.setText(MainUri.getPathLabel(mContext, PrefPath.mUriDown));
                    pathInfo.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
                }
            }
            // URI permission is taken whenever a path was obtained, even when it equals the
            // current location.
            MainUtil.takeUriPermission(mContext, intentData, uriData);
        }
        return true;
    }

    /**
     * With no running task, or after the layout was released, the dialog closes immediately.
     * Otherwise the button is locked in a "canceling" state and the task is cancelled, and the
     * dialog is later closed by the task's onCancelled or onPostExecute.
     */
    public final void onCancelRequest()
    {
        if (mMainLayout == null || mDialogTask == null) {
            dismiss();
            return;
        }

        // Disabling the button prevents further taps from issuing another cancel while the task
        // winds down.
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        cancelTask(true);
    }
}
