// Stand-in for Glide's FileResource (glide is not served): the decoded File, as
// unnamed.FileModelLoader returns it.
package com.bumptech.glide.load.resource.file;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileResource implements Resource<File> {
    public final File file;

    public FileResource(File file) {
        this.file = file;
    }
}
