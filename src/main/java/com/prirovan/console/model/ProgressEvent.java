/*
 * One event object follows a whole operation: setStepsTotal sets the count, then each step calls
 * startOperation and endOperation, and readers see the current step, its end flag and the
 * percentage.
 */
package com.prirovan.console.model;

/**
 * Progress of an operation made of steps: the step that runs, whether it has just ended, and the
 * share of the steps done.
 */
public class ProgressEvent extends GenericEvent {

    private IntermediateOperationType status;
    private boolean endOperation;
    private int stepsTotal;
    private int stepsDone;

    /**
     * Starts counting an operation of the given number of steps. A negative number instead takes
     * that many steps off the total, for a step that is skipped: 3 then -1 leaves 2 steps.
     */
    public void setStepsTotal(int steps) {
        if (steps < 0) {
            stepsTotal += steps;
        } else {
            stepsTotal = steps;
            // A new total restarts the count of finished steps, while a negative one leaves that
            // count as it is.
            stepsDone = 0;
        }
    }

    public void startOperation(IntermediateOperationType status) {
        this.status = status;
        this.endOperation = false;
    }

    public void endOperation() {
        this.endOperation = true;
        stepsDone++;
    }

    public boolean isEndOperation() {
        return endOperation;
    }

    public IntermediateOperationType getStatus() {
        return status;
    }

    /**
     * The share of the steps done, in percent, from 0 to 100.
     */
    public int getProgressCount() {
        // A total of zero or less returns 0 instead of dividing by zero.
        if (stepsTotal <= 0) {
            return 0;
        }
        // Integer division rounds down: 2 of 3 steps gives 200 / 3 = 66. More ends than steps
        // still gives 100: with a total of 3 reduced by -1 to 2 and 3 steps done, 150 is capped.
        return Math.min(100, stepsDone * 100 / stepsTotal);
    }
}
