package com.mycompany.app.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mycompany.app.compress.ShadowPdfRenderer;
import com.mycompany.app.down.ShadowArchiveWebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Opens the launcher activity (or start.activity) with start.url as the intent's data, prints the
 * views on screen and writes a PNG of the window into start.out. The device's PDF and page
 * renderers are played by the same shadows the tests use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class, ShadowArchiveWebView.class})
public class StartHost {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        String url = System.getProperty("start.url", "");
        Intent intent;
        if (TextUtils.isEmpty(name)) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            // With no launcher activity in the package, this throws.
            name = list.get(0).activityInfo.name;
        } else {
            // A leading dot is taken relative to com.mycompany.app, so ".X" becomes
            // com.mycompany.app.X.
            if (name.startsWith(".")) name = "com.mycompany.app" + name;
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(context, name));
        if (!TextUtils.isEmpty(url)) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        // screens opened from inside the app take a file path or link in EXTRA_PATH
        String path = System.getProperty("start.path", "");
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("EXTRA_PATH", path);
        }
        // settings the run starts with, e.g. PrefImage.layoutPort=1 (a comma list)
        for (String set : System.getProperty("start.pref", "").split(",")) {
            int dot = set.indexOf('.');
            int eq = set.indexOf('=');
            // Only the first '=' splits, so the value itself may contain '='.
            if (dot > 0 && eq > dot) {
                java.lang.reflect.Field field = Class.forName("com.mycompany.app.pref."
                        + set.substring(0, dot)).getField(set.substring(dot + 1, eq));
                String value = set.substring(eq + 1);
                field.set(null, field.getType() == int.class ? (Object) Integer.parseInt(value)
                        : field.getType() == boolean.class ? (Object) Boolean.parseBoolean(value) : value);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // no media decoder on this host: any audio/video source opens as a 1 s clip
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Activity activity = controller.setup().get();
        // the browser builds its views after a worker thread posts back: let it finish
        for (int i = 0; i < 100; i++) {
            // This gives about 1 s of real time, in 10 ms steps, with each step running the
            // main-thread work posted so far.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (TextUtils.isEmpty(url) ? "" : " " + url));
        print(root, "");
        // a dialog the activity opened is a window of its own: print it and draw it on top
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dialog that was opened and then dismissed is left out.
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            print(dialogRoot, "");
        }
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing() || next != null) {
            System.out.println("== finishing " + activity.isFinishing() + ", started " + next);
        }
        // A root that was never laid out reports 0, so a 480 x 800 canvas is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // The dialog is drawn centred over the window, where a device shows it.
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // The file is named after the activity, so each run overwrites the last one for that
        // activity.
        File out = new File(System.getProperty("start.out", "target"),
                cls.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== wrote " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                // Ids missing from the resources, such as generated ones, make
                // getResourceEntryName throw, so the number is printed instead.
                id = " #" + view.getId();
            }
        }
        // Only TextView and its subclasses, buttons among them, show their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.isShown() ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
