/*
 * Pops up a small "ICC" frame centred over an iccdialog, with one line of text and either yes and
 * no buttons or, for action 4, a single ok button. handleEvent turns a button press into the
 * volatile ok code. run spins until ok leaves -1, calls icc.callBack(whichAction) only for yes or
 * ok, and then closes. close clears the iccdialog's open flag and reference and turns an
 * unanswered ok into 0, so a window closed without a press makes run return with no callback.
 * Because run spins until a press, it must run on a thread other than the AWT event thread.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;

class SimpleDialogBox extends Frame implements Runnable {

    Button yesButton;
    Button noButton;
    Button okButton;
    /**
     * Static, so it holds the iccdialog of the most recently built box.
     */
    static iccdialog icc;
    /**
     * -1 while waiting, 1 for yes or ok, 2 for no, 0 when closed without a press.
     */
    volatile int ok;
    int whichAction;

    SimpleDialogBox(iccdialog p, String text, int action) {
        super("ICC");
        this.whichAction = action;
        this.icc = p;
        ok = -1;

        Panel pb = new Panel();
        Label label0 = new Label(" ");
        Label mess1 = new Label(text, Label.CENTER);
        Label label1 = new Label("");
        yesButton = new Button(" yes ");
        noButton = new Button(" no ");
        okButton = new Button(" ok ");
        Label label2 = new Label(" ");
        Label label3 = new Label(" ");
        Label label4 = new Label(" ");
        Label label5 = new Label(" ");

        setLayout(new GridLayout(5, 1));
        pb.setLayout(new GridLayout(1, 5));        
        
        if (this.whichAction == 4) {
            pb.add(label2);
            pb.add(okButton);
            pb.add(label3);
        } else {
            pb.add(label2);
            pb.add(yesButton);
            pb.add(label3);
            pb.add(noButton);
            pb.add(label4);
        }      
        
        add(label0);
        add(mess1);
        add(label1);
        add(pb);
        add(label5);
        int w_box = 250;
        int h_box = 170;
        Dimension d = icc.size();
        Point loc = icc.location();
        // Centres the box on the owner: an owner at (0,0) of size 650x370 gives (200,100).
        int x_box = loc.x + (d.width - w_box) / 2;
        int y_box = loc.y + (d.height - h_box) / 2;

        reshape(x_box, y_box, w_box, h_box);

        show();
        reshape(x_box, y_box, w_box, h_box);
    }

    public boolean handleEvent(Event evt) {
        switch (evt.id) {
        case Event.WINDOW_DESTROY:
            if ((evt.target instanceof Window) &&
                evt.target == this) {
                close();
            }
        case Event.ACTION_EVENT:
            if (evt.target instanceof Button) {
                if (evt.target == yesButton) {
                    ok = 1;
                } else if (evt.target == noButton) {
                    ok = 2;
                } else if (evt.target == okButton) {
                    ok = 1;
                }
                return true;
            }
        }
        return false;
    }

    public void close() {
        iccdialog.simplOpen = false;
        iccdialog.simpl = null;
        // A value already set by a press is kept, so run's own later close does not turn 1 or 2
        // into 0.
        if (ok == -1) ok = 0;
        hide();
        dispose();
    }

    public void run() {
        // wait until a button is pressed
        while (ok == -1) {
        }
        if (ok == 0) return;
        // process input 
        if (ok == 1) {
            icc.callBack(whichAction);
        }
        close();
    }
}
