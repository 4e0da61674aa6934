/*
 * Detects whether the soft keyboard is showing by watching layout passes of an activity's content
 * view, and wraps common InputMethodManager and soft input mode calls. attachListener creates one
 * listener per callback and registers it with the view tree observer. A static map keeps each
 * listener until detachListener unregisters it, and attaching the same callback again detaches the
 * old listener first. On each global layout, the listener compares the root view height with the
 * visible window frame and reports only changes between open and closed.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardVisibilityCallback {
        void onKeyboardVisibilityChanged(boolean open, int rootHeight);
    }

    /**
     * Keyed by callback, so each callback has at most one live listener; entries stay referenced
     * until detachListener removes them.
     */
    private static HashMap<KeyboardVisibilityCallback, SoftKeyboardListener> listenersByActivity = new HashMap<KeyboardVisibilityCallback, SoftKeyboardListener>();

    private View contentView; // actual content view

    private KeyboardVisibilityCallback callback;
    private float displayDensity;
    private Boolean lastKeyboardOpen = null;

    /**
     * Watches the first child of the activity's content frame, so content must already be set
     * before attaching. The density is cached to turn pixel differences into dp.
     */
    private SoftKeyboardListener(Activity activity, KeyboardVisibilityCallback callback) {
        this.callback = callback;
        ViewGroup фрейм = (ViewGroup)activity.findViewById(android.R.id.content);
        this.contentView = фрейм.getChildAt(0);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        this.displayDensity = activity.getResources().getDisplayMetrics().density;
    }

    public static void attachListener(Activity activity, KeyboardVisibilityCallback callback) {
        detachListener(callback);

        SoftKeyboardListener universalKeyboardListener = new SoftKeyboardListener(activity, callback);
        listenersByActivity.put(callback, universalKeyboardListener);
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if(currentFocus != null) {
            hideKeyboardForView(currentFocus);
        }
    }
    public static void hideKeyboardForView(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    public static void detachListener(KeyboardVisibilityCallback callback) {
        if(listenersByActivity.containsKey(callback)) {
            listenersByActivity.get(callback).release();
            listenersByActivity.remove(callback);
        }
    }

    /**
     * Clearing the callback makes any layout pass that still arrives a no-op.
     */
    private void release() {
        this.callback = null;
        this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public static void setAdjustPan(Activity activity) {
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public static void setAdjustResize(Activity activity) {
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null)
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);

        int visibleViewHeight = r.bottom - r.top;
        int heightDiff = this.contentView.getRootView().getHeight() - visibleViewHeight;

        // Example: a 2400 px root with a 1500 px visible frame differs by 900 px; at density 3
        // that is 300 dp, above the 200 dp cutoff, so the keyboard counts as open.
        float estimatedKeyboardHeight = heightDiff / this.displayDensity;

        boolean newKeyboardState;
        if (estimatedKeyboardHeight > 200.0F) {
            // keyboard is opened
            newKeyboardState = true;
        }
        else {
            // keyboard is closed
            newKeyboardState = false;
        }

        // lastKeyboardOpen starts as null, so the first layout always reports; after that, only a
        // change fires. The height passed on is the visible frame height, not the root height.
        if(this.callback != null && (this.lastKeyboardOpen == null || newKeyboardState != this.lastKeyboardOpen)) {
            this.lastKeyboardOpen = newKeyboardState;
            this.callback.onKeyboardVisibilityChanged(newKeyboardState, visibleViewHeight);
        }
    }
}
