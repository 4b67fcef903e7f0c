// Renderer stand-in for GPUImage's lookup filter (the real library renders with OpenGL, which this
// host lacks): it keeps the lookup bitmap it is given; no pixels are changed with it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class c extends b {
    private Bitmap lookup;

    /** Sets the lookup table image. */
    public void a(Bitmap bitmap) {
        this.lookup = bitmap;
    }
}
