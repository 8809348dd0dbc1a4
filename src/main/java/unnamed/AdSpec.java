package unnamed;

/** 广告位的规格（各类广告位描述的共同类型）。 */
public interface AdSpec {
}
