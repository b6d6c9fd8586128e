/*
 * Holds a version-update response whose single data field carries a VersionData record.
 * VersionData exposes getters for just four fields: update content, update strategy, URL and
 * version name. Its other fields surface only through toString. UpdateInfo's own toString embeds
 * data's text between UpdateBean{data= and a closing brace.
 */
package app.version;

import android.support.v4.media.b_2;

import androidx.activity.result.c_2;

import app.response.BaseResponse;

public final class UpdateInfo extends BaseResponse {

    /**
     * There is no setter here; getData returns whatever the field holds, which is null if nothing
     * assigned it.
     */
    private VersionData data;

    public UpdateInfo() {
    }

    @Override
    public final String toString() {
        StringBuilder builder = b_2.d("UpdateBean{data=");
        // Appending the object calls VersionData.toString, or writes null when data is null.
        builder.append(this.data);
        builder.append('}');
        return builder.toString();
    }

    public final VersionData getData() {
        return this.data;
    }

    public static final class VersionData {
        private String createBy;
        private String createTime;
        private String id;
        private String isDelete;
        private String nickName;
        private Params params;
        private String publishTime;
        private String remark;
        private String searchValue;
        private String status;
        private String updateBy;
        private String updateContent;
        private String updateStrategy;
        private String updateTime;
        private String url;
        /**
         * The only primitive field, so it reads 0 rather than null when never set.
         */
        private int versionCode;
        private String versionName;

        public final String getUpdateContent() {
            return updateContent;
        }

        public final String getUpdateStrategy() {
            return updateStrategy;
        }

        public final String getUrl() {
            return url;
        }

        public final String getVersionName() {
            return versionName;
        }

        @Override
        public String toString() {
            StringBuilder builder = b_2.d("DataBean{searchValue=");
            builder.append(this.searchValue);
            builder.append(", createBy='");
            c_2.h(builder, this.createBy, '\'', ", createTime='");
            c_2.h(builder, this.createTime, '\'', ", updateBy='");
            c_2.h(builder, this.updateBy, '\'', ", updateTime='");
            c_2.h(builder, this.updateTime, '\'', ", remark=");
            builder.append(this.remark);
            builder.append(", params=");
            // The params entry comes from a null Object, which StringBuilder writes as the text
            // null whatever params holds.
            builder.append((Object) null);
            builder.append(", id='");
            c_2.h(builder, this.id, '\'', ", versionCode='");
            // versionCode goes in as a number and is followed by a single quote character appended
            // on its own.
            builder.append(this.versionCode);
            builder.append('\'');
            builder.append(", versionName='");
            c_2.h(builder, this.versionName, '\'', ", url='");
            c_2.h(builder, this.url, '\'', ", updateStrategy='");
            c_2.h(builder, this.updateStrategy, '\'', ", updateContent='");
            c_2.h(builder, this.updateContent, '\'', ", status='");
            c_2.h(builder, this.status, '\'', ", publishTime='");
            c_2.h(builder, this.publishTime, '\'', ", isDelete='");
            c_2.h(builder, this.isDelete, '\'', ", nickName='");
            return c_2.c(builder, this.nickName, '\'', '}');
        }

        /**
         * Params declares no fields, so it can carry no values of its own.
         */
        public static final class Params {
        }
    }
}
