/*
 * Base fragment that adopts its host activity as the listener when the activity implements
 * FragmentListener. It drops the listener on detach and notifies it on each start. Subclasses may
 * override the no-op or fixed hooks below.
 */
package app.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

  protected FragmentListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (getActivity() instanceof FragmentListener) {
      listener = (FragmentListener) getActivity();
    }
  }

  @Override
  public void onDetach() {
    // Cleared before super so the fragment stops holding the activity once it is detached.
    listener = null;
    super.onDetach();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (listener != null) {
      // Runs on every start while a listener is set; nothing is sent when the host does not
      // implement FragmentListener.
      listener.onFragmentDetached(this);
    }
  }

  public void onRetry() {
  }

  public void setCheckable(boolean x) {
  }

  public boolean isSelectable() {
    return false;
  }

  public boolean canNavigateBack() {
    return true;
  }
}
