/*
 * Adds Google Cast support to an activity: it registers cast state and session listeners while
 * resumed, and places a cast route button and a mini control view either into the activity's own
 * frames or into an attached list dialog. onResume gets the shared CastContext, adds the
 * listeners, reads the current session and calls attachCastViews, and onPause removes the
 * listeners again. attachCastViews and removeCastViews share the view fields and the
 * mRouteAttached flag, which keeps the views from being added twice. Session callbacks update
 * mCastSession and notify the optional MyCastListener.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.video.VideoControl;
import com.mycompany.app.wview.WebCastView;

public class CastActivity extends MainActivity {
    public static final int DEFAULT_STATE = 0;

    public Context mContext;
    /**
     * Root view searched for the cast frames when set through initCast; while it is null, the
     * activity's own layout is searched.
     */
    public View mParentView;
    public MyCastListener mCastListener;
    public CastContext mCastContext;

    public MyStateListener mStateListener;
    public MySessionListener mSessionListener;
    public CastSession mCastSession;
    public FrameLayout mIconFrame;
    public WebCastView mCastView;
    public MediaRouteButton mRouteButton;
    public FrameLayout mControlFrame;
    public View mMiniControl;
    /**
     * True once the cast views sit in the activity's own frames, and attachCastViews returns early
     * while it is set; it is reset whenever the views go to the list dialog or are removed.
     */
    public boolean mRouteAttached;

    /**
     * Overlay built by CastActivity$3; it is removed and replaced each time the views are placed,
     * and it is cleared by its dismiss listener.
     */
    public IntroductoryOverlay mOverlay;
    /**
     * While non-null, attachCastViews hands the cast views to this dialog's list view instead of
     * the activity frames.
     */
    public DialogListBook mListDialog;

    // 1 : for video
    public int mLayoutType;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        // Resources are loaded only when they have not been loaded yet, the listed settings allow
        // it and the launching intent carries EXTRA_PREF set to true.
        if (MainConst.isPieOrNewer && PrefSync.resOption && PrefSync.resEnabled
                && !MainApp.resLoaded && getIntent().getBooleanExtra("EXTRA_PREF", false)) {
            MainApp.loadResources(mContext, getResources());
        }
        // With layout type 1, initCast is skipped here, so mParentView stays null unless initCast
        // is called with a view; onResume still fetches the cast context if it is missing.
        if (mLayoutType != 1) {
            initCast(null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only references are dropped here, because the listeners were already removed in onPause,
        // which runs before onDestroy.
        mContext = null;
        mParentView = null;
        mCastListener = null;
        mCastContext = null;
        mCastSession = null;
        mIconFrame = null;
        mCastView = null;
        mRouteButton = null;
        mControlFrame = null;
        mMiniControl = null;

        mOverlay = null;
        mListDialog = null;
    }

    @Override
    public void onPause() {
        // Listeners are removed on every pause and added again in onResume, so cast callbacks
        // arrive only while the activity is in the foreground.
        releaseListeners();

        super.onPause();
        if (isFinishing()) {
            MainUtil.activityCache = null;
        }
    }

    @Override
    public void onResume() {
        // When cast is off or blocked, the else branch tears down the listeners and any placed
        // cast views instead.
        if (PrefMain.useCast && !PrefSync.castBlocked) {
            // restore cast
            if (mCastContext == null) {
                try {
                    mCastContext = CastContext.getSharedInstance(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mCastContext != null) {
                // The null checks keep a listener from being registered twice; if adding fails,
                // the field is reset so the next resume tries again.
                if (mStateListener == null) {
                    try {
                        mStateListener = new MyStateListener();
                        mCastContext.addCastStateListener(mStateListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mStateListener = null;
                    }
                }
                if (mSessionListener == null) {
                    try {
                        mSessionListener = new MySessionListener();
                        mCastContext.getSessionManager().addSessionManagerListener(mSessionListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSessionListener = null;
                    }
                }

                try {
                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For cast state 1, which MyStateListener treats as no devices, the views are
                // shown only for a session that is still connected; any other state shows them.
                if (mCastContext.getCastState() == 1) {
                    if (mCastSession != null && mCastSession.isConnected()) {
                        attachCastViews();
                    }
                } else {
                    attachCastViews();
                }

                // This runs on every resume while the views sit in the frames, because
                // attachCastViews returns early in that case and would not redo the button setup
                // and recoloring.
                if (mRouteAttached && mRouteButton != null) {
                    try {
                        CastButtonFactory.setUpMediaRouteButton(mContext, mRouteButton);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRouteButton.post(new CastActivity$1(this));
                }
            }
        } else {
            releaseListeners();
            removeCastViews();
        }

        super.onResume();
        // Video layouts use the video brightness prefs, and all other layouts use the PDF ones.
        if (mLayoutType == 1) {
            MainUtil.setScreenBright(getWindow(), PrefVideo.bright3, PrefVideo.userBright3);
        } else {
            MainUtil.setScreenBright(getWindow(), PrefPdf.brightValue, PrefPdf.useBright);
        }
    }

    /**
     * Stores the optional parent view and callback, then fetches the shared cast context if cast
     * is enabled; if that fails, mCastContext keeps its previous value.
     */
    public final void initCast(VideoControl videoView, MyCastListener castListener) {
        mParentView = videoView;
        mCastListener = castListener;

        if (PrefMain.useCast && !PrefSync.castBlocked) {
            try {
                mCastContext = CastContext.getSharedInstance(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters both listeners and forgets the session. The fields are cleared even if removal
     * throws, so onResume will register new listeners.
     */
    public final void releaseListeners() {
        if (mCastContext == null) {
            return;
        }
        if (mStateListener != null) {
            try {
                mCastContext.removeCastStateListener(mStateListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mStateListener = null;
        }
        if (mSessionListener != null) {
            try {
                mCastContext.getSessionManager().removeSessionManagerListener(mSessionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSessionListener = null;
        }
        mCastSession = null;
    }

    /**
     * Builds the cast views if needed, then places them in the list dialog when one is set,
     * otherwise in the activity's frames.
     */
    public final void attachCastViews() {
        if (!PrefMain.useCast || PrefSync.castBlocked) {
            removeCastViews();
            return;
        }
        // A null icon frame means the views were never built or were removed, so the frames are
        // looked up and the views are inflated again.
        if (mIconFrame == null) {
            try {
                // If the layout has a cast mini controller fragment, it is hidden each time the
                // views are built; removeCastViews hides it as well.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
                if (fragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(fragment);
                    ft.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mParentView != null) {
                    mIconFrame = mParentView.findViewById(R.id.cast_frame_icon);
                    mControlFrame = mParentView.findViewById(R.id.cast_frame_ctrl);
                } else {
                    mIconFrame = findViewById(R.id.cast_frame_icon);
                    mControlFrame = findViewById(R.id.cast_frame_ctrl);
                }

                // The views are inflated without attaching them to a parent, so they can be added
                // later to either the frames or the dialog.
                mCastView = (WebCastView) getLayoutInflater().inflate(
                        R.layout.cast_icon_layout, mIconFrame, false);
                mRouteButton = mCastView.findViewById(R.id.media_route_button);
                mMiniControl = getLayoutInflater().inflate(R.layout.cast_mini_control,
                        mControlFrame, false);
            } catch (Exception e) {
                e.printStackTrace();
                removeCastViews();
                return;
            }
        }

        // Catches lookups that returned null, such as a layout without media_route_button, before
        // the views are used below.
        if (mCastView == null || mRouteButton == null || mMiniControl == null) {
            removeCastViews();
            return;
        }

        // In the dialog branch, mRouteAttached is cleared so that, once the dialog is unset, the
        // next call moves the views back into the frames.
        if (mListDialog != null) {
            mRouteAttached = false;
            if (mListDialog.mListView != null) {
                mListDialog.mListView.attachCast(mCastView, mRouteButton, mMiniControl);
            }
            // Any earlier overlay is removed before a new one is posted, so at most one overlay is
            // tracked in mOverlay.
            if (mOverlay != null) {
                mOverlay.remove();
                mOverlay = null;
            }
            if (mRouteButton != null) {
                mRouteButton.post(new CastActivity$3(this));
            }
        } else {
            // If the views are already in the frames there is nothing to do, which keeps repeated
            // state and session callbacks from adding them again.
            if (mRouteAttached) {
                return;
            }
            mRouteAttached = true;
            try {
                // icon height
                int controlHeight = mLayoutType == 1 ? MainApp.iconSize : MainApp.barHeight;

                // An Android view can have only one parent, so each view is detached from wherever
                // it was, for example the dialog's list, before it is added here.
                ViewParent viewParent = mCastView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(mCastView);
                }
                mIconFrame.removeAllViewsInLayout();
                // The icon is iconSize wide; it is iconSize tall for video and bar height tall for
                // other layouts.
                mIconFrame.addView(mCastView, MainApp.iconSize, controlHeight);
                mIconFrame.setVisibility(View.VISIBLE);

                viewParent = mMiniControl.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(mMiniControl);
                }
                mControlFrame.removeAllViewsInLayout();
                mControlFrame.addView(mMiniControl, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mControlFrame.setVisibility(View.VISIBLE);

                updateButtonColor();
                if (mRouteButton != null) {
                    try {
                        CastButtonFactory.setUpMediaRouteButton(mContext, mRouteButton);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRouteButton.post(new CastActivity$1(this));
                }

                if (mOverlay != null) {
                    mOverlay.remove();
                    mOverlay = null;
                }
                if (mRouteButton != null) {
                    mRouteButton.post(new CastActivity$3(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
                removeCastViews();
            }
        }
    }

    /**
     * Clears the views from the list dialog and from both frames, and drops every view reference,
     * so the next attachCastViews looks up and inflates anew.
     */
    public final void removeCastViews() {
        if (mListDialog != null && mListDialog.mListView != null) {
            mListDialog.mListView.clearCastViews();
        }
        mRouteAttached = false;
        if (mIconFrame != null) {
            try {
                mIconFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The icon frame becomes INVISIBLE and keeps its space, while the control frame below
            // becomes GONE and takes none.
            mIconFrame.setVisibility(View.INVISIBLE);
            mIconFrame.requestLayout();
            mIconFrame = null;
        }
        if (mControlFrame != null) {
            try {
                mControlFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mControlFrame.setVisibility(View.GONE);
            mControlFrame = null;
        }
        mCastView = null;
        mRouteButton = null;
        mMiniControl = null;
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the views are placed. For video layouts the frame behind the icon is
     * translucent black; for other layouts it follows dark mode.
     */
    public final void updateButtonColor() {
        if (mIconFrame == null || mRouteButton == null) {
            return;
        }
        if (mLayoutType == 1) {
            mIconFrame.setBackgroundColor(0xA1000000);
        } else {
            mIconFrame.setBackgroundColor(MainApp.isDarkMode ? 0xFF000000 : 0xFFF2F2F2);
        }
        int color;
        // Uses the same rule as CastActivity$1: type 0 follows dark mode, and any other type is
        // white.
        if (mLayoutType == 0) {
            color = MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000;
        } else {
            color = 0xFFFFFFFF;
        }
        MainUtil.setCastButtonColor(color, mContext, mRouteButton);
    }

    /**
     * Clicks the route button after pending UI work. The field is read again inside the runnable
     * because removeCastViews may have cleared it by then.
     */
    public final void clickRouteButton() {
        MediaRouteButton button = mRouteButton;
        if (button == null) {
            return;
        }
        button.post(new Runnable() {
            @Override
            public void run() {
                MediaRouteButton routeButton = mRouteButton;
                if (routeButton != null) {
                    routeButton.performClick();
                }
            }
        });
    }

    /**
     * Re-runs placement only when the views exist. For example, passing null after a dialog was
     * set leaves mRouteAttached false, so attachCastViews takes the frame branch and moves the
     * views back.
     */
    public final void setListDialog(DialogListBook listDialog) {
        mListDialog = listDialog;
        if (mRouteButton != null) {
            attachCastViews();
        }
    }

    public interface MyCastListener {
        void onSessionConnected();
    }

    public class MyStateListener implements CastStateListener {
        @Override
        public void onCastStateChanged(int state) {
            if (state == 1) {
                // no cast devices
                removeCastViews();
                // Along with the views, the local cast server is stopped.
                CastLocal.getInstance().stopServer();
            } else {
                // Any other state attaches the views, which does nothing once they already sit in
                // the frames.
                attachCastViews();
            }
        }
    }

    /**
     * Only start, resume and end change any state; the other callbacks are left empty.
     */
    public class MySessionListener implements SessionManagerListener {
        @Override
        public void onSessionStartFailed(Session session, int i) {
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        @Override
        public void onSessionEnded(Session session, int i) {
            // The session is cleared only if it is the stored one, so the end of some other
            // session leaves mCastSession as it is.
            CastSession cs = (CastSession) session;
            if (mCastSession == cs) {
                mCastSession = null;
            }
        }

        @Override
        public void onSessionStarted(Session session, String s) {
            // The views are attached before the listener is told, so they are in place, if the
            // attach succeeded, when onSessionConnected runs.
            mCastSession = (CastSession) session;
            attachCastViews();
            if (mCastListener != null) {
                mCastListener.onSessionConnected();
            }
        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {
        }

        @Override
        public void onSessionResumed(Session session, boolean b) {
            // A resumed session is handled exactly like a newly started one.
            mCastSession = (CastSession) session;
            attachCastViews();
            if (mCastListener != null) {
                mCastListener.onSessionConnected();
            }
        }

        @Override
        public void onSessionSuspended(Session session, int i) {

        }

        @Override
        public void onSessionStarting(Session session) {
        }

        @Override
        public void onSessionEnding(Session session) {
        }
    }
}
