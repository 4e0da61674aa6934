package lifecycle;

public class LifecycleHelper
{
}
