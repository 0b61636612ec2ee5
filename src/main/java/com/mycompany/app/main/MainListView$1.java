/*
 * Listens to a ListTask for the list view it wraps and applies each finished load to that view.
 * onLoaded drops results for a media type that is no longer selected. It then compares the current
 * display prefs with the values cached on the view to decide whether the existing MainListAdapter
 * is refilled in place or rebuilt. After that it restores the scroll position, toggles the empty
 * and top-pad views, and dismisses any dialog waiting on the refresh. mRefreshPending is shared
 * across the callbacks: onLoaded sets it when a scan is still running with no children, and
 * onStart, onFinish and onCancel clear it and end the loading state.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;

import java.util.List;

class MainListView$1 implements ListTask.ListTaskListener {
    public final MainListView listView;

    public MainListView$1(MainListView view) {
        this.listView = view;
    }

    @Override
    public final MainListAdapter getAdapter() {
        return this.listView.mListAdapter;
    }

    @Override
    public final MainListAdapter2 getSubAdapter() {
        // No secondary adapter is used for this list, so callers receive null.
        return null;
    }

    @Override
    public final void onCancel() {
        // For type 13 a cancelled load also drops any pending refresh; the loading state is ended
        // for every type.
        if (this.listView.mListType == 13) {
            this.listView.mRefreshPending = false;
        }

        this.listView.setLoadingState(0L, false);
    }

    @Override
    public final void onFinish() {
        // Ends a loading state that onLoaded left running because the task was still scanning with
        // no children; without the pending flag, onLoaded already ended it.
        if (this.listView.mRefreshPending) {
            this.listView.mRefreshPending = false;
            this.listView.setLoadingState(0L, false);
        }
    }

    @Override
    public final void onLoaded(ListTask.ListTaskConfig config) {
        MainListView view = this.listView;
        // A simple header skips the media-type check, so its lists are applied whatever
        // PrefList.mAlbumType holds.
        if (!view.mIsSimpleHeader) {
            int type = view.mListType;
            // media lists are only applied for the currently selected media type
            if ((type == 1 || type == 2 || type == 3) && type != PrefList.mAlbumType) {
                return;
            }
        }

        // Media lists whose type differs from PrefList.mAlbumType have already returned above
        // unless the header is simple, so a stale load for another media type is dropped.
        int listType = this.listView.mListType;
        // A fresh load for type 13 replaces any refresh still pending from an earlier empty scan.
        if (listType == 13) {
            this.listView.mRefreshPending = false;
        }

        // Everything in this block needs the expandable list; without it, only the scroll callback
        // and dialog dismissals at the end run.
        if (this.listView.mExpandView != null) {
            int viewMode = PrefUtil.getViewMode(listType);
            // The back colour is reapplied only when the view mode differs from the one cached by
            // the previous load.
            if (this.listView.mSearchSaveGroup != viewMode) {
                this.listView.mExpandView.setBackColor(this.listView.getBackColor());
            }

            MainItem.ChildItem childItem = config.childItem;
            // The focused child from the load is remembered as group and position, or as -1 and -1
            // when the load names none, for the scroll choice further down.
            if (childItem != null) {
                this.listView.mFocusItemId = childItem.groupPos;
                this.listView.mFocusPosition = childItem.position;
            } else {
                this.listView.mFocusItemId = -1;
                this.listView.mFocusPosition = -1;
            }

            int columnCount = PrefUtil.getColumnCount(this.listView.mListType);
            boolean hiddenFlag = PrefUtil.getHiddenFlag(this.listView.mListType);
            int listMode = PrefList.mAlbumType;
            int listOption = PrefList.listOption;
            boolean changed;
            // The five cached prefs decide between refreshing in place and rebuilding the adapter.
            // For example, if only the column count went from 2 to 3, changed becomes true and a
            // new MainListAdapter is built below.
            if (this.listView.mSearchSaveGroup == viewMode
                    && this.listView.mSearchSaveChild == columnCount
                    && this.listView.isBottomShown == hiddenFlag
                    && this.listView.mSearchSaveTop == listMode
                    && this.listView.mSearchSaveSelect == listOption) {
                changed = false;
            } else {
                // A changed layout takes the extra flag as mIsLoadNeeded, which later allows
                // scrolling back to the focused child.
                this.listView.mIsLoadNeeded = PrefUtil.isExtraFlag(this.listView.mListType);
                changed = true;
            }

            // The cache is updated before the adapter work, so the next onLoaded or onUpdate
            // compares against this load's prefs.
            MainListView target = this.listView;
            target.mSearchSaveGroup = viewMode;
            target.mSearchSaveChild = columnCount;
            target.isBottomShown = hiddenFlag;
            target.mSearchSaveTop = listMode;
            target.mSearchSaveSelect = listOption;
            if (target.mListAdapter != null) {
                List<MainItem.GroupItem> oldGroups = target.mListAdapter.groupList;
                int oldSize = oldGroups != null ? oldGroups.size() : 0;
                List<MainItem.GroupItem> newGroups = config.groupItems;
                int newSize = newGroups != null ? newGroups.size() : 0;

                // When the new load has fewer groups, e.g. 5 before and 3 now, old group index 4
                // is collapsed before the data is swapped.
                if (newSize < oldSize) {
                    this.listView.mExpandView.collapseGroup(oldSize - 1);
                }
            }

            if (this.listView.mListTask != null) {
                target = this.listView;
                if (target.mExpandView != null) {
                    // The config is stamped with the view's list type, single-delete flag and
                    // album state before either adapter path uses it.
                    config.mode = target.mListType;
                    config.showHidden = target.mIsSingleDelete;
                    config.isRoot = target.mListTask.isAlbum();
                    // With the same layout and an existing adapter, the adapter keeps its
                    // isAlbumList and its loader's cached item is cleared. Its data fields are
                    // then replaced by the config's, and notifyDataSetChanged redraws the rows.
                    if (!changed && this.listView.mListAdapter != null) {
                        config.isAlbumList = this.listView.mListAdapter.isAlbumList;
                        MainListLoader loader = this.listView.mListAdapter.loader;
                        if (loader != null) {
                            loader.cacheItem = null;
                        }

                        this.listView.mListAdapter.groupList = config.groupItems;
                        this.listView.mListAdapter.childList = config.childItems;
                        this.listView.mListAdapter.names = config.names;
                        this.listView.mListAdapter.groupChecked = config.checked;
                        this.listView.mListAdapter.groupCheckCount = config.positions;
                        this.listView.mListAdapter.childChecked = config.selected;
                        this.listView.mListAdapter.checkCount = config.checkedCount;
                        this.listView.mListAdapter.headerCount = config.sortOrder;
                        MainListAdapter adapter = this.listView.mListAdapter;
                        MainItem.ChildItem focusItem = config.childItem;
                        int focusPosition = -1;
                        if (focusItem != null) {
                            focusPosition = focusItem.position;
                        }

                        adapter.focusPos = focusPosition;
                        // After the swap no group counts as click-expanded.
                        this.listView.mListAdapter.expandedGroupPos = -1;
                        this.listView.mListAdapter.title = config.title;
                        this.listView.mListAdapter.notifyDataSetChanged();
                    } else {
                        // Otherwise a new adapter is built from the config. For types 13 and 29
                        // its loader gets Glide requests tied to the main activity, and type 38 is
                        // marked as a simple list. The listeners are attached before the adapter
                        // is set on the list.
                        this.listView.mListAdapter = new MainListAdapter(this.listView.mContext, this.listView.mExpandView, config);
                        int type = this.listView.mListType;
                        MainListAdapter adapter;
                        if (type != 13 && type != 29) {
                            if (type == 38) {
                                adapter = this.listView.mListAdapter;
                                adapter.isSimpleList = true;
                            }
                        } else {
                            GlideRequests requests = GlideApp.with(this.listView.mMainActivity);
                            adapter = this.listView.mListAdapter;
                            MainListLoader loader = adapter.loader;
                            if (loader != null) {
                                loader.glideRequests = requests;
                            }
                        }

                        // The more-listener is attached only when the view uses a custom title.
                        if (this.listView.mUseCustomTitle) {
                            this.listView.mListAdapter.moreListener = new MainListMoreListener(this.listView);
                        }

                        this.listView.mListAdapter.rectListener = new MainListRectListener(this.listView);
                        this.listView.mListAdapter.headListener = new MainListHeadListener(this.listView);
                        this.listView.mExpandView.setAdapter(this.listView.mListAdapter);
                    }
                }
            }

            // Scroll target priority: the config's explicit position first, then the remembered
            // focus when mIsLoadNeeded is set. On a refresh it falls to the config page, then the
            // focus, and finally 0 with -10.
            this.listView.expandGroups(config);
            if (config.position != -1) {
                view = this.listView;
                view.scrollToPosition(view.mListAdapter.toListPosition(config.position), config.position, false, this.listView.mIsSearchActive);
            } else if (this.listView.mIsLoadNeeded && this.listView.mFocusPosition != -1) {
                view = this.listView;
                view.scrollToPosition(view.mListAdapter.toListPosition(view.mFocusPosition), this.listView.mFocusPosition, true, false);
            } else if (config.isRefresh) {
                if (config.page != -1) {
                    view = this.listView;
                    view.scrollToPosition(view.mListAdapter.toListPosition(config.page), config.page, true, false);
                } else if (this.listView.mFocusPosition != -1) {
                    view = this.listView;
                    view.scrollToPosition(view.mListAdapter.toListPosition(view.mFocusPosition), this.listView.mFocusPosition, true, false);
                } else {
                    this.listView.scrollToPosition(0, -10, true, false);
                }
            }

            // Both one-shot flags are cleared so the next load does not repeat the focus scroll or
            // the search-active scroll.
            this.listView.mIsLoadNeeded = false;
            this.listView.mIsSearchActive = false;
            List<MainItem.ChildItem> childItems = this.listView.mListAdapter.childList;
            int childCount = childItems == null ? 0 : childItems.size();
            // With 0 children the top pad becomes GONE and mEmptyView.hide() runs. Otherwise
            // mEmptyView.show() runs, and the pad is VISIBLE above 10 children and INVISIBLE for 1
            // to 10.
            if (childCount == 0) {
                if (this.listView.mPadTop != null) {
                    this.listView.mPadTop.setVisibility(8);
                }

                if (this.listView.mEmptyView != null) {
                    this.listView.mEmptyView.hide();
                }
            } else {
                if (this.listView.mPadTop != null) {
                    this.listView.mPadTop.setVisibility(childCount > 10 ? View.VISIBLE : View.INVISIBLE);
                }

                if (this.listView.mEmptyView != null) {
                    this.listView.mEmptyView.show();
                }
            }

            this.listView.setSelectMode(-1, config.isAlbumList, false, false);
            // An empty list while the task is still scanning keeps the loading state on and sets
            // mRefreshPending, which onStart or onFinish later clears.
            if (childCount == 0 && this.listView.mListTask != null && this.listView.mListTask.isScanning()) {
                this.listView.mRefreshPending = true;
            } else {
                this.listView.setLoadingState(0L, false);
            }

            MainListListener listener = this.listView.mListener;
            if (listener != null) {
                listener.onConfigChanged(config);
            }
        }

        // From here the steps run for every load that passes the media-type check, even without
        // the expandable list; each refresh flag that is set has its dialog dismissed.
        this.listView.onScrolled();
        if (this.listView.mIsFileDeleteRefresh) {
            this.listView.dismissFileDelete();
        }

        if (this.listView.mIsFileRenameRefresh) {
            this.listView.dismissFileRename();
        }

        if (this.listView.mIsDeleteBookRefresh) {
            this.listView.dismissDeleteBook();
        }

        if (this.listView.mIsHistoryPending) {
            this.listView.dismissSetHistory();
        }

        View listContainer = this.listView.mExpandView;
        if (listContainer != null) {
            // Header visibility is updated only after the list has laid out the new data, and is
            // skipped if the list was released by then.
            listContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (MainListView$1.this.listView.mExpandView != null) {
                        MainListView$1.this.listView.updateHeaderVisibility(false);
                    }
                }
            });
        }
    }

    @Override
    public final void onStart() {
        if (this.listView.mRefreshPending) {
            this.listView.mRefreshPending = false;
            this.listView.setLoadingState(0L, false);
        }
    }

    @Override
    public final void onUpdate() {
        MainListView view = this.listView;
        // If none of the five cached prefs differ from the current ones, nothing happens.
        // Otherwise setLoadingState is called with 400 and true, the state that onLoaded later
        // ends with 0 and false.
        if (view.mSearchSaveGroup == PrefUtil.getViewMode(view.mListType)
                && view.mSearchSaveChild == PrefUtil.getColumnCount(view.mListType)
                && view.isBottomShown == PrefUtil.getHiddenFlag(view.mListType)
                && view.mSearchSaveTop == PrefList.mAlbumType
                && view.mSearchSaveSelect == PrefList.listOption) {
            return;
        }

        this.listView.setLoadingState(400L, true);
    }
}
