/*
 * Writes a file or a whole folder tree into a zip archive. Both public entry points open a
 * ZipOutputStream on the target and hand the source's parent folder and its own name to the
 * recursive ZipFiles, which adds one entry per file and one per empty folder; the stream is then
 * finished and is closed even when zipping throws.
 */
package com.drateren.newmtrader.utils;

import com.dalverix.android.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtil {
    /**
     * Zips SrcFile, which may be a file or a folder, into DestFile. Each entry is named by its path
     * from SrcFile's folder, so a folder's tree is kept under the folder's name.
     */
    public static void ZipFolder(String SrcFile, String DestFile) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(DestFile));
        try {
            File file = new File(SrcFile);
            LogUtils.i("---->" + file.getParent() + "===" + file.getAbsolutePath());
            // Splitting the path this way makes entry names start at the source's own name:
            // zipping folder /data/logs holding a.txt gives the entry logs/a.txt.
            ZipFiles(file.getParent() + File.separator, file.getName(), zip);
            zip.finish();
        } finally {
            zip.close();
        }
    }

    public static void ZipFolder(File file, String DestFile) throws Exception {
        // The archive goes inside DestFile as a folder, named by the current time in milliseconds;
        // if any create or delete step fails the method returns without zipping and without
        // telling the caller.
        File zipfile = new File(DestFile + "/" + System.currentTimeMillis() + ".zip");
        if (!zipfile.exists()) {
            if (!zipfile.createNewFile()) {
                return;
            }
        } else {
            if (!zipfile.delete()) {
                return;
            } else {
                if (!zipfile.createNewFile()) {
                    return;
                }
            }
        }
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipfile));
        try {
            LogUtils.i("---->" + file.getParent() + "===" + file.getAbsolutePath());
            ZipFiles(file.getParent() + File.separator, file.getName(), zip);
            zip.finish();
        } finally {
            zip.close();
        }
    }

    /**
     * Recursive. folderString must end with a separator because the name is joined to it directly;
     * fileString, the path below it, names the entry.
     */
    private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
        LogUtils.i("folderString:" + folderString + "\nfileString:" + fileString + "\n==========================");
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
            }
            zipOutputSteam.closeEntry();
        } else {
            // list() returns null when the path is not a readable folder, for example when it does
            // not exist, and the length check below then throws NullPointerException.
            String[] fileList = file.list();
            if (fileList.length <= 0) {
                // An empty folder gets its own entry ending in a separator so it is kept in the
                // archive.
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                ZipFiles(folderString, fileString + "/" + fileList[i], zipOutputSteam);
            }
        }
    }
}
