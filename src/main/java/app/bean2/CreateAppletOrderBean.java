/*
 * Response object carrying a single string payload read through getData; toString labels it with
 * the class name and the value.
 */
package app.bean2;

import app.response.BaseResponse;

public final class CreateAppletOrderBean extends BaseResponse {
    private String data;

    @Override
    public final String toString() {
        return androidx.activity.result.c_2.c(android.support.v4.media.b_2.d("CreateAppletOrderBean{data='"), this.data, '\'', '}');
    }

    public final String getData() {
        return this.data;
    }
}
