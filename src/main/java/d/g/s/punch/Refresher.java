package d.g.s.punch;

/**
 * Refreshes the Wi-Fi punch page: today's punches from the service, then where the user
 * stands (Wi-Fi or location).
 */
public class Refresher {
    public final WifiPunchFragment fragment;

    public Refresher(WifiPunchFragment fragment) {
        this.fragment = fragment;
    }

    public void refresh() {
        // A fragment not added to an activity is left alone.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.viewModel.loadRecords();
        fragment.refreshLocationAndPunch();
    }
}
