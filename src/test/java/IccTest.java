/*
 * Drives the ICC applet's window through AppletHost: tests fill the command rows, press buttons by
 * label and answer dialog boxes, then read back the fields and the static review buffer. Run and
 * the dialog boxes do their work on threads named ICC-Thread, so the helpers join those threads by
 * name before checking any result. Because iccdialog keeps its state in static fields, setup
 * resets them before each start and some tests restart the applet within one test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IccTest {
    iccapp app;
    iccdialog icc;

    @BeforeEach
    void startApplet() throws Exception {
        iccdialog.revcount = 0; // as in the host's fresh JVM: the review buffer and format are made anew each start
        iccdialog.base = 10;
        app = AppletHost.start(new iccapp());
        icc = app.icc;
        // Every test starts with the server's password already typed in.
        icc.passWord.setText(AppletHost.PASSWORD);
    }

    @AfterEach
    void stopApplet() {
        // Some tests close ICC themselves, so stop is called only while the window is still
        // displayable.
        if (icc.isDisplayable()) app.stop();
    }

    void press(String label) {
        AppletHost.press(AppletHost.button(icc, label));
    }

    /** Answers the open yes/no (or ok) box and waits until it has acted and closed. */
    void answer(String label) {
        SimpleDialogBox box = AppletHost.frame(SimpleDialogBox.class);
        AppletHost.press(AppletHost.button(box, label));
        // The box's action runs on a thread named after its whichAction, so joining that name
        // waits until the answer has taken effect.
        join("ICC-Thread " + box.whichAction);
        assertFalse(box.isDisplayable());
    }

    /** Waits until ICC's thread of this name, if one runs, has ended. */
    void join(String name) {
        // Scans every live thread; with no thread of that name it returns at once, and each join
        // waits at most 20 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name)) assertDoesNotThrow(() -> t.join(20000));
        }
    }

    /**
     * l is the row index, 0 to 9; every field is set as text.
     */
    void row(int l, String loop, String n, String a, String f, String data) {
        icc.oIloop[l].setText(loop);
        icc.oN[l].setText(n);
        icc.oA[l].setText(a);
        icc.oF[l].setText(f);
        icc.oData[l].setText(data);
    }

    void run() {
        // Run starts the rows on ICC-Thread; after the join, the button must read Run again.
        press("Run");
        join("ICC-Thread");
        assertEquals("Run", icc.runButton.getLabel());
    }

    void format(Checkbox box) {
        // setState sends no item event, so one is dispatched to make the window convert the data
        // column.
        box.setState(true);
        box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
    }

    @Test
    void theWindowHoldsTheBeamlinePasswordAndTenRows() {
        assertEquals("ICC (Interactive Camac Command) for Web Browsers.", icc.getTitle());
        assertTrue(icc.isShowing());
        assertEquals(7, icc.beamLine.getItemCount());
        assertEquals(10, icc.oData.length);
        assertTrue(icc.oData[9].isShowing());
        assertFalse(icc.oQ[0].isEditable());
        assertEquals(" 1", icc.oOloop.getText());
        assertEquals(" 0", icc.oIncr.getText());
        assertTrue(icc.Dec.getState());
    }

    @Test
    void runExecutesTheRowsWithLoopsAndIncrementAndReviewsThem() {
        // Rows 0, 1 and 2 run 1, 2 and 1 times, 4 review entries a pass; two outer passes make 8.
        // With increment 1, row 0's data goes 100 in entry 0, then 101 in entry 4, and oData[0]
        // ends at 102.
        row(0, "1", "5", "2", "16", "100");
        row(1, "2", "5", "2", "0", "");
        row(2, "1", "25", "0", "0", "");
        icc.oOloop.setText("2");
        icc.oIncr.setText("1");
        run();
        assertEquals("102", icc.oData[0].getText());
        assertEquals("101", icc.oData[1].getText());
        assertEquals(" 2", icc.oIloop[1].getText());
        assertEquals(" 2", icc.oOloop.getText());
        assertEquals("1", icc.oQ[1].getText());
        assertEquals("1", icc.oX[1].getText());
        assertEquals("0", icc.oQ[2].getText(), "N 25 answers no Q");
        assertEquals("0", icc.oX[2].getText());
        assertEquals("Access ok.", icc.errMess.getText());
        assertEquals(8, iccdialog.revcount);
        assertEquals("#0: 5 2 16 100, 1 1", iccdialog.Review[0]);
        assertEquals("#4: 5 2 16 101, 1 1", iccdialog.Review[4]);
    }

    @Test
    void runReportsNonNumericFieldsAndRefusals() {
        // Each run stops at its first bad field: a bad loop count, data "12z" with F 16, which the
        // server refuses as a command error, an empty data field with F 0, a wrong password and a
        // bad outer loop count.
        row(0, "x", "5", "0", "0", "");
        run();
        assertEquals("Loop counter 1 not numeric !", icc.errMess.getText());
        row(0, "1", "5", "0", "16", "12z");
        run();
        assertEquals("Command error", icc.errMess.getText());
        row(0, "1", "0", "0", "0", "");
        run();
        assertEquals("Data 1 not numeric !", icc.errMess.getText());
        icc.passWord.setText("wrong");
        row(0, "1", "5", "0", "0", "");
        run();
        assertEquals("Access denied.", icc.errMess.getText());
        icc.oOloop.setText("many");
        run();
        assertEquals("Loop counter not numeric !", icc.errMess.getText());
    }

    @Test
    void stopEndsARun() {
        // A loop count of 1000 keeps the thread busy long enough to press Stop; fewer than 1000
        // review entries shows the run ended early.
        row(0, "1000", "5", "0", "0", "");
        press("Run");
        AppletHost.waitFor(() -> icc.runButton.getLabel().equals("Stop"));
        AppletHost.sleep(300);
        press("Stop");
        AppletHost.waitFor(() -> icc.runButton.getLabel().equals("Run"));
        assertTrue(iccdialog.revcount < 1000);
    }

    @Test
    void formatsConvertTheDataColumn() {
        icc.oData[0].setText("255");
        icc.oData[1].setText("");
        AppletHost.key(icc.Hex, KeyEvent.VK_A); // a key on a box not chosen changes nothing
        assertEquals("255", icc.oData[0].getText());
        // 255 must read ff in Hex, 377 in Oct, 11111111 in Bin and 255 again in Dec, while the
        // empty field stays empty throughout.
        format(icc.Hex);
        assertEquals("ff", icc.oData[0].getText());
        format(icc.Oct);
        assertEquals("377", icc.oData[0].getText());
        format(icc.Bin);
        assertEquals("11111111", icc.oData[0].getText());
        format(icc.Dec);
        assertEquals("255", icc.oData[0].getText());
        assertEquals("", icc.oData[1].getText());
    }

    @Test
    void newAsksFirstAndEmptiesTheTable() {
        row(0, "1", "5", "0", "0", "7");
        // " no " leaves the table as it was; " yes " empties it and clears simplOpen.
        press("New");
        answer(" no ");
        assertEquals("7", icc.oData[0].getText());
        press("New");
        answer(" yes ");
        assertEquals("", icc.oData[0].getText());
        assertEquals("", icc.oN[0].getText());
        assertFalse(iccdialog.simplOpen);
    }

    @Test
    void clearEmptiesTheReviewBufferThatReviewPrints() {
        // Two loops of one row fill the review buffer, and the console's last row must equal its
        // last entry.
        row(0, "2", "5", "1", "0", "");
        run();
        press("Review");
        Console cons = AppletHost.frame(Console.class);
        assertEquals("Private Java Console", cons.getTitle());
        assertEquals(iccdialog.Review[iccdialog.revcount - 1], cons.lines.getItem(cons.lines.getItemCount() - 1));
        press("Clear");
        answer(" yes ");
        assertEquals(0, iccdialog.revcount);
        // Emptying the list first shows that the second Review adds no rows once the buffer is
        // cleared.
        cons.lines.removeAll();
        press("Review");
        assertEquals(0, cons.lines.getItemCount());
    }

    @Test
    void loadFillsTheTableFromIccCam() throws Exception {
        // The expected values are those in the served icc.cam.
        press("Load");
        assertEquals("1", icc.oOloop.getText());
        assertEquals("0", icc.oIncr.getText());
        assertEquals("5", icc.oN[0].getText());
        assertEquals("16", icc.oF[0].getText());
        assertEquals("100", icc.oData[0].getText());
        assertEquals("2", icc.oIloop[2].getText());
        assertEquals("30", icc.oN[4].getText());
        assertTrue(icc.Dec.getState());

        icc.oData[0].setText("7");
        // A code base without icc.cam must leave the table untouched.
        iccdialog.Cobase = new URL(AppletHost.base, "none/");
        press("Load"); // no file: the table stays
        assertEquals("7", icc.oData[0].getText());
        Files.createDirectories(AppletHost.data.resolve("short"));
        // This file's first line leaves Hex chosen, and its single row fills row 0 while row 1
        // comes out empty.
        Files.writeString(AppletHost.data.resolve("short/icc.cam"), "16 2 0\r\n1 5 0 16 ff\r\n");
        iccdialog.Cobase = new URL(AppletHost.base, "short/");
        press("Load"); // a shorter file fills the rows it has
        assertTrue(icc.Hex.getState());
        assertEquals("ff", icc.oData[0].getText());
        assertEquals("", icc.oN[1].getText());
    }

    @Test
    void storeShowsItsNotice() {
        press("Store");
        SimpleDialogBox box = AppletHost.frame(SimpleDialogBox.class);
        assertNotNull(AppletHost.find(box, Label.class, l -> l.getText().equals("Not yet implemented !")));
        // The notice box offers only ok.
        assertNull(AppletHost.button(box, " yes "));
        AppletHost.sleep(2000); // a person reads it first, while the box waits for the answer
        answer(" ok ");
        assertFalse(iccdialog.simplOpen);
    }

    @Test
    void newPasswordFillsThePasswordField() {
        press("New Pwd");
        SetPwdBox box = AppletHost.frame(SetPwdBox.class);
        AppletHost.setPassword(box, "newpw", "newpw");
        try {
            assertEquals("New password set.", box.errMess.getText());
            assertEquals("newpw", icc.passWord.getText());
            row(0, "1", "5", "0", "0", "");
            run();
            assertEquals("Access ok.", icc.errMess.getText());
        } finally {
            // The server password is set back in finally so later tests still log in.
            AppletHost.setPassword(box, AppletHost.PASSWORD, AppletHost.PASSWORD);
        }
        AppletHost.press(AppletHost.button(box, "Close"));
        assertFalse(iccdialog.setPwdOpen);
        assertNull(iccdialog.sepwd);
    }

    String controllerRegister(String n) {
        // Leaves the answer in the static DataRead, which is returned as text in the current
        // format.
        icc.doCGI(-1, n, "0", "1", " ");
        return iccdialog.DataRead;
    }

    @Test
    void datawayButtonsChangeTheCrateControllerRegister() {
        // Writes 0 to the register first; then each button sets or removes one bit: 128, 192 (128
        // + 64), 224 (+ 32), then 192 again.
        icc.doCGI(-1, "30", "0", "17", "0");
        press("Dataway Z");
        assertEquals("128", controllerRegister("30"));
        press("Dataway C");
        assertEquals("192", controllerRegister("30"));
        press("Set DW I");
        assertEquals("224", controllerRegister("30"));
        press("Remove I");
        assertEquals("192", controllerRegister("30"));
        format(icc.Hex); // the register is read and written in the chosen format
        icc.doCGI(-1, "30", "0", "17", "0");
        press("Dataway Z");
        press("Dataway C");
        // c0 is 192 in hex.
        assertEquals("c0", controllerRegister("30"));
    }

    @Test
    void prologShowsTheStatusOfItsCommandsForTheChosenCrate() {
        // The crate button toggles its label each press; the prolog then runs for the crate now
        // chosen.
        press("for Crate #1");
        assertEquals("for Crate #2", icc.crateButton.getLabel());
        icc.doCGI(-1, "80", "0", "17", "0");
        format(icc.Hex);
        press("Intf. Prolog");
        PrologBox box = AppletHost.frame(PrologBox.class);
        // Each of the three commands must report status 8, and the register at N 80 must read back
        // as 3c00 in Hex.
        assertArrayEquals(new int[] {8, 8, 8}, box.status);
        assertEquals("3c00", controllerRegister("80"));
        AppletHost.press(AppletHost.button(box, " ok "));
        press("for Crate #2");
        assertEquals("for Crate #1", icc.crateButton.getLabel());
        assertEquals(0, iccdialog.crate);
    }

    @Test
    void aboutShowsTheTitleAndCloses() {
        press("about..");
        AboutBox box = AppletHost.frame(AboutBox.class);
        assertNotNull(AppletHost.find(box, Label.class, l -> l.getText().equals(icc.getTitle())));
        AppletHost.press(AppletHost.button(box, " ok "));
        assertFalse(box.isDisplayable());
        assertFalse(iccdialog.aboutOpen);
    }

    @Test
    void quitOrTheHostsStopClosesIccAndItsBoxes() throws Exception {
        icc.passWord.requestFocus(); // a focused field hooks the toolkit's input method to the window
        AppletHost.waitFor(icc.passWord::isFocusOwner);
        press("about..");
        AboutBox about = AppletHost.frame(AboutBox.class);
        press("Review");
        icc.dispatchEvent(new WindowEvent(icc, WindowEvent.WINDOW_CLOSING)); // the title bar's close
        // " no " keeps ICC open.
        answer(" no ");
        assertTrue(icc.isDisplayable());
        // Quit with " yes " must close ICC and its boxes and clear the cons and about statics.
        press("Quit");
        answer(" yes ");
        assertFalse(icc.isDisplayable());
        assertFalse(about.isDisplayable());
        assertNull(iccdialog.cons);
        assertNull(iccdialog.about);
        // Called by hand to get a fresh applet within the same test.
        startApplet();
        icc.oData[0].setText("7");
        press("New");
        SimpleDialogBox question = AppletHost.frame(SimpleDialogBox.class);
        app.stop(); // the host stops ICC while a question is open
        assertFalse(question.isDisplayable());
        // The question's thread, ICC-Thread 2, must end within 2 s once stop has closed its box.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ICC-Thread 2")) t.join(2000);
            assertFalse(t.getName().equals("ICC-Thread 2") && t.isAlive());
        }
        assertEquals("7", icc.oData[0].getText()); // a closed question answers neither yes nor no
        startApplet();
        press("Clear");
        answer(" no "); // a later start asks again
    }
}
