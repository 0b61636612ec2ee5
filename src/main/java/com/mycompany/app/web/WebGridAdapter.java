package com.mycompany.app.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Image grid of the image dialogs (type 0 page images, 1 Emg, 2 Hmg). Each cell shows one image
 * of mList; in select mode cells carry a check box. A full-width last row scrolls back to the top.
 * Cells whose address is not loaded yet (a placeholder name) ask the listener to load it.
 */
public class WebGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface WebGridListener {
        default void onIconClick(int position) {
        }

        default void onLoadIndex(int position) {
        }

        void onItemClick(int position);

        void onLongClick(int position);

        void onScrollTop();
    }

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TOP = 1;

    public String mUrl;
    public int mImageSize;
    public GridLayoutManager mLayoutManager;
    public int mType;
    public WebGridListener mListener;
    public List<String> mList = new ArrayList<>();
    // media kind of each entry: 0 image, 1 gif, 2 video
    public int[] mTypes = new int[0];
    public boolean[] mChecked = new boolean[0];
    public int mCheckCount;
    public boolean mSelectMode;

    public WebGridAdapter(String url, int imageSize, GridLayoutManager layoutManager, int type) {
        mUrl = url;
        mImageSize = imageSize;
        mLayoutManager = layoutManager;
        mType = type;
    }

    /**
     * Case is ignored and the query is dropped; for example, "a.GIF?x=1" gives 1.
     */
    public static int getMediaKind(String url) {
        if (url == null) {
            return 0;
        }
        String lower = url.toLowerCase(Locale.US);
        int query = lower.indexOf('?');
        if (query != -1) {
            lower = lower.substring(0, query);
        }
        if (lower.endsWith(".gif")) {
            return 1;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".webm") || lower.endsWith(".m3u8")) {
            return 2;
        }
        return 0;
    }

    public final void setList(List<String> list) {
        // The list is copied, so later changes to the caller's list do not touch the grid. A null
        // list becomes empty.
        mList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        mTypes = new int[mList.size()];
        for (int i = 0; i < mTypes.length; i++) {
            mTypes[i] = getMediaKind(mList.get(i));
        }
        mChecked = new boolean[mList.size()];
        mCheckCount = 0;
        notifyDataSetChanged();
    }

    public final void setItem(int index, String url) {
        if (index < 0 || index >= mList.size()) {
            return;
        }
        mList.set(index, url);
        // setItem replaces an entry without changing the size, so mChecked stays aligned.
        // Out-of-range indexes are ignored.
        mTypes[index] = getMediaKind(url);
        notifyItemChanged(index);
    }

    public final int getImageCount() {
        return mList.size();
    }

    public final boolean isImageItem(int position) {
        return position >= 0 && position < mList.size();
    }

    /**
     * The scroll-to-top row is the only other item, and it is not single-span.
     */
    public final boolean isSingleSpan(int position) {
        return isImageItem(position);
    }

    /**
     * Every check is cleared. Entering select mode on a valid position starts with that one item
     * checked.
     */
    public final void setSelectMode(int position, boolean select) {
        mSelectMode = select;
        mChecked = new boolean[mList.size()];
        mCheckCount = 0;
        if (select && isImageItem(position)) {
            mChecked[position] = true;
            mCheckCount = 1;
        }
        notifyDataSetChanged();
    }

    public final void toggleCheck(int position) {
        if (!isImageItem(position)) {
            return;
        }
        mChecked[position] = !mChecked[position];
        // mCheckCount must track the number of true entries in mChecked.
        mCheckCount += mChecked[position] ? 1 : -1;
        notifyItemChanged(position);
    }

    public final boolean isAllChecked() {
        // An empty list is never all checked.
        return mCheckCount > 0 && mCheckCount == mList.size();
    }

    public final void setAllChecked(boolean check, boolean refresh) {
        for (int i = 0; i < mChecked.length; i++) {
            mChecked[i] = check;
        }
        mCheckCount = check ? mChecked.length : 0;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public final ArrayList<String> getCheckedList() {
        ArrayList<String> list = new ArrayList<>();
        // The loop is bounded by both lengths, so neither array is read past its end.
        for (int i = 0; i < mChecked.length && i < mList.size(); i++) {
            if (mChecked[i]) {
                list.add(mList.get(i));
            }
        }
        return list;
    }

    public final void release() {
        mListener = null;
        mLayoutManager = null;
        // With the list emptied, getItemCount returns 0, so no cell binds against the cleared
        // arrays.
        mList = new ArrayList<>();
        mTypes = new int[0];
        mChecked = new boolean[0];
    }

    @Override
    public int getItemCount() {
        // One extra item follows the images as the scroll-to-top row. For example, 10 images give
        // 11 items with the row at position 10. An empty list has no row.
        return mList.isEmpty() ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isImageItem(position) ? TYPE_IMAGE : TYPE_TOP;
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public MyButtonCheck checkView;

        public ImageHolder(FrameLayout view, ImageView imageView, MyButtonCheck checkView) {
            super(view);
            this.imageView = imageView;
            this.checkView = checkView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_TOP) {
            MyButtonImage top = new MyButtonImage(context);
            top.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            top.setImageResource(MainApp.isDarkMode ? R.drawable.outline_vertical_align_top_dark_24
                    : R.drawable.outline_vertical_align_top_black_24);
            top.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    MainApp.iconSize > 0 ? MainApp.iconSize : RecyclerView.LayoutParams.WRAP_CONTENT));
            top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onScrollTop();
                    }
                }
            });
            // This holder carries no state; onBindViewHolder skips anything that is not an
            // ImageHolder.
            return new RecyclerView.ViewHolder(top) {
            };
        }
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, mImageSize));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        MyButtonCheck check = new MyButtonCheck(context);
        check.setIcons(R.drawable.btn_checkbox_checked_mtrl, R.drawable.outline_check_box_outline_blank_black_24);
        int size = MainApp.iconSize > 0 ? MainApp.iconSize : FrameLayout.LayoutParams.WRAP_CONTENT;
        frame.addView(check, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return new ImageHolder(frame, image, check);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ImageHolder)) {
            return;
        }
        final ImageHolder item = (ImageHolder) holder;
        ViewGroup.LayoutParams params = item.itemView.getLayoutParams();
        // mImageSize can change after a cell was created, so recycled cells take the current
        // height.
        if (params != null && params.height != mImageSize) {
            params.height = mImageSize;
            item.itemView.setLayoutParams(params);
        }
        String url = mList.get(position);
        item.checkView.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
        item.checkView.setChecked(position < mChecked.length && mChecked[position], false);
        // Only network addresses and absolute paths are loaded. Any other entry clears the image
        // so a recycled cell does not show an old one, and asks the listener to fetch it; this
        // repeats on every bind until setItem fills it.
        if (URLUtil.isNetworkUrl(url) || (url != null && url.startsWith("/"))) {
            Glide.with(item.imageView).load(url).into(item.imageView);
        } else {
            item.imageView.setImageDrawable(null);
            if (mListener != null) {
                mListener.onLoadIndex(position);
            }
        }
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since items can move after binding;
                // NO_POSITION during layout changes is ignored.
                int pos = item.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(pos);
                }
            }
        });
        item.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = item.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onLongClick(pos);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        item.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box routes to onItemClick like the cell itself, leaving any toggling
                // to the listener.
                int pos = item.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(pos);
                }
            }
        });
    }
}
