package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.down.DownParseList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.torrent.TorrentUtil;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineLinear;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundFrame;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebSnsLoad;
import com.mycompany.app.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The download sheet: the file name, its size and the download folder for a url. A stream page
 * (m3u8 playlist, DASH, kakao1:, dzen1:, vimeo1: urls) is first parsed by DialogDownUrlThread into
 * a list of qualities to pick from; a .torrent is read to show its name, size and files. The
 * choice goes to the listener as a download url whose prefix tells the service its type.
 */
public class DialogDownUrl extends MyDialogBottom {
    public static final int MODE_FILE = 0;
    public static final int MODE_LIST = 1;
    public static final int MODE_LOAD = 2;

    public interface DownUrlListener {
        WebNestView getWebView();

        // downMode 0 service download, 1 image load, 3 blob read by the page
        void onDownload(String url, MainUri.UriItem item, int downMode, boolean background, String extraUrl,
                String agent);

        void onAlbumDown(String url, String type);

        void onExtDown(String url, String type);

        void onSetDown(String url, String name, String type);

        void onView(String url, String name, String type, boolean external);
    }

    public Activity activity;
    public Context context;
    public DownUrlListener listener;
    public MyAdNative adNative;

    // the url to download, the page it was found on and the values of the request
    public String url;
    public String downUrl;
    public String pageUrl;
    public String referer;
    public String baseUrl;
    public String pageRef;
    public String userAgent;
    public String fileName;
    public String contentDesc;
    public String mimeType;
    public long size;
    public int urlAttr;
    public boolean forceDown;
    public boolean isAudio;
    public int itemType;
    public int faceType;

    // stream lists (DialogDownUrlThread) and social media lists (WebSnsLoad)
    public int mediaType;
    public DialogDownUrlThread listThread;
    public DownParseList parseList;
    public ArrayList<MainDownSvc.M3u8Item> m3u8Items;
    public boolean isQualityBased;
    public boolean hasYoutube;
    public List<WebViewActivity.FaceItem> faceItems;
    public List<WebViewActivity.FaceItem> pubList;
    public List<MainDownAdapter.DownListItem> listItems;
    public List<MainDownAdapter.DownListItem> itemList;
    public MainDownAdapter listAdapter;
    public WebSnsLoad snsLoad;
    public String snsData;
    public List<String> extraList;
    public MainDownAdapter.DownListItem playItem;
    public String playData;
    public String playExtra;
    public String pickUrl;
    public boolean isLoading;
    public String pendingUrl;
    public String pendingTitle;
    public String pendingMime;
    public MainDownAdapter.DownListItem pendingItem;
    public MainDownSvc.M3u8Item pendingM3u8;
    public WebViewActivity.FaceItem pendingFace;
    public MyWebCoord coordView;
    public WebNestView webView;
    public boolean listShown;
    public boolean gridShown;

    // torrent read by DialogDownUrl$18
    public String torrentName;
    public String torrentUrl;
    public byte[] torrentInfo;
    public List<TorrentUtil.FileItem> torrentFiles;

    public int currentMode;
    public int nextStep;
    public boolean busy;
    public boolean nameChanged;
    public boolean pictureRetried;
    public boolean guidePending;
    public List<String> pathList;
    public PopupMenu pathMenu;
    public MyDialogBottom guideDialog;
    public DialogDownInfo infoDialog;

    public View contentView;
    public LinearLayout mainLayout;
    public View iconFrame;
    public MyRoundImage imageView;
    public View imageTarget;
    public TextView nameView;
    public View editFrame;
    public TextView existText;
    public MyEditText nameEdit;
    public TextView sizeText;
    public TextView filesText;
    public View clickView;
    public View pathView;
    public TextView pathInfo;
    public View listFrame;
    public MyRecyclerView listView;
    public MyCoverView coverView;
    public TextView guideView;
    public TextView emptyView;
    public TextView errorText;
    public View buttonFrame;
    public TextView mainButton;
    public TextView subButton;
    public MyButtonText reportButton;
    public MyRoundFrame adFrame;

    public RequestManager glide;
    public RequestOptions requestOptions;
    public GlideUrl glideUrl;
    public String iconUrl;

    public DialogDownUrl(Activity activity, String url, String referer, String fileName, String contentDesc,
            String mimeType, long size, int urlAttr, boolean forceDown, List<WebViewActivity.FaceItem> faceItems,
            List<WebViewActivity.FaceItem> pubList, boolean isAudio, MyAdNative adNative, DownUrlListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;
        this.url = url;
        this.downUrl = url;
        this.referer = referer;
        this.pageUrl = url;
        this.baseUrl = referer;
        this.contentDesc = contentDesc;
        this.mimeType = mimeType;
        this.size = size;
        this.urlAttr = urlAttr;
        this.forceDown = forceDown;
        this.faceItems = faceItems;
        this.pubList = pubList;
        this.isAudio = isAudio;
        // Read once here, this user agent goes out with the download from onApply. It stays null
        // without a listener or web view.
        if (listener != null && listener.getWebView() != null) {
            userAgent = listener.getWebView().getSettings().getUserAgentString();
        }

        contentView = View.inflate(context, R.layout.dialog_down_url, null);
        mainLayout = (LinearLayout) contentView;
        iconFrame = contentView.findViewById(R.id.icon_frame);
        imageView = contentView.findViewById(R.id.icon_view);
        imageTarget = imageView;
        nameView = contentView.findViewById(R.id.name_view);
        editFrame = contentView.findViewById(R.id.edit_frame);
        existText = contentView.findViewById(R.id.exist_title);
        nameEdit = contentView.findViewById(R.id.edit_text);
        sizeText = contentView.findViewById(R.id.size_info);
        filesText = contentView.findViewById(R.id.item_info);
        clickView = sizeText;
        pathView = contentView.findViewById(R.id.path_view);
        pathInfo = contentView.findViewById(R.id.path_info);
        listFrame = contentView.findViewById(R.id.list_frame);
        listView = contentView.findViewById(R.id.list_view);
        coverView = contentView.findViewById(R.id.cover_view);
        guideView = contentView.findViewById(R.id.message_view);
        emptyView = contentView.findViewById(R.id.empty_view);
        errorText = contentView.findViewById(R.id.load_text);
        buttonFrame = contentView.findViewById(R.id.button_view);
        mainButton = contentView.findViewById(R.id.apply_view);
        subButton = contentView.findViewById(R.id.cancel_view);
        adFrame = contentView.findViewById(R.id.ad_frame);

        int textColor = MainApp.isDarkMode ? -328966 : Color.BLACK;
        nameView.setTextColor(textColor);
        nameEdit.setTextColor(textColor);
        pathInfo.setTextColor(textColor);
        if (sizeText != null) {
            sizeText.setTextColor(MainApp.isDarkMode ? -6184543 : -10395295);
        }
        mainButton.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
        mainButton.setText(R.string.download);
        if (subButton != null) {
            subButton.setTextColor(textColor);
        }

        String name = fileName;
        // Without a given name, one is built from the source path, description and mime type.
        // Either way it goes through fixFileName.
        if (TextUtils.isEmpty(name)) {
            name = MainUtil.getFileName(MainUtil.getSourcePath(url), contentDesc, mimeType);
        }
        this.fileName = MainUtil.fixFileName(name);
        nameView.setText(this.fileName);
        nameEdit.setText(this.fileName);
        updateSize();
        // With null, no folder is stored; only the folder label and the exist note are refreshed.
        setPath(null);

        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPathMenu(view);
            }
        });
        if (clickView != null) {
            clickView.setOnClickListener(new DialogDownUrl$21(this));
        }
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApply();
            }
        });
        if (subButton != null) {
            subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubClick();
                }
            });
        }
        setOnDismissListener(new DialogDownUrl$24(this));
        setAdView(adNative);
        setContentView(contentView);

        mediaType = getMediaType(url);
        // The guide is only flagged here. show() opens it after the sheet so it appears on top.
        if (!TextUtils.isEmpty(url) && url.startsWith("tsfile:") && PrefRead.mGuideTsFile) {
            nextStep = MODE_FILE;
            guidePending = true;
        }
        // the list needs its views; without them the url is offered as a file
        if (coverView != null && (mediaType != 0 || (faceItems != null && !faceItems.isEmpty()))) {
            // a stream page: its qualities are listed first
            pageUrl = getListUrl(url);
            // The cover is shown and the apply button disabled before the parsing thread starts.
            setMode(MODE_LOAD);
            listThread = new DialogDownUrlThread(this);
            listThread.start();
        } else if (isTorrent(url, mimeType)) {
            // The dialog layout shows it is busy while the torrent is read. setLoading(false)
            // later fills in name, size and files.
            setLoading(true);
            new DialogDownUrl$18(this).start();
            setMode(MODE_FILE);
        } else {
            setMode(MODE_FILE);
            loadImage(url);
        }
    }

    /**
     * 1 m3u8 playlist, 3 DASH manifest, 5 kakao, 7 dzen, 9 vimeo, 0 any other url.
     */
    public static int getMediaType(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (url.startsWith("kakao1:")) {
            return 5;
        }
        if (url.startsWith("dzen1:")) {
            return 7;
        }
        if (url.startsWith("vimeo1:")) {
            return 9;
        }
        if (url.startsWith("https://www.redditmedia.com/mediaembed/")
                || url.startsWith("https://cdn.embedly.com/widgets/media.html") || url.contains("DASHPlaylist.mpd")) {
            return 3;
        }
        if (MainDownSvc.getDownType(url) == 1) {
            return 1;
        }
        return 0;
    }

    public static String getListUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        for (String prefix : new String[]{"kakao1:", "dzen1:"}) {
            if (url.startsWith(prefix)) {
                return url.substring(prefix.length());
            }
        }
        return url;
    }

    public static boolean isTorrent(String url, String mime) {
        // A bittorrent mime type decides on its own. Otherwise the path is checked, with any query
        // cut off.
        if ("application/x-bittorrent".equals(mime)) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = MainUtil.getSourcePath(url);
        int query = path.indexOf('?');
        // A '?' at index 0 is left in place. Lowercasing with Locale.US keeps the match the same
        // in every device locale, so "A.TORRENT?x=1" matches.
        if (query > 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase(Locale.US).endsWith(".torrent");
    }

    /**
     * The mark a web view keeps for a downloaded list item.
     */
    public static String makeDownUrl(String pageUrl, String name) {
        // A null name is appended as the text "null".
        return pageUrl + "#" + name;
    }

    public static String getPageRef(String downUrl, String fileName) {
        return makeDownUrl(downUrl, fileName);
    }

    public static String getPickUrl(String downUrl, String mimeType) {
        // Without a mime type, the download url is used unchanged.
        return TextUtils.isEmpty(mimeType) ? downUrl : makeDownUrl(downUrl, mimeType);
    }

    public static MainDownAdapter.DownListItem getDownItem(DialogDownUrl dialog, int position) {
        List<MainDownAdapter.DownListItem> list = dialog.listItems;
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * The plain url of a list row, for play and copy.
     */
    public static String getItemUrl(DialogDownUrl dialog, int position) {
        MainDownAdapter.DownListItem row = getDownItem(dialog, position);
        int index = row != null ? row.id : position;
        // The stream item's own url is preferred. A relative list url is joined to the page url.
        // If neither is set, the face items and then downUrl are tried.
        if (dialog.m3u8Items != null && index >= 0 && index < dialog.m3u8Items.size()) {
            MainDownSvc.M3u8Item item = dialog.m3u8Items.get(index);
            if (item != null) {
                if (!TextUtils.isEmpty(item.url)) {
                    return item.url;
                }
                if (!TextUtils.isEmpty(item.listUrl)) {
                    return MainUtil.joinUrl(item.listUrl, dialog.pageUrl);
                }
            }
        }
        if (dialog.faceItems != null && index >= 0 && index < dialog.faceItems.size()) {
            WebViewActivity.FaceItem face = dialog.faceItems.get(index);
            if (face != null) {
                return face.url;
            }
        }
        return dialog.downUrl;
    }

    /**
     * Takes the row at position as the download: its download url is set and the file view
     * shown, where the user confirms.
     */
    public static void startDownload(DialogDownUrl dialog, int position) {
        if (dialog.context == null) {
            return;
        }
        MainDownAdapter.DownListItem row = getDownItem(dialog, position);
        // The row's id, not its position, indexes m3u8Items or faceItems. When there is no row,
        // the position is used directly.
        int index = row != null ? row.id : position;
        String name = null;
        // Stream items win: a face item is taken only when the index is outside m3u8Items.
        if (dialog.m3u8Items != null && index >= 0 && index < dialog.m3u8Items.size()) {
            MainDownSvc.M3u8Item item = dialog.m3u8Items.get(index);
            if (item != null) {
                dialog.downUrl = makeItemUrl(dialog, item);
                name = item.name;
            }
        } else if (dialog.faceItems != null && index >= 0 && index < dialog.faceItems.size()) {
            WebViewActivity.FaceItem face = dialog.faceItems.get(index);
            if (face != null) {
                dialog.downUrl = face.url;
                dialog.faceType = face.type;
                name = face.label;
                // a social media item without its url is read from its page first
                if (!URLUtil.isNetworkUrl(face.url) && dialog.activity instanceof MainActivity) {
                    dialog.snsLoad = new WebSnsLoad((MainActivity) dialog.activity, (ViewGroup) dialog.contentView,
                            dialog.webView, face.url, index, face.type, new DialogDownUrl$13(dialog));
                    dialog.setMode(MODE_LOAD);
                    return;
                }
            }
        } else if (dialog.mediaType == 1) {
            // a media playlist has no qualities: the playlist itself is downloaded
            dialog.downUrl = dialog.pageUrl;
        }
        if (dialog.webView == null && dialog.listener != null) {
            dialog.webView = dialog.listener.getWebView();
        }
        // The '#' mark of the chosen row, later passed to onDownload as its extraUrl.
        dialog.pendingUrl = makeDownUrl(dialog.pageUrl, name);
        String base = MainUtil.getNameNoExt(dialog.fileName);
        // HLS segments join into a transport stream; the other streams into mp4
        String ext = dialog.mediaType == 1 ? "ts" : dialog.isAudio ? "m4a" : "mp4";
        dialog.setFileName((TextUtils.isEmpty(base) ? "Video" : base)
                + (TextUtils.isEmpty(name) ? "" : "_" + name.replace('/', '_')) + "." + ext);
        dialog.setListMode(false);
    }

    /**
     * The download url of a stream of the list; its prefix tells the service how to save it.
     */
    public static String makeItemUrl(DialogDownUrl dialog, MainDownSvc.M3u8Item item) {
        String referer = TextUtils.isEmpty(dialog.referer) ? "isNull" : dialog.referer;
        switch (dialog.mediaType) {
            case 1:
                if (TextUtils.isEmpty(item.listUrl)) {
                    return dialog.pageUrl;
                }
                // The parts are joined with "<,>" and the whole string is passed through
                // Uri.encode after the "m3u8:" prefix, so the service can split it back into page
                // url, list url and referer. An empty referer goes as "isNull" to keep the three
                // positions fixed.
                return "m3u8:" + Uri.encode(dialog.pageUrl + "<,>" + item.listUrl + "<,>" + referer);
            case 3:
                if (TextUtils.isEmpty(item.audioUrl)) {
                    return item.url;
                }
                // With audioUrl "a" and url "v", this gives "dash:" + Uri.encode("v<,>a"). A DASH
                // item without audio goes out as its plain url.
                return "dash:" + Uri.encode(item.url + "<,>" + item.audioUrl);
            case 5:
            case 7:
                // Unlike the other cases, the kakao and dzen parts are not encoded. A missing link
                // falls back to the page url, and missing audio values go as "isNull" so the
                // service always finds five parts.
                return (dialog.mediaType == 5 ? "kakao:" : "dzen:")
                        + (TextUtils.isEmpty(item.link) ? dialog.pageUrl : item.link) + "<,>" + item.info
                        + "<,>" + item.data + "<,>" + (TextUtils.isEmpty(item.audioInfo) ? "isNull" : item.audioInfo)
                        + "<,>" + (TextUtils.isEmpty(item.audioData) ? "isNull" : item.audioData);
            case 9:
                return "vimeo:" + Uri.encode(item.link + "<,>" + item.data + "<,>"
                        + (TextUtils.isEmpty(item.audioData) ? "isNull" : item.audioData));
            default:
                return !TextUtils.isEmpty(item.url) ? item.url : dialog.downUrl;
        }
    }

    public static void updateViews(DialogDownUrl dialog, boolean showInfo) {
        if (dialog.context == null) {
            return;
        }
        dialog.updateSize();
        // Only one info dialog at a time. Its dismiss clears the field so it can open again.
        if (showInfo && dialog.activity instanceof MainActivity && dialog.infoDialog == null) {
            dialog.infoDialog = new DialogDownInfo((MainActivity) dialog.activity, dialog.fileName,
                    dialog.downUrl, dialog.size, new DialogDownUrl$23(dialog));
            dialog.infoDialog.setOnDismissListener(d -> dialog.infoDialog = null);
            dialog.infoDialog.show();
        }
    }

    /**
     * Switches the sheet between the file view, the list and the loading cover.
     */
    public final void setMode(int mode) {
        currentMode = mode;
        if (contentView == null) {
            return;
        }
        boolean file = mode == MODE_FILE;
        setVisible(editFrame, file);
        setVisible(pathView, file);
        setVisible(sizeText, file);
        // The file list shows only for itemType 12 once torrent files are known.
        setVisible(filesText, file && itemType == 12 && torrentFiles != null);
        setVisible(listFrame, !file);
        setLoadingVisible(mode == MODE_LOAD);
        // While loading, the apply button is disabled. In the list view, it becomes the close
        // button.
        mainButton.setEnabled(mode != MODE_LOAD);
        if (subButton != null) {
            // The list button appears only when there is more than one row to go back to.
            // onSubClick checks the same condition.
            subButton.setVisibility(file && listItems != null && listItems.size() > 1 ? View.VISIBLE : View.GONE);
            subButton.setText(R.string.list);
        }
        mainButton.setText(mode == MODE_LIST ? R.string.close : R.string.download);
    }

    public static void setVisible(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public final void setListMode(boolean list) {
        listShown = list;
        setMode(list ? MODE_LIST : MODE_FILE);
    }

    public final void setLoadingVisible(boolean show) {
        isLoading = show;
        if (coverView == null) {
            return;
        }
        if (show) {
            coverView.setVisibility(View.VISIBLE);
            coverView.show(false);
            if (errorText != null) {
                errorText.setText(R.string.wait_retry);
            }
            setVisible(errorText, false);
            setVisible(guideView, false);
            setVisible(emptyView, false);
            // a load that takes long shows its hint
            coverView.postDelayed(new DialogDownUrl$15(this), 10000L);
        } else {
            coverView.hide(false);
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Busy while a torrent is read; the sheet takes its name and size afterwards.
     */
    public final void setLoading(boolean loading) {
        if (mainLayout instanceof com.mycompany.app.view.MyDialogLinear) {
            ((com.mycompany.app.view.MyDialogLinear) mainLayout).setLoading(loading);
        }
        if (mainButton != null) {
            mainButton.setEnabled(!loading);
        }
        // The name field and file name get ".torrent", while the title shows the bare torrent
        // name. Each file is listed on its own line as "path  size".
        if (!loading && itemType == 12 && !TextUtils.isEmpty(torrentName)) {
            setFileName(torrentName + ".torrent");
            nameView.setText(torrentName);
            if (torrentFiles != null && filesText != null) {
                StringBuilder builder = new StringBuilder();
                for (TorrentUtil.FileItem file : torrentFiles) {
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(file.path).append("  ").append(MainUtil.formatSize(file.size));
                }
                filesText.setText(builder.toString());
            }
            setMode(MODE_FILE);
            updateSize();
        }
    }

    public final void setBusy(boolean busy) {
        // While busy, onApply does nothing.
        this.busy = busy;
        if (mainLayout instanceof com.mycompany.app.view.MyDialogLinear) {
            ((com.mycompany.app.view.MyDialogLinear) mainLayout).setLoading(busy);
        }
    }

    public final void onNoItem() {
        setLoadingVisible(false);
        if (guideView != null) {
            guideView.setText(R.string.no_down_video);
            guideView.setVisibility(View.VISIBLE);
        }
    }

    public final void onItemLoaded() {
        setLoadingVisible(false);
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        if (reportButton != null) {
            reportButton.setVisibility(View.GONE);
        }
    }

    public final WebViewActivity.FaceItem getFaceItem(int type) {
        if (faceItems == null) {
            return null;
        }
        for (WebViewActivity.FaceItem item : faceItems) {
            // The first item of that type is returned, or null.
            if (item != null && item.type == type) {
                return item;
            }
        }
        return null;
    }

    public final void setMimeType(String mime) {
        // An empty mime type keeps the current one.
        if (!TextUtils.isEmpty(mime)) {
            mimeType = mime;
        }
    }

    public final void setM3u8Item(MainDownSvc.M3u8Item item) {
        if (item != null) {
            downUrl = makeItemUrl(this, item);
        }
    }

    /**
     * Sets the name; the user's own edit is kept once made.
     */
    public final void setFileName(String name) {
        if (nameEdit == null) {
            return;
        }
        // An empty name keeps the current fileName but still refreshes the field and the exist
        // note.
        if (!TextUtils.isEmpty(name)) {
            fileName = MainUtil.fixFileName(name);
        }
        // Once nameChanged is set, the edit text is left as the user wrote it.
        if (!nameChanged) {
            nameEdit.setText(fileName);
        }
        checkExist();
    }

    public final void refreshView(boolean showInfo) {
        updateViews(this, showInfo);
        setPath(null);
    }

    public final void updateView(int type, int mode, List<MainDownAdapter.DownListItem> list) {
        // Mode 1 is the grid. A null list keeps the current rows.
        gridShown = mode == 1;
        if (list != null) {
            listItems = list;
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the known size, or "unknown".
     */
    public final void updateSize() {
        if (sizeText == null) {
            return;
        }
        // A size of zero or less shows as unknown.
        String text = size > 0 ? MainUtil.formatSize(size) : context.getString(R.string.unknown);
        sizeText.setText(context.getString(R.string.size) + "  " + text);
    }

    /**
     * Shows the download folder, chosen as path when given.
     */
    public final void setPath(String path) {
        // A picked folder is kept both in PrefPath and in preferences. This happens before the
        // view check, so it is stored even without pathInfo.
        if (!TextUtils.isEmpty(path)) {
            PrefPath.mUriDown = path;
            PrefSet.setString(6, context, "mUriDown", path);
        }
        if (pathInfo == null) {
            return;
        }
        pathInfo.setText(MainUri.getPathLabel(context, PrefPath.getDownPath(context)));
        checkExist();
    }

    public final void checkExist() {
        if (existText == null || nameEdit == null) {
            return;
        }
        String name = MainUtil.getEditString(nameEdit, true);
        String dir = PrefPath.getDownPath(context);
        // The note shows only for a file system folder. A content uri folder and an empty name
        // never show it.
        boolean exists = !TextUtils.isEmpty(name) && !MainUri.isContentUri(dir)
                && new java.io.File(dir, name).exists();
        existText.setVisibility(exists ? View.VISIBLE : View.GONE);
    }

    public final void showPathMenu(View view) {
        // An open menu blocks a second one.
        if (activity == null || pathMenu != null) {
            return;
        }
        pathList = MainUri.getStorageList(context);
        // Without a storage list, the system folder picker opens directly.
        if (pathList == null || pathList.isEmpty()) {
            MainUtil.selectDownDir(activity, PrefPath.mUriDown);
            return;
        }
        pathMenu = new PopupMenu(activity, view);
        Menu menu = pathMenu.getMenu();
        int index = 0;
        for (String path : pathList) {
            // Item ids 0 to n-1 index pathList, and id n is the extra copy item.
            menu.add(Menu.NONE, index++, Menu.NONE, MainUri.getPathLabel(context, path));
        }
        menu.add(Menu.NONE, index, Menu.NONE, R.string.copy_text);
        pathMenu.setOnMenuItemClickListener(new DialogDownUrl$29(this));
        pathMenu.setOnDismissListener(new DialogDownUrl$30(this));
        pathMenu.show();
    }

    /**
     * A folder picked from MainUtil.selectDownDir.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != MainUtil.REQUEST_DIRECTORY) {
            return false;
        }
        // The uri permission is taken before the path is stored so the folder stays usable later.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            MainUtil.takeUriPermission(context, data, data.getData());
            setPath(data.getData().toString());
        }
        // The request code is consumed even when the pick was cancelled.
        return true;
    }

    /**
     * The apply button: in the list it closes the sheet; in the file view it creates the file in
     * the download folder and hands the download over.
     */
    public final void onApply() {
        if (busy || context == null) {
            return;
        }
        // In the list view, apply only closes the sheet.
        if (currentMode == MODE_LIST) {
            dismiss();
            return;
        }
        if (currentMode != MODE_FILE || listener == null) {
            return;
        }
        // A name empty after fixFileName is refused with a toast.
        String name = MainUtil.fixFileName(MainUtil.getEditString(nameEdit, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        // Set before the thread starts so a second tap is ignored. It is cleared on the UI thread
        // once the file is made.
        busy = true;
        // The folder, url and agent are read here, before the worker thread. pendingUrl is read
        // only when the result is posted.
        String dir = PrefPath.getDownPath(context);
        // a torrent's url got its "torrent:" prefix when it was read
        String finalUrl = itemType == 12 ? url : downUrl;
        String agent = userAgent;
        new Thread() {
            @Override
            public void run() {
                // The file is created off the main thread. A null result ends in a toast and no
                // download.
                MainUri.UriItem item = MainUri.createFile(context, dir, null, name);
                View view = contentView;
                // After dismiss, contentView is null and the created file is not handed over.
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        DownUrlListener downListener = listener;
                        if (item == null) {
                            MainUtil.showToast(context, R.string.down_fail);
                            return;
                        }
                        // "blob:" urls go out as mode 3 and "data:" urls as mode 1. Every other
                        // url is mode 0.
                        int downMode = 0;
                        if (finalUrl != null && finalUrl.startsWith("blob:")) {
                            downMode = 3;
                        } else if (finalUrl != null && finalUrl.startsWith("data:")) {
                            downMode = 1;
                        }
                        if (downListener != null) {
                            downListener.onDownload(finalUrl, item, downMode, false, pendingUrl, agent);
                        }
                    }
                });
            }
        }.start();
    }

    public final void onSubClick() {
        // Matches the visibility rule of the sub button.
        if (currentMode == MODE_FILE && listItems != null && listItems.size() > 1) {
            setListMode(true);
        }
    }

    /**
     * The guide shown before the first ts file download; its check stops it for later.
     */
    public final void showGuide() {
        // Only one guide at a time.
        if (activity == null || guideDialog != null) {
            return;
        }
        guideDialog = new MyDialogBottom(activity);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) MainUtil.dpToPx(context, 16);
        layout.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(R.string.video_down_guide_4);
        layout.addView(message);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        MyButtonCheck selectCheck = new MyButtonCheck(context);
        TextView selectText = new TextView(context);
        selectText.setText(R.string.not_show);
        row.addView(selectCheck);
        row.addView(selectText);
        layout.addView(row);
        TextView apply = new TextView(context);
        apply.setText(R.string.ok);
        apply.setGravity(Gravity.CENTER);
        layout.addView(apply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MainUtil.dpToPx(context, 48)));
        selectCheck.setOnClickListener(new DialogDownUrl$25(selectCheck, selectText));
        selectText.setOnClickListener(new DialogDownUrl$26(selectCheck, selectText));
        apply.setOnClickListener(new DialogDownUrl$27(this, selectCheck));
        guideDialog.setContentView(layout);
        guideDialog.setOnDismissListener(new DialogDownUrl$28(this));
        guideDialog.show();
    }

    @Override
    public void show() {
        super.show();
        // the guide goes over the sheet
        if (guidePending) {
            guidePending = false;
            showGuide();
        }
    }

    public final void clearState() {
        if (guideDialog != null) {
            MyDialogBottom dialog = guideDialog;
            // The field is cleared before dismiss, so a nested call finds no guide to dismiss
            // again.
            guideDialog = null;
            dialog.dismiss();
        }
    }

    /**
     * Loads the preview of an image url (or the icon url); other files keep the file icon.
     */
    public final void loadImage(String imageUrl) {
        if (imageView == null) {
            return;
        }
        // The file icon is set first, so a url that is not an image keeps it.
        imageView.setIcon(MainApp.isDarkMode ? -12632257 : -855310, R.drawable.outline_insert_drive_file_black_24);
        // urlAttr 4 loads a preview even when neither the url nor the mime type looks like an
        // image.
        if (TextUtils.isEmpty(imageUrl) || (urlAttr != 4 && !MainUtil.isImageUrl(imageUrl)
                && (mimeType == null || !mimeType.startsWith("image")))) {
            return;
        }
        // Glide and its options are made once per sheet.
        if (glide == null) {
            glide = GlideApp.with(activity);
            requestOptions = new RequestOptions().centerCrop();
        }
        // SVG goes straight to loadPicture.
        if (Compress.isSvg(imageUrl) || Compress.isSvg(mimeType)) {
            loadPicture();
            return;
        }
        new DialogDownUrl$19(this).start();
    }

    public final void loadPicture() {
        // At most one picture load per sheet.
        if (pictureRetried || glide == null) {
            return;
        }
        pictureRetried = true;
        new DialogDownUrl$20(this).start();
    }

    public final void setAdView(MyAdNative adNative) {
        this.adNative = adNative;
        if (adFrame == null) {
            return;
        }
        if (adNative == null || !adNative.isLoaded()) {
            adFrame.setVisibility(View.GONE);
            return;
        }
        // The ad is added only once.
        if (adFrame.getChildCount() > 0) {
            return;
        }
        try {
            // An Android View can have only one parent, so the ad is taken from its old one first.
            // Any failure is printed and the sheet shows without the ad.
            ViewParent parent = adNative.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adNative);
            }
            adFrame.addView(adNative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adFrame.setVisibility(View.VISIBLE);
            if (adNative.needStart()) {
                adNative.startAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad is hidden on a short landscape screen.
     */
    public final void updateLayout(boolean landscape) {
        if (adFrame != null && adNative != null && adNative.isLoaded()) {
            // Only a loaded ad is toggled.
            adFrame.setVisibility(landscape && MainUtil.isShortScreen(context) ? View.GONE : View.VISIBLE);
        }
    }

    public final void onDismissed() {
        if (parseList != null) {
            // Stops the running list parse.
            parseList.running = false;
        }
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        clearState();
    }

    @Override
    public void dismiss() {
        // Since context is nulled last, a second dismiss does nothing.
        if (context == null) {
            return;
        }
        // The parse, info dialog and guide are stopped before the views are released.
        onDismissed();
        if (pathMenu != null) {
            pathMenu.dismiss();
            pathMenu = null;
        }
        if (glide != null && imageView != null) {
            glide.clear(imageView);
        }
        glide = null;
        if (adFrame != null) {
            adFrame.removeAllViews();
        }
        if (coverView != null) {
            coverView.release();
        }
        if (listView != null) {
            listView.release();
        }
        if (nameEdit != null) {
            nameEdit.release();
        }
        if (imageView != null) {
            imageView.release();
        }
        // References are dropped so the closed sheet holds no views, listener, ad or activity.
        contentView = null;
        coverView = null;
        listView = null;
        nameEdit = null;
        imageView = null;
        imageTarget = null;
        listener = null;
        adNative = null;
        activity = null;
        super.dismiss();
        context = null;
    }
}
