package velvozo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 *
 * the main table's model: holds the columns and rows of the last query run
 * on the open bakery
 *
 */
public class QueryTableModel extends AbstractTableModel {

    private Connection conn = null;
    private String[] colNames = new String[0];
    private List<Object[]> rows = new ArrayList<Object[]>();
    private int currencyCol = -1;

    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /**
     * run the query and show its result; with no connection this does nothing
     *
     * @param sql the query
     */
    public void setQuery(String sql) {
        if (conn == null) {
            return;
        }
        String[] names = new String[0];
        final List<Object[]> result = new ArrayList<Object[]>();
        try {
            Statement stat = conn.createStatement();
            ResultSet rs = stat.executeQuery(sql);
            ResultSetMetaData meta = rs.getMetaData();
            names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = meta.getColumnLabel(i + 1);
            }
            while (rs.next()) {
                Object[] row = new Object[names.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                result.add(row);
            }
            rs.close();
            stat.close();
        } catch (SQLException ex) {
            // A failed query leaves the table empty.
            Logger.getLogger(QueryTableModel.class.getName()).log(Level.SEVERE, sql, ex);
            names = new String[0];
            result.clear();
        }
        final String[] labels = names;
        Runnable show = new Runnable() {
            public void run() {
                colNames = labels;
                rows = result;
                fireTableStructureChanged();
            }
        };
        // The table reads the model on the Swing thread, so a query run by a task or by Import
        // hands its result over there.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    /**
     * @param col the index of the currency column in the next query
     */
    public void setCurrencyCol(int col) {
        currencyCol = col;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return colNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return colNames[col];
    }

    public Object getValueAt(int row, int col) {
        return rows.get(row)[col];
    }
}
