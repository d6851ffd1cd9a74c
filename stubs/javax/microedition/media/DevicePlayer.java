/*
 * Device stand-in for the phone's camera, microphone and media player, which MicroEmulator 2.0.4
 * lacks: the JSR-135 Player that Manager makes, which is also its own RecordControl and
 * VideoControl (package-private here, as the emulator's own SampledAudioPlayer is).
 * - capture://audio records generated sound: an AMR-NB file ("#!AMR\n", then one 12.2 kbit/s frame
 *   of generated speech bits for each 20 ms the player was started while recording);
 * - capture://video and capture://audio_video record a 3GPP file (ftyp, a movie header with the
 *   recorded length, those AMR frames as media data, then one "frme" box for each picture the camera
 *   took every 200 ms while recording: its time in the clip in ms and the picture as JPEG) and show
 *   a viewfinder Item;
 * - capture://image shows the viewfinder Item; getSnapshot encodes the generated picture (a sun
 *   crossing a sky as the player runs) as JPEG or PNG at the requested size;
 * - audio/amr and video/3gpp clips play for the length their frames or movie header give; the video
 *   Item of a clip shows its recorded pictures, each from its time on.
 * The Item of USE_GUI_PRIMITIVE is shown once it is on screen; that of USE_DIRECT_VIDEO waits for
 * setVisible(true).
 * Listeners get STARTED, STOPPED, END_OF_MEDIA and CLOSED in order, on one event thread.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

class DevicePlayer implements Player, RecordControl, VideoControl {
    private static final String AMR_MAGIC = "#!AMR\n";
    /** Speech bytes after the one-byte header of an AMR-NB frame, by frame type. */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};
    /** Size of the pictures a video recording keeps. */
    private static final int FILM_WIDTH = 176;
    private static final int FILM_HEIGHT = 144;
    private static final Timer clock = new Timer("device media clock", true);
    private static final Executor events = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "device media events");
        thread.setDaemon(true);
        return thread;
    });

    private final String type;
    private final boolean record;
    private final boolean video;
    /** Clip length in ms; -1 for a capture device. */
    private final long duration;
    private final Vector<PlayerListener> listeners = new Vector<>();
    private int state = UNREALIZED;
    private long since;
    /** ms the player has been started. */
    private long played;
    /** ms the player has been started while recording, not yet committed. */
    private long recorded;
    private boolean recording;
    private OutputStream recordStream;
    /** The "frme" boxes recorded and not yet committed. */
    private final ByteArrayOutputStream film = new ByteArrayOutputStream();
    /** A clip's pictures (JPEG) and their times in ms. */
    private final Vector<byte[]> pictures = new Vector<>();
    private final Vector<Long> pictureTimes = new Vector<>();
    private TimerTask end;
    private TimerTask frames;
    private View view;

    private DevicePlayer(String type, boolean record, boolean video, long duration) {
        this.type = type;
        this.record = record;
        this.video = video;
        this.duration = duration;
    }

    static DevicePlayer capture(String device, String encoding) throws MediaException {
        if (device.equals("audio") && accepts("audio/amr", encoding)) {
            return new DevicePlayer("audio/amr", true, false, -1);
        } else if ((device.equals("video") || device.equals("audio_video")) && accepts("video/3gpp", encoding)) {
            return new DevicePlayer("video/3gpp", true, true, -1);
        } else if (device.equals("image") && encoding == null) {
            return new DevicePlayer("image/jpeg", false, true, -1);
        }
        throw new MediaException("No capture device " + device + (encoding == null ? "" : " for " + encoding));
    }

    private static boolean accepts(String type, String encoding) {
        return encoding == null || type.equals(encoding) || type.endsWith("/" + encoding);
    }

    static DevicePlayer clip(String type, byte[] data) throws MediaException {
        if (type.equals("audio/amr")) {
            return new DevicePlayer(type, false, false, soundLength(data));
        }
        DevicePlayer player = new DevicePlayer(type, false, true, movieLength(data));
        ByteBuffer bytes = ByteBuffer.wrap(data);
        for (int box = 0; box + 8 <= data.length && bytes.getInt(box) >= 8; box += bytes.getInt(box)) {
            if (new String(data, box + 4, 4, ISO_8859_1).equals("frme") && box + bytes.getInt(box) <= data.length) {
                player.pictureTimes.add(bytes.getLong(box + 8));
                player.pictures.add(Arrays.copyOfRange(data, box + 16, box + bytes.getInt(box)));
            }
        }
        return player;
    }

    private static long soundLength(byte[] data) throws MediaException {
        if (!new String(data, 0, Math.min(AMR_MAGIC.length(), data.length), ISO_8859_1).equals(AMR_MAGIC)) {
            throw new MediaException("Not an AMR file");
        }
        int count = 0;
        for (int at = AMR_MAGIC.length(); at < data.length; at += 1 + FRAME_BYTES[data[at] >> 3 & 15]) {
            count++;
        }
        return count * 20L;
    }

    /** Reads the movie header (mvhd, inside moov) of a 3GPP file. */
    private static long movieLength(byte[] data) throws MediaException {
        ByteBuffer bytes = ByteBuffer.wrap(data);
        for (int box = 0; box + 8 <= data.length && bytes.getInt(box) >= 8;) {
            String name = new String(data, box + 4, 4, ISO_8859_1);
            if (name.equals("moov")) {
                box += 8;
            } else if (name.equals("mvhd")) {
                boolean wide = data[box + 8] == 1;
                long timescale = bytes.getInt(box + (wide ? 28 : 20));
                long units = wide ? bytes.getLong(box + 32) : bytes.getInt(box + 24) & 0xFFFFFFFFL;
                return units * 1000 / timescale;
            } else {
                box += bytes.getInt(box);
            }
        }
        throw new MediaException("Not a 3GPP file");
    }

    /** The value of key in "key=value&key=value", or otherwise. */
    static String param(String spec, String key, String otherwise) {
        if (spec != null) {
            for (String pair : spec.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return pair.substring(key.length() + 1);
                }
            }
        }
        return otherwise;
    }

    /** What the camera sees after time ms. */
    static int[] picture(int width, int height, long time) {
        int[] rgb = new int[width * height];
        int sunX = (int) (time / 20 % width);
        int sunY = height / 4;
        int radius = Math.max(3, Math.min(width, height) / 10);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx = x - sunX;
                int dy = y - sunY;
                int color;
                if (dx * dx + dy * dy <= radius * radius) {
                    color = 0xFFD700;
                } else if (y < height * 2 / 3) {
                    color = (90 + 120 * y / height) << 16 | (150 + 90 * y / height) << 8 | 0xFF;
                } else {
                    color = (x / 16 + y / 16) % 2 == 0 ? 0x2E8B57 : 0x3CB371;
                }
                rgb[y * width + x] = 0xFF000000 | color;
            }
        }
        return rgb;
    }

    /** AMR-NB file of count frames of generated speech bits (12.2 kbit/s, 32 bytes a frame). */
    private static byte[] sound(int count) {
        byte[] data = new byte[AMR_MAGIC.length() + count * 32];
        new Random().nextBytes(data);
        System.arraycopy(AMR_MAGIC.getBytes(ISO_8859_1), 0, data, 0, AMR_MAGIC.length());
        for (int at = AMR_MAGIC.length(); at < data.length; at += 32) {
            data[at] = 0x3C;
        }
        return data;
    }

    /** 3GPP file: ftyp, moov with a movie header of length ms, the sound's frames as mdat, then film. */
    private static byte[] movie(long length, byte[] sound, byte[] film) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftyp3gp4");
        out.writeInt(0x200);
        out.writeBytes("isom3gp4");
        out.writeInt(116);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.write(new byte[12]);
        out.writeInt(1000);
        out.writeInt((int) length);
        out.writeInt(0x10000);
        out.writeShort(0x100);
        out.write(new byte[10]);
        for (int cell : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            out.writeInt(cell);
        }
        out.write(new byte[24]);
        out.writeInt(1);
        out.writeInt(8 + sound.length - AMR_MAGIC.length());
        out.writeBytes("mdat");
        out.write(sound, AMR_MAGIC.length(), sound.length - AMR_MAGIC.length());
        out.write(film);
        return bytes.toByteArray();
    }

    /** Counts the time since the last tick as played (and recorded) when started. */
    private void tick() {
        long now = System.currentTimeMillis();
        if (state == STARTED) {
            played += now - since;
            if (recording) {
                recorded += now - since;
            }
        }
        since = now;
    }

    private void send(String event, Object data) {
        Object[] targets = listeners.toArray();
        events.execute(() -> {
            for (Object listener : targets) {
                ((PlayerListener) listener).playerUpdate(this, event, data);
            }
        });
    }

    public synchronized void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            tick();
            if (duration >= 0 && played >= duration) {
                played = 0;
            }
            state = STARTED;
            if (duration >= 0) {
                end = new TimerTask() {
                    public void run() {
                        ended(this);
                    }
                };
                clock.schedule(end, duration - played);
            }
            if (video) {
                frames = new TimerTask() {
                    public void run() {
                        shoot();
                        if (view != null) {
                            view.next();
                        }
                    }
                };
                clock.schedule(frames, 0, 200);
            }
        }
        send(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
    }

    /** While recording, keeps what the camera sees now as a "frme" box of the film. */
    private synchronized void shoot() {
        if (!recording || state != STARTED) {
            return;
        }
        tick();
        BufferedImage image = new BufferedImage(FILM_WIDTH, FILM_HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, FILM_WIDTH, FILM_HEIGHT, picture(FILM_WIDTH, FILM_HEIGHT, played), 0, FILM_WIDTH);
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpeg", jpeg);
            DataOutputStream out = new DataOutputStream(film);
            out.writeInt(16 + jpeg.size());
            out.writeBytes("frme");
            out.writeLong(recorded);
            jpeg.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void ended(TimerTask task) {
        synchronized (this) {
            if (end != task) {
                return;
            }
            tick();
            played = duration;
            state = PREFETCHED;
            halt();
        }
        send(PlayerListener.END_OF_MEDIA, Long.valueOf(getMediaTime()));
    }

    private void halt() {
        if (end != null) {
            end.cancel();
        }
        if (frames != null) {
            frames.cancel();
        }
        end = null;
        frames = null;
    }

    public void stop() {
        synchronized (this) {
            if (state != STARTED) {
                return;
            }
            tick();
            state = PREFETCHED;
            halt();
        }
        send(PlayerListener.STOPPED, Long.valueOf(getMediaTime()));
    }

    public void deallocate() {
        stop();
        synchronized (this) {
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }
    }

    public void close() {
        stop();
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
        }
        MIDletBridge.removeMediaPlayer(this);
        send(PlayerListener.CLOSED, null);
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("This player cannot seek");
    }

    public synchronized long getMediaTime() {
        tick();
        return played * 1000;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration < 0 ? TIME_UNKNOWN : duration * 1000;
    }

    /** The content type played, or recorded (RecordControl). */
    public String getContentType() {
        return type;
    }

    /** Plays each clip once. */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public Control[] getControls() {
        return record || video ? new Control[] {this} : new Control[0];
    }

    public Control getControl(String name) {
        name = name.substring(name.lastIndexOf('.') + 1);
        return name.equals("RecordControl") && record || name.equals("VideoControl") && video ? this : null;
    }

    public void setRecordStream(OutputStream stream) {
        recordStream = stream;
    }

    public synchronized void startRecord() {
        tick();
        recording = true;
    }

    public synchronized void stopRecord() {
        tick();
        recording = false;
    }

    public synchronized void commit() throws IOException {
        stopRecord();
        byte[] sound = sound((int) (recorded / 20));
        recordStream.write(type.equals("audio/amr") ? sound : movie(recorded, sound, film.toByteArray()));
        recorded = 0;
        film.reset();
    }

    public int setRecordSizeLimit(int size) {
        return size;
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (view == null) {
            view = new View();
            view.visible = mode == USE_GUI_PRIMITIVE;
        }
        return view;
    }

    public void setDisplaySize(int width, int height) {
        view.resize(width, height);
    }

    public void setDisplayFullScreen(boolean fullScreen) throws MediaException {
        if (fullScreen) {
            throw new MediaException("The camera view cannot fill the screen");
        }
    }

    public void setVisible(boolean visible) {
        view.visible = visible;
        view.next();
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        String encoding = param(imageType, "encoding", "png");
        int width = Integer.parseInt(param(imageType, "width", "640"));
        int height = Integer.parseInt(param(imageType, "height", "480"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, picture(width, height, getMediaTime() / 1000), 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(image, encoding, out)) {
                throw new MediaException("No snapshot encoding " + encoding);
            }
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        return out.toByteArray();
    }

    /** The viewfinder / video Item a Form shows (USE_GUI_PRIMITIVE). */
    private class View extends CustomItem {
        private int width = 176;
        private int height = 144;
        private boolean visible;

        View() {
            super(null);
        }

        void resize(int width, int height) {
            this.width = width;
            this.height = height;
            invalidate();
        }

        void next() {
            repaint();
        }

        protected int getMinContentWidth() {
            return width;
        }

        protected int getMinContentHeight() {
            return height;
        }

        protected int getPrefContentWidth(int height) {
            return width;
        }

        protected int getPrefContentHeight(int width) {
            return height;
        }

        protected void paint(Graphics g, int w, int h) {
            if (visible && duration < 0) {
                g.drawRGB(picture(w, h, getMediaTime() / 1000), 0, w, 0, 0, w, h, false);
            } else if (visible) {
                long now = getMediaTime() / 1000;
                int shown = -1;
                for (int i = 0; i < pictures.size() && pictureTimes.get(i) <= now; i++) {
                    shown = i;
                }
                if (shown >= 0) {
                    g.drawRGB(film(shown, w, h), 0, w, 0, 0, w, h, false);
                }
            }
        }

        /** The clip's picture number i, scaled to w x h. */
        private int[] film(int i, int w, int h) {
            BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            try {
                scaled.createGraphics().drawImage(ImageIO.read(new ByteArrayInputStream(pictures.get(i))), 0, 0, w, h, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return scaled.getRGB(0, 0, w, h, null, 0, w);
        }
    }
}
