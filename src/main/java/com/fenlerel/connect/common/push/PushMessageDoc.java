/*
 * Runtime annotation that attaches lines of documentation text to fields, methods or types, with a
 * dontUse flag that defaults to false.
 */
package com.fenlerel.connect.common.push;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface PushMessageDoc {
        String[] value() default {};
        boolean dontUse() default false;
}
