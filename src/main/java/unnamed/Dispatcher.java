package unnamed;

public interface Dispatcher {
    boolean register(String key, DownloadFilter downloadFilter);

    /**
     * @return 是否注销到了filter
     */
    boolean unregister(String key, DownloadFilter downloadFilter);

    boolean canHandle(ConnectivityEvent event);

    void dispatch(ConnectivityEvent event);
}
