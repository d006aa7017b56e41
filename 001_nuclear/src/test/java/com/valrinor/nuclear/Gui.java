/*
 * Test helpers that drive Swing windows from the test thread. edt and later hand work to the event
 * dispatch thread, and until polls a condition. all, find, button, menu and menuItem search the
 * component tree or the menu bar, returning the first match in tree order or null. answer chains
 * these: it waits for a showing option pane, clicks one of its buttons on the dispatch thread and
 * waits for the pane to go.
 */
package com.valrinor.nuclear;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives windows as a user does: finds their components in the component tree, clicks and waits.
 */
final class Gui
{
    /**
     * Runs call on the event dispatch thread, waits for it and returns its result.
     */
    static <T> T edt(Callable<T> call) throws Exception
    {
        // One-element arrays carry the result and the exception out of the lambda, which can only
        // capture effectively final locals.
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = call.call();
            }
            catch (Exception e)
            {
                error[0] = e;
            }
        });
        // Any Exception from call, checked or unchecked, is rethrown as is on the calling thread,
        // so it fails the test there; an Error escapes the lambda and reaches invokeAndWait
        // instead.
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /**
     * Runs action on the event dispatch thread without waiting, as an action that opens a modal
     * dialog does not return until the dialog is closed.
     */
    static void later(Runnable action)
    {
        SwingUtilities.invokeLater(action);
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException
    {
        // The condition is tested before the deadline, so one already true returns at once; a
        // false one is retried every 50 ms and fails after about 15 s.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50))
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
    }

    static <T extends Component> List<T> all(Component root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // root itself is included, and matches come in pre-order, a container before its children
        // and children in getComponents order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Container)
            for (Component child : ((Container) root).getComponents()) found.addAll(all(child, type));
        return found;
    }

    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> which)
    {
        for (T component : all(root, type))
            if (which.test(component)) return component;
        return null;
    }

    static AbstractButton button(Component root, String text)
    {
        // The text must match exactly; calling equals on the argument keeps buttons with null text
        // from throwing.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static JMenu menu(JFrame frame, String text)
    {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            if (frame.getJMenuBar().getMenu(i).getText().equals(text)) return frame.getJMenuBar().getMenu(i);
        return null;
    }

    static JMenuItem menuItem(JFrame frame, String text)
    {
        // Only items directly in a top-level menu are searched, not items inside submenus; a
        // submenu is itself a JMenuItem, so it can match by its own text.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            for (Component item : frame.getJMenuBar().getMenu(i).getMenuComponents())
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text)) return (JMenuItem) item;
        return null;
    }

    static JOptionPane optionPane()
    {
        for (Window window : Window.getWindows())
        {
            // Hidden windows are skipped, so a closed dialog that getWindows still lists stops
            // counting; answer relies on this to see the message close.
            JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class, p -> true) : null;
            if (pane != null) return pane;
        }
        return null;
    }

    /**
     * Waits for a message or question, presses its button and returns its text.
     */
    static String answer(String button) throws Exception
    {
        until("a message", () -> optionPane() != null);
        JOptionPane pane = optionPane();
        // If the pane has no button with that text, button returns null and the click throws
        // inside edt, which rethrows it here.
        edt(() -> { button(pane, button).doClick(); return null; });
        until("the message to close", () -> optionPane() == null);
        return String.valueOf(pane.getMessage());
    }
}
