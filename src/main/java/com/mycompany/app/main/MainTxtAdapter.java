/*
 * RecyclerView adapter that shows one string per row in a TextView, with the text size scaled by a
 * percentage that can be toggled or pinch-scaled. The context constructor turns on footer mode:
 * the last position becomes a blank spacer, rows use an 18 dip base size and an optional custom
 * typeface, and the starting percentage comes from preferences. The other constructor uses a 12
 * dip base and no footer. Every change goes through setTextPercent, which clamps the value and
 * rebinds all rows only when the applied percentage changes.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class MainTxtAdapter extends RecyclerView.Adapter<MainTxtAdapter.ViewHolder>
{
    public Typeface mTypeface;
    public List<String> mItems;
    /**
     * When true, the last position is drawn as a spacer and the larger layout and base size are
     * used.
     */
    public boolean mShowFooter;

    /**
     * minPercent and maxPercent bound textPercent; lastPercent is the last applied value and is
     * used to skip needless rebinds.
     */
    public int minPercent;
    public int maxPercent;
    public int textPercent;
    public int lastPercent;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textView;

        public ViewHolder(View view, int viewType)
        {
            super(view);
            // The footer spacer has no TextView, so textView stays null and binding skips it.
            if (viewType == 1) {
                return;
            }
            textView = (TextView) view;
        }
    }

    public MainTxtAdapter(Context context, ArrayList<String> items)
    {
        mItems = items;
        mShowFooter = true;

        minPercent = 50;
        maxPercent = 500;
        // Starts from the stored preference; this mode allows down to 50 percent, while the other
        // constructor's minimum is 100.
        textPercent = PrefRead.mTextSize;
        lastPercent = textPercent;

        // Loaded only when a custom font is enabled and a path is set; otherwise it stays null and
        // setTypeface(null) gives the default face.
        if (PrefRead.useFont && !TextUtils.isEmpty(PrefRead.fontPath)) {
            mTypeface = MainUtil.getTypeface(context, MainUtil.getFontPath(context));
        }
    }

    public MainTxtAdapter(ArrayList<String> items)
    {
        mItems = items;

        minPercent = 100;
        maxPercent = 500;
        textPercent = 100;
        lastPercent = 100;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (!mShowFooter) {
            return 0;
        }

        if (mItems != null && position >= 0 && position < mItems.size())
        {
            // In footer mode the last string is never shown: with 3 items, positions 0 and 1 are
            // text and position 2 is the spacer.
            if (position == mItems.size() - 1) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount()
    {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return;
        }

        if (holder.textView != null)
        {
            holder.textView.setText(mItems.get(position));
            if (MainApp.isDarkMode) {
                holder.textView.setTextColor(0xFFFAFAFA);
            } else {
                holder.textView.setTextColor(0xFF000000);
            }

            // The size is the percentage times the base: at 150 percent a footer-mode row is 27
            // dip and other rows are 18 dip. A ratio of 0 or less leaves the layout's own size.
            float ratio = (float)textPercent/100;
            if (mShowFooter)
            {
                if (ratio > 0) {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ratio * 18);
                }
                holder.textView.setTypeface(mTypeface);
            }
            else if (ratio > 0)
            {
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ratio * 12);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder holder;
        if (viewType == 1) {
            View view = new View(parent.getContext());
            // The spacer is 10 dp tall.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    MainApp.dpUnit * 10));
            holder = new ViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(mShowFooter ? R.layout.main_list_item_txt2 : R.layout.main_list_item_txt, parent, false);
            holder = new ViewHolder(view, viewType);
        }
        return holder;
    }

    public int toggleTextSize()
    {
        // A value near 100 (91 to 109) jumps to 200; anything else returns to 100.
        if (textPercent > 90 && textPercent < 110) {
            textPercent = 200;
        } else {
            textPercent = 100;
        }
        return setTextPercent(textPercent);
    }

    public int onScale(ScaleGestureDetector detector)
    {
        // A percentage of 0 is reset to 100 so that the division below cannot fail.
        if (textPercent == 0) {
            textPercent = 100;
        }
        if (detector == null) {
            return textPercent;
        }

        // With normal = 100/textPercent, the new value is 100/(1 - scale + normal). At 100 percent
        // a factor of 1.1 gives 100/0.9 = 111, and 0.9 gives 100/1.1 = 91.
        float normal = 100/(float)textPercent;
        textPercent = Math.round(100 / (1 - detector.getScaleFactor() + normal));
        return setTextPercent(textPercent);
    }

    /**
     * Clamps to the range, rebinds all rows only when the result differs from the last applied
     * value, and returns the value actually applied.
     */
    public int setTextPercent(int percent)
    {
        textPercent = percent;
        if (percent < minPercent) {
            textPercent = minPercent;
        } else if (percent > maxPercent) {
            textPercent = maxPercent;
        }
        if (lastPercent != textPercent) {
            lastPercent = textPercent;
            notifyDataSetChanged();
        }
        return textPercent;
    }
}
