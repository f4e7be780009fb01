/*
 * Exercises the change log in a Spring Boot context with MyBatis and JdbcTemplate: how the default
 * handler stores logs, keeping a handler the application supplies, the logs written by a service
 * method and by a nested mapper method, and the cases that must log nothing. The class is
 * transactional, so each test's writes roll back, and the checks read data_log back in id order.
 * The expected texts assume item starts with row 1 named a.
 */
package com.welravio.core.changelog;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalStateException;
import static org.assertj.core.api.Assertions.tuple;

import com.welravio.core.changelog.annotation.DataChangeLog;
import com.welravio.core.changelog.entity.DataLog;
import com.welravio.core.changelog.handle.DataLogHandler;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Update;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(classes = {DataChangeLogTest.TestApplication.class, DataChangeLogTest.ItemService.class})
@Transactional
class DataChangeLogTest {

    @Autowired
    private DataLogHandler dataLogHandler;

    @Autowired
    private ItemService itemService;

    @Autowired
    private ItemMapper itemMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void defaultHandlerStoresEachLog() {
        DataLog log = new DataLog();
        log.setType("user");
        log.setTag("tag");
        log.setNote("note");
        log.setContent("content");
        log.setCreateTime(new Timestamp(1));
        DataLog order = new DataLog();
        order.setType("order");
        dataLogHandler.log(List.of(log, order));
        // The second log sets only its type, so its other columns read back as null.
        assertThat(logs()).extracting("type", "tag", "note", "content", "create_time")
                .containsExactly(tuple("user", "tag", "note", "content", new Timestamp(1)), tuple("order", null, null, null, null));
    }

    @Test
    void applicationHandlerIsKept() {
        DataLogHandler own = logs -> { };
        new ApplicationContextRunner()
                .withUserConfiguration(TestApplication.class)
                .withBean(DataLogHandler.class, () -> own)
                .run(context -> assertThat(context.getBean(DataLogHandler.class)).isSameAs(own));
    }

    @Test
    void serviceMethodLogsAllItsChanges() {
        itemService.save();
        // The annotated delete nested in save finishes first and logs its own change, so it comes
        // first and is absent from the save log; keys from the INSERT's column list are lower
        // case, while keys read from the table are upper case.
        assertThat(logs()).extracting("type", "tag", "note", "content").containsExactly(
                tuple("delete", "", "", "item.ID: 2 -> null\nitem.NAME: b -> null"), tuple("save", "item", "insert and update",
                "item.id: null -> 2\nitem.name: null -> b\nitem.ID: null -> 3\nitem.NAME: null -> a\nitem.NAME: a -> c"));
    }

    @Test
    void unannotatedUnchangingOrFailedCallsLogNothing() {
        // Not inside an annotated method, so ignored.
        itemMapper.update(1, "x");
        // Annotated, but no row 9 exists, so both sides are empty and nothing differs.
        itemMapper.delete(9);
        // The update inside fail is not logged because the exception skips comparison.
        assertThatIllegalStateException().isThrownBy(itemService::fail);
        assertThat(logs()).isEmpty();
    }

    private List<Map<String, Object>> logs() {
        return jdbcTemplate.queryForList("SELECT * FROM data_log ORDER BY id");
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class TestApplication {
    }

    @Mapper
    interface ItemMapper {
        @Insert("INSERT INTO item (id, name) VALUES (#{id}, #{name})")
        void insert(int id, String name);

        /**
         * No column list, so the interceptor reads item's columns from the table; copying row 1
         * creates row 3.
         */
        @Insert("INSERT INTO item SELECT id + 2, name FROM item WHERE id = #{id}")
        void copy(int id);

        @Update("UPDATE item SET name = #{name} WHERE id = #{id}")
        void update(int id, String name);

        /**
         * Annotated on the mapper itself, so a call from save collects into a nested log of its
         * own.
         */
        @DataChangeLog(type = "delete")
        @Delete("DELETE FROM item WHERE id = #{id}")
        void delete(int id);
    }

    static class ItemService {
        @Autowired
        private ItemMapper itemMapper;

        @DataChangeLog(type = "save", tag = "item", note = "insert and update")
        public void save() {
            itemMapper.insert(2, "b");
            itemMapper.delete(2);
            itemMapper.copy(1);
            itemMapper.update(1, "c");
        }

        @DataChangeLog(type = "fail")
        public void fail() {
            itemMapper.update(1, "d");
            throw new IllegalStateException();
        }
    }
}
