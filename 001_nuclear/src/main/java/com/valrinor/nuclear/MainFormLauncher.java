/*
 * Creates a new main form and makes it visible each time it runs.
 */
package com.valrinor.nuclear;

final class MainFormLauncher implements Runnable
{
    /*** run ***/
    public final void run()
    {
        new MainForm().setVisible(true);
    }
}
