package activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import di.DependencyResolver;
import theme.ThemeUtils;

public class BaseCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onSetContent(null);
    }

    /** Called once the content view is set. */
    public void onSetContent(DependencyResolver diResolver) {
    }
}
