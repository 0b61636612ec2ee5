/*
 * Starts the language check for a loaded page on a background thread. It does the work only when
 * the activity is not stopped and either PrefTts.ttsClick is set or translation is needed. It then
 * builds a script that may install a click handler and returns the page's lang attribute, and
 * posts it for evaluation. Otherwise it clears the speech language and completes any pending
 * language check at once.
 */
package com.mycompany.app.web;

import util.StringUtil;

import android.speech.tts.TextToSpeech;

import com.mycompany.app.pref.PrefTts;

class WebViewActivity$349 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$349(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isStopped && (PrefTts.ttsClick || activity.needTranslate(true))) {
            final StringBuilder sb = StringUtil.newBuilder("(function(){");
            if (PrefTts.ttsClick) {
                // The sbtts marker div keeps the click handler from being added twice to the same
                // document. Only clicked text shorter than the TextToSpeech input limit is sent to
                // android.onTextDet.
                sb.append("var sbtts=document.querySelector(\"div[id='sbtts']\");");
                sb.append("if(!sbtts){");
                sb.append("sbtts=document.createElement('div');");
                sb.append("sbtts.id='sbtts';");
                sb.append("document.head.appendChild(sbtts);");
                sb.append("function myTts(evt){var ele=evt.target||evt.srcElement;");
                sb.append("if(ele){if(ele.innerText.length<");
                sb.append(TextToSpeech.getMaxSpeechInputLength());
                sb.append("){android.onTextDet(ele.innerText);}}}");
                sb.append("document.addEventListener(\"click\",myTts);");
                sb.append("}");
            }
            sb.append("var dce=document.documentElement;");
            // 0 stands for no document element, and the interpreting thread stops when it sees
            // "0".
            sb.append("if(dce)return dce.lang;");
            sb.append("return 0;");
            sb.append("})();");
            activity.langScript = sb.toString();
            if (activity.webView == null) {
                return;
            }
            activity.webView.post(new WebViewActivity$349$1(this));
            return;
        }
        activity.ttsLang = null;
        activity.ttsLangChanged = true;
        if (activity.langPending) {
            activity.langPending = false;
            activity.onLangChecked();
        }
    }
}
