/*
 * Passes the add board dialog's opened and closed window events to matching handlers on the main
 * form; every other window event falls to the adapter's empty defaults.
 */
package com.valrinor.nuclear;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFormAddBoardDialogListener extends WindowAdapter
{
    /*** MainFormAddBoardDialogListener ***/
    MainFormAddBoardDialogListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** windowClosed ***/
    @Override
    public final void windowClosed(WindowEvent e)
    {
        // Fires after the dialog is disposed, which is later than the user's request to close it.
        container.addBoardDialogWindowClosing(e);
    }

    /*** windowOpened ***/
    @Override
    public final void windowOpened(WindowEvent e)
    {
        container.addBoardDialogWindowOpened(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
