package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;

import com.mycompany.app.data.DataCast;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the media of a document tree served by TreeProvider and chosen through PrefPath.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListCastTest {
    @Before
    public void setUp() throws Exception {
        ListScreens.resetPrefs();
        DataCast.mInstance = null;
        // The provider must be registered under its authority for the tree's content URIs to
        // resolve.
        Robolectric.buildContentProvider(TreeProvider.class).create(TreeProvider.AUTHORITY);
        // FILES is static, so it is emptied before each test adds its own.
        TreeProvider.FILES.clear();
        // Only the two video files are listed; the subtitle and text files are left out. trip.mp4
        // has the latest time and cat.webm the earliest.
        TreeProvider.add("trip.mp4", "video/mp4", 1700000300000L, 5000);
        TreeProvider.add("trip.srt", "application/x-subrip", 1700000300000L, 40);
        TreeProvider.add("cat.webm", "video/webm", 1700000100000L, 9000);
        TreeProvider.add("notes.txt", "text/plain", 1700000200000L, 10);
        PrefPath.castPath = TreeProvider.TREE;
    }

    @Test
    public void listsTheVideosOfTheFolderSortsSearchesAndOpens() throws Exception {
        MainListCast activity = Robolectric.buildActivity(MainListCast.class).setup().get();
        MainListView list = activity.listView;
        // Default name order puts cat.webm before trip.mp4.
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 2);
        assertEquals(List.of("cat.webm", "trip.mp4"), names(list));

        // by time, newest first
        activity.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        // Field 1 is time and order 1 is descending, so trip.mp4, with the larger time, comes
        // first.
        list.mSortDialog.values[1] = 1;
        list.mSortDialog.values[2] = 1;
        list.mSortDialog.applyView.performClick();
        ListScreens.until(() -> names(list).equals(List.of("trip.mp4", "cat.webm")));
        assertEquals(List.of("trip.mp4", "cat.webm"), names(list));

        activity.findViewById(R.id.icon_search).performClick();
        list.mFindEdit.setText("trip");
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 1);
        assertEquals(List.of("trip.mp4"), names(list));

        // a tap plays the video
        ListScreens.clickChild(list.mExpandView, list.mListAdapter.getChildItem(0).groupPos, list.mListAdapter.getChildItem(0).childPos);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertNotNull(player);
        // The player gets the document URI: the tree followed by "/document/" and the name.
        assertEquals(TreeProvider.TREE + "/document/trip.mp4", player.getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void titleMenuSwitchesToTheAudioFolder() throws Exception {
        // The audio file sits in the same tree; the video list still shows two rows, since mp3 is
        // not a video.
        TreeProvider.add("tune.mp3", "audio/mpeg", 1700000400000L, 700);
        PrefPath.audioPath = TreeProvider.TREE;
        MainListCast activity = Robolectric.buildActivity(MainListCast.class).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 2);

        activity.findViewById(R.id.title_view).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Entry 2 of the title's menu switches to the audio folder.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        ListScreens.until(() -> names(list).equals(List.of("tune.mp3")));
        assertEquals(List.of("tune.mp3"), names(list));
    }

    private static List<String> names(MainListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.mListAdapter.getItemCount(); i++) {
            out.add(list.mListAdapter.getChildItem(i).name);
        }
        return out;
    }
}
