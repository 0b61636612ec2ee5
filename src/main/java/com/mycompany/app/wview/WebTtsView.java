package com.mycompany.app.wview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

import java.util.List;

/**
 * Full-size overlay holding the text-to-speech bar (previous, play/pause, stop, next) at the
 * height saved in PrefEditor.ttsPos. Only the bar takes touches. The bar speaks textList through
 * speech; stop ends reading and tells the listener.
 */
public class WebTtsView extends FrameLayout {
    public interface TtsListener {
        void onTtsDone();
    }

    public Context context;
    public TtsListener listener;
    public TextToSpeech speech;
    public List<String> textList;
    public int textIndex;
    public LinearLayout barView;
    public ColorDrawable barDrawable;
    public int barAlpha = 255;
    public MyButtonImage prevView;
    public MyButtonImage playView;
    public MyButtonImage stopView;
    public MyButtonImage nextView;
    public boolean isActive = true;
    public boolean isShowing;
    public boolean isPlaying;

    public WebTtsView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public final void initView() {
        if (barView != null) {
            return;
        }
        barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER);
        barView.setClickable(true);
        barDrawable = new ColorDrawable();
        barView.setBackground(barDrawable);
        prevView = addButton();
        playView = addButton();
        stopView = addButton();
        nextView = addButton();
        prevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speakAt(textIndex - 1);
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speakAt(textIndex + 1);
            }
        });
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    stop();
                    showView(false);
                } else {
                    speakAt(textIndex);
                }
            }
        });
        stopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                hideView();
                if (listener != null) {
                    listener.onTtsDone();
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, MainApp.iconSize > 0 ? MainApp.iconSize : LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        addView(barView, params);
        setVisibility(View.GONE);
        updateColor();
    }

    public final MyButtonImage addButton() {
        MyButtonImage button = new MyButtonImage(context);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        barView.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    public final void setTtsListener(TtsListener listener) {
        this.listener = listener;
    }

    // reads textList from index on, one entry per utterance
    public final void speakAt(int index) {
        if (!isActive || speech == null || textList == null || textList.isEmpty()) {
            return;
        }
        textIndex = Math.max(0, Math.min(index, textList.size() - 1));
        speech.speak(textList.get(textIndex), TextToSpeech.QUEUE_FLUSH, null, "tts" + textIndex);
        for (int i = textIndex + 1; i < textList.size(); i++) {
            speech.speak(textList.get(i), TextToSpeech.QUEUE_ADD, null, "tts" + i);
        }
        showView(true);
    }

    public final void stop() {
        if (speech != null) {
            speech.stop();
        }
        isPlaying = false;
    }

    public final void showView(boolean playing) {
        isPlaying = playing;
        isShowing = true;
        updatePlayIcon();
        setVisibility(View.VISIBLE);
        requestLayout();
    }

    public final void hideView() {
        isShowing = false;
        setVisibility(View.GONE);
    }

    // speech stopped from outside: the bar stays, showing play
    public final void setStopped() {
        if (isShowing) {
            showView(false);
        }
    }

    public final void updateColor() {
        if (barView == null) {
            return;
        }
        boolean dark = MainApp.isDarkMode;
        int color = PrefEditor.ttsColor != 0 ? PrefEditor.ttsColor : (dark ? 0xFF202020 : 0xFFF5F5F5);
        barDrawable.setColor(color);
        barDrawable.setAlpha(barAlpha);
        prevView.setImageResource(dark ? R.drawable.outline_prev_tab_dark_24 : R.drawable.outline_prev_tab_black_24);
        stopView.setImageResource(dark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        nextView.setImageResource(dark ? R.drawable.outline_next_tab_dark_24 : R.drawable.outline_next_tab_black_24);
        updatePlayIcon();
    }

    public final void updatePlayIcon() {
        if (playView == null) {
            return;
        }
        boolean dark = MainApp.isDarkMode;
        playView.setImageResource(isPlaying ? (dark ? R.drawable.outline_pause_dark_24 : R.drawable.outline_pause_black_24)
                : (dark ? R.drawable.baseline_play_arrow_dark_24 : R.drawable.baseline_play_arrow_black_24));
    }

    // the bar sits at ttsPos of the free height
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (barView == null) {
            return;
        }
        int free = Math.max(0, bottom - top - barView.getHeight());
        float pos = Math.max(0f, Math.min(1f, PrefEditor.ttsPos));
        barView.setTranslationY(free * pos);
    }
}
