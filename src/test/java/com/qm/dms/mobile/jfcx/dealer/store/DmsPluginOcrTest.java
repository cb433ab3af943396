/*
 * Calls the plugin's OCR and certificate entry points with page arguments and builds each screen
 * the call started. Each test checks how far the screen gets before activation is refused: which
 * toast shows, whether the screen finishes, and that the page receives nothing. One test starts
 * EditPhotoActivity directly with a stored JPEG and corner points, to check the crop and scale of
 * the saved file. JUnit makes a new instance per test, so each test gets its own PageHost and
 * DmsPlugin.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.minovel.BLDetectLine.R;
import com.minovel.BLDetectLine.activity.EditPhotoActivity;
import com.minovel.BLDetectLine.activity.EtCameraActivity;
import com.minovel.BLDetectLine.utils.ConstantUtil;
import com.qm.dms.dmscamera.ocr.Activity.QMOcrActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OCR screens run until the engines' licence check, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class DmsPluginOcrTest {
    private final PageHost host = new PageHost("file:///www/order.html");
    private final DmsPlugin plugin = new DmsPlugin();

    /** Starts the screen the plugin call asked for, as the system would. */
    private <T extends Activity> T started(Class<T> screen) {
        // getNextStartedActivity takes the intent off the host's queue, so each call handles the
        // screen of one plugin call. setup runs create, start and resume, and idling then runs
        // what they posted.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void documentScanStopsAtTheRefusedLicenceForEachProductType() throws Exception {
        // Eleven product codes take the same path. The toast record is reset each round, so
        // showedToast only sees this code's toast, and the code doubles as the failure message.
        for (String code : new String[]{"01", "011", "012", "02", "03", "04", "05", "06", "071", "072", "08"}) {
            ShadowToast.reset();
            plugin.openOcrScan(host, new JSONArray().put(new JSONObject().put("WebPageName", "order.html")
                    .put("ImagePath", "dms/ocr").put("PhotoName", "card").put("ProductType", code)));
            QMOcrActivity scan = started(QMOcrActivity.class);
            assertTrue(code, ShadowToast.showedToast("OCR识别初始化失败[1:授权校验未通过]"));
            assertTrue(code, scan.isFinishing());
        }
        // None of the refused scans calls back into the page.
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void documentScanWithUnknownProductTypeCloses() throws Exception {
        // 99 is not a known type, so the screen reports error -1 instead of the licence refusal
        // and closes.
        plugin.openOcrScan(host, new JSONArray().put(new JSONObject().put("WebPageName", "order.html")
                .put("PhotoName", "card").put("ProductType", "99").put("ActivityDirection", "0")));
        QMOcrActivity scan = started(QMOcrActivity.class);
        assertTrue(ShadowToast.showedToast("OCR识别初始化失败[-1:不支持的识别类型]"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void savedImageRecognitionReportsTheRefusal() throws Exception {
        // Answers synchronously with a JSON string, given an image path and an attachment type. On
        // refusal the type is echoed in VAttaType1, VBussType is 02, and the recognised fields are
        // empty strings.
        String json = plugin.recognizeImage(host, new JSONArray("['/sdcard/dms/id.jpg', 'L01']"));
        assertTrue(ShadowToast.showedToast("OCR识别初始化失败[1:授权校验未通过]"));
        JSONObject result = new JSONObject(json);
        assertEquals("02", result.getString("VBussType"));
        assertEquals("L01", result.getString("VAttaType1"));
        assertEquals("", result.getString("VName"));
        assertEquals("", result.getString("VCertificateNo"));
    }

    @Test
    public void certificateCameraStopsAtTheRefusedLicence() throws Exception {
        for (String code : new String[]{"06", "08"}) {
            ShadowToast.reset();
            plugin.openCertificateCamera(host, new JSONArray().put(new JSONObject().put("ProductType", code)
                    .put("vWebPageName", "order.html").put("vPhotoName", "cert").put("targetWidth", 1024)));
            // Unlike the scan screen, the certificate camera stays open after its activation
            // toast. Code 08 shows the automatic mode label and 06 the manual one.
            EtCameraActivity camera = started(EtCameraActivity.class);
            assertTrue(code, ShadowToast.showedToast("激活失败"));
            assertFalse(code, camera.isFinishing());
            String mode = ((TextView) camera.findViewById(R.id.tv_main_mode_etop)).getText().toString();
            assertEquals(code, code.equals("08") ? "当前为自动拍照识别模式" : "当前为手动拍照识别模式", mode);
            // Without businessConfig the photo is not kept.
            Field saveImage = EtCameraActivity.class.getDeclaredField("isSaveImage");
            // getDeclaredField with setAccessible reads the field whatever its access modifier.
            saveImage.setAccessible(true);
            assertEquals(Boolean.FALSE, saveImage.get(camera));
        }
        // Nothing was started besides the two cameras, whose intents started() already took.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void certificateCameraTakesThePagesBusinessConfig() throws Exception {
        // The nested businessConfig values reach the screen's fields; the stored path is the given
        // folder with a trailing slash.
        plugin.openCertificateCamera(host, new JSONArray().put(new JSONObject().put("ProductType", "06")
                .put("vWebPageName", "order.html").put("vPhotoName", "cert")
                .put("businessConfig", new JSONObject().put("isSaveImage", true).put("strSaveImagePath", "/dms/bl"))));
        EtCameraActivity camera = started(EtCameraActivity.class);
        Field saveImage = EtCameraActivity.class.getDeclaredField("isSaveImage");
        saveImage.setAccessible(true);
        assertEquals(Boolean.TRUE, saveImage.get(camera));
        Field path = EtCameraActivity.class.getDeclaredField("saveImagePATH");
        path.setAccessible(true);
        assertTrue(((String) path.get(camera)).endsWith("/dms/bl/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void licencePhotoIsCroppedToItsCornersAndRecognitionIsRefused() throws Exception {
        // A blank 400x600 JPEG in the cache directory plays the captured shot.
        File shot = new File(host.activity.getCacheDir(), "bl_temp");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The corners run clockwise from top left and span 40 to 360 across and 60 to 540 down, so
        // the cut is about 320x480. The Serializable cast selects the putExtra overload that
        // stores a Boolean object, not a primitive boolean.
        Intent intent = new Intent(host.activity, EditPhotoActivity.class)
                .putExtra("strCaptureFilePath", shot.getPath()).putExtra("isAutoPhoto", true)
                .putExtra("isSaveImage", (java.io.Serializable) Boolean.FALSE)
                .putExtra("m_lineX", new int[]{40, 360, 350, 50}).putExtra("m_lineY", new int[]{60, 70, 540, 530})
                .putExtra("vWebPageName", "order.html").putExtra("vPhotoName", "licence")
                .putExtra("targetWidth", 160).putExtra("ProductType", "08");
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        // Activation is already refused during setup.
        assertTrue(ShadowToast.showedToast("激活失败"));

        // Confirming saves the cropped photo, then recognition fails, so the screen closes without
        // calling the page.
        edit.findViewById(R.id.btn_edit_confirm).performClick();
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertTrue(host.received.isEmpty());
        // The file is named after vPhotoName under ConstantUtil.PATH. With targetWidth 160, the
        // 320x480 cut is scaled to 160 wide and 480*160/320 = 240 high.
        Bitmap saved = BitmapFactory.decodeFile(ConstantUtil.PATH + "licence.jpg");
        assertEquals(160, saved.getWidth());
        assertEquals(480 * 160 / 320, saved.getHeight());
    }
}
