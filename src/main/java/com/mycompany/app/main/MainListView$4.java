/*
 * Builds a popup menu of checkable choices anchored to the tapped view. List type 13 lists media
 * types checked against PrefList.mCastType, and type 29 lists download filters checked against
 * mBookDownType. Any other type pairs pageEffectValues with downloadTypeLabels, checked against
 * mAlbumType. Each item's id is its array index; MainListCastMenuListener handles a pick and
 * MainListPrimaryMenuDismissListener handles dismissal.
 */
package com.mycompany.app.main;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

class MainListView$4 implements View.OnClickListener {
  public final MainListView this$0;

  public MainListView$4(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onClick(final View view) {
    // A non-null mListPopupMenu means a menu is already up, so the tap is ignored.
    if (this.this$0.mListPopupMenu != null) {
      return;
    }
    if (this.this$0.mListPopupMenu != null) {
      this.this$0.mListPopupMenu.dismiss();
      this.this$0.mListPopupMenu = null;
    }
    if (view == null) {
      return;
    }
    // In dark mode the activity is wrapped with MenuThemeDark so the popup takes the dark style.
    if (MainApp.isDarkMode) {
      this.this$0.mListPopupMenu = new PopupMenu(new ContextThemeWrapper(this.this$0.mMainActivity, R.style.MenuThemeDark), view);
    }
    else {
      this.this$0.mListPopupMenu = new PopupMenu(this.this$0.mMainActivity, view);
    }
    final Menu menu = this.this$0.mListPopupMenu.getMenu();
    if (this.this$0.mListType == 13) {
      // Each loop runs over the values array's length and indexes the labels array with it, so
      // each labels array must be at least as long as its values array. For example, if mCastType
      // equals mediaTypeValues[2], only item id 2 shows checked.
      for (int length = MainConst.mediaTypeValues.length, i = 0; i < length; ++i) {
        menu.add(0, i, 0, MainConst.mediaTypeLabels[i]).setCheckable(true).setChecked(MainConst.mediaTypeValues[i] == PrefList.mCastType);
      }
    }
    else if (this.this$0.mListType == 29) {
      for (int length2 = MainConst.downloadFilterValues.length, j = 0; j < length2; ++j) {
        menu.add(0, j, 0, MainConst.downloadFilterLabels[j]).setCheckable(true).setChecked(MainConst.downloadFilterValues[j] == PrefList.mBookDownType);
      }
    }
    else {
      for (int length3 = MainConst.pageEffectValues.length, k = 0; k < length3; ++k) {
        menu.add(0, k, 0, MainConst.downloadTypeLabels[k]).setCheckable(true).setChecked(MainConst.pageEffectValues[k] == PrefList.mAlbumType);
      }
    }
    this.this$0.mListPopupMenu.setOnMenuItemClickListener(new MainListCastMenuListener(this.this$0));
    this.this$0.mListPopupMenu.setOnDismissListener(new MainListPrimaryMenuDismissListener(this.this$0));
    this.this$0.mListPopupMenu.show();
  }
}
