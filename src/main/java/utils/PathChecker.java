package utils;

import java.io.File;

/**
 * Checks a path before it is added to a zip.
 */
public final class PathChecker {

    /** True for a non-blank path naming a file or directory that exists. */
    public static boolean isValid(String path) {
        return path != null && !path.trim().isEmpty() && new File(path).exists();
    }
}
