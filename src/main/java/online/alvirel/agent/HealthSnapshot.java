/*
 * An immutable reading of battery, charging, temperature, thermal state, SIM, storage and the
 * thresholds in force. All of it is fixed by the constructor, so an instance never changes after
 * it is built and can be handed around freely.
 */
package online.alvirel.agent;

/** Una lectura del equipo tal como la arma HealthMonitor.readSnapshot. */
public final class HealthSnapshot {
    public final int batteryLevel;
    public final boolean charging;
    public final String plugged;
    public final String status;
    public final String health;
    /**
     * A boxed Double, so unlike the other numeric fields it may be null.
     */
    public final Double temperatureC;
    public final String temperatureSource;
    /**
     * Kept next to the temperature and its source, so a consumer can tell whether the reading
     * should be judged at all.
     */
    public final boolean temperatureReliable;
    public final String thermalLabel;
    public final int thermalStatus;
    public final String simSummary;
    public final String simState;
    public final boolean simMeasurable;
    public final long freeMb;
    public final long totalMb;
    /**
     * The thresholds travel with the reading, so the values and the limits they are judged against
     * come from the same moment.
     */
    public final int batteryThreshold;
    public final int tempThreshold;
    public final int storageThreshold;

    /**
     * A positional constructor with 18 arguments, several of the same type in a row: six leading
     * Strings, two longs, three trailing ints. Arguments must follow the field order exactly,
     * because swapping two neighbours still compiles.
     */
    public HealthSnapshot(int batteryLevel, boolean charging, String plugged, String status, String health,
                          Double temperatureC, String temperatureSource, boolean temperatureReliable,
                          String thermalLabel, int thermalStatus,
                          String simSummary, String simState, boolean simMeasurable,
                          long freeMb, long totalMb,
                          int batteryThreshold, int tempThreshold, int storageThreshold) {
        this.batteryLevel = batteryLevel;
        this.charging = charging;
        this.plugged = plugged;
        this.status = status;
        this.health = health;
        this.temperatureC = temperatureC;
        this.temperatureSource = temperatureSource;
        this.temperatureReliable = temperatureReliable;
        this.thermalLabel = thermalLabel;
        this.thermalStatus = thermalStatus;
        this.simSummary = simSummary;
        this.simState = simState;
        this.simMeasurable = simMeasurable;
        this.freeMb = freeMb;
        this.totalMb = totalMb;
        this.batteryThreshold = batteryThreshold;
        this.tempThreshold = tempThreshold;
        this.storageThreshold = storageThreshold;
    }
}
