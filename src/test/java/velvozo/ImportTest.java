/*
 * Tests each report loader by writing a small report into a temporary folder, running it through
 * Import against a fresh bakery that setUp makes the application's own, and reading the booksales
 * and datasource rows back as pipe-joined text. Workbooks are built with jxl by xls, text reports
 * by text and tabs. A second group checks that broken reports throw IOException and leave
 * autocommit on with no rows. The last tests pin down DataFile type naming, MyDate parsing and
 * DataLoader's conversion to cents.
 */
package velvozo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * File > Import of each report kind, through Import as the main window starts it, and the rules
 * the loaders rest on.
 */
public class ImportTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so files named
     * alike in different tests never meet.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Bakery bakery;

    @Before
    public void setUp() throws Exception {
        // Each test gets an empty database and registers it with the application before anything
        // is loaded, so no rows carry over from an earlier test.
        bakery = Bakery.createBakery(tmp.newFile("import.db").getPath());
        VelvozoApp.getApplication().setBakery(bakery);
    }

    /** A workbook of one sheet; a String cell is a label, a Double a number, null no cell. */
    File xls(String name, Object[][] rows) throws Exception {
        File f = new File(tmp.getRoot(), name);
        WritableWorkbook wb = Workbook.createWorkbook(f);
        WritableSheet s = wb.createSheet("Sheet1", 0);
        for (int r = 0; r < rows.length; r++) {
            // Cells go in at column c, row r, jxl's column-first order; a non-String value other
            // than a Double makes the cast throw ClassCastException.
            for (int c = 0; c < rows[r].length; c++) {
                Object v = rows[r][c];
                if (v instanceof String) {
                    s.addCell(new Label(c, r, (String) v));
                } else if (v != null) {
                    s.addCell(new jxl.write.Number(c, r, (Double) v));
                }
            }
        }
        wb.write();
        wb.close();
        return f;
    }

    File text(String name, String... lines) throws IOException {
        File f = new File(tmp.getRoot(), name);
        // Lines are joined with a newline and end with one, in UTF-8, e.g. text("a", "x", "y")
        // writes x, newline, y, newline.
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes("UTF-8"));
        return f;
    }

    /** Imports the files one after the other, as the main window does, and waits for it. */
    void load(File... files) throws Exception {
        // join waits for the import to finish, so the assertions that follow see every row.
        new Import(files).join();
    }

    String query(String sql) throws Exception {
        ResultSet rs = bakery.getConn().createStatement().executeQuery(sql);
        StringBuilder out = new StringBuilder();
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                // A SQL null comes back from getString as null and is appended as the text null,
                // as in the CreateSpace list price.
                out.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            out.append("\n");
        }
        rs.close();
        return out.toString();
    }

    String sales() throws Exception {
        // The column order here fixes the order of fields in every expected sales line below.
        return query("select sourceid, vendor, title, sdate, edate, totsold, netsold, royalty,"
                + " listprice, currency from booksales");
    }

    String sources() throws Exception {
        return query("select rowid, vendor, datefrom, dateto from datasource");
    }

    /** A tab-separated line with the given fields at their columns, empty elsewhere. */
    static String tabs(int width, Object... colValue) {
        String[] cols = new String[width];
        java.util.Arrays.fill(cols, "");
        // colValue alternates a column index and its text, e.g. tabs(3, 2, "x") gives two empty
        // fields then x; an odd count of values throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < colValue.length; i += 2) {
            cols[(Integer) colValue[i]] = (String) colValue[i + 1];
        }
        return String.join("\t", cols);
    }

    @Test
    public void importsAmazon() throws Exception {
        // The sheet holds a title, a header, a currency row under List Price, a period row, one
        // sale, a blank row and a total row; only the sale may become a row.
        load(xls("kdp.xls", new Object[][]{
            {"Amazon Kindle Direct Publishing"},
            {"Title", "ASIN", "Units Sold", "Units Refunded", "Net Units Sold", "Royalty Type",
                "List Price", "Avg Offer Price", "Average File Size", "Avg Delivery Cost", "Royalty"},
            {"", "", "", "", "", "", "(USD)"},
            {"Sales report for 01-Jun-2011 to 30-Jun-2011"},
            {"Cake Book", "B001", "5", "1", "4", "70%", "2.99", "2.99", "1 KB", "0.06", "8.37"},
            {},
            {"Total Royalty", "", "", "", "", "", "", "", "", "", "8.37"}}));
        // Money is kept in cents: royalty 8.37 becomes 837 and list price 2.99 becomes 299.
        assertEquals("1|Amazon|Cake Book|20110601|20110630|5|4|837|299|USD\n", sales());
        assertEquals("1|Amazon|20110601|20110630\n", sources());
        // The 70% royalty type gives royrate 70, and deductions 6 is the 0.06 delivery cost in
        // cents.
        assertEquals("70|6|B001\n", query("select royrate, deductions, vendorsid from booksales"));
    }

    @Test
    public void importsPubIt() throws Exception {
        // Each sale is dated by its own Date Of Sale, so sdate equals edate; the extra note cell
        // and the Totals row between the sales must add no row.
        load(xls("pubit.xls", new Object[][]{
            {"Date Of Sale", "ISBN", "Sales Channel", "Title Of Book", "List Price", "Sale Price",
                "Quantity Sold", "Quantity Returned", "Net Quantity", "Amount Of Royalty"},
            {"06/22/2011", "9780000000001", "BN.com", "Pie Book", "3.99", "3.99", "2", "0", "2", "5.19", "note"},
            {}, {"Totals", "", "", "2"},
            {"06/23/2011", "9780000000002", "BN.com", "Free Pie", "0.00", "0.00", "1", "0", "1", "0"}}));
        assertEquals("1|PubIt|Pie Book|20110622|20110622|2|2|519|399|USD\n"
                + "1|PubIt|Free Pie|20110623|20110623|1|1|0|0|USD\n", sales());
        // The source's dates are stored as empty text, not SQL null, which would print as null.
        assertEquals("1|PubIt||\n", sources());
        // 2.99 to 9.99 earns 65 per cent, any other price 40
        assertEquals("65\n40\n", query("select royrate from booksales"));
    }

    @Test
    public void importsGraphicly() throws Exception {
        // Fourteen cells put the currency in the last column, index 13; the prices are numeric
        // cells, 1.25 becoming royalty 125 and 2.50 list price 250.
        Object[] sale = new Object[14];
        sale[0] = "Comic One";
        sale[2] = "3";
        sale[4] = 1.25;
        sale[8] = 2.50;
        sale[13] = "USD";
        load(xls("graphicly.xls", new Object[][]{
            {"Graphicly"}, {}, {"", "", "", "Report for Feb-2012"},
            {"Title Of Book", "ISBN", "Number of Sales"}, sale, {}, {"Total Sales", "", "3"}}));
        // Feb-2012 spans the whole month, 20120201 to 20120229, as 2012 is a leap year.
        assertEquals("1|Graphicly|Comic One|20120201|20120229|3|3|125|250|USD\n", sales());
        assertEquals("1|Graphicly|20120201|20120229\n", sources());
    }

    @Test
    public void importsApple() throws Exception {
        // Fields sit at fixed indexes: the second line is a sale of three copies marked S in
        // column 9, the third a return of one marked R, and the Total_Units line ends the data.
        load(text("apple.txt",
                tabs(21, 0, "Begin Date", 1, "End Date", 10, "Apple Identifier", 12, "Title"),
                tabs(21, 0, "06/01/2011", 1, "06/30/2011", 5, "3", 6, "2.09", 7, "6.27", 8, "USD",
                        9, "S", 10, "123456", 12, "Apple Book", 20, "2.99"),
                tabs(21, 0, "06/01/2011", 1, "06/30/2011", 5, "1", 6, "2.09", 7, "-2.09", 8, "USD",
                        9, "R", 10, "123456", 12, "Apple Book", 20, "2.99"),
                tabs(21, 0, "Total_Units")));
        // The return row gets totsold 0, netsold 1 and royalty -209 from -2.09; royrate 69 follows
        // from 2.09 of 2.99 being 69.9 per cent, cut to a whole number.
        assertEquals("1|Apple|Apple Book|20110601|20110630|3|3|627|299|USD\n"
                + "1|Apple|Apple Book|20110601|20110630|0|1|-209|299|USD\n", sales());
        // Apple's source keeps the dates as the report wrote them, not in the yyyymmdd form of the
        // sales rows.
        assertEquals("1|Apple|06/01/2011|06/30/2011\n", sources());
        // a return counts as minus its quantity; the rate is the share of the list price
        assertEquals("0|69\n-1|69\n", query("select returns, royrate from booksales"));
    }

    @Test
    public void importsSmashwords() throws Exception {
        // The same file is loaded twice, so it is written once and kept.
        File f = smashwords();
        load(f);
        // Each line is a sale dated by column 19, in file order, with quotes removed: 3.00 becomes
        // royalty 300 and 5.00 list price 500.
        assertEquals("1|Smashwords|Word Book|20110620|20110620|2|2|300|500|USD\n"
                + "1|Smashwords|Word Book|20110615|20110615|1|1|150|500|USD\n", sales());
        // the source's dates widen to the earliest and latest sale
        assertEquals("1|Smashwords|20110615|20110620\n", sources());
        // Deductions 50 is column 11's 0.50 in cents, and the channel is column 1 without its
        // quotes.
        assertEquals("50|50|Smashwords store\n50|20|Smashwords store\n", query("select deductions, royrate, channel from booksales"));
        // a second import of the same file gets a source row of its own
        load(f);
        // Both imports keep their rows under their own sourceid, two each, so a repeated report
        // doubles the sales rather than replacing them.
        assertEquals("1|Smashwords|20110615|20110620\n2|Smashwords|20110615|20110620\n", sources());
        assertEquals("1|2\n2|2\n", query("select sourceid, count(*) from booksales group by sourceid"));
    }

    File smashwords() throws IOException {
        // Fields are quoted as in the report; the blank line and the SUM row at the end must add
        // no sale.
        return text("smashwords.txt",
                tabs(21, 1, "\"Channel\"", 5, "\"Title\"", 12, "\"smashwords.com\""),
                tabs(21, 1, "\"Smashwords store\"", 3, "\"12345\"", 5, "\"Word Book\"", 7, "\"5.00\"",
                        8, "\"2\"", 11, "\"0.50\"", 16, "\"3.00\"", 17, "\"USD\"", 19, "\"06/20/2011\""),
                tabs(21, 1, "\"Smashwords store\"", 3, "\"12345\"", 5, "\"Word Book\"", 7, "\"5.00\"",
                        8, "\"1\"", 11, "\"0.50\"", 16, "\"1.50\"", 17, "\"USD\"", 19, "\"06/15/2011\""),
                "", tabs(21, 17, "\"SUM\"", 16, "\"4.50\""));
    }

    @Test
    public void importsCreateSpace() throws Exception {
        // The period comes from the Start Date and End Date lines rather than the sale date, and
        // with no price column the list price stays SQL null.
        load(text("createspace.csv",
                "CreateSpace Royalty Report,",
                "Paperback,",
                "Start Date,06/01/2011",
                "End Date,06/30/2011",
                "",
                "Title,Vendor,Author,Sale Date,ISBN,Channel,Quantity,Royalty",
                "\"Paper Book\",CS,Me,06/10/2011,978,eStore,2,4.10"));
        assertEquals("1|CreateSpace|Paper Book|20110601|20110630|2|2|410|null|USD\n", sales());
        assertEquals("1|CreateSpace|20110601|20110630\n", sources());
    }

    @Test
    public void importsARE() throws Exception {
        // The period is read from the quoted line, dollar signs are dropped so $2.99 gives 299 and
        // $5.38 gives 538, and the trailing Report generated line adds no sale.
        load(text("are.csv",
                "ARE PUBLISHER SALES REPORT", "", "", "", "", "", "",
                "\"Sales Report for the period of: Jun 01, 2011 - Jun 30, 2011\"",
                "",
                "SKU,Title,Author,Price,Quantity,Discount,Royalty",
                "A-1,Romance One,Me,$2.99,3,0,$5.38",
                "Report generated 07/01/2011"));
        assertEquals("1|ARE|Romance One|20110601|20110630|3|3|538|299|USD\n", sales());
        assertEquals("1|ARE|20110601|20110630\n", sources());
    }

    /**
     * Lets a loader constructor that throws IOException be passed as a lambda, which Runnable
     * would not allow.
     */
    interface Load {
        void run() throws IOException;
    }

    /** A load that breaks off reports it, and leaves no rows and no open transaction behind. */
    void fails(Load load) throws Exception {
        try {
            // The loaders do their work in the constructor, so creating one runs the whole load.
            load.run();
            fail("the load should fail");
        } catch (IOException expected) {
        }
        // Autocommit back on shows the loader's transaction ended, and both tables empty shows it
        // was rolled back rather than committed in part.
        assertTrue(bakery.getConn().getAutoCommit());
        assertEquals("", sales() + sources());
    }

    @Test
    public void failedLoadsAreRolledBackAndReported() throws Exception {
        // The last sale stops after its title, so the first sale may already be stored when the
        // load fails; fails then checks it was undone.
        String are = text("are.csv", "ARE PUBLISHER SALES REPORT", "", "", "", "", "", "",
                "\"Sales Report for the period of: Jun 01, 2011 - Jun 30, 2011\"", "", "SKU,Title",
                "A-1,Romance One,Me,$2.99,3,0,$5.38", "A-2,Romance Two").getPath();
        fails(() -> new LoadARE(bakery, are));
        // The third line has twelve columns, short of the twenty-one the sale line carries.
        String apple = text("apple.txt",
                tabs(21, 0, "Begin Date", 10, "Apple Identifier"),
                tabs(21, 0, "06/01/2011", 1, "06/30/2011", 5, "3", 9, "S", 12, "Apple Book", 20, "2.99"),
                tabs(12, 0, "06/01/2011", 1, "06/30/2011", 5, "1")).getPath();
        fails(() -> new LoadApple(bakery, apple));
        // The same Apple file must make the Smashwords loader fail too.
        fails(() -> new LoadSmashwords(bakery, apple));
        String cs = text("createspace.csv", "CreateSpace Royalty Report,", "", "Start Date,06/01/2011",
                "End Date,06/30/2011", "", "Title", "\"Paper Book\",CS,Me,06/10/2011,978,eStore,2,4.10",
                "\"Short Book\",CS").getPath();
        // The last row stops after its vendor field.
        fails(() -> new LoadCreateSpace(bakery, cs));
        // a repeated header whose currency row is cut short
        String kdp = xls("kdp.xls", new Object[][]{
            {"Sales report for 01-Jun-2011 to 30-Jun-2011"}, {"Cake Book", "B001", "5"}, {"Title"}, {""}}).getPath();
        fails(() -> new LoadAmazon(bakery, kdp));
        // a text report is no workbook
        fails(() -> new LoadAmazon(bakery, cs));
        // Unlike importsGraphicly, the sheet has no header row and the second sale gives its price
        // as the label 1.25 instead of a number.
        Object[] sale = {"Comic One", "", "3", "", 1.25};
        String graphicly = xls("graphicly.xls", new Object[][]{
            {"Graphicly"}, {}, {"", "", "", "Report for Feb-2012"}, sale, {"Comic Two", "", "1", "", "1.25"}}).getPath();
        fails(() -> new LoadGraphicly(bakery, graphicly));
        bakery.close();
        // fails is not used here because its checks query the closed connection.
        try {
            new LoadPubIt(bakery, kdp);
            fail("a closed bakery takes no rows");
        } catch (IOException expected) {
        }
    }

    @Test
    public void namesEachKindAndUnknown() throws Exception {
        // A readable file of no known kind, text or workbook, is named Unknown rather than raising
        // an error; only a file that can't be read throws IOException.
        assertEquals("Smashwords", DataFile.getType(smashwords().getPath()));
        assertEquals("Unknown", DataFile.getType(text("notes.txt", "hello, world").getPath()));
        assertEquals("Unknown", DataFile.getType(xls("other.xls", new Object[][]{{"Budget"}}).getPath()));
        try {
            DataFile.getType(new File(tmp.getRoot(), "missing.txt").getPath());
            fail("a missing file can't be read");
        } catch (IOException expected) {
        }
    }

    @Test
    public void readsDatesInEachForm() {
        // Four input forms all come out as yyyymmdd, and Dec-2011, a month with no day, takes the
        // first day, 20111201.
        assertEquals("20110622", new MyDate("20110622").toString());
        assertEquals("20110622", new MyDate("22-JUN-2011").toString());
        assertEquals("20110622", new MyDate("06/22/2011").toString());
        assertEquals("20110622", new MyDate("Jun 22, 2011").toString());
        assertEquals(20111201, new MyDate("Dec-2011").valueOf());
        // Each bad input, from 30 February to an ISO date, nine digits or null, gives a date that
        // isn't good, prints as empty text and has no Date.
        for (String bad : new String[]{"02/30/2011", "hello", "2011-06-22", "201106221", null}) {
            MyDate md = new MyDate(bad);
            assertFalse(bad, md.isGood());
            assertEquals("", md.toString());
            assertNull(MyDate.getDate(bad));
        }
        // A date made from null can still be set later through setCal.
        assertTrue(new MyDate((String) null).setCal("06/22/2011").isGood());
        // getDate and getStrDate take a parsed date back to yyyymmdd, and getStrDate maps null to
        // null.
        assertEquals("20110622", MyDate.getStrDate(MyDate.getDate("Jun 22, 2011")));
        assertNull(MyDate.getStrDate(null));
    }

    @Test
    public void readsNumbersInCents() {
        // Text with a decimal point becomes cents, 2.9 giving 290 and 1,234.50 giving 123450 with
        // the comma dropped; text without one keeps its value, so 3 stays 3, and empty or
        // non-numeric text gives 0.
        String[] in = {"2.99", "$2.99", "2.9", "1,234.50", "-2.09", "3", "\"3\"", "-1", "", "N/A"};
        int[] out = {299, 299, 290, 123450, -209, 3, 3, -1, 0, 0};
        for (int i = 0; i < in.length; i++) {
            assertEquals(in[i], out[i], DataLoader.intValue(in[i]));
        }
        // unquote strips only quotes around the whole text; quotes inside are kept.
        assertEquals("Word Book", DataLoader.unquote("\"Word Book\""));
        assertEquals("Word \"Book\"", DataLoader.unquote("Word \"Book\""));
    }
}
