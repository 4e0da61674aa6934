/*
 * Holds the user-visible notification part of a push message as a plain bean that Jackson turns
 * into JSON. Five fields carry snake_case JsonProperty names, and the rest are written under their
 * Java names through the getters. simple builds the common case of title, subtitle and body with a
 * fixed click action and leaves every other field null.
 */
package com.fenlerel.connect.common.push;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PushMessageNotification {

    /**
     * A string, not a number, so the caller must format any count.
     */
    @PushMessageDoc({"iOS\tOptional, string\tIndicates the badge on client app home icon."})
    private String badge;

    @PushMessageDoc({"Android, iOS\tOptional, string\tIndicates notification body text."})
    private String body;

    /**
     * Jackson writes it as a JSON array of strings under body_loc_args; the caller's list is
     * stored by reference.
     */
    @JsonProperty("body_loc_args")
    @PushMessageDoc({
    "Android, iOS\tOptional, JSON array as string",
    "Indicates the string value to replace format specifiers in body string for localization.",
    "On iOS, this corresponds to \"loc-args\" in APNS payload.",
    "On Android, these are the format arguments for the string resource. For more information, see Formatting strings."
    })
    private List<String> bodyLocArgs;

    @JsonProperty("body_loc_key")
    @PushMessageDoc({
    "Android, iOS\tOptional, string",
    "Indicates the key to the body string for localization.",
    "On iOS, this corresponds to \"loc-key\" in APNS payload.",
    "On Android, use the key in the app's string resources when populating this value."
    })
    private String bodyLocKey;

    @JsonProperty("click_action")
    @PushMessageDoc({
    "Android, iOS\tOptional, string",
    "The action associated with a user click on the notification.",
    "On Android, if this is set, an activity with a matching intent filter is launched when user clicks the notification.",
    "If set on iOS, corresponds to category in APNS payload."
    })
    private String clickAction;


    /**
     * Nothing in this class checks the #rrggbb format, so any string is stored.
     */
    @PushMessageDoc({"Android\tOptional, string\tIndicates color of the icon, expressed in #rrggbb format"})
    private String color;

    /**
     * Its doc text marks it as required, but nothing here enforces that, and simple leaves it
     * null.
     */
    @PushMessageDoc({
    "Android\tRequired, string\tIndicates notification icon. On Android: sets value to myicon for drawable resource myicon."
    })
    private String icon;


    @PushMessageDoc({
    "Android, iOS\tOptional, string",
    "Indicates a sound to play when the device receives the notification. Supports default, or the filename of a sound resource bundled in the app.",
    "Android sound files must reside in /res/raw/, while iOS sound files can be in the main bundle of the client app or in the Library/Sounds folder of the app\u00e2\u20ac\u2122s data container. See the iOS Developer Library for more information."
    })
    private String sound;

    @PushMessageDoc({
    "Android, iOS (Watch)\tRequired (Android), Optional (iOS), string\tIndicates notification title. This field is not visible on iOS phones and tablets."
    })
    private String subtitle;

    @PushMessageDoc({
    "Android\tOptional, string\tIndicates whether each notification message results in a new entry on the notification center on Android. If not set, each request creates a new notification. If set, and a notification with the same tag is already being shown, the new notification replaces the existing one in notification center."
    })
    private String tag;

    @PushMessageDoc({
    "Android, iOS (Watch)\tRequired (Android), Optional (iOS), string\tIndicates notification title. This field is not visible on iOS phones and tablets."
    })
    private String title;

    /**
     * Like bodyLocArgs, a list of strings stored by reference and written as a JSON array, here
     * under title_loc_args.
     */
    @JsonProperty("title_loc_args")
    @PushMessageDoc({
    "Android, iOS\tOptional, JSON array as string",
    "Indicates the string value to replace format specifiers in title string for localization.",
    "On iOS, this corresponds to \"title-loc-args\" in APNS payload.",
    "On Android, these are the format arguments for the string resource. For more information, see Formatting strings."
    })
    private List<String> titleLocArgs;

    @JsonProperty("title_loc_key")
    @PushMessageDoc({
    "Android, iOS\tOptional, string",
    "Indicates the key to the title string for localization.",
    "On iOS, this corresponds to \"title-loc-key\" in APNS payload.",
    "On Android, use the key in the app's string resources when populating this value."
    })
    private String titleLocKey;



    /**
     * Plain getters with no defaults; Jackson reads unannotated fields such as badge, body, color,
     * icon, sound, subtitle, tag and title through them.
     */
    public String getBadge() {
        return badge;
    }

    public String getBody() {
        return body;
    }

    public List<String> getBodyLocArgs() {
        return bodyLocArgs;
    }

    public String getBodyLocKey() {
        return bodyLocKey;
    }

    public String getClickAction() {
        return clickAction;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getSound() {
        return sound;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTitleLocArgs() {
        return titleLocArgs;
    }

    public String getTitleLocKey() {
        return titleLocKey;
    }

    /**
     * Setters store values as given, with no checks or copies; null clears a field, and a stored
     * list still reflects later changes the caller makes to it.
     */
    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyLocArgs(List<String> bodyLocArgs) {
        this.bodyLocArgs = bodyLocArgs;
    }

    public void setBodyLocKey(String bodyLocKey) {
        this.bodyLocKey = bodyLocKey;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleLocArgs(List<String> titleLocArgs) {
        this.titleLocArgs = titleLocArgs;
    }

    public void setTitleLocKey(String titleLocKey) {
        this.titleLocKey = titleLocKey;
    }

    /**
     * Arguments are stored as given, null included; every other field stays null, and the click
     * action is always the same fixed string.
     */
    public static PushMessageNotification simple(String title, String subtitle, String body) {

        PushMessageNotification pmn = new PushMessageNotification();
        pmn.setTitle(title);
        pmn.setBody(body);
        pmn.setSubtitle(subtitle);
        // Fixed value set on every notification this factory builds; a caller can replace it
        // afterwards with setClickAction.
        pmn.setClickAction("ms-dismiss-category");

        return pmn;
    }
}
