/*
 * Event object with one flag; ErrorSubjectListFragment starts error practice only when the flag is
 * true.
 */
package gwy.lorratix.mine.bus;

public class ErrorPracticeBus {

    private boolean startPractice;

    public boolean isStartPractice() {
        return startPractice;
    }

    public void setStartPractice(boolean startPractice) {
        this.startPractice = startPractice;
    }
}
