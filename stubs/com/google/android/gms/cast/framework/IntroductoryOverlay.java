// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the overlay
// that introduces the cast button, drawn here as a plain full-window view with the title text.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public interface IntroductoryOverlay {
    void show();

    void remove();

    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    class Builder {
        public static final String PREF_SHOWN = "googlecast-introOverlayShown";

        public final Activity activity;
        public final View anchor;
        public String titleText;
        public int overlayColor = 0xCC000000;
        public boolean singleTime;
        public OnOverlayDismissedListener listener;

        public Builder(Activity activity, View anchor) {
            this.activity = activity;
            this.anchor = anchor;
        }

        public final Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public final Builder setOverlayColor(int overlayColor) {
            this.overlayColor = overlayColor;
            return this;
        }

        public final Builder setSingleTime() {
            this.singleTime = true;
            return this;
        }

        public final Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public final IntroductoryOverlay build() {
            return new Overlay(this);
        }
    }

    final class Overlay implements IntroductoryOverlay {
        public final Builder builder;
        public FrameLayout view;

        public Overlay(Builder builder) {
            this.builder = builder;
        }

        @Override
        public final void show() {
            Activity activity = builder.activity;
            if (activity == null || activity.isFinishing() || view != null) {
                return;
            }
            SharedPreferences prefs = activity.getSharedPreferences("googlecast",
                    Context.MODE_PRIVATE);
            if (builder.singleTime && prefs.getBoolean(Builder.PREF_SHOWN, false)) {
                return;
            }
            // The anchor is not used, so nothing is highlighted around it, unlike the Cast
            // framework's overlay.
            view = new FrameLayout(activity);
            view.setBackgroundColor(builder.overlayColor);
            TextView title = new TextView(activity);
            title.setText(builder.titleText);
            title.setTextColor(0xFFFFFFFF);
            title.setGravity(Gravity.CENTER);
            view.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            view.setOnClickListener(v -> remove());
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (builder.singleTime) {
                prefs.edit().putBoolean(Builder.PREF_SHOWN, true).apply();
            }
        }

        @Override
        public final void remove() {
            if (view == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view = null;
            if (builder.listener != null) {
                builder.listener.onOverlayDismissed();
            }
        }
    }
}
