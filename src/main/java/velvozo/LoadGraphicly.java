package velvozo;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.commons.lang.time.DateUtils;

public class LoadGraphicly extends DataLoader
{
    /**
     * If jxl cannot read the file as a workbook, nothing is inserted and an IOException says so.
     */
    public LoadGraphicly(Bakery bakery, String source) throws IOException
    {
        // Declared outside the try so the finally block can close a workbook that opened even when
        // loading fails.
        Workbook wb = null;
		
        /*
        *  Read in Graphicly-format workbook
        */
        try {
            wb = Workbook.getWorkbook(new File(source));
            doLoadGraphicly( wb, bakery, source );
        } catch (BiffException e) {
                // can't read as Excel file
                throw new IOException( e );
        } finally {
            if( wb != null )
                wb.close();
        }
    } // constructor
                    
    /**
     * The caller owns wkbk; this constructor neither opens nor closes it.
     */
    public LoadGraphicly(Workbook wkbk, Bakery bakery, String source) throws IOException
    {
        doLoadGraphicly( wkbk, bakery, source );
    } // constructor
                    
    private void doLoadGraphicly(Workbook wkbk, Bakery bakery, String source) throws IOException {
        // SQL types (java.sql.Types) of the sales columns
        int coltypes[] = bakery.getSalesColTypes();

        try
        {
            PreparedStatement bps = bakery.getInsertBookPS();
            if( bps == null )
                throw new IOException();

            // Every per-sheet value below is reset, so each sheet gets its own period and source.
            for( int sheet = 0; sheet < wkbk.getNumberOfSheets(); ++sheet )
            {
                Sheet s = wkbk.getSheet(sheet);
                Cell[] row = null;

                boolean doneColHeader = false;
                String currency = "Currency";
                String date1 = "Start Date";
                String date2 = "End Date";
                String vendor = "Graphicly";
                boolean firstAfterHeader = false;
                int sourceID = 0;

                Connection conn = bakery.getConn();

                // Auto-commit stays off for the whole sheet; turning it back on at the end commits
                // the sheet's rows together.
                conn.setAutoCommit(false);
	
                // now get data
                for( int line = 0; line < s.getRows(); ++line ) {
                    row = s.getRow( line );		
                    // An empty line holds no sale.
                    boolean doLine = row.length > 0;

                    if( row.length > 0 )
                    {
                        String firstWord = row[0].getContents();

                        if( line == 2 )
                        {
                                // line 2 is "Report for MM/YYYY"
                                String reportMonth = row[3].getContents();

                                // expect to start with: "Report for ..." 
                                if( ! reportMonth.startsWith("Report for") ) {
                                    System.out.println("Expected 'Report for' found '" + reportMonth + "'");
                                    // Returning here skips every later sheet as well; no row of
                                    // this sheet has been inserted yet, because the source is
                                    // first set on this line.
                                    conn.setAutoCommit(true);
                                    return;
                                }

                                // extract month/year
                                String monthYear = reportMonth.substring(11);
                                // A period beginning with 20 is treated as a year YYYY, giving
                                // YYYY0101 to YYYY1231; otherwise MyDate parses it, and date2 is
                                // one month after the parsed start less one day.
                                if( monthYear.startsWith("20") ) {
                                    date1 = monthYear + "0101";
                                    date2 = monthYear + "1231";
                                } else {
                                        // monthYear should look like "MMM-YYYY", where MMM e.g. 'Dec'
                                    MyDate md = new MyDate(monthYear);
                                    date1 = md.toString();
                                    date2 = MyDate.getStrDate( DateUtils.addDays(DateUtils.addMonths(md.getDate(), 1),-1) );
                                }

                                if( sourceID == 0 )
                                    sourceID = bakery.addSource( source, vendor, date1, date2 );

                                doLine = false;
                        }

                        // After the header, blank and "Total " rows are filtered out, a remaining
                        // row with a source starts a new insert, taking its title from column 0.
                        if( firstWord.equals("Title Of Book") ) {
                                firstAfterHeader = true;
                                doLine = false;
                                if( doneColHeader )
                                        doLine = false;
                                else
                                        doneColHeader = true;
                        } else if( firstWord.equals("") ) {
                                doLine = false;
                        } else if( firstWord.startsWith("Total ") ) {
                                // skip last line
                                doLine = false;
                        } else if( doLine && sourceID != 0 ) {
                                // new book (title)
                                bps.setInt( 1, sourceID );
                                bps.setString( 2, vendor );
                                bps.setString( 3, row[0].getContents() );
                                bps.setString( 4, date1 );
                                bps.setString( 5, date2 );
                                bps.setInt( 9, 0 );
                        }
                    } // line > 0 cells

                                //  * Columns seen:
                                //  Title of book
                                //  ISBN
                                //  Title (again)
                                //  Authors
                                //  Format
                                //  Catalog Price
                                //  FreeReason
                                //  Number of transactions
                                //  Number of Sales
                                //  Number of returns

                    int mapping[] = {3, -1, 8, -1, 7, -1, -1, -1, 12, -1, -1, -1, -1, 6};

                    // mapping[j] is the insert parameter for sheet column j, and values below 1
                    // mean the column is ignored; j starts at 1 because column 0, the title, is
                    // already bound. For example, column 2 goes to parameter 8 and column 13 to
                    // parameter 6.
                    if( doLine && sourceID != 0 )
                    {
                        // set per-book columns
                        for( int j = 1; j < row.length && j < mapping.length; ++j ) {
                                // populate relevant columns
                                if( mapping[j] > 0 )
                                {
                                    switch( coltypes[ mapping[j] - 1] ) {
                                        case java.sql.Types.DECIMAL:
                                                // Decimal columns must be numeric cells, scaled by
                                                // 100, so 4.99 is stored as about 499; a text cell
                                                // here throws ClassCastException and ends the load
                                                // through the catch.
                                                float val = (float)( (NumberCell)row[j]).getValue() * 100;
                                                bps.setFloat( mapping[j], val );
                                                break;
                                        case java.sql.Types.INTEGER:
                                                bps.setInt( mapping[j], intValue(row[j].getContents()) );
                                                // Column 2 is bound twice, to parameter 8 through
                                                // the mapping and to parameter 10 here.
                                                if( j == 2 )
                                                        bps.setInt( 10, intValue(row[2].getContents()) );
                                                break;
                                        // Date columns are left unbound for this row.
                                        case java.sql.Types.DATE:
                                                break;
                                        default:
                                                bps.setString( mapping[j], row[j].getContents() );
                                                break;
                                    } // switch

                            } // if
                        } // for j

                        bps.addBatch();
                        bps.executeBatch();
                    } // doLine

                } // for line
                // Restoring auto-commit commits this sheet's rows before the next sheet starts.
                conn.setAutoCommit(true);
            } // for sheet
        } catch( Exception e ) {
            // Any exception ends processing of all remaining sheets, and the sheet in hand is
            // rolled back.
            System.err.println( e.toString() );
            e.printStackTrace();
            throw failed( bakery, e );
        }
    } // doLoadGraphicly
} // class
