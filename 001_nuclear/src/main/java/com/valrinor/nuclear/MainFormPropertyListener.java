/*
 * Forwards every property change it receives to the main form's board property handler, without
 * filtering by property name.
 */
package com.valrinor.nuclear;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class MainFormPropertyListener implements PropertyChangeListener {

    private MainForm mainForm;

    MainFormPropertyListener(MainForm form) {
        mainForm = form;
    }

    public final void propertyChange(PropertyChangeEvent event) {
        mainForm.boardPropertyChange(event);
    }

}
