/*
 * Creates a new splash window and makes it visible each time it runs.
 */
package com.valrinor.nuclear;

final class SplashLauncher implements Runnable
{
    /*** run ***/
    public final void run()
    {
        new Splash().setVisible(true);
    }
}
