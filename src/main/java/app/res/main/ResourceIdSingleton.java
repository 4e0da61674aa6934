package app.res.main;

/**The resources ID.*/
public final class ResourceIdSingleton {

  public static final int id7f0f0001;

  static {
    id7f0f0001 = 2131689473;
  }

}
