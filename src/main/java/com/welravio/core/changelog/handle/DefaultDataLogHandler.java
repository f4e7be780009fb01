/*
 * Writes every DataLog as one data_log row in a single JDBC batch, binding type, tag, note,
 * content and createTime to the five placeholders in that order; null fields are stored as NULL.
 */
package com.welravio.core.changelog.handle;

import com.welravio.core.changelog.entity.DataLog;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 默认日志处理器，将日志写入表 data_log
 */
public class DefaultDataLogHandler implements DataLogHandler {

    private static final String INSERT_SQL = "INSERT INTO data_log (type, tag, note, content, create_time) VALUES (?, ?, ?, ?, ?)";

    private final JdbcTemplate jdbcTemplate;

    public DefaultDataLogHandler(final JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public void log(final List<DataLog> logs) {
        jdbcTemplate.batchUpdate(INSERT_SQL, logs.stream()
                .map(log -> new Object[] {log.getType(), log.getTag(), log.getNote(), log.getContent(), log.getCreateTime()})
                .toList());
    }
}
