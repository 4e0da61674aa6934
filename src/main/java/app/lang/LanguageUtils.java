/*
 * Static helpers turn language codes, language-pair names and dictionary names into locale
 * strings, display names and resource ids, and swap the input and output languages stored in
 * PrefStore. Code strings go through expandLocaleCode or getBaseLanguage, then through matching
 * against the languageCodes string-array resource, which findLocaleMatch and
 * getLanguageDisplayName read from the Context on every call. getLanguageNameRes and
 * getLanguagePairNameRes map a locale key or a name to an IdsMain id by fixed tables. Dictionary
 * names are cut with extractParenthesized and stripParentheses, whose results
 * normalizeDictionaryName joins. The two fixed code lists back the two boolean checks.
 */
package app.lang;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.PrefStore;
import app.res.main.ArrayRes;
import app.res.main.IdsMain;

import java.util.ArrayList;

/**
 * Has no fields and only static methods, so results depend only on the arguments, the Context's
 * resources and the values PrefStore returns; no call order between the helpers is required.
 */
public class LanguageUtils {

    /**
     * Adds a default region to a bare language code, so a code such as "de" becomes "de-DE". Every
     * value this switch produces is also a case key in getLanguageNameRes, so expanding first lets
     * a bare code find its display-name id there.
     */
    public static String expandLocaleCode(String code) {
        // A switch on a String calls hashCode on it, so a null code throws NullPointerException
        // here instead of falling through to the default branch.
        switch (code) {
            case "bg": return "bg-BG";
            // Both the bare "zh" and "zh-CN" collapse to the bare "zh". That matches the
            // region-less "zh" key in getLanguageNameRes, which returns langZh.
            case "zh": case "zh-CN": return "zh";
            case "de": return "de-DE";
            // English expands to "en-GB" here, while findLocaleMatch turns "en" into "en-US", so
            // the region a caller gets for English depends on which of the two methods it uses.
            case "en": return "en-GB";
            case "es": return "es-ES";
            case "fr": return "fr-FR";
            case "it": return "it-IT";
            case "ja": return "ja-JP";
            case "pt": return "pt-PT";
            case "ru": return "ru-RU";
            case "el": return "el-GR";
            // Codes not listed, including ones that already carry a region such as "pt-BR" and
            // bare codes such as "ko", come back unchanged.
            default:   return code;
        }
    }

    /**
     * Drops everything from the first hyphen on. For example "pt-BR" splits into ["pt", "BR"] and
     * yields "pt", and "fil-PH" yields "fil".
     */
    public static String getBaseLanguage(String code) {
        // TextUtils.isEmpty is true for both null and "", so neither of them reaches split, which
        // would throw on null.
        if (!TextUtils.isEmpty(code)) {
            // A code with no hyphen comes back whole, because split then returns a single-element
            // array holding the input.
            return code.split("-")[0];
        }
        // Reached only for null or "", which are returned as given so callers must still handle
        // them.
        return code;
    }

    /**
     * Resolves a possibly partial code to the first entry of the languageCodes string array that
     * contains it. English is fixed to "en-US" without reading resources at all.
     */
    public static String findLocaleMatch(Context ctx, String code) {
        // Only the exact string "en" takes the shortcut. "en-GB" or "EN" go through the array scan
        // below like any other code.
        if (!"en".equals(code)) {
            // The array is fetched from the Context's resources on every call and is not cached
            // between calls.
            String[] entries = ctx.getResources().getStringArray(ArrayRes.languageCodes);

            // Matching uses String.contains, so it is case-sensitive and a substring test, not a
            // prefix test. The first entry in array order wins: "ar" returns whichever ar-* entry
            // comes first in the resource. An empty code is contained in every string, so it
            // returns the first entry.
            for (String locale : entries) {
                if (locale.contains(code)) {
                    return locale;
                }
            }
            // When no entry contains the code, the code itself is returned unchanged, so the
            // caller cannot tell a miss from an exact hit.
            return code;
        } else {
            // Fixed result for "en", chosen before any resource lookup.
            return "en-US";
        }
    }

    /**
     * Maps an exact locale key to the IdsMain id of its display name. Keys are matched
     * case-sensitively and in full, so bare "de" or "en" find nothing here; passing them through
     * expandLocaleCode first gives "de-DE" and "en-GB", which do match.
     */
    public static int getLanguageNameRes(String locale) {
        switch (locale) {
            // "fil-PH" is the only key with both a three-letter language and a region; "ceb" and
            // "hmn" below are three-letter codes without a region.
            case "fil-PH": return IdsMain.langFilPh;
            case "am":     return IdsMain.langAm;
            case "az":     return IdsMain.langAz;
            case "eo":     return IdsMain.langEo;
            case "ga":     return IdsMain.langGa;
            case "gl":     return IdsMain.langGl;
            case "ha":     return IdsMain.langHa;
            case "ht":     return IdsMain.langHt;
            case "ig":     return IdsMain.langIg;
            case "ku":     return IdsMain.langKu;
            case "lb":     return IdsMain.langLb;
            case "mg":     return IdsMain.langMg;
            case "mt":     return IdsMain.langMt;
            case "or":     return IdsMain.langOr;
            case "ps":     return IdsMain.langPs;
            case "rw":     return IdsMain.langRw;
            case "sd":     return IdsMain.langSd;
            case "sq":     return IdsMain.langSq;
            case "st":     return IdsMain.langSt;
            case "ug":     return IdsMain.langUg;
            case "yi":     return IdsMain.langYi;
            case "yo":     return IdsMain.langYo;
            // Both Chinese forms reach this bare key, since expandLocaleCode maps "zh" and "zh-CN"
            // to "zh". Traditional Chinese has its own "zh-TW" key further down.
            case "zh":     return IdsMain.langZh;
            case "ceb":    return IdsMain.langCeb;
            case "hmn":    return IdsMain.langHmn;
            // The "auto" pseudo-code has its own id here, while getLanguageDisplayName returns the
            // literal "Auto" for it instead of reading a resource.
            case "auto":   return IdsMain.langAuto;
            case "af-ZA":  return IdsMain.langAfZa;
            case "ar-AE":  return IdsMain.langArAe;
            case "ar-EG":  return IdsMain.langArEg;
            case "ar-SA":  return IdsMain.langArSa;
            case "bg-BG":  return IdsMain.langBgBg;
            case "bn-BD":  return IdsMain.langBnBd;
            case "ca-ES":  return IdsMain.langCaEs;
            case "cs-CZ":  return IdsMain.langCsCz;
            case "cy-CB":  return IdsMain.langCyCb;
            case "da-DK":  return IdsMain.langDaDk;
            case "de-DE":  return IdsMain.langDeDe;
            case "el-GR":  return IdsMain.langElGr;
            case "en-AU":  return IdsMain.langEnAu;
            case "en-GB":  return IdsMain.langEnGb;
            // en-IN, gu-IN, hi-IN, kn-IN, ml-IN, mr-IN, te-IN and ur-IN all return the shared
            // langIndia id, so their display names cannot be told apart through this method.
            case "en-IN":  return IdsMain.langIndia;
            case "en-US":  return IdsMain.langEnUs;
            case "es-ES":  return IdsMain.langEsEs;
            case "es-MX":  return IdsMain.langEsMx;
            case "et-EE":  return IdsMain.langEtEe;
            case "fa-IR":  return IdsMain.langFaIr;
            case "fi-FI":  return IdsMain.langFiFi;
            case "fr-CA":  return IdsMain.langFrCa;
            case "fr-FR":  return IdsMain.langFrFr;
            case "gu-IN":  return IdsMain.langIndia;
            case "he-IL":  return IdsMain.langHeIl;
            case "hi-IN":  return IdsMain.langIndia;
            case "hr-HR":  return IdsMain.langHrHr;
            case "hu-HU":  return IdsMain.langHuHu;
            case "hy-AM":  return IdsMain.langHyAm;
            case "id-ID":  return IdsMain.langIdId;
            case "is-IS":  return IdsMain.langIsIs;
            case "it-IT":  return IdsMain.langItIt;
            case "ja-JP":  return IdsMain.langJaJp;
            case "jv-ID":  return IdsMain.langJvId;
            case "ka-GE":  return IdsMain.langKaGe;
            case "kk-KZ":  return IdsMain.langKkKz;
            case "km-KH":  return IdsMain.langKmKh;
            case "kn-IN":  return IdsMain.langIndia;
            case "ko-KR":  return IdsMain.langKoKr;
            case "la-LA":  return IdsMain.langLaLa;
            case "lo-LA":  return IdsMain.langLoLa;
            case "lt-LT":  return IdsMain.langLtLt;
            case "lv-LV":  return IdsMain.langLvLv;
            case "mk-MK":  return IdsMain.langMkMk;
            case "ml-IN":  return IdsMain.langIndia;
            case "mn-MN":  return IdsMain.langMnMn;
            case "mr-IN":  return IdsMain.langIndia;
            case "ms-MY":  return IdsMain.langMsMy;
            case "my-MY":  return IdsMain.langMyMy;
            case "nb-NO":  return IdsMain.langNbNo;
            case "ne-NP":  return IdsMain.langNeNp;
            case "nl-NL":  return IdsMain.langNlNl;
            // Unlike most other -IN keys, pa-IN has an id of its own, as ta-IN does further down.
            case "pa-IN":  return IdsMain.langPaIn;
            case "pl-PL":  return IdsMain.langPlPl;
            case "pt-BR":  return IdsMain.langPtBr;
            case "pt-PT":  return IdsMain.langPtPt;
            case "ro-RO":  return IdsMain.langRoRo;
            case "ru-RU":  return IdsMain.langRuRu;
            case "si-LK":  return IdsMain.langSiLk;
            case "sk-SK":  return IdsMain.langSkSk;
            case "sl-SI":  return IdsMain.langSlSi;
            case "so-SO":  return IdsMain.langSoSo;
            case "sr-RS":  return IdsMain.langSrRs;
            case "su-ID":  return IdsMain.langSuId;
            case "sv-SE":  return IdsMain.langSvSe;
            case "sw-KE":  return IdsMain.langSwKe;
            case "sw-TZ":  return IdsMain.langSwTz;
            case "ta-IN":  return IdsMain.langTaIn;
            case "te-IN":  return IdsMain.langIndia;
            case "th-TH":  return IdsMain.langThTh;
            case "tr-TR":  return IdsMain.langTrTr;
            case "uk-UA":  return IdsMain.langUkUa;
            case "ur-IN":  return IdsMain.langIndia;
            // Urdu gets langIndia for "ur-IN" above but its own id for "ur-PK".
            case "ur-PK":  return IdsMain.langUrPk;
            case "uz-UZ":  return IdsMain.langUzUz;
            case "vi-VN":  return IdsMain.langViVn;
            case "zh-TW":  return IdsMain.langZhTw;
            case "zu-ZA":  return IdsMain.langZuZa;
            // Any key not listed, including null, returns 0. Android never assigns 0 as a resource
            // id, so callers can test for 0 before using the value as an id.
            default:
                return 0;
        }
    }

    /**
     * Picks the IdsMain display-name id for a dictionary or translation-pair name by substring
     * tests run in a fixed order. The first branch whose pattern occurs anywhere in the name wins,
     * so a name holding two patterns gets the earlier one. The tests are case-sensitive, a name
     * matching nothing gets langEnGb, and a null name throws NullPointerException at the first
     * contains call.
     */
    public static int getLanguagePairNameRes(String name) {
        // For the dotted pair patterns the id belongs to the first of the two codes: a name
        // containing the TR.RU pattern returns langTrTr, and one containing AR.ES-ES returns
        // langArSa. Tracing a name with the DE.FR pattern, every branch before the DE.FR test
        // fails and it returns langDeDe.
        if (name.contains("MLT-opus.TR.RU")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.NL.IT")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.CS.DE")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.EL.AR")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.TH.ES-ES")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.TH.PL")) {
            return IdsMain.langThTh;
        } else if (name.contains("CollinsVI-EN")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.CS.DA")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.KO.SV")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.DE.RU")) {
            return IdsMain.langDeDe;
        } else if (name.contains("CollinsTurkish-English")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.NL.JA")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.PT-PT.JA")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.SV.AR")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.FR.TR")) {
            return IdsMain.langFrFr;
        } else if (name.contains("CollinsEN-KO")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.PL.SV")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.FI.NL")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.CS.EL")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.NL.HR")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.FI.NO")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.FR.TH")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.KO.RU")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.DE.SV")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.PL.TH")) {
            return IdsMain.langPlPl;
        } else if (name.contains("CollinsEN-JP")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.PL.TR")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.FR.SV")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.TH.NL")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.TH.NO")) {
            return IdsMain.langThTh;
        } else if (name.contains("CollinsFr-En")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.DE.TR")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.EL.CS")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.CS.FI")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.TR.PL")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.EL.DA")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.EL.DE")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.CS.FR")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.DE.TH")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.NO.AR")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.FI.PL")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.FR.VI")) {
            return IdsMain.langFrFr;
        } else if (name.contains("CollinsPlEn")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.KO.PL")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.JA.VI")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.NL.KO")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.DA.ES-ES")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.PL.RU")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.PT-PT.FI")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.DE.NL")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.EN-GB.DA")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.DE.NO")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.SV.FI")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.FI.KO")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.FR.PL")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.TR.VI")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.RU.EL")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.NO.EL")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.TH.SV")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.NL.NO")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.TR.ES-ES")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.NO.CS")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.CS.EN-GB")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.JA.SV")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.PT-PT.EL")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.RU.CS")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.KO.NO")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.SV.EL")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.KO.NL")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.RU.DA")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.NO.DE")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.ES-ES.DE")) {
            return IdsMain.langEsEs;
        } else if (name.contains("MLT-opus.JA.TH")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.VI.RU")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.RU.DE")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.CS.AR")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.NO.DA")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.EN-GB.CS")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.FI.JA")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.JA.TR")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.FI.ES-ES")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.TH.RU")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.VI.ES-ES")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.SV.DA")) {
            return IdsMain.langSvSe;
        } else if (name.contains("CollinsEn-Ru")) {
            return IdsMain.langEnGb;
        } else if (name.contains("CollinsChiEn")) {
            return IdsMain.langZh;
        } else if (name.contains("MLT-opus.PT-PT.DE")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.JA.RU")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.NO.FR")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.SV.DE")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.DE.PL")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.VI.TH")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.RU.PT-PT")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.PT-PT.DA")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.NL.PL")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.TR.TH")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.AR.ES-ES")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.PT-PT.CS")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.VI.SV")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.SV.CS")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.FR.RU")) {
            return IdsMain.langFrFr;
        } else if (name.contains("CollinsKO-EN")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.TR.SV")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.RU.AR")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.PL.VI")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.EN-GB.AR")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.VI.TR")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.HR.PT-PT")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.SV.ES-ES")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.IT.VI")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.NO.FI")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.EL.JA")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.AR.FR")) {
            return IdsMain.langArSa;
        } else if (name.contains("CollinsEn-De")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.HR.EL")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.IT.PT-PT")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.AR.EN-GB")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.IT.DA")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.TR.JA")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.DA.FI")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.NL.AR")) {
            return IdsMain.langNlNl;
        } else if (name.contains("CollinsEN-TH")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.IT.DE")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.DA.EL")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.TR.IT")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.AR.FI")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.PL.KO")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.HR.FI")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.HR.FR")) {
            return IdsMain.langHrHr;
        } else if (name.contains("CollinsIt-En")) {
            return IdsMain.langItIt;
        } else if (name.contains("CollinsEnPl")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.VI.NO")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.FI.VI")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.DA.FR")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.VI.NL")) {
            return IdsMain.langViVn;
        } else if (name.contains("CollinsEn-Es")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.TH.FR")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.AR.EL")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.EL.IT")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.IT.CS")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.TH.FI")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.TR.HR")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.PL.HR")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.CS.NO")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.CS.NL")) {
            return IdsMain.langCsCz;
        } else if (name.contains("CollinsEn-Fr")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.NL.CS")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.HR.CS")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.TH.EL")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.AR.DA")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.NL.DA")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.AR.DE")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.NL.DE")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.AR.CS")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.NO.EN-GB")) {
            return IdsMain.langNbNo;
        } else if (name.contains("CollinsPT-EN")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.RU.VI")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.PL.IT")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.EL.KO")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.PL.JA")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.VI.PL")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.DA.HR")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.TH.DA")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.HR.DA")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.TR.FR")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.TH.DE")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.HR.DE")) {
            return IdsMain.langHrHr;
        } else if (name.contains("CollinsEN-PT")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.IT.AR")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.FI.SV")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.NL.EL")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.TR.NO")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.TR.NL")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.HR.AR")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.VI.JA")) {
            return IdsMain.langViVn;
        } else if (name.contains("CollinsRu-En")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.KO.ES-ES")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.EL.FI")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.DA.AR")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.NL.FI")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.EL.FR")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.VI.IT")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.CS.HR")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.DE.VI")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.TH.KO")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.AR.IT")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.FI.RU")) {
            return IdsMain.langFiFi;
        } else if (name.contains("CollinsDe-En")) {
            return IdsMain.langDeDe;
        } else if (name.contains("CollinsEn-It")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.AR.JA")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.CS.JA")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.KO.VI")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.CS.IT")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.AR.HR")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.TH.JA")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.DA.DE")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.TH.IT")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.DA.CS")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.EL.HR")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.VI.KO")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.NL.FR")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.FI.TR")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.TR.KO")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.CS.KO")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.KO.TR")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.PL.PT-PT")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.TH.HR")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.PL.NL")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.NL.EN-GB")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.FI.TH")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.KO.TH")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.PL.NO")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.SV.RU")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.CS.TR")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.DA.NO")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.HR.EN-GB")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.DA.NL")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.JA.HR")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.DE.AR")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.AR.NL")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.EL.RU")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.TR.AR")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.AR.NO")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.FR.DE")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.FR.DA")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.VI.EL")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.VI.FR")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.PL.CS")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.FR.CS")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.RU.PL")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.IT.KO")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.VI.FI")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.NO.PL")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.CS.VI")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.HR.NL")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.KO.AR")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.PL.DA")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.HR.NO")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.PL.DE")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.SV.PL")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.IT.JA")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.HR.KO")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.EL.TH")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.JA.FI")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.DA.PL")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.EN-GB.NL")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.EN-GB.NO")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.DE.DA")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.EL.TR")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.JA.FR")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.ES-ES.PT-PT")) {
            return IdsMain.langEsEs;
        } else if (name.contains("MLT-opus.DE.CS")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.FR.FI")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.FR.ES-ES")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.NO.SV")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.JA.EL")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.FR.EL")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.DE.EL")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.PL.AR")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.RU.NL")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.RU.NO")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.EL.SV")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.AR.KO")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.VI.HR")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.NO.RU")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.TR.FI")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.VI.AR")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.DA.JA")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.JA.DE")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.PL.FR")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.EL.NL")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.EL.ES-ES")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.HR.IT")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.TH.CS")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.CS.PL")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.PT-PT.VI")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.IT.HR")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.DA.IT")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.EL.NO")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.SV.VI")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.AR.RU")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.TR.EL")) {
            return IdsMain.langTrTr;
        } else if (name.contains("CollinsEnMal")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.EN-GB.SV")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.RU.TH")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.IT.ES-ES")) {
            return IdsMain.langItIt;
        } else if (name.contains("CollinsMalEn")) {
            return IdsMain.langMsMy;
        } else if (name.contains("MLT-opus.NO.TH")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.DA.KO")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.NO.TR")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.PL.ES-ES")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.RU.TR")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.HR.JA")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.JA.CS")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.JA.DA")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.VI.CS")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.SV.TR")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.TR.DE")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.CS.RU")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.EL.PL")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.TR.DA")) {
            return IdsMain.langTrTr;
        } else if (name.contains("CollinsEN-VI")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.PT-PT.TR")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.TH.AR")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.IT.FI")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.AR.PL")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.TR.CS")) {
            return IdsMain.langTrTr;
        } else if (name.contains("MLT-opus.PT-PT.TH")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.RU.SV")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.SV.TH")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.IT.FR")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.PT-PT.SV")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.PL.EL")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.CS.SV")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.FR.AR")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.NO.VI")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.IT.EL")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.VI.DE")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.VI.DA")) {
            return IdsMain.langViVn;
        } else if (name.contains("MLT-opus.CS.TH")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.JA.AR")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.JA.ES-ES")) {
            return IdsMain.langJaJp;
        } else if (name.contains("CollinsEnLat")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.PL.FI")) {
            return IdsMain.langPlPl;
        } else if (name.contains("MLT-opus.IT.TH")) {
            return IdsMain.langItIt;
        } else if (name.contains("CollinsLatEn")) {
            return IdsMain.langLaLa;
        } else if (name.contains("MLT-opus.NO.HR")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.IT.TR")) {
            return IdsMain.langItIt;
        } else if (name.contains("CollinsEs-En")) {
            return IdsMain.langEsEs;
        } else if (name.contains("MLT-opus.EN-GB.HR")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.FI.FR")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.DE.IT")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.DE.JA")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.NL.RU")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.SV.JA")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.DA.VI")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.RU.IT")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.PT-PT.ES-ES")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.AR.VI")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.IT.SV")) {
            return IdsMain.langItIt;
        } else if (name.contains("CollinsJP-EN")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.DE.KO")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.SV.IT")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.HR.VI")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.KO.JA")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.FR.KO")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.JA.PL")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.RU.HR")) {
            return IdsMain.langRuRu;
        } else if (name.contains("CollinsEnglish-Turkish")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.RU.FR")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.KO.IT")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.HR.SV")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.JA.NO")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.NL.TH")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.EN-GB.FI")) {
            return IdsMain.langEnGb;
        } else if (name.contains("CollinsTH-EN")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.FI.IT")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.IT.RU")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.SV.HR")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.TH.VI")) {
            return IdsMain.langThTh;
        } else if (name.contains("MLT-opus.NL.TR")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.AR.TR")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.FR.NO")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.NO.KO")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.FR.NL")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.KO.HR")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.NO.IT")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.AR.TH")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.NO.JA")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.FI.HR")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.SV.FR")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.HR.TH")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.FR.PT-PT")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.RU.FI")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.HR.TR")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.CS.ES-ES")) {
            return IdsMain.langCsCz;
        } else if (name.contains("MLT-opus.AR.SV")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.NL.SV")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.JA.NL")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.TH.TR")) {
            return IdsMain.langThTh;
        } else if (name.contains("CollinsGrEN")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.FR.HR")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.SV.NL")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.PT-PT.NO")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.EL.VI")) {
            return IdsMain.langElGr;
        } else if (name.contains("MLT-opus.NO.ES-ES")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.SV.NO")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.NL.VI")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.IT.PL")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.NL.ES-ES")) {
            return IdsMain.langNlNl;
        } else if (name.contains("MLT-opus.PT-PT.NL")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.DE.FI")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.DA.RU")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.HR.RU")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.JA.KO")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.KO.FR")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.KO.FI")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.DA.SV")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.AR.PT-PT")) {
            return IdsMain.langArSa;
        } else if (name.contains("MLT-opus.FI.AR")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.DE.FR")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.KO.EL")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.FI.EL")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.IT.NL")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.DA.TR")) {
            return IdsMain.langDaDk;
        } else if (name.contains("MLT-opus.IT.NO")) {
            return IdsMain.langItIt;
        } else if (name.contains("MLT-opus.FR.JA")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.RU.KO")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.HR.ES-ES")) {
            return IdsMain.langHrHr;
        } else if (name.contains("MLT-opus.DA.TH")) {
            return IdsMain.langDaDk;
        } else if (name.contains("CollinsEnGr")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.FR.IT")) {
            return IdsMain.langFrFr;
        } else if (name.contains("MLT-opus.FI.DA")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.RU.ES-ES")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.FI.DE")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.PT-PT.KO")) {
            return IdsMain.langPtPt;
        } else if (name.contains("MLT-opus.KO.DE")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.SV.KO")) {
            return IdsMain.langSvSe;
        } else if (name.contains("MLT-opus.RU.JA")) {
            return IdsMain.langRuRu;
        } else if (name.contains("MLT-opus.JA.IT")) {
            return IdsMain.langJaJp;
        } else if (name.contains("MLT-opus.KO.DA")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MLT-opus.NO.NL")) {
            return IdsMain.langNbNo;
        } else if (name.contains("MLT-opus.DE.HR")) {
            return IdsMain.langDeDe;
        } else if (name.contains("MLT-opus.FI.CS")) {
            return IdsMain.langFiFi;
        } else if (name.contains("MLT-opus.HR.PL")) {
            return IdsMain.langHrHr;
        } else if (name.contains("CollinsEnChi")) {
            return IdsMain.langEnGb;
        } else if (name.contains("MLT-opus.KO.CS")) {
            return IdsMain.langKoKr;
        } else if (name.contains("MiniOxfordBgEn")) {
            return IdsMain.langBgBg;
        } else if (name.contains("OxfordChineseEnglish")) {
            return IdsMain.langZh;
        } else if (name.contains("OxfordFrenchEnglish")) {
            return IdsMain.langFrFr;
        } else if (name.contains("OxfordGermanEnglish")) {
            return IdsMain.langDeDe;
        } else if (name.contains("GreekMiniEL-EN")) {
            return IdsMain.langElGr;
        } else if (name.contains("OxfordItalianEnglish")) {
            return IdsMain.langItIt;
        } else if (name.contains("JapaneseMiniJA-EN")) {
            return IdsMain.langJaJp;
        } else if (name.contains("NewOxfordAmerican")) {
            return IdsMain.langEnUs;
        } else if (name.contains("PortugueseEssentialPT-EN")) {
            return IdsMain.langPtPt;
        } else if (name.contains("OxfordRussianEnglish")) {
            return IdsMain.langRuRu;
        } else if (name.contains("OxfordSpanishEnglish")) {
            return IdsMain.langEsEs;
        } else {
            return IdsMain.langEnGb; // default to English
        }
    }

    /**
     * Looks up the human-readable name for an exact code in two parallel string-array resources,
     * one of codes and one of names, paired by index. Returns "" when the code is null or not
     * found.
     */
    public static String getLanguageDisplayName(Context ctx, String langToFind) {
        // "" is the result for a null code and for a code absent from the array, so callers cannot
        // tell those two cases apart.
        String result = "";
        if (langToFind != null) {
            // "auto" is answered with a fixed English word before the arrays are read, so it needs
            // no entry in them.
            if ("auto".equals(langToFind)) {
                return "Auto";
            } else {
                // Both arrays are read on each call. They must keep the same order, and
                // languageNames must be at least as long as languageCodes, or the index used below
                // points at the wrong name or past the end.
                String[] supportedEntries = ctx.getResources().getStringArray(ArrayRes.languageCodes);
                String[] supportedItems = ctx.getResources().getStringArray(ArrayRes.languageNames);

                for (int i = 0; i < supportedEntries.length; i++) {
                    // Unlike findLocaleMatch, this is a full, case-sensitive equals test, so "pt"
                    // does not match "pt-PT". The first equal entry wins, and its index selects
                    // the name.
                    if (langToFind.equals(supportedEntries[i])) {
                        result = supportedItems[i];
                        break;
                    }
                }
            }
        }
        // Holds the matched name, or still "" if the loop ended without a match.
        return result;
    }

    /**
     * Get the text located between parentheses in a dictionary name. If the name contains no
     * opening parenthesis it is returned unchanged.
     *
     * @param dictionaryName the name of the dictionary
     * @return the text found within the parentheses
     */
    public static String extractParenthesized(String dictionaryName) {
        // The name must not be null, because indexOf on it throws NullPointerException.
        String dictionaryLanguage = dictionaryName;

        // Only the first "(" and the first ")" count. For "English (France)" startPos is 8 and
        // endPos is 15, and substring(9, 15) gives "France".
        int startPos = dictionaryLanguage.indexOf("(");
        int endPos = dictionaryLanguage.indexOf(")");

        // Without an opening parenthesis the whole name comes back as the "term", which
        // normalizeDictionaryName then compares against its region cases.
        if (startPos != -1) {
            // Precondition: a ")" must come after the first "(". Otherwise endPos is -1 or smaller
            // than startPos + 1, and substring throws StringIndexOutOfBoundsException.
            dictionaryLanguage = dictionaryLanguage.substring(startPos + 1, endPos);
        }
        return dictionaryLanguage;
    }

    /**
     * Builds a new mutable list on each call, so a caller that changes the returned list does not
     * change later results.
     */
    public static ArrayList<String> getLimitedLanguageCodes() {
        ArrayList<String> limitedLanguages = new ArrayList<>();
        // All three limited codes also appear in getUnsupportedLanguageCodes, so a code in this
        // list fails both checks.
        limitedLanguages.add("or");
        limitedLanguages.add("sd");
        limitedLanguages.add("ug");
        return limitedLanguages;
    }

    /**
     * Same fresh-list behaviour as the limited list, with 18 codes. Each of them is also a case
     * key in getLanguageNameRes, so display-name ids exist for codes this list marks unsupported.
     */
    public static ArrayList<String> getUnsupportedLanguageCodes() {
        ArrayList<String> unsupportedLanguages = new ArrayList<>();
        unsupportedLanguages.add("ceb");
        unsupportedLanguages.add("ht");
        unsupportedLanguages.add("ha");
        unsupportedLanguages.add("hmn");
        unsupportedLanguages.add("ig");
        unsupportedLanguages.add("ga");
        // The only entry carrying a region. Membership is tested with equals, so a bare "kk" is
        // not in the list and counts as supported.
        unsupportedLanguages.add("kk-KZ");
        unsupportedLanguages.add("rw");
        unsupportedLanguages.add("ku");
        unsupportedLanguages.add("lb");
        unsupportedLanguages.add("mg");
        unsupportedLanguages.add("mt");
        unsupportedLanguages.add("or");
        unsupportedLanguages.add("st");
        unsupportedLanguages.add("sd");
        unsupportedLanguages.add("ug");
        unsupportedLanguages.add("yi");
        unsupportedLanguages.add("yo");
        return unsupportedLanguages;
    }

    /**
     * ArrayList.contains compares with equals: "or" gives false, "or-IN" gives true, and null also
     * gives true because the list holds no null.
     */
    public static boolean isNotLimitedLanguage(String item) {
        // Each call allocates a new list just for this test, which is cheap for three entries but
        // means nothing is cached.
        return !getLimitedLanguageCodes().contains(item);
    }

    /**
     * Same exact-match rule as isNotLimitedLanguage: true for null and for any code spelled
     * differently from the list, such as "kk" or "CEB".
     */
    public static boolean isSupportedLanguage(String item) {
        return !getUnsupportedLanguageCodes().contains(item);
    }

    /**
     * Shortens a dictionary name whose parenthesized part names a known region.
     *
     * @param dictionaryName The name of the dictionary.
     * @return The shortened name, or the given name if the region is not known.
     */
    public static String normalizeDictionaryName(String dictionaryName) {
        // If the name has no parentheses the term is the whole name, so a plain "Spain" also hits
        // a case below. A null name throws NullPointerException inside extractParenthesized.
        String dictionaryTerm = extractParenthesized(dictionaryName);
        // The term is compared in full and case-sensitively, so "france" or "France " (with a
        // space) fall to the default.
        switch (dictionaryTerm) {
            case "France":
                // stripParentheses trims before the suffix is added, so "French (France)" becomes
                // "French(FR)" with no space. A plain "Spain" in the case below becomes
                // "Spain(ES)".
                return stripParentheses(dictionaryName) + "(FR)";
            case "Spain":
                return stripParentheses(dictionaryName) + "(ES)";
            case "Saudi Arabia":
                return stripParentheses(dictionaryName) + "(SA)";
            case "Portugal":
                // These two cases drop the whole given name and return a fixed word, whatever text
                // came before the parentheses.
                return "Portuguese";
            case "China/Simplified":
                return "Chinese";
            default:
                // Names with an unlisted term are returned exactly as given, untrimmed and with
                // their parentheses.
                return dictionaryName;
        }
    }

    /**
     * Keeps the part before the first "(" and trims it. Anything after the closing parenthesis is
     * dropped too, so "A (b) c" becomes "A".
     */
    public static String stripParentheses(String source) {
        int parenthesesPosition = source.indexOf("(");

        String baseDictionary = source;
        if (parenthesesPosition != -1) {
            // substring(0, p) excludes the "(" itself, so "French (France)" gives "French " before
            // the trim removes the space.
            baseDictionary = baseDictionary.substring(0, parenthesesPosition);
        }

        // Trimming runs even when there is no parenthesis, so a name without one still loses
        // leading and trailing whitespace.
        baseDictionary = baseDictionary.trim();

        return baseDictionary;
    }

    /**
     * Exchanges the stored input and output languages through PrefStore. The swap holds only if
     * the literal keys passed to setLanguage are the ones the two getters read back.
     */
    public static void swapLanguagePrefs(Context ctx) {
        // The old input must be saved before the first write. Reading it after the write would
        // return the new value, and both preferences would end up holding the old output language.
        String input = PrefStore.getInputLanguage(ctx);

        // The output getter is called before this write completes, so the input preference
        // receives the output value as it was before the swap.
        PrefStore.setLanguage(ctx, "PREF_INPUT", PrefStore.getOutputLanguage(ctx));
        PrefStore.setLanguage(ctx, "PREF_OUTPUT", input);
    }
}
