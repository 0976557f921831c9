/*
 * Draws an animated wave line with the help of a worker thread. After startAnimation, redrawTask
 * wakes the worker on each animation frame through frameLock. The worker builds a path in unit
 * coordinates, passes it through a one-slot queue and calls postInvalidate, and onDraw scales the
 * latest path to the view. Nothing is drawn until configure sets params.enabled and paint. The
 * params monitor guards the wave settings and timing fields that both threads use.
 */
package si.bravino.ui.common.gui_elements;

import android.support.v4.view.ViewCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WaveView extends View {

    /**
     * Written on the calling thread and read by the worker; its monitor also guards ts and
     * phaseTime.
     */
    public final WaveParams params = new WaveParams();
    public final Matrix matrix = new Matrix();
    public Paint paint;
    public Path currentPath = new Path();
    public Path transformedPath = new Path();
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Fraction of the view height that one unit of path y covers in onDraw.
     */
    public float amplitudeScale = 0.4f;

    /**
     * Capacity one: while a built path still waits for onDraw, offer in buildWavePath fails and
     * the newer path is dropped.
     */
    public final BlockingQueue<Path> pathQueue = new LinkedBlockingQueue<>(1);
    public boolean frameReady = false;
    public final Object frameLock = new Object();
    public long phaseTime = 0;
    public long ts = 0;
    public Thread renderThread;
    /**
     * Wakes the worker, then reposts itself for the next animation frame, so it keeps running
     * until cancelRedraw removes it.
     */
    public Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            signalFrame();
            ViewCompat.postOnAnimation(WaveView.this, this);
        }
    };
    public static class WaveParams {
        public float amplitude;
        public float wavelength;
        public float speed;
        public boolean enabled;
    }

    public WaveView(Context context) {
        super(context);
        startRenderThread();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startRenderThread();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startRenderThread();
    }

    public boolean configure(float amplitude, float wavelength, float speed,
                                  int color, float strokeWidth) {
        synchronized (params) {
            params.amplitude = amplitude;
            params.wavelength = wavelength;
            params.speed = speed;
            params.enabled = true;
        }
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        return true;
    }

    public void disable() {
        synchronized (params) {
            params.enabled = false;
        }
        paint = null;
    }

    public final void startRenderThread() {
        renderThread = new Thread(() -> {
            while (true) {
                synchronized (frameLock) {
                    try {
                        // The recheck after waiting catches spurious wakeups; with no pending
                        // frame the loop goes back to waiting.
                        if (!frameReady) frameLock.wait();
                        if (frameReady) {
                            frameReady = false;
                        } else {
                            continue;
                        }
                    } catch (InterruptedException e) {
                        // Interrupted when the view is detached: the worker ends.
                        return;
                    }
                }

                if (!buildWavePath()) continue;

                postInvalidate();
            }
        });
        renderThread.start();
    }

    public void signalFrame() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notify();
        }
    }

    public void startAnimation() {
        synchronized (params) {
            // Reset under the params lock because the worker reads and advances these fields under
            // the same lock.
            ts = SystemClock.uptimeMillis();
            phaseTime = 0;
        }
        // Removing first keeps a second start from running two self-posting chains and doubling
        // the frame signals.
        removeCallbacks(redrawTask);
        ViewCompat.postOnAnimation(this, redrawTask);
    }

    public void cancelRedraw() {
        removeCallbacks(redrawTask);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderThread == null) startRenderThread();
    }

    @Override
    public void onDetachedFromWindow() {
        cancelRedraw();
        renderThread.interrupt();
        renderThread = null;
        super.onDetachedFromWindow();
    }

    public final boolean buildWavePath() {
        float wl; // in px
        float sp; // in px
        float t = 0f;
        float amp;
        long phase0;

        // ts and phaseTime are read and advanced under the params lock, so a restart by
        // startAnimation is not lost.
        synchronized (params) {
            if (!params.enabled) return false;
            amp = params.amplitude;
            wl = params.wavelength;
            sp = params.speed;
            t = (SystemClock.uptimeMillis() - ts)/1000f;
            phase0 = phaseTime;
            phaseTime += 20;
        }

        // Ten samples per wavelength across the width: a 1000 px view with a 200 px wavelength
        // gives 5 waves and 50 points.
        int cnt = (int) (viewWidth / wl * 10f);
        float phase = -sp * t;
        double dt;
        // Height factor moves linearly between -0.1 and 0.5 over a 3000 ms cycle of phaseTime: 0
        // gives -0.1 and 1500 gives 0.5.
        float r = 0.5f - Math.abs((phase0/1000f % 3f) - 1.5f) * 0.4f;
        // One wavelength in unit x, so x from 0 to 1 spans viewWidth / wl periods; 1000 / 200
        // gives 0.2.
        dt = 1d / (viewWidth / wl);

        List<PointF> points = new ArrayList<>(cnt);
        if (cnt >= 2) {
            double step = 1d / (cnt-1);
            for (double ps = 0d; ps <= 1.0; ps += step) {
                double v = r * Math.sin((ps + phase)*2d*Math.PI / dt);
                points.add(new PointF((float) ps, (float) v));
            }
        }

        Path path = new Path();
        if (!points.isEmpty()) {
            path.reset();
            PointF p0 = points.get(0);
            PointF p1;
            PointF mid = new PointF();

            // Smooths the samples with quadratic curves: each sample is a control point and the
            // midpoints between neighbours are the curve ends.
            for (int i = 0; i < points.size(); i++) {
                p1 = points.get(i);

                if (i == 0) {
                    path.moveTo(p1.x, p1.y);
                } else {
                    mid.set((p1.x + p0.x) / 2f, (p1.y + p0.y) / 2f);
                    if (i == 1) {
                        path.lineTo(mid.x, mid.y);
                    } else {
                        path.quadTo(p0.x, p0.y, mid.x, mid.y);
                    }
                }

                p0 = p1;
            }

            // Joins the last midpoint to the last sample.
            path.lineTo(p0.x, p0.y);
        }

        pathQueue.offer(path);
        return true;
    }



    @Override
    public void onDraw(Canvas canvas) {
        // When nothing new is queued, the previous path is kept, so the wave stays on screen
        // between builds.
        if (!pathQueue.isEmpty()) {
            currentPath = pathQueue.poll();
        }

        if (currentPath.isEmpty()) return;

        Paint paint = this.paint;
        if (paint == null) return;

        // Unit x becomes the full width, and y is scaled by amplitudeScale of the height and moved
        // to the vertical center: with a height of 200, y 0.5 lands at 140 px.
        matrix.setScale(viewWidth, viewHeight * amplitudeScale);
        matrix.postTranslate(0, viewHeight / 2);

        transformedPath.set(currentPath);
        transformedPath.transform(matrix);

        canvas.drawPath(transformedPath, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
