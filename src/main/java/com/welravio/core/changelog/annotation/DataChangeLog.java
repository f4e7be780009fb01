package com.welravio.core.changelog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据变更日志注解。
 * 
 * 用于方法或Mapper接口的Statement方法。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataChangeLog {
    /**
     * 日志类型。
     * @return 日志类型。
     */
    String type() default "";

    /**
     * 日志标记，用于查询检索。
     * @return 日志标记。
     */
    String tag() default "";

    /**
     * 日志注释，用于查询检索。
     * @return 日志注释。
     */
    String note() default "";
}
