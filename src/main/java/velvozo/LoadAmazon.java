/*
 * Reads a spreadsheet sales report through jxl and writes one booksales row per sale line. Each
 * sheet is scanned row by row, and each row is classified by its first cell. The report-period
 * line supplies the dates and registers the datasource row, and the first blank-first-cell row
 * after a header supplies the currency. Header, banner, total and footnote lines are dropped, and
 * the remaining rows are copied into the insert statement through a column mapping. Autocommit is
 * off while a sheet is read, so its rows commit together when it is switched back on.
 */
package velvozo;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 *
 * this class loads Amazon spreadsheets: xls downloads
 *
 */
public class LoadAmazon extends DataLoader  {
    /**
     *
     * @param bakery the bakery to load the sales into
     * @param source the name of the Amazon file to load
     */
    public LoadAmazon(Bakery bakery, String source) throws IOException {
        // Kept outside the try so the finally block can close a workbook that this constructor
        // opened.
        Workbook wb = null;

        try {
            // An unreadable workbook loads nothing, and Import is told so.
            wb = Workbook.getWorkbook(new File(source));
            doLoadAmazon(wb, bakery, source);
        } catch (BiffException e) {
            // Wrapped so that callers catching only IOException, such as Import, see an unreadable
            // workbook the same way as a failed load.
            throw new IOException(e);
        } finally {
            if (wb != null) {
                wb.close();
            }
        }

    }
    /**
     * Loads from a workbook the caller has already opened; it is not closed here, so the caller
     * keeps ownership of it.
     */
    public LoadAmazon(Workbook wkbk, Bakery bakery, String source) throws IOException {

            doLoadAmazon(wkbk, bakery, source);
    }
    private void doLoadAmazon(Workbook wkbk, Bakery bakery, String source) throws IOException {
        // The switch below indexes this array with the mapping value itself. Traced: j=1 maps to
        // 14, which is CHAR, so setString(14); j=2 maps to 8, INTEGER, so setInt(8); j=6 maps to
        // 12, DECIMAL, so setFloat(12); j=10 maps to 7, INTEGER, so setInt(7).
        int coltypes[] = bakery.getSalesColTypes();

        try {
            PreparedStatement bps = bakery.getInsertBookPS();
            if (bps == null) {
                // Without a statement (no connection) nothing can be written; the catch below
                // turns this into the thrown failure.
                throw new IOException();
            }
            for (int sheet = 0; sheet < wkbk.getNumberOfSheets(); sheet++) {
                Sheet s = wkbk.getSheet(sheet);
                Cell[] row = null;

                boolean doneColHeader = false;
                String currency = "Currency";
                String date1 = "Start Date";
                String date2 = "End Date";
                String vendor = "Amazon";
                boolean firstAfterHeader = false;

                // Declared per sheet, so each sheet that has a report-period line gets its own
                // datasource row.
                int sourceID = 0;
                Connection conn = bakery.getConn();
                conn.setAutoCommit(false);
                for (int i = 0; i < s.getRows(); i++) {
                    row = s.getRow(i);
                    // An empty row holds no sale.
                    boolean doRow = row.length > 0;
                    if (row.length > 0) {
                        // firstWord...we'll use this to figure out what to do with this line in the spreadsheet
                        String firstWord = row[0].getContents();
                        // Only a repeated header suppresses its row; the first one sets
                        // doneColHeader and leaves doRow as it was. In both cases the next row
                        // with a blank first cell is read for the currency.
                        if (firstWord.equals("Title")) {
                            //  this is the col header line...
                            firstAfterHeader = true;
                            if (doneColHeader) {
                                doRow = false;
                            } else {
                                doneColHeader = true;
                            }
                        } else if (firstWord.startsWith("Sales report")) {
                            //  get date info from this line
                            date1 = firstWord.substring(firstWord.length() - 26, firstWord.length() - 15);
                            // date1 was cut from the line's last 26 to last 15 characters, and
                            // date2 is its last 11: two 11-character dates four characters apart.
                            // For a 60-character line that is characters 34 to 44 and 49 to 59,
                            // and MyDate rewrites both into its own form.
                            MyDate md = new MyDate(date1);
                            date1 = md.toString();
                            date2 = md.setCal(firstWord.substring(firstWord.length() - 11)).toString();
                            doRow = false;
                            // Registered once per sheet; rows seen before this line fail the
                            // sourceID check below and are not inserted.
                            if (sourceID == 0) {
                                sourceID = bakery.addSource(source, vendor, date1, date2);
                            }
                        } else if (firstWord.startsWith("Amazon Kindle")) {
                            // topline, skip
                            doRow = false;
                        } else if (firstWord.startsWith("Total Royalty")) {
                            doRow = false;
                        } else if (firstWord.startsWith("There were")) {
                            doRow = false;
                        } else if (firstWord.equals("")) {
                            // skip
                            if (firstAfterHeader) {
                                // get currency if we haven't yet
                                firstAfterHeader = false;
                                // Takes the three characters after the first one in column 6, so a
                                // cell "[XYZ]..." gives "XYZ"; the row must have at least seven
                                // cells here.
                                currency = row[6].getContents().substring(1, 4);
                            }
                            doRow = false;
                        } else if (firstWord.startsWith("Note: ")) {
                            // last line of report
                            doRow = false;
                        } else if (firstWord.startsWith("N/A: ")) {
                            // last line of report
                            doRow = false;
                        }

                        if (doRow && sourceID != 0) {
                            bps.setInt(1, sourceID);
                            bps.setString(2, vendor);
                            bps.setString(3, row[0].getContents());
                            bps.setString(4, date1);
                            bps.setString(5, date2);
                            bps.setString(6, currency);
                        }
                    }

                    // spreadsheet column -> booksales parameter index, -1 to skip
                    int mapping[] = {3, 14, 8, 9, 10, 11, 12, -1, -1, 13, 7};
                    // Column 0 (the title) was set above, so j starts at 1 and mapping[0] is never
                    // read; the -1 entries for columns 7 and 8 fail the mapping[j] > 0 test.
                    if (doRow && sourceID != 0)  {
                        for (int j = 1; j < row.length; j++) {
                            if (j == 5) {
                                // this is royrate -- still a % but needs to be int for db, strip off %
                                String rate = row[j].getContents();
                                String field[] = rate.split("%");
                                // A rate such as "35%" splits to "35", which goes into parameter
                                // 11.
                                bps.setInt(mapping[j], intValue(field[0]));
                            } else if (j==9) {
                                // if the cost is N/A then use 0
                                String cost = row[j].getContents();
                                if ( cost.startsWith("N/A")) {
                                    // An "N/A" cost is stored as 0 in parameter 13.
                                    cost = "0";
                                }
                                bps.setFloat(mapping[j], intValue(cost));
                            } else if ( mapping[j] > 0 ) {
                                switch(coltypes[mapping[j]]) {
                                    case java.sql.Types.DECIMAL:
                                        bps.setFloat(mapping[j], intValue(row[j].getContents()));
                                        break;
                                    case java.sql.Types.INTEGER:
                                        bps.setInt(mapping[j], intValue(row[j].getContents()));
                                        break;
                                    case java.sql.Types.DATE:
                                        // No date parameter is filled from the row; both dates
                                        // come from the report-period line.
                                        break;
                                    default:
                                        bps.setString(mapping[j], row[j].getContents());
                                        break;
                                }
                            }
                        }
                        bps.addBatch();
                        // Each row is executed at once, but it stays in the open transaction until
                        // autocommit is turned back on.
                        bps.executeBatch();

                    } // end of if doRow
                }
                // Turning autocommit on commits every row this sheet inserted since it was turned
                // off.
                conn.setAutoCommit(true);
            }
        } catch (Exception e) {
            // The sheet in hand is rolled back; sheets before it stay loaded.
            System.err.println(e.toString());
            e.printStackTrace();
            throw failed(bakery, e);
        }
    }
}
