package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFormConnectionTypeListener implements ActionListener
{
    /*** MainFormConnectionTypeListener ***/
    MainFormConnectionTypeListener(MainForm toContainer)
    {
        super();
        container = toContainer;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards to the connection type handler; repeated clicks each call it, and nothing here
        // debounces them.
        container.connectionTypeComboActionPerformed(e);
    }

    /*** Object Members ***/
    private MainForm container;
}
