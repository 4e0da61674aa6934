/*
 * Binds a view, with optional start and stop hooks that default to no-ops.
 */
package view;

import android.view.View;

public interface ViewCallback {

    void bind(View  view);

    default void onStart() {}

    default void onStop() {}
}
