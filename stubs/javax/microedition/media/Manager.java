/*
 * Device stand-in: replaces MicroEmulator 2.0.4's javax.microedition.media.Manager (this class comes
 * first on the class path), whose createPlayer(String) always returns null and which has no camera
 * or microphone. capture:// locators get a DevicePlayer (generated picture and sound); streams of
 * audio/amr and video/3gpp get a DevicePlayer that plays the clip; wav, au, mp3 and midi go on to
 * the emulator's own players as before. A null type is read from the stream's first bytes.
 * Only the members the program calls.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.startsWith("capture://")) {
            return null;
        }
        String device = locator.substring("capture://".length());
        String encoding = null;
        int query = device.indexOf('?');
        if (query >= 0) {
            encoding = DevicePlayer.param(device.substring(query + 1), "encoding", null);
            device = device.substring(0, query);
        }
        Player player = DevicePlayer.capture(device, encoding);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        byte[] data = null;
        if (type == null) {
            data = readAll(stream);
            stream = new ByteArrayInputStream(data);
            type = typeOf(data);
        }
        Player player;
        if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer sampled = new SampledAudioPlayer();
            sampled.open(stream, type);
            player = sampled;
        } else if ("audio/midi".equals(type)) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        } else if ("audio/amr".equals(type) || "video/3gpp".equals(type)) {
            player = DevicePlayer.clip(type, data != null ? data : readAll(stream));
        } else {
            return null;
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    private static String typeOf(byte[] data) {
        String head = new String(data, 0, Math.min(8, data.length), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (head.startsWith("#!AMR")) {
            return "audio/amr";
        } else if (head.startsWith("ftyp", 4)) {
            return "video/3gpp";
        } else if (head.startsWith("RIFF")) {
            return "audio/x-wav";
        } else if (head.startsWith("MThd")) {
            return "audio/midi";
        }
        return null;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
