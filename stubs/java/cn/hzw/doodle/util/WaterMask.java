// Stand-in for the app's modified copy of the Doodle editor (cn.hzw.doodle): its watermark helper.
package cn.hzw.doodle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaterMask {

    /** Draws the text lines into the given corner of the photo, writes it over path and returns path. */
    public static String draw(Context context, Bitmap bitmap, String path, WaterMaskParam param) throws IOException {
        Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(param.txtColor);
        paint.setTextSize((float) marked.getWidth() / param.itemCount); // itemCount characters fit across
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float margin = paint.getTextSize() / 2;
        DefWaterMaskParam.Location at = param.location;
        boolean right = at == DefWaterMaskParam.Location.right_top || at == DefWaterMaskParam.Location.right_bottom;
        boolean bottom = at == DefWaterMaskParam.Location.right_bottom || at == DefWaterMaskParam.Location.left_bottom;
        float top = bottom ? marked.getHeight() - margin - lineHeight * param.txt.size() : margin;
        Canvas canvas = new Canvas(marked);
        for (String line : param.txt) {
            float x = right ? marked.getWidth() - margin - paint.measureText(line) : margin;
            canvas.drawText(line, x, top - metrics.ascent, paint);
            top += lineHeight;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            marked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    public static class DefWaterMaskParam {
        public enum Location { left_top, right_top, right_bottom, left_bottom }
    }

    public static class WaterMaskParam {
        public final List<String> txt = new ArrayList<>();
        public DefWaterMaskParam.Location location = DefWaterMaskParam.Location.left_top;
        public int itemCount = 30;
        public int txtColor;
    }
}
