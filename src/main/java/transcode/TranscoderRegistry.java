/*
 * Holds transcoders keyed by source and target class, and answers which result classes a decoded
 * class can be turned into for a requested resource class.
 */
package transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {

    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(@NonNull Class<Z> decodedClass, @NonNull Class<R> resourceClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        // If the decoded class already is a resourceClass, no transcoding is needed and
        // resourceClass alone is returned without consulting the entries.
        if (resourceClass.isAssignableFrom(decodedClass)) {
            transcodeClasses.add(resourceClass);
            return transcodeClasses;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            // Duplicates are skipped, so two entries with the same target yield it once; the order
            // follows the list, and the result is empty when nothing matches.
            if (entry.matches(decodedClass, resourceClass) && !transcodeClasses.contains(entry.targetClass)) {
                transcodeClasses.add((Class) entry.targetClass);
            }
        }
        return transcodeClasses;
    }

    public static final class TranscoderEntry<Z, R> {

        public final Class<Z> sourceClass;
        public final Class<R> targetClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> sourceClass, @NonNull Class<R> targetClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.targetClass = targetClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> sourceClass, @NonNull Class<?> targetClass) {
            // Matches when the decoded class is the entry's source or a subclass of it, and the
            // entry's target is the requested class or a subclass of it; for example, an entry
            // from Bitmap to byte[] matches a request of (Bitmap, Object).
            return this.sourceClass.isAssignableFrom(sourceClass) && targetClass.isAssignableFrom(this.targetClass);
        }
    }
}
