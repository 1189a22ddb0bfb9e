/*
 * Builds the test PDF with PDFBox. write creates any missing parent directories, adds one A5 page
 * per colour with red first, fills each page, saves, and returns the same File so a caller can
 * assign it in one step.
 */
package com.tortelix.live.recorder.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

/** Test data: a real two-page A5 PDF, page 1 filled red, page 2 filled blue. */
public final class TwoPagePdf {

    private TwoPagePdf() {
    }

    public static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (Color color : new Color[]{Color.RED, Color.BLUE}) {
                PDPage page = new PDPage(PDRectangle.A5);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(color);
                    // The rectangle covers the whole page from its origin, so every rendered pixel
                    // carries the page colour.
                    content.addRect(0, 0, PDRectangle.A5.getWidth(), PDRectangle.A5.getHeight());
                    content.fill();
                }
            }
            document.save(file);
        }
        return file;
    }
}
