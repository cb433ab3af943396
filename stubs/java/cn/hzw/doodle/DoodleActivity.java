// Stand-in for the app's modified copy of the Doodle editor (cn.hzw.doodle): a plain editor that
// shows the photo, draws finger strokes on it, saves it over the photo and posts it to the page.
package cn.hzw.doodle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qm.dms.model.dmsmodel.GetPhothoResult;
import com.qm.dms.photohelper.ImageFactory;
import com.qm.dms.photohelper.Img2Base64Util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

public class DoodleActivity extends Activity {
    private static final String KEY_PARAMS = "key_doodle_params";
    protected DoodleParams params;
    protected Bitmap photo;
    protected ImageView photoView;
    protected LinearLayout tools;
    private final float[] last = new float[2];

    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode,
                                              String photoId, String vCallBack, String vWebPageName) {
        start(activity, DoodleActivity.class, params, requestCode, photoId, vCallBack, vWebPageName);
    }

    static void start(Activity activity, Class<? extends DoodleActivity> editor, DoodleParams params, int requestCode,
                      String photoId, String vCallBack, String vWebPageName) {
        Intent intent = new Intent(activity, editor);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra("photoId", photoId);
        intent.putExtra("vCallBack", vCallBack);
        intent.putExtra("vWebPageName", vWebPageName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        params = (DoodleParams) getIntent().getSerializableExtra(KEY_PARAMS);
        if (params.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try (FileInputStream in = new FileInputStream(params.mImagePath)) {
            photo = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        photoView = new ImageView(this);
        photoView.setImageBitmap(photo);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(photoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tools = new LinearLayout(this);
        root.addView(tools);
        addButton("取消", () -> finish());
        addButton("完成", this::saveAndPost);
        setUpEditor();
        setContentView(root);
    }

    protected void addButton(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        tools.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Strokes follow the finger in the pen colour, drawn into the photo itself. */
    protected void setUpEditor() {
        Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setColor(params.mPaintColor);
        pen.setStrokeCap(Paint.Cap.ROUND);
        photoView.setOnTouchListener((v, event) -> {
            Matrix toPhoto = new Matrix();
            photoView.getImageMatrix().invert(toPhoto);
            float[] point = {event.getX() - photoView.getPaddingLeft(), event.getY() - photoView.getPaddingTop()};
            toPhoto.mapPoints(point);
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                pen.setStrokeWidth(toPhoto.mapRadius(params.mPaintUnitSize * getResources().getDisplayMetrics().density));
                new Canvas(photo).drawLine(last[0], last[1], point[0], point[1], pen);
                photoView.invalidate();
            }
            last[0] = point[0];
            last[1] = point[1];
            return true;
        });
    }

    /** Saves the edited photo over the original and sends it to the page as the camera does. */
    private void saveAndPost() {
        GetPhothoResult result = new GetPhothoResult();
        try {
            File file = new File(params.mImagePath);
            String path = ImageFactory.saveFile(photo, file.getName(), file.getParent());
            JSONObject json = new JSONObject();
            json.put("PhotoName", getIntent().getStringExtra("photoId"));
            json.put("Base64Str", Img2Base64Util.encodeBase64File(path).replaceAll("\n", ""));
            result.setResult(json);
            result.setPath("file://" + path);
        } catch (Exception e) {
            result.setvSuccessFlag("0");
            result.setvMessage(e.getMessage());
        }
        String js = "javascript:" + getIntent().getStringExtra("vCallBack") + "(" + JSONObject.quote(result.getStrResult()) + ")";
        for (IWebview webview : SDK.obtainAllIWebview()) {
            if (webview.getOriginalUrl().contains(getIntent().getStringExtra("vWebPageName"))) {
                webview.evalJS(js);
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
