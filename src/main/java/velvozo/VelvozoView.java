/*
 * Builds and drives the main window of a Swing Application Framework program that browses sales
 * rows held in a database reached through the application's Bakery. The toolbar filters (dates,
 * title, vendor, currency) are turned by updateDisplay and setCurrentView into a select on
 * booksales, which Bakery.setView installs so later queries can read it as currentview. The shared
 * QueryTableModel in qtm is the main table's model, and each view or menu action repoints it at a
 * new query on currentview or another table. Menu actions open, create, import into and export
 * from the database, and open charts and help. One status bar is driven both by direct setBusy
 * calls and by property events from the application's task monitor.
 */
package velvozo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;
import org.jfree.ui.RefineryUtilities;

/**
 * The application's main frame.
 */
public class VelvozoView extends FrameView 
{

    /**
     * Sets the window up in a fixed order: qtm first, then the widgets, then the check-box
     * listener, then the database-only controls are switched off, and last the status-bar timers,
     * icons and task monitor. enableDbItems(false) already runs resetDateRange here, so a database
     * that is already open gets its date range shown straight away.
     */
    public VelvozoView(SingleFrameApplication app) 
    {
        super(app);
        
        // Must exist before initComponents, which passes it to mainTable.setModel; JTable rejects
        // a null model, so moving this line below initComponents would fail at startup.
        qtm = new QueryTableModel();
        
        initComponents();
        
        // listen for changes to the summary check boxes
        ChkboxListener mylisten = new ChkboxListener();
        // One listener instance serves both boxes and tells them apart by the event source, so
        // both registrations share its logic.
        sumChkbox.addItemListener(mylisten);
        noFreeChkbox.addItemListener(mylisten);
        
        // turn off db-specific menu items
        enableDbItems(false);

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // Swing Timer delays are in milliseconds, so this resource value is the time a status
        // message stays up; each new message restarts the timer, so the label clears that long
        // after the latest message, not the first.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                statusMessageLabel.setText("");
            }
        });
        // One-shot, so the label is cleared once per restart instead of every period.
        messageTimer.setRepeats(false);
        // The delay between animation frames, read from the resource map and also in milliseconds.
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Fills every slot of the 15-entry busyIcons array from indexed keys,
        // StatusBar.busyIcons[0] through StatusBar.busyIcons[14]; the array length alone decides
        // how many keys are read.
        for (int i = 0; i < busyIcons.length; i++) 
        {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Steps through the frames modulo the array length, so with 15 frames the index
                // goes 13, 14, 0, 1 and the animation loops for as long as the timer runs.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        // The idle icon is shown from the start and again whenever the busy state ends.
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);

        // A TaskMonitor on the application context forwards the property changes of the context's
        // foreground task, so a Task run through the task service drives the status bar through
        // the property names handled below.
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt) 
            {

                // Each branch matches one property name: "started" and "done" bracket a task's
                // run, "message" and "progress" come from its setMessage and setProgress calls,
                // and a "viewAllSales" event reloads the table the same way the menu item does.
                String propertyName = evt.getPropertyName();
                // Every forwarded event is also printed to standard output with its new value.
                System.out.println("got propertyChange evt: " + propertyName + " val " + evt.getNewValue());
                // The animation restarts from frame 0 only if it is not already running, so
                // overlapping starts do not make the icon jump back to the first frame.
                if ("started".equals(propertyName)) 
                {
                    if (!busyIconTimer.isRunning()) 
                    {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } 
                else if ("done".equals(propertyName)) 
                {
                    // Stops the animation and resets the bar's value; unlike setBusy(false), it
                    // leaves the bar's indeterminate flag as it was.
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setValue(0);
                } 
                else if ("message".equals(propertyName)) 
                {
                    // A null message becomes an empty string, and restarting the timer gives the
                    // new text its full display time.
                    String text = (String)(evt.getNewValue());
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } 
                else if ("progress".equals(propertyName)) 
                {
                    // Task progress is a percentage from 0 to 100, so the bar switches to
                    // determinate mode and shows that value, for example 40 for a task that
                    // reported 40.
                    int value = (Integer)(evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
                else if ("viewAllSales".equals(propertyName))
                    viewAllSales();
            }
        });
    }
    
    /**
     * Unlike the "message" event path, this does not restart messageTimer, so the text stays until
     * it is replaced or until a timed clear that is already pending runs.
     */
    public void setStatusMsg(String message)
    {
        statusMessageLabel.setText((message == null) ? "" : message);
    }

    // mark view as busy or idle
    public void setBusy(boolean busy)
    {
        // Works the same way as the "started" and "done" events, but is called directly by actions
        // that do their own work.
        if (busy) 
        {
            // As with "started", a timer that is already running is left alone so that repeated
            // busy calls do not reset the frame.
            if (!busyIconTimer.isRunning()) 
            {
                statusAnimationLabel.setIcon(busyIcons[0]);
                busyIconIndex = 0;
                busyIconTimer.start();
            }
            progressBar.setVisible(true);
            progressBar.setIndeterminate(true);
        }
        else
        {
            // Going idle stops the animation, restores the idle icon, and also puts the bar back
            // into determinate mode at 0.
            busyIconTimer.stop();
            statusAnimationLabel.setIcon(idleIcon);
            progressBar.setValue(0);
            progressBar.setIndeterminate(false);
        }
    }

    /**
     * Reads the earliest and latest dates from Bakery, puts them in the two date choosers, and, if
     * both were found, rebuilds currentview over that whole range with no other filter. With no
     * Bakery, or if either read throws, the chooser dates come from MyDate.getDate(null) and the
     * view is not rebuilt.
     */
    public void resetDateRange()
    {
        Bakery bake = ((VelvozoApp)VelvozoApp.getInstance()).getBakery();
        String mindate = null;
        String maxdate = null;
        if (bake != null) 
        {
            try
            {
                mindate = bake.getMinDate();
                maxdate = bake.getMaxDate();
            }
            
            catch (Exception ex) 
            {
                // The failure is only logged, with no message of its own; mindate or maxdate then
                // stays null and skips the rebuild below.
                Logger.getLogger(VelvozoView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        fromDateChooser.setDate(MyDate.getDate(mindate));
        toDateChooser.setDate(MyDate.getDate(maxdate));
        
        // Both bounds are needed, because a view built from only one bound would not match the
        // range the choosers show.
        if ((mindate != null) && (maxdate != null))
            setCurrentView(mindate,maxdate,null,null,null);
    }

    // build the current view from the given filters and show it, optionally summarized by currency
    public void setCurrentView(String date1, String date2, String title, String seller, String currency)
    {
        // Base select over booksales in a fixed column order, with round() applied to royalty,
        // listprice and deductions. Each filter below is added only when its value is non-empty,
        // and conj changes from " where " to " and " after the first one, so any combination joins
        // correctly. For example, date1 "20110101" with title "harry*" gives "... where  sdate >=
        // 20110101 and  lower(title) like 'harry%'".
        String query = "select sourceid, vendor, title, sdate, edate, currency, round(royalty) as royalty, totsold, returns, netsold, royrate, round(listprice) as listprice, round(deductions) as deductions, vendorsid, channel from booksales";
        String conj = " where ";
        String and = " and ";
        if ((date1 != null) && (date1.length() > 0))
        {
            // The date strings go into the SQL unquoted, as the caller passes them; updateDisplay
            // first rewrites them through MyDate.toString.
            query = query + conj + " sdate >= " + date1;
            conj = and;
        }
        if ((date2 != null) && (date2.length() > 0))
        {
            query = query + conj + " edate <= " + date2;
            conj = and;
        }
        if ((title != null) && (title.length() > 0))
        {
            // '*' becomes the SQL wildcard '%', and the pattern is lowercased to match
            // lower(title).
            title = title.replace('*', '%').toLowerCase();
            // Single quotes are doubled so that a title such as O'Brien stays inside the literal
            // as 'o''brien'.
            query = query + conj + " lower(title) like '" + title.replace("'", "''") + "'";
            conj = and;
        }
        if ((seller != null) && (seller.length() > 0))
        {
            // The vendor must match exactly, with no wildcard or case folding, and its quotes are
            // doubled the same way.
            query = query + conj + " vendor = '" + seller.replace("'", "''") + "'";
            conj = and;
        }
        // Combo entries begin with a three-letter code, so "EUR (Euros)" gives currency = 'EUR',
        // while the "ALL (all currencies)" entry adds no clause. The missing leading space is
        // covered because both conj values end in a space, and conj is not advanced because this
        // is the last filter.
        if ((currency != null) && (currency.length() > 0) && !currency.startsWith("ALL"))
        {
            query = query + conj + "currency = '" + currency.substring(0, 3) + "'";
        }
        System.out.println("current view query:\n'" + query + "'");
        Bakery bake = ((VelvozoApp)VelvozoApp.getInstance()).getBakery();
        try
        {
            // The finished select is handed to Bakery.setView, and the queries that follow read
            // from currentview, so this call must come before qtm.setQuery. A failure here is only
            // logged, and the table is still refreshed from currentview.
            bake.setView(query);
        }
        catch (Exception ex)
        {
            Logger.getLogger(VelvozoView.class.getName()).log(Level.SEVERE, null, ex);
        }
        // When summarizing, rows are grouped per title and currency, giving the first start date,
        // the last end date and the summed amounts. For example, two USD rows of one title with
        // royalty 10.4 and 5.3 become one row whose Total Royalty is round(15.7) = 16, while the
        // same title in EUR stays a separate row.
        if (sumByCurr)
        {
            String qstr = "select title, min(sdate), max(edate), currency, round(sum(royalty)) as 'Total Royalty', sum(totsold) as 'Total Sold', sum(returns) as returns, sum(netsold) as netSold,  round(avg(listprice)) as 'Average List Price', round(sum(deductions)) as Deductions from currentview ";
            if (omitFree)
                qstr = qstr + " where listprice > 0 ";
            qstr = qstr + "group by title, currency";
            System.out.println("query is:\n'" + qstr + "'");
            qtm.setQuery(qstr);
        }
        else
            qtm.setQuery("select * from currentview");
    }
    
    // Summary options, set by the check boxes
    boolean sumByCurr = false;
    /**
     * Both flags are read by setCurrentView the next time the view is built, and omitFree is also
     * read by doCharts; ticking a box does not refresh the table by itself, the Display action
     * does.
     */
    boolean omitFree = false;
    /**
     * Turning summarize on also ticks the no-free box, and turning it off clears both flags. The
     * setSelected call fires this listener again for noFreeChkbox, which sets omitFree to the same
     * value, so the two paths agree. The no-free box alone changes only omitFree, so free items
     * can be kept in a summary by unticking it afterwards.
     */
    private class ChkboxListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            Object source = e.getItemSelectable();
            if (source == sumChkbox)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    sumByCurr = false;
                    omitFree = false;
                    noFreeChkbox.setSelected(false);
                }
                else
                {
                    sumByCurr = true;
                    omitFree = true;
                    noFreeChkbox.setSelected(true);
                }
            }
            else if (source == noFreeChkbox)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    omitFree = false;
                }
                else
                    omitFree = true;
            }
        }
    }
    public void setSummarize()
    {
        
    }
    public void setNoFree()
    {
        
    }
    
    /**
     * Collects the toolbar values, checks both dates, and then either warns or rebuilds the view.
     * If either date is bad, nothing is rebuilt, and each bad chooser is cleared so that the next
     * press uses no bound on that side.
     */
    @Action
    public void updateDisplay()
    {
        // An empty chooser gives whatever getStrDate returns for a null date; the checks below
        // skip both null and empty values.
        String date1 = MyDate.getStrDate(fromDateChooser.getDate());
        String date2 = MyDate.getStrDate(toDateChooser.getDate());
        
        String title = titleField.getText();
        String seller = vendorField.getText();
        // The combo model holds only Strings, so the cast cannot fail; setCurrentView reads the
        // first three characters.
        String currency = (String)currencyCombo.getSelectedItem();

        // reject dates that MyDate can't parse
        boolean doDateAlert = false;
        if ((date1 != null) && (date1.length() > 0))
        {
            // A valid date is replaced by mdate.toString(), and that normalized form is what goes
            // into the SQL comparison.
            MyDate mdate = new MyDate(date1);
            if (!mdate.isGood())
            {
                date1 = "";
                fromDateChooser.setDate(null);
                doDateAlert = true;
            }
            else date1 = mdate.toString();
        }
        if ((date2 != null) && (date2.length() > 0))
        {
            MyDate mdate = new MyDate(date2);
            if (!mdate.isGood())
            {
                date2 = "";
                toDateChooser.setDate(null);
                doDateAlert = true;
            }
            else date2 = mdate.toString();
        }
        
        // The alert lists the accepted input formats, and setCurrentView is skipped so the table
        // keeps its last view.
        if (doDateAlert)
        {
            String alert = "Unrecognized date format, please use one of:\n    yyyymmdd (20110622)"+
                        "\n    dd-mmm-yyyy (22-jun-2011)\n    mm/dd/yyyy (06/22/2011)\n or mmm dd, yyyy (Jun 22, 2011)";
            showAlert(alert);
        }
        else
            setCurrentView(date1,date2,title,seller,currency);
    }
    
    /**
     * The about box is built once on first use and then reused; it is placed relative to the main
     * frame only when it is created.
     */
    @Action
    public void showAboutBox() 
    {
        if (aboutBox == null) 
        {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            aboutBox = new VelvozoAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        VelvozoApp.getApplication().show(aboutBox);
    }
    
    /**
     * The import dialog is built once and reused. Once show returns, the files chosen in it are
     * handed to a new Import, and the status bar is set back to idle.
     */
    @Action
    public void showImportDialog()
    {
        if (importDialog == null) 
        {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            importDialog = new ImportDialog(mainFrame, true);
            importDialog.setLocationRelativeTo(mainFrame);
        }
        statusMessageLabel.setText("Select a data file to import");
        VelvozoApp.getApplication().show(importDialog);
        // The file list is read from the dialog after it closes, and its length is logged to
        // standard output.
        File filelist[] = importDialog.getFileList();
        System.out.println("filelist length: " + filelist.length);
        // The Import object is not stored, and nothing here waits for it to finish.
        new Import(filelist);
        System.out.println("import thread started");
        setBusy(false);

    }

    /**
     * After the dialog closes, whether a database is now open is judged only by whether Bakery
     * exists. If it does, qtm gets its connection before viewAllSales runs, because every table
     * query runs through that connection.
     */
    @Action
    public void showOpenDBDialog()
    {
        if (openDBDialog == null) 
        {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            openDBDialog = new OpenDB(mainFrame, true);
            openDBDialog.setLocationRelativeTo(mainFrame);
        }
        statusMessageLabel.setText("Select the Velvozo database");
        VelvozoApp.getApplication().show(openDBDialog);
        if (((VelvozoApp)VelvozoApp.getInstance()).getBakery() != null)
        {
            qtm.setConnection(((VelvozoApp)VelvozoApp.getInstance()).getBakery().getConn());
            enableDbItems(true);
            viewAllSales();
        }
        else enableDbItems(false);
    }

    /**
     * CreateDB is built on first use and its chooser is shown over the main frame, with "Create
     * DB" passed as the dialog's button label. Afterwards the same Bakery check as opening a
     * database decides the controls, but the table is not reloaded.
     */
    @Action
    public void showCreateDbPanel()
    {
        JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
        {
            if (createDBDialog == null)
            {
                createDBDialog = new CreateDB(mainFrame, true);
            }
        }
        statusMessageLabel.setText("Enter name for new Velvozo database");
         createDBDialog.getChooser().showDialog(
                 mainFrame, "Create DB");
        if (((VelvozoApp)VelvozoApp.getInstance()).getBakery() != null)
        {
            qtm.setConnection(((VelvozoApp)VelvozoApp.getInstance()).getBakery().getConn());
            enableDbItems(true);
        }
        else enableDbItems(false);
    }
    
    // Some menu and toolbar items are disabled unless a database is open
    private void enableDbItems(boolean enable)
    {
        // Each control switched here needs an open database; the caller decides from whether
        // Bakery exists.
        importSheetMenuItem.setEnabled(enable);
        exportMenuItem.setEnabled(enable);
        topSellers.setEnabled(enable);
        viewAllMenuItem.setEnabled(enable);
        datasourceMenuItem.setEnabled(enable);
        allTitlesMenuItem.setEnabled(enable);
        barChartItem.setEnabled(enable);

        adhocMenuItem.setEnabled(enable);

        defaultBtn.setEnabled(enable);
        displayBtn.setEnabled(enable);
        currencyCombo.setEnabled(enable);

        // With no database, the whole filter toolbar is hidden instead of greyed out.
        toolBar.setVisible(enable);
        
        // Runs on every call, enable or disable, so the date choosers always follow the open
        // database's range. When both dates are known, currentview is rebuilt, which means a call
        // from viewAllSales builds the view again over the full date range.
        resetDateRange();

    }

    /**
     * Does the same as the tail of showOpenDBDialog: if a Bakery exists, it wires qtm to its
     * connection, enables the controls and shows all sales; otherwise it disables them.
     */
    @Action
    public void createDb()
    {

        statusMessageLabel.setText("Creating database");
        if (((VelvozoApp)VelvozoApp.getInstance()).getBakery() != null)
        {
            qtm.setConnection(((VelvozoApp)VelvozoApp.getInstance()).getBakery().getConn());
            enableDbItems(true);
            viewAllSales();
        }
        else enableDbItems(false);
    }
    
    /**
     * Shows every sale: the table is made visible, currentview is reset, the controls are enabled
     * and the row load is queued as a task. With no Bakery, only the status line changes, to
     * "Database: <not open>".
     */
    @Action
    public void viewAllSales()
    {
        mainTable.setVisible(true);
        Bakery bake = ((VelvozoApp)VelvozoApp.getInstance()).getBakery();
        String dbname="<not open>";
        if (bake != null) 
        {
            try
            {
                // If getDbName succeeds but a later step throws, the status line still shows the
                // name, because dbname has already been assigned.
                dbname = bake.getDbName();
                // A null for every filter gives the plain base select over booksales, with no
                // where clause.
                setCurrentView(null, null, null, null, null);
                enableDbItems(true);
                // querySales then loads the view, up to its limit, once the view stands.
                getApplication().getContext().getTaskService().execute(querySales());
            }
            catch (Exception ex) 
            {
                Logger.getLogger(VelvozoView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        statusMessageLabel.setText("Database: " + dbname);
    }
    
    @Action
    public Task exportData()
    {
        return new ExportDataTask(VelvozoApp.getApplication());
    }

    /**
     * The export runs inside a task so that its "message" property can reach the status bar
     * through the task monitor, while the actual work is handed to the Swing thread.
     */
    protected class ExportDataTask extends Task<Void, Void> 
    {
        public ExportDataTask(org.jdesktop.application.Application app) 
        {
            super(app);
        }

        @Override 
        protected Void doInBackground() throws Exception
        {
            // The dialog, the table and the status bar belong to the Swing thread, so the work is
            // done there while this task waits for it.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // Built on first use and reused; it is placed relative to the main frame only
                    // then.
                    if (exportDialog == null)
                    {
                        JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
                        exportDialog = new ExportDB(mainFrame, true);
                        exportDialog.setLocationRelativeTo(mainFrame);
                    }
                    // This is the task's own setMessage, so it fires the "message" property that
                    // the constructor's listener shows in the status bar.
                    setMessage("Name the datafile");
                    VelvozoApp.getApplication().show(exportDialog);
                    // After the export dialog closes, the table is reloaded with all sales, which
                    // also re-enables the database controls.
                    viewAllSales();
                    setBusy(false);
                }
            });
            // A Void task has nothing to return.
            return null;
        }
    }
    
    /**
     * A new task is made on every call, because a Task, like any SwingWorker, can run only once.
     */
    @Action
    public Task querySales()
    {
        return new QuerySalesTask(VelvozoApp.getApplication());
    }

    /**
     * Loads currentview into the table as a task, so the task monitor's "started" and "done"
     * events bracket the load.
     */
    protected class QuerySalesTask extends Task<Void, Void> 
    {
        public QuerySalesTask(org.jdesktop.application.Application app) 
        {
            super(app);
        }

        @Override 
        protected Void doInBackground() throws Exception
        {
            // The status bar is marked busy before the query; succeeded clears it again.
            setBusy(true);

            // Counting from zero in setCurrentView's column list (sourceid, vendor, title, sdate,
            // edate, currency), index 5 is currency.
            qtm.setCurrencyCol(5);
            // This replaces whatever query setCurrentView gave qtm, the currency summary included,
            // with at most 2000 rows of the unsummarized view.
            qtm.setQuery("select * from currentview limit 2000");

            return null;
        }

        /**
         * Called only when doInBackground returns without throwing; on failure the framework calls
         * failed instead, which this class does not override.
         */
        @Override 
        protected void succeeded(Void result) 
        {
            // Here on the Swing thread, after the task's "started" event has set the bar going.
            setBusy(false);
        }
    }

    
    /**
     * Shows every row of the datasource table, with the currency column index set to 5.
     */
    @Action
    public void querySources()
    {
        qtm.setCurrencyCol(5);
        qtm.setQuery("select * from datasource");
    }

    /**
     * Totals per currency and title, sorted by net units sold, highest first; a title sold in two
     * currencies appears twice. Currency is the third column, so its index is 2.
     */
    @Action
    public void queryTopsales()
    {
        qtm.setCurrencyCol(2);
        qtm.setQuery("select Title, sum(netsold) as netSold, Currency, round(sum(royalty)) as totalRoyalty " +
                "from currentview " + 
                " group by currency, Title order by sum(netsold) desc");
    }

    /**
     * Lists each title per currency in title order, with its average list price, units sold and
     * rounded earnings; currency is the fourth column, index 3. The busy calls wrap the
     * synchronous query on the calling thread.
     */
    @Action
    public void queryTitles()
    {
        setBusy(true);
        qtm.setCurrencyCol(3);
        qtm.setQuery("select title, avg(listprice), sum(netsold) as totalSold, currency, " +
        "round(sum(royalty)) as 'Total earned' from currentview " + 
                " group by currency, title order by title");
        setBusy(false);
    }
    
    /**
     * Asks for a title pattern and rebuilds currentview from it alone. Unlike setCurrentView, it
     * drops the date, vendor and currency filters and selects every booksales column without
     * rounding. Cancel returns null and an empty entry is ignored, so neither changes the view.
     * For example, "the*" gives lower(title) like lower('the%').
     */
    @Action
    public void setViewQuery()
    {
        Bakery bake = ((VelvozoApp)VelvozoApp.getInstance()).getBakery();
        String s = JOptionPane.showInputDialog(null, "Limit view to the following title, wildcards (*) okay", "Set title view",JOptionPane.QUESTION_MESSAGE);
        if ((s != null) && (s.length() > 0))
        {
            try 
            {
                bake.setView("select * from booksales where lower(title) like lower('" + s.replace('*', '%').replace("'", "''") +
                    "')");
                qtm.setQuery("select * from currentview");
            }
            catch (Exception ex) 
            {
                Logger.getLogger(VelvozoView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * The dialog is built once and given the shared qtm, so the queries it runs are shown in the
     * main table.
     */
    @Action
    public void adHocQuery()
    {
        if (adhocQDialog == null) 
        {
            JFrame mainFrame = VelvozoApp.getApplication().getMainFrame();
            adhocQDialog = new AdhocQueryDialog(mainFrame, true);
            adhocQDialog.setLocationRelativeTo(mainFrame);
            adhocQDialog.setQueryTableModel(qtm);
        }
        VelvozoApp.getApplication().show(adhocQDialog);
    }
    
    /**
     * omitFree is passed so the chart follows the no-free box. The chart is built synchronously
     * between the two busy calls; with no Bakery, only the busy state flickers.
     */
    @Action
    public void doCharts()
    {
        Bakery bake = ((VelvozoApp)VelvozoApp.getInstance()).getBakery();
        setBusy(true);
        if (bake != null)
        {
            SalesDateChart chart = new SalesDateChart("Sales Chart by Month", 
                    bake,omitFree);
            chart.pack();
            RefineryUtilities.centerFrameOnScreen(chart);
            chart.setVisible(true);
        }
        setBusy(false);
    }
    
    /**
     * Builds a per-vendor pie chart from the open database, in the same way as doCharts but with
     * no free-item option.
     */
    @Action
    public void doPieChart()
    {
        Bakery bake = ((VelvozoApp)VelvozoApp.getInstance()).getBakery();
        setBusy(true);
        if (bake != null)
        {
            VendorPieChart chart = new VendorPieChart("Sales per vendor", bake);
            chart.pack();
            RefineryUtilities.centerFrameOnScreen(chart);
            chart.setVisible(true);
        }
        setBusy(false);
    }
    
    /**
     * Shows a fixed information message; it does not load the help set that popHelp uses.
     */
    @Action
    public void helpRequest()
    {
        String help = "Sorry, the help system is not yet finished.\n\n Try -\n    Web site: http://salesapp.example\n" +
            "    Blog:     http://salesapp-blog.example/wordpress.\nor  Email:    support@salesapp.example\n\nThanks!";
        JOptionPane.showMessageDialog(null, help,"information", 
                JOptionPane.INFORMATION_MESSAGE
                );
    }

    /**
     * Finds the help set resource through this class's loader and displays it through a
     * HelpBroker. The asserts are checked only when the JVM runs with assertions enabled. A
     * HelpSetException is logged together with the URL that was tried.
     */
    @Action
    public void popHelp()
    {
        ClassLoader loader = VelvozoView.class.getClassLoader();
        URL hsURL = HelpSet.findHelpSet(loader, "help/MBSHelpSet.hs");
        System.out.println("hsURL is '" + hsURL + "' loader is '" + loader + "'");
        assert hsURL != null : "Cannot find help system.";
        assert loader != null : "Cannot find loader.";
        try
        {
            HelpSet hs = new HelpSet(loader, hsURL);
            HelpBroker hb = hs.createHelpBroker();
            hb.setDisplayed(true);
        }
        catch (HelpSetException ex)
        {
            Logger.getLogger(VelvozoView.class.getName())
                    .log(Level.SEVERE, "Cannot create help system with: " + hsURL, ex);
        }
    }

    /**
     * Restores the database's full date range, which also rebuilds the view when both dates are
     * known, and then clears the text filters and selects "ALL (all currencies)". The check boxes
     * are left as they are.
     */
    @Action
    public void setDefaults()
    {
        resetDateRange();
        titleField.setText("");
        vendorField.setText("");
        currencyCombo.setSelectedIndex(0);
        
    }
    
    /**
     * Shows a warning with a null parent, so the dialog is not tied to the main frame's position.
     */
    private void showAlert(String alertText)
    {
                JOptionPane.showMessageDialog(null, alertText,"warning", 
                    JOptionPane.WARNING_MESSAGE
                );
    }
    
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        mainTable = new javax.swing.JTable();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        newDbMenuItem = new javax.swing.JMenuItem();
        openDbMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        importSheetMenuItem = new javax.swing.JMenuItem();
        exportMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        printMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        editMenu = new javax.swing.JMenu();
        copyMenuItem = new javax.swing.JMenuItem();
        pasteMenuItem = new javax.swing.JMenuItem();
        selectMenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        findMenuItem = new javax.swing.JMenuItem();
        viewMenu = new javax.swing.JMenu();
        viewAllMenuItem = new javax.swing.JMenuItem();
        datasourceMenuItem = new javax.swing.JMenuItem();
        topSellers = new javax.swing.JMenuItem();
        allTitlesMenuItem = new javax.swing.JMenuItem();
        allVendorsMenuItem = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JPopupMenu.Separator();
        selectedMenuItem = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        dontSortBtnItem = new javax.swing.JRadioButtonMenuItem();
        sortSalesBtnItem = new javax.swing.JRadioButtonMenuItem();
        sortSDateBtnItem = new javax.swing.JRadioButtonMenuItem();
        sortEDateBtnItem = new javax.swing.JRadioButtonMenuItem();
        sortTitleBtnItem = new javax.swing.JRadioButtonMenuItem();
        sortDescItem = new javax.swing.JCheckBoxMenuItem();
        toolsMenu = new javax.swing.JMenu();
        setViewMenuItem = new javax.swing.JMenuItem();
        barChartItem = new javax.swing.JMenuItem();
        pieChartItem = new javax.swing.JMenuItem();
        adhocMenuItem = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        settingsMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        helpMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        toolBar = new javax.swing.JToolBar();
        toolBarPanel = new javax.swing.JPanel();
        titleField = new javax.swing.JTextField();
        vendorField = new javax.swing.JTextField();
        dateFromLbl = new javax.swing.JLabel();
        dateToLbl = new javax.swing.JLabel();
        titleLbl = new javax.swing.JLabel();
        vendorLbl = new javax.swing.JLabel();
        currencyLbl = new javax.swing.JLabel();
        currencyCombo = new javax.swing.JComboBox<>();
        defaultBtn = new javax.swing.JButton();
        displayBtn = new javax.swing.JButton();
        sumChkbox = new javax.swing.JCheckBox();
        fromDateChooser = new com.toedter.calendar.JDateChooser();
        toDateChooser = new com.toedter.calendar.JDateChooser();
        noFreeChkbox = new javax.swing.JCheckBox();

        // The resource map for this class supplies every "name.property" key read below, such as
        // "titleField.text".
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(velvozo.VelvozoApp.class).getContext().getResourceMap(VelvozoView.class);
        mainPanel.setBackground(resourceMap.getColor("mainPanel.background")); // NOI18N
        mainPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(769, 495));
        mainPanel.setRequestFocusEnabled(false);
        mainPanel.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        jScrollPane1.setPreferredSize(new java.awt.Dimension(468, 400));

        mainTable.setBackground(resourceMap.getColor("mainTable.background")); // NOI18N
        mainTable.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // This is where qtm must already exist; every query set later on qtm shows up in this
        // table.
        mainTable.setModel(qtm);
        mainTable.setFillsViewportHeight(true);
        mainTable.setName("mainTable"); // NOI18N
        jScrollPane1.setViewportView(mainTable);

        mainPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // The action map is built for this instance, so actionMap.get("updateDisplay") calls
        // updateDisplay on this view. Names not defined here, such as "quit", resolve through the
        // application's parent action map.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(velvozo.VelvozoApp.class).getContext().getActionMap(VelvozoView.class, this);
        newDbMenuItem.setAction(actionMap.get("showCreateDbPanel")); // NOI18N
        newDbMenuItem.setText(resourceMap.getString("newDbMenuItem.text")); // NOI18N
        newDbMenuItem.setName("newDbMenuItem"); // NOI18N
        fileMenu.add(newDbMenuItem);

        openDbMenuItem.setAction(actionMap.get("showOpenDBDialog")); // NOI18N
        openDbMenuItem.setText(resourceMap.getString("openDbMenuItem.text")); // NOI18N
        openDbMenuItem.setName("openDbMenuItem"); // NOI18N
        fileMenu.add(openDbMenuItem);

        jSeparator1.setName("jSeparator1"); // NOI18N
        fileMenu.add(jSeparator1);

        importSheetMenuItem.setAction(actionMap.get("showImportDialog")); // NOI18N
        importSheetMenuItem.setText(resourceMap.getString("importSheetMenuItem.text")); // NOI18N
        importSheetMenuItem.setName("importSheetMenuItem"); // NOI18N
        fileMenu.add(importSheetMenuItem);

        exportMenuItem.setAction(actionMap.get("exportData")); // NOI18N
        exportMenuItem.setText(resourceMap.getString("exportMenuItem.text")); // NOI18N
        exportMenuItem.setName("exportMenuItem"); // NOI18N
        fileMenu.add(exportMenuItem);

        jSeparator2.setName("jSeparator2"); // NOI18N
        fileMenu.add(jSeparator2);

        printMenuItem.setText(resourceMap.getString("printMenuItem.text")); // NOI18N
        printMenuItem.setEnabled(false);
        printMenuItem.setName("printMenuItem"); // NOI18N
        fileMenu.add(printMenuItem);

        jSeparator4.setName("jSeparator4"); // NOI18N
        fileMenu.add(jSeparator4);

        // "quit" is the framework's own Application action, so Exit shuts down through the
        // application's exit sequence.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setText(resourceMap.getString("editMenu.text")); // NOI18N
        editMenu.setName("editMenu"); // NOI18N

        copyMenuItem.setText(resourceMap.getString("copyMenuItem.text")); // NOI18N
        copyMenuItem.setEnabled(false);
        copyMenuItem.setName("copyMenuItem"); // NOI18N
        editMenu.add(copyMenuItem);

        pasteMenuItem.setText(resourceMap.getString("pasteMenuItem.text")); // NOI18N
        pasteMenuItem.setEnabled(false);
        pasteMenuItem.setName("pasteMenuItem"); // NOI18N
        editMenu.add(pasteMenuItem);

        selectMenuItem.setText(resourceMap.getString("selectMenuItem.text")); // NOI18N
        selectMenuItem.setEnabled(false);
        selectMenuItem.setName("selectMenuItem"); // NOI18N
        editMenu.add(selectMenuItem);

        jSeparator3.setName("jSeparator3"); // NOI18N
        editMenu.add(jSeparator3);

        findMenuItem.setText(resourceMap.getString("findMenuItem.text")); // NOI18N
        findMenuItem.setEnabled(false);
        findMenuItem.setName("findMenuItem"); // NOI18N
        editMenu.add(findMenuItem);

        menuBar.add(editMenu);

        viewMenu.setText(resourceMap.getString("viewMenu.text")); // NOI18N
        viewMenu.setName("viewMenu"); // NOI18N

        viewAllMenuItem.setAction(actionMap.get("viewAllSales")); // NOI18N
        viewAllMenuItem.setText(resourceMap.getString("viewAllMenuItem.text")); // NOI18N
        viewAllMenuItem.setName("viewAllMenuItem"); // NOI18N
        viewMenu.add(viewAllMenuItem);

        datasourceMenuItem.setAction(actionMap.get("querySources")); // NOI18N
        datasourceMenuItem.setText(resourceMap.getString("datasourceMenuItem.text")); // NOI18N
        datasourceMenuItem.setName("datasourceMenuItem"); // NOI18N
        viewMenu.add(datasourceMenuItem);

        topSellers.setAction(actionMap.get("queryTopsales")); // NOI18N
        topSellers.setText(resourceMap.getString("topSellers.text")); // NOI18N
        topSellers.setName("topSellers"); // NOI18N
        viewMenu.add(topSellers);

        allTitlesMenuItem.setAction(actionMap.get("queryTitles")); // NOI18N
        allTitlesMenuItem.setText(resourceMap.getString("allTitlesMenuItem.text")); // NOI18N
        allTitlesMenuItem.setName("allTitlesMenuItem"); // NOI18N
        viewMenu.add(allTitlesMenuItem);

        allVendorsMenuItem.setText(resourceMap.getString("allVendorsMenuItem.text")); // NOI18N
        allVendorsMenuItem.setEnabled(false);
        allVendorsMenuItem.setName("allVendorsMenuItem"); // NOI18N
        viewMenu.add(allVendorsMenuItem);

        jSeparator9.setName("jSeparator9"); // NOI18N
        viewMenu.add(jSeparator9);

        selectedMenuItem.setText(resourceMap.getString("selectedMenuItem.text")); // NOI18N
        selectedMenuItem.setName("selectedMenuItem"); // NOI18N
        viewMenu.add(selectedMenuItem);

        jSeparator6.setName("jSeparator6"); // NOI18N
        viewMenu.add(jSeparator6);

        // The "don't sort" radio item and the descending check item start out selected and
        // disabled.
        dontSortBtnItem.setSelected(true);
        dontSortBtnItem.setText(resourceMap.getString("dontSortBtnItem.text")); // NOI18N
        dontSortBtnItem.setEnabled(false);
        dontSortBtnItem.setName("dontSortBtnItem"); // NOI18N
        viewMenu.add(dontSortBtnItem);

        sortSalesBtnItem.setText(resourceMap.getString("sortSalesBtnItem.text")); // NOI18N
        sortSalesBtnItem.setEnabled(false);
        sortSalesBtnItem.setName("sortSalesBtnItem"); // NOI18N
        viewMenu.add(sortSalesBtnItem);

        sortSDateBtnItem.setText(resourceMap.getString("sortSDateBtnItem.text")); // NOI18N
        sortSDateBtnItem.setEnabled(false);
        sortSDateBtnItem.setName("sortSDateBtnItem"); // NOI18N
        viewMenu.add(sortSDateBtnItem);

        sortEDateBtnItem.setText(resourceMap.getString("sortEDateBtnItem.text")); // NOI18N
        sortEDateBtnItem.setEnabled(false);
        sortEDateBtnItem.setName("sortEDateBtnItem"); // NOI18N
        viewMenu.add(sortEDateBtnItem);

        sortTitleBtnItem.setText(resourceMap.getString("sortTitleBtnItem.text")); // NOI18N
        sortTitleBtnItem.setEnabled(false);
        sortTitleBtnItem.setName("sortTitleBtnItem"); // NOI18N
        viewMenu.add(sortTitleBtnItem);

        sortDescItem.setSelected(true);
        sortDescItem.setText(resourceMap.getString("sortDescItem.text")); // NOI18N
        sortDescItem.setEnabled(false);
        sortDescItem.setName("sortDescItem"); // NOI18N
        viewMenu.add(sortDescItem);

        menuBar.add(viewMenu);

        toolsMenu.setText(resourceMap.getString("toolsMenu.text")); // NOI18N
        toolsMenu.setName("toolsMenu"); // NOI18N

        setViewMenuItem.setAction(actionMap.get("setViewQuery")); // NOI18N
        setViewMenuItem.setText(resourceMap.getString("setViewMenuItem.text")); // NOI18N
        setViewMenuItem.setName("setViewMenuItem"); // NOI18N
        toolsMenu.add(setViewMenuItem);

        barChartItem.setAction(actionMap.get("doCharts")); // NOI18N
        barChartItem.setText(resourceMap.getString("barChartItem.text")); // NOI18N
        barChartItem.setName("barChartItem"); // NOI18N
        toolsMenu.add(barChartItem);

        pieChartItem.setAction(actionMap.get("doPieChart")); // NOI18N
        pieChartItem.setText(resourceMap.getString("pieChartItem.text")); // NOI18N
        pieChartItem.setName("pieChartItem"); // NOI18N
        toolsMenu.add(pieChartItem);

        adhocMenuItem.setAction(actionMap.get("adHocQuery")); // NOI18N
        adhocMenuItem.setText(resourceMap.getString("adhocMenuItem.text")); // NOI18N
        adhocMenuItem.setName("adhocMenuItem"); // NOI18N
        toolsMenu.add(adhocMenuItem);

        jSeparator5.setName("jSeparator5"); // NOI18N
        toolsMenu.add(jSeparator5);

        settingsMenuItem.setText(resourceMap.getString("settingsMenuItem.text")); // NOI18N
        settingsMenuItem.setEnabled(false);
        settingsMenuItem.setName("settingsMenuItem"); // NOI18N
        toolsMenu.add(settingsMenuItem);

        menuBar.add(toolsMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        helpMenuItem.setAction(actionMap.get("popHelp")); // NOI18N
        helpMenuItem.setText(resourceMap.getString("helpMenuItem.text")); // NOI18N
        helpMenuItem.setName("helpMenuItem"); // NOI18N
        helpMenu.add(helpMenuItem);

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        // The status message label stretches to fill the width, the progress bar keeps its
        // preferred size, an 81-pixel gap can grow, and the animation icon gets a fixed 14-pixel
        // slot at the right edge; the separator spans the full width above them.
        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 81, Short.MAX_VALUE)
                .addComponent(statusAnimationLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(statusPanelSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 825, Short.MAX_VALUE)
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(statusMessageLabel)
                            .addComponent(statusAnimationLabel))))
                .addGap(12, 12, 12))
        );

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setFont(resourceMap.getFont("toolBar.font")); // NOI18N
        toolBar.setName("toolBar"); // NOI18N

        toolBarPanel.setBackground(resourceMap.getColor("toolBarPanel.background")); // NOI18N
        toolBarPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        toolBarPanel.setName("toolBarPanel"); // NOI18N
        toolBarPanel.setPreferredSize(new java.awt.Dimension(817, 100));
        // With a null layout, each component is placed by the setBounds call that follows its add,
        // in three rows at y = 10, 40 and 70; moving a control means changing those coordinates by
        // hand.
        toolBarPanel.setLayout(null);

        titleField.setText(resourceMap.getString("titleField.text")); // NOI18N
        titleField.setToolTipText(resourceMap.getString("titleField.toolTipText")); // NOI18N
        titleField.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        titleField.setName("titleField"); // NOI18N
        toolBarPanel.add(titleField);
        titleField.setBounds(80, 40, 340, 20);

        vendorField.setText(resourceMap.getString("vendorField.text")); // NOI18N
        vendorField.setToolTipText(resourceMap.getString("vendorField.toolTipText")); // NOI18N
        vendorField.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        vendorField.setName("vendorField"); // NOI18N
        toolBarPanel.add(vendorField);
        vendorField.setBounds(80, 70, 130, 20);

        dateFromLbl.setFont(resourceMap.getFont("dateFromLbl.font")); // NOI18N
        dateFromLbl.setText(resourceMap.getString("dateFromLbl.text")); // NOI18N
        dateFromLbl.setName("dateFromLbl"); // NOI18N
        toolBarPanel.add(dateFromLbl);
        dateFromLbl.setBounds(10, 10, 62, 20);

        dateToLbl.setFont(resourceMap.getFont("dateToLbl.font")); // NOI18N
        dateToLbl.setText(resourceMap.getString("dateToLbl.text")); // NOI18N
        dateToLbl.setName("dateToLbl"); // NOI18N
        toolBarPanel.add(dateToLbl);
        dateToLbl.setBounds(230, 10, 60, 20);

        titleLbl.setFont(resourceMap.getFont("titleLbl.font")); // NOI18N
        titleLbl.setText(resourceMap.getString("titleLbl.text")); // NOI18N
        titleLbl.setName("titleLbl"); // NOI18N
        toolBarPanel.add(titleLbl);
        titleLbl.setBounds(10, 40, 60, 20);

        vendorLbl.setFont(resourceMap.getFont("vendorLbl.font")); // NOI18N
        vendorLbl.setText(resourceMap.getString("vendorLbl.text")); // NOI18N
        vendorLbl.setName("vendorLbl"); // NOI18N
        toolBarPanel.add(vendorLbl);
        vendorLbl.setBounds(10, 70, 60, 20);

        currencyLbl.setFont(resourceMap.getFont("currencyLbl.font")); // NOI18N
        currencyLbl.setText(resourceMap.getString("currencyLbl.text")); // NOI18N
        currencyLbl.setName("currencyLbl"); // NOI18N
        toolBarPanel.add(currencyLbl);
        currencyLbl.setBounds(230, 70, 60, 20);

        currencyCombo.setFont(resourceMap.getFont("currencyCombo.font")); // NOI18N
        // Each entry starts with a three-letter code, which setCurrentView cuts out with
        // substring(0, 3). The first entry starts with "ALL", which adds no filter, and
        // setDefaults selects index 0 to return to it.
        currencyCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "ALL (all currencies)", "USD (US dollars)", "CAD (Canadian dollars)", "EUR (Euros)", "GBP (British pounds)" }));
        currencyCombo.setToolTipText(resourceMap.getString("currencyCombo.toolTipText")); // NOI18N
        currencyCombo.setName("currencyCombo"); // NOI18N
        toolBarPanel.add(currencyCombo);
        currencyCombo.setBounds(290, 70, 130, 20);

        // Reset and Display are bound to setDefaults and updateDisplay, and enableDbItems switches
        // both along with the database state.
        defaultBtn.setAction(actionMap.get("setDefaults")); // NOI18N
        defaultBtn.setText(resourceMap.getString("defaultBtn.text")); // NOI18N
        defaultBtn.setToolTipText(resourceMap.getString("defaultBtn.toolTipText")); // NOI18N
        defaultBtn.setName("defaultBtn"); // NOI18N
        toolBarPanel.add(defaultBtn);
        defaultBtn.setBounds(440, 40, 88, 20);

        displayBtn.setAction(actionMap.get("updateDisplay")); // NOI18N
        displayBtn.setText(resourceMap.getString("displayBtn.text")); // NOI18N
        displayBtn.setToolTipText(resourceMap.getString("displayBtn.toolTipText")); // NOI18N
        displayBtn.setName("displayBtn"); // NOI18N
        toolBarPanel.add(displayBtn);
        displayBtn.setBounds(440, 70, 88, 20);

        sumChkbox.setFont(resourceMap.getFont("sumChkbox.font")); // NOI18N
        sumChkbox.setText(resourceMap.getString("sumChkbox.text")); // NOI18N
        sumChkbox.setToolTipText(resourceMap.getString("sumChkbox.toolTipText")); // NOI18N
        sumChkbox.setName("sumChkbox"); // NOI18N
        toolBarPanel.add(sumChkbox);
        sumChkbox.setBounds(440, 10, 89, 23);

        fromDateChooser.setName("fromDateChooser"); // NOI18N
        toolBarPanel.add(fromDateChooser);
        fromDateChooser.setBounds(80, 10, 140, 19);

        toDateChooser.setName("toDateChooser"); // NOI18N
        toolBarPanel.add(toDateChooser);
        toDateChooser.setBounds(280, 10, 140, 19);

        noFreeChkbox.setFont(resourceMap.getFont("noFreeChkbox.font")); // NOI18N
        noFreeChkbox.setText(resourceMap.getString("noFreeChkbox.text")); // NOI18N
        noFreeChkbox.setToolTipText(resourceMap.getString("noFreeChkbox.toolTipText")); // NOI18N
        noFreeChkbox.setName("noFreeChkbox"); // NOI18N
        toolBarPanel.add(noFreeChkbox);
        noFreeChkbox.setBounds(540, 10, 140, 23);

        toolBar.add(toolBarPanel);

        // FrameView places these four pieces in the frame: main panel, menu bar, status bar and
        // toolbar.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
        setToolBar(toolBar);
    }

    private javax.swing.JMenuItem adhocMenuItem;
    private javax.swing.JMenuItem allTitlesMenuItem;
    private javax.swing.JMenuItem allVendorsMenuItem;
    private javax.swing.JMenuItem barChartItem;
    private javax.swing.JMenuItem copyMenuItem;
    private javax.swing.JComboBox currencyCombo;
    private javax.swing.JLabel currencyLbl;
    private javax.swing.JMenuItem datasourceMenuItem;
    private javax.swing.JLabel dateFromLbl;
    private javax.swing.JLabel dateToLbl;
    private javax.swing.JButton defaultBtn;
    private javax.swing.JButton displayBtn;
    private javax.swing.JRadioButtonMenuItem dontSortBtnItem;
    private javax.swing.JMenu editMenu;
    private javax.swing.JMenuItem exportMenuItem;
    private javax.swing.JMenuItem findMenuItem;
    private com.toedter.calendar.JDateChooser fromDateChooser;
    private javax.swing.JMenuItem helpMenuItem;
    private javax.swing.JMenuItem importSheetMenuItem;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JPopupMenu.Separator jSeparator9;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JTable mainTable;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem newDbMenuItem;
    private javax.swing.JCheckBox noFreeChkbox;
    private javax.swing.JMenuItem openDbMenuItem;
    private javax.swing.JMenuItem pasteMenuItem;
    private javax.swing.JMenuItem pieChartItem;
    private javax.swing.JMenuItem printMenuItem;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JMenuItem selectMenuItem;
    private javax.swing.JMenuItem selectedMenuItem;
    private javax.swing.JMenuItem setViewMenuItem;
    private javax.swing.JMenuItem settingsMenuItem;
    private javax.swing.JCheckBoxMenuItem sortDescItem;
    private javax.swing.JRadioButtonMenuItem sortEDateBtnItem;
    private javax.swing.JRadioButtonMenuItem sortSDateBtnItem;
    private javax.swing.JRadioButtonMenuItem sortSalesBtnItem;
    private javax.swing.JRadioButtonMenuItem sortTitleBtnItem;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JCheckBox sumChkbox;
    private javax.swing.JTextField titleField;
    private javax.swing.JLabel titleLbl;
    private com.toedter.calendar.JDateChooser toDateChooser;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JPanel toolBarPanel;
    private javax.swing.JMenu toolsMenu;
    private javax.swing.JMenuItem topSellers;
    private javax.swing.JTextField vendorField;
    private javax.swing.JLabel vendorLbl;
    private javax.swing.JMenuItem viewAllMenuItem;
    private javax.swing.JMenu viewMenu;
    /**
     * One model shared by the main table, the ad hoc query dialog and every query action, so
     * whichever sets a query last decides what the table shows.
     */
    private QueryTableModel qtm;

    /**
     * Clears the status message a fixed time after the last restart.
     */
    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * 15 animation frames; this length alone decides how many StatusBar.busyIcons keys the
     * constructor reads and where the frame index wraps.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * The frame currently shown; busy starts reset it to 0 and each timer tick advances it.
     */
    private int busyIconIndex = 0;

    /**
     * Dialogs are created on first use and kept, so later calls reuse the same instance and
     * whatever state it still holds.
     */
    private JDialog aboutBox;
    private ImportDialog importDialog;
    private JDialog openDBDialog;
    private CreateDB createDBDialog;
    private DirBrowse dirBrowseDialog = null;
    private AdhocQueryDialog adhocQDialog;
    private ExportDB exportDialog;

}
