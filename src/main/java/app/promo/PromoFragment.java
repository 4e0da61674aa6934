package app.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lang.PromoNotifier;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;
import ui.BaseDialogFragment;

/** A promo's discount, with a button to the premium screen. */
public class PromoFragment extends BaseDialogFragment implements View.OnClickListener {
  private String promoId;

  public static PromoFragment newInstance(String promoId) {
    Bundle args = new Bundle();
    args.putString("promo-id", promoId);

    PromoFragment res = new PromoFragment();
    res.setArguments(args);
    return res;
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.promo_dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    promoId = getArguments().getString("promo-id");

    ((TextView) view.findViewById(ResourceIdTable.promo_title)).setText(PromoNotifier.getPromoTitle(getActivity()));
    ((TextView) view.findViewById(ResourceIdTable.promo_body)).setText(PromoNotifier.getPromoBody(getActivity()));
    view.findViewById(ResourceIdTable.promo_button).setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View v) {
    SubscribeFragment.newInstance(promoId).show(getParentFragmentManager(), SubscribeFragment.TAG);
    dismiss();
  }
}
