/*
 * Gesture listener for the player surface. A double tap picks an action by where it lands, and
 * action 0 seeks back, 1 seeks forward and 2 toggles play. A single tap hides the controls when
 * they are fully shown or a move or scale is in progress, and shows them unchanged when locked.
 * Otherwise it refreshes icons, playback buttons and the brightness and volume labels before
 * fading the controls in. Both handlers return false while touch is blocked, so the event is left
 * unconsumed.
 */
package com.mycompany.app.web;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$24 extends GestureDetector.SimpleOnGestureListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$24(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent motionEvent) {
        if (this.videoFull.isTouchBlocked()) {
            return false;
        }
        if (this.videoFull.controlLayout == null) {
            return false;
        }
        if (this.videoFull.lockButton == null) {
            return false;
        }
        // A double tap during a move gesture is not handled.
        if (this.videoFull.moveState != null) {
            return false;
        }
        // While locked, double taps trigger no action.
        if (this.videoFull.lockButton.checked) {
            return false;
        }
        // widths of the left and right tap zones depend on orientation
        int leftArea;
        int rightArea;
        if (MainUtil.isLandscape(this.videoFull.context)) {
            leftArea = PrefVideo.landAreaLeft;
            rightArea = PrefVideo.landAreaRight;
        } else {
            leftArea = PrefVideo.portAreaLeft;
            rightArea = PrefVideo.portAreaRight;
        }
        int action;
        // With a 1080 px wide view and both zones 200 px, x = 150 uses tapLeft, x = 950 is past
        // 880 and uses tapRight, and x = 500 uses tapCenter.
        if (motionEvent.getX() < leftArea) {
            action = PrefVideo.tapLeft;
        } else if (motionEvent.getX() > this.videoFull.getWidth() - rightArea) {
            action = PrefVideo.tapRight;
        } else {
            action = PrefVideo.tapCenter;
        }
        // Any other action value runs nothing, yet the tap is still consumed by the true return
        // below.
        if (action == 0) {
            if (this.videoFull.notSupported) {
                MainUtil.showToast(this.videoFull.context, R.string.not_support_video);
            } else {
                this.videoFull.seekBackward();
                this.videoFull.doubleTapped = true;
            }
        } else if (action == 1) {
            if (this.videoFull.notSupported) {
                MainUtil.showToast(this.videoFull.context, R.string.not_support_video);
            } else {
                this.videoFull.seekForward();
                this.videoFull.doubleTapped = true;
            }
        } else if (action == 2) {
            if (this.videoFull.notSupported) {
                MainUtil.showToast(this.videoFull.context, R.string.not_support_video);
            } else {
                this.videoFull.togglePlay();
                this.videoFull.doubleTapped = true;
            }
        }
        return true;
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent motionEvent) {
        if (this.videoFull.isTouchBlocked()) {
            return false;
        }
        if (this.videoFull.controlLayout != null && this.videoFull.lockButton != null) {
            // A move or scale in progress, a pending moveState or a fully shown control layer all
            // turn the tap into a hide.
            if (this.videoFull.isMoving || this.videoFull.isScaling || this.videoFull.moveState != null || this.videoFull.controlLayout.isFullyShown()) {
                this.videoFull.controlLayout.fadeOut(false, false);
            } else if (this.videoFull.lockButton.checked) {
                this.videoFull.controlLayout.fadeIn(false);
            } else {
                // While a supported video is not yet ready, the loop setting is pushed to the page
                // again on a background thread, as WebVideoFull$28 does.
                if (!this.videoFull.notSupported && !this.videoFull.videoReady) {
                    new Thread() {
                        @Override
                        public final void run() {
                            MainUtil.applyVideoLoop(WebVideoFull$24.this.videoFull.webView, null, PrefVideo.loop);
                        }
                    }.start();
                }
                this.videoFull.updateRotateIcon();
                this.videoFull.updateLoopIcon();
                if (this.videoFull.rewindButton != null) {
                    // The playback buttons show only when the setting is on and a supported video
                    // is ready; 0 is View.VISIBLE and 8 is View.GONE.
                    if (PrefPdf.videoIcon && this.videoFull.videoReady && !this.videoFull.notSupported) {
                        this.videoFull.rewindButton.setVisibility(0);
                        this.videoFull.playButton.setVisibility(0);
                        this.videoFull.forwardButton.setVisibility(0);
                    } else {
                        this.videoFull.rewindButton.setVisibility(8);
                        this.videoFull.playButton.setVisibility(8);
                        this.videoFull.forwardButton.setVisibility(8);
                    }
                    // The label shows the user brightness as a percentage, such as 40%, or the
                    // letter S when userBright3 is off.
                    if (PrefVideo.userBright3) {
                        this.videoFull.brightText.setText(PrefVideo.bright3 + "%");
                    } else {
                        this.videoFull.brightText.setText("S");
                    }
                    // The volume label mirrors progressBottom, and a value of 0 switches to the
                    // muted icon.
                    final int progress = this.videoFull.progressBottom.getProgress();
                    this.videoFull.volumeText.setText("" + progress);
                    if (progress == 0) {
                        this.videoFull.volumeIcon.setImageResource(R.drawable.outline_volume_off_white_24);
                    } else {
                        this.videoFull.volumeIcon.setImageResource(R.drawable.outline_volume_up_white_24);
                    }
                }
                this.videoFull.controlLayout.fadeIn(false);
                // In videoState 2 or 3, updateSystemUi runs 200 ms after the fade-in starts.
                if (this.videoFull.videoState == 2 || this.videoFull.videoState == 3) {
                    this.videoFull.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            WebVideoFull$24.this.videoFull.updateSystemUi();
                        }
                    }, 200L);
                }
            }
            return true;
        }
        // Without the control layout or the lock button, the tap is left unconsumed.
        return false;
    }
}
