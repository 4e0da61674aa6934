package hints;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Represents a set of hinted languages together with a count and an enabled flag.
 */
public class LanguageHints {
    private final List<String> languages;
    private final int count;
    private final boolean enabled;


    /**
     * Only the Builder calls this; a null list fails here, so getLanguages never returns null.
     */
    private LanguageHints(List<String> languages, int count, boolean enabled) {
        Preconditions.checkNotNull(languages, "Provided hinted languages can not be null");
        this.languages = languages;
        this.count = count;
        this.enabled = enabled;
    }

    /**
     * @return the hinted languages.
     */
    public List<String> getLanguages() {
        // Returns the stored list itself, not a copy.
        return languages;
    }

    /**
     * @return the count.
     */

    public int getCount() {
        return count;
    }

    /**
     * @return true if language hints are enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof LanguageHints)) {
            return false;
        }

        LanguageHints hints = (LanguageHints) o;
        // Compares all three fields, matching the fields passed to hashCode.
        return languages.equals(hints.getLanguages()) && count == hints.count && enabled == hints.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(languages, count, enabled);
    }

    /**
     * Builds new instances of {@link LanguageHints}
     */
    public static class Builder {
        /**
         * An unchanged Builder yields no languages, count 1 and hints disabled.
         */
        private List<String> languages = new ArrayList<>();
        private int count = 1;
        private boolean enabled = false;

        public LanguageHints build() {
            // Each build() from one Builder passes the same list instance.
            return new LanguageHints(languages, count, enabled);
        }
    }
}
