package com.welravio.core.changelog.handle;

import com.welravio.core.changelog.entity.DataLog;

import java.util.List;

/**
 * 日志处理器
 */
public interface DataLogHandler {

    /**
     * 日志处理
     * @param logs 日志内容
     */
    void log(List<DataLog> logs);
}
