/*
 * Enum of exactly two constants, file and thumb. Declaration order fixes their ordinals at 0 and
 * 1, so reordering them changes ordinal() and compareTo results.
 */
package com.fenlerel.connect.common.files;

public enum DataType {
    file,
    thumb;
}
