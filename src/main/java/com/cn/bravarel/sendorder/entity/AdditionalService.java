/*
 * Serializable holder for one chosen extra service: its id, its entered value, and whether it
 * needs typed input or a choice from a list.
 */
package com.cn.bravarel.sendorder.entity;

import java.io.Serializable;

public class AdditionalService implements Serializable {
    private String ServiceId ;
    private String ServiceValue ;
    private boolean IsNeedInput;
    private boolean IsNeedSelect;

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceValue() {
        return ServiceValue;
    }

    public void setServiceValue(String serviceValue) {
        ServiceValue = serviceValue;
    }

    /**
     * The getter is the field name with "is" prepended. Both flags are false until set.
     */
    public boolean isIsNeedInput() {
        return IsNeedInput;
    }

    public void setIsNeedInput(boolean isNeedInput) {
        IsNeedInput = isNeedInput;
    }

    public boolean isIsNeedSelect() {
        return IsNeedSelect;
    }

    public void setIsNeedSelect(boolean isNeedSelect) {
        IsNeedSelect = isNeedSelect;
    }
}
