package velvozo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The File, View and Tools jobs of the main window, driven through its menus and dialogs.
 */
public class DatabaseDialogsTest {

    // kept for the whole class, as the application's bakery outlives each test
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private JFrame frame;

    @Before
    public void setUp() throws Exception {
        frame = Gui.view().getFrame();
    }

    /** The main table's rows, a line each, its columns joined with |. */
    String table() throws Exception {
        Gui.edt(() -> { });
        TableModel model = ((javax.swing.JTable) Gui.find(frame, "mainTable")).getModel();
        StringBuilder out = new StringBuilder();
        for (int r = 0; r < model.getRowCount(); r++) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                out.append(c > 0 ? "|" : "").append(model.getValueAt(r, c));
            }
            out.append("\n");
        }
        return out.toString();
    }

    /** Sets the toolbar's title and vendor filters and presses Display. */
    void display(String title, String vendor) throws Exception {
        Gui.edt(() -> {
            ((JTextField) Gui.find(frame, "titleField")).setText(title);
            ((JTextField) Gui.find(frame, "vendorField")).setText(vendor);
        });
        Gui.click("displayBtn");
    }

    @Test
    public void createsAndOpensDatabases() throws Exception {
        File created = new File(tmp.getRoot(), "new.db");
        Gui.click("newDbMenuItem");
        Gui.choose(created);
        Bakery bakery = Gui.opened(created);
        assertTrue(Gui.find(frame, "importSheetMenuItem").isEnabled());

        // a SQLite file that isn't a bakery is refused with a warning, and the open one stays
        File other = tmp.newFile("other.db");
        Bakery.openBakery(other.getPath(), false).getConn().createStatement()
                .executeUpdate("create table notes(text)");
        Gui.click("openDbMenuItem");
        Gui.choose(other);
        final JOptionPane warning = Gui.showing(JOptionPane.class);
        Gui.edt(() -> javax.swing.SwingUtilities.getWindowAncestor(warning).dispose());
        Gui.edt(() -> { });
        assertSame(bakery, VelvozoApp.getApplication().getBakery());

        Gui.openSample(tmp.newFile());
        assertEquals(4, table().split("\n").length);
        Gui.click("datasourceMenuItem");
        assertEquals("kdp.xls|Amazon|20110601|20110731|20111217\n"
                + "apple.txt|Apple|20110601|20110715|20111217\n", Gui.await(() -> table().contains("kdp") ? table() : null));
    }

    @Test
    public void viewsAllSalesUpTo2000Rows() throws Exception {
        File db = tmp.newFile();
        Bakery big = Gui.sampleBakery(db);
        big.getConn().createStatement().executeUpdate("insert into booksales select booksales.* from booksales,"
                + " (with recursive n(i) as (select 1 union all select i + 1 from n where i < 500) select i from n)");
        big.close();
        Gui.click("openDbMenuItem");
        Gui.choose(db);
        Gui.opened(db);
        Gui.click("viewAllMenuItem");
        Gui.await(() -> table().split("\n").length == 2000);
    }

    @Test
    public void exportsTheFilteredRows() throws Exception {
        Gui.openSample(tmp.newFile());
        display("", "Apple");
        Gui.await(() -> table().split("\n").length == 2);
        File csv = new File(tmp.getRoot(), "apple.csv");
        Gui.click("exportMenuItem");
        Gui.choose(csv);
        Gui.await(() -> csv.exists() && csv.length() > 0);
        assertEquals("\"sourceid\",\"vendor\",\"title\",\"sdate\",\"edate\",\"currency\",\"royalty\",\"totsold\","
                + "\"returns\",\"netsold\",\"royrate\",\"listprice\",\"deductions\",\"vendorsid\",\"channel\"\n"
                + "\"2\",\"Apple\",\"Apple Book\",\"20110601\",\"20110630\",\"USD\",\"627.0\",\"3\",\"0\",\"3\",\"69\",\"299.0\",\"0.0\",\"A1\",\n"
                + "\"2\",\"Apple\",\"Free Book\",\"20110715\",\"20110715\",\"USD\",\"0.0\",\"10\",\"0\",\"10\",\"0\",\"0.0\",\"0.0\",\"A2\",\n",
                new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
    }

    @Test
    public void runsAnAdHocQuery() throws Exception {
        Gui.openSample(tmp.newFile());
        Gui.click("adhocMenuItem");
        final AdhocQueryDialog dialog = Gui.showing(AdhocQueryDialog.class);
        Gui.edt(() -> {
            Gui.find(dialog, JTextArea.class).setText("select vendor, sum(netsold) from booksales group by vendor");
            ((javax.swing.JButton) Gui.find(dialog, "runBtn")).doClick();
            ((javax.swing.JButton) Gui.find(dialog, "closeBtn")).doClick();
        });
        assertEquals("Amazon|6\nApple|13\n", table());
    }

    @Test
    public void filtersSummarisesAndRanksTheSales() throws Exception {
        Gui.openSample(tmp.newFile());
        VelvozoView view = Gui.view();
        Gui.edt(() -> view.setCurrentView("20110701", null, null, null, null));
        assertEquals("1|Amazon|Cake Book|20110701|20110731|GBP|300.0|2|0|2|70|199.0|0.0|B1|null\n"
                + "2|Apple|Free Book|20110715|20110715|USD|0.0|10|0|10|0|0.0|0.0|A2|null\n", table());
        Gui.edt(() -> view.setCurrentView(null, "20110630", "*BOOK", null, "USD (US dollars)"));
        assertEquals(2, table().split("\n").length);
        Gui.edt(() -> view.setCurrentView(null, null, "cake*", "Amazon", "GBP (British pounds)"));
        assertTrue(table().startsWith("1|Amazon|Cake Book|20110701|"));
        assertEquals(1, table().split("\n").length);

        // summarize leaves free copies out until "no free" is unchecked
        Gui.edt(() -> ((JCheckBox) Gui.find(frame, "sumChkbox")).setSelected(true));
        display("", "");
        String summary = "Apple Book|20110601|20110630|USD|627.0|3|0|3|299.0|0.0\n"
                + "Cake Book|20110701|20110731|GBP|300.0|2|0|2|199.0|0.0\n"
                + "Cake Book|20110601|20110630|USD|837.0|5|1|4|299.0|6.0\n";
        assertEquals(summary, Gui.await(() -> table().startsWith("Apple Book|") ? table() : null));
        Gui.edt(() -> ((JCheckBox) Gui.find(frame, "noFreeChkbox")).setSelected(false));
        display("", "");
        assertEquals(summary + "Free Book|20110715|20110715|USD|0.0|10|0|10|0.0|0.0\n",
                Gui.await(() -> table().contains("Free") ? table() : null));

        Gui.click("topSellers");
        assertEquals("Free Book|10|USD|0.0\nCake Book|4|USD|837.0\nApple Book|3|USD|627.0\nCake Book|2|GBP|300.0\n",
                Gui.await(() -> table().startsWith("Free Book|10|") ? table() : null));
        // the window outlives this test
        Gui.edt(() -> ((JCheckBox) Gui.find(frame, "sumChkbox")).setSelected(false));
    }
}
