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
 * Loads every sheet of a PubIt Excel workbook into the sales table, one insert per sale row.
 */
public class LoadPubIt extends DataLoader
{
    /**
     * If jxl cannot read the file as a workbook, nothing is inserted and an IOException says so.
     */
    public LoadPubIt(Bakery bakery, String source) throws IOException
    {
        Workbook wb = null;
		
        /*
        *  Read in PubIt-format workbook
        */
        try {
            wb = Workbook.getWorkbook(new File(source));
            doLoadPubIt( wb, bakery, source );
        } catch (BiffException e) {
                // can't read as Excel file
                throw new IOException( e );
        } finally {
            if( wb != null )
                wb.close();
        }
				
    } // constructor
                    
    public LoadPubIt(Workbook wkbk, Bakery bakery, String source) throws IOException
    {
        doLoadPubIt( wkbk, bakery, source );
    } // constructor
                    
    private void doLoadPubIt(Workbook wkbk, Bakery bakery, String source) throws IOException {
        try {
            PreparedStatement bps = bakery.getInsertBookPS();
            if( bps == null )
                throw new IOException();

            Connection conn = bakery.getConn();

            // Each sheet is registered as its own source with empty period dates.
            for( int sheet = 0; sheet < wkbk.getNumberOfSheets(); ++sheet )
            {
                Sheet s = wkbk.getSheet(sheet);
                Cell[] row = null;

                boolean doneColHeader = false;
                String currency = "USD";
                String vendor = "PubIt";
                int sourceID = 0;
                MyDate md = new MyDate(null);

                // now get data
                conn.setAutoCommit(false);
	
                for( int i = 0; i < s.getRows(); ++i ) {
                    System.out.println("Doing row: " + i);
                    row = s.getRow(i);	
                    // A row without the list price in column 4 holds no sale.
                    boolean doRow = row.length > 4;

                    if( row.length > 0 )
                    {
                        String firstWord = row[0].getContents();

                        // The header row, whose first cell starts with "Date Of ", is not
                        // inserted.
                        if( firstWord.startsWith("Date Of ") ) {
                            doRow = false;
                        }

                         // Registration happens on the first non-empty row, the header included. A
                         // sheet with only empty rows adds no source.
                         if( sourceID == 0 )
                            sourceID = bakery.addSource( source, vendor, "", "" );

                        if( doRow && sourceID != 0 ) // start a new book
                        {
                            // The sale date in column 0 is both the start and the end of the row's
                            // period.
                            md.setCal( row[0].getContents() );

                            bps.setInt( 1, sourceID );
                            bps.setString( 2, vendor );
                            bps.setString( 4, md.toString() );
                            bps.setString( 5, md.toString() );
                            bps.setString( 6, currency );
                            bps.setFloat( 13, 0 );
                        }
                    } // i > 0 cells

                                // Columns seen in some PubIt report:
                                // Date Of Sale	Title Of Book	Sales Channel	Store Region	List Price	Sales Price of Book at the time of the Sale	Quantity Sold	Amount Of Royalty	Lightning Source Order ID	Currency Of Royalty
                    int mapping[] = {4, 14, -1, 3, 12, -1, 8, 9, 10, 7};
                    if( doRow && sourceID != 0 )
                    {
                        // set per-book columns
                        for( int j = 1; j < row.length && j < mapping.length; ++j  ) {
                            // populate relevant columns
                            if( mapping[j] > 0 )
                            {
                                // Columns 1 to 3 are bound as text and later columns as numbers:
                                // columns 4 and 9 as floats, the rest as ints.
                                if( j >= 4 ) {
                                        // list-price
                                    if( j == 4 || j == 9 )
                                        bps.setFloat( mapping[j], intValue(row[j].getContents()) );
                                    else
                                        bps.setInt( mapping[j], intValue(row[j].getContents()) );
                                }
                                else // j < 4
                                    bps.setString( mapping[j], row[j].getContents() );
                            } // if ( mapping[j] > 0 )
                        } // for j

                        // Values from 299 to 999 inclusive, read as 2.99 to 9.99, set parameter 11
                        // to 65. Anything else, including 0, sets it to 40.
                        int listprice = intValue(row[4].getContents());
                        if( listprice >= 299 && listprice <= 999 ) // 2.99-9.99?
                            bps.setInt( 11, 65 );
                        else
                            bps.setInt( 11, 40 );

                        // Each row is executed as soon as it is added.
                        bps.addBatch();
                        bps.executeBatch();
                    } // doRow

                } // for line	

                conn.setAutoCommit(true);
            } // for sheet
        } catch( Exception e ) {
            // Any exception ends processing of all remaining sheets, and the sheet in hand is
            // rolled back.
            System.err.println( e.toString() );
            e.printStackTrace();
            throw failed( bakery, e );
        }
    } // doLoadPubIt
} // class LoadPubIt
