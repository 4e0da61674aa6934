/*
 * Shows a dialog that moves one bookmark or folder into a folder picked from a spinner. The item
 * to move is found by following the "bookmark-path" child-index array in the arguments. The
 * spinner lists every folder of a cloned bookmark tree in depth-first order, with the target
 * folder and its subtree cut out of the clone; the counting and labelling helpers come from
 * MoveBookmarkDialog. onCreateDialog resolves the target in the real tree and builds the adapter.
 * The selection listener and onStart enable OK only while the selection differs from the current
 * parent's position. On OK, the chosen clone folder is matched by title to a folder of the real
 * tree before the move is saved.
 */
package app.bookmarks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import app.tree.Bookmark;
import app.tree.BookmarkManager;
import app.tree.Folder;
import locale.BidiUtil;

/** 
 * The popup dialog that moves a bookmark to a folder picked from a copy of the bookmark tree.
 */
public class FolderPickerDialog extends DialogFragment
{
	public static final String TAG = FolderPickerDialog.class.getCanonicalName();

    //==================================================================================================================================================================================
	// PRIVATE MEMBERS
    //==================================================================================================================================================================================

	private Bookmark           target          = null;
	/**
	 * Built in onCreateDialog and read again on OK to map the selected position back to a folder
	 * of the copy.
	 */
	private PickerFolderAdapter folderAdapter;
	private Spinner            folderSpinner;
	/**
	 * Depth-first position of the target's current parent, or -1 until onCreateDialog sets it;
	 * that drop-down row is disabled, and selecting it turns OK off.
	 */
	private int                initialPosition = -1;
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class PickerFolderAdapter extends ArrayAdapter<Bookmark>
	{
		/**
		 * Root of the private clone, not of the tree that BookmarkManager saves, so removing
		 * folders from it leaves the stored bookmarks untouched.
		 */
		private Folder root;
		
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		public PickerFolderAdapter()
		{
			// Resource id 0 is passed because both view methods inflate their own rows; nothing is
			// ever added to the ArrayAdapter's list, which is why getCount and getItem read the
			// tree instead.
			super(getActivity(), 0);
			// Work on a copy of the bookmark tree, and take the folder on the bookmark path out of the copy:
			this.root = (Folder) BookmarkManager.getRoot(getActivity()).clone();
			// When the target is a folder, cutting it out of the copy keeps it from being offered
			// as a destination inside itself. Its subtree sits after its parent in depth-first
			// order, so the parent's position computed on the real tree still matches the copy.
			FolderPickerDialog.openPath(this.root, getArguments().getIntArray("bookmark-path"));
		}
		
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public Bookmark getItem(int position)
		{	return getFolderAt(position);
		}

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public boolean isEnabled(int position)
		{	return position != initialPosition;
		}

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public int getCount()
		{	return MoveBookmarkDialog.countItemsUnder(root);
		}
		
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	// Inflate a view that includes magic to cause the full name of each item to be displayed when selected:
			TextView view = (TextView)convertView;
			if(view == null)
			{
				view = (TextView) View.inflate(parent.getContext(), android.R.layout.simple_spinner_item, null);
				view.setEllipsize(null);
			}
			// The closed spinner shows only the bare title; the full path appears in the drop-down
			// rows.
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
				// Rows inflated with a null parent carry no layout params, so wrap-content list
				// params are set for the drop-down list.
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			// The label is a slash-separated ancestor path, for example " / Work / Docs" for Docs
			// inside Work inside Favorites.
			String name = MoveBookmarkDialog.buildFolderPath(getFolderAt(position));
			// Greys the current parent's row to match isEnabled; the other rows get white text in
			// night mode.
			if(!this.isEnabled(position))
			{	view.setTextColor(Color.LTGRAY);
			}
			else
			if(BidiUtil.isNightMode(FolderPickerDialog.this.getActivity()))
			{	view.setTextColor(Color.WHITE);
			}
			view.setText(name);
			view.setWidth(parent.getWidth());
			return view;
		}

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		private Folder getFolderAt(int position)
		{	// Returns the folder at position n, using a depth-first search:
			Folder current = root;
			// countdown is the number of depth-first steps still to take below current: each
			// folder is one step, and skipping a whole child subtree costs countItemsUnder steps.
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
						{	int subcount = MoveBookmarkDialog.countItemsUnder((Folder)child);
							if(countdown < subcount)
							{	if(countdown == 0)
								{	return (Folder)child;
								}
								else
								{	current = (Folder)child;
									// One step is spent on the child itself before its own
									// children are scanned.
									countdown--;
									continue search; // Descends into this child and restarts the scan there.
								}
							}
							else
							{	countdown -= subcount;  // Decrements countdown by the size, then continues the FOR loop, so the next sibling of this child.
							}
						}
					}
					// Reached once every folder child of current has been skipped, which happens
					// when position is at least getCount.
					return null; // Folder not found.
				}
			}	
		}//end getFolderAt()
		
	}//end class PickerFolderAdapter
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class PickerConfirmListener implements DialogInterface.OnClickListener 
	{
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public void onClick(DialogInterface dialog, int action)
		{
			if(action == DialogInterface.BUTTON_POSITIVE)
			{	boolean changes = false;
				// Positions are compared instead of folders because the adapter's folders belong
				// to the copy; if the parent is still selected, nothing is moved or saved.
				if(MoveBookmarkDialog.countPrecedingItems(FolderPickerDialog.this.target.getParent()) != FolderPickerDialog.this.folderSpinner.getSelectedItemPosition())
				{	// Save new bookmark location, if it is different:
					int position = FolderPickerDialog.this.folderSpinner.getSelectedItemPosition();
					Folder folder = FolderPickerDialog.this.folderAdapter.getFolderAt(position);
					// The clone's folder cannot receive the target, so its counterpart in the real
					// tree is found by title. Among folders sharing a title, the earliest in
					// depth-first order receives the target.
					Folder other  = FolderPickerDialog.findFolderByTitle(BookmarkManager.getRoot(getActivity()), folder);
					// If no real folder has that title, the move is dropped and nothing is saved.
					if(other != null) // The matching folder of the real tree was found:
					{	FolderPickerDialog.this.target.moveTo(other);
						changes = true;
					}
				}
				// Save the bookmarks:
				if(changes)
				{	BookmarkManager.save(getActivity());
				}
			}
		}
		
	}//end class PickerConfirmListener
	
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class PickerSelectionListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// getDialog can return null when no dialog exists, so the button is only touched when
			// one does.
			AlertDialog dialog = (AlertDialog) FolderPickerDialog.this.getDialog(); 
			if(dialog != null)
			{	dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(FolderPickerDialog.this.isSelectionChanged());
			}
		}
		
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override public void onNothingSelected(AdapterView<?> parent) { return; }
		
	}//end class PickerSelectionListener
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Return TRUE iff the dialog selection may have changed compared to the initial location, hence the "save" action should be enabled. 
	 */
	private boolean isSelectionChanged()
	{
		// A spinner not yet created counts as unchanged, leaving OK off.
		return this.folderSpinner!=null && this.folderSpinner.getSelectedItemPosition()!=this.initialPosition;
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private static Folder findFolderByTitle(Folder root, Folder search)
	{	// Since this operates with two different (parallel) trees, the first folder with a matching title is used:
		// Matching uses String.equals on titles only, so letter case matters. The search order is
		// the root, then each child folder in turn followed by its own subtree.
		if(root.getTitle().equals(search.getTitle()))
		{	return root;
		}
		else
		{	Folder found = null;
			for(int i=0; found==null && i<root.child_count(); i++)
			{
				if(root.getChild(i) instanceof Folder) 
				{	Folder child = (Folder) root.getChild(i);
					if(child.getTitle().equals(search.getTitle()))
					{	found = child;
					}
					// A child that failed the title test above is tested again as the root of this
					// recursive call before its children are searched; the loop stops at the first
					// hit.
					if(found == null)
					{	found = findFolderByTitle(child, search);
					}
				}	
			}
			// null when no folder at or under root has the title.
			return found;
		}
	}//end findFolderByTitle(...)
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private static void openPath(Folder root, int[] path)
	{
		// Follows the indices from root, as onCreateDialog does. A step onto a non-folder leaves
		// root on the last folder reached, while next holds that item.
		Bookmark next = root;
		for(int i=0; i<path.length; i++)
		{
			next = root.getChild(path[i]);
			if(next instanceof Folder)
			{	root = (Folder) next;
			}
		}	
		// Only a folder target is removed; for a bookmark target the copy keeps every folder. With
		// an empty path next is root itself, so the copy's root is cleared and removed.
		if(next instanceof Folder)
		{	root.clearChildren();
			root.remove();
		}
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Placed after super.onStart because DialogFragment shows its dialog there, and
		// AlertDialog buttons exist only once shown; this sets OK's starting state.
		AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isSelectionChanged());
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle state)
	{	//-----------------------------------------------------------------------------------------
		// Get bookmark information from the argument bundle:
		int[] path  = getArguments().getIntArray("bookmark-path");
		// Each index selects a child of the previous item; if a step lands on a non-folder, the
		// remaining indices are ignored and target stays on that item.
		this.target = BookmarkManager.getRoot(getActivity());
		for(int i=0; i<path.length; i++)
		{	Bookmark next = this.target;
			if(next instanceof Folder)
			{	this.target = ((Folder)next).getChild(path[i]);
			}
		}
		
		//-----------------------------------------------------------------------------------------
		// Initialize the dialog builder:
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Cancel has no listener, so it only dismisses the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new FolderPickerDialog.PickerConfirmListener());

		//-----------------------------------------------------------------------------------------
		// Inflate the dialog layout:
		View view = View.inflate(getActivity(), LayoutIds.dialogMoveBookmark, null);
		builder.setTitle(ResourceIdBlock.titleMoveBookmark);
		// The adapter reads the activity and the arguments in its constructor, so it is built
		// here, while the fragment is attached.
		this.folderAdapter   = new FolderPickerDialog.PickerFolderAdapter();
		this.folderSpinner   = (Spinner) view.findViewById(ResourceIdTable.folderSpinner);
		this.folderSpinner.setAdapter(this.folderAdapter);
		// Computed on the real tree; as noted in the adapter constructor, it still names the
		// parent within the copy.
		this.initialPosition = MoveBookmarkDialog.countPrecedingItems(this.target.getParent());
		this.folderSpinner.setOnItemSelectedListener(new FolderPickerDialog.PickerSelectionListener());
		// Tints the spinner background white in night mode, matching the white drop-down text.
		if(BidiUtil.isNightMode(getActivity()))
		{	this.folderSpinner.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
		}
		builder.setView(view);
		
		return builder.create();
	}
	
}//end class FolderPickerDialog
