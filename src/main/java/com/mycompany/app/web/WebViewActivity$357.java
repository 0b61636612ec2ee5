/*
 * Builds the floating news view once, when newsView is null and brightLayout exists, and adds it
 * to brightLayout at full size. Its visibility follows isNewsShown, and a news update deferred
 * through newsPending runs as the view appears. Clicking the view opens a checkable topic menu
 * whose click and dismiss handling sit in WebViewActivity$135 and WebViewActivity$136. While the
 * view is still loading, a retry toast is shown instead. Exceptions during setup are caught and
 * printed.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.wview.WebFltView;

class WebViewActivity$357 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$357(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.newsView != null || activity.brightLayout == null) {
            return;
        }
        try {
            activity.newsView = new WebFltView(activity.context, 2);
            activity.newsView.initView();
            if (activity.isNewsShown()) {
                // newsPending marks an update requested before the view existed. Clearing it
                // before calling updateNews means the deferred update runs once.
                if (activity.newsPending) {
                    activity.newsPending = false;
                    WebViewActivity.updateNews(activity, true);
                }
                activity.newsView.setVisibility(View.VISIBLE);
            } else {
                activity.newsView.setVisibility(View.GONE);
            }
            activity.newsView.setFltListener(new MyBarView.BarListener() {
                @Override
                public final void onBarClick(final int id, final View anchor, final boolean longClick) {
                    // The field is read again at click time because the view may have been
                    // released and nulled by then.
                    final WebFltView fltView = activity.newsView;
                    if (fltView == null) {
                        return;
                    }
                    if (fltView.loading) {
                        MainUtil.showToast(activity.context, R.string.wait_retry);
                    } else {
                        // An open news popup blocks a second one, so repeated clicks do not stack
                        // menus.
                        if (activity.newsPopup != null) {
                            return;
                        }
                        // Other popups are closed first, and setHideBlocked(true) is set on the
                        // view before the menu is anchored to it.
                        activity.hidePopups();
                        if (activity.newsView != null) {
                            activity.newsView.setHideBlocked(true);
                        }
                        // In dark mode the popup gets the MenuThemeDark style through a
                        // ContextThemeWrapper.
                        if (MainApp.isDarkMode) {
                            activity.newsPopup = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark),
                                    fltView);
                        } else {
                            activity.newsPopup = new PopupMenu(activity, fltView);
                        }
                        final Menu menu = activity.newsPopup.getMenu();
                        // Menu item ids are array indexes, so the checked item matches
                        // PrefZtwo.mNewsTopic by position; the last entry is the search URL choice.
                        final int[] arr = {R.string.news_topic_headline, R.string.news_topic_world,
                                R.string.news_topic_nation, R.string.news_topic_business, R.string.news_topic_tech,
                                R.string.news_topic_enter, R.string.news_topic_sports, R.string.news_topic_science,
                                R.string.news_topic_health, R.string.search_url};
                        // With ten entries the ids run from 0 to 9. If PrefZtwo.mNewsTopic is 3,
                        // only the business entry is checked, and a value outside 0 to 9 leaves
                        // none checked.
                        for (int index = 0; index < arr.length; ++index) {
                            menu.add(Menu.NONE, index, Menu.NONE, arr[index]).setCheckable(true).setChecked(index == PrefZtwo.mNewsTopic);
                        }
                        activity.newsPopup.setOnMenuItemClickListener(new WebViewActivity$135(activity));
                        activity.newsPopup.setOnDismissListener(new WebViewActivity$136(activity));
                        activity.newsPopup.show();
                    }
                }
            });
            activity.brightLayout.addView(activity.newsView, MainApp.MATCH_SIZE, MainApp.MATCH_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
