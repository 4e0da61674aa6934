package background;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets a background thread wait (at most 30 s) for an answer that another thread signals. */
public class TokenRequest
{
    private final CountDownLatch latch = new CountDownLatch(1);

    public void signal()
    {
        latch.countDown();
    }

    public void await()
    {
        try
        {
            latch.await(30, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
