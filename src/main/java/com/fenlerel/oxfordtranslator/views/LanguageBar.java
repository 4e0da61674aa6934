/*
 * Shows a bar with two language entries, each a layout with a flag and a name, and a swap button
 * between them. Taps on these three views are forwarded to one LanguageBarListener. Names come
 * from the setters. Each setter also makes updateFlags recompute both flags from the
 * DictionaryManager's current language and selected pair. animateSwap slides the two entries past
 * each other, puts them back at their recorded positions and reports the end to the listener.
 * After the animation, the entries sit where they began and show whatever the listener has since
 * set.
 */
package com.fenlerel.oxfordtranslator.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;

import app.dictionary.DictionaryDescriptor;

import app.lang.LanguageUtils;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;

import dictionary2.DictionaryManager;

public class LanguageBar extends FrameLayout implements View.OnClickListener
{
	public LanguageBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Context c = context;
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated tree is attached to this view. The bar's root layout is found inside it,
		// and every child below is looked up from that root.
		this.languageBarLayout = (RelativeLayout) inflater.inflate(LayoutIds.language_bar, this, true).findViewById(ResourceIdTable.language_bar_layout);
		this.firstLanguageLayout = (RelativeLayout) this.languageBarLayout.findViewById(ResourceIdTable.first_language_layout);
		this.secondLanguageLayout = (RelativeLayout) this.languageBarLayout.findViewById(ResourceIdTable.second_language_layout);
		this.firstFlag = (ImageView) this.languageBarLayout.findViewById(ResourceIdTable.first_language_flag);
		this.secondFlag = (ImageView) this.languageBarLayout.findViewById(ResourceIdTable.second_language_flag);
		this.firstLanguageText = (TextView) this.languageBarLayout.findViewById(ResourceIdTable.first_language_text);
		this.secondLanguageText = (TextView) this.languageBarLayout.findViewById(ResourceIdTable.second_language_text);
		this.swapButton = (ImageButton) this.languageBarLayout.findViewById(ResourceIdTable.swap_languages_button);
		this.firstLanguageSwitchable = false;
		this.secondLanguageSwitchable = false;

		this.swapButton.setOnClickListener(this);
		this.firstLanguageLayout.setOnClickListener(this);
		this.secondLanguageLayout.setOnClickListener(this);
	}

	public void animateSwap()
	{
		RelativeLayout languageBarLayout = (RelativeLayout) this.findViewById(ResourceIdTable.language_bar_layout);
		final RelativeLayout firstLanguage = (RelativeLayout) languageBarLayout.findViewById(ResourceIdTable.first_language_layout);
		final RelativeLayout secondLanguage = (RelativeLayout) languageBarLayout.findViewById(ResourceIdTable.second_language_layout);

		// Resting x positions are recorded only once. A value of zero in secondLanguageStartX
		// means not yet recorded, so they are read again on any call while that value is still
		// zero.
		if (this.secondLanguageStartX == 0)
		{
			this.firstLanguageStartX = firstLanguage.getX();
			this.secondLanguageStartX = secondLanguage.getX();
		}

		int[] firstPosition = {0, 0};
		int[] secondPosition = {0, 0};

		// Targets come from on-screen positions. The first entry moves to where the second is
		// drawn and the second to where the first is drawn, together over 500 ms with ease-in and
		// ease-out.
		firstLanguage.getLocationOnScreen(firstPosition);
		secondLanguage.getLocationOnScreen(secondPosition);

		int originalXFirst = firstPosition[0];

		ObjectAnimator animation1 = ObjectAnimator.ofFloat(firstLanguage, "x", secondPosition[0]);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat(secondLanguage, "x", originalXFirst);

		AnimatorSet animationSet = new AnimatorSet();
		animationSet.play(animation1).with(animation2);
		animationSet.setDuration(500);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());

		animationSet.start();

		animationSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Both entries go back to the positions recorded earlier, so the bar's layout is
				// the same after every swap.
				firstLanguage.setX(LanguageBar.this.firstLanguageStartX);
				secondLanguage.setX(LanguageBar.this.secondLanguageStartX);

				// Without a listener the animation ends silently.
				if (LanguageBar.this.languageListener != null)
				{
					LanguageBar.this.languageListener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
		});
	}

	/**
	 * The first flag is the current language. The second is the source language of the first
	 * dictionary in the selected pair whose source differs from it. Example: with current "en" and
	 * dictionaries whose sources are "en" and "fr", the second is "fr". If every dictionary has
	 * source "en", the second stays empty.
	 */
	public void updateFlags()
	{
		DictionaryDescriptor dictionaryDescriptor;
		DictionaryManager dictionaryManager = DictionaryManager.getInstance(this.getContext());
		String lf = dictionaryManager.getCurrentLanguage();
		String lt = "";

		Iterator<DictionaryDescriptor> iterator = dictionaryManager.getSelectedPair().getDictionaries().iterator();
		while (iterator.hasNext())
		{
			dictionaryDescriptor = iterator.next();
			if (!dictionaryDescriptor.getSourceLanguage().equals(lf))
			{
				lt = dictionaryDescriptor.getSourceLanguage();
				break;
			}
		}

		int resId1 = LanguageUtils.getLanguageNameRes(lf);
		this.firstFlag.setBackgroundResource(resId1);

		int resId2 = LanguageUtils.getLanguageNameRes(lt);
		// When no resource is found for the second language and the lookup returns 0, the second
		// flag repeats the first.
		if (resId2 == 0)
		{
			resId2 = resId1;
		}

		this.secondFlag.setBackgroundResource(resId2);
	}

	@Override
	public void onClick(View v)
	{
		// Without a listener every tap is ignored. With one, each view calls its own callback and
		// passes the tapped view.
		if (this.languageListener != null)
		{
			if (v == this.swapButton)
			{
				this.languageListener.onSwapClicked(this.swapButton);
			}
			else if (v == this.firstLanguageLayout)
			{
				this.languageListener.onFirstLanguageClicked(this.firstLanguageLayout);
			}
			else if (v == this.secondLanguageLayout)
			{
				this.languageListener.onSecondLanguageClicked(this.secondLanguageLayout);
			}
		}
	}

	/**
	 * Shows the normalized name and refreshes both flags. The flags come from the dictionary
	 * manager, not from the value passed in.
	 */
	public void setFirstLanguage(String value)
	{
		this.firstLanguageText.setText(LanguageUtils.normalizeDictionaryName(value));
		this.updateFlags();
	}

	public void setFirstLanguageSwitchable(boolean value)
	{
		this.firstLanguageSwitchable = value;
		this.updateFlags();
	}

	public void setLanguageListener(LanguageBarListener listener)
	{
		this.languageListener = listener;
	}

	public void setSecondLanguage(String value)
	{
		this.secondLanguageText.setText(LanguageUtils.normalizeDictionaryName(value));
		this.updateFlags();
	}

	public void setSecondLanguageSwitchable(boolean value)
	{
		this.secondLanguageSwitchable = value;
		this.updateFlags();
	}


	private RelativeLayout languageBarLayout;
	private RelativeLayout firstLanguageLayout;
	private RelativeLayout secondLanguageLayout;

	private LanguageBarListener languageListener;

	private ImageView firstFlag;
	private ImageView secondFlag;

	private TextView firstLanguageText;
	private TextView secondLanguageText;

	private ImageButton swapButton;

	/**
	 * Resting x of each entry as returned by getX, captured by animateSwap and restored when its
	 * animation ends.
	 */
	private float firstLanguageStartX;
	private float secondLanguageStartX;

	private boolean firstLanguageSwitchable;
	private boolean secondLanguageSwitchable;

	/**
	 * Callbacks for the bar: one for each tappable view, each given the view that was tapped, plus
	 * one for the end of the swap animation.
	 */
	public interface LanguageBarListener
	{
		void onSwapClicked(View button);

		void onFirstLanguageClicked(RelativeLayout layout);

		void onSecondLanguageClicked(RelativeLayout layout);

		void onAnimationEnd(Animator animation);
	}
}
