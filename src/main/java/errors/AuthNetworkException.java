package errors;

/** A sign-in that failed on the network. */
public class AuthNetworkException extends Exception
{
    public AuthNetworkException(Throwable cause)
    {
        super(cause);
    }
}
