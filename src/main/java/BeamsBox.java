import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Beam line map with the currents in place; a click on a beam line opens its settings.
 */
class BeamsBox extends Frame
{
    myCanvas3 canv3;

    BeamsBox(accstapp app, accstat acc)
    {
        super("Beam lines");
        addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {close();}});
        canv3 = new myCanvas3(app, acc, this);
        canv3.setSize(520, 550);
        add("Center", canv3);
        pack();
        Point p = acc.getLocation();
        setLocation(p.x + acc.getSize().width, p.y);
        setVisible(true);
    }

    public void redraw() {canv3.redraw();}

    public void close()
    {
        setVisible(false); dispose();
        accstat.beamsOpen = false; accstat.beams = null;
    }
}
