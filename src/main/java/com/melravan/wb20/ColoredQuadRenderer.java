/*
 * Draws colored lines as a triangle strip through a libGDX ImmediateModeRenderer20 built with
 * per-vertex colors, no normals and no texture coordinates. The constructor sets an orthographic
 * projection sized to the screen at that moment. begin() rebuilds combinedMatrix from projection
 * and transform only when matrixDirty is set, then opens the batch. Callers must call begin, then
 * any number of draw calls, then end. Each draw call appends two vertices, end point first, so
 * successive calls chain into a strip of quads.
 */
package com.melravan.wb20;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

public class ColoredQuadRenderer {
    private boolean unusedFlag;
    /**
     * True when combinedMatrix must be recomputed before the next begin; the constructor sets it
     * after changing the projection.
     */
    private boolean matrixDirty = false;
    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();
    private final Matrix4 combinedMatrix = new Matrix4();
    private final Vector2 scratchVector = new Vector2();
    private final Color tintColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    private float strokeWidth = 0.75f;
    private final ImmediateModeRenderer renderer;

    public ColoredQuadRenderer() {
        // Default capacity is 5000 vertices, which is 2500 draw calls between begin and end.
        this(5000);
    }

    public ColoredQuadRenderer(int maxVertices) {
        this(maxVertices, null);
    }

    public ColoredQuadRenderer(int maxVertices, ShaderProgram shader) {
        // With no shader the renderer uses its own built-in shader; otherwise the given program is
        // passed through.
        if (shader == null) {
            this.renderer = new ImmediateModeRenderer20(maxVertices, false, true, 0);
        } else {
            this.renderer = new ImmediateModeRenderer20(maxVertices, false, true, 0, shader);
        }

        // The projection uses the screen size at construction, with the origin at the bottom left;
        // nothing here updates it on a later resize.
        this.projectionMatrix.setToOrtho2D(0.0F, 0.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.matrixDirty = true;
    }

    public void begin() {
        if (this.matrixDirty) {
            this.combinedMatrix.set(this.projectionMatrix);
            // Matrix4.mul writes the product into its first array, so combinedMatrix becomes
            // projection × transform. The transform is applied to vertices first; it stays
            // identity unless changed elsewhere.
            Matrix4.mul(this.combinedMatrix.val, this.transformMatrix.val);
            this.matrixDirty = false;
        }

        // In a triangle strip each vertex after the first two forms a triangle with the previous
        // two, so every pair of vertices joins the pair before it.
        this.renderer.begin(this.combinedMatrix, GL20.GL_TRIANGLE_STRIP);
    }

    public void setColor(Color color) {
        // Copies the components, so later changes to the argument do not alter the tint.
        this.tintColor.set(color);
    }

    public void end() {
        this.renderer.end();
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        // Packs RGBA into one float once and reuses it for both vertices.
        float packedColor = this.tintColor.toFloatBits();
        this.renderer.color(packedColor);
        // End then start is the same order used by the gradient methods; keeping one order across
        // calls decides how adjacent pairs join into quads.
        this.renderer.vertex(x2, y2, 0.0F);
        this.renderer.color(packedColor);
        this.renderer.vertex(x1, y1, 0.0F);
    }

    public void drawGradientLine(float x1, float y1, float x2, float y2, Color colorStart, Color colorEnd) {
        // Colors are per vertex, so the GPU blends from colorStart to colorEnd along the strip.
        this.renderer.color(colorEnd.r, colorEnd.g, colorEnd.b, colorEnd.a);
        this.renderer.vertex(x2, y2, 0.0F);
        this.renderer.color(colorStart.r, colorStart.g, colorStart.b, colorStart.a);
        this.renderer.vertex(x1, y1, 0.0F);
    }

    public void drawGradientSegment(float x1, float y1, float x2, float y2, Color colorStart, Color colorEnd) {
        this.renderer.color(colorEnd.r, colorEnd.g, colorEnd.b, colorEnd.a);
        this.renderer.vertex(x2, y2, 0.0F);
        this.renderer.color(colorStart.r, colorStart.g, colorStart.b, colorStart.a);
        this.renderer.vertex(x1, y1, 0.0F);
    }

    /**
     * Draws made directly on the returned renderer skip the matrix update in begin.
     */
    public ImmediateModeRenderer getRenderer() {
        return this.renderer;
    }
}
