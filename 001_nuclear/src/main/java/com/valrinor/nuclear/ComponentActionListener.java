/*
 * Routes every action event to the module component's interlock toggle handler, holding nothing
 * but that component reference.
 */
package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComponentActionListener implements ActionListener {

    private N1470ModuleComponent component = null;

    ComponentActionListener(N1470ModuleComponent component) {
        this.component = component;
    }

    public final void actionPerformed(ActionEvent e) {
        this.component.interlockToggleActionPerformed(e);
    }
}
