/*
 * Drives the maintenance photo screen end to end under Robolectric. A page argument goes through
 * DmsPlugin.openMaintainCamera, and the started intent is built into a MaintainCameraActivity.
 * Clicks, DealImage broadcasts, lifecycle steps and accelerometer events then stand in for the
 * user, the page's reply and the phone. Results are checked in three places: the JPEG written
 * under the temporary folder, the JavaScript calls PageHost records, and the screen's views. setUp
 * keeps a handle on the parameters the PhotoCamera shadow runs with, so tests can read what the
 * screen chose. Every test must call open (or openEditor) first, since controller and screen are
 * only set there.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qm.dms.dmscamera.ChangeOrientationHandler;
import com.qm.dms.dmscamera.R;
import com.qm.dms.dmscamera.camera.MaintainCameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import cn.hzw.doodle.DoodleActivity;
import cn.hzw.doodle.RotateActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DmsPluginMaintainCameraTest.PhotoCamera.class)
public class DmsPluginMaintainCameraTest {
    /**
     * Four photo slots in the lenient JSON org.json accepts (single quotes, bare keys). The tests
     * rely on A and C having IsChange 1 and B and D having 0. So after A the screen skips B and
     * shows C, and after C it closes.
     */
    private static final String LIST = "[{VAttaType:'A',VAttaNameVolk:'车头照',IsChange:1},{VAttaType:'B',VAttaNameVolk:'铭牌',IsChange:0},"
            + "{VAttaType:'C',VAttaNameVolk:'里程表',IsChange:1},{VAttaType:'D',VAttaNameVolk:'车尾照',IsChange:0}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PageHost host;
    private Camera.Parameters cameraParams;
    private ActivityController<MaintainCameraActivity> controller;
    private MaintainCameraActivity screen;

    /**
     * The phone's back camera, whose only focus mode is auto: the shot is a dark grey JPEG of the
     * picture size the screen set. As on a phone, parameters are copies and setParameters refuses
     * a focus mode the camera lacks; open fails while another app holds the camera (busy).
     */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Static so the static open() can see it; setUp clears it, or a test that set it would
         * leave the camera refused for the next one.
         */
        static boolean busy;
        @RealObject
        private Camera camera;

        @Implementation
        protected static Camera open() {
            // Refusal is an exception rather than a null return, which is how open fails on a
            // phone while the camera is held.
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }

        /** The parameters the camera runs with. */
        Camera.Parameters applied() {
            return super.getParameters();
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            // Camera.Parameters has no public constructor, so a fresh one is made by reflection
            // and filled from the flattened applied values. Edits the screen makes to this copy
            // reach the camera only through setParameters.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            copy.unflatten(applied().flatten());
            return copy;
        }

        @Implementation
        protected void setParameters(Camera.Parameters params) {
            if (!params.getSupportedFocusModes().contains(params.getFocusMode())) {
                throw new RuntimeException("setParameters failed");
            }
            // Values are unflattened into the applied object rather than replacing it, so any
            // reference taken to applied(), such as cameraParams, sees every accepted change.
            applied().unflatten(params.flatten());
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Read through the copying getParameters, so this is the picture size last accepted by
            // setParameters; with 800x600 set, the shot is an 800x600 JPEG at quality 95.
            Camera.Size size = camera.getParameters().getPictureSize();
            Bitmap shot = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.DKGRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // Only the jpeg callback is used, and it runs at once before takePicture returns;
            // shutter and raw are ignored, and a null jpeg callback would throw.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void setUp() {
        host = new PageHost("file:///www/maintain.html");
        shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Both calls reset static shadow state, so camera info and the busy flag do not carry over
        // between tests.
        ShadowCamera.clearCameraInfo();
        PhotoCamera.busy = false;
        Camera.open(0).release(); // keeps a copy of its parameters, which later opens run with
        // The tests read cameraParams later to see the flash mode and picture size the screen set
        // through setParameters.
        cameraParams = ((PhotoCamera) Shadow.extract(Camera.open(0))).applied();
        // Flash starts off, so the first flash click is expected to switch to torch.
        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void open(String edit) throws Exception {
        // targetWidth 600 fixes the saved width before the turn: 800x600 becomes 600x450, then
        // 450x600 upright. vFilePath and vPhotoName give photos/order1.jpg, which photo() reads.
        // vCallBack names the function lastPosted expects. With edit null, org.json's put drops
        // the key, so no editor is offered.
        JSONObject page = new JSONObject().put("id", "A").put("list", new JSONArray(LIST))
                .put("vFilePath", folder.getRoot() + "/photos").put("vPhotoName", "order1").put("targetWidth", 600)
                .put("vWebPageName", "maintain.html").put("vCallBack", "onPhoto").put("edit", edit);
        new DmsPlugin().openMaintainCamera(host, new JSONArray().put(page));
        // The plugin only queues the intent on the host activity. setup then runs create, start
        // and resume, so a refused camera's toast has already shown when open returns.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        controller = Robolectric.buildActivity(MaintainCameraActivity.class, started).setup();
        screen = controller.get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private void broadcast(String result) {
        // Plays the page's reply on action DealImage with an extra of the same name; the tests
        // send success or error.
        host.activity.sendBroadcast(new Intent("DealImage").putExtra("DealImage", result));
        ShadowLooper.idleMainLooper();
    }

    private File photo() {
        return new File(folder.getRoot(), "photos/order1.jpg");
    }

    private Bitmap savedPhoto() throws Exception {
        byte[] jpeg = Files.readAllBytes(photo().toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The photo JSON of the last call the page received. */
    private JSONObject lastPosted() throws Exception {
        // Only the most recent call is examined, so earlier calls of the page are not checked
        // here.
        String js = host.received.get(host.received.size() - 1);
        assertTrue(js, js.startsWith("javascript:onPhoto(\""));
        // The call looks like javascript:onPhoto("...") with the photo JSON as a quoted string
        // literal. Index 19 is the opening quote, and length minus one drops the closing
        // parenthesis. Wrapping that in brackets gives a one-element JSON array, whose
        // getString(0) is the unescaped JSON text.
        JSONObject posted = new JSONObject(new JSONArray("[" + js.substring(19, js.length() - 1) + "]").getString(0));
        assertEquals("1", posted.getString("vSuccessFlag"));
        assertEquals("file://" + photo().getAbsolutePath(), posted.getString("path"));
        return posted.getJSONObject("result");
    }

    private static boolean hasBrightPixel(Bitmap image, int left, int top, int width, int height) {
        // Scans the box column by column and stops at the first pixel whose red channel exceeds
        // 150. The dark grey shot (red 68) stays below that, so a hit means the watermark. The box
        // must lie inside the image or getPixel throws.
        for (int x = left; x < left + width; x++) {
            for (int y = top; y < top + height; y++) {
                if (Color.red(image.getPixel(x, y)) > 150) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void shotIsSavedWatermarkedAndOkPostsIt() throws Exception {
        open(null);
        assertEquals("车头照", ((TextView) screen.findViewById(R.id.titleName)).getText().toString());
        click(R.id.button_capture);
        // After a shot the confirm button shows and the flash button is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_ok).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgFlash).getVisibility());

        Bitmap saved = savedPhoto();
        assertEquals("800x600 shot scaled to 600 wide, turned upright", 450, saved.getWidth());
        assertEquals(600, saved.getHeight());
        // Read from cameraParams because the screen set the picture size through setParameters.
        assertEquals("the camera's largest picture size is set", 800, cameraParams.getPictureSize().width);
        // The watermark corner follows the day of the month: days 1–8 top left, 9–16 top right,
        // 17–24 bottom right, 25–31 bottom left. The box is a quarter of the width by a tenth of
        // the height, 112x60 here. On day 20, x = 338 and y = 540.
        int day = Calendar.getInstance().get(Calendar.DATE);
        int w = saved.getWidth() / 4, h = saved.getHeight() / 10;
        int x = day > 8 && day < 25 ? saved.getWidth() - w : 0;
        int y = day > 16 ? saved.getHeight() - h : 0;
        assertTrue("FAW in the corner of day " + day, hasBrightPixel(saved, x, y, w, h));
        // The diagonally opposite box must stay dark; for x = 0 and y = 0 it starts at (338, 540).
        assertFalse(hasBrightPixel(saved, saved.getWidth() - w - x, saved.getHeight() - h - y, w, h));

        click(R.id.button_ok);
        JSONObject result = lastPosted();
        assertEquals("A", result.getString("PhotoName"));
        // Base64Str must decode to exactly the bytes on disk, so what is posted is the saved,
        // watermarked file.
        assertArrayEquals(Files.readAllBytes(photo().toPath()), Base64.decode(result.getString("Base64Str"), Base64.DEFAULT));
        // After OK a dialog stays up while the screen waits for the page's DealImage reply; the
        // capture button is back and the screen keeps running.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_capture).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelReturnsToPreview() throws Exception {
        open(null);
        click(R.id.button_capture);
        click(R.id.button_cancel);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_capture).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgFlash).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.button_ok).getVisibility());
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void successMovesToNextNeededPhotoAndClosesAfterTheLast() throws Exception {
        open(null);
        click(R.id.button_capture);
        click(R.id.button_ok);
        broadcast("success");
        // A success reply closes the waiting dialog and moves the title to the next slot with
        // IsChange 1.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("B is not needed", "里程表", ((TextView) screen.findViewById(R.id.titleName)).getText().toString());

        click(R.id.button_capture);
        click(R.id.button_ok);
        assertEquals("C", lastPosted().getString("PhotoName"));
        assertFalse(screen.isFinishing());
        broadcast("success");
        // D has IsChange 0, so after C's success no slot is left and the screen finishes.
        assertTrue("no needed photo after C", screen.isFinishing());
    }

    @Test
    public void cameraHeldAtTheStartOrAfterAStopIsOpenedOnTheNextStart() throws Exception {
        String refused = "打开摄像头失败，请在手机应用权限管理软件中打开权限。";
        PhotoCamera.busy = true;
        open(null);
        assertTrue(ShadowToast.showedToast(refused));
        PhotoCamera.busy = false;
        // Going through stop and restart makes the screen try the camera again now that it is
        // free; screen is fetched again before clicking.
        controller.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        screen = controller.get();
        click(R.id.button_capture);
        assertTrue(photo().exists());

        ShadowToast.reset();
        // busy is set between stop and restart, so the camera released at stop cannot be reopened.
        // The toast shows again, and a capture click must not end the screen.
        controller.pause().stop();
        PhotoCamera.busy = true;
        controller.restart().resume();
        assertTrue("the camera released at the stop is not used again", ShadowToast.showedToast(refused));
        click(R.id.button_capture);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void errorShowsRedBannerForThreeSeconds() throws Exception {
        open(null);
        click(R.id.button_capture);
        click(R.id.button_ok);
        broadcast("error");
        TextView banner = screen.findViewById(R.id.toast);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("错误，联系技术人员解决", banner.getText().toString());
        assertEquals("车头照", ((TextView) screen.findViewById(R.id.titleName)).getText().toString());
        // The banner is hidden by delayed work, so moving the main looper three seconds ahead runs
        // it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void flashTogglesTorch() throws Exception {
        open(null);
        // Each click toggles between torch and off, and the result is read from the live
        // cameraParams.
        click(R.id.imgFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cameraParams.getFlashMode());
        click(R.id.imgFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cameraParams.getFlashMode());
    }

    @Test
    public void backCloses() throws Exception {
        open(null);
        click(R.id.imgBack);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void controlsTurnWithThePhone() throws Exception {
        SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered with the shadow sensor manager before open, so it is
        // already there when the screen starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open(null);
        View back = screen.findViewById(R.id.imgBack);

        // Gravity along negative x is the phone turned on its side. It gives direction 2, read
        // from a static field, and turns the back button by -90 degrees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[]{-9.8f, 0, 0}).build());
        ShadowLooper.idleMainLooper();
        assertEquals("turned clockwise: the shot is turned 90°", 2, ChangeOrientationHandler.direction);
        assertEquals(-90, back.getRotation(), 0);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(2).setValues(new float[]{0, 9.8f, 0}).build());
        ShadowLooper.idleMainLooper();
        assertEquals(0, ChangeOrientationHandler.direction);
        assertEquals(0, back.getRotation(), 0);
    }

    /** Takes a shot, opens the editor of the given edit mode and returns it. */
    private Activity openEditor(String edit, Class<? extends Activity> editor) throws Exception {
        open(edit);
        click(R.id.button_capture);
        // With an edit mode set, the edit button shows after a shot. The tests use 1 for the
        // doodle editor and 2 for the rotate editor.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editPic).getVisibility());
        click(R.id.editPic);
        // Clicking edit finishes the camera screen and starts the editor for a result; that intent
        // is then built as the system would.
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(editor, started).setup().get();
    }

    private static void clickButton(View view, String text) {
        // Walks the tree depth first and clicks every Button whose text equals the given text, not
        // only the first.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static ImageView photoView(View view) {
        // Returns the first ImageView in depth-first order, the view itself if it is one, or null
        // if the tree holds none; the doodle test draws on it.
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = photoView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void doodleEditorPostsTheDrawnPhoto() throws Exception {
        Activity editor = openEditor("1", DoodleActivity.class);
        ImageView board = photoView(editor.getWindow().getDecorView());
        // Draws an 80 pixel horizontal stroke through the board's centre: down at cx - 40, move to
        // cx + 40, and up there. All three events share one time.
        float cx = board.getWidth() / 2f, cy = board.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx - 40, cy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, cx + 40, cy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cx + 40, cy, 0));
        clickButton(editor.getWindow().getDecorView(), "完成");

        assertTrue(editor.isFinishing());
        assertEquals("A", lastPosted().getString("PhotoName"));
        // (225, 300) is the centre of the 450x600 saved photo, where the stroke passed. It must be
        // strongly red with little green, unlike the grey shot.
        int middle = savedPhoto().getPixel(225, 300);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 80);
    }

    @Test
    public void rotateEditorPostsTheTurnedPhoto() throws Exception {
        Activity editor = openEditor("2", RotateActivity.class);
        // One rotation turns the 450x600 photo, so it is saved as 600x450, and the posted Base64
        // still matches the file.
        clickButton(editor.getWindow().getDecorView(), "旋转");
        clickButton(editor.getWindow().getDecorView(), "完成");

        assertTrue(editor.isFinishing());
        JSONObject result = lastPosted();
        assertEquals("A", result.getString("PhotoName"));
        Bitmap saved = savedPhoto();
        assertEquals(600, saved.getWidth());
        assertEquals(450, saved.getHeight());
        assertArrayEquals(Files.readAllBytes(photo().toPath()), Base64.decode(result.getString("Base64Str"), Base64.DEFAULT));
    }
}
