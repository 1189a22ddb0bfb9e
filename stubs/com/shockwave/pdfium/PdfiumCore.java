// Stand-in for the pdfium Android library's PdfiumCore (its AAR needs native code a JVM cannot
// load): opens, measures and renders PDF pages through Apache PDFBox into android Bitmaps.
// Only the members the app calls; written from its callers. Sizes are in PDF points.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {

    private static final Object lock = new Object();

    /**
     * The context is not read here, where pdfium's core takes its DPI from the screen density and
     * bases its pixel sizes on it.
     */
    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /** Reads the whole file behind the descriptor (from its start); the document owns fd. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        FileInputStream input = new FileInputStream(fd.getFileDescriptor());
        input.getChannel().position(0);
        synchronized (lock) {
            PDDocument document = PDDocument.load(input, password == null ? "" : password);
            return new PdfDocument(document, fd);
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    /**
     * Returns nothing here, where pdfium's openPage returns a pointer to the opened page.
     */
    public void openPage(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            doc.document.getPage(pageIndex);
            synchronized (doc) {
                doc.openPages.add(pageIndex);
            }
        }
    }

    /**
     * Gives points whether or not the page was opened, where pdfium gives pixels at the screen DPI
     * and 0 for a page not opened.
     */
    public int getPageWidth(PdfDocument doc, int index) {
        return (int) pageSize(doc, index)[0];
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return (int) pageSize(doc, index)[1];
    }

    /**
     * Draws the page, scaled to sizeX x sizeY and placed at (startX, startY), onto a white sheet
     * in the bitmap; pixels outside that area stay as they were.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int sizeX, int sizeY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.translate(startX, startY);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, sizeX, sizeY);
            float[] size = pageSize(doc, pageIndex);
            synchronized (lock) {
                doc.renderer.renderPageToGraphics(pageIndex, graphics, sizeX / size[0], sizeY / size[1]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        } finally {
            graphics.dispose();
        }
        image.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                doc.document.close();
                if (doc.parcelFileDescriptor != null) {
                    doc.parcelFileDescriptor.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /** Width and height in points as shown, i.e. swapped for pages rotated by 90 or 270. */
    private float[] pageSize(PdfDocument doc, int index) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(index);
            PDRectangle box = page.getCropBox();
            if (page.getRotation() % 180 != 0) {
                return new float[]{box.getHeight(), box.getWidth()};
            }
            return new float[]{box.getWidth(), box.getHeight()};
        }
    }
}
