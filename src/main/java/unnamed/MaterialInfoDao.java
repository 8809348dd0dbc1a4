package unnamed;

import com.yao.guang.adcore.ad.material.repo.db.MaterialInfo;

import java.util.List;

/**
 * 广告素材记录表的读写（实现为 MaterialInfoDaoImpl）。
 */
public interface MaterialInfoDao {

    int countByPlacementId(String placementId);

    List<MaterialInfo> findBySessionId(String sessionId);

    int countBySourceId(String sourceId);

    List<MaterialInfo> findByInsertDayInYear(int dayInYear);

    void insert(MaterialInfo info);

    void insertAll(List<MaterialInfo> info);

    List<MaterialInfo> getAll();

    int deleteById(int id);
}
