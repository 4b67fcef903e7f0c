// Renderer stand-in for GPUImage's lookup filter (the real library renders with OpenGL, which this
// host lacks): it keeps the lookup bitmap it is given; no pixels are changed with it.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private Bitmap lookup;

    /** Sets the lookup table image. */
    public void setBitmap(Bitmap bitmap) {
        this.lookup = bitmap;
    }
}
