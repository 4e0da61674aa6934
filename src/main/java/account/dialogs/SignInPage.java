/*
 * Lists the header pages the sign-in dialog can show, each pairing a header icon resource with a
 * flag for whether the page needs an account.
 */
package account.dialogs;

import app.res.small.IconIds;

public enum SignInPage {
    DEVICES (IconIds.header_devices),
    DRIVE (IconIds.header_drive),
    CHATS (IconIds.header_devices),
    FC_DEVICES (IconIds.header_fc_devices, true),
    FC_DRIVE(IconIds.header_fc_drive, true),
    FC_CHATS(IconIds.header_fc_devices, true),
    MD_DEVICES(IconIds.header_md_devices, false),
    SUBSCRIPTION_KEY (IconIds.header_subscription_key, true),
    WELCOME_PREMIUM (IconIds.header_welcome_premium, false),
    BACK_UP_MEDIA(IconIds.header_fc_devices, true),
    EDIT_DOCUMENTS(IconIds.header_devices, true);

    private int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Defaults to true, so DEVICES, DRIVE and CHATS, built with the one-argument constructor,
     * require an account; the dialog shows help text only for such pages.
     */
    private boolean requiresAccount = true;

    public boolean isRequiresAccount() {
        return requiresAccount;
    }

    SignInPage(int iconResId) {
        this.iconRes = iconResId;
    }

    SignInPage(int iconResId, boolean requiresAccount) {
        this(iconResId);
        this.requiresAccount = requiresAccount;
    }
}
