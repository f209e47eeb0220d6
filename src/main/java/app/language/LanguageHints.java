package app.language;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds hinted languages and a hint flag.
 */
public class LanguageHints
{

    /** Hinted languages. */
    private final List<String> hintedLanguages;

    /** Hint flag option. */
    private final boolean hintFlag;

    /**
     * The list is kept as passed in, not copied, so later changes to it show through
     * getHintedLanguages, equals and hashCode.
     */
    private LanguageHints(List<String> hintedLanguages, boolean flag)
    {
        Preconditions.checkNotNull(hintedLanguages,
                "Provided hinted languages can not be null");
        this.hintedLanguages = hintedLanguages;
        this.hintFlag = flag;
    }

    /**
     * Returns the hinted languages list.
     * @return The hinted languages list.
     */
    public List<String> getHintedLanguages()
    {
        return hintedLanguages;
    }

    /**
     * Returns true if obj has all the same values as this object.
     *
     * @param obj the object you are comparing this LanguageHints to.
     */
    @Override
    public boolean equals (Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof LanguageHints))
        {
            return false;
        }

        // Two hints are equal when their language lists hold the same strings in the same order
        // and their flags match.
        LanguageHints hints = (LanguageHints) obj;
        return hintedLanguages.equals(hints.getHintedLanguages())
                && this.hintFlag == hints.hintFlag;
    }

    /**
     * Returns a hash code value for this LanguageHints.
     */
    @Override
    public int hashCode ()
    {
        // Hashes the same two fields that equals compares, so equal hints get equal hash codes.
        return Objects.hash(hintedLanguages, hintFlag);
    }

    /**
     * Builder to create the {@link LanguageHints}.
     */
    public static class Builder
    {
        /** Stores the hinted languages. */
        private List<String> languages;

        /** Hint flag, false by default. */
        private boolean flag;

        public Builder()
        {
            // Starts empty and false. build passes this list itself into the new LanguageHints.
            this.languages = new ArrayList<>();
            this.flag = false;
        }

        /**
         * Creates {@link LanguageHints} object.
         */
        public LanguageHints build()
        {
            return new LanguageHints(languages,flag);
        }
    }
}
