package velvozo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Tools > Bar chart: units sold per month over the bakery's current view.
 */
public class SalesDateChart extends JFrame {

    /**
     * @param title the window's and the chart's title
     * @param bake the open bakery
     * @param omitFree leave out rows whose list price is 0 or less
     */
    public SalesDateChart(String title, Bakery bake, boolean omitFree) {
        super(title);
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // The month is the yyyymm of sdate.
        String query = "select substr(sdate, 1, 6) as month, sum(netsold) as units from currentview ";
        if (omitFree) {
            query = query + "where listprice > 0 ";
        }
        query = query + "group by month order by month";
        try {
            Statement stat = bake.getConn().createStatement();
            ResultSet rs = stat.executeQuery(query);
            while (rs.next()) {
                dataset.addValue(rs.getInt("units"), "Units sold", rs.getString("month"));
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(SalesDateChart.class.getName()).log(Level.SEVERE, query, ex);
        }
        JFreeChart chart = ChartFactory.createBarChart(title, "Month", "Units sold", dataset,
                PlotOrientation.VERTICAL, false, true, false);
        setContentPane(new ChartPanel(chart));
        // Closing the chart closes only this window.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
