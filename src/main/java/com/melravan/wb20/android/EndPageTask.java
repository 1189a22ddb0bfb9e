/*
 * UI-thread task that endPageData posts. For page 0 it loads the background: the PDF through
 * onPDFLoad in PDF mode, or the stored image through downloadImage in image mode.
 */
package com.melravan.wb20.android;

import com.melravan.utils.Constants;

class EndPageTask implements Runnable {

    final BaseFragment fragment;
    final int pageId;

    EndPageTask(BaseFragment fragment, int pageId) {
        this.fragment = fragment;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        fragment.setPageNo(pageId);
        if (pageId == 0) {
            if (fragment.wbGame.pageMode == Constants.PDF_MODE) {
                fragment.onPDFLoad(fragment.mPdfPath, pageId);
            } else if (fragment.wbGame.pageMode == Constants.IMG_MODE) {
                // image stays null until parsePageData has seen an IMAGE element, so nothing is
                // downloaded without one.
                if (fragment.image != null) {
                    fragment.downloadImage(fragment.image, pageId);
                }
            }
        }
    }
}
