package com.mycompany.app.curl;

import android.graphics.Bitmap;

import com.mycompany.app.main.MainItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One page for CurlRenderer: a rectangle (GL coordinates) that can be curled around a vertical
 * cylinder. The flat part is a strip of edgeCount vertices; the curled part follows it with
 * extraCount more (the renderer draws both, the curled one from the flat part's last pair).
 * Page turns go right to left: the part right of the curl line lifts and lies over the page.
 */
public class CurlMesh {
    // steps of the curled half circle
    public static final int CURL_STEPS = 12;
    /**
     * Four flat vertices plus a top and bottom pair for each of the CURL_STEPS + 1 curl positions:
     * 4 + 13 * 2 = 30.
     */
    public static final int MAX_VERTICES = 4 + (CURL_STEPS + 1) * 2;

    public static class Vertex {
        public float x;
        public float y;
    }

    // corners: top-left, bottom-left, top-right, bottom-right
    public final Vertex[] rectangle = new Vertex[4];
    public boolean curled;
    // distance of the curl line from the turning edge, and the cylinder radius, in page widths
    public float curlPos;
    public float curlRadius;
    // curl from the left edge (right-to-left reading)
    public boolean fromLeft;
    public Object cachedState;
    public boolean needsRebuild;

    public int[] textureIds;
    public Bitmap pendingBitmap;
    public boolean hasPendingBitmap;
    public boolean shadowVisible;
    public float shadowAlpha;
    public MainItem.ViewItem viewItem;

    public final FloatBuffer frontVertices;
    public final FloatBuffer frontColors;
    public final FloatBuffer backVertices;
    public final FloatBuffer backColors;
    public final FloatBuffer texCoords;
    public final FloatBuffer shadowVertices;
    public final ShortBuffer shadowIndices;
    public int frontCount;
    public int backCount;
    public int edgeCount;
    public int extraCount;

    public CurlMesh() {
        for (int i = 0; i < 4; i++) {
            rectangle[i] = new Vertex();
        }
        // Sizes count floats: 3 per position, 4 per RGBA color and 2 per texture coordinate.
        frontVertices = newFloats(4 * 3);
        frontColors = newFloats(4 * 4);
        backVertices = newFloats(MAX_VERTICES * 3);
        backColors = newFloats(MAX_VERTICES * 4);
        texCoords = newFloats(MAX_VERTICES * 2);
        shadowVertices = newFloats(4 * 3);
        // Six shorts of 2 bytes each, for two triangles over the four shadow vertices.
        ByteBuffer bytes = ByteBuffer.allocateDirect(6 * 2).order(ByteOrder.nativeOrder());
        shadowIndices = bytes.asShortBuffer();
        shadowIndices.put(new short[]{0, 1, 2, 2, 1, 3});
        shadowIndices.position(0);
    }

    public static FloatBuffer newFloats(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** curlPos 0 leaves the page flat; 1 has its turning edge at the other side. */
    public final synchronized void setCurl(float curlPos, float curlRadius) {
        this.curlPos = Math.max(0f, Math.min(curlPos, 1f));
        // The radius is kept above zero because rebuild divides by it to get the curl angle.
        this.curlRadius = Math.max(curlRadius, 0.01f);
        needsRebuild = true;
    }

    /** The page image (or the back's, when no front is given); null clears it to the page color. */
    public final synchronized void setTextures(Bitmap front, Bitmap back) {
        // The front image wins. The back is used only when no front is given.
        Bitmap bitmap = front != null ? front : back;
        // The renderer recycles it after the upload, so it gets its own copy.
        pendingBitmap = bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        hasPendingBitmap = true;
    }

    /** Builds the vertex, color and texture buffers for the bounds and the curl. */
    public final synchronized void rebuild() {
        float left = rectangle[0].x;
        float top = rectangle[0].y;
        float right = rectangle[3].x;
        float bottom = rectangle[3].y;
        float width = right - left;
        // A page that is not curled gets pos 0, so rest is 0 and no curled part is built.
        float pos = curled ? curlPos : 0f;
        float radius = curlRadius * width;
        // The curl line, measured from the turning edge.
        float line = fromLeft ? left + width * pos : right - width * pos;

        backVertices.position(0);
        backColors.position(0);
        texCoords.position(0);
        // flat part; pairs run top then bottom (bottom first when mirrored) so faces stay front
        float flatFrom = fromLeft ? right : left;
        putPair(flatFrom, top, bottom, Float.NaN, 1f, left, width);
        putPair(line, top, bottom, Float.NaN, 1f, left, width);
        edgeCount = 4;
        // curled part: the page beyond the line wraps round the cylinder and lies back over it
        extraCount = 0;
        float rest = width * pos;
        if (rest > 0f) {
            float arc = (float) Math.PI * radius;
            float dir = fromLeft ? 1f : -1f;
            // Two slots stay free for the pair after the loop, so 4 + extraCount never exceeds
            // MAX_VERTICES. At most 12 pairs come from the loop and 1 from the tail: 4 + 24 + 2 =
            // 30.
            for (int i = 1; i <= CURL_STEPS && extraCount < MAX_VERTICES - 4 - 2; i++) {
                // s is the page length wrapped so far past the line, capped at rest. Example:
                // width 2, radius 0.3, arc 0.94 and rest 0.5: s reaches 0.5 at step 7 and the loop
                // stops.
                float s = Math.min(rest, arc * i / CURL_STEPS);
                // The angle runs from 0 to PI around the half circle.
                float angle = s / radius;
                // x leaves the line by up to radius and comes back to it at PI.
                float x = line - dir * radius * (float) Math.sin(angle);
                // Full brightness at both ends of the half circle, down to 0.6 at the top.
                float shade = 0.6f + 0.4f * (float) Math.abs(Math.cos(angle));
                // The page point that lands here lies s past the line toward the turning edge. Its
                // texture is the one used.
                float origin = line - dir * s;
                putPair(x, top, bottom, origin, shade, left, width);
                extraCount += 2;
                if (s >= rest) {
                    break;
                }
            }
            // The page left over past the half circle lies flat over the page, reaching back
            // across the line by rest - arc.
            if (rest > arc) {
                float x = line + dir * (rest - arc);
                float origin = line - dir * rest;
                putPair(x, top, bottom, origin, 0.6f, left, width);
                extraCount += 2;
            }
        }
        // Positions go back to 0 so the renderer reads the buffers from the start.
        backVertices.position(0);
        backColors.position(0);
        texCoords.position(0);

        frontCount = 0;
        backCount = 0;
        frontVertices.position(0);
        frontColors.position(0);

        // shadow band on the page along the curl line
        float band = Math.min(radius, width * 0.05f) * (fromLeft ? 1f : -1f);
        shadowVertices.position(0);
        shadowVertices.put(new float[]{line + band, top, 0f, line + band, bottom, 0f, line, top, 0f, line, bottom, 0f});
        shadowVertices.position(0);
        cachedState = new float[]{left, top, right, bottom, pos, radius};
        needsRebuild = false;
    }

    public final void putPair(float x, float top, float bottom, float origin, float shade, float left, float width) {
        if (fromLeft) {
            putVertex(x, bottom, origin, shade, left, width);
            putVertex(x, top, origin, shade, left, width);
        } else {
            putVertex(x, top, origin, shade, left, width);
            putVertex(x, bottom, origin, shade, left, width);
        }
    }

    /** origin: where the vertex lies on the flat page (its texture spot); NaN means at x. */
    public final void putVertex(float x, float y, float origin, float shade, float left, float width) {
        float source = Float.isNaN(origin) ? x : origin;
        backVertices.put(x).put(y).put(0f);
        backColors.put(shade).put(shade).put(shade).put(1f);
        // A zero width gives u 0 instead of a NaN from the division.
        float u = width == 0f ? 0f : (source - left) / width;
        // The exact compare holds because every vertex gets the very top or bottom value passed
        // in.
        float v = y == rectangle[0].y ? 0f : 1f;
        texCoords.put(u).put(v);
    }
}
