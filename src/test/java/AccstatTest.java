/*
 * Drives the status applet end to end through AppletHost: each test starts a fresh applet, waits
 * for the first data read, then clicks buttons, canvases and list rows with synthetic events and
 * checks accstat's static state and the frames that open. Several tests rewrite the served data
 * files to change what the applet reads next, restoring them in finally blocks so later tests see
 * the original text. The last two tests check that both ways of ending the applet close every box
 * and stop both timers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AccstatTest {
    accstapp app;
    accstat acc;

    @BeforeEach
    void startApplet() throws Exception {
        app = AppletHost.start(new accstapp());
        acc = app.acc;
        // accstat's data fields are static, so waiting until date holds the value from the served
        // file shows the first read has finished before any test looks at them.
        AppletHost.waitFor(() -> accstat.date.equals("17.Dec.2026"));
    }

    @AfterEach
    void stopApplet() {
        // Stopping closes every box, as the last test checks, so AppletHost.frame in the next test
        // does not find a frame left over from this one.
        app.stop();
    }

    Mock1Button button(String title) {
        return AppletHost.find(acc, Mock1Button.class, b -> b.title.equals(title));
    }

    static String[] lines(Console c) {
        return c.lines.getItems();
    }

    /** Opens a beam line's settings from the Beams box and chooses one of its lines. */
    SetDACBox openSetDac(int x, int y, int line) {
        AppletHost.click(button("Beams"), 5, 5);
        BeamsBox beams = AppletHost.frame(BeamsBox.class);
        AppletHost.click(beams.canv3, x, y);
        Console cons = AppletHost.frame(Console.class);
        // List.select on its own sends no ItemEvent, so the event is dispatched by hand with the
        // row index, and Console.itemStateChanged then reads the selected row.
        cons.lines.select(line);
        cons.lines.dispatchEvent(new ItemEvent(cons.lines, ItemEvent.ITEM_STATE_CHANGED, line, ItemEvent.SELECTED));
        return AppletHost.frame(SetDACBox.class);
    }

    @Test
    void statusWindowShowsTheFileAndAClickReadsItAtOnce() {
        // The expected values are those in the served accstat.ftp file.
        assertEquals("23:59:30", accstat.time);
        assertArrayEquals(new int[] {1800, 62, 9, 1700, 1, 1150}, accstat.curr);
        assertEquals(0.52f, accstat.mnc1);
        assertEquals(-3, accstat.temp);
        assertEquals(10.4f, accstat.power);
        assertEquals("Inj 1: 0.52 uA to IP2, stable", accstat.mess[0]);
        assertEquals("Beam requests: call the control room", accstat.mess[5]);
        // Blanking time and clicking the status canvas must refill it from the file right away,
        // without waiting for a timer tick.
        accstat.time = "";
        AppletHost.click(acc.canv1, 10, 10);
        assertEquals("23:59:30", accstat.time);
    }

    @Test
    void extractFtpDataRefusesBadLinesAndKeepsTheOldValues() {
        int dog = accstat.WatchDog;
        // Each refused text returns 1 and adds one to WatchDog, so the two refusals raise it by
        // exactly 2; the one accepted text returns 0, takes its date, and leaves curr unchanged.
        assertEquals(1, acc.ExtractFtpData("17.Dec.2026 23:59\n"));
        assertEquals(1, acc.ExtractFtpData("17.Dec.2026 23:59:30\n1 2 3\n"));
        assertEquals(dog + 2, accstat.WatchDog);
        assertEquals(0, acc.ExtractFtpData("18.Dec.2026 00:00:01\n"));
        assertEquals("18.Dec.2026", accstat.date);
        assertEquals(1800, accstat.curr[0]);
    }

    @Test
    void watchdogsWarnBeepAndClear() throws Exception {
        // The test rewrites this file; the finally block writes the original text back whatever
        // fails.
        Path file = AppletHost.data.resolve("accstat.ftp");
        String text = Files.readString(file);
        try {
            // The file's watchdog number never changes: the control system looks dead.
            AppletHost.waitFor(() -> accstat.mess[6].equals("Not receiving data from PSI Proton ACS"));
            int beeps = AppletHost.beeps;
            // Changing the watchdog number makes the data look alive again, and the swapped word
            // shows mess[0] is read anew; the return to normal must play a sound, counted by
            // AppletHost.
            Files.writeString(file, text.replace(" 4711", " 4712").replace("stable", "tuning"));
            AppletHost.waitFor(() -> accstat.mess[6].equals("All systems running"));
            assertEquals("Inj 1: 0.52 uA to IP2, tuning", accstat.mess[0]);
            assertTrue(AppletHost.beeps > beeps);

            // Deleting the file must give a different warning from the one for a frozen watchdog
            // number.
            Files.delete(file);
            AppletHost.waitFor(() -> accstat.mess[6].equals("Not receiving data via file"));
            AppletHost.sleep(2000); // no other window event: the warning must be on screen by itself
            FontMetrics fm = acc.canv1.getFontMetrics(new Font("Courier", Font.PLAIN, 12));
            Point at = acc.canv1.getLocationOnScreen();
            // The strip starts 20 pixels past the width of the shorter old message and ends 15
            // past the width of the warning, so it covers only columns the old text never reached;
            // with widths 133 and 182 it spans columns 153 to 197, 44 wide.
            int from = 20 + fm.stringWidth("All systems running"), to = 15 + fm.stringWidth(accstat.mess[6]);
            // Row 222, 12 pixels high, is where the test expects mess[6] on the canvas, taken in
            // screen coordinates from the canvas's location.
            BufferedImage line = new Robot().createScreenCapture(new Rectangle(at.x + from, at.y + 222, to - from, 12));
            boolean ink = false; // where the warning reaches past the last text drawn
            // A pixel counts as ink when its blue byte is under 96; any such pixel in the strip is
            // enough.
            for (int x = 0; x < line.getWidth(); x++) for (int y = 0; y < 12; y++) ink |= (line.getRGB(x, y) & 0xff) < 96;
            assertTrue(ink);
            beeps = AppletHost.beeps;
            // Putting the original text back must clear the warning and play a sound again.
            Files.writeString(file, text);
            AppletHost.waitFor(() -> accstat.mess[6].equals("All systems running"));
            assertTrue(AppletHost.beeps > beeps);
        } finally {
            Files.writeString(file, text);
        }
    }

    @Test
    void historyShowsTheChosenSpanAndBeamAndOpensItsMeter() throws Exception {
        AppletHost.click(button("History"), 5, 5);
        HistoryBox box = AppletHost.frame(HistoryBox.class);
        assertEquals("Last 12 hours of HE beam", box.getTitle());
        // Bytes are read signed, so both sides compare them as unsigned with & 0xff; matching byte
        // 17 shows the box has fetched and parsed the 12-hour HE file.
        byte[] he12 = Files.readAllBytes(AppletHost.data.resolve("acchist3.ftp"));
        AppletHost.waitFor(() -> accstat.hist[17] == (he12[17] & 0xff));

        // Each step is a button label, the expected title and the number of the history file that
        // must be loaded next: 72h keeps HE and loads file 9, Temp. keeps the 72-hour span and
        // loads 27, so span and quantity are chosen independently.
        String[][] steps = {{"72h", "Last 72 hours of HE beam", "9"}, {"Temp.", "Last 72 hours of outside temperature", "27"},
                            {"1h", "Last hour of outside temperature", "33"}, {"HE", "Last hour of HE beam", "15"}};
        for (String[] step : steps) {
            AppletHost.click(AppletHost.find(box, Mock2Button.class, b -> b.title.equals(step[0])), 5, 5);
            assertEquals(step[1], box.getTitle());
            byte[] file = Files.readAllBytes(AppletHost.data.resolve("acchist" + step[2] + ".ftp"));
            // All 302 values in hist must equal the file's first 302 bytes, and a failure names
            // the step and index.
            for (int i = 0; i < 302; i++) assertEquals(file[i] & 0xff, accstat.hist[i], step[0] + " " + i);
        }
        // A click on the chart opens the meter of the beam now shown, HE after the last step.
        AppletHost.click(box.canv2, 100, 100);
        assertEquals("HE beam current", AppletHost.frame(MeterBox.class).getTitle());
    }

    @Test
    void beamsShowAHintAndOpenTheBeamLineSettings() {
        AppletHost.click(button("Beams"), 5, 5);
        BeamsBox beams = AppletHost.frame(BeamsBox.class);
        // A bare mouse move to the spot later clicked must switch the frame's cursor to a hand.
        beams.canv3.dispatchEvent(new MouseEvent(beams.canv3, MouseEvent.MOUSE_MOVED, 0, 0, 260, 320, 0, false));
        assertEquals(Cursor.HAND_CURSOR, beams.getCursor().getType());
        AppletHost.click(beams.canv3, 260, 320);
        Console cons = AppletHost.frame(Console.class);
        assertEquals("Facility Secondary Beam Line Settings", cons.getTitle());
        String[] lines = lines(cons);
        // Row 0 holds one space and row 1 the heading, trimmed because it may be padded; device
        // rows such as row 2 hold name, DAC and ADC in fixed columns, eight rows in all for this
        // beam line.
        assertEquals(" ", lines[0]);
        assertEquals("PiM1 beam line settings (name DAC ADC)", lines[1].trim());
        assertEquals("QSL41      1200      1198", lines[2]);
        assertEquals(8, lines.length);

        // Another spot shows a different beam line in the console, and a click at (5, 5) must
        // leave no displayable Console.
        AppletHost.click(beams.canv3, 320, 450);
        assertTrue(lines(AppletHost.frame(Console.class))[1].startsWith("MuE1"));
        AppletHost.click(beams.canv3, 5, 5);
        assertNull(AppletHost.open(Console.class));
    }

    @Test
    void setDacSendsTheValueFromButtonKeysAndBar() {
        // Row 2 is the first device row, so the box opens on QSL41 with its DAC value.
        SetDACBox box = openSetDac(260, 320, 2);
        assertEquals("QSL41", box.devName.getText());
        assertEquals("1200", box.dacValue.getText());
        box.passWord.setText(AppletHost.PASSWORD);
        // With the right password, Set DAC sends the value and shows the read-back in adcValue.
        AppletHost.press(AppletHost.button(box, "Set DAC"));
        assertEquals("Access ok.", box.errMess.getText());
        assertEquals("1200", box.adcValue.getText());

        // PAGE_UP and UP together raise the DAC from 1200 to 1211, ENTER sends it, and PAGE_DOWN
        // with DOWN bring it back to 1200.
        AppletHost.key(box.dacValue, KeyEvent.VK_PAGE_UP);
        AppletHost.key(box.dacValue, KeyEvent.VK_UP);
        assertEquals("1211", box.dacValue.getText());
        AppletHost.key(box.dacValue, KeyEvent.VK_ENTER);
        assertEquals("1211", box.adcValue.getText());
        AppletHost.key(box.dacValue, KeyEvent.VK_PAGE_DOWN);
        AppletHost.key(box.dacValue, KeyEvent.VK_DOWN);
        assertEquals("1200", box.dacValue.getText());
        // setValue alone sends no event, so an AdjustmentEvent is dispatched; a bar value of -50
        // must give 1161 from 1200.
        box.bar.setValue(-50);
        box.bar.dispatchEvent(new AdjustmentEvent(box.bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, -50));
        assertEquals("1161", box.dacValue.getText());
        AppletHost.press(AppletHost.button(box, "Set DAC"));
        assertEquals("1161", box.adcValue.getText());

        AppletHost.press(AppletHost.button(box, "Combi on"));
        assertEquals("Combi set on", box.errMess.getText());
        AppletHost.press(AppletHost.button(box, "Combi off"));
        assertEquals("Combi set off", box.errMess.getText());
    }

    @Test
    void setDacShowsRefusalsAndAChosenLineReplacesTheBox() {
        // This spot opens the PiE1 settings, and row 3 is one of its device rows.
        SetDACBox box = openSetDac(350, 350, 3);
        assertEquals("PiE1", box.beamLine.getSelectedItem());
        box.passWord.setText("wrong");
        AppletHost.press(AppletHost.button(box, "Set DAC"));
        assertEquals("Access denied.", box.errMess.getText());
        box.passWord.setText(AppletHost.PASSWORD);
        // A non-integer DAC text is refused, with the device name in the message.
        box.dacValue.setText("1.5");
        AppletHost.press(AppletHost.button(box, "Set DAC"));
        assertEquals(box.devName.getText() + " DAC error", box.errMess.getText());

        Console cons = AppletHost.frame(Console.class);
        // Row 1 does not split into three tokens, so Console ignores it and sedac is still the
        // same box; row 4 does, so the old box is closed and replaced.
        cons.lines.select(1);
        cons.lines.dispatchEvent(new ItemEvent(cons.lines, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
        assertSame(box, accstat.sedac, "a heading line opens no box");
        cons.lines.select(4);
        cons.lines.dispatchEvent(new ItemEvent(cons.lines, ItemEvent.ITEM_STATE_CHANGED, 4, ItemEvent.SELECTED));
        assertFalse(box.isDisplayable());
        assertEquals("QTB51", accstat.sedac.devName.getText());
    }

    @Test
    void setPasswordKeepsTheNewPasswordInTheSetDacBox() {
        SetDACBox dac = openSetDac(260, 320, 2);
        AppletHost.press(AppletHost.button(dac, "Set Password"));
        SetPwdBox pwd = AppletHost.frame(SetPwdBox.class);
        // Mismatched entries must be refused before anything changes.
        AppletHost.setPassword(pwd, "one", "two");
        assertEquals("Passwords differ.", pwd.errMess.getText());

        pwd.passWord1.setText("newpw");
        pwd.passWord2.setText("newpw");
        // ENTER in the second field sets the password as the button would, and the new one is
        // copied into the Set DAC box's field.
        AppletHost.key(pwd.passWord2, KeyEvent.VK_ENTER);
        try {
            assertEquals("New password set.", pwd.errMess.getText());
            assertEquals("newpw", dac.passWord.getText());
            AppletHost.press(AppletHost.button(dac, "Set DAC"));
            assertEquals("Access ok.", dac.errMess.getText());
        } finally {
            // The server password is set back in finally so later tests still log in with
            // PASSWORD.
            AppletHost.setPassword(pwd, AppletHost.PASSWORD, AppletHost.PASSWORD);
        }
        AppletHost.press(AppletHost.button(pwd, "Close"));
        assertFalse(accstat.setPwdOpen);
    }

    @Test
    void analogBarsOpenTheirMeter() {
        AppletHost.click(button("Analog"), 5, 5);
        CurrsBox box = AppletHost.frame(CurrsBox.class);
        assertEquals("Beam currents in \u00b5A", box.getTitle());
        // At y 100, x 170 hits the SINQ bar and x 350 the Inj1 bar.
        AppletHost.click(box.canv4, 170, 100);
        assertEquals("SINQ beam current", AppletHost.frame(MeterBox.class).getTitle());
        AppletHost.click(box.canv4, 350, 100);
        assertEquals("Inj1 beam current", AppletHost.frame(MeterBox.class).getTitle());
    }

    @Test
    void meterStepsToTheNextAndPreviousCurrent() throws Exception {
        // Meter 0 is Inj2, the first entry in MeterBox.names.
        acc.showMeter(0);
        MeterBox box = AppletHost.frame(MeterBox.class);
        assertEquals("Inj2 beam current", box.getTitle());
        Path file = AppletHost.data.resolve("accstat.ftp");
        String text = Files.readString(file);
        try {
            // The first value after a line break becomes -900, so curr[0] turns negative on the
            // next read.
            Files.writeString(file, text.replace("\n1800 ", "\n-900 "));
            AppletHost.waitFor(() -> accstat.curr[0] == -900);
            BufferedImage meter = new BufferedImage(166, 132, BufferedImage.TYPE_INT_RGB);
            // Painting into an image of the canvas's size lets the test read a single pixel, whose
            // colour the message ties to the needle resting at zero.
            box.canv5.paint(meter.getGraphics());
            assertEquals(0xff0080, meter.getRGB(38, 68) & 0xffffff, "a negative reading pins the needle at zero");
        } finally {
            Files.writeString(file, text);
        }
        // A click at x 40 steps back from meter 0 to meter 5 (Inj1), so stepping wraps; two clicks
        // at x 120 go 5, 0, 1 (HE); a click at y 50 changes nothing.
        AppletHost.click(box.canv5, 40, 100);
        assertEquals("Inj1 beam current", box.getTitle());
        AppletHost.click(box.canv5, 120, 100);
        AppletHost.click(box.canv5, 120, 100);
        assertEquals("HE beam current", box.getTitle());
        AppletHost.click(box.canv5, 120, 50);
        assertEquals("HE beam current", box.getTitle());
    }

    @Test
    void messagesShowTheDataTimeAndRefresh() {
        AppletHost.click(button("Messages"), 5, 5);
        Console cons = AppletHost.frame(Console.class);
        assertEquals("Operator's Messages", cons.getTitle());
        String[] lines = lines(cons);
        // Row 0 wraps the data time in markers; Refresh empties the list before refilling it, so
        // the rows must come back the same, not doubled.
        assertEquals(">>>> 17.Dec.2026 23:59:30 <<<<", lines[0]);
        assertEquals("Operator's messages", lines[1]);
        AppletHost.press(AppletHost.button(cons, "Refresh"));
        assertArrayEquals(lines, lines(cons));
    }

    @Test
    void heInfoShowsTheStatisticsAndRefreshes() {
        AppletHost.click(button("HE info"), 5, 5);
        Console cons = AppletHost.frame(Console.class);
        assertEquals("Last 24 hours HE beam statistics", cons.getTitle());
        String[] lines = lines(cons);
        assertEquals("Last 24 hours of HE beam", lines[0]);
        assertEquals("trips                 14", lines[3]);
        AppletHost.press(AppletHost.button(cons, "Refresh"));
        assertArrayEquals(lines, lines(cons));
    }

    @Test
    void aboutShowsTheTitleAndBrowserAndCloses() {
        AppletHost.click(button("about"), 5, 5);
        AboutBox box = AppletHost.frame(AboutBox.class);
        // The box must list the applet's title and the BrInfo parameter, which AppletHost answers
        // with "test host".
        assertNotNull(AppletHost.find(box, java.awt.Label.class, l -> l.getText().equals("WWW PSI Proton Accelerator Status")));
        assertNotNull(AppletHost.find(box, java.awt.Label.class, l -> l.getText().equals("test host")));
        AppletHost.press(AppletHost.button(box, " ok "));
        assertFalse(box.isDisplayable());
        assertFalse(accstat.aboutOpen);
    }

    /**
     * Opens one box of each kind through accstat's own methods and keeps the frames from the
     * statics, so they can still be checked after the statics are cleared.
     */
    Frame[] openEveryBox() {
        acc.showHistory();
        acc.showBeams();
        acc.showCurrs();
        acc.showMeter(2);
        acc.about();
        acc.showMess();
        return new Frame[] {accstat.histo, accstat.beams, accstat.currs, accstat.meter, accstat.about, accstat.cons};
    }

    void assertAllClosed(Frame[] boxes) throws InterruptedException {
        for (Frame f : boxes) assertFalse(f.isDisplayable(), f.getTitle());
        assertFalse(acc.isDisplayable());
        // Each join waits up to 2 s for a timer thread to end; after that, both threads must be
        // dead and every open flag false.
        accstat.myTimer.join(2000);
        accstat.myTimer2.join(2000);
        assertFalse(accstat.myTimer.isAlive() || accstat.myTimer2.isAlive());
        assertFalse(accstat.histoOpen || accstat.beamsOpen || accstat.currsOpen || accstat.meterOpen || accstat.aboutOpen || accstat.consOpen);
    }

    @Test
    void closingTheMainWindowClosesEveryBoxAndStopsTheTimers() throws Exception {
        Frame[] boxes = openEveryBox();
        // A WINDOW_CLOSING event acts as a click on the title bar's close.
        acc.dispatchEvent(new WindowEvent(acc, WindowEvent.WINDOW_CLOSING));
        assertAllClosed(boxes);
    }

    @Test
    void theHostStoppingTheAppletClosesEveryBox() throws Exception {
        Frame[] boxes = openEveryBox();
        // The host stopping the applet must have the same effect as closing its window.
        app.stop();
        assertAllClosed(boxes);
    }
}
