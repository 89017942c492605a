package com.dradera.mobile.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注需要注入的View字段, 由ViewInjector按id查找并赋值。
 * Both forms are accepted: {@code @ViewInject(R.id.x)} / {@code @ViewInject(value = R.id.x)} and
 * {@code @ViewInject(id = R.id.x)}.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    /**
     * -1 means unset for both value and id. ViewInjector prefers id.
     */
    int value() default -1;

    int id() default -1;
}
