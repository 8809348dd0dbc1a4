package unnamed;

/** 网页广告的回调（WebViewHolder 弱引用持有）。 */
public interface WebAdCallback {
}
