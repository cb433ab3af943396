/*
 * Unpacks a protocol config archive and installs its files for the app, reporting percent progress
 * to a consumer on the main thread. On an io thread, updateDataBase posts 0 percent, extracts the
 * archive at dbPath into a carbox directory beside it, then copies each extracted file by name
 * into the app's files directory. Progress is measured in bytes across all files and throttled
 * through lastRefreshUiTime, which the singleton shares across runs. A 100 report carries SUCCESS,
 * and any failure reaches the observer, which sends an ERROR result.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.exception.DataBaseInitException;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.kit.tools.compress.CompressWrapper;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProtocolConfigDataBaseUpdateHelper {

    /**
     * volatile makes a fully built instance visible to threads that pass the unlocked null check.
     */
    private static volatile ProtocolConfigDataBaseUpdateHelper mInstance;

    private ProtocolConfigDataBaseUpdateHelper() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ProtocolConfigDataBaseUpdateHelper getInstance() {
        if (mInstance == null) {
            synchronized (ProtocolConfigDataBaseUpdateHelper.class) {
                if (mInstance == null) {
                    mInstance = new ProtocolConfigDataBaseUpdateHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at once. Progress reaches the consumer through the Observable.just posts below, and
     * the emitter only completes or errors.
     */
    public void updateDataBase(final Context context, final String dbPath, final ExecuteConsumer<NotificationInfoJsonResult> consumer) {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            try {
                File file = new File(dbPath);

                // The first report, 0 of 100 with REWRITING, is posted before extraction starts.
                // An exception from the consumer here is dropped by the empty error handler.
                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    NotificationInfoJsonResult result = new NotificationInfoJsonResult();
                    result.position = integer;
                    result.total = 100;
                    result.statusCode = RewriteStatus.REWRITING.getStatusCode();
                    consumer.accept(result);
                }, throwable -> {});

                String outPath = file.getParent() + "/carbox";
                FileUtils.delAllFile(outPath);
                CompressWrapper.extract(file.getAbsolutePath(), outPath);

                // listFiles gives null when outPath is not a directory. If Check.isEmpty rejects
                // the listing, the run fails with DataBaseInitException before anything is copied.
                File[] files = new File(outPath).listFiles();
                if (Check.isEmpty(files)) {
                    emitter.onError(new DataBaseInitException());
                    return;
                }
                // The total is summed before copying, so progress spans all files rather than
                // restarting for each one.
                long fileTotalSize = 0;
                long hasCopySize = 0;
                for (File temp : files) {
                    fileTotalSize += temp.length();
                }

                int length = files.length;
                for (int i = 0; i < length; i++) {
                    File targetFile = files[i];
                    String fileName = targetFile.getName();
                    // Each copy keeps its source name and replaces any same-named file in
                    // getFilesDir().
                    File outFile = new File(context.getFilesDir(), fileName);

                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fis = new FileInputStream(targetFile);
                        fos = new FileOutputStream(outFile);

                        byte[] buffer = new byte[4096];
                        int len = 1;
                        while (len > 0) {
                            len = fis.read(buffer);
                            if (len > 0) {
                                fos.write(buffer, 0, len);
                                hasCopySize += len;
                                // With files of 6000 and 4000 bytes, the first 4096-byte chunk
                                // gives 40.96, reported as 40. The last byte gives exactly
                                // 10000/10000*100 = 100.0, the only value that casts to 100. If
                                // every extracted file is empty, no chunk is read and nothing
                                // beyond 0 is reported.
                                final double progress = hasCopySize * 1.0 / fileTotalSize * 100;
                                // progress is pushed at most every 500 ms, and always at 100
                                if (System.currentTimeMillis() - lastRefreshUiTime >= 500 || (int) progress == 100) {
                                    // lastRefreshUiTime starts at 0, so the first chunk of the
                                    // first run is always reported.
                                    Observable.just((int) progress).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                                        NotificationInfoJsonResult result = new NotificationInfoJsonResult();
                                        result.position = integer;
                                        result.total = 100;
                                        if (integer == 100) {
                                            result.statusCode = RewriteStatus.SUCCESS.getStatusCode();
                                        } else {
                                            result.statusCode = RewriteStatus.REWRITING.getStatusCode();
                                        }
                                        consumer.accept(result);
                                    }, throwable -> {});

                                    lastRefreshUiTime = System.currentTimeMillis();
                                }
                            }
                        }
                        fos.flush();
                    } catch (Exception e) {
                        // A failed copy removes the extracted source file and leaves the later
                        // files uncopied. The finally block still closes both streams after the
                        // return.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        // a failed copy ends the update with the error
                        emitter.onError(new DataBaseInitException(e));
                        return;
                    } finally {
                        FileUtils.closeIo(fis);
                        FileUtils.closeIo(fos);
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {
                        NotificationInfoJsonResult result = new NotificationInfoJsonResult();
                        result.position = value;
                        result.total = 100;
                        if (value == 100) {
                            result.statusCode = RewriteStatus.SUCCESS.getStatusCode();
                        } else {
                            result.statusCode = RewriteStatus.REWRITING.getStatusCode();
                        }

                        try {
                            consumer.accept(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        NotificationInfoJsonResult result = new NotificationInfoJsonResult();
                        result.position = -1;
                        result.total = -1;
                        result.statusCode = RewriteStatus.ERROR.getStatusCode();
                        result.message = e.getLocalizedMessage();

                        try {
                            consumer.accept(result);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The throttle clock lives on the singleton, so runs that overlap or follow each other share
     * it.
     */
    private long lastRefreshUiTime;

    /**
     * Copies dbFile to getFilesDir()/carbox.db, replacing any existing file. On an IOException it
     * deletes the partial output and rethrows it as DataBaseInitException.
     */
    private File updateDataBase(Context context, File dbFile) throws DataBaseInitException {
        File out = new File(context.getFilesDir(), "carbox.db");

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = new FileInputStream(dbFile);
            fos = new FileOutputStream(out);
            byte[] buffer = new byte[4096];
            int len = 1;
            while (len > 0) {
                len = is.read(buffer);
                if (len > 0) {
                    fos.write(buffer, 0, len);
                }
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            if (out.exists()) {
                out.delete();
            }
            throw new DataBaseInitException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return out;
    }

}
