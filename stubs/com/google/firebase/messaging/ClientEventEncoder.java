// Stand-in for Firebase Messaging's client-event encoder: turns a messaging client event into the bytes the data transport sends.
package com.google.firebase.messaging;

import app.messaging.PushMessage;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;
import reporting.ClientEvent;

public final class ClientEventEncoder {
    public static final ClientEventEncoder INSTANCE = new ClientEventEncoder();

    private ClientEventEncoder() {}

    public byte[] encode(ClientEvent event) {
        Objects.requireNonNull(event, "event");
        PushMessage m = event.getMessage();
        JSONObject j = new JSONObject();
        try {
            j.put("timestamp", m.timestamp).putOpt("sender", m.sender).putOpt("topic", m.topic);
            if (m.kind != null) {
                j.put("kind", m.kind.getCode());
            }
            j.putOpt("title", m.title).putOpt("body", m.body).put("priority", m.priority).put("ttl", m.ttl).putOpt("collapseKey", m.collapseKey);
            if (m.event != null) {
                j.put("event", m.event.getCode());
            }
            j.putOpt("packageName", m.packageName).putOpt("senderId", m.senderId).put("os", event.getOs().getCode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Emits UTF-8 JSON text, unlike Firebase Messaging, which hands client events to the data
        // transport as protobuf bytes.
        return j.toString().getBytes(StandardCharsets.UTF_8);
    }
}
