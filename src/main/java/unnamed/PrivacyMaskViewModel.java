package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import tw.welvavo.R;

/**
 * The privacy masks being edited for one camera, shared by the mask list and the mask editor: a
 * snapshot of the camera and one mask a slot (0 red, 1 blue, 2 yellow, 3 unused; an empty slot is
 * null). Mask rects are in the camera's 1280 x 720 picture.
 */
public class PrivacyMaskViewModel extends ViewModel {

    public static final int SLOTS = 4;

    public Bitmap snapshot;

    public final List<CameraTimeZoneSession.MotionRegion> masks = new ArrayList<>();

    public int[] slotColors = new int[0];

    public void reset() {
        snapshot = null;
        masks.clear();
        slotColors = new int[0];
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Takes the camera's masks; each gets the colour of its slot.
     */
    public void setMasks(Context context, List<CameraTimeZoneSession.MotionRegion> regions) {
        loadColors(context);
        masks.clear();
        for (int i = 0; i < SLOTS; i++) {
            CameraTimeZoneSession.MotionRegion region = i < regions.size() ? regions.get(i) : null;
            if (region != null && i < slotColors.length) {
                region.setColor(slotColors[i]);
            }
            masks.add(i < slotColors.length ? region : null);
        }
    }

    public List<CameraTimeZoneSession.MotionRegion> getMasks() {
        return masks;
    }

    public CameraTimeZoneSession.MotionRegion getMaskArea(int color) {
        for (CameraTimeZoneSession.MotionRegion mask : masks) {
            if (mask != null && mask.getColor() == color) {
                return mask;
            }
        }
        return null;
    }

    /**
     * Puts the mask into the slot of its colour, replacing what was there.
     */
    public void saveMaskArea(Context context, CameraTimeZoneSession.MotionRegion area) {
        loadColors(context);
        while (masks.size() < SLOTS) {
            masks.add(null);
        }
        for (int i = 0; i < slotColors.length; i++) {
            if (slotColors[i] == area.getColor()) {
                masks.set(i, area);
                return;
            }
        }
    }

    public void removeMask(int color) {
        for (int i = 0; i < masks.size(); i++) {
            if (masks.get(i) != null && masks.get(i).getColor() == color) {
                masks.set(i, null);
            }
        }
    }

    /**
     * The snapshot with each mask filled in its colour, or null before a snapshot came.
     */
    public Bitmap getPreviewBitmap() {
        if (snapshot == null) {
            return null;
        }
        Bitmap preview = snapshot.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(preview);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        float ratioX = preview.getWidth() / 1280f;
        float ratioY = preview.getHeight() / 720f;
        for (CameraTimeZoneSession.MotionRegion mask : masks) {
            if (mask == null || mask.getRegion() == null) {
                continue;
            }
            RectF rect = mask.getRegion();
            paint.setColor(mask.getColor());
            canvas.drawRect(rect.left * ratioX, rect.top * ratioY, rect.right * ratioX, rect.bottom * ratioY, paint);
        }
        return preview;
    }

    public final void loadColors(Context context) {
        if (slotColors.length == 0 && context != null) {
            slotColors = new int[]{ContextCompat.getColor(context, R.color.motion_red),
                    ContextCompat.getColor(context, R.color.button_color_blue),
                    ContextCompat.getColor(context, R.color.motion_yellow)};
        }
    }
}
