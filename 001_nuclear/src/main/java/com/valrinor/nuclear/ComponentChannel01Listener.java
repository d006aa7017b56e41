/*
 * Routes property change events to the component's channel 01 handler, so the component can tell
 * this source apart from channels 00 and 02.
 */
package com.valrinor.nuclear;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ComponentChannel01Listener implements PropertyChangeListener {

    private N1470ModuleComponent component;

    ComponentChannel01Listener(N1470ModuleComponent component) {
        this.component = component;
    }

    public final void propertyChange(PropertyChangeEvent event) {
        component.channel01PropertyChange(event);
    }

}
