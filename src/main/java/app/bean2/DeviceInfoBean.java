/*
 * Response object for a device listing: a total count plus a list of DeviceRow entries, each
 * describing one equipment product with its price and a nested list of MaterialRow entries. Data
 * flows one way, from the fields out to getters and toString. The only writable state is the
 * isCheckBox flag on both row kinds, changed through setCheckBox. The toString methods chain, so
 * printing the bean prints every row and every material through the lists' own toString.
 */
package app.bean2;

import app.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfoBean extends BaseResponse {
    /**
     * May be null; getRows returns this same list object, not a copy, so edits made through it
     * change the bean.
     */
    private List<DeviceRow> rows;
    /**
     * Has no getter here; it is read only by toString, and nothing checks it against the size of
     * rows.
     */
    private int total;

    @Override
    public final String toString() {
        // The label written is GetDeviceInfoBean, not the class name, so searches in logged text
        // must use that label.
        StringBuilder builder = android.support.v4.media.b_2.d("GetDeviceInfoBean{total=");
        builder.append(this.total);
        builder.append(", rows=");
        // A null list appends the text null; otherwise the list's toString calls each
        // DeviceRow.toString in order.
        builder.append(this.rows);
        builder.append('}');
        return builder.toString();
    }

    public final List<DeviceRow> getRows() {
        return this.rows;
    }

    /**
     * One equipment product entry; almost every field is a String, including ids, flags and times,
     * so callers compare text rather than numbers or booleans.
     */
    public static final class DeviceRow {
        private String allianceId;
        private String createBy;
        private String createTime;
        private String equipmentId;
        private String equipmentNum;
        private String equipmentProductId;
        private String isApply;
        private String isDelete;
        /**
         * The only numeric field; as a float, decimal amounts such as 0.1 are stored only
         * approximately.
         */
        private float price;
        private String productName;
        private String productNum;
        private String remark;
        private String resourcesId;
        private String searchValue;
        private String status;
        /**
         * Nested materials for this product; toString prints it through ArrayList.toString, so
         * null prints as null and an empty list as [].
         */
        private ArrayList<MaterialRow> sysEquipmentProductMaterialList;
        private String updateBy;
        private String updateTime;
        private String url;
        /**
         * The only mutable field in the row, set through setCheckBox; toString prints it last.
         */
        private boolean isCheckBox;
        private DeviceRowParams params;

        @Override
        public final String toString() {
            // Labelled RowsDTO rather than DeviceRow, and the fields are written in an order that
            // differs from their declarations, ending with isApply and isCheckBox.
            StringBuilder builder = android.support.v4.media.b_2.d("RowsDTO{searchValue='");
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
            builder.append(", equipmentProductId='");
            androidx.activity.result.c_2.h(builder, this.equipmentProductId, '\'', ", equipmentId='");
            androidx.activity.result.c_2.h(builder, this.equipmentId, '\'', ", productNum='");
            androidx.activity.result.c_2.h(builder, this.productNum, '\'', ", productName='");
            androidx.activity.result.c_2.h(builder, this.productName, '\'', ", equipmentNum='");
            androidx.activity.result.c_2.h(builder, this.equipmentNum, '\'', ", price=");
            builder.append(this.price);
            builder.append(", status='");
            androidx.activity.result.c_2.h(builder, this.status, '\'', ", isDelete='");
            androidx.activity.result.c_2.h(builder, this.isDelete, '\'', ", sysEquipmentProductMaterialList=");
            builder.append(this.sysEquipmentProductMaterialList);
            builder.append(", allianceId='");
            androidx.activity.result.c_2.h(builder, this.allianceId, '\'', ", resourcesId='");
            androidx.activity.result.c_2.h(builder, this.resourcesId, '\'', ", url='");
            androidx.activity.result.c_2.h(builder, this.url, '\'', ", isApply='");
            androidx.activity.result.c_2.h(builder, this.isApply, '\'', ", isCheckBox=");
            builder.append(this.isCheckBox);
            builder.append('}');
            return builder.toString();
        }

        public final String getAllianceId() {
            return this.allianceId;
        }

        public final String getEquipmentId() {
            return this.equipmentId;
        }

        public final String getEquipmentNum() {
            return this.equipmentNum;
        }

        public final String getEquipmentProductId() {
            return this.equipmentProductId;
        }

        public final float getPrice() {
            return this.price;
        }

        public final String getProductName() {
            return this.productName;
        }

        public final String getProductNum() {
            return this.productNum;
        }

        public final String getStatus() {
            return this.status;
        }

        /**
         * Returns the stored list itself, so calling setCheckBox on an element changes the
         * material state seen by every holder of this row.
         */
        public final ArrayList<MaterialRow> getSysEquipmentProductMaterialList() {
            return this.sysEquipmentProductMaterialList;
        }

        public final String getUrl() {
            return this.url;
        }

        public final boolean isCheckBox() {
            return this.isCheckBox;
        }

        /**
         * Changes only this row; the isCheckBox flags of its materials are separate and stay as
         * they were.
         */
        public final void setCheckBox(boolean checked) {
            this.isCheckBox = checked;
        }

        /**
         * Declares no members; toString never reads params and writes null in its place.
         */
        public static final class DeviceRowParams {
        }

        /**
         * One material attached to a product; like DeviceRow it is text-typed apart from its
         * isCheckBox flag.
         */
        public static final class MaterialRow {
            private String aisle;
            private String company;
            private String createBy;
            private String createTime;
            /**
             * Readable through getDefaultMaterial but left out of toString, so it never appears in
             * printed output.
             */
            private String defaultMaterial;
            private String id;
            private String isApply;
            private String isDelete;
            private String materialName;
            private String materialNum;
            private String materialType;
            private String providerId;
            private String remark;
            private String resourcesId;
            private String searchValue;
            private String status;
            private String updateBy;
            private String updateTime;
            private String url;
            private boolean isCheckBox;
            private MaterialRowParams params;

            @Override
            public final String toString() {
                // Labelled SysEquipmentProductMaterialListDTO; isApply is appended last and
                // without the surrounding quotes that the other string fields get.
                StringBuilder builder = android.support.v4.media.b_2.d("SysEquipmentProductMaterialListDTO{searchValue='");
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
                builder.append(", id='");
                androidx.activity.result.c_2.h(builder, this.id, '\'', ", materialNum='");
                androidx.activity.result.c_2.h(builder, this.materialNum, '\'', ", providerId='");
                androidx.activity.result.c_2.h(builder, this.providerId, '\'', ", materialType='");
                androidx.activity.result.c_2.h(builder, this.materialType, '\'', ", materialName='");
                androidx.activity.result.c_2.h(builder, this.materialName, '\'', ", resourcesId='");
                androidx.activity.result.c_2.h(builder, this.resourcesId, '\'', ", company='");
                androidx.activity.result.c_2.h(builder, this.company, '\'', ", isDelete='");
                androidx.activity.result.c_2.h(builder, this.isDelete, '\'', ", status='");
                androidx.activity.result.c_2.h(builder, this.status, '\'', ", url='");
                androidx.activity.result.c_2.h(builder, this.url, '\'', ", aisle='");
                androidx.activity.result.c_2.h(builder, this.aisle, '\'', ", isCheckBox=");
                builder.append(this.isCheckBox);
                builder.append(", isApply=");
                builder.append(this.isApply);
                builder.append('}');
                return builder.toString();
            }

            public final String getAisle() {
                return this.aisle;
            }

            public final String getDefaultMaterial() {
                return this.defaultMaterial;
            }

            public final String getId() {
                return this.id;
            }

            /**
             * Returns the raw text; no conversion to a boolean is done here.
             */
            public final String getIsApply() {
                return this.isApply;
            }

            public final String getMaterialName() {
                return this.materialName;
            }

            public final String getMaterialType() {
                return this.materialType;
            }

            public final boolean isCheckBox() {
                return this.isCheckBox;
            }

            /**
             * Affects only this material object, which is the same object held in the parent row's
             * list.
             */
            public final void setCheckBox(boolean checked) {
                this.isCheckBox = checked;
            }

            /**
             * Empty like DeviceRowParams; toString never reads params.
             */
            public static final class MaterialRowParams {
            }
        }
    }
}
