/*
 * Reads a tab-separated sales report line by line and writes one booksales row per sale or return
 * line. The first line must carry the expected header in field 10, or the load fails, and lines
 * whose first field starts with "Total_" are skipped. The first data line also registers the
 * datasource row using its own start and end fields unchanged, while each booksales row gets those
 * dates rewritten through MyDate. All rows run in one transaction that is committed when
 * autocommit is restored after the last line.
 */
package velvozo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 *
 * this class loads Apple sales reports: tab-separated text downloads
 *
 */
public class LoadApple extends DataLoader  {

    /**
     *
     * @param bakery the bakery to load the sales into
     * @param source the name of the Apple file to load
     */
    public LoadApple(Bakery bakery, String source) throws IOException {
        // Maps field index to insert parameter for fields copied as plain text: field 8 to
        // currency (6), field 10 to parameter 14 and field 12 to title (3); -1 means the field is
        // not copied.
        int mapping[] = {  -1, -1, -1, -1,   -1,  -1, -1,  -1,   6,  -1,  14, -1,  3, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        try {
            Connection conn = bakery.getConn();
      PreparedStatement bps = bakery.getInsertBookPS();
      if (bps == null) {
        throw new IOException();
      }

                   boolean doneColHeader = false;
                   String currency = "USD";
                   String vendor = "Apple";

                    int sourceID = 0;
            MyDate md = new MyDate();

        BufferedReader readbuf = new BufferedReader(new FileReader(source));
        String[] cols;
        int rowNum = 0;
        String strRead;
        conn.setAutoCommit(false);
        while ((strRead = readbuf.readLine() ) != null ) {
            cols = strRead.split("\t");
            if (cols.length > 0) {
                if (rowNum == 0) {
                    // see if we have an Apple file
                    System.out.println("cols[10] is '" + cols[10] + "'");
                    if (!cols[10].startsWith("Apple Id")) {
                        System.out.println("Apparently not an Apple file");
                        throw new IOException();
                    }
                } else if (cols[0].startsWith("Total_")) {
                    // skip this line

                } else {
                    if (sourceID==0) {
                        sourceID = bakery.addSource(source, vendor, cols[0], cols[1]);
                    }
                    md.setCal(cols[0]);
                    bps.setInt(1, sourceID);
                    bps.setString(2, vendor);
                    bps.setString(4, md.toString());
                    md.setCal(cols[1]);
                    bps.setString(5, md.toString());
                    bps.setString(6, currency);
                    bps.setInt(13, 0);  // placeholder
                    String s_or_r = cols[9];
                    // Each data line needs at least 21 fields, since field 20 is read; a shorter
                    // line raises an exception and fails the load.
                    int qty = intValue(cols[5]);
                    int list = intValue(cols[20]);
                    if (list < 0) list = list * -1;
                    // A type field starting with "S" counts as a sale: quantity 3 gives totsold 3,
                    // returns 0, netsold 3. Any other type gives totsold 0, returns -3, netsold 3.
                    if (s_or_r.startsWith("S")) {
                        bps.setInt(8, qty);
                        bps.setInt(9, 0);
                        bps.setInt(10, qty);
                        bps.setFloat(7, intValue(cols[7]));
                        bps.setFloat(12, list);
                    } else {
                        bps.setInt(8, 0);
                        bps.setInt(9, -1 * qty);
                        bps.setInt(10, qty);
                        bps.setFloat(7, intValue(cols[7]));
                        bps.setFloat(12, list);
                    }
                    int share = intValue(cols[6]);
                    // Computed in double because of the 100.0: share 7 and list 10 give 70. A zero
                    // list gives NaN, cast to 0, when share is 0, and infinity, cast to
                    // Integer.MAX_VALUE, otherwise.
                    double rate = 100.0 * share / list;
                    bps.setInt(11, (int) rate);
                    // Runs after parameter 6 was set, so the file's currency field replaces the
                    // "USD" default.
                    for (int j = 1; j < cols.length; j++) {
                        if (mapping[j] > 0) {
                            bps.setString(mapping[j], cols[j]);
                        }
                    }
                    bps.addBatch();
                    bps.executeBatch();
                }
            }
            rowNum++;
        }
        readbuf.close();
        // Commits every row of this file at once.
        conn.setAutoCommit(true);
       
  } catch (Exception e) {
            // Rows of a load that fails are rolled back.
            System.err.println(e.toString());
            e.printStackTrace();
            throw failed(bakery, e);
        }
    }
}
