/*
 * A bottom-sheet dialog that lists video items and forwards item actions to a VideoListListener,
 * with an optional native ad frame. The constructor inflates the layout, colors it for dark or
 * light mode, and wires a MainDownAdapter through DialogVideoList$1 and the divider callback
 * DialogVideoList$2. onAttachedToWindow then calls showAd, which posts the ad view into mAdFrame.
 * dismiss releases views and clears adapter fields and references before calling the superclass.
 * Because mContext is then null, a second dismiss returns at once.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundFrame;
import com.mycompany.app.view.MyRoundLinear;
import com.mycompany.app.web.WebViewActivity;

import java.util.List;

public class DialogVideoList extends MyDialogBottom {
    // 필수 변수
    public MyDialogLinear mRootView;
    public Activity mActivity;
    public Context mContext;
    public TextView mTitleText;
    public MyRoundLinear mListFrame;
    public MyRecyclerView mListView;
    public MainDownAdapter mListAdapter;
    /**
     * Receives the share, download and open calls made by DialogVideoList$1; it is set to null on
     * dismiss.
     */
    public VideoListListener mListListener;
    /**
     * Passed to the adapter and also indexed by DialogVideoList$1 for its bounds-checked lookups.
     */
    public List<MainDownAdapter.DownListItem> mListItem;
    public String mListPath;

    // 광고 변수
    public MyRoundFrame mAdFrame;
    /**
     * Set only when an ad is supplied or handed to showAd; cleared on dismiss.
     */
    public MyAdNative mAdNative;

    /**
     * 생성자
     */
    public DialogVideoList(WebViewActivity activity, String saveDir, List<MainDownAdapter.DownListItem> itemList, int curIndex,
                           MyAdNative adNative, VideoListListener listListener) {
        super(activity);

        // 기본 설정
        mActivity = activity;
        mContext = getContext();
        mListListener = listListener;
        mListItem = itemList;
        mListPath = saveDir;

        // 뷰 설정
        MyDialogLinear dialogView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_video_list, null);
        mRootView = dialogView;
        mTitleText = dialogView.findViewById(R.id.title_view);
        mListFrame = dialogView.findViewById(R.id.list_frame);
        mListView = dialogView.findViewById(R.id.list_view);

        if (MainApp.isDarkMode) {
            // Without an ad the root gets a solid background. With an ad the background is removed
            // here, and the posted code in showAd paints it once the ad view is added.
            if (adNative == null) {
                dialogView.setBackgroundColor(-12632257);
            } else {
                dialogView.setBackground(null);
            }
            mTitleText.setTextColor(-328966);
            // The frame's corner color uses the same value as the list background, so the rounded
            // corners blend into the list.
            mListFrame.cornerColor = -12632257;
            mListFrame.cornerSize = MainApp.cornerSize;
            mListView.setBackgroundColor(-12632257);
        } else {
            if (adNative == null) {
                dialogView.setBackgroundColor(-855310);
            } else {
                dialogView.setBackground(null);
            }
            mTitleText.setTextColor(Color.BLACK);
            mListFrame.cornerColor = -855310;
            mListFrame.cornerSize = MainApp.cornerSize;
            mListView.setBackgroundColor(-855310);
        }
        mTitleText.setText(R.string.file_list);

        // 광고 적용
        if (adNative != null) {
            mAdNative = adNative;

            // 광고 설정
            mAdFrame = dialogView.findViewById(R.id.ad_frame);
            mListFrame.setRoundEdge(true, true);
        }

        // 리스트 생성
        mListAdapter = new MainDownAdapter(mActivity, mListItem, curIndex, mListPath, new DialogVideoList$1(this));
        a_2.t(1, mListView);
        mListView.setAdapter(mListAdapter);
        setRecyclerView(mListView, new DialogVideoList$2(this));

        // 광고 표시
        updateAdVisibility(MainUtil.isLandscape(mContext));

        // 뷰 설정
        setContentView(dialogView);
    }

    /**
     * 다이얼로그가 화면에 표시될 때 호출
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ad is added after the dialog reaches the window. showAd exits when the frame already
        // has a child, so a repeated attach does not add the ad twice.
        showAd(mAdNative);
    }

    /**
     * 다이얼로그 해제
     */
    @Override
    public void dismiss() {
        // mContext is nulled at the end of dismiss, so this guard makes later calls do nothing,
        // including the superclass dismiss.
        if (mContext == null) {
            return;
        }

        // 광고 해제
        if (mAdNative != null) {
            if (mAdFrame != null) {
                // Exceptions from removing the ad view are printed and ignored, so the rest of the
                // release still runs.
                try {
                    mAdFrame.removeAllViewsInLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mAdNative = null;
        }

        // 광고 프레임 해제
        if (mAdFrame != null) {
            mAdFrame.release();
            mAdFrame = null;
        }

        // 루트 프레임 해제
        if (mRootView != null) {
            mRootView.release();
            mRootView = null;
        }

        // 리스트 설정 해제
        if (mListFrame != null) {
            mListFrame.drawEnabled = false;
            mListFrame.drawPath = null;
            mListFrame.drawPaint = null;
            mListFrame = null;
        }

        // 리스트 해제
        if (mListView != null) {
            mListView.release();
            mListView = null;
        }

        // 리스트 어댑터 해제
        if (mListAdapter != null) {
            // The adapter's references to the activity, image loader, list, directory and listener
            // are cleared so it keeps none of them after dismissal.
            mListAdapter.mActivity = null;
            mListAdapter.mGlideRequests = null;
            mListAdapter.mListDown = null;
            mListAdapter.mSaveDir = null;
            mListAdapter.mListener = null;
            mListAdapter.mDisplayOptions = null;
            mListAdapter = null;
        }

        // 변수 해제
        mActivity = null;
        mContext = null;
        mListListener = null;
        mListItem = null;
        mListPath = null;
        mTitleText = null;

        // 상위 클래스 호출
        super.dismiss();
    }

    /**
     * 광고 표시 설정
     */
    public void updateAdVisibility(boolean isWrap) {
        if (mAdFrame == null) {
            return;
        }

        // Landscape alone does not hide the ad; it is hidden only when the screen is also compact.
        // Without an ad the frame is always hidden.
        if (isWrap) {
            isWrap = MainUtil.isCompactScreen(mContext);
        }
        if (mAdNative != null) {
            mAdFrame.setVisibility(isWrap ? View.GONE : View.VISIBLE);
        } else {
            mAdFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 광고를 표시한다.
     */
    public void showAd(MyAdNative adNative) {
        if (mAdFrame == null) {
            return;
        } else if (mAdFrame.getChildCount() > 0) {
            return;
        }
        // The ad is stored even when not loaded, so dismiss can still clear it.
        mAdNative = adNative;
        if (adNative != null && adNative.isLoaded()) {
            mAdFrame.post(new Runnable() {
                @Override
                public void run() {
                    // Fields are checked again because dismiss may run between the post and its
                    // execution.
                    if (mAdNative == null || mAdFrame == null) {
                        return;
                    }
                    try {
                        ViewParent parent = mAdNative.getParent();
                        // A view can have only one parent, so the ad is detached by emptying its
                        // previous parent before addView; otherwise addView would throw.
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeAllViewsInLayout();
                        }
                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        mAdFrame.addView(mAdNative, params);
                        if (mAdNative.isPaused()) {
                            mAdNative.resume();
                        }
                        // With an ad present the root now gets the solid background that the
                        // constructor left off.
                        if (MainApp.isDarkMode) {
                            mRootView.setBackgroundColor(-12632257);
                            mAdFrame.setColorAndRadius(-14606047, MainApp.adCornerSize);
                        } else {
                            mRootView.setBackgroundColor(-855310);
                            mAdFrame.setColorAndRadius(-1, MainApp.adCornerSize);
                        }
                        updateAdVisibility(MainUtil.isLandscape(mContext));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returning skips the direct visibility update, because the posted code performs it
            // after adding the ad.
            return;
        }
        updateAdVisibility(MainUtil.isLandscape(mContext));
    }

    /**
     * VideoListListener 정의
     */
    public interface VideoListListener {
        void onOpenVideo(String url);

        /**
         * fileName is the item title plus any lowercased mime-type extension, built in
         * DialogVideoList$1.
         */
        void onDownloadVideo(String url, String fileName, boolean playable);

        void onShareVideo(String url);
    }
}
