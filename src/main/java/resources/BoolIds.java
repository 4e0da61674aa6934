package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class BoolIds
{
    public static final int show_intro_video = R.bool.show_intro_video;
}
