/*
 * Response model listing payment method records for equipment on top of BaseResponse, each record
 * exposing a method code and a method name through getters while its other fields serve only
 * toString.
 */
package app.vending;

import app.response.BaseResponse;

import java.util.List;

public final class PaymentPayWayBean extends BaseResponse {
    /**
     * Nothing here assigns the list, so getData returns null until it is populated from outside
     * the class, and callers must handle an empty list as well.
     */
    private List<PaymentPayWayData> data;

    @Override
    public String toString() {
        return "PaymentPayWayByEquipmentIdBean{data=" + this.data + '}';
    }

    public List<PaymentPayWayData> getData() {
        return this.data;
    }

    /**
     * One payment method entry; its code and name are the only values callers can read.
     */
    public static class PaymentPayWayData {
        private String createBy;
        private String createTime;
        private String delFlag;
        private String equipmentId;
        private String equipmentNo;
        private String id;
        private PaymentPayWayParams params;
        private String paymentMethodCode;
        private String paymentMethodName;
        private String remark;
        private String searchValue;
        private String updateBy;
        private String updateTime;

        @Override
        public String toString() {
            // params always prints as null whatever it holds, while every other field is printed
            // in quotes.
            return "DataBean{searchValue='" + this.searchValue + '\'' + ", createBy='" + this.createBy + '\'' + ", createTime='" + this.createTime + '\'' + ", updateBy='" + this.updateBy + '\'' + ", updateTime='" + this.updateTime + '\'' + ", remark='" + this.remark + '\'' + ", params=" + null + ", id='" + this.id + '\'' + ", equipmentId='" + this.equipmentId + '\'' + ", equipmentNo='" + this.equipmentNo + '\'' + ", paymentMethodCode='" + this.paymentMethodCode + '\'' + ", paymentMethodName='" + this.paymentMethodName + '\'' + ", delFlag='" + this.delFlag + '\'' + '}';
        }

        public String getPaymentMethodCode() {
            return this.paymentMethodCode;
        }

        public String getPaymentMethodName() {
            return this.paymentMethodName;
        }


        /**
         * Declares no members, so params carries no readable content.
         */
        public static final class PaymentPayWayParams {
        }
    }
}
