/*
 * Turns single-finger touches and stylus events into whiteboard strokes and redraws the page every
 * frame. Down, drag and up events are mapped to page units and collected in a five-slot point
 * window. Each full window becomes a Bezier segment, which renderSegmentLayer rasterises into
 * layer 0, the active stroke records, and sendSegmentCommand sends to the host as a protocol
 * command. renderSegment fits each segment to points and builds a tapered triangle strip with a
 * one-pixel fringe, keeping per-layer state so a following segment starts at the width the
 * previous one ended with. A down event in display mode 0 must create the active stroke before
 * drag or up events can produce segments.
 */
package com.melravan.wb20;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.aldavan.proto.WbProto3.WLBezierSegment;
import com.aldavan.proto.WbProto3.WLCommand;
import com.aldavan.proto.WbProto3.WLCreateElement;
import com.aldavan.proto.WbProto3.WLPoint;
import com.aldavan.proto.WbProto3.WLShowLaserPointer;
import com.aldavan.proto.WbProto3.WLTouchPoint;
import com.melravan.utils.BitmapUtil;
import com.melravan.utils.Constants;
import com.melravan.utils.Utils;
import com.melravan.wb20.service.WBWritingFileService20;

import java.util.ArrayList;

public class PenDrawScreen extends BaseScreen {

	/**
	 * x is the dash length and y the gap. drawPenRegion steps x+y per dash, so a 100-unit edge
	 * gets dashes starting at 0, 15, 30, 45, 60, 75 and 90, seven in all.
	 */
	private final Vector2 dashSize = new Vector2(10, 5); // dash length and gap
	
	// renderer used to clear layers
	private ShapeRenderer clearRenderer;
	private ShapeRenderer dashRenderer;
	
	/**
	 * One renderer per layer index. Every per-layer array below also has 15 slots, so any
	 * layerIndex passed in must be 0..14.
	 */
	private ShapeRenderer[] segmentRenderers = new ShapeRenderer[15];

	private Texture penIconTexture;
	private TextureRegion penIconRegion;

	private Texture eraserIconTexture;

	private Texture laserIconTexture;

	private Texture watermarkTexture;
	private TextureRegion watermarkRegion;
	
	/**
	 * Cursor position in page units. drawFrame draws the pen icon only when both values are
	 * non-negative, so -1 hides it, and resetTouch puts both back to -1.
	 */
	public float lastTouchX = -1;
	public float lastTouchY = -1;

	/**
	 * Region rectangle; stays -1 until resetRegion sets defaults, and display mode 2 moves only
	 * its origin.
	 */
	public int rectX = -1;
	public int rectY = -1;
	public int rectWidth = -1;
	public int rectHeight = -1;

	/**
	 * Makes the first-time setup in show() run once, even if the screen is shown again while the
	 * page still has no layers.
	 */
	private boolean needsInit = true;

	private SpriteBatch spriteBatch;

	/**
	 * Number of points stored after slot 0 in the current window. A down event sets it to 0, drags
	 * raise it to 4, and emitting a segment drops it back to 1.
	 */
	private int pointCounter = 0; // index into touchPoints
	
	/**
	 * Pixels per page unit: one dip converted to pixels, times the game scale. drawFrame and
	 * drawGuides multiply page coordinates by it.
	 */
	private float penScale = 1;

	/**
	 * Sliding window of touch points. Slot 0 is the start of the next segment and slots 1 to 4
	 * fill as the pen moves.
	 */
	WLTouchPoint[] touchPoints = new WLTouchPoint[5];

	public PenDrawScreen(WhiteboardGame game) {
		super(game);

        clearRenderer = new ShapeRenderer();
        dashRenderer = new ShapeRenderer();
		
		for(int i=0; i<15; i++)
			segmentRenderers[i] = new ShapeRenderer();

		penIconTexture = new Texture("pen_icon.png");
		penIconRegion  = new TextureRegion(penIconTexture);

		watermarkTexture = new Texture("watermark.png");
		watermarkRegion = new TextureRegion(watermarkTexture);

		eraserIconTexture = new Texture("eraser_icon.png");

		laserIconTexture = new Texture("laserpoint.png");

		spriteBatch = new SpriteBatch();

        penScale = BitmapUtil.dip2px(game.getContext(), 1.0f) * game.scale;
	}
	
	@Override
	public void show() {
		// Runs only when the page has no layers yet, so the host callback fires once and all 15
		// layers start cleared.
		if(getLayers().size() == 0 && needsInit){
			game.hostCallback.onFragmentCreated();
			
	     	clearAllLayers();
	     	needsInit = false;
        }
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void dispose() {
		clearRenderer.dispose();
		dashRenderer.dispose();
		for(int i=0; i<15; i++) {
			segmentRenderers[i].dispose();
		}
		penIconTexture.dispose();
		eraserIconTexture.dispose();
		laserIconTexture.dispose();
		watermarkTexture.dispose();
		spriteBatch.dispose();
		super.dispose();
	}
	
	/**
	 * Starts at 0, so the first frame that qualifies for capture is taken at once.
	 */
	long lastCaptureTime;
	@Override
	public void render(float delta) {

		// The frame always goes to the screen first. It is drawn again into the capture only in
		// record mode 3, while the writing service records and capturing has started, and at least
		// 100 ms after the last capture, which gives about 10 captured frames a second.
		drawFrame();
		
		// while recording, render the frame a second time into the capture
		if(game.getRecordMode() == 3
			&& WBWritingFileService20.getInstance() != null 
			&& WBWritingFileService20.getInstance().isRecording()
			&& game.getCapturing() != null && game.getCapturing().isStarted() 
			&& System.currentTimeMillis() - lastCaptureTime >= 100 //  10 frames/second
        ) {
			
			// Drawing between beginCaptureFrame and endCaptureFrame is what lands in the
			// recording, so drawFrame must run between the two calls.
			game.getCapturing().beginCaptureFrame(game.screenWidth, game.screenHeight);
			drawFrame();
			game.getCapturing().endCaptureFrame();
			
			lastCaptureTime = System.currentTimeMillis();
       	}
	}

	/**
	 * Draws the page content, the stroke layers and the pen cursor.
	 */
	private void drawFrame(){
		GL20 gl = Gdx.gl;
		// Clears to opaque white. The coverage bit is added only when the buffer format reports
		// coverage sampling, and is 0 otherwise.
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));

		batch.setTransformMatrix(game.camera.view);
		batch.setProjectionMatrix(game.camera.projection);
		game.camera.update();
		game.viewport.apply();
		batch.begin();

		// Page items and layer textures are read under the shared lock, so other code that changes
		// them under the same lock cannot change them mid-draw.
		synchronized (lock) {
			for (CanvasItem item : getLayers().get(0).getItems()) {

				if (item != null) {
					// In landscape, x/y and width/height are swapped when each page item is
					// placed, then scaled by penScale like the portrait case.
					if (game.portrait)
						batch.draw(item, item.getX() * penScale, item.getY() * penScale, item.getWidth() * penScale, item.getHeight() * penScale);
					else
						batch.draw(item, item.getY() * penScale, item.getX() * penScale, item.getHeight() * penScale, item.getWidth() * penScale);
				}
			}
			if(game.getRecordMode() == 3) {
				// The watermark sits in the bottom-right corner, and only in record mode 3, so it
				// appears on screen and in the captured frames alike.
				batch.draw(watermarkRegion, screenWidth - watermarkRegion.getRegionWidth(), 0, watermarkRegion.getRegionWidth(), watermarkRegion.getRegionHeight());
			}
			// stroke layers
			for(int i=15-1; i>=0; i--) {
				batch.draw(layerTextures[i], 0, 0, screenWidth, screenHeight);
			}
		}
		// The guide buffer filled by drawGuides goes over every stroke layer, outside the lock.
		batch.draw(frameBuffer.getColorBufferTexture(), 0, 0, screenWidth, screenHeight);

		// pen cursor
		if(lastTouchX >= 0 && lastTouchY >= 0) {
			// Portrait places the icon at STANDARD_WIDTH - y and STANDARD_HEIGHT - x; landscape
			// keeps x and flips y against STANDARD_WIDTH. Origin 0,0, scale 1 and no rotation draw
			// the icon at its natural size.
			if(game.portrait)
				batch.draw(penIconRegion, (Constants.STANDARD_WIDTH-lastTouchY) * penScale, (Constants.STANDARD_HEIGHT-lastTouchX) * penScale, 0,0, penIconRegion.getRegionWidth(), penIconRegion.getRegionHeight(), 1, 1, 0);
			else
				batch.draw(penIconRegion, lastTouchX * penScale, (Constants.STANDARD_WIDTH-lastTouchY) * penScale, 0,0, penIconRegion.getRegionWidth(), penIconRegion.getRegionHeight(), 1, 1, 0);
		}

		batch.end();

	}

	/**
	 * Draws the dashed border of the pen region into the preview buffer.
	 */
	public void drawGuides() {
		// When the pen is disabled, the guide buffer is left as it is, not cleared.
		if (!game.penEnabled) return;

		// Binding the guide buffer first makes both clearPreview and the dashes go into it. The
		// four calls trace top, left, right and bottom edges with dashes 2 units wide.
		frameBuffer.begin();
		clearPreview();
		dashRenderer.begin(ShapeType.Filled);
		dashRenderer.setColor(Constants.DASH_GRAY);

		drawPenRegion(dashRenderer, dashSize, game.penTopLeft, game.penTopRight, 2, penScale);
		drawPenRegion(dashRenderer, dashSize, game.penTopLeft, game.penBottomLeft, 2, penScale);
		drawPenRegion(dashRenderer, dashSize, game.penBottomRight, game.penTopRight, 2, penScale);
		drawPenRegion(dashRenderer, dashSize, game.penBottomRight, game.penBottomLeft, 2, penScale);

		dashRenderer.end();
		frameBuffer.end();
	}

	/**
	 * Maps a weight to a width; heavier weights give thinner lines. The rate 30/weight is held to
	 * [1/8, 8], so its base-2 log lies in [-3, 3] and the factor 0.2*log+1 lies in [0.4, 1.6],
	 * which the final clamp cuts to [0.4, 1.5]. Weight 15 gives rate 2, log 1 and 1.2*size; weight
	 * 60 gives 0.8*size; weight 240 or more gives 0.4*size. Weight 0 makes the rate infinite,
	 * clamped to 8, so the result is 1.5*size; a negative weight gives 0.4*size.
	 */
	public float calcPenWidth(float weight, float size){
		float penWidth;
		float rate = 30F / weight;
		if (rate < 1F/8F) rate = 1F/8F;
		if (rate > 8) rate = 8;
		float logBase = (float)(Math.log(rate)/Math.log(2));
		penWidth = (logBase * 0.2F + 1F) * size;
		if (penWidth < size*0.2f) penWidth = size*0.2f;
		else if (penWidth > size*1.5f) penWidth = size*1.5f;
		return penWidth;
	}

	/**
	 * Linear in pressure: size 4 at pressure 0.5 gives 2, and pressure 0 gives width 0.
	 */
	public float pressureWidth(float size, float pressure) {
		return size * pressure;
	}
	
	/**
	 * These three tolerances are passed unchanged to the fitter on every renderSegment call; the
	 * angle tolerance is 15 degrees.
	 */
	final double distanceTolerance = 0.5;
	final double angleTolerance = Math.PI / 12;
	final double cuspLimit = 5;

	/**
	 * Per layer: start point, out handle, in handle and end point of the current segment, in
	 * screen pixels. The vectors are created lazily and then overwritten on each call.
	 */
	Vector2[][] controlPoints = new Vector2[15][4];
	Vector2[] tangents = new Vector2[15];
	Vector2[] startTangents = new Vector2[15];
	Vector2[] offsetDirs = new Vector2[15];
	float[] penSizes = new float[15];
	/**
	 * Both start at 2. lastWidths keeps the width reached at the last fitted point of a layer's
	 * previous segment, so a MID or TAIL segment starts at the width the previous one ended with.
	 */
	float[] pressureWidths = new float[]{2,2,2,2,2,2,2,2,2,2,2,2,2,2,2 };
	float[] lastWidths = new float[]{2,2,2,2,2,2,2,2,2,2,2,2,2,2,2 };
	float[] segmentWeight = new float[15];

	/**
	 * One fitter serves all layers. curvePoints and curveWeights are taken from it after each fit,
	 * and drawStrokeBody reads curvePoints for the end caps.
	 */
	BezierStrokeFitter curveFitter = new BezierStrokeFitter();
	ArrayList<Vector2> curvePoints; // fitted points
	ArrayList<Float> curveWeights; // per-point weights

	float[] segmentLengths = new float[15];

	/**
	 * Shared by all layers and overwritten per segment. A pen type that matches no case leaves the
	 * values of the previous call in place.
	 */
	float startWidth = 0;
	float endWidth = 0;
	final int layerCount = 1;

	/**
	 * Edge vertices per layer. Each fitted point adds two entries to each list, first the + offset
	 * and then the - offset; lefts use the width and rights use the width plus one pixel.
	 */
	ArrayList<Vector2>[] leftEdges = new ArrayList[15];
	ArrayList<Vector2>[] rightEdges = new ArrayList[15];

	float startX = 0;
	float outX = 0;
	float inX = 0;
	float endX = 0;
	
	float startY = 0;
	float outY = 0;
	float inY = 0;
	float endY = 0;

	float penX0 = 0;
	float penX1 = 0;
	float penY0 = 0;
	float penY1 = 0;

	/**
	 * Rasterises one segment into whichever target is bound, using a renderer the caller has
	 * already begun in Filled mode. The four points are converted to pixels, fitted to a point
	 * list, and each point is pushed sideways by a width taken from the pen type and the segment
	 * position. The resulting edge lists go to drawStrokeBody.
	 */
	public void renderSegment(WLBezierSegment se, float scale, int layerIndex, ShapeRenderer renderer, boolean transform) {
		
		if (tangents[layerIndex] == null) {
			tangents[layerIndex] = new Vector2();
		}
		if (startTangents[layerIndex] == null) {
			startTangents[layerIndex] = new Vector2();
		}
		if (offsetDirs[layerIndex] == null) {
			offsetDirs[layerIndex] = new Vector2();
		}
		if (leftEdges[layerIndex] == null) {
			leftEdges[layerIndex] = new ArrayList<Vector2>();
		}
		if (rightEdges[layerIndex] == null) {
			rightEdges[layerIndex] = new ArrayList<Vector2>();
		}
		ArrayList<Vector2> lefts = leftEdges[layerIndex];
		ArrayList<Vector2> rights = rightEdges[layerIndex];

        // Portrait rotates the page: screen y comes from page x and screen x is screenWidth minus
        // page y. A page point (100, 50) at scale 1 on a 1080-pixel-wide screen becomes x = 1080 -
        // dip2px(50), y = dip2px(100).
        if(transform) {
            // rotate the coordinates for portrait orientation
            startY = BitmapUtil.dip2px(game.getContext(), se.getStart().getX() * scale);
            startX = screenWidth - BitmapUtil.dip2px(game.getContext(), se.getStart().getY() * scale);
            outY = BitmapUtil.dip2px(game.getContext(), se.getOutHandle().getX() * scale);
            outX = screenWidth - BitmapUtil.dip2px(game.getContext(), se.getOutHandle().getY() * scale);
            inY = BitmapUtil.dip2px(game.getContext(), se.getInHandle().getX() * scale);
            inX = screenWidth - BitmapUtil.dip2px(game.getContext(), se.getInHandle().getY() * scale);
            endY = BitmapUtil.dip2px(game.getContext(), se.getEnd().getX() * scale);
            endX = screenWidth - BitmapUtil.dip2px(game.getContext(), se.getEnd().getY() * scale);
        }else{
            startX = BitmapUtil.dip2px(game.getContext(), se.getStart().getX() * scale);
            startY = BitmapUtil.dip2px(game.getContext(), se.getStart().getY() * scale);
            outX = BitmapUtil.dip2px(game.getContext(), se.getOutHandle().getX() * scale);
            outY = BitmapUtil.dip2px(game.getContext(), se.getOutHandle().getY() * scale);
            inX = BitmapUtil.dip2px(game.getContext(), se.getInHandle().getX() * scale);
            inY = BitmapUtil.dip2px(game.getContext(), se.getInHandle().getY() * scale);
            endX = BitmapUtil.dip2px(game.getContext(), se.getEnd().getX() * scale);
            endY = BitmapUtil.dip2px(game.getContext(), se.getEnd().getY() * scale);
		}

		if (controlPoints[layerIndex][0] == null) {
			controlPoints[layerIndex][0] = new Vector2(0,0);
		}
		controlPoints[layerIndex][0].set(startX, startY);
		
		if (controlPoints[layerIndex][1] == null) {
			controlPoints[layerIndex][1] = new Vector2(0,0);
		}
		controlPoints[layerIndex][1].set(outX, outY);
		
		if (controlPoints[layerIndex][2] == null) {
			controlPoints[layerIndex][2] = new Vector2(0,0);
		}
		controlPoints[layerIndex][2].set(inX, inY);
		
		if (controlPoints[layerIndex][3] == null) {
			controlPoints[layerIndex][3] = new Vector2(0,0);
		}
		controlPoints[layerIndex][3].set(endX, endY);
		
		// The stored size is divided by 3 before conversion, so size 6 at scale 1 gives a pen of
		// dip2px(2) pixels.
		penSizes[layerIndex] = BitmapUtil.dip2px(game.getContext(), (se.getSize() * scale / 3.0f));

		// The fitter is reset before each fit, and its results are read right away, before any
		// other segment uses it.
		curveFitter.reset();
		curveFitter.fit(controlPoints[layerIndex][0].x, controlPoints[layerIndex][0].y, controlPoints[layerIndex][1].x, controlPoints[layerIndex][1].y, 
				controlPoints[layerIndex][2].x, controlPoints[layerIndex][2].y, controlPoints[layerIndex][3].x, controlPoints[layerIndex][3].y, 
				distanceTolerance, angleTolerance, cuspLimit);

		curvePoints = curveFitter.getPoints();
		curveWeights = curveFitter.getWeights();
		int pointCount = curvePoints.size();
		
		// The fitted length is the denominator for the width interpolation below.
		segmentLengths[layerIndex] = curveFitter.getLength();
		
		// One fitted point gives a dot of half the pen size. No fitted points draw nothing. Either
		// way no edges are built.
		if (pointCount == 1) {
			// a single point cannot form a line, draw a dot
			drawDot(curvePoints.get(0).x, curvePoints.get(0).y, penSizes[layerIndex] * 0.5f, renderer);
			startTangents[layerIndex].set(0, 0);
			tangents[layerIndex].set(0, 0);
		} else if (pointCount >= 2) {
			// HEAD and BOTH start a stroke, so both ends are computed from this segment alone.
			// INKPEN uses the weight of the last fitted point, MARKER uses the plain pen size, and
			// PRESSUREPEN scales the pen size by the z of the start and end points.
			if (se.getPosition() == WLBezierSegment.Type.BOTH) {
				switch (se.getPenType()) {
				case INKPEN:
					segmentWeight[layerIndex] = curveWeights.get(curvePoints.size() - 1);
					startWidth = calcPenWidth(segmentWeight[layerIndex], penSizes[layerIndex]);
					endWidth = startWidth;
					break;
				case MARKER:
					startWidth = penSizes[layerIndex];
					endWidth = startWidth;
					break;
					case PRESSUREPEN:
						startWidth = pressureWidth(penSizes[layerIndex], se.getStart().getZ());
						endWidth = pressureWidth(penSizes[layerIndex], se.getEnd().getZ());
						break;
					default:
						break;
				}
				startTangents[layerIndex].set(0,0);
				tangents[layerIndex].set(0, 0);
			} else if (se.getPosition() == WLBezierSegment.Type.HEAD) {
				switch (se.getPenType()) {
				case INKPEN:
					segmentWeight[layerIndex] = curveWeights.get(curvePoints.size() - 1);
					startWidth = calcPenWidth(segmentWeight[layerIndex], penSizes[layerIndex]);
					endWidth = startWidth;
					break;
				case MARKER:
					startWidth = penSizes[layerIndex];
					endWidth = startWidth;
					break;
					case PRESSUREPEN:
						startWidth = pressureWidth(penSizes[layerIndex], se.getStart().getZ());
						endWidth = pressureWidth(penSizes[layerIndex], se.getEnd().getZ());
						break;
					default:
						break;
				}

				startTangents[layerIndex].set(0,0);
				tangents[layerIndex].set(0, 0);
			} else {
				startWidth = lastWidths[layerIndex];
				switch(se.getPenType()) {
				case INKPEN:
					float lastWeight = curveWeights.get(curvePoints.size() - 1);
					endWidth = calcPenWidth(lastWeight, penSizes[layerIndex]);
					break;
				case MARKER:
					startWidth = penSizes[layerIndex];
					endWidth = startWidth;
					break;
					case PRESSUREPEN:
						endWidth = pressureWidth(penSizes[layerIndex], se.getEnd().getZ());
						break;
					default:
						break;
				}
			}

			lefts.clear();
			rights.clear();
			
			// Weights are summed point by point and divided by the segment length to give how far
			// along the segment the point lies. The factor is held to [0, 1], and a zero length
			// uses 0.5. With start 2, end 4 and factor 0.25, the width is 4*0.25 + 2*0.75 = 2.5.
			float currentWeight = 0f; // accumulated weight up to the current point
			
			for (int i = 1; i < curvePoints.size(); i++) {
				Vector2 last = curvePoints.get(i - 1);
				Vector2 cur = curvePoints.get(i);

				// The direction from cur back to last is normalised and turned a quarter turn, (x,
				// y) to (y, -x), giving the side normal. From (0,0) to (10,0) this yields (0, 1).
				// Two equal points give a zero vector, because libGDX nor leaves a zero-length
				// vector unchanged, so their offsets collapse.
				tangents[layerIndex].set(last).sub(cur).nor();
				tangents[layerIndex].set(tangents[layerIndex].y, -tangents[layerIndex].x);
				offsetDirs[layerIndex].set(tangents[layerIndex]);

				segmentWeight[layerIndex] = curveWeights.get(i);
				currentWeight += segmentWeight[layerIndex];
				// interpolation factor along the segment
				float lineFactor;
				if (segmentLengths[layerIndex] == 0) {
					lineFactor = 0.5f;
				} else {
					lineFactor = currentWeight / segmentLengths[layerIndex];
				}
				
				if (lineFactor < 0.0f) {
					lineFactor = 0;
				} else if (lineFactor > 1.0f) {
					lineFactor = 1.0f;
				}
				pressureWidths[layerIndex] = ((endWidth * lineFactor) + (startWidth * (1 - lineFactor)));

				// Updated at every point, so after the loop it holds the width at the final point,
				// which the next MID or TAIL segment on this layer starts from.
				lastWidths[layerIndex] = pressureWidths[layerIndex];

				// Only on the first pair is the start point also pushed out, by startWidth for
				// lefts and startWidth+1 for rights, so the edge lists begin exactly at the
				// segment start.
				if (i == 1) {
					Vector2 p0 = new Vector2(tangents[layerIndex]);
					p0.scl(startWidth);
					Vector2 p0n = new Vector2(tangents[layerIndex]);
					p0n.scl(startWidth+1);
					Vector2 p10 = new Vector2();
					Vector2 p11 = new Vector2();
					Vector2 p10n = new Vector2();
					Vector2 p11n = new Vector2();
					p10.set(last.x+p0.x, last.y+p0.y);
					lefts.add(p10);
					p11.set(last.x-p0.x, last.y-p0.y);
					lefts.add(p11);
					p10n.set(last.x+p0n.x, last.y+p0n.y);
					rights.add(p10n);
					p11n.set(last.x-p0n.x, last.y-p0n.y);
					rights.add(p11n);
				}
				
				// For every later point, lefts gains cur plus and minus the interpolated width,
				// and rights the same with one extra pixel. With n fitted points each list
				// therefore holds 2n entries.
				Vector2 p1 = new Vector2(tangents[layerIndex]);
				p1.scl(pressureWidths[layerIndex]);
				offsetDirs[layerIndex].scl(pressureWidths[layerIndex]+1);
				Vector2 p20 = new Vector2();
				Vector2 p21 = new Vector2();
				Vector2 p20n = new Vector2();
				Vector2 p21n = new Vector2();
				p20.set(cur.x+p1.x, cur.y+p1.y);
				lefts.add(p20);
				p21.set(cur.x-p1.x, cur.y-p1.y);
				lefts.add(p21);
				p20n.set(cur.x+offsetDirs[layerIndex].x, cur.y+offsetDirs[layerIndex].y);
				rights.add(p20n);
				p21n.set(cur.x-offsetDirs[layerIndex].x, cur.y-offsetDirs[layerIndex].y);
				rights.add(p21n);
			}
			drawStrokeBody(startWidth, endWidth, lefts, rights, renderer);
			// The last side normal is kept per layer; zero-point, one-point, HEAD and BOTH paths
			// set it to zero.
			startTangents[layerIndex].set(tangents[layerIndex].x, tangents[layerIndex].y);
		}
	}
	
	/**
	 * Round caps of radius width+0.4 with 36 sides close both ends. Each step of two entries
	 * covers one pair of neighbouring points: two triangles fill the core between the + and -
	 * edges in the renderer's current color. Four more fill the one-pixel fringe on each side,
	 * using currentColor at the inner vertices and penTransColor at the outer ones. With 3 fitted
	 * points the lists hold 6 entries, i1 takes 0 and 2, and two quads are drawn.
	 */
	private void drawStrokeBody(float startWidth, float endWidth, ArrayList<Vector2> lefts, ArrayList<Vector2> rights, ShapeRenderer renderer) {
		renderer.circle(curvePoints.get(0).x, curvePoints.get(0).y, startWidth + 0.4f, 36);

		for (int i1 = 0; i1 < lefts.size()-3; i1+=2) {
			renderer.triangle(lefts.get(i1+2).x, lefts.get(i1+2).y, lefts.get(i1+1).x, lefts.get(i1+1).y, lefts.get(i1).x, lefts.get(i1).y);
			renderer.triangle(lefts.get(i1+2).x, lefts.get(i1+2).y, lefts.get(i1+3).x, lefts.get(i1+3).y, lefts.get(i1+1).x, lefts.get(i1+1).y);
			renderer.triangle(lefts.get(i1).x, lefts.get(i1).y, rights.get(i1).x, rights.get(i1).y, rights.get(i1+2).x, rights.get(i1+2).y, 
					game.currentColor, game.penTransColor, game.penTransColor);
			renderer.triangle(lefts.get(i1).x, lefts.get(i1).y, rights.get(i1+2).x, rights.get(i1+2).y, lefts.get(i1+2).x, lefts.get(i1+2).y, 
					game.currentColor, game.penTransColor, game.currentColor);
			renderer.triangle(rights.get(i1+1).x, rights.get(i1+1).y, lefts.get(i1+3).x, lefts.get(i1+3).y, rights.get(i1+3).x, rights.get(i1+3).y,
					game.penTransColor, game.currentColor, game.penTransColor);
			renderer.triangle(lefts.get(i1+3).x, lefts.get(i1+3).y, rights.get(i1+1).x, rights.get(i1+1).y, lefts.get(i1+1).x, lefts.get(i1+1).y,
					game.currentColor, game.penTransColor, game.currentColor);
		}
		renderer.circle(curvePoints.get(curvePoints.size() - 1).x, curvePoints.get(curvePoints.size() - 1).y, endWidth + 0.4f, 36);
	}

	/**
	 * Uses ShapeRenderer's default number of circle sides, unlike the 36-sided caps.
	 */
	private void drawDot(float x, float y, float width, ShapeRenderer renderer) {
		renderer.circle(x, y, width);
	}

	/**
	 * Draws one segment into a layer; color 0 erases.
	 */
	public void renderSegmentLayer(WLBezierSegment se, float scale, int layerIndex, boolean transform) {
		// Binds the target layer for the whole segment. Color 0 is drawn without enabling GL
		// blending, while any other color uses premultiplied-alpha blending that is turned off
		// again after the draw.
		GL20 gl = Gdx.gl;
		layers[layerIndex].begin();

		if(se.getColor() == 0){
			Pixmap.setBlending(Pixmap.Blending.None);
			segmentRenderers[layerIndex].begin(ShapeType.Filled);
			game.applyPenColor(se.getColor(), segmentRenderers[layerIndex]);
			renderSegment(se, scale, layerIndex, segmentRenderers[layerIndex], transform);
			segmentRenderers[layerIndex].end();
			Pixmap.setBlending(Pixmap.Blending.SourceOver);
		}else{
			gl.glEnable(GL20.GL_BLEND);
			gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

			segmentRenderers[layerIndex].begin(ShapeType.Filled);
			game.applyPenColor(se.getColor(), segmentRenderers[layerIndex]);
			renderSegment(se, scale, layerIndex, segmentRenderers[layerIndex], transform);
			segmentRenderers[layerIndex].end();
	 		Gdx.gl.glDisable(GL20.GL_BLEND);
		}

		layers[layerIndex].end();

	}

	/**
	 * Clears all 15 layers; each call also drops the active stroke.
	 */
	public void clearAllLayers(){
		for(int i=0; i<15; i++){
			clearLayer(i);
		}
	}

	@Override
	public void clearLayer(int layerIndex){
	     // Returns quietly when the layers, the requested layer or the renderer is missing.
	     // Otherwise a transparent rectangle the size of the window is drawn over the layer.
	     if (layers == null || layers[layerIndex] == null || clearRenderer == null ) {
	         return;
	     }

	     layers[layerIndex].begin();

         clearRenderer.begin(ShapeType.Filled);
	     Pixmap.setBlending(Pixmap.Blending.None);
	     clearRenderer.setColor(Color.CLEAR);
	     clearRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		 Pixmap.setBlending(Pixmap.Blending.SourceOver);
	     clearRenderer.end();
	    
	     layers[layerIndex].end();
	     
	     // Dropping the active stroke makes further drag and up events in display mode 0 do
	     // nothing until the next down event starts a new stroke.
	     activeStroke = null;
	 }

	/**
	 * Binds no target of its own, so it clears whatever is bound; drawGuides calls it inside the
	 * guide buffer.
	 */
	public void clearPreview(){
		if (layers == null || clearRenderer == null ) {
			return;
		}

		clearRenderer.begin(ShapeType.Filled);
		Pixmap.setBlending(Pixmap.Blending.None);
		clearRenderer.setColor(Color.CLEAR);
		clearRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Pixmap.setBlending(Pixmap.Blending.SourceOver);
		clearRenderer.end();
	}

	/**
	 * Only pointer 0 with non-negative coordinates is handled, and only while the pen is available
	 * and input is enabled. Portrait swaps the axes: on a 1080-pixel-wide screen, touch (200, 500)
	 * becomes (500, 880). Pixels are turned into dips and divided by the game scale to get page
	 * units. Touches always count as INKPEN, and the handler's result is always false.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(pointer >= 1 || screenX < 0 || screenY < 0 || !game.isPenAvailable() || !game.isInputEnabled()) {
			return false;
		}else{
			float touchX, touchY;
			if(game.portrait) {
				touchX = screenY;
				touchY = (screenWidth - screenX);
			}else{
				touchX = screenX;
				touchY = screenY;
			}
			return handlePenUp(BitmapUtil.px2dip(game.getContext(), touchX) / game.scale, BitmapUtil.px2dip(game.getContext(), touchY) / game.scale, pointer, button, WLBezierSegment.PenType.INKPEN);
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if(pointer >= 1 || screenX < 0 || screenY < 0 || !game.isPenAvailable() || !game.isInputEnabled()) {
			return false;
		}else{
			float touchX, touchY;
			if(game.portrait) {
				touchX = screenY;
				touchY = (screenWidth - screenX);
			}else{
				touchX = screenX;
				touchY = screenY;
			}
			return handlePenDown(BitmapUtil.px2dip(game.getContext(), touchX) / game.scale, BitmapUtil.px2dip(game.getContext(), touchY) / game.scale, pointer, button, WLBezierSegment.PenType.INKPEN);
		}
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Unlike down and up, a drag is also refused in game mode 0 when no stroke is active, and
		// it passes pressure 0.
		if ((pointer >= 1 || screenX < 0 || screenY < 0) || !game.isPenAvailable() || !game.isInputEnabled() || (game.mode == 0 && activeStroke == null)) {
			return false;
		} else {
			float touchX, touchY;
			if(game.portrait) {
				touchX = screenY;
				touchY = (screenWidth - screenX);
			}else{
				touchX = screenX;
				touchY = screenY;
			}
			return handlePenDrag(BitmapUtil.px2dip(game.getContext(), touchX) / game.scale, BitmapUtil.px2dip(game.getContext(), touchY) / game.scale, pointer, 0, WLBezierSegment.PenType.INKPEN);
		}

	}

	@Override
	public void setLastTouch(float x, float y) {
		// Coordinates are truncated to whole units before storing; they are stored whenever the
		// pen is available or the mode is not 4.
		if (game.isPenAvailable() || game.mode != 4) {
			lastTouchX = (int) (x);
			lastTouchY = (int) (y);
		}
	}
	
	/*
	 * Replays the strokes of a page into a layer.
	 */
	public void drawStrokeList(PageLayer pageLayer, float scale, int layerIndex) {
		// Returns without drawing when no GL context is present. Every stroke of the page layer is
		// replayed with one renderer begin/end per stroke, and game.portrait decides the rotation.
		GL20 gl = Gdx.gl;
		if (null == gl) {
			return;
		}
		layers[layerIndex].begin();

		gl.glEnable(GL20.GL_BLEND);
		gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		ArrayList<ColorStroke> strokes = pageLayer.getStrokes();
		for (int sti = 0; sti < strokes.size(); sti++) {
			ColorStroke stroke = strokes.get(sti);
			game.applyPenColor(stroke.getColor(), segmentRenderers[layerIndex]);
			// Color 0 turns GL blending off for that stroke's segments, and then restores the same
			// premultiplied blend for the strokes after it.
			if(stroke.getColor() == 0){
				gl.glDisable(GL20.GL_BLEND);
				Pixmap.setBlending(Pixmap.Blending.None);
				segmentRenderers[layerIndex].begin(ShapeType.Filled);
				for (int sei = 0; sei < stroke.getSegments().size(); sei++) {
					renderSegment(stroke.getSegment(sei), scale, layerIndex, segmentRenderers[layerIndex], game.portrait);
				}
				segmentRenderers[layerIndex].end();
				Pixmap.setBlending(Pixmap.Blending.SourceOver);
				gl.glEnable(GL20.GL_BLEND);
				gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}else{
				segmentRenderers[layerIndex].begin(ShapeType.Filled);
				for (int sei = 0; sei < stroke.getSegments().size(); sei++) {
					renderSegment(stroke.getSegment(sei), scale, layerIndex, segmentRenderers[layerIndex], game.portrait);
				}
				segmentRenderers[layerIndex].end();
			}
		}
		gl.glDisable(GL20.GL_BLEND);
		layers[layerIndex].end();
	}

	/*
	 * Sends a segment creation command.
	 */
	public void sendSegmentCommand(WLBezierSegment segment) {
		// The converted segment is serialised into a CREATE_ELEMENT element tagged with the
		// current page. That element's bytes become the command data sent through the host
		// callback.
		WLCommand.Builder cBuilder = WLCommand.newBuilder();
		cBuilder.setType(WLCommand.Type.CREATE_ELEMENT);
		WLCreateElement.Builder ceb = WLCreateElement.newBuilder();
		ceb.setType(WLCreateElement.Type.BEZIER_SGEMENT);
		ceb.setElementData(Utils.getProtocalSegment(segment, game.portrait).toByteString());
		ceb.setPageId(game.getCurrentPage());
		cBuilder.setCommandData(ceb.build().toByteString());
		game.hostCallback.sendWBMsg(cBuilder.build(), game.getCurrentPage());
	}

	/*
	 * Sends a laser pointer command.
	 */
	public void sendLaserPoint(WLTouchPoint wbTouchPoint) {
		// Only the x and y of the converted point are copied into the laser command; pressure and
		// time are left out.
		WLShowLaserPointer.Builder builder = WLShowLaserPointer.newBuilder();
		WLPoint.Builder pointBuilder = WLPoint.newBuilder();
		WLTouchPoint pos = Utils.getProtocalPoint(wbTouchPoint.getX(), wbTouchPoint.getY(), game.portrait);
		pointBuilder.setX(pos.getX());
		pointBuilder.setY(pos.getY());
		builder.setPostion(pointBuilder.build());
		WLCommand.Builder commandBuilder = WLCommand.newBuilder();
		commandBuilder.setType(WLCommand.Type.SHOW_LASER_POINTER);
		commandBuilder.setCommandData(builder.build().toByteString());
		game.hostCallback.sendWBMsg(commandBuilder.build(), game.getCurrentPage());
	}

	/*
	 * Hides the displayed touch position.
	 */
	public void resetTouch() {
		lastTouchY = -1;
		lastTouchX = -1;
	}

	/**
	 * Fixed default region: origin (100, 100), 300 wide and 200 high.
	 */
	public void resetRegion() {
		rectX = 100;
		rectY = 100;
		rectWidth = 300;
		rectHeight = 200;
	}

    /**
     * Both parameters are unused. Clearing the stroke and the counter makes the next drag or up do
     * nothing until a new down event.
     */
    public void resetStroke(int layerIdx, int color){
    	activeStroke = null;
    	pointCounter = 0;
    }

	/**
	 * Stylus events truncate the coordinates to whole numbers and use them as given, with pointer
	 * 0, the real pressure and PRESSUREPEN. No rotation or dip conversion is applied, unlike the
	 * touch handlers.
	 */
	public void onPenDrag(float x, float y, float p){
		handlePenDrag((int)x, (int)y, 0, p, WLBezierSegment.PenType.PRESSUREPEN);
	}

    public void onPenUp(float x, float y, float p){
		handlePenUp((int)x, (int)y, 0, p, WLBezierSegment.PenType.PRESSUREPEN);
    }

    public boolean onPenDown(float x, float y, float p){
		return handlePenDown((int)x, (int)y, 0, p, WLBezierSegment.PenType.PRESSUREPEN);
    }

    /**
     * Display mode 1 moves the cursor and mode 2 moves the region origin. Mode 0 starts a new
     * stroke with the current pen color and size and puts the first point in slot 0. The time is
     * milliseconds since game start, truncated to int. The result is always false.
     */
    private boolean handlePenDown(float screenX, float screenY, int pointer, float p, WLBezierSegment.PenType type){
		boolean result = false;

		int time = (int) (TimeUtils.millis() - game.startTime);
		if(game.displayMode == 1) {
            lastTouchX = screenX;
            lastTouchY = screenY;
        }else if(game.displayMode == 0){
			activeStroke = new ColorStroke(game.getPenColor(), game.getPenSize(), 0);

			WLTouchPoint touchPoint = Utils.getPointByXY(screenX, screenY, p,  time);
			pointCounter = 0;
			touchPoints[pointCounter] = touchPoint;

			Log.e("touchDown", "touchDown " + screenX + " touchY: " + screenY + "userUp pointsCounter: " + pointCounter);

		}else if(game.displayMode == 2){
			rectX = (int) (screenX);
			rectY = (int) (screenY);
		}	
		return result;
    }

    /**
     * Ends the stroke by emitting a segment from whatever the window holds, padding unused slots
     * with the last real point. It is a BOTH segment if the stroke has none yet, and a TAIL
     * otherwise. With a full window it emits the normal HEAD or MID segment first, then a TAIL
     * from the midpoint to the last point. The finished stroke is then added to the page's first
     * layer.
     */
    private boolean handlePenUp(float screenX, float screenY, int pointer, float p, WLBezierSegment.PenType type){
		boolean result = false;
		if(pointer >= 1) {
			return false;
		}else if(game.isPenAvailable() && game.isInputEnabled()) {
			if (activeStroke == null)
				return result;
			int time = (int) (TimeUtils.millis() - game.startTime);
			WLTouchPoint touchPoint = Utils.getPointByXY(screenX, screenY, p, time);
			if (game.displayMode == 0) {
				float size = activeStroke.getSize() / game.scale;
				int color = activeStroke.getColor();
				pointCounter++;
				touchPoints[pointCounter] = touchPoint;
				WLBezierSegment segment;
				// A full window: slot 3 is replaced by the midpoint of slots 2 and 4. After that
				// segment, slot 0 becomes that midpoint and slots 1 to 3 become slot 4, so the
				// closing TAIL runs from the midpoint to the final point.
				if (pointCounter == 4) {
					touchPoints[3] = Utils.getMidPoint(touchPoints[2], touchPoints[4]);
					if (activeStroke.getSegments().size() == 0) {
						segment = Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.HEAD, type);
					} else {
						segment = Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.MID, type);
					}
					renderSegmentLayer(segment, game.scale, 0, game.portrait);
					activeStroke.addSegment(segment);
					sendSegmentCommand(segment);
					touchPoints[0] = touchPoints[3];
					touchPoints[1] = touchPoints[2] = touchPoints[3] = touchPoints[4];

					segment = Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.TAIL, type);
					renderSegmentLayer(segment, game.scale, 0, game.portrait);
					activeStroke.addSegment(segment);
					sendSegmentCommand(segment);
					pointCounter = 1;
				} else if (pointCounter == 3) {
					touchPoints[4] = touchPoints[3];


					if(activeStroke.getSegments().size()==0) {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.BOTH, type);
					} else {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.TAIL, type);
					}
					renderSegmentLayer(segment, game.scale, 0, game.portrait);
					activeStroke.addSegment(segment);
					sendSegmentCommand(segment);

				} else if (pointCounter == 2) {
					touchPoints[3] = touchPoints[4] = touchPoints[2];
					if(activeStroke.getSegments().size() == 0) {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.BOTH, type);
					} else {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.TAIL, type);
					}
					renderSegmentLayer(segment, game.scale, 0, game.portrait);
					activeStroke.addSegment(segment);
					sendSegmentCommand(segment);

				} else if (pointCounter == 1) {
					touchPoints[2] = touchPoints[3] = touchPoints[4] = touchPoints[1];
					if(activeStroke.getSegments().size() == 0) {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.BOTH, type);
					} else {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.TAIL, type);
					}
					renderSegmentLayer(segment, game.scale, 0, game.portrait);
					activeStroke.addSegment(segment);
					sendSegmentCommand(segment);
				}
				Log.e("touchup", " touchX: " + screenX + " touchY: " + screenY + "userUp pointsCounter: " + pointCounter);
				
				for (int i=0; i <5; i++) {
					Log.e("touchUp", "x: " + touchPoints[i].getX() + "y: " + touchPoints[i].getY());
				}
				getLayers().get(0).addStroke(activeStroke);
			} else if (game.displayMode == 1) {
				if (game.getRecordMode() == 1)
					sendLaserPoint(touchPoint);
			} else if (game.displayMode == 2) {
			}
			
		}

		return result;
	}

    /**
     * Display mode 1 moves the cursor and sends a laser point, but only in record mode 1. Mode 2
     * moves the region origin. The result is always false.
     */
    private boolean handlePenDrag(float screenX, float screenY, int pointer, float p, WLBezierSegment.PenType type){
		boolean result = false;
		Log.e("touchDragged", "userDragged screenX " + screenX + "screenY" + screenY + " touchX: " + screenX + " touchY: " + screenY);
		int time = (int)(TimeUtils.millis() - game.startTime);
		WLTouchPoint touchPoint = Utils.getPointByXY(screenX, screenY, p, time);

		if(game.displayMode == 0){
			if(activeStroke != null) {
				float size = activeStroke.getSize() / game.scale;
				int color = activeStroke.getColor();
				pointCounter++;
				touchPoints[pointCounter] = touchPoint;
				WLBezierSegment segment;
				// After a down event, four drags fill slots 1 to 4. Slot 3 is then replaced by the
				// midpoint of slots 2 and 4, and the segment ends there. Slot 0 takes that
				// midpoint and slot 1 takes slot 4, so each three further drags emit the next
				// segment, with neighbouring segments joined at midpoints.
				if (pointCounter == 4) {
					touchPoints[3] = Utils.getMidPoint(touchPoints[2],  touchPoints[4]);
					if(activeStroke.getSegments().size()==0) {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.HEAD, type);
					} else {
						segment =  Utils.getSegmentFromPoints(touchPoints, color, size, WLBezierSegment.Type.MID, type);
					}
					activeStroke.addSegment(segment);
					sendSegmentCommand(segment);
					renderSegmentLayer(segment, game.scale, 0, game.portrait);
					touchPoints[0] = touchPoints[3];
					touchPoints[1] = touchPoints[4];
					pointCounter = 1;
				}
			}
		} else if(game.displayMode == 1){
			if(game.getRecordMode() == 1) {
				lastTouchX = screenX;
				lastTouchY = screenY;
				sendLaserPoint(touchPoint);
			}
		}else if(game.displayMode == 2){
			rectX = (int) (screenX);
			rectY = (int) (screenY);
		}	
		return result;
	}
	
	/*
	 * Draws a dashed line between two corners of the pen region.
	 */

	public void drawPenRegion(ShapeRenderer shape, Vector2 dashSize, Vector2 region1, Vector2 region2, float dashWidth, float scale) {
		// Portrait maps page x to screen y and STANDARD_WIDTH minus page y to screen x, then
		// scales both.
		if(game.portrait) {
			penY0 = (region1.x * scale);
			penX0 = (Constants.STANDARD_WIDTH-region1.y) * scale;
			penY1 = (region2.x * scale);
			penX1 = (Constants.STANDARD_WIDTH-region2.y) * scale;
		}else {
			penX0 = (region1.x * scale);
			penY0 = (region1.y * scale);
			penX1 = (region2.x * scale);
			penY1 = (region2.y * scale);
		}
		Log.e("penRegion", "x0 :"+penX0 + " y0: "+penY0+ " x1: "+penX1 +" y1: "+ penY1+" sw "+screenWidth);
		// A zero dash length returns before drawing, since each step advances by the dash length
		// plus the gap.
		if (dashSize.x == 0) {
			return;
		}

		// direction and length of the line
		float dx = penX1 - penX0;
		float dy = penY1 - penY0;
		// Equal corners give length 0, so the loop never runs and nothing is drawn.
		float length = Vector2.len(dx, dy);

		float unitX = dx / length;
		float unitY = dy / length;

		// distance covered so far
		float drawn = 0;

		// Each dash starts drawn units along the edge and runs the full dash length. The last one
		// can pass the far corner: a 95-unit edge with (10, 5) ends its last dash at 100.
		while (drawn < length) {
			float x = penX0 + drawn * unitX;
			float y = penY0 + drawn * unitY;

			shape.rectLine(x, y, x + dashSize.x * unitX, y + dashSize.x * unitY, dashWidth);

			drawn += dashSize.x + dashSize.y;
		}
	}

}
