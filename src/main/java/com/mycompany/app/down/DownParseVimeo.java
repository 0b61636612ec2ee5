package com.mycompany.app.down;

import android.text.TextUtils;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Vimeo streams: a master.json lists video and audio streams, each with a base64 init segment
 * and numbered segments relative to the stream's base_url.
 */
public class DownParseVimeo {

    /**
     * The video streams of the master.json at url ("vimeo1:" prefix allowed), sorted by score.
     * Each item keeps the master url in link, the stream id in data and the best audio id in
     * audioData.
     */
    public static ArrayList<MainDownSvc.M3u8Item> parseVimeoMpdList(String url, String referer) {
        if (!TextUtils.isEmpty(url) && url.startsWith("vimeo1:")) {
            // Drops the 7-character "vimeo1:" prefix, so the same master url is read with or
            // without it.
            url = url.substring(7);
        }
        JSONObject master = readJson(url, referer);
        if (master == null) {
            return null;
        }
        ArrayList<MainDownSvc.M3u8Item> list = new ArrayList<>();
        String audioId = null;
        JSONArray audios = master.optJSONArray("audio");
        if (audios != null) {
            // Starting below zero means an audio stream without a bitrate (optInt gives 0) is
            // still picked; on equal bitrates the first one stays.
            int best = -1;
            for (int i = 0; i < audios.length(); i++) {
                JSONObject audio = audios.optJSONObject(i);
                if (audio != null && audio.optInt("bitrate") > best) {
                    best = audio.optInt("bitrate");
                    audioId = audio.optString("id", null);
                }
            }
        }
        JSONArray videos = master.optJSONArray("video");
        if (videos == null) {
            // Without a video array there is nothing to offer, even if audio streams exist.
            return null;
        }
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.optJSONObject(i);
            // Streams without an id are skipped, because findVimeoUrls can only find a stream
            // again by its id.
            if (video == null || TextUtils.isEmpty(video.optString("id", null))) {
                continue;
            }
            int width = video.optInt("width");
            int height = video.optInt("height");
            MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
            item.name = width + "x" + height;
            // Score is the pixel count, so 1920x1080 gives 2073600. A stream missing width or
            // height scores 0.
            item.score = width * height;
            item.link = url;
            item.data = video.optString("id");
            item.audioData = audioId;
            item.referer = referer;
            list.add(item);
        }
        // Callers get null, never an empty list.
        if (list.isEmpty()) {
            return null;
        }
        MainUtil.sortList(list, new DownParseList.SortM3u8());
        return list;
    }

    /**
     * Decodes "vimeo:" + "master<,>videoId<,>audioId" ("isNull" for no audio).
     */
    public static MainDownSvc.M3u8Item parseVimeoItem(String url) {
        String text = MainUtil.decodeText(MainDownSvc.getItemText(url));
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] args = text.split("<,>");
        if (args.length != 3 || TextUtils.isEmpty(args[0]) || TextUtils.isEmpty(args[1])) {
            return null;
        }
        MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
        item.link = args[0];
        item.data = args[1];
        item.audioData = "isNull".equals(args[2]) ? null : args[2];
        return item;
    }

    /**
     * The segments of the stream id: first the base64 init segment, then the segment urls.
     */
    public static List<String> findVimeoUrls(String masterUrl, String id, boolean isAudio) {
        JSONObject master = readJson(masterUrl, null);
        if (master == null || TextUtils.isEmpty(id)) {
            return null;
        }
        JSONArray streams = master.optJSONArray(isAudio ? "audio" : "video");
        if (streams == null) {
            return null;
        }
        try {
            URI base = new URI(masterUrl).resolve(master.optString("base_url", ""));
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.optJSONObject(i);
                if (stream == null || !id.equals(stream.optString("id"))) {
                    continue;
                }
                URI streamBase = base.resolve(stream.optString("base_url", ""));
                List<String> list = new ArrayList<>();
                // The init segment is always first and stays base64 text, not a url. It is "" if
                // the stream has none.
                list.add(stream.optString("init_segment"));
                JSONArray segments = stream.optJSONArray("segments");
                if (segments != null) {
                    for (int j = 0; j < segments.length(); j++) {
                        JSONObject segment = segments.optJSONObject(j);
                        if (segment != null) {
                            list.add(streamBase.resolve(segment.optString("url")).toString());
                        }
                    }
                }
                // Only the first stream with this id is used. If it has no segments the result is
                // null, and later streams are not searched.
                return list.size() > 1 ? list : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole body into memory as UTF-8 JSON. Any network or parse failure gives null, and
     * the connection is always disconnected.
     */
    public static JSONObject readJson(String url, String referer) {
        HttpURLConnection conn = MainUtil.getConnection(0, 0, url, referer, false);
        if (conn == null) {
            return null;
        }
        try (InputStream is = conn.getInputStream()) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int read;
            while ((read = is.read(buf)) != -1) {
                os.write(buf, 0, read);
            }
            return new JSONObject(os.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            conn.disconnect();
        }
    }
}
