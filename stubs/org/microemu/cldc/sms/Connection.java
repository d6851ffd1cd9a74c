/*
 * Device stand-in: the phone's SMS sender, which MicroEmulator 2.0.4 lacks. The emulator's
 * Connector opens "sms://<number>" as org.microemu.cldc.sms.Connection; this one is a
 * Wireless Messaging API MessageConnection that hands each text message to the server stand-in
 * (olaserver.SmsCenter), as the operator hands it to the service number: one deliverSms request
 * (number, text) in the wire format of unnamed.Packet, on its own connection to the server
 * address setting (system property ola.server, host:port). send returns once the server has
 * taken the message and hung up.
 */
package org.microemu.cldc.sms;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

import olaserver.SmsCenter;

public class Connection implements ClosedConnection, MessageConnection {
    private String number;

    public javax.microedition.io.Connection open(String name) {
        Connection connection = new Connection();
        connection.number = name.substring("sms://".length());
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Only text messages: " + type);
        }
        return new Text();
    }

    public void send(Message message) throws IOException {
        String server = System.getProperty("ola.server");
        int colon = server.lastIndexOf(':');
        try (Socket socket = new Socket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream fields = new DataOutputStream(body);
            fields.writeShort(SmsCenter.CODE);
            // a string is a boolean (not null) and its UTF form
            fields.writeBoolean(true);
            fields.writeUTF(number);
            fields.writeBoolean(true);
            fields.writeUTF(((Text) message).text);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(body.size());
            body.writeTo(out);
            out.flush();
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            while (in.read() != -1) {
            }
        }
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
