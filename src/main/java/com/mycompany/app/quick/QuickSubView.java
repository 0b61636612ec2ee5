package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Page laid over the start page with the links inside one quick-access item. In edit mode links
 * are checked (for the activity's delete dialog), added from the name and address fields, and
 * dragged to another place. changed tells the activity to read the quick lists again.
 */
public class QuickSubView extends FrameLayout {

    public interface QuickSubListener {
        void onFullscreenToggled(boolean isFull);

        // A link was long pressed
        void onItemSelected(QuickAdapter.QuickItem item);

        // A link was tapped; moveTo 0 opens it in this tab
        void onItemClicked(QuickAdapter.QuickItem item, int moveTo);

        void onSearchSubmitted(String query);

        void onSearchClosed();

        // The last link was deleted, so the page closes
        void onAllDeleted();
    }

    public MainActivity activity;
    public Context context;
    public QuickSubListener listener;
    public QuickAdapter.QuickItem item;
    public boolean visible;
    public boolean changed;
    public boolean isHiding;
    public boolean editMode;
    public ArrayList<QuickAdapter.QuickItem> checkedList = new ArrayList<>();

    public MyButtonImage backButton;
    public ImageView iconView;
    public TextView titleView;
    public MyButtonCheck checkButton;
    public LinearLayout editView;
    public EditText nameView;
    public EditText urlView;
    public MyButtonImage clearView;
    public MyButtonImage addView;
    public MyButtonImage applyButton;
    public MyButtonImage delView;
    public MyButtonImage moveView;
    public MyRecyclerView listView;
    public GridLayoutManager layoutManager;
    public QuickAdapter adapter;
    public QuickAdapter.QuickListener adapterListener;
    public SubDragHelper dragHelper;
    public ItemTouchHelper touchHelper;
    public TextView emptyView;
    public MyCoverView loadView;

    public QuickSubView(Context context) {
        super(context);
        this.context = context;
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
        boolean dark = MainApp.isDarkMode;
        int textColor = dark ? 0xFFFAFAFA : Color.BLACK;
        setBackgroundColor(dark ? Color.BLACK : 0xFFF2F2F2);
        // A clickable page takes the taps on its empty parts, so they do not reach the start page
        // under it.
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.headerOffset);
        backButton = newButton(header, dark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        backButton.setOnClickListener(v -> hide());
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        header.addView(iconView, MainApp.buttonSize, MainApp.buttonSize);
        titleView = new TextView(context);
        titleView.setTextColor(textColor);
        titleView.setTextSize(16);
        titleView.setSingleLine(true);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        delView = newButton(header, dark ? R.drawable.outline_delete_dark_24 : R.drawable.outline_delete_black_24);
        delView.setOnClickListener(v -> deleteChecked());
        moveView = newButton(header, dark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24);
        moveView.setOnClickListener(v -> setEditMode(!editMode));
        checkButton = new MyButtonCheck(context);
        checkButton.setIcons(dark ? R.drawable.outline_done_white_24 : R.drawable.outline_done_black_24,
                dark ? R.drawable.outline_check_box_outline_blank_dark_24 : R.drawable.outline_check_box_outline_blank_black_24);
        checkButton.setOnClickListener(v -> checkAll(!checkButton.isChecked()));
        header.addView(checkButton, MainApp.buttonSize, MainApp.buttonSize);

        // In edit mode: a new link from a name and an address
        editView = new LinearLayout(context);
        editView.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameView = newField(editView, textColor);
        urlView = newField(editView, textColor);
        clearView = newButton(editView, dark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        clearView.setOnClickListener(v -> {
            nameView.setText(null);
            urlView.setText(null);
        });
        addView = newButton(editView, dark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
        addView.setOnClickListener(v -> addLink());
        applyButton = newButton(editView, dark ? R.drawable.outline_done_white_24 : R.drawable.outline_done_black_24);
        applyButton.setOnClickListener(v -> setEditMode(false));

        FrameLayout listFrame = new FrameLayout(context);
        column.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listView = new MyRecyclerView(context);
        listFrame.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView = new TextView(context);
        emptyView.setText(R.string.empty);
        emptyView.setTextColor(textColor);
        emptyView.setGravity(Gravity.CENTER);
        listFrame.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadView = new MyCoverView(context);
        listFrame.addView(loadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadView.setVisibility(View.GONE);

        // 8 columns in landscape and 5 in portrait, fixed when the page is built.
        layoutManager = new GridLayoutManager(context, MainUtil.isLandscape(context) ? 8 : 5);
        listView.setLayoutManager(layoutManager);
        adapterListener = new LinkListener(this);
        adapter = new QuickAdapter(context, 1, dark, false, layoutManager, adapterListener);
        listView.setAdapter(adapter);
        dragHelper = new SubDragHelper(this);
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(listView);
        visible = true;
        updateView();
    }

    public final MyButtonImage newButton(LinearLayout parent, int iconRes) {
        MyButtonImage button = new MyButtonImage(context);
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        parent.addView(button, MainApp.buttonSize, MainApp.buttonSize);
        return button;
    }

    public final EditText newField(LinearLayout parent, int textColor) {
        EditText field = new EditText(context);
        field.setSingleLine(true);
        field.setTextColor(textColor);
        parent.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return field;
    }

    // Shows the links of item
    public final void setItem(QuickAdapter.QuickItem item) {
        this.item = item;
        // A null item gives an empty title and, through refreshList, an empty list.
        titleView.setText(item == null ? null : item.title);
        iconView.setImageResource(MainApp.isDarkMode ? R.drawable.outline_folder_open_dark_24
                : R.drawable.baseline_folder_black_24);
        refreshList();
    }

    // The links are listed again from the item
    public final void refreshList() {
        List<QuickAdapter.QuickItem> list = new ArrayList<>();
        if (item != null && item.subList != null) {
            for (QuickAdapter.QuickSubItem sub : item.subList) {
                QuickAdapter.QuickItem link = new QuickAdapter.QuickItem();
                link.title = sub.title;
                link.url = sub.path;
                link.index = list.size();
                list.add(link);
            }
        }
        // refreshList makes new row objects each time, so the old checked entries would match no
        // row and are dropped here.
        checkedList.clear();
        adapter.setList(list, false);
        updateView();
    }

    // The bars follow edit mode, the checked links and an empty list
    public final void updateView() {
        // This returns early while the adapter is not yet built.
        if (adapter == null) {
            return;
        }
        int size = adapter.getListSize();
        emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        editView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        delView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Delete stays disabled until at least one link is checked.
        delView.setEnabled(!checkedList.isEmpty());
        // The all-check shows checked only when every row is checked, and never on an empty list:
        // 3 links with 3 checked shows it checked, while 0 links with 0 checked does not.
        checkButton.setChecked(size > 0 && checkedList.size() == size, true);
        listView.invalidate();
    }

    public final void setEditMode(boolean edit) {
        editMode = edit;
        adapter.editMode = edit;
        // Entering or leaving edit mode drops every check, so checks never carry over between
        // modes.
        checkedList.clear();
        updateView();
    }

    public final void checkAll(boolean check) {
        checkedList.clear();
        // With no adapter rows, checking all leaves nothing checked.
        if (check && adapter.items != null) {
            checkedList.addAll(adapter.items);
        }
        updateView();
    }

    // Keeps the item's links in step with the list after an edit
    public final void saveLinks() {
        if (item == null || adapter.items == null) {
            return;
        }
        List<QuickAdapter.QuickSubItem> subList = new ArrayList<>();
        // The sub list is rebuilt in the adapter's current order, so a drag or a delete is stored
        // as it is shown. Only title and address are kept; index is not.
        for (QuickAdapter.QuickItem link : adapter.items) {
            QuickAdapter.QuickSubItem sub = new QuickAdapter.QuickSubItem();
            sub.title = link.title;
            sub.path = link.url;
            subList.add(sub);
        }
        item.subList = subList;
        // This is set on every save, even when a drag put a link back where it was.
        changed = true;
    }

    public final void addLink() {
        String url = urlView.getText().toString().trim();
        // Only an empty address is refused; the name may be empty, and the trimmed address then
        // stands in for it.
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(context, R.string.invalid_url);
            return;
        }
        String name = nameView.getText().toString().trim();
        // The shown name keeps the address as typed, while the stored address goes through
        // MainUtil.fixUrl.
        adapter.addItem(TextUtils.isEmpty(name) ? url : name, 0, 0, MainUtil.fixUrl(url));
        nameView.setText(null);
        urlView.setText(null);
        // The save runs after the add, so item.subList holds the new link.
        saveLinks();
        updateView();
    }

    public final void deleteChecked() {
        if (checkedList.isEmpty() || adapter.items == null) {
            return;
        }
        // The adapter list is copied, so it is not changed in place before setList. removeAll
        // drops every row equal to a checked entry.
        List<QuickAdapter.QuickItem> rest = new ArrayList<>(adapter.items);
        rest.removeAll(checkedList);
        checkedList.clear();
        adapter.setList(rest, false);
        saveLinks();
        updateView();
        // This fires only when this delete emptied the list and a listener is set. saveLinks has
        // already stored the empty sub list by then.
        if (rest.isEmpty() && listener != null) {
            listener.onAllDeleted();
        }
    }

    public final boolean isHiding() {
        return isHiding;
    }

    // Fades the page out; the activity takes it off later (clearQuickView)
    public final void hide() {
        // A second call during the fade does nothing. isHiding is never reset in this class.
        if (isHiding) {
            return;
        }
        isHiding = true;
        // visible turns false only when the 150 ms fade ends.
        animate().alpha(0f).setDuration(150).withEndAction(() -> {
            setVisibility(View.GONE);
            visible = false;
        }).start();
    }

    // Running animations stop before the page is taken apart
    public final void stopTasks() {
        animate().cancel();
        if (loadView != null) {
            loadView.hide(false);
        }
    }

    public static class LinkListener implements QuickAdapter.QuickListener {
        public final QuickSubView view;

        public LinkListener(QuickSubView view) {
            this.view = view;
        }

        @Override
        public void onItemCheck(QuickAdapter.QuickItem item, boolean checked) {
        }

        @Override
        public void onEditMode(boolean editMode) {
            view.setEditMode(editMode);
        }

        @Override
        public void onItemEdit(QuickAdapter.QuickItem item) {
        }

        @Override
        public void onAddClick() {
        }

        @Override
        public void onItemClick(QuickAdapter.QuickHolder holder, int position) {
            QuickAdapter.QuickItem link = view.adapter == null ? null : view.adapter.getItem(position);
            if (link == null) {
                return;
            }
            if (view.editMode) {
                // remove returns false when the link was not checked, so a tap toggles it:
                // unchecked links are added and checked ones removed.
                if (!view.checkedList.remove(link)) {
                    view.checkedList.add(link);
                }
                view.updateView();
            } else if (view.listener != null) {
                // moveTo 0 opens the link in this tab.
                view.listener.onItemClicked(link, 0);
            }
        }

        @Override
        public void onListChanged() {
            view.saveLinks();
        }

        @Override
        public void onItemLongClick(QuickAdapter.QuickHolder holder, int position) {
            QuickAdapter.QuickItem link = view.adapter == null ? null : view.adapter.getItem(position);
            if (link == null) {
                return;
            }
            if (view.editMode) {
                // A drag starts only from this long press in edit mode, because
                // isLongPressDragEnabled returns false.
                if (view.touchHelper != null) {
                    view.touchHelper.startDrag(holder);
                }
            } else if (view.listener != null) {
                view.listener.onItemSelected(link);
            }
        }
    }

    // Drags a link to another place in edit mode
    public static class SubDragHelper extends ItemTouchHelper.Callback {
        public QuickSubView subView;
        public RecyclerView listView;
        public QuickAdapter.QuickListener dragListener;
        public View dragView;

        public SubDragHelper(QuickSubView subView) {
            this.subView = subView;
            listView = subView.listView;
            dragListener = subView.adapterListener;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // All four directions are allowed because the links lie in a grid. The swipe flags are
            // 0, so onSwiped is never called.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            QuickAdapter adapter = subView.adapter;
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // A holder that is being bound or removed reports a position below 0; such moves are
            // refused, as are moves past either end.
            if (adapter == null || adapter.items == null || from < 0 || to < 0
                    || from >= adapter.items.size() || to >= adapter.items.size()) {
                return false;
            }
            // Remove then insert: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B], and each onMove call
            // moves one step of the drag.
            adapter.items.add(to, adapter.items.remove(from));
            // Only the view is told here; item.subList is written once, when the drag ends.
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int state) {
            super.onSelectedChanged(holder, state);
            // dragView marks that a drag was under way, so only an idle that follows a drag saves
            // the order. An idle from any other state does nothing.
            if (state == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                dragView = holder.itemView;
            } else if (state == ItemTouchHelper.ACTION_STATE_IDLE && dragView != null) {
                dragView = null;
                if (dragListener != null) {
                    dragListener.onListChanged();
                }
            }
        }
    }
}
