// Stand-in for Glide's Options (glide is not served): the decode options a decoder is handed.
// unnamed.FileModelLoader and unnamed.FileProcessor only pass it on, so it holds nothing.
package com.bumptech.glide.load;

public final class Options {
}
