package velvozo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 *
 * this class represents an open book-sales database
 *
 */
public class Bakery {

    // java.sql.Types codes of the booksales columns
    private static int coltypes[] = {Types.INTEGER, Types.CHAR, Types.CHAR,
        Types.DATE, Types.DATE, Types.CHAR,
        Types.DECIMAL, Types.INTEGER, Types.INTEGER, Types.INTEGER,
        Types.INTEGER, Types.DECIMAL, Types.DECIMAL, Types.CHAR, Types.CHAR};
    /**
     * Stored as the version value of the bakeshopid row that createBakery writes.
     */
    private static final String VERSION = "0.4.2";
    private Connection conn = null;
    private String myDbName;

    /**
     * protected constructor
     */
    protected Bakery() {
    }

    /**
     * return a Bakery object for the specified db name, or null if not
     * successful if you specify <b>test</b> as true, the function will not
     * accept dbs which are not in ours format
     *
     * @param dbname the name of the db to open
     * @param test whether the function should test for our bakeshopid table, and
     * fail on mismatch
     * @return the Bakery that was created
     * @throws java.lang.Exception whew, what wouldn't this churn up
     */
    public static Bakery openBakery(String dbname, boolean test) throws Exception {
        Bakery bakedb = new Bakery();

        // Loads the SQLite JDBC driver. With test false any file is accepted (SQLite creates a
        // missing one) and myDbName stays null.
        Class.forName("org.sqlite.JDBC");
        bakedb.conn = DriverManager.getConnection("jdbc:sqlite:" + dbname);
        bakedb.myDbName = null;
        // With test set, the file needs a bakeshopid table holding at least one row. Otherwise the
        // connection is closed and null is returned. A missing table throws SQLException and ends
        // the same way.
        if (test) {
            try {
                Statement stat = bakedb.conn.createStatement();
                ResultSet rs = stat.executeQuery("select * from bakeshopid;");
                if (!rs.next()) {
                    // not our file, heavens, no!
                    bakedb.conn.close();
                    bakedb = null;
                } else {
                    bakedb.myDbName = dbname;
                }
                rs.close();
                stat.close();
                // The view is rebuilt over all of booksales on every checked open, so a filter
                // from an earlier setView does not carry over.
                if (bakedb != null) {
                    // create or overwrite the view
                    stat = bakedb.conn.createStatement();
                    stat.executeUpdate("drop view if exists currentview");
                    stat.executeUpdate("create view currentview as select * from booksales");
                    stat.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                bakedb.conn.close();
                bakedb = null;
            }
        }
        return bakedb;
    }

    public static Bakery openBakery(String dbname) throws Exception {
        // Opens with the bakeshopid check switched on.
        return openBakery(dbname, true);
    }

    /**
     * attempt to create a velvozo db with the specified name
     *
     * @param dbname
     * @return the bakery that was created
     */
    public static Bakery createBakery(String dbname) throws Exception {
        Bakery bakedb;

        // Opened unchecked because the file may be new. Every existing velvozo table and the view
        // are dropped below, so any data already in them is lost.
        bakedb = openBakery(dbname, false);
        Statement stat = bakedb.conn.createStatement();
        stat.executeUpdate("drop table if exists datasource;");
        stat.executeUpdate("drop table if exists booksales;");
        stat.executeUpdate("drop table if exists bookinfo;");
        stat.executeUpdate("drop table if exists bakeshopid;");
        stat.executeUpdate("drop view if exists currentview;");
        stat.executeUpdate("create table datasource" +
                "(filename char, vendor char, datefrom date, dateto date, loaded date);");
        // This column order must match coltypes and the 15 placeholders in getInsertBookPS.
        // Loaders bind parameters 1 to 15 by position in this order.
        String bookfields = "sourceid integer, vendor char, title char," +
                " sdate date, edate date, currency char, royalty decimal, totsold integer," +
                " returns integer,";
        bookfields += "netsold integer, royrate integer, " +
                "listprice decimal, deductions decimal, vendorsid char, channel char";
        stat.executeUpdate("create table booksales(" + bookfields + ");");
        stat.executeUpdate("create table bookinfo(title, isbn13, length, pubdate);");
        stat.executeUpdate("create table bakeshopid(idstring, version, created);");
        stat.executeUpdate("create view currentview as select * from booksales;");
        // This marker row is what the openBakery test looks for. Without it, a later checked open
        // rejects the file.
        String insrt = "insert into bakeshopid values (\"MAGIC VELVOZO\", \"" +
                VERSION + "\", \"" + "20110627" + "\");";
        stat.executeUpdate(insrt);
        bakedb.myDbName = dbname;
        return bakedb;
    }

    public void close() throws Exception {
        // A second call does nothing. After close, every method that checks conn returns its empty
        // result.
        if (conn != null) {
            conn.close();
            conn = null;
        }
    }

    /**
     * set the current view. the passed-in query will be wrapped in "create view
     * currentview as <i>query</i>, so it should really just be a select
     * statement
     *
     * @param query
     * @throws java.lang.Exception typically if the query is bogus
     */
    public void setView(String query) throws Exception {
        if (conn != null) {
            // query becomes part of the SQL text as given, so it must be a complete select
            // statement.
            Statement stat = conn.createStatement();
            stat.executeUpdate("drop view if exists currentview");
            stat.executeUpdate("create view currentview as " + query);
            stat.close();
        }
    }

    /**
     * reset the current view to all the data.
     */
    public void resetView() throws Exception {
        setView("select * from booksales");
    }

    /**
     * see whether the file has already been imported
     *
     * @return true if we already have it
     */
    public boolean isLoaded(String source) throws Exception {
        if (conn == null) {
            return false;
        }
        // Only reports whether some row has this filename. addSource does not consult it.
        PreparedStatement prep = conn.prepareStatement("select * from datasource where filename = ?;");
        prep.setString(1, source);
        ResultSet rs = prep.executeQuery();
        if (!rs.next()) {
            rs.close();
            prep.close();
            return false;  // nope
        } else {
            rs.close();
            prep.close();
            return true;  // yep
        }
    }

    /**
     * add this source. There is no logical constraint on multiple loading of
     * the same source, but the calling app should consider whether this
     * constitutes user error that should be prevented
     *
     * @param source
     * @param vendor
     * @param fmdate
     * @param todate
     * @return the rowid of the source, or -1 if there is no connection
     */
    public int addSource(String source, String vendor, String fmdate, String todate) throws Exception {
        if (conn == null) {
            return -1;
        }
        PreparedStatement insert = conn.prepareStatement("insert into datasource values (?, ?, ?, ?, ?);");
        insert.setString(1, source);
        insert.setString(2, vendor);
        insert.setString(3, fmdate);
        insert.setString(4, todate);
        // The loaded column gets the current date from MyDate.
        insert.setString(5, new MyDate().toString());
        insert.executeUpdate();
        insert.close();
        // If the same filename was added earlier, the row just inserted is the one with the
        // highest rowid.
        PreparedStatement query = conn.prepareStatement("select max(rowid) as rowid from datasource where filename = ?;");
        query.setString(1, source);
        ResultSet rs = query.executeQuery();
        int rval = -1;
        if (rs.next()) {
            rval = rs.getInt("rowid");
        }
        rs.close();
        query.close();
        return rval;
    }

    /**
     * update the to and from dates for the source.
     *
     * @param row
     * @param fmdate
     * @param todate
     */
    public void updateSourceDates(int row, String fmdate, String todate) throws Exception {
        if (conn == null) {
            return;
        }
        // row is a datasource rowid as returned by addSource.
        PreparedStatement prep = conn.prepareStatement(
                "update datasource set datefrom = ?, dateto = ? where rowid = ?");
        prep.setString(1, fmdate);
        prep.setString(2, todate);
        prep.setInt(3, row);
        prep.executeUpdate();
    }

    /**
     *
     * @return the connection for this bakery
     */
    public Connection getConn() {
        return conn;
    }

    /**
     *
     * @return the file name for this bakery
     */
    public String getDbName() {
        return myDbName;
    }

    /**
     *
     * @return the array of column types for the booksales table!
     */
    public int[] getSalesColTypes() {
        // This is the shared static array, not a copy, so a change by any caller is seen by every
        // Bakery.
        return coltypes;
    }

    /**
     *
     * @return the min date for the booksales table
     */
    public String getMinDate() throws Exception {
        String rval = "";
        // The empty string comes back only when there is no connection. On an empty booksales
        // table min() still yields one row holding NULL, so null is returned.
        if (conn == null) {
            return rval;
        }
        Statement stat = conn.createStatement();
        ResultSet rs = stat.executeQuery("select min(sdate) as mindate from booksales;");
        if (rs.next()) {
            rval = rs.getString("mindate");
        }
        rs.close();
        stat.close();
        return rval;
    }

    /**
     *
     * @return the max date for the booksales table
     */
    public String getMaxDate() throws Exception {
        String rval = "";
        // As in getMinDate: no connection gives the empty string, and an empty table gives null.
        if (conn == null) {
            return rval;
        }
        Statement stat = conn.createStatement();
        ResultSet rs = stat.executeQuery("select max(edate) as maxdate from booksales;");
        if (rs.next()) {
            rval = rs.getString("maxdate");
        }
        rs.close();
        stat.close();
        return rval;
    }

    /**
     *
     * @return a prepared statement for writing to the books table
     */
    public PreparedStatement getInsertBookPS() {
        // Null comes back both without a connection and when preparing fails. The loaders turn
        // null into an IOException.
        if (conn == null) {
            return null;
        }
        try {
            PreparedStatement prep = conn.prepareStatement("insert into booksales " +
                    "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            return prep;
        } catch (Exception e) {
            System.out.println("Exception thrown preparing statement in getInsertBookPS.");
        }
        return null;
    }

    public static void main(String args[]) throws Exception {
        // Works on unittest.db in the working directory, dropping any velvozo tables already
        // there.
        Bakery myBakery = createBakery("unittest.db");
        System.out.println("Bakery opened.");
        int srcid = myBakery.addSource("dummySales.xls", "noVendor", "07/04/76", "09/11/01");
        System.out.println("source " + srcid + " added");
        myBakery.close();
        System.out.println("...and closed.");
    }
}
