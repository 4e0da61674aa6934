package api.contract;

import app.tasks.Task;

public interface TokenSource {

    String getValue();

    void putValue(String tokenHeader, String token);

    Task<String> getValues();

    void setListener(Listener listener);

    public static interface Listener {

    }
}
