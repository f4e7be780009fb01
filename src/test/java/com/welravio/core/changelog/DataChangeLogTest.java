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
        dataLogHandler.log(List.of(dataLog("user", 1), dataLog("order", 2)));
        assertThat(logs()).extracting("type", "tag", "note", "content", "create_time")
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

    @Test
    void serviceMethodLogsAllItsChanges() {
        itemService.save();
        assertThat(logs()).extracting("type", "tag", "note", "content").containsExactly(tuple("save", "item", "insert and update",
                "item.id: null -> 2\nitem.name: null -> b\nitem.NAME: a -> c"));
    }

    @Test
    void mapperMethodLogsDeletedValues() {
        itemMapper.delete(1);
        assertThat(logs()).extracting("type", "content").containsExactly(tuple("delete", "item.ID: 1 -> null\nitem.NAME: a -> null"));
    }

    @Test
    void unannotatedUnchangingOrFailedCallsLogNothing() {
        itemMapper.update(1, "x");
        itemMapper.delete(9);
        assertThatIllegalStateException().isThrownBy(itemService::fail);
        assertThat(logs()).isEmpty();
    }

    private List<Map<String, Object>> logs() {
        return jdbcTemplate.queryForList("SELECT * FROM data_log ORDER BY id");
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

    /**
     * 代表使用本库的应用
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class TestApplication {
    }

    @Mapper
    interface ItemMapper {
        @Insert("INSERT INTO item (id, name) VALUES (#{id}, #{name})")
        void insert(int id, String name);

        @Update("UPDATE item SET name = #{name} WHERE id = #{id}")
        void update(int id, String name);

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
            itemMapper.update(1, "c");
        }

        @DataChangeLog(type = "fail")
        public void fail() {
            itemMapper.update(1, "d");
            throw new IllegalStateException();
        }
    }
}
