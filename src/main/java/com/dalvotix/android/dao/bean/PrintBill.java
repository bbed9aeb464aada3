/*
 * Groups four String values, billId, billType, operator and operatorJobId, in a mutable holder
 * with plain getters and setters and no validation.
 */
package com.dalvotix.android.dao.bean;

public class PrintBill {
    private String billId;
    private String billType;
    /**
     * operator and operatorJobId are set independently, so nothing keeps them matching; both stay
     * null until set.
     */
    private String operator;
    private String operatorJobId;

    public String getBillId() {
        return billId;
    }

    public String getBillType() {
        return billType;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorJobId() {
        return operatorJobId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorJobId(String operatorJobId) {
        this.operatorJobId = operatorJobId;
    }
}
