package app.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the plain files of the log directory (daily logs and their zips), not directories.
 */
public final class FileListFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
