/*
 * Loads a Smashwords sales report, a tab-separated text file, into the sales table through
 * Bakery's shared insert statement. The first line must carry the Smashwords marker in column 12.
 * Later lines with at least 20 fields that are not SUM rows each become one insert, dated by
 * column 19. The earliest and latest row dates are tracked while reading. The source record is
 * created on the first sale with that row's date as both ends, and once all rows are committed its
 * dates are set to the full range.
 */
package velvozo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

public class LoadSmashwords extends DataLoader
{
	public LoadSmashwords(Bakery bakery, String source) throws IOException
	{
		// mapping from vendor column number to velvozo column number:
		int mapping[] = {-1, -14, -1, 14, -1, 3, -1, 12, 8, -1, -1, -1, -1, -1, -1, -1, 7, 6, -1, -4, -1};

                PreparedStatement bps;

                try 
                {
                    bps = bakery.getInsertBookPS();
                    if( bps == null )
                            throw new IOException();

                    Connection conn = bakery.getConn();

                    boolean doneColHeader = false;
                    String vendor = "Smashwords";
                    int sourceID = 0;
                    MyDate md = new MyDate();
                    MyDate sd = null;
                    MyDate ed = null;

                    BufferedReader readbuf = new BufferedReader(new FileReader(source));

                    String[] cols;
                    String strRead;
                    // All inserts of the file share one transaction, committed when auto-commit is
                    // restored after the loop.
                    conn.setAutoCommit(false);
                    int rowNum = 0;

                    while( (strRead=readbuf.readLine()) != null )
                    {
                        // Fields keep their double quotes, so text is passed through unquote and
                        // the checks below include the quote. Data rows need at least 20 fields
                        // because column 19 is always read; shorter lines, a blank one too, are
                        // skipped.
                        cols = strRead.split("\t");
                        if( cols.length <= 0 ) {
                                ++rowNum;
                                continue;
                        }

                        if( rowNum == 0 )
                        {
                                // A first line with fewer than 13 fields fails on this read and
                                // ends the load through the catch.
                                System.out.println("cols[12] is '" + cols[12] + "'");

                                if( ! cols[12].startsWith("\"smashwords") ) {
                                        System.out.println("Apparently not a Smashwords file");
                                        throw new IOException();
                                }
                        }
                        else if( cols.length < 20 || cols[17].startsWith("\"SUM") )
                                ; // do nothing
                        else
                        {
                                // column 19 is Date:
                                md.setCal( unquote(cols[19]) );
                                // The first sale seeds both sd and ed; each later row moves sd
                                // back or ed forward when its date, compared by valueOf, lies
                                // outside the range.
                                if( sd == null )
                                        sd = new MyDate(md.toString());
                                if( ed == null )
                                        ed = new MyDate(md.toString());

                                if( sd.valueOf() > md.valueOf() )
                                        sd = new MyDate(md.toString());
                                if( ed.valueOf() < md.valueOf() )
                                        ed = new MyDate(md.toString());

                                // Created on the first sale only, so its dates are that row's date
                                // until updateSourceDates sets the final range after the loop.
                                if( sourceID == 0 )
                                        sourceID = bakery.addSource( source, vendor, sd.toString(), ed.toString() );

                                // column 19 is Date:
                                md.setCal( unquote(cols[19]) );

                                bps.setInt( 1, sourceID );
                                bps.setString( 2, vendor );
                                // Parameters 4 and 5 both take this row's date, so each sale
                                // covers a single day.
                                bps.setString( 4, md.toString() );

                                if( sd == null )
                                        sd = new MyDate(md.toString());
                                if( sd.valueOf() > md.valueOf() )
                                        sd = new MyDate(md.toString());

                                bps.setString( 5, md.toString() );

                                if( ed == null )
                                        ed = new MyDate(md.toString());
                                if( ed.valueOf() < md.valueOf() )
                                        ed = new MyDate(md.toString());

                                bps.setInt( 9, 0 );

                                // Column 8 is also bound to parameter 8, as text, by the mapping
                                // loop.
                                bps.setInt( 10, intValue(cols[8]) ); // retail units

                                // cols[1] is title
                                bps.setString( 15, unquote(cols[1]) );

                                // Empty cost fields are left out rather than passed to intValue;
                                // their sum goes to parameter 13.
                                int cost = 0;
                                if( cols[11].length() > 0 ) cost += intValue(cols[11]); // smashwords cost
                                if( cols[13].length() > 0 ) cost += intValue(cols[13]); // pir cost
                                if( cols[14].length() > 0 ) cost += intValue(cols[14]); // smashwords store
                                if( cols[15].length() > 0 ) cost += intValue(cols[15]); // free sample

                                bps.setFloat( 13, cost );

                                cost = - cost; // netearn - cost, not cost + netearn

                                // column 16 is net earnings
				int netearn = intValue(cols[16]);
                                // column 7 is list price
				int list = intValue(cols[7]);

                                // The rate is the percentage of the list price left after costs,
                                // truncated: net 300, costs 50 and list 499 give 100 × 250 / 499 ≈
                                // 50.1, stored as 50. A zero list price makes the double division
                                // infinite or NaN, which the cast turns into Integer.MAX_VALUE,
                                // Integer.MIN_VALUE or 0.
                                double rate = 100.0 * (netearn + cost) / list;

                                bps.setInt( 11, (int)rate );

                                // mapping[j] is the insert parameter for field j, and any value
                                // below 1 skips the field. Fields 7 and 16 are numbers bound as
                                // floats, and the others are unquoted text; for example, field 5
                                // goes to parameter 3 and field 3 to parameter 14.
                                for( int j = 1; j < cols.length; ++j ) {
                                        if( mapping[j] > 0 ) { // populate relevant columns
                                                if( j == 16 || j == 7 )
                                                        bps.setFloat( mapping[j], intValue(cols[j]) );
                                                else
                                                {
                                                        bps.setString( mapping[j], unquote(cols[j]) );
                                                }
                                        } // if
                                } // for j

                                bps.addBatch();
                                // Each row executes at once, so a failing row throws before later
                                // lines are read.
                                bps.executeBatch();
                            } // else	(rowNum > 0)
                        ++rowNum;
                    } // while (strread=readbuf.readline())

                    readbuf.close();
                    // Restoring auto-commit commits all rows before the source dates are updated.
                    conn.setAutoCommit(true);
                    // With no data rows there is no source, and sd is still null.
                    if( sourceID != 0 )
                            bakery.updateSourceDates( sourceID, sd.toString(), ed.toString() );

                } catch( Exception e ) {
                    // Rows of a load that fails are rolled back.
                    System.err.println( e.toString() );
                    e.printStackTrace();
                    throw failed( bakery, e );
                }

	} // constructor
				
} // class LoadSmashwords
