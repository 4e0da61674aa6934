/*
 * Callback the host activity implements to receive a BaseFragment from its lifecycle hooks.
 */
package app.fragment;

public interface FragmentListener {
  void onFragmentDetached(BaseFragment f);
}
