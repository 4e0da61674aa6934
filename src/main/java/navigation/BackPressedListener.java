package navigation;

public interface BackPressedListener
{
    /** @return true when the back press was handled */
    boolean onBackPressed();
}
