/*
 * Builds and shows the playback-speed popup menu anchored on the speed button, with one checkable
 * entry per value of the owner's speed list and the entry equal to the current speed checked.
 * Picking a different speed posts a setSpeed call on the owner, while picking the current one only
 * consumes the click. Every dismissal resets the owner's menu state, and the pending flag is
 * cleared at the end on every path.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

class WebVideoFull$50$1 implements Runnable {
    public final WebVideoFull$50 owner;
    public final float speed;

    public WebVideoFull$50$1(WebVideoFull$50 owner, float f) {
        this.owner = owner;
        this.speed = f;
    }

    @Override
    public final void run() {
        final WebVideoFull webVideoFull = this.owner.outer;
        MyButtonImage button = this.owner.outer.speedButton;
        final float f = this.speed;
        final Menu menu;
        // Only one menu at a time: when speedMenu already exists, nothing is built and only the
        // pending flag is cleared.
        if (this.owner.outer.speedMenu == null) {
            this.owner.outer.resetSpeedMenu();
            if (button != null) {
                if (this.owner.outer.controlLayout != null) {
                    this.owner.outer.controlLayout.setAutoHide(false);
                }
                // The dark menu theme is applied by wrapping the activity in a
                // ContextThemeWrapper.
                this.owner.outer.speedMenu = new PopupMenu(new ContextThemeWrapper(this.owner.outer.activity, R.style.MenuThemeDark), button);
                menu = this.owner.outer.speedMenu.getMenu();
                // one menu entry per speed value, the item id is the value index
                for (int i = 0; i < 8; i++) {
                    // Indices 0 to 7 are read, so speedList must hold at least eight values.
                    float sVal = WebVideoFull.speedList[i];
                    MenuItem item;
                    boolean checked;
                    // Index 3 shows the normal_rate string instead of its number; every other
                    // entry shows the float as text, e.g. a value of 1.5 appears as "1.5".
                    if (i == 3) {
                        item = menu.add(0, i, 0, R.string.normal_rate).setCheckable(true);
                        // An exact Float.compare match is needed, so an entry is checked only if
                        // the current speed is one of the list's values.
                        if (Float.compare(sVal, this.speed) == 0) {
                            checked = true;
                        } else {
                            checked = false;
                        }
                        item.setChecked(checked);
                    } else {
                        item = menu.add(0, i, 0, "" + sVal).setCheckable(true);
                        if (Float.compare(sVal, this.speed) == 0) {
                            checked = true;
                        } else {
                            checked = false;
                        }
                        item.setChecked(checked);
                    }
                }
                this.owner.outer.speedMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int which = item.getItemId();
                        // Item ids are 0 to 7, so % 8 leaves them unchanged and keeps the index
                        // inside the list.
                        final float speed = WebVideoFull.speedList[which % 8];
                        // Choosing the speed that was current when the menu was built changes
                        // nothing.
                        if (Float.compare(speed, f) == 0) {
                            return true;
                        }
                        // The speed change is posted to the owner's queue instead of running
                        // inside the menu callback.
                        webVideoFull.post(new Runnable() {
                            @Override
                            public void run() {
                                WebVideoFull.setSpeed(webVideoFull, speed);
                            }
                        });
                        return true;
                    }
                });
                this.owner.outer.speedMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        // PopupMenu also dismisses after an item click, so this runs after a
                        // selection as well.
                        webVideoFull.resetSpeedMenu();
                    }
                });
                this.owner.outer.speedMenu.show();
            }
        }
        // Cleared on every path, including when a menu already existed or the button was null.
        this.owner.outer.speedMenuPending = false;
    }
}
