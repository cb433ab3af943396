/*
 * Acts as the host app for one plugin call. It starts the stub server, makes a page whose device
 * has a recent GPS fix, and calls the DmsPlugin method named in the host.method property with the
 * host.args array. Everything the call produced then goes to standard output. Host sets both
 * properties before running this class through JUnit.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.dcloud.common.DHInterface.IWebview;
import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of one run (started by Host): a page calls the plugin, the host shows what the
 * call started, and prints what the page received, toasts, dialogs and texts on screen; the
 * screen goes to target/screens/&lt;method&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    @Test
    public void run() throws Exception {
        StubServer.start();
        String method = System.getProperty("host.method");
        PageHost host = new PageHost("file:///www/page.html");
        // The fix is one second old, so location calls find a recent position.
        host.locate(LocationManager.GPS_PROVIDER, 43.88, 125.32, 1000);
        // The method must be public and take exactly an IWebview and a JSONArray. Its return value
        // is printed unless it is null, which is also what a void method gives.
        Object returned = DmsPlugin.class.getMethod(method, IWebview.class, JSONArray.class)
                .invoke(new DmsPlugin(), host, new JSONArray(System.getProperty("host.args")));
        if (returned != null) {
            System.out.println("returned: " + returned);
        }
        ShadowLooper.idleMainLooper();
        // A call that works in the background (the SDK start) opens its screen later.
        for (int i = 0; i < 50 && shadowOf(host.activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Only log entries of level WARN and above are printed.
        ShadowLog.getLogs().stream().filter(log -> log.type >= Log.WARN)
                .forEach(log -> System.out.println("log " + log.tag + ": " + log.msg));

        Activity shown = host.activity;
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        if (started != null) {
            // The started class is loaded by name and built through create, start and resume, so
            // its screen is the one printed and saved; with none, the host activity is shown.
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, started).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("screen: " + screen.getName());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("texts:");
        printTexts(shown.getWindow().getDecorView());
        save(shown.getWindow().getDecorView(), new File("target/screens/" + method + ".png"));
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped with its whole subtree, and empty texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // Each side is at least 1 because a bitmap with a zero side cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // target/screens is created on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}
