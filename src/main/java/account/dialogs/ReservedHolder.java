/*
 * Final class with no members; it declares nothing to call.
 */
package account.dialogs;

public final class ReservedHolder {

}
