package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ResStrings
{
    public static final int appName = R.string.app_name;
    public static final int appSecret = R.string.app_secret;
    public static final int firebaseApiKeyPart1 = R.string.firebase_api_key_part1;
    public static final int firebaseApiKeyPart2 = R.string.firebase_api_key_part2;
    public static final int firebaseApplicationId = R.string.firebase_application_id;
    public static final int firebaseProjectId = R.string.firebase_project_id;
    public static final int firebaseSenderId = R.string.firebase_sender_id;
    public static final int scheme = R.string.connect_scheme;
    public static final int host = R.string.connect_host;
    public static final int port = R.string.connect_port;
    public static final int serverClientId = R.string.server_client_id;
}
