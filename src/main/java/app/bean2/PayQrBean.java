/*
 * Response object wrapping a PayQrData record with an order id, a status and a code URL, each
 * readable through a getter; toString writes the nested record's text after the PayQRBean label.
 */
package app.bean2;

import app.response.BaseResponse;

public final class PayQrBean extends BaseResponse {
    private PayQrData data;

    @Override
    public final String toString() {
        StringBuilder builder = android.support.v4.media.b_2.d("PayQRBean{data=");
        builder.append(this.data);
        builder.append('}');
        return builder.toString();
    }

    public final PayQrData getData() {
        return this.data;
    }

    /**
     * All three fields are plain Strings; status is not mapped to any fixed set of values here, so
     * callers compare its text.
     */
    public static final class PayQrData {
        private String codeUrl;

        private String orderId;

        private String status;

        public final String getCodeUrl() {
            return this.codeUrl;
        }

        public final String getOrderId() {
            return this.orderId;
        }

        public final String getStatus() {
            return this.status;
        }

        @Override
        public final String toString() {
            StringBuilder builder = android.support.v4.media.b_2.d("DataDTO{status='");
            androidx.activity.result.c_2.h(builder, this.status, '\'', ", codeUrl='");
            androidx.activity.result.c_2.h(builder, this.codeUrl, '\'', ", orderId='");
            return androidx.activity.result.c_2.c(builder, this.orderId, '\'', '}');
        }
    }
}
