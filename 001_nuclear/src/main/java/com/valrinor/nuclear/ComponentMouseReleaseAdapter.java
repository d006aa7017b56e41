/*
 * Forwards mouse-release events to the module component's close-label handler; every other
 * MouseAdapter callback stays empty and does nothing.
 */
package com.valrinor.nuclear;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComponentMouseReleaseAdapter extends MouseAdapter {

    private N1470ModuleComponent component = null;

    ComponentMouseReleaseAdapter(N1470ModuleComponent component) {
        this.component = component;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        this.component.closeLabelMouseReleased(e);
    }
}
