/*
 * Connects several high-voltage power supply boards over Ethernet or a serial port and stacks one
 * panel per board down a scrollable, absolute-layout panel. AddNewBoard connects a board, builds
 * its panel, a BoardInfo record in ControlledBoards and an N1470Thread poller that re-reads every
 * channel about every 100 ms and writes formatted text into the panel. Edits made in a panel
 * arrive as property change events in BoardPropertyChange, which parses the value and sends it to
 * the board; a "Close" event stops the poller, disconnects, removes the panel and moves the panels
 * below it up. Messages go to a status label and, timestamped, to the log area shown by the Info
 * dialog.
 */
package com.valrinor.nuclear;

import java.awt.Color;
import java.awt.Dimension;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

import org.netbeans.lib.awtextra.AbsoluteConstraints;

public class MainForm extends javax.swing.JFrame {

    /**
     * Number of board panels currently placed, which is also the Order the next board gets.
     * getLastBoardIndex hands it out and increments it; ScrollAllBoards and a failed add decrement
     * it. Being static, it is shared by every MainForm instance.
     */
    private static int BoardIndex=0;
    /**
     * Y coordinate in MainPanel where the next board panel is placed. setLastYPosition advances it
     * past a new panel and ScrollAllBoards resets it after a removal.
     */
    private int LastYPos=0;
    /**
     * Poller and thread for the most recently added board. AddNewBoard overwrites both and
     * jButton1ActionPerformed starts BoardThread; the poller of each board is also kept in its
     * BoardInfo.BThread, which is the one a "Close" event stops.
     */
    private N1470Thread BoardN1470Thread;
    Thread BoardThread;
    /**
     * Set by AddNewBoard when a serial connect fails with MISSING_RS232_NATIVE_SUPPORT;
     * jButton1ActionPerformed reads it to pick its error message and then clears it.
     */
    private boolean NoDef=false;




    /**
     * Polling loop for one board, run on its own thread. It reads the board through Bi.Board and
     * writes into Bi.BoardForm until Stoppa sets the stop flag.
     */
    private class N1470Thread implements Runnable {

     
        private N1470ModuleComponent BoardComp;
        private int N1470Board;
        /**
         * Volatile so that the write made by Stoppa on another thread is seen by the loop test in
         * run.
         */
        private volatile boolean stop=false;
        private boolean HasIMonRange;
        BoardInfo Bi;
        int ChNumber;

        /**
         * The channel count is read once here and bounds every per-channel loop in run. If
         * getChannels throws, AddNewBoard catches the exception and undoes the add.
         */
        public N1470Thread(N1470ModuleComponent ManagedBoard,
                BoardInfo n1470BoardInfo,boolean hir) throws N1470Exception{
            this.BoardComp=ManagedBoard;
            this.Bi=n1470BoardInfo;
            ChNumber=Bi.Board.getChannels();
            HasIMonRange=hir;

            

        }

        /**
         * Reduces the status flags of one channel to a short code by a fixed priority. With Pw 0
         * and both Interlock and Trip set to 1, the result is "ILK", because interlock is tested
         * first. Any Pw value other than 0 or 1 gives "ON".
         */
        private String DecodeStatus(N1470Module.N1470ChannelStatus status){
        
            switch (status.Pw){
                case 0: 
                     if (status.Interlock == 1)
                    return "ILK";
                  else if (status.Disable == 1)
                    return "DIS";
                  else if (status.Kill == 1)
                    return "KILL";
                  else if (status.Trip == 1)
                    return "TRIP";
                  else if (status.OverPower == 1)
                    return "OVP";
                  else if (status.OverTemperature == 1)
                    return "OVT";
                  else if (status.RampDown == 1)
                    return "RDWN";
                  else 
                  return "OFF";

                  /* Current Status = ON */
                case 1:
                  // While the channel is on, fault flags are tested before the ramp flags, so a
                  // channel with Trip 1 that is also ramping up reports "TRIP", not "RUP".
                  if (status.Trip == 1)
                    return "TRIP";
                  else if (status.OverCurrent == 1)
                    return "OVC";
                  else if (status.MaxV == 1)
                    return "MAXV";
                  else if (status.UnderVoltage == 1)
                    return "UVV";
                  else if (status.OverVoltage == 1)
                    return "OVV";
                  else if (status.RampUp == 1)
                    return "RUP";
                  else if (status.RampDown == 1)
                    return "RDWN";
                  else 
                  return "ON";
                  default: 
                  return "ON"; 

            }
        }

        
        












        public void run() {
            // One decimal digit per channel is the default, kept if the first read of the digit
            // counts fails.
            int[] VDec = { 1, 1, 1, 1 },  ISDec = { 1, 1, 1, 1 },
                  TRIPDec = { 1, 1, 1, 1 }, RUPDec = { 1, 1, 1, 1 },
                RDWDec = { 1, 1, 1,1 }, MXVDec = { 1, 1, 1, 1 };
            // Filled only when the board supports a current monitor range; otherwise it stays null
            // and is never indexed.
            String[] IMonRange=null;
            Boolean flag=false;
            String tmp=jtLog.getText();
            try {

              // These digit counts are read once, before the loop; only the IMon and ISet digit
              // counts are re-read on each pass. VDec formats both VMon and VSet.
              VDec = Bi.Board.getVDecimalDigit();
              TRIPDec = Bi.Board.getTripDecimalDigit();
              RUPDec = Bi.Board.getRampUpDecimalDigit();
              RDWDec = Bi.Board.getRampDownDecimalDigit();
              MXVDec = Bi.Board.getMaxVDecimalDigit();
            } catch (N1470Exception ex) {
                // A failed read of the digit counts turns the communication box red and is logged,
                // but the loop below still starts, using the defaults.
                jl_CommStatus.setBackground(new Color(226, 0, 0));
                jl_Status.setText("Last Communication Error: " + Error2String(ex.getError()));
                 Logga("Communication Error: "+Error2String(ex.getError())+"\n" );
            }
            

            // Each pass reads the module alarm, every per-channel array and the module settings,
            // marks communication good, pushes text into the panel, updates module flags, logs an
            // OK line if needed and sleeps. An N1470Exception thrown anywhere in the pass skips
            // the rest of it, the sleep included, so the next pass starts at once.
            while (!stop) {
               try {
                    
                    N1470Module.N1470BoardAlarm Alarm = Bi.Board.getModuleAlarm();
                   
                    float[] VMon = Bi.Board.getVMon();
                    float[] IMon = Bi.Board.getIMon();
                    float[] ISet = Bi.Board.getISet();
                    float[] VSet = Bi.Board.getVSet();
                    float[] MaxV = Bi.Board.getMaxV();
                    float[] Trip = Bi.Board.getTrip();
                    float[] RampUp = Bi.Board.getRampUp();
                    float[] RampDown = Bi.Board.getRampDown();
                    String[] Polarity = Bi.Board.getPolarity();
                    String[] PowerDown = Bi.Board.getPowerDown();
                    N1470Module.N1470ChannelStatus[] Status = Bi.Board.getStatus();
                    String LocalBus = Bi.Board.getModuleLocalBusTerminationStatus();
                    String ControlMode = Bi.Board.getModuleControlMode();
                    String InterlockMode = Bi.Board.getModuleInterlockMode();
                    int[] IMDec = Bi.Board.getIMonDecimalDigit();
                    ISDec = Bi.Board.getISetDecimalDigit();
                    // Reached only when every read above succeeded, so the box turns green only
                    // after a full successful read.
                    jl_CommStatus.setBackground(new Color(0, 153, 0));
                    if (HasIMonRange)
                        IMonRange = Bi.Board.getIMonRange();
                    for (int i = 0; i < ChNumber; i++) {

                        // The format pattern is built from the digit count: with VDec[i] = 1 and
                        // VMon[i] = 1234.56, the pattern is "%.1f" and the text is "1234.6".
                        // String.format uses the default locale, so the decimal separator may be a
                        // comma, which the edit handlers turn back into a point.
                        Bi.BoardForm.SetChannelParameter(i, "VMon", String.format("%."+VDec[i]+"f",VMon[i]));
                        Bi.BoardForm.SetChannelParameter(i, "IMon", String.format("%."+IMDec[i]+"f",IMon[i]));
                        Bi.BoardForm.SetChannelParameter(i, "ISet", String.format("%."+ISDec[i]+"f",ISet[i]));
                        Bi.BoardForm.SetChannelParameter(i, "VSet", String.format("%."+VDec[i]+"f",VSet[i])); 
                        Bi.BoardForm.SetChannelParameter(i, "Trip", String.format("%."+TRIPDec[i]+"f",Trip[i]));
                        Bi.BoardForm.SetChannelParameter(i, "RUp", String.format("%."+RUPDec[i]+"f",RampUp[i]));
                        Bi.BoardForm.SetChannelParameter(i, "RDWn", String.format("%."+RDWDec[i]+"f",RampDown[i]));
                        Bi.BoardForm.SetChannelParameter(i, "Polarity", String.valueOf(Polarity[i]));
                        Bi.BoardForm.SetChannelParameter(i, "MaxV", String.format("%."+MXVDec[i]+"f",MaxV[i]));
                        if (HasIMonRange){
                            Bi.BoardForm.SetChannelParameter(i, "IMonRange", String.valueOf(IMonRange[i]));
                           
                        }
                        Bi.BoardForm.SetChannelParameter(i, "PDWN", String.valueOf(PowerDown[i]));
                        // The power column shows "On" only for Pw 1 and "Off" for any other value.
                        Bi.BoardForm.SetChannelParameter(i, "PW", (Status[i].Pw == 1) ? "On": "Off" );
                        Bi.BoardForm.SetChannelParameter(i, "Status", DecodeStatus(Status[i]));
                    }
                        
                    // The module flags are plain string tests: control mode "REMOTE" and local bus
                    // "ON" give true, any other text gives false.
                    if (ControlMode.equals("REMOTE"))
                      Bi.BoardForm.setCM(true);
                    else
                        Bi.BoardForm.setCM(false);

                    if (LocalBus.equals("ON"))
                        Bi.BoardForm.setLBT(true);
                    else
                       Bi.BoardForm.setLBT(false);

                    Bi.BoardForm.setIMode(InterlockMode);

                    // Each alarm flag is compared with 1; any other value clears the indicator.
                    if (Alarm.OverPower == 1)
                        Bi.BoardForm.setOverPower(true);
                    else
                        Bi.BoardForm.setOverPower(false);

                     if (Alarm.PowerFail == 1)
                        Bi.BoardForm.setPowerFail(true);
                    else
                        Bi.BoardForm.setPowerFail(false);

                    // log the OK message only if the last log line is not already one
                    tmp=jtLog.getText();
                    // split drops trailing empty strings, so for log text ending in "\n" the last
                    // element is the last written line. An empty log splits to one empty string,
                    // which does not contain the OK text, so the first good pass logs OK. After an
                    // error line the next good pass logs one OK line; later passes see OK last and
                    // log nothing.
                    String [] tmp2=tmp.split("\n");
                    if(tmp2==null)
                        flag=false;
                    else if (tmp2.length==0)
                        flag=false;
                    else if(tmp2[tmp2.length-1].contains("Communications OK: "))
                        flag=false;
                    else
                        flag=true;
                    if (flag){
                        jl_Status.setText("OK");
                        Logga("Communications OK: \n");
                    }
                   

                    // Sets the poll period to about 100 ms plus the time the reads take.
                    Thread.sleep(100); //thread delay

                } catch (N1470Exception ex) {
                    // A failed pass turns the box red and logs the error; the loop goes on and
                    // retries in the next pass.
                    jl_CommStatus.setBackground(new Color(226, 0, 0));
                   jl_Status.setText("Last Communication Error: " + Error2String(ex.getError()));
                   Logga("Communication Error: "+Error2String(ex.getError())+"\n" );
                                      
                } catch (InterruptedException ex) {
                    // An interrupt during the sleep is only logged; the loop ends only through the
                    // stop flag.
                    Logger.getLogger(MainForm.class.getName()).log(Level.SEVERE, null, ex);
                    
                }
              
            }
        }
        /**
         * Only sets the flag: the loop finishes its current pass before it sees it, and nothing
         * here waits for the thread to end.
         */
        public void Stoppa(){
            this.stop=true;

        }
    }

    /**
     * Called from the poller threads and from the event handlers; being synchronized on MainForm,
     * only one call at a time uses the shared formatter. Callers put their own trailing newline in
     * txt.
     */
    private synchronized void Logga(String txt){
      String NowString;
      

      NowString=formatter.format(new Date());
      jtLog.append(NowString+txt);
    }

    /**
     * Linear search for the record whose Order equals i; the first match wins. A board with that
     * Order must be in the list, since the search only ends on a match.
     */
    private BoardInfo GetBoardWithOrder(int i){

        boolean flag=false;
        int o;
        int j=0;
        
            while(!flag){
            o=ControlledBoards.get(j).Order;
            if (o==i)
                flag=true;
            else
                j++;
            }
        return ControlledBoards.get(j);
    }



    /**
     * Closes the gap left by a removed panel: each panel with a higher Order moves up to the freed
     * slot and its Order drops by one. With three panels of height 200 at y 0, 201 and 402,
     * removing Order 0 gives count 2; Order 1 moves to y 0, Order 2 to y 201, and LastYPos becomes
     * 402.
     */
    private void ScrollAllBoards(BoardInfo Bi){
        int count=0,i;
        int remIndex=Bi.Order;
        int YPosition=Bi.YPosition;
        BoardInfo tmpBi=null;
        // The removed panel was the last one, so nothing moves; its y becomes the slot for the
        // next board.
        if ((remIndex+1)==BoardIndex){
              BoardIndex--;
              this.LastYPos=Bi.YPosition;
              return;
        }
    
        // Number of panels placed after the removed one; BoardIndex drops by one for the removal.
        count=(BoardIndex-1)-remIndex;
        BoardIndex--;
        i=remIndex+1;
        
        while(count>0){
            // Searching by the original Order works because each moved record has its Order
            // lowered only after it is found, and the next search is for i + 1.
            tmpBi=GetBoardWithOrder(i);

            // The record is taken out and put back at the end of the list, so its position in
            // ControlledBoards changes; only its Order reflects the panel order.
            ControlledBoards.remove(tmpBi);
            MainPanel.remove(tmpBi.BoardForm);
            MainPanel.revalidate();
            MainPanel.repaint();
            tmpBi.Order--;
            // Each moved panel takes the current free y, and the next free y is one pixel below
            // its bottom edge.
            tmpBi.YPosition=YPosition;
            YPosition+=(tmpBi.YSize+1);
            // AbsoluteLayout takes a position only from the constraints given when a component is
            // added, so moving a panel means removing it and adding it again.
            MainPanel.add(tmpBi.BoardForm,new AbsoluteConstraints(1, tmpBi.YPosition, -1, tmpBi.YSize));
            ControlledBoards.add(tmpBi);
            i++;
            count--;
            MainPanel.revalidate();
            MainPanel.repaint();
        }
       // The next board goes one pixel below the last moved panel.
       this.LastYPos=YPosition;


    }

    /**
     * Returns the current count as the new board's Order and increments it, so Orders run 0, 1, 2
     * and so on without gaps.
     */
    private int getLastBoardIndex(){
        int num=this.BoardIndex;
        this.BoardIndex++;
        return num;
    }

    private int getLastYPosition(){
        return this.LastYPos;
    }

    /**
     * Adds to the current position rather than setting it: with LastYPos 0 and a panel height of
     * 200 it becomes 201, leaving a one-pixel gap.
     */
    private void  setLastYPosition(int v){
        this.LastYPos+=v+1;
    }


    /**
     * Record of one connected board. Connection type, address and crate number identify it for
     * duplicate checks; Order and YPosition change when panels above it are removed.
     */
    private class BoardInfo {

        public int CrateNumber;
        public String Address;
        public int ConnType;
        public int Order;
        public int YSize;
        public int YPosition;
        public N1470ModuleComponent BoardForm;
        public N1470Module Board;
        public N1470Thread BThread;

        public BoardInfo(int type,String address,int cn,
                 int order,int ysize,int ypos,
                 N1470ModuleComponent BoardComponent,
                 N1470Module board){
            CrateNumber=cn;
            Address=address;
            ConnType=type;
            Order=order;
            YSize=ysize;
            YPosition=ypos;
            BoardForm=BoardComponent;
            Board=board;
            BThread=null;
        }

        /**
         * True only when connection type, address and crate number all match, which is how
         * AddNewBoard refuses to connect the same board twice.
         */
        public boolean isEqual(int type,String address,int cn){
            
           if(type!=ConnType)
                return false;
            if(address.equals(Address)==false)
                return false;
                if(cn!=CrateNumber)
                return false;
            
            return true;

        }

      
    }


    public static final long serialVersionUID = 1l;
    /**
     * Records of every connected board, added by AddNewBoard and removed by BoardPropertyChange;
     * the pollers hold their own BoardInfo and do not read this list.
     */
    private ArrayList<BoardInfo> ControlledBoards = new ArrayList<BoardInfo>();
   
    /**
     * Puts day/month/year and 24-hour time in square brackets, with a trailing space, before each
     * log message.
     */
    Format formatter = new SimpleDateFormat("[dd/MM/yyyy HH:mm:ss] "); 


    /**
     * Tries the Windows look and feel and ignores any failure, so on other systems the default one
     * stays. The size limits fix the width at 887 while the height may range from 700 to 2000.
     */
    public MainForm() {
           
         try { 
             javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                } catch (InstantiationException ex) { 

                    } catch (IllegalAccessException ex) {
                    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
                  
                  } catch (ClassNotFoundException ex) {
                    ;
                }
        this.setMinimumSize(new Dimension(887, 700));
        this.setPreferredSize(new Dimension(887, 700));
        this.setMaximumSize(new Dimension(887, 2000));
        initComponents();
        // An empty default means an unknown system name keeps the "Com" port list.
        String osname = System.getProperty("os.name", "" ).toLowerCase();
       

       // On Linux the port list holds device names; the add handler puts "/dev/" in front of the
       // chosen one.
       if (osname.startsWith("linux"))
           jc_CratePort.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "ttyUSB0", "ttyUSB1", "ttyUSB2", "ttyUSB3", "ttyUSB4"}));

        



    }

    /**
     * Builds the add-board dialog, the About dialog, the log dialog and the main frame with its
     * status bar, board area and menus; each listener only forwards to a handler method below.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        NewBoardDlg = new javax.swing.JDialog();
        jLabel2 = new javax.swing.JLabel();
        jc_ConnType = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jc_ModuleAddress = new javax.swing.JComboBox();
        jl_ca_cp = new javax.swing.JLabel();
        jt_CrateIP = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jc_CratePort = new javax.swing.JComboBox();
        jc_Baud = new javax.swing.JComboBox();
        AboutDlg = new javax.swing.JDialog();
        jLabel1 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        InfoDlg = new javax.swing.JDialog();
        jScrollPane2 = new javax.swing.JScrollPane();
        jtLog = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jl_Status = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jl_CommStatus = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        MainPanel = new javax.swing.JPanel();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        jMenu3 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();

        // Modal, so the setVisible(true) call in jMenuItem5ActionPerformed returns only once the
        // dialog is hidden again.
        NewBoardDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        NewBoardDlg.setTitle("Add new N147x Board");
        NewBoardDlg.setModal(true);
        NewBoardDlg.setResizable(false);
        NewBoardDlg.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                NewBoardDlgWindowClosed(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                NewBoardDlgWindowOpened(evt);
            }
        });
        NewBoardDlg.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        jLabel2.setText("Connection type");
        NewBoardDlg.getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 12, -1, -1));

        jc_ConnType.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        // Index 0 is Ethernet and 1 is USB; this index is passed to AddNewBoard as the connection
        // type and stored as ConnType.
        jc_ConnType.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Ethernet", "USB" }));
        jc_ConnType.setVerifyInputWhenFocusTarget(false);
        jc_ConnType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jc_ConnTypeActionPerformed(evt);
            }
        });
        NewBoardDlg.getContentPane().add(jc_ConnType, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 10, 110, 20));

        jLabel3.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        jLabel3.setText("Module Address");
        NewBoardDlg.getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 92, -1, -1));

        jc_ModuleAddress.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        // Holds addresses 0 to 31 and a blank last entry; the add handler uses the selected index,
        // not the text, so the blank entry gives 32.
        jc_ModuleAddress.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", " " }));
        jc_ModuleAddress.setVerifyInputWhenFocusTarget(false);
        NewBoardDlg.getContentPane().add(jc_ModuleAddress, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 90, -1, 20));

        jl_ca_cp.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        jl_ca_cp.setText("Crate Address/ Com port");
        NewBoardDlg.getContentPane().add(jl_ca_cp, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 56, -1, 10));

        jt_CrateIP.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jt_CrateIP.setVerifyInputWhenFocusTarget(false);
        // The IP field shares its position with the port combo; jc_ConnTypeActionPerformed shows
        // one of them at a time.
        NewBoardDlg.getContentPane().add(jt_CrateIP, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 52, 100, 20));

        jButton1.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jButton1.setText("Add");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        NewBoardDlg.getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, 80, -1));

        jButton2.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        NewBoardDlg.getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 140, 80, -1));

        jc_CratePort.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jc_CratePort.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Com1", "Com2", "Com3", "Com4", "Com5", "Com6", "Com7", "Com8", "Com9", "Com10", "Com11", "Com12", "Com13", "Com14", "Com15", "Com16", "Com17", "Com18", "Com19", "Com20" }));
        NewBoardDlg.getContentPane().add(jc_CratePort, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 52, 80, 20));

        jc_Baud.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        // The chosen text is parsed with Integer.parseInt in the add handler and used only for
        // serial connections.
        jc_Baud.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "9600", "19200", "38400", "57600", "115200" }));
        jc_Baud.setVerifyInputWhenFocusTarget(false);
        NewBoardDlg.getContentPane().add(jc_Baud, new org.netbeans.lib.awtextra.AbsoluteConstraints(203, 52, -1, 20));

        AboutDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        AboutDlg.setTitle("About SW1470");
        AboutDlg.setAlwaysOnTop(true);
        AboutDlg.setResizable(false);
        AboutDlg.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                AboutDlgWindowClosed(evt);
            }
        });
        AboutDlg.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setBackground(new java.awt.Color(226, 0, 0));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/valrinor/nuclear/CAENTecnologies.gif"))); // NOI18N
        jLabel1.setOpaque(true);
        AboutDlg.getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 280, 70));

        jLabel4.setFont(new java.awt.Font("FreeUniversal", 1, 14));
        jLabel4.setText("SW1470                                Version 1.0");
        jLabel4.setVerifyInputWhenFocusTarget(false);
        AboutDlg.getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 80, 270, -1));

        jLabel5.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jLabel5.setText("Written by: John Smith");
        jLabel5.setVerifyInputWhenFocusTarget(false);
        AboutDlg.getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 100, 170, -1));

        jLabel6.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jLabel6.setText("Copyright C.A.E.N. SpA");
        jLabel6.setVerifyInputWhenFocusTarget(false);
        AboutDlg.getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 126, -1, -1));

        jLabel7.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jLabel7.setText("CAEN Computing Division");
        jLabel7.setVerifyInputWhenFocusTarget(false);
        AboutDlg.getContentPane().add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 113, -1, -1));

        jLabel8.setFont(new java.awt.Font("FreeUniversal", 0, 10));
        jLabel8.setText("Info & support: support@sw1470.example");
        jLabel8.setVerifyInputWhenFocusTarget(false);
        AboutDlg.getContentPane().add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 140, -1, -1));

        jButton3.setFont(new java.awt.Font("FreeUniversal", 1, 10));
        jButton3.setText("Close");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        AboutDlg.getContentPane().add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(215, 130, 65, -1));

        // Modal dialog holding the log area; opening it disables the main frame and hiding it
        // enables the frame again.
        InfoDlg.setTitle("SW1470 Info");
        InfoDlg.setModal(true);
        InfoDlg.setName(""); // NOI18N
        InfoDlg.setResizable(false);
        InfoDlg.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                InfoDlgComponentHidden(evt);
            }
        });
        InfoDlg.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                InfoDlgWindowClosed(evt);
            }
        });

        jtLog.setColumns(20);
        // Read-only for the user; the pollers read its text to decide whether to log an OK line.
        jtLog.setEditable(false);
        jtLog.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jtLog.setRows(5);
        jScrollPane2.setViewportView(jtLog);

        InfoDlg.getContentPane().add(jScrollPane2, java.awt.BorderLayout.CENTER);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("C.A.E.N.  SW1470 Control Software for NIM Power Supply Modules");
        setName("N1470 Controller"); // NOI18N
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel1.setMinimumSize(new java.awt.Dimension(25, 25));
        jPanel1.setPreferredSize(new java.awt.Dimension(881, 20));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel9.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        jLabel9.setText("Status: ");
        jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 47, -1));

        jl_Status.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        jl_Status.setText("OK");
        jPanel1.add(jl_Status, new org.netbeans.lib.awtextra.AbsoluteConstraints(63, 1, 630, -1));

        jLabel11.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        jLabel11.setText("Communications");
        jPanel1.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(730, 0, 110, -1));

        // Colour box for communication state, green at start; the pollers switch it between green
        // and red.
        jl_CommStatus.setBackground(new java.awt.Color(0, 153, 0));
        jl_CommStatus.setText(" ");
        jl_CommStatus.setOpaque(true);
        jPanel1.add(jl_CommStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 5, 20, 10));

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Board panels are placed here at explicit y coordinates kept in BoardInfo, inside a
        // scroll pane whose vertical bar is always shown.
        MainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        jScrollPane1.setViewportView(MainPanel);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jMenu1.setText("File");

        jMenuItem5.setText("Add new N147x Board");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem5);

        jMenuItem4.setText("Exit");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem4);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Info");
        // The Info menu has no items; a click on its title opens the log dialog.
        jMenu2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenu2MouseClicked(evt);
            }
        });
        jMenuBar1.add(jMenu2);

        jMenu3.setText("About");

        jMenuItem1.setText("SW1470");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem1);

        jMenuBar1.add(jMenu3);

        setJMenuBar(jMenuBar1);

        pack();
    }// </editor-fold>

    /**
     * Disconnects the boards in list order before exiting. The first N1470Exception ends the loop
     * and is ignored, and the program exits anyway; System.exit also ends the poller threads.
     */
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {
        
            try {;
                for (int i=0;i<ControlledBoards.size();i++)
                    ControlledBoards.get(i).Board.Disconnect();
            } catch (N1470Exception ex) {
                
            }
   

        dispose();
        System.exit(0);
    }

    /**
     * The main frame is disabled while the dialog is open; because the dialog is modal, the lines
     * after setVisible run once it has been hidden.
     */
    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {
        
        
        NewBoardDlg.setLocationRelativeTo(this);
        
        
        NewBoardDlg.setSize(280, 210);
        
        this.setEnabled(false);
        NewBoardDlg.setVisible(true);
        MainPanel.revalidate();
        NewBoardDlg.setAlwaysOnTop(true);
        
        
}

    /**
     * Keeps the width at 887 while letting the height follow the user's resizing.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        this.setPreferredSize(new Dimension(887, this.getSize().height));
        this.setSize(new Dimension(887, this.getSize().height));
    }

    /**
     * Each time the dialog opens it shows the Ethernet inputs: the IP field visible, the port and
     * baud combos hidden.
     */
    private void NewBoardDlgWindowOpened(java.awt.event.WindowEvent evt) {
        jc_CratePort.setVisible(false);
        jt_CrateIP.setVisible(true);
        jc_Baud.setVisible(false);
        jl_ca_cp.setText("Crate IP Address");
    }

    /**
     * Swaps the inputs by connection type: Ethernet shows the IP field, USB shows the port and
     * baud combos.
     */
    private void jc_ConnTypeActionPerformed(java.awt.event.ActionEvent evt) {
        if (jc_ConnType.getSelectedIndex()==0){
         jl_ca_cp.setText("Crate IP Address");
        jc_CratePort.setVisible(false);
        jt_CrateIP.setVisible(true);
        jc_Baud.setVisible(false);}
        if (jc_ConnType.getSelectedIndex()==1){
        jl_ca_cp.setText("Com Port");
        jc_CratePort.setVisible(true);
        jt_CrateIP.setVisible(false);
            jc_Baud.setVisible(true);}

    }

    /**
     * Builds the connection data from the dialog and calls AddNewBoard. On success the frame is
     * enabled, the dialog hidden and the new board's poller started; on failure the dialog stays
     * open with an error message.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

       int index= jc_ConnType.getSelectedIndex();
       String address="";
       int CrateNumber=0;
       // Used only for USB; the Ethernet branch of AddNewBoard does not pass it on.
       int baud=115200;
       boolean result;
       String osname = System.getProperty("os.name", "" ).toLowerCase();
       
       switch (index){
           // Only an empty field is refused; text of spaces alone passes this test.
           case 0: if (jt_CrateIP.getText().equals("")){
                    JOptionPane.showMessageDialog(this, "Empty IP Address!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                    
               }
                       address=jt_CrateIP.getText();
                       CrateNumber=jc_ModuleAddress.getSelectedIndex();
                       break;
           case 1: address=(String)jc_CratePort.getSelectedItem();
                   if (osname.startsWith("linux"))
                    address="/dev/"+address;
                   CrateNumber=jc_ModuleAddress.getSelectedIndex();
                   baud=Integer.parseInt(jc_Baud.getSelectedItem().toString());
                       break;
       }

       result=AddNewBoard( index, address, CrateNumber, baud);
       if (result) {
            this.setEnabled(true);
            NewBoardDlg.setVisible(false);
            BoardThread.start();
       }
       else
       {
           if (NoDef) {
           JOptionPane.showMessageDialog(this, "Unable to add the N147X Board \n \n The RS232 Java support seems to be not installed! \n\n Please install the RXTXComm package.", "Error", JOptionPane.ERROR_MESSAGE);
            NoDef=false;}
               else
           JOptionPane.showMessageDialog(this, "Unable to add the N147X Board with given data!", "Error", JOptionPane.ERROR_MESSAGE);
       }
       
    }

    /**
     * Returns false without changes for a duplicate board, a missing serial library or a failed
     * connection. On success the panel is in MainPanel, the record in ControlledBoards and the
     * poller in BoardThread, not yet started.
     */
    private boolean AddNewBoard( int type,String address,int CrateNumber,int Baud){
        int NChannels=0;
        String ModuleName="N1470";
        String fwRel;
        boolean HasIMonRange=false;
       

        // A board with the same type, address and crate number is already controlled, so the add
        // is refused.
        if (!ControlledBoards.isEmpty()){
            for (int i=0;i<ControlledBoards.size();i++){
                if (ControlledBoards.get(i).isEqual(type, address, CrateNumber))
                    return false;
            }
        }

        N1470Module Board;
        
        try{
            
            Board=new N1470Module();
        }
        catch(NoClassDefFoundError errr){
            JOptionPane.showMessageDialog(this, "The RS232 Java support seems to be not installed! \n\n Please install the RXTXComm package.", "Error", JOptionPane.ERROR_MESSAGE);
            return  false;
        }
        N1470ModuleComponent BoardComp=new N1470ModuleComponent();

        
        // Every property change of the panel is forwarded, Swing's own ones included, which
        // BoardPropertyChange filters out.
        BoardComp.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                BoardPropertyChange(evt);
            }
        });
        String connt;
       

        // Ethernet connects with address and crate number, USB also with the baud rate. On any
        // N1470Exception the board is disconnected, ignoring errors, and the add fails.
        switch (type){
            case 0: try {
                    Board.Connect(address, CrateNumber);
                    
                    NChannels =Board.getChannels();
                    ModuleName=Board.getModuleName();
                    connt="Ethernet IP: "+address;
                    
                    fwRel=Board.getModuleFirmwareRelease();
                    break;
                    } catch (N1470Exception ex) {
                        try { Board.Disconnect(); } catch (N1470Exception notConnected) {}
                        return false;
                    }
            case 1: try {
                    Board.Connect(address, Baud,CrateNumber);
                    NChannels =Board.getChannels();
                    ModuleName=Board.getModuleName();
                    connt="USB Local Port: "+address;
                    fwRel=Board.getModuleFirmwareRelease();
                    break;
                    } catch (N1470Exception ex) {
                        // Marks the missing native serial support so the caller shows the install
                        // message.
                        if (ex.getError()==N1470Exception.MISSING_RS232_NATIVE_SUPPORT)
                        NoDef=true;
                        try { Board.Disconnect(); } catch (N1470Exception notConnected) {}
                        return false;
                     }
            default: return false;
        }
        // Probes for current monitor range support: if the read succeeds, the panel gets the extra
        // column and the poller reads the range on each pass.
        try {
           Board.getIMonRange();
           HasIMonRange=true;
        } catch (N1470Exception ex) {
            HasIMonRange=false;
            
        }

         String tittle=("  "+"C.A.E.N. "+ModuleName+"  "+NChannels+" Ch HV Power Supply      V"+fwRel+"       LocalBus Address: "+CrateNumber+"         Connected by:"+connt);
          


            BoardComp.DefineBoard(NChannels,HasIMonRange);
            BoardComp.setTittle(tittle);
            // Order comes from getLastBoardIndex, which increments BoardIndex, and y from LastYPos
            // before it is advanced below.
            BoardInfo Bi=new BoardInfo(type,address,CrateNumber,getLastBoardIndex(),BoardComp.getSize().height,getLastYPosition(),BoardComp,Board);
            try {
                BoardN1470Thread =new N1470Thread (BoardComp,Bi,HasIMonRange);
            } catch (N1470Exception ex) {
                // Undoes the increment made by getLastBoardIndex so Orders stay without gaps.
                BoardIndex--;
                try { Board.Disconnect(); } catch (N1470Exception notConnected) {}
                BoardComp=null;
                Bi=null;
                return false;
            }

             // Advances the next free y past this panel before it is added at its own y.
             this.setLastYPosition(BoardComp.getSize().height);
             MainPanel.add(BoardComp,new AbsoluteConstraints(1, Bi.YPosition, -1, Bi.YSize));

             this.BoardThread=new Thread(BoardN1470Thread);
             Bi.BThread=BoardN1470Thread;
             
             ControlledBoards.add(Bi);
             jl_Status.setText("Add new "+ModuleName+ " Board, LocalBus address "+CrateNumber+", controlled by "+connt);
             Logga("Added new "+ModuleName+ " Board, LocalBus address "+CrateNumber+", controlled by "+connt+"\n");
             return true;


           

    }

    /**
     * Dispatches on the property name. The old value carries the panel that fired, which findBoard
     * maps to its record; the new value is a plain string for "INT" and field data with a channel
     * and text for the value fields.
     */
    private void BoardPropertyChange(java.beans.PropertyChangeEvent evt) {
       
     
       int i;
       String chi=evt.getPropertyName();
       int Localb=0;
       // Swing fires "ancestor" and "graphicsConfiguration" events when a panel is added to or
       // removed from its parent. These carry no board edit and must not reach findBoard.
       if (chi.equals("ancestor") || chi.equals("graphicsConfiguration"))
           return;
       // findBoard keeps searching until it finds the panel, so the panel must belong to a record
       // in ControlledBoards.
       i=findBoard ((N1470ModuleComponent)evt.getOldValue());
       BoardInfo Bi= ControlledBoards.get(i);

       // Stoppa only sets a flag, so the poller may still be inside a pass; the one-second wait
       // comes before the disconnect, and a failed disconnect is ignored.
       if (chi.equals("Close")){
           Bi.BThread.Stoppa();
           Localb=Bi.CrateNumber;
           try {
               Thread.sleep(1000);
           } catch (InterruptedException ex) {
               Logger.getLogger(MainForm.class.getName()).log(Level.SEVERE, null, ex);
           }
           try {
               Bi.Board.Disconnect();
           } catch (N1470Exception ex) {
              
           }

       // The panel is removed, the panels after it are moved up, and only then is the record
       // dropped from the list.
       MainPanel.remove(Bi.BoardForm);
       ScrollAllBoards(Bi);
       ControlledBoards.remove(i);

       MainPanel.revalidate();
       MainPanel.repaint();

       jl_Status.setText("Removed Board with LocalBus "+Localb);
       Logga("Removed Board with LocalBus "+Localb+"\n");
       
       return;
       }
        

       // This event carries a plain string, so it is handled before the cast to field data below.
       if (chi.equals("INT")){
           String valueS=(String)evt.getNewValue();
            try {
                Bi.Board.setModuleInterlockMode(valueS);
            } catch (N1470Exception ex) {

                jl_Status.setText("Error: " + Error2String(ex.getError()));
                Logga("Error: "+Error2String(ex.getError())+"\n");

            }

           return;
       }

       // From here on the new value must be field data; each block below sends data.value to
       // channel data.channel.
       N1470ModuleComponent.N1470ModuleFieldData 
               data=(N1470ModuleComponent.N1470ModuleFieldData)evt.getNewValue();

       
       if (chi.equals("VSet")){
           
           float value;
           String  tmp=(String)data.value;
           // A decimal comma is turned into a point, so "1,5" parses as 1.5. Every value field does
           // this.
           tmp=tmp.replace(",", ".");
           value=Float.parseFloat(tmp);
           
             try {
             Bi.Board.setVSet(data.channel, value);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }

       }

        // Same steps as VSet: comma to point, parse, send, and on error update the status label
        // and the log.
        if (chi.equals("ISet")){
             float value;
            String  tmp=(String)data.value;
           tmp=tmp.replace(",", ".");
           value=Float.parseFloat(tmp);
              try {
                  Bi.Board.setISet(data.channel, value);
              } catch (N1470Exception ex) {

                  jl_Status.setText("Error: "+Error2String(ex.getError()));
                  Logga("Error: "+Error2String(ex.getError())+"\n");

              }
       }
       if (chi.equals("Trip")){

        float value;
            String  tmp=(String)data.value;
           tmp=tmp.replace(",", ".");
           value=Float.parseFloat(tmp);
         try {
             Bi.Board.setTrip(data.channel, value);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }
       }

        if (chi.equals("MaxV")){
        // Float.parseFloat throws NumberFormatException for text that is not a number. This
        // handler does not catch it.
        float value=Float.parseFloat(((String)data.value).replace(",", "."));
        
         try {
             Bi.Board.setMaxV(data.channel,value);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }
       }
       if (chi.equals("RUp")){
        float value=Float.parseFloat(((String)data.value).replace(",", "."));
        
         try {
             Bi.Board.setRampUp(data.channel,value);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }
       }
       if (chi.equals("RDWn")){
        float value=Float.parseFloat(((String)data.value).replace(",", "."));
         try {
             Bi.Board.setRampDown(data.channel,value);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }
       }
       // The text "On" powers the channel on; any other text powers it off.
       if (chi.equals("PW")){
        String valueS=(String)data.value;
         try {
             if (valueS.equals("On"))
                Bi.Board.setPowerOn(data.channel);
             else
                 Bi.Board.setPowerOff(data.channel);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }
       }

       // The power-down mode text is passed to the board unchanged.
       if (chi.equals("PDWN")){
        String valueS=(String)data.value;
         try {
             Bi.Board.setPowerDown(data.channel,valueS);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }
       }
       // The range text is passed to the board unchanged; only boards with range support show this
       // column.
       if (chi.equals("IMonRange")){
        String valueS=(String)data.value;
         try {
             Bi.Board.setIMonRange(data.channel,valueS);
         } catch (N1470Exception ex) {

             jl_Status.setText("Error: "+Error2String(ex.getError()));
             Logga("Error: "+Error2String(ex.getError())+"\n");

         }
       }
      

        


    }
    
    /**
     * Turns an N1470Exception code into text for the status label and the log; any code not listed
     * gives "Generic errror".
     */
    private String Error2String(int error){

        switch(error){
            case N1470Exception.COMMAND_OK: return "OK";
            case N1470Exception.LOCALMODE_ERROR: return "Board in LOCAL control";
            case N1470Exception.UNEXPECTED_ERROR: return "Unexpected error";
            case N1470Exception.WRONG_COMMAND_FORMAT: return "Wrong command format";
            case N1470Exception.WRONG_SET_VALUE: return "Invalid SET value";
            case N1470Exception.PARAMETER_NOT_FOUND: return "Invalid Parameter";
            case N1470Exception.CHANNEL_NOT_FOUND: return "Channel not found";
            case N1470Exception.UNABLE_TO_SEND_COMMAND_TO_THE_BOARD: return "Unable to send command to the board";
            case N1470Exception.COMMUNICATION_ERROR: return "Communication errror";
            case N1470Exception.COMMUNICATION_TIMEOUT: return "Communication timeout";
            default: return "Generic errror";

        }

    }

    /**
     * Returns the list index of the record whose panel equals board; the loop ends only on a
     * match.
     */
    private int findBoard(N1470ModuleComponent board){
        N1470ModuleComponent tboard;
        boolean flag=false;
        int i=0;

        while(!flag)
            {
            tboard= ControlledBoards.get(i).BoardForm;

            if (tboard.equals(board))
                flag=true;
            else
                i++;
        }

        return i;
    }

    /**
     * Cancel enables the main frame again and hides the dialog without adding anything.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
       this.setEnabled(true);
       NewBoardDlg.setVisible(false);
       requestFocus();
    }

    private void formWindowActivated(java.awt.event.WindowEvent evt) {
        
    }

    /**
     * The About dialog is not modal, so the main frame is disabled and enabled by hand around it.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        AboutDlg.setVisible(false);
        this.setEnabled(true);
       requestFocus();
    }

    /**
     * Disables the main frame, then shows the About dialog centred on it and keeps it on top.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.setEnabled(false);
        AboutDlg.setLocationRelativeTo(this);
        
        
        AboutDlg.setSize(286,188);
        AboutDlg.setVisible(true);
        AboutDlg.setAlwaysOnTop(true);
    }

    private void AboutDlgWindowClosed(java.awt.event.WindowEvent evt) {
        AboutDlg.setVisible(false);
        this.setEnabled(true);
       
    }

    private void NewBoardDlgWindowClosed(java.awt.event.WindowEvent evt) {
        this.setEnabled(true);
        NewBoardDlg.setVisible(false);
        requestFocus();
    }

    private void InfoDlgWindowClosed(java.awt.event.WindowEvent evt) {
       
        InfoDlg.setVisible(false);
        this.setEnabled(true);
        requestFocus();
    }

    /**
     * The log dialog keeps the default hide-on-close behaviour, so closing it hides it and fires
     * this event, which enables the main frame again.
     */
    private void InfoDlgComponentHidden(java.awt.event.ComponentEvent evt) {
        InfoDlg.setVisible(false);
        this.setEnabled(true);
        requestFocus();

    }

    /**
     * The size is set after centring, so the dialog is positioned by its earlier size.
     */
    private void jMenu2MouseClicked(java.awt.event.MouseEvent evt) {
        InfoDlg.setLocationRelativeTo(this);
        
        
        InfoDlg.setSize(700, 300);
        this.setEnabled(false);
        InfoDlg.setVisible(true);
        MainPanel.revalidate();
        InfoDlg.setAlwaysOnTop(true);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
       // Shows the splash for three seconds on the main thread, then creates and shows the main
       // frame on the event dispatch thread.
       Splash SplashDlg = new Splash();
       SplashDlg.setLocationRelativeTo(null);
       SplashDlg.setVisible(true);
     try {
         Thread.sleep(3000);
     } catch (InterruptedException ex) {
         Logger.getLogger(MainForm.class.getName()).log(Level.SEVERE, null, ex);
     }
        SplashDlg.setVisible(false);
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainForm().setVisible(true);
            }
        });
    }

    // Variables declaration
    private javax.swing.JDialog AboutDlg;
    private com.valrinor.nuclear.N1470ModuleComponent Board1;
    private com.valrinor.nuclear.N1470ModuleComponent Board2;
    private javax.swing.JPanel MainPanel;
    private javax.swing.JDialog NewBoardDlg;
    private javax.swing.JDialog InfoDlg;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JComboBox jc_Baud;
    private javax.swing.JComboBox jc_ConnType;
    private javax.swing.JComboBox jc_CratePort;
    private javax.swing.JComboBox jc_ModuleAddress;
    private javax.swing.JLabel jl_CommStatus;
    private javax.swing.JLabel jl_Status;
    private javax.swing.JLabel jl_ca_cp;
    private javax.swing.JTextArea jtLog;
    private javax.swing.JTextField jt_CrateIP;
    private javax.swing.JLabel pippo;
    // End of variables declaration
}
