package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Picks the image types a page's image list shows (PrefAlbum.imageType bits: 2 jpg, 4 png,
 * 8 gif, 0x10 webp, 0x20 other extensions, 0x40 no extension; 126 all).
 */
public class DialogImageType extends MyDialogBottom {
    /**
     * The order matches the labels and checks arrays. All six bits add up to 126.
     */
    public static final int[] TYPE_BITS = {2, 4, 8, 0x10, 0x20, 0x40};

    public Context context;
    public DataUrl.ImgCntItem cntItem;
    public DialogSetImage.ChangedListener listener;
    public MyButtonCheck[] checks;

    public DialogImageType(Activity activity, DataUrl.ImgCntItem cntItem, DialogSetImage.ChangedListener listener) {
        super(activity);
        this.context = getContext();
        this.cntItem = cntItem;
        this.listener = listener;

        int textColor = MainApp.isDarkMode ? -328966 : Color.BLACK;
        int pad = (int) MainUtil.dpToPx(context, 16);
        int rowHeight = (int) MainUtil.dpToPx(context, 48);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        layout.setBackgroundColor(MainApp.isDarkMode ? -14606047 : Color.WHITE);

        TextView title = new TextView(context);
        title.setTextColor(textColor);
        // The count is shown only when cntItem is given.
        title.setText(cntItem != null
                ? context.getString(R.string.type) + "  (" + cntItem.count + ")" : context.getString(R.string.type));
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        String[] labels = {"JPG", "PNG", "GIF", "WEBP", context.getString(R.string.others),
                context.getString(R.string.unknown)};
        int type = PrefAlbum.imageType;
        checks = new MyButtonCheck[TYPE_BITS.length];
        for (int i = 0; i < TYPE_BITS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            MyButtonCheck check = new MyButtonCheck(context);
            // A stored 0 shows every type checked.
            check.setChecked(type == 0 || (type & TYPE_BITS[i]) != 0);
            TextView label = new TextView(context);
            label.setTextColor(textColor);
            label.setText(labels[i]);
            row.addView(check, new LinearLayout.LayoutParams(rowHeight, rowHeight));
            row.addView(label);
            // Tapping anywhere on the row toggles its check.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check.toggle();
                }
            });
            checks[i] = check;
            layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }

        TextView apply = new TextView(context);
        apply.setGravity(Gravity.CENTER);
        apply.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
        apply.setText(R.string.apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApply();
            }
        });
        layout.addView(apply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        setContentView(layout);
    }

    public final void onApply() {
        if (context == null) {
            return;
        }
        // Built only from the checks. All checked gives 126, none gives 0, which shows as all
        // checked the next time.
        int type = 0;
        for (int i = 0; i < checks.length; i++) {
            if (checks[i].isChecked()) {
                type |= TYPE_BITS[i];
            }
        }
        // Saved and reported only when the value differs from the current one.
        if (type != PrefAlbum.imageType) {
            PrefAlbum.imageType = type;
            PrefSet.setInt(context, 0, type, "mImageType");
            if (listener != null) {
                listener.onChanged();
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // context is null once dismissed, so a second call returns at once.
        if (context == null) {
            return;
        }
        listener = null;
        context = null;
        super.dismiss();
    }
}
