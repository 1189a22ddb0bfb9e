/*
 * Writes debug and error messages to the Android log, but only while the debug flag is on, and
 * pretty-prints JSON and XML before logging them. Each message is cut into byte chunks. The first
 * chunk is prefixed with a header built from the current thread and the stack frame found after
 * the S class. Every chunk is then split into lines, and each line becomes its own log entry.
 */
package cn.renrador.utils.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidLogPrinter implements ILogPrinter {
    /**
     * Caps the encoded byte count per chunk rather than the character count.
     */
    private static final int CHUNK_SIZE = 4000;
    private static final int DEBUG = 0;
    private static final int ERROR = 1;
    private static final int JSON_INDENT = 2;
    private static final int TRACE_DEEP = 1;
    /**
     * Static but assigned by each constructor, so all instances share the value passed to the most
     * recent one.
     */
    private static boolean IS_DEBUG = false;

    public AndroidLogPrinter(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    @Override
    public void d(String tag, String contentMessage) {
        if (IS_DEBUG) {
            logContent(DEBUG, tag, contentMessage);
        }
    }

    @Override
    public void e(String tag, String contentMessage) {
        if (IS_DEBUG) {
            logContent(ERROR, tag, contentMessage);
        }
    }

    private String getHeaderContent() {
        StackTraceElement[] callInfoDeep = Thread.currentThread().getStackTrace();
        // getStackOffset points just past the first S frame, and the +1 skips one more frame. With
        // no S frame on the stack, the header describes frame 1.
        int offset = getStackOffset(callInfoDeep) + 1;
        StringBuilder headerContents = new StringBuilder();
        headerContents.append("(" + Thread.currentThread().getName() + ")").append(getSimpleClassName(callInfoDeep[offset].getClassName())).append(".").append(callInfoDeep[offset].getMethodName()).append("(").append(callInfoDeep[offset].getFileName()).append(":").append(callInfoDeep[offset].getLineNumber()).append(")").append("->\n");
        return headerContents.toString();
    }

    private void logContent(int logType, String tag, String contentMessage) {
        // Null or empty messages log a placeholder and get no header.
        if (TextUtils.isEmpty(contentMessage)) {
            logChunk(logType, tag, "Empty/Null");
            return;
        }
        byte[] bytes = contentMessage.getBytes();
        int length = bytes.length;
        // A 9000-byte message is logged as chunks of 4000, 4000 and 1000 bytes, and only the first
        // chunk gets the header.
        for (int i = 0; i < length; i += CHUNK_SIZE) {
            int count = Math.min(length - i, CHUNK_SIZE);
            if (i == 0) {
                logLines(logType, tag, getHeaderContent() + new String(bytes, i, count));
            } else {
                logLines(logType, tag, new String(bytes, i, count));
            }
        }
    }

    private void logLines(int type, String tag, String msg) {
        // Each line is logged separately with a leading space; String.split discards trailing
        // empty lines.
        String[] lines = msg.split(System.getProperty("line.separator"));
        for (String line : lines) {
            logChunk(type, tag, " " + line);
        }
    }

    private String getSimpleClassName(String name) {
        // For a name without a dot, lastIndexOf gives -1, so the whole name is kept.
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

    private void logChunk(int type, String tag, String chunk) {
        switch (type) {
            case DEBUG:
                Log.d(tag, chunk);
                return;
            case ERROR:
                Log.e(tag, chunk);
                return;
            default:
                return;
        }
    }

    private int getStackOffset(StackTraceElement[] trace) {
        for (int i = 0; i < trace.length; i++) {
            StackTraceElement e = trace[i];
            String name = e.getClassName();
            if (name.equals(S.class.getName())) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public void json(String tag, String json) {
        if (IS_DEBUG) {
            // Empty input is logged at debug level. Malformed input is logged at error level. Both
            // go through d and e, which check the flag again.
            if (TextUtils.isEmpty(json)) {
                d(tag, "Empty/Null json");
                return;
            }
            try {
                String message = json.trim();
                // The leading character alone decides between object and array parsing; parse
                // failures land in the catch below.
                if (message.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(message);
                    d(tag, jsonObject.toString(JSON_INDENT));
                } else if (message.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(message);
                    d(tag, jsonArray.toString(JSON_INDENT));
                } else {
                    e(tag, "Invalid Json");
                }
            } catch (Exception e) {
                e(tag, "Invalid Json");
            }
        }
    }

    @Override
    public void xml(String tag, String xml) {
        if (IS_DEBUG) {
            if (TextUtils.isEmpty(xml)) {
                d(tag, "Empty/Null xml");
                return;
            }
            try {
                Source xmlInput = new StreamSource(new StringReader(xml));
                StreamResult xmlOutput = new StreamResult(new StringWriter());
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                // INDENT switches indentation on, and the next property sets it to two spaces.
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.transform(xmlInput, xmlOutput);
                // Adds a line break after the first '>' so that the first tag the transformer
                // writes stands on its own line.
                String message = xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
                d(tag, message);
            } catch (TransformerException e) {
                e(tag, "Invalid xml");
            }
        }
    }
}
