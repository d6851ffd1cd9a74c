/*
 * Holds one session's state, timing, name, level, count and an int array, and writes it to or
 * reads it from a data stream. capture fills it from a MediaItem and sets state 1, while setName
 * resets state to 0. save and load must keep the same field order, since the stream carries no
 * field tags.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SessionState
{
    public SessionState()
    {
        this.state = 0;
        this.lastTime = System.currentTimeMillis();
    }

    public void setName(String paramString) {
        this.state = 0;
        this.name = paramString;
    }

    /**
     * Start and last time are both set to now. The array reference is kept as passed, so the
     * caller's later changes to it show through getValues.
     */
    public void capture(MediaEntry paramMediaItem, int[] paramArrayOfInt) {
        this.state = 1;
        this.startTime = System.currentTimeMillis();
        this.lastTime = this.startTime;
        this.name = paramMediaItem.getName();
        this.level = paramMediaItem.level;
        this.count = paramMediaItem.count;
        this.values = paramArrayOfInt;
    }

    /**
     * extra lives only in memory: save writes code but never extra.
     */
    public void setProgress(int paramInt1, int paramInt2) {
        this.extra = paramInt1;
        this.code = paramInt2;
    }

    /**
     * Field order is kind, state, startTime, lastTime, code, name, level, count, then the array
     * length and its elements; a null array is written as length 0.
     */
    public void save(DataOutputStream paramDataOutputStream) throws IOException
    {
        paramDataOutputStream.writeInt(this.kind);
        paramDataOutputStream.writeInt(this.state);
        paramDataOutputStream.writeLong(this.startTime);
        paramDataOutputStream.writeLong(this.lastTime);
        paramDataOutputStream.writeInt(this.code);
        paramDataOutputStream.writeUTF(this.name);
        paramDataOutputStream.writeInt(this.level);
        paramDataOutputStream.writeInt(this.count);
        if (this.values != null) { paramDataOutputStream.writeInt(this.values.length);
            for (int i = 0; i < this.values.length; i++)
                paramDataOutputStream.writeInt(this.values[i]); 
        } else {
            paramDataOutputStream.writeInt(0);
        }
    }

    /**
     * Reads in the exact order save writes. A length of 0 leaves values as it was before the call
     * rather than setting it to null or an empty array, and extra is not read.
     */
    public void load(DataInputStream paramDataInputStream) throws IOException {
        this.kind = paramDataInputStream.readInt();
        this.state = paramDataInputStream.readInt();
        this.startTime = paramDataInputStream.readLong();
        this.lastTime = paramDataInputStream.readLong();
        this.code = paramDataInputStream.readInt();
        this.name = paramDataInputStream.readUTF();
        this.level = paramDataInputStream.readInt();
        this.count = paramDataInputStream.readInt();
        int i = paramDataInputStream.readInt();
        if (i > 0) { this.values = new int[i];
            for (int j = 0; j < i; j++)
                this.values[j] = paramDataInputStream.readInt(); 
        }
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {

        return this.level;
    }

    public int getCount() {
        return this.count;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int paramInt) {
        this.kind = paramInt;
    }

    public int[] getValues() {
        return this.values;
    }

    public int getExtra() {
        return this.extra;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Maps level 1 to -14, 2 to -15 and 3 to -16; any other level, including 0, gives -17.
     */
    public int getErrorCode() {
        int i = -17;
        if (this.level == 1)
            i = -14;
        else if (this.level == 3)
            i = -16;
        else if (this.level == 2)
            i = -15;
        return i;
    }

    private int[] values;
    private int extra;
    private int kind;
    private long startTime;
    private int code;
    private String name;
    private int level;
    private int count;
    private long lastTime;
    private int state;
}
