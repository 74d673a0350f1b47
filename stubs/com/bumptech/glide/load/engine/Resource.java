// Stand-in for Glide's Resource (glide is not served): a decoded value a decoder hands back.
// unnamed.FileModelLoader calls none of its members.
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
}
