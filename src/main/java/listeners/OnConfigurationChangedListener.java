package listeners;

public interface OnConfigurationChangedListener
{
    void onConfigurationChanged();
}
