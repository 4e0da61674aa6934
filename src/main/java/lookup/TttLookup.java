package lookup;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import com.fenlerel.oxfordtranslator.activity.TabActivity;

/** Looks up a text that tap-to-translate caught: opens the main screen with a search for it. */
public class TttLookup
{
	public static void lookup(Context context, String text)
	{
		Intent intent = new Intent(context, TabActivity.class);
		intent.setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, text);
		intent.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
