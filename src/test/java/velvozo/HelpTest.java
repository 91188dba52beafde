/*
 * Shows the main window through Gui, clicks the help item without waiting, then polls every
 * showing frame for up to 20 seconds until one has the help title, and checks it is a Swing frame.
 */
package velvozo;

import static org.junit.Assert.*;

import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Help > Help opens the help set in JavaHelp's window.
 */
public class HelpTest {

    @Test
    public void opensTheHelpSet() throws Exception {
        Gui.view();
        Gui.click("helpMenuItem");
        Frame help = Gui.await(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "MagicVelvozo Help".equals(f.getTitle())) {
                    return f;
                }
            }
            return null;
        });
        assertTrue(help instanceof JFrame);
    }
}
