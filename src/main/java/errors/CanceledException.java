package errors;

/** A sign-in that was canceled before it finished. */
public class CanceledException extends Exception
{
    private final boolean byUser;

    public CanceledException(boolean byUser)
    {
        super("canceled");
        this.byUser = byUser;
    }

    public boolean isByUser()
    {
        return byUser;
    }
}
