/*
 * Maps a language code and optional country code to the string resource used as that language's
 * display name, normalising the stored codes along the way. Both constructors call resolve(),
 * which compares the language case-insensitively against the constants below, rewrites the newer
 * Hebrew and Indonesian codes to their legacy forms, and falls back to English for anything it
 * does not recognise. The resolved codes then feed the two tag builders, and the resource feeds
 * getDisplayName(); selected is a separate flag kept for callers.
 */
package com.cmcm.ad.common.util.event.locale;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.R;

/**
 * 语言环境设置
 */
public class LanguageSetting {

    public static String LANGUAGE_DEFAULT_KEY = "language_default";

    /**
     * Language codes that resolve() compares with equalsIgnoreCase; every code here except
     * English, the default, has its own branch there.
     */
    public static String ENGLISH = "en";
    public static String GERMAN = "de";
    public static String SPANISH = "es";
    public static String FRENCH = "fr";
    public static String HUNGARIAN = "hu";
    public static String ITALIAN = "it";
    public static String KOREAN = "ko";
    public static String PORTUGUESE = "pt";
    public static String ROMANIAN = "ro";
    public static String RUSSIAN = "ru";
    public static String TURKISH = "tr";
    public static String VIETNAMESE = "vi";
    public static String CHINESE = "zh";
    public static String GREEK = "el";
    /**
     * Both Hebrew codes pick the same resource and resolve() stores HEBREW as HEBREW_LEGACY; the
     * Indonesian pair below works the same way.
     */
    public static String HEBREW_LEGACY = "iw";
    public static String HEBREW = "he";
    public static String INDONESIAN_LEGACY = "in";
    public static String INDONESIAN = "id";
    public static String JAPANESE = "ja";
    public static String THAI = "th";
    public static String UKRAINIAN = "uk";
    public static String SLOVAK = "sk";
    public static String ARABIC = "ar";
    public static String DUTCH = "nl";
    public static String NORWEGIAN = "nb";
    public static String POLISH = "pl";
    public static String CROATIAN = "hr";
    public static String CZECH = "cs";
    public static String MALAY = "ms";
    public static String SERBIAN = "sr";
    public static String BULGARIAN = "bg";
    public static String DANISH = "da";
    public static String HINDI = "hi";

    public static String COUNTRY_DEFAULT_KEY = "country_default";

    /**
     * Country codes that only matter for Spanish, Portuguese and Chinese in resolve(); for other
     * languages the country is kept but does not change the resource.
     */
    public static String CHINA = "CN";
    public static String TAIWAN = "TW";
    public static String UNITED_STATES = "US";
    public static String BRAZIL = "BR";

    /**
     * Normalised by resolve(): it may become HEBREW_LEGACY, INDONESIAN_LEGACY or ENGLISH, and is
     * otherwise kept with the caller's casing.
     */
    private String language = "";
    /**
     * Not null after construction, because the two-argument constructor turns null into the empty
     * string and the English fallback clears it.
     */
    private String country = "";
    /**
     * Display-name resource picked by resolve(), which also uses it to spot the English fallback.
     */
    private int stringResId = 0;
    /**
     * Selection flag that only callers set and read; resolve() never touches it.
     */
    private boolean selected = false;

    /**
     * Country stays empty, so Spanish and Portuguese take their generic names and Chinese falls
     * back to English; a null language makes resolve() throw NullPointerException at its first
     * comparison.
     */
    public LanguageSetting(String language) {
        this.language = language;
        resolve();
    }

    /**
     * Example: ("pt", "br") keeps "br" as given, picks settings_language_pt_br, and
     * getHyphenatedTag() returns "pt-br".
     */
    public LanguageSetting(String language, String country) {
        this.language = language;
        this.country = country == null ? "" : country;
        resolve();
    }

    /**
     * Calling it again gives the same result, because the already normalised codes lead back to
     * the same branch and resource.
     */
    public void resolve() {
        // English is the default; any language with no branch below keeps it and is rewritten to
        // English at the end.
        this.stringResId = R.string.settings_language_en;
        if (this.language.equalsIgnoreCase(GERMAN)) {
            this.stringResId = R.string.settings_language_de;
        } else if (this.language.equalsIgnoreCase(GREEK)) {
            this.stringResId = R.string.settings_language_el;
        } else if (this.language.equalsIgnoreCase(SPANISH)) {
            // Only a US country selects the US-Spanish name; any other country, including an empty
            // one, gets generic Spanish.
            if (this.country.equalsIgnoreCase(UNITED_STATES)) {
                this.stringResId = R.string.settings_language_es_us;
            } else {
                this.stringResId = R.string.settings_language_es;
            }
        } else if (this.language.equalsIgnoreCase(FRENCH)) {
            this.stringResId = R.string.settings_language_fr;
        } else if (this.language.equalsIgnoreCase(HEBREW_LEGACY)) {
            this.stringResId = R.string.settings_language_he;
        } else if (this.language.equalsIgnoreCase(HEBREW)) {
            // Rewrites he to iw so that both Hebrew spellings produce the same tags; id becomes in
            // below by the same rule.
            this.language = HEBREW_LEGACY;
            this.stringResId = R.string.settings_language_he;
        } else if (this.language.equalsIgnoreCase(HUNGARIAN)) {
            this.stringResId = R.string.settings_language_hu;
        } else if (this.language.equalsIgnoreCase(INDONESIAN_LEGACY)) {
            this.stringResId = R.string.settings_language_id;
        } else if (this.language.equalsIgnoreCase(INDONESIAN)) {
            this.language = INDONESIAN_LEGACY;
            this.stringResId = R.string.settings_language_id;
        } else if (this.language.equalsIgnoreCase(ITALIAN)) {
            this.stringResId = R.string.settings_language_it;
        } else if (this.language.equalsIgnoreCase(JAPANESE)) {
            this.stringResId = R.string.settings_language_ja;
        } else if (this.language.equalsIgnoreCase(KOREAN)) {
            this.stringResId = R.string.settings_language_ko;
        } else if (this.language.equalsIgnoreCase(PORTUGUESE)) {
            if (this.country.equalsIgnoreCase(BRAZIL)) {
                this.stringResId = R.string.settings_language_pt_br;
            } else {
                this.stringResId = R.string.settings_language_pt;
            }
        } else if (this.language.equalsIgnoreCase(ROMANIAN)) {
            this.stringResId = R.string.settings_language_ro;
        } else if (this.language.equalsIgnoreCase(RUSSIAN)) {
            this.stringResId = R.string.settings_language_ru;
        } else if (this.language.equalsIgnoreCase(SLOVAK)) {
            this.stringResId = R.string.settings_language_sk;
        } else if (this.language.equalsIgnoreCase(THAI)) {
            this.stringResId = R.string.settings_language_th;
        } else if (this.language.equalsIgnoreCase(TURKISH)) {
            this.stringResId = R.string.settings_language_tr;
        } else if (this.language.equalsIgnoreCase(UKRAINIAN)) {
            this.stringResId = R.string.settings_language_uk;
        } else if (this.language.equalsIgnoreCase(VIETNAMESE)) {
            this.stringResId = R.string.settings_language_vi;
        } else if (this.language.equalsIgnoreCase(CHINESE)) {
            // Chinese has no country-free branch: with any country other than CN or TW the
            // resource stays English, so the block at the end turns zh-HK into plain en.
            if (this.country.equalsIgnoreCase(CHINA)) {
                this.stringResId = R.string.settings_language_zh_cn;
            } else if (this.country.equalsIgnoreCase(TAIWAN)) {
                this.stringResId = R.string.settings_language_zh_tw;
            }
        } else if (this.language.equalsIgnoreCase(ARABIC)) {
            this.stringResId = R.string.settings_language_ar;
        } else if (this.language.equalsIgnoreCase(DUTCH)) {
            this.stringResId = R.string.settings_language_nl;
        } else if (this.language.equalsIgnoreCase(NORWEGIAN)) {
            this.stringResId = R.string.settings_language_nb;
        } else if (this.language.equalsIgnoreCase(POLISH)) {
            this.stringResId = R.string.settings_language_pl;
        } else if (this.language.equalsIgnoreCase(CROATIAN)) {
            this.stringResId = R.string.settings_language_hr;
        } else if (this.language.equalsIgnoreCase(CZECH)) {
            this.stringResId = R.string.settings_language_cs;
        } else if (this.language.equalsIgnoreCase(MALAY)) {
            this.stringResId = R.string.settings_language_ms;
        } else if (this.language.equalsIgnoreCase(SERBIAN)) {
            this.stringResId = R.string.settings_language_sr;
        } else if (this.language.equalsIgnoreCase(BULGARIAN)) {
            this.stringResId = R.string.settings_language_bg;
        } else if (this.language.equalsIgnoreCase(DANISH)) {
            this.stringResId = R.string.settings_language_da;
        } else if (this.language.equalsIgnoreCase(HINDI)) {
            this.stringResId = R.string.settings_language_hi;
        }
        // Resets the codes whenever the English resource survived, which covers an explicit en,
        // unknown codes and unmatched Chinese; for example ("xx", "GB") ends as language en with
        // an empty country.
        if (this.stringResId == R.string.settings_language_en) {
            this.language = ENGLISH;
            this.country = "";
        }
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Adds a hyphen only when a country is present, e.g. zh with CN gives zh-CN and an English
     * fallback gives just en.
     */
    public String getHyphenatedTag() {
        if (TextUtils.isEmpty(this.country)) {
            return this.language;
        }
        return this.language + "-" + this.country;
    }

    /**
     * Same rule with an underscore, e.g. pt with BR gives pt_BR.
     */
    public String getUnderscoreTag() {
        if (TextUtils.isEmpty(this.country)) {
            return this.language;
        }
        return this.language + "_" + this.country;
    }

    public String getCountry() {
        return this.country;
    }

    /**
     * Looks up the resolved resource through the given Context, so the text follows that Context's
     * current locale.
     */
    public String getDisplayName(Context context) {
        return context.getString(this.stringResId);
    }

    public void setSelected(boolean s) {
        this.selected = s;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
