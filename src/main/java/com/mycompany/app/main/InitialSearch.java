/*
 * Searches a display string by its Hangul initials and returns the matching stretch of a parallel
 * target string. Each search character is compared with the character at the same offset of
 * Initial. A Hangul syllable in Initial also matches a search character that is one of the 19
 * leading consonants equal to that syllable's own initial. The first window that matches in full
 * yields the Target characters at those positions.
 */
package com.mycompany.app.main;

public class InitialSearch {
    public static final char[] initialConsonants =
            {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ',
                    'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    /**
     * Finds Search in Initial, matching Hangul syllables by their initial consonant,
     * and returns the characters of Target at the matched positions.
     */
    public static String searchInitials(String Target, String Initial, String Search) {
        if (Target == null || Initial == null || Search == null) {
            return null;
        }
        // Positions index Initial, but the result reads Target at the same indices, so Target must
        // be at least as long as Initial or charAt throws.
        int targetLength = Initial.length();
        int searchLength = Search.length();
        StringBuilder brStr = null;
        if (targetLength < searchLength) {
            return null;
        }
        // Windows are tried left to right and the first full match is returned; a mismatch
        // discards the partial result and moves one character on.
        for (int i = 0; i <= targetLength - searchLength; i++) {
            int j;
            for (j = 0; j < searchLength; j++) {
                char initialChar = Initial.charAt(i + j);
                char searchChar = Search.charAt(j);
                // Unicode precomposed Hangul syllables occupy U+AC00 to U+D7A3, grouped in blocks
                // of 588 per leading consonant.
                boolean isKorKey = initialChar >= 0xac00 && initialChar <= 0xd7a3;
                boolean isKorChar = false;
                if (isKorKey) {
                    for (char c : initialConsonants) {
                        if (c == searchChar) {
                            isKorChar = true;
                            break;
                        }
                    }
                }
                if (isKorChar) {
                    char initialValue;
                    // For '한' (U+D55C) the offset is 10588, and 10588 / 588 = 18, which selects
                    // 'ㅎ'.
                    int charIndex = (initialChar - 0xac00) / 588;
                    if (charIndex >= 0 && charIndex < 19) {
                        initialValue = initialConsonants[charIndex];
                    } else {
                        initialValue = 0;
                    }
                    if (initialValue == searchChar) {
                        if (brStr == null) {
                            brStr = new StringBuilder();
                        }
                        brStr.append(Target.charAt(i + j));
                    } else {
                        brStr = null;
                        break;
                    }
                } else if (initialChar == searchChar) {
                    if (brStr == null) {
                        brStr = new StringBuilder();
                    }
                    brStr.append(Target.charAt(i + j));
                } else {
                    brStr = null;
                    break;
                }
            }
            // An empty Search passes this check at once with no characters appended, so it returns
            // null rather than an empty string.
            if (j == searchLength) {
                if (brStr == null) {
                    return null;
                }
                return brStr.toString();
            }
        }
        return null;
    }
}
