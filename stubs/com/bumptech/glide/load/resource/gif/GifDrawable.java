package com.bumptech.glide.load.resource.gif;

import java.nio.ByteBuffer;

/**
 * Stand-in for the image library's animated GIF drawable: it holds the GIF's encoded bytes and
 * hands them out through the library's getter ({@link #getBuffer()}).
 */
public class GifDrawable {
    private final ByteBuffer data;

    public GifDrawable(ByteBuffer data) {
        this.data = data;
    }

    /**
     * The GIF's complete original bytes, as a fresh read-only view.
     */
    public ByteBuffer getBuffer() {
        return data.asReadOnlyBuffer();
    }
}
