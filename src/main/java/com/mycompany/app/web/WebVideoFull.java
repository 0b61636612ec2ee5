package com.mycompany.app.web;

public class WebVideoFull extends android.widget.FrameLayout {
    public WebVideoFull(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
