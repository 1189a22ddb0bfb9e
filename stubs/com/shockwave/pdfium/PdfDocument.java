// Stand-in for the pdfium Android library's PdfDocument (its AAR needs native code a JVM cannot
// load): an open PDF held by Apache PDFBox, with the pages opened so far. Written from its callers.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.HashSet;
import java.util.Set;

public class PdfDocument {

    final PDDocument document;
    final PDFRenderer renderer;
    final ParcelFileDescriptor parcelFileDescriptor;
    final Set<Integer> openPages = new HashSet<>();

    PdfDocument(PDDocument document, ParcelFileDescriptor parcelFileDescriptor) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    public synchronized boolean hasPage(int index) {
        return openPages.contains(index);
    }
}
