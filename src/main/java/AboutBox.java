/*
 * Shows a small window with a column of centred text lines and an ok button, opened from either
 * applet window. Each public constructor builds the lines from its owner, hands them to the
 * private constructor, then stores the owner, so close can tell which owner's static open flag and
 * box reference to reset.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The owner's title and the browser information it offers, with an ok button.
 */
class AboutBox extends Frame implements ActionListener
{
    accstat   acc;
    iccdialog icc;

    AboutBox(accstat a)
    {
        this(a, new String[] {a.getTitle(), a.GetBrInfo(), a.GetNavigatorName() + " " + a.GetNavigatorVers()});
        // The field can only be set after this(...) returns, since the delegating call must come
        // first; close later tests it for null to pick accstat's statics.
        acc = a;
    }

    AboutBox(iccdialog i)
    {
        this(i, new String[] {i.getTitle(), i.GetNavigatorName() + " " + i.GetNavigatorVers()});
        icc = i;
    }

    private AboutBox(Frame owner, String lines[])
    {
        super("about");
        addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {close();}});
        Panel text = new Panel();
        text.setLayout(new GridLayout(lines.length, 1));
        // One grid row per line, so the text panel grows with the array, two rows for iccdialog
        // and three for accstat.
        for (int i = 0; i < lines.length; i++) {text.add(new Label(lines[i], Label.CENTER));}
        Button okButton = new Button(" ok ");
        okButton.addActionListener(this);
        Panel buttonpanel = new Panel();
        buttonpanel.add(okButton);
        setLayout(new BorderLayout());
        add("Center", text);
        add("South",  buttonpanel);
        pack();
        Point p = owner.getLocation();
        // Offsets the box 40 pixels right and down from the owner's top-left corner; an owner at
        // (100, 200) puts it at (140, 240).
        setLocation(p.x + 40, p.y + 40);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {close();}

    public void close()
    {
        setVisible(false); dispose();
        // A non-null acc means the accstat constructor made this box; otherwise iccdialog's flag
        // and reference are the ones reset.
        if (acc != null) {accstat.aboutOpen = false; accstat.about = null;}
        else             {iccdialog.aboutOpen = false; iccdialog.about = null;}
    }
}
