/*
 * Draws a bar of four tabs: text, camera, dictionary and favourites. Each tab is a layout holding
 * an icon and a label. A tab is shown as selected through the selected state of its icon and
 * label. A click maps the clicked layout to its TabType, moves the selection through
 * setSelectedTab and then tells the registered TabChangeListener. Callers may also call
 * setSelectedTab directly, which does not notify the listener.
 */
package com.fenlerel.oxfordtranslator.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;

import navigation.TabChangeListener;
import navigation.TabType;

public class TabView extends FrameLayout implements View.OnClickListener
{
	public TabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Context c = context;
		LayoutInflater inflater = LayoutInflater.from(c);
		inflater.inflate(LayoutIds.tab_view, this, true);

		// initViews fills every tab field, and the other methods use those fields without null
		// checks.
		this.initViews();
		// No tab starts selected, so the first setSelectedTab call passes null to setTabState for
		// the old tab, which ignores it.
		this.selectedTab = null;
	}

	private void initViews()
	{
		// All four tab layouts reuse the same icon and label ids, so each icon and label is looked
		// up inside its own tab's layout rather than from this view.
		this.textLayout = (ConstraintLayout) this.findViewById(ResourceIdTable.tab_text_layout);
		this.textIcon = this.textLayout.findViewById(ResourceIdTable.tab_icon);
		this.textLabel = this.textLayout.findViewById(ResourceIdTable.tab_label);
		this.textIcon.setImageResource(IdsMain.ic_tab_text);
		this.textLabel.setText(ResourceIdBlock.tab_text);

		this.cameraLayout = (ConstraintLayout) this.findViewById(ResourceIdTable.tab_camera_layout);
		this.cameraIcon = this.cameraLayout.findViewById(ResourceIdTable.tab_icon);
		this.cameraLabel = this.cameraLayout.findViewById(ResourceIdTable.tab_label);
		this.cameraIcon.setImageResource(IdsMain.ic_tab_camera);
		this.cameraLabel.setText(ResourceIdBlock.tab_camera);

		this.dictionaryLayout = (ConstraintLayout) this.findViewById(ResourceIdTable.tab_dictionary_layout);
		this.dictionaryIcon = this.dictionaryLayout.findViewById(ResourceIdTable.tab_icon);
		this.dictionaryLabel = this.dictionaryLayout.findViewById(ResourceIdTable.tab_label);
		this.dictionaryIcon.setImageResource(IdsMain.ic_tab_dictionary);
		this.dictionaryLabel.setText(ResourceIdBlock.tab_dictionary);

		this.favouritesLayout = (ConstraintLayout) this.findViewById(ResourceIdTable.tab_favourites_layout);
		this.favouritesIcon = this.favouritesLayout.findViewById(ResourceIdTable.tab_icon);
		this.favouritesLabel = this.favouritesLayout.findViewById(ResourceIdTable.tab_label);
		this.favouritesIcon.setImageResource(IdsMain.ic_tab_favourites);
		this.favouritesLabel.setText(ResourceIdBlock.tab_favourites);

		// All four tabs share this view as their click listener, and onClick tells them apart by
		// object identity.
		this.textLayout.setOnClickListener(this);
		this.cameraLayout.setOnClickListener(this);
		this.dictionaryLayout.setOnClickListener(this);
		this.favouritesLayout.setOnClickListener(this);
	}

	/**
	 * Acts only on a real change: it deselects the old tab, selects the new one and records it.
	 * Passing the current tab does nothing, and passing null clears the selection.
	 */
	public void setSelectedTab(final TabType value)
	{
		if (value != this.selectedTab)
		{
			this.setTabState(this.selectedTab, false);
			this.setTabState(value, true);
			this.selectedTab = value;
		}
	}

	/**
	 * A null tab is ignored. Conversation has no view in this bar and is left alone. Any other
	 * unlisted type throws.
	 */
	public void setTabState(final TabType tab, final boolean value)
	{
		if (tab != null)
		{
			TextView label;
			switch (tab)
			{
				case Text:
					this.textIcon.setSelected(value);
					label = this.textLabel;
					break;
				case Camera:
					this.cameraIcon.setSelected(value);
					label = this.cameraLabel;
					break;
				case Dictionary:
					this.dictionaryIcon.setSelected(value);
					label = this.dictionaryLabel;
					break;
				case Favourites:
					this.favouritesIcon.setSelected(value);
					label = this.favouritesLabel;
					break;
				case Conversation:
					return;
				default:
					throw new IllegalArgumentException("TabView.setTabState(TabType) received an unknown tab type: " + tab);
			}
			label.setSelected(value);
		}
	}

	/**
	 * Clicking the tab that is already selected leaves the views as they are but still notifies
	 * the listener with that tab.
	 */
	@Override
	public void onClick(View v)
	{
		TabType tab;
		if (v == this.textLayout)
		{
			tab = TabType.Text;
		}
		else if (v == this.cameraLayout)
		{
			tab = TabType.Camera;
		}
		else if (v == this.dictionaryLayout)
		{
			tab = TabType.Dictionary;
		}
		else if (v == this.favouritesLayout)
		{
			tab = TabType.Favourites;
		}
		else
		{
			throw new IllegalArgumentException("An unknown view clicked");
		}

		this.setSelectedTab(tab);
		// The selection changes before the listener runs, so the listener sees the bar already
		// showing the new tab.
		TabChangeListener listener = this.tabChangeListener;
		if (listener != null)
		{
			listener.onTabChanged(tab);
		}
	}

	public void setOnTabChangeListener(TabChangeListener listener)
	{
		this.tabChangeListener = listener;
	}

	private TabType selectedTab;
	private TabChangeListener tabChangeListener;

	private ConstraintLayout textLayout;
	private ConstraintLayout cameraLayout;
	private ConstraintLayout dictionaryLayout;
	private ConstraintLayout favouritesLayout;

	private ImageView textIcon;
	private ImageView cameraIcon;
	private ImageView dictionaryIcon;
	private ImageView favouritesIcon;

	private TextView textLabel;
	private TextView cameraLabel;
	private TextView dictionaryLabel;
	private TextView favouritesLabel;
}
