/*
 * Response object wrapping a RequestPayResultData record whose status string is read through
 * getData().getStatus().
 */
package app.bean2;

import app.response.BaseResponse;

public final class RequestPayResultBean extends BaseResponse {
    /**
     * May be null; callers of getData must check it before calling getStatus.
     */
    private RequestPayResultData data;

    @Override
    public final String toString() {
        StringBuilder builder = android.support.v4.media.b_2.d("RequestPayResultBean{data=");
        builder.append(this.data);
        builder.append('}');
        return builder.toString();
    }

    public final RequestPayResultData getData() {
        return this.data;
    }

    public static final class RequestPayResultData {
        /**
         * Has no getter; it is visible only through toString, so callers can read status but not
         * this URL.
         */
        private String codeUrl;

        private String status;

        public final String getStatus() {
            return this.status;
        }

        @Override
        public final String toString() {
            StringBuilder builder = android.support.v4.media.b_2.d("DataDTO{status='");
            androidx.activity.result.c_2.h(builder, this.status, '\'', ", codeUrl='");
            return androidx.activity.result.c_2.c(builder, this.codeUrl, '\'', '}');
        }
    }
}
