/**
 * Runs ICC's command rows on a thread of their own, so that the Run button, now Stop, can end them.
 */
class IccThread implements Runnable
{
    iccdialog icc;

    IccThread(iccdialog i) {icc = i;}

    public void run() {icc.runit();}
}
