package di;

/** What an activity hands its content once the content view is set (activity.BaseCompatActivity.onSetContent). */
public interface DependencyResolver {
}
