package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Enable button actions to the form; it holds no state.
 */
final class MainFormEnableButtonListener implements ActionListener {

    private MainForm form = null;

    MainFormEnableButtonListener(MainForm form) {
        this.form = form;
    }

    public final void actionPerformed(ActionEvent e) {
        this.form.EnableButtonActionPerformed(e);
    }
}
