/*
 * Stores text responses as files in the app cache directory and expires them by file age. Each
 * public Pair names a cache file and gives its lifetime in milliseconds, and callers pass both
 * parts to isCacheValid or readCache. Those methods delete a file once its last-modified time plus
 * its lifetime lies in the past. writeCache overwrites the file, which restarts its age.
 * clearCache deletes the cache directory tree.
 */
package com.privovo.health;

import android.content.Context;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {
    /**
     * first is the file name under the cache directory and second is its lifetime in milliseconds;
     * 24 * 60 * 60 * 1000L is 86,400,000 ms.
     */
    public static final Pair<String, Long> hospitalsCache = new Pair<String, Long>("Hospitals", 24 * 60 * 60 * 1000L); // 1D
    public static final Pair<String, Long> departmentsCache = new Pair<String, Long>("Departments", 24 * 60 * 60 * 1000L); // 1D
    public static final Pair<String, Long> subHospitalsCache = new Pair<String, Long>("SubHospitals", 24 * 60 * 60 * 1000L); // 1D
    /**
     * Entries with lifetimes of 3 to 5 seconds only serve reads made in quick succession.
     */
    public static final Pair<String, Long> allAppointmentsCache = new Pair<String, Long>("AllAppointments", 5 * 1000L); // 5s
    public static final Pair<String, Long> agendaCache = new Pair<String, Long>("Agenda", 5 * 1000L); // 5s
    public static final Pair<String, Long> appointmentsCache = new Pair<String, Long>("Appointments", 1 * 60 * 1000L); // 1m
    public static final Pair<String, Long> pointsCache = new Pair<String, Long>("Points", 1 * 60 * 1000L); // 1m
    public static final Pair<String, Long> codesCache = new Pair<String, Long>("Codes", 1 * 60 * 1000L); // 1m
    public static final Pair<String, Long> ordersCache = new Pair<String, Long>("Orders", 5 * 1000L); // 5s
    public static final Pair<String, Long> runningCloudOrdersCache = new Pair<String, Long>("RunningCloudOrders", 5 * 1000L); // 5s
    public static final Pair<String, Long> cloudOrdersCache = new Pair<String, Long>("CloudOrders", 5 * 1000L); // 5s
    public static final Pair<String, Long> runningTicketsCache = new Pair<String, Long>("RunningTickets", 5 * 1000L); // 5s
    public static final Pair<String, Long> ticketsCache = new Pair<String, Long>("Tickets", 5 * 1000L); // 5s
    public static final Pair<String, Long> orderCache = new Pair<String, Long>("Order", 3 * 1000L); // 3s
    public static final Pair<String, Long> favoritesCache = new Pair<String, Long>("Favorites", 6 * 60 * 60 * 1000L); // 6H
    public static final Pair<String, Long> helpsCache = new Pair<String, Long>("Helps", 24 * 60 * 60 * 1000L); // 1D
    public static final Pair<String, Long> adsCache = new Pair<String, Long>("Ads", 964130816L);
    public static final Pair<String, Long> iconsCache = new Pair<String, Long>("Icons", 24 * 60 * 60 * 1000L); // 1D
    public static final Pair<String, Long> partnerAccountsCache = new Pair<String, Long>("PartnerAccounts", 3 * 1000L); // 3s

    /**
     * Builds the path by joining the cache directory and the file name with a slash.
     */
    public static String getCachePath(Context context, String filename) {
        return context.getCacheDir() + "/" + filename;
    }

    /**
     * Returns true only if every file and the cache directory itself were deleted.
     */
    public static boolean clearCache(Context context) {
        File cacheFolder = context.getCacheDir();
        return deleteRecursively(cacheFolder);
    }

    public static boolean isCacheValid(Context context, String filename, Long duration) {
        File cacheFile = new File(context.getCacheDir(), filename);
        if(cacheFile.exists() && cacheFile.isFile()) {
            // A file expires when lastModified + duration < now; for example, a Favorites file
            // written 7 hours ago with its 6-hour lifetime is deleted and false is returned. A
            // missing path or a directory also gives false.
            if ((cacheFile.lastModified() + duration) < System.currentTimeMillis()) {
                cacheFile.delete(); // remove outdated cache
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any existing file, so the new content's age starts now; the text is encoded with
     * the platform default charset.
     */
    public static boolean writeCache(Context context, String filename, String content) {
        FileOutputStream fos = null;
        try {
            File cacheFile = new File(context.getCacheDir(), filename);
            fos = new FileOutputStream(cacheFile);
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Deletion
     * continues past failures, and the result is true only if the folder and every descendant were
     * removed.
     */
    private static boolean deleteRecursively(File folder) {
        boolean subAllDeleted = true;
        boolean isFolder = folder.isDirectory();
        if (isFolder) {
            for(String fileName : folder.list()) {
                boolean isDeleted = deleteRecursively(new File(folder, fileName));
                subAllDeleted = isDeleted && subAllDeleted;
            }
        }
        return folder.delete() && subAllDeleted;
    }

    /**
     * Returns null for a missing, expired, or unreadable file, and an expired file is deleted as
     * in isCacheValid. A valid file is read into memory in 1 KB chunks.
     */
    public static String readCache(Context context, String filename, Long duration) {
        String content = null;
        File cacheFile = new File(context.getCacheDir(), filename);
        if(cacheFile.exists() && cacheFile.isFile()) {
            if ((cacheFile.lastModified() + duration) < System.currentTimeMillis()) {
                cacheFile.delete(); // remove outdated cache
            } else {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(cacheFile);
                    byte[] bucket = new byte[1024];
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int size = 0;
                    while ((size = fis.read(bucket)) != -1) {
                        // The bytes are decoded once at the end, so a multi-byte character split
                        // across chunks stays whole.
                        buffer.write(bucket, 0, size);
                    }

                    // Decoded with the platform default charset, matching the getBytes call in
                    // writeCache.
                    content = buffer.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return content;
    }
}
