package com.mycompany.app.editor;

/**
 * The emojis the photo editor offers (DialogEditorEmoji shows the first 400).
 */
public class EditorEmoji {
    // faces, gestures and people, then animals, food and objects
    public static final int[][] RANGES = {{0x1F600, 0x1F64F}, {0x1F910, 0x1F96B}, {0x1F400, 0x1F4FC}};

    public static final String[] emojis;

    static {
        // 80 + 92 + 253 gives 425 emojis in all.
        int count = 0;
        for (int[] range : RANGES) {
            count += range[1] - range[0] + 1;
        }
        emojis = new String[count];
        int i = 0;
        for (int[] range : RANGES) {
            for (int code = range[0]; code <= range[1]; code++) {
                // All code points are above U+FFFF, so each string is a surrogate pair of length
                // 2.
                emojis[i++] = new String(Character.toChars(code));
            }
        }
    }
}
