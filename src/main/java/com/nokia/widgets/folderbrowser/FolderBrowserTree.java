/*
 * Shows the file system as a lazily loaded folder tree in a JTree, rooted at the first
 * FileSystemView root, with single selection. FileNode lists a folder's subdirectories only when
 * its child count or children are first asked for. Expanding an unloaded node is vetoed, the load
 * is deferred with invokeLater and the expansion is then retried, while a 100 ms timer detaches
 * the selection model until treeWillExpand puts it back. Creating and renaming go through the cell
 * editor: createFolder or startEditing set the creating or renaming flag and editedFile, and the
 * model listener hands the edited node to commitEdit, which works on disk and then either clears
 * the flags or reopens editing after an error message.
 */
package com.nokia.widgets.folderbrowser;

import com.nokia.widgets.WidgetCounter;
import com.nokia.widgets.tree.HighlightingTreeCellRenderer;
import com.nokia.widgets.util.Messages;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FolderBrowserTree extends JTree
{
	/**
	 * Holds the tree's own selection model while a deferred load is pending; ExpandTimerListener
	 * fills it and restoreSelectionModel puts it back and clears it.
	 */
	TreeSelectionModel savedSelectionModel = null;
	/**
	 * Replaced by every startExpandTimer call; stopExpandTimer stops the timer held here.
	 */
	private Timer expandTimer = null;
	/**
	 * True from the vetoed expansion until the deferred load finishes; while true, ExpandListener
	 * vetoes every expansion and collapse.
	 */
	public boolean expanding = false;
	/**
	 * Set by createFolder and tells commitEdit to make a new folder; cleared when mkdir succeeds
	 * or editing is cancelled.
	 */
	public boolean creating = false;
	public boolean renaming = false;
	/**
	 * The node's File before editing, or the planned folder during creation; after a failed commit
	 * it goes back into the node so the old name shows again.
	 */
	private File editedFile;
	/**
	 * Kept in a field so reset can detach it from the old model before the model is swapped.
	 */
	private TreeChangeListener modelListener = new TreeChangeListener();
	public static boolean flag;

	/**
	 * Indices into this table are fixed across the class (client property, message keys, OS tests,
	 * output labels).
	 */
	private static final String[] strings;
	// Decodes the string table (XOR with a repeating five-value key)
	static
	{
		String[] decoded = new String[22];
		for (int i = 0; i < decoded.length; i++)
		{
			char[] chars = "".toCharArray();
			for (int t = 0; t < chars.length; t++)
			{
				int key;
				switch (t % 5)
				{
					case 0:
						key = 118;
						break;
					case 1:
						key = 98;
						break;
					case 2:
						key = 37;
						break;
					case 3:
						key = 41;
						break;
					default:
						key = 116;
						break;
				}
				// XOR is applied in place on the char array before it becomes a String.
				chars[t] ^= key;
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}

	/**
	 * Shared by the tree, every FileNode and the renderer.
	 */
	static FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	public FolderBrowserTree()
	{
		// An empty roots array would throw here.
		super(new FileNode(fileSystemView.getRoots()[0]));
		addTreeWillExpandListener(new ExpandListener());
		getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
		putClientProperty(strings[10], strings[11]);
		((DefaultTreeModel) treeModel).addTreeModelListener(modelListener);
		setCellRenderer(new FileCellRenderer());
		// Editing is switched on just long enough for the look and feel to install a cell editor
		// that the listener can be attached to, then switched off until an edit starts.
		setEditable(true);
		getCellEditor().addCellEditorListener(new CellEditingListener());
		setEditable(false);
		setDragEnabled(false);
		// Null selects the default directory, which findPath loads down to.
		setSelectedDirectory(null);
	}

	public void reset()
	{
		// If no edit stops, cancelEditing runs, which can reach
		// CellEditingListener.editingCanceled.
		if (!stopEditing())
			cancelEditing();
		creating = false;

		// Moving the listener keeps the discarded model from calling commitEdit; the new model is
		// built with asksAllowsChildren false.
		if (treeModel != null)
			treeModel.removeTreeModelListener(modelListener);
		setModel(new DefaultTreeModel(
			new FileNode(fileSystemView.getRoots()[0]), false));
		((DefaultTreeModel) treeModel).addTreeModelListener(modelListener);
		setSelectionRow(0);
		scrollRowToVisible(0);
	}

	/**
	 * Returns null when nothing is selected or the selected node is not a real file system entry.
	 */
	public File getSelectedFile()
	{
		FileNode node = (FileNode) getLastSelectedPathComponent();
		if (node != null)
		{
			File file = node.getFile();
			if (fileSystemView.isFileSystem(file))
				return file;
		}
		return null;
	}

	public void setSelectedDirectory(File file)
	{
		if (file == null)
			file = fileSystemView.getDefaultDirectory();
		TreePath treePath = findPath(file);
		setSelectionPath(treePath);
		scrollPathToVisible(treePath);
	}

	/**
	 * Recurses up through getParentDirectory to the root's File, then walks down, loading each
	 * level through children(). Example with root "/": /home/u calls /home, which calls /, which
	 * matches the root; then "/" is searched for /home, and /home for /home/u. Returns null if the
	 * parent chain never reaches the root.
	 */
	private TreePath findPath(File file)
	{
		if (file == null)
			return null;
		FileNode rootNode = (FileNode) getModel().getRoot();

		if (rootNode.getFile().equals(file))
			return new TreePath(rootNode);
		TreePath parentPath = findPath(fileSystemView.getParentDirectory(file));
		if (parentPath != null)
		{
			Enumeration children = ((FileNode) parentPath.getLastPathComponent()).children();
			while (children.hasMoreElements())
			{
				FileNode node = (FileNode) children.nextElement();
				if (node.getFile().equals(file))
					return parentPath.pathByAddingChild(node);
			}
		}
		return null;
	}

	public boolean deleteSelected()
	{
		File file = getSelectedFile();
		// File.delete removes only empty folders; on failure the tree is left unchanged.
		boolean deleted = file != null && file.delete();
		if (deleted)
		{
			TreePath treePath = getSelectionPath();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath
				.getLastPathComponent();

			((DefaultTreeModel) treeModel).removeNodeFromParent(node);
			((DefaultTreeModel) treeModel).reload();

			expandPath(treePath.getParentPath());
			setSelectionPath(treePath.getParentPath());
		}
		return deleted;
	}

	/**
	 * A null node means the current selection; with neither, nothing happens.
	 */
	public void startEditing(FileNode node)
	{
		if (node == null)
			node = (FileNode) getLastSelectedPathComponent();
		if (node == null)
			return;
		if (!isEditable())
			setEditable(true);
		// editedFile is only replaced when the node still holds a File.
		if (node.getFile() != null)
			editedFile = node.getFile();
		renaming = true;
		startEditingAtPath(new TreePath(node.getPath()));
	}

	/**
	 * Tries the base name, then formats the numbered pattern with 2, 3 and so on until no such
	 * entry exists in the node's folder. Example: if the base and the "2" names both exist, the
	 * counter reaches 3 and the "3" name is returned.
	 */
	private String uniqueName(FileNode node)
	{
		String newFolder = Messages.getString(strings[9]);
		int i = 2;

		while (true)
		{
			File folder = new File(node.getFile(), newFolder);
			if (folder.exists())
			{
				StringBuffer sb = new StringBuffer();
				Object[] arguments = { String.valueOf(i++) };
				sb.append(MessageFormat.format(Messages.getString(strings[8]), arguments));
				newFolder = sb.toString();
			}
			else
				break;
		}
		return newFolder;
	}

	/**
	 * On the first call it inserts a placeholder child; while creating is already set (a retry
	 * after a failed commit) it only reopens the editor on the given node.
	 */
	public void createFolder(FileNode node)
	{
		if (!isEditable())
			setEditable(true);

		FileNode fNode = null;
		TreePath treePath = getSelectionPath();
		if (treePath == null)
			return;

		if (!creating)
		{
			creating = true;
			FileNode parentNode = (FileNode) treePath.getLastPathComponent();
			String name = uniqueName(parentNode);
			// The node starts with a String and then gets its planned File, so getFile works
			// before the folder exists.
			fNode = new FileNode(name);
			fNode.setUserObject(new File(parentNode.getFile(), name));
			editedFile = fNode.getFile();
			((DefaultTreeModel) treeModel).insertNodeInto(fNode, parentNode,
				parentNode.getChildCount());
		}
		else
			fNode = node;

		// parentNode.getChildCount() above loads the parent first, so the new node is appended
		// after the loaded folders.
		startEditingAtPath(new TreePath(fNode.getPath()));
	}

	/**
	 * Picks a pattern by os.name and rejects null, empty, or a name the pattern matches in full;
	 * it only decides which error commitEdit shows.
	 */
	private boolean isValidName(String name)
	{
		String os = System.getProperty(strings[5]).toLowerCase();
		String invalidStr = strings[3];
		if (os.indexOf(strings[4]) != -1)
		{
			invalidStr = strings[7];
		}
		else if (os.indexOf(strings[6]) != -1)
		{
			invalidStr = strings[0];
		}
		else if (os.indexOf(strings[1]) != -1)
		{
			invalidStr = strings[2];
		}
		return name == null || name.length() == 0 || name.matches(invalidStr)
			? false : true;
	}

	/**
	 * After a rename, descendants still hold Files under the old path; each is rebuilt from its
	 * parent's new File and its own name. Example: renaming /a to /b turns /a/x into /b/x and
	 * /a/x/y into /b/x/y. Unloaded nodes are skipped because they list from their own File when
	 * loaded.
	 */
	private void updateChildFiles(FileNode parent)
	{
		if (!parent.isLoaded() || parent.getChildCount() == 0)
			return;

		for (Enumeration e = parent.children(); e.hasMoreElements();)
		{
			FileNode n = (FileNode) e.nextElement();
			File f = (File) n.getUserObject();
			n.setUserObject(new File(parent.getFile(), f.getName()));

			if (n.isLoaded() && n.getChildCount() > 0)
				updateChildFiles(n);
		}
	}

	// Applies an edited name: creates the new folder or renames the edited one
	private void commitEdit(FileNode node)
	{
		String name = null;
		// If the editor changed nothing the user object is still a File; otherwise the tree model
		// has stored the typed text as a String.
		if (node.getFile() != null)
			name = node.getFile().getName();
		else
		{
			name = node.getUserObject().toString().trim();
			while (name.endsWith(""))
				name = name.substring(0, name.length() - 1).trim();
		}

		// With neither flag set, commitEdit changes nothing.
		if (creating)
		{
			FileNode parent = (FileNode) node.getParent();
			File newFile = new File(parent.getFile(), name);
			if (newFile.getName().startsWith(""))
			{
				FolderBrowserErrors.showCreateNameStartError(this);
				node.setUserObject(editedFile);
				startEditing(node);
				return;
			}
			if (newFile.mkdir())
			{
				node.setUserObject(newFile);
				creating = false;
				editedFile = null;
				setEditable(false);
			}
			else
			{
				// The error is picked in order: empty name, invalid name, existing entry, then a
				// general failure.
				if (name.length() == 0)
					FolderBrowserErrors.showCreateEmptyNameError(this);
				else if (!isValidName(newFile.getName()))
					FolderBrowserErrors.showCreateInvalidNameError(this);
				else if (newFile.exists())
					FolderBrowserErrors.showCreateExistsError(this);
				else
					FolderBrowserErrors.showCreateFailedError(this);

				node.setUserObject(editedFile);
				// creating is still true, so createFolder reuses this node instead of inserting
				// another.
				createFolder(node);
			}
			return;
		}
		if (renaming)
		{
			FileNode parent = (FileNode) node.getParent();
			File newFile = new File(parent.getFile(), name);
			if (newFile.getName().startsWith(""))
			{
				FolderBrowserErrors.showRenameNameStartError(this);
				node.setUserObject(editedFile);
				startEditing(node);
				return;
			}
			if (editedFile.renameTo(newFile))
			{
				node.setUserObject(newFile);
				// Must follow setUserObject, since descendants are rebuilt from this node's new
				// File.
				updateChildFiles(node);
				renaming = false;
				setEditable(false);
				editedFile = null;
			}
			else
			{
				if (name.length() == 0)
					FolderBrowserErrors.showRenameEmptyNameError(this);
				else if (!isValidName(newFile.getName()))
					FolderBrowserErrors.showRenameInvalidNameError(this);
				else if (newFile.exists())
					FolderBrowserErrors.showRenameExistsError(this);
				else
					FolderBrowserErrors.showRenameFailedError(this);
				node.setUserObject(editedFile);
				startEditing(node);
			}
		}
	}

	private void restoreSelectionModel()
	{
		// Clearing the field makes repeated calls do nothing.
		if (savedSelectionModel != null)
		{
			setSelectionModel(savedSelectionModel);
			savedSelectionModel = null;
		}
	}

	private void startExpandTimer()
	{
		// Swing timers repeat, so the first tick detaches the selection model if the load is still
		// pending and the next tick stops the timer.
		expandTimer = new Timer(100, new ExpandTimerListener(this));
		expandTimer.start();
	}

	/**
	 * Called by ExpandTimerListener; the null check covers calls before any timer exists.
	 */
	final void stopExpandTimer()
	{
		if (expandTimer != null)
			expandTimer.stop();
	}

	/**
	 * Prints a labelled line per FileSystemView and File property to standard output.
	 */
	public static void printFileInfo(File file)
	{
		System.out.println(new StringBuilder(strings[14]).append(file.getAbsolutePath()).toString());
		System.out.println(new StringBuilder(strings[16]).append(fileSystemView.getSystemDisplayName(file)).toString());
		System.out.println(new StringBuilder(strings[21]).append(file.canRead()).toString());
		System.out.println(new StringBuilder(strings[20]).append(file.canWrite()).toString());
		System.out.println(new StringBuilder(strings[19]).append(fileSystemView.isComputerNode(file)).toString());
		System.out.println(new StringBuilder(strings[17]).append(fileSystemView.isDrive(file)).toString());
		System.out.println(new StringBuilder(strings[15]).append(fileSystemView.isFileSystemRoot(file)).toString());
		System.out.println(new StringBuilder(strings[12]).append(fileSystemView.isFloppyDrive(file)).toString());
		System.out.println(new StringBuilder(strings[18]).append(fileSystemView.isTraversable(file)).toString());
		System.out.println(new StringBuilder(strings[13]).append(fileSystemView.isFileSystem(file)).toString());
		if (WidgetCounter.count != 0) flag = !flag;
	}

	private class ExpandListener implements TreeWillExpandListener
	{
		@Override
		public void treeWillExpand(TreeExpansionEvent tEvent)
			throws ExpandVetoException
		{

			// Allows only one deferred load at a time.
			if (expanding == true)
				throw new ExpandVetoException(tEvent);

			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			final TreePath path = tEvent.getPath();
			final FileNode node = (FileNode) path.getLastPathComponent();

			// Load the children later and veto this expansion; it is repeated once loaded
			if (!node.isLoaded())
			{
				expanding = true;

				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// Forces loadChildren on the event thread.
						node.getChildCount();
						// Must be cleared before expandPath, or the retried expansion would be
						// vetoed by the check at the top.
						expanding = false;
						expandPath(path);
					}
				});
				startExpandTimer();
				throw new ExpandVetoException(tEvent);
			}
			// Reached by the retried expansion once the node is loaded, which also resets the wait
			// cursor.
			restoreSelectionModel();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		@Override
		public void treeWillCollapse(TreeExpansionEvent tEvent)
			throws ExpandVetoException
		{
			if (expanding == true)
				throw new ExpandVetoException(tEvent);
		}
	}

	/**
	 * The user object is a File, or the typed String between an edit and commitEdit.
	 */
	static class FileNode extends DefaultMutableTreeNode
	{
		private boolean loaded = false;

		FileNode(String name)
		{
			super(name);
		}

		FileNode(File file)
		{
			super(file);
		}

		public File getFile()
		{
			if (userObject instanceof File)
				return (File) userObject;
			return null;
		}

		public boolean isLoaded()
		{
			return loaded;
		}

		@Override
		public int getChildCount()
		{
			if (!loaded)
			{
				loadChildren();
				loaded = true;
			}
			return super.getChildCount();
		}

		@Override
		public Enumeration children()
		{
			if (!loaded)
			{
				loadChildren();
				loaded = true;
			}
			return super.children();
		}

		/**
		 * Every node shows an expand handle, so no folder must be loaded just to decide whether it
		 * is a leaf.
		 */
		@Override
		public boolean isLeaf()
		{
			return false;
		}

		@Override
		public void removeAllChildren()
		{
			super.removeAllChildren();
			// Resetting loaded makes the next access reload from disk.
			loaded = false;
		}

		private void loadChildren()
		{
			if (children == null || children.size() == 0)
			{
				// With hiding on, hidden entries are left out; files are sorted by File's natural
				// order and only directories are appended.
				File[] files = fileSystemView.getFiles(getFile(), true);
				Arrays.sort(files);
				for (int i = 0, length = files.length; i < length; i++)
				{
					File file = files[i];
					if (file.isDirectory())
						insert(new FileNode(file), children == null ? 0
							: children.size());
				}
			}
		}

		@Override
		public String toString()
		{
			// JTree uses this as the label and the editor's starting text.
			return fileSystemView.getSystemDisplayName(getFile());
		}

		@Override
		public boolean equals(Object obj)
		{
			// Two nodes are equal when their user objects are equal, matching hashCode below.
			if ((obj instanceof FileNode) && userObject.equals(((FileNode) obj).userObject))
				return true;
			return false;
		}

		@Override
		public int hashCode()
		{
			return 1 + (userObject == null ? 0 : userObject.hashCode());
		}

	}

	private class CellEditingListener implements CellEditorListener
	{
		/**
		 * Left empty: a stopped edit reaches commitEdit through the model's treeNodesChanged
		 * event.
		 */
		@Override
		public void editingStopped(ChangeEvent arg0)
		{

		}

		@Override
		public void editingCanceled(ChangeEvent arg0)
		{

			final FileNode node = (FileNode) getLastSelectedPathComponent();
			if (node == null)
				return;
			// Commits when a creation is pending or the node's File no longer matches editedFile.
			if (creating || (editedFile != null && !editedFile
						.getAbsoluteFile().equals(node.getFile()
													  .getAbsoluteFile())))
			{
				commitEdit(node);
				// Example: after a failed mkdir the node holds the planned folder, which does not
				// exist, so the node is removed.
				if (!node.getFile().exists())
				{
					final TreePath path = getSelectionPath();
					// Deferred so the removal runs after the editor has finished with the node.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							((DefaultTreeModel) treeModel)
								.removeNodeFromParent(node);
							((DefaultTreeModel) treeModel).reload();
							expandPath(path.getParentPath());
							setSelectionPath(path.getParentPath());
						}
					});
				}
			}
			// Flags are cleared on every cancel, committed or not.
			creating = false;
			renaming = false;
			setEditable(false);
		}
	}

	private class TreeChangeListener implements TreeModelListener
	{
		@Override
		public void treeNodesChanged(TreeModelEvent e)
		{
			// The path ends at the parent of the changed nodes, and the child indices locate the
			// edited child.
			FileNode node = (FileNode) e.getTreePath().getLastPathComponent();

			try
			{
				// With no child indices, as when the root itself changed, this throws and node
				// stays the path's last node.
				int index = e.getChildIndices()[0];
				node = (FileNode) (node.getChildAt(index));
			}
			catch (NullPointerException npe)
			{
			}
			commitEdit(node);
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e)
		{
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e)
		{
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e)
		{
		}
	}

	/**
	 * Chooses an icon in order: root, drive, then anything outside the real file system; other
	 * nodes keep the icon the superclass set.
	 */
	private static class FileCellRenderer extends HighlightingTreeCellRenderer
	{
		private Icon rootIcon = null;
		private Icon otherIcon = null;
		private Icon driveIcon = null;

		private static final String[] strings;
		// Decodes the icon key table (XOR with a repeating five-value key)
		static
		{
			String[] decoded = new String[3];
			for (int i = 0; i < decoded.length; i++)
			{
				char[] chars = "".toCharArray();
				for (int t = 0; t < chars.length; t++)
				{
					int key;
					switch (t % 5)
					{
						case 0:
							key = 9;
							break;
						case 1:
							key = 5;
							break;
						case 2:
							key = 74;
							break;
						case 3:
							key = 2;
							break;
						default:
							key = 5;
							break;
					}
					chars[t] ^= key;
				}
				decoded[i] = new String(chars).intern();
			}
			strings = decoded;
		}

		public FileCellRenderer()
		{
			// Key order in the table: 0 for the root, 1 for drives, 2 for other nodes.
			rootIcon = UIManager.getIcon(strings[0]);
			otherIcon = UIManager.getIcon(strings[2]);
			driveIcon = UIManager.getIcon(strings[1]);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, isSelected,
				expanded, leaf, row, hasFocus);
			if ((value instanceof FileNode))
			{
				File file = ((FileNode) value).getFile();
				if (fileSystemView.isRoot(file))
				{
					this.setIcon(rootIcon);
					return this;
				}
				if (fileSystemView.isDrive(file))
				{
					this.setIcon(driveIcon);
					return this;
				}
				if (!fileSystemView.isFileSystem(file))
				{
					this.setIcon(otherIcon);
					return this;
				}
			}

			return this;
		}
	}
}
