package app.session;

import androidx.fragment.app.FragmentActivity;

import app.prefs.AppPreferences;

/**
 * What the logged-in vendor may use, from the flags that login and launch stored: order management
 * opens recharges and new tag requests, and received payouts open the payout list.
 */
public class SessionManager {

    private final FragmentActivity activity;
    private AppPreferences prefs;

    public SessionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void initialize() {
        prefs = new AppPreferences(activity);
    }

    public boolean isRechargeAllowed() {
        return prefs.getOrderManagement();
    }

    public boolean isPayoutAllowed() {
        return prefs.getPayoutReceived();
    }
}
