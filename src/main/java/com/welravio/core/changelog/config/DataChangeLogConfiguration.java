/*
 * Registers the change-log beans with Spring: a default DataLogHandler that writes through the
 * injected JdbcTemplate, the aspect that receives whichever DataLogHandler bean exists, and the
 * interceptor. Because the aspect's factory method takes the handler as a parameter, Spring
 * resolves the handler before building the aspect.
 */
package com.welravio.core.changelog.config;

import com.welravio.core.changelog.handle.DataChangeInterceptor;
import com.welravio.core.changelog.handle.DataChangeLogAspect;
import com.welravio.core.changelog.handle.DataLogHandler;
import com.welravio.core.changelog.handle.DefaultDataLogHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 初始化Bean注入
 */
@Configuration
public class DataChangeLogConfiguration {

    private static final Logger log = LoggerFactory.getLogger(DataChangeLogConfiguration.class);

    private final JdbcTemplate jdbcTemplate;

    @Bean
    @ConditionalOnMissingBean(DataLogHandler.class)
    public DataLogHandler dataLogHandler() {
        log.debug("DataLogHandler 初始化");
        return new DefaultDataLogHandler(jdbcTemplate);
    }

    @Bean
    public DataChangeLogAspect dataChangeLogAspect(final DataLogHandler dataLogHandler) {
        return new DataChangeLogAspect(dataLogHandler);
    }

    @Bean
    public DataChangeInterceptor dataChangeInterceptor() {
        return new DataChangeInterceptor();
    }

    /**
     * Spring injects the JdbcTemplate through this constructor, so the context must contain one
     * before this configuration can load.
     */
    public DataChangeLogConfiguration(final JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
