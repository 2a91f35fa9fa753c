/*
 * Callback pair for a short and a long Home key press.
 */
package s.millionaire;

public interface OnHomePressedListener {
    public void onHomePressed();
    public void onHomeLongPressed();
}
