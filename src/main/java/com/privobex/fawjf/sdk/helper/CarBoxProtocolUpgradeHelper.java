package com.privobex.fawjf.sdk.helper;

import android.content.Context;
import android.util.Log;

import com.privobex.ids.RXDClient;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.technician.helper.ProtocolConfigDataBaseUpdateHelper;

import java.io.File;

/**
 * The box's protocol configuration update: a package (protocol.zip) put into the SDK's data folder
 * is unpacked into the app's files and then removed. The consumer hears the update's final status
 * code, or null at once when there is no package.
 */
public class CarBoxProtocolUpgradeHelper {

    private final Context context;

    public CarBoxProtocolUpgradeHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void checkUpdate(ExecuteConsumer<Object> consumer) {
        String dataDir = RXDClient.getInstance().getDataDir();
        File update = dataDir == null ? null : new File(dataDir, "protocol.zip");
        if (update == null || !update.isFile()) {
            accept(consumer, null);
            return;
        }
        ProtocolConfigDataBaseUpdateHelper.getInstance().updateDataBase(context, update.getPath(), note -> {
            if (note.statusCode == RewriteStatus.SUCCESS.getStatusCode()) {
                update.delete();
            } else if (note.statusCode != RewriteStatus.ERROR.getStatusCode()) {
                return;
            }
            accept(consumer, note.statusCode);
        });
    }

    private static void accept(ExecuteConsumer<Object> consumer, Object code) {
        try {
            consumer.accept(code);
        } catch (Exception e) {
            Log.e("CarBoxProtocolUpgrade", "协议更新回调异常：" + e.getMessage());
        }
    }
}
