/*
 * Builds a fixed-size Swing panel for one four-channel high-voltage supply. It has a title bar
 * with a close icon, a header row of column names, four channel rows each holding a Channel
 * component, and a status row of module-wide flags. Callers push readings in through the flag
 * setters and through SetChannelParameter, which routes a named parameter to one of the four
 * Channel objects. DefineBoard then hides the unused rows and shrinks the panel. The
 * package-private handler methods turn interlock clicks, channel edits and the close request into
 * property changes fired from this panel, named "INT", the parameter name, or "Close".
 */
package com.valrinor.nuclear;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Every child is placed with AbsoluteLayout at hand-picked pixel coordinates, so moving or
 * resizing one widget means adjusting its neighbours by hand; the full panel is 859 by 188 pixels.
 */
public class N1470ModuleComponent extends JPanel implements Serializable 
{	
	/**
	 * Kept fixed so serialized instances stay compatible while the value is unchanged.
	 */
	public static final long serialVersionUID = 1L;
	
	/**
	 * Each channelNN/panelNN pair forms one row: the panel holds the "Chan NN" label at x=10 and
	 * the Channel at x=60, and DefineBoard shows or hides the whole panel.
	 */
	private Channel channel00;
	private JPanel panel00;
	private Channel channel01;
	private JPanel panel01;
	private Channel channel02;
	private JPanel panel02;
	private Channel channel03;
	private JPanel panel03;
	
	/**
	 * Column headers placed along y=30 at x positions from 61 to 782, set by hand so each sits
	 * over its column.
	 */
	private JLabel vSetLabel;
	private JLabel rampUpLabel;
	private JLabel powerDownLabel;
	private JLabel polarityLabel;
	private JLabel iMonRangeLabel;
	private JLabel chan00Label;
	private JLabel chan01Label;
	private JLabel chan02Label;
	private JLabel chan03Label;
	private JLabel internalSupplyLabel;
	private JLabel iSetLabel;
	private JLabel interlockActiveLabel;
	private JLabel controlModeLabel;
	private JLabel overPowerLabel;
	private JLabel hvClockLabel;
	private JLabel localBusTerminationLabel;
	private JLabel closeLabel;
	private JLabel vMonLabel;
	private JLabel iMonLabel;
	private JLabel powerLabel;
	private JLabel statusLabel;
	private JLabel tripLabel;
	private JLabel maxVLabel;
	private JLabel rampDownLabel;
	/**
	 * Status row holding the module-wide flags; DefineBoard moves it to sit under the last visible
	 * channel row.
	 */
	private JPanel internalPanel;
	/**
	 * These value labels start with no text, so they stay blank until setCM, setLBT, setOverPower
	 * and setPowerFail are first called.
	 */
	private JLabel controlModeValueLabel;
	private JLabel localBusTerminationValueLabel;
	private JLabel overPowerValueLabel;
	private JLabel powerFailValueLabel;
	private JLabel titleLabel;
	/**
	 * Selected means OPEN and unselected means CLOSED, in both setIMode and the click handler.
	 */
	JToggleButton interlockToggle;

	/**
	 * Crea il modulo di default
	 */
	public N1470ModuleComponent() 
	{
	    // UIManager holds one look and feel for the whole application, so this also changes
	    // components created later elsewhere; if the Windows class cannot be loaded, the exception
	    // is swallowed and the current look and feel stays.
	    try 
	    {
	    	//cambio il lokk and feel della applicazione 
	        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	    } 
	    catch (
	    		InstantiationException 
	    		| IllegalAccessException 
	    		| UnsupportedLookAndFeelException 
	    		| ClassNotFoundException ex) {}
		
		//Componenti del pannello di controllo del modulo (default 4 canali attivi)
	    this.vSetLabel = new JLabel();
	    this.titleLabel = new JLabel();
	    this.iSetLabel = new JLabel();
	    this.vMonLabel = new JLabel();
	    this.iMonLabel = new JLabel();
	    this.powerLabel = new JLabel();
	    this.statusLabel = new JLabel();
	    this.tripLabel = new JLabel();
	    this.maxVLabel = new JLabel();
	    this.rampDownLabel = new JLabel();
	    this.rampUpLabel = new JLabel();
	    this.powerDownLabel = new JLabel();
	    this.polarityLabel = new JLabel();
	    this.iMonRangeLabel = new JLabel();
	    this.internalPanel = new JPanel();
	    this.internalSupplyLabel = new JLabel();
	    this.localBusTerminationValueLabel = new JLabel();
	    this.interlockActiveLabel = new JLabel();
	    this.interlockToggle = new JToggleButton();
	    this.overPowerLabel = new JLabel();
	    this.hvClockLabel = new JLabel();
	    this.controlModeLabel = new JLabel();
	    this.controlModeValueLabel = new JLabel();
	    this.powerFailValueLabel = new JLabel();
	    this.localBusTerminationLabel = new JLabel();
	    this.overPowerValueLabel = new JLabel();
	    this.panel00 = new JPanel();
	    this.chan00Label = new JLabel();
	    this.channel00 = new Channel();
	    this.panel01 = new JPanel();
	    this.channel01 = new Channel();
	    this.chan01Label = new JLabel();
	    this.panel02 = new JPanel();
	    this.chan02Label = new JLabel();
	    this.channel02 = new Channel();
	    this.panel03 = new JPanel();
	    this.chan03Label = new JLabel();
	    this.channel03 = new Channel();
        this.closeLabel = new JLabel();
	    // Maximum and preferred heights of 188 fit all four rows, while the minimum of 50 leaves
	    // room for just the title and header.
	    this.setBorder(BorderFactory.createLineBorder(new Color(204, 0, 0)));
	    this.setMaximumSize(new Dimension(859, 188));
	    this.setMinimumSize(new Dimension(859, 50));
	    this.setOpaque(false);
	    this.setPreferredSize(new Dimension(859, 188));
	    // In AbsoluteConstraints(x, y, w, h) below, a width or height of -1 means the component's
	    // preferred size.
	    this.setLayout(new AbsoluteLayout());
	    // Font style 1 is Font.BOLD; the interlock button further down uses 0, Font.PLAIN.
	    this.vSetLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.vSetLabel.setText("VSet (V)");
	    this.add(this.vSetLabel, new AbsoluteConstraints(61, 30, -1, -1));
	    this.titleLabel.setBackground(new Color(0, 102, 255));
	    this.titleLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.titleLabel.setForeground(new Color(255, 255, 255));
	    // Default caption; setTittle replaces the whole string, including the trailing address
	    // part.
	    this.titleLabel.setText(" N.W.I.     N1470  4  Ch HV Power Supply     V1.00\t      Addr 00");
	    this.titleLabel.setOpaque(true);
	    // The title is 835 wide and the close label starts at x=835 with width 24, so together
	    // they span the 859-pixel panel width.
	    this.add(this.titleLabel, new AbsoluteConstraints(0, 0, 835, 23));
	    this.iSetLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.iSetLabel.setText("ISet (uA)");
	    this.add(this.iSetLabel, new AbsoluteConstraints(118, 30, -1, -1));
	    this.vMonLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.vMonLabel.setText("VMon (V)");
	    this.add(this.vMonLabel, new AbsoluteConstraints(175, 30, -1, -1));
	    this.iMonLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.iMonLabel.setText("IMon (uA)");
	    this.add(this.iMonLabel, new AbsoluteConstraints(233, 30, -1, -1));
	    this.powerLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.powerLabel.setText("Power");
	    this.add(this.powerLabel, new AbsoluteConstraints(298, 30, -1, -1));
	    this.statusLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.statusLabel.setText("Status");
	    this.add(this.statusLabel, new AbsoluteConstraints(351, 30, -1, -1));
	    this.tripLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.tripLabel.setText("Trip");
	    this.add(this.tripLabel, new AbsoluteConstraints(419, 30, -1, -1));
	    this.maxVLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.maxVLabel.setText("Maxv (V)");
	    this.add(this.maxVLabel, new AbsoluteConstraints(455, 30, -1, -1));
	    this.rampDownLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.rampDownLabel.setText("RDWn (V/s)");
	    this.add(this.rampDownLabel, new AbsoluteConstraints(513, 30, -1, -1));
	    this.rampUpLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.rampUpLabel.setText("RUp (V/s)");
	    this.add(this.rampUpLabel, new AbsoluteConstraints(590, 30, -1, -1));
	    this.powerDownLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.powerDownLabel.setText("PWDn");
	    this.add(this.powerDownLabel, new AbsoluteConstraints(670, 30, -1, -1));
	    this.polarityLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.polarityLabel.setText("Polarity");
	    this.add(this.polarityLabel, new AbsoluteConstraints(729, 30, -1, -1));
	    this.iMonRangeLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.iMonRangeLabel.setText("IMon Range");
	    this.add(this.iMonRangeLabel, new AbsoluteConstraints(782, 30, -1, -1));
	    this.internalPanel.setOpaque(false);
	    this.internalPanel.setLayout(new AbsoluteLayout());
	    this.internalSupplyLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.internalSupplyLabel.setText("Internal Supply");
	    // Coordinates inside internalPanel are relative to that panel, not to this component.
	    this.internalPanel.add(this.internalSupplyLabel, new AbsoluteConstraints(0, 2, -1, -1));
	    this.localBusTerminationValueLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.localBusTerminationValueLabel.setForeground(new Color(0, 204, 0));
	    // Fixed width of 30 is enough for "ON" or "OFF" in bold 12-point.
	    this.internalPanel.add(this.localBusTerminationValueLabel, new AbsoluteConstraints(664, 2, 30, -1));
	    this.interlockActiveLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.interlockActiveLabel.setText("Interlock Active");
	    this.internalPanel.add(this.interlockActiveLabel, new AbsoluteConstraints(360, 2, -1, -1));
	    this.interlockToggle.setFont(new Font("FreeUniversal", 0, 10));
	    // The initial state matches setIMode's mapping: unselected with the text "CLOSED".
	    this.interlockToggle.setSelected(false);
	    this.interlockToggle.setText("CLOSED");
	    this.interlockToggle.setMargin(new Insets(0, 0, 0, 0));
	    this.interlockToggle.addActionListener(new ComponentActionListener(this));  
	    this.internalPanel.add(this.interlockToggle, new AbsoluteConstraints(456, 1, 65, 20));
	    this.overPowerLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.overPowerLabel.setText("Over Power");
	    this.internalPanel.add(this.overPowerLabel, new AbsoluteConstraints(250, 2, -1, -1));
	    this.hvClockLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.hvClockLabel.setText("HV Clock [200KHz]");
	    this.internalPanel.add(this.hvClockLabel, new AbsoluteConstraints(130, 2, -1, -1));
	    this.controlModeLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.controlModeLabel.setText("Control Mode");
	    this.internalPanel.add(this.controlModeLabel, new AbsoluteConstraints(705, 2, -1, -1));
	    this.controlModeValueLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.controlModeValueLabel.setForeground(new Color(0, 204, 0));
	    this.internalPanel.add(this.controlModeValueLabel, new AbsoluteConstraints(788, 2, 60, -1));
	    this.powerFailValueLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.powerFailValueLabel.setForeground(new Color(0, 204, 0));
	    this.internalPanel.add(this.powerFailValueLabel, new AbsoluteConstraints(92, 2, 40, -1));
	    this.localBusTerminationLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.localBusTerminationLabel.setText("Local Bus Termination");
	    this.internalPanel.add(this.localBusTerminationLabel, new AbsoluteConstraints(530, 2, -1, -1));
	    this.overPowerValueLabel.setFont(new Font("FreeUniversal", 1, 12));
	    this.overPowerValueLabel.setForeground(new Color(0, 204, 51));
	    this.internalPanel.add(this.overPowerValueLabel, new AbsoluteConstraints(325, 2, 30, -1));
	    // With all four rows shown, the status row sits at y=164, which is 24 pixels below the
	    // last channel row at y=140.
	    this.add(this.internalPanel, new AbsoluteConstraints(10, 164, 840, 20));
	    this.panel00.setOpaque(false);
	    this.panel00.setLayout(new AbsoluteLayout());
	    this.chan00Label.setFont(new Font("FreeUniversal", 1, 12));
	    this.chan00Label.setText("Chan 00");
	    this.panel00.add(this.chan00Label, new AbsoluteConstraints(10, 2, -1, -1));
	    this.channel00.addPropertyChangeListener(new ComponentChannel00Listener(this));
	    this.panel00.add(this.channel00, new AbsoluteConstraints(60, 0, -1, -1));
	    // Channel rows are 30 pixels apart (y = 50, 80, 110, 140). Each is 857 wide at x=1, so it
	    // sits inside the 1-pixel border.
	    this.add(this.panel00, new AbsoluteConstraints(1, 50, 857, 20));
	    this.panel01.setOpaque(false);
	    this.panel01.setLayout(new AbsoluteLayout());
	    this.channel01.addPropertyChangeListener(new ComponentChannel01Listener(this));
	    this.panel01.add(this.channel01, new AbsoluteConstraints(60, 0, -1, -1));
	    this.chan01Label.setFont(new Font("FreeUniversal", 1, 12));
	    this.chan01Label.setText("Chan 01");
	    this.panel01.add(this.chan01Label, new AbsoluteConstraints(10, 2, -1, -1));
	    this.add(this.panel01, new AbsoluteConstraints(1, 80, 857, 20));
	    this.panel02.setOpaque(false);
	    this.panel02.setLayout(new AbsoluteLayout());
	    this.chan02Label.setFont(new Font("FreeUniversal", 1, 12));
	    this.chan02Label.setText("Chan 02");
	    this.panel02.add(this.chan02Label, new AbsoluteConstraints(10, 2, -1, -1));
	    this.channel02.addPropertyChangeListener(new ComponentChannel02Listener(this));
	    this.panel02.add(this.channel02, new AbsoluteConstraints(60, 0, -1, -1));
	    this.add(this.panel02, new AbsoluteConstraints(1, 110, 857, 20));
	    this.panel03.setOpaque(false);
	    this.panel03.setLayout(new AbsoluteLayout());
	    this.chan03Label.setFont(new Font("FreeUniversal", 1, 12));
	    this.chan03Label.setText("Chan 03");
	    this.panel03.add(this.chan03Label, new AbsoluteConstraints(10, 2, -1, -1));
	    this.channel03.addPropertyChangeListener(new ComponentChannel03Listener(this));
	    this.panel03.add(this.channel03, new AbsoluteConstraints(60, 0, -1, -1));
	    this.add(this.panel03, new AbsoluteConstraints(1, 140, 857, 20));
        // getResource returns null when the image is not on the classpath, and building the
        // ImageIcon from null then throws, so Close.jpg must ship in this package.
        this.closeLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/valrinor/nuclear/Close.jpg")));
        this.closeLabel.setText("jLabel26");
        this.closeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 102, 255)));
        this.closeLabel.addMouseListener(new ComponentMouseReleaseAdapter(this));
        this.add(this.closeLabel, new AbsoluteConstraints(835, 0, 24, 23));
        // Starts at the full four-channel size; DefineBoard shrinks it afterwards.
        this.setSize(859, 188);
	}
	
	/**
	 * set the module description in the tittle (N1470 44 Ch HV Power Supply)
	 * @param inTittle the board description
	 */
	public void setTittle(String inTittle)
	{
		// No formatting is applied; the label shows the string exactly as given, replacing the
		// default caption.
		this.titleLabel.setText(inTittle);
	}
	
	/**
	 * Set local bus terminator status 
	 * @param value if ON is set the local bus terminator is ON, to OFF otherwise
	 */
	public void setLBT(boolean value)
	{
		// Only the text changes; the colour stays the green set in the constructor for both
		// states.
		if(value)
			this.localBusTerminationValueLabel.setText("ON");
		else
			this.localBusTerminationValueLabel.setText("OFF");
	}
	
	/**
	 * Set Control Mode LOCAL or REMOTE
	 * @param value if TRUE control mode remote, local otherwise
	 */
	public void setCM(boolean value)
	{
		// True shows REMOTE in green and false shows LOCAL in red; the colour is reset on every
		// call, so the label never keeps a stale colour.
		if( value )
		{
			this.controlModeValueLabel.setForeground(new Color( 0 ,204 ,0 ));
			this.controlModeValueLabel.setText("REMOTE");
		}
		else
		{
			this.controlModeValueLabel.setForeground(Color.RED);
			this.controlModeValueLabel.setText("LOCAL");
		}	
	}
	
	/**
	 * Set the module over power status
	 * @param inOverPower if true the module is in over power, no over power otherwise
	 */
	public void setOverPower(boolean inOverPower)
	{
		// The condition is inverted: false shows a green NO, true a red YES.
		if( !inOverPower)
		{
			this.overPowerValueLabel.setForeground(new Color(0 ,204 ,0));
			this.overPowerValueLabel.setText("NO");
		}
		else
		{
			this.overPowerValueLabel.setForeground(Color.RED);
			this.overPowerValueLabel.setText("YES");
		}
	}

	/**
	 * Set the module power status
	 * @param inPowerFail if true the power of the module is fail, ok othewise
	 */
	public void setPowerFail(boolean inPowerFail)
	{
		// Same pattern as setOverPower: false shows a green OK, true a red FAIL.
		if( !inPowerFail)
		{
			this.powerFailValueLabel.setForeground(new Color(0 ,204 ,0));
			this.powerFailValueLabel.setText("OK");
		}
		else
		{
			this.powerFailValueLabel.setForeground(Color.RED);
			this.powerFailValueLabel.setText("FAIL");
		}
	}
	
	/**
	 * Set the interlock mode (OPEN or CLOSED)
	 * @param inIntMode the interlock mode
	 */
	public void setIMode(String inIntMode)
	{
		// Only an exact, case-sensitive "OPEN" selects the toggle; any other string clears it, and
		// null throws NullPointerException. The button text follows the selection.
		if(inIntMode.equals("OPEN"))
			this.interlockToggle.setSelected(true);
		else
			this.interlockToggle.setSelected(false);
		this.interlockToggle.setText(this.interlockToggle.isSelected() ? "OPEN" : "CLOSED");
	}

	/**
	 * Set the channel params in the N1470 board
	 * @param inID the channel ID (0,1,2,3)
	 * @param inParamName the parameter name
	 * @param inValue the parameter value
	 */
	public void SetChannelParameter(int inID, String inParamName, String inValue)
	{
		// IDs outside 0 to 3 match no case and are silently ignored; because the switch comes
		// first, a null parameter name throws only for valid IDs.
		switch(inID)
		{
			case 0:
			{
				// Names are matched exactly and case-sensitively, and unknown names are ignored.
				// For example, SetChannelParameter(2, "VMon", "1500") reaches only
				// channel02.setVMon("1500"). The checks are separate ifs, but since the names all
				// differ, at most one setter runs.
				if(inParamName.equals("VSet"))
					this.channel00.setVSet(inValue);
				if(inParamName.equals("ISet"))
					this.channel00.setISet(inValue);
				if(inParamName.equals("VMon"))
					this.channel00.setVMon(inValue);
				if(inParamName.equals("IMon"))
					this.channel00.setIMon(inValue);			
				if(inParamName.equals("PW"))
					this.channel00.setPower(inValue);
				if(inParamName.equals("Trip"))
					this.channel00.setTrip(inValue);
				if(inParamName.equals("MaxV"))
					this.channel00.setMaxV(inValue);
				if(inParamName.equals("RDWn"))
					this.channel00.setRampDown(inValue);
				if(inParamName.equals("RUp"))
					this.channel00.setRampUp(inValue);
				// Whether the IMon range column is visible at all is set separately, by
				// DefineBoard.
				if(inParamName.equals("IMonRange"))
					this.channel00.setIMonRange(inValue);
				if(inParamName.equals("Status"))
					this.channel00.setStatus(inValue);
				if(inParamName.equals("Polarity"))
					this.channel00.setPolarity(inValue);
				// The key is "PDWN", which differs from the header text "PWDn"; callers must use
				// the key.
				if(inParamName.equals("PDWN"))
					this.channel00.setPowerDown(inValue);								
				
				break;
			}
			case 1:
			{
				if(inParamName.equals("VSet"))
					this.channel01.setVSet(inValue);
				if(inParamName.equals("ISet"))
					this.channel01.setISet(inValue);
				if(inParamName.equals("VMon"))
					this.channel01.setVMon(inValue);
				if(inParamName.equals("IMon"))
					this.channel01.setIMon(inValue);			
				if(inParamName.equals("PW"))
					this.channel01.setPower(inValue);
				if(inParamName.equals("Trip"))
					this.channel01.setTrip(inValue);
				if(inParamName.equals("MaxV"))
					this.channel01.setMaxV(inValue);
				if(inParamName.equals("RDWn"))
					this.channel01.setRampDown(inValue);
				if(inParamName.equals("RUp"))
					this.channel01.setRampUp(inValue);
				if(inParamName.equals("IMonRange"))
					this.channel01.setIMonRange(inValue);
				if(inParamName.equals("Status"))
					this.channel01.setStatus(inValue);
				if(inParamName.equals("Polarity"))
					this.channel01.setPolarity(inValue);
				if(inParamName.equals("PDWN"))
					this.channel01.setPowerDown(inValue);
				break;
			}
			case 2:
			{
				if(inParamName.equals("VSet"))
					this.channel02.setVSet(inValue);
				if(inParamName.equals("ISet"))
					this.channel02.setISet(inValue);
				if(inParamName.equals("VMon"))
					this.channel02.setVMon(inValue);
				if(inParamName.equals("IMon"))
					this.channel02.setIMon(inValue);			
				if(inParamName.equals("PW"))
					this.channel02.setPower(inValue);
				if(inParamName.equals("Trip"))
					this.channel02.setTrip(inValue);
				if(inParamName.equals("MaxV"))
					this.channel02.setMaxV(inValue);
				if(inParamName.equals("RDWn"))
					this.channel02.setRampDown(inValue);
				if(inParamName.equals("RUp"))
					this.channel02.setRampUp(inValue);
				if(inParamName.equals("IMonRange"))
					this.channel02.setIMonRange(inValue);
				if(inParamName.equals("Status"))
					this.channel02.setStatus(inValue);
				if(inParamName.equals("Polarity"))
					this.channel02.setPolarity(inValue);
				if(inParamName.equals("PDWN"))
					this.channel02.setPowerDown(inValue);
				break;
			}
			case 3:
			{
				if(inParamName.equals("VSet"))
					this.channel03.setVSet(inValue);
				if(inParamName.equals("ISet"))
					this.channel03.setISet(inValue);
				if(inParamName.equals("VMon"))
					this.channel03.setVMon(inValue);
				if(inParamName.equals("IMon"))
					this.channel03.setIMon(inValue);			
				if(inParamName.equals("PW"))
					this.channel03.setPower(inValue);
				if(inParamName.equals("Trip"))
					this.channel03.setTrip(inValue);
				if(inParamName.equals("MaxV"))
					this.channel03.setMaxV(inValue);
				if(inParamName.equals("RDWn"))
					this.channel03.setRampDown(inValue);
				if(inParamName.equals("RUp"))
					this.channel03.setRampUp(inValue);
				if(inParamName.equals("IMonRange"))
					this.channel03.setIMonRange(inValue);
				if(inParamName.equals("Status"))
					this.channel03.setStatus(inValue);
				if(inParamName.equals("Polarity"))
					this.channel03.setPolarity(inValue);
				if(inParamName.equals("PDWN"))
					this.channel03.setPowerDown(inValue);
				break;
			}
		}
		
	}
	
	/**
	 * Ridefinisce il numero di canali validi e la visibilità del range di IMon
	 * @param inActiveChannels il numero di canali validi
	 * @param inRangeEnable se TRUE allora la colonna range viene abilitata
	 */
	public void DefineBoard(int inActiveChannels, boolean inRangeEnable)
	{
	    //propagate the IMon range visibility to the channels
	    this.channel00.IMonRangeVisible(inRangeEnable);
	    // Applied to all four channels, hidden or not, so a row shown later already has the right
	    // column visibility.
	    this.channel01.IMonRangeVisible(inRangeEnable);
	    this.channel02.IMonRangeVisible(inRangeEnable);
	    this.channel03.IMonRangeVisible(inRangeEnable);
		    
		// Each case shows the first N rows, puts the status row 24 px under the last one
		// (50+24=74, 80+24=104, 110+24=134, 140+24=164) and sizes the panel to fit. Any other count
		// changes only the IMon range visibility.
		switch(inActiveChannels)
		{
			// One channel: only row 00 stays visible, the status row moves to y=74 and ends at 94,
			// and the panel height becomes 119.
			case 1:
				this.panel00.setVisible(true);
				this.panel01.setVisible(false);
				this.panel02.setVisible(false);
				this.panel03.setVisible(false);
				// Removing and re-adding the status panel is what gives the layout its new
				// AbsoluteConstraints; changing the position any other way would leave it at the
				// old y.
				this.remove(this.internalPanel);
				this.add(this.internalPanel, new AbsoluteConstraints(10, 74, 840, 20));
				this.setSize(859, 119);
				break;
			case 2:
				this.panel00.setVisible(true);
				this.panel01.setVisible(true);
				this.panel02.setVisible(false);
				this.panel03.setVisible(false);
				this.remove(this.internalPanel);
				this.add(this.internalPanel, new AbsoluteConstraints(10, 104, 840, 20));				
				this.setSize(859, 139);				
				break;
			case 3:
				this.panel00.setVisible(true);
				this.panel01.setVisible(true);
				this.panel02.setVisible(true);
				this.panel03.setVisible(false);	
				this.remove(this.internalPanel);
				this.add(this.internalPanel, new AbsoluteConstraints(10, 134, 840, 20));							
				this.setSize(859, 159);
				break;
			case 4:
				this.panel00.setVisible(true);
				this.panel01.setVisible(true);
				this.panel02.setVisible(true);
				this.panel03.setVisible(true);
				this.remove(this.internalPanel);
				this.add(this.internalPanel, new AbsoluteConstraints(10, 164, 840, 20));
				this.setSize(859, 188);
				break;
		}
	}

	/**
	 * Toggles the interlock mode and notifies it with the "INT" property
	 * @param event the toggle button action
	 */
	void interlockToggleActionPerformed(ActionEvent event)
	{
		// A JToggleButton flips its selection before firing the action, so this reads the state
		// after the click. For example, clicking a button that shows CLOSED leaves it selected,
		// which gives mode "OPEN", relabels the button and fires "INT" with "OPEN".
		String mode = this.interlockToggle.isSelected() ? "OPEN" : "CLOSED";
		if(mode.equals("OPEN"))
			this.interlockToggle.setSelected(true);
		else
			this.interlockToggle.setSelected(false);
		this.interlockToggle.setText(mode);
		// The old value is this component, which never equals the String, so listeners registered
		// on this panel are notified on every click.
		this.firePropertyChange("INT", this, mode);
	}

	/**
	 * Forwards the editable parameter changes of channel 00
	 * @param event the channel property change
	 */
	void channel00PropertyChange(PropertyChangeEvent event)
	{
		String propertyName = event.getPropertyName();
		// Swing fires "ancestor" and "graphicsConfiguration" when the channel is added to a
		// container or its panel joins a window; their values are not Strings and are skipped.
		if(!propertyName.equals("ancestor") && !propertyName.equals("graphicsConfiguration"))
		{
			// Any other property whose new value is not a String would throw ClassCastException
			// here, before the name filter below.
			String newValue = (String) event.getNewValue();
			// The data object is built for every property that reaches this point; it is simply
			// dropped when the name is not one of the nine forwarded below.
			N1470ModuleFieldData data = new N1470ModuleFieldData(0, newValue);
			// Only these nine editable names are forwarded. Monitored values such as VMon, IMon,
			// Status and Polarity coming from the channel stop here.
			if(propertyName.equals("VSet") || propertyName.equals("ISet") || propertyName.equals("MaxV")
					|| propertyName.equals("Trip") || propertyName.equals("RDWn") || propertyName.equals("PW")
					|| propertyName.equals("PDWN") || propertyName.equals("IMonRange") || propertyName.equals("RUp"))
			{
				try
				{
					// Listeners receive the same property name, with an N1470ModuleFieldData
					// carrying channel 0 and the new String as the new value.
					this.firePropertyChange(propertyName, this, data);
				}
				catch(NumberFormatException ex) {}
			}
		}
	}

	/**
	 * Forwards the editable parameter changes of channel 01
	 * @param event the channel property change
	 */
	void channel01PropertyChange(PropertyChangeEvent event)
	{
		// Same filtering and forwarding as channel00PropertyChange, with channel index 1.
		String propertyName = event.getPropertyName();
		if(!propertyName.equals("ancestor") && !propertyName.equals("graphicsConfiguration"))
		{
			String newValue = (String) event.getNewValue();
			N1470ModuleFieldData data = new N1470ModuleFieldData(1, newValue);
			if(propertyName.equals("VSet") || propertyName.equals("ISet") || propertyName.equals("MaxV")
					|| propertyName.equals("Trip") || propertyName.equals("RDWn") || propertyName.equals("PW")
					|| propertyName.equals("PDWN") || propertyName.equals("IMonRange") || propertyName.equals("RUp"))
			{
				try
				{
					this.firePropertyChange(propertyName, this, data);
				}
				catch(NumberFormatException ex) {}
			}
		}
	}

	/**
	 * Forwards the editable parameter changes of channel 02
	 * @param event the channel property change
	 */
	void channel02PropertyChange(PropertyChangeEvent event)
	{
		// Same as channel00PropertyChange, with channel index 2.
		String propertyName = event.getPropertyName();
		if(!propertyName.equals("ancestor") && !propertyName.equals("graphicsConfiguration"))
		{
			String newValue = (String) event.getNewValue();
			N1470ModuleFieldData data = new N1470ModuleFieldData(2, newValue);
			if(propertyName.equals("VSet") || propertyName.equals("ISet") || propertyName.equals("MaxV")
					|| propertyName.equals("Trip") || propertyName.equals("RDWn") || propertyName.equals("PW")
					|| propertyName.equals("PDWN") || propertyName.equals("IMonRange") || propertyName.equals("RUp"))
			{
				try
				{
					this.firePropertyChange(propertyName, this, data);
				}
				catch(NumberFormatException ex) {}
			}
		}
	}

	/**
	 * Forwards the editable parameter changes of channel 03
	 * @param event the channel property change
	 */
	void channel03PropertyChange(PropertyChangeEvent event)
	{
		// Same as channel00PropertyChange, with channel index 3.
		String propertyName = event.getPropertyName();
		if(!propertyName.equals("ancestor") && !propertyName.equals("graphicsConfiguration"))
		{
			String newValue = (String) event.getNewValue();
			N1470ModuleFieldData data = new N1470ModuleFieldData(3, newValue);
			if(propertyName.equals("VSet") || propertyName.equals("ISet") || propertyName.equals("MaxV")
					|| propertyName.equals("Trip") || propertyName.equals("RDWn") || propertyName.equals("PW")
					|| propertyName.equals("PDWN") || propertyName.equals("IMonRange") || propertyName.equals("RUp"))
			{
				try
				{
					this.firePropertyChange(propertyName, this, data);
				}
				catch(NumberFormatException ex) {}
			}
		}
	}

	/**
	 * Asks for confirmation and notifies the board removal with the "Close" property
	 * @param event the mouse event on the close label
	 */
	void closeLabelMouseReleased(MouseEvent event)
	{
		// The dialog is modal, so this call blocks until the user answers.
		int answer = JOptionPane.showConfirmDialog(this,
				"Are you sure you want to disconnect from this board?", "Remove Board", JOptionPane.YES_NO_OPTION);
		// Only YES fires "Close"; No, or closing the dialog without choosing, keeps the board. The
		// old value this never equals the Integer, so it always fires.
		if(answer == JOptionPane.YES_OPTION)
			this.firePropertyChange("Close", this, Integer.valueOf(0));
	}
	
	/**
	 * Internal data class
	 */
	public class N1470ModuleFieldData
	{
		/**
		 * Always the String new value from a channel event in this class, though it is typed
		 * Object.
		 */
		public Object value;	//the new value
		/**
		 * Set from the handler that built it: 0 to 3 for channels 00 to 03.
		 */
		public int channel;		//the channel if the board is involved

		/**
		 * Costruttore
		 * @param chan il numero di canale da 0 a 3
		 * @param value il nuovo valore
		 */
		private N1470ModuleFieldData(int chan, Object value) 
		{
			// The constructor is private and the class is inner, so only this component can create
			// instances.
			this.channel = chan;
			this.value = value;
		}
	}
}
