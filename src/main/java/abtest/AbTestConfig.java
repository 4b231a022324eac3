package abtest;

/** The A/B-test SDK's configuration: the builder fills the fields, the copy constructor builds it. */
public class AbTestConfig {
    public String appName;
    public String configKey;
    public String deviceId;
    public String userId;

    public AbTestConfig() {
    }

    public AbTestConfig(AbTestConfig builder, int unused) {
        this.appName = builder.appName;
        this.configKey = builder.configKey;
        this.deviceId = builder.deviceId;
        this.userId = builder.userId;
    }

    @Override
    public String toString() {
        return "AbTestConfig{appName='" + appName + "', configKey='" + configKey + "', deviceId='"
                + deviceId + "', userId='" + userId + "'}";
    }
}
