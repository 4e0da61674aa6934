package com.fenlerel.connect.common.push;

public class PushMessageEntrypoint {

    private final String url;
    private final String apiKey;

    public PushMessageEntrypoint(String url, String apiKey) {
        this.url = url;
        this.apiKey = apiKey;
    }

    public String getUrl() {
        return url;
    }

    public String getApiKey() {
        return apiKey;
    }
}
