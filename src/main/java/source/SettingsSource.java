package source;

/**
 * One ad unit of the ad request config: its unit id and, where it has one, its server id.
 */
public class SettingsSource {

    private final String serverId;
    private final String adUnitId;

    public SettingsSource(String adUnitId) {
        // A unit built from its unit id alone keeps serverId null.
        this(null, adUnitId);
    }

    public SettingsSource(String serverId, String adUnitId) {
        this.serverId = serverId;
        this.adUnitId = adUnitId;
    }
}
