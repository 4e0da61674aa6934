package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.home.SearchResultsFragment;
import app.res.main.ResourceIdTable;
import app.ui.TranslationFragment2;

/**
 * The app's start, the way Android starts it: the launcher activity named in the manifest.
 * Also the README's start command: prints the texts on screen and writes screenshots to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest
{
	@Test
	public void firstStartShowsTheEulaAndAcceptOpensTheTabs() throws Exception
	{
		Activity eula = launch();
		List<String> texts = show(eula, "eula");
		assertTrue(texts.get(0).startsWith("End User Licence Agreement"));
		assertEquals("Accept", texts.get(1));

		eula.findViewById(com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.buttonAccept).performClick();
		assertTrue(eula.isFinishing());
		Intent next = shadowOf(eula).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());

		Activity tabs = Robolectric.buildActivity(TabActivity.class, next).setup().get();
		assertEquals(List.of("Text", "Camera", "Dictionary", "Favourites"), show(tabs, "tabs"));
		assertTrue(label(tabs, ResourceIdTable.tab_text_layout).isSelected());
	}

	@Test
	public void aLaterStartGoesStraightToTheTabs() throws Exception
	{
		Activity first = launch();
		first.findViewById(com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.buttonAccept).performClick();
		shadowOf(first).getNextStartedActivity();

		Activity second = launch();
		assertTrue(second.isFinishing());
		assertEquals(TabActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTabTapSelectsThatTabAndBackReturnsToThePreviousOne()
	{
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		assertTrue(tabs.getCurrentTabFragment() instanceof TranslationFragment2);
		tabs.findViewById(ResourceIdTable.tab_dictionary_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(label(tabs, ResourceIdTable.tab_dictionary_layout).isSelected());
		assertFalse(label(tabs, ResourceIdTable.tab_text_layout).isSelected());
		assertTrue(tabs.getCurrentTabFragment() instanceof SearchResultsFragment);

		tabs.onBackPressed();
		assertTrue(label(tabs, ResourceIdTable.tab_text_layout).isSelected());
		assertFalse(label(tabs, ResourceIdTable.tab_dictionary_layout).isSelected());
		assertFalse(tabs.isFinishing());

		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	/** Starts the launcher activity that the manifest names. */
	private static Activity launch() throws ClassNotFoundException
	{
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launcher).setup().get();
	}

	private static TextView label(Activity activity, int tabLayoutId)
	{
		return activity.findViewById(tabLayoutId).findViewById(ResourceIdTable.tab_label);
	}

	/** Prints the texts on screen, saves a screenshot and returns the texts. */
	private static List<String> show(Activity activity, String name) throws IOException
	{
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);

		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getPath());
		return texts;
	}

	private static void collectTexts(View view, List<String> texts)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
