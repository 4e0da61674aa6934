package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ArrayRes { 
  public static final int languageCodes = R.array.languageCodes;
  public static final int languageNames = R.array.languageNames;
  public static final int extra_arabic_sa = R.array.extra_arabic_sa;
  public static final int extra_croatian = R.array.extra_croatian;
  public static final int extra_czech = R.array.extra_czech;
  public static final int extra_danish = R.array.extra_danish;
  public static final int extra_dutch = R.array.extra_dutch;
  public static final int extra_english_gb = R.array.extra_english_gb;
  public static final int extra_finnish = R.array.extra_finnish;
  public static final int extra_french_fr = R.array.extra_french_fr;
  public static final int extra_german = R.array.extra_german;
  public static final int extra_greek = R.array.extra_greek;
  public static final int extra_italian = R.array.extra_italian;
  public static final int extra_japanese = R.array.extra_japanese;
  public static final int extra_korean = R.array.extra_korean;
  public static final int extra_latin = R.array.extra_latin;
  public static final int extra_malay = R.array.extra_malay;
  public static final int extra_mandarin_cn = R.array.extra_mandarin_cn;
  public static final int extra_norwegian = R.array.extra_norwegian;
  public static final int extra_polish = R.array.extra_polish;
  public static final int extra_portuguese_pt = R.array.extra_portuguese_pt;
  public static final int extra_russian = R.array.extra_russian;
  public static final int extra_spanish_es = R.array.extra_spanish_es;
  public static final int extra_swedish = R.array.extra_swedish;
  public static final int extra_thai = R.array.extra_thai;
  public static final int extra_turkish = R.array.extra_turkish;
  public static final int extra_vietnamese = R.array.extra_vietnamese;
  public static final int main_bulgarian = R.array.main_bulgarian;
  public static final int main_chinese = R.array.main_chinese;
  public static final int main_english_gb = R.array.main_english_gb;
  public static final int main_english_us = R.array.main_english_us;
  public static final int main_french = R.array.main_french;
  public static final int main_german = R.array.main_german;
  public static final int main_greek = R.array.main_greek;
  public static final int main_italian = R.array.main_italian;
  public static final int main_japanese = R.array.main_japanese;
  public static final int main_portuguese = R.array.main_portuguese;
  public static final int main_russian = R.array.main_russian;
  public static final int main_spanish = R.array.main_spanish;
}
