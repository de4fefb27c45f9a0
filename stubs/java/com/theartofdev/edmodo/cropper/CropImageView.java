// Stand-in for the Android-Image-Cropper library (not served): shows the image of a file Uri,
// loaded off the main thread, with a centred crop window at the set aspect ratio over it; rotates
// the image by the given degrees; crops the window out of the rotated image off the main thread.
// Both outcomes reach their listeners on the main looper.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One decoded bitmap is shared by loading, rotating, cropping and drawing, and the crop window is
 * recomputed from it each time, so it cannot be dragged or resized here, unlike the library's
 * window.
 */
public class CropImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint windowPaint = new Paint();
    private OnSetImageUriCompleteListener setImageListener;
    private OnCropImageCompleteListener cropListener;
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setStrokeWidth(4);
        windowPaint.setColor(Color.WHITE);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        invalidate();
    }

    /**
     * Guidelines are ignored in this stub, unlike the library, which draws them over the crop
     * window.
     */
    public void setGuidelines(Guidelines guidelines) {
    }

    /**
     * The shape is ignored here, so the window stays rectangular; the library can show an oval.
     */
    public void setCropShape(CropShape cropShape) {
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            public void run() {
                // Only a file path is read, so a content Uri fails to decode here, unlike the
                // library, which opens content Uris too.
                final Bitmap loaded = BitmapFactory.decodeFile(uri.getPath());
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (loaded != null) {
                            bitmap = loaded;
                            setImageBitmap(loaded);
                        }
                        if (setImageListener != null) {
                            setImageListener.onSetImageUriComplete(CropImageView.this, uri,
                                    loaded == null ? new IllegalArgumentException("Cannot decode " + uri) : null);
                        }
                    }
                });
            }
        }).start();
    }

    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            setImageBitmap(bitmap);
        }
    }

    /** The largest centred rectangle of the aspect ratio inside the image, in image pixels. */
    Rect cropWindow() {
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectX / aspectY);
        int height = Math.min(bitmap.getHeight(), width * aspectY / aspectX);
        int left = (bitmap.getWidth() - width) / 2;
        int top = (bitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            public void run() {
                Bitmap cropped = null;
                Exception error = null;
                if (source == null) {
                    error = new IllegalStateException("No image to crop");
                } else {
                    Rect window = cropWindow();
                    cropped = Bitmap.createBitmap(source, window.left, window.top, window.width(), window.height());
                }
                final CropResult result = new CropResult(cropped, error);
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (cropListener != null) {
                            cropListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF window = new RectF(cropWindow());
            getImageMatrix().mapRect(window);
            window.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(window, windowPaint);
        }
    }
}
