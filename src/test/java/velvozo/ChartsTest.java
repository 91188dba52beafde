package velvozo;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > Bar chart and Pie chart on a small bakery.
 */
public class ChartsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static <T extends javax.swing.JFrame> T chart(String item, Class<T> type) throws Exception {
        Gui.openSample(tmp.newFile());
        Gui.click(item);
        return Gui.showing(type);
    }

    @Test
    public void barChartSumsUnitsPerMonthWithoutFreeCopies() throws Exception {
        JCheckBox noFree = (JCheckBox) Gui.find(Gui.view().getFrame(), "noFreeChkbox");
        Gui.edt(() -> noFree.setSelected(true));
        SalesDateChart chart = chart("barChartItem", SalesDateChart.class);
        CategoryDataset data = ((CategoryPlot) ((ChartPanel) chart.getContentPane()).getChart().getPlot()).getDataset();
        assertEquals(2, data.getColumnCount());
        assertEquals(7, data.getValue("Units sold", "201106").intValue());
        assertEquals(2, data.getValue("Units sold", "201107").intValue());
        // closing the chart closes it alone
        Gui.edt(() -> chart.dispatchEvent(new WindowEvent(chart, WindowEvent.WINDOW_CLOSING)));
        assertFalse(chart.isDisplayable());
        assertTrue(Gui.view().getFrame().isShowing());
    }

    @Test
    public void pieChartSumsUnitsPerVendor() throws Exception {
        VendorPieChart chart = chart("pieChartItem", VendorPieChart.class);
        PieDataset data = ((PiePlot) ((ChartPanel) chart.getContentPane()).getChart().getPlot()).getDataset();
        assertEquals(2, data.getItemCount());
        assertEquals(6, data.getValue("Amazon").intValue());
        assertEquals(13, data.getValue("Apple").intValue());
    }
}
