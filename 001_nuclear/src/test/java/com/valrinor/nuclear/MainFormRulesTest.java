/*
 * Checks MainForm's board rules and ModulePollingTask's status text against a StandIn opened at
 * CRATE for the whole class. Each test builds its MainForm on the dispatch thread through Gui.edt,
 * then checks the form's boards list, slots, y positions and panel order. errorTexts checks the
 * fixed code-to-text table, and statusText feeds chosen status bits to one channel through a
 * polling task and waits for each expected text to appear.
 */
package com.valrinor.nuclear;

import static com.valrinor.nuclear.Gui.edt;
import static com.valrinor.nuclear.Gui.until;
import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules 001's window rests on: which boards may be added, how the stack closes up when one goes,
 * the error texts and the channel status text.
 */
public class MainFormRulesTest
{
    static final String CRATE = "127.0.1.9";
    static StandIn crate;

    @BeforeClass
    public static void startCrate() throws Exception
    {
        // Started once before the first test and shared by all of them; every board the tests add
        // connects to CRATE.
        crate = new StandIn(CRATE, "0", "1", "2", "3");
    }

    @AfterClass
    public static void stopCrate()
    {
        crate.close();
    }

    @Test
    public void duplicateBoard() throws Exception
    {
        MainForm form = edt(MainForm::new);
        assertTrue(edt(() -> form.addBoard(0, CRATE, 0, 0)));
        // The same arguments a second time return false and add nothing; changing only the third
        // argument is accepted, so two boards remain.
        assertFalse(edt(() -> form.addBoard(0, CRATE, 0, 0)));
        assertTrue(edt(() -> form.addBoard(0, CRATE, 1, 0)));
        assertEquals(2, form.boards.size());
    }

    @Test
    public void removeTheMiddleBoard() throws Exception
    {
        MainForm form = edt(MainForm::new);
        BoardSlot[] slot = new BoardSlot[3];
        for (int i = 0; i < 3; i++)
        {
            int address = i + 1;
            assertTrue(edt(() -> form.addBoard(0, CRATE, address, 0)));
            slot[i] = form.boards.get(i);
        }
        // y is saved before the removal because the board below must take over the removed board's
        // y and slot, so the stack closes up; its panel must also move to index 1 of boardsPanel.
        int y = slot[1].y;
        edt(() -> { form.boardPropertyChange(new PropertyChangeEvent(slot[1].component, "Close", slot[1].component, 0)); return null; });
        assertEquals(Arrays.asList(slot[0], slot[2]), form.boards);
        assertEquals(Arrays.asList(y, slot[0].slot + 1), Arrays.asList(slot[2].y, slot[2].slot));
        assertSame(slot[2].component, form.boardsPanel.getComponent(1));
        edt(() -> { form.boardPropertyChange(new PropertyChangeEvent(slot[2].component, "Close", slot[2].component, 0)); return null; });
        assertEquals(Arrays.asList(slot[0]), form.boards);
        // boardCount is static and, after the last board below is removed, ends one past the
        // remaining slot.
        assertEquals(slot[0].slot + 1, MainForm.boardCount);
    }

    @Test
    public void errorTexts()
    {
        // Each expected text is paired by position with the code at the same place in the second
        // list.
        assertEquals(Arrays.asList("OK", "Communication timeout", "Communication errror", "Unable to send command to the board",
                "Channel not found", "Invalid Parameter", "Invalid SET value", "Wrong command format", "Unexpected error",
                "Board in LOCAL control", "Generic errror"),
                Arrays.asList(MainForm.errorMessage(0), MainForm.errorMessage(-2), MainForm.errorMessage(-3), MainForm.errorMessage(-8),
                        MainForm.errorMessage(-9), MainForm.errorMessage(-10), MainForm.errorMessage(-11), MainForm.errorMessage(-15),
                        MainForm.errorMessage(-16), MainForm.errorMessage(-17), MainForm.errorMessage(-6)));
    }

    /**
     * The status text of a channel: with several status bits set, the first in ModulePollingTask's
     * order wins.
     */
    @Test
    public void statusText() throws Exception
    {
        // One bit per flag, in the order N1470ChannelStatus reads them, from Pw at bit 0 to
        // Interlock at bit 12.
        int on = 1, rup = 2, rdw = 4, ovc = 8, ovv = 16, unv = 32, maxv = 64, trip = 128, ovp = 256, ovt = 512, dis = 1024,
                kill = 2048, ilk = 4096;
        int[] bits = new int[1];
        // The override keeps the board's real answer for the other channels and replaces channel 0
        // with bits[0], so the test sets that channel's flags while polling goes on.
        N1470Module module = new N1470Module()
        {
            @Override
            public N1470ChannelStatus[] getStatus() throws N1470Exception
            {
                N1470ChannelStatus[] status = super.getStatus();
                status[0] = new N1470ChannelStatus(bits[0]);
                return status;
            }
        };
        module.Connect(CRATE, 2);
        MainForm form = edt(MainForm::new);
        N1470ModuleComponent panel = edt(N1470ModuleComponent::new);
        ModulePollingTask task = new ModulePollingTask(form, panel, new BoardSlot(form, 0, CRATE, 2, 0, 188, 0, panel, module), true);
        new Thread(task).start();
        Channel row = Gui.all(panel, Channel.class).get(0);
        // The cases trace the priority: with Pw set, TRIP, OVC, MAXV, UVV, OVV, RUP and RDWN win
        // in that order, or else ON, as kill beside on shows ON; with Pw clear, ILK, DIS, KILL,
        // TRIP, OVP, OVT and RDWN win, or else OFF, as ovc with rup shows OFF.
        Object[][] cases = {{on | trip | ovc, "TRIP"}, {on | ovc | maxv, "OVC"}, {on | maxv | unv, "MAXV"}, {on | unv | ovv, "UVV"},
                {on | ovv | rup, "OVV"}, {on | rup | rdw, "RUP"}, {on | rdw | ilk, "RDWN"}, {on | kill, "ON"}, {ilk | dis | trip, "ILK"},
                {dis | kill, "DIS"}, {kill | trip, "KILL"}, {trip | ovp, "TRIP"}, {ovp | ovt, "OVP"}, {ovt | rdw, "OVT"},
                {rdw | rup, "RDWN"}, {ovc | rup, "OFF"}};
        for (Object[] c : cases)
        {
            bits[0] = (Integer) c[0];
            // until keeps reading the status field, so each case waits for a later poll to pick up
            // the new bits; a text that never appears fails after 15 s.
            until(c[1] + " for " + c[0], () -> row.jT_Status.getText().equals(c[1]));
        }
        task.stop();
    }
}
