/*
 * Response model holding a single currency record for a piece of equipment; callers read its name
 * through getData followed by getCurrencyName.
 */
package app.vending;

import app.response.BaseResponse;

public final class PaymentCurrencyBean extends BaseResponse {
    /**
     * A single record rather than a list; nothing here assigns it, so getData returns null until
     * it is populated from outside the class.
     */
    private PaymentCurrencyData data;

    @Override
    public String toString() {
        return "PaymentPayCurrencyByEquipmentIdBean{data=" + this.data + '}';
    }

    public PaymentCurrencyData getData() {
        return this.data;
    }

    /**
     * Only the currency name has a getter; the other fields are read only by toString.
     */
    public static class PaymentCurrencyData {
        private String createBy;
        private String createTime;
        private String currencyCode;
        private String currencyName;
        private String delFlag;
        private String equipmentId;
        private String equipmentNo;
        private String id;
        private PaymentCurrencyParams params;
        private String remark;
        private String searchValue;
        private String updateBy;
        private String updateTime;

        @Override
        public String toString() {
            // params always prints as null, and updateBy, updateTime, remark and delFlag are
            // printed without quotes, unlike the other strings.
            return "DataBean{searchValue=" + this.searchValue + ", createBy='" + this.createBy + '\'' + ", createTime='" + this.createTime + '\'' + ", updateBy=" + this.updateBy + ", updateTime=" + this.updateTime + ", remark=" + this.remark + ", params=" + null + ", id='" + this.id + '\'' + ", equipmentId='" + this.equipmentId + '\'' + ", equipmentNo='" + this.equipmentNo + '\'' + ", currencyCode='" + this.currencyCode + '\'' + ", currencyName='" + this.currencyName + '\'' + ", delFlag=" + this.delFlag + '}';
        }

        public String getCurrencyName() {
            return this.currencyName;
        }


        /**
         * Declares no members, so params carries no readable content.
         */
        public static final class PaymentCurrencyParams {
        }
    }
}
