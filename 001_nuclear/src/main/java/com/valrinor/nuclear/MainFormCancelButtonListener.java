package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFormCancelButtonListener implements ActionListener
{
    /*** MainFormCancelButtonListener ***/
    MainFormCancelButtonListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        // Any component this listener is added to will trigger the cancel handler.
        container.cancelButtonActionPerformed(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
