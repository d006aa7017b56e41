/*
 * Polls one board in a loop and copies its readings into that board's module component, while
 * showing link health on the main form. run first fetches the decimal-digit counts for voltage,
 * trip, ramp and MaxV values once. Each cycle then reads every parameter through
 * moduleHolder.module, formats the numbers per channel, pushes them with SetChannelParameter and
 * updates the module-level flags. A successful cycle turns the status indicator green and sleeps
 * 100 ms; an N1470Exception turns it red, logs the error and retries at once. The loop ends only
 * after stop sets the volatile stopRequested flag.
 */
package com.valrinor.nuclear;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;

final class ModulePollingTask implements Runnable {
    private BoardSlot moduleHolder = null;
    private MainForm mainForm = null;
    /**
     * Declared volatile so that a stop call made from another thread is seen by the polling loop.
     */
    private volatile boolean stopRequested = false;
    /**
     * Read once in the constructor. Every per-channel array from the module must hold at least
     * this many entries, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private int channelCount;
    /**
     * When false, IMonRange is neither read nor pushed, and iMonRangeValues stays null.
     */
    private boolean readIMonRange;

    
    public ModulePollingTask(MainForm mainForm, N1470ModuleComponent component, BoardSlot moduleHolder, boolean readIMonRange) throws N1470Exception {
        this.mainForm = mainForm;
        this.stopRequested = false;
        this.moduleHolder = moduleHolder;
        // getChannels may throw N1470Exception, in which case the constructor fails and no task is
        // built.
        this.channelCount = this.moduleHolder.module.getChannels();
        this.readIMonRange = readIMonRange;
        
    }

    public final void run() {

        N1470Module.N1470BoardAlarm alarm;
        float[] vMonValues;
        float[] iMonValues;
        float[] iSetValues;
        float[] vSetValues;
        float[] maxVValues;
        float[] tripValues;
        float[] rampUpValues;
        float[] rampDownValues;
        String[] polarityValues;
        String[] powerDownValues;
        String[] iMonRangeValues = null;
        String ilkMode;
        String cmMode;
        String lbtStatus;
        N1470Module.N1470ChannelStatus[] channelsStatus;
    	int iMonDecimalDigit[];
        // These defaults of one decimal for four channels apply only if the read before the loop
        // fails; for example, "%.1f" renders 1234.56f as "1234.6". If that read fails partway, the
        // arrays fetched before the failure keep the module's values.
        int[] vdecimalDigit = {1, 1, 1, 1};
        int[] tripDecimalDigit = {1, 1, 1, 1};
        int[] rampUpDecimalDigit = {1, 1, 1, 1};
        int[] rampDownDecimalDigit = {1, 1, 1, 1};
        int[] maxVDecimalDigit = {1, 1, 1, 1};
        int[] iSetDecimalDigit;
        Boolean flag = false;

        JTextArea currentlog = this.mainForm.logArea;
        String Log = currentlog.getText();
        
        
        // These digit counts are fetched only here, so a board change shows up only in a new task;
        // IMon and ISet digits are read on every cycle instead.
        try {
            vdecimalDigit=this.moduleHolder.module.getVDecimalDigit();
            tripDecimalDigit=this.moduleHolder.module.getTripDecimalDigit();
            rampUpDecimalDigit=this.moduleHolder.module.getRampUpDecimalDigit();
            rampDownDecimalDigit=this.moduleHolder.module.getRampDownDecimalDigit();
            maxVDecimalDigit= this.moduleHolder.module.getMaxVDecimalDigit();

           } 
        catch (N1470Exception e) 
           {
            this.mainForm.statusIndicator.setBackground(new Color(226, 0, 0));
            this.mainForm.statusMessageLabel.setText("Last Communication Error: " + MainForm.errorMessage(e.getError()));
            this.mainForm.appendLog ("Communication Error: " + MainForm.errorMessage(e.getError()) + "\n");
           }
        
        
        
        while (!(this.stopRequested)) {
            try {
                // All reads finish before any display update, so a failure in any one of them
                // leaves every value showing the previous cycle.
                alarm = this.moduleHolder.module.getModuleAlarm();
                vMonValues = this.moduleHolder.module.getVMon();
                iMonValues = this.moduleHolder.module.getIMon();
                iSetValues = this.moduleHolder.module.getISet();
                vSetValues = this.moduleHolder.module.getVSet();
                maxVValues = this.moduleHolder.module.getMaxV();
                tripValues = this.moduleHolder.module.getTrip();
                rampUpValues = this.moduleHolder.module.getRampUp();
                rampDownValues = this.moduleHolder.module.getRampDown();
                polarityValues = this.moduleHolder.module.getPolarity();
                powerDownValues = this.moduleHolder.module.getPowerDown();
                channelsStatus = this.moduleHolder.module.getStatus();
                lbtStatus = this.moduleHolder.module.getModuleLocalBusTerminationStatus();
                cmMode = this.moduleHolder.module.getModuleControlMode();
                ilkMode = this.moduleHolder.module.getModuleInterlockMode();
                iMonDecimalDigit = this.moduleHolder.module.getIMonDecimalDigit();
                iSetDecimalDigit= this.moduleHolder.module.getISetDecimalDigit();

                // The indicator turns green only once every read in this cycle has succeeded.
                this.mainForm.statusIndicator.setBackground(new Color(0, 153, 0));


                if(readIMonRange) {iMonRangeValues = this.moduleHolder.module.getIMonRange();}
                for (int i = 0; i < this.channelCount; i++) {
                    // The precision is spliced into the format: vdecimalDigit[i] = 2 gives "%.2f",
                    // turning 1500f into "1500.00". String.format uses the default locale, so the
                    // decimal separator may be a comma.
                    this.moduleHolder.component.SetChannelParameter(i, "VMon", (String.format("%." + vdecimalDigit[i] + "f", vMonValues[i])));
                    this.moduleHolder.component.SetChannelParameter(i, "IMon", (String.format("%." + iMonDecimalDigit[i] + "f", iMonValues[i])));
                    this.moduleHolder.component.SetChannelParameter(i, "ISet", (String.format("%." + iSetDecimalDigit[i] + "f", iSetValues[i])));
                    this.moduleHolder.component.SetChannelParameter(i, "VSet", (String.format("%." + vdecimalDigit[i] + "f", vSetValues[i])));
                    this.moduleHolder.component.SetChannelParameter(i, "Trip",   (String.format("%." + tripDecimalDigit[i] + "f", tripValues[i])));              
                    this.moduleHolder.component.SetChannelParameter(i, "RUp",    (String.format("%." + rampUpDecimalDigit[i] + "f", rampUpValues[i])));
                    this.moduleHolder.component.SetChannelParameter(i, "RDWn",   (String.format("%." + rampDownDecimalDigit[i] + "f", rampDownValues[i])));
                    this.moduleHolder.component.SetChannelParameter(i, "Polarity", "" + polarityValues[i]);
                    this.moduleHolder.component.SetChannelParameter(i, "MaxV",   (String.format("%." + maxVDecimalDigit[i] + "f", maxVValues[i])));
		    if(readIMonRange) 
    		            {this.moduleHolder.component.SetChannelParameter(i, "IMonRange", "" + iMonRangeValues[i]);}
                    this.moduleHolder.component.SetChannelParameter(i, "PDWN", "" + powerDownValues[i]);
                    // Only Pw == 1 reports "On"; every other value reports "Off".
                    this.moduleHolder.component.SetChannelParameter(i, "PW", channelsStatus[i].Pw == 1 ? "On" : "Off");
                    String status;

                    // The first set flag in each chain wins. With Pw 1, Trip 0, OverCurrent 1 and
                    // RampUp 1 the status is "OVC"; with Pw 0, an Interlock flag hides Kill and
                    // Trip. Any Pw value other than 0 or 1 shows "ON".
                    switch (channelsStatus[i].Pw) {
                        case 1:
                            if (channelsStatus[i].Trip == 1)
                                status = "TRIP";
                            else if (channelsStatus[i].OverCurrent == 1)
                                status = "OVC";
                            else if (channelsStatus[i].MaxV == 1)
                                status = "MAXV";
                            else if (channelsStatus[i].UnderVoltage == 1)
                                status = "UVV";
                            else if (channelsStatus[i].OverVoltage == 1)
                                status = "OVV";
                            else if (channelsStatus[i].RampUp == 1)
                                status = "RUP";
                            else if (channelsStatus[i].RampDown == 1)
                                status = "RDWN";
                            else
                                status = "ON";
                            break;

                        case 0:
                            if (channelsStatus[i].Interlock == 1)
                                status = "ILK";
                            else if (channelsStatus[i].Disable == 1)
                                status = "DIS";
                            else if (channelsStatus[i].Kill == 1)
                                status = "KILL";
                            else if (channelsStatus[i].Trip == 1)
                                status = "TRIP";
                            else if (channelsStatus[i].OverPower == 1)
                                status = "OVP";
                            else if (channelsStatus[i].OverTemperature == 1)
                                status = "OVT";
                            else if (channelsStatus[i].RampDown == 1)
                                status = "RDWN";
                            else
                                status = "OFF";
                            break;

                        default:
                            status = "ON";
                            break;
                    }
                    this.moduleHolder.component.SetChannelParameter(i, "Status", status);
                }

               
                
                // Matching is exact and case-sensitive: only "REMOTE" sets the control-mode flag,
                // and below only "ON" sets the bus-termination flag.
                if (cmMode.equals("REMOTE")) {this.moduleHolder.component.setCM(true);} 
                else {this.moduleHolder.component.setCM(false);}
                
                
                if(lbtStatus.equals("ON"))
                	this.moduleHolder.component.setLBT(true); 
                else 
                	this.moduleHolder.component.setLBT(false); 
              
                this.moduleHolder.component.setIMode(ilkMode);
                
                // Each alarm bit is rewritten on every cycle, so an alarm that clears on the board
                // also clears on the display.
                if (alarm.OverPower == 1)
                    this.moduleHolder.component.setOverPower(true);
                else 
                    this.moduleHolder.component.setOverPower(false);

                if (alarm.PowerFail == 1) 
                    this.moduleHolder.component.setPowerFail(true);
                else 
                	this.moduleHolder.component.setPowerFail(false);
              
             
                // log "Communications OK" only when it is not already the last line
                Log= currentlog.getText();
                // split drops trailing empty strings, so "...\nCommunications OK: \n" ends in
                // "Communications OK: " and nothing is logged; once an error line follows, the
                // next good cycle logs OK again. An empty log splits into one empty string and
                // sets the flag, while a log of only newlines splits into no elements and logs
                // nothing.
                String logarray[]=Log.split("\n");
            	if (logarray !=null) 
            	{
            		if(logarray.length != 0) 
            		{
            			if(logarray[logarray.length-1].contains("Communications OK: "))
                    			flag=false;
            			else 
            				flag=true;
            		}
            		else 
            			flag=false;
            	}
            	else 
            		flag=false;
            	
                if(flag)
                {
                this.mainForm.statusMessageLabel.setText("OK");
                this.mainForm.appendLog ("Communications OK: \n");
                }
                // The sleep runs only after a successful cycle; after an exception the loop polls
                // again immediately.
                Thread.sleep(100);          
                
            } 
            catch (N1470Exception e) 
            {
                this.mainForm.statusIndicator.setBackground(new Color(226, 0, 0));
                this.mainForm.statusMessageLabel.setText("Last Communication Error: " + MainForm.errorMessage(e.getError()));
                this.mainForm.appendLog ("Communication Error: " + MainForm.errorMessage(e.getError()) + "\n");
            } 
            catch (InterruptedException ex) 
            {
                // An interrupt during the sleep is logged and the loop carries on, since only stop
                // ends it.
                Logger.getLogger(MainForm.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Takes effect at the next loop check, so the current cycle, including its sleep, completes
     * first.
     */
    public final void stop() {
        this.stopRequested = true;
    }

}
