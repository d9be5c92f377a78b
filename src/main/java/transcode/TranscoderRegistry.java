/*
 * Keeps a list of entries, each pairing a source class, a target class and a transcoder, and
 * answers which target classes a given data class can be turned into.
 */
package transcode;

import java.util.ArrayList;
import java.util.Iterator;

public final class TranscoderRegistry {
    public final ArrayList<Entry<?, ?>> entries = new ArrayList<>();

    public final synchronized <Z, R> ArrayList<Class<?>> findTranscoders(Class<Z> dataClass, Class<R> transcodedClass) {
        ArrayList<Class<?>> result = new ArrayList<>();
        // When the data class already is the wanted class or a subtype of it, the wanted class is
        // the only answer and no entry is searched; asking ArrayList to List returns just [List].
        if (transcodedClass.isAssignableFrom(dataClass)) {
            result.add(transcodedClass);
            return result;
        }
        Iterator<Entry<?, ?>> it = this.entries.iterator();
        while (it.hasNext()) {
            Entry<?, ?> curr = it.next();
            // An entry matches when its source class accepts the data class and its target class
            // is the wanted class or a subtype; each target is added once, in entry order.
            if (curr.dataClass.isAssignableFrom(dataClass) && transcodedClass.isAssignableFrom(curr.transcodedClass) && !result.contains(curr.transcodedClass)) {
                result.add(curr.transcodedClass);
            }
        }
        return result;
    }

    public static final class Entry<Z, R> {
        public final Class<Z> dataClass;
        public final Class<R> transcodedClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public Entry(Class<Z> dataClass, Class<R> transcodedClass, ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.transcodedClass = transcodedClass;
            this.transcoder = transcoder;
        }
    }
}
