/*
 * Drives a search home-screen widget in two layouts. updateWidget inflates the chosen layout and
 * wires two taps to WidgetSearchActivity: the background opens it with EXTRA_VOICE false, and the
 * icon opens it with EXTRA_VOICE true. onUpdate applies the layout picked by useLayout2. The
 * custom update broadcast refreshes every instance of both this provider and
 * WidgetSearchProvider2, each with its own layout.
 */
package com.mycompany.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

public class WidgetSearchProvider extends AppWidgetProvider {

    /**
     * This is false here, and WidgetSearchProvider2 sets it true before each callback. Only
     * onUpdate reads it.
     */
    public boolean useLayout2;

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, boolean widget2) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                widget2 ? R.layout.widget_search_layout2 : R.layout.widget_search_layout);
        Intent intent = new Intent(context, WidgetSearchActivity.class);
        intent.putExtra("EXTRA_VOICE", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Encoding the intent into its own data URI makes the two intents differ under
        // Intent.filterEquals, since extras alone do not. The system therefore keeps two
        // PendingIntents instead of reusing one that carries the other EXTRA_VOICE value.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request codes 7 and 8 also keep the background and icon PendingIntents apart.
        PendingIntent back = PendingIntent.getActivity(context, 7, intent, MainUtil.getPendingIntentFlags());

        Intent mainIntent = new Intent(context, WidgetSearchActivity.class);
        mainIntent.putExtra("EXTRA_VOICE", true);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.setData(Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent main = PendingIntent.getActivity(context, 8, mainIntent, MainUtil.getPendingIntentFlags());

        remoteView.setOnClickPendingIntent(R.id.back_view, back);
        remoteView.setOnClickPendingIntent(R.id.icon_view, main);
        // This call replaces the whole widget view for this id, so both click handlers must be set
        // on remoteView before it.
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, useLayout2);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first so that standard widget broadcasts still reach onUpdate and
        // the other callbacks.
        super.onReceive(context, intent);

        String action = intent.getAction();
        // For this action, instances of both providers are refreshed with a fixed layout flag
        // each, ignoring useLayout2, so one broadcast updates every search widget.
        if ("com.mycompany.app.soulbrowser.ACTION_SRCHGET_UPDATE".equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,
                    WidgetSearchProvider.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (allWidgetIds != null) {
                for (int widgetId : allWidgetIds) {
                    updateWidget(context, appWidgetManager, widgetId, false);
                }
            }

            thisWidget = new ComponentName(context,
                    WidgetSearchProvider2.class);
            allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (allWidgetIds != null) {
                for (int widgetId : allWidgetIds) {
                    updateWidget(context, appWidgetManager, widgetId, true);
                }
            }
        }
    }
}
