/*
 * Lists, reads and prunes log storage. Some methods work on the directory named by
 * Global.LOGFILEPATH and others on the compressed-log directory named by Global.LOGFILEPATH_ZIP;
 * each of these returns early with an empty list or no action when its path is null or lists
 * nothing. FileModifyTimeCompare puts the newest directory first for display. FileCompare sorts
 * names in descending order, so the pruning methods keep the first seven entries and delete the
 * rest. readFileToString reads a whole text file and returns it passed through Base64.encode.
 */
package com.drateren.newmtrader.utils;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.Base64;
import com.dalverix.android.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReadLogUtils {
    /**
     * 获取所有的日志文件夹列表
     */
    public static List<File> readLogList() {
        List<File> shenList = new ArrayList<>();
        String filepath = Global.LOGFILEPATH;
        // null when no storage is mounted (CommonUtils.updateExternalStorageState)
        if (filepath == null) {
            return shenList;
        }
        File sdCard = new File(filepath);
        if (!sdCard.exists()) {
            return shenList;
        }
        // Only directories are kept from this listing; plain files at this level are skipped.
        List<File> rootfileList = Arrays.asList(sdCard.listFiles());
        List<File> dirList = new ArrayList<>();
        LogUtils.i("ReadLogUtils...", "rootfileList:"+rootfileList.size()+"  filepath:"+filepath);
        //只添加文件夹
        for (int i = 0; i < rootfileList.size(); i++) {
            if (rootfileList.get(i).isDirectory()) {
                dirList.add(rootfileList.get(i));
            }
        }
        LogUtils.i("ReadLogUtils...", "dirList:"+dirList.size());
        // Sorted newest first by last-modified time, e.g. directories modified at 2000 and 1000
        // come out in that order.
        Collections.sort(dirList, new FileModifyTimeCompare());
        return dirList;
    }

    /**
     * 获取所有的压缩后的日志文件列表
     */
    public static List<File> getZipLogFileList() {
        List<File> shenList = new ArrayList<>();
        String filepath = Global.LOGFILEPATH_ZIP;
        if (filepath == null) {
            return shenList;
        }
        File sdCard = new File(filepath);
        if (!sdCard.exists()) {
            return shenList;
        }
        List<File> rootfileList = Arrays.asList(sdCard.listFiles());
        List<File> dirList = new ArrayList<>();
        LogUtils.i("ReadLogUtils...UploadLog...", "rootfileList:"+rootfileList.size());
        //只添加文件，倒序
        for (int i = rootfileList.size() - 1; i >= 0; --i) {
            if (rootfileList.get(i).isFile()) {
                dirList.add(rootfileList.get(i));
                LogUtils.i("ReadLogUtils...UploadLog...zip...", "rootfileList:"+rootfileList.get(i).getName());
            }
        }
        return dirList;
    }

    /**
     * 删除压缩后的日志文件列表
     */
    public static void deleteZipLogFile() {
        String filepath = Global.LOGFILEPATH_ZIP;
        if (filepath == null) {
            return;
        }
        File sdCard = new File(filepath);
        if (!sdCard.exists()) {
            return;
        }
        List<File> rootfileList = Arrays.asList(sdCard.listFiles());
        if (rootfileList.isEmpty()) {
            return;
        }
        // Every entry is deleted, not only zip files; File.delete returns false and leaves in
        // place a directory that still has content.
        for (int i = 0; i < rootfileList.size(); i++) {
            rootfileList.get(i).delete();
        }
    }

    /**
     * Reads the text through readFile, turns it into bytes with the platform default charset and
     * returns what Base64.encode makes of them; a missing file surfaces as FileReader's
     * FileNotFoundException.
     */
    public static String readFileToString(String fileName) throws IOException {
        return Base64.encode(readFile(fileName).getBytes());
    }

    private static String readFile(String fileName) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();
        // Every line, the last included, is followed by the platform separator, so line endings
        // are normalized and a non-empty file always ends with one separator; an empty file gives
        // an empty string.
        String ls = System.getProperty("line.separator");
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append(ls);
            }
            return stringBuilder.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * 删除旧日志文件
     */
    public static void deleteOldTraderLog() {
        // Any exception from listing or deleting is caught below and only printed, so callers
        // never see a failure.
        try {
            if (Global.LOGFILEPATH == null) {
                return;
            }
            File file = new File(Global.LOGFILEPATH);
            File[] tempList = file.listFiles();
            // With fewer than seven entries in the whole folder no group can exceed the limit of
            // seven, so nothing is pruned.
            if (tempList==null||tempList.length < 7) {
                return;
            }
            List<File> fileList = Arrays.asList(tempList);

            List<File> shenTradeFileList = new ArrayList<>();
            List<File> stockTrdeFileList = new ArrayList<>();
            List<File> shenFutureTradeFileList = new ArrayList<>();//国内期货
            List<File> marketFileList = new ArrayList<>();
            // The prefix checks run in order, so each file joins only the first group it matches;
            // names matching none of the four prefixes are never deleted.
            for (int j = 0; j < fileList.size(); j++) {
                if (fileList.get(j).getName().startsWith("future_trade_")) {
                    shenTradeFileList.add(fileList.get(j));
                } else if (fileList.get(j).getName().startsWith("stock_trade_")) {
                    stockTrdeFileList.add(fileList.get(j));
                } else if (fileList.get(j).getName().startsWith("china_future_trade_")) {
                    shenFutureTradeFileList.add(fileList.get(j));
                } else if (fileList.get(j).getName().startsWith("market_future_")) {
                    marketFileList.add(fileList.get(j));
                }
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(shenTradeFileList, new FileCompare());
            Collections.sort(stockTrdeFileList, new FileCompare());
            Collections.sort(shenFutureTradeFileList, new FileCompare());
            Collections.sort(marketFileList, new FileCompare());

            // After the descending name sort, indices 0 to 6 hold the seven greatest names and are
            // kept; a group of ten files loses its entries at indices 7, 8 and 9, the three
            // smallest names.
            for (int j = 7; j < shenTradeFileList.size(); j++) {
                shenTradeFileList.get(j).delete();
            }
            for (int j = 7; j < stockTrdeFileList.size(); j++) {
                stockTrdeFileList.get(j).delete();
            }
            for (int j = 7; j < shenFutureTradeFileList.size(); j++) {
                shenFutureTradeFileList.get(j).delete();
            }
            for (int j = 7; j < marketFileList.size(); j++) {
                marketFileList.get(j).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保留最新的7个日志，先判断个数>7，超出的直接删除。
     */
    public static void deleteOldTraderLog2() {
        try {
            if (Global.LOGFILEPATH == null) {
                return;
            }
            File file = new File(Global.LOGFILEPATH);
            File[] tempList = file.listFiles();
            if (tempList==null||tempList.length < 7) {
                return;
            }
            // Unlike deleteOldTraderLog, every entry in the folder forms one group regardless of
            // prefix, and directories are removed recursively through deleteFile.
            List<File> fileList = Arrays.asList(tempList);

            //按名称倒序排序，使用旧版归并排序
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // With exactly seven entries nothing is deleted; with nine, the two entries whose
            // names sort lowest are removed.
            if (fileList.size()>7) {
                Collections.sort(fileList, new FileCompare());
                for (int j = 7; j < fileList.size(); j++) {
                    deleteFile(fileList.get(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Files are deleted directly; for a directory the children go first, since File.delete cannot
     * remove a directory that still has content.
     */
    private static void deleteFile(File file){
        if(file.isFile()){
            file.delete();
        }else if(file.isDirectory()){
            File[] files = file.listFiles();
            for(File file1: files){
                deleteFile(file1);
            }
            file.delete();
        }
    }

    /**
     * 根据文件修改日期比较
     */
    static class FileModifyTimeCompare implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            // Uses the sign of the long difference and returns -1, 0 or 1 rather than casting the
            // difference to int, which could overflow; a larger timestamp on lhs gives -1, so
            // newer files sort first.
            long lastMod1 = lhs.lastModified();
            long lastMod2 = rhs.lastModified();
            long timediff = lastMod1 - lastMod2;
            if (timediff > 0) {
                return -1;
            } else if (timediff == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    static class FileCompare implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // Compares the names in reverse, so "b" against "a" gives a negative value and "b"
            // sorts first; this is why the pruning loops keep the greatest names.
            return o2.getName().compareTo(o1.getName());
        }
    }
}
