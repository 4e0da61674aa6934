package ads;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** Resource ids of tap-to-translate (R values under the names its classes read). */
public final class Layout { 
  public static final int tttBubble = R.layout.ttt_bubble;
}
