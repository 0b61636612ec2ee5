/*
 * Handles a choice in the capture options list. Action 0 closes the list and captures only the
 * current screen with captureView(activity, false). Any other action starts a full scroll capture.
 * That capture is refused with a toast on an unsupported page and is abandoned silently if the
 * handler is gone. It puts a dimmed cover over the layout and then starts webCoord's capture,
 * whose callback hands each step to WebViewActivity.captureNext.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyWebCoord;

    class WebViewActivity$173 implements SettingListAdapter.SettingListener {

        public final WebViewActivity activity;

        public WebViewActivity$173(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override // SettingListAdapter.SettingListener
        public void onClick(SettingListAdapter.ViewHolder ctrlHolder, int action,
                                 boolean isChecked, int value) {
            if (action == 0) {
                WebViewActivity activity = this.activity;
                activity.closeSetListDialog();
                WebViewActivity.captureView(this.activity, false);
                return;
            }
            WebViewActivity activity2 = this.activity;
            if (activity2.mUnsupportedPage) {
                MainUtil.showToast(activity2.context, R.string.not_supported_page);
                return;
            }
            // The handler is needed to post the capture start below. Returning here skips
            // closeSetListDialog, so the list stays open.
            if (activity2.handler == null) {
                return;
            }
            this.activity.closeSetListDialog();
            WebViewActivity activity3 = this.activity;

            // 전체 스크롤 이미지
            if (activity3.coverView2 == null) {
                Bitmap back = null;
                if (activity3.brightLayout != null) {
                    try {
                        int width = activity3.brightLayout.getWidth();
                        int height = activity3.brightLayout.getHeight();
                        if (width != 0 && height != 0) {
                            // The height is capped by available memory divided by width*32 bytes
                            // per row, computed in long to avoid int overflow. For example, width
                            // 1080 with 200000000 free gives 200000000 / 34560 = 5787, so a 2000
                            // px tall layout is kept.
                            long maxMem = MainUtil.getAvailMemory(activity3.brightLayout.getContext());
                            if (maxMem > 0) {
                                int limitHeight = (int) (maxMem / (width * 32L));
                                if (height > limitHeight) {
                                    height = limitHeight;
                                }
                            }
                            // Both sides shrink to a fifth, so 1080x2000 becomes 216x400. A side
                            // under 3 px rounds to 0 and no bitmap is made.
                            width = Math.round(width * 0.2F);
                            height = Math.round(height * 0.2F);
                            if (width != 0 && height != 0) {
                                // The canvas is scaled by the same 0.2 so the whole layout fits
                                // the small bitmap. Filling with 0xA1000000 then darkens it with
                                // translucent black.
                                back = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(back);
                                canvas.scale(0.2F, 0.2F);
                                activity3.brightLayout.draw(canvas);
                                canvas.drawColor(0xA1000000);
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                activity3.coverView2 = new MyCoverView(activity3.context, MainApp.sCoverSize, MainApp.sCoverColor);
                if (MainUtil.isBitmapValid(back)) {
                    activity3.coverView2.setBackground(new BitmapDrawable(activity3.getResources(), back));
                } else {
                    activity3.coverView2.setBackgroundColor(0xA1000000);
                }
                // An empty click listener makes the cover clickable, so it consumes taps meant for
                // the page underneath during capture.
                activity3.coverView2.setOnClickListener(new WebViewActivity$175());
                activity3.brightLayout.addView(activity3.coverView2, -1, -1);
            }

            // Posting lets the dialog close and the overlay be added before capture begins. The
            // scroll offset is stored in mCaptureScroll first.
            this.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.webView == null) {
                        return;
                    }
                    activity.mCaptureScroll = activity.webView.getScrollY();
                    activity.webCoord.startCapture(activity.webView, new MyWebCoord.MyCaptureListener() {
                        @Override
                        public void onCaptured() {
                            WebViewActivity.captureNext(activity);
                        }
                    });
                }
            });
        }
    }
