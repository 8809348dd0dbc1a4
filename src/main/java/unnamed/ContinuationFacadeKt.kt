package unnamed

/** 通过 [wrap] 包装本续体 */
fun <T> CoroutineContinuation<T>.wrapContinuation(): CoroutineContinuation<T> = this.wrap()
