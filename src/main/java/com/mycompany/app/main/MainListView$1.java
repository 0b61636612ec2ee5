package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;

import java.util.List;

/**
 * Task callbacks for one MainListView; every method writes straight into the view's fields, so
 * they expect to be called on the thread that owns the view.
 */
class MainListView$1 implements ListTask.ListTaskListener {
    public final MainListView listView;

    public MainListView$1(MainListView view) {
        this.listView = view;
    }

    @Override
    public final MainListAdapter getAdapter() {
        return this.listView.listAdapter;
    }

    @Override
    public final MainListAdapter2 getSubAdapter() {
        // This listener has no secondary adapter; null is always returned.
        return null;
    }

    @Override
    public final void onCancel() {
        // Only type 13 clears the reload flag on cancel; other types keep it until onFinish or
        // onStart.
        if (this.listView.listType == 13) {
            this.listView.isReloading = false;
        }

        this.listView.setLoadingState(0L, false);
    }

    @Override
    public final void onFinish() {
        // Clears the spinner only when a reload is pending, so a finish with no reload leaves the
        // loading state as it is.
        if (this.listView.isReloading) {
            this.listView.isReloading = false;
            this.listView.setLoadingState(0L, false);
        }
    }

    @Override
    public final void onLoaded(ListTask.ListTaskConfig config) {
        MainListView view = this.listView;
        if (!view.isSimpleHeader) {
            int type = view.listType;
            // media lists are only applied for the currently selected media type
            if ((type == 1 || type == 2 || type == 3) && type != PrefList.listMode) {
                return;
            }
        }

        // Media lists whose type differs from PrefList.listMode have already returned above unless
        // the header is simple, so a stale load for another media type is dropped.
        int listType = this.listView.listType;
        if (listType == 13) {
            this.listView.isReloading = false;
        }

        if (this.listView.expandListView != null) {
            int viewMode = PrefUtil.getViewMode(listType);
            // Back color is reapplied only when the view mode differs from the one last applied.
            if (this.listView.pendingGroupPos != viewMode) {
                this.listView.expandListView.setBackColor(this.listView.getBackColor());
            }

            MainItem.ChildItem childItem = config.childItem;
            if (childItem != null) {
                this.listView.focusItemId = childItem.itemId;
                this.listView.focusPosition = childItem.position;
            } else {
                this.listView.focusItemId = -1;
                this.listView.focusPosition = -1;
            }

            int columnCount = PrefUtil.getColumnCount(this.listView.listType);
            boolean hiddenFlag = PrefUtil.getHiddenFlag(this.listView.listType);
            int listMode = PrefList.listMode;
            int listOption = PrefList.listOption;
            boolean changed;
            // The five cached display settings are compared with current prefs; any mismatch
            // forces a brand new adapter below instead of reusing the old one.
            if (this.listView.pendingGroupPos == viewMode
                    && this.listView.pendingChildPos == columnCount
                    && this.listView.isBottomShown == hiddenFlag
                    && this.listView.pendingTopPos == listMode
                    && this.listView.pendingSelectPos == listOption) {
                changed = false;
            } else {
                this.listView.isLoadNeeded = PrefUtil.isExtraFlag(this.listView.listType);
                changed = true;
            }

            // The cache is updated before the adapter branch so onUpdate compares against the
            // settings now being applied.
            MainListView target = this.listView;
            target.pendingGroupPos = viewMode;
            target.pendingChildPos = columnCount;
            target.isBottomShown = hiddenFlag;
            target.pendingTopPos = listMode;
            target.pendingSelectPos = listOption;
            if (target.listAdapter != null) {
                List<MainItem.GroupItem> oldGroups = target.listAdapter.groupItems;
                int oldSize = oldGroups != null ? oldGroups.size() : 0;
                List<MainItem.GroupItem> newGroups = config.groupItems;
                int newSize = newGroups != null ? newGroups.size() : 0;

                // When the group count shrinks, the old last group is collapsed so the list keeps
                // no expanded state for a group that no longer exists.
                if (newSize < oldSize) {
                    this.listView.expandListView.collapseGroup(oldSize - 1);
                }
            }

            if (this.listView.listTask != null) {
                target = this.listView;
                if (target.expandListView != null) {
                    config.mode = target.listType;
                    config.showHidden = target.isSingleDelete;
                    config.isRoot = target.listTask.isAlbum();
                    // Same settings and an existing adapter: swap its data in place and keep its
                    // album flag, avoiding a setAdapter call that would reset scroll and
                    // expansion.
                    if (!changed && this.listView.listAdapter != null) {
                        config.isAlbumList = this.listView.listAdapter.isAlbumList;
                        MainListLoader loader = this.listView.listAdapter.listLoader;
                        if (loader != null) {
                            // The loader's cached item belongs to the old data and is dropped.
                            loader.cacheItem = null;
                        }

                        this.listView.listAdapter.groupItems = config.groupItems;
                        this.listView.listAdapter.childItems = config.childItems;
                        this.listView.listAdapter.names = config.names;
                        this.listView.listAdapter.checked = config.checked;
                        this.listView.listAdapter.positions = config.positions;
                        this.listView.listAdapter.selected = config.selected;
                        this.listView.listAdapter.sortType = config.sortType;
                        this.listView.listAdapter.sortOrder = config.sortOrder;
                        MainListAdapter adapter = this.listView.listAdapter;
                        MainItem.ChildItem focusItem = config.childItem;
                        int focusPosition = -1;
                        if (focusItem != null) {
                            focusPosition = focusItem.position;
                        }

                        adapter.focusPosition = focusPosition;
                        // -1 means no group was expanded by a user click.
                        this.listView.listAdapter.expandedGroupPos = -1;
                        this.listView.listAdapter.title = config.title;
                        this.listView.listAdapter.notifyDataSetChanged();
                    } else {
                        // A new adapter also needs its listeners and, for types 13 and 29, the
                        // activity's Glide requests before it is attached.
                        this.listView.listAdapter = new MainListAdapter(this.listView.context, this.listView.expandListView, config);
                        int type = this.listView.listType;
                        MainListAdapter adapter;
                        if (type != 13 && type != 29) {
                            if (type == 38) {
                                adapter = this.listView.listAdapter;
                                adapter.isSimpleList = true;
                            }
                        } else {
                            GlideRequests requests = GlideApp.withFragmentActivity(this.listView.mainActivity);
                            adapter = this.listView.listAdapter;
                            MainListLoader loader = adapter.listLoader;
                            if (loader != null) {
                                loader.glideRequests = requests;
                            }
                        }

                        if (this.listView.hasCustomTitle) {
                            this.listView.listAdapter.moreListener = new MainListView$56(this.listView);
                        }

                        this.listView.listAdapter.rectListener = new MainListView$57(this.listView);
                        this.listView.listAdapter.headListener = new MainListView$58(this.listView);
                        this.listView.expandListView.setAdapter(this.listView.listAdapter);
                    }
                }
            }

            this.listView.expandGroups(config);
            // Scroll priority: an explicit config position, then the remembered focus when a
            // reload was requested, then for a refresh the page, the focus, or the top.
            if (config.position != -1) {
                view = this.listView;
                view.scrollToPosition(view.listAdapter.toListPosition(config.position), config.position, false, this.listView.isSearchActive);
            } else if (this.listView.isLoadNeeded && this.listView.focusPosition != -1) {
                view = this.listView;
                view.scrollToPosition(view.listAdapter.toListPosition(view.focusPosition), this.listView.focusPosition, true, false);
            } else if (config.isRefresh) {
                if (config.page != -1) {
                    view = this.listView;
                    view.scrollToPosition(view.listAdapter.toListPosition(config.page), config.page, true, false);
                } else if (this.listView.focusPosition != -1) {
                    view = this.listView;
                    view.scrollToPosition(view.listAdapter.toListPosition(view.focusPosition), this.listView.focusPosition, true, false);
                } else {
                    // -10 is passed as the item position when scrolling to the top with no target
                    // item.
                    this.listView.scrollToPosition(0, -10, true, false);
                }
            }

            // Both one-shot flags are consumed by the scroll above and must be reset here.
            this.listView.isLoadNeeded = false;
            this.listView.isSearchActive = false;
            List<MainItem.ChildItem> childItems = this.listView.listAdapter.childItems;
            int childCount = childItems == null ? 0 : childItems.size();
            // With no children the footer is hidden; with children it is visible only above 10,
            // otherwise INVISIBLE so it keeps its space.
            if (childCount == 0) {
                if (this.listView.footerView != null) {
                    this.listView.footerView.setVisibility(8);
                }

                if (this.listView.emptyView != null) {
                    this.listView.emptyView.fadeOff();
                }
            } else {
                if (this.listView.footerView != null) {
                    this.listView.footerView.setVisibility(childCount > 10 ? View.VISIBLE : View.INVISIBLE);
                }

                if (this.listView.emptyView != null) {
                    this.listView.emptyView.fadeOn();
                }
            }

            this.listView.setSelectMode(-1, config.isAlbumList, false, false);
            // An empty multi-select result keeps the reload flag set so the next onStart or
            // onFinish clears the loading state.
            if (childCount == 0 && this.listView.listTask != null && this.listView.listTask.isMultiSelect()) {
                this.listView.isReloading = true;
            } else {
                this.listView.setLoadingState(0L, false);
            }

            MainListListener listener = this.listView.listener;
            if (listener != null) {
                listener.onConfigChanged(config);
            }
        }

        // These run for every load, including one skipped by the settings block, so pending
        // delete, rename, book and history dialogs close after the refresh.
        this.listView.onScrolled();
        if (this.listView.isFileDeleteRefresh) {
            this.listView.dismissFileDelete();
        }

        if (this.listView.isFileRenameRefresh) {
            this.listView.dismissFileRename();
        }

        if (this.listView.isDeleteBookRefresh) {
            this.listView.dismissDeleteBook();
        }

        if (this.listView.isHistoryPending) {
            this.listView.dismissSetHistory();
        }

        View listContainer = this.listView.expandListView;
        if (listContainer != null) {
            // Posted so header visibility is measured after the list lays out the new data; the
            // view may be gone by then.
            listContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (MainListView$1.this.listView.expandListView != null) {
                        MainListView$1.this.listView.updateHeaderVisibility(false);
                    }
                }
            });
        }
    }

    @Override
    public final void onStart() {
        if (this.listView.isReloading) {
            this.listView.isReloading = false;
            this.listView.setLoadingState(0L, false);
        }
    }

    @Override
    public final void onUpdate() {
        MainListView view = this.listView;
        // Nothing to do while the applied settings still match prefs; otherwise a delayed loading
        // state of 400 ms is shown.
        if (view.pendingGroupPos == PrefUtil.getViewMode(view.listType)
                && view.pendingChildPos == PrefUtil.getColumnCount(view.listType)
                && view.isBottomShown == PrefUtil.getHiddenFlag(view.listType)
                && view.pendingTopPos == PrefList.listMode
                && view.pendingSelectPos == PrefList.listOption) {
            return;
        }

        this.listView.setLoadingState(400L, true);
    }
}
