/*
 * Shows one channel as a single row of Swing controls placed at fixed pixel positions: setpoint
 * text fields, read-only monitor fields, power and power-down toggles, and a HIGH/LOW range combo.
 * Values come in through the setX methods. For editable fields these setters skip the write while
 * the field has focus, so a repeated refresh does not overwrite text the user is typing. User
 * input goes out through the package-private ActionPerformed handlers, which fire property change
 * events named like the parameters ModulePollingTask passes to SetChannelParameter. setIMonRange
 * and jC_IMonRangeActionPerformed share flagIMonRange, so a range change made in code is not
 * echoed back.
 */
package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.io.Serializable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UnsupportedLookAndFeelException;

public class Channel extends JPanel implements Serializable
{
    public JTextField jT_VSet;
    public JTextField jT_ISet;
    public JTextField jT_VMon;
    public JTextField jT_IMon;
    public JToggleButton jtb_PW;
    public JTextField jT_Status;
    public JTextField jT_Trip;
    public JTextField jT_MaxV;
    public JTextField jT_RampDown;
    public JTextField jT_RampUp;
    public JToggleButton jtb_PDWN;
    public JTextField jT_Polarity;
    public JComboBox jC_IMonRange;
    /**
     * Set to true only by setIMonRange just before it changes the selection, and cleared by the
     * next call of jC_IMonRangeActionPerformed.
     */
    public boolean flagIMonRange = false; 
    /**
     * Serialized forms written with a different serialVersionUID value fail to deserialize into
     * this class.
     */
    public static final long serialVersionUID = 3L;
    
    public Channel()
    {
        // look and feel errors are ignored; the default look and feel stays
        try {
			javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (InstantiationException e) {
	
		} catch (IllegalAccessException e) {
			
		} catch (UnsupportedLookAndFeelException e) {
	
		} catch (ClassNotFoundException e) {
	
		}
        
        jT_VSet = new JTextField();
        jT_ISet = new JTextField();
        jT_VMon = new JTextField();
        jT_IMon = new JTextField();
        jtb_PW = new JToggleButton();
        jT_Status = new JTextField();
        jT_Trip = new JTextField();
        jT_MaxV = new JTextField();
        jT_RampDown = new JTextField();
        jT_RampUp = new JTextField();
        jtb_PDWN = new JToggleButton();
        jT_Polarity = new JTextField();
        jC_IMonRange = new JComboBox();

        setName("Form"); // NOI18N
        // AbsoluteConstraints take x, y, width and height in pixels, and each control's x is the
        // previous x plus its width: jT_VSet at 0 with width 55 puts jT_ISet at 55, and 55 + 60
        // puts jT_VMon at 115.
        org.netbeans.lib.awtextra.AbsoluteLayout absoluteLayout = new org.netbeans.lib.awtextra.AbsoluteLayout();
        setLayout(absoluteLayout);

        jT_VSet.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_VSet.setHorizontalAlignment(JTextField.RIGHT);
        jT_VSet.setName("jT_VSet"); // NOI18N
        jT_VSet.addActionListener(new ChannelVSetListener(this));
        
        add(jT_VSet, new org.netbeans.lib.awtextra.AbsoluteConstraints(0,0,55,20));

        jT_ISet.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_ISet.setHorizontalAlignment(JTextField.RIGHT);
        jT_ISet.setName("jT_ISet"); // NOI18N
        jT_ISet.addActionListener(new ChannelISetListener(this));
        add(jT_ISet, new org.netbeans.lib.awtextra.AbsoluteConstraints(55,0,60,20));

        jT_VMon.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_VMon.setHorizontalAlignment(JTextField.RIGHT);
        // Monitor fields cannot take focus, which is why setVMon, setIMon and setStatus write to
        // them without a focus check.
        jT_VMon.setFocusable(false);
        jT_VMon.setName("jT_VMon"); // NOI18N
        add(jT_VMon, new org.netbeans.lib.awtextra.AbsoluteConstraints(115,
                0, 55, 20));
        jT_IMon.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_IMon.setHorizontalAlignment(JTextField.RIGHT);
        jT_IMon.setFocusable(false);
        jT_IMon.setName("jT_IMon"); // NOI18N
        add(jT_IMon, new org.netbeans.lib.awtextra.AbsoluteConstraints(170,
                0, 60, 20));

        jtb_PW.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jtb_PW.setText("Off");
        jtb_PW.setName("jtb_PW"); // NOI18N
        jtb_PW.addActionListener(new ChannelPowerListener(this));
        // The toggle starts one pixel above the text fields and is one pixel taller than their
        // 20-pixel height.
        add(jtb_PW, new org.netbeans.lib.awtextra.AbsoluteConstraints(229, -1, 52, 21));
        
        jT_Status.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_Status.setHorizontalAlignment(JTextField.CENTER);
        jT_Status.setFocusable(false);
        jT_Status.setName("jT_Status"); // NOI18N
        add(jT_Status, new org.netbeans.lib.awtextra.AbsoluteConstraints(280,
                0, 61, 20));

        jT_Trip.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_Trip.setHorizontalAlignment(JTextField.CENTER);
        jT_Trip.setName("jT_Trip"); // NOI18N
        jT_Trip.addActionListener(new ChannelTripListener(this));
        add(jT_Trip, new org.netbeans.lib.awtextra.AbsoluteConstraints(341, 0, 55, 20));

        jT_MaxV.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_MaxV.setHorizontalAlignment(JTextField.RIGHT);
        jT_MaxV.setName("jT_MaxV"); // NOI18N
        jT_MaxV.addActionListener(new ChannelMaxVListener(this));
        add(jT_MaxV, new org.netbeans.lib.awtextra.AbsoluteConstraints(396, 0, 55, 20));

        jT_RampDown.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_RampDown.setHorizontalAlignment(JTextField.CENTER);
        jT_RampDown.setName("jT_RampDown"); // NOI18N
        jT_RampDown.addActionListener(new ChannelRampDownListener(this));
        add(jT_RampDown, new org.netbeans.lib.awtextra.AbsoluteConstraints(451,
                0, 70, 20));

        jT_RampUp.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jT_RampUp.setHorizontalAlignment(JTextField.CENTER);
        jT_RampUp.setName("jT_RampUp"); // NOI18N
        jT_RampUp.addActionListener(new ChannelRampUpListener(this));
        add(jT_RampUp, new org.netbeans.lib.awtextra.AbsoluteConstraints(521,
                0, 70, 20));

        jtb_PDWN.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        jtb_PDWN.setText("Ramp");
        jtb_PDWN.setName("jtb_PDWN"); // NOI18N
        jtb_PDWN.addActionListener(new ChannelPowerDownListener(this));
        // The initial text "Ramp" differs in case from the "RAMP" and "KILL" strings that
        // setPowerDown writes later.
        add(jtb_PDWN, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, -1, 71, 21));
        jT_Polarity.setFont(new java.awt.Font("FreeUniversal", 0, 12)); // NOI18N
        jT_Polarity.setHorizontalAlignment(JTextField.CENTER);
        jT_Polarity.setFocusable(false);
        jT_Polarity.setName("jT_Polarity"); // NOI18N
        add(jT_Polarity, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 0, 60, 20));
        jC_IMonRange.setFont(new java.awt.Font("FreeUniversal", 0, 10)); // NOI18N
        // Index 0 is HIGH and index 1 is LOW; setIMonRange relies on this order.
        jC_IMonRange.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"HIGH","LOW"}));
        jC_IMonRange.setName("jC_IMonRange"); // NOI18N
        jC_IMonRange.addActionListener(new ChannelIMonRangeListener(this));
        add(jC_IMonRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 0, 70, 19));
       
        
        // A missing os.name property yields an empty string, which matches no prefix; lower-casing
        // lets a value such as "Linux" match.
        String os = System.getProperty("os.name", "").toLowerCase();
        if(os.startsWith("linux"))
        {
        	jtb_PW.setSize(52, 20);
        	jtb_PDWN.setSize(71, 20);
        	
        }
       
    }
    

	/**
	 * Setting the index programmatically triggers the combo's action listener; the flag keeps that
	 * event from reporting IMonRange back, and the checks keep an unchanged value from being set.
	 * Any value other than "HIGH" selects LOW, and null throws.
	 */
	public void setIMonRange(String imonrange)
    {
    	// Example: with LOW selected (index 1) and "HIGH" passed, the first test passes because
    	// the index is not 0, and the second passes because the value is not "LOW", so the
    	// selection moves to index 0.
    	if (!((jC_IMonRange.getSelectedIndex()==0) && (imonrange.equals("HIGH")))) 
        {
        	if (!((jC_IMonRange.getSelectedIndex()==1) && (imonrange.equals("LOW"))))
            {
        		// the selection event that this change raises is not reported back
        		flagIMonRange = true;
        		if(imonrange.equals("HIGH"))
        			jC_IMonRange.setSelectedIndex(0);
        		else 
        			jC_IMonRange.setSelectedIndex(1);
            }
        }
    }
    

    public void setRampUp(String rup)
    {
        // The same focus rule holds for every editable field's setter: the field catches up with
        // the value on the first call after it loses focus.
        if(!jT_RampUp.isFocusOwner())
        jT_RampUp.setText(rup);
    }
    
    public void setRampDown(String rdwn)
    {
        if(!jT_RampDown.isFocusOwner())
        jT_RampDown.setText(rdwn);
    }

    public void setMaxV(String maxv)
    {
        if(!jT_MaxV.isFocusOwner())
        jT_MaxV.setText(maxv);
    }
    
    public void setTrip(String trip)
    {
        if(!jT_Trip.isFocusOwner())
        jT_Trip.setText(trip);
    }

    public void setISet(String iset)
    {
        if(!jT_ISet.isFocusOwner())
        jT_ISet.setText(iset);
    }

    public void setIMon(String imon)
    {
        jT_IMon.setText(imon);
    }

    public void setPolarity(String polarity)
    {
        if(!jT_Polarity.isFocusOwner())
        jT_Polarity.setText(polarity);
    }

    public void setStatus(String status)
    {
        jT_Status.setText(status);
    }

    public void setVSet(String vset)
    {
        if(!jT_VSet.isFocusOwner())
        jT_VSet.setText(vset);
    }

    public void setVMon(String vmon)
    {
        jT_VMon.setText(vmon);
    }

    /**
     * Only the exact string "On" selects the button; any other value, "on" included, deselects it.
     * The button text shows the string as passed, and a null argument throws.
     */
    public void setPower(String power)
    {
        if(power.equals("On"))
            jtb_PW.setSelected(true);
        else
            jtb_PW.setSelected(false);
        jtb_PW.setText(power);
    }

    /**
     * Only the exact string "KILL" selects the button; any other value deselects it but is still
     * shown as the button text.
     */
    public void setPowerDown(String pwndwn)
    {
        if(pwndwn.equals("KILL"))
            jtb_PDWN.setSelected(true);
        else
            jtb_PDWN.setSelected(false);
        jtb_PDWN.setText(pwndwn);
    }
    
    
    /**
     * Visibility is left unchanged while the combo has focus, so a hide or show request made
     * during that time is dropped rather than deferred.
     */
    public void IMonRangeVisible(boolean status)
    {
    	if(!jC_IMonRange.isFocusOwner())
        jC_IMonRange.setVisible(status);
    }

    /**
     * The old value is always "", and firePropertyChange sends nothing when old and new are equal
     * non-null values. Pressing Enter in an empty field therefore fires no event, while any other
     * text fires every time, even when it is unchanged.
     */
    void jT_VSetActionPerformed(ActionEvent evt)
    {
        firePropertyChange("VSet", "", jT_VSet.getText());
    }

    void jT_ISetActionPerformed(ActionEvent evt)
    {
        firePropertyChange("ISet", "", jT_ISet.getText());
    }

    /**
     * The button's selected state, already flipped by the click, decides the new value, and the
     * old value is its opposite. The two always differ, so the event always fires; setPower first
     * updates the button text to match.
     */
    void jtb_PWActionPerformed(ActionEvent evt)
    {
        String power = jtb_PW.isSelected() ? "On" : "Off";
        setPower(power);
        firePropertyChange("PW", power.equals("On") ? "Off" : "On", power);
    }

    void jT_TripActionPerformed(ActionEvent evt)
    {
        firePropertyChange("Trip", "", jT_Trip.getText());
    }

    void jT_MaxVActionPerformed(ActionEvent evt)
    {
        firePropertyChange("MaxV", "", jT_MaxV.getText());
    }

    void jT_RampDownActionPerformed(ActionEvent evt)
    {
        // The property names "RDWn" and "RUp" keep this mixed case, and a listener comparing names
        // must use exactly the same spelling.
        firePropertyChange("RDWn", "", jT_RampDown.getText());
    }

    void jT_RampUpActionPerformed(ActionEvent evt)
    {
        firePropertyChange("RUp", "", jT_RampUp.getText());
    }

    /**
     * Follows the same scheme as the power toggle: selected means "KILL" and unselected means
     * "RAMP".
     */
    void jtb_PDWNActionPerformed(ActionEvent evt)
    {
        String powerDown = jtb_PDWN.isSelected() ? "KILL" : "RAMP";
        setPowerDown(powerDown);
        firePropertyChange("PDWN", powerDown.equals("KILL") ? "RAMP" : "KILL", powerDown);
    }

    void jC_IMonRangeActionPerformed(ActionEvent evt)
    {
        // the selection event raised by setIMonRange is swallowed and clears the flag
        if(flagIMonRange)
        {
            flagIMonRange = false;
            return;
        }
        // The old value "" never equals "HIGH" or "LOW", so every user selection that reaches this
        // line is reported.
        firePropertyChange("IMonRange", "", jC_IMonRange.getSelectedItem());
    }

}
