/*
 * A plain View subclass that adds no behavior: its three constructors forward to View, and onDraw
 * only calls the superclass, so it draws nothing beyond its background.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class InstrumentPanelView extends View {

    public InstrumentPanelView(Context context) {
        super(context);
    }

    public InstrumentPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstrumentPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
