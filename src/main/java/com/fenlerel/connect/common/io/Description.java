package com.fenlerel.connect.common.io;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Description {
    String[] value() default {};

    boolean unused() default false;
}
