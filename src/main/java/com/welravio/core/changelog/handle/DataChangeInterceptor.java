/*
 * Captures a table's affected rows before and after each MyBatis INSERT, UPDATE or DELETE run
 * while DataChangeLogAspect is collecting on the current thread, and appends them as a DataChange
 * to that thread's LogData. intercept resolves the bound values, parses the SQL with JSqlParser
 * and reads rows through select on the executor's own connection. insertedRows builds INSERT rows
 * from the statement itself and calls columnNames when there is no column list. Statements of any
 * other kind run unchanged.
 */
package com.welravio.core.changelog.handle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.update.Update;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.Configuration;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.support.rowset.ResultSetWrappingSqlRowSetMetaData;

/**
 * MyBatis拦截器：在{@link com.welravio.core.changelog.annotation.DataChangeLog}方法中，
 * 记录INSERT/UPDATE/DELETE语句变更前后的数据
 */
@Intercepts(@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}))
public class DataChangeInterceptor implements Interceptor {

    @Override
    public Object intercept(final Invocation invocation) throws Throwable {
        // Null outside an annotated method, so the statement runs with no extra queries.
        LogData logData = DataChangeLogAspect.currentLogData();
        if (logData == null) {
            return invocation.proceed();
        }
        MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];
        BoundSql boundSql = mappedStatement.getBoundSql(parameter);
        // Values in placeholder order, one per parameter mapping, so they line up with the '?'
        // marks in the SQL text.
        List<Object> values = boundSql.getParameterMappings().stream()
                .map(mapping -> value(mappedStatement.getConfiguration(), boundSql, mapping.getProperty()))
                .toList();
        Statement statement = CCJSqlParserUtil.parse(boundSql.getSql());
        DataChange dataChange = new DataChange();
        // The executor's connection is used so the extra SELECTs see this transaction's
        // uncommitted rows; it belongs to the transaction and is not closed here.
        Connection connection = ((Executor) invocation.getTarget()).getTransaction().getConnection();
        Table table;
        Expression where = null;
        if (statement instanceof Insert insert) {
            dataChange.setType("INSERT");
            table = insert.getTable();
            dataChange.setOldData(List.of());
            // INSERT rows are built before the statement runs, so for INSERT ... SELECT the source
            // query still sees the pre-insert data.
            dataChange.setNewData(insertedRows(insert, values, connection));
        } else if (statement instanceof Update update) {
            dataChange.setType("UPDATE");
            table = update.getTable();
            where = update.getWhere();
        } else if (statement instanceof Delete delete) {
            dataChange.setType("DELETE");
            table = delete.getTable();
            where = delete.getWhere();
            // DELETE has no rows afterwards; only the before-image is queried.
            dataChange.setNewData(List.of());
        } else {
            return invocation.proceed();
        }
        dataChange.setTableName(table.getName());
        dataChange.setSqlStatement(mappedStatement.getId());
        dataChange.setEntityType(parameter == null ? null : parameter.getClass());
        // WHERE中的参数是语句的最后几个参数
        String query = "SELECT * FROM " + table + (where == null ? "" : " WHERE " + where);
        // Counts '?' in the WHERE text after dropping single-quoted literals, so a '?' inside a
        // string is skipped; e.g. id = ? AND name <> 'a?' gives 1.
        long whereCount = where == null ? 0 : where.toString().replaceAll("'[^']*'", "").chars().filter(c -> c == '?').count();
        // For UPDATE item SET name = ? WHERE id = ? with values [c, 1], whereCount is 1 and
        // whereValues is [1]; for INSERT it is empty and no query runs.
        List<Object> whereValues = values.subList(values.size() - (int) whereCount, values.size());
        if (dataChange.getOldData() == null) {
            dataChange.setOldData(select(connection, query, whereValues));
        }
        // If the statement throws, the exception propagates and no DataChange is added.
        Object result = invocation.proceed();
        if (dataChange.getNewData() == null) {
            dataChange.setNewData(select(connection, query, whereValues));
        }
        logData.getDataChanges().add(dataChange);
        return result;
    }

    /**
     * 取参数的值，与MyBatis设置语句参数时相同
     */
    private static Object value(final Configuration configuration, final BoundSql boundSql, final String property) {
        Object parameter = boundSql.getParameterObject();
        // Resolution order: additional parameters bound while building the SQL, then a null or
        // type-handled parameter used whole, then the named property of the parameter object.
        if (boundSql.hasAdditionalParameter(property)) {
            return boundSql.getAdditionalParameter(property);
        }
        if (parameter == null || configuration.getTypeHandlerRegistry().hasTypeHandler(parameter.getClass())) {
            return parameter;
        }
        return configuration.newMetaObject(parameter).getValue(property);
    }

    /**
     * INSERT插入的行：字段名对应插入的值
     */
    private static List<Map<String, Object>> insertedRows(final Insert insert, final List<Object> values, final Connection connection) throws SQLException {
        // One iterator over all bound values, consumed left to right across every row, so the k-th
        // '?' in the VALUES gets the k-th value.
        Iterator<Object> value = values.iterator();
        // 没有字段列表时为表的全部字段，INSERT ... SELECT时为查询出的行
        List<String> columns = insert.getColumns() == null ? columnNames(connection, insert.getTable()) : insert.getColumns().stream().map(Column::getColumnName).toList();
        // The SELECT is run with all of the statement's values, and each result row becomes a list
        // in column order.
        List<?> expressions = insert.getSelect() instanceof Values rowValues ? rowValues.getExpressions()
                : select(connection, insert.getSelect().toString(), values).stream().map(row -> new ArrayList<>(row.values())).toList();
        // A single-row VALUES comes back as one parenthesised list of values, so it is wrapped to
        // be the only row; otherwise each element is a row.
        List<?> rows = expressions instanceof ParenthesedExpressionList ? List.of(expressions) : expressions;
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object row : rows) {
            Map<String, Object> data = new LinkedHashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                Object expression = ((List<?>) row).get(i);
                // Placeholders take the next bound value, other SQL expressions are kept as their
                // text, and SELECT results are kept as read; e.g. copying row 1 named a with id +
                // 2 gives {ID=3, NAME=a}.
                data.put(columns.get(i), expression instanceof JdbcParameter ? value.next() : expression instanceof Expression ? expression.toString() : expression);
            }
            result.add(data);
        }
        return result;
    }

    /**
     * 表的全部字段名
     */
    private static List<String> columnNames(final Connection connection, final Table table) throws SQLException {
        // WHERE 1 = 0 returns no rows, but the result metadata still lists every column in table
        // order.
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0"); ResultSet resultSet = statement.executeQuery()) {
            return List.of(new ResultSetWrappingSqlRowSetMetaData(resultSet.getMetaData()).getColumnNames());
        }
    }

    /**
     * 在执行器的连接上查询数据
     */
    private static List<Map<String, Object>> select(final Connection connection, final String sql, final List<Object> values) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // Binds the values positionally to the '?' marks, so the list must match their count.
            new ArgumentPreparedStatementSetter(values.toArray()).setValues(statement);
            try (ResultSet resultSet = statement.executeQuery()) {
                // Each row becomes a map from column label to value, keeping column order.
                return new RowMapperResultSetExtractor<>(new ColumnMapRowMapper()).extractData(resultSet);
            }
        }
    }
}
