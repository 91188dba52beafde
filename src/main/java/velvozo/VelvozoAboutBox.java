package velvozo;

import org.jdesktop.application.Action;

/**
 * Help > About: the application's title, version, vendor, homepage and
 * description, from VelvozoApp.properties.
 */
public class VelvozoAboutBox extends javax.swing.JDialog {

    public VelvozoAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
        getRootPane().setDefaultButton(closeButton);
    }

    @Action
    public void closeAboutBox() {
        dispose();
    }

    private void initComponents() {

        closeButton = new javax.swing.JButton();
        javax.swing.JLabel appTitleLabel = new javax.swing.JLabel();
        javax.swing.JLabel appDescLabel = new javax.swing.JLabel();
        javax.swing.JLabel versionLabel = new javax.swing.JLabel();
        javax.swing.JLabel vendorLabel = new javax.swing.JLabel();
        javax.swing.JLabel homepageLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));
        ((javax.swing.JComponent) getContentPane()).setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 12, 12));

        // The keys are not in a file of this class: the resource map falls back to the app's.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(velvozo.VelvozoApp.class).getContext().getResourceMap(VelvozoAboutBox.class);
        setTitle("About " + resourceMap.getString("Application.title")); // NOI18N

        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setText(resourceMap.getString("Application.title")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N
        getContentPane().add(appTitleLabel);

        appDescLabel.setText(resourceMap.getString("Application.description")); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N
        getContentPane().add(appDescLabel);

        versionLabel.setText("Version: " + resourceMap.getString("Application.version")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N
        getContentPane().add(versionLabel);

        vendorLabel.setText("Vendor: " + resourceMap.getString("Application.vendor")); // NOI18N
        vendorLabel.setName("vendorLabel"); // NOI18N
        getContentPane().add(vendorLabel);

        homepageLabel.setText("Homepage: " + resourceMap.getString("Application.homepage")); // NOI18N
        homepageLabel.setName("homepageLabel"); // NOI18N
        getContentPane().add(homepageLabel);

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(velvozo.VelvozoApp.class).getContext().getActionMap(VelvozoAboutBox.class, this);
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setText("Close"); // NOI18N
        closeButton.setName("closeButton"); // NOI18N
        getContentPane().add(closeButton);

        pack();
    }

    private javax.swing.JButton closeButton;
}
