/*
 * Builds the history window: a chart canvas above one row of buttons for the spans and quantities,
 * each button given this box and the status window. FetchHistory downloads the history file whose
 * number accstat picks from the code base and has accstat parse it only when GetFile returns 0.
 * redraw repaints the chart, and close hides and disposes the frame and resets accstat's static
 * histo flag and reference.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Chart of one beam's history with the span and beam buttons; BL names the beam in the title.
 */
class HistoryBox extends Frame
{
    /**
     * Static, so every HistoryBox shares it; each constructor resets it to the HE beam that the
     * starting title names.
     */
    public static String BL;

    accstat   acc;
    myCanvas2 canv2;

    HistoryBox(accstat a)
    {
        super("Last 12 hours of HE beam");
        acc = a;
        BL  = "HE beam";
        addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {close();}});

        String titles[] = {"1h", "12h", "72h", "HE", "NA", "SINQ", "IP2", "Inj1", "Inj2", "Power", "Temp."};
        Panel buttonpanel = new Panel();
        buttonpanel.setLayout(new FlowLayout());
        for (int i = 0; i < titles.length; i++) {buttonpanel.add(new Mock2Button(this, acc, titles[i]));}

        canv2 = new myCanvas2(acc, this);
        setLayout(new BorderLayout());
        add("Center", canv2);
        add("South",  buttonpanel);
        Point p = acc.getLocation();
        setBounds(p.x + acc.getSize().width, p.y, 530, 330);
        setVisible(true);
    }

    public void FetchHistory()
    {
        int code = acc.GetFile(accstat.Cobase + "acchist" + acc.GetHistoryFileNumber() + ".ftp", 3);
        // A non-zero code skips parsing, so hist keeps its previous contents.
        if (code == 0) {accstat.ExtractHistoryData();}
    }

    public void redraw() {canv2.redraw();}

    public void close()
    {
        setVisible(false); dispose();
        accstat.histoOpen = false; accstat.histo = null;
    }
}
