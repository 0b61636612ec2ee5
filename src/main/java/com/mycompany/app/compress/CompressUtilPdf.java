/*
 * Opens a PDF through Android's PdfRenderer to report its page count and to render single pages as
 * bitmaps. Pages come out either as thumbnails capped at MainApp.maxImageSize or as full views
 * scaled to the display. When PrefPdf.cropEnabled is set, full views have plain page margins
 * trimmed by two findCropBounds passes, then the crop is eased back so the page keeps its
 * landscape or portrait shape. Page paths are the document path plus "/" and a page number, built
 * by pathOf and parsed back by pageOf. On API 22 and lower the static pdfBusy flag keeps a second
 * renderer from opening, and every open renderer must end in closeRenderer, which clears it.
 */
package com.mycompany.app.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.mycompany.app.data.DataPdf;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class CompressUtilPdf extends Compress {
    /**
     * Set only on API 22 and lower while a renderer is open; closeRenderer clears it on every API
     * level.
     */
    public static boolean pdfBusy;
    /**
     * Set when load is turned away because another renderer is open; renderPendingdoes the same
     * for renderPage.
     */
    public static boolean countPending;
    public static boolean renderPending;

    public CompressUtilPdf(Context context, String path) {
        super(context, path, null);
    }

    /**
     * Closes the page before its renderer, then releases pdfBusy; page may be null but renderer
     * may not, and errors from either close are only logged.
     */
    public static void closeRenderer(PdfRenderer renderer, PdfRenderer.Page page) {
        if (page != null) {
            try {
                page.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdfBusy = false;
    }

    /**
     * Measures how far one colour reaches in from each edge of src, starting inside the given
     * margins. It returns a Rect whose left and top are coordinates but whose right and bottom are
     * margin widths, or null for an invalid bitmap, when no edge moves past its start, or on any
     * exception.
     */
    public static Rect findCropBounds(Bitmap src, int int_marginLeft, int int_marginTop, int int_marginRight, int int_marginBottom) {
        if (!MainUtil.isValidBitmap(src)) {
            return null;
        }
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            int i, j;
            int interval, aColour;
            boolean isCheck;

            // 좌측 크롭 범위 확인
            aColour = src.getPixel(int_marginLeft, int_marginTop);
            int left = int_marginLeft;
            // Rows are sampled every 16 pixels, starting 16 in for the first column; the step
            // below makes the offset (16+2)/16 = 1, then (1+2)/16 = 0, so later columns start at
            // the margin itself.
            interval = 16;
            // Stops at the first column holding another colour and never passes the middle, so
            // left stays below width / 2.
            for (i = int_marginLeft; i < width / 2; i++) {
                isCheck = false;
                for (j = interval + int_marginTop; j < height - int_marginBottom; j += 16) {
                    if (aColour != src.getPixel(i, j)) {
                        isCheck = true;
                        break;
                    }
                }
                if (isCheck) {
                    break;
                }
                interval += 2;
                interval /= 16;
                left++;
            }

            // 상단 크롭 범위 확인
            aColour = src.getPixel(int_marginLeft, int_marginTop);
            int top = int_marginTop;
            interval = 16;
            for (j = int_marginTop; j < height / 2; j++) {
                isCheck = false;
                for (i = interval + int_marginLeft; i < width - int_marginRight; i += 16) {
                    if (aColour != src.getPixel(i, j)) {
                        isCheck = true;
                        break;
                    }
                }
                if (isCheck) {
                    break;
                }
                interval += 2;
                interval /= 16;
                top++;
            }

            // 우측 크롭 범위 확인
            i = width - 1 - int_marginRight;
            aColour = src.getPixel(i, int_marginTop);
            int right = int_marginRight;
            interval = 16;
            for (; i > width / 2; i--) {
                isCheck = false;
                for (j = interval + int_marginTop; j < height - int_marginBottom; j += 16) {
                    if (aColour != src.getPixel(i, j)) {
                        isCheck = true;
                        break;
                    }
                }
                if (isCheck) {
                    break;
                }
                interval += 2;
                interval /= 16;
                right++;
            }

            // 하단 크롭 범위 확인
            j = height - 1 - int_marginBottom;
            aColour = src.getPixel(int_marginLeft, j);
            int bottom = int_marginBottom;
            interval = 16;
            for (; j > height / 2; j--) {
                isCheck = false;
                for (i = interval + int_marginLeft; i < width - int_marginRight; i += 16) {
                    if (aColour != src.getPixel(i, j)) {
                        isCheck = true;
                        break;
                    }
                }
                if (isCheck) {
                    break;
                }
                interval += 2;
                interval /= 16;
                bottom++;
            }

            // Nothing past the given margins matched, so there is nothing new to crop.
            if (left == int_marginLeft && top == int_marginTop && right == int_marginRight && bottom == int_marginBottom) {
                return null;
            }
            // The expression reduces to right >= 0 and bottom >= 0.
            if (width - (left + right) + left <= width && height - (top + bottom) + top <= height) {
                // right, bottom 은 좌표가 아닌 여백 크기
                return new Rect(left, top, right, bottom);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final boolean load() {
        // Reset first so a failed open or page count leaves count at 0 and load returns false.
        count = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (pdfBusy) {
                countPending = true;
                return false;
            }
            pdfBusy = true;
        }
        // If opening fails, pdfBusy is released here because closeRenderer is never reached.
        PdfRenderer renderer = openRenderer();
        if (renderer == null) {
            pdfBusy = false;
            return false;
        }
        try {
            count = renderer.getPageCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeRenderer(renderer, null);
        return count > 0;
    }

    @Override
    public final void prepare() {
        load();
    }

    /**
     * 썸네일과 원본 보기 지원
     */
    public final Bitmap renderPage(int position, int count, boolean isThumb) {
        // A count of 0 means unknown; the position is then checked against the renderer's own page
        // count once it is open.
        if (position < 0 || (count > 0 && position >= count)) {
            return null;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (pdfBusy) {
                renderPending = true;
                return null;
            }
            pdfBusy = true;
        }
        // Every path after a successful open ends in closeRenderer, which releases pdfBusy.
        PdfRenderer renderer = openRenderer();
        if (renderer == null) {
            pdfBusy = false;
            return null;
        }
        if (count == 0) {
            try {
                count = renderer.getPageCount();
            } catch (Exception e) {
                e.printStackTrace();
                closeRenderer(renderer, null);
                return null;
            }
            if (position >= count) {
                closeRenderer(renderer, null);
                return null;
            }
        }
        PdfRenderer.Page page = null;
        try {
            page = renderer.openPage(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == null) {
            closeRenderer(renderer, null);
            return null;
        }
        int width = page.getWidth();
        int height = page.getHeight();
        if (width == 0 || height == 0) {
            closeRenderer(renderer, null);
            return null;
        }
        float ratio = 1.0f;
        Bitmap bitmap = null;
        try {
            if (isThumb) {
                // A 2000x1000 page with a 500 limit gives ratio min(0.25, 0.5) = 0.25 and a
                // 500x250 bitmap; pages within the limit keep ratio 1.
                if(width > MainApp.maxImageSize || height > MainApp.maxImageSize) {
                    ratio = Math.min((float) MainApp.maxImageSize / width, (float) MainApp.maxImageSize / height);
                }
                bitmap = Bitmap.createBitmap((int) (width * ratio), (int) (height * ratio), Bitmap.Config.ARGB_8888);
            } else {
                // 기기 해상도에 맞춤
                Point size = MainUtil.getDisplaySize(context);
                if (size != null) {
                    // Fits the page's shorter side to the display's shorter side, enlarging if
                    // needed: a 612x792 page on a 1080x1920 display gives ratio about 1.765 and a
                    // 1080x1397 bitmap.
                    ratio = (float) Math.min(size.x, size.y) / Math.min(width, height);
                } else {
                    // 최대 크기로 제한
                    int imageSize = MainUtil.getMaxImageSize();
                    if (width > imageSize || height > imageSize) {
                        ratio = Math.min((float) imageSize / width, (float) imageSize / height);
                    }
                }
                bitmap = Bitmap.createBitmap((int) (width * ratio), (int) (height * ratio), Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!MainUtil.isValidBitmap(bitmap)) {
            closeRenderer(renderer, page);
            return null;
        }
        try {
            // Filling white first means areas the render leaves untouched come out white, not
            // transparent, which also gives findCropBounds a uniform margin colour; a render error
            // is only logged and the bitmap is still used.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The renderer is closed before cropping, so cropping does not hold pdfBusy.
        closeRenderer(renderer, page);
        if (isThumb || !PrefPdf.cropEnabled) {
            return bitmap;
        }
        Rect rect = findCropBounds(bitmap, 0, 0, 0, 0);
        if (rect == null) {
            return bitmap;
        }
        // The second pass starts from the first pass's margins and compares against the colour at
        // that new corner, so it can trim one more band; if it finds nothing, the first result
        // stands.
        Rect finalRect = findCropBounds(bitmap, rect.left, rect.top, rect.right, rect.bottom);
        if (finalRect != null) {
            rect = finalRect;
        }
        try {
            int widthBitmap = bitmap.getWidth();
            int heightBitmap = bitmap.getHeight();
            int widthNew = widthBitmap - (rect.left + rect.right);
            int heightNew = heightBitmap - (rect.top + rect.bottom);
            // 가로가 긴 경우는 좌우 크롭 폭 축소
            if (width > height) {
                while (widthNew <= heightNew) {
                    if (rect.left <= 0 && rect.right <= 0) {
                        break;
                    }
                    if (rect.left > 0) {
                        rect.left--;
                    }
                    if (rect.right > 0) {
                        rect.right--;
                    }
                    widthNew = widthBitmap - (rect.left + rect.right);
                }
            }
            // 세로가 긴 경우는 상하 크롭 폭 축소
            else {
                // Portrait and square pages give back one row per side until the result is no
                // wider than tall, or both crops reach 0.
                while (widthNew > heightNew) {
                    if (rect.top <= 0 && rect.bottom <= 0) {
                        break;
                    }
                    if (rect.top > 0) {
                        rect.top--;
                    }
                    if (rect.bottom > 0) {
                        rect.bottom--;
                    }
                    heightNew = heightBitmap - (rect.top + rect.bottom);
                }
            }
            // On failure the method returns null rather than the uncropped bitmap.
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, widthNew, heightNew);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a renderer on a read-only descriptor, or null if path is empty or opening fails.
     * PdfRenderer needs a seekable descriptor, so path is first resolved to a local file, cached
     * in localPath for later calls.
     */
    public final PdfRenderer openRenderer() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (TextUtils.isEmpty(localPath)) {
            localPath = CompressUtil.getLocalPath(context, path);
        }
        PdfRenderer renderer = null;
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(localPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return renderer;
    }

    @Override
    public final int size() {
        // Counts from the shared DataPdf list, not from this instance's count field.
        return DataPdf.getInstance().getCount();
    }

    @Override
    public final int indexOf(String path) {
        return DataPdf.getInstance().indexOf(path);
    }

    @Override
    public final MainItem.ChildItem getItem(int position) {
        return DataPdf.getInstance().getItem(position);
    }

    @Override
    public final List<MainItem.ChildItem> getItems() {
        return DataPdf.getInstance().items;
    }

    @Override
    public final int pageOf(String path) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(this.path)) {
            return -1;
        }
        // With this.path "/a/b.pdf" and path "/a/b.pdf/3", startIdx is 9 and "3" is parsed; the
        // prefix itself is not compared.
        int startIdx = this.path.length() + 1;
        if (startIdx >= path.length()) {
            return -1;
        }
        return MainUtil.parseIndex(path.substring(startIdx));
    }

    @Override
    public final String pathOf(int position) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path + "/" + position;
    }

    @Override
    public final InputStream openStream(String path) {
        int position = pageOf(path);
        // Renders at full view size, cropped if enabled; a refused or failed render passes null to
        // bitmapToStream.
        Bitmap bitmap = renderPage(position, count, false);
        return MainUtil.bitmapToStream(bitmap);
    }

    @Override
    public final Bitmap getThumbnail(int position) {
        // Thumbnails are never cropped; count is the last loaded value, and 0 lets renderPage read
        // it.
        return renderPage(position, count, true);
    }
}
