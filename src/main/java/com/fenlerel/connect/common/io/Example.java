package com.fenlerel.connect.common.io;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Example {
    String[] value() default {};

    Class<? extends Builder> builder() default Builder.class;

    interface Builder {
        Object build();
    }
}
