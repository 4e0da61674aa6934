package app.codes;

/**
 * Base of the code formatters; CodeFormatter uses none of its members.
 */
public abstract class CodeFormatBase {
}
