package activity;

import androidx.appcompat.app.AppCompatActivity;

import di.DependencyResolver;

public class BaseCompatActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onSetContent(null);
    }

    /** Called once the content view is set. */
    public void onSetContent(DependencyResolver diResolver) {
    }
}
