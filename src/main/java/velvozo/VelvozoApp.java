package velvozo;

import java.awt.Window;
import java.sql.Date;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class VelvozoApp extends SingleFrameApplication {

    private Bakery myBakery;
    private VelvozoView bakeview;

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // put this in to display expiration warning and force
        // application to shutdown
        Date now = new java.sql.Date(System.currentTimeMillis());
        Date expires =  Date.valueOf("2011-09-15");
        Date warndate =  Date.valueOf("2011-08-15");
        // Past warndate the user gets a warning. Past expires an error is shown instead and the
        // app exits.
        if ( now.after(warndate) ) {
            if (now.after(expires)) {
                JOptionPane.showMessageDialog(null,
                        "MagicVelvozo 0.4.2 alpha.\nSorry, this development version expired 15-Sep-2011.\n" +
                        "Please visit sales-tool.example for a new version.",
                        "Software expired",
                        JOptionPane.ERROR_MESSAGE
                        );
                // exit() runs before the view is built, so bakeview stays null and the forwarders
                // below do nothing.
                exit();
            } else {
                JOptionPane.showMessageDialog(null,
                        "MagicVelvozo 0.4.2 alpha.\nThis development version will expire 15-Sep-2011.\n" +
                        "Please visit sales-tool.example for a new version.",
                        "Software expiring soon",
                        JOptionPane.WARNING_MESSAGE
                        );
            }
        }


        bakeview = new VelvozoView(this);
        show(bakeview);
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of VelvozoApp
     */
    public static VelvozoApp getApplication() {
        // Returns the single instance started by launch in main.
        return Application.getInstance(VelvozoApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(VelvozoApp.class, args);
    }

    /**
     * make this the app's open bakery
     * @param bakery
     */
    public void setBakery(Bakery bakery) {
        // Import loads into whatever bakery is set here. Nothing in this class opens or closes it.
        myBakery = bakery;
    }
    public Bakery getBakery() {
        return myBakery;
    }
    public void setStatus(String message) {
        // These forwarders are no-ops until startup has built the view, so callers need not check
        // for it.
        if (bakeview != null) {
            bakeview.setStatusMsg(message);
        }
    }
    public void setBusy(boolean busy) {
        if (bakeview != null) {
            bakeview.setBusy(busy);
        }
    }

    public void viewAllSales() {
        if (bakeview != null) {
            bakeview.viewAllSales();
        }
    }


}
