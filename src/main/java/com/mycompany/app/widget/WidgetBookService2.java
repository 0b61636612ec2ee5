/*
 * Dark-theme variant of the bookmark list service: it sets darkTheme before binding and before
 * creating each factory, so rows get dark icons and the dark text colour.
 */
package com.mycompany.app.widget;

import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViewsService;

public class WidgetBookService2 extends WidgetBookService {

    @Override
    public final IBinder onBind(Intent intent) {
        darkTheme = true;
        return super.onBind(intent);
    }

    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        darkTheme = true;
        return super.onGetViewFactory(intent);
    }
}
