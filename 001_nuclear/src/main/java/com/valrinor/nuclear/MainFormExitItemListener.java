package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Exit menu item actions to the form; it holds no state.
 */
final class MainFormExitItemListener implements ActionListener {

    private MainForm form = null;

    MainFormExitItemListener(MainForm form) {
        this.form = form;
    }

    public final void actionPerformed(ActionEvent e) {
        this.form.exitItemActionPerformed(e);
    }
}
