package base;

import android.app.Application;

public class ContextBase extends Application
{
}
