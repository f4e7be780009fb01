/*
 * Wraps each DataChangeLog method: it installs a fresh LogData in a thread-local that
 * DataChangeInterceptor fills through currentLogData, then runs the method. Only if the method
 * returns normally does it compare each change's old and new rows, and it passes one DataLog to
 * DataLogHandler when any field differs. A nested annotated call collects into its own LogData and
 * logs separately, and the outer one is restored afterwards, so the outer log leaves out the inner
 * method's changes.
 */
package com.welravio.core.changelog.handle;

import com.welravio.core.changelog.annotation.DataChangeLog;
import com.welravio.core.changelog.entity.DataLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 数据变更日志切面：{@link DataChangeLog}方法执行期间收集数据变更，正常返回后比较新旧数据并记录日志
 */
@Aspect
public class DataChangeLogAspect {

    /**
     * 当前线程正在收集的日志
     */
    private static final ThreadLocal<LogData> CURRENT = new ThreadLocal<>();

    private final DataLogHandler dataLogHandler;

    public DataChangeLogAspect(final DataLogHandler dataLogHandler) {
        this.dataLogHandler = dataLogHandler;
    }

    /**
     * @return 当前线程正在收集的日志，不在{@link DataChangeLog}方法中时为null
     */
    static LogData currentLogData() {
        return CURRENT.get();
    }

    @Around("@annotation(dataChangeLog)")
    public Object around(final ProceedingJoinPoint joinPoint, final DataChangeLog dataChangeLog) throws Throwable {
        LogData outer = CURRENT.get();
        LogData logData = new LogData();
        logData.setDataChanges(new ArrayList<>());
        CURRENT.set(logData);
        Object result;
        try {
            result = joinPoint.proceed();
        } finally {
            // 嵌套调用时恢复外层方法的日志
            CURRENT.set(outer);
        }
        // An exception from the method skips comparing and logging.
        compare(logData);
        // A call whose statements changed no field, such as an update to the same value or a
        // delete matching no row, logs nothing.
        if (!logData.getCompareResults().isEmpty()) {
            DataLog dataLog = new DataLog();
            dataLog.setType(dataChangeLog.type());
            dataLog.setTag(dataChangeLog.tag());
            dataLog.setNote(dataChangeLog.note());
            dataLog.setContent(logData.getLogStr());
            dataLog.setCreateTime(new Date());
            dataLogHandler.log(List.of(dataLog));
        }
        return result;
    }

    /**
     * 逐行逐字段比较每个变更的新旧数据，结果写入compareResults和logStr
     * @param logData 日志
     */
    private static void compare(final LogData logData) {
        List<CompareResult> compareResults = new ArrayList<>();
        StringJoiner logStr = new StringJoiner("\n");
        for (DataChange dataChange : logData.getDataChanges()) {
            // Rows are paired by position; a missing side counts as an empty row, so every value
            // there is null.
            for (int i = 0; i < Math.max(dataChange.getOldData().size(), dataChange.getNewData().size()); i++) {
                Map<?, ?> oldRow = row(dataChange.getOldData(), i);
                Map<?, ?> newRow = row(dataChange.getNewData(), i);
                // Field names come from the old row, or from the new row when there is no old one;
                // e.g. an INSERT gives item.id: null -> 2 and a DELETE gives item.ID: 2 -> null.
                for (Object field : (oldRow.isEmpty() ? newRow : oldRow).keySet()) {
                    Object oldValue = oldRow.get(field);
                    Object newValue = newRow.get(field);
                    if (!Objects.equals(oldValue, newValue)) {
                        CompareResult compareResult = new CompareResult();
                        compareResult.setFieldName(String.valueOf(field));
                        compareResult.setOldValue(oldValue);
                        compareResult.setNewValue(newValue);
                        compareResults.add(compareResult);
                        logStr.add(dataChange.getTableName() + "." + field + ": " + oldValue + " -> " + newValue);
                    }
                }
            }
        }
        logData.setCompareResults(compareResults);
        logData.setLogStr(logStr.toString());
    }

    private static Map<?, ?> row(final List<?> rows, final int index) {
        // An index past the end yields an empty map rather than an exception.
        return index < rows.size() ? (Map<?, ?>) rows.get(index) : Map.of();
    }
}
