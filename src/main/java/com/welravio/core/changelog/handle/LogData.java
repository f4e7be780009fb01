package com.welravio.core.changelog.handle;

import java.util.List;

/**
 * 日志
 */
public class LogData {
    private List<DataChange> dataChanges;
    private List<CompareResult> compareResults;
    private String logStr;

    public List<DataChange> getDataChanges() {
        return dataChanges;
    }

    public List<CompareResult> getCompareResults() {
        return compareResults;
    }

    public String getLogStr() {
        return logStr;
    }

    public void setDataChanges(final List<DataChange> dataChanges) {
        this.dataChanges = dataChanges;
    }

    public void setCompareResults(final List<CompareResult> compareResults) {
        this.compareResults = compareResults;
    }

    public void setLogStr(final String logStr) {
        this.logStr = logStr;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LogData)) {
            return false;
        }
        LogData other = (LogData) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$dataChanges = this.getDataChanges();
        Object other$dataChanges = other.getDataChanges();
        if (this$dataChanges == null ? other$dataChanges != null : !this$dataChanges.equals(other$dataChanges)) {
            return false;
        }
        Object this$compareResults = this.getCompareResults();
        Object other$compareResults = other.getCompareResults();
        if (this$compareResults == null ? other$compareResults != null : !this$compareResults.equals(other$compareResults)) {
            return false;
        }
        Object this$logStr = this.getLogStr();
        Object other$logStr = other.getLogStr();
        if (this$logStr == null ? other$logStr != null : !this$logStr.equals(other$logStr)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LogData;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $dataChanges = this.getDataChanges();
        result = result * PRIME + ($dataChanges == null ? 43 : $dataChanges.hashCode());
        Object $compareResults = this.getCompareResults();
        result = result * PRIME + ($compareResults == null ? 43 : $compareResults.hashCode());
        Object $logStr = this.getLogStr();
        result = result * PRIME + ($logStr == null ? 43 : $logStr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "LogData(dataChanges=" + this.getDataChanges() + ", compareResults=" + this.getCompareResults() + ", logStr=" + this.getLogStr() + ")";
    }
}
