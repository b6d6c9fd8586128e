/*
 * Read-only value object of ten string fields, with getters for eight of them, field-wise
 * equality, null-safe hashing and a toString listing every field. equipmentId and status have no
 * getter and appear only in equals, hashCode and toString. Each field starts as null, and no
 * member here reassigns it.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class RemoteOrderQrConfig {
    private String popTitle = null;
    private String qrCode = null;
    private String subTitle = null;
    private String showTime = null;
    private String subHead = null;
    private String title = null;
    private String equipmentId = null;
    private String tips = null;
    private String status = null;

    /**
     * Gson reads and writes this field under the JSON key isApply, so renaming the Java field
     * keeps the wire name. If Gson fills an instance, any key missing from the JSON leaves its
     * field null.
     */
    @SerializedName("isApply")
    private String isApply = null;

    @Override
    public String toString() {
        // Labels the output RemoteOrderQrConfig and prints null fields as null.
        return "RemoteOrderQrConfig(popTitle=" + this.popTitle + ", qrCode=" + this.qrCode + ", subTitle=" + this.subTitle + ", showTime=" + this.showTime + ", subHead=" + this.subHead + ", title=" + this.title + ", equipmentId=" + this.equipmentId + ", tips=" + this.tips + ", status=" + this.status + ", isApply=" + this.isApply + ')';
    }

    /**
     * Returns the raw string, with no conversion to a boolean here.
     */
    public final String getIsApply() {
        return this.isApply;
    }

    public final String getPopTitle() {
        return this.popTitle;
    }

    public final String getQrCode() {
        return this.qrCode;
    }

    public final String getShowTime() {
        return this.showTime;
    }

    public final String getSubHead() {
        return this.subHead;
    }

    /**
     * Fields are compared in declaration order, stopping at the first mismatch. areEqual treats
     * two nulls as equal, so two freshly built instances are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object instanceof RemoteOrderQrConfig) {
                RemoteOrderQrConfig other = (RemoteOrderQrConfig) object;
                if (!Intrinsics.areEqual(this.popTitle, other.popTitle)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.qrCode, other.qrCode)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.subTitle, other.subTitle)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.showTime, other.showTime)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.subHead, other.subHead)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.title, other.title)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.equipmentId, other.equipmentId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.tips, other.tips)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.status, other.status)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.isApply, other.isApply)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getTips() {
        return this.tips;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // The fold walks the same ten fields in the same order as equals, with each null mapped to
        // 0, so equal objects hash alike. An instance with only qrCode set hashes to
        // qrCode.hashCode() times 31 to the eighth power, with int overflow wrapping.
        int result = this.popTitle == null ? 0 : this.popTitle.hashCode();
        result = result * 31 + (this.qrCode == null ? 0 : this.qrCode.hashCode());
        result = result * 31 + (this.subTitle == null ? 0 : this.subTitle.hashCode());
        result = result * 31 + (this.showTime == null ? 0 : this.showTime.hashCode());
        result = result * 31 + (this.subHead == null ? 0 : this.subHead.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.equipmentId == null ? 0 : this.equipmentId.hashCode());
        result = result * 31 + (this.tips == null ? 0 : this.tips.hashCode());
        result = result * 31 + (this.status == null ? 0 : this.status.hashCode());
        result = result * 31 + (this.isApply == null ? 0 : this.isApply.hashCode());
        return result;
    }
}
