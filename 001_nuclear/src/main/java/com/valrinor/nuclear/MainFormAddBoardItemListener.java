package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Add new board menu item actions to the form; it holds no state.
 */
final class MainFormAddBoardItemListener implements ActionListener {

    private MainForm form = null;

    MainFormAddBoardItemListener(MainForm form) {
        this.form = form;
    }

    public final void actionPerformed(ActionEvent e) {
        this.form.addBoardItemActionPerformed(e);
    }
}
