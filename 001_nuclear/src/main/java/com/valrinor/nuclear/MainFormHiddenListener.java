/*
 * Sends the watched component's hidden event to the main form's info dialog handler.
 */
package com.valrinor.nuclear;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class MainFormHiddenListener extends ComponentAdapter
{
    /*** MainFormHiddenListener ***/
    MainFormHiddenListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** componentHidden ***/
    @Override
    public final void componentHidden(ComponentEvent e)
    {
        // Runs when the component becomes hidden, for example through setVisible(false); resize,
        // move and show events are left to the adapter.
        container.infoDialogComponentHidden(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
