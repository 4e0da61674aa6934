package hints;

import com.google.android.gms.internal.firebase_ml.t5_2;

import util.HashUtil;

/**
 * Represents the name of a model.
 *
 */

public class ModelName {
    private final String name;

    private ModelName(String name) {
        this.name = name;
    }

    /**
     * Returns a new instance of this class from the corresponding instance of {@link t5_2}.
     *
     * @param model an instance of {@link t5_2}
     * @return a new instance of this class, or null if the model has no name
     */
    public static ModelName fromModel(t5_2 model) {
        // Null model, null name and empty name all give null, so a ModelName never holds a null or
        // empty name.
        if (model == null || model.l() == null || model.l().isEmpty()) {
            return null;
        }

        return new ModelName(model.l());
    }

    /**
     * Returns the string value representing the given model name.
     */
    public String getName() {
        return name;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ModelName)) {
            return false;
        }
        ModelName that = (ModelName) o;
        return this.name == null ? that.name == null : name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, consistent with equals comparing only the name.
        return HashUtil.hash(name);
    }
}
