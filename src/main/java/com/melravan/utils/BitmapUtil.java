/*
 * Static helpers that load image files as Android bitmaps with a bounded sample size, re-encode or
 * save bitmaps to disk, convert between dip and pixels, and compute sizes and offsets for fitting
 * an image or area into a canvas. The file loaders share one order of steps: a decode with
 * inJustDecodeBounds true fills only outWidth and outHeight, those sizes pick inSampleSize, and a
 * second decode with inJustDecodeBounds false produces the pixels. The centering methods read
 * canvas dimensions from Constants and return plain float arrays whose element order depends on
 * the branch taken.
 */
package com.melravan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/**
	 * 减少Bitmap的内存开销的算法
	 * 
	 * @param options
	 * @param maxSideLength
	 *            要降低到的宽或高的长度
	 * @param maxNumOfPixels
	 *            要降低到的面积大小
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int maxSideLength,
            long maxNumOfPixels) {
        // The options must already hold outWidth and outHeight from a bounds-only decode, or the
        // estimate has no image size to work from.
        int initialSize = computeInitialSampleSize(options, maxSideLength, maxNumOfPixels);
 
        int roundedSize;
        // Estimates up to 8 round up to the next power of two and larger ones up to the next
        // multiple of 8; e.g. 3 becomes 4, 8 stays 8, and 10 becomes (10+7)/8*8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
 
        return roundedSize;
    }
	/**
	 * Either limit may be -1 to switch it off; with both off the result is 1.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,int maxSideLength, long maxNumOfPixels) {
	    double w = options.outWidth;
	    double h = options.outHeight;
 
	    // The pixel cap gives the smallest factor that keeps width*height under maxNumOfPixels;
	    // e.g. 4000x3000 with 1024*1024 gives ceil(sqrt(11.44)) = 4.
	    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
	    // The side limit divides the shorter side, so for 4000x3000 and 1024 it is min(3, 2) = 2,
	    // and 128 is the ceiling used when no side limit is set.
	    int upperBound = (maxSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / maxSideLength), Math.floor(h / maxSideLength));
	    
	    // When the side limit would decode more pixels than the cap allows, the cap wins; in the
	    // 4000x3000 case 2 < 4, so 4 is returned.
	    if (upperBound < lowerBound) {
	        return lowerBound;
	    }
	    if ((maxNumOfPixels == -1) && (maxSideLength == -1)) {
	        return 1;
	    } else if (maxSideLength != -1) {
	        // Reached only when both limits agree, in which case the side-based factor is chosen
	        // over the pixel-based one.
	        return upperBound;
	    }
 
	    return lowerBound;
	}
	/**
	 * Dip转换成像素
	 * @param context
	 * @param dip
	 * @return
	 */
	public static float dip2px(Context context, float dip) {  
		// density is the scale from dip to pixels, e.g. 2.0 on a screen where 10 dip becomes 20
		// px.
		float scale = context.getResources().getDisplayMetrics().density;  
		return dip * (scale);  
	}

	/**
	 * 像素转换成Dip
	 * @param context
	 * @param px
	 * @return
	 */
	public static float px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;  
		// Inverse of dip2px with the same density, so 20 px at density 2.0 gives 10 dip.
		return px / scale;
	}  
    
    @SuppressWarnings("deprecation")
	public static Display getDisplay(Activity activity){
		// Returns the activity's default display via its WindowManager.
		return activity.getWindowManager().getDefaultDisplay();
    }
    /**
     * 按采样率加载本地图片并设置到ImageView<br>
     * @param image
     * @param filePath 图片文件路径
     * @param maxHW 长宽最小值
     * @param area 最大像素数
     */
    public static void setImageWithUri(ImageView image,String filePath,int maxHW,long area){
    	Bitmap bitmap = null;
    	//这个参数设置为true才有效
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// With this flag set, the first decode reads only the header and returns no bitmap, so the
    	// size is known before any pixel memory is used.
    	options.inJustDecodeBounds = true;
	    //decodeFile方法会返回bitmap为空
    	//通过参数描述图片概要：
    	BitmapFactory.decodeFile(filePath, options);
    	//根据图片尺寸计算采样率
    	options.inSampleSize = computeSampleSize(options,maxHW,area);
	    //把这个参数改成false之后就可以得到图片了。
    	options.inJustDecodeBounds = false;
    	//decodeFile方法会返回bitmap是图片的真实数据
    	try {
			// If decoding fails with null, setImageBitmap(null) clears the view; an
			// OutOfMemoryError is caught below and leaves the view unchanged.
			bitmap = BitmapFactory.decodeFile(filePath,options);
			image.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    	
    }
    /**
     * 设置压缩比例
     * @param image
     * @param filePath
     * @param inSampleSize	压缩的比例
     */
    public static void setImageInSampleSize(ImageView image,String filePath,int inSampleSize){
    	Bitmap bitmap = null;
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(filePath, options);
    	// The caller's factor is used as given, with no size check; Android decodes using a power
    	// of two based on it.
    	options.inSampleSize = inSampleSize;
    	options.inJustDecodeBounds = false;
    	try {
			// Same failure handling as setImageWithUri: a null decode clears the view and an
			// OutOfMemoryError leaves it as it was.
			bitmap = BitmapFactory.decodeFile(filePath,options);
			image.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 从sd卡上加载图片 
     * @param pathString	文件路径
     * @return
     */
    public static Bitmap getDiskBitmap(String pathString){
    	Bitmap bitmap = null;
    	try {
    		File file = new File(pathString);
    		// A missing file returns null without trying to decode, and any exception from File or
    		// decoding also ends in null.
    		if(file.exists()){
    			bitmap = BitmapFactory.decodeFile(pathString);
    		}
    	} catch (Exception e) {
    	}
    	return bitmap;
    }
    public static Bitmap getSmallBitmap(String filePath) {
    	final int maxSize = 1024;
    	final long area = 1024*1024;
    	Bitmap bitmap = null;
    	ByteArrayOutputStream baos = null; 
    	BitmapFactory.Options options = new BitmapFactory.Options(); 
    	options.inJustDecodeBounds = true; 
    	// 这一步仅仅是让我们得到图片的尺寸（宽、高） 
    	BitmapFactory.decodeFile(filePath, options); 
    	// 由于我们仅仅是要得到尺寸，所以这里可以加一些Catch代码，Catch到OutOfMemoryError之类的 
    	// 因为我们设定了一个最大的尺寸，所以我们首先要看看图片是否超过了这个尺寸 
    	int w = options.outWidth; //为图片的宽 
    	int h = options.outHeight; 	//为图片高 
    	// Sampling applies only when the shorter side exceeds 1024; e.g. 4000x3000 gets factor 4
    	// and decodes to 1000x750, while 1500x800 decodes at full size.
    	if (Math.min(w, h) > maxSize) 
    	{ 
	    	options.inSampleSize = computeSampleSize(options, maxSize, area); //我们写一个方法得到一个inSampleSize 
    	}
    	else{ 
    		options.inSampleSize = 1; 
    	} 
    	//inJustDecodeBounds设为false表示把图片读进内存中 
    	options.inJustDecodeBounds = false; 
    	// A null result skips the rewrite and is returned as is.
    	bitmap = BitmapFactory.decodeFile(filePath, options);  
    	if (bitmap == null) 
    	{}
    	else 
    	{ 
    		try 
    		{ 
    			// 先初始化一个字节数组流 
    			baos = new ByteArrayOutputStream(); 
    			// The re-encoded JPEG at quality 90 replaces the original image on disk. The source
    			// file is opened, and so truncated, only once the JPEG exists.
    			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)) {  //把数据写入baos 
    				byte[] stream = baos.toByteArray(); 
    				try (FileOutputStream fos = new FileOutputStream(new File(filePath))) {
    					fos.write(stream); 
    				}
    			}
    		}catch(Exception e) 
    		{
    			// Write failures are only printed; the decoded bitmap is still returned even if
    			// the file was not replaced.
    			System.out.println("error"); 
    		}finally 
    		{ 
    			if (baos != null) 
    			{ 
    				try 
    				{ 
    					baos.close();	//关闭字节数组流 
    				} catch (IOException e) 
    				{ 
    					e.printStackTrace(); 
    				} 
    			} 
    		}
    	}
    	// The returned bitmap is the sampled decode, independent of whether the rewrite succeeded.
    	return bitmap;
    }
    public static void getResizeBitmap(String filePath,String fileTo) {
    	final int maxSize = 1024;
    	final long area = 1024*1024;
    	Bitmap bitmap = null;
    	ByteArrayOutputStream baos = null; 
    	BitmapFactory.Options options = new BitmapFactory.Options(); 
    	options.inJustDecodeBounds = true; 
    	// 这一步仅仅是让我们得到图片的尺寸（宽、高） 
    	BitmapFactory.decodeFile(filePath, options); 
    	// 由于我们仅仅是要得到尺寸，所以这里可以加一些Catch代码，Catch到OutOfMemoryError之类的 
    	// 因为我们设定了一个最大的尺寸，所以我们首先要看看图片是否超过了这个尺寸 
    	int w = options.outWidth; //为图片的宽 
    	int h = options.outHeight; 	//为图片高 
    	// Same sampling rule as getSmallBitmap: only images whose shorter side exceeds 1024 are
    	// reduced.
    	if (Math.min(w, h) > maxSize) 
    	{ 
	    	options.inSampleSize = computeSampleSize(options, maxSize, area); //我们写一个方法得到一个inSampleSize
    	}else{ 
    		options.inSampleSize = 1; 
    	} 
    	//inJustDecodeBounds设为false表示把图片读进内存中
    	options.inJustDecodeBounds = false;
    	bitmap = BitmapFactory.decodeFile(filePath, options);
    	if (bitmap == null) 
    	{}else 
    	{ 
    		// 先初始化一个字节数组流
    		try {
    			baos = new ByteArrayOutputStream();
    			// The target file is created or truncated before compression runs, so a failed
    			// compress can leave it empty.
    			try (FileOutputStream fos = new FileOutputStream(new File(fileTo))) {
    				// PNG is lossless, so the quality argument of 10 does not shrink the output;
    				// only the sampling above reduces its size.
    				bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos); 	//把数据写入baos
    				byte[] stream = baos.toByteArray();
    				fos.write(stream); 
    			}
    		}catch(Exception e) 
    		{
    			// Errors are only printed; the method returns nothing, so callers cannot tell
    			// whether fileTo was written.
    			System.out.println("error"); 
    		}finally{ 
    			if (baos != null) { 
    				try { 
    					baos.close();	//关闭字节数组流 
    				} catch (IOException e)  
    				{ 
    					e.printStackTrace(); 
    		    	} 
    			} 
    		}
    	}
    }
    /**  
     * 保存方法  
     */  
    public static boolean saveBitmapToFileSystem(String path,Bitmap bitmap) {
    	// A null path, null bitmap or recycled bitmap returns false without touching the file
    	// system.
    	if (path != null && bitmap != null && !bitmap.isRecycled()){
    		ByteArrayOutputStream baos = null; 
    		try 
    		{ 
    			baos = new ByteArrayOutputStream();
    			try (FileOutputStream fos = new FileOutputStream(new File(path))) {
    				// JPEG at quality 100 is written to the stream first, then copied to the file
    				// in one write.
    				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //把数据写入baos 
    				byte[] stream = baos.toByteArray(); 
    				fos.write(stream); 
    			}
    		}catch(Exception e) 
    		{
    			System.out.println("error"); 
    			return false;
    		}finally 
    		{ 
    			if (baos != null) 
    			{ 
    				try 
    				{ 
    					baos.close();
    				} catch (IOException e) { 
    					e.printStackTrace(); 
    				} 
    			} 
    		}
    		// An exception while writing returns false above.
    		return true;
    	}else{
    		return false;
    	}
    }
    /**
     * 获取屏幕分辨率    [0] width [1] height
     * @param context
     * @return
     */
    public static int[] getScreenParams(Context context){
    	// Pixel sizes come from the default display's metrics at call time, so width and height
    	// swap with orientation.
    	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	int result[] = new int[2];
    	DisplayMetrics dm = new DisplayMetrics();  
    	windowManager.getDefaultDisplay().getMetrics(dm);
    	result[0] = dm.widthPixels;
    	result[1] = dm.heightPixels;
    	return result;
    }
    /**
     * 重设bitmap大小，使其宽= 当前手机宽度/2 ，高 = 宽*图片高/图片宽
     * @param context
     * @param filePath
     * @return 返回设置后的图片宽和高
     */
    public static int[] getBitmapRectByScreen(Context context,String filePath) {
    	// Both entries stay 0 if nothing is set below; the height stays 0 when the image width is
    	// 0.
    	int picParams[] = new int[2];
    	int screenParams[] = getScreenParams(context);
    	BitmapFactory.Options options = new BitmapFactory.Options(); 
    	options.inJustDecodeBounds = true; 
    	// 这一步仅仅是让我们得到图片的尺寸（宽、高） 
    	BitmapFactory.decodeFile(filePath, options); 
    	int w = options.outWidth; //为图片的宽 
    	int h = options.outHeight; 	//为图片高
    	// Width is half the screen width and height keeps the image's aspect; e.g. screen 1080 and
    	// image 4000x3000 give 540 and 1080*3000/8000 = 405, truncated by integer division.
    	picParams[0] = screenParams[0]/2;
    	if(w!=0){
    		picParams[1] = screenParams[0]*h/(2*w);
    	}
    	return picParams;
    }
    /**
     * 计算图片居中参数
     * @param context
     * @param filePath
     * @param isVertical
     * @return the offsets and scaled sizes placing the image centered on the canvas.
     */
    public static float[] getBitmapCenterParams(Context context,String filePath,boolean isVertical){
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(filePath, options); 
    	int picWidth = options.outWidth; 
    	int picHeight = options.outHeight;
    	// isVertical decides which of the two standard sizes is the canvas width, so the canvas is
    	// swapped for landscape.
    	float canvasWidth = isVertical?Constants.STANDARD_WIDTH:Constants.STANDARD_HEIGHT;
    	float canvasHeight = isVertical?Constants.STANDARD_HEIGHT:Constants.STANDARD_WIDTH;
    	float leftDis,topDis,rightDis,bottomDis;
    	float[] results = new float[4];
    	// Comparing the canvas aspect with the image aspect picks the side to fit: a relatively
    	// wider image is scaled to the canvas width, a taller one to the canvas height.
    	float fileRatio = canvasWidth/canvasHeight;
    	float picRatio = 1.0f*picWidth/picHeight;
    	if(isVertical){
    		// E.g. canvas 1000x2000 and image 2000x1000: ratio 0.5, scaled height 500, top offset
    		// (2000-500)/2 = 750; the array is top, left, scaled height, canvas width.
    		if(fileRatio <= picRatio){//horizontal centering
        		float ratio = canvasWidth/picWidth;
        		leftDis = 0;
        		rightDis = canvasWidth;
        		topDis = (canvasHeight-picHeight*ratio)*0.5f;
        		bottomDis = picHeight*ratio;
        		results[0] = topDis;results[1] = leftDis;
        		results[2] = bottomDis;results[3] = rightDis;
        	}else{//vertical centering
        		// Here the image fills the canvas height and is centered horizontally; the array
        		// is top 0, left offset, canvas height, scaled width.
        		float ratio = canvasHeight/picHeight;
        		rightDis = canvasHeight;
        		leftDis = (canvasWidth-picWidth*ratio)*0.5f;
        		topDis = 0;
        		bottomDis = picWidth*ratio;
        		results[0] = topDis;results[1] = leftDis;
        		results[2] = rightDis;results[3] = bottomDis;
        	}
    	}else{
    		if(fileRatio <= picRatio){//horizontal centering
	    		float ratio = canvasWidth/picWidth;
	    		leftDis = 0;
	    		rightDis = canvasWidth;
	    		topDis = (canvasHeight-picHeight*ratio)*0.5f;
	    		bottomDis = picHeight*ratio;
	    		// In landscape the first two entries swap, giving left, top, canvas width, scaled
	    		// height.
	    		results[0] = leftDis;results[1] = topDis;
	    		results[2] = rightDis;results[3] = bottomDis;
	    	}else{//vertical centering
	    		float ratio = canvasHeight/picHeight;
	    		rightDis = canvasHeight;
	    		leftDis = (canvasWidth-picWidth*ratio)*0.5f;
	    		topDis = 0;
	    		bottomDis = picWidth*ratio;
	    		// This branch gives left offset, top 0, scaled width, canvas height.
	    		results[0] = leftDis;results[1] = topDis;
	    		results[2] = bottomDis;results[3] = rightDis;
	    	}
    	}
    	// Inputs and each result are logged at error level on every call.
    	Log.e("getBitmapCenterParams", "fileRatio = "+fileRatio+" picRatio :"+picRatio+" isVertical "+isVertical);
    	for(int i = 0;i<4;i++)
    		Log.e("getBitmapCenterParams", "result = "+i+" : "+results[i]);
    	return results;
    }
    public static float[] getAreaCenterParams(float areaWidth,float areaHeight){
    	// The canvas is normalized to portrait, with its shorter standard side as the width,
    	// regardless of device orientation.
    	float canvasWidth = Constants.STANDARD_WIDTH<Constants.STANDARD_HEIGHT?Constants.STANDARD_WIDTH:Constants.STANDARD_HEIGHT;
    	float canvasHeight = Constants.STANDARD_WIDTH<Constants.STANDARD_HEIGHT?Constants.STANDARD_HEIGHT:Constants.STANDARD_WIDTH;
    	float canvasWidthStandard,canvasHeightStandard;
    	float leftDis,topDis,rightDis,bottomDis;
    	float[] results = new float[5];
    	// The area is normalized to portrait like the canvas: its shorter side is the width.
    	canvasWidthStandard = areaWidth<areaHeight?areaWidth:areaHeight;
    	canvasHeightStandard = areaWidth<areaHeight?areaHeight:areaWidth;
    	float fileRatio = canvasWidth/canvasHeight;
    	float picRatio = 1.0f*canvasWidthStandard/canvasHeightStandard;
    	// E.g. canvas 1000x2000 and area 300x400: 0.5 <= 0.75, so ratio 1000/300 = 3.33, scaled
    	// height 1333, top (2000-1333)/2 = 333; the array is 333, 0, 1333, 1000, 3.33.
    	if(fileRatio <= picRatio){//horizontal centering
    		float ratio = canvasWidth/canvasWidthStandard;
    		leftDis = 0;
    		rightDis = canvasWidth;
    		topDis = (canvasHeight-canvasHeightStandard*ratio)*0.5f;
    		bottomDis = canvasHeightStandard*ratio;
    		results[0] = topDis;results[1] = leftDis;
    		results[2] = bottomDis;results[3] = rightDis;
    		// The fifth entry carries the scale factor so callers can map area coordinates onto
    		// the canvas.
    		results[4] = ratio;
    	}else{//vertical centering
    		// The height-fit branch orders entries as top 0, left offset, canvas height, scaled
    		// width, followed by the scale.
    		float ratio = canvasHeight/canvasHeightStandard;
    		rightDis = canvasHeight;
    		leftDis = (canvasWidth-canvasWidthStandard*ratio)*0.5f;
    		topDis = 0;
    		bottomDis = canvasWidthStandard*ratio;
    		results[0] = topDis;results[1] = leftDis;
    		results[2] = rightDis;results[3] = bottomDis;
    		results[4] = ratio;
    	}
    	Log.e("getAreaCenterParams", "fileRatio = "+fileRatio+" picRatio : "+picRatio+" width "+areaWidth+" height "+areaHeight);
    	for(int i = 0;i<5;i++)
    		Log.e("getAreaCenterParams", "result = "+i+" : "+results[i]);
    	return results;
    }
    public static Bitmap getBitmapFromResources(Context context,int resID){
    	// Decodes the whole resource with default options and no sampling.
    	return BitmapFactory.decodeResource(context.getResources(), resID);
    }
    /**
     * 获取屏幕密度
     * @return density
     */
    public static float getDensity(Context context){
    	// The same density value that dip2px and px2dip use.
    	return context.getResources().getDisplayMetrics().density;
    }
}
