/*
 * Builds the main window for controlling N1470Module boards, with one stacked N1470ModuleComponent
 * panel per connected board. The add-board dialog collects a connection type, an address, a module
 * address and a baud rate. addButtonActionPerformed passes these to addBoard, which connects the
 * module, builds its panel, wraps both in a BoardSlot and prepares a ModulePollingTask thread that
 * the caller starts. Board panels raise property-change events that boardPropertyChange turns into
 * module setter calls, or into closing the board, after which relayoutBoards moves the later
 * panels up. The boards list, boardCount, nextBoardY, boardMonitor and boardThread are shared
 * across these methods. Failures are turned into text by errorMessage and go to both the status
 * label and the timestamped log shown in the Info dialog.
 */
package com.valrinor.nuclear;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The frame owns every board's slot, panel and module reference, and routes all UI events through
 * small listener classes that are given this form and call its package-private handler methods.
 */
public class MainForm extends JFrame {
    public static final long serialVersionUID = 1L;
    /**
     * Counts the boards currently laid out, and doubles as the slot number the next board
     * receives. It is static, so every MainForm instance shares it. addBoard increments it and
     * relayoutBoards decrements it.
     */
    static int boardCount=0;
    /**
     * Pixel y at which the next board panel is placed. Each add advances it by panel height plus
     * 1. For example, two panels 180 high sit at y 0 and 181, and it then holds 362.
     */
    int nextBoardY=0;
    /**
     * Holds the polling task most recently created by addBoard. It is overwritten on each
     * successful add, and it is the task wrapped by boardThread.
     */
    private ModulePollingTask boardMonitor;
    /**
     * Created by addBoard but not started there. addButtonActionPerformed starts it only when
     * addBoard returns true. Only the latest thread is kept here, while each slot keeps its own
     * pollingTask.
     */
    Thread boardThread;
    /**
     * Set by addBoard when a serial connect reports missing native RS232 support.
     * addButtonActionPerformed reads it to pick the more specific error dialog, then clears it.
     */
    boolean rxtxMissing=false;
    
    /**
     * Produces a bracketed day/month/year hours:minutes:seconds prefix with a trailing space.
     * Callers only reach it through the synchronized appendLog, so uses of this shared formatter
     * happen one at a time.
     */
    private Format timestampFormat = new SimpleDateFormat("[dd/MM/yyyy HH:mm:ss] ");
    
    
    /**
     * Prefixes the current timestamp and appends the text to the Info dialog's log area. Callers
     * must supply their own trailing newline, or entries run together on one line.
     */
    synchronized void appendLog(String text)
    {
        text=timestampFormat.format(new Date())+text;
        logArea.append(text);
    }
    
    /**
     * One BoardSlot per connected board. List order does not follow slot order, because
     * relayoutBoards removes moved boards and appends them again. For that reason lookups go by
     * panel (indexOfBoard) or by slot number (boardAtSlot), not by position.
     */
    ArrayList<BoardSlot> boards = new ArrayList<BoardSlot>();
    
    /**
     * Sets the look and feel before initComponents, so the components are created under it. The
     * width is pinned at 887 while the height may range from 700 to 2000. On Linux the COM port
     * list is replaced with ttyUSB names, which addButtonActionPerformed later prefixes with
     * /dev/.
     */
    public MainForm() {
        try
        {
            // Any failure to load this look and feel is swallowed by the catches below, which
            // leaves Swing's default look in place.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (InstantiationException ex) {}
        catch (IllegalAccessException ex) {}
        catch (UnsupportedLookAndFeelException ex) {}
        catch (ClassNotFoundException ex) {}
        setMinimumSize(new Dimension(887,700));
        setPreferredSize(new Dimension(887,700));
        setMaximumSize(new Dimension(887,2000));
        initComponents();
        // The empty default keeps the lowercase and startsWith calls from seeing null when the
        // property is absent.
        String osName = System.getProperty("os.name", "").toLowerCase();
        if (osName.startsWith("linux")) comPortCombo.setModel(new DefaultComboBoxModel(new String[] { "ttyUSB0","ttyUSB1","ttyUSB2","ttyUSB3","ttyUSB4" }));        
    }
    
    
    /**
     * Returns true only after the module is connected and queried, its panel is built, its polling
     * task is created and the panel is placed. The caller must then start boardThread. It returns
     * false for a duplicate board, a missing class, an unknown connection type, a failed connect
     * or query, or a failed polling task. In those cases nothing is added and the counters are
     * unchanged.
     */
    final boolean addBoard(int connectionType,String address,int boardAddress,int baudRate)
    {
        BoardSlot addedBoard;
        boolean exists=false;
        // Rejects a board whose connection type, address string and module address all match an
        // existing slot, before any connection is tried. For example, adding serial Com2 with
        // module address 3 twice returns false the second time.
        if (boards.size()>0)
        {
            for(int i=0;i<boards.size();i++)
            {
                addedBoard=boards.get(i);
                exists=((connectionType==addedBoard.connectionType) && (address.equals(addedBoard.address)) && boardAddress==addedBoard.boardAddress);
                if (exists) return false;

            }
        }    

        
        // If a class needed by N1470Module cannot be loaded, construction throws
        // NoClassDefFoundError. This method then shows its own dialog and returns false.
        // rxtxMissing is not set on this path, so the caller's generic message follows.
        N1470Module board;
        try
        {
            board= new N1470Module();
        }
        catch(NoClassDefFoundError err)
        {
            JOptionPane.showMessageDialog(this,"The RS232 Java support seems to be not installed! \n\n Please install the RXTXComm package.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }   
        N1470ModuleComponent boardPanel=new N1470ModuleComponent();
        // The listener is given this form. boardPropertyChange is the method here that handles the
        // event names a board panel raises, such as Close, INT, VSet and PW.
        boardPanel.addPropertyChangeListener(new com.valrinor.nuclear.MainFormPropertyListener(this));
        int boardChannels=0;
        String boardName="";
        String connectionDescription="";
        String firmwareRelease="";
        // Connection type 0 connects over Ethernet using the address and the module address. Type
        // 1 connects over a serial port, also passing the baud rate. Any other value fails at
        // once. After connecting, both branches read the channel count, the module name and the
        // firmware release.
        switch(connectionType)
        {
            case 0:
                try
                {
                    board.Connect(address,boardAddress);
                    boardChannels=board.getChannels();
                    boardName=board.getModuleName();
                    connectionDescription="Ethernet IP: " + address;
                    firmwareRelease=board.getModuleFirmwareRelease();
                }
                catch(N1470Exception err)
                {
                    // A connection or query failure closes the connection and returns false. The
                    // caller then shows a generic error message.
                    try { board.Disconnect(); } catch(N1470Exception notConnected) {}
                    return false;
                }
                break;
            case 1:
                try
                {
                    board.Connect(address,baudRate,boardAddress);
                    boardChannels=board.getChannels();
                    boardName=board.getModuleName();
                    connectionDescription="USB Local Port: " + address;
                    firmwareRelease=board.getModuleFirmwareRelease();
                }
                catch(N1470Exception err)
                {
                    // Only the serial branch checks for missing native RS232 support, so the
                    // caller can show the install hint instead of the generic failure.
                    if (err.getError()==N1470Exception.MISSING_RS232_NATIVE_SUPPORT) rxtxMissing=true;
                    try { board.Disconnect(); } catch(N1470Exception notConnected) {}
                    return false;
                }
                break;
            default:
                return false;
            
        }
            
        // Probes whether the board supports current-monitor range by calling getIMonRange. Success
        // marks it supported and an exception marks it unsupported. The result shapes both the
        // panel and the polling task.
        boolean iMonSupported=false;
        try
        {
            board.getIMonRange();
            iMonSupported=true;
        }
        catch(N1470Exception err)
        {
            iMonSupported=false;
        }
        // The runs of spaces inside the title are part of the displayed text and space out its
        // fields on the panel header.
        String tittle="  Acme " + boardName + "  " + boardChannels + " Ch HV Power Supply      V"+ firmwareRelease +"       LocalBus Address: " + String.valueOf(boardAddress) + "         Connected by:" +connectionDescription; 

        // The panel is defined and titled before its height is read below, for the slot and for
        // the next y position.
        boardPanel.DefineBoard(boardChannels, iMonSupported);
        boardPanel.setTittle(tittle);
        
        
        // Slots are numbered 0 upward in stacking order. The counters are only advanced after the
        // polling task is created, so a failure below leaves the layout state unchanged.
        int slot=boardCount;
        addedBoard=new BoardSlot(this,connectionType,address,boardAddress,slot,boardPanel.getSize().height,nextBoardY,boardPanel,board);
        // If the polling task cannot be created, the already connected module is disconnected,
        // ignoring errors, and the board is not added.
        try
        {
            boardMonitor=new ModulePollingTask(this,boardPanel,addedBoard,iMonSupported);
        }

        catch(N1470Exception err)
        {
            try { board.Disconnect(); } catch(N1470Exception notConnected) {}
            return false;
        }
        boardCount++;
        // The extra pixel leaves a 1-pixel gap between stacked panels. For example, with
        // boardCount 0, nextBoardY 0 and a panel 180 high, this board gets slot 0 at y 0, and the
        // counters become 1 and 181.
        nextBoardY+=boardPanel.getSize().height+1;

        // Constraints are x 1, the slot's y, width -1 (the panel's preferred width) and the slot's
        // height. relayoutBoards reuses the same form when it moves panels.
        boardsPanel.add(boardPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1, addedBoard.y, -1, addedBoard.height));
        
        // The thread is only created here. The pollingTask reference is stored on the slot so that
        // a later Close event can stop this board's task.
        boardThread = new Thread(boardMonitor);
        addedBoard.pollingTask=boardMonitor;
        boards.add(addedBoard);
        statusMessageLabel.setText("Add new " +boardName+ " Board, LocalBus address " + String.valueOf(boardAddress) + ", controlled by " + connectionDescription);
        appendLog("Added new " +boardName+ " Board, LocalBus address " + String.valueOf(boardAddress) + ", controlled by " + connectionDescription + "\n");

        return true;

     
    }
    
     /**
      * Maps N1470Exception error codes to the text shown in the status bar and the log. Any code
      * not listed falls to the default text. It is static, so it needs no form instance.
      */
     static String errorMessage(int error)
        {
        
            switch (error)
            {
           
                case N1470Exception.COMMAND_OK:
                    return "OK";

                case N1470Exception.COMMUNICATION_TIMEOUT:
                    return "Communication timeout";
                
                case N1470Exception.COMMUNICATION_ERROR:
                    return "Communication errror";

                case N1470Exception.UNABLE_TO_SEND_COMMAND_TO_THE_BOARD:
                    return "Unable to send command to the board";

                case N1470Exception.CHANNEL_NOT_FOUND:
                    return "Channel not found";

                case N1470Exception.PARAMETER_NOT_FOUND:
                    return "Invalid Parameter";

                case N1470Exception.WRONG_SET_VALUE:
                    return "Invalid SET value";

                case N1470Exception.WRONG_COMMAND_FORMAT:
                    return "Wrong command format";

                case N1470Exception.UNEXPECTED_ERROR:
                    return "Unexpected error";

                case N1470Exception.LOCALMODE_ERROR:
                    return "Board in LOCAL control";
                

                default:
                    return "Generic errror";

            }       
            
                
        }
    
    /**
     * Builds the add-board, About and Info dialogs and the main window, with the status bar at the
     * bottom, the scrollable boards panel in the center, and the menus. Every event is handed to a
     * listener class constructed with this form. comPortCombo and ipAddressField occupy the same
     * spot in the add dialog, and only one is visible at a time.
     */
    private void initComponents() {
        addBoardDialog = new javax.swing.JDialog();
        connectionTypeLabel = new javax.swing.JLabel();
        connectionTypeCombo = new javax.swing.JComboBox();
        moduleAddressLabel = new javax.swing.JLabel();
        moduleAddressCombo = new javax.swing.JComboBox();
        crateAddressLabel = new javax.swing.JLabel();
        ipAddressField = new javax.swing.JTextField();
        addButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        comPortCombo = new javax.swing.JComboBox();
        baudRateCombo = new javax.swing.JComboBox();
        aboutDialog = new javax.swing.JDialog();
        logoLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        authorLabel = new javax.swing.JLabel();
        copyrightLabel = new javax.swing.JLabel();
        divisionLabel = new javax.swing.JLabel();
        supportLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();
        infoDialog = new javax.swing.JDialog();
        logScrollPane = new javax.swing.JScrollPane();
        logArea = new javax.swing.JTextArea();
        statusPanel = new javax.swing.JPanel();
        statusTitleLabel = new javax.swing.JLabel();
        statusMessageLabel = new javax.swing.JLabel();
        communicationsLabel = new javax.swing.JLabel();
        statusIndicator = new javax.swing.JLabel();
        boardsScrollPane = new javax.swing.JScrollPane();
        boardsPanel = new javax.swing.JPanel();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        addBoardItem = new javax.swing.JMenuItem();
        exitItem = new javax.swing.JMenuItem();
        infoMenu = new javax.swing.JMenu();
        aboutMenu = new javax.swing.JMenu();
        aboutItem = new javax.swing.JMenuItem();

        // DO_NOTHING_ON_CLOSE leaves closing to the window listener. addBoardDialogWindowClosing
        // hides the dialog and re-enables this frame, which addBoardItemActionPerformed had
        // disabled.
        addBoardDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addBoardDialog.setTitle("Add new N147x Board");
        // Because the dialog is modal, setVisible(true) in addBoardItemActionPerformed blocks
        // until the dialog is hidden again.
        addBoardDialog.setModal(true);
        addBoardDialog.setResizable(false);
        addBoardDialog.addWindowListener(new com.valrinor.nuclear.MainFormAddBoardDialogListener(this));
        addBoardDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        connectionTypeLabel.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        connectionTypeLabel.setText("Connection type");
        addBoardDialog.getContentPane().add(connectionTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 12, -1, -1));

        connectionTypeCombo.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        // Index 0 (Ethernet) and index 1 (USB) are exactly the connectionType values that addBoard
        // switches on.
        connectionTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Ethernet", "USB" }));
        connectionTypeCombo.setVerifyInputWhenFocusTarget(false);
        connectionTypeCombo.addActionListener(new com.valrinor.nuclear.MainFormConnectionTypeListener(this));
        addBoardDialog.getContentPane().add(connectionTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 10, 110, 20));

        moduleAddressLabel.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        moduleAddressLabel.setText("Module Address");
        addBoardDialog.getContentPane().add(moduleAddressLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 92, -1, -1));

        moduleAddressCombo.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        // The selected index is used directly as the module address, so entries 0 to 31 map to
        // themselves. The trailing blank entry has index 32 and is passed on as address 32.
        moduleAddressCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", " " }));
        moduleAddressCombo.setVerifyInputWhenFocusTarget(false);
        addBoardDialog.getContentPane().add(moduleAddressCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 90, -1, 20));

        crateAddressLabel.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        crateAddressLabel.setText("Crate Address/ Com port");
        addBoardDialog.getContentPane().add(crateAddressLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 56, -1, 10));

        ipAddressField.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        ipAddressField.setVerifyInputWhenFocusTarget(false);
        addBoardDialog.getContentPane().add(ipAddressField, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 52, 100, 20));

        addButton.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        addButton.setText("Add");
        addButton.addActionListener(new com.valrinor.nuclear.MainFormAddButtonListener(this));
        addBoardDialog.getContentPane().add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, 80, -1));

        cancelButton.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new com.valrinor.nuclear.MainFormCancelButtonListener(this));
        addBoardDialog.getContentPane().add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 140, 80, -1));

        comPortCombo.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        // These Windows-style names are replaced by ttyUSB names in the constructor when running
        // on Linux.
        comPortCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Com1", "Com2","Com3","Com4","Com5","Com6","Com7","Com8","Com9","Com10","Com11","Com12","Com13","Com14","Com15","Com16","Com17","Com18","Com19", "Com20"}));
        // Shares its position with ipAddressField. The connection-type handlers show exactly one
        // of the two.
        addBoardDialog.getContentPane().add(comPortCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 52, 80, 20));

        baudRateCombo.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        // The chosen text is parsed with Integer.parseInt in addButtonActionPerformed. It is only
        // used for USB connections.
        baudRateCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "9600", "19200", "38400", "57600", "115200" }));
        baudRateCombo.setVerifyInputWhenFocusTarget(false);
        addBoardDialog.getContentPane().add(baudRateCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(203, 52, -1, 20));

        aboutDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        aboutDialog.setTitle("About SW1470");
        aboutDialog.setAlwaysOnTop(true);
        aboutDialog.setResizable(false);
        // About is not modal. The frame stays disabled until closeButtonActionPerformed or
        // aboutDialogWindowClosing re-enables it.
        aboutDialog.addWindowListener(new com.valrinor.nuclear.MainFormAboutDialogCloseListener(this));
        aboutDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        logoLabel.setBackground(new java.awt.Color(226, 0, 0));
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/valrinor/nuclear/CAENTecnologies.gif"))); // NOI18N
        logoLabel.setOpaque(true);
        aboutDialog.getContentPane().add(logoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 280, 70));

        versionLabel.setFont(new java.awt.Font("FreeUniversal", 1, 14));
        versionLabel.setText("SW1470                                Version 1.0");
        versionLabel.setVerifyInputWhenFocusTarget(false);
        aboutDialog.getContentPane().add(versionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 80, 270, -1));

        authorLabel.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        authorLabel.setText("Written by: Jane Doe");
        authorLabel.setVerifyInputWhenFocusTarget(false);
        aboutDialog.getContentPane().add(authorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 100, 170, -1));

        copyrightLabel.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        copyrightLabel.setText("Copyright Acme SpA");
        copyrightLabel.setVerifyInputWhenFocusTarget(false);
        aboutDialog.getContentPane().add(copyrightLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 126, -1, -1));

        divisionLabel.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        divisionLabel.setText("Acme Computing Division");
        divisionLabel.setVerifyInputWhenFocusTarget(false);
        aboutDialog.getContentPane().add(divisionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 113, -1, -1));

        supportLabel.setFont(new java.awt.Font("FreeUniversal", 0, 10));
        supportLabel.setText("Info & support: support@acme.example");
        supportLabel.setVerifyInputWhenFocusTarget(false);
        aboutDialog.getContentPane().add(supportLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 140, -1, -1));

        closeButton.setFont(new java.awt.Font("FreeUniversal", 1, 10));
        closeButton.setText("Close");
        closeButton.addActionListener(new com.valrinor.nuclear.MainFormCloseButtonListener(this));
        aboutDialog.getContentPane().add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(215, 130, 65, -1));

        infoDialog.setTitle("SW1470 Info");
        // The Info dialog shows the log area. Being modal, opening it blocks infoMenuMouseClicked
        // until it is hidden.
        infoDialog.setModal(true);
        infoDialog.setName("");
        infoDialog.setResizable(false);
        // Both a component-hidden listener and a window-closing listener are registered. Either
        // path hides the dialog and re-enables the frame.
        infoDialog.addComponentListener(new com.valrinor.nuclear.MainFormHiddenListener(this));
        infoDialog.addWindowListener(new com.valrinor.nuclear.MainFormInfoDialogCloseListener(this));

        logArea.setColumns(20);
        // The area is read-only for the user. In this class it is filled only through appendLog.
        logArea.setEditable(false);
        logArea.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        logArea.setRows(5);
        logScrollPane.setViewportView(logArea);

        infoDialog.getContentPane().add(logScrollPane, java.awt.BorderLayout.CENTER);

        // EXIT_ON_CLOSE ends the JVM when the frame closes. A window adapter is also registered on
        // the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Acme  SW1470 Control Software for NIM Power Supply Modules");
        setName("N1470 Controller");
        addComponentListener(new com.valrinor.nuclear.MainFormResizeListener(this));
        addWindowListener(new com.valrinor.nuclear.MainFormWindowAdapter(this));
        statusPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        statusPanel.setMinimumSize(new java.awt.Dimension(25, 25));
        statusPanel.setPreferredSize(new java.awt.Dimension(881, 20));
        statusPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        statusTitleLabel.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        statusTitleLabel.setText("Status: ");
        statusPanel.add(statusTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 47, -1));

        statusMessageLabel.setFont(new java.awt.Font("FreeUniversal", 0, 12));
        statusMessageLabel.setText("OK");
        statusPanel.add(statusMessageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(63, 1, 630, -1));

        communicationsLabel.setFont(new java.awt.Font("FreeUniversal", 1, 12));
        communicationsLabel.setText("Communications");
        statusPanel.add(communicationsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(730, 0, 110, -1));

        statusIndicator.setBackground(new java.awt.Color(0, 153, 0));
        statusIndicator.setText(" ");
        statusIndicator.setOpaque(true);
        statusPanel.add(statusIndicator, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 5, 20, 10));

        getContentPane().add(statusPanel, java.awt.BorderLayout.PAGE_END);

        boardsScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // AbsoluteLayout places each board panel at the y stored in its slot, which is why moved
        // panels must be re-added with new constraints.
        boardsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        boardsScrollPane.setViewportView(boardsPanel);

        getContentPane().add(boardsScrollPane, java.awt.BorderLayout.CENTER);

        fileMenu.setText("File");

        addBoardItem.setText("Add new N147x Board");
        addBoardItem.addActionListener(new com.valrinor.nuclear.MainFormAddBoardItemListener(this));
        fileMenu.add(addBoardItem);

        exitItem.setText("Exit");
        exitItem.addActionListener(new com.valrinor.nuclear.MainFormExitItemListener(this));
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        infoMenu.setText("Info");
        // A mouse listener is used on this menu because the Info menu has no items to select. A
        // click on the menu itself opens the log dialog.
        infoMenu.addMouseListener(new com.valrinor.nuclear.MainFormMouseClickAdapter(this));
        menuBar.add(infoMenu);

        aboutMenu.setText("About");

        aboutItem.setText("SW1470");
        aboutItem.addActionListener(new com.valrinor.nuclear.MainFormAboutButtonListener(this));
        aboutMenu.add(aboutItem);

        menuBar.add(aboutMenu);

        setJMenuBar(menuBar);

        pack();
    }
    
    void addBoardDialogWindowClosing(WindowEvent evt)
    {
        // Re-enabling the frame before hiding the modal dialog restores input to the main window
        // once the dialog goes away.
        setEnabled(true);
        addBoardDialog.setVisible(false);
        requestFocus();
    }
    
    /**
     * windowOpened fires only the first time the dialog is shown. The combo then starts on
     * Ethernet, so the fields are set to match it.
     */
    void addBoardDialogWindowOpened(WindowEvent evt)
    {
        comPortCombo.setVisible(false);
        ipAddressField.setVisible(true);
        baudRateCombo.setVisible(false);
        crateAddressLabel.setText("Crate IP Address");
    }
    
    /**
     * Swaps the address widgets between the IP field (index 0) and the COM port plus baud combos
     * (index 1). No other index changes anything.
     */
    void connectionTypeComboActionPerformed(ActionEvent evt)
    {
        if (connectionTypeCombo.getSelectedIndex()==0)
        {
            crateAddressLabel.setText("Crate IP Address");
            comPortCombo.setVisible(false);
            ipAddressField.setVisible(true);
            baudRateCombo.setVisible(false);
        }
        if (connectionTypeCombo.getSelectedIndex()==1)
        {
            crateAddressLabel.setText("Com Port");
            comPortCombo.setVisible(true);
            ipAddressField.setVisible(false);
            baudRateCombo.setVisible(true);
        }
    }
    
    /**
     * For Ethernet, empty IP text is rejected before any connection is tried. For USB on Linux,
     * the port gets a /dev/ prefix, so ttyUSB0 becomes /dev/ttyUSB0. The baudRate default of
     * 115200 only applies to the Ethernet path, which does not use it. On failure the dialog stays
     * open for another try.
     */
    void addButtonActionPerformed(ActionEvent evt)
    {
        int connectionType=connectionTypeCombo.getSelectedIndex();
        String address="";
        int boardAddress=0;
        int baudRate=115200;
        switch(connectionType)
        {
            case 0:
                if (ipAddressField.getText().equals(""))
                {
                    JOptionPane.showMessageDialog(this,"Empty IP Address!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                address=ipAddressField.getText();
                boardAddress=moduleAddressCombo.getSelectedIndex();
                break;
            case 1:
                address=(String)comPortCombo.getSelectedItem();
                String osName = System.getProperty("os.name", "").toLowerCase();
                if (osName.startsWith("linux")) address="/dev/" + address;
                boardAddress=moduleAddressCombo.getSelectedIndex();
                baudRate=Integer.parseInt(baudRateCombo.getSelectedItem().toString());
                break;
            default:break;
        }
        if (addBoard(connectionType,address,boardAddress,baudRate))
        {
            setEnabled(true);
            addBoardDialog.setVisible(false);
            // boardThread was set by the addBoard call that just returned true. Starting it after
            // hiding the dialog begins polling the new board.
            boardThread.start();
            return;
        }
        if (rxtxMissing)
        {
            JOptionPane.showMessageDialog(this,"Unable to add the N147X Board \n \n The RS232 Java support seems to be not installed! \n\n Please install the RXTXComm package.", "Error", JOptionPane.ERROR_MESSAGE);
            // Cleared right after use, so a later, unrelated failure does not repeat the install
            // hint.
            rxtxMissing=false;
            return;
        }
        JOptionPane.showMessageDialog(this,"Unable to add the N147X Board with given data!", "Error", JOptionPane.ERROR_MESSAGE);
    }
    
    void cancelButtonActionPerformed(ActionEvent evt)
    {
        setEnabled(true);
        addBoardDialog.setVisible(false);
        requestFocus();
    }
    
    void aboutDialogWindowClosing(WindowEvent evt)
    {
        aboutDialog.setVisible(false);
        setEnabled(true);
    }
    
    void closeButtonActionPerformed(ActionEvent evt)
    {
        aboutDialog.setVisible(false);
        setEnabled(true);
        requestFocus();
    }
    
    void infoDialogComponentHidden(ComponentEvent evt)
    {
        infoDialog.setVisible(false);
        setEnabled(true);
        requestFocus();
    }
    
    void infoDialogWindowClosing(WindowEvent evt)
    {
        infoDialog.setVisible(false);
        setEnabled(true);
        requestFocus();
    }
    
    // Keeps the window width fixed, only the height may change
    void formComponentResized(ComponentEvent evt)
    {
        // Both preferred and actual sizes are reset, so for example a drag to 950 by 800 ends up
        // at 887 by 800.
        setPreferredSize(new Dimension(887,getSize().height));
        setSize(new Dimension(887,getSize().height));
    }
    
    /**
     * The frame is disabled while the modal dialog is up. Since setVisible(true) blocks, the
     * revalidate runs after the dialog closes and picks up any panel added. The always-on-top flag
     * takes effect on later showings.
     */
    void addBoardItemActionPerformed(ActionEvent evt)
    {
        addBoardDialog.setLocationRelativeTo(this);
        addBoardDialog.setSize(280,210);
        setEnabled(false);
        addBoardDialog.setVisible(true);
        boardsPanel.revalidate();
        addBoardDialog.setAlwaysOnTop(true);
    }
    
    /**
     * Disconnects boards in list order. Because the try encloses the whole loop, the first
     * Disconnect failure ends it, leaving later boards without Disconnect, and the window is
     * disposed and the JVM exits either way.
     */
    void exitItemActionPerformed(ActionEvent evt)
    {
        try
        {
            for(int i=0;i<boards.size();i++)
            {
                boards.get(i).module.Disconnect();
            }
        }
        catch(N1470Exception err) {}
        dispose();
        System.exit(0);
    }
    
    /**
     * Same pattern as addBoardItemActionPerformed: disable the frame, then show the modal dialog.
     * The lines after setVisible run only once it is hidden.
     */
    void infoMenuMouseClicked(MouseEvent evt)
    {
        infoDialog.setLocationRelativeTo(this);
        infoDialog.setSize(700,300);
        setEnabled(false);
        infoDialog.setVisible(true);
        boardsPanel.revalidate();
        infoDialog.setAlwaysOnTop(true);
    }
    
    /**
     * The frame is disabled first. Because About is not modal, this method returns immediately and
     * the dialog's close handlers re-enable the frame.
     */
    void aboutItemActionPerformed(ActionEvent evt)
    {
        setEnabled(false);
        aboutDialog.setLocationRelativeTo(this);
        aboutDialog.setSize(286,188);
        aboutDialog.setVisible(true);
        aboutDialog.setAlwaysOnTop(true);
    }
    
    /**
     * Linear search using equals on each slot's component. The panel is expected to be in boards.
     * If it is not, the index passes the end and get throws IndexOutOfBoundsException.
     */
    private int indexOfBoard(N1470ModuleComponent boardPanel)
    {
        boolean found=false;
        int index=0;
        while(!found)
        {
            if (boards.get(index).component.equals(boardPanel)) found=true;
            else index++;
        }
        return index;
    }
    
    /**
     * Finds a slot by its slot number rather than list position, since list order differs from
     * slot order after a relayout. It throws IndexOutOfBoundsException if no slot has that number.
     */
    private BoardSlot boardAtSlot(int slot)
    {
        boolean found=false;
        int index=0;
        while(!found)
        {
            if (boards.get(index).slot==slot) found=true;
            else index++;
        }
        return boards.get(index);
    }
    
    // Moves the boards placed after the removed one up into the freed space
    private void relayoutBoards(BoardSlot removedBoard)
    {
        // Callers must invoke this while the removed board is still counted in boardCount. slot
        // and y are where the first moved board will go.
        int slot=removedBoard.slot;
        int y=removedBoard.y;
        // Removing the last slot only shrinks the counters. For example, with boardCount 3,
        // removing slot 2 leaves boardCount 2 and sets nextBoardY to that board's y.
        if (slot+1==boardCount)
        {
            boardCount--;
            nextBoardY=removedBoard.y;
        }
        else
        {
            // Every later slot moves up by one. For example, with boardCount 4 and panels 180
            // high, removing slot 1 at y 181 gives remaining 2. Slot 2 moves to slot 1 at y 181,
            // slot 3 moves to slot 2 at y 362, nextBoardY becomes 543 and boardCount becomes 3.
            int remaining=boardCount-1-slot;
            boardCount--;
            int nextSlot=slot+1;
            while(remaining>0)
            {
                // Each moved panel is removed and added again because AbsoluteLayout takes a
                // component's position from the constraints given when it is added. The slot is
                // appended back to the end of boards.
                BoardSlot movedBoard=boardAtSlot(nextSlot);
                boards.remove(movedBoard);
                boardsPanel.remove(movedBoard.component);
                boardsPanel.revalidate();
                boardsPanel.repaint();
                movedBoard.slot--;
                movedBoard.y=y;
                y+=movedBoard.height+1;
                boardsPanel.add(movedBoard.component, new org.netbeans.lib.awtextra.AbsoluteConstraints(1, movedBoard.y, -1, movedBoard.height));
                boards.add(movedBoard);
                nextSlot++;
                remaining--;
                boardsPanel.revalidate();
                boardsPanel.repaint();
            }
            nextBoardY=y;
        }
    }
    
    /**
     * Dispatches an edit raised by a board panel on the event's name. Close stops and removes the
     * board, INT sets the interlock mode, and the remaining names set a per-channel value on the
     * module. Each module failure is reported in the status bar and the log.
     */
    void boardPropertyChange(PropertyChangeEvent evt)
    {
        String propertyName=evt.getPropertyName();
        // Property changes named "ancestor" or "graphicsConfiguration" (Swing fires both when the
        // panel joins a window) are skipped here. For every other name, the event's old value is
        // expected to be the board panel that raised it.
        if (propertyName.equals("ancestor") || propertyName.equals("graphicsConfiguration")) return;
        
        // indexOfBoard needs this panel to be one of the stacked boards. An unmatched panel throws
        // from there.
        N1470ModuleComponent boardPanel=(N1470ModuleComponent)evt.getOldValue();
        int index=indexOfBoard(boardPanel);
        BoardSlot board=boards.get(index);
        
        // Polling is stopped first, and a one-second pause follows before the module is
        // disconnected. The panel is then removed and the later boards moved up before the slot
        // leaves the list. The module address is copied beforehand for the messages.
        if (propertyName.equals("Close"))
        {
            board.pollingTask.stop();
            int boardAddress=board.boardAddress;
            try {
                // The pause runs on the thread that delivered the event. An interrupt is logged
                // and the close continues.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Logger.getLogger(MainForm.class.getName()).log(Level.SEVERE, null, ex);
            }
            try
            {
                board.module.Disconnect();
            }
            catch(N1470Exception err) {}
            boardsPanel.remove(board.component);
            relayoutBoards(board);
            boards.remove(index);
            boardsPanel.revalidate();
            boardsPanel.repaint();
            statusMessageLabel.setText("Removed Board with LocalBus " + boardAddress);
            appendLog("Removed Board with LocalBus " + boardAddress + "\n");
            return;
        }
        
        if (propertyName.equals("INT"))
        {
            // For INT, the new value is the interlock mode string itself, not a field-data object.
            // A failure is reported and ends the method.
            String mode=(String)evt.getNewValue();
            try
            {
                board.module.setModuleInterlockMode(mode);
            }
            catch(N1470Exception err)
            {
                statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                appendLog("Error: " + errorMessage(err.getError()) + "\n");
                return;
            }
        }
        else
        {
            // For every other name, the new value carries a channel and a value. Numeric values
            // accept a comma as the decimal mark, so "12,5" becomes 12.5. Text that still does not
            // parse throws NumberFormatException out of this method.
            N1470ModuleComponent.N1470ModuleFieldData data=(N1470ModuleComponent.N1470ModuleFieldData)evt.getNewValue();
            if (propertyName.equals("VSet"))
            {
                float value=Float.parseFloat(((String)data.value).replace(",", "."));
                try
                {
                    board.module.setVSet(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("ISet"))
            {
                float value=Float.parseFloat(((String)data.value).replace(",", "."));
                try
                {
                    board.module.setISet(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("Trip"))
            {
                float value=Float.parseFloat(((String)data.value).replace(",", "."));
                try
                {
                    board.module.setTrip(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("MaxV"))
            {
                float value=Float.parseFloat(((String)data.value).replace(",", "."));
                try
                {
                    board.module.setMaxV(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("RUp"))
            {
                float value=Float.parseFloat(((String)data.value).replace(",", "."));
                try
                {
                    board.module.setRampUp(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("RDWn"))
            {
                float value=Float.parseFloat(((String)data.value).replace(",", "."));
                try
                {
                    board.module.setRampDown(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("PW"))
            {
                String value=(String)data.value;
                try
                {
                    // Only the exact text "On" powers the channel on. Any other value powers it
                    // off.
                    if (value.equals("On")) board.module.setPowerOn(data.channel);
                    else board.module.setPowerOff(data.channel);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("PDWN"))
            {
                String value=(String)data.value;
                try
                {
                    // The power-down value is passed on as text, unchanged. The same holds for the
                    // current-monitor range below.
                    board.module.setPowerDown(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
            if (propertyName.equals("IMonRange"))
            {
                String value=(String)data.value;
                try
                {
                    board.module.setIMonRange(data.channel, value);
                }
                catch(N1470Exception err)
                {
                    statusMessageLabel.setText("Error: " + errorMessage(err.getError()));
                    appendLog("Error: " + errorMessage(err.getError()) + "\n");
                }
            }
        }
    }
    
    /**
     * Shows the splash for three seconds on the launching thread, hides it, and then queues
     * MainFormLauncher on the event dispatch thread.
     */
    public static void main(String args[]) {
            Splash splash= new Splash();
            splash.setLocationRelativeTo(null);
            splash.setVisible(true); 
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                Logger.getLogger(MainForm.class.getName()).log(Level.SEVERE, null, ex);
            }
            splash.setVisible(false);

            java.awt.EventQueue.invokeLater(new com.valrinor.nuclear.MainFormLauncher());
    }
    
    /**
     * The dialogs, the boards panel and several widgets below are package-private, so other
     * classes in this package can reach them. The remaining widgets are private to this form.
     */
    javax.swing.JDialog addBoardDialog;
    javax.swing.JDialog aboutDialog;
    javax.swing.JDialog infoDialog;

    javax.swing.JPanel boardsPanel;
    
    private javax.swing.JButton addButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton closeButton;
    
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel communicationsLabel;
    private javax.swing.JLabel connectionTypeLabel;
    private javax.swing.JLabel moduleAddressLabel;
    private javax.swing.JLabel versionLabel;
    private javax.swing.JLabel authorLabel;
    private javax.swing.JLabel copyrightLabel;
    private javax.swing.JLabel divisionLabel;
    private javax.swing.JLabel supportLabel;
    private javax.swing.JLabel statusTitleLabel;
    
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu infoMenu;
    private javax.swing.JMenu aboutMenu;
    
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem aboutItem;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JMenuItem addBoardItem;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JScrollPane boardsScrollPane;
    private javax.swing.JScrollPane logScrollPane;
    /**
     * Raw JComboBox types. Their selections are read with getSelectedIndex or getSelectedItem and
     * cast or parsed where used.
     */
    javax.swing.JComboBox baudRateCombo;
    javax.swing.JComboBox connectionTypeCombo;
    javax.swing.JComboBox comPortCombo;
    javax.swing.JComboBox moduleAddressCombo;
    javax.swing.JLabel statusIndicator;
    javax.swing.JLabel statusMessageLabel;
    javax.swing.JLabel crateAddressLabel;
    javax.swing.JTextArea logArea;
    javax.swing.JTextField ipAddressField;
}
