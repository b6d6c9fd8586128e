/*
 * Null-tolerant helpers for the log directory: blank paths give no File, existence checks accept
 * null, delete removes a tree depth-first, and listFiles gathers entries into a fresh list.
 */
package app.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the log directory.
 */
public final class FileUtils {

    public static File getFile(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            // A missing file counts as deleted, so a repeated delete still returns true.
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory; the
                    // first failure ends the walk and leaves the remaining children in place.
                    if (!delete(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /** Files of the directory accepted by the filter, descending into sub-directories if asked. */
    public static List<File> listFiles(File dir, FileFilter filter, boolean recursive) {
        List<File> list = new ArrayList<>();
        if (dir == null || !dir.isDirectory()) {
            return list;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (filter == null || filter.accept(file)) {
                list.add(file);
            }
            // Directories are descended into even when the filter rejects them, so nested files
            // are still listed.
            if (recursive && file.isDirectory()) {
                list.addAll(listFiles(file, filter, true));
            }
        }
        return list;
    }
}
