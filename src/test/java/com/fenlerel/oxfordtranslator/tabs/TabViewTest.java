package com.fenlerel.oxfordtranslator.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.res.main.ResourceIdTable;
import navigation.TabType;

@RunWith(RobolectricTestRunner.class)
public class TabViewTest
{
	@Test
	public void tapOnATabSelectsItAndTellsTheListener()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.style.AppTheme);
		TabView tabs = new TabView(activity, null);
		List<TabType> told = new ArrayList<>();
		tabs.setOnTabChangeListener(told::add);

		View dictionary = tabs.findViewById(ResourceIdTable.tab_dictionary_layout);
		TextView label = dictionary.findViewById(ResourceIdTable.tab_label);
		assertEquals("Dictionary", label.getText().toString());

		dictionary.performClick();
		assertEquals(List.of(TabType.Dictionary), told);
		assertTrue(label.isSelected());
	}
}
