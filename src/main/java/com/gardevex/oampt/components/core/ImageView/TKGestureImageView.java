/*
 * Shows an image loaded by Glide that the user can pinch to zoom and drag to pan. Every transform
 * goes through the one shared matrix, shown with the MATRIX scale type. Once the drawable arrives,
 * fitToView sets the initial matrix and the min/mid/max zoom limits. onTouch passes each event
 * first to the gesture detector, then to the scale detector (which calls onScale), and then runs
 * its own drag tracking. After each matrix change, constrainTranslation re-pins the edges or
 * re-centres the image before setImageMatrix, and ZoomRunnable animates toward a target scale in
 * 16 ms steps.
 */
package com.gardevex.oampt.components.core.ImageView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.ui.gesture.ImageDoubleTapListener;

import java.util.ArrayList;

public class TKGestureImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener
{

	/**
	 * The only transform applied to the drawable. fitToView resets it and every gesture
	 * post-multiplies onto it. Only equal x/y scales and translations are applied, so MSCALE_X is
	 * the current zoom.
	 */
	public Matrix matrix = new Matrix();

	//缩放的最⼩值
    public float minScale;
    //缩放的中间值（最⼩值的两倍）
    public float midScale;
    //缩放的最⼤值
    public float maxScale;


	public ScaleGestureDetector scaleDetector;

    /**
     * Pointer count and averaged focus from the previous event. When the count changes, the focus
     * is re-based, so adding or lifting a finger does not make the image jump.
     */
    public int lastPointerCount;
    public float lastFocusX;
    public float lastFocusY;
    public int touchSlop;
    public boolean isDragging;
    public GestureDetector gestureDetector;

    /**
     * Cleared by ZoomRunnable once it reaches its target scale.
     */
    public boolean isAnimating;

    public TKGestureImageView(Context context) {
        this(context, null);
    }
	
	public TKGestureImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TKGestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// Black fills the area left around an image that is scaled to fit in only one direction.
		this.setBackgroundColor(Color.BLACK);
		
		// Generate a unique ID
        this.setId(View.generateViewId());

		//缩放监测器， context 自⼰的上下⽂。 this 实现了⼿势监听的类
		scaleDetector = new ScaleGestureDetector(getContext(), this);

		//设置⼿势触摸监听
		setOnTouchListener(this);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		
		// The double-tap listener receives this view and sees every touch event before the scale
		// and drag handling.
		gestureDetector = new GestureDetector(getContext(), new ImageDoubleTapListener (this));
	}

	public void loadImage(String uri, int placeHolder) {

	    Context context = getContext ();

	    RequestBuilder<Drawable> request = Glide.with (context).load (uri)
                                       .placeholder (placeHolder);

        RequestListener<Drawable> listen = new RequestListener<Drawable>()
        {
            @Override
            public boolean onLoadFailed (@Nullable GlideException loadError, Object o, Target<Drawable> target, boolean b)
            {

                // Returning false lets Glide continue its normal handling, so the placeholder or
                // error drawable is still set.
                return false;
            }

            @Override
            public boolean onResourceReady (Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b)
            {
                // Fitting waits until the drawable exists, because it needs the intrinsic size. It
                // also relies on the view already being laid out, since getWidth and getHeight are
                // read here.
                TKGestureImageView.fitToView (TKGestureImageView.this, drawable);

                return false;
            }
        };
        // 只保留这⼀个监听
        request = request.listener (listen);
        request.into (this);
    }

	/**
	 * 这个⽅法在图片加载回来以后调⽤，按控件的宽⾼设置图片的初始⼤⼩和位置
	 */
	public static void fitToView(TKGestureImageView iv, Drawable drawable) {

		// Example: a 2000x1000 image in a 1000x1500 view is wider but shorter, so the first branch
		// gives 0.5. If either side equals the view's size exactly, no branch matches and the
		// scale stays 1.0.
		float dMatrixScale = 1.0f;
		final int vWidth = iv.getWidth();            // View宽度
		final int vHeight = iv.getHeight();          // View⾼度

		final int dWidth = drawable.getIntrinsicWidth();      // 图⽚原来的宽度
		final int dHeight = drawable.getIntrinsicHeight();    // 图⽚原来的⾼度

		if (dWidth > vWidth && dHeight < vHeight) {
			// 宽⼤、⾼⼩
			dMatrixScale  = (1.0f * vWidth) / dWidth;
		}

		if (dWidth < vWidth && dHeight > vHeight) {
			// 宽⼩、⾼⼤ ⇒ 按⾼度缩放
			dMatrixScale = (1.0f * vHeight) / dHeight;
		}

		// Example: a 500x400 image in a 1000x1000 view gives min(2.0, 2.5) = 2.0, so the whole
		// image fits while enlarged.
		if (
                (dWidth > vWidth && dHeight > vHeight) || (dWidth < vWidth && dHeight < vHeight))
        {
            // 宽、⾼都⼤ or 宽、⾼都⼩ ⇒ 取较⼩的⽐率
            dMatrixScale = Math.min ((1.0f * vWidth) / dWidth, (1.0f * vHeight) / dHeight);
		}

		// The limits are relative to the fitted scale: zooming out stops at the fitted size, and
		// zooming in stops at four times it.
		iv.minScale = dMatrixScale;
		iv.midScale = dMatrixScale * 2;
		iv.maxScale = dMatrixScale * 4;

		// Integer division. For the 2000x1000 example this is 500 - 1000 = -500 and 750 - 500 =
		// 250, and scaling by 0.5 about (500,750) then puts the image at x 0..1000.
		int translateX = (vWidth / 2) - (dWidth / 2);
		int translateY = (vHeight / 2) - (dHeight / 2);

		// iv.matrix is reset first, so both steps start from identity. Centring at natural size
		// and then scaling about the view centre keeps the image centred.
		iv.matrix.reset ();
		iv.matrix.postTranslate (translateX, translateY);

		/**
		 * 参数⼀、⼆是缩放⽐率 参数三、四是缩放中⼼
		 */
		iv.matrix.postScale (dMatrixScale, dMatrixScale, vWidth / 2, vHeight / 2);
		iv.setScaleType (ImageView.ScaleType.MATRIX);
		iv.setImageMatrix (iv.matrix);
	}

    public static float scaleOf(TKGestureImageView iv)
    {
        return iv.getScale ();
    }

	// 获取当前图片的宽⾼以及left, right, top, bottom
	private RectF getMatrixRect() {
		// Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle.
		// The result is an empty rect when there is no drawable.
		Matrix matrix = this.matrix;
		RectF rectF = new RectF();
		Drawable drawable = getDrawable();
		if (drawable != null) {
			rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rectF);
		}
		return rectF;
	}

    private float getScale() {
        float values[] = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true makes the detector go on delivering onScale calls for this gesture.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		//返回缩放因⼦值 0-1 缩⼩。 >1 放⼤
		//detector.getPreviousSpan() 前⼀段时间的缩放值， 除以 detector.getCurrentSpan() 当前缩放值 = 缩放的增量值
		// 例如获取的预缩放值为100， 本次大小为110， 除以后值为> 1 即为放大， 接下来同样如此进行比较

        float cScale = getScale();
        float dScale = detector.getScaleFactor ();

        if (getDrawable() == null) {
            return true;
        } else if
        (
            matrix != null &&
            (
                ( cScale < maxScale && dScale > 1.0f ) ||
                ( cScale > minScale && dScale < 1.0f )
            )
        ) {
            // Clamp to the limits. Example: at scale 1.8 with max 2 and factor 1.2, 2.16 would
            // overshoot, so the factor becomes 2/1.8 ≈ 1.11.
            if (cScale * dScale > maxScale) {
                dScale = maxScale / cScale;
            }
            if (cScale * dScale < minScale) {
                dScale = minScale / cScale;
            }

            matrix.postScale (dScale, dScale, detector.getFocusX (), detector.getFocusY ());

            // Scaling about the finger focus can pull an edge inside the view, so translation is
            // corrected before display.
            constrainTranslation();
            setImageMatrix(matrix);
        }

        return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
	
	public final void constrainTranslation()
	{
        // Stays true while the image is not pinned at a horizontal edge. It is passed to the
        // parent so the parent can take over the gesture once an edge is reached.
        boolean requireCenter = true;

        float offsetX = 0.0f;
        float offsetY = 0.0f;
		RectF mRect  = this.getMatrixRect();
		
        int baseWidth = getWidth ();
        int baseHeight = this.getHeight ();
        
		// 图片宽度不⼩于控件时，不让图片边缘离开控件边缘
        if (mRect.width() >= baseWidth) {
            offsetX = 0;
            if (mRect.left > 0.0f)
            {
                requireCenter = false;
                offsetX = -mRect.left;
            }

            if (mRect.right < baseWidth)
            {
                requireCenter = false;
                offsetX = baseWidth - mRect.right;
            }

            if (this.getParent () != null) {
                // 图片未到达边缘时不让⽗级view拦截事件，到达边缘时交给⽗级view处理
                this.getParent ().requestDisallowInterceptTouchEvent (requireCenter);
            }
        }

        // Same edge pinning vertically, without any parent interception handling.
        if (mRect.height() >= baseHeight) {
            offsetY = 0;

            if (mRect.top > 0) {
                offsetY = -mRect.top;
            }

            if (mRect.bottom < baseHeight) {
                offsetY = baseHeight - mRect.bottom;
            }
        }
        //处理宽度不足的情况，直接移动到中间位置
        if (mRect.width() < baseWidth) {
            // The view centre minus the image centre. Example: view 1000 wide, image 100..700
            // (centre 400) gives offset 100, moving it to 200..800. This overrides any edge offset
            // computed above.
            offsetX = baseWidth / 2f - mRect.right + mRect.width () / 2f;
        }
        //处理高度不足的情况，直接移动到中间位置
        if (mRect.height() < baseHeight) {
            offsetY = baseHeight / 2f - mRect.bottom + mRect.height () / 2f;
        }
		// All corrections are applied as one translation after the current transform.
		this.matrix.postTranslate(offsetX, offsetY);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

	    // Events the gesture detector reports as handled, such as a double tap, skip the scale and
	    // drag handling entirely.
	    if (gestureDetector.onTouchEvent (event))
        {
            return true;
        }

		scaleDetector.onTouchEvent(event);
		
		float x = 0, y = 0;
		
		// 拿到触摸点的个数
		int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x与y均值
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}

		// Example: fingers at x 100 and 300 give a focus of 200. Dragging with two fingers moves
		// by their midpoint.
		x = x / pointerCount;
		y = y / pointerCount;
		
		if (lastPointerCount != pointerCount) {
			isDragging = false;
			lastFocusX = x;
			lastFocusY = y;
		}
		lastPointerCount = pointerCount;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :

			break;
		case MotionEvent.ACTION_MOVE :
			// Measured from the previous event's focus, because lastFocus is updated on every
			// move. The slop test therefore compares the single-step distance, not a running
			// total.
			float dx = x - lastFocusX;
			float dy = y - lastFocusY;
			
			if (!isDragging)
            {
                // 计算刚才滑动的距离是否⼤于系统的触摸阈值
                isDragging = Math.sqrt (dx * dx + dy * dy) > touchSlop;
            }
				
			if (isDragging) {
				RectF mRect = getMatrixRect();
				if (getDrawable() != null) {

					// An axis on which the image is smaller than the view is locked, since
					// constrainTranslation keeps that axis centred anyway.
					if (mRect.width() < getWidth()) {
						dx = 0;
					}
					if (mRect.height() < getHeight()) {
						dy = 0;
					}

					matrix.postTranslate(dx, dy);
					constrainTranslation();
					setImageMatrix(matrix);
				}
			}
			lastFocusX = x;
			lastFocusY = y;
			
			break;
		case MotionEvent.ACTION_UP  :
		case MotionEvent.ACTION_CANCEL   :
			// Zeroing the count forces the next event to re-base the focus, so a new touch does
			// not pan by the gap between gestures.
			lastPointerCount = 0;
			break;

		default:
			break;
		}
		// 返回true ⼿势才会继续向上传达
		return true;
	}

	/**
	 * Animates the zoom to targetScale around a focus point. Each frame multiplies the scale by
	 * scaleStep and reposts itself through postDelayed on this view until the target is passed,
	 * then snaps to the exact value. Example: going from 1 to 2 takes 11 steps (1.07^11 ≈ 2.105),
	 * then a 2/2.105 ≈ 0.95 correction.
	 */
	public class ZoomRunnable implements Runnable {
		// 缩放的⽬标值
		public float targetScale;
		// 缩放的中⼼点
		public float focusX, focusY;
		public float scaleStep;

		public ZoomRunnable (float cScale, float pX, float pY)
        {
            targetScale = cScale;
            focusX = pX;
            focusY = pY;

            // The step direction is chosen from the scale at construction: 7% growth or 7% shrink
            // per frame.
            if (scaleOf (TKGestureImageView.this) < cScale) {
                scaleStep = 1.07f;
            }

            if (scaleOf (TKGestureImageView.this) > cScale) {
                scaleStep = 0.93f;
			}
		}

		@Override
		public void run() {
			// 进⾏缩放
			matrix.postScale(scaleStep, scaleStep, focusX, focusY);
			constrainTranslation();
			setImageMatrix (matrix);
			// 如果还没到达⽬标值，继续缩放
			float currentScale = scaleOf (TKGestureImageView.this);
			// The loop continues while the last step has not yet passed the target in its own
			// direction.
			if ((scaleStep > 1.0f && currentScale < targetScale) || (scaleStep < 1.0f && currentScale > targetScale)) {
				// 每16ms执⾏⼀次
				postDelayed (this, 16);
			} else {
				// 设置为⽬标的⽐例
				float scale = targetScale / scaleOf (TKGestureImageView.this);

                matrix.postScale (scale, scale, focusX, focusY);

                constrainTranslation ();
                setImageMatrix (matrix);
				isAnimating = false;
			}
		}
	}
		
}
