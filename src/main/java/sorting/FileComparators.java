package sorting;

import java.io.File;
import java.util.Comparator;

/**
 * Orders for file lists.
 */
public final class FileComparators {

    /**
     * Oldest first: daily log names carry the date ("DH_Log" + yyMMdd), so name order is date
     * order; the deletion of surplus logs takes them from the front.
     */
    public static final Comparator<File> LOG_FILE_ORDER = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return a.getName().compareTo(b.getName());
        }
    };
}
