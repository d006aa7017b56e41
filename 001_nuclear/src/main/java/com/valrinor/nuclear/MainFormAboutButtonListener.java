package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards About menu item clicks to the form; it holds no state.
 */
final class MainFormAboutButtonListener implements ActionListener {

    private MainForm form = null;

    MainFormAboutButtonListener(MainForm form) {
        this.form = form;
    }

    public final void actionPerformed(ActionEvent e) {
        this.form.aboutItemActionPerformed(e);
    }
}
