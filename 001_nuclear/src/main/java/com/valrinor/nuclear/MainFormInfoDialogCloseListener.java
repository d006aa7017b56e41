/*
 * Forwards the info dialog's closed event to the main form's closing handler.
 */
package com.valrinor.nuclear;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFormInfoDialogCloseListener extends WindowAdapter
{
    /*** MainFormInfoDialogCloseListener ***/
    MainFormInfoDialogCloseListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** windowClosed ***/
    @Override
    public final void windowClosed(WindowEvent e)
    {
        // Only windowClosed is overridden, so this runs after the dialog has been disposed, not at
        // the close request; other window events are ignored.
        container.infoDialogWindowClosing(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
