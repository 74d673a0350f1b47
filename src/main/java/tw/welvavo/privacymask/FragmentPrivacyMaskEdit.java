/*
 * Lets the user draw one privacy-mask rectangle over a camera preview picture and sends the result
 * to the camera. newInstance puts the camera uid and the mask color into the arguments.
 * onCreateView checks the camera connection. onViewCreated loads the preview bitmap from the
 * activity-scoped PrivacyMaskViewModel and outlines any saved area of this color. The confirm
 * button maps the crop frame into 1280 x 720 picture coordinates, saves it in the view model and
 * pushes all masks to the camera; the screen closes after a save only when a matching
 * SetMotionRegionStatusEvent arrives while the fragment is started.
 */
package tw.welvavo.privacymask;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andy6804tw.zoomimageviewlibrary.ZoomImageView;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.crop.CropView;

import unnamed.CameraTimeZoneSession;
import unnamed.SetMotionRegionStatusEvent;
import androidx.core.content.ContextCompat;
import unnamed.DebugLog;
import org.greenrobot.eventbus.EventBus;
import androidx.fragment.app.FragmentActivity;
import unnamed.IpCamConnection;
import unnamed.PrivacyMaskViewModel;
import unnamed.SnackbarFragment;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProviders;

public class FragmentPrivacyMaskEdit extends SnackbarFragment {
    /**
     * Obtained in onCreate from the activity's ViewModelProviders scope, so other fragments of the
     * same activity get this same instance. It stays null when there is no activity, and
     * onViewCreated then returns before any setup.
     */
    public PrivacyMaskViewModel maskViewModel;
    public String uid;
    /**
     * Set in onCreateView only when the uid's connection is a CameraTimeZoneSession with status
     * 1002 and online. Otherwise it stays null, and the later status checks and the upload on
     * confirm are skipped.
     */
    public CameraTimeZoneSession connection;
    /**
     * Serves both as the mask's key in the view model (getMaskArea, the MotionRegion constructor)
     * and as the outline paint color. It comes from the "edit_color" argument and is 0 when none
     * was given.
     */
    public int editColor = 0;
    public Paint paint;

    // mask area being edited
    public CameraTimeZoneSession.MotionRegion currentArea;

    // bind view
    @BindView(R.id.clPrivacyEdit)
    public ConstraintLayout clPrivacyEdit;
    @BindView(R.id.pbPrivacyEdit)
    public ProgressBar pbPrivacyEdit;
    @BindView(R.id.zoomImageView)
    public ZoomImageView zoomImageView;
    @BindView(R.id.cropView)
    public CropView cropView;
    @BindView(R.id.imgBackward)
    public ImageView imgBackward;
    @BindView(R.id.imgConfirm)
    public ImageView imgConfirm;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding nulls
     * every bound view field.
     */
    public Unbinder unbinder;

    /**
     * Returns null when there is no view model or no preview bitmap, so callers must check the
     * result. The view model itself is not stored; onCreate fetches it again from the activity
     * scope. iShowModule is saved as the mask color under "edit_color".
     */
    public static FragmentPrivacyMaskEdit newInstance(String uid, int iShowModule, PrivacyMaskViewModel prvMaskVM) {
        // check view model of privacy mask
        if (prvMaskVM == null) {
            return null;
        }
        if (prvMaskVM.getPreviewBitmap() == null) {
            return null;
        }

        FragmentPrivacyMaskEdit fragmentPrivacyMaskEdit = new FragmentPrivacyMaskEdit();
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("edit_color", iShowModule);
        fragmentPrivacyMaskEdit.setArguments(args);
        return fragmentPrivacyMaskEdit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            maskViewModel = ViewModelProviders.of(activity).get(PrivacyMaskViewModel.class);
        } else {
            DebugLog.e();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_privacy_mask_edit, container, false);
        // bind views with butterknife
        unbinder = ButterKnife.bind(this, view);

        // Each failure calls onBackPressed, but the method still runs enterFullscreen and returns
        // the inflated view, leaving connection null.
        if (getArguments() != null) {
            uid = getArguments().getString("Uid");
            editColor = getArguments().getInt("edit_color");
            IpCamConnection connection = PKApplication.getConnection(uid);

            // check connection
            if (!(connection instanceof CameraTimeZoneSession)) {
                DebugLog.e();
                getActivity().onBackPressed();
            } else if (connection.getConnectionStatus() != 1002 || !connection.isOnline()) {
                DebugLog.e("Invalid connection status, isVerified = " + connection.isOnline() + ", getStatus = " + connection.getStatus());
                getActivity().onBackPressed();
            } else {
                this.connection = (CameraTimeZoneSession) connection;
            }
        } else {
            DebugLog.e();
            getActivity().onBackPressed();
        }

        // Paired with exitFullscreen in onDestroyView. Both also set the status-bar style and the
        // navigation color.
        enterFullscreen();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so nothing may touch them once the view is
        // destroyed.
        if (unbinder != null) {
            // release butterknife bindings
            unbinder.unbind();
        }
        exitFullscreen();
    }

    /**
     * Runs on the main thread and only while registered, between onStart and onStop. Events for
     * other uids are ignored; a matching one posts PrivacyMaskEvent for the home page and then
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SetMotionRegionStatusEvent e) {
        if (!e.getUid().equals(uid)) {
            // not current connection, do nothing and return
            return;
        }

        // notify the home page and leave
        EventBus.getDefault().post(new FragmentPrivacyMaskHome.PrivacyMaskEvent());
        getActivity().onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // switch to landscape and expand the layout
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Landscape orientation and the expanded layout last only while the fragment is started;
        // onStop reverses both.
        setLayoutExpanded(clPrivacyEdit, true);

        // The status is checked again on every start, not only at view creation, so a camera that
        // went offline while this screen was stopped closes it.
        if (connection != null) {
            if (connection.getConnectionStatus() != 1002 || !connection.isOnline()) {
                DebugLog.e("Invalid connection status, isVerified = " + connection.isOnline() + ", getStatus = " + connection.getStatus());
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // unregister event bus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // back to portrait and restore the layout
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setLayoutExpanded(clPrivacyEdit, false);
    }

    @OnClick({R.id.imgBackward, R.id.imgConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBackward:
                getActivity().onBackPressed();
                break;
            case R.id.imgConfirm:
                // Order matters: the region goes into currentArea before saveMaskArea, and saving
                // comes before getMasks, so the list sent by setMotionRegions includes this edit.
                // Nothing closes the screen here on success; onMessageEvent does that.
                RectF rectF = calculateCropRect();
                currentArea.setRegion(rectF);
                maskViewModel.saveMaskArea(getContext(), currentArea);

                if (connection != null) {
                    if (connection.getConnectionStatus() != 1002 || !connection.isOnline()) {
                        DebugLog.e("Invalid connection status, isVerified = " + connection.isOnline() + ", getStatus = " + connection.getStatus());
                        getActivity().onBackPressed();
                    } else {
                        connection.setMotionRegions(maskViewModel.getMasks());
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (maskViewModel == null) {
            DebugLog.e();
            return;
        }

        // init paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // The outline drawn by drawMask uses the mask color itself.
        paint.setColor(editColor);

        zoomImageView.setImageBitmap(maskViewModel.getPreviewBitmap());
        // The crop view first gets the same drawable so that its layout matches the picture. The
        // calculateCropRect call at the end swaps it for a transparent drawable with the same
        // bounds, leaving only the frame and overlay over the zoom view.
        cropView.setImageDrawable(zoomImageView.getDrawable());
        cropView.setCropMode(CropView.CropMode.FREE);

        // The overlay tint is chosen by matching editColor against the red and blue color
        // resources. Any other value, including the default 0, takes the last branch.
        if (editColor == ContextCompat.getColor(getContext(), R.color.colorRed)) {
            DebugLog.i("遮罩編輯___紅色 = " + editColor);
            cropView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.color2a0000));
            cropView.setFrameColor(ContextCompat.getColor(getContext(), R.color.colorEbeCrop));
        } else if (editColor == ContextCompat.getColor(getContext(), R.color.colorBlue)) {
            DebugLog.i("遮罩編輯___藍色 = " + editColor);
            cropView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.color002a00));
            cropView.setFrameColor(ContextCompat.getColor(getContext(), R.color.colorEbeCrop));
        } else {
            DebugLog.i("遮罩編輯___黃色 = " + editColor);
            cropView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.color00002a));
            cropView.setFrameColor(ContextCompat.getColor(getContext(), R.color.colorEbeCrop));
        }

        // An existing area of this color is outlined on a copy of the preview. Otherwise a new
        // region with an empty RectF is started, and it reaches the view model only on confirm.
        if (maskViewModel.getMaskArea(editColor) != null) {
            currentArea = maskViewModel.getMaskArea(editColor);
            drawMask(currentArea.getRegion());
        } else {
            currentArea = new CameraTimeZoneSession.MotionRegion(editColor, new RectF());
        }

        // Called for its side effect of clearing the crop view's picture; the returned rectangle
        // is discarded here.
        calculateCropRect();
    }

    // enter and exit full screen mode
    public final void enterFullscreen() {
        // Hide the status bar.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        postStatus(false, "normal_white");
        postNavigation(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public final void exitFullscreen() {
        // Show the status bar.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        postStatus(true, "normal_white");
        postNavigation(ContextCompat.getColor(getContext(), R.color.colorGrey));
    }

    /**
     * Keeps the crop view's drawable bounds equal to the displayed picture's bounds but makes it
     * fully transparent (color 0).
     */
    public final void clearCropBackground() {
        Rect rect = zoomImageView.getDrawable().getBounds();
        Drawable drawable = new ColorDrawable(0);
        drawable.setBounds(rect);
        cropView.setImageDrawable(drawable);
    }

    // map the crop frame to coordinates of the 1280 x 720 picture
    public final RectF calculateCropRect() {
        // Works across three spaces: the 1280 x 720 picture, the zoom view, and the crop view's
        // layout position. realScaleRect holds the picture's on-screen bounds, which reach past
        // the view when it is zoomed in.
        clearCropBackground();
        Matrix matrixShow = zoomImageView.getCurrentImageMatrix((Matrix) null);
        RectF realScaleRect = zoomImageView.getImageBound((RectF) null);
        ZoomImageView.MathUtils.matrixGiveBack(matrixShow);

        ((BitmapDrawable) zoomImageView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

        // 1280 / 畫面顯示的圖的寬
        //**縮放比例***
        float ratio_X = 1280 / realScaleRect.width();
        float ratio_Y = 720 / realScaleRect.height();

        // l, t, r and b become the part of the picture visible in the view, in picture pixels.
        // Example: a view 1000 wide showing the picture 2000 wide from left -500 to right 1500
        // gives ratio_X 0.64, l = 320 and r = 1280 - 320 = 960.
        int l = 0, t = 0, r = 1280, b = 720;

        if (realScaleRect.left > 0) {
            l = 0;
        } else {
            // 裁下超出左部分，轉換回原圖比例
            l = (int) (-realScaleRect.left * ratio_X);
        }

        if (realScaleRect.top > 0) {
            t = 0;
        } else {
            // 裁下超出上部分，轉換回原圖比例
            t = (int) (-realScaleRect.top * ratio_Y);
        }

        if (realScaleRect.right - zoomImageView.getWidth() < 0) {
            r = 1280;
        } else {
            // 裁下超出右部分，轉換回原圖比例
            r = 1280 - (int) ((realScaleRect.right - zoomImageView.getWidth()) * ratio_X);
        }

        if (realScaleRect.bottom - zoomImageView.getHeight() < 0) {
            b = 720;
        } else {
            // 裁下超出下部分，轉換回原圖比例
            b = 720 - (int) (((realScaleRect.bottom - zoomImageView.getHeight()) * ratio_Y));
        }

        // Without a crop frame there is nothing to map, so null is returned; onViewClicked passes
        // the result straight to setRegion.
        if (cropView.getmFrameRectF() == null) {
            return null;
        } else {
            float lScaleCropRect;
            float tScaleCropRect;
            float rScaleCropRect;
            float bScaleCropRect;

            // Each visible picture edge is moved into crop-view space by taking the same fraction
            // of the crop view's size that it occupies in the zoom view. An edge that lies past
            // the view takes the crop view's own edge.
            if (realScaleRect.left <= 0) {
                lScaleCropRect = cropView.getLeft() + 0;
            } else {
                lScaleCropRect = cropView.getLeft() + (realScaleRect.left / zoomImageView.getWidth()) * cropView.getWidth();
            }

            if (realScaleRect.top <= 0) {
                tScaleCropRect = cropView.getTop() + 0;
            } else {
                tScaleCropRect = cropView.getTop() + (realScaleRect.top / zoomImageView.getHeight()) * cropView.getHeight();
            }

            if (realScaleRect.right - zoomImageView.getWidth() >= 0) {
                rScaleCropRect = cropView.getRight() + 0;
            } else {
                rScaleCropRect = cropView.getRight() + ((realScaleRect.right - zoomImageView.getWidth()) / zoomImageView.getWidth()) * cropView.getWidth();
            }

            if (realScaleRect.bottom - zoomImageView.getHeight() >= 0) {
                bScaleCropRect = cropView.getBottom();
            } else {
                bScaleCropRect = cropView.getBottom() + ((realScaleRect.bottom - zoomImageView.getHeight()) / zoomImageView.getHeight()) * cropView.getHeight();
            }

            // 控制取裁範圍cropRect與螢幕圖片重疊部分裁下(intersect)
            float lCutRect = cropView.getmFrameRectF().left - cropView.getPaddingLeft();
            float tCutRect = cropView.getmFrameRectF().top - cropView.getPaddingTop();
            float rCutRect = cropView.getmFrameRectF().right + cropView.getPaddingRight();
            float bCutRect = cropView.getmFrameRectF().bottom + cropView.getPaddingBottom();

            //此時CURRENT裁切範圍如下：裁下超出部分 (超出cropRect及超出螢幕圖片)
            float lCrop = Math.max(lCutRect, lScaleCropRect);
            float tCrop = Math.max(tCutRect, tScaleCropRect);
            float rCrop = Math.min(rCutRect, rScaleCropRect);
            float bCrop = Math.min(bCutRect, bScaleCropRect);

            // visible picture area inside the crop view
            float lShow = Math.max(cropView.getLeft(), lScaleCropRect);
            float tShow = Math.max(cropView.getTop(), tScaleCropRect);
            float rShow = Math.min(cropView.getRight(), rScaleCropRect);
            float bShow = Math.min(cropView.getBottom(), bScaleCropRect);

            // scale from view coordinates to picture coordinates
            float ratioCropX = (r - l) / (rShow - lShow);
            // (r - l) is an int but rShow - lShow is a float, so the division is done in floating
            // point and gives picture pixels per crop-view pixel.
            float ratioCropY = (b - t) / (bShow - tShow);

            // Each edge is its offset from the visible picture's start, scaled and then shifted by
            // the hidden part. Continuing the example with the crop view at left 0, width 1000 and
            // no padding: lShow = 0, ratioCropX = 640 / 1000 = 0.64, and a frame left of 250 maps
            // to 250 * 0.64 + 320 = 480.
            return new RectF((lCrop - lShow) * ratioCropX + l,
                    (tCrop - tShow) * ratioCropY + t,
                    l + ratioCropX * (rCrop - lShow),
                    t + ratioCropY * (bCrop - tShow));
        }
    }

    /**
     * Outlines a region given in 1280 x 720 picture units on a mutable ARGB_8888 copy of the shown
     * bitmap, then displays the copy. Nothing is drawn for a null region or for a drawable that is
     * not a BitmapDrawable.
     */
    public final void drawMask(RectF rectF) {
        if (rectF == null) {
            return;
        }

        Drawable drawable = zoomImageView.getDrawable();
        Bitmap image = null;
        if (drawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable)(zoomImageView.getDrawable())).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }

        if (image == null) {
            return;
        }

        Canvas canvas = new Canvas(image);

        //縮放比例
        float ratioX = image.getWidth() / 1280f;
        float ratioY = image.getHeight() / 720f;

        // draw rect
        canvas.drawRect(rectF.left * ratioX,
                rectF.top * ratioY,
                rectF.right * ratioX,
                rectF.bottom * ratioY, paint);
        zoomImageView.setImageBitmap(image);
    }
}
