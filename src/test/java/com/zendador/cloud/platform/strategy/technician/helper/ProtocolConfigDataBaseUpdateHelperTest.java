/*
 * Exercises ProtocolConfigDataBaseUpdateHelper. update writes a zip from name and content pairs,
 * runs updateDataBase on it, and pumps the main looper until a final note arrives. Every progress
 * note is collected in notes and checked to arrive on the main looper. The tests check the copied
 * files, progress from 0 to 100, an error with position -1 and a message for an empty archive, and
 * an error when one target path is a directory.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import android.content.Context;
import android.os.Looper;

import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProtocolConfigDataBaseUpdateHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This list is new for each test instance, so notes never carry over between tests.
     */
    private final List<NotificationInfoJsonResult> notes = new ArrayList<>();

    /** Runs the update of an archive with the files (name, content pairs) until it ends. */
    private void update(String... files) throws Exception {
        // Every call writes the same archive path. FileOutputStream replaces the previous content.
        File archive = new File(context.getCacheDir(), "protocol/config.zip");
        archive.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // Arguments are read in pairs: update("a.db", "A") writes one entry a.db holding "A".
            // An odd count throws ArrayIndexOutOfBoundsException on the missing content.
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(files[i]));
                zip.write(files[i + 1].getBytes("UTF-8"));
            }
        }
        ProtocolConfigDataBaseUpdateHelper.getInstance().updateDataBase(context, archive.getPath(), note -> {
            // Checks that each note is delivered on the main looper, not on a worker thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            notes.add(note);
        });
        // Waits until at least one note has arrived and the last one is no longer REWRITING. The
        // limit is 500 passes × 10 ms, with the main looper idled each pass so posted notes are
        // delivered.
        for (int i = 0; i < 500 && (notes.isEmpty() || last().statusCode == RewriteStatus.REWRITING.getStatusCode()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private NotificationInfoJsonResult last() {
        // Throws IndexOutOfBoundsException if no note arrived before the wait ended.
        return notes.get(notes.size() - 1);
    }

    @Test
    public void theArchiveFilesAreCopiedIntoTheFilesFolder() throws Exception {
        update("ecu.db", "ECU", "vehicle.ini", "[J6P]");
        // The first note is expected at position 0 with REWRITING status.
        assertEquals(0, notes.get(0).position);
        assertEquals(RewriteStatus.REWRITING.getStatusCode(), notes.get(0).statusCode);
        assertEquals(100, last().position);
        assertEquals(RewriteStatus.SUCCESS.getStatusCode(), last().statusCode);
        assertEquals("[J6P]", new String(Files.readAllBytes(new File(context.getFilesDir(), "vehicle.ini").toPath()), "UTF-8"));
        // ecu.db is expected under cache/protocol/carbox, while vehicle.ini is expected in the
        // files folder.
        assertTrue(new File(context.getCacheDir(), "protocol/carbox/ecu.db").exists());
    }

    @Test
    public void anEmptyArchiveIsAnError() throws Exception {
        // With no arguments the zip has no entries.
        update();
        assertEquals(RewriteStatus.ERROR.getStatusCode(), last().statusCode);
        assertEquals(-1, last().position);
        assertEquals("协议配置数据库初始化失败", last().message);
    }

    @Test
    public void aFailedCopyIsAnError() throws Exception {
        // A directory named b.db in the files folder makes copying the archive's b.db fail. The
        // final note must then be ERROR.
        new File(context.getFilesDir(), "b.db").mkdirs();
        update("a.db", "A", "b.db", "B", "c.db", "C");
        assertEquals(RewriteStatus.ERROR.getStatusCode(), last().statusCode);
    }
}
