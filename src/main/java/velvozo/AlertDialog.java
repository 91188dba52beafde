package velvozo;

/**
 * the alert that Import declares; its alerts are shown with JOptionPane instead
 */
public class AlertDialog {
}
