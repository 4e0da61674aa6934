package app.connect.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.fenlerel.connect.client.utils.ThemeAttrs;

import api.client.ApiResponse;
import api.client.ResponseCallback;
import com.fenlerel.connect.common.beans.UserProfile;
import display.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The profile picture of the account settings: picked from the device's images and saved on the server. */
public class ConnectHelper {

    public enum ImageType { PROFILE_IMAGE }

    private static final int REQUEST_PICK_IMAGE = 10010;

    private final ConnectUserManager connect;

    public ConnectHelper(ConnectUserManager connect) {
        this.connect = connect;
    }

    public void saveState(Bundle bundle) {
    }

    public void restoreState(Bundle bundle) {
    }

    /** Opens the picker of the device's images; the picture chosen comes back in {@link #deliverActivityResult}. */
    public void pickImage(ImageType type, long maxSize, boolean crop) {
        Activity activity = connect.getView();
        if (activity == null)
            return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        ConnectUser user = connect.getCurrentUser();
        Activity activity = connect.getView();
        if (user == null || activity == null)
            return;
        Uri uri = data.getData();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            String type = activity.getContentResolver().getType(uri);
            user.saveProfilePicture(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), type != null ? type : "image/jpeg")
                    .executeAsync(new ResponseCallback<UserProfile>() {
                        @Override
                        public void onResponse(ApiResponse<UserProfile> response) {
                            if (response.isSuccess())
                                connect.onProfileChanged();
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }
                    });
        } catch (Exception e) {
            debug.ThreadUtils.warn(e);
        }
    }

    /** @return the picture shown for the account: the theme's default avatar ({@code defaultAttr}) */
    public Drawable getProfilePicture(int defaultAttr) {
        Activity activity = connect.getView();
        if (activity == null)
            return null;
        int id = ThemeAttrs.resolveResourceId(activity, defaultAttr);
        return id != 0 ? AppInfo.getDrawable(activity, id) : null;
    }
}
