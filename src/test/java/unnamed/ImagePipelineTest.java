/*
 * Robolectric tests that run the image pipeline's pieces on small in-memory inputs: cropping
 * through a bitmap pool, decoding and downsampling a PNG buffer, estimating drawable sizes,
 * writing GIF source bytes to a file, and opening and closing an asset descriptor through a
 * callback. Results are checked by size, identity, digest or file contents. Each test builds its
 * own inputs around the shared application context and pool fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImagePipelineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 1 << 20 is 1,048,576; the pool built with that size is handed to the resources and the
     * decoder below.
     */
    private final BitmapPool pool = new LruBitmapPool(1 << 20);

    @Test
    public void centerCropFillsTheSizeFromThePoolAndKeepsItsIdentity() throws Exception {
        Transformation<Bitmap> crop = new CenterCropTransformation();
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.setHasAlpha(false);
        // A 200x100 source cannot become 50x50 by scaling alone, so the crop produces a new
        // bitmap; the resource wrapping the source uses the test's pool.
        Bitmap out = crop.transform(app, new BitmapResource(source, pool), 50, 50).get();
        assertEquals(50, out.getWidth());
        assertEquals(50, out.getHeight());
        assertFalse(out.hasAlpha());
        // The result's bitmap comes from the transformation's pool, and goes back to it.
        new BitmapResource(out, BitmapTransformation.POOL).recycle();
        // The recycle above returned the 50x50 bitmap to the transformation's own pool, so a
        // second crop at the same size gets that very object back, which assertSame checks by
        // identity.
        assertSame(out, TransformationUtils.centerCrop(BitmapTransformation.POOL, source, 50, 50));
        Resource<Bitmap> square = new BitmapResource(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), pool);
        // A 50x50 input already matches the requested size, so transform returns the same resource
        // instance rather than a copy.
        assertSame(square, crop.transform(app, square, 50, 50));

        // Two separately built instances compare equal and null does not; the hash code is the
        // hash of the ID string.
        assertTrue(crop.equals(new CenterCropTransformation()));
        assertFalse(crop.equals(null));
        assertEquals("com.bumptech.glide.load.resource.bitmap.CenterCrop".hashCode(), crop.hashCode());
        // The disk cache key is exactly the UTF-8 bytes of that ID string, so digesting the string
        // alone must give the same SHA-256 output.
        MessageDigest a = MessageDigest.getInstance("SHA-256");
        crop.updateDiskCacheKey(a);
        MessageDigest b = MessageDigest.getInstance("SHA-256");
        b.update("com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(b.digest(), a.digest());
    }

    @Test
    public void decodesAPngBufferAtASmallerSize() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteBufferBitmapDecoder decoder = new ByteBufferBitmapDecoder(new Downsampler(pool));
        ByteBuffer buffer = ByteBuffer.wrap(png.toByteArray());
        EncodeOptions options = new EncodeOptions();
        assertTrue(decoder.handles(buffer, options));
        Bitmap bitmap = decoder.decode(buffer, 100, 50, options).get();
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());

        // As a device does, the decoder host refuses bytes that are no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Four bytes that form no image make decode return null instead of throwing.
        assertNull(decoder.decode(ByteBuffer.wrap(new byte[] {1, 2, 3, 4}), 100, 50, options));
    }

    @Test
    public void drawableSizeEstimate() {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setSize(100, 50);
        Resource<android.graphics.drawable.Drawable> resource = DrawableResource.wrap(gradient);
        // 20000 equals 100 x 50 x 4, the set size at four bytes per pixel; the resource class is
        // the concrete drawable class, not Drawable.
        assertEquals(20000, resource.getSize());
        assertEquals(GradientDrawable.class, resource.getResourceClass());
        // A ColorDrawable has no intrinsic size, yet the estimate is 4, the same as one four-byte
        // pixel; wrapping null gives null rather than a resource.
        assertEquals(4, DrawableResource.wrap(new ColorDrawable(Color.RED)).getSize());
        assertNull(DrawableResource.wrap(null));
    }

    @Test
    public void gifEncoderWritesTheOriginalBytes() throws Exception {
        // A 1234-byte buffer with a GIF89a header and a 0x3B last byte, zeros between; the same
        // array is compared with the file afterwards.
        byte[] gif = new byte[1234];
        System.arraycopy("GIF89a".getBytes(StandardCharsets.US_ASCII), 0, gif, 0, 6);
        gif[1233] = 0x3B;
        Resource<GifDrawable> resource = new BaseResource<GifDrawable>(new GifDrawable(ByteBuffer.wrap(gif))) {
            public Class<GifDrawable> getResourceClass() {
                return GifDrawable.class;
            }

            public int getSize() {
                return gif.length;
            }

            public void recycle() {
            }
        };
        GifDrawableEncoder encoder = new GifDrawableEncoder();
        EncodeOptions options = new EncodeOptions();
        assertEquals(EncodeStrategy.SOURCE, encoder.getEncodeStrategy(options));
        File file = new File(app.getCacheDir(), "a.gif");
        assertTrue(encoder.encode(resource, file, options));
        // Encoding twice to one path still succeeds, and the file then holds a single copy of the
        // bytes, so the second write replaces rather than appends.
        assertTrue(encoder.encode(resource, file, options));
        assertArrayEquals(gif, Files.readAllBytes(file.toPath()));
        assertFalse(encoder.encode(resource, new File(app.getCacheDir(), "missing/a.gif"), options));
    }

    @Test
    public void fetcherOpensHandsOverAndClosesAnAsset() {
        // The callback appends either the descriptor or the exception to one list, so index 0
        // records the first load's outcome and index 1 the second's.
        List<Object> results = new ArrayList<>();
        ResourceFetcher.Callback<ParcelFileDescriptor> callback = new ResourceFetcher.Callback<ParcelFileDescriptor>() {
            public void onDataReady(ParcelFileDescriptor data) {
                results.add(data);
            }

            public void onLoadFailed(Exception e) {
                results.add(e);
            }
        };
        AssetFileDescriptorFetcher fetcher = new AssetFileDescriptorFetcher(app.getAssets(), "img/a.png");
        fetcher.loadData(callback);
        ParcelFileDescriptor pfd = (ParcelFileDescriptor) results.get(0);
        assertTrue(pfd.getFileDescriptor().valid());
        // cleanup closes the descriptor handed to the callback, so its file descriptor is no
        // longer valid.
        fetcher.cleanup();
        assertFalse(pfd.getFileDescriptor().valid());

        // A path with no asset reports an IOException through onLoadFailed instead of throwing out
        // of loadData.
        new AssetFileDescriptorFetcher(app.getAssets(), "img/missing.png").loadData(callback);
        assertTrue(results.get(1) instanceof java.io.IOException);
    }
}
