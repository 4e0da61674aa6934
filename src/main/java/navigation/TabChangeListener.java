package navigation;

public interface TabChangeListener
{
	void onTabChanged(TabType tab);
}
