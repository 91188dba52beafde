package velvozo;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 *
 * this class loads ARE sales reports: csv downloads
 *
 */
public class LoadARE extends DataLoader  {
    /**
     *
     * @param bakery the bakery to load the sales into
     * @param source the name of the ARE file to load
     */
    public LoadARE(Bakery bakery, String source) throws IOException {
        int mapping[] = {  -1 ,-1, -1, -1,  -1,  -1,  -1,  -1,  -1};

        try {
            PreparedStatement bps = bakery.getInsertBookPS();
            if (bps == null) {
                throw new IOException();
            }
            Connection conn = bakery.getConn();
            boolean doneColHeader = false;
            String currency = "USD";
            String vendor = "ARE";

            int sourceID = 0;
            MyDate md = new MyDate();
            String sdate = "";  // dates we'll use at source level...
            String edate = "";

            CSVReader readcsv = new CSVReader(new FileReader(source));
            String[] cols;
            int rowNum = 0;
            // Rows are inserted with autocommit off. Setting it back to true at the end commits
            // them.
            conn.setAutoCommit(false);
            while ((cols = readcsv.readNext()) != null) {
                System.out.println("Doing row: " + rowNum);

                if (cols.length >= 0) {
                    if (rowNum == 0) {
                        // see if we have an ARE file
                        System.out.println("cols[0] is '" + cols[0] + "'");
                        // Row 0 must start with "ARE PUB". Otherwise the load stops before any
                        // source row is added.
                        if (!cols[0].startsWith("ARE PUB")) {
                            System.out.println("Apparently not an ARE file");
                            throw new IOException();
                        }
                    } else if (cols[0].length() == 0 || rowNum < 7) { // blank rows, middle or end
                        // do nothing here...
                    } else if (rowNum == 7) {
                        // the report period is in this row
                        md.setCal(cols[0].substring(32, 44));
                        sdate = md.toString();
                        md.setCal(cols[0].substring(47));
                        edate = md.toString();
                    } else if (rowNum == 9) {
                        // do nothing here
                    } else {
                        // The source row is added at the first data row, after row 7 has set sdate
                        // and edate.
                        if (sourceID == 0) {
                            sourceID = bakery.addSource(source, vendor, sdate, edate);
                        }
                        if (cols[0].startsWith("Report generated")) {
                            // do nothing here
                    } else {

                            // Parameter numbers follow booksales column order: 3 title, 7 royalty,
                            // 8 totsold, 10 netsold, 11 royrate, 12 listprice, 14 vendorsid.
                            bps.setInt(1, sourceID);
                            bps.setString(2, vendor);
                            bps.setString(4, sdate);
                            bps.setString(5, edate);
                            bps.setString(6, currency);
                            bps.setInt(8, intValue(cols[4]));  // qty sold
                            // royrate is fixed at 60 for every ARE row.
                            bps.setInt(11, 60);
                            bps.setFloat(12, intValue(undollar(cols[3])));  // listprice?
                            bps.setFloat(13, 0);  // deductions

                            bps.setString(15, "");  // channel
                            bps.setString(3, unquote(cols[1]));  // don't know if this is quoted
                            bps.setFloat(7, intValue(undollar(unquote(cols[6]))));  // royalty total
                            bps.setInt(9, 0); // returns all zero
                            bps.setInt(10, intValue(cols[4]));  // netsold -- same as sold
                            bps.setString(14, unquote(cols[0])); // sku

                        bps.addBatch();
                        // Each row is executed as its own batch of one.
                        bps.executeBatch();
                    }
                    }
                }
                rowNum++;
            }
            readcsv.close();
            conn.setAutoCommit(true);
        } catch (Exception e) {
            // Rows of a load that fails are rolled back.
            System.err.println(e.toString());
            e.printStackTrace();
            throw failed(bakery, e);
        }
    }
    private static String undollar(String str) {
        // Removes a single leading "$" only, e.g. "$2.99" becomes "2.99". Other text is returned
        // unchanged.
        if ( str.startsWith("$")) {
            str = str.substring(1);
        }
        return str;
    }
}
