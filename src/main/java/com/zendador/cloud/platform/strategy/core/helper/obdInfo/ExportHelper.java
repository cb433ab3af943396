package com.zendador.cloud.platform.strategy.core.helper.obdInfo;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The record of the monitored OBD parameters: one file per record, one line per round of values. */
public class ExportHelper {

    private static String recordCreateTime;

    /** The time the current record was started (its file name). */
    public static synchronized String getRecordCreateTime() {
        if (recordCreateTime == null) {
            recordCreateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        }
        return recordCreateTime;
    }

    /** Appends the round's values (sid=value) with the time of the round to the record. */
    public static synchronized void writeByParameter(String recordCreateTime, Map<Integer, String> values) throws IOException {
        File folder = new File(BoxClientConfig.getInstance().getAppContext().getFilesDir(), "obd_record");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        StringBuilder line = new StringBuilder(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
        for (Map.Entry<Integer, String> value : values.entrySet()) {
            line.append(',').append(value.getKey()).append('=').append(value.getValue());
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, recordCreateTime + ".csv"), true), StandardCharsets.UTF_8)) {
            writer.write(line.append('\n').toString());
        }
    }
}
