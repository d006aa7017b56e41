package com.valrinor.nuclear;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ComponentPropertyListener3 implements PropertyChangeListener {

    private N1470ModuleComponent component;

    ComponentPropertyListener3(N1470ModuleComponent component) {
        this.component = component;
    }

    /**
     * Old and new values arrive as the event carries them; either may be null.
     */
    public final void propertyChange(PropertyChangeEvent event) {
        component.channel02PropertyChange(event);
    }

}
