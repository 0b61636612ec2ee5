package com.mycompany.app.wview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * Column of two floating buttons at the page edge: the download button (shown while the page has
 * a video) plays or saves the video, the extra button saves the page or opens reader mode.
 */
public class WebDownView extends LinearLayout {
    public interface DownViewListener {
        void onPageClick();

        void onVideoClick();
    }

    public DownViewListener listener;
    public MyButtonImage downButton;
    public MyButtonImage extraButton;
    public boolean isActive = true;

    public WebDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        downButton = addButton(context);
        extraButton = addButton(context);
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive && listener != null) {
                    listener.onVideoClick();
                }
            }
        });
        extraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive && listener != null) {
                    listener.onPageClick();
                }
            }
        });
        updateView();
    }

    public final MyButtonImage addButton(Context context) {
        MyButtonImage button = new MyButtonImage(context);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setVisibility(View.GONE);
        int size = MainApp.iconSize > 0 ? MainApp.iconSize : LayoutParams.WRAP_CONTENT;
        addView(button, new LayoutParams(size, size));
        return button;
    }

    public final void setListener(DownViewListener listener) {
        this.listener = listener;
    }

    // colours and icons from the current theme and the download colour setting
    public final void updateView() {
        boolean dark = MainApp.isDarkMode;
        int color = PrefEditor.downColor;
        if (downButton != null) {
            downButton.setBgColor(color, color);
            downButton.setImageResource(dark ? R.drawable.baseline_video_down_dark_24 : R.drawable.baseline_video_down_black_24);
        }
        if (extraButton != null) {
            extraButton.setBgColor(color, color);
            extraButton.setImageResource(dark ? R.drawable.outline_save_page_dark_24 : R.drawable.outline_save_page_black_24);
        }
    }

    // shown while either button is
    public final boolean isShowing() {
        return getVisibility() == View.VISIBLE && (isButtonShown(downButton) || isButtonShown(extraButton));
    }

    public static boolean isButtonShown(View button) {
        return button != null && button.getVisibility() == View.VISIBLE;
    }

    public final void hideAll() {
        if (downButton != null) {
            downButton.hideFade(true);
        }
        if (extraButton != null) {
            extraButton.hideFade(true);
        }
    }
}
