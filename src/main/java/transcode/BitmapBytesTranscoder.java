/*
 * Compresses a decoded Bitmap resource to JPEG at quality 100 in memory and returns the bytes as a
 * new SimpleResource.
 */
package transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();
        bitmap.compress(this.format, quality, os);
        // The source is recycled only after compress has written every byte to the stream.
        toTranscode.recycle();
        return new com.bumptech.glide.load.resource.SimpleResource(os.toByteArray());
    }
}
