/*
 * Response object wrapping a single PadDeviceData record that describes one device: location,
 * scene, version, start and end times and an issued token. The record is read through getData and
 * a handful of getters, while all other fields surface only through toString. Every field is held
 * as text, including coordinates and times, and nothing in these classes parses or checks them.
 */
package app.bean2;

import app.response.BaseResponse;

public final class PadDeviceBean extends BaseResponse {
    /**
     * May be null; toString then writes the text null for it, since StringBuilder.append renders a
     * null object that way.
     */
    private PadDeviceData data;

    @Override
    public final String toString() {
        StringBuilder builder = android.support.v4.media.b_2.d("PadDeviceBean{data=");
        builder.append(this.data);
        builder.append('}');
        return builder.toString();
    }

    public static final class PadDeviceData {
        private String address;
        private String aisle;
        private String allianceId;
        private String area;
        private String city;

        private String createBy;

        private String createTime;

        /**
         * startTime and endTime are kept as raw text; no ordering between them is checked.
         */
        private String endTime;

        private String equipmentCode;

        private String equipmentId;

        private String equipmentName;

        private String equipmentNum;

        private String internetAddress;

        private String isDelete;

        /**
         * lat and lng are held as Strings; callers must parse them and handle null or malformed
         * text themselves.
         */
        private String lat;

        private String lng;

        private PadDeviceParams params;

        private String province;

        private String remark;

        private String sceneId;

        private String sceneName;

        private String searchValue;

        private String startTime;

        /**
         * Held as one String despite its name; no splitting into a list happens here.
         */
        private String sysEquipmentPhotoList;

        private String updateBy;

        private String updateTime;

        private String versionId;

        private String versionNum;

        /**
         * Token the server issues on registration; the app stores it in its preferences.
         */
        private String token;

        /**
         * Only address, equipmentCode, equipmentId, token, equipmentName and equipmentNum have
         * getters; every other field is reachable only through toString.
         */
        public final String getAddress() {
            return this.address;
        }

        public final String getEquipmentCode() {
            return this.equipmentCode;
        }

        public final String getEquipmentId() {
            return this.equipmentId;
        }

        public final String getToken() {
            return this.token;
        }

        public final String getEquipmentName() {
            return this.equipmentName;
        }

        public final String getEquipmentNum() {
            return this.equipmentNum;
        }

        @Override
        public final String toString() {
            // Labelled DataDTO; covers every field except token, so the token never appears in
            // this text.
            StringBuilder builder = android.support.v4.media.b_2.d("DataDTO{searchValue='");
            androidx.activity.result.c_2.h(builder, this.searchValue, '\'', ", createBy='");
            androidx.activity.result.c_2.h(builder, this.createBy, '\'', ", createTime='");
            androidx.activity.result.c_2.h(builder, this.createTime, '\'', ", updateBy='");
            androidx.activity.result.c_2.h(builder, this.updateBy, '\'', ", updateTime='");
            androidx.activity.result.c_2.h(builder, this.updateTime, '\'', ", remark='");
            builder.append(this.remark);
            builder.append('\'');
            builder.append(", params=");
            // params is always written as null
            builder.append((Object) null);
            builder.append(", equipmentId='");
            androidx.activity.result.c_2.h(builder, this.equipmentId, '\'', ", equipmentName='");
            androidx.activity.result.c_2.h(builder, this.equipmentName, '\'', ", sceneId='");
            androidx.activity.result.c_2.h(builder, this.sceneId, '\'', ", sceneName='");
            androidx.activity.result.c_2.h(builder, this.sceneName, '\'', ", equipmentNum='");
            androidx.activity.result.c_2.h(builder, this.equipmentNum, '\'', ", province='");
            androidx.activity.result.c_2.h(builder, this.province, '\'', ", city='");
            androidx.activity.result.c_2.h(builder, this.city, '\'', ", area='");
            androidx.activity.result.c_2.h(builder, this.area, '\'', ", address='");
            androidx.activity.result.c_2.h(builder, this.address, '\'', ", lng='");
            androidx.activity.result.c_2.h(builder, this.lng, '\'', ", lat='");
            androidx.activity.result.c_2.h(builder, this.lat, '\'', ", internetAddress='");
            androidx.activity.result.c_2.h(builder, this.internetAddress, '\'', ", equipmentCode='");
            androidx.activity.result.c_2.h(builder, this.equipmentCode, '\'', ", isDelete='");
            androidx.activity.result.c_2.h(builder, this.isDelete, '\'', ", allianceId='");
            androidx.activity.result.c_2.h(builder, this.allianceId, '\'', ", versionId='");
            androidx.activity.result.c_2.h(builder, this.versionId, '\'', ", versionNum='");
            androidx.activity.result.c_2.h(builder, this.versionNum, '\'', ", sysEquipmentPhotoList='");
            androidx.activity.result.c_2.h(builder, this.sysEquipmentPhotoList, '\'', ", startTime='");
            androidx.activity.result.c_2.h(builder, this.startTime, '\'', ", endTime='");
            androidx.activity.result.c_2.h(builder, this.endTime, '\'', ", aisle='");
            return androidx.activity.result.c_2.c(builder, this.aisle, '\'', '}');
        }

        /**
         * Declares no members; toString writes null for params instead of reading it.
         */
        public static final class PadDeviceParams {
        }
    }

    /**
     * Returns the nested record itself, which is null when no data was set.
     */
    public final PadDeviceData getData() {
        return this.data;
    }
}
