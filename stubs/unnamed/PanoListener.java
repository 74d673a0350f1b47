package unnamed;

/**
 * Stand-in for the panorama library's listener (the P2P camera SDK's pano part, renamed here):
 * the events of a PanoView.
 */
public interface PanoListener {

    void onFrameReady();

    void onPanoReady();

    void onImageLoaded(int result, String path);

    void onImageSaved(int result, String path);
}
