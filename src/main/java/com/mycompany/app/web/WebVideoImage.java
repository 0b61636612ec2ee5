/*
 * Overlay that hosts a page's WebChromeClient custom view inside an image frame. showCustomView
 * stores the activity, parent, web view and callback, adds the custom view to the frame and the
 * overlay to the parent, registers it as the activity's dialog view and sets the page's video hook
 * with false. setVideoControls undoes these steps, setting the hook with true and skipping the
 * hook and callback when the app is finishing. The fields link the two calls: setVideoControls
 * works on what an earlier showCustomView stored and nulls each one as it goes.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;

public class WebVideoImage extends WebVideoFrame {
    public MainActivity activity;
    /**
     * The view handed over by the page, removed from frameLayout on teardown.
     */
    public View customView;
    /**
     * Told that the custom view was hidden on teardown, unless the app is finishing.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    public VideoFrameListener frameListener;
    public MyButtonImage downButton;
    public FrameLayout frameLayout;
    /**
     * The container the overlay is added to; the overlay removes itself from it on teardown.
     */
    public ViewGroup parent;
    public WebNestView webView;

    public WebVideoImage(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public final void setVideoControls(boolean appFinish) {
        // The hook is touched only when hooks are enabled, not skipped and the app isn't
        // finishing; the web view reference is dropped in every case.
        if (this.webView != null) {
            if (!MainApp.videoHookSkip && MainApp.videoHookEnabled && !appFinish) {
                String address = this.webView.getUrl();
                // The final true pairs with the false passed in showCustomView.
                MainUtil.setVideoHook(this.webView, address, MainUtil.getUrlKey(address, true), true);
            }
            this.webView = null;
        }
        if (this.customViewCallback != null) {
            // When finishing, the callback is dropped without calling onCustomViewHidden.
            if (!appFinish) {
                this.customViewCallback.onCustomViewHidden();
            }
            this.customViewCallback = null;
        }
        if (this.customView != null) {
            if (this.frameLayout != null) {
                this.frameLayout.removeView(this.customView);
            }
            this.customView = null;
        }
        if (this.activity != null) {
            // Unregisters this overlay as the activity's dialog view, the reverse of the
            // registration in showCustomView.
            this.activity.setDialogView(this, false);
            this.activity = null;
        }
        this.frameListener = null;
        this.frameLayout = null;
        // Removed from the parent last, after its content has been detached.
        if (this.parent != null) {
            this.parent.removeView(this);
            this.parent = null;
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; showCustomView repeats the lookup if it is still null.
        this.frameLayout = findViewById(R.id.image_frame);
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views below.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public final void showCustomView(WebViewActivity mainAct, MyBrightRelative parentView, WebNestView view, View viewBack, WebChromeClient.CustomViewCallback callback, int videoType, VideoFrameListener listener) {
        // parentView, view and viewBack must all be non-null; otherwise nothing is stored or
        // shown.
        if (parentView != null && view != null && viewBack != null) {
            this.activity = mainAct;
            this.parent = parentView;
            this.webView = view;
            this.customView = viewBack;
            this.customViewCallback = callback;
            // Only videoType 4 wires the down button to report onVideoError; for other types
            // frameListener stays unset.
            if (videoType == 4) {
                this.frameListener = listener;
                this.downButton = findViewById(R.id.icon_down);
                this.downButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // frameListener is read at click time, so once setVideoControls clears it,
                        // later clicks do nothing.
                        if (WebVideoImage.this.frameListener != null) {
                            WebVideoImage.this.frameListener.onVideoError();
                        }
                    }
                });
                this.downButton.setVisibility(View.VISIBLE);
            }
            // -1 is MATCH_PARENT in both dimensions, so the custom view fills the frame.
            ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(-1, -1);
            if (this.frameLayout == null) {
                this.frameLayout = findViewById(R.id.image_frame);
            }
            // Index 0 places the custom view beneath any other children of the frame.
            this.frameLayout.addView(this.customView, 0, imageParams);
            // Width and height of -1 make the overlay fill its parent.
            this.parent.addView(this, -1, -1);
            this.activity.setDialogView(this, true);
            // The hook is set only after the view is attached; this false call is paired with the
            // true call in setVideoControls.
            if (!MainApp.videoHookSkip && MainApp.videoHookEnabled) {
                String address = this.webView.getUrl();
                MainUtil.setVideoHook(this.webView, address, MainUtil.getUrlKey(address, true), false);
            }
        }
    }
}
