/*
 * Mutable bean grouping a list of DataChange records, a list of CompareResult entries and a log
 * string. Equality, hashing and toString cover all three fields.
 */
package com.welravio.core.changelog.handle;

import java.util.List;

/**
 * 日志
 */
public class LogData {
    private List<DataChange> dataChanges;
    private List<CompareResult> compareResults;
    /**
     * Free-form text. Nothing here ties its content to the two lists.
     */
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

    /**
     * Equal only when both lists and the string match by equals, with null matching null. For the
     * lists, this compares element by element in order, so each DataChange's full eight-field
     * equality runs.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LogData)) {
            return false;
        }
        LogData other = (LogData) o;
        // Calls the other side's canEqual so that a subclass narrowing it stays symmetric with
        // this class.
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisDataChanges = this.getDataChanges();
        Object otherDataChanges = other.getDataChanges();
        if (thisDataChanges == null ? otherDataChanges != null : !thisDataChanges.equals(otherDataChanges)) {
            return false;
        }
        Object thisCompareResults = this.getCompareResults();
        Object otherCompareResults = other.getCompareResults();
        if (thisCompareResults == null ? otherCompareResults != null : !thisCompareResults.equals(otherCompareResults)) {
            return false;
        }
        Object thisLogStr = this.getLogStr();
        Object otherLogStr = other.getLogStr();
        if (thisLogStr == null ? otherLogStr != null : !thisLogStr.equals(otherLogStr)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LogData;
    }

    @Override
    public int hashCode() {
        // Example with all three fields null: 1 → 1*59+43 = 102 → 102*59+43 = 6061 → 6061*59+43 =
        // 357642. Non-null lists instead contribute their element-based hash codes.
        int PRIME = 59;
        int result = 1;
        Object dataChanges = this.getDataChanges();
        result = result * PRIME + (dataChanges == null ? 43 : dataChanges.hashCode());
        Object compareResults = this.getCompareResults();
        result = result * PRIME + (compareResults == null ? 43 : compareResults.hashCode());
        Object logStr = this.getLogStr();
        result = result * PRIME + (logStr == null ? 43 : logStr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the nested DataChange and CompareResult lists in full, which can make the string
        // very long when many rows changed.
        return "LogData(dataChanges=" + this.getDataChanges() + ", compareResults=" + this.getCompareResults() + ", logStr=" + this.getLogStr() + ")";
    }
}
