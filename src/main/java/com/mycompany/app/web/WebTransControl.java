package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * Translate control: a bar with the language info, translate, show-original, menu and hide
 * buttons, and an arrow at (arrowX, arrowY) pointing at the view it was opened from.
 * State 1 means a translation is running, 3 that the page shows a translation.
 */
public class WebTransControl extends FrameLayout {
    public interface TransCtrlListener {
        void onTranslate();

        void onRestore();

        void onMenu(MyButtonImage anchor);

        void onHide();
    }

    public TransCtrlListener listener;
    public LinearLayout barView;
    public TextView infoView;
    public ProgressBar loadView;
    public MyButtonImage transButton;
    public MyButtonImage restoreButton;
    public MyButtonImage menuButton;
    public MyButtonImage hideButton;
    public Paint arrowPaint;
    public Path arrowPath = new Path();
    /**
     * -1 means no arrow; onDraw draws nothing while either value is negative.
     */
    public int arrowX = -1;
    public int arrowY = -1;
    public int transState;
    public boolean viewMode;
    /**
     * Holds the last state asked for. It is kept apart from View.isShown(), which also checks the
     * ancestors.
     */
    public boolean isShown2;

    public WebTransControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        // Being clickable, the bar consumes taps that miss the buttons, so they do not fall
        // through to the view below.
        barView.setClickable(true);
        infoView = new TextView(context);
        infoView.setSingleLine(true);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = MainApp.sizeUnit;
        infoView.setPadding(pad * 2, 0, pad, 0);
        // With width 0 and weight 1, the text takes whatever room the fixed-size icons leave, and
        // is cut with an ellipsis at the end.
        barView.addView(infoView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        loadView = new ProgressBar(context);
        loadView.setVisibility(View.GONE);
        // Before MainApp.iconSize is set (0 or less), the progress bar and icons take their
        // natural size.
        int size = MainApp.iconSize > 0 ? MainApp.iconSize : LayoutParams.WRAP_CONTENT;
        barView.addView(loadView, new LinearLayout.LayoutParams(size, size));
        // The order of these calls sets the order of the icons in the bar, after the progress bar.
        transButton = addButton(context, size);
        restoreButton = addButton(context, size);
        menuButton = addButton(context, size);
        hideButton = addButton(context, size);
        transButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTranslate();
                }
            }
        });
        restoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRestore();
                }
            }
        });
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The button is passed as the anchor for the popup menu.
                    listener.onMenu(menuButton);
                }
            }
        });
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHide();
                }
            }
        });
        // The frame may be taller than the bar. The arrow is drawn in the room left above or below
        // it.
        addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.CENTER_VERTICAL));
        // The icons get their images only here, so this call must come after the buttons exist.
        // Call it again when the theme changes.
        updateColor();
    }

    public final MyButtonImage addButton(Context context, int size) {
        MyButtonImage button = new MyButtonImage(context);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        barView.addView(button, new LinearLayout.LayoutParams(size, size));
        return button;
    }

    public final void setListener(TransCtrlListener listener) {
        this.listener = listener;
    }

    // view mode shows only the info and the buttons that do not change the page
    public final void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
        // GONE rather than INVISIBLE, so the freed room goes to the info text.
        transButton.setVisibility(viewMode ? View.GONE : View.VISIBLE);
        restoreButton.setVisibility(viewMode ? View.GONE : View.VISIBLE);
    }

    public final void setState(String info, int state, boolean shown) {
        transState = state;
        infoView.setText(info);
        // While a translation runs (state 1), the spinner shows and translate is off.
        // Show-original is on only in state 3.
        loadView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        transButton.setEnabled(state != 1);
        restoreButton.setEnabled(state == 3);
        setShown(shown);
    }

    public final void setShown(boolean shown) {
        isShown2 = shown;
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public final void updateColor() {
        boolean dark = MainApp.isDarkMode;
        int bg = dark ? 0xFF303030 : 0xFFFFFFFF;
        barView.setBackgroundColor(bg);
        // The arrow shares the bar's colour so the two look like one shape.
        arrowPaint.setColor(bg);
        infoView.setTextColor(dark ? 0xFFE0E0E0 : 0xFF202020);
        transButton.setImageResource(dark ? R.drawable.outline_translate_dark_24 : R.drawable.outline_translate_black_24);
        restoreButton.setImageResource(dark ? R.drawable.outline_visibility_dark_24 : R.drawable.outline_visibility_black_24);
        menuButton.setImageResource(dark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24);
        hideButton.setImageResource(dark ? R.drawable.outline_visibility_off_dark_24 : R.drawable.outline_visibility_off_black_24);
        // The children redraw themselves; this redraws the arrow with its new colour.
        invalidate();
    }

    // the arrow: a small triangle on the top or bottom edge at arrowX
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arrowX < 0 || arrowY < 0) {
            return;
        }
        int half = MainApp.sizeUnit;
        // These come from the last layout pass and are 0 before it.
        int top = barView.getTop();
        int bottom = barView.getBottom();
        arrowPath.reset();
        // A point at or above the bar's top gets an upward triangle on the top edge, otherwise a
        // downward one on the bottom edge. With sizeUnit 8 and the top at 10, the tip is at y 2;
        // with the top at 4, it is clamped to 0.
        if (arrowY <= top) {
            arrowPath.moveTo(arrowX - half, top);
            arrowPath.lineTo(arrowX, Math.max(0, top - half));
            arrowPath.lineTo(arrowX + half, top);
        } else {
            arrowPath.moveTo(arrowX - half, bottom);
            arrowPath.lineTo(arrowX, Math.min(getHeight(), bottom + half));
            arrowPath.lineTo(arrowX + half, bottom);
        }
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }

    /**
     * After this the control has no children and its buttons are released, so it is not meant to
     * be shown again.
     */
    public final void release() {
        listener = null;
        transButton.release();
        restoreButton.release();
        menuButton.release();
        hideButton.release();
        removeAllViews();
    }
}
