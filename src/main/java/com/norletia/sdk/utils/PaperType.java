/*
 * Four paper layouts carry integer codes 1 to 4. Static lookups map a code or constant to a
 * localized name, a drawable id, or a pixel width and height. Unknown codes fall back to
 * LANDSCAPE_A_5.
 */
package com.norletia.sdk.utils;

import android.content.Context;

import com.norletia.sdk.R;

public enum  PaperType {
    LANDSCAPE_A_5(1),
            LANDSCAPE_16_9(2),
            PORTRAIT_A_5(3),
            PORTRAIT_16_9(4);
    private int value = 1;
    private PaperType(int value) {
        this.value = value;
    }
    public int value() {
        return this.value;
    }

    /**
     * Overloads the generated valueOf(String) with an int code; 0, 5 or any other unlisted code
     * maps to LANDSCAPE_A_5.
     */
    public static PaperType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
            case 1:
                return LANDSCAPE_A_5;
            case 2:
                return LANDSCAPE_16_9;
            case 3:
                return PORTRAIT_A_5;
            case 4:
                return PORTRAIT_16_9;
            default:
                return LANDSCAPE_A_5;
        }

    }


    /**
     * Context is used only to read string resources; an unlisted code returns the landscape A5
     * string.
     */
    public static String valueOf(Context context,int value) {
        switch (value) {
            case 1:
                return context.getResources().getString(R.string.landscape_a_5);
            case 2:
                return context.getResources().getString(R.string.landscape_16_9);
            case 3:
                return context.getResources().getString(R.string.portrait_a_5);
            case 4:
                return context.getResources().getString(R.string.portrait_16_9);
            default:
                return context.getResources().getString(R.string.landscape_a_5);
        }

    }

    /**
     * A null paperType throws NullPointerException at the switch, because switching on a null enum
     * does so in Java.
     */
    public static String valueOfString(Context context,PaperType paperType) {
        switch (paperType) {
            case LANDSCAPE_A_5:
                return context.getResources().getString(R.string.landscape_a_5);
            case LANDSCAPE_16_9:
                return context.getResources().getString(R.string.landscape_16_9);
            case PORTRAIT_A_5:
                return context.getResources().getString(R.string.portrait_a_5);
            case PORTRAIT_16_9:
                return context.getResources().getString(R.string.portrait_16_9);
            default:
                return context.getResources().getString(R.string.landscape_a_5);
        }

    }

    /**
     * Context is not read; the result is a drawable resource id, not pixels.
     */
    public static int valueOfRes(Context context,PaperType paperType) {
        switch (paperType) {
            case LANDSCAPE_A_5:
                return R.drawable.ic_a5_paper_landscape;
            case LANDSCAPE_16_9:
                return R.drawable.ic_16_9_paper_landscape;
            case PORTRAIT_A_5:
                return R.drawable.ic_a_5_paper_portrait;
            case PORTRAIT_16_9:
                return R.drawable.ic_16_9_paper_portrait;
            default:
                return R.drawable.ic_a5_paper_landscape;
        }

    }

    /**
     * LANDSCAPE_A_5 sets 2100 and falls into LANDSCAPE_16_9's break, keeping 2100; LANDSCAPE_16_9
     * keeps 1920, PORTRAIT_A_5 gives 1480 and PORTRAIT_16_9 gives 1080.
     */
    public static int valOfWidth(Context context,PaperType paperType){
        int width = 1920;
        switch (paperType) {
            case LANDSCAPE_A_5:
                width = 2100;
            case LANDSCAPE_16_9:
                break;
            case PORTRAIT_A_5:
                width = 1480;
                break;
            case PORTRAIT_16_9:
                width = 1080;
                break;
            default:
                break;
        }
        return width;
    }


    /**
     * Mirrors valOfWidth with the same fall-through, giving 1480, 1080, 2100 and 1920; the A5
     * pairs keep the 210 x 148 proportion scaled by 10.
     */
    public static int valOfHeight(Context context,PaperType paperType){
        int height = 1080;
        switch (paperType) {
            case LANDSCAPE_A_5:
                height = 1480;
            case LANDSCAPE_16_9:
                break;
            case PORTRAIT_A_5:
                height = 2100;
                break;
            case PORTRAIT_16_9:
                height = 1920;
                break;
            default:
                break;
        }
        return height;
    }

}
