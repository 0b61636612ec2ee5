/*
 * Header bar that paints its own dark or light background under its children and takes in clicks
 * so they don't fall through to views behind it.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

public class MyHeaderView extends RelativeLayout {
    public MyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 터치 방지
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The fill comes before super so the children draw on top; it follows MainApp.isDarkMode
        // on each redraw.
        canvas.drawColor(MainApp.isDarkMode ? 0xFF000000 : 0xFFF2F2F2);
        super.dispatchDraw(canvas);
    }
}
