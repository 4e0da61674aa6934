package app.promo;

/** Makes the promo dialog (a {@link PromoFragment}) for a promo id. */
public final class PromoDialog {
  private PromoDialog() {
  }

  public static PromoFragment newInstance(String promoId) {
    return PromoFragment.newInstance(promoId);
  }
}
