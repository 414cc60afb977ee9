/*
 * Runs the rotation-aware image info lookup inside an Observable, emitting one ImageInfo and then
 * completing, and skips each step if the subscriber has already disposed. Any exception thrown by
 * the lookup goes to onError.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.telsano.textart.model.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class ImageInfoLoader {

    public static Observable<ImageInfo> loadImageInfoAsync(Context context, Uri imageUri){
        return Observable.create( emitter ->
                emitImageInfo(context, imageUri, emitter) );
    }

    private static void emitImageInfo(Context context, Uri imageUri, ObservableEmitter<ImageInfo> emitter) throws Exception {
        if (!emitter.isDisposed()) {
            ImageInfo imageInfo = ArtDataProvider.loadImageInfo(context, imageUri);
            emitter.onNext(imageInfo);
        }
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }
}
