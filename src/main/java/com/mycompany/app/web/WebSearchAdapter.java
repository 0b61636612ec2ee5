/*
 * Powers a search-suggestion dropdown: the filter matches the typed query against stored items by
 * title and URL, may add suggestions fetched over the network, may add a find-in-page row, and
 * pads the list with blank spacer rows. performFiltering runs on the Filter worker thread and
 * builds a fresh list. publishResults then copies it into mShownItems on the UI thread, and
 * getCount, getItem and getView read only that list. mHeaderCount is shared by the filter and
 * updateOutline, and mSuggestConn is shared by getSuggest and cancelConnection. release() nulls
 * the shared state, after which the filter and the row count become no-ops.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRoundImage;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WebSearchAdapter extends ArrayAdapter<WebSearchAdapter.SearchItem>
{
    public static final int defaultZero = 0;
    public Context mContext;
    /**
     * Host callbacks: the list height used to size the spacers, text insertion from the edit
     * button, whether the find row is offered, and notice of each published result.
     */
    public WebSearchListener mListener;
    /**
     * When false, getView tints each row and rounds its outline, which needs the row's root view
     * to be a MyBrightRelative because of the casts there.
     */
    public boolean mFilterEnabled;
    public boolean mHistoryEnabled;
    /**
     * Source list that performFiltering searches; the rows on screen come from mShownItems
     * instead, because getCount and getItem are overridden.
     */
    public List<SearchItem> mItems;
    /**
     * Reverse order puts spacers at the front and the find row and suggestions at the end; forward
     * order puts them the other way round.
     */
    public boolean mReverseOrder;
    /**
     * Number of spacer rows (itemType 2). It stays -1 until the first reverse-order filter
     * computes it, and forward-order filtering always sets it to 1.
     */
    public int mHeaderCount;
    /**
     * Remembers whether the dark scrollbar thumb was applied to the parent, so it is set once and
     * reset only when the theme changes back.
     */
    public boolean mScrollbarStyled;
    public MainListLoader mImageLoader;
    /**
     * Trimmed, lower-cased query of the last non-empty result, used to highlight matches; null
     * when the last result was empty.
     */
    public String mLastQuery;
    /**
     * Rows currently displayed, spacers included; null after release, which makes getCount return
     * 0 and both filter phases return early.
     */
    public ArrayList mShownItems;
    /**
     * Suggestion connection currently open, kept here so cancelConnection can disconnect it from
     * another call.
     */
    public HttpURLConnection mSuggestConn;

    /**
     * Hands the same list to ArrayAdapter and keeps it in mItems for filtering, and sets up an
     * icon loader whose callback only touches rows that still show the item it was loaded for.
     */
    public WebSearchAdapter(Context context, ArrayList<SearchItem> objects,
                            boolean historyEnabled, boolean reverseOrder,
                            boolean filterEnabled, WebSearchListener listener)
    {
        super(context, R.layout.web_search_item, objects);
        mContext = context;
        mListener = listener;
        mFilterEnabled = filterEnabled;
        mItems = objects;
        mHistoryEnabled = historyEnabled;
        mReverseOrder = reverseOrder;
        // -1 marks the spacer count as not yet computed; the reverse-order branch of
        // performFiltering checks for it.
        mHeaderCount = -1;
        mShownItems = new ArrayList<>();
        mImageLoader = new MainListLoader(mContext, false, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, MainItem.ChildItem item) {
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap icon)
            {
                if (item == null || view == null) {
                    return;
                }
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                if (!(tag instanceof SearchHolder)) {
                    return;
                }
                SearchHolder holder = (SearchHolder) tag;
                // Row views are recycled, and getView writes the bound position into the holder,
                // so a finished load for an older position is dropped instead of painting the
                // wrong row.
                if (holder.position != item.position) {
                    return;
                }
                if (isDarkTheme()) {
                    holder.backImage.setIcon(
                            -11513776, R.drawable.outline_public_dark_web_24, item.title);
                } else {
                    holder.backImage.setIcon(-855310,
                            R.drawable.outline_public_black_web_24, item.title);
                }
                // The placeholder background is refreshed before the loaded bitmap goes into the
                // foreground icon view.
                holder.backImage.refreshView();
                holder.iconImage.setIconUrl(item.url, true);
                holder.iconImage.setImageBitmap(icon);
            }
        });
    }

    public static String normalizeUrl(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.equals("about:blank")) {
            return "about:blank";
        }
        if (!URLUtil.isValidUrl(url)) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Reads from mShownItems, not the ArrayAdapter list; an out-of-range position or a released
     * adapter yields null, which getView treats as nothing to bind.
     */
    @Override // android.widget.ArrayAdapter
    public SearchItem getItem(int position)
    {
        ArrayList arrayList = mShownItems;
        if (arrayList != null && position >= 0 && position < arrayList.size()) {
            return (SearchItem) mShownItems.get(position);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * The app-wide dark mode always wins; the web dark preference counts only when history is
     * enabled.
     */
    public final boolean isDarkTheme()
    {
        if (MainApp.isDarkMode) {
            return true;
        }
        return PrefWeb.darkWeb && mHistoryEnabled;
    }

    /**
     * Disconnects without blocking, releases the loader, and drops the references. The null
     * mShownItems is what later calls check to stop.
     */
    public final void release()
    {
        cancelConnection(false);
        MainListLoader listLoader = mImageLoader;
        if (listLoader != null) {
            listLoader.release();
            mImageLoader = null;
        }
        mContext = null;
        mListener = null;
        mItems = null;
        mLastQuery = null;
        mShownItems = null;
    }

    /**
     * Rounds only the edge row next to the spacers. In reverse order that is the first real row
     * (position mHeaderCount), which extends its rectangle below the view so only its top corners
     * show. In forward order it is the row just before the trailing spacer; for 5 rows with
     * mHeaderCount 1 that is position 3, which extends above so only its bottom corners show.
     * Every other row has clipping turned off, which matters because views are recycled.
     */
    public final void updateOutline(final View view, final int position)
    {
        final boolean extendBottom;
        final boolean extendTop;
        if (mReverseOrder) {
            extendTop = false;
            extendBottom = position == mHeaderCount;
        } else {
            extendBottom = false;
            extendTop = position == getCount() - 1 - mHeaderCount;
        }
        if (!extendBottom && !extendTop) {
            view.setClipToOutline(false);
            return;
        }
        // The provider captures the flags for this binding; getOutline reads the view's current
        // size each time it is asked.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view2, Outline outline)
            {
                if (view2 == null || outline == null) {
                    return;
                }
                int radius = MainApp.cornerRadius;
                if (extendBottom && extendTop) {
                    outline.setRoundRect(0, 0, view2.getWidth(), view2.getHeight(), radius);
                } else if (extendBottom) {
                    outline.setRoundRect(0, 0, view2.getWidth(), view2.getHeight() + radius,
                            radius);
                } else if (extendTop) {
                    outline.setRoundRect(0, -radius, view2.getWidth(), view2.getHeight(), radius);
                }
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * With wait true the disconnect runs on the calling thread, as getSuggest does on the filter
     * worker. With false the field is cleared first and the disconnect runs on a new thread, so
     * the caller does not block and a later getSuggest cannot pick up the old connection.
     */
    public final void cancelConnection(boolean wait)
    {
        if (wait) {
            HttpURLConnection connection = mSuggestConn;
            if (connection == null) {
                return;
            }
            connection.disconnect();
            mSuggestConn = null;
            return;
        }
        final HttpURLConnection tempConn = mSuggestConn;
        mSuggestConn = null;
        if (tempConn == null) {
            return;
        }
        new Thread() {
            public void run() {
                tempConn.disconnect();
            }
        }.start();
    }

    /**
     * Counts the shown rows, spacers included, and returns 0 after release.
     */
    @Override
    public int getCount()
    {
        ArrayList arrayList = mShownItems;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Filter getFilter()
    {
        // Always returns the same filter instance, so successive queries share its state with this
        // adapter.
        return mSearchFilter;
    }

    /**
     * Binds one row from mShownItems. A spacer row is hidden and returned early, the find row
     * shows a fixed label, and any other item shows its title, URL, copy and insert buttons and an
     * icon. Theme backgrounds, tint and outline are applied afterwards.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View retView = convertView;
        SearchHolder holder;
        if (retView == null) {
            retView = LayoutInflater.from(mContext).inflate(
                    R.layout.web_search_item, parent, false);
            holder = new SearchHolder();
            holder.backImage = (MyRoundImage) retView.findViewById(R.id.item_back);
            holder.iconImage = (MyRoundImage) retView.findViewById(R.id.item_icon);
            holder.textFrame = (LinearLayout) retView.findViewById(R.id.text_frame);
            holder.nameView = (TextView) retView.findViewById(R.id.item_name);
            holder.infoView = (TextView) retView.findViewById(R.id.item_info);
            holder.itemFrame = (FrameLayout) retView.findViewById(R.id.item_frame);
            holder.copyButton = (MyButtonImage) retView.findViewById(R.id.item_copy);
            holder.editButton = (MyButtonImage) retView.findViewById(R.id.item_edit);
            // Text colors are chosen only when a view is inflated; recycled views keep the colors
            // they were created with.
            if (isDarkTheme()) {
                holder.nameView.setTextColor(-6184543);
                holder.infoView.setTextColor(-6184543);
            } else {
                holder.nameView.setTextColor(Color.BLACK);
                holder.infoView.setTextColor(-10395295);
            }
            retView.setTag(holder);
        } else {
            holder = (SearchHolder) retView.getTag();
        }
        if (holder == null) {
            return retView;
        }
        // Set before the null-item check so the icon loader callback can reject loads meant for an
        // earlier use of this view.
        holder.position = position;
        final SearchItem searchItem = getItem(position);
        if (searchItem == null) {
            return retView;
        }
        // Spacer row: every child is hidden and the background removed, so it takes up space
        // without showing anything.
        if (searchItem.itemType == 2)
        {
            holder.backImage.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.GONE);
            holder.textFrame.setVisibility(View.GONE);
            holder.itemFrame.setVisibility(View.GONE);
            retView.setBackground(null);
            if (!mFilterEnabled) {
                ((MyBrightRelative) retView).setFilterColor(Color.TRANSPARENT);
                updateOutline(retView, position);
            }
            return retView;
        }
        holder.backImage.setVisibility(View.INVISIBLE);
        holder.iconImage.setVisibility(View.VISIBLE);
        holder.textFrame.setVisibility(View.VISIBLE);
        holder.itemFrame.setVisibility(View.VISIBLE);
        // Find-in-page row: it shows an icon and a fixed string; the query stored in its title is
        // not displayed.
        if (searchItem.itemType == 1)
        {
            if (isDarkTheme()) {
                holder.iconImage.setIcon(
                        -11513776, R.drawable.outline_find_in_page_dark_web_24);
            } else {
                holder.iconImage.setIcon(
                        -855310, R.drawable.outline_find_in_page_black_web_24);
            }
            holder.nameView.setText(R.string.find_word);
            holder.infoView.setVisibility(View.GONE);
            holder.copyButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
        } else {
            // Highlighting depends on whether the last published result set mLastQuery, not on the
            // item itself.
            boolean highlight = !TextUtils.isEmpty(mLastQuery);
            int color = 0;
            if (highlight) {
                if (isDarkTheme()) {
                    color = Color.WHITE;
                } else {
                    color = -14784824;
                }
                holder.nameView.setText(MainUtil.getHighlightText(
                        color, searchItem.title, mLastQuery), TextView.BufferType.SPANNABLE);
            } else {
                holder.nameView.setText(searchItem.title);
            }
            // Suggestions without a URL have no info line or copy button.
            if (TextUtils.isEmpty(searchItem.url)) {
                holder.infoView.setVisibility(View.GONE);
                holder.copyButton.setVisibility(View.GONE);
            } else {
                if (highlight) {
                    holder.infoView.setText(MainUtil.getHighlightText(
                            color, searchItem.url, mLastQuery), TextView.BufferType.SPANNABLE);
                } else {
                    holder.infoView.setText(searchItem.url);
                }
                holder.infoView.setVisibility(View.VISIBLE);
                if (isDarkTheme()) {
                    holder.copyButton.setImageResource(R.drawable.outline_content_copy_dark_web_24);
                } else {
                    holder.copyButton.setImageResource(R.drawable.outline_content_copy_black_web_24);
                }
                holder.copyButton.setVisibility(View.VISIBLE);
                // The listener captures this binding's item; rebinding a recycled view replaces
                // it.
                holder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(searchItem.url)) {
                            MainUtil.copyText(mContext, "Copied URL", searchItem.url);
                        }
                    }
                });
            }
            // The insert button's arrow points with the list direction, down-left in reverse order
            // and up-left otherwise.
            if (mReverseOrder) {
                if (isDarkTheme()) {
                    holder.editButton.setImageResource(R.drawable.outline_south_west_dark_web_24);
                } else {
                    holder.editButton.setImageResource(R.drawable.outline_south_west_black_web_24);
                }
            } else if (isDarkTheme()) {
                holder.editButton.setImageResource(R.drawable.outline_north_west_dark_web_24);
            } else {
                holder.editButton.setImageResource(R.drawable.outline_north_west_black_web_24);
            }
            holder.editButton.setVisibility(View.VISIBLE);
            // A URL is inserted as is. A bare title gets a trailing space so typing can continue,
            // e.g. title "cats" calls insertText(5, "cats "). The first argument is always the
            // length of the inserted text.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (mListener == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(searchItem.url)) {
                        mListener.insertText(searchItem.url.length(), searchItem.url);
                    } else if (!TextUtils.isEmpty(searchItem.title)) {
                        String query = searchItem.title + " ";
                        mListener.insertText(query.length(), query);
                    }
                }
            });

            // Items without a URL show a search icon. Items with a cached bitmap show it directly.
            // Otherwise a placeholder with the title is shown, and only items with a positive
            // recordTime, never the network suggestions, trigger a background load.
            MyRoundImage iconImage = holder.iconImage;
            if (iconImage != null && mImageLoader != null) {
                if (TextUtils.isEmpty(searchItem.url)) {
                    if (isDarkTheme()) {
                        iconImage.setIcon(-11513776, R.drawable.outline_search_dark_web_24);
                    } else {
                        iconImage.setIcon(-855310, R.drawable.outline_search_black_web_24);
                    }
                } else {
                    final Bitmap icon = MainUtil.getCachedIcon(mContext, searchItem.url);
                    if (MainUtil.isValidBitmap(icon)) {
                        iconImage.setIconUrl(searchItem.url, false);
                        iconImage.setImageBitmap(icon);
                    } else {
                        if (isDarkTheme()) {
                            iconImage.setIcon(-11513776, R.drawable.outline_public_dark_web_24,
                                    searchItem.title);
                        } else {
                            iconImage.setIcon(-855310,
                                    R.drawable.outline_public_black_web_24, searchItem.title);
                        }
                        // load the icon in the background for stored items
                        if (searchItem.recordTime > 0) {
                            // The child item carries the row position so the loader callback can
                            // match it against the holder.
                            MainItem.ChildItem childItem = new MainItem.ChildItem();
                            childItem.sourceId = searchItem.sourceId;
                            childItem.listType = 11;
                            childItem.url = searchItem.url;
                            childItem.title = searchItem.title;
                            childItem.iconUrl = searchItem.url;
                            childItem.recordTime = searchItem.recordTime;
                            childItem.position = position;
                            mImageLoader.loadIcon(retView, childItem);
                        }
                    }
                }
            }
        }
        // Scrollbar thumb drawables can only be set from Android Q. The dark thumb is applied
        // once, and leaving the dark theme clears the flag before calling a_2.h with the parent,
        // so dark can be applied again later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && parent != null)
        {
            if (isDarkTheme())
            {
                if (!mScrollbarStyled)
                {
                    mScrollbarStyled = true;
                    parent.setVerticalScrollbarThumbDrawable(
                            new ColorDrawable(-9474193));
                }
            }
            else if (mScrollbarStyled)
            {
                mScrollbarStyled = false;
                a_2.h(parent);
            }
        }
        // The background is set on every bind because the spacer branch clears it on views that
        // may be reused here.
        if (isDarkTheme()) {
            retView.setBackgroundResource(R.drawable.selector_list_back_dark);
        } else {
            retView.setBackgroundResource(R.drawable.selector_list_back);
        }
        if (!mFilterEnabled) {
            ((MyBrightRelative) retView).setFilterColor(MainUtil.getFilterColor());
            updateOutline(retView, position);
        }
        return retView;
    }

    /**
     * The filter's two phases run on different threads: performFiltering builds a new list without
     * touching mShownItems, and publishResults swaps it in.
     */
    public final Filter mSearchFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue)
        {
            // When a row is chosen its title is the text taken as the result; anything that is not
            // a SearchItem yields null.
            if (resultValue == null) {
                return null;
            }
            if (!(resultValue instanceof SearchItem)) {
                return null;
            }
            return ((SearchItem)resultValue).title;
        }

        // Returns null for a released adapter, a blank query, or no rows at all, and
        // publishResults treats null as an empty result.
        @Override
        public FilterResults performFiltering(CharSequence constraint)
        {
            if (mShownItems == null) {
                return null;
            }
            if (TextUtils.isEmpty(constraint)) {
                return null;
            }
            String query = constraint.toString().trim();
            if (TextUtils.isEmpty(query)) {
                return null;
            }
            // Both the query and the item text are lower-cased with Locale.US, so matching ignores
            // case.
            query = query.toLowerCase(Locale.US);
            ArrayList<SearchItem> filterList = new ArrayList<>();
            ArrayList<String> findList = new ArrayList<>();
            int pos;
            // Only items with both a URL and a title are candidates. findList keeps the first item
            // for each URL in mItems order, so later duplicates are skipped even if they would
            // match.
            if (mItems != null && !mItems.isEmpty()) {
                for (SearchItem item : mItems) {
                    if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.title)) {
                        if (!findList.contains(item.url)) {
                            // lowerTitle is stored on the item because SortSearch uses it to break
                            // ties.
                            item.lowerTitle = item.title.toLowerCase(Locale.US);
                            String lowerUrl = item.url.toLowerCase(Locale.US);
                            pos = item.lowerTitle.indexOf(query);
                            // matchIndex is the earliest match in either field, or -1 when neither
                            // matches. For query "ab", title "my lab" (3) and URL "x/ab" (2), the
                            // index is 2.
                            int urlPos = lowerUrl.indexOf(query);
                            if (urlPos == -1) {
                                item.matchIndex = pos;
                            } else if (pos == -1) {
                                item.matchIndex = urlPos;
                            } else {
                                item.matchIndex = Math.min(pos, urlPos);
                            }
                            if (item.matchIndex != -1) {
                                filterList.add(item);
                                findList.add(item.url);
                            }
                        }
                    }
                }
            }
            if (!filterList.isEmpty()) {
                // Earlier matches come first, then titles in order; SortSearch inverts both
                // comparisons in reverse order.
                MainUtil.sortList(filterList, new SortSearch(mReverseOrder));
            }

            ArrayList<SearchItem> suggestList = null;
            // A suggestEngine of 0 turns network suggestions off. Otherwise a blocking request
            // runs here on the filter worker thread.
            if (PrefWeb.suggestEngine != 0)
                suggestList = getSuggest(query);
            if (suggestList != null && !suggestList.isEmpty()) {
                // Forward order gives [suggestions, local matches]. Reverse order gives [local
                // matches, suggestions reversed], so the first suggestion ends up last.
                if (mReverseOrder) {
                    Collections.reverse(suggestList);
                    filterList.addAll(suggestList);
                } else {
                    filterList.addAll(0, suggestList);
                }
            }

            // The find row takes the outermost slot on the same side as the suggestions and keeps
            // the raw trimmed query as its title.
            if (mListener != null && mListener.isFindEnabled()) {
                SearchItem searchItem = new SearchItem();
                searchItem.itemType = 1;
                searchItem.title = query;
                if (mReverseOrder) {
                    filterList.add(searchItem);
                } else {
                    filterList.add(0, searchItem);
                }
            }
            // Returning here keeps spacers from being added to a list with no real rows.
            if (filterList.isEmpty()) {
                return null;
            }
            // The reverse spacer count is computed only while it is still -1 and reused
            // afterwards. It is one row less than what fits in the listener's height: for height
            // 500 and itemHeight 100, (500-100)/100 gives 4 spacers, and a height of 100 or less
            // gives 0. Spacers go in at the front to push the real rows to the end.
            if (mReverseOrder) {
                if (mHeaderCount == -1) {
                    int paddingBottom = 0;
                    if (mListener != null) {
                        paddingBottom = mListener.getListHeight();
                    }
                    if (paddingBottom > MainApp.itemHeight) {
                        mHeaderCount = (paddingBottom - MainApp.itemHeight) / MainApp.itemHeight;
                    } else {
                        mHeaderCount = 0;
                    }
                }
                pos = 0;
                while (pos < mHeaderCount) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.itemType = 2;
                    filterList.add(0, searchItem);
                    pos++;
                }
            } else {
                // Forward order always uses exactly one trailing spacer.
                mHeaderCount = 1;
                SearchItem searchItem = new SearchItem();
                searchItem.itemType = 2;
                filterList.add(searchItem);
            }
            FilterResults resultsItem = new FilterResults();
            resultsItem.values = filterList;
            resultsItem.count = filterList.size();
            return resultsItem;
        }

        // Fetches suggestions for the lower-cased query and parses them by locating brackets and
        // quotes, not with a JSON parser. Returns null if the connection or read fails, the
        // response is empty, or no brackets are found, and it may return an empty list.
        private ArrayList<SearchItem> getSuggest(String text)
        {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            // Closes any connection left from a previous query before opening a new one, since
            // only one is tracked.
            cancelConnection(true);
            String lang;
            // The app language override comes from column 1 of localeTable; otherwise the system
            // locale's language is used, falling back to "en". Only the Google request uses it.
            if (!TextUtils.isEmpty(PrefSync.appLanguage)) {
                lang = MainConst.localeTable[MainApp.getLanguageIndex()][1];
            } else {
                Locale locale = Locale.getDefault();
                if (locale != null) {
                    lang = locale.getLanguage();
                } else {
                    lang = null;
                }
                if (TextUtils.isEmpty(lang)) {
                    lang = "en";
                }
            }
            String encode;
            try {
                // If encoding fails, the raw text is sent as a fallback.
                encode = URLEncoder.encode(text, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                encode = text;
            }
            String suggestUrl;
            StringBuilder sb = new StringBuilder();
            // Engine 1 queries DuckDuckGo autocomplete; any other nonzero value queries Google
            // suggest with the chrome client and the hl language.
            if (PrefWeb.suggestEngine == 1) {
                sb.append("https://duckduckgo.com/ac/?q=");
                sb.append(encode);
            } else {
                sb.append("https://suggestqueries.google.com/complete/search"
                        + "?client=chrome&hl=");
                sb.append(lang);
                sb.append("&q=");
                sb.append(encode);
            }
            suggestUrl = sb.toString();

            ArrayList<SearchItem> list = null;
            String result = null;
            mSuggestConn = MainUtil.openConnection(1000, 5000, suggestUrl, null, true);
            if (mSuggestConn != null) {
                try {
                    // The gzip flag tells readStream whether to decompress.
                    boolean gzip = "gzip".equals(mSuggestConn.getContentEncoding());
                    result = MainUtil.readStream(mSuggestConn.getInputStream(), gzip);
                    result = MainUtil.decodeText(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both a successful and a failed read, so the connection is always
                // closed and the field cleared before parsing.
                cancelConnection(true);
                if (PrefWeb.suggestEngine == 1) {
                    if (!TextUtils.isEmpty(result)) {
                        // Takes the text between the first "[" and the next "]", splits it on
                        // commas, and keeps the text between the last two quotes of each piece.
                        // For the piece {"phrase":"cat food"} that is cat food.
                        int typeStart = result.indexOf("[");
                        if (typeStart != -1) {
                            int typeStart2 = typeStart + 1;
                            int typeEnd = result.indexOf("]", typeStart2);
                            if (typeEnd != -1 && typeStart2 < typeEnd) {
                                String typeText = result.substring(typeStart2, typeEnd);
                                if (!TextUtils.isEmpty(typeText)) {
                                    String[] typeArray = typeText.split(",");
                                    if (typeArray != null && typeArray.length != 0) {
                                        list = new ArrayList<>();
                                        boolean isFirst = true;
                                        for (String suggest : typeArray) {
                                            if (!TextUtils.isEmpty(suggest)) {
                                                int start = suggest.lastIndexOf("\"");
                                                if (start > 1) {
                                                    int start2 = suggest.lastIndexOf("\"", start - 1);
                                                    if (start2 != -1 && ++start2 < start) {
                                                        String sugTitle = suggest.substring(
                                                                start2, start);
                                                        if (!TextUtils.isEmpty(sugTitle)) {
                                                            sugTitle = sugTitle.trim();
                                                            if (!TextUtils.isEmpty(sugTitle)) {
                                                                // the first suggestion equal to the query is skipped
                                                                if (isFirst && text.equals(sugTitle)) {
                                                                    isFirst = false;
                                                                } else if (!sugTitle.startsWith(
                                                                        "https://") && !sugTitle.startsWith(
                                                                        "http://")) {
                                                                    SearchItem suggestItem =
                                                                            new SearchItem();
                                                                    suggestItem.title = sugTitle;
                                                                    list.add(suggestItem);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(result)) {
                    // The first bracket pair is split on commas, and each piece keeps the text
                    // between its first and last quote. For a response starting
                    // ["ab",["abc","abd"] the pieces are "ab", ["abc" and "abd", which give ab,
                    // abc and abd; ab then matches the query and is skipped.
                    int typeStart = result.indexOf("[");
                    if (typeStart != -1) {
                        int typeStart2 = typeStart + 1;
                        int typeEnd = result.indexOf("]", typeStart2);
                        if (typeEnd != -1 && typeStart2 < typeEnd) {
                            // typeStart now marks the position after this array, where the search
                            // for the second array starts.
                            typeStart = typeEnd + 1;
                            String typeText = result.substring(typeStart2, typeEnd);
                            if (!TextUtils.isEmpty(typeText)) {
                                String[] typeArray = typeText.split(",");
                                if (typeArray != null && typeArray.length != 0) {
                                    int last = typeArray.length - 1;
                                    list = new ArrayList<>();
                                    boolean isSet = false;
                                    boolean isFirst = true;
                                    for (String type : typeArray) {
                                        if (!TextUtils.isEmpty(type)) {
                                            typeStart2 = type.indexOf("\"");
                                            if (typeStart2 != -1) {
                                                typeEnd = type.lastIndexOf("\"");
                                                if (typeEnd != -1 && ++typeStart2 < typeEnd) {
                                                    String sugTitle = type.substring(
                                                            typeStart2, typeEnd);
                                                    if (!TextUtils.isEmpty(sugTitle)) {
                                                        sugTitle = sugTitle.trim();
                                                        if (!TextUtils.isEmpty(sugTitle)) {
                                                            // the first suggestion equal to the query is skipped
                                                            if (isFirst && text.equals(sugTitle)) {
                                                                isFirst = false;
                                                            } else {
                                                                SearchItem suggestItem =
                                                                        new SearchItem();
                                                                // URL suggestions get a title derived from the URL
                                                                // and set isSet, so the titles in the following
                                                                // array can replace it.
                                                                if (sugTitle.startsWith(
                                                                        "https://") || sugTitle.startsWith(
                                                                        "http://")) {
                                                                    suggestItem.url = sugTitle;
                                                                    suggestItem.title =
                                                                            MainUtil.getUrlTitle(sugTitle,
                                                                                    false);
                                                                    isSet = true;
                                                                } else {
                                                                    suggestItem.title = sugTitle;
                                                                }
                                                                list.add(suggestItem);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // the next array holds titles for the URL suggestions
                                    if (isSet) {
                                        checkSuggest:
                                        {
                                            typeStart2 = result.indexOf("[", typeStart);
                                            if (typeStart2 == -1) {
                                                break checkSuggest;
                                            }
                                            int last2 = typeStart2 + 1;
                                            typeEnd = result.indexOf("]", last2);
                                            if (typeEnd == -1 || last2 >= typeEnd) {
                                                break checkSuggest;
                                            }
                                            String typeText2 = result.substring(last2, typeEnd);
                                            if (!TextUtils.isEmpty(typeText2)) {
                                                String[] typeArray2 = typeText2.split(",");
                                                // Titles are applied only when the second array
                                                // splits into exactly one piece fewer than the
                                                // first, i.e. last pieces.
                                                if (typeArray2 != null && typeArray2.length == last) {
                                                    for (int i = 0; i < last; ++i) {
                                                        String type = typeArray2[i];
                                                        if (!TextUtils.isEmpty(type)) {
                                                            typeStart = type.indexOf("\"");
                                                            if (typeStart != -1) {
                                                                typeEnd = type.lastIndexOf("\"");
                                                                if (typeEnd != -1 && ++typeStart < typeEnd) {
                                                                    String sugTitle = type.substring(
                                                                            typeStart, typeEnd);
                                                                    if (!TextUtils.isEmpty(
                                                                            sugTitle) && (sugTitle =
                                                                            sugTitle.trim()) != null && !TextUtils.isEmpty(
                                                                            sugTitle)) {
                                                                        // The title at index i is applied to list entry i+1,
                                                                        // and only if that entry is a URL suggestion; text
                                                                        // suggestions keep their own text.
                                                                        typeEnd = i + 1;
                                                                        if (list.size() > typeEnd) {
                                                                            SearchItem suggestItem =
                                                                                    list.get(
                                                                                            typeEnd);
                                                                            if (suggestItem == null) {
                                                                                continue;
                                                                            }
                                                                            if (!TextUtils.isEmpty(
                                                                                    suggestItem.url)) {
                                                                                suggestItem.title =
                                                                                        sugTitle;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Entries for this engine can carry a URL; DuckDuckGo entries never do.
            return list;
        }

        // Runs on the UI thread. It clears the highlight first so an empty result shows no
        // highlighting.
        @Override
        public void publishResults(CharSequence constraint, FilterResults results)
        {
            mLastQuery = null;
            if (mShownItems == null) {
                return;
            }
            mShownItems.clear();
            int currentPosition = -1;

            // A result holding no rows beyond the spacers is shown as empty, e.g. a count of 1
            // with mHeaderCount 1. The listener then gets position -1 and no scroll.
            if (results == null || results.count - mHeaderCount <= 0)
            {
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onResultsUpdated(currentPosition, false);
                }
                return;
            }

            if (!TextUtils.isEmpty(constraint))
            {
                String query = constraint.toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    // Stored lower-cased to match the lower-cased matching done in
                    // performFiltering.
                    mLastQuery = query.toLowerCase(Locale.US);
                }
            }

            // The rows are copied into the adapter's own list, so the filter's list is never the
            // one getView reads.
            List<SearchItem> tempList = (List<SearchItem>) results.values;
            for (SearchItem item : tempList) {
                mShownItems.add(item);
            }
            notifyDataSetChanged();

            // In reverse order the listener is asked to scroll to the last row. In forward order
            // it gets -1 with scroll still true.
            currentPosition = tempList.size() - 1;
            if (!mReverseOrder) {
                currentPosition = -1;
            }

            if (mListener != null) {
                mListener.onResultsUpdated(currentPosition, true);
            }
        }
    };

    /**
     * itemType 0 is a stored item or a suggestion, 1 is the find row and 2 is a spacer. A positive
     * recordTime allows a background icon load, and lowerTitle and matchIndex are filled by
     * performFiltering for sorting.
     */
    public static class SearchItem
    {
        public int itemType;
        public int sourceId;
        public long recordTime;
        public String lowerTitle;
        public String title;
        public String url;
        public int matchIndex;
    }

    /**
     * position is written on every bind and compared by the icon loader callback to detect
     * recycled views.
     */
    public static class SearchHolder
    {
        public MyRoundImage backImage;
        public MyRoundImage iconImage;
        public LinearLayout textFrame;
        public TextView nameView;
        public TextView infoView;
        public FrameLayout itemFrame;
        public MyButtonImage copyButton;
        public MyButtonImage editButton;
        public int position;
    }

    /**
     * getListHeight is read only when the reverse spacer count is first computed. insertText gets
     * the inserted text's length first, isFindEnabled decides whether the find row is added, and
     * onResultsUpdated gets a scroll target or -1.
     */
    public interface WebSearchListener
    {
        int getListHeight();
        void insertText(int delete, String text);
        boolean isFindEnabled();
        void onResultsUpdated(int position, boolean scroll);
    }

    /**
     * mOrder is 1 in forward and -1 in reverse, so one set of comparisons serves both orders.
     * Forward puts nulls last and lower matchIndex first; for example matchIndex 0 against 3 gives
     * -1. Reverse flips each result, and ties fall to compareText on lowerTitle with the same
     * reverse flag.
     */
    public static class SortSearch implements Comparator<SearchItem>
    {
        public final boolean mReverse;
        public final int mOrder;

        public SortSearch(boolean reverse) {
            mReverse = reverse;
            mOrder = mReverse ? -1 : 1;
        }

        @Override
        public int compare(SearchItem arg0, SearchItem arg1)
        {
            if (arg0 == null && arg1 == null) {
                return 0;
            }
            if (arg0 == null) {
                return mOrder;
            }
            if (arg1 == null) {
                return -mOrder;
            }
            if (arg0.matchIndex < arg1.matchIndex) {
                return -mOrder;
            }
            if (arg0.matchIndex > arg1.matchIndex) {
                return mOrder;
            }
            return MainUtil.compareText(arg0.lowerTitle, arg1.lowerTitle, mReverse);
        }
    }
}
