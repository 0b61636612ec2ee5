/*
 * Builds a bottom-sheet dialog for choosing the text-to-speech language, speech rate and pitch,
 * previewing them on a sample sentence, and saving them to PrefTts. The constructor copies the
 * stored values into fields and creates a TextToSpeech engine. The engine's init callback loads
 * the sorted available locales on a worker thread. The constructor also fills a three-row
 * SettingListAdapter with locale, speed and tone rows. Row clicks and menu picks change only the
 * dialog's fields and the live engine, and the apply button writes those fields back to PrefTts.
 * dismiss shuts the engine down and nulls the views, so the fields must not be used afterwards.
 */
package com.mycompany.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundFrame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The engine, the popup menu and the list views it creates are all released in its dismiss
 * override.
 */
public class DialogSetTts extends MyDialogBottom {

    public Activity mActivity;
    public Context mContext;

    public FrameLayout mSampleFrame;
    public MyRoundFrame mSampleBack;
    public TextView mSampleView;
    public MyRecyclerView mListView;
    public MyLineText mApplyView;

    public SettingListAdapter mAdapter;
    public PopupMenu mPopupMenu;

    public TextToSpeech mSpeech;
    public String mSampleText;
    /**
     * Set to true by the init callback once it has finished, whether or not it succeeded; the
     * locale row refuses to open its menu until then.
     */
    public boolean mSpeechReady;
    /**
     * Engine locales sorted by SortTts. It is null until loaded, when the engine reports none, or
     * after releaseSpeech. Menu item id n maps to index n-1.
     */
    public List<Locale> mSpeechList;

    /**
     * Pending language in Locale.toString() form, such as "en_US"; empty or null means automatic
     * detection.
     */
    public String mLang;
    public float mSpeechRate;
    public float mSpeechPitch;
    /**
     * Parsed from mLang in the constructor and replaced by menu picks; null stands for
     * auto-detect.
     */
    public Locale mLocale;

    public DialogSetTts(MainActivity activity) {
        super(activity);

        mActivity = activity;
        mContext = getContext();

        mLang = PrefTts.mTtsLang;
        mSpeechRate = PrefTts.mSpeechRate;
        mSpeechPitch = PrefTts.mSpeechPitch;
        // Errors while creating the engine are only logged, leaving mSpeech null so every speech
        // action below returns early.
        try {
            mSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // On an init error the engine is shut down but the flag is still raised, so
                    // the locale menu then opens with only the auto-detect entry.
                    if (status == TextToSpeech.ERROR) {
                        releaseSpeech();
                        mSpeechReady = true;
                        return;
                    }

                    // mSpeech is null here if releaseSpeech has already run.
                    if (mSpeech == null) {
                        mSpeechReady = true;
                        return;
                    }

                    // Language listing runs on a new thread. The stored language is applied only
                    // if mLocale is set when this runs and the engine reports at least
                    // LANG_AVAILABLE for it.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                List<Locale> list = null;
                                Set<Locale> set = mSpeech.getAvailableLanguages();
                                if (set != null && set.size() > 0) {
                                    list = new ArrayList<>(set);
                                    MainUtil.sortList(list, new SortTts());
                                }
                                mSpeechList = list;
                                if (mLocale != null && mSpeech.isLanguageAvailable(mLocale)
                                        >= TextToSpeech.LANG_AVAILABLE) {
                                    mSpeech.setLanguage(mLocale);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Placed after the try, so the flag is raised even when listing
                            // languages throws.
                            mSpeechReady = true;
                        }
                    }.start();
                }
            });
            // Pushes the stored rate and pitch to the new engine through the clamping in
            // applyRateAndPitch.
            applyRateAndPitch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 다이얼로그 생성
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.dialog_set_tts, null);
        mSampleFrame = dialogView.findViewById(R.id.sample_frame);
        mSampleBack = dialogView.findViewById(R.id.sample_back);
        mSampleView = dialogView.findViewById(R.id.sample_view);
        mListView = dialogView.findViewById(R.id.list_view);
        mApplyView = dialogView.findViewById(R.id.apply_view);

        if (MainApp.isDarkMode) {
            dialogView.setBackgroundColor(0xFF181818);
            mSampleBack.setColorAndRadius(0xFF212121, MainApp.roundRadius);
            mSampleView.setTextColor(0xFFFAFAFA);
            mListView.setBackgroundColor(0xFF212121);
            mApplyView.setBackgroundResource(R.drawable.selector_list_back_dark);
            mApplyView.setTextColor(0xFFFAFAFA);
        } else {
            dialogView.setBackgroundColor(0xFFF2F2F2);
            mSampleBack.setColorAndRadius(0xFFFFFFFF, MainApp.roundRadius);
            mSampleView.setTextColor(0xFF000000);
            mListView.setBackgroundColor(0xFFFFFFFF);
            mApplyView.setBackgroundResource(R.drawable.selector_list_back);
            mApplyView.setTextColor(0xFF1E66C8);
        }

        // 대화상자 설정
        mSampleText = mContext.getString(R.string.tts_info_2);
        // The sample view keeps the line breaks, while the spoken copy has them replaced by
        // spaces.
        if (!TextUtils.isEmpty(mSampleText)) {
            mSampleView.setText(mSampleText);
            mSampleText = mSampleText.replace("\n", " ");
        }

        // 리스트 설정
        if (!TextUtils.isEmpty(mLang)) {
            // Example: "en_US" splits into Locale("en","US") and "en" into Locale("en",""). Any
            // other piece count leaves mLocale null, so the row shows auto-detect.
            String[] split = mLang.split("_");
            if (split != null) {
                if (split.length == 1) {
                    mLocale = new Locale(split[0], "");
                } else if (split.length == 2) {
                    mLocale = new Locale(split[0], split[1]);
                }
            }
        }
        String valueText;
        int value2Text;
        // With no locale the row shows the auto-detect label plus the not_support_site info line;
        // a parsed locale shows its display name and no info line (0).
        if (mLocale != null) {
            valueText = mLocale.getDisplayName();
            value2Text = 0;
        } else {
            valueText = mContext.getString(R.string.auto_detect);
            value2Text = R.string.not_support_site;
        }

        ArrayList<SettingListAdapter.SettingItem> itemList = new ArrayList<>();
        itemList.add(new SettingListAdapter.SettingItem(0, R.string.locale,
                valueText, value2Text, 0));
        // Slider index is round((rate - 0.5) * 10) clamped to 0..25, the inverse of indexToValue.
        // For example, rate 1.0 gives index 5 and rate 3.0 gives index 25.
        int temp = 25;
        int value = Math.round((mSpeechRate - 0.5F) * 10);
        if (value < 0) {
            value = 0;
        } else if (value > temp) {
            value = temp;
        }
        itemList.add(new SettingListAdapter.SettingItem(1, R.string.voice_speed, temp, value, null));

        // Pitch uses the same mapping with top index 15, covering 0.5 to 2.0; pitch 1.2 gives
        // round(7.0) = 7.
        temp = 15;
        value = Math.round((mSpeechPitch - 0.5F) * 10);
        if (value < 0) {
            value = 0;
        } else if (value > temp) {
            value = temp;
        }
        itemList.add(new SettingListAdapter.SettingItem(2, R.string.voice_tone, temp, value, null));

        LinearLayoutManager listLayout = new LinearLayoutManager(mContext);
        mAdapter = new SettingListAdapter(itemList, true, listLayout, new SettingListAdapter.SettingListener() {
            @Override
            public void onClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                // position is the row id: 0 is locale, 1 is speed and 2 is tone. value carries the
                // slider index for rows 1 and 2.
                switch (position) {
                    case 0:
                        // Blocks the menu until the init thread has stored mSpeechList.
                        if (!mSpeechReady) {
                            MainUtil.showToast(mContext, R.string.wait_retry);
                            return;
                        }
                        // A popup is built only when none is showing. Its dismiss listener clears
                        // mPopupMenu so that the next click can open a new one.
                        if (mPopupMenu == null) {
                            if (mPopupMenu != null) {
                                mPopupMenu.dismiss();
                                mPopupMenu = null;
                            }

                            // The popup is anchored to the row's value view, so nothing is shown
                            // without it.
                            if (holder == null || holder.valueView == null) {
                                return;
                            }

                            if (MainApp.isDarkMode) {
                                mPopupMenu = new PopupMenu(
                                        new ContextThemeWrapper(mActivity, R.style.MenuThemeDark), holder.valueView);
                            } else {
                                mPopupMenu = new PopupMenu(mActivity, holder.valueView);
                            }
                            Menu menu = mPopupMenu.getMenu();

                            // Item id 0 is auto-detect, and each engine locale gets its list index
                            // plus one. An entry is checked when its toString() equals mLang.
                            boolean isAuto = TextUtils.isEmpty(mLang);
                            MenuItem actionItem = menu.add(0, 0, 0, R.string.auto_detect);
                            actionItem.setCheckable(true);
                            actionItem.setChecked(isAuto);

                            if (mSpeechList != null && mSpeechList.size() > 0) {
                                int order = 1;
                                for (Locale locale : mSpeechList) {
                                    actionItem = menu.add(0, order, 0, locale.getDisplayName());
                                    actionItem.setCheckable(true);
                                    actionItem.setChecked(!isAuto && mLang.equals(locale.toString()));
                                    order++;
                                }
                            }

                            mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // After dismiss has released the engine, a late menu click is
                                    // ignored.
                                    if (mSpeech == null) {
                                        return true;
                                    }

                                    // Item 0, or an id past the end of the list, leaves locale,
                                    // lang and displayName null, which selects auto-detect.
                                    Locale locale = null;
                                    String lang = null;
                                    String displayName = null;
                                    int itemId = item.getItemId();
                                    if (itemId <= 0) {
                                        mLocale = locale;
                                    } else if (mSpeechList != null && itemId - 1 < mSpeechList.size()) {
                                        locale = mSpeechList.get(itemId - 1);
                                        lang = locale.toString();
                                        displayName = locale.getDisplayName();
                                    }
                                    mLocale = locale;

                                    // Picking the entry that is already selected stops here, with
                                    // no label update and no language change.
                                    if (MainUtil.isEqualString(mLang, lang)) {
                                        return true;
                                    }
                                    mLang = lang;
                                    // Row 0 label and info line are chosen the same way the
                                    // constructor chose them.
                                    if (mAdapter != null) {
                                        int value2Text;
                                        if (!TextUtils.isEmpty(displayName)) {
                                            mAdapter.setValueText(0, displayName);
                                            value2Text = 0;
                                        } else {
                                            mAdapter.setValueResource(0, R.string.auto_detect);
                                            value2Text = R.string.not_support_site;
                                        }
                                        mAdapter.setInfoResource(0, value2Text);
                                    }

                                    // The language is changed on a new thread after stopping
                                    // speech. With auto-detect the engine gets the device default
                                    // Locale.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            stopSpeaking();
                                            try {
                                                if (mLocale != null) {
                                                    mSpeech.setLanguage(mLocale);
                                                } else {
                                                    mSpeech.setLanguage(Locale.getDefault());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                    return true;
                                }
                            });
                            // Clears the field when the popup closes by any path, including a menu
                            // pick.
                            mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    if (mPopupMenu != null) {
                                        mPopupMenu.dismiss();
                                        mPopupMenu = null;
                                    }
                                }
                            });
                            mPopupMenu.show();
                            break;
                        }
                        break;
                    // Each slider move is applied to the engine at once for the sample but saved
                    // only by the apply button; for example, index 10 gives rate 1.5.
                    case 1:
                        if (mSpeech == null) {
                            return;
                        }
                        stopSpeaking();
                        mSpeechRate = indexToValue(value, 25);
                        mSpeech.setSpeechRate(mSpeechRate);
                        break;
                    // Same as the speed row with top index 15; for example, index 15 gives pitch
                    // 2.0.
                    case 2:
                        if (mSpeech == null) {
                            return;
                        }
                        stopSpeaking();
                        mSpeechPitch = indexToValue(value, 15);
                        mSpeech.setPitch(mSpeechPitch);
                        break;
                }
            }
        });
        mListView.setLayoutManager(listLayout);
        mListView.setAdapter(mAdapter);
        // Shows the list divider only while the list is scrolled away from its top.
        setRecyclerView(mListView, new BotListListener() {
            @Override
            public void onScrolledFromTop(boolean scrolledFromTop) {
                if (mListView == null) {
                    return;
                }
                if (scrolledFromTop) {
                    mListView.showDivider();
                } else {
                    mListView.hideDivider();
                }
            }
        });

        // 샘플 보기
        mSampleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any current speech, then speaks the sample with QUEUE_FLUSH so that
                // nothing queued earlier plays after it.
                if (TextUtils.isEmpty(mSampleText) || mSpeech == null) {
                    return;
                }
                try {
                    if (mSpeech.isSpeaking()) {
                        mSpeech.stop();
                    }
                    mSpeech.speak(mSampleText, TextToSpeech.QUEUE_FLUSH, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 설정 적용
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 변화가 있을 경우에만 설정값 설정
                if (!MainUtil.isEqualString(PrefTts.mTtsLang, mLang)
                        || Float.compare(PrefTts.mSpeechRate, mSpeechRate) != 0
                        || Float.compare(PrefTts.mSpeechPitch, mSpeechPitch) != 0) {
                    PrefTts.mTtsLang = mLang;
                    PrefTts.mSpeechRate = mSpeechRate;
                    PrefTts.mSpeechPitch = mSpeechPitch;

                    // New values go into the PrefCore store and requestSave is called to persist
                    // them.
                    PrefCore pref = PrefTts.getPrefCore(mContext, false);
                    pref.putString("mTtsLang", PrefTts.mTtsLang);
                    pref.putFloat(PrefTts.mSpeechRate, "mTtsRate");
                    pref.putFloat(PrefTts.mSpeechPitch, "mTtsPitch");
                    pref.requestSave();
                }
                dismiss();
            }
        });

        // 다이얼로그 생성
        setSampleVisible(MainUtil.isTablet(mContext));
        setContentView(dialogView);
    }

    // 인덱스를 0.5부터 0.1 단위의 값으로 변환
    public static float indexToValue(int index, int maxIndex) {
        // Maps index i to i/10 + 0.5, clamped to 0.5..maxIndex/10 + 0.5. For example, (7, 15)
        // gives 1.2, and (30, 25) is capped at 3.0.
        float maxValue = (float) maxIndex / 10 + 0.5F;
        float value = (float) index / 10 + 0.5F;
        if (value < 0.5F) {
            value = 0.5F;
        } else if (value > maxValue) {
            value = maxValue;
        }
        return value;
    }

    @Override
    public void dismiss() {
        // mContext is nulled at the end, so a second call returns at once.
        if (mContext == null) {
            return;
        }

        // The engine is released first, so speech stops before the views are torn down.
        releaseSpeech();
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
        if (mSampleBack != null) {
            mSampleBack.release();
            mSampleBack = null;
        }
        if (mListView != null) {
            mListView.release();
            mListView = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        mActivity = null;
        mContext = null;
        mSampleFrame = null;
        mSampleView = null;
        mSampleText = null;
        mLang = null;
        mLocale = null;
        super.dismiss();
    }

    /**
     * The sample frame is hidden only when the device is both a tablet and in landscape; otherwise
     * it is visible.
     */
    public void setSampleVisible(boolean isTablet) {
        if (mSampleFrame == null) {
            return;
        }
        if (isTablet) {
            isTablet = MainUtil.isLandscape(mContext);
        }
        int visibility = isTablet ? View.GONE : View.VISIBLE;
        mSampleFrame.setVisibility(visibility);
    }

    /**
     * Also drops the locale list, so the menu offers only auto-detect afterwards. Speech is
     * stopped, the engine is shut down, exceptions are only logged, and mSpeech ends up null.
     */
    public void releaseSpeech() {
        mSpeechList = null;
        if (mSpeech == null) {
            return;
        }
        try {
            if (mSpeech.isSpeaking()) {
                mSpeech.stop();
            }
            mSpeech.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSpeech = null;
    }

    /**
     * A value of exactly 1.0 is not sent, which leaves the engine at its own setting. Other values
     * are clamped to 0.5..3.0 for rate and 0.5..2.0 for pitch, matching the slider ranges, and are
     * written back to the fields.
     */
    public void applyRateAndPitch() {
        if (mSpeech == null) {
            return;
        }
        try {
            if (Float.compare(mSpeechRate, 1.0f) != 0) {
                if (mSpeechRate < 0.5f) {
                    mSpeechRate = 0.5f;
                } else if (mSpeechRate > 3) {
                    mSpeechRate = 3;
                }
                mSpeech.setSpeechRate(mSpeechRate);
            }
            if (Float.compare(mSpeechPitch, 1.0f) != 0) {
                if (mSpeechPitch < 0.5f) {
                    mSpeechPitch = 0.5f;
                } else if (mSpeechPitch > 2) {
                    mSpeechPitch = 2;
                }
                mSpeech.setPitch(mSpeechPitch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops current speech, if any, without releasing the engine; exceptions are only logged.
     */
    public void stopSpeaking() {
        if (mSpeech == null) {
            return;
        }
        try {
            if (mSpeech.isSpeaking()) {
                mSpeech.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null locales sort last, then locales with empty display names. Next come locales whose
     * language equals the default locale's language, then those whose code starts with that
     * language, and finally the rest by display name.
     */
    public static class SortTts implements Comparator {
        public String language;

        /**
         * language stays null when there is no default locale, which reduces compare to a
         * display-name comparison.
         */
        public SortTts() {
            Locale locale = Locale.getDefault();
            if (locale == null) {
                return;
            }
            language = locale.getLanguage();
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            Locale locale1 = (Locale) obj1;
            Locale locale2 = (Locale) obj2;
            if (locale1 == null && locale2 == null) {
                return 0;
            } else if (locale1 == null) {
                return 1;
            } else if (locale2 == null) {
                return -1;
            }


            String value1 = locale1.getDisplayName();
            String value2 = locale2.getDisplayName();
            boolean isNull1 = TextUtils.isEmpty(value1);
            boolean isNull2 = TextUtils.isEmpty(value2);
            if (isNull1 && isNull2) {
                return 0;
            } else if (isNull1) {
                return 1;
            } else if (isNull2) {
                return -1;
            }

            if (TextUtils.isEmpty(this.language)) {
                return value1.compareTo(value2);
            }

            String lang1 = locale1.getLanguage();
            String lang2 = locale2.getLanguage();
            // Example: with default language "ko", a "ko_KR" locale sorts before "en_US" whatever
            // their display names.
            if (this.language.equals(lang1) && !this.language.equals(lang2)) {
                return -1;
            } else if (this.language.equals(lang2) && !this.language.equals(lang1)) {
                return 1;
            }

            String code1 = locale1.toString();
            String code2 = locale2.toString();
            if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)) {
                return value1.compareTo(value2);
            }
            // Second tier, a prefix test on the full locale code, reached only when both or
            // neither language matches exactly.
            if (code1.startsWith(this.language) && !code2.startsWith(this.language)) {
                return -1;
            } else if (code2.startsWith(this.language) && !code1.startsWith(this.language)) {
                return 1;
            }
            return value1.compareTo(value2);
        }
    }
}
