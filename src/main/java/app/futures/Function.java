/*
 * Maps one input of type F to a result of type T.
 */
package app.futures;

public interface Function<F, T> {

    T apply(F input);

}
