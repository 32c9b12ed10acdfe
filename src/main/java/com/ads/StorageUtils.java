/*
 * Storage helpers for call records. Records live in an EasyCallRecords folder on external storage
 * and in another under the app's private files folder. Listing and bulk deletion cover both
 * folders, while new paths are built only in the external one. File names follow
 * number_t_timestamp_t_calltype.3gp, and the listing parses them back into RecordingInfo objects.
 * Space figures come from a shared StatFs on the data partition, which each query re-reads first.
 */
package com.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StorageUtils {

    /**
     * Shared by the space queries, each of which calls restat first so its figures are current.
     */
    private static StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

    @SuppressLint("NewApi")
    public static double getUsedPercent() {
        long total, available;
        statFs.restat(Environment.getDataDirectory().getPath());

        // Before API 18 only block counts exist, so bytes are the block size times the block
        // count.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = statFs.getBlockSize();
            total = blockSize * statFs.getBlockCount();
            available = blockSize * statFs.getAvailableBlocks();
        } else {
            total = statFs.getTotalBytes();
            available = statFs.getAvailableBytes();
        }

        // Percent of the data partition in use; for example, 250 of 1000 bytes free gives 75.0.
        return 100 - ((double) available / total * 100);
    }

    @SuppressLint("NewApi")
    public static long getAvailableBytes() {
        statFs.restat(Environment.getDataDirectory().getPath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Casting each factor to long keeps the product from overflowing int.
            return (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        } else {
            return statFs.getAvailableBytes();
        }
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Scales bytes to KB, then to MB and then GB while the value reaches 1024, rounds to two
     * decimals and appends the unit with no space. For example, 500 gives "0.49KB", 1536 gives
     * "1.5KB" and 1572864 gives "1.5MB". Values under 1 KB are still shown in KB.
     */
    public static String formatSize(long size) {
        String suffix = null;

        double fsize = size / 1024.0;
        if (fsize >= 1024) {
            suffix = "MB";
            fsize /= 1024;

        } else {
            suffix = "KB";
        }


        if (fsize >= 1024) {
            suffix = "GB";
            fsize /= 1024;
        }


        fsize = Math.round(fsize * 100) / 100d;

        StringBuilder resultBuffer = new StringBuilder(Double.toString(fsize));

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Builds a path for a new recording in the external folder, creating the folder if it is
     * missing.
     */
    public static String buildRecordFilePath(String phoneNumber, int callType) {
        if (phoneNumber == null) {
            // A null number throws the checked Exception itself, unwrapped, through sneakyThrow.
            throw StorageUtils.<RuntimeException>sneakyThrow(new Exception("Phone number can't be empty"));
        }

        File sampleDir = null;
        String timeStamp = null;
        String pNumb;
        try {
            String externalPath = StorageUtils.getExternalStoragePath();
            sampleDir = new File(externalPath, "EasyCallRecords");


            if (!sampleDir.exists())
                sampleDir.mkdirs();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            timeStamp = sdf.format(new Date());


            // Strips '*', '+' and '-', so "+1-555-123-4567" becomes "15551234567". The next step
            // then keeps only the last 10 characters, "5551234567".
            pNumb = phoneNumber.replaceAll("[\\*\\+-]", "");

            try {
                if (pNumb.length() > 10) {
                    pNumb = pNumb.substring(pNumb.length() - 10, pNumb.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // If any earlier step fails, the raw number is used without stripping.
            pNumb = phoneNumber;
            e.printStackTrace();
        }

        // The "_t_" separators and the 14-digit stamp are what listRecordsIn and both comparators
        // parse back.
        return sampleDir.getAbsolutePath() + "/" + pNumb + "_t_" + timeStamp + "_t_" + callType + ".3gp";
    }

    /**
     * Returns the external folder's records followed by the private folder's, each list sorted
     * newest first, and creates either folder if it is missing.
     */
    public static List listRecords(Activity activity) {
        String recordsDir = StorageUtils.getExternalStoragePath() + "/" + "EasyCallRecords";
        File recordsFile = new File(recordsDir);
        if (!recordsFile.exists())
            recordsFile.mkdirs();

        List overallList = listRecordsIn(recordsFile, activity);
        recordsDir = activity.getFilesDir().getAbsolutePath() + "/" + "EasyCallRecords";
        recordsFile = new File(recordsDir);
        if (!recordsFile.exists())
            recordsFile.mkdirs();

        overallList.addAll(listRecordsIn(recordsFile, activity));

        return overallList;
    }

    public static List listRecordsIn(File recordsFile, Activity activity) {
        File[] records = recordsFile.listFiles();
        List recordsInfo = new ArrayList<RecordingInfo>();
        for (File recordFile : records) {
            // Accepts names with "_t_" followed by 14 digits and ending in ".3gp"; the second
            // "_t_" is optional.
            String pat = "(?:.*)(?:_t_)(?:[0-9]{14})(?:_t_)?(?:.*)(?:\\.3gp)$";
            if (recordFile.getName().matches(pat)) {
                String[] splittedFileName = recordFile.getName().split("_t_");
                RecordingInfo recInfo = new RecordingInfo(recordFile.getName());
                recInfo.setPhoneNumber(splittedFileName[0]);
                // The call type is the first character after the second "_t_", so
                // "5551234567_t_<stamp>_t_1.3gp" gives 1. Names with no third part keep -1.
                if (splittedFileName.length > 2)
                    recInfo.setCallType(Integer.parseInt(splittedFileName[2].substring(0, 1)));
                recordsInfo.add(recInfo);
            }
        }


        // Reversing RecordingInfo's oldest-first order puts the newest record first.
        Collections.sort(recordsInfo, Collections.reverseOrder());

        return recordsInfo;
    }

    /**
     * Deletes every entry listed in both record folders, leaving the folders themselves in place.
     */
    public static void deleteAllRecords(Activity activity) {
        String recordsDir = StorageUtils.getExternalStoragePath() + "/" + "EasyCallRecords";
        String[] fileList = (new File(recordsDir)).list();

        for (int i = 0; i < fileList.length; i++) {
            File file = new File(recordsDir, fileList[i]);
            if (file.exists())
                file.delete();
        }

        recordsDir = activity.getFilesDir().getAbsolutePath() + "/" + "EasyCallRecords";
        fileList = (new File(recordsDir)).list();
        for (int i = 0; i < fileList.length; i++) {
            File file = new File(recordsDir, fileList[i]);
            if (file.exists())
                file.delete();
        }
    }


    /**
     * Deletes the file at a full path if it exists. A null name is ignored, and any error is
     * printed.
     */
    public static void deleteFile(String fileName) {
        try {
            if (fileName != null) {
                File file = new File(fileName);
                if (file.exists())
                    file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    public static long getTotalBytes() {
        long total;
        statFs.restat(Environment.getDataDirectory().getPath());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = statFs.getBlockSize();
            total = blockSize * statFs.getBlockCount();

        } else {
            total = statFs.getTotalBytes();

        }

        return total;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates unchanged. The
        // RuntimeException return type exists only so callers can write throw in front of the
        // call.
        throw (T) thrown;
    }
}
