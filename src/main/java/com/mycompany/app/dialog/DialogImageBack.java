/*
 * Builds a dialog for choosing an image background shade, previewing the given bitmap, or a
 * fallback error icon, over the chosen color. The working color and palette stop start from
 * PrefImage and are changed by the preset buttons ($4) or the palette ($5), which call refresh to
 * sync check marks, icon and frame. Only apply ($6) writes them back. Dismiss releases the custom
 * views and nulls the fields.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyPaletteView;

public class DialogImageBack extends MyDialogBottom {
    /**
     * Button ids in the order used to index MainConst.grayscaleColors and colorButtons; index i of
     * each belongs to the same preset.
     */
    public static final int[] colorIds = {
            R.id.color_00,
            R.id.color_01,
            R.id.color_02,
            R.id.color_03,
            R.id.color_04,
            R.id.color_05
    };

    public Context context;
    public LinearLayout bodyLayout;
    public MyDialogLinear mainLayout;
    public MyButtonRelative imageFrame;
    public MyButtonCheck[] colorButtons;
    public ImageView imageView;
    public MyPaletteView palette;
    public MyLineText applyView;
    /**
     * Working copies of the saved background; PrefImage is updated only by the apply handler.
     */
    public int backColor = PrefImage.backColor;
    public float backPos = PrefImage.backPos;
    /**
     * Nonzero only while the fallback error icon is shown; refresh uses it to decide whether to
     * swap that icon.
     */
    public int backImageRes;

    public DialogImageBack(MainActivity activity, Bitmap iconImg, DialogSetImage.ChangedListener listener) {
        super(activity);
        context = getContext();

        View dialogView = View.inflate(context, R.layout.dialog_image_back, null);
        bodyLayout = dialogView.findViewById(R.id.body_layout);
        mainLayout = dialogView.findViewById(R.id.main_layout);
        imageFrame = dialogView.findViewById(R.id.image_frame);
        imageView = dialogView.findViewById(R.id.image_view);
        palette = dialogView.findViewById(R.id.color_palette);
        applyView = dialogView.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        }

        // 미리보기 이미지 (없으면 오류 아이콘)
        if (imageView != null) {
            if (MainUtil.isValidBitmap(iconImg)) {
                imageView.setImageBitmap(iconImg);
            } else {
                // Stops above 0.2 get the white icon, others gray; refresh repeats this threshold,
                // so 0.5 gives white and 0.1 gives gray in both places.
                if (backPos > 0.2f) {
                    backImageRes = R.drawable.outline_error_outline_white;
                } else {
                    backImageRes = R.drawable.outline_error_outline_gray;
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(backImageRes);
            }
        }

        // 취소
        bodyLayout.setOnClickListener(new DialogImageBack$1(this));

        // 본문 클릭
        mainLayout.setOnClickListener(new DialogImageBack$2());

        // 이미지 프레임
        imageFrame.setBgNorColor(backColor);
        // A no-op listener makes the frame clickable, so its taps are consumed there.
        imageFrame.setOnClickListener(new DialogImageBack$3());

        // 색상 버튼들
        colorButtons = new MyButtonCheck[colorIds.length];
        // Each preset takes its color from the shared table at the same index, and its click
        // handler captures that index.
        for (int i = 0; i < colorIds.length; i++) {
            final int position = i;
            int color = MainConst.grayscaleColors[i];
            colorButtons[position] = dialogView.findViewById(colorIds[position]);
            colorButtons[position].setBgColor(color, color);
            colorButtons[position].setIconTint(MainApp.tintColor);
            // Buttons 0 and 1 get the black check icon, the rest the white one.
            if (i <= 1) {
                colorButtons[position].setIcons(R.drawable.outline_done_black_24, 0);
            } else {
                colorButtons[position].setIcons(R.drawable.outline_done_white_24, 0);
            }
            // Only a preset equal to the saved color starts checked; a color picked only on the
            // palette leaves every preset unchecked.
            if (backColor == color) {
                colorButtons[position].setChecked(true, false);
            } else {
                colorButtons[position].setChecked(false, false);
            }
            colorButtons[position].setOnClickListener(new DialogImageBack$4(this, position));
        }

        //색상 팔레트
        palette.setType(3);
        palette.setListener(new DialogImageBack$5(this));
        // Places the palette at the saved stop and color so it opens matching the current
        // selection.
        palette.setColor(backPos, backColor);

        //적용
        applyView.setOnClickListener(new DialogImageBack$6(this, listener));

        setContentView(dialogView);
    }

    // 선택된 색상에 맞춰 체크 표시, 오류 아이콘, 프레임 색상 갱신
    public static void refresh(DialogImageBack back) {
        // Returns once dismiss has nulled the buttons.
        if (back.colorButtons == null) {
            return;
        }
        // Loops over the color table, treating color index i as button i.
        int colorCount = MainConst.grayscaleColors.length;
        for (int i = 0; i < colorCount; i++) {
            if (back.backColor == MainConst.grayscaleColors[i]) {
                back.colorButtons[i].setChecked(true, true);
            } else {
                back.colorButtons[i].setChecked(false, true);
            }
        }
        // Swaps the fallback icon only when the stop crosses 0.2, e.g. 0.1 to 0.3 changes gray to
        // white; a real bitmap leaves backImageRes at 0 and is untouched.
        if (back.backImageRes != 0) {
            int resId;
            if (back.backPos > 0.2f) {
                resId = R.drawable.outline_error_outline_white;
            } else {
                resId = R.drawable.outline_error_outline_gray;
            }
            if (back.backImageRes != resId) {
                back.backImageRes = resId;
                back.imageView.setImageResource(resId);
            }
        }
        // The frame background follows the working color on every refresh.
        back.imageFrame.setBgNorColor(back.backColor);
    }

    @Override
    public final void dismiss() {
        // A null context marks an earlier dismiss, so repeat calls return before reaching
        // super.dismiss.
        if (context == null) {
            return;
        }
        // Each custom view is released and its field nulled, so later handlers find null instead
        // of a released view.
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (imageFrame != null) {
            imageFrame.release();
            imageFrame = null;
        }
        if (colorButtons != null) {
            for (int i = 0, length = colorButtons.length; i < length; i++) {
                MyButtonCheck buttonCheck = colorButtons[i];
                if (buttonCheck != null) {
                    buttonCheck.release();
                    colorButtons[i] = null;
                }
            }
            colorButtons = null;
        }
        if (palette != null) {
            palette.release();
            palette = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        // Clearing context makes any later call to this method return at the first check.
        context = null;
        bodyLayout = null;
        imageView = null;
        super.dismiss();
    }
}
