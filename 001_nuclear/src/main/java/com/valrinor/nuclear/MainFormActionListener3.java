package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFormActionListener3 implements ActionListener
{
    /*** MainFormActionListener3 ***/
    MainFormActionListener3(MainForm toContainer)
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
