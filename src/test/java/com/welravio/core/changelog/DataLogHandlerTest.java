package com.welravio.core.changelog;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.welravio.core.changelog.entity.DataLog;
import com.welravio.core.changelog.handle.DataLogHandler;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class DataLogHandlerTest {

    @Autowired
    private DataLogHandler dataLogHandler;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void defaultHandlerStoresEachLog() {
        dataLogHandler.log(List.of(dataLog("user", 1), dataLog("order", 2)));
        assertThat(jdbcTemplate.queryForList("SELECT * FROM data_log ORDER BY id"))
                .extracting("type", "tag", "note", "content", "create_time")
                .containsExactly(tuple("user", "tag1", "note1", "content1", new Timestamp(1)),
                        tuple("order", "tag2", "note2", "content2", new Timestamp(2)));
    }

    @Test
    void applicationHandlerIsKept() {
        DataLogHandler own = logs -> { };
        new ApplicationContextRunner()
                .withUserConfiguration(TestApplication.class)
                .withBean(DataLogHandler.class, () -> own)
                .run(context -> assertThat(context.getBean(DataLogHandler.class)).isSameAs(own));
    }

    private static DataLog dataLog(final String type, final long index) {
        DataLog log = new DataLog();
        log.setType(type);
        log.setTag("tag" + index);
        log.setNote("note" + index);
        log.setContent("content" + index);
        log.setCreateTime(new Timestamp(index));
        return log;
    }
}
