/*
 * Shows modal error dialogs when a folder cannot be created or renamed. Each public method pairs a
 * title key, one for creating and one for renaming, with a message key. The shared show method
 * looks both up through Messages and hands them to JOptionPane. The name-start, empty, invalid and
 * exists messages are shared by both operations; only the final failure message differs.
 */
package com.nokia.widgets.folderbrowser;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.nokia.widgets.util.Messages;

/**
 * Error messages of the folder browser when a folder cannot be created or renamed.
 */
public final class FolderBrowserErrors
{
	/**
	 * No instances; the class is used only through its static methods.
	 */
	private FolderBrowserErrors()
	{
	}

	/** The name starts with a character a folder name cannot start with. */
	public static void showCreateNameStartError(Component parent)
	{
		show(parent, "FolderBrowser.createError", "FolderBrowser.nameStartError");
	}

	/** No name was given. */
	public static void showCreateEmptyNameError(Component parent)
	{
		show(parent, "FolderBrowser.createError", "FolderBrowser.emptyNameError");
	}

	/** The name holds characters a folder name cannot hold. */
	public static void showCreateInvalidNameError(Component parent)
	{
		show(parent, "FolderBrowser.createError", "FolderBrowser.invalidNameError");
	}

	/** A file or folder of that name exists. */
	public static void showCreateExistsError(Component parent)
	{
		show(parent, "FolderBrowser.createError", "FolderBrowser.existsError");
	}

	/** The folder could not be created for another reason. */
	public static void showCreateFailedError(Component parent)
	{
		show(parent, "FolderBrowser.createError", "FolderBrowser.createFailedError");
	}

	/** The name starts with a character a folder name cannot start with. */
	public static void showRenameNameStartError(Component parent)
	{
		show(parent, "FolderBrowser.renameError", "FolderBrowser.nameStartError");
	}

	/** No name was given. */
	public static void showRenameEmptyNameError(Component parent)
	{
		show(parent, "FolderBrowser.renameError", "FolderBrowser.emptyNameError");
	}

	/** The name holds characters a folder name cannot hold. */
	public static void showRenameInvalidNameError(Component parent)
	{
		show(parent, "FolderBrowser.renameError", "FolderBrowser.invalidNameError");
	}

	/** A file or folder of that name exists. */
	public static void showRenameExistsError(Component parent)
	{
		show(parent, "FolderBrowser.renameError", "FolderBrowser.existsError");
	}

	/** The folder could not be renamed for another reason. */
	public static void showRenameFailedError(Component parent)
	{
		show(parent, "FolderBrowser.renameError", "FolderBrowser.renameFailedError");
	}

	private static void show(Component parent, String titleKey, String messageKey)
	{
		// Blocks until the user closes the dialog; a null parent makes JOptionPane use a default
		// frame. The message key supplies the body and the title key the caption, in JOptionPane's
		// argument order.
		JOptionPane.showMessageDialog(parent, Messages.getString(messageKey), Messages.getString(titleKey),
			JOptionPane.ERROR_MESSAGE);
	}
}
