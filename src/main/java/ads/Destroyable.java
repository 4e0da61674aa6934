/*
 * Single-method contract for objects that release their resources through destroy().
 */
package ads;

public interface Destroyable {
	void destroy();
}
