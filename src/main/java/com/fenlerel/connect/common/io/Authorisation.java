/*
 * Method annotation, retained at run time so reflection can read it, listing which kinds of caller
 * a method accepts. When omitted, the list is empty.
 */
package com.fenlerel.connect.common.io;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Authorisation {
    public Type[] value() default {};

    public enum Type {
        application, user, partner, partner_nu, partner_sign,anonymous,
    }
}
