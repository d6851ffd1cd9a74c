/*
 * Stores lists of ChatRoomInfo entries in numbered records, each record holding a count followed
 * by name, title, id and loaded for every entry. A separate favorites list lives in record 5.
 * addHistory reads a record, moves the given entry to the front by title and writes the whole list
 * back. ensureOpen reads the favorites record and applies each saved key, title and id to the
 * registry's chat groups.
 */
package unnamed;

import com.mg.ola.AppRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HistoryStore extends RecordStore2 {
    public HistoryStore(String name) {
        super(name, 512, 2048, 0, 0, Integer.MAX_VALUE, 10, true);
    }

    /**
     * Returns an empty list when the record holds no data, and null only when decoding throws,
     * such as on a truncated record.
     */
    public StringList getRecord(int recordId) {
        try {
            StringList tmpHis = new StringList();
            byte[] dt = readRecord(recordId);
            if (dt != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(dt);
                DataInputStream dis = new DataInputStream(bis);

                // Fields are read in exactly the order saveHistory writes them, so changing either
                // side breaks existing records.
                int num = dis.readInt();
                for (int i = 0; i < num; i++) {
                    String name = dis.readUTF();
                    String title = dis.readUTF();
                    long id = dis.readLong();
                    boolean loaded = dis.readBoolean();
                    ChatRoomInfo mt = new ChatRoomInfo(name, title, id, loaded);
                    tmpHis.add(mt);
                }
                bis.close();
                dis.close();
            }
            return tmpHis;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Entries match by title, so at most one earlier entry with that title is removed before the
     * new one goes to index 0; nothing trims the list here. Example: titles A, B, C, then adding
     * B, gives B, A, C.
     */
    public void addHistory(ChatRoomInfo group, int recordId) {
        StringList tmpHis = getRecord(recordId);

        int sz = tmpHis.size();
        for (int i = 0; i < sz; i++) {
            ChatRoomInfo m = (ChatRoomInfo) tmpHis.get(i);
            if (StringUtil.equals(m.address, group.address)) {
                tmpHis.removeAt(i);
                break;
            }
        }

        tmpHis.insertAt(group, 0);
        saveHistory(tmpHis, recordId);

    }

    // save history to record
    public void saveHistory(StringList tmpHis, int recordId) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(tmpHis.size());

            int sz = tmpHis.size();
            for (int i = 0; i < sz; i++) {
                ChatRoomInfo ms = (ChatRoomInfo) tmpHis.get(i);
                // A null name or title is written as an empty string, so it reads back as empty
                // rather than null.
                dos.writeUTF(ms.name == null ? "" : ms.name);
                dos.writeUTF(ms.address == null ? "" : ms.address);
                dos.writeLong(ms.timestamp);
                dos.writeBoolean(ms.isPublic);
            }
            dos.flush();
            dos.close();

            byte[] dt = bos.toByteArray();
            bos.close();
            this.writeRecord(recordId, dt);

            this.clear();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes entries whose status is 0 into record 5 as key, title and int id, the layout
     * ensureOpen reads back; a null list writes nothing.
     */
    public void saveFavorites(StringList tmpHis) {
        if (tmpHis == null) return;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            int cnt = 0;
            for (int j = 0; j < tmpHis.size(); j++) {
                if (((MessageThread) tmpHis.get(j)).retries == 0) cnt++;
            }
            dos.writeInt(cnt);

            int sz = tmpHis.size();
            for (int i = 0; i < sz; i++) {
                MessageThread gp = (MessageThread) tmpHis.get(i);
                if (gp.retries == 0) {
                    dos.writeUTF(gp.sender);
                    dos.writeUTF(gp.title);
                    dos.writeInt(gp.kind);
                }
            }
            dos.flush();
            dos.close();

            byte[] dt = bos.toByteArray();
            bos.close();
            this.writeRecord(5, dt);

            this.clear();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores favorites from record 5 by fetching or creating a chat group for each id and key
     * and setting its title; an empty record changes nothing.
     */
    public void ensureOpen() {
        try {
            byte[] dt = this.readRecord(5);
            if (dt != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(dt);
                DataInputStream dis = new DataInputStream(bis);
                int num = dis.readInt();
                for (int i = 0; i < num; i++) {
                    String key = dis.readUTF();
                    String label = dis.readUTF();
                    int id = dis.readInt();
                    AppRegistry.getInstance().getOrCreateChatGroup(id, key).title = label;
                }
                bis.close();
                dis.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes record 5, so ensureOpen has no favorites to restore afterwards.
     */
    public void clearFavorites() {
        this.deleteRecord(5);
        clear();
    }
}
