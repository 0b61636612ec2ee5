/*
 * Builds and shows a bottom-sheet dialog describing one list item: an icon or image preview, then
 * rows for name, media tags, address, resolution, size and date, each shown only when the item's
 * type and data allow. The constructor reads the item, picks rows and loaders by numeric type and
 * file type, and calls setContentView last, once every row is filled. Images load in two steps: an
 * invisible probe view first, then a second request into the visible view that uses the probe's
 * drawable as its placeholder. Media tags are read on background threads and posted back to the UI
 * thread. dismiss clears requests and nulls the shared fields, and the callbacks test those fields
 * so they stop once the dialog is gone.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequest;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyRoundImage;

/**
 * Every view, request manager and loader the dialog creates is held in a field so dismiss can
 * release it; a null field tells late callbacks and background threads that the dialog was
 * dismissed.
 */
public class DialogInfo extends MyDialogBottom
{
    public static final int NONE = 0;

    public Activity activity;
    public Context context;

    public MyDialogLinear layout;
    public FrameLayout iconFrame;
    public MyRoundImage iconView;
    public MyRoundImage imageView;
    public ImageView tempView;
    public MyCoverView loadView;

    /**
     * Glide URL built by the last loadImage or loadPicture call; the second, visible load reuses
     * it, and the retry only runs when it is non-null.
     */
    public GlideUrl url;
    /**
     * Drawable the invisible probe request decoded; it becomes the placeholder of the visible
     * request so the image shows at once.
     */
    public Drawable loadedDrawable;

    public int type;
    public MainItem.ChildItem item;
    /**
     * Set only in the constructor, before the icon branch, because both the icon branch and
     * applyBitmapSize read it to choose between title-based icons and fixed sizing.
     */
    public boolean isNetwork;
    /**
     * Flips to true after the first failed probe in loadImage or loadPicture, so each dialog
     * retries at most once and the retry asks getGlideUrl for a URL with null as its second
     * argument.
     */
    public boolean fallbackUsed;
    /**
     * Created only when no cached favicon exists for the item, so it can be null; dismiss releases
     * it when present.
     */
    public MainListLoader loader;
    /**
     * Glide request manager, created lazily from the activity on first use; dismiss sets it to
     * null, and the request callbacks return early when they see null.
     */
    public GlideRequests requests;

    public DialogInfo(MainActivity activity, int type, MainItem.ChildItem item)
    {
        super(activity);

        this.activity = activity;
        context = getContext();
        this.type = type;
        this.item = item;

        // Fixed list of types treated as network items; type 23 is network only when
        // URLUtil.isNetworkUrl accepts the path, which limits it to http and https addresses.
        if (type == 17 || type == 18 || type == 19 || type == 20 || type == 21 || type == 22
                || type == 25 || type == 26 || type == 27 || type == 32 || type == 33)
        {
            this.isNetwork = true;
        }
        else if (type == 23 && URLUtil.isNetworkUrl(item.path))
        {
            this.isNetwork = true;
        }

        // LayoutInflater 객체를 통한 레이아웃 XML 인플레이션
        layout = (MyDialogLinear) View.inflate(context, R.layout.dialog_info, null);
        iconFrame = layout.findViewById(R.id.icon_frame);
        iconView = layout.findViewById(R.id.icon_view);
        imageView = layout.findViewById(R.id.image_view);
        tempView = layout.findViewById(R.id.temp_view);
        loadView = layout.findViewById(R.id.load_view);
        // Type 22 loads its preview through loadImage, which takes the address from item.title
        // rather than item.path.
        if (type == 22)
        {
            loadImage();
        }
        else if (iconView != null && item != null && type != 19 && type != 20 && type != 21
                && type != 23 && type != 25 && type != 26 && type != 27)
        {
            if (type == 29 && item.subType != 3)
            {
                iconView.setIcon(item.iconType, item.iconColor);
                iconView.setVisibility(View.VISIBLE);
                iconFrame.setVisibility(View.VISIBLE);
            }
            else if (type == 32)
            {
                iconView.setIcon(item.iconType, item.iconColor);
                iconView.setVisibility(View.VISIBLE);
                iconFrame.setVisibility(View.VISIBLE);
            }
            else if (type == 33)
            {
                iconView.setIcon(item.iconType, item.iconColor, item.title);
                iconView.setVisibility(View.VISIBLE);
                iconFrame.setVisibility(View.VISIBLE);
            }
            else if (type != 34)
            {
                // Only these file types go on to a path-based preview; every other file type drops
                // to the plain icon in the final else.
                int dataType = item.fileType;
                if (dataType == 1 || dataType == 2 || dataType == 3 || dataType == 4
                        || dataType == 5 || dataType == 6 || dataType == 11)
                {
                    MainItem.ChildItem itemTemp = new MainItem.ChildItem();
                    // File type 11 gets a fresh item whose path is altPath, so the preview and
                    // cache lookup run on the alternate path; for every other type itemTemp is the
                    // same object as item, not a copy.
                    if (dataType == 11)
                    {
                        itemTemp.listType = type;
                        itemTemp.fileType = dataType;
                        itemTemp.path = item.altPath;
                        itemTemp.title = item.title;
                        itemTemp.altPath = item.altPath;
                        itemTemp.extraData = item.extraData;
                        itemTemp.index = item.index;
                        itemTemp.iconType = item.iconType;
                        itemTemp.iconColor = item.iconColor;
                    }
                    else
                    {
                        itemTemp = item;
                    }

                    // An empty preview path falls back to a drawn icon; network items pass the
                    // title so setIcon gets the extra text argument, local items do not.
                    if (TextUtils.isEmpty(itemTemp.path))
                    {
                        // 이미지 경로가 없는 경우
                        if (isNetwork)
                        {
                            iconView.setIcon(item.iconType, item.iconColor, item.title);
                        }
                        else
                        {
                            iconView.setIcon(itemTemp.iconType, itemTemp.iconColor);
                        }
                        iconView.setVisibility(View.VISIBLE);
                        iconFrame.setVisibility(View.VISIBLE);
                    }
                    else if (itemTemp.fileType == 1)
                    {
                        iconView.setIcon(itemTemp.iconType, itemTemp.iconColor);
                        iconView.setVisibility(View.VISIBLE);
                        iconFrame.setVisibility(View.VISIBLE);
                        if (requests == null)
                        {
                            requests = GlideApp.with(this.activity);
                        }

                        // SVG 이미지
                        if (Compress.isSvg(item.title))
                        {
                            loadPicture();
                        }
                        else
                        {
                            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Drawable drawable = (Drawable) resource;
                                    // A null requests or iconView means dismiss already ran, so
                                    // the result is ignored; returning false still lets Glide set
                                    // the resource on tempView.
                                    if (requests == null || iconView == null) {
                                        return false;
                                    }
                                    loadedDrawable = drawable;
                                    iconView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    // The second load is posted instead of started inside the
                                    // listener, so it begins after Glide has finished delivering
                                    // this result.
                                    imageView.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Checked again inside the posted runnable, because
                                            // dismiss can run between the post and its execution.
                                            if (DialogInfo.this.item == null || requests == null
                                                    || loadedDrawable == null || imageView == null) {
                                                return;
                                            }
                                            // Clearing tempView frees the probe request once
                                            // imageView has the drawable as a placeholder.
                                            requests.clear(tempView);
                                            // The drawable the probe already decoded is passed to
                                            // placeholder() so imageView has something to show while its own
                                            // request runs.
                                            requests.load(DialogInfo.this.item.path)
                                                    .placeholder(loadedDrawable)
                                                    .into(imageView);
                                        }
                                    });
                                    return false;
                                }
                            };

                            // INVISIBLE rather than GONE keeps tempView in layout, so the probe
                            // request has a real size to load into.
                            tempView.setVisibility(View.INVISIBLE);
                            // The probe loads item.path, not itemTemp.path; both are the same for
                            // file type 1, since only type 11 gets a separate copy.
                            GlideRequest<Drawable> builder = requests.load(item.path);
                            builder.listener(listener)
                                    .into(tempView);
                        }
                    }
                    else
                    {
                        // 캐시 아이콘 로드
                        Bitmap favicon = MainListLoader.getCachedIcon(context, itemTemp.path);
                        if (MainUtil.isValidBitmap(favicon))
                        {
                            applyBitmapSize(favicon);
                            if (itemTemp.fileType == 4)
                            {
                                // File type 4 gets a fixed background color behind the bitmap, set
                                // before the bitmap so both show together.
                                iconView.setBackColor(-855310);
                            }
                            iconView.setImageBitmap(favicon);
                            iconView.setVisibility(View.VISIBLE);
                            iconFrame.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            loader = new MainListLoader(context, false, new MainListLoader.ListLoadListener()
                            {
                                @Override
                                public void onLoadStart(View view, MainItem.ChildItem child)
                                {
                                    // Listener callbacks can arrive after dismiss has nulled
                                    // iconView, so each checks it first.
                                    if (iconView == null) {
                                        return;
                                    }
                                    if (isNetwork)
                                    {
                                        // For network items the icon URL is reset and the
                                        // title-based icon is drawn while the favicon is still
                                        // loading.
                                        iconView.setIconUrl(null, true);
                                        iconView.setIcon(child.iconType, child.iconColor, child.title);
                                    }
                                }

                                @Override
                                public void onLoadComplete(final MainItem.ChildItem child, View view, Bitmap favicon)
                                {
                                    // A null favicon means the load gave nothing, so the
                                    // placeholder icon set before loadIcon stays.
                                    if (iconView == null || favicon == null) {
                                        return;
                                    }
                                    applyBitmapSize(favicon);
                                    if (child.fileType == 4)
                                    {
                                        iconView.setBackColor(-855310);
                                    }
                                    iconView.setIconUrl(null, true);
                                    iconView.setImageBitmap(favicon);
                                }
                            });
                            // The placeholder icon and the item index as tag are set before
                            // loadIcon starts, so the view has both before any loader callback.
                            iconView.setIcon(itemTemp.iconType, itemTemp.iconColor);
                            iconView.setTag(itemTemp.index);
                            iconView.setVisibility(View.VISIBLE);
                            iconFrame.setVisibility(View.VISIBLE);
                            loader.loadIcon(iconView, itemTemp);
                        }
                    }
                }
                else
                {
                    iconView.setIcon(item.iconType, item.iconColor);
                    iconView.setVisibility(View.VISIBLE);
                    iconFrame.setVisibility(View.VISIBLE);
                }
            }
        }

        // 이름 정보
        if (type != 19 && type != 20 && type != 21 && type != 25 && type != 26 && type != 27
                && !TextUtils.isEmpty(item.title))
        {
            TextView infoView = layout.findViewById(R.id.name_info);
            TextView nameView = null;
            // Only types 22 and 34 relabel the name row; other types keep the label that the
            // dialog_info layout gives it.
            if (type == 22)
            {
                nameView = layout.findViewById(R.id.name_name);
                nameView.setText(R.string.domain_url);
            }
            else if (type == 34)
            {
                nameView = layout.findViewById(R.id.name_name);
                nameView.setText(R.string.memo_title);
            }
            // Type 22 shows its path here, because its title holds the image address shown later
            // in the path row.
            if (type == 22)
            {
                infoView.setText(item.path);
            }
            else
            {
                infoView.setText(item.title);
            }

            if (MainApp.isDarkMode)
            {
                // nameView is fetched only when a relabel or dark mode needs it; in dark mode it
                // is looked up here if types 22 and 34 did not fetch it.
                if (nameView == null)
                {
                    nameView = layout.findViewById(R.id.name_name);
                }
                nameView.setTextColor(-6184543);
                infoView.setTextColor(-328966);
            }
            layout.findViewById(R.id.name_view).setVisibility(View.VISIBLE);
        }

        // 미디어 정보
        if (item.fileType == 3 && layout != null)
        {
            loadView.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    // A null loadView or item means dismiss ran before the thread started, so
                    // nothing is read.
                    if (loadView == null || DialogInfo.this.item == null) {
                        return;
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(context, Uri.parse(DialogInfo.this.item.path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainUtil.releaseRetriever(retriever);
                        retriever = null;
                    }
                    String title = null;
                    String artist = null;
                    String album = null;
                    String genre = null;
                    long duration = 0;
                    if (retriever != null) {
                        title = MainUtil.cleanText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                        artist = MainUtil.cleanText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                        album = MainUtil.cleanText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                        genre = MainUtil.cleanText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
                        // The duration key is in milliseconds; parseLong turns the string into the
                        // number that formatDuration later gets, and the row shows only when it is
                        // above zero.
                        duration = MainUtil.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        MainUtil.releaseRetriever(retriever);
                    }
                    // Copies into final locals so the posted runnable can capture them.
                    final String titleTemp = title;
                    final String artistTemp = artist;
                    final String albumTemp = album;
                    final String genreTemp = genre;
                    final long timeTemp = duration;
                    // loadView is read once into a local, so a dismiss that nulls the field
                    // between the check and post cannot cause a null dereference.
                    MyCoverView coverView = loadView;
                    if (coverView == null) {
                        return;
                    }
                    coverView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread after the read; a dismissed dialog has null
                            // layout or loadView, so the update is skipped.
                            if (layout == null || loadView == null) {
                                return;
                            }
                            loadView.setVisibility(View.GONE);
                            // Each tag row stays hidden unless its value is non-empty; a file with
                            // only an artist tag shows just the artist row.
                            if (!TextUtils.isEmpty(titleTemp)) {
                                layout.findViewById(R.id.mtitle_view).setVisibility(View.VISIBLE);
                                TextView infoView = layout.findViewById(R.id.mtitle_info);
                                if (MainApp.isDarkMode) {
                                    TextView nameView = layout.findViewById(R.id.mtitle_name);
                                    nameView.setTextColor(-6184543);
                                    infoView.setTextColor(-328966);
                                }
                                infoView.setText(titleTemp);
                            }

                            if (!TextUtils.isEmpty(artistTemp)) {
                                layout.findViewById(R.id.artist_view).setVisibility(View.VISIBLE);
                                TextView infoView = layout.findViewById(R.id.artist_info);
                                if (MainApp.isDarkMode) {
                                    TextView nameView = layout.findViewById(R.id.artist_name);
                                    nameView.setTextColor(-6184543);
                                    infoView.setTextColor(-328966);
                                }
                                infoView.setText(artistTemp);
                            }

                            if (!TextUtils.isEmpty(albumTemp)) {
                                layout.findViewById(R.id.album_view).setVisibility(View.VISIBLE);
                                TextView infoView = layout.findViewById(R.id.album_info);
                                if (MainApp.isDarkMode) {
                                    TextView nameView = layout.findViewById(R.id.album_name);
                                    nameView.setTextColor(-6184543);
                                    infoView.setTextColor(-328966);
                                }
                                infoView.setText(albumTemp);
                            }

                            if (!TextUtils.isEmpty(genreTemp)) {
                                layout.findViewById(R.id.genre_view).setVisibility(View.VISIBLE);
                                TextView infoView = layout.findViewById(R.id.genre_info);
                                if (MainApp.isDarkMode) {
                                    TextView nameView = layout.findViewById(R.id.genre_name);
                                    nameView.setTextColor(-6184543);
                                    infoView.setTextColor(-328966);
                                }
                                infoView.setText(genreTemp);
                            }

                            if (timeTemp > 0) {
                                layout.findViewById(R.id.time_view).setVisibility(View.VISIBLE);
                                TextView infoView = layout.findViewById(R.id.time_info);
                                if (MainApp.isDarkMode) {
                                    TextView nameView = layout.findViewById(R.id.time_name);
                                    nameView.setTextColor(-6184543);
                                    infoView.setTextColor(-328966);
                                }
                                infoView.setText(MainUtil.formatDuration(timeTemp));
                            }
                        }
                    });
                }
            }.start();
        }

        // 네트워크 리소스 경로
        if (isNetwork && !TextUtils.isEmpty(item.path))
        {
            TextView itemName = layout.findViewById(R.id.path_name);
            TextView itemInfo = layout.findViewById(R.id.path_info);
            // 웹 주소
            if (type == 17 || type == 18)
            {
                itemName.setText(R.string.url);
                // getDisplayUrl gives the shortened form shown to the user; if it returns empty,
                // the full path is shown instead.
                String domain = MainUtil.getDisplayUrl(item.path);
                if (!TextUtils.isEmpty(domain))
                {
                    itemInfo.setText(domain);
                }
                else
                {
                    itemInfo.setText(item.path);
                }
            }
            // 도메인 주소
            else if (type == 19 || type == 20 || type == 21
                    || type == 25 || type == 26 || type == 27)
            {
                itemName.setText(R.string.domain_url);
                itemInfo.setText(item.title);
            }
            // 이미지 주소
            else if (type == 22)
            {
                itemName.setText(R.string.image);
                itemInfo.setText(item.title);
            }
            else if (type == 23 || type == 32)
            {
                itemName.setText(R.string.url);
                itemInfo.setText(item.path);
            }
            else if (type == 33)
            {
                itemName.setText(R.string.user_agent);
                itemInfo.setText(item.path);
            }
            else
            {
                itemName.setText(R.string.domain_name);
                itemInfo.setText(item.path);
            }

            if (MainApp.isDarkMode)
            {
                itemName.setTextColor(-6184543);
                itemInfo.setTextColor(-328966);
            }
            layout.findViewById(R.id.path_view).setVisibility(View.VISIBLE);
        }

        // Type 29 reuses rows meant for media tags: the title row for a page address and the
        // artist row for resolution.
        if (type == 29)
        {
            // Only list type 8 items with a pageUrl get the address row, shown in the title row's
            // slot under a URL label.
            if (item.listType == 8 && !TextUtils.isEmpty(item.pageUrl))
            {
                TextView mtitleName = layout.findViewById(R.id.mtitle_name);
                TextView mtitleInfo = layout.findViewById(R.id.mtitle_info);
                layout.findViewById(R.id.mtitle_view).setVisibility(View.VISIBLE);
                mtitleName.setText(R.string.url);
                String domain = MainUtil.getDisplayUrl(item.pageUrl);
                if (!TextUtils.isEmpty(domain))
                {
                    mtitleInfo.setText(domain);
                }
                else
                {
                    mtitleInfo.setText(item.pageUrl);
                }

                if (MainApp.isDarkMode)
                {
                    mtitleName.setTextColor(-6184543);
                    mtitleInfo.setTextColor(-328966);
                }
            }

            if (item.fileType == 1)
            {
                if (!TextUtils.isEmpty(item.path))
                {
                    // The image size is read on the constructor's thread, not a background thread,
                    // and the row is added only when both sides are positive.
                    MainUtil.SizeItem sizeItem = MainUtil.getImageSize(context, item.path);
                    if (sizeItem != null && sizeItem.width > 0 && sizeItem.height > 0)
                    {
                        TextView nameView = layout.findViewById(R.id.artist_name);
                        TextView infoView = layout.findViewById(R.id.artist_info);
                        layout.findViewById(R.id.artist_view).setVisibility(View.VISIBLE);
                        nameView.setText(R.string.resolution);
                        infoView.setText(sizeItem.width + " x " + sizeItem.height);
                        // Forced left-to-right so "1920 x 1080" keeps its order in right-to-left
                        // locales.
                        infoView.setTextDirection(View.TEXT_DIRECTION_LTR);

                        if (MainApp.isDarkMode)
                        {
                            nameView.setTextColor(-6184543);
                            infoView.setTextColor(-328966);
                        }
                    }
                }
            }
            else if (item.fileType == 2 && layout != null)
            {
                TextView nameView = layout.findViewById(R.id.artist_name);
                TextView infoView = layout.findViewById(R.id.artist_info);
                TextView timeView = layout.findViewById(R.id.time_info);
                if (MainApp.isDarkMode)
                {
                    ((TextView) layout.findViewById(R.id.time_name)).setTextColor(-6184543);
                    nameView.setTextColor(-6184543);
                    infoView.setTextColor(-328966);
                    timeView.setTextColor(-328966);
                }

                layout.findViewById(R.id.artist_view).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.time_view).setVisibility(View.VISIBLE);
                nameView.setText(R.string.resolution);
                infoView.setText(".");
                timeView.setText(".");

                loadView.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        if (loadView == null || DialogInfo.this.item == null) {
                            return;
                        }
                        // Same pattern as the audio read: a failed setDataSource releases the
                        // retriever, and width, height, rotation and duration stay zero.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(context, Uri.parse(DialogInfo.this.item.path));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MainUtil.releaseRetriever(retriever);
                            retriever = null;
                        }
                        int width = 0;
                        int height = 0;
                        int rotation = 0;
                        long duration = 0;
                        if (retriever != null) {
                            width = MainUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            height = MainUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            rotation = MainUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                            duration = MainUtil.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            MainUtil.releaseRetriever(retriever);
                        }
                        final int widthTemp = width;
                        final int heightTemp = height;
                        final int rotationTemp = rotation;
                        final long timeTemp = duration;
                        MyCoverView coverView = loadView;
                        if (coverView == null) {
                            return;
                        }
                        coverView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadView == null) {
                                    return;
                                }
                                loadView.setVisibility(View.GONE);
                                // When either dimension is zero the "." placeholder stays, because
                                // the resolution could not be read.
                                if (widthTemp <= 0 || heightTemp <= 0) {
                                    // 확인 불가
                                } else if (rotationTemp % 180 == 0) {
                                    infoView.setText(widthTemp + " x " + heightTemp);
                                    infoView.setTextDirection(View.TEXT_DIRECTION_LTR);
                                } else {
                                    infoView.setText(heightTemp + " x " + widthTemp);
                                    infoView.setTextDirection(View.TEXT_DIRECTION_LTR);
                                }
                                // With no duration the time row keeps its "." placeholder instead
                                // of hiding.
                                if (timeTemp > 0) {
                                    timeView.setText(MainUtil.formatDuration(timeTemp));
                                }
                            }
                        });
                    }
                }.start();
            }
        }

        // 파일 크기
        if ((!isNetwork || type == 23) && !TextUtils.isEmpty(item.sizeText))
        {
            TextView nameView = layout.findViewById(R.id.size_name);
            TextView sizeView = layout.findViewById(R.id.size_info);
            // The label tells the reader what sizeText counts: bookmarks for types 14-16, files
            // for a directory, otherwise a byte size.
            if (type == 14 || type == 15 || type == 16)
            {
                nameView.setText(R.string.bookmark);
            }
            else if (item.isDir)
            {
                nameView.setText(R.string.file);
            }
            else
            {
                nameView.setText(R.string.size);
            }
            layout.findViewById(R.id.size_view).setVisibility(View.VISIBLE);
            sizeView.setText(item.sizeText);

            if (MainApp.isDarkMode)
            {
                nameView.setTextColor(-6184543);
                sizeView.setTextColor(-328966);
            }
        }

        // 파일 날짜
        if (item.time > 0)
        {
            layout.findViewById(R.id.date_view).setVisibility(View.VISIBLE);
            TextView dateView = layout.findViewById(R.id.date_info);
            // The pattern uses a 12-hour hour with an AM/PM marker, so 14:05:09 shows as "02:05:09
            // PM" after the date.
            dateView.setText(MainUtil.formatDate(item.time, "yyyy.MM.dd  hh:mm:ss a"));

            if (MainApp.isDarkMode)
            {
                TextView nameView = layout.findViewById(R.id.date_name);
                nameView.setTextColor(-6184543);
                dateView.setTextColor(-328966);
            }
        }

        // 다이얼로그 생성
        setContentView(layout);
    }

    /**
     * Loads the type 22 preview from the address in item.title; on first failure it reposts itself
     * once, and fallbackUsed makes the second call build its URL differently.
     */
    public final void loadImage()
    {
        // Also guards the reposted retry, which can run after dismiss has nulled these fields.
        if (iconView == null || item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.title))
        {
            // url이 없는 경우
            iconView.setIcon(item.iconType, item.iconColor);
            iconView.setVisibility(View.VISIBLE);
            iconFrame.setVisibility(View.VISIBLE);
            return;
        }

        // The icon is drawn before the request so a slow or failed load still shows something.
        iconView.setIcon(item.iconType, item.iconColor);
        iconView.setVisibility(View.VISIBLE);
        iconFrame.setVisibility(View.VISIBLE);
        // getFileName pulls a file name out of the address so the SVG check can see the extension.
        String webUrl = MainUtil.getFileName(item.title, null, null);
        if (Compress.isSvg(webUrl))
        {
            loadPicture();
            return;
        }

        // 에러 시, 한번 더 시도
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Retries only if a URL was built, no retry has been made yet, and the dialog is
                // still alive; posting to tempView runs the retry on the UI thread after this
                // callback returns.
                if (url != null && !fallbackUsed && tempView != null) {
                    fallbackUsed = true;
                    tempView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadImage();
                        }
                    });
                }
                // Returning true keeps Glide from setting an error drawable on tempView on both
                // the first and the retry failure.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                if (requests == null || iconView == null) {
                    return false;
                }
                loadedDrawable = drawable;
                iconView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (item == null || requests == null || loadedDrawable == null
                                || imageView == null) {
                            return;
                        }
                        requests.clear(tempView);
                        // Loads the same url as the probe, so the visible request can be served
                        // from Glide's cache and the probe's drawable covers the gap.
                        requests.load(url)
                                .placeholder(loadedDrawable)
                                .into(imageView);
                    }
                });
                return false;
            }
        };

        tempView.setVisibility(View.INVISIBLE);
        // The second argument is the title on the first try and null after a failure; a second
        // failure leaves fallbackUsed true, so there is no third try.
        url = MainUtil.getGlideUrl(item.title, fallbackUsed ? null : item.title);
        // Created here as well as in the constructor, because type 22 reaches loadImage without
        // passing the constructor's file-type branch.
        if (requests == null) {
            requests = GlideApp.with(activity);
        }
        requests.load(url)
                .listener(listener)
                .into(tempView);
    }

    @Override
    public final void dismiss()
    {
        // A null context means dismiss already ran, so a second call does nothing and does not
        // reach super.dismiss.
        if (context == null) {
            return;
        }
        // Requests are cleared before the views are released, so Glide stops delivering to views
        // being torn down; setting requests to null also makes pending callbacks return early.
        if (requests != null)
        {
            if (tempView != null) {
                requests.clear(tempView);
            }
            if (imageView != null) {
                requests.clear(imageView);
            }
            requests = null;
        }
        if (layout != null)
        {
            layout.release();
            layout = null;
        }
        if (iconView != null)
        {
            iconView.release();
            iconView = null;
        }
        if (imageView != null)
        {
            imageView.release();
            imageView = null;
        }
        if (loadView != null)
        {
            loadView.release();
            loadView = null;
        }
        if (loader != null)
        {
            loader.release();
            loader = null;
        }
        // Nulling these fields is what the background threads, posted runnables and listeners test
        // to detect a closed dialog.
        activity = null;
        context = null;
        item = null;
        iconFrame = null;
        tempView = null;
        url = null;
        loadedDrawable = null;
        super.dismiss();
    }

    /**
     * Sizes iconView to fit a loaded bitmap: a square MainApp.iconSize for network items and for
     * type 29 items of list type 8, otherwise a height of 140 dp with the width set by the
     * bitmap's aspect ratio.
     */
    public final void applyBitmapSize(Bitmap bitmapIcon)
    {
        // Invalid bitmaps leave the layout params unchanged, which also avoids dividing by a zero
        // height below.
        if (!MainUtil.isValidBitmap(bitmapIcon)) {
            return;
        }
        if (iconView == null) {
            return;
        }
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams)
                iconView.getLayoutParams();
        if (iconParams == null) {
            return;
        }
        // && binds tighter than ||, so this reads isNetwork || (type == 29 && item.listType == 8).
        if (isNetwork || type == 29 && item.listType == 8)
        {
            iconParams.width = iconParams.height = MainApp.iconSize;
        }
        else
        {
            // Example: if 140 dp converts to 280 px, a 200x100 bitmap gives width = round(200 /
            // 100 * 280) = 560 px; the float cast stops integer division from dropping the
            // fraction.
            iconParams.height = Math.round(MainUtil.dpToPx(context, 140.0F));
            // bitmap 가로 / 세로 비율 * 새로 세로
            iconParams.width = Math.round((float) bitmapIcon.getWidth() / bitmapIcon.getHeight()
                    * iconParams.height);
        }
    }

    /**
     * SVG counterpart of loadImage: the same probe, placeholder and single-retry flow, but
     * requests are typed as PictureDrawable, and item.path is used when no Glide URL can be built.
     */
    public final void loadPicture() {
        RequestListener<PictureDrawable> listener = new RequestListener<PictureDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                // Same single retry as loadImage, reposting loadPicture instead; it runs only when
                // url was non-null on the failed attempt.
                if (url != null && !fallbackUsed && tempView != null) {
                    fallbackUsed = true;
                    tempView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadPicture();
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                PictureDrawable drawable = (PictureDrawable) resource;
                if (requests == null || iconView == null) {
                    return false;
                }
                loadedDrawable = drawable;
                iconView.setVisibility(View.GONE);
                // The view gets a software layer so the Picture-backed drawable is drawn on a
                // software canvas, not through hardware acceleration.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imageView.setVisibility(View.VISIBLE);
                imageView.post(new Runnable()
                {
                    @Override
                    public void run() {
                        if (item == null || requests == null || loadedDrawable == null
                                || imageView == null) {
                            return;
                        }
                        requests.clear(tempView);
                        RequestBuilder<PictureDrawable> builder;
                        // Chooses the same source as the probe: the built URL when there is one,
                        // otherwise item.path, so placeholder and final image come from the same
                        // data.
                        if (url != null) {
                            builder = requests.as(PictureDrawable.class).load(url);
                        } else {
                            builder = requests.as(PictureDrawable.class).load(item.path);
                        }
                        builder.placeholder(loadedDrawable)
                                .into(imageView);
                    }
                });
                return false;
            }
        };

        tempView.setVisibility(View.INVISIBLE);
        // When called from the constructor for file type 1, url also comes from item.title; if
        // getGlideUrl returns null the request falls back to item.path below.
        url = MainUtil.getGlideUrl(item.title, fallbackUsed ? null : item.title);
        if (requests == null) {
            requests = GlideApp.with(activity);
        }
        RequestBuilder<PictureDrawable> builder;
        if (url != null) {
            builder = requests.as(PictureDrawable.class).load(url);
        } else {
            builder = requests.as(PictureDrawable.class).load(item.path);
        }
        builder.listener(listener)
                .into(tempView);
    }
}
