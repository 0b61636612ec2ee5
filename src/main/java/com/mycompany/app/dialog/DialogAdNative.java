package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Bottom sheet that shows a native ad. Until the ad has loaded, a loading row stands in its place;
 * the caller hides loadView, loadText and loadProgress when it loads. This build serves no ad, so
 * the ad frame stays empty.
 */
public class DialogAdNative extends MyDialogBottom {
    /**
     * Owned by the caller; dismiss detaches it but does not release it.
     */
    public Activity activity;
    public Context context;
    public MyAdNative adNative;
    public FrameLayout adFrame;
    public View loadView;
    public TextView loadText;
    public ProgressBar loadProgress;

    public DialogAdNative(Activity activity, MyAdNative adNative, boolean loaded) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.adNative = adNative;

        boolean dark = MainApp.isDarkMode;
        adFrame = new FrameLayout(context);
        adFrame.setBackgroundColor(dark ? 0xFF181818 : 0xFFFFFFFF);
        adFrame.setMinimumHeight(MainApp.buttonSize * 2);
        // With no ad view the frame holds only the loading row.
        if (adNative != null) {
            // the ad view may still sit in the page or an earlier dialog
            ViewParent parent = adNative.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adNative);
            }
            adNative.setDarkMode(dark);
            // A view can have only one parent, and addView throws if it still has one; hence the
            // removal above.
            adFrame.addView(adNative, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        LinearLayout loadRow = new LinearLayout(context);
        loadRow.setOrientation(LinearLayout.HORIZONTAL);
        loadRow.setGravity(Gravity.CENTER);
        loadRow.setBackgroundColor(dark ? 0xFF181818 : 0xFFFFFFFF);
        loadProgress = new ProgressBar(context);
        loadText = new TextView(context);
        loadText.setText(R.string.loading);
        loadText.setTextColor(dark ? 0xFFDCDCDC : 0xFF000000);
        loadText.setPadding(MainApp.paddingSize, 0, 0, 0);
        loadRow.addView(loadProgress, MainApp.iconSize * 2, MainApp.iconSize * 2);
        loadRow.addView(loadText);
        loadView = loadRow;
        // Added after the ad, so the row draws over it and fills the frame until hidden.
        adFrame.addView(loadView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The caller's flag or the ad's own state hides the row at once; startAd runs only when
        // the ad asks for it.
        if (loaded || (adNative != null && adNative.isLoaded())) {
            loadView.setVisibility(View.GONE);
            loadText.setVisibility(View.GONE);
            loadProgress.setVisibility(View.GONE);
            if (adNative != null && adNative.needStart()) {
                adNative.startAd();
            }
        }
        setContentView(adFrame);
    }

    @Override
    public void dismiss() {
        // context is cleared at the end, so a second dismiss returns here.
        if (context == null) {
            return;
        }
        // the ad view is released by its owner, not here
        if (adFrame != null && adNative != null) {
            // Detached so the same ad view can be added to another parent later.
            adFrame.removeView(adNative);
        }
        adFrame = null;
        adNative = null;
        loadView = null;
        loadText = null;
        loadProgress = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
