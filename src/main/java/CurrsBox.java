/*
 * Opens a window holding the beam-current canvas beside the status window, and resets accstat's
 * static currs flag and reference when the title bar or close() shuts it.
 */
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The six beam currents as bars; a click on a bar opens its meter.
 */
class CurrsBox extends Frame
{
    myCanvas4 canv4;

    CurrsBox(accstapp app, accstat acc, char mu)
    {
        super("Beam currents in " + mu + "A");
        addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {close();}});
        canv4 = new myCanvas4(app, acc, this);
        canv4.setSize(420, 250);
        add("Center", canv4);
        pack();
        Point p = acc.getLocation();
        // x is the status window's left edge plus its width, so the two windows touch side by
        // side.
        setLocation(p.x + acc.getSize().width, p.y);
        setVisible(true);
    }

    public void redraw() {canv4.redraw();}

    public void close()
    {
        setVisible(false); dispose();
        accstat.currsOpen = false; accstat.currs = null;
    }
}
