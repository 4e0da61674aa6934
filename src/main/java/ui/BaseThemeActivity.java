package ui;

import androidx.appcompat.app.AppCompatActivity;

/** A screen in the app's theme (the manifest's AppTheme). */
public class BaseThemeActivity extends AppCompatActivity {
}
