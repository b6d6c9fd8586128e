/*
 * Response model carrying a list of advertisement records on top of BaseResponse; callers read the
 * list through getData and each record's address through getUrl.
 */
package app.vending;

import app.response.BaseResponse;

import java.util.List;

public final class AdvertisementBean extends BaseResponse {
    /**
     * No code here assigns it, so getData returns null until it is populated from outside the
     * class.
     */
    private List<AdvertisementData> data;

    @Override
    public String toString() {
        return "AdvertisementBean{data=" + this.data + '}';
    }

    public List<AdvertisementData> getData() {
        return this.data;
    }

    /**
     * One advertisement record; getUrl is its only getter, and the remaining fields are read only
     * by toString.
     */
    public static class AdvertisementData {
        private String advertisementName;
        private String createBy;
        private String createName;
        private String createTime;
        private String id;
        private String isDelete;
        private AdvertisementParams params;
        private String remark;
        private String resourcesId;
        private Object searchValue;
        private String sort;
        private String status;
        private String updateBy;
        private String updateTime;
        private String url;

        @Override
        public String toString() {
            // The params field is never printed; the text shows params=null whatever it holds.
            return "DataDTO{searchValue=" + this.searchValue + ", createBy='" + this.createBy + '\'' + ", createTime='" + this.createTime + '\'' + ", updateBy='" + this.updateBy + '\'' + ", updateTime='" + this.updateTime + '\'' + ", remark='" + this.remark + '\'' + ", params=" + null + ", id='" + this.id + '\'' + ", sort='" + this.sort + '\'' + ", advertisementName='" + this.advertisementName + '\'' + ", status='" + this.status + '\'' + ", isDelete='" + this.isDelete + '\'' + ", resourcesId='" + this.resourcesId + '\'' + ", url='" + this.url + '\'' + ", createName='" + this.createName + '\'' + '}';
        }

        public String getUrl() {
            return this.url;
        }


        /**
         * Declares no members, so params carries no readable content.
         */
        public static final class AdvertisementParams {
        }
    }
}
