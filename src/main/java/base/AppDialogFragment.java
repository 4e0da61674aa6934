package base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the small activities shown as a dialog over other apps (the tap-to-translate bubble). */
public class AppDialogFragment extends AppCompatActivity {
}
