package com.nokia.widgets.folderbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandTimerListener implements ActionListener
{
	final FolderBrowserTree tree;

	ExpandTimerListener(FolderBrowserTree tree)
	{
		this.tree = tree;
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		// While children load, detach the selection model; otherwise stop the timer
		if (tree.expanding && tree.savedSelectionModel == null)
		{
			tree.savedSelectionModel = tree.getSelectionModel();
			tree.setSelectionModel(null);
			return;
		}
		tree.stopExpandTimer();
	}
}
