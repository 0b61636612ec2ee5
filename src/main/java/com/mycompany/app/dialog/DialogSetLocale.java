/*
 * Shows a bottom dialog that lists the given strings under a search box, and passes the adapter's
 * item callback on to the supplied listener. Construction, every edit of the search text and the
 * clear button all call filter, which cancels any unfinished DialogTask and starts a new one. The
 * task builds the shared items list once from locales, marking the entry whose index equals the
 * saved PrefZtwo.mNewsLocale, then narrows it by the lowercased query. onPostExecute hands the
 * result to the adapter, creating the adapter and scrolling to the marked row when none exists
 * yet. dismiss cancels the task and releases and nulls the views, and the callbacks check those
 * fields before acting.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.InitialSearch;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogSetLocale extends MyDialogBottom {

    public Context context;
    public MainSelectAdapter.MainSelectListener listener;

    public RelativeLayout findFrame;
    public EditText findEdit;
    public MyButtonImage clearButton;
    public MyRoundView backView;
    public MyRecyclerView listView;
    public MyLineText cancelView;

    public MainSelectAdapter adapter;
    public List<MainSelectAdapter.MainSelectItem> items;
    public LinearLayoutManager layoutManager;

    /**
     * Raw display strings; each string's array index becomes its item id, so the order here fixes
     * the ids passed on to the adapter.
     */
    public String[] locales;
    /**
     * Read once at construction; the item whose id equals this value is flagged with needsRefresh
     * and becomes the scroll target on the first load.
     */
    public int selectedIndex;
    /**
     * Captured here so every background run uses the same search mode for the dialog's lifetime.
     */
    public boolean initialSearchEnabled;

    /**
     * At most one current task: filter replaces it, and onPostExecute or onCancelled set it back
     * to null.
     */
    public DialogTask loadTask;

    public DialogSetLocale(SettingNews activity, String[] tmpArray, MainSelectAdapter.MainSelectListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        locales = tmpArray;
        selectedIndex = PrefZtwo.mNewsLocale;
        initialSearchEnabled = MainUtil.useInitialSearch();

        View dialogView = View.inflate(context, R.layout.dialog_set_item, null);
        findFrame = dialogView.findViewById(R.id.find_frame);
        findEdit = dialogView.findViewById(R.id.find_edit);
        clearButton = dialogView.findViewById(R.id.find_clear);
        backView = dialogView.findViewById(R.id.find_back);
        listView = dialogView.findViewById(R.id.list_view);
        cancelView = dialogView.findViewById(R.id.cancel_view);

        if (MainApp.isDarkMode) {
            dialogView.findViewById(R.id.round_view_1).setBackgroundResource(R.drawable.round_top_left_d);
            dialogView.findViewById(R.id.round_view_2).setBackgroundResource(R.drawable.round_top_right_d);
            findFrame.setBackgroundColor(Color.BLACK);
            findEdit.setTextColor(-328966);
            clearButton.setImageResource(R.drawable.outline_highlight_off_dark_18);
            clearButton.setBgPreColor(-12632257);
            listView.setBackgroundColor(-14606047);
            cancelView.setBackgroundResource(R.drawable.selector_normal_dark);
            cancelView.setTextColor(-328966);
        } else {
            dialogView.findViewById(R.id.round_view_1).setBackgroundResource(R.drawable.round_top_left_g);
            dialogView.findViewById(R.id.round_view_2).setBackgroundResource(R.drawable.round_top_right_g);
            findFrame.setBackgroundColor(-855310);
            findEdit.setTextColor(Color.BLACK);
            clearButton.setImageResource(R.drawable.outline_highlight_off_black_18);
            clearButton.setBgPreColor(-2039584);
            listView.setBackgroundColor(-1);
            cancelView.setBackgroundResource(R.drawable.selector_normal);
            cancelView.setTextColor(Color.BLACK);
        }
        // Uses the same values as the list background in each mode, so the find area's back view
        // matches the rows below it.
        backView.setBackColor(MainApp.isDarkMode ? -14606047 : -1);

        clearButton.setOnClickListener(view -> {
            // dismiss nulls clearButton, so a click that arrives after dismissal does nothing.
            if (clearButton == null) {
                return;
            }
            clearButton.setVisibility(View.INVISIBLE);
            // setText fires the watcher below, which also calls filter(null) for the now empty
            // text; the explicit call then cancels that task if it has not finished and starts its
            // own.
            findEdit.setText(null);
            filter(null);
        });
        findEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (clearButton == null) {
                    return;
                }
                String findText;
                // Text made only of spaces counts as empty and restores the full list; for "  Ko "
                // the trimmed "Ko" is passed on and later lowercased to "ko".
                if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(findText = editable.toString().trim())) {
                    clearButton.setVisibility(View.INVISIBLE);
                    filter(null);
                    return;
                }
                clearButton.setVisibility(View.VISIBLE);
                filter(findText);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        // The scroll callback shows the divider only when the list is at its top; listView is null
        // after dismiss, so late callbacks return early.
        setRecyclerView(listView, isScrollTop -> {
            if (listView == null) {
                return;
            }
            if (isScrollTop) {
                listView.showDivider();
            } else {
                listView.hideDivider();
            }
        });
        cancelView.setOnClickListener(v -> dismiss());

        setContentView(dialogView);
        // This first run builds items and creates the adapter, since both are still null.
        filter(null);
    }

    /**
     * Holds the dialog only through a weak reference so a pending task does not keep a dismissed
     * dialog alive; results are kept in fields and applied in onPostExecute.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<DialogSetLocale> softRef;
        /**
         * True only when a non-empty query was matched; it becomes the adapter's highlight switch.
         */
        public boolean isFiltering;
        public List<MainSelectAdapter.MainSelectItem> filteredItems;
        /**
         * Stays -1 unless this run built the list, so only the run that creates items can request
         * a scroll.
         */
        public int selectedPosition;
        public String query;

        public DialogTask(DialogSetLocale dialog, String text) {
            softRef = new WeakReference<>(dialog);
            DialogSetLocale setDialog = softRef.get();
            if (setDialog == null) {
                return;
            }
            selectedPosition = -1;
            isFiltering = false;
            query = text;
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (softRef == null) {
                return null;
            }
            DialogSetLocale setDialog = softRef.get();
            // context is null once dismiss has run, so a dismissed or cancelled dialog gets no
            // work done.
            if (setDialog == null || cancelled || setDialog.context == null) {
                return null;
            }
            // the full list is built once and kept on the dialog for later queries
            if (setDialog.items == null || setDialog.items.isEmpty()) {
                String[] localeArray = setDialog.locales;
                List<MainSelectAdapter.MainSelectItem> tmpListA = null;
                if (localeArray != null && localeArray.length != 0) {
                    tmpListA = new ArrayList<>();
                    for (int i = 0, length = localeArray.length; i < length; ++i) {
                        MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem();
                        item.id = i;
                        item.title = localeArray[i];
                        // Lowercase copy used for case-insensitive matching: title "English" gives
                        // summary "english", which the query "Eng", lowered to "eng", matches.
                        item.summary = item.title.toLowerCase(Locale.US);
                        // Because ids equal array indexes, selectedPosition ends up equal to
                        // selectedIndex; an index outside the array leaves it at -1.
                        if (item.id == setDialog.selectedIndex) {
                            item.needsRefresh = true;
                            selectedPosition = i;
                        }
                        tmpListA.add(item);
                    }
                }
                setDialog.items = tmpListA;
                // With a null or empty locales array, filteredItems stays null and the adapter
                // receives null.
                if (tmpListA == null || tmpListA.isEmpty()) {
                    return null;
                }
            }
            List<MainSelectAdapter.MainSelectItem> tmpList = setDialog.items;
            if (tmpList == null || tmpList.isEmpty()) {
                return null;
            }
            // An empty query hands the shared full list object itself to the adapter, with
            // highlighting off.
            if (TextUtils.isEmpty(query)) {
                filteredItems = tmpList;
                return null;
            }
            isFiltering = true;
            // Lowercased with Locale.US, the same locale used for the summaries, so both sides
            // compare in one case.
            query = query.toLowerCase(Locale.US);
            boolean isInitialSearch = setDialog.initialSearchEnabled;
            filteredItems = new ArrayList<>();
            for (MainSelectAdapter.MainSelectItem item : tmpList) {
                if (item == null) {
                    continue;
                }
                if (isInitialSearch) {
                    // Initial search is tried first; when it returns text, that text becomes the
                    // highlight and continue skips the substring test, so an item is added at most
                    // once.
                    String initialSearch = InitialSearch.searchInitials(item.title, item.summary, query);
                    if (!TextUtils.isEmpty(initialSearch)) {
                        item.highlightText = initialSearch.toLowerCase(Locale.US);
                        filteredItems.add(item);
                        continue;
                    }
                }
                // Plain substring test on the lowercased title; the query itself is highlighted.
                if (item.summary.contains(query)) {
                    item.highlightText = query;
                    filteredItems.add(item);
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (softRef == null) {
                return;
            }
            DialogSetLocale setDialog = softRef.get();
            if (setDialog == null) {
                return;
            }
            // Cleared before the listView check, so a task that finishes after dismissal still
            // drops its reference.
            setDialog.loadTask = null;
            List<MainSelectAdapter.MainSelectItem> tmpList = filteredItems;
            int position = selectedPosition;
            boolean isFilter = isFiltering;
            if (setDialog.listView == null) {
                return;
            }
            // On later runs only the rows and the highlight flag change; no scroll is requested.
            if (setDialog.adapter != null) {
                setDialog.adapter.mItems = tmpList;
                setDialog.adapter.mHighlight = isFilter;
                setDialog.adapter.notifyDataSetChanged();
                return;
            }
            // The listener is read from the dialog when an item is chosen, so a selection after
            // dismiss, when listener is null, is ignored.
            setDialog.adapter = new MainSelectAdapter(tmpList, setDialog.selectedIndex, 2,
                    position1 -> {
                        if (setDialog.listener != null) {
                            setDialog.listener.onItemSelected(position1);
                        }
                    });
            setDialog.listView.setAdapter(setDialog.adapter);
            // Row 0 is already visible, so only a later row is scrolled to; post defers the
            // scroll, and the adapter check skips it if dismiss ran in between.
            if (position >= 1) {
                setDialog.listView.post(() -> {
                    if (setDialog.adapter == null) {
                        return;
                    }
                    if (setDialog.layoutManager != null) {
                        setDialog.layoutManager.scrollToPosition(position);
                    }
                });
            }
        }

        @Override
        public final void onCancelled(Void result) {
            if (softRef == null) {
                return;
            }
            DialogSetLocale setDialog = softRef.get();
            if (setDialog == null) {
                return;
            }
            // filter installs the new task before the cancelled one reports, so only clear
            // loadTask when it still points at this task.
            if (setDialog.loadTask == this) {
                setDialog.loadTask = null;
            }
        }
    }

    public final void filter(String text) {
        // A finished task needs no cancel; cancel(false) marks the old task, which doInBackground
        // checks before doing any work.
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
        loadTask = new DialogTask( this, text);
        loadTask.execute();
    }

    @Override
    public final void dismiss() {
        // A null context means dismiss already ran, so a second call returns before super.dismiss.
        if (context == null) {
            return;
        }
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
        // Releasing and nulling each view makes the pending click, scroll and posted callbacks
        // above return early.
        if (clearButton != null) {
            clearButton.release();
            clearButton = null;
        }
        if (backView != null) {
            backView.release();
            backView = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (cancelView != null) {
            cancelView.release();
            cancelView = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        context = null;
        listener = null;
        locales = null;
        findFrame = null;
        findEdit = null;
        layoutManager = null;
        super.dismiss();
    }
}
