package com.bralefen.utils;

import java.io.File;

public class FileUtilsLite {
    /**
     * Where the app's icon is saved for shares that carry no image of their own.
     */
    public static File getShareIconFile() {
        File dir = com.bralefen.env.AppEnvLite.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = com.bralefen.env.AppEnvLite.getContext().getCacheDir();
        }
        return new File(dir, "share_icon.png");
    }

    /**
     * The app's own folder for downloaded resources, with a trailing separator.
     */
    public static String getBaseDirPath() {
        return com.bralefen.env.AppEnvLite.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDir(file.getPath());
        }
        return file.delete();
    }

    /**
     * Unpacks the zip into the folder. Fails (false) on a read error or on an entry whose path
     * would land outside the folder.
     */
    public static boolean unzip(String zipPath, String dirPath) {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipPath))) {
            String dir = new File(dirPath).getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            java.util.zip.ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dirPath, entry.getName());
                if (!target.getCanonicalPath().startsWith(dir)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes what the folder holds and keeps the folder.
     */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDir(child.getPath());
            }
            child.delete();
        }
    }
}
