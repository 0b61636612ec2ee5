/*
 * Holds the browser's fixed lookup tables as static fields: menu labels and icons as resource ids,
 * color lists for pickers and gradients, search engine URL prefixes, option lists with the values
 * they store, the app language table, and build-time feature switches. Most tables come in groups
 * that line up index by index: labels with icons, colors with stops, engine names with icons and
 * URLs. In such a group, adding, removing or reordering an entry in one array means doing the same
 * in every partner array. Option tables pair a label list with a value list, and a stored value is
 * often not the same as its menu position. Two Android version flags are worked out once, when the
 * class is first loaded.
 */
package com.mycompany.app.main;

import android.os.Build;

import com.mycompany.app.soulbrowser.R;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static
 * and is read as MainConst.name.
 */
public class MainConst
{
    /**
     * True on API 28 and above. SDK_INT is read once during class initialization, so the flag
     * cannot change while the process runs.
     */
    public static final boolean isPieOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    /**
     * True on API 23 and below. A device on API 24 to 27 gets false here and false in
     * isPieOrNewer, so any code that branches on both flags needs a path for that middle range.
     */
    public static final boolean isMarshmallowOrOlder = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;

    /**
     * 링크 리스트 메뉴 : 인덱스 + 라벨
     */
    public static final int[] listMenuIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * Eleven labels, one for each of listMenuIndexes 0 to 10. Entry i of the index array goes with
     * entry i here, so the two arrays must keep the same length.
     */
    public static final int[] listMenuLabels = {R.string.list_menu, R.string.preview,
            R.string.open_url, R.string.new_url, R.string.back_url, R.string.secret_tab,
            R.string.copy_url, R.string.share_url, R.string.block_link, R.string.copy_text,
            R.string.open_with};

    /**
     * 이미지 리스트 메뉴 : 인덱스 + 라벨
     */
    public static final int[] tabMenuIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * Twelve labels, the same count as tabMenuIndexes (0 to 11), so those indexes line up one for
     * one with these image menu labels. The first entry reuses list_menu, as listMenuLabels does.
     */
    public static final int[] imageMenuLabels = {R.string.list_menu,
            R.string.preview_image, R.string.view_image, R.string.tab_image, R.string.down_image,
            R.string.share_image, R.string.block_a_image, R.string.search_image, R.string.copy_img_url,
            R.string.share_img_url, R.string.set_wallpaper, R.string.downall_image};

    /**
     * 그라데이션 색상 + 위치
     */
    public static final int[] colorPalette = {0xFFFFFFFF, 0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00,
            0xFF00FF00, 0xFF0000FF, 0xFF00007F, 0xFF000000};
    /**
     * Eight stops for the eight colorPalette colors, in steps of about 1/7 (0.1429). For example,
     * 2 × 0.1429 = 0.2858. Seven steps would give 1.0003, so the last stop is set to exactly
     * 1.0000 and the gradient ends on the last color.
     */
    public static final float[] colorPaletteStops = {0.0000f, 0.1429f, 0.2858f, 0.4287f,
            0.5716f, 0.7145f, 0.8574f, 1.0000f};
    /** Main : 컬러 팔레트 (색상선택). */
    public static final int[] pickerColors = {0xFFFF0000, 0xFFFB8C00, 0xFF8E24AA, 0xFFC0CA33,
            0xFF7CB342, 0xFFA6A9EA, 0xFF3949AB, 0xFF000000};
    /**
     * Same eight-entry length as pickerColors. It keeps the first three colors, inserts pure
     * yellow at position 3, shifts the next four colors down by one, and drops black from the end.
     */
    public static final int[] pickerColorsAlt = {0xFFFF0000, 0xFFFB8C00, 0xFF8E24AA, 0xFFFFFF00,
            0xFFC0CA33, 0xFF7CB342, 0xFFA6A9EA, 0xFF3949AB};
    /* 60 컬러 : 계열별 색상 + 블랙 */
    public static final int[] colorGrid = {0xFFE53935, 0xFFD32F2F, 0xFFC62828, 0xFFB71C1C, 0xFFD81B60,
            0xFFC2185B, 0xFFAD1457, 0xFF880E4F, 0xFF8E24AA, 0xFF7B1FA2, 0xFF6A1B9A, 0xFF4A148C, 0xFF5E35B1,
            0xFF512DA8, 0xFF4527A0, 0xFF311B92, 0xFF3949AB, 0xFF303F9F, 0xFF283593, 0xFF1A237E, 0xFF1E88E5,
            0xFF1976D2, 0xFF1565C0, 0xFF0D47A1, 0xFF039BE5, 0xFF0288D1, 0xFF0277BD, 0xFF01579B, 0xFF00ACC1,
            0xFF0097A7, 0xFF00838F, 0xFF006064, 0xFF00897B, 0xFF00796B, 0xFF00695C, 0xFF004D40, 0xFF43A047,
            0xFF388E3C, 0xFF2E7D32, 0xFF1B5E20, 0xFF7CB342, 0xFF689F38, 0xFF558B2F, 0xFF33691E, 0xFFC0CA33,
            0xFFAFB42B, 0xFF9E9D24, 0xFF827717, 0xFF6D4C41, 0xFF5D4037, 0xFF4E342E, 0xFF3E2723, 0xFF546E7A,
            0xFF455A64, 0xFF37474F, 0xFF263238, 0xFF616161, 0xFF424242, 0xFF212121, 0xFF000000};
    /* <p>Main : 회색 팔레트</p> */
    public static final int[] grayscaleColors = {0xFFFFFFFF, 0xFFD1D1D1, 0xFF919191, 0xFF515151, 0xFF212121, 0xFF000000};

    /**
     * Six evenly spaced stops (0 to 1 in steps of 0.2), one for each of the six grayscaleColors.
     * They run from white at 0.0 to black at 1.0.
     */
    public static final float[] grayscaleStops = {0.0000f, 0.2000f, 0.4000f, 0.6000f,
            0.8000f, 1.0000f};

    /**
     * Seventy labels, indexed 0 to 69. blackMenuIcons and darkMenuIcons also hold seventy entries
     * in this same order, so index i picks a label and both of its icons. For example, 35 gives
     * refresh together with outline_refresh_black_24 and outline_refresh_dark_24. Add new items at
     * the same index in all three arrays. Index 0 is the not_used label.
     */
    public static final int[] mainMenuLabels = {R.string.not_used,
            R.string.address_bar, R.string.list_menu, R.string.history, R.string.down_list,
            R.string.new_tab, R.string.block_images, R.string.only_image,
            R.string.downall_image, R.string.capture, R.string.photo_editor, R.string.translate,
            R.string.share_url, R.string.add_home_1, R.string.find_word, R.string.down_page,
            R.string.print_page, R.string.desk_mode, R.string.brightness, R.string.text_size,
            R.string.full_screen, R.string.secret_mode, R.string.night_mode, R.string.album, R.string.tv_cast, R.string.app_exit,
            R.string.prev_page, R.string.next_page, R.string.home_page, R.string.bookmark,
            R.string.tab_list, R.string.reader_mode, R.string.page_source,
            R.string.memo_title, R.string.qrcode_title, R.string.refresh, R.string.prev_tab,
            R.string.next_tab, R.string.delete_tab, R.string.delete_all_tab, R.string.clear_data,
            R.string.vpn, R.string.user_agent, R.string.copy_url, R.string.search_url,
            R.string.add_page, R.string.onehand_mode, R.string.text_zoom,
            R.string.cookie, R.string.js_title, R.string.txt_viewer, R.string.address_menu,
            R.string.open_copied_url, R.string.voice_title, R.string.screen_filter,
            R.string.move_top, R.string.move_bot, R.string.scroll_up, R.string.scroll_down,
            R.string.delete_other_tab, R.string.tts_mode, R.string.gesture, R.string.ads_block,
            R.string.add_book, R.string.video_download, R.string.setting, R.string.dark_mode,R.string.open_with,R.string.space_title, R.string.speak_page};

    /**
     * Matches mainMenuLabels entry for entry. Some icons repeat: index 1 (address_bar) and 2
     * (list_menu) both use the menu icon, and index 0 (not_used) and 68 (space_title) both use
     * border_clear. An icon therefore cannot be used to find its menu index.
     */
    public static final int[] blackMenuIcons = {R.drawable.outline_border_clear_black_24,
            R.drawable.outline_menu_black_24, R.drawable.outline_menu_black_24,
            R.drawable.outline_history_black_24, R.drawable.outline_arrow_downward_black_24,
            R.drawable.outline_add_box_black_24,
            R.drawable.outline_image_not_supported_black_24,
            R.drawable.outline_photo_library_black_24, R.drawable.outline_cloud_download_black_24,
            R.drawable.outline_center_focus_weak_black_24, R.drawable.outline_color_lens_black_24,
            R.drawable.outline_translate_black_24, R.drawable.outline_share_black_24, R.drawable.outline_add_to_home_screen_black_24,
            R.drawable.outline_find_in_page_black_24, R.drawable.outline_save_page_black_24,
            R.drawable.outline_print_black_24, R.drawable.outline_desktop_windows_black_24,
            R.drawable.outline_brightness_6_black_24, R.drawable.outline_text_fields_black_24,
            R.drawable.outline_fullscreen_black_24, R.drawable.outline_add_smile_black_24,
            R.drawable.outline_dark_mode_black_24,
            R.drawable.outline_local_library_black_24,
            R.drawable.outline_live_tv_black_24,
            R.drawable.outline_power_settings_new_black_24,
            R.drawable.outline_keyboard_arrow_left_black_24,
            R.drawable.outline_keyboard_arrow_right_black_24,
            R.drawable.outline_home_black_24,
            R.drawable.outline_star_list_black_24,
            R.drawable.outline_check_box_outline_blank_black_24,
            R.drawable.outline_menu_book_black_24,
            R.drawable.outline_description_black_24,
            R.drawable.outline_text_snippet_black_24,
            R.drawable.outline_crop_free_black_24,
            R.drawable.outline_refresh_black_24, R.drawable.outline_prev_tab_black_24,
            R.drawable.outline_next_tab_black_24, R.drawable.outline_delete_box_black_24,
            R.drawable.outline_delete_black_24, R.drawable.outline_delete_sweep_black_24,
            R.drawable.outline_vpn_key_black_24, R.drawable.outline_public_black_24,
            R.drawable.outline_content_copy_black_24,
            R.drawable.outline_search_black_24, R.drawable.outline_playlist_add_black_24,
            R.drawable.outline_one_hand_black_24, R.drawable.outline_zoom_in_black_24,
            R.drawable.outline_copyright_black_24,R.drawable.outline_js_on_black_24,R.drawable.outline_txt_file_black_24,
            R.drawable.outline_article_black_24,
            R.drawable.outline_outbond_black_24,
            R.drawable.outline_keyboard_voice_black_24,
            R.drawable.outline_tonality_black_24,
            R.drawable.outline_vertical_align_top_black_24,
            R.drawable.outline_vertical_align_bottom_black_24,
            R.drawable.outline_keyboard_arrow_up_black_24,
            R.drawable.outline_keyboard_arrow_down_black_24,
            R.drawable.outline_delete_forever_black_24,
            R.drawable.outline_record_voice_over_black_24,
            R.drawable.outline_gesture_black_24,
            R.drawable.outline_verified_user_black_24,
            R.drawable.outline_star_border_black_24,
            R.drawable.baseline_video_down_black_24,
            R.drawable.outline_settings_black_24,
            R.drawable.outline_format_color_fill_black_24,
            R.drawable.outline_launch_black_24,
            R.drawable.outline_border_clear_black_24,
            R.drawable.outline_speaker_notes_black_24};
    /**
     * Dark-theme copy of blackMenuIcons. Each name swaps _black_ for _dark_ and keeps the same
     * position, so a code path can switch between the two arrays with the same index.
     */
    public static final int[] darkMenuIcons = {R.drawable.outline_border_clear_dark_24,
            R.drawable.outline_menu_dark_24, R.drawable.outline_menu_dark_24,
            R.drawable.outline_history_dark_24, R.drawable.outline_arrow_downward_dark_24,
            R.drawable.outline_add_box_dark_24,
            R.drawable.outline_image_not_supported_dark_24,
            R.drawable.outline_photo_library_dark_24, R.drawable.outline_cloud_download_dark_24,
            R.drawable.outline_center_focus_weak_dark_24, R.drawable.outline_color_lens_dark_24,
            R.drawable.outline_translate_dark_24, R.drawable.outline_share_dark_24, R.drawable.outline_add_to_home_screen_dark_24,
            R.drawable.outline_find_in_page_dark_24, R.drawable.outline_save_page_dark_24,
            R.drawable.outline_print_dark_24, R.drawable.outline_desktop_windows_dark_24,
            R.drawable.outline_brightness_6_dark_24, R.drawable.outline_text_fields_dark_24,
            R.drawable.outline_fullscreen_dark_24, R.drawable.outline_add_smile_dark_24,
            R.drawable.outline_dark_mode_dark_24,
            R.drawable.outline_local_library_dark_24,
            R.drawable.outline_live_tv_dark_24,
            R.drawable.outline_power_settings_new_dark_24,
            R.drawable.outline_keyboard_arrow_left_dark_24,
            R.drawable.outline_keyboard_arrow_right_dark_24,
            R.drawable.outline_home_dark_24,
            R.drawable.outline_star_list_dark_24,
            R.drawable.outline_check_box_outline_blank_dark_24,
            R.drawable.outline_menu_book_dark_24,
            R.drawable.outline_description_dark_24,
            R.drawable.outline_text_snippet_dark_24,
            R.drawable.outline_crop_free_dark_24,
            R.drawable.outline_refresh_dark_24, R.drawable.outline_prev_tab_dark_24,
            R.drawable.outline_next_tab_dark_24, R.drawable.outline_delete_box_dark_24,
            R.drawable.outline_delete_dark_24, R.drawable.outline_delete_sweep_dark_24,
            R.drawable.outline_vpn_key_dark_24, R.drawable.outline_public_dark_24,
            R.drawable.outline_content_copy_dark_24,
            R.drawable.outline_search_dark_24, R.drawable.outline_playlist_add_dark_24,
            R.drawable.outline_one_hand_dark_24, R.drawable.outline_zoom_in_dark_24,
            R.drawable.outline_copyright_dark_24,R.drawable.outline_js_on_dark_24,R.drawable.outline_txt_file_dark_24,
            R.drawable.outline_article_dark_24,
            R.drawable.outline_outbond_dark_24,
            R.drawable.outline_keyboard_voice_dark_24,
            R.drawable.outline_tonality_dark_24,
            R.drawable.outline_vertical_align_top_dark_24,
            R.drawable.outline_vertical_align_bottom_dark_24,
            R.drawable.outline_keyboard_arrow_up_dark_24,
            R.drawable.outline_keyboard_arrow_down_dark_24,
            R.drawable.outline_delete_forever_dark_24,
            R.drawable.outline_record_voice_over_dark_24,
            R.drawable.outline_gesture_dark_24,
            R.drawable.outline_verified_user_dark_24,
            R.drawable.outline_star_border_dark_24,
            R.drawable.baseline_video_down_dark_24,
            R.drawable.outline_settings_dark_24,
            R.drawable.outline_format_color_fill_dark_24,
            R.drawable.outline_launch_dark_24,
            R.drawable.outline_border_clear_dark_24,
            R.drawable.outline_speaker_notes_dark_24};

    /**
     * Main : 툴바 아이콘 (black / dark)
     */
    public static final int[] blackToolbarIcons = {R.drawable.outline_content_paste_black_18,
            R.drawable.outline_more_vert_black_24, R.drawable.outline_crop_free_black_24,
            R.drawable.outline_keyboard_voice_black_24};
    /**
     * Four dark-theme toolbar icons that match blackToolbarIcons by position. Only the first (the
     * paste icon) is the 18 size; the rest are 24.
     */
    public static final int[] darkToolbarIcons = {R.drawable.outline_content_paste_dark_18,
            R.drawable.outline_more_vert_dark_24, R.drawable.outline_crop_free_dark_24,
            R.drawable.outline_keyboard_voice_dark_24};
    /**
     * Nine from→to pairs covering 0 to 8. The pairs swap 0 with 4 and 1 with 5, and map 2, 3, 6, 7
     * and 8 to themselves. The mapping is its own inverse: 1 goes to 5, and 5 goes back to 1.
     */
    public static final int[][] iconIndexPairs = {{0, 4}, {1, 5}, {2, 2}, {3, 3}, {4, 0},
            {5, 1}, {6, 6}, {7, 7}, {8, 8}};

    /**
     * Main : 검색 엔진 목록
     */
    public static final int[] searchEngineNames = {R.string.baidu, R.string.bing, R.string.daum,
            R.string.duckduckgo, R.string.google, R.string.naver, R.string.yahoo,
            R.string.yandex, R.string.youtube};
    /**
     * Nine icons in the same order as searchEngineNames (baidu, bing, daum, duckduckgo, google,
     * naver, yahoo, yandex, youtube). Index i of names, icons and searchEngineUrls all refer to
     * one engine.
     */
    public static final int[] searchEngineIcons = {R.drawable.outline_search_baidu,
            R.drawable.outline_search_bing, R.drawable.outline_search_daum,
            R.drawable.outline_search_duckduckgo,
            R.drawable.outline_search_google, R.drawable.outline_search_naver,
            R.drawable.outline_search_yahoo, R.drawable.outline_search_yandex,
            R.drawable.outline_search_youtube};
    public static final String[] searchEngineUrls = {"https://www.baidu.com/s?wd=",
            "https://www.bing.com/search?q=",
            "https://search.daum.net/search?w=tot&DA=YZR&t__nil_searchbox=btn&sug=&sugo=&o=&q=",
            "https://duckduckgo.com/?q=", "https://www.google.com/search?q=",
            "https://search.naver.com/search.naver?where=nexearch&query=",
            "https://search.yahoo.com/search;_ylt=AsNJlW0_HqFaPWRRY225.umbvZx4?p=",
            "https://www.yandex.com/search/?text=", "https://www.youtube.com/results?search_query="};

    /**
     * Main : 사용자 에이전트
     */
    public static final String[] userAgentNames = {"Soul", "Android", "iPhone", "iPad"};

    /**
     * 도메인 키워드 목록
     */
    public static final String[] shareDomains = {"afreecatv", "baidu", "band.us", "bing", "daum",
            "duckduckgo", "facebook", "flipboard", "google", "instagram", "kakao", "line.me",
            "linkedin", "naver", "pinterest", "reddit", "tumblr", "twitch", "twitter",
            "yahoo", "yandex", "youtube", "youtu.be"};

    /**
     * 이미지 필터링 : 건너뛸 파일 이름
     */
    public static final String[] imageSkipNames = {"bg_white", "blank.", "favicon", "loading",
            "logo", "nopicture", "transparen"};

    /**
     * 기본 텍스트 인코딩
     */
    public static final String fileEncoding = System.getProperty("file.encoding");

    //main app 설정값
    public static final int[] SCREEN_OFF_TITLE = {R.string.system_name,
            R.string.screen_hour, R.string.screen_always};
    /**
     * Info text for each SCREEN_OFF_TITLE entry by position. The third entry is 0, which is never
     * a valid Android resource id, so the last option has no info string and readers must check
     * for 0 before resolving it.
     */
    public static final int[] SCREEN_OFF_INFO = {R.string.screen_info_system,
            R.string.screen_info_hour, 0};
    /**
     * Stored setting value for each SCREEN_OFF_TITLE position. Position is not value here: the
     * first label stores 1 and the last stores 0. Look up by index into this array rather than
     * saving the position itself.
     */
    public static final int[] screenModeValues = {1, 3, 0};
    /**
     * Four display choices; showPositionValues gives the value stored for each.
     */
    public static final int[] showPositionLabels = {R.string.not_show,
            R.string.show_left, R.string.show_center, R.string.show_right};
    /**
     * Holds each of 0 to 3 once, with 0 moved to the end. Position and stored value therefore
     * differ, so converting between them must go through this array.
     */
    public static final int[] showPositionValues = {1, 2, 3, 0};
    /**
     * Three zoom choices, each matched to zoomModeValues by position.
     */
    public static final int[] zoomModeLabels = {R.string.size_fit,
            R.string.full_screen, R.string.zoom_size};
    /**
     * Identity mapping: for this option the stored value equals the menu position.
     */
    public static final int[] zoomModeValues = {0, 1, 2};
    /**
     * Three blocking choices; secretBlockValues maps each to what is stored.
     */
    public static final int[] secretBlockLabels = {R.string.always_allow,
            R.string.always_block, R.string.block_in_secret};
    /**
     * Identity mapping, as in zoomModeValues: position 2 (block_in_secret) stores 2.
     */
    public static final int[] secretBlockValues = {0, 1, 2};
    /**
     * Same first two labels as secretBlockLabels; only the third choice differs (block_back).
     */
    public static final int[] backBlockLabels = {R.string.always_allow,
            R.string.always_block, R.string.block_back};
    /**
     * Unlike secretBlockValues, position 0 (always_allow) stores 1 and the third choice
     * (block_back) stores 0. Code that reads both settings cannot share one lookup.
     */
    public static final int[] backBlockValues = {1, 2, 0};
    /**
     * Three use choices, paired by position with secretUseValues.
     */
    public static final int[] secretUseLabels = {R.string.not_used,
            R.string.always_use, R.string.only_use_secret};
    /**
     * Position 0 (not_used) stores 1, position 1 stores 2, and position 2 (only_use_secret) stores
     * 0.
     */
    public static final int[] secretUseValues = {1, 2, 0};
    /**
     * Same first two labels as secretUseLabels, with only_night as the third choice.
     */
    public static final int[] nightUseLabels = {R.string.not_used,
            R.string.always_use, R.string.only_night};


    /**
     * Menu order of lockTypeLabels: position i shows lockTypeLabels[lockTypeValues[i]] and stores
     * that index as PrefSecret.lockType, so "not used" (0) comes last.
     */
    public static final int[] lockTypeValues = {1, 2, 3, 4, 0};
    /**
     * Five labels indexed by stored lock type, 0 to 4. Following lockTypeValues, menu position 0
     * shows lockTypeLabels[1] (lock_pattern) and stores 1, while position 4 shows
     * lockTypeLabels[0] (not_used) and stores 0.
     */
    public static final int[] lockTypeLabels = {R.string.not_used, R.string.lock_pattern,
            R.string.lock_pin, R.string.password, R.string.finger_print};
    /**
     * Two info levels; imageSizeLabels offers the same best/reduce choice for image size.
     */
    public static final int[] imageInfoLabels = {R.string.best_info, R.string.reduce_info};
    /**
     * Three download targets, indexed 0 to 2.
     */
    public static final int[] downloadTypeLabels = {R.string.album, R.string.pdf, R.string.zip};
    /**
     * Values start at 1, so a menu position p maps to value p + 1 and 0 is never stored here.
     */
    public static final int[] pageEffectValues = {1, 2, 3};
    /**
     * Seven type codes that pair by position with downloadFilterLabels: all is 0, page 8, image 4,
     * video 5, audio 6, doc 7, others 40. These are codes, not positions or sort order, so look up
     * by index and never by value.
     */
    public static final int[] downloadFilterValues = {0, 8, 4, 5, 6, 7, 40};
    /**
     * Seven labels that must stay the same length as downloadFilterValues.
     */
    public static final int[] downloadFilterLabels = {R.string.all, R.string.page, R.string.image,
            R.string.video, R.string.audio, R.string.doc, R.string.others};
    /**
     * Uses the same codes that downloadFilterValues gives image, video and audio (4, 5, 6), so a
     * media filter value means the same thing in both tables.
     */
    public static final int[] mediaTypeValues = {4, 5, 6};
    /**
     * Three labels that pair by position with mediaTypeValues.
     */
    public static final int[] mediaTypeLabels = {R.string.image, R.string.video, R.string.audio};

    /**
     * Each row holds four strings: locale, language, country and title. In every row the first
     * field is the second and third joined by an underscore, for example "pt" + "_" + "BR" =
     * "pt_BR". Language alone does not identify a row, since pt and zh each appear twice. The
     * trailing commas inside some rows are allowed by Java and do not add a fifth element. Row 0
     * has all four fields empty.
     */
    public static final String[][] localeTable = { //Locale

            /**
             * locale 정보 (앱 언어): [Locale, Language, Country, Title]
             */
            {"", "", "", ""},
            {"de_DE", "de", "DE", "Deutsch"},
            {"en_US", "en", "US", "English",},
            {"es_ES", "es", "ES", "Español"},
            {"fr_FR", "fr", "FR", "Français"},
            {"in_ID", "in", "ID", "Indonesia"},
            {"it_IT", "it", "IT", "Italiano",},
            {"pl_PL", "pl", "PL", "Polska"},
            {"pt_PT", "pt", "PT", "Português"},
            {"pt_BR", "pt", "BR", "Português (Brasil)"},
            {"ru_RU", "ru", "RU", "Русский"},
            {"ro_RO", "ro", "RO", "România"},
            {"vi_VN", "vi", "VN", "Tiếng Việt"},
            {"tr_TR", "tr", "TR", "Türkiye"},
            {"uk_UA", "uk", "UA", "Українська"},
            {"ar_1", "ar", "1", "عربي"},
            {"hi_IN", "hi", "IN", "हिन्दी"},
            {"th_TH", "th", "TH", "ไทย"},
            {"zh_CN", "zh", "CN", "中文 (简体)"},
            {"zh_TW", "zh", "TW", "中文 (繁體)"},
            {"ja_JP", "ja", "JP", "日本語"},
            {"ko_KR", "ko", "KR", "한국어"},


    };
    /**
     * Sixteen colors; quickFolderIcons and searchIcons also hold sixteen entries, numbered 00 to
     * 15.
     */
    public static final int[] quickFolderColors = {0xFFFF0000, 0xFFFBC02D, 0xFFE040FB, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF0288D1, 0xFF0097A7, 0xFF004D40,
            0xFF2E7D32, 0xFF558B2F, 0xFFC0CA33, 0xFF8D6E63, 0xFF757575, 0xFF607D8B, 0xFF000000};

    /**
     * 폴더 아이콘
     */
    public static final int[] quickFolderIcons = {R.drawable.quick_folder_00_24,
            R.drawable.quick_folder_01_24, R.drawable.quick_folder_02_24,
            R.drawable.quick_folder_03_24, R.drawable.quick_folder_04_24,
            R.drawable.quick_folder_05_24, R.drawable.quick_folder_06_24,
            R.drawable.quick_folder_07_24, R.drawable.quick_folder_08_24,
            R.drawable.quick_folder_09_24, R.drawable.quick_folder_10_24,
            R.drawable.quick_folder_11_24, R.drawable.quick_folder_12_24,
            R.drawable.quick_folder_13_24, R.drawable.quick_folder_14_24,
            R.drawable.quick_folder_15_24};

    /**
     * 돋보기 아이콘
     */
    public static final int[] searchIcons = {R.drawable.outline_search_00_24,
            R.drawable.outline_search_01_24, R.drawable.outline_search_02_24,
            R.drawable.outline_search_03_24, R.drawable.outline_search_04_24,
            R.drawable.outline_search_05_24, R.drawable.outline_search_06_24,
            R.drawable.outline_search_07_24, R.drawable.outline_search_08_24,
            R.drawable.outline_search_09_24, R.drawable.outline_search_10_24,
            R.drawable.outline_search_11_24, R.drawable.outline_search_12_24,
            R.drawable.outline_search_13_24, R.drawable.outline_search_14_24,
            R.drawable.outline_search_15_24};

    /**
     * 보기 모드 / 이미지 크기 옵션
     */
    public static final int[] viewModeLabels = {R.string.page_effect,
            R.string.page_scroll, R.string.list_hori, R.string.list_vert};
    /**
     * Two size choices, matching the best/reduce pair in imageInfoLabels.
     */
    public static final int[] imageSizeLabels = {R.string.best_size, R.string.reduce_image};

    /**
     * Feature switches of the browser screen: the app lock, restart when a change needs it, tab
     * sync, fast exit (no view teardown while the app finishes), the lock steps of onPause and
     * the state checks of onResume.
     */
    public static final boolean LOCK = true;
    /**
     * Each switch is a static final boolean set from a literal, which makes it a compile-time
     * constant. Javac copies the value into the classes that read it, so changing a switch takes
     * effect only after those classes are rebuilt, not at run time.
     */
    public static final boolean IS_RESTART = true;
    /**
     * Same constant rule as the switch above: rebuild after changing it.
     */
    public static final boolean SYNC_ENABLED = true;
    /**
     * Same constant rule: rebuild after changing it.
     */
    public static final boolean FAST_EXIT = true;
    /**
     * Same constant rule: rebuild after changing it.
     */
    public static final boolean lockMode = true;
    /**
     * Same constant rule: rebuild after changing it.
     */
    public static final boolean CHECK_STATE = true;

    /** Action code of a search suggestion row: delete its record. */
    public static final int CODE_DELETE = 1;

    /** Sections of the start page (MainUtil.getInternalUrl) that show a list. */
    public static final String INTERNAL_HISTORY = "history";
    /**
     * Each section name is a distinct lowercase word. Keep them distinct so that each name selects
     * exactly one list.
     */
    public static final String INTERNAL_BOOKMARK = "bookmark";
    /**
     * Same rule as INTERNAL_HISTORY and INTERNAL_BOOKMARK: this value must differ from both.
     */
    public static final String INTERNAL_WEBBOOK = "webbook";

    /** File name charset of zip archives the app writes (zip4j's name for UTF-8). */
    public static final String ZIP_CHARSET = "UTF8";
}
