/*
 * Passes each property change event unchanged to the module component's channel03PropertyChange
 * handler; it keeps only the component reference.
 */
package com.valrinor.nuclear;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ComponentChannel03Listener implements PropertyChangeListener {

    private N1470ModuleComponent component = null;

    ComponentChannel03Listener(N1470ModuleComponent component) {
        this.component = component;
    }

    public final void propertyChange(PropertyChangeEvent pce) {
        this.component.channel03PropertyChange(pce);
    }
}
