package compat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/** AppCompat activity base that hosts dialogs and fragments. */
public class AppDialogFragment extends AppCompatActivity
{
    public FragmentManager getFragmentHost()
    {
        return getSupportFragmentManager();
    }
}
