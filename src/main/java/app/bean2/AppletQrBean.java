/*
 * Response object that carries one string payload, exposed through getData; nothing in the class
 * itself ever assigns that field.
 */
package app.bean2;

import app.response.BaseResponse;

public final class AppletQrBean extends BaseResponse {
    private String data;

    @Override
    public final String toString() {
        return androidx.activity.result.c_2.c(android.support.v4.media.b_2.d("AppletQRBean{data='"), this.data, '\'', '}');
    }

    public final String getData() {
        return this.data;
    }
}
