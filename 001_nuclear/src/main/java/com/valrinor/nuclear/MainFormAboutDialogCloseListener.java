/*
 * Forwards the about dialog's closed event to the main form's closing handler.
 */
package com.valrinor.nuclear;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFormAboutDialogCloseListener extends WindowAdapter
{
    /*** MainFormAboutDialogCloseListener ***/
    MainFormAboutDialogCloseListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** windowClosed ***/
    @Override
    public final void windowClosed(WindowEvent e)
    {
        // Only windowClosed is overridden, so this runs after the dialog has been disposed, not at
        // the close request; other window events go to the adapter's empty defaults.
        container.aboutDialogWindowClosing(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
