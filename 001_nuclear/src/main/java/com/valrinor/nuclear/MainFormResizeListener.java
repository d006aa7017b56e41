/*
 * Calls the main form's resize handler each time the watched component's size changes; other
 * component events go to the adapter's empty defaults.
 */
package com.valrinor.nuclear;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class MainFormResizeListener extends ComponentAdapter
{
    /*** MainFormResizeListener ***/
    MainFormResizeListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** componentResized ***/
    @Override
    public final void componentResized(ComponentEvent e)
    {
        container.formComponentResized(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
