/*
 * Declares one callback that receives a query string.
 */
package app.navigation;

public interface QueryListener {
   void onQueryChanged(String query);
}
