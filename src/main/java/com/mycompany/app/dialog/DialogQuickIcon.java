/*
 * Shows a bottom dialog that finds an icon for a page's host and lets the user accept it. The
 * constructor lowercases the host and starts a background thread that matches it against a short
 * list of built-in site icons. The result is posted to the UI thread, which either shows that icon
 * or fetches a 64-pixel favicon through the image loader. Every path ends in applyIcon, which
 * fills the views and relabels the button. The button hands the current icon to the listener and
 * dismisses, and dismiss releases the views and nulls the shared fields that the worker and
 * callbacks check first.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.NoneBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;

public class DialogQuickIcon extends MyDialogBottom {
    /**
     * Kept parallel to DOMAINS: the icon at index i is used for a host ending in DOMAINS[i], so
     * both arrays must keep the same order and length.
     */
    public static final int[] ICONS = {
            R.drawable.outline_search_google,
            R.drawable.outline_search_youtube,
            R.drawable.ic_facebook,
            R.drawable.ic_instagram,
            R.drawable.ic_twitter,
    };
    public static final String[] DOMAINS = {
            "google.com",
            "youtube.com",
            "facebook.com",
            "instagram.com",
            "twitter.com",
    };


    public Context context;
    public QuickLoadListener listener;

    public MyRoundImage iconView;
    public MyCoverView loadView;
    public MyLineText applyView;
    public TextView emptyView;

    /**
     * url is the raw address later passed to cacheHostIcon, while lowerUrl holds the lowercased
     * host used for suffix matching and the favicon request.
     */
    public String url;
    public String lowerUrl;
    /**
     * Holds the latest result from the worker or applyIcon, and stays null until loading settles
     * or when nothing was found.
     */
    public Bitmap icon;


    public interface QuickLoadListener {
        void onIconLoaded(Bitmap bm);
    }

    public DialogQuickIcon(MainActivity activity, String url, QuickLoadListener listener) {
        super(activity);

        Context context = this.context = getContext();
        this.listener = listener;
        this.url = url;

        View view = View.inflate(context, R.layout.dialog_quick_icon, null);

        iconView = view.findViewById(R.id.icon_view);
        emptyView = view.findViewById(R.id.empty_view);
        loadView = view.findViewById(R.id.load_view);

        applyView = view.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }
        // The label starts as cancel, and applyIcon switches it to apply or ok once loading
        // settles.
        applyView.setText(R.string.cancel);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the icon field at click time, so a click before loading finishes reports
                // null to the listener.
                QuickLoadListener listener = DialogQuickIcon.this.listener;
                if (listener != null) {
                    listener.onIconLoaded(icon);
                }
                dismiss();
            }
        });

        if (loadView != null) {
            // An empty host skips loading and shows the no-icon state at once.
            String src = MainUtil.getLowerHost(url, true);
            if (TextUtils.isEmpty(src)) {
                applyIcon(null, false);
            } else {
                lowerUrl = src.toLowerCase(Locale.US);

                loadView.show(true);
                new Thread() {
                    public void run() {
                        // The worker re-reads fields because dismiss may have nulled them on the
                        // UI thread meanwhile, and a null means the dialog is gone, so the thread
                        // just exits.
                        String host = lowerUrl;
                        if (host == null) {
                            return;
                        }
                        Bitmap icon = null;
                        // This is a suffix match where the first hit wins. For the host
                        // m.youtube.com, index 0 fails and index 1 matches, so ICONS[1] is decoded
                        // and the loop stops.
                        for (int i = 0; i < 5; i++) {
                            if (!host.endsWith(DOMAINS[i])) {
                                continue;
                            }
                            Context context = DialogQuickIcon.this.context;
                            if (context == null) {
                                return;
                            }
                            icon = BitmapUtil.decodeResource(context.getResources(), ICONS[i]);
                            break;
                        }
                        // Stored in the field before posting so the UI runnable reads the same
                        // value.
                        DialogQuickIcon.this.icon = icon;
                        View iconView = DialogQuickIcon.this.iconView;
                        if (iconView == null) {
                            return;
                        }
                        // View updates must run on the UI thread, so the result is posted to the
                        // icon view's message queue.
                        iconView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (MainUtil.isBitmapValid(DialogQuickIcon.this.icon)) {
                                    applyIcon(DialogQuickIcon.this.icon, true);
                                    return;
                                }
                                // dismiss nulls loadView, so returning here keeps a closed dialog
                                // from starting a network load.
                                if (loadView == null) {
                                    return;
                                }
                                // no built-in icon, fetch the site's favicon
                                MainItem.ViewItem item = new MainItem.ViewItem();
                                item.type = 7;
                                item.path = TextUtils.isEmpty(lowerUrl) ? null :
                                        "https://www.google.com/s2/favicons?sz=64&domain_url="
                                                + lowerUrl;
                                item.loadType = 2;
                                item.isIcon = true;
                                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                                builder.cacheInMemory(true);
                                builder.cacheOnDisk(true);
                                builder.displayer(new NoneBitmapDisplayer());
                                // With NoneBitmapDisplayer and no target view, the bitmap only
                                // reaches the listener and is never drawn. Both callbacks route
                                // into applyIcon, which drops results that arrive after dismiss.
                                ImageLoader.getInstance().loadImage(item.path, builder.build(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                  FailReason failReason) {
                                        applyIcon(null, false);
                                    }
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        applyIcon(bitmap, true);
                                    }
                                });
                            }
                        });
                    }
                }.start();
            }
        }

        setContentView(view);
    }

    @Override
    public final void dismiss() {
        // context is nulled at the end of this method, so a second call returns early and
        // super.dismiss runs only once.
        if (context == null) {
            return;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }

        context = null;
        listener = null;
        url = null;
        lowerUrl = null;
        emptyView = null;
        icon = null;
        super.dismiss();
    }

    /**
     * Runs only on the UI thread. Stores the bitmap even when unusable so the apply click reports
     * null. check is true for every found icon and passes it to MainUtil.cacheHostIcon with the url.
     */
    public final void applyIcon(Bitmap bitmap, boolean check) {
        // loadView doubles as the alive flag: after dismiss it is null and late results are
        // ignored.
        if (loadView == null) {
            return;
        }
        loadView.hide(false);
        icon = bitmap;
        // An invalid or null bitmap shows the no-icon text and an ok label instead of apply.
        if (MainUtil.isBitmapValid(bitmap)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageBitmap(bitmap);
            applyView.setText(R.string.apply);
            if (check) {
                MainUtil.cacheHostIcon(url, bitmap, true);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTextColor(MainApp.isDarkMode ? -328966 : Color.BLACK);
            emptyView.setText(R.string.no_icon);
            applyView.setText(R.string.ok);
        }
    }
}
