package account.info;

/** The signed-in account as the login service hands it out. */
public interface AccountInfo
{
}
