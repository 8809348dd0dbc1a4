package unnamed;

public abstract class DownloadFilter {
    public abstract boolean accept(ConnectivityEvent event);

}
