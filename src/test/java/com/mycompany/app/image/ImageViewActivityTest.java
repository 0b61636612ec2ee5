package com.mycompany.app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.down.LocalServer;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.zoom.ZoomImageAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the loader of an earlier test's app holds that app's context
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        PrefImage.rotation = 0;
        PrefImage.reverseMode = false;
        PrefImage.mFitPort = false;
        PrefImage.mFitLand = false;
    }

    /** The viewer's state: the list viewer of the first commit and the others share these names. */
    static final class Viewer {
        final ImageViewWrapper wrapper;

        Viewer(ImageViewWrapper wrapper) {
            this.wrapper = wrapper;
        }

        Object get(String name) {
            try {
                return wrapper.getClass().getField(name).get(wrapper);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        int count() {
            return (Integer) get("count");
        }

        int index() {
            return (Integer) get("index");
        }

        boolean loading() {
            return get("loadTask") != null;
        }

        ImageViewControl control() {
            return (ImageViewControl) get("control");
        }

        ImageViewActivity activity() {
            return (ImageViewActivity) get("activity");
        }

        boolean isZoomed() {
            try {
                return (Boolean) wrapper.getClass().getMethod("isZoomed").invoke(wrapper);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        String pageText() {
            return ((TextView) control().findViewById(R.id.page_view)).getText().toString();
        }

        /** The bitmap shown for the current page. */
        Bitmap shown() {
            if (wrapper instanceof ImageViewPageEffect) {
                return ((ImageViewPageEffect) wrapper).pageBitmaps[1];
            }
            if (wrapper instanceof ImageViewPageScroll) {
                return ImageFiles.bitmapOf(((ImageViewPageScroll) wrapper).pageImage.getDrawable());
            }
            ImageListHori list = (ImageListHori) get("listView");
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child.getTag() instanceof MainItem.ViewItem
                        && ((MainItem.ViewItem) child.getTag()).index == index()) {
                    return ImageFiles.bitmapOf(((ImageView) child).getDrawable());
                }
            }
            return null;
        }

        int shownColor() {
            return ImageFiles.center(shown());
        }
    }

    private ActivityController<ImageViewActivity> controller;

    Viewer open(int mode, Intent intent) throws Exception {
        PrefImage.layoutPort = mode;
        PrefImage.layoutLand = mode;
        controller = Robolectric.buildActivity(ImageViewActivity.class, intent);
        ImageViewActivity activity = controller.setup().get();
        Viewer viewer = new Viewer(activity.viewWrapper);
        Class<?>[] viewers = {ImageViewPageEffect.class, ImageViewPageScroll.class, ImageViewListHori.class
                , ImageViewListVert.class};
        assertEquals(viewers[mode], activity.viewWrapper.getClass());
        assertTrue("loaded in mode " + mode, ImageFiles.waitFor(() -> !viewer.loading() && viewer.count() > 0
                && viewer.shownColor() != 0));
        return viewer;
    }

    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            t += 100;
        }
    }

    @Test
    public void albumFolderInEachViewerMode() throws Exception {
        File album = ImageFiles.album(tmp.newFolder("album"));
        for (int mode = 0; mode < 4; mode++) {
            Intent intent = new Intent(context, ImageViewActivity.class)
                    .putExtra("EXTRA_PATH", album.getAbsolutePath());
            Viewer viewer = open(mode, intent);
            assertEquals(3, viewer.count());
            assertEquals("1 / 3", viewer.pageText());
            assertEquals(ImageFiles.COLORS[0], viewer.shownColor());

            // next page
            viewer.control().findViewById(R.id.icon_next).performClick();
            assertTrue("next in mode " + mode, ImageFiles.waitFor(() -> viewer.index() == 1
                    && viewer.shownColor() == ImageFiles.COLORS[1]));
            assertEquals("2 / 3", viewer.pageText());

            // go to page 3 with the seek bar
            SeekBar seekBar = viewer.control().findViewById(R.id.seek_bar);
            seekBar.setProgress(2);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            assertTrue("page 3 in mode " + mode, ImageFiles.waitFor(() -> viewer.index() == 2
                    && viewer.shownColor() == ImageFiles.COLORS[2]));
            assertEquals("3 / 3", viewer.pageText());

            // zoom: a double tap in the middle
            View decor = viewer.activity().getWindow().getDecorView();
            doubleTap(decor, decor.getWidth() / 2f, decor.getHeight() / 2f);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue("zoomed in mode " + mode, viewer.isZoomed());
            assertEquals(2f, ((ZoomImageAttacher) viewer.get("zoomAttacher")).getScale(), 0.01f);

            // rotate: the menu's landscape item locks the screen in landscape
            viewer.control().findViewById(R.id.icon_view_1).performClick();
            android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(2));
            assertEquals(2, PrefImage.rotation);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, viewer.activity().getRequestedOrientation());
            PrefImage.rotation = 0;
            viewer.activity().finish();
        }
    }

    @Test
    public void zipOfImagesOpensInViewer() throws Exception {
        File album = ImageFiles.album(tmp.newFolder("pages"));
        File zip = ImageFiles.zip(tmp.newFile("book.zip"), album);
        Intent intent = new Intent(context, ImageViewActivity.class).putExtra("EXTRA_PATH", zip.getAbsolutePath());
        Viewer viewer = open(1, intent);
        // pages are read from the archive's entries, in name order
        assertEquals(3, viewer.count());
        assertEquals(ImageFiles.COLORS[0], viewer.shownColor());
        assertEquals("book", ((TextView) viewer.control().findViewById(R.id.title_text)).getText().toString());
        viewer.control().findViewById(R.id.icon_next).performClick();
        assertTrue(ImageFiles.waitFor(() -> viewer.index() == 1 && viewer.shownColor() == ImageFiles.COLORS[1]));
        viewer.activity().finish();
    }

    @Test
    public void closingTheListViewerClosesTheZip() throws Exception {
        File album = ImageFiles.album(tmp.newFolder("closed"));
        File zip = ImageFiles.zip(tmp.newFile("closed.zip"), album);
        Viewer viewer = open(2, new Intent(context, ImageViewActivity.class).putExtra("EXTRA_PATH", zip.getAbsolutePath()));
        com.mycompany.app.compress.CompressUtilZip archive = (com.mycompany.app.compress.CompressUtilZip) viewer.get("compress");
        assertEquals(3, archive.count);
        controller.pause().stop().destroy();
        // the archive's entries and file are let go with the viewer
        assertEquals(0, archive.count);
        assertNull(archive.zipFile);
    }

    @Test
    public void pageCurlTurnsOnSwipe() throws Exception {
        File album = ImageFiles.album(tmp.newFolder("curl"));
        Viewer viewer = open(0, new Intent(context, ImageViewActivity.class)
                .putExtra("EXTRA_PATH", album.getAbsolutePath()));
        ImageViewPageEffect effect = (ImageViewPageEffect) viewer.wrapper;
        View decor = viewer.activity().getWindow().getDecorView();
        float y = decor.getHeight() / 2f;
        float right = decor.getWidth() * 0.9f;
        float left = decor.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        // drag from the right edge to the left: the page curls away and the next one is current
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 8; i++) {
            float x = right - (right - left) * i / 8f;
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == 4) {
                assertEquals(2, effect.curlView.curlState);
                assertTrue(effect.curlView.getMesh(1).curled);
            }
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, left, y, 0));
        assertTrue(ImageFiles.waitFor(() -> viewer.index() == 1 && viewer.shownColor() == ImageFiles.COLORS[1]));
        assertEquals(0, effect.curlView.curlState);
        assertEquals("2 / 3", viewer.pageText());
        // the page behind is already read for the next turn
        assertTrue(ImageFiles.waitFor(() -> ImageFiles.center(effect.pageBitmaps[2]) == ImageFiles.COLORS[2]));
        viewer.activity().finish();
    }

    @Test
    public void rotationHandsThePageToTheLandscapeViewer() throws Exception {
        File album = ImageFiles.album(tmp.newFolder("turn"));
        // pages fit the height: the hand-over takes the page's shape along
        PrefImage.mFitPort = true;
        PrefImage.mFitLand = true;
        Viewer viewer = open(2, new Intent(context, ImageViewActivity.class)
                .putExtra("EXTRA_PATH", album.getAbsolutePath()));
        PrefImage.layoutLand = 1;
        viewer.control().findViewById(R.id.icon_next).performClick();
        assertTrue(ImageFiles.waitFor(() -> viewer.index() == 1));

        // landscape from the rotate menu; the system turns the screen
        viewer.control().findViewById(R.id.icon_view_1).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(2));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(context.getResources().getConfiguration());
        ImageViewActivity activity = controller.get();
        assertTrue("landscape viewer", ImageFiles.waitFor(() -> activity.viewWrapper instanceof ImageViewPageScroll));
        Viewer next = new Viewer(activity.viewWrapper);
        // the page viewer of landscape goes on at the same page
        assertTrue(ImageFiles.waitFor(() -> !next.loading() && next.shownColor() == ImageFiles.COLORS[1]));
        assertEquals(1, next.index());
        assertEquals("2 / 3", next.pageText());
        activity.finish();
    }

    @Test
    public void previewShareOfWebImageSendsAnImage() throws Exception {
        try (LocalServer server = new LocalServer()) {
            File png = ImageFiles.png(tmp.newFile("w.png"), 60, 80, ImageFiles.COLORS[0]);
            server.files.put("/w.png", java.nio.file.Files.readAllBytes(png.toPath()));
            String url = server.url("/w.png");
            DataUrl.getInstance().urlList = new ArrayList<>(Collections.singletonList(url));
            // the page viewer of a web page's images, titled by the page
            Viewer viewer = open(1, new Intent(context, ImageViewActivity.class).putExtra("EXTRA_TYPE", 12)
                    .putExtra("EXTRA_INDEX", 0).putExtra("EXTRA_NAME", "Cats"));
            ImageViewPageScroll scroll = (ImageViewPageScroll) viewer.wrapper;
            // more > share image opens the download dialog; its view opens the preview
            viewer.control().findViewById(R.id.icon_more).performClick();
            android.widget.PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(1));
            assertTrue(ImageFiles.waitFor(() -> scroll.downUrlDialog != null));
            scroll.downUrlDialog.listener.onView(url, null, "image/png", false);
            scroll.previewDialog.shareButton.performClick();
            Intent chooser = shadowOf(viewer.activity()).getNextStartedActivity();
            assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
            viewer.activity().finish();
        } finally {
            DataUrl.getInstance().urlList = null;
        }
    }
}
