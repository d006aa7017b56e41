/*
 * Sends each action event from the close button to the main form's close handler; the form
 * reference is set once.
 */
package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFormCloseButtonListener implements ActionListener {

    private MainForm mainForm;

    MainFormCloseButtonListener(MainForm form) {
        mainForm = form;
    }

    public final void actionPerformed(ActionEvent event) {
        mainForm.closeButtonActionPerformed(event);
    }

}
