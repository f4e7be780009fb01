/*
 * Carries one change-log record: type, tag and note come from the DataChangeLog annotation,
 * content from the compared field differences, and createTime from the moment of logging.
 * DefaultDataLogHandler writes all five to data_log.
 */
package com.welravio.core.changelog.entity;

import java.util.Date;

/**
 * 数据变更日志，对应表 data_log 的一行。
 */
public class DataLog {
    private String type;
    private String tag;
    private String note;
    /**
     * Newline-separated lines of the form table.field: old -> new.
     */
    private String content;
    private Date createTime;

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getNote() {
        return note;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }
}
