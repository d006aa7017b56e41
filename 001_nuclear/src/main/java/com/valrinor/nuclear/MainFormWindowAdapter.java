/*
 * Window adapter holding a main form reference; it overrides only windowActivated, so no window
 * event has any effect.
 */
package com.valrinor.nuclear;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFormWindowAdapter extends WindowAdapter {

    private MainForm form = null;

    MainFormWindowAdapter(MainForm form) {
        this.form = form;
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        // no action on activation
    }
}
