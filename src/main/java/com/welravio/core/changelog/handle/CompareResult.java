/*
 * One field whose value differs between a row's old and new image, built by
 * DataChangeLogAspect.compare; a value is null when that side of the row is absent.
 */
package com.welravio.core.changelog.handle;

/**
 * 一个字段的比较结果
 */
public class CompareResult {
    private String fieldName;
    private Object oldValue;
    private Object newValue;

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setOldValue(final Object oldValue) {
        this.oldValue = oldValue;
    }

    public void setNewValue(final Object newValue) {
        this.newValue = newValue;
    }
}
