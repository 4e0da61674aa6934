/*
 * Models a push message whose fields Jackson writes as JSON, using snake_case names where
 * annotated and leaving out fields marked JsonIgnore. send posts the serialized message to an
 * entrypoint URL through Util, combining the entrypoint's API key with the message's custom
 * headers, and retries on server errors. Util owns one shared ObjectMapper and a single HTTP POST
 * routine, and both the JSON and the form-encoded overloads end in it. duplicate,
 * forRegistrationIds and forTopic produce retargeted copies that share the original's data,
 * notification and token list. setTo turns a comma-separated recipient into a token list, so every
 * path that sets the recipient can switch a message to multicast.
 */
package com.fenlerel.connect.common.push;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fenlerel.connect.common.io.RetryException;
import com.fenlerel.connect.common.util.Initializer;
import com.fenlerel.connect.common.util.UtilLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessage {

    /**
     * Total number of attempts send makes, the first included: tries runs from 0 to 4, so there
     * are five posts before it gives up.
     */
    public static final int MAX_SEND_RETRIES = 5;


    @JsonProperty("collapse_key")
    @PushMessageDoc({
    "This parameter identifies a group of messages (e.g., with collapse_key: \"Updates Available\") that can be collapsed, so that only the last message gets sent when delivery can be resumed. This is intended to avoid sending too many of the same messages when the device comes back online or becomes active (see delay_while_idle).",
    "Note that there is no guarantee of the order in which messages get sent.",
    "Note: A maximum of 4 different collapse keys is allowed at any given time. This means a GCM connection server can simultaneously store 4 different send-to-sync messages per client app. If you exceed this number, there is no guarantee which 4 collapse keys the GCM connection server will keep."
    })
    private String collapseKey;

    @PushMessageDoc({
    "This parameter specifies the custom key-value pairs of the message's payload.",
    "For example, with data:{\"score\":\"3x1\"}:",
    "On Android, this would result in an intent extra named score with the string value 3x1.",
    "On iOS, if the message is sent via APNS, it represents the custom data fields. If it is sent via GCM connection server, it would be represented as key value dictionary in AppDelegate application:didReceiveRemoteNotification:.",
    "The key should not be a reserved word (\"from\" or any word starting with \"google\" or \"gcm\"). Do not use any of the words defined in this table (such as collapse_key).",
    "Values in string types are recommended. You have to convert values in objects or other non-string data types (e.g., integers or booleans) to string."
    })
    private Map<String, ?> data;


    @JsonProperty("delay_while_idle")
    @PushMessageDoc ({
    "When this parameter is set to true, it indicates that the message should not be sent until the device becomes active.",
    "The default value is false."
    })
    private Boolean delayWhileIdle;


    @JsonProperty("dry_run")
    @PushMessageDoc ({
    "This parameter, when set to true, allows developers to test a request without actually sending a message.",
    "The default value is false."
    })
    private Boolean dryRun;

    @PushMessageDoc({
    "This parameter specifies the package name of the application where the registration tokens must match in order to receive the message."
    })
    private String name;


    @PushMessageDoc({"This parameter specifies the predefined, user-visible key-value pairs of the notification payload. "})
    private PushMessageNotification notification;


    @JsonProperty("registration_ids")
    @PushMessageDoc(
    dontUse = true, value = {
    "This parameter specifies a list of devices (registration tokens, or IDs) receiving a multicast message. It must contain at least 1 and at most 1000 registration tokens.",
    "Use this parameter only for multicast messaging, not for single recipients. Multicast messages (sending to more than 1 registration tokens) are allowed using HTTP JSON format only."
    })
    private List<String> registrationIds;

    @JsonProperty("time_to_live")
    @PushMessageDoc ({
    "This parameter specifies how long (in seconds) the message should be kept in GCM storage if the device is offline. ",
    "The maximum time to live supported is 4 weeks, and the default value is 4 weeks. For more information, see Setting the lifespan of a message."
    })
    private Integer timeToLive;


    @JsonProperty("to")
    @PushMessageDoc ({
    "The value must be a registration token, notification key, or topic.",
    "This parameter specifies the recipient of a message.",
    "Required, string"
    })
    private String to;

    /**
     * Kept out of the JSON body; duplicate does not copy it, so copies start with null.
     */
    @JsonIgnore
    private String uniqueMessageId;

    /**
     * Every new message starts at high priority, and duplicate carries the current value over.
     */
    @PushMessageDoc ({
    "Sets the priority of the message. Valid values are \"normal\" and \"high.\" On iOS, these correspond to APNs priority 5 and 10.",
    "By default, messages are sent with normal priority. Normal priority optimizes the client app's battery consumption, and should be used unless immediate delivery is required. For messages with normal priority, the app may receive the message with unspecified delay.",
    "When a message is sent with high priority, it is sent immediately, and the app can wake a sleeping device and open a network connection to your server.",
    "For more information, see Setting the priority of a message."
    })
    private Priority priority = Priority.high;

    /**
     * Starts as true on every new message, copies included.
     */
    @JsonProperty("content_available")
    @PushMessageDoc ({
    "On iOS, use this field to represent content-available in the APNS payload. When a notification or message is sent and this is set to true, an inactive client app is awoken.",
    "On Android, data messages wake the app by default.",
    "On Chrome, currently not supported."
    })
    private Boolean contentAvailable = true;


    /**
     * Sent as HTTP headers rather than in the JSON body: send passes them to PushMessageHeaders,
     * where they replace default headers of the same name. The field is null until
     * addCustomHeaders runs, and duplicate leaves it null in copies.
     */
    @JsonIgnore
    private Map<String, String> customPushHeaders;

    /**
     * Only RetryException, which post raises for response codes 500 to 505, leads to another
     * attempt; any other IOException leaves at once. With a Map header argument and a PushMessage
     * body, the call resolves to the Object overload of post, which serializes pm as JSON. After
     * five failed attempts the loop ends and a generic IOException is thrown, and each response
     * code has only been logged.
     */
    public static String send(PushMessageEntrypoint entrypoint, PushMessage pm) throws IOException {
        int tries = 0;
        while (tries < MAX_SEND_RETRIES) {
            try {
                return Util.post(entrypoint.getUrl(), new PushMessageHeaders(entrypoint.getApiKey(), pm.customPushHeaders), pm);
            } catch (RetryException e) {
                try {
                    UtilLogger.log("RetryException, response code:", e.getCode());
                    // A fixed one-second pause follows every failed attempt, the fifth included,
                    // so five server errors cost about five seconds of sleeping before the
                    // exception.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    // An interrupt only cuts the pause short; the attempt count still advances and
                    // the loop continues.
                    UtilLogger.log(e1);
                }
            }
            tries++;
        }
        throw new IOException("Error sending push message!");
    }

    public static class Util {
        /**
         * Shared across all calls and threads; the Object overload of post needs it to be set
         * before its first use.
         */
        private static ObjectMapper mapper;

        static {
            Initializer.init("PushMessage.Util", () -> {
                mapper = new ObjectMapper();
                // Leaves out map entries whose value is null, so data {a=null, b=1} is written as
                // {"b":1}; this setting does not affect null bean fields.
                mapper = mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
                // Affects only the reading of JSON: unknown fields are skipped instead of raising
                // an error.
                mapper = mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            });
        }

        /**
         * Builds an application/x-www-form-urlencoded body in the map's iteration order. Values
         * are URL-encoded as UTF-8, but keys are written as given. Example: {a="x y", b=null}
         * gives a=x+y&b=, where a null value leaves just the key and the equals sign.
         */
        private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                String value = params.get(key);
                // The builder is empty only before the first pair, because each pair adds at least
                // "=", so "&" goes between pairs and never at the start.
                sb.append(sb.length() == 0 ? "" : "&");
                sb.append(key);
                sb.append("=");
                if (value != null) {
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            return sb.toString();
        }

        /**
         * Sends data as the body of one POST and returns the whole response text. Failures with
         * response codes 500 to 505 become RetryException so that send can try again, and anything
         * else is rethrown.
         */
        private static String post(String endpoint, Map<String, String> headers, String data) throws RetryException, IOException {
            UtilLogger.log("post data length", (data == null) ? "" : data.getBytes().length);

            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Headers from the map are applied after this default, and setRequestProperty replaces
            // an existing value, so a Content-Type in the headers wins, as the JSON type from
            // PushMessageHeaders does.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }


            // Any throwable from writing or reading, including the IOException that getInputStream
            // throws for an error status, is sorted by response code below.
            try {
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.close();
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators, so a response of "a", a newline and "b"
                // comes back as ab.
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                return sb.toString();
            } catch (Throwable ex) {
                // If no response was received at all, getResponseCode throws its own IOException,
                // which then propagates instead of the original error.
                int code = connection.getResponseCode();
                if (code >= 500 && code <= 505) {
                    throw new RetryException(code);
                } else {
                    throw ex;
                }
            }
        }

        /**
         * Serializes data to JSON with the shared mapper, then hands the text to the String
         * overload.
         */
        private static String post(String endpoint, Map<String, String> headers, Object data) throws RetryException, IOException {
            return post(endpoint, headers, mapper.writeValueAsString(data));
        }

        /**
         * Public entry that form-encodes the map before posting; the Content-Type sent comes from
         * the headers if they set one, and is otherwise form-urlencoded.
         */
        public static String post(String endpoint, Map<String, String> headers, Map<String, String> data) throws RetryException, IOException {
            return post(endpoint, headers, encode(data));
        }

    }

    /**
     * Replaces any earlier custom headers with a single apns-push-type header: "background" when
     * excludeNtf is true, otherwise "alert, background".
     */
    public void addCustomHeaders(boolean excludeNtf) {

        customPushHeaders = new HashMap<String, String>() {{
            put("apns-push-type", excludeNtf ? "background" : "alert, background");
        }};
    }

    /**
     * Shallow copy: data, notification and the registration-id list are the same objects as in
     * this message, so a change made through one message shows in both. uniqueMessageId and
     * customPushHeaders are not copied. setTo runs before setRegistrationIds, so the id list
     * copied last replaces any list that setTo derives.
     */
    public PushMessage duplicate() {
        PushMessage pm = new PushMessage();

        pm.setTo(getTo());
        pm.setData(getData());
        pm.setTimeToLive(getTimeToLive());
        pm.setCollapseKey(getCollapseKey());
        pm.setContentAvailable(isContentAvailable());
        pm.setDelayWhileIdle(getDelayWhileIdle());
        pm.setDryRun(getDryRun());
        pm.setName(getName());
        pm.setNotification(getNotification());
        pm.setPriority(getPriority());
        pm.setRegistrationIds(getRegistrationIds());

        return pm;
    }

    /**
     * A single token goes into to, and the list is cleared; any other count, empty included,
     * becomes the list, and to is cleared. Example: [t1] gives to=t1, while [t1, t2] gives
     * registrationIds=[t1, t2] and to=null. The list passed in is stored as is, not copied.
     */
    public PushMessage forRegistrationIds(List<String> listToken) {
        PushMessage pm = duplicate();

        if (listToken.size() == 1) {
            pm.setRegistrationIds(null);
            pm.setTo(listToken.get(0));
        } else {
            pm.setRegistrationIds(listToken);
            pm.setTo(null);
        }

        return pm;
    }

    /**
     * Clears the token list and targets the topic; because this goes through setTo, a topic
     * containing a comma becomes a token list instead.
     */
    public PushMessage forTopic(String topic) {
        PushMessage pm = duplicate();
        pm.setRegistrationIds(null);
        pm.setTo(topic);

        return pm;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Map<String, ?> getData() {
        return data;
    }

    public Boolean getDelayWhileIdle() {
        return delayWhileIdle;
    }

    public Boolean getDryRun() {
        return dryRun;
    }

    public String getName() {
        return name;
    }

    public PushMessageNotification getNotification() {
        return notification;
    }

    public Priority getPriority() {
        return priority;
    }

    public List<String> getRegistrationIds() {
        return registrationIds;
    }

    public Integer getTimeToLive() {
        return timeToLive;
    }

    public String getTo() {
        return to;
    }

    public String getUniqueMessageId() {
        return uniqueMessageId;
    }

    public Boolean isContentAvailable() {
        return contentAvailable;
    }

    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    public void setContentAvailable(Boolean contentAvailable) {
        this.contentAvailable = contentAvailable;
    }

    public void setData(Map<String, ?> data) {
        this.data = data;
    }

    public void setDelayWhileIdle(Boolean delayWhileIdle) {
        this.delayWhileIdle = delayWhileIdle;
    }

    public void setDryRun(Boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotification(PushMessageNotification notification) {
        this.notification = notification;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setRegistrationIds(List<String> registrationIds) {
        this.registrationIds = registrationIds;
    }

    public void setTimeToLive(Integer timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * A comma-separated value is split into registrationIds and this.to keeps its previous value;
     * any other value, null included, is stored in to. Example: "a,b" gives [a, b], "a," gives [a]
     * because split drops trailing empty strings, and "a, b" gives [a, " b"] because nothing is
     * trimmed. The list from Arrays.asList is fixed-size.
     */
    public void setTo(String to) {
        if (to!=null && to.contains(","))
            setRegistrationIds(Arrays.asList(to.split(",")));
        else
            this.to = to;
    }

    public void setUniqueMessageId(String uniqueMessageId) {
        this.uniqueMessageId = uniqueMessageId;
    }


    /**
     * Builds a notification with title, subtitle and body, and sets the recipient through setTo,
     * so a comma list becomes multicast. High priority and contentAvailable true come from the
     * field defaults.
     */
    public static PushMessage simple(String to, String title, String subtitle, String body, Map<String, ?> data) {
        PushMessage pm = new PushMessage();
        pm.setNotification(PushMessageNotification.simple(title, subtitle, body));
        pm.setTo(to);
        pm.setData(data);
        return pm;
    }

}
