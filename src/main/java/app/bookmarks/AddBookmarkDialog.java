package app.bookmarks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import app.tree.Bookmark;
import app.tree.BookmarkManager;
import app.tree.Folder;

/**
 * The popup dialog box for adding or editing a bookmark.
 */
public class AddBookmarkDialog extends DialogFragment
{
	/**
	 * Canonical class name; it is distinct from the tags of the other bookmark dialogs in this
	 * package.
	 */
	public static final String TAG = AddBookmarkDialog.class.getCanonicalName();

	/*------------------------------------------------------------------------------------------
	 * This listener can be registered to receive notifications when a bookmark is created or
	 * edited using this dialog. 
	 *----------------------------------------------------------------------------------------*/
	public interface OnBookmarkSavedListener
	{	//----------------------------------------------------------------------------------------
		/** Callback method invoked when the current bookmark has been saved. */
		public void onBookmarkSaved();

	}//end interface OnBookmarkSavedListener
	
	//==================================================================================================================================================================================
	// PRIVATE MEMBERS
	//==================================================================================================================================================================================
	
	private EditText     titleField;
	private Spinner      folderSpinner;
	/**
	 * Despite the name, after onCreateDialog this holds the bookmark found at the argument path,
	 * and newInstance records the path of the bookmark passed in, not of its parent.
	 */
	private Bookmark     parentFolder         = null;
	private boolean      createMode           = false;
	/**
	 * Built when the dialog object is constructed, so the root and folder count it holds are taken
	 * once and never refreshed.
	 */
	private FolderSpinnerAdapter folderAdapter = new FolderSpinnerAdapter();
	private String       url                  = null;
	private String       originalTitle        = null;
	/**
	 * Spinner position the dialog opened with. It stays -1 when no spinner is shown, as in folder
	 * creation, where only the title decides validity.
	 */
	private int          initialPosition      = -1;
	private OnBookmarkSavedListener savedListener;
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class FolderSpinnerAdapter implements SpinnerAdapter
	{
		private Folder root;
		private int count;
		
		public FolderSpinnerAdapter()
		{
			root = BookmarkManager.getRoot(getActivity());
			// Counts the root plus every folder below it. The count is fixed for the adapter's
			// lifetime, and the observer methods ignore registrations, so the spinner is never
			// told of tree changes.
			count = countFolderTree(root);
		}
		
		@Override public void    registerDataSetObserver(DataSetObserver observer) { return; }
		@Override public void  unregisterDataSetObserver(DataSetObserver observer) { return; }
		@Override public int                    getCount()                          {  return count;                      }
		@Override public Object                 getItem(int position)               {  return getFolderAt(position);      }
		@Override public long                   getItemId(int position)             {  return 0;                          }
		@Override public boolean                hasStableIds()                      {  return false;                      }
		@Override public int                    getItemViewType(int position)       {  return 0;                          }
		@Override public int                    getViewTypeCount()                  {  return 1;                          }
		@Override public boolean                isEmpty()                           {  return false;                      }

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	// Inflate a view that includes magic to cause the full name of each item to be displayed when selected:
			TextView view = (TextView) convertView;
			if(view == null)
			{
				view = (TextView) View.inflate(parent.getContext(), android.R.layout.simple_spinner_item, null);
				// Without ellipsizing, a long title in the closed spinner is shown in full instead
				// of being cut short.
				view.setEllipsize(null);
			}
			Folder item = getFolderAt(position);
			view.setText(item.getTitle());
			return view;
		}
		
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{	// Inflate a view that displays the hierarchy of the selected folder:
			TextView view = (TextView) convertView;
			if(view == null)
			{
				view = (TextView) View.inflate(parent.getContext(), android.R.layout.simple_list_item_activated_1, null);
			}
			Folder item = getFolderAt(position);
			String name = item.getTitle();
			// Each ancestor adds two spaces of indent. The root has none, a child of the root has
			// two, and a grandchild has four.
			while(item.getParent() != null)
			{
				item = item.getParent();
				name = "  "+name;
			}
			view.setText(name);
			return view;
		}

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		private Folder getFolderAt(int position)
		{	// Returns the folder at position n, using a depth-first search:
			// Positions follow a pre-order walk over folders only. For root(A(A1), B), 0 is root,
			// 1 is A, 2 is A1 and 3 is B. For position 3, countdown starts at 2, skipping A's
			// subtree of 2 leaves 0, and B is returned.
			Folder current = root;
			int countdown = position;
			if(position == 0)
			{	return current;
			}
			else
			{	countdown--;
				search:
				while(true)
				{
					for(int i=0; i<current.child_count(); i++)
					{
						Bookmark child = current.getChild(i);
						if(child instanceof Folder) // Function only sees folders.
						{	int subcount = countFolderTree((Folder)child);
							// countdown < subcount means the wanted folder lies in this child's
							// subtree, and offset 0 inside that subtree is the child itself.
							if(countdown < subcount)
							{	if(countdown == 0)
								{	return (Folder)child;
								}
								else
								{	current = (Folder)child;
									// Descending uses up one position for the child itself before
									// scanning its children.
									countdown--;
									continue search; // Descends into this child and restarts the scan there.
								}
							}
							else
							{	countdown -= subcount;  // Decrements countdown by the size, then continues the FOR loop, so the next sibling of this child.
							}
						}
					}
					// Reached only when position is at least the folder count; callers then
					// receive null.
					return null; // Folder not found.
				}
			}	
		}//end getFolderAt()
		
	}//end class FolderSpinnerAdapter
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class SaveClickListener implements DialogInterface.OnClickListener 
	{
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public void onClick(DialogInterface dialog, int action)
		{
			// Only the positive and neutral buttons carry this listener. Any other action returns
			// here, before the keyboard is hidden.
			if(action != DialogInterface.BUTTON_POSITIVE)
			{	if(action == DialogInterface.BUTTON_NEUTRAL)
				{	parentFolder.remove();
					BookmarkManager.save(getActivity());
				}
				else
				{	return;
				}
			}
			else
			{	boolean changes = false;
				String newTitle = AddBookmarkDialog.this.titleField.getText().toString();
				if(createMode)
				{	if(url != null) // Add to the folder selected in the spinner:
					{	int position = AddBookmarkDialog.this.folderSpinner.getSelectedItemPosition();
						Folder folder = AddBookmarkDialog.this.folderAdapter.getFolderAt(position);
						// instanceof is also false for null, which getFolderAt returns for an
						// out-of-range position.
						if(folder instanceof Folder)
						{	folder.addFolder(newTitle);
						}	
					}
					else // Add to the current folder:
					if(parentFolder instanceof Folder)
					{	((Folder)parentFolder).addFolder(newTitle);
					}
					changes = true;
				}
				// Save the bookmarks and notify the listener:
				if(changes)
				{	BookmarkManager.save(getActivity());
					if(savedListener != null)
					{	savedListener.onBookmarkSaved();
					}
				}
			}
			// Runs for both confirm and delete, so the soft keyboard does not outlive the dialog.
			hideKeyboard();
		}
		
	}//end class SaveClickListener
	
	
	//==================================================================================================================================================================================
	// IMPLEMENTATION
	//==================================================================================================================================================================================
	
	/**
	 * Count the number of folders in the tree starting with the path given.
	 */
	private static int countFolderTree(Folder path)
	{
		// Starts at 1 for the folder itself. For example, a root with two subfolders, one of which
		// holds a third, gives 4.
		int count = 1;
		for(int i=0; i<path.child_count(); i++)
		{
			Bookmark subItem = path.getChild(i);
			if(subItem instanceof Folder)
			{	count += countFolderTree((Folder)subItem);
			}
		}
		return count;
	}

	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called whenever the content of any relevant input field changes.
	 * Returns TRUE if input checks out, return FALSE otherwise.
	 */
	private boolean isInputValid()
	{
		String text = this.titleField.getText().toString();
		boolean faulty = (text==null || text.length()==0);

		// An empty title is never valid:
		if(faulty)
		{	return false;
		}
		else
		if(this.folderSpinner!=null && this.folderSpinner.getSelectedItemPosition()!=initialPosition)
		{	return true;
		}
		else // Otherwise the title must differ from the original one:
		{	return !text.equals(originalTitle);
		}
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Create a new instance of the dialog fragment in creation mode, including parameter input
	 * in the returned object: the location of the given bookmark and an optional URL.
	 * The listener must still be set to receive the result from this dialog.
	 */
	public static AddBookmarkDialog newInstance(Bookmark folder, String newUrl)
	{
		AddBookmarkDialog fragment = new AddBookmarkDialog();
		Bundle args = new Bundle();
		// The path is a list of child indices from the root, so onCreateDialog can find the same
		// bookmark again after the fragment is recreated.
		args.putIntArray("bookmark-path", getBookmarkPath(folder));
		args.putBoolean("create-bookmark", true);
		// With no URL, onCreateDialog treats the dialog as folder creation and hides the link
		// section.
		if(newUrl!=null)
		{	args.putString("bookmark-url", newUrl);
		}
		fragment.setArguments(args);
		return fragment;
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private static int[] getBookmarkPath(Bookmark bookmark)
	{	// Record the location offsets from the root folder:
		// The first pass counts ancestors to size the array, so the root itself yields an empty
		// path.
		int count=0;
		Bookmark item = bookmark.getParent();
		while(item != null)
		{	count++;
			item = item.getParent();
		}
		int[] path = new int[count];
		int i    = path.length;
		item = bookmark;
		while(i>0)
		{	Folder parent = item.getParent();
			count = 0;
			// The index is where getChild returns this exact object. This is object identity, not
			// equal titles.
			if(parent instanceof Folder)
			{	while(((Folder)parent).getChild(count) != item)
				{	count++;
				}
			}
			// The array is filled from the end, so path[0] is the index under the root. A bookmark
			// that is child 0 of the folder at root index 2 gives [2, 0].
			path[--i] = count;
			item      = parent;
		}
		return path;
	}// end getBookmarkPath(...)
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private void hideKeyboard()
	{
		// getActivity() is null once the fragment is detached, so the keyboard is only touched
		// while it is added.
		if(isAdded())
		{
			InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(getActivity().getCurrentFocus()!=null && mgr!=null)  // There is not always a focused view, so close the keyboard only when possible.
			{	mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);  
			}
		}
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Register a callback to be invoked when a bookmark has been created or saved.
	 * @param listener The callback that will run.
	 */
	public void setOnSavedListener(OnBookmarkSavedListener listener)
	{
		this.savedListener = listener;
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDestroyView()
	{	this.titleField    = null;
		this.folderSpinner = null;
		// Runs after the view fields are cleared but before super, while the fragment is still
		// added.
		hideKeyboard();
		super.onDestroyView();
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Update the enabled state of the OK button.
	 */
	@Override
	public void onStart()
	{
		// super.onStart() shows the dialog, and an AlertDialog creates its buttons only then, so
		// getButton must come after it.
		super.onStart();
		AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isInputValid());
	}

	
	@Override
	public Dialog onCreateDialog(Bundle state)
	{	//-----------------------------------------------------------------------------------------
		// Get bookmark information from the argument bundle:
		int[] path  = getArguments().getIntArray("bookmark-path");
		// A missing flag means edit mode.
		this.createMode = getArguments().getBoolean("create-bookmark", false);
		this.url        = getArguments().getString("bookmark-url");
		this.parentFolder    = BookmarkManager.getRoot(getActivity());
		// Each index moves one level down. If the path passes through a non-folder, the walk stays
		// on that bookmark.
		for(int i=0; i<path.length; i++)
		{	Bookmark next = parentFolder;
			if(next instanceof Folder)
			{	parentFolder = ((Folder)next).getChild(path[i]);
			}
		}	
		
		//-----------------------------------------------------------------------------------------
		// Initialize the dialog builder:
		int layoutId;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton(android.R.string.cancel, null);
		// Delete is offered only when editing an existing bookmark.
		if(!this.createMode)
		{	builder.setNeutralButton(ResourceIdBlock.buttonDelete, new SaveClickListener());
		}
		builder.setPositiveButton(android.R.string.ok, new AddBookmarkDialog.SaveClickListener());
		
		//-----------------------------------------------------------------------------------------
		// Select the form layout:
		if(this.createMode)
		{	layoutId = LayoutIds.dialogAddBookmark;
		}	
		else
		{	layoutId = LayoutIds.dialogAddBookmark;
		}	
		// Inflate the form view:
		View view = View.inflate(getActivity(), layoutId, null);
		// Keeps the OK button in step with the title as the user types.
		this.titleField = (EditText) view.findViewById(ResourceIdTable.bookmarkTitle);
		this.titleField.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void   onTextChanged(CharSequence s, int start, int before, int count)  { }
			@Override
			public void afterTextChanged(Editable s)
			{	AlertDialog dialog = (AlertDialog) getDialog(); 
				// getDialog() can be null while text changes before the dialog exists or after it
				// is gone.
				if(dialog != null)
				{	dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isInputValid());
				}
			}
        });
		// Tweak specific UI properties of the dialog depending on context:
		if(this.createMode)
		{	if(this.url==null)  // Creating a folder.
			{	builder.setTitle(ResourceIdBlock.titleNewFolder);
				// A new folder has no link, so its field is hidden.
				view.findViewById(ResourceIdTable.linkSection).setVisibility(View.GONE);
			}
			else                // Bookmarking a page.
			{	builder.setTitle(ResourceIdBlock.titleAddBookmark);
				this.folderSpinner = (Spinner) view.findViewById(ResourceIdTable.folderSpinner);
				this.folderSpinner.setAdapter(this.folderAdapter);
				// The spinner starts at the root. Picking any other folder enables OK even if the
				// title is unchanged.
				this.initialPosition = 0;
				this.folderSpinner.setSelection(0);
			}	
		}
		builder.setView(view);
		
		return builder.create();
	}
	
	
}//end class AddBookmarkDialog
