/*
 * Loads a CreateSpace sales report in CSV form into the sales table through the insert statement
 * that Bakery shares. Records are handled by position. The first must name CreateSpace in its
 * first cell, and records 2 and 3 carry the period start and end in their second cell. Later
 * records with a nonempty first cell, other than the header at record 5, each become one insert.
 * The source record is created on the first sale, after both dates are known, and every insert
 * stays in one transaction until the file is read.
 */
package velvozo;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

public class LoadCreateSpace extends DataLoader
{
	/**
	 * Every failure after this point, including the IOExceptions thrown below, is caught and
	 * printed, its rows are rolled back, and the constructor throws an IOException.
	 */
	public LoadCreateSpace(Bakery bakery, String source) throws IOException
	{
		// Vendor Name
		// Title Of Book
		// Author Of Book
                // Sale Date
                // Quantity Sold
                // List Price Per Copy
                // Amount Of Royalty
                // Country Where Sales Occurred

		int mapping[] = {3, -1, -1, -1, -1, 14, 10, 7};

                // Timed from here, so the printed figure covers opening the file, parsing and
                // every insert.
                long starttime = System.currentTimeMillis();

                try 
                {
                    Connection conn = bakery.getConn();
                    PreparedStatement bps = bakery.getInsertBookPS();
                    if( bps == null )
                        throw new IOException();

                    boolean doneColHeader = false;
                    String vendor = "CreateSpace";
                    int sourceID = 0;
                    MyDate md = new MyDate();
                    String sdate = "", edate = "";

                    String[] cols;
                    CSVReader readcsv = new CSVReader(new FileReader(source));

                    int rowNum = 0;
                    // All inserts of this file share one transaction, which restoring auto-commit
                    // after the loop commits.
                    conn.setAutoCommit(false);
 
                    while( (cols = readcsv.readNext()) != null )
                    {
                        if( cols.length < 0 ) {
                            ++rowNum;
                            continue;
                        }

                        if( rowNum == 0 )
                        {
                            System.out.println("cols[0] is '" + cols[0] + "'");

                            if( ! cols[0].startsWith("CreateSpace") )
                            {
                                System.out.println("Apparently not a CreateSpace file");
                                throw new IOException();
                            }
                        }
                        else if( cols[0].length() == 0 || rowNum == 1 )
                            ; // skip empty rows and the second row
                        else if( rowNum == 2 )
                        {
                            // md is reused for both dates, so its text is taken at once, before
                            // record 3 resets it.
                            md.setCal(cols[1]);
                            sdate = md.toString();
                        }
                        else if( rowNum == 3 )
                        {
                            md.setCal(cols[1]);
                            edate = md.toString();
                        }
                        else if( rowNum == 5 )
                            ; // do nothing -- just a column header row
                        else
                        {
                            // Created once, on the first sale; if records 2 and 3 have not come
                            // before it, the source is recorded with empty dates.
                            if( sourceID == 0 )
                                sourceID = bakery.addSource( source, vendor, sdate, edate );

                            // Each sale binds values fixed for the file to parameters 1, 2, 4 to
                            // 6, 9, 11 to 13 and 15, and takes the title from column 0, column 7
                            // as a float in 7, column 6 in both 8 and 10, and column 5 in 14.
                            bps.setInt( 1, sourceID );
                            bps.setString( 2, vendor );
                            bps.setString( 4, sdate );
                            bps.setString( 5, edate );
                            bps.setString( 6, "USD" );
                            bps.setInt( 8, intValue(cols[6]) );

                            bps.setNull( 11, java.sql.Types.FLOAT );
                            bps.setNull( 12, java.sql.Types.FLOAT );
                            bps.setFloat( 13, 0 );
                            bps.setString( 15, "" );

                            bps.setString( 3, unquote(cols[0]) );
                            bps.setFloat( 7, intValue(cols[7]) );
                            bps.setInt( 9, 0 );
                            bps.setInt( 10, intValue(cols[6]) );
                            bps.setString( 14, unquote(cols[5]) );

                            bps.addBatch();
                            // The batch is run right after each addBatch, so a failing row throws
                            // out of the loop at once.
                            bps.executeBatch();
                        }
                        ++rowNum;
                    }
                    readcsv.close();
                    conn.setAutoCommit(true);
                } catch( Exception e ) {
                    System.err.println( e.toString() );
                    e.printStackTrace();
                    throw failed( bakery, e );
                }
                // The elapsed time is printed after a load that went through.
                long now = System.currentTimeMillis();
                now -= starttime;
                System.out.println("took " + now + " msec");
	} // constructor
				
} // class LoadCreateSpace
