// Renderer stand-in for GPUImage's view (the real library renders with OpenGL, which this host
// lacks): it shows the image it was given, unfiltered, and hands it back through getGPUImage().
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends ImageView {
    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        this.gpuImage.setImage(bitmap);
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.gpuImage.setFilter(filter);
    }

    public GPUImage getGPUImage() {
        return this.gpuImage;
    }
}
