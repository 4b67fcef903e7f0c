// Renderer stand-in for GPUImage's filter (the real library renders with OpenGL, which this host
// lacks): a filter the stand-in view accepts; it changes no pixels.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
}
