/*
 * ImageView that plays a decoded Movie by drawing one frame per draw pass. setBanner gives it the
 * movie and play starts the loop. Each onDraw while running works out the frame time from uptime,
 * wrapped by the movie's duration, draws the frame scaled to the view height and centred across,
 * then asks for the next draw while visible. The visibility callbacks set the visible flag, which
 * stops or resumes that loop.
 */
package com.lantano.adsmobusi2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

@SuppressLint("AppCompatCustomView")
final class AnimateBannerView extends ImageView {

    /**
     * Loop length used when the movie reports a duration of 0, such as a single-frame image: 1000
     * ms.
     */
    private static final long DEFAULT_MOVIE_VIEW_DURATION = TimeUnit.SECONDS.toMillis(1);

    private boolean running = false;
    private boolean visible = true;
    /**
     * Position inside the loop in ms; play keeps it so playback resumes from the same frame.
     */
    private int movieCurrentAnimationTime;
    /**
     * Uptime in ms that counts as loop time 0; a value of 0 means it has not been set yet.
     */
    private long movieStart;
    private Movie movie;

    public AnimateBannerView(Context context) {
        this(context, null);
    }

    public AnimateBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.movie != null) {
            // While running, each draw moves the time forward and asks for another draw, which
            // forms the animation loop; when stopped, it repaints the frame it was on.
            if (running) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        if (visible) {
            // On API 16 and up, the next draw is timed to the display frame; older versions
            // invalidate at once. When not visible, nothing is requested, so the loop stops until
            // a visibility callback restarts it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        if (movieStart == 0) {
            movieStart = now;
        }

        int duration = movie.duration();

        if (duration == 0) {
            duration = (int) DEFAULT_MOVIE_VIEW_DURATION;
        }

        // Example: movieStart 1000, now 3500 and duration 1000 give (2500 % 1000) = 500 ms into
        // the loop.
        movieCurrentAnimationTime = (int) ((now - movieStart) % duration);
    }

    private void drawMovieFrame(@NonNull Canvas canvas) {
        // Only the height sets the scale, and it is used for both axes, so the aspect ratio is
        // kept; a 140 px view and a 70 px movie give scale 2.
        float scaleY = (float) getHeight() / movie.height();

        movie.setTime(movieCurrentAnimationTime);

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scaleY, scaleY);
        // left is measured in scaled units: a canvas 720 wide at scale 2 with a movie 300 wide
        // gives (360 - 300) / 2 = 30, which centres the frame.
        float left = (canvas.getWidth() / scaleY - movie.width()) / 2f;
        movie.draw(canvas, left /* translate y 0 */, 0);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off clears visible, so invalidateView then requests nothing.
        visible = screenState == View.SCREEN_STATE_ON;
        invalidateView();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        invalidateView();
    }

    public void play() {
        if (this.movie != null) {
            running = true;
            // Moving the start back by the current position resumes from that frame, not from
            // frame 0; a movie that has never played resumes from 0.
            movieStart = SystemClock.uptimeMillis() - movieCurrentAnimationTime; // Restart
            invalidate();
        }
    }

    /**
     * Only stores the movie; nothing is drawn or played until play is called.
     */
    public void setBanner(@NonNull Movie movie) {
        this.movie = movie;
    }
}
