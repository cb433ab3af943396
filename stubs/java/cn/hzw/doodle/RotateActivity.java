// Stand-in for the app's modified copy of the Doodle editor (cn.hzw.doodle): the rotate-only
// editor; each tap turns the photo 90° clockwise, then it is saved and posted as in DoodleActivity.
package cn.hzw.doodle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateActivity extends DoodleActivity {

    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode,
                                              String photoId, String vCallBack, String vWebPageName) {
        start(activity, RotateActivity.class, params, requestCode, photoId, vCallBack, vWebPageName);
    }

    @Override
    protected void setUpEditor() {
        addButton("旋转", () -> {
            Matrix turn = new Matrix();
            turn.postRotate(90);
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), turn, true);
            photoView.setImageBitmap(photo);
        });
    }
}
