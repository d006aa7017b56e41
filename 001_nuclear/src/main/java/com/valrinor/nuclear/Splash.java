/*
 * Shows an undecorated window that contains only the Splash.gif image, after switching the
 * application-wide look and feel to Metal. main schedules a SplashLauncher on the event dispatch
 * thread.
 */
package com.valrinor.nuclear;

import java.awt.EventQueue;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Splash extends JFrame 
{
	
	private JLabel imageLabel;

	/**
	 * Costruttore
	 */
	public Splash()
	{
	    // If Metal cannot be set, the exception is swallowed and the existing look and feel
	    // remains for every later component.
	    try 
	    {
	    	//cambio il lokk and feel della applicazione 
	        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
	    } 
	    catch (InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException | ClassNotFoundException ex) {}
	    
        this.imageLabel = new JLabel();
        // Closing this window ends the whole JVM, not just the splash.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Must come before pack: pack makes the frame displayable, and decoration can no longer be
        // changed after that.
        this.setUndecorated(true);
        // If the GIF is missing from the classpath, getResource returns null and building the icon
        // fails.
        this.imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/valrinor/nuclear/Splash.gif")));
        this.getContentPane().add(this.imageLabel, java.awt.BorderLayout.CENTER);
        // Sizes the window to the image's preferred size.
        this.pack();
	}
	
	/**
	 * Main method
	 * @param args the command line arguments
	 */
	public static void main(String args[]) 
	{
        // The Runnable runs later on the event dispatch thread, so main returns at once.
        EventQueue.invokeLater(new SplashLauncher());
	}		
}
