package app.upload;

import java.io.File;

import app.progress.ProgressRequestBody;
import app.serial2.PayUploadCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A file to upload as a request body.
 */
public final class FileRequestBody {
    public final File file;

    public FileRequestBody(File file) {
        this.file = file;
    }

    /**
     * The file's body of the given type. With a listener, the body reports its upload progress to
     * it.
     */
    public RequestBody toRequestBody(MediaType mediaType, final PayUploadCallback listener) {
        RequestBody body = RequestBody.Companion.create(file, mediaType);
        if (listener == null) {
            return body;
        }
        return new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                listener.onProgress(current, total);
            }
        });
    }
}
