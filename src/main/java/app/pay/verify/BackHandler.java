package app.pay.verify;

/** A cashier fragment that handles the back key itself. */
public interface BackHandler {
    /** Returns true when the back press was consumed. */
    boolean onBackPressed();
}
