package com.valrinor.nuclear;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Any mouse click, of any button or count, opens the log.
 */
final class MainFormMouseClickAdapter extends MouseAdapter {

    private MainForm form = null;

    MainFormMouseClickAdapter(MainForm form) {
        this.form = form;
    }

    @Override
	public final void mouseClicked(MouseEvent e) {
		
		this.form.infoMenuMouseClicked(e);
	}
}
