/*
 * Second search widget that reuses all of WidgetSearchProvider's logic but shows
 * widget_search_layout2. Every overridden callback sets useLayout2 to true before delegating, so
 * the flag is set whatever entry point the system uses. That includes onReceive, which dispatches
 * the standard update broadcast to onUpdate, where the flag picks the layout.
 */
package com.mycompany.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WidgetSearchProvider2 extends WidgetSearchProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {
        // The flag must be set before super.onUpdate, which passes it to updateWidget for each id.
        useLayout2 = true;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public final void onEnabled(Context context) {
        useLayout2 = true;
        super.onEnabled(context);
    }

    @Override
    public final void onDisabled(Context context) {
        useLayout2 = true;
        super.onDisabled(context);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        useLayout2 = true;
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        useLayout2 = true;
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        useLayout2 = true;
        super.onReceive(context, intent);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                                int appWidgetId, Bundle newOptions) {
        useLayout2 = true;
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
}
