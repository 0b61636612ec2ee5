/*
 * Handles long presses on the expandable list, choosing by the pressed view's tag holder. A group
 * row goes to MainListView.onGroupLongClick. A child row enters select mode at its position, or
 * toggles its check when already selecting, and the press is consumed. A missing adapter, tag or
 * list view, an open dialog or a disabled row returns false, leaving the press to default
 * handling.
 */
package com.mycompany.app.main;

import android.view.View;
import android.widget.AdapterView;

class MainListView$20 implements AdapterView.OnItemLongClickListener {
  public final MainListView this$0;

  public MainListView$20(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
    if (this.this$0.mListAdapter == null) {
      return false;
    }
    final Object tag = view.getTag();
    if (tag == null) {
      return false;
    }
    if (tag instanceof MainListAdapter.GroupHolder) {
      return MainListView.onGroupLongClick(this.this$0, ((MainListAdapter.GroupHolder)tag).groupPosition);
    }
    if (tag instanceof MainListAdapter.ChildHolder) {
      final MainListAdapter.ChildHolder childHolder = (MainListAdapter.ChildHolder)tag;
      if (this.this$0.mExpandView != null && this.this$0.mListAdapter != null && !this.this$0.hasOpenDialog() && !this.this$0.mListAdapter.isItemDisabled(childHolder.position)) {
        if (!this.this$0.mListAdapter.isSelect) {
          this.this$0.setSelectMode(childHolder.position, true, false, true);
        }
        else {
          // This is the same bounds-guarded toggle a tap performs in select mode, followed by a
          // refresh of the selection and item count.
          if (this.this$0.mListAdapter.childChecked != null && childHolder.position >= 0 && childHolder.position < this.this$0.mListAdapter.childChecked.length) {
            this.this$0.mListAdapter.setChecked(childHolder.position, !this.this$0.mListAdapter.childChecked[childHolder.position]);
          }
          this.this$0.refreshSelect();
          this.this$0.updateItemCount();
        }
        return true;
      }
    }
    return false;
  }
}
