// Stand-in: the configuration of the statistics SDK that SdkStarter stands in for.
package unnamed;

public class InitConfig {
    private boolean debug;
    private boolean logEnabled;
    private boolean async;
    private boolean cacheEnabled;
    private UserIdSupplier userIdSupplier;
    private ChannelSupplier channelSupplier;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setUserIdSupplier(UserIdSupplier userIdSupplier) {
        this.userIdSupplier = userIdSupplier;
    }

    public void setChannelSupplier(ChannelSupplier channelSupplier) {
        this.channelSupplier = channelSupplier;
    }
}
