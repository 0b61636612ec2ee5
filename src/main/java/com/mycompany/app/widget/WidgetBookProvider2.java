package com.mycompany.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The dark bookmark widget: every widget callback first sets dataChanged, which makes the base
 * provider build the dark widget. This applies to updates, options, deletion, restore, enable,
 * disable and any broadcast received.
 */
public class WidgetBookProvider2 extends WidgetBookProvider {

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        dataChanged = true;
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        dataChanged = true;
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onDisabled(Context context) {
        dataChanged = true;
        super.onDisabled(context);
    }

    @Override
    public final void onEnabled(Context context) {
        dataChanged = true;
        super.onEnabled(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dataChanged = true;
        super.onReceive(context, intent);
    }

    @Override
    public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        dataChanged = true;
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        dataChanged = true;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
