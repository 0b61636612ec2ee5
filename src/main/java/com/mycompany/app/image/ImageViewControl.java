package com.mycompany.app.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

import java.util.Locale;

/**
 * Overlay of the image viewers: a top bar (back, title, list, rotate, view and more menus) and a
 * bottom bar (previous/next item, previous/next page and a page seek bar). Shown on a tap, hidden
 * again after a while unless auto-hide is off.
 */
public class ImageViewControl extends FrameLayout {
    /**
     * Auto-hide delay in milliseconds (3 s).
     */
    public static final long HIDE_DELAY = 3000L;

    public interface ControlListener {
        boolean isCoverBusy();

        boolean isZoomed();

        void controlRotate(View anchorView);

        void onBackgroundSet();

        void onBrightness();

        void onCapture();

        void onControlTap();

        void onCropToggle();

        void onImageType();

        void onListRequest();

        void onNext();

        void onNextPage();

        void onPageSelected(int newIndex);

        void onPrev();

        void onPrevPage();

        void onSetImage();

        void onSettings();

        void onShareImage();

        void onSystemUiChanged(boolean isShow);

        void onViewMenu(View anchorView);

        void openImageList();

        void startLoad(boolean isSetPage);
    }

    public ControlListener listener;
    public Window window;
    public boolean reverse;
    public int sourceType;
    public int loadType;
    public Compress compress;

    public LinearLayout topView;
    public LinearLayout botView;
    public TextView titleView;
    public TextView pageView;
    public TextView rotateView;
    public SeekBar seekBar;
    public MyButtonImage cropButton;
    public PopupMenu moreMenu;

    public int count;
    public int index;
    public int subIndex;
    public boolean pageChanged;
    public boolean showing;
    public boolean autoHide = true;
    public boolean stopped;
    public boolean seeking;
    public RectF cropRect;
    public int scrollWidth;
    public int scrollHeight;
    /**
     * Never hides while the page bar is dragged or the more menu is open. Closing the menu and
     * releasing the bar both re-arm the timer.
     */
    public final Runnable hideRunnable = () -> {
        if (autoHide && !seeking && moreMenu == null) {
            hide(true, false);
        }
    };

    public ImageViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initControl(Window window, boolean reverse, ControlListener listener) {
        this.window = window;
        this.reverse = reverse;
        this.listener = listener;
        Context context = getContext();
        int size = MainUtil.getBotIconSize();

        topView = new LinearLayout(context);
        topView.setGravity(Gravity.CENTER_VERTICAL);
        // 0xCC alpha is 80% opaque over dark gray.
        topView.setBackgroundColor(0xCC202020);
        MyButtonImage backButton = newButton(R.id.back_view, R.drawable.outline_chevron_left_dark_24);
        backButton.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onControlTap();
            }
        });
        topView.addView(backButton, new LinearLayout.LayoutParams(size, size));
        titleView = newText(R.id.title_text);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1: the title takes whatever width the buttons leave.
        topView.addView(titleView, new LinearLayout.LayoutParams(0, size, 1));
        MyButtonImage listButton = newButton(R.id.icon_book, R.drawable.outline_menu_book_dark_24);
        listButton.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onListRequest();
            }
        });
        topView.addView(listButton, new LinearLayout.LayoutParams(size, size));
        rotateView = newText(R.id.icon_view_1);
        rotateView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.controlRotate(v);
            }
        });
        topView.addView(rotateView, new LinearLayout.LayoutParams(-2, size));
        MyButtonImage viewButton = newButton(R.id.icon_view, R.drawable.outline_view_agenda_dark_20);
        viewButton.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onViewMenu(v);
            }
        });
        topView.addView(viewButton, new LinearLayout.LayoutParams(size, size));
        cropButton = newButton(R.id.icon_size, R.drawable.outline_crop_free_dark_24);
        cropButton.setOnClickListener(v -> {
            // The global crop mode is flipped before the listener hears of it, so the listener
            // already sees the new value.
            PrefPdf.cropMode = !PrefPdf.cropMode;
            if (this.listener != null) {
                this.listener.onCropToggle();
            }
        });
        topView.addView(cropButton, new LinearLayout.LayoutParams(size, size));
        MyButtonImage moreButton = newButton(R.id.icon_more, R.drawable.outline_more_vert_dark_24);
        moreButton.setOnClickListener(this::showMoreMenu);
        topView.addView(moreButton, new LinearLayout.LayoutParams(size, size));
        addView(topView, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));

        botView = new LinearLayout(context);
        botView.setGravity(Gravity.CENTER_VERTICAL);
        botView.setBackgroundColor(0xCC202020);
        MyButtonImage prevItem = newButton(R.id.icon_prev, R.drawable.outline_keyboard_arrow_left_dark_24);
        prevItem.setOnClickListener(v -> {
            // An item step is ignored while the cover is busy. A long press steps by page without
            // that check.
            if (this.listener != null && !this.listener.isCoverBusy()) {
                this.listener.onPrev();
            }
        });
        prevItem.setOnLongClickListener(v -> {
            if (this.listener != null) {
                this.listener.onPrevPage();
            }
            return true;
        });
        botView.addView(prevItem, new LinearLayout.LayoutParams(size, size));
        seekBar = new SeekBar(context);
        seekBar.setId(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Dragging updates only the page text. The page itself changes once, when the
                // touch ends.
                if (fromUser) {
                    setPageText(count, toIndex(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                // Holds off auto-hide for as long as the finger is on the bar.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (ImageViewControl.this.listener != null) {
                    ImageViewControl.this.listener.onPageSelected(toIndex(bar.getProgress()));
                }
                resetHide();
            }
        });
        botView.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1));
        pageView = newText(R.id.page_view);
        botView.addView(pageView, new LinearLayout.LayoutParams(-2, size));
        MyButtonImage nextItem = newButton(R.id.icon_next, R.drawable.outline_keyboard_arrow_right_dark_24);
        nextItem.setOnClickListener(v -> {
            if (this.listener != null && !this.listener.isCoverBusy()) {
                this.listener.onNext();
            }
        });
        nextItem.setOnLongClickListener(v -> {
            if (this.listener != null) {
                this.listener.onNextPage();
            }
            return true;
        });
        botView.addView(nextItem, new LinearLayout.LayoutParams(size, size));
        addView(botView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        updateRotate();
        setIconCrop(false);
        // showing is set first so hide() sees a change and tells the listener to hide the system
        // UI. The control starts hidden.
        showing = true;
        hide(false, false);
    }

    public final MyButtonImage newButton(int id, int iconId) {
        MyButtonImage button = new MyButtonImage(getContext());
        button.setId(id);
        button.setImageResource(iconId);
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        return button;
    }

    public final TextView newText(int id) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        int pad = MainUtil.getBotIconSize() / 6;
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    /** The bar runs right to left in reverse mode, so its progress is mirrored. */
    public final int toIndex(int progress) {
        // With no pages the index is 0. In reverse mode the progress is mirrored: count 10 and
        // progress 0 give index 9.
        if (count <= 0) {
            return 0;
        }
        return reverse ? count - 1 - progress : progress;
    }

    public final void showMoreMenu(View anchor) {
        // Only one menu at a time, and none without a listener.
        if (moreMenu != null || listener == null) {
            return;
        }
        moreMenu = new PopupMenu(new ContextThemeWrapper(getContext(), R.style.MenuThemeDark), anchor);
        Menu menu = moreMenu.getMenu();
        menu.add(0, 0, 0, R.string.capture);
        menu.add(0, 1, 0, R.string.share_image);
        menu.add(0, 2, 0, R.string.background);
        menu.add(0, 3, 0, R.string.set_wallpaper);
        menu.add(0, 4, 0, R.string.brightness);
        menu.add(0, 5, 0, R.string.list);
        // The type item is offered only for source type 12.
        if (sourceType == 12) {
            menu.add(0, 6, 0, R.string.type);
        }
        menu.add(0, 7, 0, R.string.setting);
        moreMenu.setOnMenuItemClickListener(item -> {
            if (listener == null) {
                return true;
            }
            switch (item.getItemId()) {
                case 0:
                    listener.onCapture();
                    break;
                case 1:
                    listener.onShareImage();
                    break;
                case 2:
                    listener.onBackgroundSet();
                    break;
                case 3:
                    listener.onSetImage();
                    break;
                case 4:
                    listener.onBrightness();
                    break;
                case 5:
                    listener.openImageList();
                    break;
                case 6:
                    listener.onImageType();
                    break;
                // Covers id 7, settings.
                default:
                    listener.onSettings();
                    break;
            }
            return true;
        });
        moreMenu.setOnDismissListener(menu1 -> {
            // Clearing the field lets the hide timer run again; resetHide re-arms it.
            moreMenu = null;
            resetHide();
        });
        moreMenu.show();
    }

    public final void setIconType(int sourceType) {
        this.sourceType = sourceType;
        if (cropButton != null) {
            // Cropping margins applies to PDF pages only.
            cropButton.setVisibility(sourceType == 2 ? View.VISIBLE : View.GONE);
        }
    }

    public final void setIconCrop(boolean isChanged) {
        if (cropButton != null) {
            // Full opacity shows crop mode on, half shows it off.
            cropButton.setAlpha(PrefPdf.cropMode ? 1.0f : 0.5f);
        }
    }

    public final void setCropRect(RectF rect) {
        cropRect = rect;
    }

    public final void setSource(int sourceType, int loadType, Compress compress) {
        setIconType(sourceType);
        this.loadType = loadType;
        this.compress = compress;
    }

    public final void setThumbInfo(int sourceType, int loadType, Compress compress) {
        setSource(sourceType, loadType, compress);
    }

    /** After the direction changed: the bar is rebuilt for the same position. */
    public final void resetList(boolean reverse, int sourceType, int loadType, Compress compress
            , int count, int index, int subIndex) {
        this.reverse = reverse;
        setSource(sourceType, loadType, compress);
        setPageInfo(count, index, subIndex);
    }

    public final void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public final void setPageInfo(int count, int index, int subIndex) {
        // A negative count is stored as 0.
        this.count = Math.max(count, 0);
        this.index = index;
        this.subIndex = subIndex;
        // While the user drags the bar, the new values are stored but the bar is not moved under
        // the finger.
        if (seekBar == null || seeking) {
            return;
        }
        // Progress runs from 0 to count - 1. With count 10, index 2 shows at progress 7 in reverse
        // mode.
        seekBar.setMax(Math.max(this.count - 1, 0));
        seekBar.setProgress(reverse ? this.count - 1 - index : index);
        setPageText(this.count, index);
    }

    public final void setPageText(int count, int index) {
        if (pageView != null) {
            // Pages are shown 1-based: index 0 of 10 reads "1 / 10".
            pageView.setText(count <= 0 ? "0 / 0"
                    : String.format(Locale.US, "%d / %d", index + 1, count));
        }
    }

    public final void setPageChanged(boolean changed) {
        pageChanged = changed;
    }

    public final void setPathChanged(int index) {
        // Only a change to the page currently shown marks the text for refresh.
        if (index == this.index) {
            pageChanged = true;
        }
    }

    public final void setScrollInfo(boolean isVert, int scrollX, int scrollY, int width, int height) {
        scrollWidth = width;
        scrollHeight = height;
    }

    public final void updatePage() {
        if (pageChanged) {
            pageChanged = false;
            setPageText(count, index);
        }
    }

    public final void updateRotate() {
        if (rotateView == null) {
            return;
        }
        int textId;
        if (PrefImage.rotation == 1) {
            textId = R.string.view_port;
        } else if (PrefImage.rotation == 2) {
            textId = R.string.view_land;
        } else {
            textId = R.string.rotation;
        }
        rotateView.setText(textId);
    }

    /** Shows or hides; true when the control is now shown. */
    public final boolean toggleShow() {
        if (showing) {
            hide(true, false);
        } else {
            showControl(false);
        }
        return showing;
    }

    public final void showControl(boolean isPost) {
        if (isPost) {
            // Deferred to a later pass of the UI loop through the view's queue.
            post(() -> showControl(false));
            return;
        }
        showing = true;
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onSystemUiChanged(true);
        }
        resetHide();
    }

    /** isForce hides even while the user is dragging the page bar. */
    public final void hide(boolean anim, boolean isForce) {
        // A plain hide is ignored while the bar is dragged.
        if (seeking && !isForce) {
            return;
        }
        removeCallbacks(hideRunnable);
        // The menu is closed with the control. Its field is cleared here as well, so the menu is
        // gone at once.
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
        boolean wasShowing = showing;
        showing = false;
        setVisibility(View.GONE);
        // The listener hears only of an actual change from shown to hidden.
        if (wasShowing && listener != null) {
            listener.onSystemUiChanged(false);
        }
    }

    public final boolean isShowing() {
        return showing;
    }

    public final boolean isExpanded() {
        return moreMenu != null;
    }

    public final boolean isLocked() {
        return seeking;
    }

    public final void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        resetHide();
    }

    public final void resetHide() {
        removeCallbacks(hideRunnable);
        // The timer is armed only when auto-hide is on, the control is shown and the control is
        // not stopped.
        if (autoHide && showing && !stopped) {
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public final void stopControl() {
        stopped = true;
        removeCallbacks(hideRunnable);
    }

    public final void startControl() {
        stopped = false;
        resetHide();
    }

    public final void release() {
        removeCallbacks(hideRunnable);
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
        // Dropping the listener makes every button, the menu and the page bar inert from now on.
        listener = null;
        window = null;
        compress = null;
    }
}
