package com.mycompany.app.web;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;

/**
 * Full-screen player for a page's video (the custom view of WebChromeClient.onShowCustomView):
 * the page's view fills the frame, with controls over it that drive the page's video element by
 * script, tap and drag gestures (seek, brightness, volume), speed / ratio / rotation menus, a lock
 * and picture-in-picture.
 */
public class WebVideoFull extends WebVideoFrame {
    // playback rates of the speed menus; index 3 is the normal rate
    public static final float[] speedList = {0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};
    // seconds a seek button or a double tap moves
    public static final int SEEK_TIME = 10;
    // request code of the password check that unlocks the player
    public static final int REQ_UNLOCK = 2;

    public MainActivity activity;
    public Context context;
    public ViewGroup parent;
    public WebNestView webView;
    public View videoView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public VideoFrameListener frameListener;

    public FrameLayout viewFrame;
    public MyFadeRelative controlLayout;
    public View topView;
    public View centerView;
    public View bottomView;
    public WebVideoProgress progressTop;
    public WebVideoProgress progressBottom;
    public WebVideoProgress progressSide;
    public MyButtonImage rotateButton;
    public MyButtonImage loopButton;
    public MyButtonImage speedButton;
    public MyButtonImage settingButton;
    public MyButtonImage rewindButton;
    public MyButtonImage playButton;
    public MyButtonImage forwardButton;
    public MyButtonCheck iconButton;
    public MyButtonCheck lockButton;
    public TextView brightText;
    public TextView volumeText;
    public ImageView volumeIcon;
    public MyFadeFrame guideFrame;

    public MyDialogBottom pipDialog;
    public DialogSeekBright brightDialog;
    public DialogSeekAudio audioDialog;
    public PopupMenu rotateMenu;
    public PopupMenu ratioMenu;
    public PopupMenu speedMenu;
    /**
     * True from the rate request until the menu is built. It keeps a second tap from sending
     * another request.
     */
    public boolean speedMenuPending;
    public boolean dialogShown;
    public boolean activityStarted;
    public boolean skipDismiss;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public int touchSlop;
    public boolean onControl;
    public boolean isMoving;
    public boolean isScaling;
    public boolean doubleTapped;
    // the overlay the running drag drives (seek, brightness or volume), or null
    public WebVideoProgress moveState;
    public float downX;
    public float downY;
    /**
     * In thousandths of the duration: 250 over a 120 s video is 30 s.
     */
    public int seekPos;
    // of the page's video, in seconds, read when a touch starts
    public double position;
    public double duration;

    public boolean isRtl;
    public boolean ready;
    public boolean released;
    public boolean videoReady;
    public boolean videoPlaying;
    public boolean notSupported;
    public int videoState;
    public int videoType;
    public Runnable pendingRun;
    /**
     * How many of the 30 play checks have run.
     */
    public int playChecks;

    // height over width of the video; negative when the page has no video element
    public float videoRatio;
    public boolean ratioReady;
    public boolean noRatio;
    public boolean ratioDisabled;
    public boolean wideVideo;
    public Runnable ratioCheckPending;

    public WebVideoFull(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        isRtl = MainUtil.isRtl(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewFrame = findViewById(R.id.view_frame);
        controlLayout = findViewById(R.id.control_view);
        topView = findViewById(R.id.top_view);
        centerView = findViewById(R.id.center_view);
        bottomView = findViewById(R.id.bot_frame);
        progressTop = findViewById(R.id.progress_top);
        progressBottom = findViewById(R.id.progress_bottom);
        progressSide = findViewById(R.id.progress_side);
        brightText = findViewById(R.id.bright_label);
        volumeText = findViewById(R.id.volume_label);
        volumeIcon = findViewById(R.id.volume_image);

        // bind returns null when the layout has no view with that id. That is why code such as
        // updateRotateIcon checks the button first.
        bind(R.id.title_icon, new WebVideoFull$9(this));
        rotateButton = bind(R.id.icon_rotate, new WebVideoFull$10(this));
        bind(R.id.icon_ratio, new WebVideoFull$11(this));
        loopButton = bind(R.id.icon_loop, new WebVideoFull$12(this));
        bind(R.id.icon_pip, new WebVideoFull$13(this));
        bind(R.id.icon_close, new WebVideoFull$14(this));
        settingButton = bind(R.id.icon_setting, new WebVideoFull$15(this));
        lockButton = bind(R.id.icon_lock, new WebVideoFull$16(this));
        rewindButton = bind(R.id.icon_prev, new WebVideoFull$17(this));
        playButton = bind(R.id.icon_play, new WebVideoFull$18(this));
        forwardButton = bind(R.id.icon_next, new WebVideoFull$19(this));
        iconButton = bind(R.id.icon_show, new WebVideoFull$20(this));
        bind(R.id.icon_down, new WebVideoFull$21(this));
        bind(R.id.icon_bright, new WebVideoFull$22(this));
        bind(R.id.icon_volume, new WebVideoFull$23(this));
        speedButton = bind(R.id.icon_speed, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedMenu();
            }
        });
        lockButton.setIcons(R.drawable.outline_lock_dark_24, R.drawable.outline_lock_open_dark_24);
        iconButton.setIcons(R.drawable.outline_visibility_dark_24, R.drawable.outline_visibility_off_dark_24);
        iconButton.setChecked(PrefPdf.videoIcon, false);
        // Half alpha shows that the play icons are turned off.
        iconButton.setAlpha(PrefPdf.videoIcon ? 1.0f : 0.5f);
        iconButton.setNoti(PrefVideo.notiShow);
        settingButton.setNoti(PrefVideo.notiSet);

        // taps on the frame stop here instead of reaching the page below
        setOnClickListener(new WebVideoFull$6());
        setListener(new WebVideoFull$5(this));
    }

    public final <T extends View> T bind(int id, OnClickListener listener) {
        T view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    @Override
    public final void showCustomView(WebViewActivity mainAct, MyBrightRelative parentView, WebNestView view,
                                     View viewBack, WebChromeClient.CustomViewCallback callback, int state,
                                     VideoFrameListener listener) {
        // Nothing changes and ready stays false, so touches keep passing to the children.
        if (mainAct == null || parentView == null || view == null || viewBack == null) {
            return;
        }
        activity = mainAct;
        parent = parentView;
        webView = view;
        videoView = viewBack;
        customViewCallback = callback;
        frameListener = listener;
        videoState = state;
        videoType = state;
        viewFrame.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        parent.addView(this, -1, -1);
        activity.setDialogView(this, true);

        Window window = activity.getWindow();
        // Cleared again in setVideoControls.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MainUtil.setScreenBright(window, PrefVideo.bright3, PrefVideo.userBright3);
        MainUtil.applyRotate(activity);
        updateSystemUi();
        // The hook is set with false here and removed with true on teardown.
        if (!MainApp.videoHookSkip && MainApp.videoHookEnabled) {
            String address = webView.getUrl();
            MainUtil.setVideoHook(webView, address, MainUtil.getUrlKey(address, true), false);
        }

        final WebVideoFull$7 brightListener = new WebVideoFull$7(this);
        progressTop.setup(1, (progress, byUser) -> {
            if (byUser) {
                // the bar shows brightness minus 5 (see WebVideoProgress.resetProgress)
                PrefVideo.userBright3 = true;
                PrefVideo.bright3 = progress + 5;
            }
            brightListener.onProgressChanged(progress, byUser);
        });
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        progressBottom.setup(2, (progress, byUser) -> {
            if (byUser && audio != null) {
                // Flags 0: the volume changes without the system volume panel.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        progressSide.setup(3, new WebVideoFull$8(this));
        progressTop.resetProgress();
        progressTop.setVisibleListener(new WebVideoFull$1(this));
        progressBottom.setVisibleListener(new WebVideoFull$2(this));
        progressSide.setVisibleListener(new WebVideoFull$3(this));
        controlLayout.setVisibleListener(new WebVideoFull$4(this));

        gestureDetector = new GestureDetector(context, new WebVideoFull$24(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (videoView == null || lockButton.checked) {
                    return false;
                }
                isScaling = true;
                // The zoom stays between 1x and 4x: 3.5 × 1.5 = 5.25 is cut to 4. applyRatio puts
                // it back to 1x.
                float scale = Math.max(1.0f, Math.min(4.0f, videoView.getScaleX() * detector.getScaleFactor()));
                videoView.setScaleX(scale);
                videoView.setScaleY(scale);
                return true;
            }
        });

        // From here dispatchTouchEvent handles gestures instead of passing them on.
        ready = true;
        // videoType becomes 3 when the element shown full screen is (or holds) a video
        webView.evaluateJavascript("(function(){var f=document.fullscreenElement||document.webkitFullscreenElement;"
                + "return(f&&(f.tagName=='VIDEO'||f.querySelector('video')))?'1':'0';})();", new WebVideoFull$44(this));
        // asks the page every 300 ms whether its video plays, giving up after 30 tries
        pendingRun = new Runnable() {
            @Override
            public void run() {
                // Stops once pendingRun is cleared (showVideoUi, teardown) or replaced by another
                // run.
                if (released || webView == null || pendingRun != this) {
                    return;
                }
                // After 30 checks the video counts as unsupported. The play icons stay hidden, and
                // drag seek and the speed menu refuse.
                if (++playChecks > 30) {
                    pendingRun = null;
                    notSupported = true;
                    ratioDisabled = true;
                    updateControls(WebVideoFull.this);
                    return;
                }
                // removeCallbacks does not reach this lambda, hence its own released check.
                postDelayed(() -> {
                    if (!released && webView != null) {
                        webView.evaluateJavascript("(function(){" + MainUtil.getVideoScript(null)
                                + "return(ele&&!ele.paused&&!ele.ended)?1:0;})();", new WebVideoFull$54(WebVideoFull.this));
                    }
                }, 300L);
            }
        };
        post(pendingRun);
        updateControls(this);
        controlLayout.fadeIn(false);
        // The guide needs API 26, where PictureInPictureParams exists.
        if (PrefVideo.guidePip && PrefVideo.pipHome && Build.VERSION.SDK_INT >= 26) {
            showPipGuide();
        } else {
            updateGuide();
        }
    }

    // tears the player down; with appFinish the activity is going away and the page is not told
    @Override
    public final void setVideoControls(boolean appFinish) {
        // Set first, so callbacks and script results that come in during teardown do nothing.
        released = true;
        ready = false;
        removeCallbacks(pendingRun);
        removeCallbacks(ratioCheckPending);
        pendingRun = null;
        ratioCheckPending = null;
        dismissRotateMenu();
        dismissRatioMenu();
        resetSpeedMenu();
        dismissBrightDialog();
        dismissAudioDialog();
        if (pipDialog != null) {
            skipDismiss = true;
            // updateGuide closes the dialog. Since released is already true, it adds no player
            // guide.
            updateGuide();
        }
        if (guideFrame != null) {
            guideFrame.release();
            removeView(guideFrame);
            guideFrame = null;
        }
        if (webView != null) {
            if (!MainApp.videoHookSkip && MainApp.videoHookEnabled && !appFinish) {
                String address = webView.getUrl();
                MainUtil.setVideoHook(webView, address, MainUtil.getUrlKey(address, true), true);
            }
            webView = null;
        }
        if (customViewCallback != null) {
            if (!appFinish) {
                // Tells WebChromeClient the custom view is gone so the page leaves full screen.
                customViewCallback.onCustomViewHidden();
            }
            customViewCallback = null;
        }
        if (videoView != null) {
            viewFrame.removeView(videoView);
            videoView = null;
        }
        progressTop.release();
        progressBottom.release();
        progressSide.release();
        controlLayout.release();
        if (activity != null) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            MainUtil.setScreenBright(window, 0, false);
            MainUtil.setScreenOrientation(activity);
            MainUtil.setDialogMode(activity, false);
            activity.setDialogView(this, false);
            activity = null;
        }
        frameListener = null;
        // With no detector, dispatchTouchEvent passes every touch to the children.
        gestureDetector = null;
        scaleDetector = null;
        if (parent != null) {
            parent.removeView(this);
            parent = null;
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, on the down event. Later events take the same path even
            // when the finger leaves the control.
            onControl = isOnControl(event);
        }
        // Both detectors are set and cleared together, so this check covers scaleDetector too.
        if (onControl || isTouchBlocked() || gestureDetector == null) {
            return super.dispatchTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        handleDrag(event);
        // a double tap acts without leaving the controls up
        if (action == MotionEvent.ACTION_UP && doubleTapped) {
            doubleTapped = false;
            controlLayout.fadeOut(false, false);
        }
        // Every other event is consumed here, so the page's view gets none; gestures act on the
        // video by script.
        return true;
    }

    // whether the touch starts on a shown control bar, the lock or the guide
    public final boolean isOnControl(MotionEvent event) {
        // While the guide is up, every touch goes to it.
        if (guideFrame != null) {
            return true;
        }
        if (controlLayout == null || controlLayout.getVisibility() != VISIBLE) {
            return false;
        }
        // The lock button is checked too, since locking hides only the three bars.
        View[] views = {topView, centerView, bottomView, lockButton};
        android.graphics.Rect rect = new android.graphics.Rect();
        for (View view : views) {
            if (view != null && view.getVisibility() == VISIBLE) {
                view.getHitRect(rect);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    // a horizontal drag seeks, a vertical one sets brightness (left half) or volume (right half)
    public final void handleDrag(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                isMoving = false;
                isScaling = false;
                moveState = null;
                readTime();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger makes the whole gesture a pinch; no drag starts.
                isScaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScaling || lockButton.checked) {
                    break;
                }
                if (!isMoving) {
                    float dx = x - downX;
                    float dy = y - downY;
                    if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        break;
                    }
                    isMoving = true;
                    // A tie between the axes counts as vertical.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        // duration comes from readTime, whose answer arrives later. A drag started
                        // before it returns does not seek.
                        if (PrefVideo.dragSeek && !notSupported && duration > 0) {
                            moveState = progressSide;
                        }
                    } else if ((downX < getWidth() / 2.0f) != isRtl) {
                        if (PrefVideo.dragBright) {
                            moveState = progressTop;
                        }
                    } else if (PrefVideo.dragVolume) {
                        moveState = progressBottom;
                    }
                    if (moveState != null) {
                        controlLayout.fadeOut(false, false);
                        moveState.removeHide();
                        // The bar takes milliseconds.
                        moveState.updateTime((long) (duration * 1000), (long) (position * 1000));
                        moveState.handleTouch(event, 0);
                        // a drag that ends where it started seeks nowhere
                        seekPos = moveState.getProgress();
                    }
                    // Later deltas are measured from where the slop was crossed, not from the
                    // first touch.
                    downX = x;
                    downY = y;
                    break;
                }
                if (moveState != null) {
                    moveState.handleTouch(event, moveState == progressSide ? x - downX : y - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moveState == null) {
                    break;
                }
                moveState.handleTouch(event, moveState == progressSide ? x - downX : y - downY);
                if (moveState == progressSide) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Only a lift seeks; a cancelled drag leaves the video where it was.
                        runVideoJs("ele.currentTime=" + (seekPos / 1000.0 * duration) + ";");
                    }
                } else if (moveState == progressTop) {
                    // Brightness is saved once, when the drag ends, not on each step.
                    PrefSet.setBoolean(13, context, "mUserBright3", PrefVideo.userBright3);
                    PrefSet.setInt(context, 13, PrefVideo.bright3, "mBright3");
                }
                moveState.delayHide();
                moveState = null;
                break;
            default:
                break;
        }
    }

    // reads the video's position and length for a drag that may follow
    public final void readTime() {
        if (webView == null || notSupported) {
            return;
        }
        webView.evaluateJavascript("(function(){" + MainUtil.getVideoScript(null)
                + "return ele?ele.currentTime+'/'+ele.duration:'';})();", value -> {
            // A string result comes back JSON-quoted. For example "12.5/300" gives 12.5 and 300.
            // With no video the result is empty, has one part, and the old values stay.
            String[] times = MainUtil.stripQuote(value).split("/");
            if (times.length == 2) {
                try {
                    position = Double.parseDouble(times[0]);
                    duration = Double.parseDouble(times[1]);
                    // A stream reports Infinity and a video without metadata reports NaN. Both
                    // become 0, which turns drag seek off.
                    if (Double.isNaN(duration) || Double.isInfinite(duration)) {
                        duration = 0;
                    }
                } catch (NumberFormatException e) {
                    duration = 0;
                }
            }
        });
    }

    // runs body with ele set to the page's video, when there is one
    public final void runVideoJs(String body) {
        MainUtil.loadJs(webView, MainUtil.getVideoScript(null).append("if(ele){").append(body).append("}").toString(), true);
    }

    public final boolean isDialogOpen() {
        return dialogShown || brightDialog != null || audioDialog != null || pipDialog != null;
    }

    public final boolean isTouchBlocked() {
        return !ready || released || isDialogOpen();
    }

    public final void seekForward() {
        // Kept within the duration so the position does not run past the end.
        runVideoJs("ele.currentTime=Math.min(ele.duration||0,ele.currentTime+" + SEEK_TIME + ");");
    }

    public final void seekBackward() {
        runVideoJs("ele.currentTime=Math.max(0,ele.currentTime-" + SEEK_TIME + ");");
    }

    public final void togglePlay() {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("(function(){" + MainUtil.getVideoScript(null)
                + "if(!ele){return -1;}if(ele.paused){ele.play();return 1;}ele.pause();return 0;})();", value -> {
            if ("1".equals(value) || "0".equals(value)) {
                videoPlaying = "1".equals(value);
                updateControls(this);
            }
        });
    }

    // closes the full screen; with pause the video stops too
    public final void closeVideo(boolean pause) {
        if (pause) {
            runVideoJs("ele.pause();");
        }
        if (frameListener != null) {
            // The listener does the closing; pausing comes first so the video does not go on
            // playing.
            frameListener.onVideoEnded();
        }
    }

    public final void updateSystemUi() {
        if (activity != null) {
            MainUtil.setFullScreen(activity.getWindow(), true, true, PrefVideo.cutOut, true);
        }
    }

    public final void updateRotateIcon() {
        if (rotateButton == null) {
            return;
        }
        if (PrefVideo.rotate == 1) {
            rotateButton.setImageResource(R.drawable.outline_stay_current_portrait_dark_24);
        } else if (PrefVideo.rotate == 2) {
            rotateButton.setImageResource(R.drawable.outline_stay_current_landscape_dark_24);
        } else {
            rotateButton.setImageResource(R.drawable.outline_screen_rotation_dark_24);
        }
    }

    public final void updateLoopIcon() {
        if (loopButton != null) {
            loopButton.setAlpha(PrefVideo.loop ? 1.0f : 0.5f);
        }
    }

    public final void dismissRotateMenu() {
        if (rotateMenu != null) {
            // The field is cleared before dismiss, so anything the dismiss sets off sees no menu
            // and cannot dismiss it twice.
            PopupMenu menu = rotateMenu;
            rotateMenu = null;
            menu.dismiss();
        }
        if (controlLayout != null) {
            // The controls hide on their own again, even when no menu was open.
            controlLayout.setAutoHide(true);
        }
    }

    public final void dismissRatioMenu() {
        if (ratioMenu != null) {
            PopupMenu menu = ratioMenu;
            ratioMenu = null;
            menu.dismiss();
        }
        if (controlLayout != null) {
            controlLayout.setAutoHide(true);
        }
    }

    public final void resetSpeedMenu() {
        if (speedMenu != null) {
            PopupMenu menu = speedMenu;
            speedMenu = null;
            menu.dismiss();
        }
        if (controlLayout != null) {
            controlLayout.setAutoHide(true);
        }
    }

    // the menu is built once the page has told its current rate (WebVideoFull$50)
    public final void showSpeedMenu() {
        if (notSupported) {
            MainUtil.showToast(context, R.string.not_support_video);
            return;
        }
        // At most one menu or pending rate request at a time.
        if (speedMenu != null || speedMenuPending || webView == null) {
            return;
        }
        speedMenuPending = true;
        webView.evaluateJavascript("(function(){" + MainUtil.getVideoScript(null)
                + "return ele?ele.playbackRate:1;})();", new WebVideoFull$50(this));
    }

    public final void dismissBrightDialog() {
        if (brightDialog != null) {
            DialogSeekBright dialog = brightDialog;
            brightDialog = null;
            dialog.dismiss();
        }
    }

    public final void dismissAudioDialog() {
        if (audioDialog != null) {
            DialogSeekAudio dialog = audioDialog;
            audioDialog = null;
            dialog.dismiss();
        }
    }

    // the brightness dialog closed
    public final void resetVideoState() {
        brightDialog = null;
        restoreControls();
    }

    // a dialog over the player closed: dialog mode ends, bars hide again, controls come back
    public final void restoreControls() {
        // The fields are cleared even after release, so no closed dialog still counts as open.
        audioDialog = null;
        dialogShown = false;
        if (activity == null || released) {
            return;
        }
        MainUtil.setDialogMode(activity, false);
        updateSystemUi();
        updateControls(this);
        if (controlLayout != null) {
            controlLayout.fadeIn(false);
        }
    }

    // the picture-in-picture guide, shown once at the start when going home enters it
    public final void showPipGuide() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        TextView titleView = view.findViewById(R.id.guide_1_title);
        TextView textView = view.findViewById(R.id.guide_1_text);
        View confirmView = view.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
        TextView applyView = view.findViewById(R.id.apply_view);
        titleView.setText(R.string.pip_home);
        textView.setText(R.string.youtube_pip_info);
        confirmView.setVisibility(VISIBLE);
        confirmView.setOnClickListener(new WebVideoFull$35(confirmCheck, applyView));
        confirmCheck.setOnClickListener(new WebVideoFull$36(confirmCheck, applyView));
        // apply stays off until the check is set
        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        applyView.setOnClickListener(new WebVideoFull$37(this, confirmCheck));
        // Dialog mode is turned off again in updateGuide.
        MainUtil.setDialogMode(activity, true);
        pipDialog = new MyDialogBottom(activity);
        pipDialog.setContentView(view);
        pipDialog.setOnDismissListener(new WebVideoFull$38(this));
        pipDialog.show();
    }

    // closes the picture-in-picture guide if open, then shows the player guide once
    public final void updateGuide() {
        if (pipDialog != null) {
            MyDialogBottom dialog = pipDialog;
            pipDialog = null;
            dialog.dismiss();
            MainUtil.setDialogMode(activity, false);
        }
        // One guide at a time, and none once the player is released.
        if (!PrefVideo.guidePlayer || guideFrame != null || released) {
            return;
        }
        guideFrame = (MyFadeFrame) LayoutInflater.from(context).inflate(R.layout.guide_noti_layout, this, false);
        TextView textView = guideFrame.findViewById(R.id.guide_1_text);
        if (textView != null) {
            textView.setText(R.string.video);
        }
        guideFrame.setListener(new WebVideoFull$26(this));
        guideFrame.setOnTouchListener(new WebVideoFull$27(this));
        addView(guideFrame, new LayoutParams(-1, -1));
    }

    public final boolean startPip() {
        // PictureInPictureParams needs API 26.
        if (activity == null || Build.VERSION.SDK_INT < 26 || MainUtil.isDenied(context, 6)) {
            return false;
        }
        if (pipDialog != null) {
            skipDismiss = true;
            pipDialog.dismiss();
        }
        dismissRotateMenu();
        dismissRatioMenu();
        resetSpeedMenu();
        // The controls go so the small window shows only the video.
        controlLayout.setVisibility(GONE);
        // the window takes the video's shape within the range the system allows
        float ratio = videoRatio > 0 ? Math.max(0.42f, Math.min(2.39f, videoRatio)) : 0.5625f;
        try {
            return activity.enterPictureInPictureMode(new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(1000, Math.round(1000 * ratio))).build());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean isInPip() {
        // isInPictureInPictureMode exists from API 24.
        return activity != null && Build.VERSION.SDK_INT >= 24 && activity.isInPictureInPictureMode();
    }

    // the password check for unlocking came back
    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQ_UNLOCK) {
            return false;
        }
        // Cleared here, so leaving the app later can start picture-in-picture again.
        activityStarted = false;
        if (resultCode == Activity.RESULT_OK) {
            setLocked(this, false);
        }
        return true;
    }

    // with false the user is leaving the app: the video goes on in picture-in-picture when set
    @Override
    public final void setFullScreen(boolean full) {
        if (full) {
            restoreFullScreen(this);
        } else if (!activityStarted && PrefVideo.pipHome && videoPlaying) {
            startPip();
        }
    }

    @Override
    public final void hideVideo() {
        dismissRotateMenu();
        dismissRatioMenu();
        resetSpeedMenu();
        // In picture-in-picture startPip has already removed the controls.
        if (controlLayout != null && !isInPip()) {
            controlLayout.fadeOut(false, true);
        }
    }

    @Override
    public final void showVideo() {
        activityStarted = false;
        if (released || activity == null || isInPip()) {
            return;
        }
        MainUtil.setScreenBright(activity.getWindow(), PrefVideo.bright3, PrefVideo.userBright3);
        settingButton.setNoti(PrefVideo.notiSet);
        restoreFullScreen(this);
        showControls();
    }

    @Override
    public final void exitVideo() {
        closeVideo(false);
    }

    @Override
    public final boolean isVideoFullScreen() {
        return ready && !released;
    }

    @Override
    public final boolean isVideoPlaying() {
        return videoPlaying;
    }

    // the screen changed (rotation, theme): menus anchored to the old layout close
    @Override
    public final void resetVideo() {
        dismissRotateMenu();
        dismissRatioMenu();
        resetSpeedMenu();
        updateSystemUi();
        post(new WebVideoFull$25(this));
    }

    @Override
    public final void onVideoAdd(String videoPath, boolean playing) {
        if (released) {
            return;
        }
        videoPlaying = playing;
        // The first report of playback builds the video UI; later ones only refresh the icons.
        if (playing && !videoReady) {
            showVideoUi(this);
        } else {
            updateControls(this);
        }
    }

    @Override
    public final void onVideoPause(boolean paused) {
        onVideoAdd(null, !paused);
    }

    @Override
    public final void pauseVideo() {
        runVideoJs("ele.pause();");
        // Set at once, without waiting for the page to confirm.
        videoPlaying = false;
        updateControls(this);
    }

    @Override
    public final void showControls() {
        if (controlLayout != null && !released) {
            updateControls(this);
            controlLayout.fadeIn(false);
        }
    }

    // the page's video loops when it may and the loop setting is on
    @Override
    public final void setVideoLoop(boolean loop) {
        MainUtil.applyVideoLoop(webView, null, loop && PrefVideo.loop);
    }

    public static void updateControls(WebVideoFull full) {
        if (full.playButton == null || full.released) {
            return;
        }
        full.playButton.setImageResource(full.videoPlaying ? R.drawable.baseline_pause_white_24 : R.drawable.baseline_play_arrow_white_24);
        // The play icons show only when the setting is on, the video has played once, and scripts
        // work.
        int visible = PrefPdf.videoIcon && full.videoReady && !full.notSupported ? VISIBLE : GONE;
        full.rewindButton.setVisibility(visible);
        full.playButton.setVisibility(visible);
        full.forwardButton.setVisibility(visible);
        full.updateRotateIcon();
        full.updateLoopIcon();
        // "S" when brightness follows the system.
        full.brightText.setText(PrefVideo.userBright3 ? PrefVideo.bright3 + "%" : "S");
        int volume = full.progressBottom.getProgress();
        // The bottom bar holds the music stream volume set by the drag.
        full.volumeText.setText("" + volume);
        full.volumeIcon.setImageResource(volume == 0 ? R.drawable.outline_volume_off_white_24 : R.drawable.outline_volume_up_white_24);
    }

    // the controls were shown or hidden
    public static void updateVisible(WebVideoFull full) {
        if (full.controlLayout == null || full.released) {
            return;
        }
        if (full.controlLayout.getVisibility() == VISIBLE) {
            updateControls(full);
        } else {
            full.updateSystemUi();
        }
    }

    // the page's video plays: its controls work from now on
    public static void showVideoUi(WebVideoFull full) {
        // Clearing pendingRun ends the play check loop.
        full.pendingRun = null;
        full.videoReady = true;
        full.notSupported = false;
        // The ratio control works only when the full-screen element is a video (videoType 3).
        full.ratioDisabled = full.videoType != 3;
        new WebVideoFull$28(full).start();
        updateControls(full);
    }

    // "640px" or "640.5px" to 640; 0 when there is no number
    public static int parseSize(String size) {
        if (size == null) {
            return 0;
        }
        // "12.4px" gives 12, "abc" gives 0.
        String number = size.trim().replace("px", "");
        try {
            return Math.round(Float.parseFloat(number));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // size changes come in bursts: the ratio is applied once after them
    public static void applyVideoRatio(final WebVideoFull full) {
        // While a pass is queued, further calls fold into it.
        if (full.ratioCheckPending != null || full.released) {
            return;
        }
        full.ratioCheckPending = new Runnable() {
            @Override
            public void run() {
                // Cleared before applying, so a size change during the pass queues a new one.
                full.ratioCheckPending = null;
                if (!full.released) {
                    applyRatio(full);
                }
            }
        };
        full.post(full.ratioCheckPending);
    }

    // PrefVideo.ratio2 as the video's fit: 0 fit in the screen, 1 fill it, 2 zoom to cover it
    public static void applyRatio(WebVideoFull full) {
        if (full.videoView != null) {
            // The pinch zoom goes back to 1x so the new fit starts from the plain size.
            full.videoView.setScaleX(1.0f);
            full.videoView.setScaleY(1.0f);
        }
        if (full.noRatio) {
            return;
        }
        String fit = PrefVideo.ratio2 == 1 ? "fill" : (PrefVideo.ratio2 == 2 ? "cover" : "contain");
        full.runVideoJs("ele.style.objectFit='" + fit + "';");
    }

    public static void onLoopChanged(WebVideoFull full, boolean loop) {
        MainUtil.applyVideoLoop(full.webView, null, loop);
    }

    public static void onVideoIconChanged(WebVideoFull full, boolean show) {
        updateControls(full);
    }

    // the picture-in-picture button
    public static void onExtraClick(WebVideoFull full) {
        if (!full.startPip()) {
            MainUtil.showToast(full.context, R.string.not_supported);
        }
    }

    public static void setLocked(WebVideoFull full, boolean locked) {
        if (full.lockButton == null) {
            return;
        }
        full.lockButton.setChecked(locked, true);
        // INVISIBLE keeps the layout, so the lock button does not move.
        int visible = locked ? INVISIBLE : VISIBLE;
        full.topView.setVisibility(visible);
        full.centerView.setVisibility(visible);
        full.bottomView.setVisibility(visible);
        if (locked) {
            full.dismissRotateMenu();
            full.dismissRatioMenu();
            full.resetSpeedMenu();
        }
        updateControls(full);
        // The controls come up so the new lock state can be seen.
        full.controlLayout.fadeIn(false);
    }

    // back to full screen after something covered it
    public static void restoreFullScreen(WebVideoFull full) {
        if (full.activity == null || full.released) {
            return;
        }
        full.updateSystemUi();
        MainUtil.applyRotate(full.activity);
    }

    public static void setSpeed(WebVideoFull full, float speed) {
        full.runVideoJs("ele.playbackRate=" + speed + ";");
    }
}
