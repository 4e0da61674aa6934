/*
 * Shows a dialog that moves one bookmark or folder, found through the "bookmark-path" child-index
 * array in the arguments, into another folder of the bookmark tree. Folders are numbered in
 * depth-first order with the root at 0. countItemsUnder, countPrecedingItems and the adapter's
 * getFolderAt convert between folders and these positions, and FolderPickerDialog uses the public
 * helpers too. onCreateDialog resolves the target, selects its current parent in the spinner and
 * records that position. The selection listener and onStart enable OK only while another position
 * is chosen, and OK moves the target and saves the tree through BookmarkManager.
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
 * The popup dialog that moves a bookmark or a folder to a new location.
 */
public class MoveBookmarkDialog extends DialogFragment
{
	public static final String TAG = MoveBookmarkDialog.class.getCanonicalName();

    //==================================================================================================================================================================================
	// PRIVATE MEMBERS
    //==================================================================================================================================================================================

	private Bookmark          target          = null;
	private MoveFolderAdapter folderAdapter;
	private Spinner           folderSpinner;
	/**
	 * Position of the target's parent when the dialog was built; its spinner row is disabled, and
	 * choosing it keeps OK off.
	 */
	private int               initialPosition = -1;
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class MoveFolderAdapter extends ArrayAdapter<Bookmark>
	{
		private Folder root;
		
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		public MoveFolderAdapter()
		{	super(getActivity(), 0);
			// Reads the tree from BookmarkManager.getRoot directly, without a copy, so a folder
			// target and its own subfolders appear among the choices.
			this.root = BookmarkManager.getRoot(getActivity());
		}
		
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public Bookmark getItem(int position)
		{	return getFolderAt(position);
		}

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public boolean isEnabled(int position)
		{
			// Called by getDropDownView to grey the row, and by the list to block picking it.
			return position != initialPosition;
		}

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public int getCount()
		{
			// Walks the whole tree on every call; nothing is cached.
			return countItemsUnder(root);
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
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			// buildFolderPath gives labels such as " / Work / Docs" for folders under Favorites.
			String name = buildFolderPath(getFolderAt(position));
			if(!this.isEnabled(position))
			{	view.setTextColor(Color.LTGRAY);
			}
			else
			if(BidiUtil.isNightMode(MoveBookmarkDialog.this.getActivity()))
			{	view.setTextColor(Color.WHITE);
			}
			view.setText(name);
			// Stretches each drop-down row to the spinner's width, so long paths are shown on the
			// full row.
			view.setWidth(parent.getWidth());
			return view;
		}

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		private Folder getFolderAt(int position)
		{	// Returns the folder at position n, using a depth-first search:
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
						{	int subcount = countItemsUnder((Folder)child);
							// The wanted folder lies in this child's subtree: it is the child
							// itself when countdown is 0, otherwise one of its descendants.
							if(countdown < subcount)
							{	if(countdown == 0)
								{	return (Folder)child;
								}
								else
								{	current = (Folder)child;
									countdown--;
									// Restarting the labelled loop scans the new current folder
									// from its first child.
									continue search; // Descends into this child and restarts the scan there.
								}
							}
							else
							{	countdown -= subcount;  // Decrements countdown by the size, then continues the FOR loop, so the next sibling of this child.
							}
						}
					}
					// Reached when position is at least getCount, after every subtree has been
					// skipped.
					return null; // Folder not found.
				}
			}	
		}//end getFolderAt()
		
	}//end class MoveFolderAdapter
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class MoveConfirmListener implements DialogInterface.OnClickListener 
	{
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public void onClick(DialogInterface dialog, int action)
		{
			if(action == DialogInterface.BUTTON_POSITIVE)
			{	boolean changes = false;
				// The parent's position is recomputed here rather than taken from initialPosition,
				// so it reflects the tree as it is when OK is pressed.
				if(countPrecedingItems(MoveBookmarkDialog.this.target.getParent()) != MoveBookmarkDialog.this.folderSpinner.getSelectedItemPosition())
				{	// Save new bookmark location, if it is different:
					int position = MoveBookmarkDialog.this.folderSpinner.getSelectedItemPosition();
					Folder folder = MoveBookmarkDialog.this.folderAdapter.getFolderAt(position);
					// getFolderAt returns null only for a position past the last folder.
					if(folder != null) // A folder was found at the selected position:
					{	MoveBookmarkDialog.this.target.moveTo(folder);
					}
					// Set whenever the position differs, so the tree is saved even when no folder
					// was found and nothing moved.
					changes = true;
				}
				// Save the bookmarks:
				if(changes)
				{	BookmarkManager.save(getActivity());
				}
			}
		}
		
	}//end class MoveConfirmListener
	
	
	//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class MoveSelectionListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			AlertDialog dialog = (AlertDialog) MoveBookmarkDialog.this.getDialog(); 
			if(dialog != null)
			{	dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(MoveBookmarkDialog.this.isSelectionChanged());
			}
		}
		
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		@Override public void onNothingSelected(AdapterView<?> parent) { return; }
		
	}//end class MoveSelectionListener
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Count the number of folders in the tree starting with the path given.
	 */
	public static int countItemsUnder(Bookmark path)
	{
		// Only folders are counted: a folder counts itself plus every folder below it, and a
		// bookmark counts 0. Example: a folder holding one bookmark and one empty subfolder
		// returns 2.
		if(path.isFolder())
		{	int count = 1;
			for(int i=0; i<((Folder)path).child_count(); i++)
			{
				Bookmark subItem = ((Folder)path).getChild(i);
				count += countItemsUnder(subItem);
			}
			return count;
		}
		return 0;
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Return the position of the given folder in the depth-first list of folders, where the
	 * root folder is at position 0.
	 */
	public static int countPrecedingItems(Bookmark path)
	{
		// A bookmark with no parent is the root, at position 0.
		if(path.getParent() == null)
		{	return 0;
		}
		else
		{	// Sum the amount of all previous siblings:
			// Starts at 1 for the step from the parent to its first child, then adds the whole
			// subtree size of each earlier sibling. Example: under root R with folders A (holding
			// A1) then B, B gets 1 + 2 = 3, plus R's 0, so it is at 3.
			int count = 1;
			// Siblings are matched by reference, so path must really be a child of its parent;
			// bookmark siblings add 0.
			for(int i=0; path.getParent().getChild(i)!=path; i++)
			{
				Bookmark sibling = path.getParent().getChild(i);
				count += countItemsUnder(sibling);
			}	
			// Add this number to the count of all previous of this parent and return the result:
			Folder parent = path.getParent(); 
			// Each call climbs one level and adds the parent's own position, ending at the root's
			// 0.
			return count + countPrecedingItems(parent);
		}
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Return TRUE iff the dialog selection may have changed compared to the initial location, hence the "save" action should be enabled. 
	 */
	private boolean isSelectionChanged()
	{
		// False while the spinner is missing or still on the parent's original position.
		return this.folderSpinner!=null && this.folderSpinner.getSelectedItemPosition()!=initialPosition;
	}
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public static String buildFolderPath(Folder folder)
	{	// Build the title of the full parent hierarchy of the selected folder:
		String name = folder.getTitle();
		// Walks upward, prefixing each ancestor's title, and stops either at the root or below a
		// parent titled Favorites in any letter case. Example: for Docs in Work in Favorites the
		// loop gives "Work / Docs".
		while(folder.getParent() != null  &&  !folder.getParent().getTitle().equalsIgnoreCase("Favorites"))
		{	folder = folder.getParent();
			name = folder.getTitle() + " / " + name;
		}
		// The leading separator marks paths that start under Favorites; a chain that ends at a
		// root with another title keeps that root's title and gets no leading slash.
		if(folder.getParent() != null  &&  folder.getParent().getTitle().equalsIgnoreCase("Favorites"))
		{	name = " / "+name;
		}
		// For the root itself, the result is just its own title.
		return name;
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The dialog is shown by super.onStart, and AlertDialog buttons exist only after it is
		// shown, so OK's starting state is set here.
		AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isSelectionChanged());
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle state)
	{	//-----------------------------------------------------------------------------------------
		// Get bookmark information from the argument bundle:
		int[] path  = getArguments().getIntArray("bookmark-path");
		// Each index selects a child of the previous item; a step onto a non-folder ignores the
		// remaining indices and leaves target on that item.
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
		// Cancel only dismisses the dialog; nothing is changed.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new MoveBookmarkDialog.MoveConfirmListener());

		//-----------------------------------------------------------------------------------------
		// Inflate the dialog layout:
		View view = View.inflate(getActivity(), LayoutIds.dialogMoveBookmark, null);
		builder.setTitle(ResourceIdBlock.titleMoveBookmark);
		this.folderAdapter = new MoveFolderAdapter();
		this.folderSpinner = (Spinner) view.findViewById(ResourceIdTable.folderSpinner);
		this.folderSpinner.setAdapter(this.folderAdapter);
		// The target's parent is the folder it is in now, so that folder's depth-first position
		// becomes both the starting selection and initialPosition.
		int position = countPrecedingItems(this.target.getParent());
		this.initialPosition = position;
		// The second argument asks the spinner to animate the change.
		this.folderSpinner.setSelection(position, true);
		// Each later selection re-evaluates OK; choosing the starting position again turns it off.
		this.folderSpinner.setOnItemSelectedListener(new MoveSelectionListener());
		// In night mode the spinner background is tinted white to match the white drop-down text.
		if(BidiUtil.isNightMode(getActivity()))
		{	this.folderSpinner.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
		}
		// The layout's link section is hidden when the target is a folder.
		if(this.target.isFolder())
		{	view.findViewById(ResourceIdTable.linkSection).setVisibility(View.GONE);
		}
		builder.setView(view);
		
		return builder.create();
	}
	
}//end class MoveBookmarkDialog
