// Stand-in for Glide's BitmapPool (glide is not served). unnamed.BitmapCenterCrop only passes it
// to TransformationUtils, and this stand-in keeps no bitmaps for reuse.
package com.bumptech.glide.load.engine.bitmap_recycle;

public interface BitmapPool {
}
