/*
 * Fills RecyclerView rows, one per DownListItem, from a single row layout, and keeps each row's
 * child views in a DownHolder. onBindViewHolder sets the row's icon, its status mark or row
 * number, the title, the mute icon, the info text and the copy and play buttons, then applies
 * light or dark colors. Clicks on the row, copy button and play button are turned back into item
 * ids through the holder stored as each view's tag, via getItemIdByView, and passed to
 * MainDownListener. Icons load through Glide for file paths when mListType is 3; otherwise they
 * come from the ImageDownloader cache or from ImageLoader. The Glide requests object and the
 * display options are each created the first time they are needed and then reused.
 */
package com.mycompany.app.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.image.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.NoneBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Uses the raw adapter type, so onBindViewHolder must cast its holder to DownHolder; this works
 * because onCreateViewHolder only ever creates DownHolder instances.
 */
public class MainDownAdapter extends RecyclerView.Adapter {

    public Activity mActivity;
    /**
     * The caller's list, read by position on every bind. A null list counts as zero rows.
     */
    public List<DownListItem> mListDown;
    /**
     * Compared with 2, which always shows the play button, and with 3, which sends file-path icons
     * to Glide.
     */
    public int mListType;
    public String mSaveDir;
    public MainDownListener mListener;

    /**
     * Built on the first icon that misses the bitmap cache, then reused for every later row.
     */
    public DisplayImageOptions mDisplayOptions;
    /**
     * Created from mActivity the first time a file-path icon is bound.
     */
    public GlideRequests mGlideRequests;

    /**
     * Looks up each child view once per inflated row, so binding a recycled row needs no further
     * findViewById calls.
     */
    public static class DownHolder extends RecyclerView.ViewHolder {

        public MyLineRelative lineView;
        public MyRoundImage iconView;
        public MyRoundImage markView;
        public TextView numberText;
        public TextView nameText;
        public ImageView muteIcon;
        public TextView downUrl;
        public MyButtonImage copyButton;
        public MyButtonImage downPlay;

        public DownHolder(@NonNull View itemView) {
            super(itemView);

            // The cast requires the root of down_list_item to be a MyLineRelative; any other root
            // throws here.
            lineView = (MyLineRelative) itemView;
            iconView = itemView.findViewById(R.id.item_icon);
            markView = itemView.findViewById(R.id.item_mark);
            numberText = itemView.findViewById(R.id.item_number);
            nameText = itemView.findViewById(R.id.item_name);
            muteIcon = itemView.findViewById(R.id.item_mute);
            downUrl = itemView.findViewById(R.id.item_info);
            copyButton = itemView.findViewById(R.id.item_copy);
            downPlay = itemView.findViewById(R.id.item_play);
        }
    }

    /**
     * The id field, not the list position, is what the listener callbacks and getItemId return.
     */
    public static class DownListItem {
        public int id;
        public String title;
        public String imageUrl;
        public String mimeType;
        public String info;
        public boolean muted;
        public boolean playable;
        /**
         * Bind treats 1 and 2 as the two marked states; any other value shows no mark.
         */
        public int status;
        public int progress;

        public String link;
        // an archive (zip, rar, ...) link; such items are sorted after the others
        public boolean isCompress;

        public DownListItem() {
        }

        public DownListItem(int itemId, String name, String mime) {
            id = itemId;
            title = name;
            mimeType = mime;
            // With info left null, the info line falls back to showing mimeType.
            info = null;
        }
    }

    /**
     * Despite the parameter name, each callback receives the item id from getItemIdByView, or -1
     * when the row cannot be resolved.
     */
    public interface MainDownListener {
        void onItemClick(int position);

        void onPlayClick(int position);

        void onCopyClick(int position);
    }

    public MainDownAdapter(Activity activity, List<DownListItem> listDown, int listType, String saveDir, MainDownListener listener) {
        mActivity = activity;
        mListDown = listDown;
        mListType = listType;
        mSaveDir = saveDir;
        mListener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.down_list_item, parent, false);
        return new DownHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mListDown == null ? 0 : mListDown.size();
    }

    @Override
    public long getItemId(int position) {
        // Also used by the image-load callback to check that a recycled holder still shows the
        // item it requested. Out-of-range positions yield -1.
        DownListItem item = getItem(position);
        if (item == null) {
            return -1;
        }
        return item.id;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DownHolder dataHolder = (DownHolder) holder;
        DownListItem item = getItem(position);
        if (item == null) {
            return;
        }

        //아이템 클릭
        dataHolder.lineView.setDrawLine(position != 0);
        // The holder is stored as the tag so the click listener reads the holder's adapter
        // position at click time, not the position captured when the row was bound.
        dataHolder.lineView.setTag(dataHolder);
        dataHolder.lineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(getItemIdByView(MainDownAdapter.this, v));
                }
            }
        });

        //아이콘 이미지
        dataHolder.iconView.setTag(dataHolder);
        if (!TextUtils.isEmpty(item.imageUrl)) {
            // The placeholder is set first so a recycled row does not keep showing the previous
            // item's image while the new one loads.
            dataHolder.iconView.setIcon(0xfff2f2f2, R.drawable.outline_image_black_24);
            final MyRoundImage iconView = dataHolder.iconView;
            final String imageUrl = item.imageUrl;
            final int itemId = item.id;
            if (iconView != null) {
                // For list type 3, an imageUrl that is a file path is resolved against mSaveDir
                // and loaded by Glide.
                if (mListType == 3 && MainUtil.isFilePath(imageUrl)) {
                    if (mGlideRequests == null) {
                        mGlideRequests = GlideApp.with(mActivity);
                    }
                    mGlideRequests.load(MainUtil.getFilePath(imageUrl, mSaveDir)).into(iconView);
                } else {
                    String memoryKey = ImageDownloader.getUri(imageUrl);
                    // On a cache hit the bitmap is shown right away and no load is started.
                    Bitmap bitmap = ImageDownloader.getCachedBitmap(imageUrl, 0, true);
                    if (MainUtil.isBitmapValid(bitmap)) {
                        iconView.setImageBitmap(bitmap);
                    } else {
                        // This object is read only by the callback below, and only its position
                        // field, which holds the item id.
                        MainItem.ViewItem tag = new MainItem.ViewItem();
                        tag.viewType = 7;
                        tag.imageUrl = imageUrl;
                        tag.saveDir = mSaveDir;
                        tag.position = itemId;
                        tag.loadType = 2;
                        tag.isIcon = true;
                        if (mDisplayOptions == null) {
                            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                            builder.cacheInMemory(true);
                            builder.cacheOnDisk(true);
                            builder.bitmapConfig(Bitmap.Config.RGB_565);
                            builder.displayer(new NoneBitmapDisplayer());
                            mDisplayOptions = builder.build();
                        }
                        // The load is asynchronous. By the time it completes, the view may have
                        // been recycled for a different item.
                        ImageLoader.getInstance().displayImage(memoryKey, iconView, mDisplayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                                if (tag == null) {
                                    return;
                                }
                                // The holder is found through the view's tag and the current item
                                // id is compared with the id captured at bind. Example: a load
                                // starts for item 7, the holder is rebound to item 9, getItemId
                                // returns 9, 9 != 7, and the bitmap is dropped.
                                DownHolder itemHolder = MainDownAdapter.getHolderByView(imageView);
                                if (itemHolder == null) {
                                    return;
                                }
                                // If the holder has no adapter position (-1), getItemId returns
                                // -1, which never equals a real item id.
                                if (getItemId(itemHolder.getAdapterPosition()) != tag.position) {
                                    return;
                                }
                                if (MainUtil.isBitmapValid(loadedImage)) {
                                    itemHolder.iconView.setImageBitmap(loadedImage);
                                }
                            }
                        });
                    }
                }
            }

            // With an image icon, the status is drawn as an overlay mark: status 1 and status 2
            // each get their own drawable, and any other status hides the mark.
            if (item.status == 1) {
                dataHolder.markView.setIcon(0x51000000, R.drawable.outline_done_white_24);
                dataHolder.markView.setVisibility(View.VISIBLE);
            } else if (item.status == 2) {
                dataHolder.markView.setIcon(0x51000000, R.drawable.outline_error_white_24);
                dataHolder.markView.setVisibility(View.VISIBLE);
            } else {
                dataHolder.markView.setVisibility(View.GONE);
            }
            dataHolder.numberText.setVisibility(View.GONE);
        } else {
            // Without an image, status 1 or 2 is drawn into the icon itself; any other status
            // shows the 1-based row number instead.
            if (item.status == 1) {
                dataHolder.iconView.setIcon(0xff9e9e9e, R.drawable.outline_done_white_24);
                dataHolder.numberText.setVisibility(View.GONE);
            } else if (item.status == 2) {
                dataHolder.iconView.setIcon(0xff9e9e9e, R.drawable.outline_error_white_24);
                dataHolder.numberText.setVisibility(View.GONE);
            } else {
                dataHolder.iconView.setIcon(0xfff2f2f2, 0);
                dataHolder.numberText.setTextColor(MainApp.isDarkMode ? 0xfffafafa : 0xff000000);
                // Example: position 0 shows "1" and position 4 shows "5".
                dataHolder.numberText.setText("" + (position + 1));
                dataHolder.numberText.setVisibility(View.VISIBLE);
            }
            dataHolder.markView.setVisibility(View.GONE);
        }

        //이름
        dataHolder.nameText.setText(item.title);

        //음소거
        boolean isHDSD = "HDSD".equals(item.mimeType);
        // The mime type "HDSD" hides the info line and both buttons below; the mute icon depends
        // only on muted.
        if (item.muted) {
            dataHolder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            dataHolder.muteIcon.setVisibility(View.GONE);
        }

        //파일 정보
        if (isHDSD) {
            // Priority: HDSD hides the line, then a non-empty info is shown, then the mime type,
            // and otherwise the line is hidden.
            dataHolder.downUrl.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.info)) {
            dataHolder.downUrl.setText(item.info);
            dataHolder.downUrl.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.mimeType)) {
            // Any mime type ending in "M3U8" is displayed as "MP4".
            if (item.mimeType.endsWith("M3U8")) {
                dataHolder.downUrl.setText("MP4");
            } else {
                dataHolder.downUrl.setText(item.mimeType);
            }
            dataHolder.downUrl.setVisibility(View.VISIBLE);
        } else {
            dataHolder.downUrl.setVisibility(View.GONE);
        }

        // These flags record which buttons are visible; only visible buttons get a click listener
        // and a themed icon below.
        boolean copyState = false;
        boolean playState = false;
        //복사 버튼
        if (isHDSD) {
            dataHolder.copyButton.setVisibility(View.GONE);
        } else {
            copyState = true;
            dataHolder.copyButton.setVisibility(View.VISIBLE);
        }
        //재생 버튼
        if (isHDSD) {
            dataHolder.downPlay.setVisibility(View.GONE);
        } else if (item.playable || mListType == 2) {
            playState = true;
            dataHolder.downPlay.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(item.mimeType)) {
            dataHolder.downPlay.setVisibility(View.GONE);
        } else {
            // Otherwise the stored type is mapped through MainUtil.getMimeType, and play shows
            // only for image, video or audio results.
            String findMime = MainUtil.getMimeType(item.mimeType);
            if (TextUtils.isEmpty(findMime)) {
                dataHolder.downPlay.setVisibility(View.GONE);
            } else if (findMime.startsWith("image")
                    || findMime.startsWith("video")
                    || findMime.startsWith("audio")) {
                playState = true;
                dataHolder.downPlay.setVisibility(View.VISIBLE);
            } else {
                dataHolder.downPlay.setVisibility(View.GONE);
            }
        }

        //복사 버튼
        if (copyState) {
            // The tag lets the listener find the row's current position at click time, just as the
            // row click does.
            dataHolder.copyButton.setTag(dataHolder);
            dataHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCopyClick(getItemIdByView(MainDownAdapter.this, v));
                    }
                }
            });
        }

        //재생 버튼
        if (playState) {
            dataHolder.downPlay.setTag(dataHolder);
            dataHolder.downPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPlayClick(getItemIdByView(MainDownAdapter.this, v));
                    }
                }
            });
        }

        //테마
        if (MainApp.isDarkMode) {
            // Colors are set in both branches on every bind so a recycled row never keeps the
            // other theme's look.
            dataHolder.lineView.setBackgroundResource(R.drawable.selector_list_back_dark);
            dataHolder.nameText.setTextColor(0xfffafafa);
            dataHolder.downUrl.setTextColor(0xffa1a1a1);
            if (item.muted) {
                dataHolder.muteIcon.setImageResource(R.drawable.outline_mute_dark_24);
            }
            if (copyState) {
                dataHolder.copyButton.setImageResource(R.drawable.outline_content_copy_dark_24);
            }
            if (playState) {
                dataHolder.downPlay.setImageResource(R.drawable.baseline_play_arrow_dark_24);
            }
        } else {
            dataHolder.lineView.setBackgroundResource(R.drawable.selector_list_back);
            dataHolder.nameText.setTextColor(0xff000000);
            dataHolder.downUrl.setTextColor(0xff616161);
            if (item.muted) {
                dataHolder.muteIcon.setImageResource(R.drawable.outline_mute_black_24);
            }
            if (copyState) {
                dataHolder.copyButton.setImageResource(R.drawable.outline_content_copy_black_24);
            }
            if (playState) {
                dataHolder.downPlay.setImageResource(R.drawable.baseline_play_arrow_black_24);
            }
        }
    }

    public DownListItem getItem(int position) {
        // Negative positions, including -1 from a holder with no position, and positions past the
        // end return null instead of throwing.
        if (mListDown == null || position < 0 || position >= mListDown.size()) {
            return null;
        }
        return mListDown.get(position);
    }

    private static DownHolder getHolderByView(View view) {
        if (view != null) {
            Object tag = view.getTag();
            // Returns null for a null view or for a view whose tag is not a DownHolder, such as
            // one never bound by this adapter.
            if (tag != null && tag instanceof DownHolder) {
                return (DownHolder) tag;
            }
        }
        return null;
    }

    public static int getItemIdByView(MainDownAdapter adapter, View view) {
        DownHolder holder = getHolderByView(view);
        // The position is read when the event happens. If no holder is found, or the row has no
        // adapter position (-1), getItem returns null and the result is -1.
        DownListItem item = adapter.getItem(holder != null && holder.itemView != null ? holder.getAdapterPosition() : -1);
        return item != null ? item.id : -1;
    }
}
