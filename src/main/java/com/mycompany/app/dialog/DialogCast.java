/*
 * Full-screen dialog that can take over a cast icon view, a media route button and a control view,
 * and place them in two frames of its root view. attachCast detaches the views from their current
 * parents, adds them to the icon and control frames, tints them for dark or light mode and
 * connects the route button to the Cast framework. resetCast empties both frames and drops every
 * held view, so a later attachCast can accept new ones. The caller must assign rootView before
 * attachCast, and dismiss releases everything through resetCast.
 */
package com.mycompany.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.wview.WebCastView;

public class DialogCast extends Dialog
{
    /**
     * Holds the application context, which outlives any Activity. dismiss sets it to null, and
     * dismiss's first check treats null as already dismissed.
     */
    public Context context;
    /**
     * Has to be assigned by the caller before attachCast; while it is null, attachCast returns
     * without changing anything.
     */
    public ViewGroup rootView;
    public WebCastView castView;
    public MediaRouteButton castButton;
    public View controlView;
    public FrameLayout castIconFrame;
    public FrameLayout castControlFrame;

    public DialogCast(Context context)
    {
        super(context, R.style.DialogFullTheme);

        // With a null argument the dialog's own context, from the super constructor, is used
        // instead.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        else {
            this.context = getContext().getApplicationContext();
        }
    }

    public final void attachCast(WebCastView castView, MediaRouteButton castButton, View controlView)
    {
        // When casting is turned off in preferences or blocked by sync settings, any views
        // attached earlier are released and nothing new is attached.
        if (!PrefMain.useCast || PrefSync.castBlocked) {
            resetCast();
            return;
        }

        if (castView == null || castButton == null || controlView == null) {
            return;
        }

        // Only one attachment at a time: a second call is ignored while a castView is still held,
        // until resetCast or dismiss clears it.
        if (this.castView != null || this.rootView == null) {
            return;
        }
        this.castView = castView;
        this.castButton = castButton;
        this.controlView = controlView;
        try {
            // A View can have only one parent, and addView throws if it still has one, so each
            // view is removed from its old parent first.
            ViewParent viewParent = this.castView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(this.castView);
            }
            this.castView.setMovable(false);
            castIconFrame = rootView.findViewById(R.id.cast_frame_icon);
            // The icon view is added at the fixed icon size kept in MainApp.
            castIconFrame.addView(this.castView, MainApp.castIconWidth, MainApp.castIconHeight);
            castIconFrame.setVisibility(View.VISIBLE);

            viewParent = this.controlView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(this.controlView);
            }
            castControlFrame = rootView.findViewById(R.id.cast_frame_ctrl);
            castControlFrame.addView(this.controlView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            castControlFrame.setVisibility(View.VISIBLE);

            if (castIconFrame != null && this.castButton != null) {
                castIconFrame.setBackgroundColor(MainApp.isDarkMode ? Color.BLACK : -855310);
                MainUtil.setCastButtonColor(
                        MainApp.isDarkMode ? -328966 : Color.BLACK,
                        context, this.castButton);
            }
            if (this.castButton != null) {
                // A setup failure is only logged, so the frames that were already filled stay in
                // place.
                try {
                    CastButtonFactory.setUpMediaRouteButton(context, this.castButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tint again once the route button has been set up
                this.castButton.post(() -> MainUtil.setCastButtonColor(
                        MainApp.isDarkMode ? -328966 : Color.BLACK,
                        context, this.castButton));
            }
        } catch (Exception e) {
            // Any other failure undoes the whole attachment, leaving both frames empty and the
            // fields cleared.
            e.printStackTrace();
            resetCast();
        }
    }

    public final void resetCast()
    {
        // removeAllViewsInLayout does not request a layout itself, so the icon frame asks for one
        // explicitly. The icon frame becomes INVISIBLE and keeps its space, while the control
        // frame becomes GONE and collapses.
        if (castIconFrame != null) {
            try {
                castIconFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castIconFrame.setVisibility(View.INVISIBLE);
            castIconFrame.requestLayout();
            castIconFrame = null;
        }
        if (castControlFrame != null) {
            try {
                castControlFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castControlFrame.setVisibility(View.GONE);
            castControlFrame = null;
        }
        castView = null;
        castButton = null;
        controlView = null;
    }

    @Override
    public void dismiss()
    {
        // A null context means dismiss already ran, so repeated calls return before reaching
        // super.dismiss.
        if (context == null) {
            return;
        }
        resetCast();
        context = null;
        rootView = null;

        super.dismiss();
    }
}
