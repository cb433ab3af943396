/*
 * Unzips an archive by streaming its entries one after another into files under an output folder.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives. */
public class CompressWrapper {

    /** Writes each entry of the archive under outDirPath, keeping its folders. */
    public static void extract(String archivePath, String outDirPath) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archivePath))) {
            byte[] buffer = new byte[4096];
            // getNextEntry closes the previous entry and positions the stream at the next one's
            // data; null means the archive is done.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(outDirPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list a file without a
                // separate entry for its folder.
                target.getParentFile().mkdirs();
                // Any existing file at the target is overwritten.
                try (OutputStream out = new FileOutputStream(target)) {
                    // read returns -1 at the end of the current entry, which ends this copy.
                    for (int len; (len = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
