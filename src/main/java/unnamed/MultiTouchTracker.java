/*
 * Wraps one MotionEvent at a time, mapping pointer positions into content space by dividing by
 * scale and then subtracting the offset. It uses this to detect taps and to measure how a one- or
 * two-pointer gesture has moved since a stored baseline. The tap timing and the baseline snapshot
 * are static, so they carry over between the trackers made for successive events and are shared by
 * every instance. The constructor re-baselines on the first finger down and whenever the pointer
 * count changes. getTransform then compares the current pointers against that baseline.
 * addExtraPoint lets a single finger pair with a fixed point so it can act like a two-finger
 * gesture.
 */
package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class MultiTouchTracker {
	/**
	 * These fields are static so that the down time and position recorded for one event are still
	 * there when a later tracker handles the matching up event.
	 */
	private static long lastDownTime;
	private static float downX;
	private static float downY;
	private static boolean tapDetected;

	/**
	 * Baseline pointers that transforms are measured against. resetGesture replaces it, and
	 * getTransform creates it if it is missing.
	 */
	private static PointerSnapshot lastGesture;

	private final float scale;
	private final float offsetX;
	private final float offsetY;
	private final MotionEvent event;
	/**
	 * True only if this tracker replaced the baseline, either in the constructor or in
	 * addExtraPoint.
	 */
	private boolean gestureStarted;
	private Point extraPoint;
	MotionEvent lastEvent;

	public MultiTouchTracker(MotionEvent event, float scale, float offsetX, float offsetY) {
		this.gestureStarted = false;
		this.extraPoint = null;

		this.event = event;
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		// Masking removes the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP do
		// not match here. Only the first finger down and the last finger up reach these cases.
		switch (getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				resetGesture();
				if(lastEvent == null || !lastEvent.equals(event) ) {
					lastEvent = event;
					lastDownTime = System.currentTimeMillis();
					downX = getScaledX(0);
					downY = getScaledY(0);
					tapDetected = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				long time = System.currentTimeMillis() - lastDownTime;
				float distance = distance(downX, downY, getScaledX(0), getScaledY(0));
				// A tap needs the up event within 200 ms of the down event and within 15 dp of it.
				// For example, a 30 px move in content space on a density 2 screen is 15 dp, which
				// is not less than 15, so it is not a tap.
				if(time < 200 && distance < 15 ) {
					tapDetected = true;
				}
				break;
		}

		// Seeing any event with more or fewer than one pointer zeroes the down time. The elapsed
		// time measured at the next up is then far above 200 ms, so a multi-finger gesture never
		// counts as a tap.
		if(getPointerCount() != 1){
			lastDownTime = 0;
		}

		// Re-baselining when the finger count changes keeps deltas from being measured between
		// different sets of pointers. A baseline that holds an extra point counts as one pointer.
		if (lastGesture != null && lastGesture.getCount() != getPointerCount()) {
			resetGesture();
		}
	}

	public void addExtraPoint(float x, float y) {
		// The constructor may already have reset the baseline without this point. Resetting again
		// below makes the baseline include it as the second point.
		this.extraPoint = new Point(x, y);
		// if a gesture has started, end that gesture.
		if (isGestureStarted()) {
			resetGesture();
		}
	}

	public boolean hasExtraPoint() {
		return extraPoint != null;
	}

	public boolean isTap() {
		return tapDetected;
	}

	private static float distance(float x1, float y1, float x2, float y2){
		float dx = x1 - x2;
		float dy = y1 - y2;
		// The content-space distance is divided by the display density, so the tap threshold in
		// the constructor is measured in dp.
		return toDp((float) Math.sqrt(dx * dx + dy * dy));
	}

	private static float toDp(float px) {
		return px / StatusBarHelper.density;
	}

	private void resetGesture(){
		lastGesture = new PointerSnapshot(this);
		gestureStarted = true;
	}

	public boolean isGestureStarted() {
		return gestureStarted;
	}

	public float getScaledX(int pointerIndex) {
		// For example, a raw x of 300 with scale 2 and offsetX 50 maps to 300 / 2 - 50 = 100.
		return event.getX(pointerIndex) / scale - offsetX;
	}

	public float getScaledY(int pointerIndex) {
		return event.getY(pointerIndex) / scale - offsetY;
	}

	public int getPointerCount() {
		return event.getPointerCount();
	}

	public int getActionMasked() {
		return event.getAction() & MotionEvent.ACTION_MASK;
	}

	public GestureTransform getTransform() {
		// With no baseline yet, the current pointers become the baseline. The first transform then
		// has zero deltas and a scaleRatio of 1.
		if (lastGesture == null) {
			lastGesture = new PointerSnapshot(this);
		}
		return lastGesture.transform(this);
	}

	static class Point {
		public float x = 0;
		public float y = 0;

		public Point() {
		}

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * spanDelta and scaleRatio describe the same change as a difference and as a ratio. angleDelta
	 * is in degrees, and the translation fields are the movement of the center in content space.
	 */
	public static class GestureTransform {
		public final float spanDelta;
		public final float angleDelta;
		public final float translateX;
		public final float translateY;
		public final float scaleRatio;

		public GestureTransform(float spanDelta, float angleDelta, float translateX, float translateY, float scaleRatio) {
			this.spanDelta = spanDelta;
			this.angleDelta = angleDelta;
			this.translateX = translateX;
			this.translateY = translateY;
			this.scaleRatio = scaleRatio;
		}
	}

	static class PointerSnapshot {
		private final List<Point> points;
		private final boolean extraPointAdded;

		/**
		 * The pointer positions are copied into new Points at construction, so a snapshot does not
		 * change when later events arrive.
		 */
		public PointerSnapshot(MultiTouchTracker tracker) {
			this.points = new ArrayList<>();

			for (int i = 0, count = tracker.getPointerCount(); i < count; i++) {
				Point point = (points.size() > i ? points.get(i) : null);

				if (point == null) {
					point = new Point();
					points.add(point);
				}

				point.x = tracker.getScaledX(i);
				point.y = tracker.getScaledY(i);
			}

			extraPointAdded = tracker.hasExtraPoint();

			if (extraPointAdded) {
				// Inserting at index 1 makes the extra point the second point. With one real
				// finger this gives the two points that the span and rotation need.
				points.add(1, tracker.extraPoint);
			}
		}

		public int getCount() {
			// when an extra point has been added, we only have 1 actual point so we return 1
			return extraPointAdded ? 1 : points.size();
		}

		/**
		 * With exactly two points this is the distance between them; otherwise it is 1. The result
		 * is never below 1, so transform can divide by it. For example, points (0,0) and (3,4)
		 * give 5.
		 */
		public float getSpan() {
			if (points.size() == 2) {
				Point a = points.get(0);
				Point b = points.get(1);
				float span = (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
				return Math.max(span, 1);
			} else {
				return 1;
			}
		}

		public float getRotation() {
			float rotation = 0;
			if (points.size() == 2) {
				Point a = points.get(0);
				Point b = points.get(1);
				// This is the direction from b to a in degrees, moved into the range 0 to 360. For
				// example, a at (0,1) and b at (0,0) gives atan2(1, 0), which is 90.
				rotation = (float) Math.toDegrees(Math.atan2((a.y - b.y), (a.x - b.x)));
				if (rotation < 0) rotation = 360F + rotation;
			}
			return rotation;
		}

		public Point getCenter() {
			// When an extra point is present it is the center, so a single finger moves around
			// that fixed point. Two real points give their midpoint, and any other count gives the
			// first pointer.
			if (extraPointAdded) {
				return points.get(1);
			} else if (points.size() == 2) {
				Point a = points.get(0);
				Point b = points.get(1);
				RectF rectF = new RectF(a.x, a.y, b.x, b.y);
				return new Point(rectF.centerX(), rectF.centerY());
			} else {
				Point a = points.get(0);
				return new Point(a.x, a.y);
			}
		}

		public GestureTransform transform(MultiTouchTracker tracker) {
			// The current pointers are taken as a new snapshot and compared with this baseline.
			// For example, a baseline span of 100 and a current span of 150 give a spanDelta of 50
			// and a scaleRatio of 1.5.
			PointerSnapshot snapshot = new PointerSnapshot(tracker);
			Point oldCenter = getCenter();
			Point newCenter = snapshot.getCenter();

			return new GestureTransform(
					snapshot.getSpan() - getSpan(),
					snapshot.getRotation() - getRotation(),
					newCenter.x - oldCenter.x,
					newCenter.y - oldCenter.y,
					snapshot.getSpan() / getSpan()
			);
		}
	}
}
