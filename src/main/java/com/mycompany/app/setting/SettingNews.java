package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.dialog.DialogSetLocale;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings of the news on the quick access page: shown or not, the topic, and the region the news
 * come from (PrefZtwo.mNewsLocale, with its code in newsRegion).
 */
public class SettingNews extends SettingActivity {
    /**
     * The index of a topic here is the value saved as mNewsTopic, so reordering or inserting
     * entries changes what saved values mean; new topics go at the end.
     */
    public static final int[] TOPIC_LABELS = {R.string.news_topic_headline, R.string.news_topic_world,
            R.string.news_topic_nation, R.string.news_topic_business, R.string.news_topic_tech,
            R.string.news_topic_enter, R.string.news_topic_sports, R.string.news_topic_science,
            R.string.news_topic_health};
    /**
     * The index is saved as mNewsLocale and the tag itself as mNewsRegion, so the order must stay
     * fixed like TOPIC_LABELS; append new regions at the end.
     */
    public static final String[] NEWS_REGIONS = {"en-US", "en-GB", "en-AU", "en-CA", "en-IN", "ko-KR",
            "ja-JP", "zh-CN", "zh-TW", "de-DE", "fr-FR", "es-ES", "it-IT", "pt-BR", "ru-RU", "nl-NL",
            "tr-TR", "id-ID", "vi-VN", "th-TH"};

    public DialogSetLocale localeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.news_title);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            PrefZtwo.showNews = checked;
                            PrefSet.setBoolean(16, context, "mShowNews", checked);
                            break;
                        case 2:
                            showPopup(holder, SettingMenu.toLabels(TOPIC_LABELS), null, getTopic(), topic -> {
                                PrefZtwo.mNewsTopic = topic;
                                PrefSet.setInt(context, 16, topic, "mNewsTopic");
                                listAdapter.setValueResource(2, TOPIC_LABELS[topic]);
                            });
                            break;
                        case 3:
                            // A second tap while the dialog is up does nothing, so only one region
                            // dialog exists at a time.
                            if (localeDialog != null) {
                                return;
                            }
                            localeDialog = new DialogSetLocale(this, getRegionNames(), index -> {
                                // Clears localeDialog before the region is saved, so the row can
                                // open a new dialog afterwards.
                                dismissLocaleDialog();
                                setRegion(index);
                            });
                            localeDialog.setOnDismissListener(d -> dismissLocaleDialog());
                            localeDialog.show();
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog is kept over a plain pause and dropped only when the screen is closing.
        if (isFinishing()) {
            dismissLocaleDialog();
        }
    }

    public final void dismissLocaleDialog() {
        if (localeDialog != null && localeDialog.isShowing()) {
            localeDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, or the row would never open again.
        localeDialog = null;
    }

    public static int getTopic() {
        // A stored value outside TOPIC_LABELS falls back to 0, so TOPIC_LABELS[getTopic()] cannot
        // go out of bounds.
        return PrefZtwo.mNewsTopic >= 0 && PrefZtwo.mNewsTopic < TOPIC_LABELS.length ? PrefZtwo.mNewsTopic : 0;
    }

    public static int getRegion() {
        return PrefZtwo.mNewsLocale >= 0 && PrefZtwo.mNewsLocale < NEWS_REGIONS.length ? PrefZtwo.mNewsLocale : 0;
    }

    /**
     * Region names in the language of the device, e.g. "English (United States)".
     */
    public static String[] getRegionNames() {
        String[] names = new String[NEWS_REGIONS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Locale.forLanguageTag(NEWS_REGIONS[i]).getDisplayName();
        }
        return names;
    }

    public final void setRegion(int index) {
        // Out-of-range picks are ignored and nothing is stored.
        if (index < 0 || index >= NEWS_REGIONS.length || context == null) {
            return;
        }
        PrefZtwo.mNewsLocale = index;
        PrefZtwo.newsRegion = NEWS_REGIONS[index];
        PrefCore core = PrefZtwo.getPrefCore(context, false);
        core.putInt(index, "mNewsLocale");
        core.putString("mNewsRegion", NEWS_REGIONS[index]);
        // One save for both keys, so index and tag are written together.
        core.requestSave();
        if (listAdapter != null) {
            // All names are built again to show one of them.
            listAdapter.setValueText(3, getRegionNames()[index]);
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.news_title, R.string.news_info_1, 1, PrefZtwo.showNews, true));
        list.add(new SettingListAdapter.SettingItem(2, R.string.type, TOPIC_LABELS[getTopic()], 0, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.locale, getRegionNames()[getRegion()], 0, 2));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        return list;
    }
}
