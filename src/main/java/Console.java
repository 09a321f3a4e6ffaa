import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * Text window of both applets, one line of text a row. A console of accstat's can be refreshed,
 * and in a beam line settings console (mode 2 and up) choosing a device line opens the Set DAC box.
 */
class Console extends Frame implements ActionListener, ItemListener
{
    List      lines;
    accstat   acc;
    iccdialog icc;
    int       mode;

    Console(accstat a, String title, int m) {this(a, title, a, null, m);}

    Console(iccdialog i, String title) {this(i, title, null, i, -1);}

    private Console(Frame owner, String title, accstat a, iccdialog i, int m)
    {
        super(title);
        acc = a; icc = i; mode = m;
        addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {close();}});
        lines = new List(20);
        lines.setFont(new Font("Courier", Font.PLAIN, 12));
        add("Center", lines);
        if (acc != null)
        {
            Button refreshButton = new Button("Refresh");
            refreshButton.addActionListener(this);
            Panel buttonpanel = new Panel();
            buttonpanel.add(refreshButton);
            add("South", buttonpanel);
            lines.addItemListener(this);
        }
        Point p = owner.getLocation();
        setBounds(p.x + owner.getSize().width, p.y, 480, 400);
        setVisible(true);
    }

    /**
     * Each line of the text becomes a row of its own.
     */
    public void Println(String text)
    {
        String l[] = text.split("\r?\n");
        for (int i = 0; i < l.length; i++) {lines.add(l[i]);}
    }

    public void Printlnb(String text) {lines.add(text, 0);}

    public void actionPerformed(ActionEvent e)
    {
        lines.removeAll();
        acc.refreshCons();
    }

    /**
     * Like accstat.showMeter, a new Set DAC box replaces one already open.
     */
    public void itemStateChanged(ItemEvent e)
    {
        String line = lines.getSelectedItem();
        if (mode < 2 || line == null || new StringTokenizer(line).countTokens() != 3) return;
        if (accstat.setDacOpen) {accstat.sedac.close();}
        accstat.setDacOpen = true;
        accstat.sedac = new SetDACBox(acc, "Set DAC", mode - 2, line);
    }

    public void close()
    {
        setVisible(false); dispose();
        if (acc != null) {accstat.consOpen = false; accstat.cons = null;}
        else             {iccdialog.consOpen = false; iccdialog.cons = null;}
    }
}
