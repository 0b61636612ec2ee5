/*
 * Reacts to size changes of the video image by measuring the page's video aspect ratio and
 * resizing the side progress bar. After a 200 ms delay it either reuses an already measured ratio
 * or runs a script in the web view that reports the video element's style width and height. It
 * then parses these, stores the height-to-width ratio on the owner and applies it. A negative
 * ratio marks that no video element exists, which stops further measurements.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.main.MainUtil;

class WebVideoFull$5 implements ImageSizeListener {
    public final WebVideoFull full;

    public WebVideoFull$5(final WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onSizeChanged(View view, int imgWidth, int imgHeight) {
        // Scheduling is skipped when a ratio check is already pending, measurement was given up,
        // or there is no web view.
        if (this.full.ratioCheckPending == null && !this.full.noRatio && this.full.webView != null) {
            final WebVideoFull webVideoFull = this.full;
            this.full.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because noRatio or the web view may change during the 200 ms
                    // delay.
                    if (!webVideoFull.noRatio && webVideoFull.webView != null) {
                        if (webVideoFull.ratioReady) {
                            WebVideoFull.applyVideoRatio(webVideoFull);
                            return;
                        }
                        // The script wraps the shared video lookup in a function that returns
                        // ele's style width and height joined by a slash, or 0 when ele is unset.
                        StringBuilder script = MainUtil.getVideoScript(null);
                        script.insert(0, "(function(){").append("if(ele){return ele.style.width+'/'+ele.style.height;}else{return 0;}})();");
                        webVideoFull.webView.evaluateJavascript(script.toString(), new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                String result = MainUtil.stripQuote(value);
                                float ratio;
                                if (TextUtils.isEmpty(result) || result.equals("0")) {
                                    // no video element found
                                    ratio = -1.0F;
                                } else if (!result.equals("/")) {
                                    String[] sizes = result.split("/");
                                    if (sizes != null && sizes.length == 2) {
                                        int width = WebVideoFull.parseSize(sizes[0]);
                                        int height = WebVideoFull.parseSize(sizes[1]);
                                        if (width != 0 && height != 0) {
                                            // Example: if parseSize returns 640 and 360, the ratio
                                            // is 360 / 640 = 0.5625.
                                            ratio = (float) height / width;
                                        } else {
                                            ratio = 0.0F;
                                        }
                                    } else {
                                        ratio = 0.0F;
                                    }
                                } else {
                                    ratio = 0.0F;
                                }
                                webVideoFull.videoRatio = ratio;
                                webVideoFull.ratioReady = true;
                                // Only a negative ratio sets noRatio; a zero ratio still marks
                                // ratioReady, so later size changes apply it directly without
                                // rerunning the script.
                                webVideoFull.noRatio = webVideoFull.videoRatio < 0.0F;
                                if (!webVideoFull.noRatio) {
                                    // wideVideo is set when height exceeds width, e.g. 608 wide
                                    // and 1080 tall gives a ratio of about 1.78.
                                    webVideoFull.wideVideo = webVideoFull.videoRatio > 1.0F;
                                    WebVideoFull.applyVideoRatio(webVideoFull);
                                }
                            }
                        });
                    }
                }
            }, 200L);
        }
        // The side progress bar is resized on every size change, whether or not a ratio check was
        // scheduled.
        if (this.full.progressSide != null) {
            this.full.progressSide.updateLayoutWidth(imgWidth, imgHeight);
        }
    }
}
