/*
 * Pairs the account and device behind a revision, passing each through its type's normalize method
 * whenever it is assigned.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.beans.AccountProfile;
import com.fenlerel.connect.common.beans.DeviceProfile;

public class RevisionMetadata {
    private AccountProfile account;
    private DeviceProfile device;

    public RevisionMetadata() {
    }

    /**
     * Calls the setters rather than assigning fields, so the constructor applies the same
     * normalization; the no-argument constructor skips it and leaves both fields null.
     */
    public RevisionMetadata(AccountProfile account, DeviceProfile device) {
        setAccount(account);
        setDevice(device);
    }

    public AccountProfile getAccount() {
        return account;
    }

    public DeviceProfile getDevice() {
        return device;
    }

    public void setAccount(AccountProfile account) {
        this.account = AccountProfile.normalize(account);
    }

    public void setDevice(DeviceProfile device) {
        this.device = DeviceProfile.normalize(device);
    }

    @Override
    public String toString() {
        return "RevisionMetadata{" +
            "account=" + account +
            ", device=" + device +
            '}';
    }
}
