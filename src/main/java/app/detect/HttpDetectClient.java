/*
 * Sends detection requests over HTTP through one client, which the constructor builds from the
 * supplied settings. The constructor takes the transport and request initializer from the
 * settings' config and keeps the settings so the API key can be read later. Each detect call posts
 * the input as JSON under "q" to the v2 detect endpoint. It parses the reply as DetectResponse and
 * returns its detections, falling back to t0_2.M() when they are null. I/O failures are rethrown
 * as ApiException2.
 */
package app.detect;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.common.collect.t0_2;
import com.google.common.collect.u0_2;

import java.io.IOException;
import java.util.List;

import api.ApiException2;
import api.ClientSettings;
import config.ClientConfig;
import model.DetectResponse;
import model.Detection;
import remote.ApiClient;

public class HttpDetectClient implements DetectClient {

  private final ClientSettings settings;
  private final ApiClient client;

  public HttpDetectClient(ClientSettings settings) {
    // The cast fails with ClassCastException if the settings carry any config type other than
    // ClientConfig.
    final ClientConfig config = (ClientConfig) settings.getConfig();
    final HttpTransport transport = config.getTransportFactory().create();
    final HttpRequestInitializer initializer = config.getRequestInitializer(settings);
    this.settings = settings;
    client = new ApiClient.ApiClientBuilder(
        transport,
        new JacksonFactory(),
        initializer)
        .setRootUrl(settings.getRootUrl())
        .setApplicationName(settings.getApplicationName())
        .build();
  }

  private GenericUrl buildUrl(String endpoint) {
    // The path is appended with no separator, so the base URL must end with a slash; for example,
    // a base of host/api/ yields host/api/v2/detect.
    GenericUrl url = new GenericUrl(client.getBaseUrl() + "v2/" + endpoint);
    // The key query parameter is added only when an API key is set.
    if (settings.getApiKey() != null) {
      url.put("key", settings.getApiKey());
    }
    return url;
  }

  private static ApiException2 wrapException(IOException e) {
    return new ApiException2(e);
  }

  @Override
  public List<List<Detection>> detect(List<String> input) {
    try {
      u0_2 payload = u0_2.l("q", input);
      List<List<Detection>> detections = client.getRequestFactory()
          .buildPostRequest(
              buildUrl("detect"),
              new JsonHttpContent(client.getJsonFactory(), payload)
          )
          .setParser(client.getObjectParser())
          .execute()
          .parseAs(DetectResponse.class)
          .getDetections();
      // A null detections field is replaced, so callers never receive null from this method.
      return detections == null ? t0_2.M() : detections;
    } catch (IOException e) {
      throw wrapException(e);
    }
  }
}
