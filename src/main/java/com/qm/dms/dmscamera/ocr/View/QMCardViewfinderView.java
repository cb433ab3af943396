/*
 * Draws a camera-preview overlay: a dimmed mask around a capture rectangle, corner brackets joined
 * by faint edge lines, and two optional lines of tip text. onDraw picks one of two layouts by
 * viewType; both store the rectangle in the shared frame field that the mask, border and redraw
 * steps then read. The default layout computes frame once and reuses it, while the other layout
 * recomputes it on every draw from the rotation. After each draw, onDraw schedules another redraw
 * of the frame area 3 ms later, so the view keeps redrawing.
 */
package com.qm.dms.dmscamera.ocr.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.qm.dms.dmscamera.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it.
 */
public class QMCardViewfinderView extends View
{

    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192,
            128, 64};
    private static final long ANIMATION_DELAY = 3L;
    private static final int OPAQUE = 0xFF;
    /**
     * Capture rectangle shared by both layouts and by the redraw request in onDraw; it stays null
     * until the first draw sets it.
     */
    private Rect frame;
    private Paint paint;
    private int maskColor;
    private int frameColor;
    private int laserColor;
    int count = 0;
    private Paint paintLine;
    /**
     * Size passed to the constructor, not the canvas size; it positions the tip text and the
     * rotation 0/2/-1 layout of drawVinView.
     */
    int w;
    int h;
    private boolean showBorder = true;// 是否显示边框
    private boolean showMask = true;// 是否显示背景蒙版
    private boolean showTipMsg = true;// 是否显示提示信息
    private boolean showMiddleLine = false;// 是否显示中间的水平线
    private String mText, mText1;
    private Paint mTextPaint;
    private String tipMsg = "";
    private boolean leftLine;
    private boolean rightLine;
    private boolean topLine;
    private boolean bottomLine;
    /**
     * When 1, onDraw uses drawVinView; any other value, including the default 0, uses
     * drawDefaultView.
     */
    private int viewType;
    private int viewRotation = -1;//dms默认横排


    public QMCardViewfinderView(Context context, int w, int h)
    {
        super(context);
        this.w = w;
        this.h = h;

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        paint = new Paint();
        paintLine = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.ocr_scan_mask);
        frameColor = resources.getColor(R.color.ocr_scan_border);
        laserColor = resources.getColor(R.color.ocr_scan_laser);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (viewType == 1) {
            drawVinView(canvas);
        } else {
            drawDefaultView(canvas);
        }

        // draw text
        if (showTipMsg) {
            // A new text paint is built on every draw that shows the tip text.
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setStrokeWidth(3);
            mTextPaint.setTextSize(50);
            mTextPaint.setColor(frameColor);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // The two lines are centred horizontally at one third and two thirds of h, so they sit
            // above and below a vertically centred frame.
            canvas.drawText(mText, w / 2, h * 2 / 6, mTextPaint);
            canvas.drawText(mText1, w / 2, h * 4 / 6, mTextPaint);
        }

        if (frame == null) {
            return;
        }

        // Invalidates only the frame area, so onDraw runs again about every 3 ms while the view is
        // attached.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
                frame.right, frame.bottom);

    }

    public void setLeftLine(boolean leftLine) {
        this.leftLine = leftLine;
    }

    public void setRightLine(boolean rightLine) {
        this.rightLine = rightLine;
    }

    public void setTopLine(boolean topLine) {
        this.topLine = topLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    /* 设置是否显示背景蒙版 */
    public void setShowMask(boolean isShow) {
        this.showMask = isShow;
    }

    /* 设置是否显示提示信息*/
    public void setShowTipMsg(boolean isShow) {
        this.showTipMsg = isShow;
    }

    /* 设置是否显示中间的水平线*/
    public void setShowMiddleLine(boolean isShow) {
        this.showMiddleLine = isShow;
    }

    /* 设置提示信息文字 */
    public void setShowTipMsgText(String tipMsg, String tipMsg1) {
        this.mText = tipMsg;
        this.mText1 = tipMsg1;
    }

    /* 设置是否显示边框*/
    public void setShowBorder(boolean isShow) {
        this.showBorder = isShow;
    }

    /* 设置取景框图片类型 */
    public void setViewType(int type) {
        this.viewType = type;
    }

    /* 设置取景框方向 */
    public void setViewRotation(int rotation) {
        this.viewRotation = rotation;
    }

    private void drawVinView(Canvas canvas)
    {

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        int top, cornerSize, bottom;
        int left = 0, right = 0;
        // The frame is rebuilt on every call. With an unlisted rotation, left, right, top and
        // bottom all stay 0 and frame keeps its previous value.
        switch (viewRotation) {
            case 0:
            case 2:
            case -1: {
                // Wide, short strip centred in h. Example w=1200, h=720: left=200, right=1000,
                // height 800/4=200, top=260, bottom=460, cornerSize=200/6=33.
                int cWidth = w;
                left = cWidth / 6;
                right = cWidth - left;
                int cHeight = (cWidth - (left * 2)) / 4;
                top = (h - cHeight) / 2;
                bottom = cHeight + top;
                frame = new Rect(left, top, right, bottom);
                cornerSize = (bottom - top) / 6;
                break;
            }
            case 1:
                // Rotations 1 and 3 give a 200-pixel-wide strip centred on the canvas that spans
                // its full height.
                left = width / 2 - 100;
                right = width / 2 + 100;
                top = 0;
                bottom = height;
                frame = new Rect(left, top, right, bottom);
                cornerSize = 40;
                break;
            case 3:
                left = width / 2 - 100;
                right = width / 2 + 100;
                top = 0;
                bottom = height;
                frame = new Rect(left, top, right, bottom);
                cornerSize = 40;
                break;
            default:

                top = 0;
                cornerSize = 0;
                bottom = 0;
                break;

        }
        if (showMask) {
            paint.setColor(maskColor);

            // Four rectangles cover everything but the frame; the +1 offsets leave the right
            // column and bottom row of the frame unmasked as well.
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
            canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                    paint);
            canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        }

        // draw view border
        if (showBorder) {
            paintLine.setColor(frameColor);
            paintLine.setStrokeWidth(10);
            paintLine.setAntiAlias(true);

            // The 10-pixel stroke is centred on each line, so running one arm 5 pixels past the
            // corner fills the corner square where the two arms meet.
            canvas.drawLine(left - 5, top, left + cornerSize, top, paintLine);
            canvas.drawLine(left, top, left, top + (cornerSize), paintLine);
            canvas.drawLine(right, top, right - cornerSize, top, paintLine);
            canvas.drawLine(right, top - 5, right, top + cornerSize, paintLine);

            canvas.drawLine(left - 5, bottom, left + cornerSize, bottom,
                    paintLine);
            canvas.drawLine(left, bottom, left, bottom - (cornerSize),
                    paintLine);
            canvas.drawLine(right, bottom, right - cornerSize, bottom, paintLine);
            canvas.drawLine(right, bottom + 5, right, bottom - cornerSize,
                    paintLine);

            // setAlpha comes after setColor because setColor also replaces the alpha; 100 of 255
            // makes the joining lines faint.
            paintLine.setColor(laserColor);
            paintLine.setAlpha(100);

            paintLine.setStrokeWidth(3);
            paintLine.setAntiAlias(true);

            // These thinner lines join the brackets, running from the end of one corner arm to the
            // start of the next.
            canvas.drawLine(left, top + cornerSize, left, bottom - cornerSize,
                    paintLine);// 左边界
            canvas.drawLine(right, top + cornerSize, right, bottom - cornerSize,
                    paintLine);// 右边界
            canvas.drawLine(left + cornerSize, top, right - cornerSize, top,
                    paintLine);// 上边界
            canvas.drawLine(left + cornerSize, bottom, right - cornerSize, bottom,
                    paintLine);// 下边界

        }
    }

    private void drawDefaultView(Canvas canvas)
    {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        int top, bottom;
        int left, right;
        // The frame is computed only on the first call; later calls reuse it even if the canvas
        // size changes or drawVinView set it earlier.
        if (frame == null) {

            if (width > height) {
                // Landscape: the frame spans 7/9 of the height and is 1.5 times as wide as it is
                // tall, centred. Example 1920x1080: top=120, bottom=960, width 840*9/6=1260,
                // left=330, right=1590.
                top = height / 9;
                bottom = height * 8 / 9;

                left = (width - ((bottom - top) * 9) / 6) / 2;
                right = width - left;
            } else {
                // Portrait: the frame spans 7/9 of the width and is 1.5 times as tall as it is
                // wide, centred vertically.
                left = width / 9;
                right = width * 8 / 9;

                top = (height - ((right - left) * 9) / 6) / 2;
                bottom = height - top;
            }

            frame = new Rect(left, top, right, bottom);
        } else {
            top = frame.top;
            bottom = frame.bottom;
            left = frame.left;
            right = frame.right;
        }

        if (showMask) {
            paint.setColor(maskColor);

            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
            canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                    paint);
            canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        }

        // draw view border
        if (showBorder) {
            int borderLength = 0;

            // The bracket length is a tenth of the frame's shorter side, e.g. 840/10=84 for the
            // landscape example above.
            if (frame.width() > frame.height()) {
                borderLength = (bottom - top) / 10;
            } else {
                borderLength = (right - left) / 10;
            }

            // Every block that uses paintLine sets its color and width first, because the shared
            // paint keeps whatever the previous block set.
            paintLine.setColor(frameColor);
            paintLine.setStrokeWidth(10);
            paintLine.setAntiAlias(true);

            // Each enabled side is drawn over its full length in the thick border style, below the
            // corner brackets.
            if (leftLine) {
                canvas.drawLine(left, top, left, bottom, paintLine);

            }
            if (rightLine) {

                canvas.drawLine(right, top, right, bottom, paintLine);
            }
            if (topLine) {
                canvas.drawLine(left, top, right, top, paintLine);
            }
            if (bottomLine) {
                canvas.drawLine(left, bottom, right, bottom, paintLine);
            }

            // draw lines caret   n
            //top left
            canvas.drawLine(left - 5, top, left + borderLength, top, paintLine);
            canvas.drawLine(left, top, left, top + (borderLength), paintLine);
            //top right
            canvas.drawLine(right + 5, top, right - borderLength, top, paintLine);
            canvas.drawLine(right, top, right, top + (borderLength), paintLine);

            //bottom left
            canvas.drawLine(left - 5, bottom, left + borderLength, bottom,
                    paintLine);
            canvas.drawLine(left, bottom, left, bottom - (borderLength),
                    paintLine);
            //bottom right
            canvas.drawLine(right + 5, bottom, right - borderLength, bottom,
                    paintLine);
            canvas.drawLine(right, bottom, right, bottom - (borderLength),
                    paintLine);

            // draw Interior shadow line
            paintLine.setColor(laserColor);
            paintLine.setAlpha(100);

            paintLine.setStrokeWidth(3);
            paintLine.setAntiAlias(true);
            // These lines use the faint 3-pixel laser paint and stop a bracket length short of
            // each corner.
            canvas.drawLine(left, top + borderLength, left, bottom
                    - borderLength, paintLine);// 左边界
            canvas.drawLine(right, top + borderLength, right, bottom
                    - borderLength, paintLine);// 右边界
            canvas.drawLine(left + borderLength, top, right - borderLength, top,
                    paintLine);// 上边界
            canvas.drawLine(left + borderLength, bottom, right - borderLength,
                    bottom, paintLine);// 下边界

            // draw a horizontal line across the middle of the frame
            if (showMiddleLine) {
                int middle = (top + bottom) / 2;
                // The middle line is drawn with the faint laser paint still set; the paint then
                // switches to the thick border style for the middle brackets.
                canvas.drawLine(left + borderLength, middle, right
                        - borderLength, middle, paintLine);

                paintLine.setColor(frameColor);
                paintLine.setStrokeWidth(10);
                paintLine.setAntiAlias(true);

                // draw lines caret   n
                //middle left
                canvas.drawLine(left - 5, middle, left + borderLength, middle,
                        paintLine);

                //middle right
                canvas.drawLine(right + 5, middle, right - borderLength, middle,
                        paintLine);

                // Short vertical ticks centred on the middle line, one bracket length above and
                // below it, on each side of the frame.
                canvas.drawLine(left, middle - borderLength, left, middle
                        + borderLength, paintLine);
                canvas.drawLine(right, middle - borderLength, right, middle
                        + borderLength, paintLine);
            }

        }

    }
}
