package managers;

/**
 * Usage statistics with a label, counted in the app log.
 */
public class StatisticsManager {
    public static StatisticsManager instance;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void onEvent(String category, String action, String label) {
        EventReporter.report(category, action + " " + label);
    }
}
