/*
 * onCreate reads the capture path, corners and save settings from the launching intent, shows the
 * photo with its quadrilateral outlined, and initialises the recognition kernel. confirm crops to
 * the corners' bounding box, saves the crop, and gives the kernel a JPEG plus corner positions
 * relative to the crop. It then sends the nine result fields to every matching webview. onDestroy
 * releases the kernel, so init and release bracket the activity's life.
 */
package com.minovel.BLDetectLine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.minovel.BL.BLCardAPI;
import com.minovel.BLDetectLine.R;
import com.minovel.BLDetectLine.utils.ConstantUtil;
import com.qm.dms.dmscamera.PhotoHelper;
import com.qm.dms.dmscamera.ocr.Model.QMBLModel;
import com.qm.dms.dmscamera.ocr.Utils.DmsOcrUtils;
import com.qm.dms.photohelper.Img2Base64Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 营业执照照片确认：显示拍下的照片和检出的四个角点；确定后按角点裁剪、保存，交营业执照识别核心识别，
 * 成功时像合格证一样回调页面的 getPhotoCallback(照片名, base64, 识别结果, 路径)，失败时提示；然后关闭。
 */
public class EditPhotoActivity extends Activity {
    /**
     * The kernel object lives from onCreate to onDestroy and is used by both onCreate and confirm.
     */
    private final BLCardAPI blApi = new BLCardAPI();
    private Bitmap photo;
    /**
     * Parallel arrays: lineX[i] and lineY[i] form corner i, and both must hold at least four
     * entries.
     */
    private int[] lineX, lineY;
    private boolean isSaveImage;
    private String vFilePath, vWebPageName, vPhotoName;
    /**
     * 0, the value when the extra is absent, disables downscaling.
     */
    private int targetWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etop_edit_photo);
        Intent intent = getIntent();
        photo = BitmapFactory.decodeFile(intent.getStringExtra("strCaptureFilePath"));
        lineX = intent.getIntArrayExtra("m_lineX");
        lineY = intent.getIntArrayExtra("m_lineY");
        // The intent must carry isSaveImage as a Serializable Boolean, because it is unboxed here.
        isSaveImage = (Boolean) intent.getSerializableExtra("isSaveImage");
        vFilePath = intent.getStringExtra("vFilePath");
        vWebPageName = intent.getStringExtra("vWebPageName");
        vPhotoName = intent.getStringExtra("vPhotoName");
        targetWidth = intent.getIntExtra("targetWidth", 0);

        // Drawing goes onto a mutable copy, so photo stays unmarked for the crop in confirm.
        Bitmap shown = photo.copy(Bitmap.Config.ARGB_8888, true);
        Path corners = new Path();
        corners.moveTo(lineX[0], lineY[0]);
        for (int i = 1; i < 4; i++) {
            corners.lineTo(lineX[i], lineY[i]);
        }
        corners.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Example: a 3000 px wide photo gets a 30 px stroke; anything below 400 px wide gets the 4
        // px minimum.
        paint.setStrokeWidth(Math.max(4, photo.getWidth() / 100));
        paint.setColor(Color.GREEN);
        new Canvas(shown).drawPath(corners, paint);
        ((ImageView) findViewById(R.id.iv_edit_photo)).setImageBitmap(shown);

        findViewById(R.id.btn_edit_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_edit_confirm).setOnClickListener(v -> confirm());

        String userId = DmsOcrUtils.getUserId();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The licence file sits in the external cache directory and is named after the user id. A
        // non-zero result is only toasted, so the page stays open and confirm can still be
        // pressed.
        if (blApi.BLKernalInit("", getExternalCacheDir().getPath() + "/" + userId + ".lic", userId, 41, 2, tm, this) != 0) {
            Toast.makeText(this, "激活失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 按四个角点的外接矩形裁剪（超宽时缩到 targetWidth），保存、识别并回调页面。 */
    private void confirm() {
        // The corners' bounding box is clamped to the photo. Example: lineX {100, 2100, 2050, 150}
        // on a 2000 px wide photo gives left 100 and right 2000.
        int left = Math.max(0, Math.min(Math.min(lineX[0], lineX[1]), Math.min(lineX[2], lineX[3])));
        int top = Math.max(0, Math.min(Math.min(lineY[0], lineY[1]), Math.min(lineY[2], lineY[3])));
        int right = Math.min(photo.getWidth(), Math.max(Math.max(lineX[0], lineX[1]), Math.max(lineX[2], lineX[3])));
        int bottom = Math.min(photo.getHeight(), Math.max(Math.max(lineY[0], lineY[1]), Math.max(lineY[2], lineY[3])));
        Bitmap crop = Bitmap.createBitmap(photo, left, top, right - left, bottom - top);
        if (targetWidth > 0 && crop.getWidth() > targetWidth) {
            // Height keeps the aspect ratio. Example: a 2000×1400 crop with targetWidth 1000
            // becomes 1000×700.
            crop = Bitmap.createScaledBitmap(crop, targetWidth, crop.getHeight() * targetWidth / crop.getWidth(), true);
        }
        try {
            // With saving on, the directory is vFilePath under external storage; otherwise it is
            // the shared working directory.
            String dir = isSaveImage ? Environment.getExternalStorageDirectory() + "/" + vFilePath : ConstantUtil.PATH;
            String path = new PhotoHelper(this, dir, vPhotoName).saveToSDCard(crop);
            // The base64 text is taken from the saved file, with newlines removed so it fits in
            // one JavaScript string.
            String base64 = Img2Base64Util.encodeBase64File(path).replace("\n", "");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The kernel gets a quality-90 JPEG encoded from the in-memory crop, not the saved
            // file.
            crop.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            int[] x = new int[4], y = new int[4];
            for (int i = 0; i < 4; i++) {
                // Corners are shifted by the crop origin and scaled by any resize. Example: left
                // 100, right 2100, lineX 600 and a crop resized to 1000 px give (500 × 1000) /
                // 2000 = 250.
                x[i] = (lineX[i] - left) * crop.getWidth() / (right - left);
                y[i] = (lineY[i] - top) * crop.getHeight() / (bottom - top);
            }
            if (blApi.BLRecognizePhoto(jpeg.toByteArray(), jpeg.size(), x, y) == 0) {
                ArrayList<String> fields = new ArrayList<>();
                // Result indices 0 to 8 are read only after a successful recognition.
                for (int i = 0; i < 9; i++) {
                    fields.add(blApi.BLGetResult(i));
                }
                // JSONObject.quote escapes each value into a JavaScript string literal, so quotes
                // or backslashes in a path or result cannot break the call.
                String js = "javascript:getPhotoCallback(" + JSONObject.quote(vPhotoName) + "," + JSONObject.quote(base64)
                        + "," + JSONObject.quote(new QMBLModel(fields).toString()) + "," + JSONObject.quote(path) + ")";
                for (IWebview webview : SDK.obtainAllIWebview()) {
                    // Matching is by substring of the original URL, and every matching webview
                    // gets the call.
                    if (webview.getOriginalUrl().contains(vWebPageName)) {
                        webview.evalJS(js);
                    }
                }
            } else {
                Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "图像写入失败", Toast.LENGTH_SHORT).show();
        }
        // The page closes in every outcome: success, recognition failure or exception.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The kernel is released here, pairing the init done in onCreate.
        blApi.BLKernalUnInit();
    }
}
