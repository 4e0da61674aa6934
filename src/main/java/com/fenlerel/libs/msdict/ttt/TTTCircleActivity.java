/*
 * Shows a small bubble window with one button for the text passed in the "ttt-text" extra. Tapping
 * the button selects the saved dictionary pair and, once that completes, looks the text up, then
 * closes the window. The window moves itself to the top-left corner and closes itself after five
 * seconds if it is still open.
 */
package com.fenlerel.libs.msdict.ttt;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import ads.Id;
import ads.Layout;

import base.AppDialogFragment;

import dictionary2.DictionaryManager;

import lookup.TttLookup;

public class TTTCircleActivity extends AppDialogFragment implements View.OnClickListener
{
	private String text;
	private ImageView iconView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(Layout.tttBubble);

		iconView = (ImageView) findViewById(Id.tttButton);
		if (iconView != null)
		{
			iconView.setOnClickListener(this);
		}

		if (getIntent().hasExtra("ttt-text"))
		{
			text = getIntent().getStringExtra("ttt-text");
		}

		setTitle(" ");

		// Auto-dismisses after 5000 ms; the isFinishing check skips a second finish when a click
		// already closed the window, and any exception from finish is swallowed.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!isFinishing())
				{
					try
					{
						finish();
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}, 5000);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		View view = this.getWindow().getDecorView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 10;
		params.y = 0;
		// Plain assignment replaces every earlier window flag with FLAG_WATCH_OUTSIDE_TOUCH alone.
		params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		this.getWindowManager().updateViewLayout(view, params);
	}

	@Override
	public void onClick(View v)
	{
		if (v == iconView)
		{
			// With no text, the tap does nothing and the window stays until the timer closes it.
			if (!TextUtils.isEmpty(text))
			{
				DictionaryManager.getInstance(this).selectSavedPair(this,
						new DictionaryManager.Callback()
						{
							@Override
							public void onComplete()
							{
								TttLookup.lookup(TTTCircleActivity.this, text);
							}
						}
				);
				// The window closes at once without waiting for the callback; the lookup uses the
				// activity and the stored text.
				finish();
			}
		}
	}
}
