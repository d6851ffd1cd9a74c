/*
 * Stand-in for the JSR-135 (Mobile Media API) interface of the same name, which MicroEmulator
 * 2.0.4 lacks and no registry serves: only the members the program calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    String getContentType();

    void startRecord();

    void stopRecord();

    void commit() throws IOException;

    int setRecordSizeLimit(int size) throws MediaException;
}
