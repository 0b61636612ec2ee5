/*
 * Declares a frame view, built on MySizeFrame, that offers control calls for a web page's video
 * player plus a listener interface for video events. As shown, every void method has an empty body
 * and every boolean method returns false. Callers therefore get no effect, and the frame always
 * reports the video as not playing and not full screen, and reports touches and activity results
 * as unhandled.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;

import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MySizeFrame;

public class WebVideoFrame extends MySizeFrame {
    /**
     * Callbacks a caller hands in as the last argument of showCustomView.
     */
    public interface VideoFrameListener {
        void onVideoTouch(View view, boolean isApp, int xType);
        void onVideoShown();

        void onVideoHidden();
        void onVideoEnded();

        void onVideoError();
    }

    /**
     * Two-argument constructor, the form Android uses when the view is inflated from layout XML.
     */
    public WebVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullScreen(boolean full) {

    }

    public void hideVideo() {

    }

    public void showVideo() {

    }

    public void exitVideo() {

    }

    // the page's video hook told a play or pause (see MainUtil.setVideoHook)
    public void onVideoAdd(String videoPath, boolean playing) {

    }

    // the page's pause hook: true when its video paused, false when it plays
    public void onVideoPause(boolean paused) {

    }

    // true when the result was for the frame (a check it started)
    public boolean handleActivityResult(int requestCode, int resultCode) {
        return false;
    }

    /**
     * A false result reports the touch at x and y as not consumed by the frame.
     */
    public boolean dispatchTouch(int x, int y) {
        return false;
    }

    public boolean isVideoFullScreen() {
        return false;
    }

    public boolean isVideoPlaying() {
        return false;
    }

    public void resetVideo() {

    }

    public void releaseVideo() {

    }

    public void loadVideoUrl(String video, boolean bSrc) {

    }

    public void setVideoMute(boolean enable) {

    }

    public void setVideoControls(boolean set) {

    }

    public void showControls() {

    }

    public void hideControls() {

    }

    public void pauseVideo() {

    }

    public void setVideoLoop(boolean loop) {

    }

    /**
     * Receives the view and callback that WebChromeClient gives for a custom view, an orientation
     * value and the listener; the empty body stores none of them.
     */
    public void showCustomView(WebViewActivity activity, MyBrightRelative brightRelative,
                               WebNestView webKitView, View view,
                               WebChromeClient.CustomViewCallback customViewCallback,
                               int requestedOrientation, VideoFrameListener listener) {

    }
}
