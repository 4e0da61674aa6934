package com.fenlerel.oxfordtranslator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.device.SoftKeyboardListener;

/**
 * Implements an EditText which acts as a TextView while read-only and can be made editable with the cursor at the end
 */
public class SelectableEditText extends EditText
{
	public SelectableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void makeReadOnly()
	{
		this.setEnabled(false);
		this.setFocusableInTouchMode(false);
	}

	public void makeEditable()
	{
		this.setEnabled(true);
		this.setFocusableInTouchMode(true);
	}

	public void startEditing()
	{
		this.makeEditable();
		this.requestFocus();

		// move the cursor to the end of the text
		if (this.getEditableText() != null)
		{
			this.setSelection(this.getEditableText().length());
		}

		SoftKeyboardListener.showKeyboard(this.getContext(), this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// toggle the enabled state once the view is attached
		boolean enabled = this.isEnabled();
		this.setEnabled(!enabled);
		this.setEnabled(enabled);
	}
}
