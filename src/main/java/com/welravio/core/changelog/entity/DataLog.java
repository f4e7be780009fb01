package com.welravio.core.changelog.entity;

import java.util.Date;

/**
 * 数据变更日志，对应表 data_log 的一行。
 */
public class DataLog {
    /**
     * 日志类型
     */
    private String type;
    /**
     * 日志标记
     */
    private String tag;
    /**
     * 日志注释
     */
    private String note;
    /**
     * 变更内容
     */
    private String content;
    /**
     * 创建时间
     */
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
