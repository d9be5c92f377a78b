package transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import k1.h_2;

import m1.w_2;

/**
 * Turns a bitmap resource into a byte array. Format and quality are fixed fields, so the options
 * argument has no effect on the output.
 */
public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public final w_2<byte[]> transcode(w_2<Bitmap> toTranscode, h_2 options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();
        // Quality 100 is the top of the 0 to 100 scale, and JPEG output keeps no alpha channel.
        bitmap.compress(this.format, quality, os);
        toTranscode.e();
        return new u1.b_2(os.toByteArray());
    }
}
