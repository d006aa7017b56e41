/*
 * Exercises MainForm as a user would, through the Gui helpers that find components, click on the
 * event thread and poll with until, against StandIn processes that answer as boards. Before each
 * test, open builds a fresh visible form and records the dialogs it created and every text its
 * status bar takes; close disposes them afterwards. Boards are added through the add dialog with
 * openAddDialog, fill and pressAdd, and panels are ordered by Y, so the top board comes first.
 * Jobs that end the JVM, or that need a changed system property, run in a child JVM through child
 * and main.
 */
package com.valrinor.nuclear;

import static com.valrinor.nuclear.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window's jobs, done as a user does them, against the board stand-in. 002 runs this class too,
 * where its own MainForm takes the place of 001's.
 */
public class WindowJobsTest
{
    static final String CRATE = "127.0.1.1", SECOND = "127.0.1.2";
    /**
     * These are the status light's colors: GREEN while communication is fine and RED after an
     * error.
     */
    static final Color GREEN = new Color(0, 153, 0), RED = new Color(226, 0, 0);
    static StandIn crate, second;

    JFrame form;
    /**
     * Holds only the dialogs that appeared while this test's form was built, so title lookups
     * never hit windows left from earlier tests.
     */
    List<JDialog> dialogs;
    /**
     * Every text the status bar has shown, as the polling thread soon puts "OK" back.
     */
    final List<String> statusTexts = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startCrates() throws Exception
    {
        // The crate answers board addresses 0 to 8, and each test adds its own address so tests
        // sharing this process never clash; address 9 is left unanswered on purpose.
        crate = new StandIn(CRATE, "0", "1", "2", "3", "4", "5", "6", "7", "8");
        second = new StandIn(SECOND);
    }

    @AfterClass
    public static void stopCrates()
    {
        crate.close();
        second.close();
    }

    @Before
    public void open() throws Exception
    {
        // Windows that exist before construction are noted, so the filter below keeps only the
        // dialogs this MainForm created.
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        form = edt(() -> {
            MainForm mainForm = new MainForm();
            mainForm.setVisible(true);
            return mainForm;
        });
        dialogs = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && !before.contains(w))
                .map(w -> (JDialog) w).collect(Collectors.toList());
        // The listener records each text the status label takes, including short-lived errors that
        // polling soon replaces with OK.
        statusBar(form, 1).addPropertyChangeListener("text", e -> statusTexts.add((String) e.getNewValue()));
    }

    @After
    public void close() throws Exception
    {
        // The form's dialogs are disposed along with it, since each test builds its own set.
        edt(() -> {
            form.dispose();
            dialogs.forEach(JDialog::dispose);
            return null;
        });
    }

    JDialog dialog(String title)
    {
        return dialog(title::equals);
    }

    JDialog dialog(Predicate<String> title)
    {
        // get throws when no title matches, which fails the test.
        return dialogs.stream().filter(d -> title.test(d.getTitle())).findFirst().get();
    }

    JDialog infoDialog()
    {
        return dialog(title -> title.endsWith(" Info"));
    }

    static JLabel statusBar(JFrame frame, int index)
    {
        // Finds the label reading "Status: " and takes a sibling in its parent by index: 1 is the
        // status text and 3 is the light.
        return (JLabel) find(frame, JLabel.class, l -> "Status: ".equals(l.getText())).getParent().getComponent(index);
    }

    String status()
    {
        return statusBar(form, 1).getText();
    }

    Color light()
    {
        return statusBar(form, 3).getBackground();
    }

    String log()
    {
        // The log is the text area of the dialog whose title ends in " Info".
        return find(infoDialog(), JTextArea.class, t -> true).getText();
    }

    List<N1470ModuleComponent> boards()
    {
        // Sorting by Y puts the top board first and a newly added board, placed below the others,
        // last.
        List<N1470ModuleComponent> boards = all(form, N1470ModuleComponent.class);
        boards.sort(Comparator.comparingInt(N1470ModuleComponent::getY));
        return boards;
    }

    static Channel channel(N1470ModuleComponent board, int index)
    {
        return all(board, Channel.class).get(index);
    }

    static String title(N1470ModuleComponent board)
    {
        // The panel's title is the label containing "HV Power Supply".
        return find(board, JLabel.class, l -> l.getText() != null && l.getText().contains("HV Power Supply")).getText();
    }

    static JComboBox<?> combo(JDialog dialog, String firstItem)
    {
        // Combos are found by their first item.
        return find(dialog, JComboBox.class, c -> firstItem.equals(c.getItemAt(0)));
    }

    JDialog openAddDialog() throws Exception
    {
        // later queues the click without waiting, leaving the test thread free to find the dialog
        // the click opens.
        later(() -> menuItem(form, "Add new N147x Board").doClick());
        JDialog dialog = dialog("Add new N147x Board");
        // the dialog's window-opened handler lays out its fields, on its first showing
        until("the add dialog", () -> dialog.isShowing() && find(dialog, JLabel.class, l -> l.getText().startsWith("Crate Address/")) == null);
        return dialog;
    }

    /**
     * Fills the add dialog for an Ethernet board, or a USB one where address names a ttyUSB port.
     */
    static void fill(JDialog dialog, String address, int boardAddress) throws Exception
    {
        edt(() -> {
            // Index 1 of the connection combo is USB, picked for any address starting with tty;
            // otherwise index 0, Ethernet, is chosen and the dialog's first text field takes the
            // IP.
            combo(dialog, "Ethernet").setSelectedIndex(address.startsWith("tty") ? 1 : 0);
            if (address.startsWith("tty")) combo(dialog, "ttyUSB0").setSelectedItem(address);
            else find(dialog, JTextField.class, f -> true).setText(address);
            // The board address combo lists addresses from 0 upwards, so the index equals the
            // address.
            combo(dialog, "0").setSelectedIndex(boardAddress);
            return null;
        });
    }

    /**
     * Presses Add where it fails: returns the message it shows, once closed.
     */
    static String addFails(JDialog dialog) throws Exception
    {
        // The click is queued because the message box it raises blocks; answer presses OK and
        // returns the box's text.
        later(() -> button(dialog, "Add").doClick());
        return answer("OK");
    }

    /**
     * Adds a board through the dialog and returns its panel once polled.
     */
    N1470ModuleComponent addBoard(String address, int boardAddress) throws Exception
    {
        JDialog dialog = openAddDialog();
        fill(dialog, address, boardAddress);
        return pressAdd(dialog);
    }

    N1470ModuleComponent pressAdd(JDialog dialog) throws Exception
    {
        // The count taken before the click is the index the new panel will have, since it sorts
        // last.
        int count = boards().size();
        later(() -> button(dialog, "Add").doClick());
        // Waiting for both the extra panel and the closed dialog confirms the add was accepted.
        until("the board panel", () -> boards().size() == count + 1 && !dialog.isShowing());
        N1470ModuleComponent board = boards().get(count);
        // The VSet field stays empty until the first poll fills the panel.
        until("the first poll", () -> !channel(board, 0).jT_VSet.getText().isEmpty());
        return board;
    }

    /**
     * Types text into a channel field and presses Enter.
     */
    static void enter(JTextField field, String text) throws Exception
    {
        edt(() -> {
            field.setText(text);
            // postActionEvent fires the field's action listeners, as Enter would.
            field.postActionEvent();
            return null;
        });
    }

    @Test
    public void start() throws Exception
    {
        long begin = System.currentTimeMillis();
        // main runs on its own thread so the test can watch the splash while main is still
        // working.
        new Thread(() -> MainForm.main(new String[0])).start();
        until("the splash", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Splash && f.isShowing()));
        until("the main window", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof MainForm && f != form && f.isShowing()));
        // The splash lasts more than 2.5 seconds and is gone once the window shows.
        assertTrue(System.currentTimeMillis() - begin > 2500);
        assertFalse(Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Splash && f.isShowing()));
        // f != form skips the form that open built and leaves the one main made.
        JFrame main = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainForm && f != form && f.isShowing()).findFirst().get();
        assertTrue(main.getTitle().endsWith(" Control Software for NIM Power Supply Modules"));
        assertNotNull(menu(main, "File"));
        assertNotNull(menu(main, "Info"));
        assertNotNull(menu(main, "About"));
        assertEquals("OK", statusBar(main, 1).getText());
        assertEquals(GREEN, statusBar(main, 3).getBackground());
        edt(() -> { main.setSize(1000, 900); return null; });
        // The width is held at 887 while the height follows the resize to 900.
        until("the width to stay 887", () -> main.getWidth() == 887 && main.getHeight() == 900);
        edt(() -> { main.dispose(); return null; });
    }

    @Test
    public void addBoardOverEthernet() throws Exception
    {
        // A two-channel board at address 5 with no IMon range shows that the panel adapts to a
        // smaller board.
        try (StandIn small = new StandIn("127.0.1.5", "--channels", "2", "--no-imon-range", "5"))
        {
            N1470ModuleComponent first = addBoard("127.0.1.5", 5);
            assertTrue(statusTexts.contains("Add new N1470 Board, LocalBus address 5, controlled by Ethernet IP: 127.0.1.5"));
            // The title keeps its exact spacing; the first argument prints the real title on
            // failure.
            assertTrue(title(first), title(first).contains(" N1470  2 Ch HV Power Supply      V1.10       LocalBus Address: 5 "));
            assertTrue(title(first).endsWith("Connected by:Ethernet IP: 127.0.1.5"));
            assertEquals(2, all(first, Channel.class).stream().filter(Channel::isShowing).count());
            assertFalse(channel(first, 0).jC_IMonRange.isVisible());
            assertTrue(log().contains("Added new N1470 Board, LocalBus address 5, controlled by Ethernet IP: 127.0.1.5\n"));

            N1470ModuleComponent next = addBoard(SECOND, 0);
            // The next panel starts one pixel below the bottom of the first.
            assertEquals(first.getY() + first.getHeight() + 1, next.getY());
            assertEquals(4, all(next, Channel.class).stream().filter(Channel::isShowing).count());
            assertTrue(channel(next, 0).jC_IMonRange.isVisible());
        }
    }

    @Test
    public void addBoardChecks() throws Exception
    {
        JDialog dialog = openAddDialog();
        assertEquals("Ethernet", combo(dialog, "Ethernet").getSelectedItem());
        assertNotNull(find(dialog, JLabel.class, l -> l.getText().equals("Crate IP Address")));
        assertEquals("31", combo(dialog, "0").getItemAt(31));
        // With the IP empty, Add fails before any connect; address 9 has no answering board, so
        // that add fails too and the dialog stays open.
        assertEquals("Empty IP Address!", addFails(dialog));
        fill(dialog, CRATE, 9);
        assertEquals("Unable to add the N147X Board with given data!", addFails(dialog));
        assertTrue(dialog.isShowing());

        // Adding an address that is already shown is refused, leaving one panel. The form stays
        // disabled while the dialog is open, and Cancel enables it again.
        addBoard(CRATE, 0);
        dialog = openAddDialog();
        fill(dialog, CRATE, 0);
        assertEquals("Unable to add the N147X Board with given data!", addFails(dialog));
        assertEquals(1, boards().size());
        assertFalse(form.isEnabled());
        // dialog is reassigned above, so it is not effectively final and cannot be captured; the
        // lambda looks it up by title instead.
        edt(() -> { button(dialog("Add new N147x Board"), "Cancel").doClick(); return null; });
        assertFalse(dialog.isShowing());
        assertTrue(form.isEnabled());
    }

    @Test
    public void addBoardOverUsb() throws Exception
    {
        // socat makes the crate reachable as a serial port for the USB add.
        Process socat = StandIn.socat("/dev/ttyUSB4", CRATE);
        try
        {
            JDialog dialog = openAddDialog();
            // where no board answers, the port is closed again for the next try
            fill(dialog, "ttyUSB4", 9);
            assertEquals("Unable to add the N147X Board with given data!", addFails(dialog));
            fill(dialog, "ttyUSB4", 1);
            // Choosing USB shows the Com Port label, the port list and the baud combo, and hides
            // the IP field.
            assertNotNull(find(dialog, JLabel.class, l -> l.getText().equals("Com Port")));
            // The port list offers five ports, and the one linked here is the last.
            assertEquals(Arrays.asList("ttyUSB0", "ttyUSB1", "ttyUSB2", "ttyUSB3", "ttyUSB4"), items(combo(dialog, "ttyUSB0")));
            assertTrue(combo(dialog, "9600").isVisible());
            assertFalse(find(dialog, JTextField.class, f -> true).isVisible());
            N1470ModuleComponent board = pressAdd(dialog);
            assertTrue(title(board).endsWith("Connected by:USB Local Port: /dev/ttyUSB4"));
        }
        finally
        {
            // The finally block ends socat even when an assertion fails.
            socat.destroy();
        }
    }

    static List<Object> items(JComboBox<?> combo)
    {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) items.add(combo.getItemAt(i));
        return items;
    }

    @Test
    public void usbWithoutSerialSupport() throws Exception
    {
        // the serial native library is unpacked into java.io.tmpdir: where that cannot be, it cannot load
        String output = child("-Djava.io.tmpdir=/proc/no-such-folder", "rs232");
        // The child prints the message box text from its failing USB add, and the output is passed
        // as the failure message.
        assertTrue(output, output.contains("The RS232 Java support seems to be not installed!"));
    }

    @Test
    public void monitor() throws Exception
    {
        // The board gets a process of its own, so stopping it below affects no other test.
        try (StandIn alone = new StandIn("127.0.1.3"))
        {
            N1470ModuleComponent board = addBoard("127.0.1.3", 0);
            Channel row = channel(board, 0);
            until("the row", () -> row.jT_Status.getText().equals("OFF"));
            // These are an untouched channel's defaults, in the order the fields are listed.
            assertEquals(Arrays.asList("0.0", "100.00", "0.0", "0.00", "Off", "OFF", "10.0", "8000", "50", "50", "RAMP", "+", "HIGH"),
                    Arrays.asList(row.jT_VSet.getText(), row.jT_ISet.getText(), row.jT_VMon.getText(), row.jT_IMon.getText(),
                            row.jtb_PW.getText(), row.jT_Status.getText(), row.jT_Trip.getText(), row.jT_MaxV.getText(),
                            row.jT_RampDown.getText(), row.jT_RampUp.getText(), row.jtb_PDWN.getText(),
                            row.jT_Polarity.getText(), row.jC_IMonRange.getSelectedItem()));
            // the status row is filled after the channel rows, in the same round
            until("the status row", () -> all(board, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList())
                    .containsAll(Arrays.asList("OK", "NO", "ON", "REMOTE")));
            // REMOTE shows in green; a LOCAL board shows red in setChannelValues.
            assertEquals(new Color(0, 204, 0), find(board, JLabel.class, l -> l.getText().equals("REMOTE")).getForeground());
            assertFalse(board.interlockToggle.isSelected());

            // STOP freezes the process so polls time out; CONT lets it answer again.
            alone.signal("STOP");
            until("the red light", () -> RED.equals(light()) && status().equals("Last Communication Error: Communication timeout"));
            assertTrue(log().contains("Communication Error: Communication timeout\n"));
            alone.signal("CONT");
            until("the green light", () -> GREEN.equals(light()) && log().endsWith("Communications OK: \n"));
            // The pause lets more polls run. The log's tail after the last error ends with
            // "Communications OK: \n", so split yields two parts and length - 1 is 1, which shows
            // recovery is logged once rather than on every poll.
            Thread.sleep(500);
            String sinceError = log().substring(log().lastIndexOf("Communication Error"));
            assertEquals(1, sinceError.split("Communications OK").length - 1);
            assertEquals("OK", status());
        }
    }

    @Test
    public void setChannelValues() throws Exception
    {
        Channel row = channel(addBoard(CRATE, 1), 0);
        // Each Enter sends one set; "2,5" for the trip shows that a comma is taken as the decimal
        // point, and it reads back as 2.5.
        enter(row.jT_VSet, "1500");
        enter(row.jT_ISet, "12.5");
        enter(row.jT_Trip, "2,5");
        enter(row.jT_MaxV, "7000");
        enter(row.jT_RampUp, "120");
        enter(row.jT_RampDown, "80");
        // The read-backs carry the board's formatting: one decimal for volts and trip, two for
        // current, and none for max V and the ramps.
        until("the next poll", () -> Arrays.asList(row.jT_VSet.getText(), row.jT_ISet.getText(), row.jT_Trip.getText(),
                row.jT_MaxV.getText(), row.jT_RampUp.getText(), row.jT_RampDown.getText())
                .equals(Arrays.asList("1500.0", "12.50", "2.5", "7000", "120", "80")));

        // The board refuses 99999, and the error goes to both the status bar and the log.
        enter(row.jT_VSet, "99999");
        assertTrue(statusTexts.contains("Error: Invalid SET value"));
        assertTrue(log().contains("Error: Invalid SET value\n"));
        // Counts are taken before "abc": text that is not a number must send no SET and show no
        // error, which is checked after a 300 ms wait.
        int sent = crate.sets().size(), shown = statusTexts.size();
        enter(row.jT_VSet, "abc");
        Thread.sleep(300);
        assertEquals(sent, crate.sets().size());
        assertFalse(statusTexts.subList(shown, statusTexts.size()).stream().anyMatch(t -> t.startsWith("Error")));

        // A board in local mode refuses the set, and its panel then shows LOCAL in red.
        try (StandIn local = new StandIn("127.0.1.4", "--local"))
        {
            N1470ModuleComponent board = addBoard("127.0.1.4", 0);
            enter(channel(board, 0).jT_VSet, "100");
            assertTrue(statusTexts.contains("Error: Board in LOCAL control"));
            until("LOCAL", () -> find(board, JLabel.class, l -> l.getText().equals("LOCAL")) != null);
            assertEquals(Color.RED, find(board, JLabel.class, l -> l.getText().equals("LOCAL")).getForeground());
        }
    }

    @Test
    public void channelSwitches() throws Exception
    {
        // Uses board address 2, second channel.
        Channel row = channel(addBoard(CRATE, 2), 1);
        edt(() -> { row.jtb_PW.doClick(); return null; });
        until("the channel on", () -> row.jT_Status.getText().equals("ON") && row.jtb_PW.getText().equals("On"));
        edt(() -> { row.jtb_PW.doClick(); return null; });
        until("the channel off", () -> row.jT_Status.getText().equals("OFF"));
        edt(() -> { row.jtb_PDWN.doClick(); return null; });
        until("KILL", () -> row.jtb_PDWN.getText().equals("KILL") && row.jT_Status.getText().equals("KILL"));
        edt(() -> { row.jC_IMonRange.setSelectedItem("LOW"); return null; });
        // In the LOW range the IMon field shows three decimals.
        until("the low range", () -> row.jT_IMon.getText().equals("0.000"));
        assertEquals("LOW", row.jC_IMonRange.getSelectedItem());
        // The SET lines read from the process's output show one command per click, with the board
        // as two digits and the channel number.
        assertTrue(crate.sets().containsAll(Arrays.asList("SET $BD:02,CMD:SET,CH:1,PAR:ON", "SET $BD:02,CMD:SET,CH:1,PAR:OFF",
                "SET $BD:02,CMD:SET,CH:1,PAR:PDWN,VAL:KILL", "SET $BD:02,CMD:SET,CH:1,PAR:IMRANGE,VAL:LOW")));
    }

    @Test
    public void interlock() throws Exception
    {
        // a new panel says CLOSED: its first click opens
        N1470ModuleComponent unpolled = edt(N1470ModuleComponent::new);
        edt(() -> { unpolled.interlockToggle.doClick(); return null; });
        assertEquals("OPEN", unpolled.interlockToggle.getText());

        N1470ModuleComponent board = addBoard(CRATE, 3);
        edt(() -> { board.interlockToggle.doClick(); return null; });
        assertEquals("OPEN", board.interlockToggle.getText());
        // The pause lets the set reach the board and a poll return before the selected state is
        // checked.
        Thread.sleep(300);
        assertTrue(board.interlockToggle.isSelected());
        edt(() -> { board.interlockToggle.doClick(); return null; });
        Thread.sleep(300);
        assertFalse(board.interlockToggle.isSelected());
        assertEquals("CLOSED", board.interlockToggle.getText());
        // Both interlock modes were sent to board 3 as board-level sets, without a channel.
        assertTrue(crate.sets().containsAll(Arrays.asList("SET $BD:03,CMD:SET,PAR:BDILKM,VAL:OPEN", "SET $BD:03,CMD:SET,PAR:BDILKM,VAL:CLOSED")));

        // a board in LOCAL control keeps its mode, and the toggle shows it again
        try (StandIn local = new StandIn("127.0.1.6", "--local"))
        {
            N1470ModuleComponent refusing = addBoard("127.0.1.6", 0);
            edt(() -> { refusing.interlockToggle.doClick(); return null; });
            // The refused set leaves the board CLOSED, and polling puts the toggle back to match.
            until("CLOSED again", () -> !refusing.interlockToggle.isSelected() && refusing.interlockToggle.getText().equals("CLOSED"));
        }
    }

    @Test
    public void removeBoard() throws Exception
    {
        N1470ModuleComponent first = addBoard(CRATE, 4);
        N1470ModuleComponent next = addBoard(CRATE, 5);
        // The close control is the one label on the panel with a mouse listener.
        JLabel close = find(first, JLabel.class, l -> l.getMouseListeners().length > 0);
        // A button-1 release over the label asks for removal; it is queued with later because the
        // confirm box blocks.
        Runnable release = () -> close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        later(release);
        // No keeps both boards; Yes then removes the top one, and the board below moves up to its
        // Y.
        assertEquals("Are you sure you want to disconnect from this board?", answer("No"));
        assertEquals(2, boards().size());
        int y = first.getY();
        later(release);
        answer("Yes");
        until("the board to go", () -> boards().size() == 1);
        assertSame(next, boards().get(0));
        until("the board below to move up", () -> next.getY() == y);
        assertTrue(statusTexts.contains("Removed Board with LocalBus 4"));
        assertTrue(log().contains("Removed Board with LocalBus 4\n"));
    }

    @Test
    public void info() throws Exception
    {
        addBoard(CRATE, 6);
        // The Info menu is opened by dispatching a MOUSE_CLICKED to it.
        later(() -> {
            java.awt.Component info = menu(form, "Info");
            info.dispatchEvent(new MouseEvent(info, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        until("the log", () -> infoDialog().isShowing());
        String[] lines = log().split("\n");
        assertTrue(lines[0].contains("Added new N1470 Board, LocalBus address 6"));
        // Every log line starts with a bracketed date of two, two and four digits and a time to
        // the second.
        for (String line : lines) assertTrue(line, line.matches("\\[\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\] .+"));
        edt(() -> { infoDialog().setVisible(false); return null; });
        // Hiding the log enables the form again.
        until("the window enabled", form::isEnabled);
    }

    @Test
    public void about() throws Exception
    {
        edt(() -> { menu(form, "About").getItem(0).doClick(); return null; });
        JDialog about = dialog(title -> title.startsWith("About "));
        assertTrue(about.isShowing());
        assertFalse(form.isEnabled());
        // The about image is 280 pixels wide.
        assertEquals(280, ((ImageIcon) find(about, JLabel.class, l -> l.getIcon() != null).getIcon()).getIconWidth());
        assertNotNull(find(about, JLabel.class, l -> l.getText().contains("Version 1.0")));
        assertNotNull(find(about, JLabel.class, l -> l.getText().startsWith("Written by: ")));
        edt(() -> { button(about, "Close").doClick(); return null; });
        assertFalse(about.isShowing());
        assertTrue(form.isEnabled());
    }

    @Test
    public void exit() throws Exception
    {
        // The child adds a board and picks Exit; it must end with 0 on its own rather than reach
        // the fallback exit.
        assertTrue(child(null, "exit").contains("added"));
    }

    /**
     * Runs main below in a JVM of its own and returns what it printed; it must end by itself with 0.
     */
    static String child(String option, String job) throws Exception
    {
        // The same java binary and class path run this class's main.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        if (option != null) command.add(option);
        command.addAll(Arrays.asList(WindowJobsTest.class.getName(), job));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a child that fills its pipe cannot
        // stall.
        String output = new BufferedReader(new InputStreamReader(process.getInputStream())).lines().collect(Collectors.joining("\n"));
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The output serves as the failure message, so a nonzero exit shows what the child
        // printed.
        assertEquals(output, 0, process.exitValue());
        return output;
    }

    /**
     * The jobs that end or break the JVM: File > Exit with a board added, or a USB add where the
     * serial native support cannot load.
     */
    public static void main(String[] args) throws Exception
    {
        WindowJobsTest test = new WindowJobsTest();
        // open builds the form just as it does before each test, without JUnit.
        test.open();
        if (args[0].equals("exit"))
        {
            test.addBoard(SECOND, 0);
            System.out.println("added");
            // Exit must end the JVM by itself; if it has not within 20 seconds, exit code 3 makes
            // child fail.
            later(() -> menuItem(test.form, "Exit").doClick());
            Thread.sleep(20000);
            System.exit(3);
        }
        // Any other job tries a USB add and prints the message shown when it fails, then ends with
        // 0.
        JDialog dialog = test.openAddDialog();
        fill(dialog, "ttyUSB0", 0);
        System.out.println(addFails(dialog));
        System.exit(0);
    }
}
