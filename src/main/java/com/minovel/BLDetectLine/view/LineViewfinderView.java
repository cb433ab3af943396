/*
 * The frame rectangle is computed once, in the constructor, from the screen size passed in. onDraw
 * then dims everything outside the frame and strokes its edge.
 */
package com.minovel.BLDetectLine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 取景框：屏幕中间一个竖放的营业执照框（宽为屏宽的 9/10，高宽比 1.4），框外半透明遮罩，框线为绿色。
 */
public class LineViewfinderView extends View {
    private final Rect frame;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineViewfinderView(Context context, int screenWidth, int screenHeight) {
        super(context);
        int width = screenWidth * 9 / 10;
        // Height is capped at 80% of the screen. Example: 1080×1920 gives width 972 and height
        // min(1360, 1536) = 1360, so left is 54 and top is 280.
        int height = Math.min(width * 14 / 10, screenHeight * 8 / 10);
        int left = (screenWidth - width) / 2;
        int top = (screenHeight - height) / 2;
        frame = new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        // The four strips (top, bottom, left, right) cover the outside without overlapping, so no
        // area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
    }
}
