/*
 * Mutable bean holding one data change: the session factory, SQL statement, table name, entity
 * class, row lists before and after, a type string and a history query map. LogData collects
 * instances of it in a list. equals, hashCode and toString all read every one of the eight fields
 * through their getters, so a field added later must be added to all three.
 */
package com.welravio.core.changelog.handle;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;

public class DataChange {

    /**
     * 当前会话资源
     */
    private SqlSessionFactory sqlSessionFactory;
    private String sqlStatement;
    private String tableName;
    private Class<?> entityType;
    /**
     * Untyped list, so equals and hashCode on DataChange depend on the equals and hashCode of
     * whatever element class is stored here.
     */
    private List<?> oldData;
    private List<?> newData;
    private String type;
    /**
     * Raw Map: the compiler checks neither key nor value types, and its contents take part in
     * equality and hashing.
     */
    private Map historyQuery;

    public SqlSessionFactory getSqlSessionFactory() {
        return sqlSessionFactory;
    }

    public String getSqlStatement() {
        return sqlStatement;
    }

    public String getTableName() {
        return tableName;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public List<?> getOldData() {
        return oldData;
    }

    public List<?> getNewData() {
        return newData;
    }

    public String getType() {
        return type;
    }

    public Map getHistoryQuery() {
        return historyQuery;
    }

    public void setSqlSessionFactory(final SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public void setSqlStatement(final String sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setEntityType(final Class<?> entityType) {
        this.entityType = entityType;
    }

    public void setOldData(final List<?> oldData) {
        this.oldData = oldData;
    }

    public void setNewData(final List<?> newData) {
        this.newData = newData;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setHistoryQuery(final Map historyQuery) {
        this.historyQuery = historyQuery;
    }

    /**
     * Two instances are equal only when all eight fields match by their own equals, with two nulls
     * counting as a match. Since every field has a setter, changing one after the object is put in
     * a HashSet or used as a HashMap key changes its hash and the entry can no longer be found.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DataChange)) {
            return false;
        }
        DataChange other = (DataChange) o;
        // Asking the other object's canEqual keeps equality symmetric: a subclass that narrows
        // canEqual refuses equality from both sides, not just one.
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisSqlSessionFactory = this.getSqlSessionFactory();
        Object otherSqlSessionFactory = other.getSqlSessionFactory();
        if (thisSqlSessionFactory == null ? otherSqlSessionFactory != null : !thisSqlSessionFactory.equals(otherSqlSessionFactory)) {
            return false;
        }
        Object thisSqlStatement = this.getSqlStatement();
        Object otherSqlStatement = other.getSqlStatement();
        if (thisSqlStatement == null ? otherSqlStatement != null : !thisSqlStatement.equals(otherSqlStatement)) {
            return false;
        }
        Object thisTableName = this.getTableName();
        Object otherTableName = other.getTableName();
        if (thisTableName == null ? otherTableName != null : !thisTableName.equals(otherTableName)) {
            return false;
        }
        Object thisEntityType = this.getEntityType();
        Object otherEntityType = other.getEntityType();
        if (thisEntityType == null ? otherEntityType != null : !thisEntityType.equals(otherEntityType)) {
            return false;
        }
        Object thisOldData = this.getOldData();
        Object otherOldData = other.getOldData();
        if (thisOldData == null ? otherOldData != null : !thisOldData.equals(otherOldData)) {
            return false;
        }
        Object thisNewData = this.getNewData();
        Object otherNewData = other.getNewData();
        if (thisNewData == null ? otherNewData != null : !thisNewData.equals(otherNewData)) {
            return false;
        }
        Object thisType = this.getType();
        Object otherType = other.getType();
        if (thisType == null ? otherType != null : !thisType.equals(otherType)) {
            return false;
        }
        Object thisHistoryQuery = this.getHistoryQuery();
        Object otherHistoryQuery = other.getHistoryQuery();
        if (thisHistoryQuery == null ? otherHistoryQuery != null : !thisHistoryQuery.equals(otherHistoryQuery)) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses that add fields to equals should override this to accept only their own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DataChange;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result * 59 + hash, with 43 for null. Example: a null factory and
        // null statement give 1 → 1*59+43 = 102 → 102*59+43 = 6061. Later steps overflow int and
        // wrap silently, which Java allows and which does not affect correctness.
        int PRIME = 59;
        int result = 1;
        Object sqlSessionFactory = this.getSqlSessionFactory();
        result = result * PRIME + (sqlSessionFactory == null ? 43 : sqlSessionFactory.hashCode());
        Object sqlStatement = this.getSqlStatement();
        result = result * PRIME + (sqlStatement == null ? 43 : sqlStatement.hashCode());
        Object tableName = this.getTableName();
        result = result * PRIME + (tableName == null ? 43 : tableName.hashCode());
        Object entityType = this.getEntityType();
        result = result * PRIME + (entityType == null ? 43 : entityType.hashCode());
        Object oldData = this.getOldData();
        result = result * PRIME + (oldData == null ? 43 : oldData.hashCode());
        Object newData = this.getNewData();
        result = result * PRIME + (newData == null ? 43 : newData.hashCode());
        Object type = this.getType();
        result = result * PRIME + (type == null ? 43 : type.hashCode());
        Object historyQuery = this.getHistoryQuery();
        result = result * PRIME + (historyQuery == null ? 43 : historyQuery.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The old and new data lists print in full, so the string grows with row count and with
        // each element's toString.
        return "DataChange(sqlSessionFactory=" + this.getSqlSessionFactory() + ", sqlStatement=" + this.getSqlStatement() + ", tableName=" + this.getTableName() + ", entityType=" + this.getEntityType() + ", oldData=" + this.getOldData() + ", newData=" + this.getNewData() + ", type=" + this.getType() + ", historyQuery=" + this.getHistoryQuery() + ")";
    }
}
