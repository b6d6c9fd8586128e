/*
 * Serializable order snapshot carrying the chosen taste and ingredient materials with their
 * aisles, the pay way, the price, the equipment identity and the alliance id, plus an optional
 * list of default materials. Everything except the default list is fixed at construction and only
 * read back through getters. The default list is set separately and is null until then; the nested
 * MaterialBean also implements Serializable so that list can be serialized along with the entity.
 */
package app.vending;

import java.io.Serializable;
import java.util.ArrayList;

public final class PayEntity implements Serializable {
    private String allianceId;
    /**
     * Not set by the constructor; it is stored by reference, so later changes to the caller's list
     * show here too.
     */
    private ArrayList<MaterialBean> mDefaultMaterialList;
    private String mIngredients;
    private String mIngredientsAisle;
    private int mPayWay;
    /**
     * Held as a float, so amounts such as 0.1 are stored only approximately.
     */
    private float mPrice;
    private String mTaste;
    private String mTasteAisle;

    @Override
    public String toString() {
        // Prints every field, including the default material list through MaterialBean.toString.
        return "PayEntity{tasteMaterialId='" + this.tasteMaterialId + '\'' + ", mTaste='" + this.mTaste + '\'' + ", mTasteAisle='" + this.mTasteAisle + '\'' + ", ingredientMaterialId='" + this.ingredientMaterialId + '\'' + ", mIngredients='" + this.mIngredients + '\'' + ", mIngredientsAisle='" + this.mIngredientsAisle + '\'' + ", mPayWay=" + this.mPayWay + ", mPrice=" + this.mPrice + ", equipmentProductId='" + this.equipmentProductId + '\'' + ", equipmentNum='" + this.equipmentNum + '\'' + ", equipmentId='" + this.equipmentId + '\'' + ", allianceId='" + this.allianceId + '\'' + ", mDefaultMaterialList=" + this.mDefaultMaterialList + '}';
    }

    private String equipmentId;
    private String equipmentNum;
    private String equipmentProductId;
    private String ingredientMaterialId;
    private String tasteMaterialId;

    /**
     * Argument order matters: taste id, name and aisle come first, then ingredient id, name and
     * aisle, then pay way and price, then equipment product id, equipment number, equipment id and
     * alliance id; swapping adjacent String arguments still compiles.
     */
    public PayEntity(String tasteMaterialId, String mTaste, String mTasteAisle, String ingredientMaterialId, String mIngredients, String mIngredientsAisle, int mPayWay, float mPrice, String equipmentProductId, String equipmentNum, String equipmentId, String allianceId) {
        this.tasteMaterialId = tasteMaterialId;
        this.mTaste = mTaste;
        this.mTasteAisle = mTasteAisle;
        this.ingredientMaterialId = ingredientMaterialId;
        this.mIngredients = mIngredients;
        this.mIngredientsAisle = mIngredientsAisle;
        this.mPayWay = mPayWay;
        this.mPrice = mPrice;
        this.equipmentProductId = equipmentProductId;
        this.equipmentNum = equipmentNum;
        this.equipmentId = equipmentId;
        this.allianceId = allianceId;
    }

    public ArrayList<MaterialBean> getDefaultMaterialList() {
        return this.mDefaultMaterialList;
    }

    /**
     * Replaces the list reference without copying; passing null clears it.
     */
    public void setDefaultMaterialList(ArrayList<MaterialBean> arrayList) {
        this.mDefaultMaterialList = arrayList;
    }

    public String getTasteMaterialId() {
        return this.tasteMaterialId;
    }

    public String getTaste() {
        return this.mTaste;
    }

    public String getTasteAisle() {
        return this.mTasteAisle;
    }

    public String getIngredientMaterialId() {
        return this.ingredientMaterialId;
    }

    public String getIngredients() {
        return this.mIngredients;
    }

    public String getIngredientsAisle() {
        return this.mIngredientsAisle;
    }

    public int getPayWay() {
        return this.mPayWay;
    }

    public float getPrice() {
        return this.mPrice;
    }

    public String getEquipmentProductId() {
        return this.equipmentProductId;
    }

    public String getEquipmentNum() {
        return this.equipmentNum;
    }

    public String getEquipmentId() {
        return this.equipmentId;
    }

    public String getAllianceId() {
        return this.allianceId;
    }

    /**
     * One default material entry pairing a material id with its materialDefault value; the
     * no-argument constructor leaves both null.
     */
    public static class MaterialBean implements Serializable {
        private String materialDefault;
        private String materialId;

        @Override
        public String toString() {
            return "MaterialBean{materialDefault='" + this.materialDefault + '\'' + ", materialId='" + this.materialId + '\'' + '}';
        }

        public MaterialBean() {
        }

        public MaterialBean(String materialDefault, String materialId) {
            this.materialDefault = materialDefault;
            this.materialId = materialId;
        }

        public String getMaterialDefault() {
            return this.materialDefault;
        }

        public String getMaterialId() {
            return this.materialId;
        }
    }
}
