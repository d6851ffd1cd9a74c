/*
 * LCDUI form that records a voice clip or plays an existing MediaItem, then sends, saves or copies
 * it. With no media the constructor offers only start and close; with media it offers listening
 * plus send and save commands chosen by AppController.activeTarget. commandAction dispatches on
 * the command's label, hands recording to RecordStartTask, RecordSaveTask and RecordTimeoutTask,
 * and plays through an MMAPI Player. release tears everything down and calls
 * MainCanvas.restartApp. It runs before every send or save, so those branches use data captured
 * before the fields were cleared.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class VoiceRecorderForm extends Form implements CommandListener {

	private Player player;
	private Command closeCommand;
	private Command stopCommand;
	private Command startCommand;
	private Command saveCommand;
	private Command sendToCommand;
	private Command sendMeCommand;
	private Command listenCommand;
	private Command pauseCommand;
	private Command copyCommand;
	private long elapsed;
	
	/**
	 * The clip to play or send; it is taken from media.data when media is given.
	 */
	public byte[] audioData=null;
	private RecordControl recordControl;
	private ByteArrayOutputStream recordBuffer;
	private VolumeControl volumeControl;
	private MediaEntry media;
	/**
	 * A positive kind adds a recording timeout, releases the form right after stopping, and limits
	 * the rebuilt commands to "Gửi đến".
	 */
	private int kind;
	private boolean recording=false;
	
	/**
	 * One-shot playback with no form: a nonzero response code only shows an error, null data does
	 * nothing, and EndOfMediaListener frees the player when it ends.
	 */
	public static final void playAudio(byte[] data, short responseCode) {
		if (responseCode != 0) {
			DialogUiFactory.createMessageDialog(
					"Điện thoại của bạn không hỗ trợ xem định dạng này.").show();
			return;
		}
		if (data != null) {
			Player player = null;
			try {
				String mime = AppState.mimeTypeOf((short) 13);
				ByteArrayInputStream is = new ByteArrayInputStream(data, 0,
						data.length);
				try {
					// If creating the player with the looked-up MIME type throws, it retries with
					// a null type, which asks MMAPI to determine the type itself.
					player = Manager.createPlayer(is, mime);
				} catch (Throwable e) {
					is.reset();
					player = Manager.createPlayer(is, null);
				}
				player.realize();
				player.addPlayerListener(new EndOfMediaListener());
				VolumeControl volumeControl = (VolumeControl) player
						.getControl("VolumeControl");
				if (volumeControl != null) {
					// 100 is the top of the VolumeControl level range of 0 to 100.
					volumeControl.setLevel(100);
				}
				player.prefetch();
				player.start();
			} catch (OutOfMemoryError e) {
				if (player != null)
					player.close();
				DialogUiFactory
						.createMessageDialog(
								"Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!")
						.show();
			} catch (Throwable e) {
				if (player != null)
					player.close();
				DialogUiFactory
						.createMessageDialog(
								"Điện thoại của bạn không hỗ trợ xem định dạng này.")
						.show();
			}
		}
	}
	
	public VoiceRecorderForm(MediaEntry media, int type) {
		super("Thu âm");
		this.kind=type;
		this.media=media;
		
		// Several commands share a type and priority; commandAction tells them apart only by
		// label, so the labels must stay distinct.
		startCommand= new Command("Bắt đầu", Command.OK, 0);
		stopCommand=new Command("Dừng lại", Command.OK, 0);
		
		listenCommand=new Command("Nghe thử", Command.ITEM, 1);
		sendMeCommand=new Command("Gửi ME", Command.ITEM, 2);
		sendToCommand=new Command("Gửi đến", Command.ITEM, 3);
		saveCommand=new Command("Lưu vào máy", Command.ITEM, 4);
		copyCommand=new Command("Sao chép Media", Command.ITEM, 5);
		
		pauseCommand=new Command("Tạm ngưng", Command.BACK, 0);
		closeCommand=new Command("Đóng", Command.BACK, 0);
		Point point = HomeScreen.getInstance().pendingPoint;
		if(this.media!=null){
			this.audioData=media.data;
			this.append("Bấm nghe thử để bắt đầu!");
			this.addCommand(listenCommand);
			// A target whose y is not -1 allows only "Gửi đến". Otherwise "Gửi ME", saving and,
			// when the media has a URL, copying are offered too.
			if (point != null && point.y!=-1){
				this.addCommand(sendToCommand);
			}else{
				this.addCommand(sendToCommand);
				this.addCommand(sendMeCommand);
				this.addCommand(saveCommand);
				if(media.getUrl()!=null){
					this.addCommand(copyCommand);
				}
			}
			this.addCommand(closeCommand);
		}else{
			this.append("Bấm bắt đầu để thu âm!");
			this.addCommand(startCommand);
			this.addCommand(closeCommand);
		}
		this.setCommandListener(this);
	};
	
	/**
	 * Clears all commands, then re-adds the listen, send and close set; used after pausing or
	 * after a failed playback.
	 */
	private void rebuildCommands(){
		removeAllCommands();
		Point point = HomeScreen.getInstance().pendingPoint;
		this.addCommand(listenCommand);
		if (kind > 0)
			this.addCommand(sendToCommand);
		else {
			if (point != null && point.y!=-1)
				this.addCommand(sendToCommand);
			else{
				this.addCommand(sendToCommand);
				this.addCommand(sendMeCommand);
				this.addCommand(saveCommand);
				if(media!=null && media.getUrl()!=null){
					this.addCommand(copyCommand);
				}
			}
		}
		this.addCommand(closeCommand);
	}
	
	private void startPlayback() {
		if (this.audioData != null) {
			try {
				String mime = null;
				// The MIME type comes from the recorder's content type when a recording was made,
				// else from media.mediaType, defaulting to file type 13.
				if (this.recordControl != null) {
					mime = recordControl.getContentType();
				} else {
					short fileType = 13;
					if (this.media != null)
						fileType = this.media.mediaType;
					mime = AppState.mimeTypeOf(fileType);
				}
				ByteArrayInputStream is = new ByteArrayInputStream(this.audioData,
						0, this.audioData.length);
				try {
					player = Manager.createPlayer(is, mime);
				} catch (Throwable e) {
					is.reset();
					player = Manager.createPlayer(is, null);
				}
				player.realize();
				player.addPlayerListener(new RecordPlaybackListener(this));
				this.volumeControl = (VolumeControl) player
						.getControl("VolumeControl");
				if (this.volumeControl != null) {
					this.volumeControl.setLevel(100);
				}
				player.prefetch();
				player.start();
				// While playing, only the pause command is shown.
				this.removeAllCommands();
				this.addCommand(pauseCommand);
			} catch (OutOfMemoryError e) {
				if (player != null) {
					player.close();
					player = null;
				}
				this.deleteAll();
				this.append("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!");
				rebuildCommands();
			} catch (Throwable e) {
				if (player != null) {
					player.close();
					player = null;
				}
				this.deleteAll();
				this.append("Điện thoại của bạn không hỗ trợ xem định dạng này.");
				this.append(e.toString());
				rebuildCommands();
			}
		}
	}

	/**
	 * Can be called with no player; errors while stopping are printed and ignored, and the buffers
	 * are cleared before the app is restarted.
	 */
	public void release(){
		if (player != null) {
			try {
				player.stop();
				player.deallocate();
				player.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			player = null;
		}
		this.recording=false;
		this.audioData=null;
		this.recordBuffer=null;
		this.recordControl=null;
		this.volumeControl=null;
		System.gc();
		MainCanvas.restartApp();
	}
	
	public void commandAction(Command c, Displayable d) {
		String url = null;
		// Captured before any release() below nulls audioData, so the send and save branches still
		// hold the clip; media data takes precedence when present.
		byte[] data = audioData;
		if (media != null) {
			url = media.getUrl();
			data = media.data;
		}
		if (c.getLabel().equals("Bắt đầu")) {
			new RecordStartTask(this).start();
			if (kind > 0) {
				new RecordTimeoutTask(this).start();
			}
		} else if (c.getLabel().equals("Dừng lại")) {
			// For a positive kind, the form is released right after the save task is started.
			new RecordSaveTask(this).start();
			if (kind > 0){
				release();
			}
		} else if (c.getLabel().equals("Tạm ngưng")) {
			try{
			// Pausing stops and drops the player and shows the listen prompt again; any error here
			// is ignored.
			player.stop();
			player.deallocate();
			player.close();
			player=null;
			this.deleteAll();
			this.append("Bấm nghe thử để bắt đầu!");
			rebuildCommands();
			}catch (Throwable e) {
			
			}
		} else if (c.getLabel().equals("Nghe thử")) {
			startPlayback();
		} else if (c.getLabel().equals("Sao chép Media")) {
			if (media != null && media.getUrl() != null)
				Config.clipboard = ChatMessages.wrapEscaped(media.getUrl());
		} else if (c.getLabel().equals("Đóng")) {
			release();
		} else {
			HomeScreen instance = HomeScreen.getInstance();
			if (c.getLabel().equals("Lưu vào máy")) {
				release();
				Point point = instance.pendingPoint;
				// The clip goes to sendBytesTo, which stores it on the phone; the attachment
				// branches are reached only without data.
				if (data != null) {
					instance.sendBytesTo(data, 3, instance);
				} else if (point != null) {
					instance.showAttachment(data, 3,
							point.value == 2,
							(short) 20);
				} else {
					instance.showAttachment(data, 3, false,
							(short) 20);
				}
			} else if (c.getLabel().equals("Gửi đến")) {
				release();
				Point point = instance.pendingPoint;
				// A target with y other than -1 gets sendMessageData; otherwise sendFileTransfer
				// is used, and its flag defaults to true when there is no target.
				if (point != null && point.y != -1) {
					instance.sendMessageData(url, 3, data,
							point.value == 2);
				} else
					instance.sendFileTransfer(url, 3, data,
							(point != null) ? (point.value == 2)
									: true, null);
			} else if (c.getLabel().equals("Gửi ME")) {
				release();
				Point point = instance.pendingPoint;
				// Without a target, the flag defaults to true.
				if (point != null)
					instance.sendOfflineData(url, 3, data,
							point.value == 2);
				else
					instance.sendOfflineData(url, 3, data, true);
			}
		}
	};
	
	/**
	 * Removes every command the form may hold; LCDUI ignores removing a command that is not
	 * present.
	 */
	private void removeAllCommands(){
		this.removeCommand(stopCommand);
		this.removeCommand(startCommand);
		this.removeCommand(saveCommand);
		this.removeCommand(sendToCommand);
		this.removeCommand(saveCommand);
		this.removeCommand(sendMeCommand);
		this.removeCommand(listenCommand);
		this.removeCommand(pauseCommand);
		this.removeCommand(copyCommand);
		this.removeCommand(closeCommand);
	}

	/**
	 * These static accessors give the recording tasks and the playback listener access to the
	 * private media state, as RecordForm's do for its video tasks.
	 */
	static void setPlayer(VoiceRecorderForm vr, Player player) {
		vr.player = player;
	}

	static Player getPlayer(VoiceRecorderForm vr) {
		return vr.player;
	}

	static void setRecordControl(VoiceRecorderForm vr, RecordControl recordControl) {
		vr.recordControl = recordControl;
	}

	static RecordControl getRecordControl(VoiceRecorderForm vr) {
		return vr.recordControl;
	}

	static void setRecordBuffer(VoiceRecorderForm vr, ByteArrayOutputStream recordBuffer) {
		vr.recordBuffer = recordBuffer;
	}

	static ByteArrayOutputStream getRecordBuffer(VoiceRecorderForm vr) {
		return vr.recordBuffer;
	}

	static void setElapsed(VoiceRecorderForm vr, long elapsed) {
		vr.elapsed = elapsed;
	}

	static long getElapsed(VoiceRecorderForm vr) {
		return vr.elapsed;
	}

	static void removeAllCommandsOf(VoiceRecorderForm vr) {
		vr.removeAllCommands();
	}

	static Command getStopCommand(VoiceRecorderForm vr) {
		return vr.stopCommand;
	}

	static Command getStartCommand(VoiceRecorderForm vr) {
		return vr.startCommand;
	}

	static void rebuildCommandsOf(VoiceRecorderForm vr) {
		vr.rebuildCommands();
	}

	static VolumeControl getVolumeControl(VoiceRecorderForm vr) {
		return vr.volumeControl;
	}

	static void setRecording(VoiceRecorderForm vr, boolean recording) {
		vr.recording = recording;
	}

	static boolean isRecording(VoiceRecorderForm vr) {
		return vr.recording;
	}

	static int getKind(VoiceRecorderForm vr) {
		return vr.kind;
	}
}
