/*
 * Runs on its own thread and imports each chosen file in turn into the application's open bakery.
 * For every file the type is detected first. An unrecognized type gets a modal warning and is
 * skipped, and a detection error is only logged. A recognized type goes to loadFile, which picks
 * the matching loader and clears the busy flag that run set. A failure on one file never stops the
 * loop, and after the last file the main view is told to show all sales, whether or not anything
 * loaded.
 */
package velvozo;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *
 * this thread works through a list of files, determines the type of
 * each one and loads the recognized ones into the open bakery
 *
 */
public class Import extends Thread {
    /**
     * Set by the constructor before start(), so run sees it; the array is only read.
     */
    File[] selectedFiles;


    public Import(File[] fileList) {
        selectedFiles = fileList;   // get the list
        // The thread starts as soon as the object is built, so creating an Import is all a caller
        // does to begin loading.
        start();

    }

    @Override
    public void run() {
        String filepath = null;
        String filename = null;
        // Declared outside the loop but reassigned for every file, either by getType or to
        // "Unknown" on an error, so no earlier file's type carries over.
        String filetype = "";

        PropertyChangeSupport pcs = new PropertyChangeSupport(VelvozoApp.getApplication());
        int nFiles = selectedFiles.length;

        File selectedFile = null;
        for ( int i = 0; i < nFiles; i++) {
            selectedFile = selectedFiles[i];
            VelvozoApp.getApplication().setStatus("Loading file: " + selectedFile.getName());
            pcs.firePropertyChange("message", "Loading file", "Loading File");
            filename = selectedFile.getName();
            // The full path is rebuilt from the parent directory and the name; it is a string
            // concatenation, so it is never null and the check below always passes.
            filepath = selectedFile.getParent() + File.separator + filename;
            System.out.println(filepath);
            // determine whether filetype is recognized
            if (filepath != null) {
                try {
                    filetype = DataFile.getType(filepath);
                    // Only the exact string "Unknown" marks a rejected file; any other value goes
                    // on to loadFile, where a type no branch matches loads nothing.
                    if (filetype.equals("Unknown")) {
                        System.out.println("file " + filename + " is not a recognized type");
                        String message = "Error: The file '" + filename + "' is not a \n" +
                                "recognized sales report type. Either the file is \n" +
                                "the wrong file, or corrupted,or a type new \n" +
                                "to MagicVelvozo.  In the latter case, please \n" +
                                "contact support@sales-tool.example.  Thank you.";
                        // Blocks until the user dismisses the dialog, so the remaining files wait
                        // for it.
                        showAlert(message);

                    }
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "trying to determine file type", ex);
                    // A read error is treated like an unknown type, but it is only logged and no
                    // dialog is shown.
                    filetype = "Unknown";
                }
            }
            if (!filetype.equals("Unknown")) {
                // do the load file stuff
                VelvozoApp.getApplication().setBusy(true);
                // setBusy(true) here is paired with the setBusy(false) at the end of loadFile.
                pcs.firePropertyChange("started", 0, 0);
                loadFile(filepath, filetype);
            }

        }

        // tell the main app to view all sales when this is done loading
        pcs.firePropertyChange("viewAllSales", 0, 0);
        // Runs once after the whole list, on this worker thread, even when every file was skipped.
        VelvozoApp.getApplication().viewAllSales();

        pcs.firePropertyChange("done", 0, 0);

    }

    /**
     * Each loader does all its work in its constructor, and the objects are not used afterwards.
     * A loader that fails throws an IOException, so the "loaded" status is set only for a load
     * that went through.
     */
    private void loadFile(String filepath, String filetype) {
        if (filepath != null) {
            System.out.println("Loading file of type '" + filetype + "'");
            VelvozoApp.getApplication().setStatus("Loading file of type '" + filetype + "'");

            // Fetched once per file, so each loader writes into whichever bakery the application
            // holds at that moment.
            Bakery bakery = VelvozoApp.getApplication().getBakery();
            // Types are matched by exact, case-sensitive strings from DataFile.getType. Each
            // branch catches only IOException, logs it and leaves the status message unchanged, so
            // the next file still runs.
            if (filetype.equals("Amazon")) {
                try {
                    new LoadAmazon(bakery, filepath);
                    VelvozoApp.getApplication().setStatus("Amazon-format file loaded");
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "Error loading Amazon file", ex);
                }
            } else if (filetype.equals("PubIt")) {
                // parse PubIt files here
                try {
                    new LoadPubIt(bakery, filepath);
                    VelvozoApp.getApplication().setStatus("B&N (PubIt) format file loaded");
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "Error loading PubIt file", ex);
                }

            } else if (filetype.equals("Apple")) {
                // parse Apple files here
                try {
                    new LoadApple(bakery, filepath);
                    VelvozoApp.getApplication().setStatus("Apple format file loaded");
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "Error loading Apple file", ex);
                }

            } else if (filetype.equals("Smashwords")) {
                // parse Smashwords files here
                try {
                    new LoadSmashwords(bakery, filepath);
                    VelvozoApp.getApplication().setStatus("Smashwords format file loaded");
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "Error loading Smashwords file", ex);
                }


            } else if (filetype.equals("CreateSpace")) {
                // parse CreateSpace files here
                try {
                    new LoadCreateSpace(bakery, filepath);
                    VelvozoApp.getApplication().setStatus("CreateSpace format file loaded");
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "Error loading CreateSpace file", ex);
                }

            } else if (filetype.equals("AllRomance")) {
                // parse ARE files here
                try {
                    new LoadARE(bakery, filepath);
                    VelvozoApp.getApplication().setStatus("ARE format file loaded");
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "Error loading ARE file", ex);
                }

            } else if (filetype.equals("Graphicly")) {
                // parse Graphicly files here
                try {
                    new LoadGraphicly(bakery, filepath);
                    VelvozoApp.getApplication().setStatus("Graphic.ly format file loaded");
                } catch (IOException ex) {
                    Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "Error loading Graphic.ly file", ex);
                }
            }
            // Reached whatever the outcome of the branch above, including a type that none of them
            // matches.
            VelvozoApp.getApplication().setBusy(false);

        }
    }

    private void showAlert(final String alertText)
    {
        // shown by the Swing thread, while this thread waits for it
        try {
            // invokeAndWait runs the dialog on the Swing event thread and makes this thread wait
            // until it has closed.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(null,alertText,"warning",
                        JOptionPane.WARNING_MESSAGE);
                }
            });
        } catch (Exception ex) {
            // An interruption or a failure inside the dialog is logged, and the import goes on.
            Logger.getLogger(Import.class.getName()).log(Level.SEVERE, "showing an alert", ex);
        }
    }

}
