/*
 * Drives a RecyclerView list of setting rows. Each SettingItem carries an integer type;
 * getItemViewType returns it, onCreateViewHolder inflates the matching row layout, and ViewHolder
 * looks up only the child views that type uses. onBindViewHolder fills every non-null child view
 * from the item, applies light or dark colours from MainApp.isDarkMode, and sets click, switch,
 * check and seek listeners. Those listeners get their row from the holder stored as each view's
 * tag plus its current adapter position, change the item in place, and report to the one
 * SettingListener. The set* methods find a row by item id and, if the LinearLayoutManager still
 * has its view, update that view directly without a rebind.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonSignIn;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyButtonView;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyRoundItem;
import com.mycompany.app.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {
    /**
     * When true, rows with a non-empty suffix show their title and info through
     * MainUtil.getHighlightText and use the muted text colours; it is read on every bind, so
     * changing it only affects rows bound afterwards.
     */
    public boolean highlight;
    /**
     * The list is used by reference and changed in place: click and seek handlers write checked,
     * changed and progress straight into these objects. When it is null, getItemCount is 0 and
     * every lookup gives null or NO_POSITION.
     */
    public List<SettingItem> items;
    /**
     * When true, every row except the last position draws its divider line; when false, every row
     * draws it except subtitle types 19 and 20, which never do.
     */
    public boolean hideLastLine;
    /**
     * Only getHolderAt uses it, to find the on-screen view for a position so the set* methods can
     * update a visible row directly.
     */
    public LinearLayoutManager layoutManager;
    public SettingListener listener;

    /**
     * One callback for every interaction, and the arguments change meaning by source. Row, switch,
     * check and sign-in clicks pass the item id and its checked state. Type 22 rows pass iconRes
     * as id and the item id as value. Seek events pass the progress as value with checked false.
     * Home and clean buttons pass a null holder. Download and license buttons pass id - 1.
     */
    public interface SettingListener {
        void onClick(ViewHolder viewHolder, int id, boolean checked, int value);
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up here after the next notify or rebind.
     */
    public SettingListAdapter(ArrayList<SettingItem> items, boolean hideLastLine, LinearLayoutManager manager, SettingListener listener) {
        this.items = items;
        this.hideLastLine = hideLastLine;
        layoutManager = manager;
        this.listener = listener;
    }

    /**
     * Holds only the child views its row type needs, and every other field stays null.
     * onBindViewHolder relies on those nulls to decide which sections to fill, so a field set here
     * must exist in the inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MyRoundItem root;
        public TextView titleView;
        public TextView valueView;
        public TextView infoView;
        public View anchorView;
        public MySwitchView switchView;
        public MyButtonCheck checkView;
        public MyButtonCheck selectView;
        public MyButtonImage homeView;
        public ImageView iconView;
        public SeekBar seekView;
        public MyButtonImage minusView;
        public MyButtonImage plusView;
        public MyRoundImage imageView;
        public MyButtonView colorView;
        public MyButtonText downView;
        public MyButtonText licenseView;
        public MyButtonImage cleanView;
        public MyButtonSignIn signView;

        /**
         * type is the view type from onCreateViewHolder and must match the layout inflated for it,
         * or findViewById returns null and that section of the bind is skipped.
         */
        public ViewHolder(View v, int type) {
            super(v);
            // Every row layout's root must be a MyRoundItem, or this cast throws
            // ClassCastException when the holder is created.
            root = (MyRoundItem) v;
            // Type 1 is the tall blank row and gets its height from MainApp.blankHeight. Type 2
            // keeps the height from the blank layout, and both types skip the rest of the bind.
            if (type == 1) {
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                if (lp != null) {
                    lp.height = MainApp.blankHeight;
                }
            } else if (type == 2) {
                // blank row without child views
            } else if (type == 3) {
                titleView = v.findViewById(R.id.title_view);
                valueView = v.findViewById(R.id.value_view);
            } else if (type == 4) {
                infoView = v.findViewById(R.id.info_view);
            } else if (type == 5) {
                titleView = v.findViewById(R.id.title_view);
                iconView = v.findViewById(R.id.icon_view);
            } else if (type == 6) {
                titleView = v.findViewById(R.id.title_view);
                infoView = v.findViewById(R.id.info_view);
                switchView = v.findViewById(R.id.switch_view);
            } else if (type == 7) {
                titleView = v.findViewById(R.id.title_view);
                infoView = v.findViewById(R.id.info_view);
                checkView = v.findViewById(R.id.check_view);
            } else if (type == 8) {
                titleView = v.findViewById(R.id.title_view);
                infoView = v.findViewById(R.id.info_view);
                checkView = v.findViewById(R.id.check_view);
                homeView = v.findViewById(R.id.home_view);
            } else if (type == 9) {
                titleView = v.findViewById(R.id.title_view);
                selectView = v.findViewById(R.id.select_view);
            } else if (type == 10) {
                titleView = v.findViewById(R.id.title_view);
                valueView = v.findViewById(R.id.value_view);
                seekView = v.findViewById(R.id.seek_view);
                minusView = v.findViewById(R.id.minus_view);
                plusView = v.findViewById(R.id.plus_view);
            } else if (type == 11) {
                titleView = v.findViewById(R.id.title_view);
                downView = v.findViewById(R.id.down_view);
                licenseView = v.findViewById(R.id.license_view);
            } else if (type == 12) {
                imageView = v.findViewById(R.id.image_view);
            } else if (type == 13) {
                titleView = v.findViewById(R.id.title_view);
                colorView = v.findViewById(R.id.color_view);
            } else if (type == 14) {
                titleView = v.findViewById(R.id.title_view);
                iconView = v.findViewById(R.id.icon_view);
                valueView = v.findViewById(R.id.value_view);
                infoView = v.findViewById(R.id.info_view);
                anchorView = v.findViewById(R.id.anchor_view);
            } else if (type == 15) {
                titleView = v.findViewById(R.id.title_view);
                valueView = v.findViewById(R.id.value_view);
                infoView = v.findViewById(R.id.info_view);
            } else if (type == 16) {
                titleView = v.findViewById(R.id.title_view);
                cleanView = v.findViewById(R.id.clean_view);
            } else if (type == 18) {
                titleView = v.findViewById(R.id.title_view);
                valueView = v.findViewById(R.id.value_view);
                infoView = v.findViewById(R.id.info_view);
                anchorView = v.findViewById(R.id.anchor_view);
            } else if (type == 19 || type == 20) {
                titleView = v.findViewById(R.id.title_view);
                iconView = v.findViewById(R.id.icon_view);
            } else if (type == 21) {
                signView = v.findViewById(R.id.sign_view);
            } else if (type == 22) {
                titleView = v.findViewById(R.id.title_view);
                infoView = v.findViewById(R.id.info_view);
            } else {
                titleView = v.findViewById(R.id.title_view);
                valueView = v.findViewById(R.id.value_view);
                infoView = v.findViewById(R.id.info_view);
                anchorView = v.findViewById(R.id.anchor_view);
            }
        }
    }

    /**
     * Mutable model for one row. Each constructor overload fixes the type and fills a few fields.
     * Int fields left at 0 mean "no resource" and null strings mean "hide" when bound. A non-zero
     * resource id wins over the matching text for title, value and info.
     */
    public static class SettingItem {
        /**
         * View type returned by getItemViewType; it selects both the layout and the listener
         * wiring during bind.
         */
        public int type;
        /**
         * Key searched by indexOfItemId and reported to the listener. For type 22 rows it holds
         * the index argument.
         */
        public int id;
        public int titleRes;
        public int valueRes;
        public int infoRes;
        public String titleText;
        public String infoText;
        public String valueText;
        /**
         * Lower-cased title for type 22 rows. The font row stores its font value here instead, and
         * during bind any non-empty value makes the value view use the current font setting's
         * typeface.
         */
        public String titleLower;
        public String infoLower;
        /**
         * For seek rows it is appended to progress + 1 in the value text. For other rows, when
         * highlight is on, it is passed with the title or info to MainUtil.getHighlightText.
         */
        public String suffix;
        /**
         * Icon drawable for icon and subtitle rows. Type 22 rows store the page number here, and
         * their clicks report it as the id.
         */
        public int iconRes;
        public int progress;
        public int maxValue;
        /**
         * Seek rows with this set and no suffix show DialogSetTts.indexToValue(progress, maxValue)
         * instead of the raw progress.
         */
        public boolean formatted;
        public boolean checked;
        /**
         * A linked switch row shows its info text in red while it is unchecked, both on bind and
         * right after each toggle.
         */
        public boolean linked;
        /**
         * Stops switch toggles and swallows root clicks on type 0 and 18 rows; on seek rows it
         * disables the bar and buttons and fades the row to 0.2.
         */
        public boolean disabled;
        /**
         * Fades title, value, info and switch to 0.2 alpha, but only for the types listed in each
         * section of the bind.
         */
        public boolean dimmed;
        /**
         * Used by select rows: set when a selection change should animate on the next bind, and
         * cleared by that bind.
         */
        public boolean changed;
        /**
         * One-shot flag: the next bind starts the root animation and clears it, so scrolling back
         * does not replay it.
         */
        public boolean needsRefresh;
        public int imageRes;
        public int bgColor;
        public int roundStyle;

        /**
         * Type 12 image row. The drawable's aspect ratio sets the row height once the width is
         * known.
         */
        public SettingItem(int id, int imageRes, int roundStyle) {
            type = 12;
            this.id = id;
            this.imageRes = imageRes;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 5 icon row with its title from a string resource.
         */
        public SettingItem(int id, int titleRes, int iconRes, int roundStyle) {
            type = 5;
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 0 value row from resources. It differs from the boolean overload below only in the
         * type of its last argument.
         */
        public SettingItem(int id, int titleRes, int valueRes, int infoRes, int roundStyle) {
            type = 0;
            this.id = id;
            this.titleRes = titleRes;
            this.valueRes = valueRes;
            this.infoRes = infoRes;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 13 colour row. bgColor becomes the normal background of the colour button and
         * MainApp.preColor the pressed one.
         */
        public SettingItem(int id, int titleRes, int bgColor, int roundStyle, com.google.android.gms.internal.ads.a_2 marker) {
            type = 13;
            this.id = id;
            this.titleRes = titleRes;
            this.bgColor = bgColor;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 10 seek row with formatted set, so with no suffix the value text comes from
         * DialogSetTts.indexToValue(progress, maxValue). It always gets round style 0.
         */
        public SettingItem(int id, int titleRes, int maxValue, int progress, Object marker) {
            type = 10;
            this.id = id;
            this.titleRes = titleRes;
            this.maxValue = maxValue;
            this.progress = progress;
            formatted = true;
            disabled = false;
            roundStyle = 0;
        }

        /**
         * Value row that is both disabled and dimmed from one flag: root clicks are ignored and
         * title, value and info fade together.
         */
        public SettingItem(int id, int titleRes, int valueRes, int infoRes, boolean disabled) {
            type = 0;
            this.id = id;
            this.titleRes = titleRes;
            this.valueRes = valueRes;
            this.infoRes = infoRes;
            this.disabled = disabled;
            dimmed = disabled;
            roundStyle = 0;
        }

        /**
         * isSwitch picks type 6 (switch) or type 7 (check button); both toggle checked on a row
         * click.
         */
        public SettingItem(int id, int titleRes, int infoRes, int roundStyle, boolean checked, boolean isSwitch) {
            if (isSwitch) {
                type = 6;
            } else {
                type = 7;
            }
            this.id = id;
            this.titleRes = titleRes;
            this.infoRes = infoRes;
            this.checked = checked;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 15 pay row. Its value text always uses plain text colour rather than the accent,
         * and infoRes is set to 0 so no info shows.
         */
        public SettingItem(int id, int titleRes, int roundStyle, String valueText) {
            type = 15;
            this.id = id;
            this.titleRes = titleRes;
            this.valueText = valueText;
            infoRes = 0;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 0 value row with value from a resource and info as literal text.
         */
        public SettingItem(int id, int titleRes, int valueRes, String infoText, int roundStyle) {
            type = 0;
            this.id = id;
            this.titleRes = titleRes;
            this.valueRes = valueRes;
            this.infoText = infoText;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 6 switch row where disabled and dimmed are set separately, so a row can be locked
         * without fading or the other way round.
         */
        public SettingItem(int id, int titleRes, int infoRes, boolean checked, boolean disabled, boolean dimmed, int roundStyle) {
            type = 6;
            this.id = id;
            this.titleRes = titleRes;
            this.infoRes = infoRes;
            this.checked = checked;
            this.disabled = disabled;
            this.dimmed = dimmed;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 3 title row showing only a title and a value text.
         */
        public SettingItem(int id, int titleRes, String valueText, int roundStyle) {
            type = 3;
            this.id = id;
            this.titleRes = titleRes;
            this.valueText = valueText;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 0 value row whose value is text while its info comes from a resource.
         */
        public SettingItem(int id, int titleRes, String valueText, int infoRes, int roundStyle) {
            type = 0;
            this.id = id;
            this.titleRes = titleRes;
            this.valueText = valueText;
            this.infoRes = infoRes;
            this.roundStyle = roundStyle;
        }

        /**
         * isFilter picks type 20, otherwise 19. A non-zero titleRes is stored instead of
         * titleText. roundStyle stays 0, and these rows draw no divider and no background.
         */
        public SettingItem(int id, int titleRes, String titleText, int iconRes, boolean isFilter) {
            if (isFilter) {
                type = 20;
            } else {
                type = 19;
            }
            this.id = id;
            if (titleRes != 0) {
                this.titleRes = titleRes;
            } else {
                this.titleText = titleText;
            }
            this.iconRes = iconRes;
        }

        /**
         * Type 22 row: index becomes id and page becomes iconRes. On click the listener gets the
         * page as id and the index as value. suffix feeds the highlight.
         */
        public SettingItem(int page, int index, String content, String keyword, String suffix, int roundStyle) {
            type = 22;
            id = index;
            iconRes = page;
            titleText = content;
            infoText = keyword;
            this.suffix = suffix;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 8 row with title and info as text, a check button and a home button that reports
         * the id with a null holder.
         */
        public SettingItem(int id, int roundStyle, String titleText, String infoText, boolean checked) {
            type = 8;
            this.id = id;
            this.titleText = titleText;
            this.infoText = infoText;
            this.checked = checked;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 18 value row with value and info as text; like type 0 it ignores root clicks while
         * disabled.
         */
        public SettingItem(int id, int titleRes, String valueText, String infoText, boolean disabled, boolean dimmed, int roundStyle) {
            type = 18;
            this.id = id;
            this.titleRes = titleRes;
            this.valueText = valueText;
            this.infoText = infoText;
            this.disabled = disabled;
            this.dimmed = dimmed;
            this.roundStyle = roundStyle;
        }

        /**
         * JavaScript switch with linked set, so its info turns red whenever it is switched off.
         */
        public SettingItem(int id, int roundStyle, String infoText, boolean checked) {
            type = 6;
            this.id = id;
            titleRes = R.string.java_script;
            this.infoText = infoText;
            this.checked = checked;
            linked = true;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 4 info-only row; useRes picks whether infoRes or infoText is stored, and the other
         * stays unset.
         */
        public SettingItem(int id, int infoRes, String infoText, boolean useRes, int roundStyle) {
            type = 4;
            this.id = id;
            if (useRes) {
                this.infoRes = infoRes;
            } else {
                this.infoText = infoText;
            }
            this.roundStyle = roundStyle;
        }

        /**
         * Type 6 switch with title from a resource and info as text.
         */
        public SettingItem(int id, int titleRes, String infoText, boolean checked, int roundStyle, int extra) {
            type = 6;
            this.id = id;
            this.titleRes = titleRes;
            this.infoText = infoText;
            this.checked = checked;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 11 license row. The root gets no click listener, and its two buttons report id - 1
         * with checked true or false.
         */
        public SettingItem(int id, String titleText, int roundStyle) {
            type = 11;
            this.id = id;
            this.titleText = titleText;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 5 icon row with a literal title.
         */
        public SettingItem(int id, String titleText, int iconRes, int roundStyle) {
            type = 5;
            this.id = id;
            this.titleText = titleText;
            this.iconRes = iconRes;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 0 value row with a literal title and resource value and info.
         */
        public SettingItem(int id, String titleText, int valueRes, int infoRes, int roundStyle) {
            type = 0;
            this.id = id;
            this.titleText = titleText;
            this.valueRes = valueRes;
            this.infoRes = infoRes;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 14 row with title text, icon and value resource, built with the title, icon, value,
         * info and anchor views.
         */
        public SettingItem(int id, String titleText, int iconRes, int valueRes, int roundStyle, int extra) {
            type = 14;
            this.id = id;
            this.titleText = titleText;
            this.iconRes = iconRes;
            this.valueRes = valueRes;
            this.roundStyle = roundStyle;
        }

        /**
         * Type 0 row with no value shown and round style 1.
         */
        public SettingItem(int id, String titleText, String infoText) {
            type = 0;
            this.id = id;
            this.titleText = titleText;
            valueText = null;
            this.infoText = infoText;
            roundStyle = 1;
        }

        /**
         * Locale row: type 18 with title R.string.locale, no info and round style 2.
         */
        public SettingItem(int id, String valueText, boolean disabled, boolean dimmed) {
            type = 18;
            this.id = id;
            titleRes = R.string.locale;
            this.valueText = valueText;
            infoRes = 0;
            this.disabled = disabled;
            this.dimmed = dimmed;
            roundStyle = 2;
        }

        /**
         * Margin seek row: id 3 and max 50, with no suffix and formatted false, so the value text
         * is the raw progress, for example "25".
         */
        public SettingItem(int thinState, boolean disabled) {
            type = 10;
            id = 3;
            titleRes = R.string.margin;
            maxValue = 50;
            progress = thinState;
            this.disabled = disabled;
            roundStyle = 0;
        }

        /**
         * tall picks blank type 1 (height from MainApp.blankHeight) or type 2 (layout height).
         */
        public SettingItem(int id, boolean tall, int extra) {
            if (tall) {
                type = 1;
            } else {
                type = 2;
            }
            this.id = id;
            roundStyle = 0;
        }

        /**
         * Update-time seek row: id 1 and max 99 with a suffix, so the shown value is progress + 1.
         * For example, progress 0 shows "1" followed by the suffix and progress 99 shows "100"
         * followed by it.
         */
        public SettingItem(int updateTime, boolean disabled, String suffix) {
            type = 10;
            id = 1;
            titleRes = R.string.update_time;
            maxValue = 99;
            progress = updateTime;
            this.disabled = disabled;
            this.suffix = suffix;
            roundStyle = 0;
        }

        /**
         * Type 22 row built from resources: a zero titleId leaves the title null, and a zero
         * infoId falls back to keyword. Lower-case copies use Locale.US so the result does not
         * depend on the device locale. roundStyle stays 0.
         */
        public SettingItem(
                Context context, int page, int index, int titleId, int infoId, String keyword) {
            type = 22;
            id = index;
            iconRes = page;
            if (titleId != 0) {
                titleText = context.getString(titleId);
            }
            if (infoId != 0) {
                infoText = context.getString(infoId);
            } else {
                this.infoText = keyword;
            }
            if (!TextUtils.isEmpty(titleText)) {
                titleLower = titleText.toLowerCase(Locale.US);
            }
            if (!TextUtils.isEmpty(infoText)) {
                infoLower = infoText.toLowerCase(Locale.US);
            }
        }

        /**
         * Type 22 row with a literal title and an optional info resource; a zero infoId leaves
         * info and its lower-case copy null.
         */
        public SettingItem(Context context, int page, int index, String content, int infoId) {
            type = 22;
            id = index;
            iconRes = page;
            titleText = content;
            if (infoId != 0) {
                infoText = context.getString(infoId);
            } else {
                infoText = null;
            }
            if (!TextUtils.isEmpty(titleText)) {
                titleLower = titleText.toLowerCase(Locale.US);
            }
            if (!TextUtils.isEmpty(infoText)) {
                infoLower = infoText.toLowerCase(Locale.US);
            }
        }

        /**
         * Type 16 clean row with id 3; its button reports id 3 with a null holder.
         */
        public SettingItem(String titleText) {
            type = 16;
            id = 3;
            this.titleText = titleText;
            roundStyle = 2;
        }

        /**
         * Font row, id 6. fontValue goes into titleLower only to mark it non-empty. The bind then
         * takes the typeface from MainUtil.getFontSetting, not from this value.
         */
        public SettingItem(String valueText, String fontValue) {
            type = 0;
            id = 6;
            titleRes = R.string.font;
            this.valueText = valueText;
            infoRes = R.string.font_info_1;
            titleLower = fontValue;
            roundStyle = 0;
        }

        /**
         * Row with id 8 and literal texts; disabled also dims it, and root clicks are ignored
         * while disabled.
         */
        public SettingItem(String titleText, String valueText, String infoText, boolean disabled) {
            type = 0;
            id = 8;
            this.titleText = titleText;
            this.valueText = valueText;
            this.infoText = infoText;
            this.disabled = disabled;
            dimmed = disabled;
            roundStyle = 2;
        }

        /**
         * Switch row with id 2 and separate disabled and dimmed flags.
         */
        public SettingItem(String titleText, String infoText, boolean checked, boolean disabled, boolean dimmed) {
            type = 6;
            id = 2;
            this.titleText = titleText;
            this.infoText = infoText;
            this.checked = checked;
            this.disabled = disabled;
            this.dimmed = dimmed;
            roundStyle = 0;
        }

        /**
         * Switch row with id 12, no info text and round style 1.
         */
        public SettingItem(String titleText, boolean checked) {
            type = 6;
            id = 12;
            this.titleText = titleText;
            infoText = null;
            this.checked = checked;
            roundStyle = 1;
        }

        /**
         * Secret-data switch row with id 1; while disabled, taps do not flip it but still reach
         * the listener.
         */
        public SettingItem(String infoText, boolean checked, boolean disabled) {
            type = 6;
            id = 1;
            this.titleRes = R.string.secret_data;
            this.infoText = infoText;
            this.checked = checked;
            this.disabled = disabled;
            roundStyle = 1;
        }

        /**
         * Type 21 sign-in row with id 6. The bind reports checked as given and never toggles it.
         */
        public SettingItem(boolean signInChecked) {
            type = 21;
            id = 6;
            checked = signInChecked;
        }
    }

    /**
     * Gets the holder back from a view's tag, which the bind sets on the root and on each
     * interactive child. A view with another tag, such as the image view holding its Float ratio,
     * gives null.
     */
    public static ViewHolder holderFromView(View v) {
        if (v == null) {
            return null;
        }
        Object tag = v.getTag();
        if (tag == null) {
            return null;
        }
        if (!(tag instanceof ViewHolder)) {
            return null;
        }
        return (ViewHolder) tag;
    }

    /**
     * Replaces the list reference and rebinds every row; the list is not copied.
     */
    public void setItems(List<SettingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Finds the row by the new item's id and swaps it in at that position, so only that row
     * rebinds. An unknown id gives NO_POSITION, getItemAt turns it into null, and nothing happens.
     */
    public void replaceItem(SettingItem item) {
        int pos = indexOfItemId(item.id);
        SettingItem prev = getItemAt(pos);
        if (prev == null || prev.id != item.id) {
            return;
        }
        items.set(pos, item);
        notifyItemChanged(pos);
    }

    /**
     * Clears valueText so a valueRes of 0 hides the value instead of falling back to old text.
     * Only a visible row is updated; off-screen rows pick up the change at their next bind, since
     * no notify is sent.
     */
    public void setValueResource(int id, int valueRes) {
        int pos = indexOfItemId(id);
        SettingItem item = getItemAt(pos);
        if (item == null || item.id != id) {
            return;
        }
        item.valueText = null;
        item.valueRes = valueRes;
        ViewHolder holder = getHolderAt(pos);
        if (holder == null || holder.valueView == null) {
            return;
        }
        if (item.valueRes != 0) {
            holder.valueView.setText(item.valueRes);
            holder.valueView.setVisibility(View.VISIBLE);
        } else {
            holder.valueView.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as setValueResource for the info line. Clearing infoText lets infoRes 0 hide the
     * line.
     */
    public void setInfoResource(int id, int infoRes) {
        int pos = indexOfItemId(id);
        SettingItem item = getItemAt(pos);
        if (item == null || item.id != id) {
            return;
        }
        item.infoText = null;
        item.infoRes = infoRes;
        ViewHolder holder = getHolderAt(pos);
        if (holder == null || holder.infoView == null) {
            return;
        }
        if (item.infoRes != 0) {
            holder.infoView.setText(item.infoRes);
            holder.infoView.setVisibility(View.VISIBLE);
        } else {
            holder.infoView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets valueRes to 0 because bind reads valueRes before valueText; without that an old
     * resource would hide the new text. Null or empty text hides the value view.
     */
    public void setValueText(int id, String text) {
        int index = indexOfItemId(id);
        SettingItem item = getItemAt(index);
        if (item == null || item.id != id) return;

        item.valueText = text;
        item.valueRes = 0;

        ViewHolder viewHolder = getHolderAt(index);
        if (viewHolder != null) {
            if (viewHolder.valueView != null) {
                if (!TextUtils.isEmpty(item.valueText)) {
                    viewHolder.valueView.setText(item.valueText);
                    viewHolder.valueView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.valueView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Changes only the flags and sends no notify, so rows already on screen keep their look and
     * controls until they are bound again.
     */
    public void setAllDisabled(boolean disabled) {
        if (items == null || items.isEmpty()) return;

        for (SettingItem item : items) {
            if (item == null) return;
            item.disabled = disabled;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;

        return items.size();
    }

    /**
     * Returns the SettingItem id, or NO_ID outside the list.
     */
    @Override
    public long getItemId(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return RecyclerView.NO_ID;
        }
        return items.get(position).id;
    }

    /**
     * Out-of-range positions give 0, which creates a value row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return 0;
        }
        return items.get(position).type;
    }

    /**
     * Blank types 1 and 2 share one layout, and types 18, 22 and any unknown type share the value
     * layout. The ViewHolder constructor then picks different child views by type.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (viewType == 1 || viewType == 2) { // blank
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_blank, parent, false);
        } else if (viewType == 3) { // title
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_title, parent, false);
        } else if (viewType == 4) { // info
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_info, parent, false);
        } else if (viewType == 5) { // icon
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_icon, parent, false);
        } else if (viewType == 6) { // item switch
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_switch, parent, false);
        } else if (viewType == 7) { // item check button
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_check, parent, false);
        } else if (viewType == 8) { // item filter button
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_filter, parent, false);
        } else if (viewType == 9) { // item select button
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_select, parent, false);
        } else if (viewType == 10) { // value & seek
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_seek, parent, false);
        } else if (viewType == 11) { // license
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_license, parent, false);
        } else if (viewType == 12) { // image
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_image, parent, false);
        } else if (viewType == 13) { // color
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_color, parent, false);
        } else if (viewType == 14) { // combi
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_combi, parent, false);
        } else if (viewType == 15) { // pay
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_pay, parent, false);
        } else if (viewType == 16) { // clean
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_clean, parent, false);
        } else if (viewType == 17) { // thin
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_thin, parent, false);
        } else if (viewType == 18) { // value & info
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_value, parent, false);
        } else if (viewType == 19) { // sub title
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_subtitle, parent, false);
        } else if (viewType == 20) { // sub filter
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_subfilter, parent, false);
        } else if (viewType == 21) { // sign in
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_signin, parent, false);
        } else if (viewType == 22) { // value & info
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_value, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.setting_item_value, parent, false);
        }
        return new ViewHolder(v, viewType);
    }

    /**
     * Works in fixed order: tag the root, handle blank and sign-in rows, set divider, rounding and
     * root click, fill each child view that exists, set text colours and theme, then run the
     * one-shot animation. RecyclerView reuses holders across items of the same type, so each
     * section resets what it may have set before, such as alpha, visibility, typeface and
     * listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder.root == null) {
            return;
        }

        SettingItem item = getItemAt(position);
        if (item == null) {
            return;
        }
        // The tag is set before any listener so that holderFromView on the root can find this
        // holder when it is clicked.
        holder.root.setTag(holder);

        int type = item.type;
        switch (type) {
            // Blank rows skip everything else, including divider, background and theme colours.
            case 1: // blank
            case 2: // blank
                return;

            // The sign-in row is drawn flat: no divider, no rounding, no root click and no
            // background. Only the sign button reports, passing the item's checked value
            // unchanged.
            case 21: // sign in
                if (holder.root != null) {
                    holder.root.setDrawLine(false);
                    holder.root.setRound(0);
                    holder.root.setOnClickListener(null);
                    holder.root.setBackground(null);
                }
                if (holder.signView != null) {
                    holder.signView.setSignIn(item.checked);
                    holder.signView.setTag(holder);
                    holder.signView.setOnClickListener(v -> {
                        ViewHolder viewHolder = holderFromView(v);
                        if (viewHolder == null) return;
                        // The adapter position is read when the click happens, not taken from the
                        // bind, so a click after inserts or moves reaches the current item.
                        // NO_POSITION becomes a null item and the click is ignored.
                        SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                        if (targetItem == null) return;
                        if (listener != null) {
                            listener.onClick(viewHolder, targetItem.id, targetItem.checked, 0);
                        }
                    });
                }
                return;

            default:
                break;
        }

        if (holder.root != null) {
            // With five items and hideLastLine set, positions 0 to 3 draw the line and position 4
            // does not.
            if (type != 19 && type != 20) {
                if (hideLastLine) {
                    holder.root.setDrawLine(
                            position != items.size() - 1);
                } else {
                    holder.root.setDrawLine(true);
                }
            } else {
                holder.root.setDrawLine(false);
            }
            holder.root.setRound(item.roundStyle);
            // Seek rows get no root click, and the whole row fades to 0.2 while disabled. License
            // rows also get no root click, because their buttons handle it.
            if (type == 10) {
                holder.root.setAlpha(item.disabled ? 0.2f : 1.0f);
            } else if (type != 11) {
                holder.root.setOnClickListener(v -> {
                    ViewHolder viewHolder = holderFromView(v);
                    if (viewHolder == null) return;
                    SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                    if (targetItem == null) return;
                    if (viewHolder.root == null) return;

                    // Disabled type 0 and 18 rows end here without calling the listener. Disabled
                    // switch rows continue and report their unchanged checked value.
                    if ((targetItem.type == 0 || targetItem.type == 18)
                            && targetItem.disabled) {
                        return;
                    }
                    // The views the holder has decide the behaviour: a switch (type 6), a check
                    // button (types 7 and 8) or a select button (type 9). Other rows only report
                    // the click.
                    if (viewHolder.switchView != null) {
                        if (!targetItem.disabled) {
                            targetItem.checked = !targetItem.checked;
                            viewHolder.switchView.setChecked(targetItem.checked, true);
                            if (viewHolder.infoView != null) {
                                if (targetItem.linked && !targetItem.checked) {
                                    viewHolder.infoView.setTextColor(0xFFF44336);
                                } else {
                                    viewHolder.infoView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1 : 0xFF616161);
                                }
                            }
                        }
                    } else if (viewHolder.checkView != null) {
                        targetItem.checked = !targetItem.checked;
                        viewHolder.checkView.setChecked(targetItem.checked, true);
                    } else if (viewHolder.selectView != null) {
                        // Select rows act as a single choice. Tapping the selected row does
                        // nothing and does not call the listener. Otherwise every checked item in
                        // the list is cleared and marked changed, and this one is checked.
                        if (targetItem.checked) {
                            return;
                        }
                        boolean changed = false;
                        for (SettingItem tmp : items) {
                            if (tmp.checked) {
                                tmp.checked = false;
                                tmp.changed = true;
                                changed = true;
                            } else {
                                tmp.changed = false;
                            }
                        }
                        targetItem.checked = true;
                        // If an item was cleared, all rows rebind so the old and new choice both
                        // animate through their changed flags. For example, with A checked and B
                        // tapped, A gets false and changed, B gets true and changed, and the bind
                        // animates both and clears the flags. With nothing cleared, only this
                        // button animates.
                        if (changed) {
                            targetItem.changed = true;
                            notifyDataSetChanged();
                        } else {
                            targetItem.changed = false;
                            viewHolder.selectView.setChecked(true, true);
                        }
                    }
                    // Type 22 rows report iconRes (the page) as id, true as checked and their own
                    // id (the index) as value.
                    if (targetItem.type == 22) {
                        if (listener != null) {
                            listener.onClick(viewHolder, targetItem.iconRes, true, targetItem.id);
                        }
                    } else {
                        if (listener != null) {
                            listener.onClick(viewHolder, targetItem.id, targetItem.checked, 0);
                        }
                    }
                });
            }
        }
        if (holder.titleView != null) {
            // Only types 0, 6 and 18 fade with dimmed. Other types are set back to 1 because the
            // holder may have been faded by an earlier item.
            if (type == 0 || type == 6 || type == 18) {
                holder.titleView.setAlpha(item.dimmed ? 0.2f : 1.0f);
            } else {
                holder.titleView.setAlpha(1.0f);
            }
            if (item.titleRes != 0) {
                holder.titleView.setText(item.titleRes);
                holder.titleView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.titleText)) {
                // With highlight on and a suffix present, the title is set as a spannable built by
                // MainUtil.getHighlightText, in white on dark or red on light.
                if (highlight && !TextUtils.isEmpty(item.suffix)) {
                    int color = MainApp.isDarkMode ? Color.WHITE : 0xFFF44336;
                    holder.titleView.setText(
                            MainUtil.getHighlightText(
                                    color, item.titleText, item.suffix),
                            TextView.BufferType.SPANNABLE);
                } else {
                    holder.titleView.setText(item.titleText);
                }
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        }
        if (holder.iconView != null) {
            if (item.iconRes != 0) {
                holder.iconView.setImageResource(item.iconRes);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
        if (holder.valueView != null) {
            if (type == 0 || type == 18) {
                holder.valueView.setAlpha(item.dimmed ? 0.2f : 1.0f);
            } else {
                holder.valueView.setAlpha(1.0f);
            }
            // A non-empty titleLower applies the typeface from the current font setting. Otherwise
            // the typeface is reset to null, so a reused holder does not keep the font row's
            // typeface.
            if (!TextUtils.isEmpty(item.titleLower)) {
                Context context = holder.valueView.getContext();
                Typeface typeface = MainUtil.getTypeface(
                        context,
                        MainUtil.getFontSetting(context));
                if (typeface != null) {
                    holder.valueView.setTypeface(typeface);
                    holder.valueView.setIncludeFontPadding(false);
                }
            } else {
                holder.valueView.setTypeface(null);
            }
            // Seek rows compute their value text from progress. The addition runs left to right,
            // so progress 9 with suffix "s" becomes 10 and then "10s", not "91s". Visibility is
            // not set here.
            if (item.type == 10) {
                if (!TextUtils.isEmpty(item.suffix)) {
                    holder.valueView.setText(
                            item.progress + 1 + item.suffix);
                } else if (item.formatted) {
                    holder.valueView.setText(
                            "" + DialogSetTts.indexToValue(item.progress, item.maxValue));
                } else {
                    holder.valueView.setText("" + item.progress);
                }
            } else {
                // For other rows, valueRes comes first, then non-empty valueText, and otherwise
                // the value view is hidden.
                if (item.valueRes != 0) {
                    holder.valueView.setText(item.valueRes);
                    holder.valueView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(item.valueText)) {
                    holder.valueView.setText(item.valueText);
                    holder.valueView.setVisibility(View.VISIBLE);
                } else {
                    holder.valueView.setVisibility(View.GONE);
                }
            }
        }
        if (holder.infoView != null) {
            if (type == 0 || type == 6 || type == 18) {
                holder.infoView.setAlpha(item.dimmed ? 0.2f : 1.0f);
            } else {
                holder.infoView.setAlpha(1.0f);
            }
            // Info follows the same order as the title: resource, then highlighted or plain text,
            // and hidden when both are empty.
            if (item.infoRes != 0) {
                holder.infoView.setText(item.infoRes);
                holder.infoView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.infoText)) {
                if (highlight && !TextUtils.isEmpty(item.suffix)) {
                    int color = MainApp.isDarkMode ? Color.WHITE : 0xFFF44336;
                    holder.infoView.setText(
                            MainUtil.getHighlightText(
                                    color, item.infoText, item.suffix),
                            TextView.BufferType.SPANNABLE);
                } else {
                    holder.infoView.setText(item.infoText);
                }
                holder.infoView.setVisibility(View.VISIBLE);
            } else {
                holder.infoView.setVisibility(View.GONE);
            }
        }
        // Binding sets the state without animation; only a tap animates it. The switch needs its
        // own listener because tapping the switch itself does not go through the row click.
        if (holder.switchView != null) {
            if (type == 6) {
                holder.switchView.setAlpha(item.dimmed ? 0.2f : 1.0f);
            } else {
                holder.switchView.setAlpha(1.0f);
            }
            holder.switchView.setTag(holder);
            holder.switchView.setChecked(item.checked, false);
            holder.switchView.setOnClickListener(v -> {
                ViewHolder viewHolder = holderFromView(v);
                if (viewHolder == null) return;
                SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                if (targetItem == null) return;
                if (viewHolder.switchView == null) return;

                // A disabled switch keeps its state but still calls the listener, which gets the
                // unchanged checked value.
                if (!targetItem.disabled) {
                    targetItem.checked = !targetItem.checked;
                    viewHolder.switchView.setChecked(targetItem.checked, true);
                    if (viewHolder.infoView != null) {
                        if (targetItem.linked && !targetItem.checked) {
                            viewHolder.infoView.setTextColor(0xFFF44336);
                        } else {
                            viewHolder.infoView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1 : 0xFF616161);
                        }
                    }
                }
                if (listener != null) {
                    listener.onClick(
                            viewHolder, targetItem.id, targetItem.checked, 0);
                }
            });
        }
        // Check buttons flip on every tap, with no disabled check, and report the new state.
        if (holder.checkView != null) {
            holder.checkView.setTag(holder);
            holder.checkView.setChecked(item.checked, false);
            holder.checkView.setOnClickListener(v -> {
                ViewHolder viewHolder = holderFromView(v);
                if (viewHolder == null) return;
                SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                if (targetItem == null) return;
                if (viewHolder.checkView == null) return;

                targetItem.checked = !targetItem.checked;
                viewHolder.checkView.setChecked(targetItem.checked, true);
                if (listener != null) {
                    listener.onClick(
                            viewHolder, targetItem.id, targetItem.checked, 0);
                }
            });
        }
        // The home button reports the item id with a null holder and checked false, and changes
        // nothing.
        if (holder.homeView != null) {
            holder.homeView.setTag(holder);
            holder.homeView.setOnClickListener(v -> {
                ViewHolder viewHolder = holderFromView(v);
                if (viewHolder == null) return;
                SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                if (targetItem == null) return;
                if (viewHolder.homeView == null) return;

                if (listener != null) {
                    listener.onClick(null, targetItem.id, false, 0);
                }
            });
        }
        // Animates only when a select click set changed, then clears it so later rebinds from
        // scrolling show the state without animation.
        if (holder.selectView != null) {
            holder.selectView.setChecked(item.checked, item.changed);
            item.changed = false;
        }
        // The previous listener is removed before setMax and setProgress. Otherwise restoring this
        // item's values would call the old listener, which would write a clamped progress into the
        // item and report it.
        if (holder.seekView != null) {
            holder.seekView.setTag(holder);
            holder.seekView.setSplitTrack(false);
            holder.seekView.setEnabled(!item.disabled);
            holder.seekView.setOnSeekBarChangeListener(null);
            // Max is set before progress so the value is not clamped by the previous row's max.
            // For example, progress 80 would be cut to 50 if the old max of 50 were still in
            // place.
            holder.seekView.setMax(item.maxValue);
            holder.seekView.setProgress(item.progress);
            holder.seekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ViewHolder viewHolder = holderFromView(seekBar);
                    if (viewHolder == null) return;
                    SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                    if (targetItem == null) return;
                    targetItem.progress = progress;
                    if (viewHolder.valueView == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(targetItem.suffix)) {
                        viewHolder.valueView.setText(
                                progress + 1 + targetItem.suffix);
                    } else if (targetItem.formatted) {
                        viewHolder.valueView.setText(
                                "" + DialogSetTts.indexToValue(progress, targetItem.maxValue));
                    } else {
                        viewHolder.valueView.setText("" + progress);
                    }
                    if (listener != null) {
                        listener.onClick(
                                viewHolder, targetItem.id, false, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    ViewHolder viewHolder = holderFromView(seekBar);
                    if (viewHolder == null) return;
                    SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                    if (targetItem == null) return;
                    if (viewHolder.valueView == null) {
                        return;
                    }
                    int progress = seekBar.getProgress();
                    if (!TextUtils.isEmpty(targetItem.suffix)) {
                        viewHolder.valueView.setText(
                                progress + 1 + targetItem.suffix);
                    } else if (targetItem.formatted) {
                        viewHolder.valueView.setText(
                                "" + DialogSetTts.indexToValue(progress, targetItem.maxValue));
                    } else {
                        viewHolder.valueView.setText("" + progress);
                    }
                    if (listener != null) {
                        listener.onClick(
                                viewHolder, targetItem.id, false, progress);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ViewHolder viewHolder = holderFromView(seekBar);
                    if (viewHolder == null) return;
                    SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                    if (targetItem == null) return;
                    if (viewHolder.valueView == null) {
                        return;
                    }
                    int progress = seekBar.getProgress();
                    if (!TextUtils.isEmpty(targetItem.suffix)) {
                        viewHolder.valueView.setText(
                                progress + 1 + targetItem.suffix);
                    } else if (targetItem.formatted) {
                        viewHolder.valueView.setText(
                                "" + DialogSetTts.indexToValue(progress, targetItem.maxValue));
                    } else {
                        viewHolder.valueView.setText("" + progress);
                    }
                    if (listener != null) {
                        listener.onClick(
                                viewHolder, targetItem.id, false, progress);
                    }
                }
            });
            // Lowers the bar by one, which runs onProgressChanged to update the item, the text and
            // the listener. It stops at 0 and is disabled along with the row.
            if (holder.minusView != null) {
                holder.minusView.setTag(holder);
                holder.minusView.setEnabled(!item.disabled);
                holder.minusView.setOnClickListener(v -> {
                    ViewHolder viewHolder = holderFromView(v);
                    if (viewHolder == null) return;
                    if (viewHolder.seekView == null) return;
                    int progress = viewHolder.seekView.getProgress() - 1;
                    if (progress < 0) {
                        return;
                    }
                    viewHolder.seekView.setProgress(progress);
                });
            }
            // Raises the bar by one through the same path, and stops at the bar's current max.
            if (holder.plusView != null) {
                holder.plusView.setTag(holder);
                holder.plusView.setEnabled(!item.disabled);
                holder.plusView.setOnClickListener(v -> {
                    ViewHolder viewHolder = holderFromView(v);
                    if (viewHolder == null) return;
                    if (viewHolder.seekView == null) return;
                    int progress = viewHolder.seekView.getProgress() + 1;
                    if (progress > viewHolder.seekView.getMax()) {
                        return;
                    }
                    viewHolder.seekView.setProgress(progress);
                });
            }
        }
        // The download button reports id - 1 with checked true, and the license button reports id
        // - 1 with checked false, so one license row with id n stands for n - 1 in both cases.
        if (holder.downView != null) {
            holder.downView.setTag(holder);
            holder.downView.setOnClickListener(v -> {
                ViewHolder viewHolder = holderFromView(v);
                if (viewHolder == null) return;
                SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                if (targetItem == null) return;

                if (listener != null) {
                    listener.onClick(viewHolder, targetItem.id - 1, true, 0);
                }
            });
        }
        if (holder.licenseView != null) {
            holder.licenseView.setTag(holder);
            holder.licenseView.setOnClickListener(v -> {
                ViewHolder viewHolder = holderFromView(v);
                if (viewHolder == null) return;
                SettingItem targetItem = getItemAt(viewHolder.getAdapterPosition());
                if (targetItem == null) return;

                if (listener != null) {
                    listener.onClick(viewHolder, targetItem.id - 1, false, 0);
                }
            });
        }
        // The drawable's height divided by its width is stored as a Float tag; for example, 400 by
        // 200 gives 0.5. When a width of 1080 is laid out, the listener below sets the height to
        // 540.
        if (holder.imageView != null && item.imageRes != 0) {
            Drawable drawable = MainUtil.getDrawable(holder.imageView.getContext(), item.imageRes);
            float ratio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            holder.imageView.setTag(ratio);
            Context context = holder.imageView.getContext();
            Glide.with(context).asDrawable().load(drawable).into(holder.imageView);
            // keep the image height in proportion to the laid-out width
            holder.imageView.setListener((view, width, height) -> {
                float imageRatio = 0;
                Object tag = view.getTag();
                if (tag != null && tag instanceof Float) {
                    imageRatio = (float) tag;
                }
                // With no Float tag the ratio stays 0 and the layout is left alone. The height
                // changes only when it differs, which avoids a refresh on every layout pass.
                if (Float.compare(imageRatio, 0) == 0) {
                    return;
                }
                height = Math.round((float) width * imageRatio);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    if (params.height != height) {
                        params.height = height;
                        ((MyRoundImage) view).refreshView();
                    }
                }
            });
        }
        // The colour button shows the item's colour normally and MainApp.preColor while pressed.
        if (holder.colorView != null) {
            holder.colorView.setBgNorColor(item.bgColor);
            holder.colorView.setBgPreColor(MainApp.preColor);
        }
        // The clean button reports the item id with a null holder and checked false.
        if (holder.cleanView != null) {
            holder.cleanView.setTag(holder);
            holder.cleanView.setOnClickListener(v -> {
                ViewHolder viewHolder = holderFromView(v);
                if (viewHolder == null) return;
                SettingItem targetItem = getItemAt(
                        viewHolder.getAdapterPosition());
                if (targetItem == null) return;
                if (viewHolder.cleanView == null) {
                    return;
                }

                if (listener != null) {
                    listener.onClick(
                            null, targetItem.id, false, 0);
                }
            });
        }

        // With highlight active the title uses a muted colour on dark, while the highlighted part
        // keeps its span colour.
        if (holder.titleView != null) {
            if (highlight && !TextUtils.isEmpty(item.suffix)) {
                holder.titleView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1 : 0xFF000000);
            } else {
                holder.titleView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000);
            }
        }
        // Highlight comes before the linked check, so a highlighted linked row that is off shows
        // muted info instead of red.
        if (holder.infoView != null) {
            if (highlight && !TextUtils.isEmpty(item.suffix)) {
                holder.infoView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1 : 0xFF616161);
            } else if (item.linked && !item.checked) {
                holder.infoView.setTextColor(0xFFF44336);
            } else {
                holder.infoView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1 : 0xFF616161);
            }
        }
        // Background and colours are set again on every bind because the theme can change between
        // binds. Subtitle rows 19 and 20 stay transparent, and updateLineColor follows each
        // background change.
        if (MainApp.isDarkMode) {
            if (holder.root != null) {
                if (type != 19 && type != 20) {
                    holder.root.setBackgroundResource(R.drawable.selector_normal_dark);
                    holder.root.updateLineColor();
                } else {
                    holder.root.setBackground(null);
                }
            }
            if (holder.valueView != null) {
                // Value text uses the accent colour except on seek (10) and pay (15) rows, which
                // use plain text colour.
                if (type != 10 && type != 15) {
                    holder.valueView.setTextColor(0xFF7F91F5);
                } else {
                    holder.valueView.setTextColor(0xFFFAFAFA);
                }
            }
            // Each theme loads the same seek_progress_a and seek_thumb_a drawables again; only the
            // minus and plus icons differ between dark and light.
            if (holder.seekView != null) {
                Context context = holder.seekView.getContext();
                holder.seekView.setProgressDrawable(MainUtil.getDrawable(context, R.drawable.seek_progress_a));
                holder.seekView.setThumb(MainUtil.getDrawable(context, R.drawable.seek_thumb_a));
                holder.minusView.setImageResource(R.drawable.outline_remove_dark_24);
                holder.plusView.setImageResource(R.drawable.outline_add_dark_24);
            }
            if (holder.downView != null) {
                holder.downView.setTextColor(0xFF7F91F5);
            }
            if (holder.licenseView != null) {
                holder.licenseView.setTextColor(0xFF7F91F5);
            }
            if (holder.homeView != null) {
                holder.homeView.setImageResource(R.drawable.outline_launch_dark_24);
            }
            if (holder.cleanView != null) {
                holder.cleanView.setImageResource(R.drawable.outline_verified_user_dark_24);
            }
        } else {
            if (holder.root != null) {
                if (type != 19 && type != 20) {
                    holder.root.setBackgroundResource(R.drawable.selector_normal);
                    holder.root.updateLineColor();
                } else {
                    holder.root.setBackground(null);
                }
            }
            if (holder.valueView != null) {
                if (type != 10 && type != 15) {
                    holder.valueView.setTextColor(0xFF3F51B5);
                } else {
                    holder.valueView.setTextColor(0xFF000000);
                }
            }
            if (holder.seekView != null) {
                Context context = holder.seekView.getContext();
                holder.seekView.setProgressDrawable(MainUtil.getDrawable(context, R.drawable.seek_progress_a));
                holder.seekView.setThumb(MainUtil.getDrawable(context, R.drawable.seek_thumb_a));
                holder.minusView.setImageResource(R.drawable.outline_remove_black_24);
                holder.plusView.setImageResource(R.drawable.outline_add_black_24);
            }
            if (holder.downView != null) {
                holder.downView.setTextColor(0xFF3F51B5);
            }
            if (holder.licenseView != null) {
                holder.licenseView.setTextColor(0xFF3F51B5);
            }
            if (holder.homeView != null) {
                holder.homeView.setImageResource(R.drawable.outline_launch_black_24);
            }
            if (holder.cleanView != null) {
                holder.cleanView.setImageResource(R.drawable.outline_verified_user_black_24);
            }
        }
        // The flag is cleared before the animation starts, so a later rebind does not replay it.
        if (item.needsRefresh) {
            item.needsRefresh = false;
            if (holder.root != null) {
                holder.root.startAnimation();
            }
        }
    }

    /**
     * Linear scan that returns the first item with this id and skips null entries, so with
     * duplicate ids only the first is ever found. A miss returns NO_POSITION (-1), which getItemAt
     * turns into null.
     */
    public int indexOfItemId(int id) {
        if (items == null) return RecyclerView.NO_POSITION;
        int size = items.size();
        if (size == 0) {
            return RecyclerView.NO_POSITION;
        }
        for (int i = 0; i < size; ++i) {
            SettingItem item = items.get(i);
            if (item == null || item.id != id) continue;
            return i;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Returns null for a null list or any out-of-range position, including NO_POSITION, so callers
     * can pass positions on without checking them.
     */
    public SettingItem getItemAt(int position) {
        if (items == null
                || position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    /**
     * Finds only rows that are currently laid out; off-screen positions give null, and the caller
     * skips the direct view update.
     */
    public ViewHolder getHolderAt(int position) {
        if (layoutManager == null) return null;
        View child = layoutManager.findViewByPosition(position);
        if (child == null) return null;
        return holderFromView(child);
    }

    /**
     * After this getItemCount is 0, lookups return null, and listeners still set on bound views
     * stop reporting because each checks listener for null.
     */
    public void release() {
        items = null;
        layoutManager = null;
        listener = null;
    }
}
