/*
 * Wraps an int bit set of barcode formats as a value type whose equality and hash depend only on
 * that int. Instances come only from the nested Builder, because the constructor is private. A
 * static table maps single-bit flags to if__2 format constants.
 */
package barcode;

import com.google.android.gms.internal.firebase_ml.if__2;

import java.util.HashMap;
import java.util.Map;

import common.HashUtil;

@Deprecated
public class BarcodeFormatFlags {

    /**
     * Each key is a distinct power of two from 0x0001 to 0x1000, so the thirteen flags can be ORed
     * into one int without overlap.
     */
    private static final Map<Integer, if__2> formatsByFlag =
            new HashMap<>();

    static {
        formatsByFlag.put(0x0001, if__2.CODE_128);
        formatsByFlag.put(0x0002, if__2.CODE_39);
        formatsByFlag.put(0x0004, if__2.CODE_93);
        formatsByFlag.put(0x0008, if__2.CODABAR);
        formatsByFlag.put(0x0010, if__2.DATA_MATRIX);
        formatsByFlag.put(0x0020, if__2.EAN_13);
        formatsByFlag.put(0x0040, if__2.EAN_8);
        formatsByFlag.put(0x0080, if__2.ITF);
        formatsByFlag.put(0x0100, if__2.QR_CODE);
        formatsByFlag.put(0x0200, if__2.UPC_A);
        formatsByFlag.put(0x0400, if__2.UPC_E);
        formatsByFlag.put(0x0800, if__2.PDF417);
        formatsByFlag.put(0x1000, if__2.AZTEC);
    }

    private final int flags;

    private BarcodeFormatFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof BarcodeFormatFlags)) {
            return false;
        }
        BarcodeFormatFlags other = (BarcodeFormatFlags) obj;
        // Two instances are equal exactly when their bit sets match, which keeps equals consistent
        // with hashCode.
        return this.flags == other.flags;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(this.flags);
    }

    public static class Builder {
        /**
         * Starts with no bits set, so build() on a fresh Builder gives an empty set.
         */
        private int flags = 0x0;

        public BarcodeFormatFlags build() {
            return new BarcodeFormatFlags(flags);
        }
    }
}
