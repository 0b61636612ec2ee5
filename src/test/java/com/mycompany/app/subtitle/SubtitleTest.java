package com.mycompany.app.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The rules of the subtitle reader: timing of SRT, VTT and SMI lines, and the file's encoding. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    /**
     * Times are milliseconds from the start of the media. Text is compared after tags and entities
     * are resolved.
     */
    private static void assertLine(Subtitle.SubItem item, int start, int end, String text) {
        assertEquals(start, item.start);
        assertEquals(end, item.end);
        assertEquals(text, item.text);
    }

    @Test
    public void srtBlocksGiveTimedLines() {
        // CRLF rows, a two-row cue, tags and entities, a cue out of order, a broken time row
        String srt = "2\r\n00:00:05,000 --> 00:00:07,250\r\n<b>Tom &amp; Jerry</b>\r\n\r\n"
                + "1\r\n00:00:01,5 --> 00:00:03,000\r\nFirst\r\nsecond row\r\n\r\n"
                + "3\r\n00:00:0x,000 --> 00:00:09,000\r\nbroken\r\n\r\n"
                + "4\r\n01:00:00,000 --> 01:00:01,000\r\nAn hour in\r\n";
        // No stop check is passed, so the whole text is read.
        List<List<Subtitle.SubItem>> tracks = Subtitle.parseText(srt, null);
        assertEquals(1, tracks.size());
        List<Subtitle.SubItem> lines = tracks.get(0);
        // Four cues go in and three come out. The cue whose time row has "0x" is dropped; the
        // parse does not fail.
        assertEquals(3, lines.size());
        // Lines come back sorted by start, not in file order. ",5" is read as a fraction of a
        // second, so 1,5 s is 1500 ms, and the two text rows join with "\n".
        assertLine(lines.get(0), 1500, 3000, "First\nsecond row");
        assertLine(lines.get(1), 5000, 7250, "Tom & Jerry");
        // 01:00:00,000 is 60 × 60 × 1000 = 3600000 ms.
        assertLine(lines.get(2), 3600000, 3601000, "An hour in");
    }

    @Test
    public void vttCuesWithoutHoursAndWithSettings() {
        // The NOTE block and the "intro" identifier row give no line, and the settings after the
        // end time are ignored.
        String vtt = "WEBVTT\n\nNOTE a comment\n\nintro\n00:01.000 --> 00:02.500 align:start position:10%\n"
                + "Hello\n\n00:00:03.000 --> 00:00:04.000\n<v Bob>Hi</v>\n";
        List<Subtitle.SubItem> lines = Subtitle.parseText(vtt, null).get(0);
        assertEquals(2, lines.size());
        // "00:01.000" has no hours field and still reads as 1000 ms.
        assertLine(lines.get(0), 1000, 2500, "Hello");
        assertLine(lines.get(1), 3000, 4000, "Hi");
    }

    @Test
    public void smiClassesAreTracksAndLinesLastUntilTheNextSync() {
        String smi = "<SAMI><BODY>\n"
                + "<SYNC Start=1000><P Class=KRCC>하나<br>둘\n<P Class=ENCC>One\n"
                + "<SYNC Start=2500><P Class=KRCC>&nbsp;\n<P Class=ENCC>Two\n"
                + "<SYNC Start=4000><P Class=ENCC>Three\n"
                + "</BODY></SAMI>";
        List<List<Subtitle.SubItem>> tracks = Subtitle.parseText(smi, null);
        // Each P class becomes one track. KRCC, seen first, is track 0.
        assertEquals(2, tracks.size());
        // the blank P ends the Korean line; the English ones run on to the next sync
        assertEquals(1, tracks.get(0).size());
        // "<br>" becomes "\n".
        assertLine(tracks.get(0).get(0), 1000, 2500, "하나\n둘");
        List<Subtitle.SubItem> en = tracks.get(1);
        assertEquals(3, en.size());
        assertLine(en.get(0), 1000, 2500, "One");
        assertLine(en.get(1), 2500, 4000, "Two");
        // the last line shows for LAST_DURATION
        assertLine(en.get(2), 4000, 4000 + Subtitle.LAST_DURATION, "Three");
    }

    @Test
    public void encodingIsToldByBomElseUtf8ElseKoreanCodePage() {
        String text = "자막 ok";
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        byte[] bom8 = new byte[utf8.length + 3];
        bom8[0] = (byte) 0xEF;
        bom8[1] = (byte) 0xBB;
        bom8[2] = (byte) 0xBF;
        System.arraycopy(utf8, 0, bom8, 3, utf8.length);
        assertEquals(text, Subtitle.decode(bom8));
        assertEquals(text, Subtitle.decode(utf8));

        byte[] utf16 = text.getBytes(StandardCharsets.UTF_16LE);
        byte[] bom16 = new byte[utf16.length + 2];
        bom16[0] = (byte) 0xFF;
        bom16[1] = (byte) 0xFE;
        System.arraycopy(utf16, 0, bom16, 2, utf16.length);
        assertEquals(text, Subtitle.decode(bom16));

        // not valid UTF-8: read as the Korean code page of most SMI files
        assertEquals(text, Subtitle.decode(text.getBytes(Charset.forName("MS949"))));
    }

    @Test
    public void lineAtATimeStartsInclusiveEndsExclusive() {
        List<Subtitle.SubItem> lines = Subtitle.parseText(
                "00:00:01,000 --> 00:00:02,000\nA\n\n00:00:02,000 --> 00:00:03,000\nB\n", null).get(0);
        // The end time is exclusive, so at 2000 only B matches and at 3000 nothing does.
        assertEquals(-1, Subtitle.findLine(lines, 999));
        assertEquals(0, Subtitle.findLine(lines, 1000));
        assertEquals(1, Subtitle.findLine(lines, 2000));
        assertEquals(-1, Subtitle.findLine(lines, 3000));
        assertEquals(-1, Subtitle.findLine(null, 1000));
    }

    @Test
    public void stoppedOrEmptyParsesGiveNothing() {
        // A stop check that already answers true gives null, not a partial list.
        assertNull(Subtitle.parseText("00:00:01,000 --> 00:00:02,000\nA\n", () -> true));
        assertNull(Subtitle.parseText("no cues here", null));
        assertNull(Subtitle.parse(null, "/no/such/file.srt", null));
    }
}
