// Renderer stand-in for GPUImage (the real library renders with OpenGL, which this host lacks):
// it holds the image and the filter and hands the image back as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private b filter = new b();

    void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    void setFilter(b filter) {
        this.filter = filter;
    }

    /** The image with the filter "applied": a copy of the image as it was given. */
    public Bitmap c() {
        if (this.image == null) {
            return null;
        }
        return this.image.copy(this.image.getConfig() != null ? this.image.getConfig() : Bitmap.Config.ARGB_8888, true);
    }
}
