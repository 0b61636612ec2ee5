/*
 * Shows a dialog's content as a bottom sheet. Each setContentView overload passes through
 * createContentView, which makes the window transparent and full-size, inflates a coordinator
 * layout holding an outside-tap area and a sheet container, and adds the caller's view to the
 * sheet. The sheet behavior is built in the show listener from the cancelable, hideable and
 * startCollapsed flags, and it reports state changes to sheetCallback. A hidden state cancels the
 * dialog. An expanded or collapsed state stops an attached RecyclerView and sets listScrolled,
 * which the scroll listener uses to block further scrolling until the next touch down clears it.
 */
package com.mycompany.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowser.R;

public class MyDialogBottom extends Dialog
{
    /**
     * Mirrors the value given to setCancelable. The outside-tap click, the accessibility delegate
     * and the behavior setup all read it.
     */
    public boolean cancelable = true;
    /**
     * Read only by the outside-tap click listener, and only together with cancelable.
     */
    public boolean canceledOnTouchOutside = true;

    public FrameLayout sheetView;
    public MyBehaviorDialog<FrameLayout> behavior;
    /**
     * When true, createContentView clears the sheet's padding before the content is added.
     */
    public boolean applyPadding;
    /**
     * Read once, when the behavior is first built. False starts the sheet expanded; true starts it
     * collapsed unless the behavior skips the collapsed state.
     */
    public boolean startCollapsed;
    /**
     * When true, createContentView leaves the window setup alone. Nothing in this class sets it.
     */
    public boolean softInputSet;
    /**
     * Held so a behavior built later in the show listener gets the value. setHideable also pushes
     * it to a behavior that already exists.
     */
    public boolean hideable = true;

    /**
     * A non-null value selects the expand layout and receives the sheet and coordinator. It must
     * be set before setContentView to have any effect.
     */
    public BotViewListener viewListener;
    public RecyclerView recyclerView;
    public BotListListener listListener;
    /**
     * Set when the sheet settles expanded or collapsed, and cleared on each touch down while a
     * list is attached.
     */
    public boolean listScrolled;

    public interface BotViewListener
    {
        void onViewCreated(FrameLayout sheet, CoordinatorLayout coordinator);
    }

    public interface BotListListener {
        void onScrolledFromTop(boolean scroll);
    }

    public MyDialogBottom(Context context) {
        super(context, 0);
    }

    public MyDialogBottom(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Passing null only clears the stored list and listener. A scroll listener added earlier then
     * returns early, because it checks the field, not its own argument.
     */
    public final void setRecyclerView(RecyclerView view, BotListListener listener) {
        recyclerView = view;
        listListener = listener;
        if (recyclerView == null)
            return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView view, int state) {
                if (recyclerView == null)
                    return;
                // 0: idle
                if (listScrolled && state != 0) {
                    // Right after the sheet snaps into place, the list may not start scrolling
                    // until a new touch down resets listScrolled.
                    recyclerView.stopScroll();
                }
            }

            @Override
            public final void onScrolled(RecyclerView view, int dx, int dy) {
                if (recyclerView == null)
                    return;
                // 2: settling
                if (recyclerView.getScrollState() == 2) {
                    boolean isTopPos = recyclerView.canScrollVertically(-1);
                    boolean isBottomPos = recyclerView.canScrollVertically(1);
                    // During a fling the two flags differ only at an end of the list. At the top,
                    // for example, it cannot scroll up but can scroll down, so the fling stops
                    // there. A list too short to scroll gives false for both and keeps going.
                    if (isTopPos != isBottomPos) {
                        recyclerView.stopScroll();
                    }
                }
                if (listListener != null) {
                    // The offset is 0 only at the top. An offset of 120 px therefore reports true,
                    // and returning to the top reports false.
                    int rangeY = recyclerView.computeVerticalScrollOffset();
                    listListener.onScrolledFromTop(rangeY > 0);
                }
            }
        });
    }

    public final void setHideable(boolean hide) {
        hideable = hide;
        if (behavior != null) {
            behavior.hideable = hide;
        }
    }

    @Override
    public final void setContentView(int layoutResId) {
        // Every overload wraps the content in the sheet hierarchy before the window gets it.
        super.setContentView(createContentView(null, layoutResId, null));
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(createContentView(view, 0, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createContentView(view, 0, params));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With these cleared, a later show finds no sheet and returns without building a behavior
        // until setContentView runs again.
        sheetView = null;
        behavior = null;
        viewListener = null;
        recyclerView = null;
        listListener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture allows list scrolling again after a sheet settle blocked it.
        if (recyclerView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listScrolled = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // The behavior is told only when the value actually changes.
        if (cancelable != flag) {
            cancelable = flag;
            if (behavior != null) {
                behavior.setCancelable(flag);
            }
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside-tap cancel on also marks the dialog cancelable here.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
    }

    /**
     * Builds the sheet hierarchy and returns its root, which the caller passes to
     * super.setContentView. It also installs a show listener that replaces any set before.
     */
    public final View createContentView(View view, int layoutResId, ViewGroup.LayoutParams params)
    {
        if (!softInputSet) {
            Window window = getWindow();
            if (window != null) {
                // the sheet fills the width at the bottom; the rest of the window stays see-through
                // (sized after the decor is made, since making it sizes a floating window to wrap)
                window.getDecorView();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Below API 30 the window resizes for the keyboard. From API 30 it draws behind
                // the system bars, and the decor is padded by the keyboard inset instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                else {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        window.setDecorFitsSystemWindows(false);
                        // keep the content above the soft keyboard
                        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
                            {
                                if (v == null) {
                                    return insets;
                                }
                                if (insets == null) {
                                    return insets;
                                }
                                Insets insetIme = insets.getInsets(WindowInsets.Type.ime());
                                // Only bottom padding is set, equal to the keyboard height. A
                                // closed keyboard gives 0, which removes the padding again.
                                v.setPadding(0, 0, 0, insetIme.bottom);
                                return insets;
                            }
                        });
                    }
                }
            }
        }

        View dialogView;
        // The expand layout is used only when a view listener is present.
        if (viewListener != null) {
            dialogView = View.inflate(getContext(), R.layout.dialog_bottom_expand, null);
        }
        else {
            dialogView = View.inflate(getContext(), R.layout.dialog_bottom_layout, null);
        }
        CoordinatorLayout coordinator = dialogView.findViewById(R.id.coordinator);
        View touchOutside = dialogView.findViewById(R.id.touch_outside);
        sheetView = dialogView.findViewById(R.id.design_bottom_sheet);

        if (viewListener != null) {
            // Runs before the caller's content is added, so the listener sees an empty sheet.
            viewListener.onViewCreated(sheetView, coordinator);
        }
        if (applyPadding) {
            sheetView.setPaddingRelative(0, 0, 0, 0);
        }

        touchOutside.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // Cancels only when both flags allow it and the dialog is on screen.
                if (cancelable && canceledOnTouchOutside && isShowing()) {
                    cancel();
                }
            }
        });

        // An explicit view takes priority over a layout id. The coordinator serves as the parent
        // for layout params, but the view is added to the sheet, not the coordinator.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }

        if (params != null) {
            sheetView.addView(view, params);
        }
        else {
            sheetView.addView(view);
        }

        // Consuming every touch on the sheet keeps touches from falling through to views behind
        // it.
        sheetView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public final void onShow(DialogInterface dialog)
            {
                // The behavior is built only on the first show after content is set; later shows
                // reuse it.
                if (behavior == null)
                {
                    if (sheetView == null)
                        return;
                    CoordinatorLayout.LayoutParams vlp = (CoordinatorLayout.LayoutParams) sheetView.getLayoutParams();
                    if (vlp == null)
                        return;
                    behavior = new MyBehaviorDialog<>(getContext(), null);
                    // skipCollapsed forces the expanded state even when startCollapsed is true.
                    if (behavior.skipCollapsed || startCollapsed == false) {
                        behavior.expanded = true;
                        // 3: expanded
                        behavior.state = 3;
                    }
                    else {
                        behavior.expanded = false;
                        // 4: collapsed
                        behavior.state = 4;
                    }
                    // The check keeps the shared callback from being registered twice.
                    if (!behavior.callbacks.contains(sheetCallback)) {
                        behavior.callbacks.add(sheetCallback);
                    }
                    behavior.setCancelable(cancelable);
                    behavior.hideable = hideable;
                    vlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    vlp.setBehavior(behavior);
                    // Gravity and behavior go on the layout params first; the layout request makes
                    // the coordinator apply them.
                    sheetView.requestLayout();

                    // setAccessibility
                    ViewCompat.setAccessibilityDelegate(sheetView, new AccessibilityDelegateCompat() {
                        @Override
                        public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            // Checked on each query, so a later setCancelable call changes whether
                            // dismiss is offered.
                            if (cancelable) {
                                // 1048576: dismiss action
                                info.addAction(1048576);
                                info.setDismissable(true);
                            } else {
                                info.setDismissable(false);
                            }
                        }

                        @Override
                        public final boolean performAccessibilityAction(View host, int action, Bundle args) {
                            // 1048576: dismiss action
                            if (action == 1048576) {
                                if (cancelable) {
                                    cancel();
                                    return true;
                                }
                            }
                            // Other actions, and dismiss on a dialog that cannot be cancelled,
                            // fall through to default handling.
                            return super.performAccessibilityAction(host, action, args);
                        }
                    });
                }
            }
        });
        return dialogView;
    }

    /**
     * One instance is shared with every behavior this dialog builds.
     */
    public final MyBehaviorDialog.BottomSheetCallback sheetCallback = new MyBehaviorDialog.BottomSheetCallback()
    {
        @Override
        public final void onSlide() {
            // noop
        }

        @Override
        public final void onStateChanged(int newState) {
            // 5: hidden
            if (newState == 5) {
                // A hidden sheet cancels the dialog, which also dismisses it. The return skips the
                // list handling.
                cancel();
                return;
            }
            // 3: expanded, 4: collapsed
            if (recyclerView != null && (newState == 3 || newState == 4)) {
                // Keeps a fling that moved the sheet from carrying on into the list. The flag
                // holds the list still until the next touch down.
                recyclerView.stopScroll();
                listScrolled = true;
            }
        }
    };
}
