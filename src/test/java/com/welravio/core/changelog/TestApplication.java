package com.welravio.core.changelog;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * 测试用应用，代表使用本库的Spring Boot应用
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class TestApplication {
}
