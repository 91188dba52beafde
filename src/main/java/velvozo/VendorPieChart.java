package velvozo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Tools > Pie chart: units sold per vendor over the bakery's current view.
 */
public class VendorPieChart extends JFrame {

    /**
     * @param title the window's and the chart's title
     * @param bake the open bakery
     */
    public VendorPieChart(String title, Bakery bake) {
        super(title);
        DefaultPieDataset dataset = new DefaultPieDataset();
        String query = "select vendor, sum(netsold) as units from currentview group by vendor";
        try {
            Statement stat = bake.getConn().createStatement();
            ResultSet rs = stat.executeQuery(query);
            while (rs.next()) {
                dataset.setValue(rs.getString("vendor"), rs.getInt("units"));
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(VendorPieChart.class.getName()).log(Level.SEVERE, query, ex);
        }
        setContentPane(new ChartPanel(ChartFactory.createPieChart(title, dataset, true, true, false)));
        // Closing the chart closes only this window.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
