/*
 * Routes property change events to the component's channel 00 handler, so the component can tell
 * this source apart from channels 01 and 02.
 */
package com.valrinor.nuclear;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ComponentChannel00Listener implements PropertyChangeListener {

    private N1470ModuleComponent component;

    ComponentChannel00Listener(N1470ModuleComponent component) {
        this.component = component;
    }

    public final void propertyChange(PropertyChangeEvent event) {
        component.channel00PropertyChange(event);
    }

}
