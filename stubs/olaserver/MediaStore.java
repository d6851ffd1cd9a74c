/*
 * Server stand-in: media uploaded in chunks (each acknowledged with onUploadProgress) and kept
 * under a url of its own; downloads served back in chunks the client pulls one by one; scaled
 * thumbnails of images; the media store (uploads sent to it, in folders by kind).
 */
package olaserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class MediaStore extends Feature {
	static final int CHUNK = 4096;
	/** Purpose of an upload sent to the media store. */
	static final int TO_STORE = 20;
	private static final String[] FOLDERS = { "Ảnh", "Video", "Âm thanh" };

	private final List<World.Media> shared = new ArrayList<>();

	MediaStore(OlaServer server) {
		super(server);
	}

	/** Keeps the data as new media of this kind (1 photo, 2 video, 3 audio). */
	World.Media store(String owner, byte[] data, short kind, String title) {
		World.Media m = new World.Media();
		m.id = world.nextId();
		m.owner = owner;
		m.title = title;
		m.kind = kind;
		m.data = data;
		boolean wav = data.length > 4 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F';
		boolean png = data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		if (kind == 2) {
			m.mediaType = 10;
			m.mimeType = "video/3gpp";
		} else if (kind == 3) {
			m.mediaType = (short) (wav ? 15 : 13);
			m.mimeType = wav ? "audio/x-wav" : "audio/amr";
		} else {
			m.mimeType = png ? "image/png" : "image/jpeg";
		}
		m.url = "media/" + m.id + "." + m.mimeType.substring(m.mimeType.indexOf('/') + 1);
		world.media.put(m.url, m);
		return m;
	}

	World.Media find(String url) {
		World.Media m = world.media.get(url);
		if (m == null) {
			m = new World.Media();
			m.url = url;
		}
		return m;
	}

	public void uploadPhoto(Session s, boolean reconstructed, short purpose, int total) {
		begin(s, 1, purpose, total);
	}

	public void uploadVideo(Session s, boolean reconstructed, short purpose, int total) {
		begin(s, 2, purpose, total);
	}

	public void uploadAudio(Session s, boolean reconstructed, short purpose, int total) {
		begin(s, 3, purpose, total);
	}

	private void begin(Session s, int kind, short purpose, int total) {
		s.uploadKind = (short) kind;
		s.uploadPurpose = purpose;
		s.uploadTotal = total;
		s.upload = new ByteArrayOutputStream();
	}

	public void uploadData(Session s, int offset, byte[] chunk) {
		if (s.upload == null || offset != s.upload.size())
			return;
		s.upload.write(chunk, 0, chunk.length);
		s.send("onUploadProgress", offset, chunk.length, s.upload.size(), s.uploadTotal, s.uploadPurpose);
		if (s.upload.size() < s.uploadTotal)
			return;
		World.Media m = store(s.user.nick, s.upload.toByteArray(), s.uploadKind, s.user.nick);
		s.upload = null;
		if (s.uploadPurpose == TO_STORE)
			shared.add(m);
		s.send("onUploadMediaOk", Records.media(m), s.uploadPurpose);
	}

	public void downloadMedia(Session s, String path, short purpose) {
		World.Media m = world.media.get(path);
		if (m == null) {
			fail(s, 26, null, purpose);
			return;
		}
		s.downloadPurpose = purpose;
		downloadMore(s, path, 0);
	}

	public void downloadMore(Session s, String path, int offset) {
		World.Media m = world.media.get(path);
		if (m == null || offset < 0 || offset > m.data.length)
			return;
		int n = Math.min(CHUNK, m.data.length - offset);
		byte[] chunk = new byte[n];
		System.arraycopy(m.data, offset, chunk, 0, n);
		s.write(new Out(Protocol.CHUNK).rec(Records.media(m)).i16(s.downloadPurpose).i32(m.data.length).i32(offset)
				.bytes(chunk));
	}

	/** The image scaled to fit width x height, as PNG. */
	public void requestThumbnail(Session s, String path, int width, int height, short purpose) throws IOException {
		World.Media m = world.media.get(path);
		BufferedImage image = m == null ? null : ImageIO.read(new ByteArrayInputStream(m.data));
		if (image == null) {
			fail(s, 26, null, purpose);
			return;
		}
		double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
		int w = Math.max(1, (int) (image.getWidth() * scale));
		int h = Math.max(1, (int) (image.getHeight() * scale));
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(small, "png", png);
		s.send("onMediaDownloadedViaSocket", path, m.url, png.toByteArray(), purpose);
	}

	/** The store's folders, one per kind. */
	public void requestMediaStore(Session s) {
		List<Out.Rec> folders = new ArrayList<>();
		for (int i = 0; i < FOLDERS.length; i++)
			folders.add(Records.folder(i + 1, FOLDERS[i]));
		s.send("onMediaStoreList", folders);
	}

	/** One page of a folder, newest first, from offset (the folder's rows on the store screen). */
	public void requestMedia(Session s, long folder, int offset) {
		List<Out.Rec> page = new ArrayList<>();
		int seen = 0;
		for (int i = shared.size() - 1; i >= 0 && page.size() < MePages.PAGE; i--) {
			World.Media m = shared.get(i);
			if (m.kind == folder && seen++ >= offset)
				page.add(Records.media(m));
		}
		s.send("onPublicRoomMedia", folder, page);
	}
}
