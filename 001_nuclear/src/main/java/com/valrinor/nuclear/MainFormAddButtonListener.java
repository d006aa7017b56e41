package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFormAddButtonListener implements ActionListener
{
    /*** MainFormAddButtonListener ***/
    MainFormAddButtonListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards to the add handler unchanged; the event's source and command are never
        // checked here.
        container.addButtonActionPerformed(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
