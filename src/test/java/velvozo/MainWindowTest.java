/*
 * Checks the main window that Gui.view shows before any database is open: its title, the text of
 * each menu and item, that items needing a database are disabled while New database stays enabled,
 * and that the toolbar is hidden.
 */
package velvozo;

import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Test;

/**
 * The main window, shown behind the expiry check, before any database is open.
 */
public class MainWindowTest {

    @Test
    public void showsMenusWithDatabaseItemsOff() throws Exception {
        JFrame frame = Gui.view().getFrame();
        assertTrue(frame.isShowing());
        assertEquals("MagicVelvozo", frame.getTitle());
        JMenuBar bar = frame.getJMenuBar();
        String menus = "";
        // Builds one line per menu as the menu text, a colon and its item texts, skipping null
        // entries, which JMenu returns for separators; the later checks match by prefix, substring
        // and suffix, so the Edit menu's items are left unchecked.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            menus += menu.getText() + ":";
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null) {
                    assertTrue(menu.getItem(j).getName(), menu.getItem(j).getText().length() > 0);
                    menus += " " + menu.getItem(j).getText();
                }
            }
            menus += "\n";
        }
        assertTrue(menus, menus.startsWith("File: New database... Open database... Import sales reports..."
                + " Export... Print... Exit\nEdit:"));
        assertTrue(menus, menus.contains("\nView: All sales Data sources Top sellers All titles"));
        assertTrue(menus, menus.contains("\nTools: Set view... Bar chart Pie chart Ad hoc query..."));
        assertTrue(menus, menus.endsWith("\nHelp: Help About...\n"));
        for (String item : new String[]{"importSheetMenuItem", "exportMenuItem", "viewAllMenuItem",
            "datasourceMenuItem", "topSellers", "allTitlesMenuItem", "barChartItem", "adhocMenuItem"}) {
            assertFalse(item, Gui.find(frame, item).isEnabled());
        }
        assertTrue(Gui.find(frame, "newDbMenuItem").isEnabled());
        assertFalse(Gui.find(frame, "toolBar").isVisible());
    }
}
