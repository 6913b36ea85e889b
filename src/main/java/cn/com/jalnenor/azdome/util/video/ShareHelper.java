/*
 * Works on the video that the Builder's Uri names. extractFrames reads frames in the background
 * and scales each one to a tenth of defaultTotalWidth. trimAndSave runs trim in the background,
 * and trim copies samples with MediaExtractor and MediaMuxer without re-encoding. The results go
 * to the shareCallback, which must be set before trimAndSave. Both pixel constants are computed
 * once, from the system display metrics, when the class loads.
 */
package cn.com.jalnenor.azdome.util.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.library.net.RxSchedulers;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.Logger;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Works on one local video for the share screen: takes frames of it for the thumbnail strip, and
 * copies a time range of it into a new MP4 file.
 */
public class ShareHelper {
    /** Pixels before the first and after the last thumbnail. */
    public static final int thumbSpacing = (int) (35 * Resources.getSystem().getDisplayMetrics().density);
    /** Pixel width of the strip for one 20-second window of 10 thumbnails. */
    public static final int defaultTotalWidth = Resources.getSystem().getDisplayMetrics().widthPixels - 2 * thumbSpacing;

    public interface ShareCallback {
        void onSuccess(String path);

        void onFailure(String message);

        void onComplete();
    }

    public interface FrameCallback {
        void onFrame(Bitmap bitmap, long time);
    }

    private final Context context;
    private final Uri uri;
    private ShareCallback shareCallback;

    private ShareHelper(Builder builder) {
        context = builder.context;
        uri = builder.uri;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Takes count frames at even steps from startMs towards endMs, each a thumbnail wide, and
     * gives them in order to the callback on the main thread; a frame that cannot be read is null.
     */
    public Disposable extractFrames(int count, long startMs, long endMs, FrameCallback callback) {
        // Integer division: count 10 over 0..20000 gives a step of 2000, so frames are taken at 0,
        // 2000 up to 18000, and endMs itself is never reached.
        long step = (endMs - startMs) / count;
        // Each thumbnail gets a tenth of the strip width, matching the ten thumbnails of one
        // window.
        int width = defaultTotalWidth / 10;
        return Observable.<Pair<Bitmap, Long>>create(emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                for (int i = 0; i < count && !emitter.isDisposed(); i++) {
                    long time = startMs + step * i;
                    // getFrameAtTime takes microseconds, hence the factor 1000. It gives the sync
                    // frame closest to that time.
                    Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        // The height keeps the frame's aspect ratio: a 1920x1080 frame scaled to
                        // width 100 gets 1080 * 100 / 1920 = 56 pixels.
                        frame = Bitmap.createScaledBitmap(frame, width, frame.getHeight() * width / frame.getWidth(), true);
                    }
                    emitter.onNext(Pair.create(frame, time));
                }
                emitter.onComplete();
            } finally {
                // The retriever is released on completion, on error and when disposal ends the
                // loop early.
                retriever.release();
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(frame -> callback.onFrame(frame.first, frame.second),
                        throwable -> Logger.error("ShareHelper", String.valueOf(throwable)));
    }

    /**
     * Copies the video from the key frame at or before startMs up to endMs into a new file in
     * folder, with its sound when withAudio, then gives the callback the file's path or the error.
     */
    public void trimAndSave(boolean withAudio, String folder, long startMs, long endMs) {
        // The file name comes from the current time, to the second.
        File target = new File(folder, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        // Milliseconds become microseconds here, the unit MediaExtractor uses.
        Observable.fromCallable(() -> trim(withAudio, target, startMs * 1000, endMs * 1000))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(shareCallback::onSuccess, throwable -> {
                    // Deletes whatever trim had written before it failed.
                    target.delete();
                    shareCallback.onFailure(throwable.getMessage());
                }, shareCallback::onComplete);
    }

    private String trim(boolean withAudio, File target, long startUs, long endUs) throws IOException {
        FileUtil.createDir(target.getParent(), target.getParentFile().getName());
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, uri, null);
            muxer = new MediaMuxer(target.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track to its muxer track, with -1 for tracks not selected.
            int[] tracks = new int[extractor.getTrackCount()];
            // The buffer is at least 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE among the
            // kept tracks, so any sample fits.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                tracks[i] = -1;
                // Video tracks are always kept, and audio tracks only when withAudio is set.
                if (mime.startsWith("video/") || withAudio && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    tracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // The muxer starts only after all tracks are added, because MediaMuxer accepts no new
            // tracks once started.
            muxer.start();
            // Seeking to the previous sync sample makes the copy begin on a key frame, so the
            // output can be decoded from its first frame.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // firstUs is the offset subtracted from every timestamp, so the output starts at zero.
            long firstUs = extractor.getSampleTime();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Stops at the end of the stream, where readSampleData gives -1, or at the first
            // sample past endUs.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                info.offset = 0;
                // Example: a start of 5000000 with its key frame at 4000000 writes a sample from
                // 4500000 at 500000. Samples earlier than firstUs are clamped to 0.
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - firstUs);
                info.flags = extractor.getSampleFlags();
                // Only selected tracks yield samples, so the mapped index is always a muxer track.
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop writes out the file, and the path is then returned.
            muxer.stop();
            return target.getPath();
        } finally {
            extractor.release();
            // Both are released even on failure; the muxer is null when its constructor threw.
            if (muxer != null) muxer.release();
        }
    }

    public static class Builder {
        private final Context context;
        private Uri uri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * The Uri is whatever setUri last gave, and stays null if it was never called.
         */
        public ShareHelper build() {
            return new ShareHelper(this);
        }
    }
}
