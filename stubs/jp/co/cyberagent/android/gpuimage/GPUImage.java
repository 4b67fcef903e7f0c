// Renderer stand-in for GPUImage (the real library renders with OpenGL, which this host lacks):
// it holds the image and the filter and hands the image back as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The image with the filter "applied": a copy of the image as it was given. */
    public Bitmap getBitmapWithFilterApplied() {
        if (this.image == null) {
            return null;
        }
        return this.image.copy(this.image.getConfig() != null ? this.image.getConfig() : Bitmap.Config.ARGB_8888, true);
    }
}
