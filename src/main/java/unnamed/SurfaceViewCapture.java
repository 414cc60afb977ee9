/*
 * Copies the current pixels of a SurfaceView into a new ARGB_8888 bitmap the size of the view. The
 * result goes to the callback as either the bitmap or an error message. A dedicated handler thread
 * receives the copy result and is quit after either outcome.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

class SurfaceViewCapture {

    static void captureSurface( SurfaceView surfaceView, CaptureCallback callback ) {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out.
        final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        // Create a handler thread to offload the processing of the image.
        final HandlerThread handlerThread = new HandlerThread(SurfaceViewCapture.class.getSimpleName());
        handlerThread.start();
        // Make the request to copy.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            // The listener runs on the handler thread, not the caller's thread, so the callback
            // must not touch views directly.
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback.onBitmapReady( bitmap );
                    } else {
                        callback.onError( "Couldn't create bitmap of the SurfaceView" );
                    }
                    handlerThread.quitSafely();
                }
            }, new Handler(handlerThread.getLooper()));

        } else {
            // Below API 24 the error is reported at once, on the calling thread.
            callback.onError( "Saving an image of a SurfaceView is only supported for API 24 and above" );
            handlerThread.quitSafely();
        }
    }

    interface CaptureCallback {
        void onBitmapReady(Bitmap bitmap);
        void onError(String msg);
    }
}
