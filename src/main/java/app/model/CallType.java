/*
 * Plain holder for one mutable text label, which CallTypeSpinnerAdapter shows as a spinner row.
 */
package app.model;

public class CallType {
    public String label;
    public CallType(String label) {
        this.label = label;
    }

}
