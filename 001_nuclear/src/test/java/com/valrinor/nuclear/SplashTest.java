/*
 * Runs Splash.main on its own and polls until a Splash frame shows. It then checks the width of
 * the icon on the frame's label and disposes the frame on the event thread.
 */
package com.valrinor.nuclear;

import static com.valrinor.nuclear.Gui.*;
import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Test;

public class SplashTest
{
    @Test
    public void splashAlone() throws Exception
    {
        Splash.main(new String[0]);
        until("the splash", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Splash && f.isShowing()));
        Frame splash = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Splash && f.isShowing()).findFirst().get();
        assertEquals(400, ((ImageIcon) find(splash, JLabel.class, l -> true).getIcon()).getIconWidth());
        edt(() -> { splash.dispose(); return null; });
    }
}
