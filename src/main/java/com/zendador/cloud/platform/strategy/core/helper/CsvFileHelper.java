/*
 * Writes and shares the parameter test CSV files. createParameterTestCsvFile makes a new file
 * named by its creation second and writes the header row. appendParameterTestValues then adds one
 * row per sample to the File the caller passes back in. shareParameterTestCsvFile picks the newest
 * file in the same folder and offers it through a chooser. The methods share only the folder path
 * and the write helper, which opens the file, writes one line and closes it on each call.
 */
package com.zendador.cloud.platform.strategy.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterMonitorInfoItemEntity;
import com.zendador.cloud.platform.strategy.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The CSV files of the parameter tests, in the app's files folder "csv/parameter_test": one row per
 * sample, the time first, then the value of each parameter.
 */
public class CsvFileHelper {

    private static final CsvFileHelper INSTANCE = new CsvFileHelper();

    public static CsvFileHelper get() {
        return INSTANCE;
    }

    private static File folder(Context context) {
        // Creating and sharing resolve this same path, so sharing finds exactly the files created
        // here.
        return new File(context.getExternalFilesDir(null), "csv/parameter_test");
    }

    private static String now(String pattern) {
        // A new formatter is built on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** A new file whose header names the parameters with their units. */
    public File createParameterTestCsvFile(Context context, List<ParameterInfoEntity> parameters) throws IOException {
        File folder = folder(context);
        // mkdirs also creates any missing parent folders, and a folder that already exists is left
        // as it is.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        StringBuilder header = new StringBuilder(context.getString(R.string.parameter_test_csv_time));
        for (ParameterInfoEntity parameter : parameters) {
            // The unit goes in parentheses after the name only when it is non-empty: name Speed
            // with unit km/h gives the cell Speed(km/h), and with no unit just Speed.
            header.append(',').append(parameter.name).append(parameter.unitName == null || parameter.unitName.isEmpty() ? "" : "(" + parameter.unitName + ")");
        }
        // Names have second precision: a second file created in the same second gets the same
        // name, and its write with append false replaces the first file's content.
        File file = new File(folder, now("yyyyMMddHHmmss") + ".csv");
        write(file, header.toString(), false);
        return file;
    }

    /** Appends the sample's row and returns it; a parameter without a value gets an empty cell. */
    public String appendParameterTestValues(File file, List<ParameterInfoEntity> parameters, List<ParameterMonitorInfoItemEntity> values) throws IOException {
        StringBuilder row = new StringBuilder(now("HH:mm:ss"));
        for (ParameterInfoEntity parameter : parameters) {
            // The comma is written before any value is looked up, so cells keep the header's
            // column order and a parameter with no value leaves an empty cell: parameters with
            // sids 1 and 2 and a value 5 only for sid 2 give time,,5.
            row.append(',');
            for (ParameterMonitorInfoItemEntity value : values) {
                if (value.sid == parameter.sid) {
                    row.append(value.value);
                }
            }
        }
        write(file, row.toString(), true);
        return row.toString();
    }

    private static void write(File file, String line, boolean append) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(line + "\n");
        }
    }

    /** Offers the latest test's file to the apps that take one; without a file it says so. */
    public void shareParameterTestCsvFile(Fragment fragment) {
        Context context = fragment.getContext();
        File[] files = folder(context).listFiles();
        File latest = null;
        // listFiles returns null when the folder does not exist yet, and that is treated as no
        // files.
        for (File file : files == null ? new File[0] : files) {
            // Names are yyyyMMddHHmmss digits running from year down to second, so the greatest
            // name by string order is the most recently created file.
            if (latest == null || file.getName().compareTo(latest.getName()) > 0) {
                latest = file;
            }
        }
        if (latest == null) {
            Toast.makeText(context, R.string.parameter_test_tips_no_csv, Toast.LENGTH_SHORT).show();
            return;
        }
        // FileProvider turns the file into a content URI under the authority package name plus
        // .files, and a provider with that authority must be declared for this call to succeed.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", latest);
        // The read grant lets the app picked in the chooser open the content URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(Intent.createChooser(send, context.getString(R.string.collector_csv_title_action_dynamic_test)));
    }
}
