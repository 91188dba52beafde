package velvozo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

/**
 * Test helper: the main window, built behind the expiry check as DEVELOPERS.md says, and the
 * means to drive it as a user does.
 */
class Gui {

    static VelvozoView view;

    static synchronized VelvozoView view() throws Exception {
        if (view == null) {
            final VelvozoApp app = Application.getInstance(VelvozoApp.class);
            edt(() -> {
                view = new VelvozoView(app);
                app.show(view);
            });
        }
        return view;
    }

    /** Runs on the Swing thread and waits for it; inside a modal dialog too. */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks a menu item or button of the main window without waiting, as its dialog may be modal. */
    static void click(String name) throws Exception {
        final AbstractButton button = (AbstractButton) find(view().getFrame(), name);
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    static Component find(Container c, String name) {
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            Component found = name.equals(child.getName()) ? child
                    : child instanceof Container ? find((Container) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            Object found = type.isInstance(child) ? child
                    : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return type.cast(found);
            }
        }
        return null;
    }

    /** Waits up to 20 seconds for a showing window that is or holds a component of the type. */
    static <T> T showing(Class<T> type) throws Exception {
        return await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    T found = type.isInstance(w) ? type.cast(w) : find(w, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** A bakery with sales of two vendors in two currencies over two months, one copy free. */
    static Bakery sampleBakery(File file) throws Exception {
        Bakery bakery = Bakery.createBakery(file.getPath());
        Statement stat = bakery.getConn().createStatement();
        stat.executeUpdate("insert into booksales values"
                + " (1, 'Amazon', 'Cake Book', 20110601, 20110630, 'USD', 837, 5, 1, 4, 70, 299, 6, 'B1', null),"
                + " (1, 'Amazon', 'Cake Book', 20110701, 20110731, 'GBP', 300, 2, 0, 2, 70, 199, 0, 'B1', null),"
                + " (2, 'Apple', 'Apple Book', 20110601, 20110630, 'USD', 627, 3, 0, 3, 69, 299, 0, 'A1', null),"
                + " (2, 'Apple', 'Free Book', 20110715, 20110715, 'USD', 0, 10, 0, 10, 0, 0, 0, 'A2', null)");
        stat.executeUpdate("insert into datasource values ('kdp.xls', 'Amazon', 20110601, 20110731, 20111217),"
                + " ('apple.txt', 'Apple', 20110601, 20110715, 20111217)");
        return bakery;
    }

    /** Picks the file in the chooser that the dialog now showing holds, and approves it. */
    static void choose(File file) throws Exception {
        final JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Opens a sample bakery through File > Open. */
    static void openSample(File db) throws Exception {
        sampleBakery(db).close();
        click("openDbMenuItem");
        choose(db);
        opened(db);
    }

    /** Waits until the file is the app's bakery and the main window has taken it up. */
    static Bakery opened(File db) throws Exception {
        Bakery bakery = await(() -> {
            Bakery open = VelvozoApp.getApplication().getBakery();
            return open != null && db.getPath().equals(open.getDbName()) ? open : null;
        });
        edt(() -> { });
        // and until the query task that View > All sales starts has shown its rows
        await(() -> VelvozoApp.getApplication().getContext().getTaskService().getTasks().isEmpty());
        edt(() -> { });
        return bakery;
    }
}
