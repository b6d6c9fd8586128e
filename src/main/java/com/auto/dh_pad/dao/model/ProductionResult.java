package com.auto.dh_pad.dao.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import payload.ProductionReportBody;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Holds one stored production result: a row id, an order id and the report body object, which the
 * DAO stores as JSON text through the nested converter. The id stays null until an insert writes
 * the row id back.
 */
public class ProductionResult {
    private Long id;

    private String orderId;

    private ProductionReportBody reportBody;

    /**
     * The DAO calls this when reading a row, passing the fields in column order.
     */
    public ProductionResult(Long id, String orderId, ProductionReportBody reportBody) {
        this.id = id;
        this.orderId = orderId;
        this.reportBody = reportBody;
    }
    @Override
    public String toString() {
        return "ProductionResult{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", reportBody=" + reportBody +
                '}';
    }

    public ProductionResult() {
    }
    public Long getId() {
        return this.id;
    }
    public String getOrderId() {
        return this.orderId;
    }
    public ProductionReportBody getReportBody() {
        return this.reportBody;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setReportBody(ProductionReportBody reportBody) {
        this.reportBody = reportBody;
    }
    /**
     * Converts the report body to and from a JSON string, creating a new Gson instance on every
     * call.
     */
    public static class ProductionReportBodyConvert implements PropertyConverter<ProductionReportBody, String> {
        @Override
        public String convertToDatabaseValue(ProductionReportBody entityProperty) {
            return new Gson().toJson(entityProperty);
        }

        @Override
        public ProductionReportBody convertToEntityProperty(String databaseValue) {
            // A SQL NULL column comes back as a null body instead of being passed to Gson.
            if (databaseValue == null) {
                return null;
            }
            return new Gson().fromJson(databaseValue, new TypeToken<ProductionReportBody>(){}.getType());
        }
    }
}
