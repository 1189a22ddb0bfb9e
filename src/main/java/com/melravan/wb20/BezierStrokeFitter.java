/*
 * Turns one cubic curve per fit call into a polyline with a running length. fit appends to the
 * lists rather than replacing them, so callers run reset between curves unless they want the
 * curves joined. reset leaves the tolerances alone, since fit sets them each time. Points come out
 * in curve order: the start, then subdivide's split points (left half, midpoint, right half), then
 * the end.
 */
package com.melravan.wb20;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Flattens a cubic Bezier curve into points by recursive subdivision. A piece is flat enough when
 * its handles lie within distanceTolerance of its chord and its ends turn by no more than
 * angleTolerance; a piece whose handles reach beyond cuspLimit times the chord length (a cusp) is
 * split further until the depth limit. Each point's weight is its distance from the point before
 * (0 for the first), so the weights add up to the curve's length. A curve with no length gives a
 * single point.
 */
public class BezierStrokeFitter {
    /**
     * Levels 0 to 11 each add at most one midpoint per piece, so one curve adds at most 2^12 - 1 =
     * 4095 interior points.
     */
    private static final int MAX_DEPTH = 12;

    private final ArrayList<Vector2> points = new ArrayList<>();
    private final ArrayList<Float> weights = new ArrayList<>();
    private float length;

    private double distanceTolerance;
    private double angleTolerance;
    private double cuspLimit;

    public void reset() {
        points.clear();
        weights.clear();
        length = 0;
    }

    public void fit(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
                    double distanceTolerance, double angleTolerance, double cuspLimit) {
        this.distanceTolerance = distanceTolerance;
        this.angleTolerance = angleTolerance;
        this.cuspLimit = cuspLimit;
        addPoint(x1, y1);
        subdivide(x1, y1, x2, y2, x3, y3, x4, y4, 0);
        addPoint(x4, y4);
    }

    private void subdivide(double x1, double y1, double x2, double y2, double x3, double y3,
                           double x4, double y4, int depth) {
        if (depth >= MAX_DEPTH) {
            return;
        }
        double dx = x4 - x1;
        double dy = y4 - y1;
        double chord = Math.sqrt(dx * dx + dy * dy);
        double d2;
        double d3;
        if (chord > 1e-6) {
            // Each handle's distance from the chord line is the cross product divided by the chord
            // length. Ends (0,0) and (10,0) with handle (3,4) give |(3-10)*0 - 4*10| / 10 = 4.
            d2 = Math.abs((x2 - x4) * dy - (y2 - y4) * dx) / chord;
            d3 = Math.abs((x3 - x4) * dy - (y3 - y4) * dx) / chord;
        } else {
            // When the ends coincide there is no line, so distance from the start point is used
            // instead.
            d2 = Math.hypot(x2 - x1, y2 - y1);
            d3 = Math.hypot(x3 - x1, y3 - y1);
        }
        boolean flat = d2 + d3 <= distanceTolerance;
        if (flat) {
            double startAngle = Math.atan2(y2 - y1, x2 - x1);
            double endAngle = Math.atan2(y4 - y3, x4 - x3);
            // The turn is folded to at most pi: headings of 170 and -170 degrees differ by 340,
            // which gives a turn of 20.
            double turn = Math.abs(endAngle - startAngle);
            if (turn > Math.PI) {
                turn = 2 * Math.PI - turn;
            }
            double reach = Math.max(Math.hypot(x2 - x1, y2 - y1), Math.hypot(x4 - x3, y4 - y3));
            // With chord 1 and cuspLimit 4, a handle of length 5 counts as a cusp and forces a
            // split even when the piece is flat.
            boolean cusp = chord > 1e-6 && reach > cuspLimit * chord;
            if (turn <= angleTolerance && !cusp) {
                return;
            }
            if (chord <= 1e-6 && d2 + d3 <= 1e-6) {
                return;
            }
        }
        // Splitting at t = 0.5 by repeated midpoints yields two cubics that trace the same curve
        // and meet at its midpoint (x1234, y1234).
        double x12 = (x1 + x2) / 2, y12 = (y1 + y2) / 2;
        double x23 = (x2 + x3) / 2, y23 = (y2 + y3) / 2;
        double x34 = (x3 + x4) / 2, y34 = (y3 + y4) / 2;
        double x123 = (x12 + x23) / 2, y123 = (y12 + y23) / 2;
        double x234 = (x23 + x34) / 2, y234 = (y23 + y34) / 2;
        double x1234 = (x123 + x234) / 2, y1234 = (y123 + y234) / 2;
        subdivide(x1, y1, x12, y12, x123, y123, x1234, y1234, depth + 1);
        addPoint((float) x1234, (float) y1234);
        subdivide(x1234, y1234, x234, y234, x34, y34, x4, y4, depth + 1);
    }

    /**
     * A point that falls on the previous one is skipped.
     */
    private void addPoint(float x, float y) {
        if (points.isEmpty()) {
            points.add(new Vector2(x, y));
            weights.add(0f);
            return;
        }
        Vector2 last = points.get(points.size() - 1);
        float step = Vector2.dst(last.x, last.y, x, y);
        // Only an exact match is skipped; near duplicates are kept.
        if (step == 0) {
            return;
        }
        points.add(new Vector2(x, y));
        weights.add(step);
        length += step;
    }

    public ArrayList<Vector2> getPoints() {
        return points;
    }

    public ArrayList<Float> getWeights() {
        return weights;
    }

    public float getLength() {
        return length;
    }
}
