package com.zendador.cloud.platform.strategy.core.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick a file and hands back its path. */
public class FilePickerHelper {

    public static final int REQUEST_CODE_INI_FILE = 0x1301;

    public static void openIniFilePicker(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, REQUEST_CODE_INI_FILE);
    }

    /** The picked file's path for the picker's request; nothing for another request or a cancel. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, ExecuteConsumer<List<String>> callback) {
        if (requestCode != REQUEST_CODE_INI_FILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        Uri uri = data.getData();
        if (uri != null) {
            paths.add(uri.getPath());
        }
        try {
            callback.accept(paths);
        } catch (Exception e) {
            Log.e("FilePickerHelper", "picked file not taken", e);
        }
    }
}
