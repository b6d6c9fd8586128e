package app.upload;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Body of a PUT log upload. It starts empty; the caller sets the file's body when the file
 * exists.
 */
public final class FileHolder {
    public static final MediaType MEDIA_TYPE = MediaType.Companion.parse("application/octet-stream");

    public final File file;
    public RequestBody body;

    public FileHolder(File file) {
        this.file = file;
        this.body = RequestBody.Companion.create(new byte[0], MEDIA_TYPE, 0, 0);
    }
}
