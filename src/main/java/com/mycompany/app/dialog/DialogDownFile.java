/*
 * Shows a bottom-sheet dialog where the user picks a storage folder and a file name for a download
 * from a URL, with a preview of the target. The constructor builds and themes the views, shortens
 * the proposed name and wires the listeners. loadIcon or loadSvgIcon first loads the URL into a
 * hidden view, then moves the result into the visible image view. The Enter key and the apply
 * button both post startSave, which checks the input, creates the file on a worker thread, passes
 * it to the listener and closes the dialog. The chosen folder is kept in the static
 * PrefPath.mUriDown, which is shared outside this dialog. A loaded native ad takes the place of
 * the icon frame.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListDown;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineLinear;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundFrame;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;

/**
 * Holds view references and download state. dismiss clears all of them, so callbacks that run
 * later check for null before using them.
 */
public class DialogDownFile extends MyDialogBottom {

    public static final int DEFAULT_FLAG = 0;
    
    /**
     * Set from getContext(). dismiss sets it to null, so a null context means the dialog is
     * already closed.
     */
    public Context context;
    public MainActivity activity;
    /**
     * Non-null only while the folder popup is open. A click on the path row does nothing until the
     * popup's dismiss listener clears this.
     */
    public PopupMenu dirMenu;

    public MyLineFrame iconFrame;
    public MyRoundImage iconView;
    public TextView nameView;
    public MyRoundImage imageView;

    public MyLineLinear editFrame;
    public TextView existTitle;
    public MyEditText editText;
    public MyLineRelative pathView;
    public TextView pathInfo;
    public ImageView tempView;
    public MyLineLinear buttonView;
    public TextView applyView;
    public MyButtonImage playButton;
    public MyAdNative adNative;
    public MyRoundFrame adFrame;

    /**
     * The URL that is previewed, opened by the play button and passed to onDownload.
     */
    public String url;
    /**
     * Used as the second argument to getGlideUrl on the first load only. It is also passed on to
     * onDownload.
     */
    public String altUrl;
    public DialogDownUrl.DownUrlListener listener;
    /**
     * Carries the file made by MainUri.createFile from the worker thread in startSave to the
     * UI-thread runnable that reads it.
     */
    public MainUri.UriItem uriItem;

    /**
     * Carries the checked name into the worker thread, which clears it as soon as it reads it.
     */
    public String pendingName;
    /**
     * Storage roots for the folder popup. Each root's list index is its menu item id.
     */
    public ArrayList<String> uriList;
    /**
     * originalName is the text that setFileName last put into editText. The TextWatcher compares
     * the field against it.
     */
    public String fileName, originalName;
    /**
     * Latches true once the user's text differs from originalName. After that, setFileName keeps
     * the typed text instead of fileName when the folder changes.
     */
    public boolean nameChanged;
    public boolean busy;

    /**
     * Made on first use in loadIcon or loadSvgIcon and kept for the retry, so both loads share one
     * Glide manager.
     */
    public GlideRequests requestManager;
    /**
     * Null when url is not a network URL. The loads then use the plain url string.
     */
    public GlideUrl imageUrl;
    /**
     * The first loaded image, later used as the placeholder for the visible load so the view does
     * not blank while it reloads.
     */
    public Drawable iconDrawable;
    /**
     * Allows one retry per dialog. Because it is true during the retry, altUrl is left out of the
     * rebuilt GlideUrl.
     */
    public boolean retried;


    /**
     * activity is kept so the folder picker, the popup and Glide can use it. A null adNative means
     * the dialog has no ad slot.
     */
    public DialogDownFile(MainListDown activity, String url, String altUrl, String fileName,
                          MyAdNative adNative, DialogDownUrl.DownUrlListener listener) {
        super(activity);

        this.activity = activity;
        context = getContext();
        this.url = url;
        this.altUrl = altUrl;
        this.listener = listener;

        // The play frame and button are made visible so the user can open the URL through
        // listener.onView.
        View layoutView = View.inflate(context, R.layout.dialog_down_url, null);
        iconFrame = layoutView.findViewById(R.id.icon_frame);
        iconView = layoutView.findViewById(R.id.icon_view);
        nameView = layoutView.findViewById(R.id.name_view);
        imageView = layoutView.findViewById(R.id.image_view);
        editFrame = layoutView.findViewById(R.id.edit_frame);
        existTitle = layoutView.findViewById(R.id.exist_title);
        editText = layoutView.findViewById(R.id.edit_text);
        pathView = layoutView.findViewById(R.id.path_view);
        pathInfo = layoutView.findViewById(R.id.path_info);
        tempView = layoutView.findViewById(R.id.temp_view);
        buttonView = layoutView.findViewById(R.id.button_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        View playFrame = layoutView.findViewById(R.id.item_frame);
        playFrame.setVisibility(View.VISIBLE);
        playButton = layoutView.findViewById(R.id.item_play);
        playButton.setVisibility(View.VISIBLE);

        // Only text colours, backgrounds and the play icon depend on the theme. The layout itself
        // is the same in both branches.
        if (MainApp.isDarkMode) {
            TextView editTitle = layoutView.findViewById(R.id.edit_title);
            editTitle.setTextColor(0xffa1a1a1);
            TextView pathTitle = layoutView.findViewById(R.id.path_title);
            pathTitle.setTextColor(0xffa1a1a1);
            existTitle.setBackgroundColor(0xff3f3f3f);
            existTitle.setTextColor(0xffdadada);
            nameView.setTextColor(0xfffafafa);
            editText.setTextColor(0xfffafafa);
            pathInfo.setTextColor(0xfffafafa);
            pathView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xfffafafa);
            playButton.setImageResource(R.drawable.baseline_play_arrow_dark_24);
            playButton.setBgNorColor(0xff505050);
        } else {
            TextView editTitle = layoutView.findViewById(R.id.edit_title);
            editTitle.setTextColor(0xff616161);
            TextView pathTitle = layoutView.findViewById(R.id.path_title);
            pathTitle.setTextColor(0xff616161);
            existTitle.setBackgroundColor(0xfff2f2f2);
            existTitle.setTextColor(ContextCompat.getColor(context, R.color.text_sub));
            nameView.setTextColor(Color.BLACK);
            editText.setTextColor(Color.BLACK);
            pathInfo.setTextColor(Color.BLACK);
            pathView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xff1e66c8);
            playButton.setImageResource(R.drawable.baseline_play_arrow_black_24);
            playButton.setBgNorColor(0xfff2f2f2);
        }

        // adFrame is looked up only when an ad is given. Without an ad it stays null, and
        // setAdNative and updateAdVisibility treat the ad slot as missing.
        if (adNative != null) {
            softInputSet = true;
            this.adNative = adNative;
            adFrame = layoutView.findViewById(R.id.ad_frame);
            adFrame.setColorAndRadius(MainApp.isDarkMode ? 0xff212121 : Color.WHITE, MainApp.roundRadius);
        }
        // The preview and the name label are filled only when no loaded ad is present, because a
        // loaded ad hides the icon frame that holds them.
        if (this.adNative == null || !this.adNative.isLoaded()) {
            loadIcon();
            nameView.setText(fileName);
        }

        // checkPath checks the stored folder against the current storage list. The result is
        // written back to the shared static, so other readers see the checked value.
        uriList = MainUri.getStorageList(context);
        PrefPath.mUriDown = MainUri.checkPath(context, PrefPath.mUriDown, uriList);
        // The 190-character limit covers the extension. For "photo.jpeg", idx is 5 and ext is
        // ".jpeg", so maxLen becomes 185: only "photo" is shortened and ".jpeg" is added back. A
        // name without a dot is shortened as a whole to 190.
        if (!TextUtils.isEmpty(fileName)) {
            int maxLen = 190;
            String ext = null;
            int idx = fileName.lastIndexOf(".");
            if (idx != -1) {
                ext = fileName.substring(idx);
                if (ext != null) {
                    maxLen -= ext.length();
                    if (idx < fileName.length()) {
                        fileName = fileName.substring(0, idx);
                    }
                }
            }
            if (ext != null) {
                fileName = MainUtil.limitName(maxLen, fileName, "Download") + ext;
            } else {
                fileName = MainUtil.limitName(maxLen, fileName, "Download");
            }
        }
        // The local fileName shadows the field here. setFileName copies it into the field only
        // when it is not empty.
        setFileName(fileName);
        MainUtil.setEditFocus(editText, false);

        // 파일 이름
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This works as a one-way latch. Because setFileName sets originalName before calling
            // setText, its own text changes compare equal and do not flip the flag.
            @Override
            public void afterTextChanged(Editable s) {
                if (nameChanged || s == null) {
                    return;
                }
                if (!MainUtil.isSameText(originalName, s.toString())) {
                    nameChanged = true;
                }
            }
        });
        // The listener returns true for every editor action, so the IME never runs its default
        // action from this field.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                View editView = editText;
                if (editView == null) {
                    return true;
                }
                // busy drops a second Enter or click that arrives before the posted save runs. A
                // save that passes its checks sets it again until the dialog closes.
                if (busy) {
                    return true;
                }
                // The save is posted rather than run here, so it runs after the current key event
                // is done. busy is cleared just before startSave so that startSave can set it
                // again.
                busy = true;
                editView.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        startSave(DialogDownFile.this);
                    }
                });
                return true;
            }
        });
        // 저장 위치
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uriList == null || uriList.isEmpty()) {
                    MainUtil.selectDownDir(DialogDownFile.this.activity, PrefPath.mUriDown);
                    return;
                }
                if (dirMenu != null) {
                    return;
                }
                if (dirMenu != null) {
                    dirMenu.dismiss();
                    dirMenu = null;
                }
                if (DialogDownFile.this.activity == null || view == null) {
                    return;
                }

                if (MainApp.isDarkMode) {
                    Context wrapper = new ContextThemeWrapper(DialogDownFile.this.activity, R.style.MenuThemeDark);
                    dirMenu = new PopupMenu(wrapper, view);
                } else {
                    dirMenu = new PopupMenu(DialogDownFile.this.activity, view);
                }

                // Item ids run from 0 to n-1 for the roots, and the extra entry gets id n.
                Menu menu = dirMenu.getMenu();
                int index = 0;
                for (String name : uriList) {
                    menu.add(Menu.NONE, index, Menu.NONE, MainUri.getPathLabel(context, name));
                    index++;
                }
                menu.add(Menu.NONE, index, Menu.NONE, R.string.direct_select);
                dirMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // An id of uriList.size() or more can only be the last entry. For example,
                        // with two roots the ids are 0 and 1, and direct select is 2, which opens
                        // the picker.
                        int selectIdx = item.getItemId();
                        if (uriList == null || selectIdx >= uriList.size()) {
                            MainUtil.selectDownDir(DialogDownFile.this.activity, PrefPath.mUriDown);
                            return true;
                        }

                        String selectPath = uriList.get(selectIdx);
                        if (TextUtils.isEmpty(selectPath)) {
                            return true;
                        }
                        // Choosing the current folder again does nothing. A new folder is saved
                        // under "mUriDown", and setFileName(null) redraws the path label while
                        // keeping the current name.
                        if (!selectPath.equals(PrefPath.mUriDown)) {
                            PrefPath.mUriDown = selectPath;
                            PrefSet.setString(6, context, "mUriDown", selectPath);
                            setFileName(null);
                        }
                        return true;
                    }
                });
                // Clearing dirMenu here lets the next click on the path row open a new popup.
                dirMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        if (dirMenu != null) {
                            dirMenu.dismiss();
                            dirMenu = null;
                        }
                    }
                });
                dirMenu.show();
            }
        });
        // 저장
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View applyView = DialogDownFile.this.applyView;
                if (applyView == null) {
                    return;
                }
                if (busy) {
                    return;
                }
                busy = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        startSave(DialogDownFile.this);
                    }
                });
            }
        });
        // 재생
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DialogDownFile.this.listener != null) {
                    DialogDownFile.this.listener.onView(DialogDownFile.this.url, null, "image/*", false);
                }
            }
        });
        // Sets the first ad or icon visibility before the content is attached, using the current
        // orientation.
        updateAdVisibility(MainUtil.isLandscape(context));
        setContentView(layoutView);
    }

    /**
     * Returns early once context is null, so a second call does not release the views twice or
     * call super.dismiss again.
     */
    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        if (dirMenu != null) {
            dirMenu.dismiss();
            dirMenu = null;
        }
        // The ad's views are removed from adFrame before adFrame is released further down.
        if (adNative != null) {
            if (adFrame != null) {
                try {
                    adFrame.removeAllViewsInLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adNative = null;
        }
        // Pending Glide loads on both targets are cancelled before the views are released, so a
        // late result is not drawn into a released view.
        if (requestManager != null) {
            if (tempView != null) {
                requestManager.clear(tempView);
            }
            if (imageView != null) {
                requestManager.clear(imageView);
            }
            requestManager = null;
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
        if (buttonView != null) {
            buttonView.release();
            buttonView = null;
        }

        activity = null;
        context = null;
        nameView = null;
        existTitle = null;
        pathInfo = null;
        tempView = null;
        applyView = null;
        url = null;
        altUrl = null;
        listener = null;
        fileName = null;
        originalName = null;
        imageUrl = null;
        iconDrawable = null;
        uriList = null;

        super.dismiss();
    }

    /**
     * setAdNative needs the dialog attached to a window. Calling it here attaches an ad that was
     * passed to the constructor, or that has finished loading since then.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAdNative(adNative);
    }

    /**
     * <p>광고 붙이기</p>
     */
    public final void setAdNative(MyAdNative adNative) {
        if (adFrame == null) {
            return;
        }
        if (adFrame.getChildCount() > 0) {
            return;
        }
        this.adNative = adNative;
        if (this.adNative != null && this.adNative.isLoaded()) {
            // Adding the ad is posted, so it happens after the current layout pass.
            adFrame.post(new Runnable() {
                @Override
                public void run() {
                    MyAdNative adView = DialogDownFile.this.adNative;
                    if (adView != null && adFrame != null) {
                        try {
                            // The ad view may still sit in another container. That container's
                            // children are all removed so the ad can be added here.
                            ViewParent viewParent = adView.getParent();
                            if (viewParent != null && viewParent instanceof ViewGroup) {
                                ((ViewGroup) viewParent).removeAllViewsInLayout();
                            }
                            FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lpView.gravity = Gravity.CENTER_VERTICAL;
                            adFrame.addView(DialogDownFile.this.adNative, lpView);
                            if (DialogDownFile.this.adNative.needStart()) {
                                DialogDownFile.this.adNative.startAd();
                            }
                            // Runs after the ad is added, so the icon frame is hidden and the ad
                            // slot is shown in the same step.
                            updateAdVisibility(MainUtil.isLandscape(context));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }
        updateAdVisibility(MainUtil.isLandscape(context));
    }

    /**
     * <p>광고 뷰를 갱신한다.</p>
     */
    public final void updateAdVisibility(boolean isPinch) {
        if (isPinch) {
            isPinch = MainUtil.isShortScreen(context);
        }
        if (adNative != null && adNative.isLoaded()) {
            if (adFrame != null) {
                adFrame.setVisibility(isPinch ? View.GONE : View.VISIBLE);
            }
            if (iconFrame != null) {
                iconFrame.setVisibility(View.GONE);
            }
        } else {
            if (adFrame != null) {
                adFrame.setVisibility(View.GONE);
            }
            if (iconFrame != null) {
                iconFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * <p>이미지 로딩</p>
     */
    public final void loadIcon() {
        if (iconView == null) {
            return;
        }
        iconView.setIcon(0xfff2f2f2, R.drawable.outline_image_black_24);
        if (Compress.isSvg(MainUtil.getFileName(url, null, null))) {
            loadSvgIcon();
            return;
        }

        // The load runs in two steps. The first goes into the invisible tempView, and on success
        // the same source is loaded again into imageView with the first result as placeholder.
        // Returning false lets Glide also set the resource on tempView.
        RequestListener<Drawable> imageListener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (requestManager == null || iconView == null) {
                    return false;
                }
                iconDrawable = resource;
                iconView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestManager != null && iconDrawable != null && imageView != null) {
                            // The tempView request is cleared before the visible load starts, so
                            // only imageView keeps the image.
                            requestManager.clear(tempView);
                            if (imageUrl != null) {
                                requestManager.load(imageUrl).placeholder(iconDrawable).into(imageView);
                            } else {
                                requestManager.load(url).placeholder(iconDrawable).into(imageView);
                            }
                        }
                    }
                });
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning true stops Glide from applying an error drawable to tempView. A retry
                // happens only for network URLs and only once, and it rebuilds the GlideUrl
                // without altUrl.
                if (imageUrl != null && !retried && tempView != null) {
                    retried = true;
                    tempView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadIcon();
                        }
                    });
                }
                return true;
            }
        };
        softInputSet = true;
        tempView.setVisibility(View.INVISIBLE);
        // Only network URLs get a GlideUrl. For other URLs the plain string is loaded.
        if (URLUtil.isNetworkUrl(url)) {
            imageUrl = MainUtil.getGlideUrl(url, retried ? null : altUrl);
        } else {
            imageUrl = null;
        }
        // The manager is tied to the activity and reused by the retry.
        if (requestManager == null) {
            requestManager = GlideApp.with(activity);
        }
        if (imageUrl != null) {
            requestManager.load(imageUrl).listener(imageListener).into(tempView);
        } else {
            requestManager.load(url).listener(imageListener).into(tempView);
        }
    }

    /**
     * <p>Svg 이미지 로딩</p>
     */
    public final void loadSvgIcon() {
        RequestListener<PictureDrawable> imageListener = new RequestListener<PictureDrawable>() {
            @Override
            public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (requestManager == null || iconView == null) {
                    return false;
                }
                iconDrawable = resource;
                iconView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                // Set before the view is shown, so the first frame that holds the picture is drawn
                // in software.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imageView.setVisibility(View.VISIBLE);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestManager != null && iconDrawable != null && imageView != null) {
                            requestManager.clear(tempView);
                            if (imageUrl != null) {
                                requestManager.as(PictureDrawable.class).load(imageUrl).placeholder(iconDrawable).into(imageView);
                            } else {
                                requestManager.as(PictureDrawable.class).load(url).placeholder(iconDrawable).into(imageView);
                            }
                        }
                    }
                });
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                // This also applies only to network URLs and happens once, because retried is
                // shared with loadIcon.
                if (imageUrl != null && !retried && tempView != null) {
                    retried = true;
                    tempView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadSvgIcon();
                        }
                    });
                }
                return true;
            }
        };
        softInputSet = true;
        tempView.setVisibility(View.INVISIBLE);
        if (URLUtil.isNetworkUrl(url)) {
            imageUrl = MainUtil.getGlideUrl(url, retried ? null : altUrl);
        } else {
            imageUrl = null;
        }
        if (requestManager == null) {
            requestManager = GlideApp.with(activity);
        }
        if (imageUrl != null) {
            requestManager.as(PictureDrawable.class).load(imageUrl).listener(imageListener).into(tempView);
        } else {
            requestManager.as(PictureDrawable.class).load(url).listener(imageListener).into(tempView);
        }
    }

    /**
     * A non-empty name replaces fileName, while null keeps it, which lets a folder change redraw
     * the dialog without losing the name. Once nameChanged is true, the text the user typed wins
     * over fileName. originalName is set before each setText so the TextWatcher does not count the
     * change as an edit.
     */
    public final void setFileName(String name) {
        if (editText == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            fileName = name;
        }
        String setName = fileName;
        if (nameChanged) {
            setName = MainUtil.getEditString(editText, true);
        }
        setName = MainUtil.fixFileName(setName);
        // With no folder chosen, the path label shows "not selected" in red and the method returns
        // before looking up a folder label.
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            originalName = setName;
            editText.setText(setName);
            pathInfo.setText(R.string.not_selected);
            pathInfo.setTextColor(0xfff44336);
            if (adNative == null) {
                editFrame.setDrawLine(true);
                existTitle.setVisibility(View.GONE);
            }
            return;
        }
        String dirPath = MainUri.getPathLabel(context, PrefPath.mUriDown);
        pathInfo.setText(dirPath);
        pathInfo.setTextColor(MainApp.isDarkMode ? 0xfffafafa : Color.BLACK);
        // An empty name is written as is, and the method returns early with the same line and
        // title handling.
        if (TextUtils.isEmpty(setName)) {
            originalName = setName;
            editText.setText(setName);
            if (adNative == null) {
                editFrame.setDrawLine(true);
                existTitle.setVisibility(View.GONE);
            }
            return;
        }
        // Without an ad, the edit frame draws its line and existTitle stays hidden.
        if (adNative == null) {
            editFrame.setDrawLine(true);
            existTitle.setVisibility(View.GONE);
        }
        originalName = setName;
        editText.setText(setName);
    }

    /**
     * Static and given the dialog, so the posted callbacks can pass it in. Each check shows a
     * toast and returns before anything is created. A null context means the dialog is already
     * closed.
     */
    public static void startSave(DialogDownFile dialog) {
        if (dialog.context == null) {
            return;
        }
        MyEditText editView = dialog.editText;
        if (editView == null) {
            return;
        }
        if (TextUtils.isEmpty(PrefPath.mUriDown)) {
            MainUtil.showToast(dialog.context, R.string.select_dir);
            return;
        }
        String savePath = MainUtil.getEditString(editView, true);
        if (TextUtils.isEmpty(savePath)) {
            MainUtil.showToast(dialog.context, R.string.input_name);
            return;
        }
        // This limit counts bytes in the default charset, while the constructor's limit of 190
        // counts characters. In UTF-8, 70 Korean characters take 210 bytes and are rejected here.
        byte[] byteName = savePath.getBytes();
        if (byteName != null && byteName.length > 200) {
            MainUtil.showToast(dialog.context, R.string.long_name);
            return;
        }
        // The name is cleaned only after the length check, so the check sees the text exactly as
        // typed.
        savePath = MainUtil.fixFileName(savePath);
        InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 2);
        dialog.pendingName = savePath;
        // busy stays true from here until the dialog closes, so a later Enter or click does not
        // start a second save.
        dialog.busy = true;
        // MainUri.createFile runs off the UI thread. It is skipped when there is no listener, in
        // which case uriItem stays null.
        new Thread() {
            @Override
            public void run() {
                String name = dialog.pendingName;
                dialog.pendingName = null;
                if (dialog.listener != null) {
                    dialog.uriItem = MainUri.createFile(dialog.context, PrefPath.mUriDown, null, name);
                }
                // If the dialog was closed while the file was being made, editText is null and no
                // result is delivered.
                View editView = dialog.editText;
                if (editView == null) {
                    return;
                }
                // onDownload and dismiss run on the UI thread. The created item, the constant 1,
                // false, null and altUrl are passed on, and then the dialog closes.
                editView.post(new Runnable() {
                    @Override
                    public void run() {
                        MainUri.UriItem uriItem = dialog.uriItem;
                        dialog.uriItem = null;
                        if (dialog.listener != null) {
                            dialog.listener.onDownload(dialog.url, uriItem, 1, false, null, dialog.altUrl);
                        }
                        dialog.dismiss();
                    }
                });
            }
        }.start();
    }
}
