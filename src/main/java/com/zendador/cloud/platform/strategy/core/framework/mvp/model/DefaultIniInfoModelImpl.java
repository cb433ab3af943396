package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCall;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.IniInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The INI items of the connected ECU: read from and written to the box, grouped by class for the
 * list, exported to and imported from a file (one line "sid=value" per item).
 */
public class DefaultIniInfoModelImpl {

    private static final Gson GSON = new Gson();

    private final Context context;

    public DefaultIniInfoModelImpl(Context context) {
        this.context = context;
    }

    /** The box's group of INI items this model works on. */
    protected String getIniGroup() {
        return "basic";
    }

    public CarBoxCall<IniInfoJsonResult> readIniInfo() {
        return CarBoxManager.getInstance().getIniInfoAction().readIniInfo(getIniGroup());
    }

    public CarBoxCall<JsonResult> writeIniInfo(List<IniInfoEntity> values) {
        return CarBoxManager.getInstance().getIniInfoAction().writeIniInfo(getIniGroup(), values);
    }

    /**
     * Groups copies of the items by class in the order the classes first appear; the list edits the
     * copies, so the items read stay as the box gave them.
     */
    public void doClassify(List<IniInfoEntity> infos, ExecuteConsumer<List<ClassifyItemEntity<IniInfoEntity>>> consumer) {
        Map<String, ClassifyItemEntity<IniInfoEntity>> classes = new LinkedHashMap<>();
        if (infos != null) {
            for (IniInfoEntity info : infos) {
                String classify = info.classify == null ? "" : info.classify;
                ClassifyItemEntity<IniInfoEntity> entity = classes.get(classify);
                if (entity == null) {
                    entity = new ClassifyItemEntity<>(classify);
                    classes.put(classify, entity);
                }
                entity.items.add(GSON.fromJson(GSON.toJson(info), IniInfoEntity.class));
            }
        }
        try {
            consumer.accept(new ArrayList<>(classes.values()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the items' values to a new file in the app's files folder "ini" and returns it. */
    public File exportIniInfo(List<IniInfoEntity> values) throws IOException {
        Properties properties = new Properties();
        for (IniInfoEntity value : values) {
            properties.setProperty(String.valueOf(value.sid), value.value == null ? "" : value.value);
        }
        File folder = new File(context.getExternalFilesDir(null), "ini");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, getIniGroup() + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".ini");
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, getIniGroup());
        }
        return file;
    }

    /** Copies of the items with the values the file gives for their sids. */
    public List<IniInfoEntity> importIniInfo(File file, List<IniInfoEntity> infos) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        List<IniInfoEntity> values = new ArrayList<>();
        for (IniInfoEntity info : infos) {
            IniInfoEntity value = GSON.fromJson(GSON.toJson(info), IniInfoEntity.class);
            value.value = properties.getProperty(String.valueOf(info.sid), info.value);
            values.add(value);
        }
        return values;
    }
}
