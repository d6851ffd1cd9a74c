/*
 * Stand-in for the Wireless Messaging API (JSR-120) interface of the same name, which MicroEmulator
 * 2.0.4 lacks and no registry serves: only the members the program calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
