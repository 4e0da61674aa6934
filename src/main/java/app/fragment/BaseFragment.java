package app.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

  protected FragmentListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (E0() instanceof FragmentListener) {
      listener = (FragmentListener) E0();
    }
  }

  @Override
  public void R1() {
    listener = null;
    super.R1();
  }

  @Override
  public void g2() {
    super.g2();
    if (listener != null) {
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
