/*
 * Static helpers shared across the whiteboard. The canvas size, the page count and the wbf folder
 * live in process-wide static fields with no synchronisation. The class maps pen colours, builds
 * protocol touch points and Bezier segments, and turns portrait segments point by point between
 * board and protocol coordinates. It also serialises and parses commands with protobuf and derives
 * storage paths. getWBFilePath derives its default from Recorder's save directory the first time
 * it is asked without a path having been set.
 */
package com.melravan.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.aldavan.proto.WbProto3.WLBezierSegment;
import com.aldavan.proto.WbProto3.WLCommand;
import com.aldavan.proto.WbProto3.WLTouchPoint;
import com.badlogic.gdx.graphics.Color;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melravan.service.Recorder;

import java.io.File;

/**
 * Whiteboard helpers: canvas size, pages in use, colours, file paths and the conversion of points
 * and segments between the board's coordinates and the protocol's.
 * <p>
 * The board keeps every point in landscape terms: x runs along the paper's long side (0 to
 * STANDARD_HEIGHT) and y along its short side (0 to STANDARD_WIDTH). The protocol keeps points as
 * the user sees the paper, so in portrait x runs along the short side: protocol (x, y) is board
 * (y, STANDARD_WIDTH - x).
 */
public class Utils {

    /**
     * Root folder name, used here only for the relative PDF cache path.
     */
    private static final String ROOT_DIR = "BishengNote";

    private static int canvasWidth = 0;
    private static int canvasHeight = 0;
    private static int usePage = 1;
    private static String wbFilePath;

    public static void setCanvasWidth(int width) {
        canvasWidth = width;
    }

    public static void setCanvasHeight(int height) {
        canvasHeight = height;
    }

    /**
     * Number of pages in use; the board starts with 1.
     */
    public static int getUsePage() {
        return usePage;
    }

    public static void setUsePage(int page) {
        usePage = page;
    }

    /**
     * Pen colours by popup position: -1 eraser (clear), 0 black, 1 red, 2 blue, 3 green, 4 yellow;
     * any other position gives black.
     */
    public static Color getGdxColorByPos(int pos) {
        switch (pos) {
            case Constants.POS_CLEAR:
                return Color.CLEAR;
            case Constants.POS_RED:
                return Color.RED;
            case Constants.POS_BLUE:
                return Color.BLUE;
            case Constants.POS_GREEN:
                return Color.GREEN;
            case Constants.POS_YELLOW:
                return Constants.BRIGHT_YELLOW;
            default:
                return Color.BLACK;
        }
    }

    /**
     * The ARGB int Android uses for the colour, e.g. Color.RED gives 0xFFFF0000.
     */
    public static int gdxToAndroidColor(Color color) {
        return Color.argb8888(color);
    }

    public static WLTouchPoint getPointByXY(float x, float y, float pressure, int time) {
        // Pressure goes in the z field.
        return WLTouchPoint.newBuilder().setX(x).setY(y).setZ(pressure).setTime(time).build();
    }

    public static WLTouchPoint getMidPoint(WLTouchPoint first, WLTouchPoint second) {
        // All four fields are averaged; time uses integer division, e.g. 10 and 15 give 12.
        return WLTouchPoint.newBuilder()
                .setX((first.getX() + second.getX()) / 2)
                .setY((first.getY() + second.getY()) / 2)
                .setZ((first.getZ() + second.getZ()) / 2)
                .setTime((first.getTime() + second.getTime()) / 2)
                .build();
    }

    /**
     * The cubic segment of the first four of the five collected points: start, out handle, in
     * handle, end.
     */
    public static WLBezierSegment getSegmentFromPoints(WLTouchPoint[] points, int color, float size,
                                                       WLBezierSegment.Type position, WLBezierSegment.PenType penType) {
        // points needs at least four entries; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return WLBezierSegment.newBuilder()
                .setStart(points[0])
                .setOutHandle(points[1])
                .setInHandle(points[2])
                .setEnd(points[3])
                .setColor(color)
                .setSize(size)
                .setPosition(position)
                .setPenType(penType)
                .build();
    }

    /**
     * Board point to protocol point.
     */
    public static WLTouchPoint getProtocalPoint(float x, float y, boolean portrait) {
        if (portrait) {
            // e.g. board (100, 200) becomes protocol (STANDARD_WIDTH - 200, 100).
            return WLTouchPoint.newBuilder().setX(Constants.STANDARD_WIDTH - y).setY(x).build();
        }
        // Landscape coordinates are shared, so only x and y are copied into a new point; pressure
        // and time are dropped.
        return WLTouchPoint.newBuilder().setX(x).setY(y).build();
    }

    /**
     * Protocol point to board point, the reverse of getProtocalPoint.
     */
    public static WLTouchPoint getWhiteboardPoint(float x, float y, boolean portrait) {
        if (portrait) {
            // e.g. protocol (STANDARD_WIDTH - 200, 100) returns to board (100, 200).
            return WLTouchPoint.newBuilder().setX(y).setY(Constants.STANDARD_WIDTH - x).build();
        }
        return WLTouchPoint.newBuilder().setX(x).setY(y).build();
    }

    public static WLBezierSegment getProtocalSegment(WLBezierSegment segment, boolean portrait) {
        if (!portrait) {
            // A landscape segment is returned as the same object, not rebuilt.
            return segment;
        }
        // toBuilder keeps colour, size, position and pen type; only the four points move.
        return segment.toBuilder()
                .setStart(toProtocol(segment.getStart()))
                .setOutHandle(toProtocol(segment.getOutHandle()))
                .setInHandle(toProtocol(segment.getInHandle()))
                .setEnd(toProtocol(segment.getEnd()))
                .build();
    }

    public static WLBezierSegment getWhiteBoardSegment(WLBezierSegment segment, boolean portrait) {
        if (!portrait) {
            return segment;
        }
        return segment.toBuilder()
                .setStart(toWhiteboard(segment.getStart()))
                .setOutHandle(toWhiteboard(segment.getOutHandle()))
                .setInHandle(toWhiteboard(segment.getInHandle()))
                .setEnd(toWhiteboard(segment.getEnd()))
                .build();
    }

    private static WLTouchPoint toProtocol(WLTouchPoint point) {
        WLTouchPoint moved = getProtocalPoint(point.getX(), point.getY(), true);
        // Rebuilt from the original point so pressure and time survive, which getProtocalPoint
        // alone would drop.
        return point.toBuilder().setX(moved.getX()).setY(moved.getY()).build();
    }

    private static WLTouchPoint toWhiteboard(WLTouchPoint point) {
        WLTouchPoint moved = getWhiteboardPoint(point.getX(), point.getY(), true);
        return point.toBuilder().setX(moved.getX()).setY(moved.getY()).build();
    }

    public static byte[] serializeMsg20(WLCommand command) {
        return command.toByteArray();
    }

    public static WLCommand unSerializeMsg20(byte[] data) throws InvalidProtocolBufferException {
        // Bytes that are not a valid WLCommand throw InvalidProtocolBufferException.
        return WLCommand.parseFrom(data);
    }

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The recording's audio file.
     */
    public static String getMp3FilePath() {
        // Joined by plain concatenation, like the wbf default in getWBFilePath.
        return Recorder.getsaveDirectory() + "record.mp3";
    }

    /**
     * Folder for page files that belong to no room yet, created when missing.
     */
    public static String getTempWBFilePath(Context context) {
        File dir = new File(context.getCacheDir(), "wbTemp");
        if (!dir.exists()) {
            // The result of mkdirs is ignored; a failure shows only when files are written.
            dir.mkdirs();
        }
        // Unlike getWBFilePath, this path ends with a slash.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Folder the page files (N.wbf) of the open board go to, without a trailing separator. Until
     * setWBFilePath names one it is BishengNote/wbf.
     */
    public static String getWBFilePath() {
        if (wbFilePath == null) {
            wbFilePath = Recorder.getsaveDirectory() + "wbf";
        }
        // mkdirs runs on every call, so a path set with setWBFilePath is created on first use.
        new File(wbFilePath).mkdirs();
        return wbFilePath;
    }

    public static void setWBFilePath(String path) {
        wbFilePath = path;
    }

    /**
     * Cache folder for a PDF's rendered pages, relative to external storage: BishengNote/pdfCache/
     * and the PDF's file name without its extension.
     */
    public static String getCacheDirFromPath(String pdfPath) {
        String name = new File(pdfPath).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, e.g. ".hidden" stays and "lesson.pdf"
        // gives "lesson".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return ROOT_DIR + "/pdfCache/" + name;
    }

    /**
     * Nothing is shown without a context.
     */
    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
