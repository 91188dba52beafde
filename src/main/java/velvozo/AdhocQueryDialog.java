package velvozo;

/**
 * Tools > Ad hoc query: runs an SQL statement typed by the user through the
 * main table's model, so its result shows in the main table.
 */
public class AdhocQueryDialog extends javax.swing.JDialog {

    private QueryTableModel qtm;

    public AdhocQueryDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public void setQueryTableModel(QueryTableModel qtm) {
        this.qtm = qtm;
    }

    private void runBtnActionPerformed(java.awt.event.ActionEvent evt) {
        qtm.setQuery(queryArea.getText());
    }

    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
    }

    private void initComponents() {

        queryScrollPane = new javax.swing.JScrollPane();
        queryArea = new javax.swing.JTextArea();
        buttonPanel = new javax.swing.JPanel();
        runBtn = new javax.swing.JButton();
        closeBtn = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Ad hoc query"); // NOI18N

        queryArea.setColumns(50);
        queryArea.setLineWrap(true);
        queryArea.setRows(6);
        queryArea.setText("select * from currentview"); // NOI18N
        queryArea.setName("queryArea"); // NOI18N
        queryScrollPane.setViewportView(queryArea);

        getContentPane().add(queryScrollPane, java.awt.BorderLayout.CENTER);

        runBtn.setText("Run query"); // NOI18N
        runBtn.setName("runBtn"); // NOI18N
        runBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runBtnActionPerformed(evt);
            }
        });
        buttonPanel.add(runBtn);

        closeBtn.setText("Close"); // NOI18N
        closeBtn.setName("closeBtn"); // NOI18N
        closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });
        buttonPanel.add(closeBtn);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton closeBtn;
    private javax.swing.JTextArea queryArea;
    private javax.swing.JScrollPane queryScrollPane;
    private javax.swing.JButton runBtn;
}
