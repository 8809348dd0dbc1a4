package unnamed;

import com.dalritro.pipi.wallpaper.home.bean.AuthorBean;

/**
 * What an action (set, unlock, pay, report) needs to know of the content it acts on.
 */
public interface ExecInfo {

    String getExecId();

    int getExecVipFeatures();

    default AuthorBean getExecAuthorPhoto() {
        return null;
    }
}
