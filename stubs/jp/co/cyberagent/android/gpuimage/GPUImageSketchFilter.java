// GPUImage 1.x name (jp.co.cyberagent.android.gpuimage, not served) for the served 2.x filter of the same name.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter {
}
