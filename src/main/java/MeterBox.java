import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * One current on an analog meter; clicks on the canvas step to the next or previous meter.
 */
class MeterBox extends Frame
{
    // The current that meter n shows, in the order of myCanvas5.ind2.
    static String names[] = {"Inj2", "HE", "SINQ", "NA", "IP2", "Inj1"};

    myCanvas5 canv5;

    MeterBox(accstapp app, accstat acc, int n)
    {
        super("");
        addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {close();}});
        settit(n);
        canv5 = new myCanvas5(app, acc, this, n);
        canv5.setSize(166, 132);
        add("Center", canv5);
        pack();
        Point p = acc.getLocation();
        setLocation(p.x, p.y + acc.getSize().height);
        setVisible(true);
    }

    public void settit(int n) {setTitle(names[n] + " beam current");}

    public void redraw() {canv5.redraw();}

    public void close()
    {
        setVisible(false); dispose();
        accstat.meterOpen = false; accstat.meter = null;
    }
}
