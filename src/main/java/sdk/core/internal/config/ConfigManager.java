package sdk.core.internal.config;

import com.qn.device.out.QNConfig;

/** The SDK's settings, shared by QNBleApi and the connect paths. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private QNConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return this.config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
