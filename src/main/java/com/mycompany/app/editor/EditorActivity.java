package com.mycompany.app.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mycompany.app.dialog.DialogEditorEmoji;
import com.mycompany.app.dialog.DialogEditorErase;
import com.mycompany.app.dialog.DialogEditorText;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Photo editor of the browser menu: opens a picture (EXTRA_PATH or one picked by the user), lets
 * the user draw on it, erase the drawing, and place text and emojis, then saves it as a PNG file
 * and returns its path as EXTRA_PATH.
 */
public class EditorActivity extends MainActivity {
    public static final int REQUEST_PICK = 1;
    /**
     * The color button cycles through these in order; colorIndex 0 is the starting pen color.
     */
    public static final int[] PEN_COLORS = {0xFFF44336, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFFFFFFFF, 0xFF000000};

    public Context context;
    public EditView editView;
    public LinearLayout toolBar;
    public ArrayList<MyButtonImage> buttons = new ArrayList<>();
    public MyDialogBottom dialog;
    public int colorIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        startForResult(REQUEST_PICK, null);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        editView = new EditView(this);
        root.addView(editView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolBar = new LinearLayout(this);
        toolBar.setGravity(Gravity.CENTER);
        toolBar.setBackgroundColor(0xC0000000);
        root.addView(toolBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MainApp.buttonSize + MainApp.sizeUnit, Gravity.BOTTOM));
        addButton(R.drawable.outline_photo_library_dark_24, v -> pickImage());
        addButton(R.drawable.outline_edit_dark_24, v -> editView.erase = false);
        addButton(R.drawable.outline_border_clear_dark_24, v -> showEraseDialog());
        addButton(R.drawable.outline_color_lens_dark_24, v -> {
            // After the last color it wraps back to the first.
            colorIndex = (colorIndex + 1) % PEN_COLORS.length;
            editView.setColor(PEN_COLORS[colorIndex]);
        });
        addButton(R.drawable.outline_text_fields_dark_24, v -> {
            // Only one dialog at a time; openDialog clears the field again on dismiss.
            if (dialog == null) {
                openDialog(new DialogEditorText(this, PEN_COLORS[colorIndex], (color, text) -> editView.stamp(text, color)));
            }
        });
        addButton(R.drawable.outline_add_smile_dark_24, v -> {
            if (dialog == null) {
                // Emojis are always stamped with black, whatever the pen color is.
                openDialog(new DialogEditorEmoji(this, (type, text) -> editView.stamp(text, Color.BLACK)));
            }
        });
        addButton(R.drawable.outline_replay_dark_24, v -> editView.undo());
        addButton(R.drawable.outline_done_white_24, v -> save());
        setContentView(root);

        editView.setColor(PEN_COLORS[colorIndex]);
        String path = getIntent().getStringExtra("EXTRA_PATH");
        if (TextUtils.isEmpty(path)) {
            pickImage();
        } else {
            // A value containing "://" is treated as a uri, anything else as a file path.
            loadImage(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed before the views it acts on are released.
        dismissDialog();
        for (MyButtonImage button : buttons) {
            button.release();
        }
        buttons.clear();
        if (editView != null) {
            editView.release();
            editView = null;
        }
        context = null;
    }

    public final void addButton(int iconId, View.OnClickListener click) {
        MyButtonImage button = new MyButtonImage(this);
        button.setImageResource(iconId);
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        button.setOnClickListener(click);
        // Zero width with weight 1 gives every button an equal share of the bar.
        toolBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        buttons.add(button);
    }

    public final void openDialog(MyDialogBottom newDialog) {
        dialog = newDialog;
        // Clearing the field on dismiss lets the buttons open the next dialog.
        dialog.setOnDismissListener(d -> dialog = null);
        dialog.show();
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public final void showEraseDialog() {
        // Erase mode starts at once; the dialog's callback keeps it on. Only the pen button turns
        // it off.
        editView.erase = true;
        if (dialog == null) {
            openDialog(new DialogEditorErase(this, (type, value) -> editView.erase = true));
        }
    }

    public final void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startForResult(REQUEST_PICK, intent);
        } catch (Exception e) {
            MainUtil.showToast(context, R.string.apps_none);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            loadImage(data.getData());
        } else if (editView != null && editView.bitmap == null) {
            // nothing to edit
            finish();
        }
    }

    /**
     * Reads the picture scaled down to at most 2048 pixels a side.
     */
    public final void loadImage(Uri uri) {
        try {
            // The first pass reads only the size. The stream is opened again for the real decode,
            // since the first one has been consumed.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halving continues until the longer side fits. For example, 6000x4000 gives 6000,
            // 3000, then 1500, so inSampleSize 4 and about 1500x1000. Integer division lets 4097
            // stop at 2.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // decodeStream gives null for data it cannot decode.
            if (bitmap == null) {
                MainUtil.showToast(context, R.string.image_fail);
                return;
            }
            editView.setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            MainUtil.showToast(context, R.string.image_fail);
        }
    }

    public final void save() {
        if (editView == null || editView.bitmap == null) {
            return;
        }
        // The external folder can be null when that storage is unavailable, so internal storage is
        // used instead.
        File dir = getExternalFilesDir("editor");
        if (dir == null) {
            dir = new File(getFilesDir(), "editor");
        }
        // The timestamp in the name keeps earlier saves from being overwritten.
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".png");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("no folder");
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect.
                editView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MainUtil.showToast(context, R.string.save_fail);
            return;
        }
        MainUtil.showToast(context, R.string.save_success);
        Intent result = new Intent();
        result.putExtra("EXTRA_PATH", file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The picture being edited, fitted to the view. Strokes are drawn straight into the bitmap;
     * the eraser paints the original picture back.
     */
    public static class EditView extends View {
        public Bitmap original;
        public Bitmap bitmap;
        public Canvas canvas;
        public Matrix matrix = new Matrix();
        public Matrix inverse = new Matrix();
        public Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Path path = new Path();
        public float lastX;
        public float lastY;
        public boolean erase;
        public ArrayList<Bitmap> undoList = new ArrayList<>();

        public EditView(Context context) {
            super(context);
            for (Paint paint : new Paint[]{penPaint, erasePaint}) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        public final void setBitmap(Bitmap source) {
            original = source;
            // A mutable copy takes the strokes, so the original stays untouched for the eraser.
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(bitmap);
            // The canvas works in bitmap coordinates, so erasing paints back the original pixels
            // at the same place.
            erasePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Undo steps of the previous picture do not apply to a new one.
            undoList.clear();
            updateMatrix();
            invalidate();
        }

        public final void setColor(int color) {
            penPaint.setColor(color);
        }

        public final void updateMatrix() {
            // Before layout the width is 0; onSizeChanged calls this again.
            if (bitmap == null || getWidth() == 0) {
                return;
            }
            // Fits the picture in the middle, keeping its aspect ratio. The inverse maps touches
            // back onto the bitmap.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
            // Widths follow the picture width. For a 2000 px wide picture, unit is 5, so the pen
            // is 20 px and the default eraser (10) is 50 px. Neither goes below 2.
            float unit = bitmap.getWidth() / 400f;
            penPaint.setStrokeWidth(Math.max(2, 4 * unit));
            // An erase size outside 1 to 40 falls back to 10.
            int size = PrefRead.mEraseSize < 1 || PrefRead.mEraseSize > 40 ? 10 : PrefRead.mEraseSize;
            erasePaint.setStrokeWidth(Math.max(2, size * unit));
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateMatrix();
        }

        @Override
        public void onDraw(Canvas viewCanvas) {
            if (bitmap != null) {
                viewCanvas.drawBitmap(bitmap, matrix, null);
            }
        }

        public final void saveUndo() {
            if (bitmap == null) {
                return;
            }
            // At most 5 snapshots are kept; the oldest is dropped first.
            undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
            if (undoList.size() > 5) {
                undoList.remove(0);
            }
        }

        public final void undo() {
            if (undoList.isEmpty() || canvas == null) {
                return;
            }
            Bitmap last = undoList.remove(undoList.size() - 1);
            // Clearing first matters where the snapshot has transparent pixels; drawing over the
            // strokes alone would leave them there.
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(last, 0, 0, null);
            invalidate();
        }

        /**
         * Draws a text (or emoji) in the middle of the picture.
         */
        public final void stamp(String text, int color) {
            if (canvas == null || TextUtils.isEmpty(text)) {
                return;
            }
            saveUndo();
            textPaint.setColor(color);
            // The text is a tenth of the picture width. Moving the baseline by half of ascent plus
            // descent centers the glyphs vertically.
            textPaint.setTextSize(bitmap.getWidth() / 10f);
            float y = bitmap.getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, bitmap.getWidth() / 2f, y, textPaint);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (canvas == null) {
                return false;
            }
            float[] point = {event.getX(), event.getY()};
            // Maps the touch from view coordinates to bitmap coordinates.
            inverse.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Refreshed on every stroke so an erase size changed in the meantime is
                    // applied.
                    updateMatrix();
                    // One undo step per stroke, taken before anything is drawn.
                    saveUndo();
                    path.reset();
                    path.moveTo(point[0], point[1]);
                    lastX = point[0];
                    lastY = point[1];
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Each event draws only a curve to the midpoint of the last two points, then
                    // restarts the path there, so earlier parts are not drawn again.
                    path.quadTo(lastX, lastY, (point[0] + lastX) / 2, (point[1] + lastY) / 2);
                    lastX = point[0];
                    lastY = point[1];
                    canvas.drawPath(path, erase ? erasePaint : penPaint);
                    path.reset();
                    path.moveTo(lastX, lastY);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }

        public final void release() {
            undoList.clear();
            canvas = null;
            bitmap = null;
            original = null;
        }
    }
}
