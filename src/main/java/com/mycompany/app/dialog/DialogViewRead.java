package com.mycompany.app.dialog;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyStatusRelative;
import com.mycompany.app.web.WebNestView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reader mode: a full screen dialog with the headings, paragraphs and images of a page (read with
 * jsoup) in MainReadAdapter, read aloud on request (speech) and translatable. Hosts the cast icon
 * like the other full dialogs.
 */
public class DialogViewRead extends DialogCast {

    /**
     * Told when the reader changed the quick access items or wants a page opened.
     */
    public interface DialogReadListener {
        void onQuickChanged();

        void onOpenUrl(String url);
    }

    public MainActivity activity;
    public WebNestView webView;
    public String url;
    public String title;
    public DialogReadListener listener;
    public boolean mIsNight;

    public MyStatusRelative statusView;
    public LinearLayout titleBar;
    public TextView titleView;
    public MyButtonImage closeButton;
    public MyButtonImage playButton;
    public MyButtonImage voiceButton;
    public MyRecyclerView listView;
    public MainReadAdapter readAdapter;
    public ArrayList<MainReadAdapter.ReadItem> readList;
    public DialogSetTts setTtsDialog;
    public DialogSaveSource saveSourceDialog;
    public TextToSpeech speech;
    public boolean speakNow;
    public Handler handler;

    public DialogViewRead(MainActivity activity, WebNestView webView, String url, String title, QuickAdapter.QuickItem item,
                          boolean speak, MyAdNative adNative, DialogReadListener readListener) {
        super(activity);
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        // Without a title the url is shown in the title bar.
        this.title = TextUtils.isEmpty(title) ? url : title;
        listener = readListener;
        speakNow = speak;
        mIsNight = MainApp.isDarkMode;
        // Main looper, so the result of loadPage, which runs on its own thread, is applied on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());

        statusView = new MyStatusRelative(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        statusView.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        closeButton = new MyButtonImage(activity);
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(16);
        titleView.setText(this.title);
        playButton = new MyButtonImage(activity);
        voiceButton = new MyButtonImage(activity);
        titleBar.addView(closeButton, MainApp.buttonSize, MainApp.buttonSize);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(playButton, MainApp.buttonSize, MainApp.buttonSize);
        titleBar.addView(voiceButton, MainApp.buttonSize, MainApp.buttonSize);
        column.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.buttonSize + MainApp.sizeUnit);

        listView = new MyRecyclerView(activity);
        // Height 0 with weight 1 lets the list fill everything below the title bar.
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Frames with the cast ids, as in DialogViewSrc.
        FrameLayout iconFrame = new FrameLayout(activity);
        iconFrame.setId(R.id.cast_frame_icon);
        FrameLayout ctrlFrame = new FrameLayout(activity);
        ctrlFrame.setId(R.id.cast_frame_ctrl);
        statusView.addView(iconFrame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusView.addView(ctrlFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView = statusView;

        readList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        readAdapter = new MainReadAdapter(activity, statusView, readList, url, adNative, manager, new MainReadAdapter.ReadListener() {
            @Override
            public void onGoogleTranslate() {
                if (listener != null && !TextUtils.isEmpty(DialogViewRead.this.url)) {
                    String lang = TextUtils.isEmpty(PrefAlbum.transLang) ? Locale.getDefault().getLanguage() : PrefAlbum.transLang;
                    listener.onOpenUrl("https://translate.google.com/translate?sl=auto&tl=" + Uri.encode(lang)
                            + "&u=" + Uri.encode(DialogViewRead.this.url));
                }
            }

            @Override
            public void onPlay() {
                speakAll();
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(readAdapter);

        closeButton.setOnClickListener(v -> dismiss());
        playButton.setOnClickListener(v -> {
            // The play button toggles: it stops running speech, otherwise it reads from the top.
            if (speech != null && speech.isSpeaking()) {
                speech.stop();
            } else {
                speakAll();
            }
        });
        voiceButton.setOnClickListener(v -> {
            // At most one speech settings dialog; its dismiss clears the field so it can open
            // again.
            if (this.activity != null && setTtsDialog == null) {
                setTtsDialog = new DialogSetTts(this.activity);
                setTtsDialog.setOnDismissListener(d -> setTtsDialog = null);
                setTtsDialog.show();
            }
        });
        updateNight();
        setContentView(statusView);
        // Jsoup does network I/O, which Android does not allow on the main thread.
        new Thread(this::loadPage).start();
    }

    /**
     * Reads the page on this thread: headings, paragraphs and images in page order.
     */
    public final void loadPage() {
        ArrayList<MainReadAdapter.ReadItem> items = new ArrayList<>();
        // On any failure the items read so far (usually none) are still posted, so the list is
        // replaced anyway.
        try {
            Document doc = Jsoup.connect(url).userAgent(MainUtil.defaultUserAgent(context)).get();
            Element body = doc.body();
            if (body != null) {
                // Matches come in page order. Types: 2 heading, 3 paragraph or list item, 4 image.
                // Text elements that are empty are skipped.
                for (Element el : body.select("h1, h2, h3, h4, p, li, img[src]")) {
                    MainReadAdapter.ReadItem item = new MainReadAdapter.ReadItem();
                    if ("img".equals(el.tagName())) {
                        item.type = 4;
                        item.imageUrl = el.absUrl("src");
                    } else {
                        item.type = el.tagName().startsWith("h") ? 2 : 3;
                        item.text = el.text();
                        if (TextUtils.isEmpty(item.text)) {
                            continue;
                        }
                    }
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.post(() -> {
            // A null adapter means the dialog was dismissed meanwhile, so the result is dropped.
            if (readAdapter == null) {
                return;
            }
            readList.clear();
            readList.addAll(items);
            readAdapter.notifyDataSetChanged();
            // Set when the reader was opened to speak; reading then starts once the page is in.
            if (speakNow) {
                speakAll();
            }
        });
    }

    public final void speakAll() {
        if (context == null || readList == null || readList.isEmpty()) {
            return;
        }
        // Images add nothing. Each text ends in '\n', which speakText uses as its cut point.
        StringBuilder text = new StringBuilder();
        for (MainReadAdapter.ReadItem item : readList) {
            if (!TextUtils.isEmpty(item.text)) {
                text.append(item.text).append('\n');
            }
        }
        // The first call creates the engine and speaks from its init callback once it reports
        // SUCCESS. speech is checked there because dismiss() may have shut the engine down and
        // cleared it before init finished.
        if (speech == null) {
            speech = new TextToSpeech(context, status -> {
                if (status == TextToSpeech.SUCCESS && speech != null) {
                    speakText(text.toString());
                }
            });
        } else {
            speakText(text.toString());
        }
    }

    private void speakText(String text) {
        // Splits the text into parts no longer than the engine accepts, each ending just after a
        // '\n' where possible. Example: max 4000 with the last '\n' before 4000 at 3950 gives part
        // 0..3951, and the next part starts at 3951. With no '\n' after start the cut falls at
        // exactly max.
        int max = TextToSpeech.getMaxSpeechInputLength();
        // The first part replaces anything still being spoken; later parts are queued behind it.
        int mode = TextToSpeech.QUEUE_FLUSH;
        int start = 0;
        while (speech != null && start < text.length()) {
            int end = Math.min(start + max, text.length());
            if (end < text.length()) {
                int cut = text.lastIndexOf('\n', end - 1);
                if (cut > start) {
                    end = cut + 1;
                }
            }
            speech.speak(text.substring(start, end), mode, null, "read");
            mode = TextToSpeech.QUEUE_ADD;
            start = end;
        }
    }

    /**
     * Colors for mIsNight.
     */
    public final void updateNight() {
        // Views are null after dismiss().
        if (titleBar == null) {
            return;
        }
        statusView.backColor = mIsNight ? 0xFF181818 : 0xFFFFFFFF;
        statusView.invalidate();
        titleBar.setBackgroundColor(mIsNight ? 0xFF000000 : 0xFFF2F2F2);
        titleView.setTextColor(mIsNight ? 0xFFFAFAFA : 0xFF000000);
        closeButton.setImageResource(mIsNight ? R.drawable.outline_chevron_left_dark_24 : R.drawable.outline_chevron_left_black_24);
        playButton.setImageResource(mIsNight ? R.drawable.outline_record_voice_over_dark_24 : R.drawable.outline_record_voice_over_black_24);
        voiceButton.setImageResource(mIsNight ? R.drawable.outline_text_fields_dark_24 : R.drawable.outline_text_fields_black_24);
        if (readAdapter != null) {
            readAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        // shutdown() frees the engine. Clearing the field ends a running speakText loop and a
        // pending init callback.
        if (speech != null) {
            speech.stop();
            speech.shutdown();
            speech = null;
        }
        if (setTtsDialog != null) {
            setTtsDialog.dismiss();
            setTtsDialog = null;
        }
        if (saveSourceDialog != null) {
            saveSourceDialog.dismiss();
            saveSourceDialog = null;
        }
        if (closeButton != null) {
            closeButton.release();
            closeButton = null;
        }
        if (playButton != null) {
            playButton.release();
            playButton = null;
        }
        if (voiceButton != null) {
            voiceButton.release();
            voiceButton = null;
        }
        // A null adapter makes a pending loadPage result be dropped.
        readAdapter = null;
        readList = null;
        listView = null;
        titleBar = null;
        titleView = null;
        statusView = null;
        listener = null;
        activity = null;
        webView = null;
        super.dismiss();
    }
}
